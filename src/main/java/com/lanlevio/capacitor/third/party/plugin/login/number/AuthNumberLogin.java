/*
 * Drives phone-number login in three steps: preInit builds the helper with this object as its
 * token listener, init hands the helper secretInfo, and login asks for a token. login only reports
 * that the request was made. The token or the failure reaches JavaScript later as an
 * onTokenSuccess or onTokenFailed event on the channel.
 */
package com.lanlevio.capacitor.third.party.plugin.login.number;

import android.app.Activity;

import com.getcapacitor.JSObject;
import com.lanlevio.capacitor.third.party.callback.*;
import com.numberauth.sdk.NumberAuthHelper;

/** 一键登录：令牌结果以 onTokenSuccess / onTokenFailed 事件转给 JS */
public class AuthNumberLogin implements NumberAuthHelper.TokenListener {
    private static final AuthNumberLogin INSTANCE = new AuthNumberLogin();
    private DefaultMethodChannel channel;
    private NumberAuthHelper helper;
    private boolean initialized;

    public static AuthNumberLogin getInstance() { return INSTANCE; }

    public void preInit(Activity activity, DefaultMethodChannel channel) {
        this.channel = channel;
        helper = new NumberAuthHelper(activity, this);
        // A new helper has no SDK info yet, so login is refused again until init runs on it.
        initialized = false;
    }

    @Override
    public void onTokenSuccess(String token) { channel.invokeMethod("onTokenSuccess", new JSObject().put("token", token)); }

    @Override
    public void onTokenFailed(String code, String message) { channel.invokeMethod("onTokenFailed", new JSObject().put("code", code).put("message", message)); }

    public void init(MethodCall call, DefaultThirdResult result) {
        String secretInfo = call.argument("secretInfo");
        if (secretInfo == null) {
            result.error("-1", "secretInfo is null", null);
            return;
        }
        helper.setAuthSDKInfo(secretInfo);
        initialized = true;
        // setAuthSDKInfo returns nothing here, so true only says that the info was passed on.
        result.success(true);
    }

    public void login(MethodCall call, DefaultThirdResult result) {
        if (!initialized) {
            result.error("-1", "loginAuthNumberInit has not run", null);
            return;
        }
        helper.getLoginToken();
        result.success(true);
    }

    public void quitLoginPage(MethodCall call, DefaultThirdResult result) {
        helper.quitLoginPage();
        result.success(true);
    }
}
