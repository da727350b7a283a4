/*
 * Runs the plug-in's calls under Robolectric through the helpers of its Host base class and checks
 * the answers against faked device state. The faked state covers assets, installed packages,
 * activities, permissions, the secure setting read for OAID, build fields, package broadcasts and
 * the payment WebView.
 */
package com.lanlevio.capacitor.third.party;

import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanlevio.example.Host;

import org.junit.Test;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that the plug-in does by itself or on the device's own services. */
public class PluginTest extends Host {
    private static final String CALENDAR = "android.permission.READ_CALENDAR";

    @Test
    public void appConfig() throws Exception {
        // getAssetsConfig answers with the config JSON text, and a path to a missing file resolves
        // with no result key.
        assertEquals("{\"appName\": \"example\"}", result("getAssetsConfig", "{}"));
        assertFalse(resolved("getAssetsConfigFileInPath", "{path: 'none.json'}").has("result"));
    }

    @Test
    public void installedApps() throws Exception {
        PackageInfo system = new PackageInfo();
        system.packageName = "android";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        // A package flagged FLAG_SYSTEM is added, yet the expected list holds only the app's own
        // package, so system packages must be left out.
        shadowOf(activity.getPackageManager()).installPackage(system);
        assertEquals("[\"" + activity.getPackageName() + "\"]", result("getAllInstalledPackages", "{}").toString());
    }

    @Test
    public void openAnotherApp() throws Exception {
        ActivityInfo info = new ActivityInfo();
        info.packageName = info.name = "com.other";
        // Registering an exported activity lets the start resolve, and the started intent must
        // carry the data URI.
        info.exported = true;
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(info);
        assertTrue(resolved("startActivity", "{packageName: 'com.other', className: 'com.other', data: 'o://x'}").getBoolean("success"));
        assertEquals("o://x", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void permissions() throws Exception {
        // READ_CALENDAR has not been granted here, so it comes back denied.
        assertEquals("[\"" + CALENDAR + "\"]", resolved("hasYzxPermissions", "{permissions: ['" + CALENDAR + "']}").get("deniedPermissions").toString());
        call("requestYzxPermissions", "{}");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A fresh int array holds only zeros, which equal PERMISSION_GRANTED, so every asked
        // permission counts as granted and the call resolves true.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        assertEquals(true, last().getJSONObject("resolve").get("result"));
        call("requestYzxPermissions", "{}");
        // An answer that names no permissions at all resolves false.
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertEquals(false, last().getJSONObject("resolve").get("result"));
    }

    @Test
    public void oaid() throws Exception {
        // The OAID is planted in the secure settings under the key oaid, where the lookup is
        // expected to find it.
        Settings.Secure.putString(activity.getContentResolver(), "oaid", "O1");
        assertEquals("O1", resolved("getOaid", "{}").get("oaid"));
    }

    @Test
    public void emulatorAndDevice() throws Exception {
        // The default build values match no emulator marker.
        assertEquals(false, resolved("getEmulatorStatus", "{}").get("isEmulatorFromAll"));
        // ranchu is one of the hardware names that EmulatorPlugin.isRunOnEmulator matches exactly.
        ShadowBuild.setHardware("ranchu");
        assertEquals(true, resolved("getEmulatorStatus", "{}").get("isRunOnEmulator"));
        assertEquals("ranchu", resolved("getDeviceInfo", "{}").get("hardware"));
    }

    @Test
    public void installEvents() throws Exception {
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.new")));
        // Idling the main looper delivers the broadcast to the registered receiver before the
        // events are read.
        ShadowLooper.idleMainLooper();
        // No EXTRA_REPLACING is sent, so the event holds packageName alone.
        assertEquals("[{\"packageName\":\"com.new\"}]", events("onPackageAdded").toString());
    }

    @Test
    public void paymentPage() throws Exception {
        call("showPaymentDialog", "{payUrl: 'https://pay.example', refererUrl: 'https://shop.example'}");
        WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The referer URL must arrive as a Referer header on the page load.
        assertEquals("https://shop.example", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://pay");
        assertTrue(last().getString("reject").contains("no app"));
    }
}
