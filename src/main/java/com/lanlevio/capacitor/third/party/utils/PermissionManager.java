package com.lanlevio.capacitor.third.party.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.util.*;

/** 权限管理：检查、申请权限并打开应用设置 */
public class PermissionManager {
    /** 权限申请结果 */
    public interface VerifyPermissionsCallback {
        void onPermissionAllGranted();

        void onPermissionDeny(String[] deniedPermissions, String[] permanentlyDeniedPermissions);
    }

    private static final PermissionManager INSTANCE = new PermissionManager();
    private AppCompatActivity activity;
    private ActivityResultLauncher<String[]> launcher;
    private VerifyPermissionsCallback pending;

    public static PermissionManager getInstance() { return INSTANCE; }

    /** Registers the permission request on the activity before it starts. */
    public void initLauncher(AppCompatActivity activity) {
        this.activity = activity;
        launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
    }

    private void onResult(Map<String, Boolean> result) {
        List<String> denied = new ArrayList<>();
        List<String> permanentlyDenied = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            if (entry.getValue()) continue;
            denied.add(entry.getKey());
            if (!activity.shouldShowRequestPermissionRationale(entry.getKey())) permanentlyDenied.add(entry.getKey());
        }
        VerifyPermissionsCallback callback = pending;
        pending = null;
        if (denied.isEmpty()) callback.onPermissionAllGranted();
        else callback.onPermissionDeny(denied.toArray(new String[0]), permanentlyDenied.toArray(new String[0]));
    }

    /** Each requested permission that is not granted, once, in request order; null entries are skipped. */
    public String[] hasPermissions(String[] permissions) {
        Set<String> denied = new LinkedHashSet<>();
        for (String permission : permissions) {
            if (permission != null && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) denied.add(permission);
        }
        return denied.toArray(new String[0]);
    }

    public void verifyPermissions(String[] permissions, VerifyPermissionsCallback callback) {
        String[] denied = hasPermissions(permissions);
        if (denied.length == 0) {
            callback.onPermissionAllGranted();
            return;
        }
        pending = callback;
        launcher.launch(denied);
    }

    /** Verifies the permissions that the app's manifest requests. */
    public void verifyPermissions(VerifyPermissionsCallback callback) {
        try {
            String[] requested = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            verifyPermissions(requested == null ? new String[0] : requested, callback);
        } catch (PackageManager.NameNotFoundException e) { callback.onPermissionDeny(new String[0], new String[0]); }
    }

    public void openAppSettings() {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
