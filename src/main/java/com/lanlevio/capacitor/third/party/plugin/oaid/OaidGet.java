/*
 * Registers the application with DeviceID once, then forwards each OAID lookup to
 * DeviceID.getOAID, which reports to the given IGetter instead of returning a value.
 */
package com.lanlevio.capacitor.third.party.plugin.oaid;

import android.app.*;

import com.github.gzuliyujiang.oaid.*;

/** OAID 获取 */
public class OaidGet {
    private static final OaidGet INSTANCE = new OaidGet();

    public static OaidGet getInstance() { return INSTANCE; }

    public void initApplication(Application app) { DeviceID.register(app); }

    public void getDeviceOaidSync(Activity activity, IGetter getter) { DeviceID.getOAID(activity, getter); }
}
