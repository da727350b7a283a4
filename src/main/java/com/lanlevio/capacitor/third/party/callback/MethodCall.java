package com.lanlevio.capacitor.third.party.callback;

import com.getcapacitor.PluginCall;

import org.json.JSONObject;

/** 方法调用：method 是插件给出的名称，argument 读取 JS 传入的参数 */
public class MethodCall {
    public final String method;
    private final PluginCall call;

    public MethodCall(String method, PluginCall call) {
        this.method = method;
        this.call = call;
    }

    /** The value JavaScript sent under key, or null. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        Object value = call.getData().opt(key);
        return value == JSONObject.NULL ? null : (T) value;
    }
}
