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

import org.junit.Test;
import org.robolectric.shadows.*;

import java.util.function.Consumer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that go through a third-party SDK or another app. */
public class SdkTest extends Host {
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private String nextRequest() { return shadowOf(activity).getNextStartedActivity().getExtras().toString(); }

    /** WeChat's answer, started in the app as WeChat starts it. */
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
        assertEquals(true, result("wxRegisterApp", "{wxAppId: 'wx1'}"));
        assertEquals(true, result("loginWechat", "{state: 'S1'}"));
        assertTrue(nextRequest().contains("snsapi_userinfo, _wxapi_sendauth_req_state=S1"));
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "C1";
        fromWeChat(answer::toBundle);
        assertEquals("C1", events("onAuthResponse").get(0).getString("code"));
    }

    @Test
    public void weChatApp() throws Exception {
        result("wxRegisterApp", "{wxAppId: 'wx1'}");
        assertEquals(false, result("wxOpenWxApp", "{}"));
        ShowMessageFromWX.Req launch = new ShowMessageFromWX.Req();
        launch.message = new WXMediaMessage();
        launch.message.messageExt = "E1";
        fromWeChat(launch::toBundle);
        assertEquals("E1", resolved("wxGetWxErrorMsg", "{}").getString("extMsg"));
    }

    @Test
    public void weChatShare() throws Exception {
        result("wxRegisterApp", "{wxAppId: 'wx1'}");
        result("shareWx", "{method: 'shareText', text: 'hello'}");
        assertTrue(nextRequest().contains("hello"));
        result("shareWx", "{method: 'shareWebPage', webpageUrl: 'https://a.example'}");
        assertTrue(nextRequest().contains("https://a.example"));
        fromWeChat(new SendMessageToWX.Resp()::toBundle);
        assertEquals(1, events("onShareResponse").size());
        assertTrue(rejected("shareWx", "{method: 'shareMusic'}").contains("notImplemented"));
    }

    @Test
    public void qq() throws Exception {
        result("qqRegisterApp", "{appId: 'Q1'}");
        assertTrue(rejected("loginQQ", "{}").contains("not installed"));
        install(Tencent.QQ_PACKAGE);
        assertEquals(true, result("loginQQ", "{}"));
        YzxCapacitorThirdPartyPlugin.onActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_OK, new Intent().putExtra("key_response", "{ret: 0, openid: 'O1'}"));
        result("shareQQ", "{method: 'shareWebpage', targetUrl: 'https://a.example'}");
        YzxCapacitorThirdPartyPlugin.onActivityResult(Tencent.REQUEST_QQ_SHARE, Activity.RESULT_CANCELED, null);
        assertEquals("[{\"ret\":-6,\"msg\":\"QQ is not installed\"}, {\"ret\":0,\"openid\":\"O1\"}]", events("onLoginResp").toString());
        assertEquals("[{\"ret\":-1,\"msg\":\"cancel\"}]", events("onShareResp").toString());
    }

    private void sendNotification(int id) throws Exception {
        result("pushSendLocalNotification", "{id: " + id + ", title: 'T" + id + "'}");
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void push() throws Exception {
        assertTrue(rejected("pushGetRegistrationID", "{}").contains("initJPush"));
        result("initJPush", "{}");
        assertEquals(result("pushGetRegistrationID", "{}"), result("pushMethodCall", "{method: 'getRegistrationID'}"));
        result("pushStopPush", "{}");
        sendNotification(1);
        result("pushResumePush", "{}");
        sendNotification(2);
        assertEquals("T2", events("onReceiveNotification").get(0).getString("title"));
        assertEquals(1, events("onReceiveNotification").size());
    }

    @Test
    public void localNotifications() throws Exception {
        result("initJPush", "{}");
        sendNotification(1);
        sendNotification(2);
        ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
        assertEquals(2, notifications.size());
        result("pushClearNotification", "{notificationId: 1}");
        assertNull(notifications.getNotification(1));
        result("pushClearAllNotifications", "{}");
        assertEquals(0, notifications.size());
    }

    @Test
    public void kuaishouLogin() throws Exception {
        assertTrue(rejected("loginKuaishou", "{}").contains("not installed"));
        install(KsLoginSdk.KS_PACKAGE);
        assertNull(call("loginKuaishou", "{}"));
        KsLoginSdk.handleResponse(new Intent().putExtra("code", "K1"));
        assertEquals("K1", last().getJSONObject("resolve").getJSONObject("result").getString("code"));
    }

    @Test
    public void tokenLogin() throws Exception {
        result("loginUpdateDeviceToken", "{tokenData: 'T1'}");
        stopHost();
        startHost();
        assertEquals("T1", result("loginToken", "{}"));
        result("loginUpdateDeviceToken", "{}");
        assertTrue(rejected("loginToken", "{}").contains("no login token"));
    }

    @Test
    public void numberLogin() throws Exception {
        ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setLine1Number("13812345678");
        result("loginAuthNumberInit", "{secretInfo: 'S1'}");
        result("loginAuthNumberLogin", "{}");
        Dialog page = ShadowDialog.getLatestDialog();
        LinearLayout layout = (LinearLayout) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("138****5678", ((TextView) layout.getChildAt(0)).getText().toString());
        layout.getChildAt(1).performClick();
        assertEquals(1, events("onTokenSuccess").size());
        result("loginAuthNumberQuitLogin", "{}");
        assertFalse(page.isShowing());
    }

    @Test
    public void analytics() throws Exception {
        assertEquals(Analytics.VERSION, resolved("trackGetAnalyticsVersion", "{}").getString("analyticsVersion"));
        call("trackInit", "{}");
        while (!Analytics.isStarted()) Thread.sleep(1);
        call("trackLogin", "{userID: 'U1'}");
        call("trackPaySuccess", "{orderID: 'O1', product: 'P', money: 'six', type: 'wx'}");
        assertEquals("{event=login, userId=U1", Analytics.EVENTS.get(0).toString().split(", time")[0]);
        assertEquals("{event=paySuccess, orderID=O1, product=P, money=0, type=wx", Analytics.EVENTS.get(1).toString().split(", time")[0]);
    }
}
