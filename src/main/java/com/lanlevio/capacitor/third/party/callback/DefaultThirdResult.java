/*
 * Wraps one Capacitor call so that it is answered at most once. success resolves the call with the
 * value under "result". error rejects it with the text "name: code message", for example "qq: -1
 * appId is null".
 */
package com.lanlevio.capacitor.third.party.callback;

import com.getcapacitor.*;

import org.json.JSONObject;

/** 调用结果：只回调一次 */
public class DefaultThirdResult {
    private final String name;
    private final PluginCall call;
    private boolean settled;

    public DefaultThirdResult(String name, PluginCall call) {
        this.name = name;
        this.call = call;
    }

    /**
     * Synchronized, so when two threads answer at once exactly one of them gets true. Every later
     * success or error is dropped.
     */
    private synchronized boolean settle() {
        boolean first = !settled;
        settled = true;
        return first;
    }

    public void success(Object value) { if (settle()) call.resolve(new JSObject().put("result", JSONObject.wrap(value))); }

    public void error(String code, String message, Object details) { if (settle()) call.errorCallback(name + ": " + code + " " + message); }

    public void notImplemented() { error("notImplemented", "", null); }
}
