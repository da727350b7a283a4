/*
 * Converts an event payload given as a Map or a JSONObject into a new JSObject, then passes it
 * with the event name to the subclass's callback.
 */
package com.lanlevio.capacitor.third.party.callback;

import com.getcapacitor.JSObject;

import org.json.JSONObject;

import java.util.Map;

/** 事件通道：SDK 事件转为 JSObject 交给 callback */
public abstract class DefaultMethodChannel {
    public DefaultMethodChannel(String name) { }

    public abstract void callback(String method, JSObject args);

    public void invokeMethod(String method, Object args) {
        // The payload must be a Map, a JSONObject (a JSObject counts) or null. A null payload
        // yields an empty JSObject.
        JSONObject json = args instanceof Map ? new JSONObject((Map<?, ?>) args) : (JSONObject) args;
        JSObject out = new JSObject();
        if (json != null) json.keys().forEachRemaining(key -> out.put(key, json.opt(key)));
        callback(method, out);
    }
}
