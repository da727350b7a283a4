// Stand-in for the JPush Android client (its push service can't be had): the device side, for real.
package cn.jpush.android.api;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public final class JPushInterface {
    /** Hears each notification that arrived. */
    public interface NotificationListener {
        void onNotifyMessageArrived(JPushLocalNotification notification);
    }

    private static final String CHANNEL_ID = "jpush";
    private static String registrationId;
    private static boolean debug;
    private static boolean stopped;
    private static NotificationListener listener;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void setNotificationListener(NotificationListener notificationListener) {
        listener = notificationListener;
    }

    public static void init(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        registrationId = UUID.nameUUIDFromBytes((Build.FINGERPRINT + androidId).getBytes()).toString();
        manager(context).createNotificationChannel(new NotificationChannel(CHANNEL_ID, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    private static NotificationManager manager(Context context) {
        return context.getSystemService(NotificationManager.class);
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        long delay = notification.broadcastTime - System.currentTimeMillis();
        if (delay <= 0) show(context, notification);
        else new Handler(Looper.getMainLooper()).postDelayed(() -> show(context, notification), delay);
    }

    private static void show(Context context, JPushLocalNotification notification) {
        if (stopped) return;
        manager(context).notify((int) notification.notificationId, new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(notification.title)
                .setContentText(notification.content)
                .build());
        if (debug) Log.d("JPush", "arrived: " + notification.notificationId);
        if (listener != null) listener.onNotifyMessageArrived(notification);
    }

    public static void clearNotificationById(Context context, int notificationId) {
        manager(context).cancel(notificationId);
    }

    public static void clearAllNotifications(Context context) {
        manager(context).cancelAll();
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void requestRequiredPermission(Activity activity) {
        activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0x7055);
    }
}
