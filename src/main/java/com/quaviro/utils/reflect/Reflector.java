/*
 * Caches reflective field lookups so each class and field name is resolved once.
 */
package com.quaviro.utils.reflect;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Reflector {

    /**
     * Fields looked up once per class and name, made accessible.
     */
    public static class Cache {
        protected static final Map<String, Field> fields = new HashMap<>();

        public static synchronized Field getField(Class<?> cls, String name) throws NoSuchFieldException {
            // The key joins class and field name, e.g. "a.B#c"; getDeclaredField finds only fields
            // declared on cls, not inherited ones.
            String key = cls.getName() + "#" + name;
            Field field = fields.get(key);
            if (field == null) {
                // A missing field throws here and nothing is cached.
                field = cls.getDeclaredField(name);
                field.setAccessible(true);
                fields.put(key, field);
            }
            return field;
        }
    }
}
