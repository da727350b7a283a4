// Stand-in for Capacitor's Android runtime (not served here).
package com.getcapacitor;

import org.json.*;

public class JSArray extends JSONArray {
    public JSArray(Object array) throws JSONException { super(array); }

    public JSArray(java.util.Collection<?> copyFrom) { super(copyFrom); }
}
