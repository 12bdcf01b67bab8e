package com.quaviro.utils;

import java.util.Map;

public class MapUtil {

    /**
     * The value for key, or def when the map is null or holds no value for it.
     */
    public static Object getOrDefault(Map map, Object key, Object def) {
        if (map == null) {
            return def;
        }
        Object value = map.get(key);
        return value != null ? value : def;
    }
}
