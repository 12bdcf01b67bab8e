/*
 * Adds permission-request callbacks and the video loading view getter to the X5 chrome client
 * interface, so the proxy and chain forward them too.
 */
package com.quaviro.cordova.core.webview;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;

public interface IWebChromeClient extends IX5WebChromeClient {

    void onPermissionRequest(PermissionRequest request);

    void onPermissionRequestCanceled(PermissionRequest request);

    View getVideoLoadingProgressView();
}
