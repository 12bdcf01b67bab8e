/*
 * Bridges a Cordova plugin call to a shadow object. execute wraps the Cordova callback in a
 * CordovaCallbackContext and passes it, with the action and arguments, to cordovaPluginShadow.
 */
package com.quaviro.cordova.nativeplugin.mapping;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.cordova.nativeplugin.channel.CordovaCallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * A Cordova plugin that maps the page's calls onto its shadow and the shadow's native plugin.
 */
public class PluginMappingBase extends CordovaPlugin {
    /**
     * Must be set through setCordovaPluginShadow before the page's first call, since execute
     * dereferences it.
     */
    protected AbstractCordovaPluginShadow cordovaPluginShadow;

    public void setCordovaPluginShadow(AbstractCordovaPluginShadow cordovaPluginShadow) {
        this.cordovaPluginShadow = cordovaPluginShadow;
    }

    /**
     * The page's "nativePluginChannel" service.
     */
    public INativePluginChannel getNativePluginChannel() {
        // Looked up on every call; the cast requires that service to implement
        // INativePluginChannel.
        return (INativePluginChannel) webView.getPluginManager().getPlugin("nativePluginChannel");
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        cordovaPluginShadow.execute(action, args, new CordovaCallbackContext(callbackContext));
        // Each action is reported as handled, so results and errors reach the page only through
        // the callback.
        return true;
    }
}
