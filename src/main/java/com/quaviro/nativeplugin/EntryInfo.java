/*
 * Describes what to open and builds it from loose data: parseMap fills an entry from a map,
 * optionally inheriting from a parent entry, and parseUri wraps a single uri in such a map before
 * adding its query parameters. The argument fields are HashMaps, which keeps the whole entry
 * Serializable.
 */
package com.quaviro.nativeplugin;

import android.net.Uri;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What to open: the engine, the route or page, the bundle it lives in and its arguments.
 */
public class EntryInfo implements Serializable {

    public enum Engine {
        cordova, flutter, weex
    }

    protected Engine engine = Engine.cordova;
    protected String entryPoint;
    protected String bundlePath;
    protected HashMap<String, Object> arguments = new HashMap<>();
    protected HashMap<String, Object> privateArguments = new HashMap<>();

    public EntryInfo() {
    }

    /**
     * Reads "engine", "entryPoint", "bundlePath", "arguments" and "privateArguments". An entry
     * opened from a parent keeps the parent's bundle and private arguments unless it names its own.
     */
    public static EntryInfo parseMap(EntryInfo parent, Map<String, Object> map) {
        EntryInfo entryInfo = new EntryInfo();
        // Parent values are copied first so the map's own bundlePath and privateArguments below
        // override them; plain arguments are never inherited.
        if (parent != null) {
            entryInfo.bundlePath = parent.bundlePath;
            entryInfo.privateArguments.putAll(parent.privateArguments);
        }
        Object engine = map.get("engine");
        if (engine != null) {
            // valueOf is case-sensitive and throws IllegalArgumentException for any name other
            // than cordova, flutter or weex.
            entryInfo.engine = Engine.valueOf(engine.toString());
        }
        // Always taken from the map and never inherited: null when absent, ClassCastException when
        // not a String.
        entryInfo.entryPoint = (String) map.get("entryPoint");
        if (map.get("bundlePath") != null) {
            entryInfo.bundlePath = (String) map.get("bundlePath");
        }
        // A value that is not a Map is skipped rather than failing.
        if (map.get("arguments") instanceof Map) {
            entryInfo.arguments.putAll((Map<String, Object>) map.get("arguments"));
        }
        if (map.get("privateArguments") instanceof Map) {
            entryInfo.privateArguments.putAll((Map<String, Object>) map.get("privateArguments"));
        }
        return entryInfo;
    }

    /**
     * The uri is the entry point; its query parameters become arguments.
     */
    public static EntryInfo parseUri(EntryInfo parent, String uri) {
        Map<String, Object> map = new HashMap<>();
        map.put("entryPoint", uri);
        EntryInfo entryInfo = parseMap(parent, map);
        Uri parsed = Uri.parse(uri);
        // Opaque uris such as mailto:x have no query; for page.html?id=7&id=8&tab=a the arguments
        // become id "7" and tab "a", since only the first value of a repeated name is kept.
        if (parsed.isHierarchical()) {
            for (String name : parsed.getQueryParameterNames()) {
                entryInfo.arguments.put(name, parsed.getQueryParameter(name));
            }
        }
        return entryInfo;
    }

    public Engine getEngine() {
        return engine;
    }

    public void setEngine(Engine engine) {
        this.engine = engine;
    }

    public String getEntryPoint() {
        return entryPoint;
    }

    public void setEntryPoint(String entryPoint) {
        this.entryPoint = entryPoint;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    /**
     * The live maps are returned, so a caller's changes alter this entry.
     */
    public Map<String, Object> getArguments() {
        return arguments;
    }

    public Map<String, Object> getPrivateArguments() {
        return privateArguments;
    }

    public void addArgument(String key, Object value) {
        arguments.put(key, value);
    }
}
