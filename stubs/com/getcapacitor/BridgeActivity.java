// Stand-in for Capacitor's Android runtime (not served here): the host activity.
package com.getcapacitor;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.*;
import java.util.function.Consumer;

public class BridgeActivity extends AppCompatActivity {
    protected Bridge bridge;
    private final List<Class<? extends Plugin>> initialPlugins = new ArrayList<>();

    public void registerPlugin(Class<? extends Plugin> pluginClass) { initialPlugins.add(pluginClass); }

    public Bridge getBridge() { return bridge; }

    private void each(Consumer<Plugin> hook) { bridge.plugins.values().forEach(hook); }

    /**
     * Builds the bridge with no web view, which Capacitor's activity also loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bridge = new Bridge(this);
        try {
            for (Class<? extends Plugin> pluginClass : initialPlugins) bridge.registerPlugin(pluginClass);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * No onStart or onStop is forwarded here, so handleOnStart never runs, unlike in Capacitor's
     * activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        each(Plugin::handleOnResume);
    }

    @Override
    protected void onPause() {
        super.onPause();
        each(Plugin::handleOnPause);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        each(Plugin::handleOnDestroy);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        each(plugin -> plugin.handleOnNewIntent(intent));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        each(plugin -> plugin.handleOnConfigurationChanged(newConfig));
    }
}
