package com.quaviro.view.webview.plugin;

import com.quaviro.cordova.core.webview.AbstractWebViewClient;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

public class ClosePlugin extends IWebViewPlugin {
    @Override
    public void onCreate() {
        linkWebView.addSubWebViewClient(new AbstractWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(IX5WebViewBase webview, String url) {
                if (url.startsWith("link://close")) {
                    linkWebView.onClose();
                    // Returning true marks the URL as handled, so it is not loaded.
                    return true;
                }
                return super.shouldOverrideUrlLoading(webview, url);
            }

        });
    }
}
