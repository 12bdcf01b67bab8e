package com.quaviro.nativeplugin.plugins;

import android.app.Activity;
import android.content.Context;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs each action through the public @NativeMethod method of the same name.
 */
public abstract class PluginHandlerAbstract implements IPluginHandler {
    protected INativePluginChannel nativePluginChannel;

    public PluginHandlerAbstract() {
    }

    public void setNativePluginChannel(INativePluginChannel nativePluginChannel) {
        this.nativePluginChannel = nativePluginChannel;
    }

    public void init() {
    }

    @Override
    public void destroy() {
    }

    public Context getContext() {
        return nativePluginChannel.getContext();
    }

    public Activity getActivity() {
        return nativePluginChannel.getActivity();
    }

    /**
     * An override counts as native when the method it overrides is marked.
     */
    protected static boolean isNativeMethod(Class<?> cls, String action) {
        for (; cls != null; cls = cls.getSuperclass()) {
            try {
                if (cls.getDeclaredMethod(action, Map.class, ICallbackContext.class).isAnnotationPresent(NativeMethod.class)) {
                    return true;
                }
            } catch (NoSuchMethodException e) {
                // not declared here: look further up
            }
        }
        return false;
    }

    @Override
    public void exec(String action, Object params, ICallbackContext callbackContext) throws Throwable {
        Method method;
        try {
            method = getClass().getMethod(action, Map.class, ICallbackContext.class);
        } catch (NoSuchMethodException e) {
            method = null;
        }
        if (method == null || !isNativeMethod(getClass(), action)) {
            callbackContext.error("unknow action: " + action);
            return;
        }
        try {
            method.invoke(this, params == null ? new HashMap<String, Object>() : params, callbackContext);
        } catch (InvocationTargetException e) {
            // A failing action is answered as an error.
            Throwable cause = e.getCause();
            cause.printStackTrace();
            callbackContext.error(cause.getMessage() != null ? cause.getMessage() : cause.toString());
        }
    }
}
