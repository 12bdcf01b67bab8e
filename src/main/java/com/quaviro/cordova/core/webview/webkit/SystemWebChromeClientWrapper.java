/*
 * Builds two SystemWebChromeClient objects over one engine. The first is a subclass that the
 * engine installs; it turns android.webkit callbacks into X5-typed calls on the proxy. The second
 * is a plain one that the core client calls back into. createSystemWebChromeClientWrapper must run
 * first, because it fills coreClient before returning, and getCoreClient returns null until then.
 * Method references such as callback::invoke wrap each callback in the interface of the other
 * side, in both directions.
 */
package com.quaviro.cordova.core.webview.webkit;

import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quaviro.cordova.core.webview.AbstractWebChromeClient;
import com.quaviro.cordova.core.webview.IWebChromeClient;
import com.quaviro.cordova.core.webview.WebChromeClientProxy;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * The chrome twin of SystemWebViewClientWrapper: the system client hands its callbacks, in the
 * X5 types, to the proxy, and the core client passes them on to Cordova's own
 * SystemWebChromeClient. Callbacks not overridden here keep SystemWebChromeClient's own
 * behaviour, and the core does nothing with the others, as WebChromeClient does.
 */
public class SystemWebChromeClientWrapper {
    protected IWebChromeClient coreClient;
    protected WebChromeClientProxy proxy;
    protected SystemWebViewEngine parentEngine;

    public SystemWebChromeClientWrapper(SystemWebViewEngine engine, WebChromeClientProxy proxy) {
        this.parentEngine = engine;
        this.proxy = proxy;
    }

    protected void createCoreClient(SystemWebViewEngine engine) {
        // This plain instance runs Cordova's own handling for the three callbacks the core client
        // overrides. It is separate from the subclass returned below, so the core's calls do not
        // loop back into the proxy.
        SystemWebChromeClient systemWebChromeClient = new SystemWebChromeClient(engine);

        coreClient = new AbstractWebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // callback::invoke adapts the X5 callback to GeolocationPermissions.Callback, so
                // Cordova's answer for the origin reaches whoever handed the X5 callback to the
                // core.
                systemWebChromeClient.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                systemWebChromeClient.onShowCustomView(view, callback::onCustomViewHidden);
            }

            @Override
            public void onHideCustomView() {
                systemWebChromeClient.onHideCustomView();
            }
        };
    }

    public SystemWebChromeClient createSystemWebChromeClientWrapper(SystemWebViewEngine engine) {
        // Called first so that getCoreClient has a value as soon as the system client exists. A
        // second call builds a new core client and replaces the old one.
        createCoreClient(engine);
        return new SystemWebChromeClient(engine) {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                proxy.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                proxy.onShowCustomView(view, callback::onCustomViewHidden);
            }

            @Override
            public void onHideCustomView() {
                proxy.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A new SystemWebViewWrapper is made for every call, so two progress callbacks for
                // the same WebView pass different wrapper objects. Compare the wrapped WebView
                // through getWebView rather than comparing the wrappers themselves.
                proxy.onProgressChanged(new SystemWebViewWrapper(engine, view), newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                proxy.onReceivedTitle(new SystemWebViewWrapper(engine, view), title);
            }
        };
    }

    public IWebChromeClient getCoreClient() {
        return coreClient;
    }
}
