/*
 * Stand-in for the Cordova X5 engine, a renderer that is not rebuilt here: a plain Cordova system
 * engine over an X5WebView.
 */
package org.apache.cordova.engine.x5;

import android.content.Context;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.engine.SystemWebViewEngine;

public class X5WebViewEngine extends SystemWebViewEngine {

    public X5WebViewEngine(Context context, CordovaPreferences preferences) {
        super(new X5WebView(context), preferences);
    }
}
