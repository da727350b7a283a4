// Stand-in for Capacitor's Android runtime: one JavaScript call with its data and its answer.
package com.getcapacitor;

import org.json.JSONArray;

public class PluginCall {
    private final Bridge bridge;
    private final String methodName;
    private final JSObject data;

    public PluginCall(Bridge bridge, String methodName, JSObject data) {
        this.bridge = bridge;
        this.methodName = methodName;
        this.data = data;
    }

    public JSObject getData() {
        return data;
    }

    public String getString(String key) {
        Object value = data.opt(key);
        return value instanceof String ? (String) value : null;
    }

    public Integer getInt(String key) {
        Object value = data.opt(key);
        return value instanceof Integer ? (Integer) value : null;
    }

    public JSArray getArray(String key) {
        JSONArray value = data.optJSONArray(key);
        if (value == null) return null;
        JSArray array = new JSArray();
        for (int i = 0; i < value.length(); i++) array.put(value.opt(i));
        return array;
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject value) {
        bridge.answer(new JSObject().put("method", methodName).put("resolve", value));
    }

    public void errorCallback(String message) {
        bridge.answer(new JSObject().put("method", methodName).put("reject", message));
    }
}
