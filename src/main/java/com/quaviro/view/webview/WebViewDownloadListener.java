/*
 * Passes the web view's URL-based download callback to WebViewDownHandler, which guesses a file
 * name from the URL, Content-Disposition and MIME type and opens the remote file with the stored
 * activity as its context.
 */
package com.quaviro.view.webview;

import android.app.Activity;

import com.tencent.smtt.export.external.interfaces.DownloadListener;

/**
 * Downloads what the web view hands over through WebViewDownHandler.
 */
public class WebViewDownloadListener implements DownloadListener {
    protected Activity activity;

    public WebViewDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // userAgent and contentLength go along, but the handler uses only url, contentDisposition
        // and mimetype.
        WebViewDownHandler.onDownloadStart(activity, url, userAgent, contentDisposition, mimeType, contentLength);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, byte[] data, String contentDisposition, String mimeType, String encoding, long contentLength, String s7, String s8) {
    }

    @Override
    public void onDownloadVideo(String url, long contentLength, int type) {
    }
}
