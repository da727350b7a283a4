// Stand-in for the JPush client (its push server can't be had).
package cn.jpush.android.api;

import android.Manifest;
import android.app.*;
import android.content.Context;
import android.os.*;
import android.provider.Settings;

import java.util.UUID;
import java.util.function.Consumer;

public final class JPushInterface {
    /** A local notification, due at broadcastTime (milliseconds since the epoch). */
    public static class JPushLocalNotification {
        public long notificationId, broadcastTime;
        public String title, content, extras;
    }

    /**
     * Local notifications are reported through this static listener; it does not exist in JPush
     * itself, which reports through broadcasts.
     */
    public static Consumer<JPushLocalNotification> notificationListener;
    private static String registrationId;
    private static boolean stopped;

    public static void init(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The registration ID is made on the device from the build fingerprint and ANDROID_ID;
        // JPush gets it from its server.
        registrationId = UUID.nameUUIDFromBytes((Build.FINGERPRINT + androidId).getBytes()).toString();
        manager(context).createNotificationChannel(new NotificationChannel("jpush", "JPush", NotificationManager.IMPORTANCE_DEFAULT));
    }

    public static String getRegistrationID(Context context) { return registrationId; }

    private static NotificationManager manager(Context context) { return context.getSystemService(NotificationManager.class); }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (stopped) return;
            manager(context).notify((int) notification.notificationId, new Notification.Builder(context, "jpush")
                    .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(notification.title).setContentText(notification.content).build());
            if (notificationListener != null) notificationListener.accept(notification);
        }, Math.max(0, notification.broadcastTime - System.currentTimeMillis()));
    }

    public static void clearNotificationById(Context context, int notificationId) { manager(context).cancel(notificationId); }

    public static void clearAllNotifications(Context context) { manager(context).cancelAll(); }

    public static void stopPush(Context context) { stopped = true; }

    public static void resumePush(Context context) { stopped = false; }

    public static void requestRequiredPermission(Activity activity) { activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0x7055); }
}
