/*
 * Base for chrome sub-clients added to a host's chain, such as the one in CordovaFragmentEx. Every
 * IWebChromeClient callback here is empty, returns false or returns null, so a subclass overrides
 * only the callbacks it needs. False means the event was not handled. Null means no view or bitmap
 * is supplied.
 */
package com.quaviro.cordova.core.webview;

import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.QuotaUpdater;

/**
 * A sub-client that does nothing until a callback is overridden: it handles nothing, so the
 * chain goes on to the next client.
 */
public abstract class AbstractWebChromeClient implements IWebChromeClient {

    /**
     * The request is neither granted nor denied here; a subclass that answers it must override
     * this.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
    }

    /**
     * Null means this client supplies no loading view.
     */
    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    /**
     * The quota updater is not called here; a subclass that changes the quota must call it itself.
     */
    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, QuotaUpdater quotaUpdater) {
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
    }

    /**
     * False: this client does not consume the console message.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    /**
     * False means this client opens no new window and leaves resultMsg unsent.
     */
    @Override
    public boolean onCreateWindow(IX5WebViewBase view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
    }

    /**
     * The callback is not invoked, so this client gives the origin no answer.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
    }

    @Override
    public void onHideCustomView() {
    }

    /**
     * The JavaScript dialog callbacks below all return false and leave result untouched, so this
     * client neither shows the dialog nor confirms or cancels it.
     */
    @Override
    public boolean onJsAlert(IX5WebViewBase view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(IX5WebViewBase view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(IX5WebViewBase view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(IX5WebViewBase view, String url, String message, JsResult result) {
        return false;
    }

    /**
     * False: this client does not handle the script timeout.
     */
    @Override
    public boolean onJsTimeout() {
        return false;
    }

    @Override
    public void onProgressChanged(IX5WebViewBase view, int newProgress) {
    }

    /**
     * As with the database quota, the updater is not called here.
     */
    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, QuotaUpdater quotaUpdater) {
    }

    @Override
    public void onReceivedIcon(IX5WebViewBase view, Bitmap icon) {
    }

    @Override
    public void onReceivedTouchIconUrl(IX5WebViewBase view, String url, boolean precomposed) {
    }

    @Override
    public void onReceivedTitle(IX5WebViewBase view, String title) {
    }

    @Override
    public void onRequestFocus(IX5WebViewBase view) {
    }

    /**
     * Neither form of onShowCustomView calls its callback.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
    }

    @Override
    public void onCloseWindow(IX5WebViewBase window) {
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
    }

    @Override
    public void openFileChooser(ValueCallback<Uri[]> filePathCallback, String acceptType, String capture, boolean uiExt) {
    }

    /**
     * False means this client shows no chooser and does not call filePathCallback.
     */
    @Override
    public boolean onShowFileChooser(IX5WebViewBase webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    @Override
    public void onGeolocationStopUpdating() {
    }

    /**
     * Neither location callback is used here.
     */
    @Override
    public void onGeolocationStartUpdating(ValueCallback<Location> locationProviderValueCallback, ValueCallback<Bundle> settingsValueCallback) {
    }
}
