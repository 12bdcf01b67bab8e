package com.quaviro.nativeplugin.view;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Native views that pages embed, by type name. Each class has a (Context, Map) constructor that
 * takes the page's params.
 */
public class NativeViewManager {
    protected static final Map<String, Class<?>> nativeViewBuilderTypes = new HashMap<>();

    public static void registNativeViewBuilderType(String type, Class<?> viewCls) {
        nativeViewBuilderTypes.put(type, viewCls);
    }

    /**
     * Null for a type that nobody registered.
     */
    public static View createNativeView(Context context, String type, Map<String, Object> params) throws Exception {
        Class<?> viewCls = nativeViewBuilderTypes.get(type);
        if (viewCls == null) {
            return null;
        }
        return (View) viewCls.getConstructor(Context.class, Map.class).newInstance(context, params);
    }
}
