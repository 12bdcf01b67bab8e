/*
 * Base class for WebView plugins. init hands over the context and both views, and the hooks after
 * it have empty defaults, except onCreate, which is abstract.
 */
package com.quaviro.view.webview.plugin;

import android.content.Context;

import com.quaviro.cordova.core.webview.IWebView;
import com.quaviro.view.webview.LinkWebView;

import java.util.Map;

public abstract class IWebViewPlugin {
    protected Context context;
    protected IWebView webView;
    protected LinkWebView linkWebView;

    /**
     * Subclasses use linkWebView in onCreate, so init has to run first.
     */
    public void init(Context context, IWebView webView, LinkWebView linkWebView) {
        this.context = context;
        this.webView = webView;
        this.linkWebView = linkWebView;
    }

    public abstract void onCreate();
    public void onDestroy() {

    }

    public void onLoadUrlBefore(String url) throws Throwable {

    }

    public void setLoadUrlHeaders(String url, Map<String, String> headers) {

    }
}
