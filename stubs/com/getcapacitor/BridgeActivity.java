// Stand-in for Capacitor's Android runtime: the host activity that makes the bridge and passes on its lifecycle.
package com.getcapacitor;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.*;

public class BridgeActivity extends AppCompatActivity {
    protected Bridge bridge;
    private final List<Class<? extends Plugin>> initialPlugins = new ArrayList<>();

    public void registerPlugin(Class<? extends Plugin> pluginClass) { initialPlugins.add(pluginClass); }

    public Bridge getBridge() { return bridge; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bridge = new Bridge(this);
        try {
            for (Class<? extends Plugin> pluginClass : initialPlugins) bridge.registerPlugin(pluginClass);
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }

    @Override
    protected void onStart() {
        super.onStart();
        bridge.plugins.values().forEach(Plugin::handleOnStart);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bridge.plugins.values().forEach(Plugin::handleOnResume);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bridge.plugins.values().forEach(Plugin::handleOnPause);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bridge.plugins.values().forEach(Plugin::handleOnDestroy);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bridge.plugins.values().forEach(plugin -> plugin.handleOnNewIntent(intent));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        bridge.plugins.values().forEach(plugin -> plugin.handleOnConfigurationChanged(newConfig));
    }
}
