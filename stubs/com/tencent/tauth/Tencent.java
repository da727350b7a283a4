// Stand-in for the QQ Open SDK (not served by any registry here): asks the QQ app with an intent for a result and reads its JSON answer.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
    /** Hears the QQ app's answer. */
    public interface IUiListener {
        void onComplete(Object response);

        void onError(int code, String message);

        void onCancel();
    }

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    private final String appId;

    public Tencent(String appId) { this.appId = appId; }

    /** Asks the QQ app; requestCode tells a login from a share. */
    public void request(Activity activity, int requestCode, Bundle params, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW).setPackage(QQ_PACKAGE).putExtra("appid", appId).putExtras(params), requestCode);
        } catch (Exception e) { listener.onError(-6, "QQ is not installed"); }
    }

    /** Reads QQ's answer, JSON under "key_response", for the listener of its request. */
    public static void onActivityResultData(int resultCode, Intent data, IUiListener listener) {
        try {
            if (resultCode == Activity.RESULT_CANCELED) listener.onCancel();
            else listener.onComplete(new JSONObject(data.getStringExtra("key_response")));
        } catch (Exception e) { listener.onError(-4, "unreadable answer: " + e); }
    }
}
