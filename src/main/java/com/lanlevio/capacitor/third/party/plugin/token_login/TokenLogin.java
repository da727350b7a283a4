/*
 * Keeps one login token in a private SharedPreferences file named token_login, under the key
 * loginToken. autoLogin reads it through the activity it is given. updateLoginTokenToDevice writes
 * through the application context that init stores, so init must run before any update.
 */
package com.lanlevio.capacitor.third.party.plugin.token_login;

import android.app.Activity;
import android.content.*;

import com.lanlevio.capacitor.third.party.callback.DefaultThirdResult;

/** 令牌登录：登录令牌保存在设备上（SharedPreferences） */
public class TokenLogin {
    private static final TokenLogin INSTANCE = new TokenLogin();
    private Context context;

    public static TokenLogin getInstance() { return INSTANCE; }

    private static SharedPreferences preferences(Context context) { return context.getSharedPreferences("token_login", Context.MODE_PRIVATE); }

    public void init(Activity activity) { context = activity.getApplicationContext(); }

    public void autoLogin(Activity activity, DefaultThirdResult result) {
        String token = preferences(activity).getString("loginToken", null);
        // A device that never saved a token, or whose token was removed, rejects here.
        if (token == null) result.error("-1", "no login token on this device", null);
        else result.success(token);
    }

    /** A null tokenData removes the kept token. */
    public void updateLoginTokenToDevice(String tokenData, DefaultThirdResult result) {
        preferences(context).edit().putString("loginToken", tokenData).apply();
        result.success(true);
    }
}
