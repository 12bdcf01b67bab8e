package com.quaviro.cordova.core.webview.x5;

import com.quaviro.cordova.core.webview.webkit.SystemWebViewWrapper;

import org.apache.cordova.engine.x5.X5WebView;
import org.apache.cordova.engine.x5.X5WebViewEngine;

/**
 * IWebView over the X5 engine's web view, which is a system web view here.
 */
public class X5WebViewWrapper extends SystemWebViewWrapper {

    public X5WebViewWrapper(X5WebViewEngine engine, X5WebView webView) {
        super(engine, webView);
    }
}
