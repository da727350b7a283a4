// Stand-in for Capacitor's Android runtime: a JSON array.
package com.getcapacitor;

import org.json.*;

public class JSArray extends JSONArray {
    public JSArray(Object array) throws JSONException { super(array); }

    public JSArray(java.util.Collection<?> copyFrom) { super(copyFrom); }
}
