/*
 * Base for web view sub-clients in a host's chain. Each IWebViewClient callback here is empty,
 * returns false or returns null, so a subclass overrides only what it needs. The one callback with
 * a body is the request-based onReceivedError. It passes main-frame errors on to the code,
 * description and URL form. Subresource errors therefore reach only the request-based form.
 */
package com.quaviro.cordova.core.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * A sub-client that does nothing until a callback is overridden: it handles nothing and
 * intercepts nothing. A main-frame error reaches both forms of onReceivedError.
 */
public abstract class AbstractWebViewClient implements IWebViewClient {

    /**
     * False for both forms means this client does not take over the navigation.
     */
    @Override
    public boolean shouldOverrideUrlLoading(IX5WebViewBase view, String url) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(IX5WebViewBase view, WebResourceRequest request) {
        return false;
    }

    @Override
    public void onPageStarted(IX5WebViewBase view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(IX5WebViewBase view, String url) {
    }

    @Override
    public void onPageStarted(IX5WebViewBase view, int extra1, int extra2, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(IX5WebViewBase view, int extra1, int extra2, String url) {
    }

    @Override
    public void onReceivedError(IX5WebViewBase view, int errorCode, String description, String failingUrl) {
    }

    // As the platform's WebViewClient does, a main-frame error goes on to the older form.
    @Override
    public void onReceivedError(IX5WebViewBase view, WebResourceRequest request, WebResourceError error) {
        // An image or script failing stops here. A failing page URL calls the four-argument form
        // with the error's code, its description as a string, and the request URL.
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
    }

    @Override
    public void onReceivedHttpError(IX5WebViewBase view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    @Override
    public void onLoadResource(IX5WebViewBase view, String url) {
    }

    /**
     * Null from each shouldInterceptRequest form means this client supplies no response for the
     * request.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(IX5WebViewBase view, WebResourceRequest request, Bundle extras) {
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(IX5WebViewBase view, WebResourceRequest request) {
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(IX5WebViewBase view, String url) {
        return null;
    }

    @Override
    public void doUpdateVisitedHistory(IX5WebViewBase view, String url, boolean isReload) {
    }

    @Override
    public void onFormResubmission(IX5WebViewBase view, Message dontResend, Message resend) {
    }

    /**
     * The handler is not called here; a subclass that answers the login request must call it
     * itself.
     */
    @Override
    public void onReceivedHttpAuthRequest(IX5WebViewBase view, HttpAuthHandler handler, String host, String realm) {
    }

    /**
     * The SslErrorHandler is neither told to proceed nor to cancel here; a subclass that answers
     * the error must call it itself.
     */
    @Override
    public void onReceivedSslError(IX5WebViewBase view, SslErrorHandler handler, SslError error) {
    }

    @Override
    public void onReceivedClientCertRequest(IX5WebViewBase view, ClientCertRequest request) {
    }

    @Override
    public void onScaleChanged(IX5WebViewBase view, float oldScale, float newScale) {
    }

    @Override
    public void onUnhandledKeyEvent(IX5WebViewBase view, KeyEvent event) {
    }

    /**
     * False: this client does not take the key event.
     */
    @Override
    public boolean shouldOverrideKeyEvent(IX5WebViewBase view, KeyEvent event) {
        return false;
    }

    /**
     * Neither message is sent here.
     */
    @Override
    public void onTooManyRedirects(IX5WebViewBase view, Message cancelMsg, Message continueMsg) {
    }

    @Override
    public void onReceivedLoginRequest(IX5WebViewBase view, String realm, String account, String args) {
    }

    @Override
    public void onContentSizeChanged(IX5WebViewBase view, int width, int height) {
    }

    @Override
    public void onDetectedBlankScreen(IX5WebViewBase view, String url, int type) {
    }

    @Override
    public void onPageCommitVisible(IX5WebViewBase view, String url) {
    }
}
