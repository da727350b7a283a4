/*
 * Talks to the QQ SDK. registerApp creates the Tencent client, and login and share send requests
 * through ask, which stores one listener per request code. handleOnActivityResult removes that
 * listener and passes it, with the activity result, to Tencent.onActivityResultData. Any
 * JSONObject the listener receives is sent to JavaScript as an onLoginResp or onShareResp event.
 */
package com.lanlevio.capacitor.third.party.sdk.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanlevio.capacitor.third.party.callback.*;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import java.util.*;
import java.util.function.Consumer;

/** QQ SDK：注册、登录、分享，QQ 的回应以事件转给 JS */
public class TencentKitPlugin {
    private static final TencentKitPlugin INSTANCE = new TencentKitPlugin();
    /**
     * Keyed by request code. A second request with the same code before its result replaces the
     * first listener, and each listener is used at most once.
     */
    private final Map<Integer, Consumer<JSONObject>> listeners = new HashMap<>();
    private Activity activity;
    private DefaultMethodChannel channel;
    private Tencent tencent;

    public static TencentKitPlugin getInstance() { return INSTANCE; }

    public void init(Activity activity, DefaultMethodChannel channel) {
        this.activity = activity;
        this.channel = channel;
    }

    public void registerApp(MethodCall call, DefaultThirdResult result) {
        String appId = call.argument("appId");
        if (appId == null) {
            result.error("-1", "appId is null", null);
            return;
        }
        tencent = new Tencent(appId);
        result.success(true);
    }

    private void ask(int requestCode, Bundle params, String event, DefaultThirdResult result) {
        if (tencent == null) {
            result.error("-1", "qqRegisterApp has not run", null);
            return;
        }
        listeners.put(requestCode, answer -> channel.invokeMethod(event, answer));
        // The stored listener is the one handed to the SDK. A false return rejects the call with
        // code -6.
        if (tencent.request(activity, requestCode, params, listeners.get(requestCode))) result.success(true);
        else result.error("-6", "QQ is not installed", null);
    }

    public void login(MethodCall call, DefaultThirdResult result) {
        String scope = call.argument("scope");
        Bundle params = new Bundle();
        params.putString("scope", scope == null ? "get_simple_userinfo" : scope);
        ask(Tencent.REQUEST_LOGIN, params, "onLoginResp", result);
    }

    public void share(MethodCall call, DefaultThirdResult result) {
        // call.method picks the share type and which argument keys are copied. For "shareImage"
        // only imageLocalUrl is sent, and any other method name is rejected as not implemented.
        String[] keys = "shareWebpage".equals(call.method) ? new String[]{"title", "summary", "targetUrl", "imageUrl"}
                : "shareImage".equals(call.method) ? new String[]{"imageLocalUrl"} : null;
        if (keys == null) {
            result.notImplemented();
            return;
        }
        Bundle params = new Bundle();
        params.putString("req_type", call.method);
        for (String key : keys) params.putString(key, call.argument(key));
        ask(Tencent.REQUEST_QQ_SHARE, params, "onShareResp", result);
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        Consumer<JSONObject> listener = listeners.remove(requestCode);
        if (listener != null) Tencent.onActivityResultData(resultCode, data, listener);
    }

    public void handleOnDestroy() {
        tencent = null;
        activity = null;
        // After this, registerApp must run again before any login or share.
        listeners.clear();
    }
}
