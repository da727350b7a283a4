// Stand-in for androidx's AppCompatActivity (androidx is not served here): an Activity with the permission-request result API.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppCompatActivity extends Activity {
    private static final int FIRST_REQUEST_CODE = 0xA000;
    private final List<ActivityResultCallback<Map<String, Boolean>>> permissionCallbacks = new ArrayList<>();

    public ActivityResultLauncher<String[]> registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions contract,
                                                                     ActivityResultCallback<Map<String, Boolean>> callback) {
        int requestCode = FIRST_REQUEST_CODE + permissionCallbacks.size();
        permissionCallbacks.add(callback);
        return permissions -> requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int index = requestCode - FIRST_REQUEST_CODE;
        if (index < 0 || index >= permissionCallbacks.size()) return;
        Map<String, Boolean> result = new LinkedHashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        permissionCallbacks.get(index).onActivityResult(result);
    }
}
