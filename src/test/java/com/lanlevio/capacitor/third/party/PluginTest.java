package com.lanlevio.capacitor.third.party;

import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanlevio.example.Host;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that the plug-in does by itself or on the device's own services. */
public class PluginTest extends Host {
    private static final String CALENDAR = "android.permission.READ_CALENDAR";

    @Test
    public void appConfig() throws Exception {
        assertEquals("{\"appName\": \"example\"}", result("getAssetsConfig", "{}"));
        assertFalse(resolved("getAssetsConfigFileInPath", "{path: 'missing.json'}").has("result"));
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
        assertEquals("[\"" + CALENDAR + "\"]", resolved("hasYzxPermissions", "{permissions: ['" + CALENDAR + "']}").get("deniedPermissions").toString());
        call("requestYzxPermissions", "{permissions: ['" + CALENDAR + "']}");
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[]{CALENDAR}, new int[]{0});
        assertEquals(true, last().getJSONObject("resolve").get("result"));
        call("openAppSettings", "{}");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void permissionsOfTheManifestRefused() throws Exception {
        call("requestYzxPermissions", "{}");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(CALENDAR, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, new String[]{CALENDAR}, new int[]{-1});
        assertEquals("[\"" + CALENDAR + "\"]", last().getJSONObject("resolve").get("permanentlyDeniedPermissions").toString());
    }

    @Test
    public void oaid() throws Exception {
        assertTrue(rejected("getOaid", "{}").contains("no OAID"));
        Settings.Secure.putString(activity.getContentResolver(), "oaid", "OAID-1");
        assertEquals("OAID-1", resolved("getOaid", "{}").get("oaid"));
    }

    @Test
    public void emulatorAndDevice() throws Exception {
        ShadowBuild.setModel("Mi 10");
        assertEquals("Mi 10", resolved("getDeviceInfo", "{}").get("model"));
        assertEquals(false, resolved("getEmulatorStatus", "{}").get("isEmulatorFromAll"));
        ShadowBuild.setHardware("ranchu");
        assertEquals(true, resolved("getEmulatorStatus", "{}").get("isRunOnEmulator"));
    }

    @Test
    public void installEvents() throws Exception {
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.new")));
        stopHost();
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.late")));
        ShadowLooper.idleMainLooper();
        assertEquals("[{\"packageName\":\"com.new\"}]", events("onPackageAdded").toString());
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
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://pay");
        assertEquals("weixin://pay", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(true, last().getJSONObject("resolve").get("result"));
        showPaymentPage();
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(last().getString("reject").contains("cancelled"));
    }

    @Test
    public void calendars() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(CALENDAR, "android.permission.WRITE_CALENDAR");
        Object work = result("calendarCreateCalendar", "{calendarName: 'Work'}");
        assertEquals(work, ((JSONArray) result("calendarMethodCall", "{method: 'retrieveCalendars'}")).getJSONObject(0).get("id"));
        assertEquals(true, result("calendarDeleteCalendar", "{calendarId: " + work + "}"));
        assertEquals("[]", result("calendarRetrieveCalendars", "{}").toString());
    }

    @Test
    public void calendarEvents() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(CALENDAR, "android.permission.WRITE_CALENDAR");
        Object in = result("calendarCreateOrUpdateEvent", "{calendarId: 1, eventTitle: 'A', eventStartDate: 1000, eventEndDate: 2000}");
        result("calendarCreateOrUpdateEvent", "{calendarId: 1, eventTitle: 'B', eventStartDate: 5000, eventEndDate: 6000}");
        result("calendarCreateOrUpdateEvent", "{calendarId: 1, eventId: " + in + ", eventTitle: 'A2', eventStartDate: 1000, eventEndDate: 2000}");
        JSONArray found = (JSONArray) result("calendarRetrieveEvents", "{calendarId: 1, startDate: 0, endDate: 3000}");
        assertEquals("A2", found.getJSONObject(0).get("eventTitle"));
        assertEquals(1, found.length());
        assertEquals(true, result("calendarDeleteEvent", "{calendarId: 1, eventId: " + in + "}"));
        assertTrue(rejected("calendarCreateOrUpdateEvent", "{calendarId: 1, eventTitle: 'C', eventStartDate: 2, eventEndDate: 1}").contains("before"));
    }

    @Test
    public void calendarPermissions() throws Exception {
        assertTrue(rejected("calendarRetrieveCalendars", "{}").contains("401"));
        call("calendarRequestPermissions", "{}");
        YzxCapacitorThirdPartyPlugin.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[2], new int[2]);
        assertEquals(true, last().getJSONObject("resolve").get("result"));
    }
}
