package com.lanlevio.capacitor.third.party.plugin.emulator;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.util.*;

/** 模拟器检测与设备信息 */
public class EmulatorPlugin {
    private static final String[] IDENTITY_MARKS = {"generic", "sdk", "emulator", "genymotion"};
    private static final String[] EMULATOR_FILES = {"/dev/qemu_pipe", "/dev/socket/qemud", "/system/lib/libc_malloc_debug_qemu.so", "/system/bin/qemu-props"};
    private static final EmulatorPlugin INSTANCE = new EmulatorPlugin();
    private Application application;

    public static EmulatorPlugin getInstance() { return INSTANCE; }

    public void initApplication(Application app) { application = app; }

    public void initCheck() { Log.i("EmulatorPlugin", "runs on an emulator: " + isEmulatorFromAll()); }

    /** From the build's identity: the marks that emulator images carry. */
    public boolean isEmulator() {
        String identity = (Build.FINGERPRINT + Build.MODEL + Build.MANUFACTURER + Build.BRAND + Build.DEVICE + Build.PRODUCT).toLowerCase();
        return Arrays.stream(IDENTITY_MARKS).anyMatch(identity::contains);
    }

    /** From the hardware and the files that only emulators have. */
    public boolean isRunOnEmulator() {
        return Arrays.asList("goldfish", "ranchu", "vbox86").contains(Build.HARDWARE)
                || Arrays.stream(EMULATOR_FILES).anyMatch(path -> new File(path).exists());
    }

    public boolean isEmulatorFromAll() { return isEmulator() || isRunOnEmulator(); }

    public JSONObject getDeviceInfo() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("device", Build.DEVICE);
        info.put("product", Build.PRODUCT);
        info.put("hardware", Build.HARDWARE);
        info.put("fingerprint", Build.FINGERPRINT);
        info.put("release", Build.VERSION.RELEASE);
        info.put("sdkInt", Build.VERSION.SDK_INT);
        return new JSONObject(info);
    }
}
