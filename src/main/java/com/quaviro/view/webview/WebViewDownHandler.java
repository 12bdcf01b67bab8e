package com.quaviro.view.webview;

import android.content.Context;

public class WebViewDownHandler {

    public static void onDownloadStart(Context context, String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    }
}
