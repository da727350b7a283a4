// Stand-in for Capacitor's Android runtime: marks a method that JavaScript may call.
package com.getcapacitor;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
public @interface PluginMethod { }
