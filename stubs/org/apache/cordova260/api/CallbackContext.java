/*
 * Stand-in for Cordova 2.6's CallbackContext: sends one call's results to the web view under
 * the call's callback id.
 */
package org.apache.cordova260.api;

import org.apache.cordova260.CordovaWebView;

public class CallbackContext {
    protected String callbackId;
    protected CordovaWebView webView;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        webView.sendPluginResult(pluginResult, callbackId);
    }
}
