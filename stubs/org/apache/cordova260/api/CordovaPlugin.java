/*
 * Stand-in for Cordova 2.6's CordovaPlugin: initialized with the host and the web view, then
 * asked to execute the page's actions.
 */
package org.apache.cordova260.api;

import org.apache.cordova260.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaInterface cordova;
    public CordovaWebView webView;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /**
     * Returns false for an action the plugin does not know.
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}
