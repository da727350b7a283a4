// Stand-in for Capacitor's Android runtime (not served here).
package com.getcapacitor;

import org.json.JSONArray;

public class PluginCall {
    private final Bridge bridge;
    private final String methodName;
    private final JSObject data;

    PluginCall(Bridge bridge, String methodName, JSObject data) {
        this.bridge = bridge;
        this.methodName = methodName;
        this.data = data;
    }

    public JSObject getData() { return data; }

    public String getString(String key) { return data.opt(key) instanceof String ? data.optString(key) : null; }

    public Integer getInt(String key) { return data.opt(key) instanceof Integer ? data.optInt(key) : null; }

    public JSArray getArray(String key) {
        JSONArray value = data.optJSONArray(key);
        return value == null ? null : new JSArray(java.util.stream.IntStream.range(0, value.length()).mapToObj(value::opt).toList());
    }

    public void resolve() { resolve(new JSObject()); }

    /**
     * Hands the answer straight to the bridge listener, tagged with the method name, instead of
     * sending it to JavaScript.
     */
    public void resolve(JSObject value) { bridge.answer(new JSObject().put("method", methodName).put("resolve", value)); }

    public void errorCallback(String message) { bridge.answer(new JSObject().put("method", methodName).put("reject", message)); }
}
