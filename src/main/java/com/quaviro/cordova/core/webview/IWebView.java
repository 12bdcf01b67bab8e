package com.quaviro.cordova.core.webview;

import android.webkit.ValueCallback;

import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

/**
 * One web view type over the system and X5 cores.
 */
public interface IWebView extends IX5WebViewBase {

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);
}
