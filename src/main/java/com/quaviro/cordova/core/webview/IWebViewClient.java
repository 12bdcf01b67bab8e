/*
 * Names the X5 web view client interface here without adding methods.
 */
package com.quaviro.cordova.core.webview;

import com.tencent.smtt.export.external.interfaces.IX5WebViewClient;

public interface IWebViewClient extends IX5WebViewClient {
}
