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

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that the plug-in does by itself or on the device's own services. */
public class PluginTest extends Host {
    @Test
    public void assetsConfig() throws Exception {
        assertEquals("{\"appName\": \"example\",\"wxAppId\": \"wx0000000000000000\"}", resolved("getAssetsConfig", "{}").getString("result"));
        assertFalse(resolved("getAssetsConfigFileInPath", "{path: 'missing.json'}").has("result"));
        assertTrue(rejected("getAssetsConfigFileInPath", "{}").contains("path"));
    }

    @Test
    public void installedPackagesLeaveOutSystemApps() throws Exception {
        PackageInfo system = new PackageInfo();
        system.packageName = "com.android.system";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(activity.getPackageManager()).installPackage(system);
        assertEquals("[\"" + activity.getPackageName() + "\"]", resolved("getAllInstalledPackages", "{}").get("result").toString());
    }

    private static ActivityInfo activityInfo(String name, boolean exported) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = "com.other";
        info.name = name;
        info.exported = exported;
        return info;
    }

    @Test
    public void startActivityStartsOnlyAnExportedKnownActivity() throws Exception {
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(activityInfo("com.other.Main", true));
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(activityInfo("com.other.Inner", false));
        assertTrue(resolved("startActivity", "{packageName: 'com.other', className: 'com.other.Main', data: 'other://x'}").getBoolean("success"));
        assertEquals(Uri.parse("other://x"), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(resolved("startActivity", "{packageName: 'com.other', className: 'com.other.None'}").getBoolean("success"));
        assertFalse(resolved("startActivity", "{packageName: 'com.other', className: 'com.other.Inner'}").getBoolean("success"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void permissions() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_CALENDAR");
        JSONObject has = resolved("hasYzxPermissions", "{permissions: ['android.permission.READ_CALENDAR', 'android.permission.CAMERA']}");
        assertEquals("[\"android.permission.READ_CALENDAR\"]", has.get("grantedPermissions").toString());
        assertEquals("[\"android.permission.CAMERA\"]", has.get("deniedPermissions").toString());
        assertNull(call("requestYzxPermissions", "{permissions: ['android.permission.CAMERA']}"));
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[]{"android.permission.CAMERA"}, new int[]{0});
        assertTrue(last().getJSONObject("resolve").getBoolean("result"));
    }

    @Test
    public void permissionsOfTheManifest() throws Exception {
        call("requestYzxPermissions", "{}");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.READ_CALENDAR", request.requestedPermissions[0]);
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        JSONObject denied = last().getJSONObject("resolve");
        assertFalse(denied.getBoolean("result"));
        assertEquals(refused.length, denied.getJSONArray("permanentlyDeniedPermissions").length());
    }

    @Test
    public void openAppSettings() throws Exception {
        call("openAppSettings", "{}");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void oaidFromTheDeviceSettings() throws Exception {
        assertTrue(rejected("getOaid", "{}").contains("no OAID"));
        Settings.Secure.putString(activity.getContentResolver(), "oaid", "OAID-1");
        assertEquals("OAID-1", resolved("getOaid", "{}").getString("oaid"));
    }

    @Test
    public void emulatorAndDeviceInfo() throws Exception {
        ShadowBuild.setModel("Mi 10");
        ShadowBuild.setBrand("Xiaomi");
        assertEquals("{\"isEmulator\":false,\"isRunOnEmulator\":false,\"isEmulatorFromAll\":false}", resolved("getEmulatorStatus", "{}").toString());
        JSONObject info = resolved("getDeviceInfo", "{}");
        assertEquals("Mi 10", info.getString("model"));
        assertEquals("Xiaomi", info.getString("brand"));
        ShadowBuild.setFingerprint("generic/sdk_gphone/emu64:14");
        ShadowBuild.setHardware("ranchu");
        assertEquals("{\"isEmulator\":true,\"isRunOnEmulator\":true,\"isEmulatorFromAll\":true}", resolved("getEmulatorStatus", "{}").toString());
    }

    @Test
    public void installEventsUntilDestroy() throws Exception {
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other")));
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.gone")));
        ShadowLooper.idleMainLooper();
        assertEquals("com.other", events("onPackageAdded").get(0).getString("packageName"));
        assertEquals("com.gone", events("onPackageRemoved").get(0).getString("packageName"));
        controller.pause().stop().destroy();
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.late")));
        ShadowLooper.idleMainLooper();
        assertEquals(1, events("onPackageAdded").size());
    }

    @Test
    public void paymentPage() throws Exception {
        assertTrue(rejected("showPaymentDialog", "{}").contains("payUrl"));
        WebView page = showPayment();
        assertEquals("https://pay.example/h5", shadowOf(page).getLastLoadedUrl());
        assertEquals("https://shop.example", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://pay.example/next"));
        ResolveInfo weixin = new ResolveInfo();
        weixin.activityInfo = activityInfo("com.other.Pay", true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://pay")), weixin);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://pay"));
        assertEquals("weixin://pay", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(last().getJSONObject("resolve").getBoolean("result"));
        page = showPayment();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://pay");
        assertTrue(last().getString("reject").contains("no app"));
        showPayment();
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(last().getString("reject").contains("cancelled"));
    }

    private WebView showPayment() throws Exception {
        assertNull(call("showPaymentDialog", "{payUrl: 'https://pay.example/h5', refererUrl: 'https://shop.example'}"));
        return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }
}
