// Stand-in for the QQ Open SDK (not served here).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Map;
import java.util.function.Consumer;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_LOGIN = 11101, REQUEST_QQ_SHARE = 10103;
    private final String appId;

    public Tencent(String appId) { this.appId = appId; }

    private static JSONObject answer(int ret, String msg) { return new JSONObject(Map.of("ret", ret, "msg", msg)); }

    public boolean request(Activity activity, int requestCode, Bundle params, Consumer<JSONObject> listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (Exception e) {
            listener.accept(answer(-6, "QQ is not installed"));
            return false;
        }
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW).setPackage(QQ_PACKAGE).putExtra("appid", appId).putExtras(params), requestCode);
        return true;
    }

    /**
     * Takes no request code and answers a Consumer with JSON; the QQ SDK's method also takes the
     * request code and calls an IUiListener.
     */
    public static void onActivityResultData(int resultCode, Intent data, Consumer<JSONObject> listener) {
        try {
            listener.accept(resultCode == Activity.RESULT_CANCELED ? answer(-1, "cancel") : new JSONObject(data.getStringExtra("key_response")));
        } catch (Exception e) {
            listener.accept(answer(-4, e.toString()));
        }
    }
}
