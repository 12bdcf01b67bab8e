package com.quaviro.cordova.core.webview.webkit;

import android.webkit.WebSettings;

import com.tencent.smtt.export.external.interfaces.IX5WebSettings;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * IX5WebSettings over the system WebSettings: each member goes to the WebSettings member of the
 * same name and parameter types; one the system settings lack (the X5 enums, plugins) does
 * nothing and answers false, 0 or null.
 */
public class SystemWebSettingsWrapper implements InvocationHandler {
    protected WebSettings settings;

    protected SystemWebSettingsWrapper(WebSettings settings) {
        this.settings = settings;
    }

    public static IX5WebSettings wrap(WebSettings settings) {
        return (IX5WebSettings) Proxy.newProxyInstance(IX5WebSettings.class.getClassLoader(),
                new Class<?>[]{IX5WebSettings.class}, new SystemWebSettingsWrapper(settings));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Method systemMethod;
        try {
            systemMethod = WebSettings.class.getMethod(method.getName(), method.getParameterTypes());
        } catch (NoSuchMethodException e) {
            Class<?> type = method.getReturnType();
            return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
        }
        try {
            return systemMethod.invoke(settings, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
