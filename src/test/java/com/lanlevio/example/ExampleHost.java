package com.lanlevio.example;

import com.getcapacitor.JSObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.*;

/** The example host: runs the calls of a file, a JSON object a line, and prints each answer and event. */
public class ExampleHost extends Host {
    @Test
    public void run() throws Exception {
        activity.getBridge().listener = System.out::println;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.jsonl")))) {
            JSONObject call = new JSONObject(line);
            JSONObject data = call.optJSONObject("data");
            activity.getBridge().callPluginMethod("YzxCapacitorThirdParty", call.getString("method"), new JSObject(data == null ? "{}" : data.toString()));
            ShadowLooper.idleMainLooper();
        }
    }
}
