package com.quaviro.nativeplugin.plugins.mapping.cordova;

import com.quaviro.cordova.core.LcCordovaInterfaceImpl;
import com.quaviro.view.webview.LinkWebView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * "WebHeader" for the page of a LinkWebView: setTitle(title) sets its header's title.
 */
public class HeaderShadowPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        if (!"setTitle".equals(action)) {
            return false;
        }
        LinkWebView linkWebView = ((LinkWebView.LinkWebViewCordovaHostViewEx) ((LcCordovaInterfaceImpl) cordova).getCordovaHostView()).getLinkWebView();
        String title = args.optString(0);
        cordova.getActivity().runOnUiThread(() -> {
            linkWebView.webHeaderView.setTitle(title);
            callbackContext.success();
        });
        return true;
    }
}
