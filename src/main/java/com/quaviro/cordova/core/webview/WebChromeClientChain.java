/*
 * Fans web chrome callbacks out to a list of sub-clients before the proxy's core client.
 * Notifications reach every sub-client in insertion order and then the core. Boolean handlers stop
 * at the first sub-client returning true and fall back to the core only if none did. Getters
 * return the first non-null sub-client value, else the core's. All super calls forward to the core
 * client, so createSystemClient or createX5Client must have run before events arrive.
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

import java.util.ArrayList;
import java.util.List;

public class WebChromeClientChain extends WebChromeClientProxy {

    /**
     * Ordered, unsynchronised and allowing duplicates, so a client added twice is called twice per
     * event. Sub-clients must not add or remove clients from inside a callback, since the for-each
     * loops would then throw ConcurrentModificationException.
     */
    protected List<IWebChromeClient> clients;
    public WebChromeClientChain() {
        clients = new ArrayList<IWebChromeClient>();

    }

    /**
     * Entries must be non-null because every loop calls methods on each entry; clients added later
     * run later.
     */
    public void addSubWebChromeClient(IWebChromeClient client) {
        clients.add(client);
    }

    /**
     * Removes only the first occurrence of a duplicated client; an absent client is ignored.
     */
    public void removeSubWebChromeClient(IWebChromeClient client) {
        clients.remove(client);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Each sub-client and then the core receive the same request object, so they share one
        // request to grant or deny.
        for(IWebChromeClient client: clients) {
            client.onPermissionRequest(request);
        }
        super.onPermissionRequest(request);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        for(IWebChromeClient client: clients) {
            client.onPermissionRequestCanceled(request);
        }
        super.onPermissionRequestCanceled(request);
    }


    @Override
    public View getVideoLoadingProgressView() {
        // A sub-client returning null defers; e.g. with clients A (null) and B (a view), B's view
        // is returned and the core is not asked.
        for(IWebChromeClient client: clients) {
            View view = client.getVideoLoadingProgressView();
            if (view != null) {
                return view;
            }
        }
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, QuotaUpdater quotaUpdater) {
        // Every party gets the same quotaUpdater object, sub-clients first and the core last.
        for(IWebChromeClient client: clients) {
            client.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
        }
        super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
    }

    @Override
    public Bitmap getDefaultVideoPoster(){
        for(IWebChromeClient client: clients) {
            Bitmap bitmap = client.getDefaultVideoPoster();
            if (bitmap != null) {
                return bitmap;
            }
        }
        return super.getDefaultVideoPoster();
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // This overload is a pure notification, unlike the ConsoleMessage overload below, which
        // can consume the message.
        for(IWebChromeClient client: clients) {
            client.onConsoleMessage(message, lineNumber, sourceID);
        }
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {

        // A sub-client returning true consumes the message: later sub-clients and the core never
        // see it.
        for(IWebChromeClient client: clients) {
            if (client.onConsoleMessage(cm)) {
                return true;
            }
        }
        return super.onConsoleMessage(cm);
    }

    @Override
    public boolean onCreateWindow(IX5WebViewBase view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

        // The first sub-client to return true takes over the new-window request, including
        // resultMsg; the remaining sub-clients and the core are skipped.
        for(IWebChromeClient client: clients) {
            if (client.onCreateWindow(view, isDialog, isUserGesture, resultMsg)) {
                return true;
            }
        }
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        for(IWebChromeClient client: clients) {
            client.onGeolocationPermissionsHidePrompt();
        }
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        for(IWebChromeClient client: clients) {
            client.onGeolocationPermissionsShowPrompt(origin, callback);
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);

    }

    @Override
    public void onHideCustomView() {
        // Every sub-client hears this before the core, so sub-clients cannot rely on the core
        // having already left the custom view.
        for(IWebChromeClient client: clients) {
            client.onHideCustomView();
        }
        super.onHideCustomView();

    }

    @Override
    public boolean onJsAlert(IX5WebViewBase view, String url, String message, JsResult result) {
        // Returning true claims the dialog: that sub-client then owns the JsResult and must
        // confirm or cancel it, since the core never sees it.
        for(IWebChromeClient client: clients) {
            if (client.onJsAlert(view, url, message, result)) {
                return true;
            }
        }
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(IX5WebViewBase view, String url, String message, JsResult result) {
        // Same first-true rule as onJsAlert; e.g. clients [A false, B true] run A then B, and the
        // core's dialog is skipped.
        for(IWebChromeClient client: clients) {
            if (client.onJsConfirm(view, url, message, result)) {
                return true;
            }
        }
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(IX5WebViewBase view, String url, String message, String defaultValue, JsPromptResult result) {
        // A claiming sub-client must answer through result, because the core's prompt handling is
        // bypassed.
        for(IWebChromeClient client: clients) {
            if (client.onJsPrompt(view, url, message, defaultValue, result)) {
                return true;
            }
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(IX5WebViewBase view, String url, String message, JsResult result) {
        for(IWebChromeClient client: clients) {
            if (client.onJsBeforeUnload(view, url, message, result)) {
                return true;
            }
        }
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsTimeout() {
        // With no sub-clients the loop is skipped and the core's answer is returned directly.
        for(IWebChromeClient client: clients) {
            if (client.onJsTimeout()) {
                return true;
            }
        }
        return super.onJsTimeout();
    }

    @Override
    public void onProgressChanged(IX5WebViewBase view, int newProgress) {
        for(IWebChromeClient client: clients) {
            // Progress values pass through unchanged to each sub-client, then to the core.
            client.onProgressChanged(view, newProgress);
        }
        super.onProgressChanged(view, newProgress);

    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, QuotaUpdater quotaUpdater) {
        for(IWebChromeClient client: clients) {
            client.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
        super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    public void onReceivedIcon(IX5WebViewBase view, Bitmap icon) {
        for(IWebChromeClient client: clients) {
            client.onReceivedIcon(view, icon);
        }
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(IX5WebViewBase view, String url, boolean precomposed) {
        for(IWebChromeClient client: clients) {
            client.onReceivedTouchIconUrl(view, url, precomposed);
        }
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onReceivedTitle(IX5WebViewBase view, String title) {
        for(IWebChromeClient client: clients) {
            client.onReceivedTitle(view, title);
        }
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onRequestFocus(IX5WebViewBase view) {
        for(IWebChromeClient client: clients) {
            client.onRequestFocus(view);
        }
        super.onRequestFocus(view);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Both custom-view overloads notify every sub-client before the core, which receives the
        // same callback.
        for(IWebChromeClient client: clients) {
            client.onShowCustomView(view, callback);
        }
        super.onShowCustomView(view, callback);
    }


    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        for(IWebChromeClient client: clients) {
            client.onShowCustomView(view, requestedOrientation, callback);
        }
        super.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onCloseWindow(IX5WebViewBase window) {

        for(IWebChromeClient client: clients) {
            client.onCloseWindow(window);
        }
        super.onCloseWindow(window);
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        // The same history callback reaches every sub-client and the core.
        for(IWebChromeClient client: clients) {
            client.getVisitedHistory(callback);
        }
        super.getVisitedHistory(callback);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri[]> filePathCallback, String acceptType, String capture, boolean uiExt) {
        // Every party receives the same file path callback, so that one callback is shared across
        // all of them.
        for(IWebChromeClient client: clients) {
            client.openFileChooser(filePathCallback, acceptType, capture, uiExt);
        }
        super.openFileChooser(filePathCallback, acceptType, capture, uiExt);

    }

    @Override
    public boolean onShowFileChooser(IX5WebViewBase webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A sub-client returning true takes ownership of filePathCallback, and the core is then
        // not asked to show a chooser.
        for(IWebChromeClient client: clients) {
            if (client.onShowFileChooser(webView, filePathCallback, fileChooserParams)) {
                return true;
            }
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }


    @Override
    public void onGeolocationStopUpdating() {
        for(IWebChromeClient client: clients) {
            client.onGeolocationStopUpdating();
        }
        super.onGeolocationStopUpdating();
    }

    @Override
    public void onGeolocationStartUpdating(ValueCallback<Location> locationProviderValueCallback, ValueCallback<Bundle> settingsValueCallback) {
        // Both the location and settings callbacks are handed to every sub-client, then to the
        // core.
        for(IWebChromeClient client: clients) {
            client.onGeolocationStartUpdating(locationProviderValueCallback, settingsValueCallback);
        }
        super.onGeolocationStartUpdating(locationProviderValueCallback, settingsValueCallback);
    }


}
