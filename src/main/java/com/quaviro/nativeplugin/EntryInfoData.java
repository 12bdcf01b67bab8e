package com.quaviro.nativeplugin;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The entry each host shows, kept as long as the host lives.
 */
public class EntryInfoData {
    protected static Map<Object, EntryInfo> entryInfoMap = new WeakHashMap<>();

    public static void put(Object host, EntryInfo entryInfo) {
        entryInfoMap.put(host, entryInfo);
    }
}
