// Stand-in for Capacitor's Android runtime (not served here).
package com.getcapacitor;

import org.json.*;

public class JSObject extends JSONObject {
    public JSObject() { }

    public JSObject(String json) throws JSONException { super(json); }

    public static JSObject fromJSONObject(JSONObject obj) throws JSONException { return new JSObject(obj.toString()); }

    @Override
    public JSObject put(String key, boolean value) { return put(key, (Object) value); }

    @Override
    public JSObject put(String key, int value) { return put(key, (Object) value); }

    @Override
    public JSObject put(String key, long value) { return put(key, (Object) value); }

    @Override
    public JSObject put(String key, Object value) {
        try {
            super.put(key, value);
        } catch (JSONException e) {
            // Capacitor swallows a failed put and returns this; this stub throws instead.
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
