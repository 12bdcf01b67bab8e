package com.quaviro.utils;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Host services listed under META-INF/services.
 */
public class ServiceLoaderHelper {

    /**
     * The first listed implementation, or null when none is listed.
     */
    public static <T> T load(Class<T> cls) {
        Iterator<T> iterator = ServiceLoader.load(cls, cls.getClassLoader()).iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    public static <T> T loadOrDefault(Class<T> cls, T defaultValue) {
        T result = load(cls);
        return result != null ? result : defaultValue;
    }
}
