/*
 * Base chrome client that forwards every IWebChromeClient callback unchanged to a core client and
 * returns its result. Each create method builds an engine-specific wrapper around this proxy and
 * keeps the wrapper's core client as the forwarding target. It then returns the wrapper's client
 * for the Cordova engine to install. One create method must run before any callback, and a later
 * call replaces the target.
 */
package com.quaviro.cordova.core.webview;

import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import com.quaviro.cordova.core.webview.webkit.SystemWebChromeClientWrapper;
import com.quaviro.cordova.core.webview.x5.X5WebChromeClientWrapper;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.QuotaUpdater;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.engine.x5.X5WebChromeClient;
import org.apache.cordova.engine.x5.X5WebViewEngine;

public class WebChromeClientProxy implements IWebChromeClient {
    /**
     * Null until createSystemClient or createX5Client runs; every forwarding method dereferences
     * it, so an earlier callback throws NullPointerException.
     */
    protected IWebChromeClient coreClient;

    /**
     * The wrapper is given both the engine and this proxy, and coreClient is read from it only
     * after it has built the engine client.
     */
    public SystemWebChromeClient createSystemClient(SystemWebViewEngine engine) {
        SystemWebChromeClientWrapper wrapper = new SystemWebChromeClientWrapper(engine, this);
        SystemWebChromeClient client = wrapper.createSystemWebChromeClientWrapper(engine);
        this.coreClient = wrapper.getCoreClient();
        return client;
    }

    /**
     * Same steps as createSystemClient for the X5 engine; after both have run, callbacks go to
     * whichever core client was set last.
     */
    public X5WebChromeClient createX5Client(X5WebViewEngine engine) {
        X5WebChromeClientWrapper wrapper = new X5WebChromeClientWrapper(engine, this);
        X5WebChromeClient client = wrapper.createX5WebChromeClientWrapper(engine);
        this.coreClient = wrapper.getCoreClient();
        return client;
    }


    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Forwarded as is; the proxy adds no permission handling of its own.
        this.coreClient.onPermissionRequest(request);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        this.coreClient.onPermissionRequestCanceled(request);
    }


    @Override
    public View getVideoLoadingProgressView() {
        // Returns whatever the core gives, null included; the chain treats null from a sub-client
        // as deferral but passes the core's value through.
        return this.coreClient.getVideoLoadingProgressView();
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, QuotaUpdater quotaUpdater) {
        this.coreClient.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return this.coreClient.getDefaultVideoPoster();
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        this.coreClient.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        // The core's boolean is returned unchanged, so true here means the core consumed the
        // message.
        return this.coreClient.onConsoleMessage(cm);
    }

    @Override
    public boolean onCreateWindow(IX5WebViewBase view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Whether a new window is created is left entirely to the core, including use of
        // resultMsg.
        return this.coreClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        this.coreClient.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        // The origin and callback reach the core unchanged; the proxy never grants or denies
        // geolocation itself.
        this.coreClient.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        this.coreClient.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(IX5WebViewBase view, String url, String message, JsResult result) {
        // The JS dialog handlers return the core's decision unchanged; the proxy never answers
        // result itself.
        return this.coreClient.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(IX5WebViewBase view, String url, String message, JsResult result) {
        return this.coreClient.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(IX5WebViewBase view, String url, String message, String defaultValue, JsPromptResult result) {
        return this.coreClient.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(IX5WebViewBase view, String url, String message, JsResult result) {
        return this.coreClient.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsTimeout() {
        return this.coreClient.onJsTimeout();
    }

    @Override
    public void onProgressChanged(IX5WebViewBase view, int newProgress) {
        // Notifications like this return nothing, so the proxy only relays the call.
        this.coreClient.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, QuotaUpdater quotaUpdater) {
        // Quota sizes and the updater pass straight through; the proxy makes no quota decision.
        this.coreClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    public void onReceivedIcon(IX5WebViewBase view, Bitmap icon) {
        this.coreClient.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(IX5WebViewBase view, String url, boolean precomposed) {
        this.coreClient.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onReceivedTitle(IX5WebViewBase view, String title) {
        this.coreClient.onReceivedTitle(view, title);
    }

    @Override
    public void onRequestFocus(IX5WebViewBase view) {
        this.coreClient.onRequestFocus(view);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Each custom-view overload maps to the same overload on the core, so requestedOrientation
        // is kept intact.
        this.coreClient.onShowCustomView(view, callback);
    }


    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        this.coreClient.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onCloseWindow(IX5WebViewBase window) {

        // The window being closed is passed to the core as given.
        this.coreClient.onCloseWindow(window);
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        this.coreClient.getVisitedHistory(callback);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri[]> filePathCallback, String acceptType, String capture, boolean uiExt) {
        // The file path callback is handed to the core unchanged.
        this.coreClient.openFileChooser(filePathCallback, acceptType, capture, uiExt);
    }

    @Override
    public boolean onShowFileChooser(IX5WebViewBase webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A true result from the core means it has taken charge of filePathCallback.
        return this.coreClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public void onGeolocationStopUpdating() {
        this.coreClient.onGeolocationStopUpdating();
    }

    @Override
    public void onGeolocationStartUpdating(ValueCallback<Location> locationProviderValueCallback, ValueCallback<Bundle> settingsValueCallback) {
        // Both value callbacks pass straight to the core.
        this.coreClient.onGeolocationStartUpdating(locationProviderValueCallback, settingsValueCallback);
    }

}
