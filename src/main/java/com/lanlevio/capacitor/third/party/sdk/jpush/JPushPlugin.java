package com.lanlevio.capacitor.third.party.sdk.jpush;

import android.app.Activity;

import com.getcapacitor.JSObject;
import com.lanlevio.capacitor.third.party.callback.*;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushInterface.JPushLocalNotification;

/**
 * 极光推送：初始化、本地通知、停止与恢复，通知到达以事件转给 JS
 */
public class JPushPlugin {
    private static final JPushPlugin INSTANCE = new JPushPlugin();
    private Activity activity;
    private DefaultMethodChannel channel;
    private boolean started;

    public static JPushPlugin getInstance() { return INSTANCE; }

    public void preInit(Activity activity, DefaultMethodChannel channel) {
        this.activity = activity;
        this.channel = channel;
        JPushInterface.notificationListener = notification -> channel.invokeMethod("onReceiveNotification", new JSObject()
                .put("title", notification.title).put("content", notification.content).put("extras", notification.extras)
                .put("notificationId", notification.notificationId));
    }

    private static long number(Object value) { return value == null ? 0 : ((Number) value).longValue(); }

    /** Runs a client action once initJPush has run and answers true, unless the action answered. */
    private void run(DefaultThirdResult result, Runnable action) {
        if (!started) {
            result.error("-1", "initJPush has not run", null);
            return;
        }
        action.run();
        result.success(true);
    }

    public void init(MethodCall call, DefaultThirdResult result) {
        JPushInterface.setDebugMode(Boolean.TRUE.equals(call.argument("debug")));
        JPushInterface.init(activity);
        started = true;
        result.success(true);
    }

    public void methodCall(MethodCall call, DefaultThirdResult result) {
        switch (call.method) {
            case "init": init(call, result); break;
            case "getRegistrationID": getRegistrationID(call, result); break;
            case "sendLocalNotification": sendLocalNotification(call, result); break;
            case "clearNotification": clearNotification(call, result); break;
            case "clearAllNotifications": clearAllNotifications(call, result); break;
            case "stopPush": stopPush(call, result); break;
            case "resumePush": resumePush(call, result); break;
            case "requestRequiredPermission": requestRequiredPermission(call, result); break;
            default: result.notImplemented();
        }
    }

    public void getRegistrationID(MethodCall call, DefaultThirdResult result) { run(result, () -> result.success(JPushInterface.getRegistrationID(activity))); }

    public void sendLocalNotification(MethodCall call, DefaultThirdResult result) {
        run(result, () -> {
            JPushLocalNotification notification = new JPushLocalNotification();
            notification.notificationId = number(call.argument("id"));
            notification.title = call.argument("title");
            notification.content = call.argument("content");
            Object extras = call.argument("extras");
            notification.extras = extras == null ? null : extras.toString();
            notification.broadcastTime = number(call.argument("fireTime"));
            JPushInterface.addLocalNotification(activity, notification);
        });
    }

    public void clearNotification(MethodCall call, DefaultThirdResult result) { run(result, () -> JPushInterface.clearNotificationById(activity, (int) number(call.argument("notificationId")))); }

    public void clearAllNotifications(MethodCall call, DefaultThirdResult result) { run(result, () -> JPushInterface.clearAllNotifications(activity)); }

    public void stopPush(MethodCall call, DefaultThirdResult result) { run(result, () -> JPushInterface.stopPush(activity)); }

    public void resumePush(MethodCall call, DefaultThirdResult result) { run(result, () -> JPushInterface.resumePush(activity)); }

    public void requestRequiredPermission(MethodCall call, DefaultThirdResult result) { run(result, () -> JPushInterface.requestRequiredPermission(activity)); }

    public void handleOnDestroy() {
        JPushInterface.notificationListener = null;
        started = false;
        activity = null;
    }
}
