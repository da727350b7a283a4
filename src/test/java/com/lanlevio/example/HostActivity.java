package com.lanlevio.example;

import android.content.Intent;
import android.os.Bundle;

import com.getcapacitor.BridgeActivity;
import com.lanlevio.capacitor.third.party.YzxCapacitorThirdPartyPlugin;

/** The example app's activity: registers the plug-in and forwards permission and activity results to it. */
public class HostActivity extends BridgeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        registerPlugin(YzxCapacitorThirdPartyPlugin.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YzxCapacitorThirdPartyPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YzxCapacitorThirdPartyPlugin.onActivityResult(requestCode, resultCode, data);
    }
}
