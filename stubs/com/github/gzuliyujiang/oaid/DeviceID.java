// Stand-in for the OAID library (not served here).
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

public final class DeviceID {
    private static Application application;

    public static void register(Application app) { application = app; }

    public static void getOAID(Context context, IGetter getter) {
        // Here the OAID is read from a secure setting named oaid, not from vendor services.
        String oaid = application == null ? null : Settings.Secure.getString(context.getContentResolver(), "oaid");
        if (oaid == null) getter.onOAIDGetError(new IllegalStateException("this device has no OAID"));
        else getter.onOAIDGetComplete(oaid);
    }
}
