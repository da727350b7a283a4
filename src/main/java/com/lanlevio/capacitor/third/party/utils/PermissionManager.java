/*
 * Checks and requests runtime permissions for one activity. initLauncher must run first, before
 * the activity starts, since it registers the result launcher. verifyPermissions then remembers
 * the callback and the permissions it asked for. The launcher's result handler reads both to split
 * the refusals into denied and permanently denied.
 */
package com.lanlevio.capacitor.third.party.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

/** 权限管理：检查、申请权限并打开应用设置 */
public class PermissionManager {
    public interface VerifyPermissionsCallback {
        void onPermissionAllGranted();

        void onPermissionDeny(String[] deniedPermissions, String[] permanentlyDeniedPermissions);
    }

    private static final PermissionManager INSTANCE = new PermissionManager();
    private AppCompatActivity activity;
    private ActivityResultLauncher<String[]> launcher;
    private VerifyPermissionsCallback pending;
    private String[] asked;

    public static PermissionManager getInstance() { return INSTANCE; }

    public void initLauncher(AppCompatActivity activity) {
        this.activity = activity;
        launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            // A permission missing from the result map counts as denied. For example, asking for
            // CAMERA and READ_CALENDAR and getting back {CAMERA=true} denies READ_CALENDAR.
            String[] denied = Arrays.stream(asked).filter(permission -> !result.getOrDefault(permission, false)).toArray(String[]::new);
            // A denied permission whose rationale is no longer shown is also listed as permanently
            // denied.
            if (denied.length == 0) pending.onPermissionAllGranted();
            else pending.onPermissionDeny(denied, Arrays.stream(denied).filter(p -> !activity.shouldShowRequestPermissionRationale(p)).toArray(String[]::new));
        });
    }

    /** Each requested permission that is not granted, once, in request order; null entries are skipped. */
    public String[] hasPermissions(String[] permissions) {
        return Arrays.stream(permissions).filter(p -> p != null && activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED).distinct().toArray(String[]::new);
    }

    public void verifyPermissions(String[] permissions, VerifyPermissionsCallback callback) {
        String[] denied = hasPermissions(permissions);
        // Stored before launching, so the result handler answers this callback. A second call made
        // before the first result arrives replaces both fields.
        pending = callback;
        asked = denied;
        if (denied.length == 0) callback.onPermissionAllGranted();
        else launcher.launch(denied);
    }

    public void verifyPermissions(VerifyPermissionsCallback callback) {
        try {
            verifyPermissions(activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions, callback);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be read, the callback gets a denial with both lists
            // empty.
            callback.onPermissionDeny(new String[0], new String[0]);
        }
    }

    public void openAppSettings() {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
