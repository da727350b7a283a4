/*
 * Tests the plugin's jobs that go to WeChat, QQ, JPush, Kuaishou, number login, token login and
 * analytics, each on a fresh host activity from Host. A test registers the app and makes a call
 * through the Host helpers, then reads the intent the plugin started as the outgoing request. It
 * then plays the other side by feeding an answer back: a WeChat message as a new intent, a QQ
 * result through onActivityResult, or a Kuaishou intent through KsLoginSdk.handleResponse.
 * Assertions read the resolves and events that the bridge listener recorded in Host.answers.
 */
package com.lanlevio.capacitor.third.party;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.analytics.sdk.Analytics;
import com.kuaishou.login.KsLoginSdk;
import com.lanlevio.example.Host;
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
    /**
     * Registers a package with Robolectric's package manager so that the getPackageInfo checks in
     * the Tencent and KsLoginSdk stubs pass, instead of those stubs answering that the app is
     * missing.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Takes the next activity the host started and prints its extras; Robolectric removes it from
     * the queue, so a second call sees the following one, and the call fails if no activity was
     * started.
     */
    private String nextRequest() { return shadowOf(activity).getNextStartedActivity().getExtras().toString(); }

    /**
     * Builds a message the way WeChat sends one back: the consumer first fills the bundle (for
     * example a response's toBundle), then the message token is added, and the target is this
     * app's HostActivity with the app id wx1 that the tests register.
     */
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
        // Robolectric only records the activity that MMessageActV2 started, so the test delivers
        // that intent itself; onNewIntent then runs and BridgeActivity passes it to each plugin's
        // handleOnNewIntent.
        controller.newIntent(new Intent(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void weChatLogin() throws Exception {
        result("wxRegisterApp", "{wxAppId: 'wx1'}");
        result("loginWechat", "{state: 'S1'}");
        // Matches against Bundle.toString, so it depends on the scope and the state S1 from the
        // call printing side by side.
        assertTrue(nextRequest().contains("snsapi_userinfo, _wxapi_sendauth_req_state=S1"));
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "C1";
        fromWeChat(answer::toBundle);
        // The code C1 from the faked WeChat response must come back as the first onAuthResponse
        // event.
        assertEquals("C1", events("onAuthResponse").get(0).get("code"));
    }

    @Test
    public void weChatApp() throws Exception {
        result("wxRegisterApp", "{wxAppId: 'wx1'}");
        // WeChat is never installed in this test, and opening it is expected to give false.
        assertEquals(false, result("wxOpenWxApp", "{}"));
        ShowMessageFromWX.Req launch = new ShowMessageFromWX.Req();
        launch.message = new WXMediaMessage();
        launch.message.messageExt = "E1";
        fromWeChat(launch::toBundle);
        // The messageExt E1 that WeChat launched the app with is read back as extMsg.
        assertEquals("E1", resolved("wxGetWxErrorMsg", "{}").get("extMsg"));
    }

    @Test
    public void weChatShare() throws Exception {
        result("wxRegisterApp", "{wxAppId: 'wx1'}");
        result("shareWx", "{method: 'shareText', text: 'hello'}");
        assertTrue(nextRequest().contains("hello"));
    }

    @Test
    public void qq() throws Exception {
        result("qqRegisterApp", "{appId: 'Q1'}");
        // QQ is installed after registration but before sharing, so Tencent.request starts an
        // activity instead of answering with its not-installed error.
        install(Tencent.QQ_PACKAGE);
        result("shareQQ", "{method: 'shareWebpage', title: 'T1'}");
        // Calls the plugin's static handler directly; result code 0 is Activity.RESULT_CANCELED,
        // which the Tencent stub turns into msg cancel.
        YzxCapacitorThirdPartyPlugin.onActivityResult(Tencent.REQUEST_QQ_SHARE, 0, null);
        assertEquals("cancel", events("onShareResp").get(0).get("msg"));
        // QQ is installed by now, and loginQQ is expected to give true.
        assertEquals(true, result("loginQQ", "{}"));
        // Result code -1 is Activity.RESULT_OK, so the Tencent stub parses the key_response extra
        // as JSON, and openid O1 must reach onLoginResp.
        YzxCapacitorThirdPartyPlugin.onActivityResult(Tencent.REQUEST_LOGIN, -1, new Intent().putExtra("key_response", "{ret: 0, openid: 'O1'}"));
        assertEquals("O1", events("onLoginResp").get(0).get("openid"));
    }

    @Test
    public void pushAndLocalNotifications() throws Exception {
        result("initJPush", "{}");
        // Both ways of asking for the registration ID must give the same value.
        assertEquals(result("pushGetRegistrationID", "{}"), result("pushMethodCall", "{method: 'getRegistrationID'}"));
        result("pushSendLocalNotification", "{id: 1, title: 'T1'}");
        // JPushInterface.addLocalNotification delivers through a main-looper post, so no
        // onReceiveNotification event arrives until the looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals("T1", events("onReceiveNotification").get(0).get("title"));
        result("pushClearAllNotifications", "{}");
        // After the clear, Robolectric's notification manager must hold no notifications.
        assertEquals(0, shadowOf(activity.getSystemService(android.app.NotificationManager.class)).size());
    }

    @Test
    public void kuaishouLogin() throws Exception {
        install(KsLoginSdk.KS_PACKAGE);
        // Uses call rather than result because the resolve comes only after the Kuaishou answer,
        // so call returns null here.
        call("loginKuaishou", "{}");
        // Plays the Kuaishou app's answer, which the stub hands to the listener that login kept.
        KsLoginSdk.handleResponse(new Intent().putExtra("code", "K1"));
        // last() is the newest answer, which is the resolve that the answer with code K1 produced.
        assertEquals("{\"code\":\"K1\"}", last().getJSONObject("resolve").get("result").toString());
    }

    @Test
    public void tokenLogin() throws Exception {
        result("loginUpdateDeviceToken", "{tokenData: 'T1'}");
        assertEquals("T1", result("loginToken", "{}"));
    }

    @Test
    public void numberLogin() throws Exception {
        // The number-login stub reads this line number and masks it in its dialog: 13812345678
        // keeps its first three and last four digits, giving 138****5678.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setLine1Number("13812345678");
        result("loginAuthNumberInit", "{secretInfo: 'S1'}");
        result("loginAuthNumberLogin", "{}");
        AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("138****5678", shadowOf(page).getMessage());
        // The positive button makes the stub produce a token through onTokenSuccess.
        page.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, events("onTokenSuccess").size());
    }

    @Test
    public void analytics() throws Exception {
        call("trackInit", "{}");
        call("trackPaySuccess", "{orderID: 'O1', money: 'six'}");
        // The Analytics stub keeps keys in insertion order, so the prefix check works while the
        // time, which changes, comes last; money given as six is expected to print as 0.
        assertTrue(Analytics.EVENTS.get(0).toString().startsWith("{event=paySuccess, orderID=O1, product=null, money=0"));
    }
}
