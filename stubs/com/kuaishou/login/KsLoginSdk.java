// Stand-in for the Kuaishou login SDK (not served here; a sign-in service): asks the Kuaishou app and hands its answer on.
package com.kuaishou.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class KsLoginSdk {
    /** Gets the code and state of a grant, or else the error. */
    public interface Listener {
        void onResult(String code, String state, String error);
    }

    public static final String KS_PACKAGE = "com.smile.gifmaker";
    private static Listener pending;

    public static void login(Activity activity, String scope, String state, Listener listener) {
        try {
            activity.getPackageManager().getPackageInfo(KS_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onResult(null, null, "Kuaishou is not installed");
            return;
        }
        pending = listener;
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setPackage(KS_PACKAGE)
                .putExtra("appPackage", activity.getPackageName()).putExtra("scope", scope).putExtra("state", state));
    }

    /** The way in for the Kuaishou app's answer: an intent with a code, or with an error. */
    public static void handleResponse(Intent answer) {
        Listener listener = pending;
        pending = null;
        if (listener == null) return;
        String code = answer.getStringExtra("code");
        listener.onResult(code, answer.getStringExtra("state"), answer.getStringExtra("error"));
    }
}
