// Stand-in for the Kuaishou login SDK (not served here; a sign-in service).
package com.kuaishou.login;

import android.app.Activity;
import android.content.Intent;

import java.util.function.Consumer;

public final class KsLoginSdk {
    public static final String KS_PACKAGE = "com.smile.gifmaker";
    private static Consumer<Intent> pending;

    /** The listener gets the app's answer: an intent with code and state, or with an error. */
    public static void login(Activity activity, String scope, String state, Consumer<Intent> listener) {
        try {
            activity.getPackageManager().getPackageInfo(KS_PACKAGE, 0);
        } catch (Exception e) {
            listener.accept(new Intent().putExtra("error", "Kuaishou is not installed"));
            return;
        }
        pending = listener;
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setPackage(KS_PACKAGE).putExtra("scope", scope).putExtra("state", state));
    }

    /** The way in for the Kuaishou app's answer. */
    public static void handleResponse(Intent answer) {
        if (pending != null) pending.accept(answer);
        pending = null;
    }
}
