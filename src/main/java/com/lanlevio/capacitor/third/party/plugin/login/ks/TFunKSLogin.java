/*
 * Starts a login through the login SDK once initApplication has stored the application. The SDK's
 * answer becomes a single resolve or reject on the DefaultThirdResult.
 */
package com.lanlevio.capacitor.third.party.plugin.login.ks;

import android.app.*;

import com.getcapacitor.JSObject;
import com.kuaishou.login.KsLoginSdk;
import com.lanlevio.capacitor.third.party.callback.*;

/** 快手登录：结果直接由 DefaultThirdResult 返回 */
public class TFunKSLogin {
    private static final TFunKSLogin INSTANCE = new TFunKSLogin();
    private Application application;

    public static TFunKSLogin getInstance() { return INSTANCE; }

    public void initApplication(Application app) { application = app; }

    public void login(Activity activity, MethodCall call, DefaultThirdResult result) {
        if (application == null) {
            result.error("-1", "initApplication has not run", null);
            return;
        }
        String scope = call.argument("scope");
        // scope defaults to "user_info", and state is passed through and may be null. An answer
        // carrying a code resolves with code and state; any other answer rejects with the answer's
        // "error" text.
        KsLoginSdk.login(activity, scope == null ? "user_info" : scope, call.argument("state"), answer -> {
            String code = answer.getStringExtra("code");
            if (code == null) result.error("-1", answer.getStringExtra("error"), null);
            else result.success(new JSObject().put("code", code).put("state", answer.getStringExtra("state")));
        });
    }
}
