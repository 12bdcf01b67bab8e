package com.quaviro.cordova.nativeplugin;

import android.content.Context;

import com.google.auto.service.ServiceClassLoader;
import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginManager;

/**
 * Adds the Cordova plugins listed in META-INF/services/org.apache.cordova.CordovaPlugin that
 * carry @CordovaPluginRegister, each under its pluginName; they are created when first called.
 */
public class CordovaPluginLoader {

    public static CordovaPluginLoader buildInstance() {
        return new CordovaPluginLoader();
    }

    public void loadExtra(Context context, PluginManager pluginManager) {
        // Classes are found through CordovaPlugin's own class loader; the context argument is not
        // used.
        ServiceClassLoader<CordovaPlugin> serviceLoader = new ServiceClassLoader<>(CordovaPlugin.class, CordovaPlugin.class.getClassLoader());
        while (serviceLoader.hasNext()) {
            Class<? extends CordovaPlugin> pluginCls = serviceLoader.next();
            CordovaPluginRegister annotation = pluginCls.getAnnotation(CordovaPluginRegister.class);
            // Classes without the annotation are skipped, and two classes with the same pluginName
            // are both passed to addService in listing order.
            if (annotation != null) {
                pluginManager.addService(annotation.pluginName(), pluginCls.getName());
            }
        }
    }
}
