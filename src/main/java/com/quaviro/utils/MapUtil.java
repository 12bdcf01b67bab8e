package com.quaviro.utils;

import java.util.Map;

public class MapUtil {

    // Map.getOrDefault, which older Android versions lack.
    public static Object getOrDefault(Map map, Object key, Object defaultValue) {
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }
}
