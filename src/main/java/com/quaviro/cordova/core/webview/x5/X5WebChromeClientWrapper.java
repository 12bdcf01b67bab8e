/*
 * Builds the chrome client for an X5WebViewEngine by reusing the system chrome client that the
 * parent wrapper creates. createX5WebChromeClientWrapper first builds that client, then returns an
 * X5WebChromeClient whose geolocation, custom-view, progress and title callbacks forward to it
 * unchanged. Every other callback keeps X5WebChromeClient's own behaviour.
 */
package com.quaviro.cordova.core.webview.x5;

import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import com.quaviro.cordova.core.webview.WebChromeClientProxy;
import com.quaviro.cordova.core.webview.webkit.SystemWebChromeClientWrapper;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.x5.X5WebChromeClient;
import org.apache.cordova.engine.x5.X5WebViewEngine;

/**
 * The X5 engine's chrome client: the callbacks the system wrapper's client takes go to that
 * client, over the same engine.
 */
public class X5WebChromeClientWrapper extends SystemWebChromeClientWrapper {

    public X5WebChromeClientWrapper(X5WebViewEngine engine, WebChromeClientProxy proxy) {
        super(engine, proxy);
    }

    public X5WebChromeClient createX5WebChromeClientWrapper(X5WebViewEngine engine) {
        // Built once per call and captured by the anonymous client below, so each X5 client gets
        // its own system client.
        SystemWebChromeClient client = createSystemWebChromeClientWrapper(engine);
        return new X5WebChromeClient(engine) {
            // Each override passes its arguments straight through, so proxy handling for these
            // five callbacks lives only in the system client.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                client.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                client.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                client.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                client.onReceivedTitle(view, title);
            }
        };
    }
}
