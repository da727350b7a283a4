/*
 * Shows a payment page in a WebView inside a dialog, sending refererUrl as the Referer header when
 * it is given. Web links stay inside the page. The first link to another scheme goes to whichever
 * app handles it, answers the call and closes the dialog. Cancelling the dialog rejects the call
 * with code -2.
 */
package com.lanlevio.capacitor.third.party.plugin.pay;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.webkit.*;

import com.lanlevio.capacitor.third.party.callback.DefaultThirdResult;

import java.util.Map;

/** 支付弹窗：WebView 打开 H5 支付页，跳转到支付应用后返回结果 */
public class PaymentDialogManager {
    private static final PaymentDialogManager INSTANCE = new PaymentDialogManager();

    public static PaymentDialogManager getInstance() { return INSTANCE; }

    public void showPaymentDialog(Activity activity, String payUrl, String refererUrl, DefaultThirdResult result) {
        Dialog dialog = new Dialog(activity);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // http and https load in the WebView; only other schemes, such as an app's payment
                // link, leave it.
                if (uri.getScheme().matches("https?")) return false;
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                    result.success(true);
                } else {
                    result.error("-1", "no app takes " + uri, null);
                }
                // dismiss does not fire the cancel listener, so the answer given just above
                // stands.
                dialog.dismiss();
                return true;
            }
        });
        dialog.setOnCancelListener(d -> result.error("-2", "payment cancelled", null));
        dialog.setContentView(webView);
        dialog.show();
        webView.loadUrl(payUrl, refererUrl == null ? Map.of() : Map.of("Referer", refererUrl));
    }
}
