/*
 * The Cordova 2.6 form of the plugin mapping. initialize creates an ActivityNativePluginChannel
 * for the host activity. execute forwards each call to the shadow with an inline ICallbackContext
 * whose four answers all go through send. Unlike the newer mapping, data is not converted: it goes
 * into the PluginResult as it is.
 */
package com.quaviro.cordova260.nativeplugin.mapping;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.channel.ActivityNativePluginChannel;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;

import org.apache.cordova260.CordovaWebView;
import org.apache.cordova260.api.CallbackContext;
import org.apache.cordova260.api.CordovaInterface;
import org.apache.cordova260.api.CordovaPlugin;
import org.apache.cordova260.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * A Cordova 2.6 plugin that maps the page's calls onto its shadow and the shadow's native
 * plugin, over a channel of its own.
 */
public class PluginMappingBase extends CordovaPlugin {
    /**
     * Must be set before the first execute, which dereferences it.
     */
    protected AbstractCordovaPluginShadow cordovaPluginShadow;
    /**
     * Null until initialize runs; then one channel per plugin instance, tied to the activity of
     * the Cordova interface.
     */
    protected INativePluginChannel nativePluginChannel;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        nativePluginChannel = new ActivityNativePluginChannel(cordova.getActivity(), EntryInfo.Engine.cordova);
    }

    public void setCordovaPluginShadow(AbstractCordovaPluginShadow cordovaPluginShadow) {
        this.cordovaPluginShadow = cordovaPluginShadow;
    }

    public INativePluginChannel getNativePluginChannel() {
        return nativePluginChannel;
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        cordovaPluginShadow.execute(action, args, new ICallbackContext() {
            @Override
            public void success() {
                // Plain success is sent as OK with null data and keepCallback false.
                send(PluginResult.Status.OK, null, false);
            }

            @Override
            public void success(Object data) {
                send(PluginResult.Status.OK, data, false);
            }

            @Override
            public void error(Object error) {
                send(PluginResult.Status.ERROR, error, false);
            }

            @Override
            public void execKeepCallback(Object data) {
                // Only this path sets keepCallback true, so the page callback stays open for more
                // results.
                send(PluginResult.Status.OK, data, true);
            }

            void send(PluginResult.Status status, Object data, boolean keepCallback) {
                // The data object is handed to the 2.6 PluginResult unchanged; that constructor
                // decides how it is serialised.
                PluginResult pluginResult = new PluginResult(status, data);
                pluginResult.setKeepCallback(keepCallback);
                callbackContext.sendPluginResult(pluginResult);
            }
        });
        // True for every action, so failures reach the page only through error().
        return true;
    }
}
