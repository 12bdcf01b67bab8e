/*
 * Adapts the native-plugin ICallbackContext to a Cordova CallbackContext. Each answer with a value
 * goes through toPluginResult, which converts the value with JsonParse.processObject and picks the
 * PluginResult constructor from the converted type. success() with no value uses Cordova's plain
 * success instead.
 */
package com.quaviro.cordova.nativeplugin.channel;

import com.quaviro.json.JsonParse;
import com.quaviro.nativeplugin.channel.ICallbackContext;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers a native plugin call through the page's Cordova callback.
 */
public class CordovaCallbackContext implements ICallbackContext {
    /**
     * The page callback that every answer goes to; it is set once in the constructor.
     */
    protected CallbackContext callbackContext;

    public CordovaCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    @Override
    public void success() {
        callbackContext.success();
    }

    @Override
    public void success(Object data) {
        callbackContext.sendPluginResult(toPluginResult(PluginResult.Status.OK, data));
    }

    @Override
    public void error(Object error) {
        callbackContext.sendPluginResult(toPluginResult(PluginResult.Status.ERROR, error));
    }

    @Override
    public void execKeepCallback(Object data) {
        PluginResult pluginResult = toPluginResult(PluginResult.Status.OK, data);
        // keepCallback leaves the Cordova callback open, so the same page callback can receive
        // further results.
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
    }

    /**
     * Maps and lists go as JSON, booleans and numbers as themselves, anything else as text.
     */
    protected static PluginResult toPluginResult(PluginResult.Status status, Object data) {
        // The type branches test the converted value, but the null and text fallbacks test the
        // original data.
        Object json = JsonParse.processObject(data);
        if (json instanceof JSONObject) {
            return new PluginResult(status, (JSONObject) json);
        } else if (json instanceof JSONArray) {
            return new PluginResult(status, (JSONArray) json);
        } else if (json instanceof Boolean) {
            return new PluginResult(status, (Boolean) json);
        } else if (json instanceof Integer) {
            return new PluginResult(status, (Integer) json);
        } else if (json instanceof Number) {
            // Any Number that is not an Integer is narrowed to float; if the converted value were
            // a Double 16777217.0, the page would get 16777216.
            return new PluginResult(status, ((Number) json).floatValue());
        } else if (data == null) {
            // Reached only when the converted value matched none of the types above and the data
            // is null; the result then carries no message.
            return new PluginResult(status);
        }
        // Any other case, such as a converted String, is sent as String.valueOf of the original
        // data, not of the converted value.
        return new PluginResult(status, String.valueOf(data));
    }
}
