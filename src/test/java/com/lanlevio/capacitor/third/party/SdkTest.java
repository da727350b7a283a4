package com.lanlevio.capacitor.third.party;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.*;

import com.analytics.sdk.Analytics;
import com.kuaishou.login.KsLoginSdk;
import com.lanlevio.example.*;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.*;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that go through a third-party SDK or another app. */
public class SdkTest extends Host {
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private String nextRequest() {
        return shadowOf(activity).getNextStartedActivity().getExtras().toString();
    }

    /** WeChat's answer, as WeChat sends it to the app. */
    private void fromWeChat(Consumer<Bundle> message) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        message.accept(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = HostActivity.class.getName();
        args.content = "weixin://sendresp?appid=wx1";
        args.launchMode = ConstantsAPI.LaunchApplication.LAUNCH_MODE_USING_START_ACTIVITY;
        MMessageActV2.send(activity, args);
        controller.newIntent(new Intent(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void weChatLogin() throws Exception {
        assertTrue(rejected("loginWechat", "{}").contains("wxRegisterApp"));
        assertTrue(resolved("wxRegisterApp", "{wxAppId: 'wx1'}").getBoolean("result"));
        assertTrue(resolved("loginWechat", "{state: 'S1'}").getBoolean("result"));
        String request = nextRequest();
        assertTrue(request, request.contains("snsapi_userinfo") && request.contains("S1"));
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "C1";
        fromWeChat(answer::toBundle);
        assertEquals("C1", events("onAuthResponse").get(0).getString("code"));
    }

    @Test
    public void weChatApp() throws Exception {
        resolved("wxRegisterApp", "{wxAppId: 'wx1'}");
        assertFalse(resolved("wxOpenWxApp", "{}").getBoolean("result"));
        install("com.tencent.mm");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.tencent.mm";
        launcher.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm"), launcher);
        assertTrue(resolved("wxOpenWxApp", "{}").getBoolean("result"));
        ShowMessageFromWX.Req launch = new ShowMessageFromWX.Req();
        launch.message = new WXMediaMessage();
        launch.message.messageExt = "E1";
        fromWeChat(launch::toBundle);
        assertEquals("E1", resolved("wxGetWxErrorMsg", "{}").getString("extMsg"));
    }

    @Test
    public void weChatShare() throws Exception {
        resolved("wxRegisterApp", "{wxAppId: 'wx1'}");
        assertTrue(rejected("shareWx", "{method: 'shareMusic'}").contains("not implemented"));
        resolved("shareWx", "{method: 'shareText', text: 'hello'}");
        assertTrue(nextRequest().contains("hello"));
        resolved("shareWx", "{method: 'shareWebPage', webpageUrl: 'https://a.example', scene: 1}");
        assertTrue(nextRequest().contains("https://a.example"));
        fromWeChat(new SendMessageToWX.Resp()::toBundle);
        assertEquals(0, events("onShareResponse").get(0).getInt("errCode"));
    }

    @Test
    public void qqLoginAndShare() throws Exception {
        assertTrue(rejected("loginQQ", "{}").contains("qqRegisterApp"));
        resolved("qqRegisterApp", "{appId: 'Q1'}");
        assertTrue(rejected("loginQQ", "{}").contains("not installed"));
        install(Tencent.QQ_PACKAGE);
        assertTrue(resolved("loginQQ", "{}").getBoolean("result"));
        YzxCapacitorThirdPartyPlugin.onActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_OK, new Intent().putExtra("key_response", "{ret: 0, openid: 'O1'}"));
        resolved("loginQQ", "{}");
        YzxCapacitorThirdPartyPlugin.onActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_CANCELED, null);
        assertEquals("[-6, O1, cancel]", events("onLoginResp").stream().map(e -> e.opt(e.has("openid") ? "openid" : "ret").toString()
                .replace("-1", e.optString("msg"))).collect(Collectors.toList()).toString());
        assertTrue(rejected("shareQQ", "{method: 'shareMusic'}").contains("not implemented"));
        resolved("shareQQ", "{method: 'shareWebpage', targetUrl: 'https://a.example'}");
        assertEquals("https://a.example", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("targetUrl"));
        YzxCapacitorThirdPartyPlugin.onActivityResult(Tencent.REQUEST_QQ_SHARE, Activity.RESULT_OK, new Intent().putExtra("key_response", "{ret: 0}"));
        assertEquals(0, events("onShareResp").get(0).getInt("ret"));
    }

    @Test
    public void push() throws Exception {
        assertTrue(rejected("pushGetRegistrationID", "{}").contains("initJPush"));
        resolved("initJPush", "{debug: true}");
        String id = resolved("pushGetRegistrationID", "{}").getString("result");
        assertFalse(id.isEmpty());
        assertEquals(id, resolved("pushMethodCall", "{method: 'getRegistrationID'}").getString("result"));
        assertTrue(rejected("pushMethodCall", "{method: 'setAlias'}").contains("not implemented"));
        resolved("pushRequestRequiredPermission", "{}");
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        resolved("pushStopPush", "{}");
        sendNotification(1, "A");
        resolved("pushResumePush", "{}");
        sendNotification(2, "B");
        assertEquals(1, shadowOf(activity.getSystemService(NotificationManager.class)).size());
        assertEquals("B", events("onReceiveNotification").get(0).getString("title"));
    }

    private void sendNotification(int id, String title) throws Exception {
        resolved("pushSendLocalNotification", "{id: " + id + ", title: '" + title + "', content: 'c', extras: {k: 'v'}}");
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void localNotifications() throws Exception {
        resolved("initJPush", "{}");
        sendNotification(1, "A");
        sendNotification(2, "B");
        ShadowNotificationManager manager = shadowOf(activity.getSystemService(NotificationManager.class));
        assertEquals("[A, B]", events("onReceiveNotification").stream().map(e -> e.optString("title")).collect(Collectors.toList()).toString());
        resolved("pushClearNotification", "{notificationId: 1}");
        assertNull(manager.getNotification(1));
        assertEquals(1, manager.size());
        resolved("pushClearAllNotifications", "{}");
        assertEquals(0, manager.size());
    }

    @Test
    public void kuaishouLogin() throws Exception {
        assertTrue(rejected("loginKuaishou", "{}").contains("not installed"));
        install(KsLoginSdk.KS_PACKAGE);
        assertNull(call("loginKuaishou", "{state: 'S1'}"));
        assertEquals("user_info", shadowOf(activity).getNextStartedActivity().getStringExtra("scope"));
        KsLoginSdk.handleResponse(new Intent().putExtra("code", "K1").putExtra("state", "S1"));
        assertEquals("K1", last().getJSONObject("resolve").getJSONObject("result").getString("code"));
        call("loginKuaishou", "{}");
        KsLoginSdk.handleResponse(new Intent().putExtra("error", "refused"));
        assertTrue(last().getString("reject").contains("refused"));
    }

    @Test
    public void tokenLogin() throws Exception {
        resolved("loginUpdateDeviceToken", "{tokenData: 'T1'}");
        stopHost();
        startHost();
        assertEquals("T1", resolved("loginToken", "{}").getString("result"));
        resolved("loginUpdateDeviceToken", "{}");
        assertTrue(rejected("loginToken", "{}").contains("no login token"));
    }

    @Test
    public void numberLogin() throws Exception {
        assertTrue(rejected("loginAuthNumberLogin", "{}").contains("loginAuthNumberInit"));
        assertTrue(rejected("loginAuthNumberInit", "{}").contains("secretInfo"));
        resolved("loginAuthNumberInit", "{secretInfo: 'S1'}");
        resolved("loginAuthNumberLogin", "{}");
        assertEquals("no SIM is ready", events("onTokenFailed").get(0).getString("message"));
        ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setLine1Number("13812345678");
        resolved("loginAuthNumberLogin", "{timeout: 60000}");
        Dialog page = ShadowDialog.getLatestDialog();
        LinearLayout layout = (LinearLayout) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("138****5678", ((TextView) layout.getChildAt(0)).getText().toString());
        layout.getChildAt(1).performClick();
        resolved("loginAuthNumberInit", "{secretInfo: 'S2'}");
        layout.getChildAt(1).performClick();
        List<JSONObject> tokens = events("onTokenSuccess");
        assertNotEquals(tokens.get(0).getString("token"), tokens.get(1).getString("token"));
        resolved("loginAuthNumberQuitLogin", "{}");
        assertFalse(page.isShowing());
    }

    @Test
    public void analytics() throws Exception {
        assertEquals(Analytics.VERSION, resolved("trackGetAnalyticsVersion", "{}").getString("analyticsVersion"));
        Bundle metaData = new Bundle();
        metaData.putString("CHANNEL", "store");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        assertEquals("store", resolved("trackGetAnalyticsChannel", "{}").getString("analyticsChannel"));
        resolved("trackLogin", "{userID: 'U0'}");
        assertTrue(Analytics.EVENTS.isEmpty());
        resolved("trackInit", "{}");
        while (!Analytics.isStarted()) Thread.sleep(1);
        resolved("trackLogin", "{userID: 'U1'}");
        resolved("trackRegister", "{}");
        resolved("trackPayRequest", "{orderID: 'O1', product: 'P', money: 6, type: 'wx'}");
        resolved("trackPaySuccess", "{orderID: 'O1', product: 'P', money: 'six', type: 'wx'}");
        controller.pause().resume();
        assertEquals("[login U1, register, payRequest O1 P 6 wx, paySuccess O1 P 0 wx, sessionEnd, sessionStart]", Analytics.EVENTS.stream()
                .map(e -> e.values().stream().filter(v -> !(v instanceof Long)).map(String::valueOf).collect(Collectors.joining(" ")))
                .collect(Collectors.toList()).toString());
    }
}
