/*
 * Wraps the push SDK behind one action runner: each call handler goes through run by name, and
 * every action but init is refused until init has set the started flag. preInit must come first,
 * because it stores the activity that each action uses. It also installs the listener that
 * forwards received notifications as onReceiveNotification events. handleOnDestroy drops that
 * listener and clears started, so init is needed again after it.
 */
package com.lanlevio.capacitor.third.party.sdk.jpush;

import android.app.Activity;

import com.getcapacitor.JSObject;
import com.lanlevio.capacitor.third.party.callback.*;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushInterface.JPushLocalNotification;

/** 极光推送：初始化、本地通知、停止与恢复，通知到达以事件转给 JS */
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

    /**
     * Reads a JavaScript number of any numeric type as a long, with a missing value read as 0. For
     * example, an id sent as 7 gives 7L.
     */
    private static long number(Object value) { return value == null ? 0 : ((Number) value).longValue(); }

    /** Runs an action by its name, which needs init first; answers true unless the action answers. */
    private void run(String action, MethodCall call, DefaultThirdResult result) {
        if (!started && !action.equals("init")) {
            result.error("-1", "initJPush has not run", null);
            return;
        }
        switch (action) {
            case "init":
                JPushInterface.init(activity);
                started = true;
                break;
            case "getRegistrationID": result.success(JPushInterface.getRegistrationID(activity)); break;
            case "sendLocalNotification":
                JPushLocalNotification notification = new JPushLocalNotification();
                // A missing id or fireTime becomes 0 through number.
                notification.notificationId = number(call.argument("id"));
                notification.title = call.argument("title");
                notification.content = call.argument("content");
                Object extras = call.argument("extras");
                // extras arrives as a JSON value and is kept as its text form, for example
                // {"k":1}.
                notification.extras = extras == null ? null : extras.toString();
                notification.broadcastTime = number(call.argument("fireTime"));
                JPushInterface.addLocalNotification(activity, notification);
                break;
            // The id is narrowed to int, so only ids within int range pass through unchanged.
            case "clearNotification": JPushInterface.clearNotificationById(activity, (int) number(call.argument("notificationId"))); break;
            case "clearAllNotifications": JPushInterface.clearAllNotifications(activity); break;
            case "stopPush": JPushInterface.stopPush(activity); break;
            case "resumePush": JPushInterface.resumePush(activity); break;
            case "requestRequiredPermission": JPushInterface.requestRequiredPermission(activity); break;
            // Unknown names, which can arrive through methodCall, reject here, and the success
            // below is then ignored.
            default: result.notImplemented();
        }
        // For getRegistrationID the call has already resolved with the ID, so DefaultThirdResult
        // drops this true. For the other actions it is the only answer.
        result.success(true);
    }

    public void init(MethodCall call, DefaultThirdResult result) { run("init", call, result); }

    public void methodCall(MethodCall call, DefaultThirdResult result) { run(call.method, call, result); }

    public void getRegistrationID(MethodCall call, DefaultThirdResult result) { run("getRegistrationID", call, result); }

    public void sendLocalNotification(MethodCall call, DefaultThirdResult result) { run("sendLocalNotification", call, result); }

    public void clearNotification(MethodCall call, DefaultThirdResult result) { run("clearNotification", call, result); }

    public void clearAllNotifications(MethodCall call, DefaultThirdResult result) { run("clearAllNotifications", call, result); }

    public void stopPush(MethodCall call, DefaultThirdResult result) { run("stopPush", call, result); }

    public void resumePush(MethodCall call, DefaultThirdResult result) { run("resumePush", call, result); }

    public void requestRequiredPermission(MethodCall call, DefaultThirdResult result) { run("requestRequiredPermission", call, result); }

    public void handleOnDestroy() {
        // Received notifications stop reaching JavaScript until preInit installs a listener again.
        JPushInterface.notificationListener = null;
        started = false;
    }
}
