// Stand-in for Capacitor's Android runtime (not served here): loads plug-ins and runs JavaScript's calls.
package com.getcapacitor;

import androidx.appcompat.app.AppCompatActivity;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.Method;
import java.util.*;
import java.util.function.Consumer;

public class Bridge {
    final AppCompatActivity activity;
    final Map<String, Plugin> plugins = new LinkedHashMap<>();
    /** Whoever drives the host gets each resolve, rejection and event. */
    public Consumer<JSObject> listener = answer -> { };

    Bridge(AppCompatActivity activity) { this.activity = activity; }

    void registerPlugin(Class<? extends Plugin> pluginClass) throws ReflectiveOperationException {
        Plugin plugin = pluginClass.getDeclaredConstructor().newInstance();
        plugin.bridge = this;
        plugins.put(pluginClass.getAnnotation(CapacitorPlugin.class).name(), plugin);
        plugin.load();
    }

    public void callPluginMethod(String pluginName, String methodName, JSObject data) throws ReflectiveOperationException {
        Plugin plugin = plugins.get(pluginName);
        Method method = plugin.getClass().getMethod(methodName, PluginCall.class);
        // The method runs at once on the caller's thread, whereas Capacitor runs plugin methods on
        // its own background thread.
        method.invoke(plugin, new PluginCall(this, methodName, data));
    }

    void answer(JSObject answer) { listener.accept(answer); }
}
