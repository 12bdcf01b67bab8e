package com.quaviro.json;

import org.json.JSONObject;

public class JsonParse {

    /**
     * Maps, lists, arrays and plain values to org.json objects, whose toString() is JSON.
     */
    public static Object processObject(Object object) {
        return JSONObject.wrap(object);
    }
}
