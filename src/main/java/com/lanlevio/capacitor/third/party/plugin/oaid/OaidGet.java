package com.lanlevio.capacitor.third.party.plugin.oaid;

import android.app.Activity;
import android.app.Application;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

/**
 * OAID 获取
 */
public class OaidGet {
    private static OaidGet instance;

    public static synchronized OaidGet getInstance() {
        if (instance == null) instance = new OaidGet();
        return instance;
    }

    public void initApplication(Application app) {
        DeviceID.register(app);
    }

    public void getDeviceOaidSync(Activity activity, IGetter getter) {
        DeviceID.getOAID(activity, getter);
    }
}
