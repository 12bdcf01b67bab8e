/*
 * Fans each web view callback out over an ordered list of extra clients, and only then hands it to
 * the inherited forwarding to coreClient. Three helpers carry the loops: each runs a void callback
 * on every client, any stops at the first client that returns true, and first stops at the first
 * non-null response. Each override picks the helper that matches its return type and falls back to
 * super. The list is the only state added here; coreClient still has to be set through
 * createSystemClient or createX5Client before any callback reaches super.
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

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Sends every callback to the sub-clients in order, then to the core. Boolean callbacks stop at
 * the first true, intercepts at the first response. All get the same argument objects, which the
 * core casts back to its wrappers.
 */
public class WebViewClientChain extends WebViewClientProxy {
    /**
     * Registration order is call order. Nothing rejects duplicates, so a client added twice gets
     * every callback twice. ArrayList iterators are fail-fast, so adding a client from inside a
     * callback while a loop is running throws ConcurrentModificationException.
     */
    protected List<IWebViewClient> clients = new ArrayList<>();

    /**
     * A null client is accepted here, but the next callback then throws NullPointerException
     * inside the helper loop, and neither the later clients nor the core see that call.
     */
    public void addSubWebViewClient(IWebViewClient client) {
        clients.add(client);
    }

    /**
     * There is no early exit. If a client throws, the loop ends and the caller's super call never
     * runs, so the core misses that callback.
     */
    protected void each(Consumer<IWebViewClient> call) {
        for (IWebViewClient client : clients) {
            call.accept(client);
        }
    }

    /**
     * For clients A returning false, B returning true and C, C is never asked and the result is
     * true. With an empty list the result is false, so the decision falls entirely to the core.
     */
    protected boolean any(Predicate<IWebViewClient> call) {
        for (IWebViewClient client : clients) {
            if (call.test(client)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For clients A returning null and B returning response R, later clients are skipped and R is
     * returned. With no clients, or when all return null, the result is null and the caller asks
     * the core.
     */
    protected WebResourceResponse first(Function<IWebViewClient, WebResourceResponse> call) {
        for (IWebViewClient client : clients) {
            WebResourceResponse response = call.apply(client);
            if (response != null) {
                return response;
            }
        }
        return null;
    }

    /**
     * Because || short-circuits, the core is not consulted at all once a sub-client claims the
     * URL. Cordova's own URL handling only runs when every sub-client declines.
     */
    @Override
    public boolean shouldOverrideUrlLoading(IX5WebViewBase view, String url) {
        return any(c -> c.shouldOverrideUrlLoading(view, url)) || super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(IX5WebViewBase view, WebResourceRequest request) {
        return any(c -> c.shouldOverrideUrlLoading(view, request)) || super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * Sub-clients see the page start before the core does, so state they read from the core at
     * this point still reflects the previous page.
     */
    @Override
    public void onPageStarted(IX5WebViewBase view, String url, Bitmap favicon) {
        each(c -> c.onPageStarted(view, url, favicon));
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(IX5WebViewBase view, String url) {
        each(c -> c.onPageFinished(view, url));
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(IX5WebViewBase view, int extra1, int extra2, String url, Bitmap favicon) {
        each(c -> c.onPageStarted(view, extra1, extra2, url, favicon));
        super.onPageStarted(view, extra1, extra2, url, favicon);
    }

    @Override
    public void onPageFinished(IX5WebViewBase view, int extra1, int extra2, String url) {
        each(c -> c.onPageFinished(view, extra1, extra2, url));
        super.onPageFinished(view, extra1, extra2, url);
    }

    @Override
    public void onReceivedError(IX5WebViewBase view, int errorCode, String description, String failingUrl) {
        each(c -> c.onReceivedError(view, errorCode, description, failingUrl));
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(IX5WebViewBase view, WebResourceRequest request, WebResourceError error) {
        each(c -> c.onReceivedError(view, request, error));
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(IX5WebViewBase view, WebResourceRequest request, WebResourceResponse errorResponse) {
        each(c -> c.onReceivedHttpError(view, request, errorResponse));
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onLoadResource(IX5WebViewBase view, String url) {
        each(c -> c.onLoadResource(view, url));
        super.onLoadResource(view, url);
    }

    /**
     * A response from a sub-client replaces the core's answer entirely; the core's intercept is
     * not called for that request.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(IX5WebViewBase view, WebResourceRequest request, Bundle extras) {
        WebResourceResponse response = first(c -> c.shouldInterceptRequest(view, request, extras));
        return response != null ? response : super.shouldInterceptRequest(view, request, extras);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(IX5WebViewBase view, WebResourceRequest request) {
        // super is the proxy override that reroutes remapped URIs. Sub-clients therefore get the
        // original request object before any remapping happens.
        WebResourceResponse response = first(c -> c.shouldInterceptRequest(view, request));
        return response != null ? response : super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(IX5WebViewBase view, String url) {
        WebResourceResponse response = first(c -> c.shouldInterceptRequest(view, url));
        return response != null ? response : super.shouldInterceptRequest(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(IX5WebViewBase view, String url, boolean isReload) {
        each(c -> c.doUpdateVisitedHistory(view, url, isReload));
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onFormResubmission(IX5WebViewBase view, Message dontResend, Message resend) {
        each(c -> c.onFormResubmission(view, dontResend, resend));
        super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onReceivedHttpAuthRequest(IX5WebViewBase view, HttpAuthHandler handler, String host, String realm) {
        each(c -> c.onReceivedHttpAuthRequest(view, handler, host, realm));
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedSslError(IX5WebViewBase view, SslErrorHandler handler, SslError error) {
        each(c -> c.onReceivedSslError(view, handler, error));
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onReceivedClientCertRequest(IX5WebViewBase view, ClientCertRequest request) {
        each(c -> c.onReceivedClientCertRequest(view, request));
        super.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onScaleChanged(IX5WebViewBase view, float oldScale, float newScale) {
        each(c -> c.onScaleChanged(view, oldScale, newScale));
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onUnhandledKeyEvent(IX5WebViewBase view, KeyEvent event) {
        each(c -> c.onUnhandledKeyEvent(view, event));
        super.onUnhandledKeyEvent(view, event);
    }

    /**
     * As with URL overriding, a sub-client returning true keeps the key event away from the core.
     */
    @Override
    public boolean shouldOverrideKeyEvent(IX5WebViewBase view, KeyEvent event) {
        return any(c -> c.shouldOverrideKeyEvent(view, event)) || super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onTooManyRedirects(IX5WebViewBase view, Message cancelMsg, Message continueMsg) {
        each(c -> c.onTooManyRedirects(view, cancelMsg, continueMsg));
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onReceivedLoginRequest(IX5WebViewBase view, String realm, String account, String args) {
        each(c -> c.onReceivedLoginRequest(view, realm, account, args));
        super.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public void onContentSizeChanged(IX5WebViewBase view, int width, int height) {
        each(c -> c.onContentSizeChanged(view, width, height));
        super.onContentSizeChanged(view, width, height);
    }

    /**
     * Sub-clients still receive this callback, although the inherited core step for it does
     * nothing.
     */
    @Override
    public void onDetectedBlankScreen(IX5WebViewBase view, String url, int type) {
        each(c -> c.onDetectedBlankScreen(view, url, type));
        super.onDetectedBlankScreen(view, url, type);
    }

    @Override
    public void onPageCommitVisible(IX5WebViewBase view, String url) {
        each(c -> c.onPageCommitVisible(view, url));
        super.onPageCommitVisible(view, url);
    }
}
