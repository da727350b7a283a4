// Stand-in for Capacitor's Android runtime (not served here).
package com.getcapacitor;

import android.content.*;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

public class Plugin {
    Bridge bridge;

    public void load() { }

    public Context getContext() { return bridge.activity; }

    public AppCompatActivity getActivity() { return bridge.activity; }

    /**
     * Always hands the event to the bridge listener; Capacitor sends it only to listeners that
     * JavaScript added.
     */
    protected void notifyListeners(String eventName, JSObject data) { bridge.answer(new JSObject().put("event", eventName).put("data", data)); }

    protected void handleOnStart() { }

    protected void handleOnPause() { }

    protected void handleOnResume() { }

    protected void handleOnDestroy() { }

    protected void handleOnNewIntent(Intent intent) { }

    protected void handleOnConfigurationChanged(Configuration newConfig) { }
}
