// Stand-in for the analytics SDK (its service can't be had).
package com.analytics.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import java.util.*;

public final class Analytics {
    public static final String VERSION = "1.0.0";
    public static final List<Map<String, Object>> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static boolean started;
    private static long sessionStart;

    public static void start(Context context) { started = true; }

    public static String getChannel(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("CHANNEL", "");
        } catch (Exception e) {
            return "";
        }
    }

    public static void onEvent(String name, Object... keysAndValues) {
        if (!started) return;
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", name);
        for (int i = 0; i < keysAndValues.length; i += 2) event.put((String) keysAndValues[i], keysAndValues[i + 1]);
        event.put("time", System.currentTimeMillis());
        EVENTS.add(event);
    }

    public static void onResume() {
        sessionStart = SystemClock.elapsedRealtime();
        onEvent("sessionStart");
    }

    public static void onPause() { onEvent("sessionEnd", "duration", SystemClock.elapsedRealtime() - sessionStart); }

    public static void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        onEvent("permissionsResult", "permissions", Arrays.toString(permissions), "grantResults", Arrays.toString(grantResults));
    }
}
