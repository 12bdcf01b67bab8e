/*
 * Tells whether a collection is null or has no elements.
 */
package com.quaviro.utils;

import java.util.Collection;

public class ArrayUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
