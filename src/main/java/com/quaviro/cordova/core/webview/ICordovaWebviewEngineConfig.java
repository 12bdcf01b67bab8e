/*
 * Factory for a page's Cordova engine, in an X5 form and a system form, each given the same
 * context, preferences and two client chains. The default form builds the engine, casts its view
 * to the matching web view class, and installs the clients each chain makes for that engine.
 */
package com.quaviro.cordova.core.webview;

import android.content.Context;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.engine.x5.X5WebView;
import org.apache.cordova.engine.x5.X5WebViewEngine;

/**
 * Builds the Cordova engine of a page, with the chains' clients on its web view.
 */
public interface ICordovaWebviewEngineConfig {

    X5WebViewEngine x5WebViewEngine(Context context, CordovaPreferences preferences, WebChromeClientChain webChromeClientChain, WebViewClientChain webViewClientChain);

    SystemWebViewEngine sysWebViewEngine(Context context, CordovaPreferences preferences, WebChromeClientChain webChromeClientChain, WebViewClientChain webViewClientChain);

    /**
     * The clients are set before the engine's init, so Cordova keeps them instead of making its
     * own.
     */
    class DefaultCordovaWebviewEngineConfig implements ICordovaWebviewEngineConfig {

        @Override
        public X5WebViewEngine x5WebViewEngine(Context context, CordovaPreferences preferences, WebChromeClientChain webChromeClientChain, WebViewClientChain webViewClientChain) {
            X5WebViewEngine engine = new X5WebViewEngine(context, preferences);
            // The cast expects X5WebViewEngine's view to be an X5WebView; the system form expects
            // a SystemWebView in the same way.
            X5WebView webView = (X5WebView) engine.getView();
            // Each chain is handed this engine and builds the client of the matching kind:
            // createX5Client here, createSystemClient in the system form.
            webView.setWebViewClient(webViewClientChain.createX5Client(engine));
            webView.setWebChromeClient(webChromeClientChain.createX5Client(engine));
            return engine;
        }

        @Override
        public SystemWebViewEngine sysWebViewEngine(Context context, CordovaPreferences preferences, WebChromeClientChain webChromeClientChain, WebViewClientChain webViewClientChain) {
            SystemWebViewEngine engine = new SystemWebViewEngine(context, preferences);
            SystemWebView webView = (SystemWebView) engine.getView();
            webView.setWebViewClient(webViewClientChain.createSystemClient(engine));
            webView.setWebChromeClient(webChromeClientChain.createSystemClient(engine));
            return engine;
        }
    }
}
