/*
 * Kept at runtime and allowed only on types, so a plugin's registration name can be read by
 * reflection.
 */
package com.quaviro.cordova260.nativeplugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The Cordova 2.6 service name of the plugin.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Cordova260PluginRegister {
    String pluginName();
}
