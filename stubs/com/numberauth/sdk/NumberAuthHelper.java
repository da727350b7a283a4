// Stand-in for the one-click number-login SDK (not served here; a sign-in service).
package com.numberauth.sdk;

import android.app.*;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class NumberAuthHelper {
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

    public void getLoginToken() {
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        String number = telephony.getSimState() == TelephonyManager.SIM_STATE_READY ? telephony.getLine1Number() : null;
        if (secret == null || number == null) {
            listener.onTokenFailed("600011", secret == null ? "no secret is set" : "no SIM is ready");
            return;
        }
        activity.runOnUiThread(() -> page = new AlertDialog.Builder(activity)
                .setMessage(number.substring(0, 3) + "****" + number.substring(number.length() - 4))
                .setPositiveButton("一键登录", (dialog, which) -> listener.onTokenSuccess(
                        UUID.nameUUIDFromBytes((secret + number + System.currentTimeMillis()).getBytes()).toString()))
                .show());
    }

    public void quitLoginPage() { if (page != null) page.dismiss(); }
}
