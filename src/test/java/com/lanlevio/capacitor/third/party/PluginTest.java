package com.lanlevio.capacitor.third.party;

import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanlevio.example.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that the plug-in does by itself or on the device's own services. */
public class PluginTest extends Host {
    @Test
    public void appConfig() throws Exception {
        assertEquals("{\"appName\": \"example\"}", result("getAssetsConfig", "{}"));
        assertFalse(resolved("getAssetsConfigFileInPath", "{path: 'missing.json'}").has("result"));
        assertTrue(rejected("getAssetsConfigFileInPath", "{}").contains("path"));
    }

    @Test
    public void installedApps() throws Exception {
        PackageInfo system = new PackageInfo();
        system.packageName = "com.android.system";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(activity.getPackageManager()).installPackage(system);
        assertEquals("[\"" + activity.getPackageName() + "\"]", result("getAllInstalledPackages", "{}").toString());
    }

    @Test
    public void openAnotherApp() throws Exception {
        ActivityInfo info = new ActivityInfo();
        info.packageName = "com.other";
        info.name = "com.other.Main";
        info.exported = true;
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(info);
        assertTrue(resolved("startActivity", "{packageName: 'com.other', className: 'com.other.Main', data: 'other://x'}").getBoolean("success"));
        assertEquals("other://x", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(resolved("startActivity", "{packageName: 'com.other', className: 'com.other.None'}").getBoolean("success"));
    }

    @Test
    public void permissions() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_CALENDAR");
        JSONObject has = resolved("hasYzxPermissions", "{permissions: ['android.permission.READ_CALENDAR', 'android.permission.CAMERA']}");
        assertEquals("[\"android.permission.CAMERA\"]", has.get("deniedPermissions").toString());
        call("requestYzxPermissions", "{permissions: ['android.permission.CAMERA']}");
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[]{"android.permission.CAMERA"}, new int[]{0});
        assertTrue(last().getJSONObject("resolve").getBoolean("result"));
        call("openAppSettings", "{}");
        assertEquals(Uri.parse("package:" + activity.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void permissionsOfTheManifestRefused() throws Exception {
        call("requestYzxPermissions", "{}");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.READ_CALENDAR", request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, new String[]{"android.permission.READ_CALENDAR"}, new int[]{-1});
        assertEquals("{\"result\":false,\"deniedPermissions\":[\"android.permission.READ_CALENDAR\"],\"permanentlyDeniedPermissions\":"
                + "[\"android.permission.READ_CALENDAR\"]}", last().get("resolve").toString());
    }

    @Test
    public void oaid() throws Exception {
        assertTrue(rejected("getOaid", "{}").contains("no OAID"));
        Settings.Secure.putString(activity.getContentResolver(), "oaid", "OAID-1");
        assertEquals("OAID-1", resolved("getOaid", "{}").getString("oaid"));
    }

    @Test
    public void emulatorAndDevice() throws Exception {
        ShadowBuild.setModel("Mi 10");
        assertEquals("{\"isEmulator\":false,\"isRunOnEmulator\":false,\"isEmulatorFromAll\":false}", resolved("getEmulatorStatus", "{}").toString());
        assertEquals("Mi 10", resolved("getDeviceInfo", "{}").getString("model"));
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64a:15");
        ShadowBuild.setHardware("ranchu");
        assertEquals("{\"isEmulator\":true,\"isRunOnEmulator\":true,\"isEmulatorFromAll\":true}", resolved("getEmulatorStatus", "{}").toString());
    }

    @Test
    public void installEvents() throws Exception {
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.new")));
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.old")));
        stopHost();
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.late")));
        ShadowLooper.idleMainLooper();
        assertEquals("[{\"packageName\":\"com.new\"}]", events("onPackageAdded").toString());
        assertEquals("[{\"packageName\":\"com.old\"}]", events("onPackageRemoved").toString());
    }

    private WebView showPaymentPage() throws Exception {
        call("showPaymentDialog", "{payUrl: 'https://pay.example', refererUrl: 'https://shop.example'}");
        return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void paymentPage() throws Exception {
        WebView page = showPaymentPage();
        assertEquals("https://shop.example", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
        ResolveInfo weixin = new ResolveInfo();
        weixin.activityInfo = new ActivityInfo();
        weixin.activityInfo.packageName = weixin.activityInfo.name = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://pay")), weixin);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://pay"));
        assertEquals("weixin://pay", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(last().getJSONObject("resolve").getBoolean("result"));
        page = showPaymentPage();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://pay");
        assertTrue(last().getString("reject").contains("no app"));
        showPaymentPage();
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(last().getString("reject").contains("cancelled"));
    }
}
