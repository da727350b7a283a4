// Stand-in for Capacitor's Android runtime: a JSON array made from an array or a collection.
package com.getcapacitor;

import java.util.Collection;

import org.json.*;

public class JSArray extends JSONArray {
    public JSArray() { }

    public JSArray(Object array) throws JSONException { super(array); }

    public JSArray(Collection<?> copyFrom) { super(copyFrom); }
}
