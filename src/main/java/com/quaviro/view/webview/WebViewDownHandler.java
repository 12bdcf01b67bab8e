package com.quaviro.view.webview;

import android.content.Context;
import android.webkit.URLUtil;

// Downloads what a page offers and opens it
public class WebViewDownHandler {
    public static void onDownloadStart(Context context, String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        new RemoteFile(url, URLUtil.guessFileName(url, contentDisposition, mimetype)).openFile(context);
    }
}
