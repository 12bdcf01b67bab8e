/*
 * Stand-in for the Cordova X5 engine's web view: a plain Cordova system web view.
 */
package org.apache.cordova.engine.x5;

import android.content.Context;

import org.apache.cordova.engine.SystemWebView;

public class X5WebView extends SystemWebView {

    public X5WebView(Context context) {
        super(context);
    }
}
