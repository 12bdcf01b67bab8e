/*
 * Sits between the system client an engine installs and the engine's own client.
 * createSystemClient builds a SystemWebViewClientWrapper around this object, returns the system
 * client it makes, and keeps the wrapper's core client in coreClient. A system callback therefore
 * runs through the wrapper into these methods and from here on to the core. Every forwarding
 * method reads coreClient, so createSystemClient or createX5Client must run before the first
 * callback; until then the field is null and a call throws NullPointerException.
 */
package com.quaviro.cordova.core.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.quaviro.cordova.core.InterceptRequestUri;
import com.quaviro.cordova.core.webview.webkit.SystemWebViewClientWrapper;
import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.engine.x5.X5WebViewEngine;

/**
 * Forwards every web view callback unchanged to coreClient, the engine's own client.
 */
public class WebViewClientProxy implements IWebViewClient {
    /**
     * Set only by createSystemClient. Each later call replaces it with the core client of the
     * newest wrapper, so callbacks go to the client built last.
     */
    protected IWebViewClient coreClient;

    /**
     * The wrapper gets this object, not coreClient, as its target, which is how the chain subclass
     * gets its sub-clients in front of the core. The returned client is what the engine should
     * install; coreClient is read from the wrapper only after that client has been built.
     */
    public SystemWebViewClient createSystemClient(SystemWebViewEngine engine) {
        SystemWebViewClientWrapper wrapper = new SystemWebViewClientWrapper(engine, this);
        SystemWebViewClient client = wrapper.createSystemWebViewClientWrapper(engine);
        this.coreClient = wrapper.getCoreClient();
        return client;
    }

    /**
     * The X5 engine here is a system engine, so it takes the system client.
     */
    public SystemWebViewClient createX5Client(X5WebViewEngine engine) {
        // X5WebViewEngine is passed where a SystemWebViewEngine is expected, so it takes the same
        // wrapper path and the same core client as the system engine.
        return createSystemClient(engine);
    }

    @Override
    public boolean shouldOverrideUrlLoading(IX5WebViewBase view, String url) {
        // The boolean comes straight from the core: true means the core handled the URL and the
        // web view should not load it.
        return coreClient.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(IX5WebViewBase view, WebResourceRequest request) {
        return coreClient.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(IX5WebViewBase view, String url, Bitmap favicon) {
        coreClient.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(IX5WebViewBase view, String url) {
        coreClient.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(IX5WebViewBase view, int extra1, int extra2, String url, Bitmap favicon) {
        coreClient.onPageStarted(view, extra1, extra2, url, favicon);
    }

    @Override
    public void onPageFinished(IX5WebViewBase view, int extra1, int extra2, String url) {
        coreClient.onPageFinished(view, extra1, extra2, url);
    }

    @Override
    public void onReceivedError(IX5WebViewBase view, int errorCode, String description, String failingUrl) {
        coreClient.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(IX5WebViewBase view, WebResourceRequest request, WebResourceError error) {
        coreClient.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(IX5WebViewBase view, WebResourceRequest request, WebResourceResponse errorResponse) {
        coreClient.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onLoadResource(IX5WebViewBase view, String url) {
        coreClient.onLoadResource(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(IX5WebViewBase view, WebResourceRequest request, Bundle extras) {
        // The extras overload has no remap check and goes straight to the core.
        return coreClient.shouldInterceptRequest(view, request, extras);
    }

    // Plugins remap URIs (cordova.js under any host) only in Cordova's String overload.
    @Override
    public WebResourceResponse shouldInterceptRequest(IX5WebViewBase view, WebResourceRequest request) {
        // When remapUri returns non-null, only the URL string is passed on, so the request's
        // method and headers do not reach the String overload. Otherwise the full request goes to
        // the core's request overload unchanged.
        if (InterceptRequestUri.remapUri(request.getUrl()) != null) {
            return coreClient.shouldInterceptRequest(view, request.getUrl().toString());
        }
        return coreClient.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(IX5WebViewBase view, String url) {
        // Reached directly by callers that use the String form, and by the request overload above
        // for remapped URIs.
        return coreClient.shouldInterceptRequest(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(IX5WebViewBase view, String url, boolean isReload) {
        coreClient.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onFormResubmission(IX5WebViewBase view, Message dontResend, Message resend) {
        coreClient.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onReceivedHttpAuthRequest(IX5WebViewBase view, HttpAuthHandler handler, String host, String realm) {
        coreClient.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedSslError(IX5WebViewBase view, SslErrorHandler handler, SslError error) {
        coreClient.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onReceivedClientCertRequest(IX5WebViewBase view, ClientCertRequest request) {
        coreClient.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onScaleChanged(IX5WebViewBase view, float oldScale, float newScale) {
        coreClient.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onUnhandledKeyEvent(IX5WebViewBase view, KeyEvent event) {
        coreClient.onUnhandledKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideKeyEvent(IX5WebViewBase view, KeyEvent event) {
        return coreClient.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onTooManyRedirects(IX5WebViewBase view, Message cancelMsg, Message continueMsg) {
        coreClient.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onReceivedLoginRequest(IX5WebViewBase view, String realm, String account, String args) {
        coreClient.onReceivedLoginRequest(view, realm, account, args);
    }

    // The system core throws on these two, so they stop here.
    @Override
    public void onContentSizeChanged(IX5WebViewBase view, int width, int height) {
    }

    /**
     * Left empty like onContentSizeChanged, so in the chain only the sub-clients react to it.
     */
    @Override
    public void onDetectedBlankScreen(IX5WebViewBase view, String url, int type) {
    }

    @Override
    public void onPageCommitVisible(IX5WebViewBase view, String url) {
        // Unlike the two empty methods above, this one is forwarded, so the core does receive it.
        coreClient.onPageCommitVisible(view, url);
    }
}
