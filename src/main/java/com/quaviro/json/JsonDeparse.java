/*
 * Turns parsed org.json values into plain Java collections by recursion: each JSONObject becomes a
 * HashMap and each JSONArray an ArrayList, and each nested value is converted the same way before
 * it is stored.
 */
package com.quaviro.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonDeparse {

    /**
     * org.json objects to Maps and Lists, all levels down; JSON null becomes null.
     */
    public static Object processObject(Object object) throws JSONException {
        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, processObject(jsonObject.get(key)));
            }
            return map;
        }
        if (object instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) object;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(processObject(jsonArray.get(i)));
            }
            return list;
        }
        // Strings, numbers and booleans come back unchanged, so a key holding JSON null stays in
        // the map with a null value.
        return object == JSONObject.NULL ? null : object;
    }
}
