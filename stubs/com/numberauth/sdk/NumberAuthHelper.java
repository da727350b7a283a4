// Stand-in for the one-click number-login SDK (not served here; a sign-in service): its own login page and a token from the secret, number and time.
package com.numberauth.sdk;

import android.app.*;
import android.os.*;
import android.telephony.TelephonyManager;
import android.widget.*;

import java.util.UUID;

public class NumberAuthHelper {
    /** Hears each token report. */
    public interface TokenListener {
        void onTokenSuccess(String token);

        void onTokenFailed(String code, String message);
    }

    private final Activity activity;
    private final TokenListener listener;
    private String secret;
    private Dialog page;

    public NumberAuthHelper(Activity activity, TokenListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setAuthSDKInfo(String secretInfo) { secret = secretInfo; }

    /** Shows the login page; a page still open after timeout milliseconds closes with a failure. */
    public void getLoginToken(int timeout) {
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        String number = telephony.getSimState() == TelephonyManager.SIM_STATE_READY ? telephony.getLine1Number() : null;
        if (secret == null || number == null || number.length() < 7) {
            listener.onTokenFailed("600011", secret == null ? "no secret is set" : "no SIM is ready");
            return;
        }
        activity.runOnUiThread(() -> showPage(number, timeout));
    }

    private void showPage(String number, int timeout) {
        TextView masked = new TextView(activity);
        masked.setText(number.substring(0, 3) + "****" + number.substring(number.length() - 4));
        Button button = new Button(activity);
        button.setText("一键登录");
        button.setOnClickListener(v -> listener.onTokenSuccess(
                UUID.nameUUIDFromBytes((secret + number + System.currentTimeMillis()).getBytes()).toString()));
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(masked);
        layout.addView(button);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layout);
        dialog.show();
        page = dialog;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!dialog.isShowing()) return;
            dialog.dismiss();
            listener.onTokenFailed("600015", "timed out");
        }, timeout);
    }

    public void quitLoginPage() {
        if (page != null) page.dismiss();
        page = null;
    }
}
