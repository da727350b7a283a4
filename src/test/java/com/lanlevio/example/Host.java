package com.lanlevio.example;

import android.provider.CalendarContract;

import com.android.providers.calendar.CalendarProvider;
import com.getcapacitor.JSObject;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.util.*;
import java.util.stream.Collectors;

/** Starts the example host under Robolectric, a device with a calendar provider, and runs JavaScript's calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    protected final List<JSONObject> answers = new ArrayList<>();
    protected ActivityController<HostActivity> controller;
    protected HostActivity activity;

    @Before
    public void startHost() {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
        activity.getBridge().listener = answers::add;
    }

    @After
    public void stopHost() { if (!activity.isDestroyed()) controller.pause().stop().destroy(); }

    /** Runs a plug-in method as JavaScript would; answers how it settled, or null while it is pending. */
    protected JSONObject call(String method, String data) throws Exception {
        int from = answers.size();
        activity.getBridge().callPluginMethod("YzxCapacitorThirdParty", method, new JSObject(data));
        return answers.subList(from, answers.size()).stream().filter(a -> method.equals(a.optString("method"))).findFirst().orElse(null);
    }

    protected Object result(String method, String data) throws Exception { return resolved(method, data).get("result"); }

    protected JSONObject resolved(String method, String data) throws Exception { return call(method, data).getJSONObject("resolve"); }

    protected String rejected(String method, String data) throws Exception { return call(method, data).getString("reject"); }

    protected JSONObject last() { return answers.get(answers.size() - 1); }

    protected List<JSONObject> events(String name) { return answers.stream().filter(a -> name.equals(a.optString("event"))).map(a -> a.optJSONObject("data")).collect(Collectors.toList()); }
}
