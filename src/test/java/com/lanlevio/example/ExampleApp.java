package com.lanlevio.example;

import android.app.Application;

import com.lanlevio.capacitor.third.party.YzxCapacitorThirdPartyPlugin;

/** The example app: initialises the plug-in's SDKs when it starts. */
public class ExampleApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        YzxCapacitorThirdPartyPlugin.initApplication(this);
    }
}
