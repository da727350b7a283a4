/*
 * Runs the plugin under Robolectric, standing in for the Capacitor host app. App calls the
 * plugin's initApplication in onCreate. HostActivity registers the plugin and passes permission
 * and activity results on to its static handlers. Before each test, startHost builds a new
 * activity and routes every bridge answer into answers. The helpers then make one call and pick
 * its resolve, or collect events by name.
 */
package com.lanlevio.example;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.getcapacitor.*;
import com.lanlevio.capacitor.third.party.YzxCapacitorThirdPartyPlugin;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.util.*;
import java.util.stream.Collectors;

/** The example host under Robolectric: the app and its activity; runs JavaScript's calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    public static class App extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            YzxCapacitorThirdPartyPlugin.initApplication(this);
        }
    }

    public static class HostActivity extends BridgeActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Must come before super.onCreate, because BridgeActivity.onCreate loads only the
            // plugins that were registered by then.
            registerPlugin(YzxCapacitorThirdPartyPlugin.class);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Super runs first so that the AppCompatActivity stub can pass its own request code to
            // the registered callback; the plugin's static handler then gets every result.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            YzxCapacitorThirdPartyPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            YzxCapacitorThirdPartyPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Every resolve, rejection and event of the current test, in arrival order; events carry an
     * event key, and call answers carry a method key.
     */
    protected final List<JSONObject> answers = new ArrayList<>();
    protected ActivityController<HostActivity> controller;
    protected HostActivity activity;

    @Before
    public void startHost() {
        // setup() creates, starts and resumes the activity, so plugins are loaded and have had
        // handleOnResume before any test code runs.
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
        // Replaces the bridge's default listener only after setup, so answers sent while the
        // activity was being created are not recorded.
        activity.getBridge().listener = answers::add;
    }

    @After
    public void stopHost() { controller.pause().stop().destroy(); }

    protected JSONObject call(String method, String data) throws Exception {
        // Only answers that arrive after this index count, so an earlier call to the same method
        // is not matched.
        int from = answers.size();
        activity.getBridge().callPluginMethod("YzxCapacitorThirdParty", method, new JSObject(data));
        // Gives the first answer for this method that arrived during the call, or null if none
        // did; result and resolved then fail on null.
        return answers.subList(from, answers.size()).stream().filter(a -> method.equals(a.optString("method"))).findFirst().orElse(null);
    }

    /**
     * Fails with a JSONException if the call was rejected, because that answer has no resolve key.
     */
    protected Object result(String method, String data) throws Exception { return resolved(method, data).get("result"); }

    protected JSONObject resolved(String method, String data) throws Exception { return call(method, data).getJSONObject("resolve"); }

    protected JSONObject last() { return answers.get(answers.size() - 1); }

    /**
     * Searches every answer of the test, not just the last call's, and gives each event's data in
     * order, so get(0) is the earliest.
     */
    protected List<JSONObject> events(String name) {
        return answers.stream().filter(a -> name.equals(a.optString("event"))).map(a -> a.optJSONObject("data")).collect(Collectors.toList());
    }
}
