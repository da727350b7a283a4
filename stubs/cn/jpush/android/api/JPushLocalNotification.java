// Stand-in for the JPush Android client (not served by any registry here): a local notification.
package cn.jpush.android.api;

public class JPushLocalNotification {
    public long notificationId;
    public String title;
    public String content;
    public String extras;
    /** When it is due, in milliseconds since the epoch. */
    public long broadcastTime;
}
