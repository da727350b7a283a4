// Stand-in for androidx (not served here): only the permission-request result API.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.activity.result.*;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.*;

public class AppCompatActivity extends Activity {
    private static final int PERMISSIONS_REQUEST = 0xA000;
    private ActivityResultCallback<Map<String, Boolean>> permissionsCallback;

    public ActivityResultLauncher<String[]> registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions contract,
                                                                     ActivityResultCallback<Map<String, Boolean>> callback) {
        // Only one callback is kept, so a later registration replaces an earlier one; in androidx
        // each registration keeps its own.
        permissionsCallback = callback;
        return permissions -> requestPermissions(permissions, PERMISSIONS_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSIONS_REQUEST) return;
        Map<String, Boolean> result = new LinkedHashMap<>();
        for (int i = 0; i < permissions.length; i++) result.put(permissions[i], grantResults[i] == 0);
        permissionsCallback.onActivityResult(result);
    }
}
