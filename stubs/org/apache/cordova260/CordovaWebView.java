/*
 * Stand-in for Cordova 2.6's web view, as its plugins see it: where plugin results go.
 */
package org.apache.cordova260;

import org.apache.cordova260.api.PluginResult;

public interface CordovaWebView {

    void sendPluginResult(PluginResult result, String callbackId);
}
