package com.lanlevio.capacitor.third.party.sdk.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.getcapacitor.JSObject;
import com.lanlevio.capacitor.third.party.callback.DefaultMethodChannel;
import com.lanlevio.capacitor.third.party.callback.DefaultThirdResult;
import com.lanlevio.capacitor.third.party.callback.MethodCall;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ SDK：注册、登录、分享，QQ 的回应以事件转给 JS
 */
public class TencentKitPlugin {
    private static TencentKitPlugin instance;
    private Activity activity;
    private DefaultMethodChannel channel;
    private Tencent tencent;
    private final Map<Integer, IUiListener> listeners = new HashMap<>();

    public static synchronized TencentKitPlugin getInstance() {
        if (instance == null) instance = new TencentKitPlugin();
        return instance;
    }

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
        tencent = Tencent.createInstance(appId);
        result.success(true);
    }

    private boolean registered(DefaultThirdResult result) {
        if (tencent == null) result.error("-1", "qqRegisterApp has not run", null);
        return tencent != null;
    }

    /** The listener of one request: QQ's answer goes out as event, an error also rejects a call not yet settled. */
    private IUiListener listener(int requestCode, String event, DefaultThirdResult result) {
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                channel.invokeMethod(event, response);
            }

            @Override
            public void onError(UiError error) {
                channel.invokeMethod(event, new JSObject().put("ret", error.errorCode).put("msg", error.errorMessage));
                result.error(String.valueOf(error.errorCode), error.errorMessage, null);
            }

            @Override
            public void onCancel() {
                channel.invokeMethod(event, new JSObject().put("ret", -1).put("msg", "cancel"));
            }
        };
        listeners.put(requestCode, listener);
        return listener;
    }

    public void login(MethodCall call, DefaultThirdResult result) {
        if (!registered(result)) return;
        String scope = call.argument("scope");
        tencent.login(activity, scope == null ? "get_simple_userinfo" : scope, listener(Tencent.REQUEST_LOGIN, "onLoginResp", result));
        result.success(true);
    }

    public void share(MethodCall call, DefaultThirdResult result) {
        if (!registered(result)) return;
        String[] keys;
        if ("shareWebpage".equals(call.method)) {
            keys = new String[]{"title", "summary", "targetUrl", "imageUrl"};
        } else if ("shareImage".equals(call.method)) {
            keys = new String[]{"imageLocalUrl"};
        } else {
            result.notImplemented();
            return;
        }
        Bundle params = new Bundle();
        params.putString("req_type", call.method);
        for (String key : keys) params.putString(key, call.argument(key));
        tencent.shareToQQ(activity, params, listener(Tencent.REQUEST_QQ_SHARE, "onShareResp", result));
        result.success(true);
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        IUiListener listener = listeners.remove(requestCode);
        if (listener != null) Tencent.onActivityResultData(resultCode, data, listener);
    }

    public void handleOnDestroy() {
        tencent = null;
        activity = null;
        listeners.clear();
    }
}
