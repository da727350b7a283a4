/*
 * Guesses whether the app runs in an emulator with two checks. One is a substring match on the
 * build identity strings; the other matches hardware names or emulator device files. It also
 * reports raw Build fields to JavaScript, and initCheck only logs the combined answer.
 */
package com.lanlevio.capacitor.third.party.plugin.emulator;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.getcapacitor.JSObject;

import org.json.JSONObject;

import java.io.File;
import java.util.stream.Stream;

/** 模拟器检测与设备信息 */
public class EmulatorPlugin {
    private static final EmulatorPlugin INSTANCE = new EmulatorPlugin();

    public static EmulatorPlugin getInstance() { return INSTANCE; }

    public void initApplication(Application app) { }

    public void initCheck() { Log.i("EmulatorPlugin", "emulator: " + isEmulatorFromAll()); }

    public boolean isEmulator() {
        // The fields are joined and lowercased, so a fingerprint such as "google/sdk_gphone64/..."
        // matches "sdk". A marker may also match across the border of two joined fields.
        String identity = (Build.FINGERPRINT + Build.MODEL + Build.MANUFACTURER + Build.BRAND + Build.DEVICE + Build.PRODUCT).toLowerCase();
        return Stream.of("generic", "sdk", "emulator", "genymotion").anyMatch(identity::contains);
    }

    public boolean isRunOnEmulator() {
        // HARDWARE must equal one of these names exactly, unlike the substring test above.
        return Stream.of("goldfish", "ranchu", "vbox86").anyMatch(Build.HARDWARE::equals)
                || Stream.of("/dev/qemu_pipe", "/dev/socket/qemud").anyMatch(path -> new File(path).exists());
    }

    public boolean isEmulatorFromAll() { return isEmulator() || isRunOnEmulator(); }

    public JSONObject getDeviceInfo() {
        return new JSObject().put("brand", Build.BRAND).put("model", Build.MODEL).put("manufacturer", Build.MANUFACTURER).put("device", Build.DEVICE)
                .put("product", Build.PRODUCT).put("hardware", Build.HARDWARE).put("fingerprint", Build.FINGERPRINT)
                .put("release", Build.VERSION.RELEASE).put("sdkInt", Build.VERSION.SDK_INT);
    }
}
