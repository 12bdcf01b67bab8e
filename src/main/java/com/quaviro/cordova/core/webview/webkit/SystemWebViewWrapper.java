/*
 * Lets code written against the X5 web view interface drive a system WebView; the chrome wrapper
 * creates one for each progress and title callback. Most members pass straight through to the
 * WebView and return its result. Members whose system form takes or returns other types throw
 * UnsupportedOperationException, so callers on the system core must avoid them or reach the
 * WebView through getWebView. A few members adapt rather than pass through: getSettings wraps the
 * WebSettings in a reflective proxy, setDownloadListener converts the listener type, pageUp and
 * pageDown drop their step, and getX5WebViewExtension answers null.
 */
package com.quaviro.cordova.core.webview.webkit;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.quaviro.cordova.core.webview.IWebView;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.DownloadListener;
import com.tencent.smtt.export.external.interfaces.IX5WebBackForwardList;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebSettings;
import com.tencent.smtt.export.external.interfaces.IX5WebViewClient;

import java.io.BufferedWriter;
import java.io.File;
import java.util.Map;

import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * IWebView over a system WebView: each call goes to the same member of the WebView.
 */
public class SystemWebViewWrapper implements IWebView {
    protected SystemWebViewEngine engine;
    protected WebView webView;

    /**
     * Neither argument is checked. A null webView only shows up as a NullPointerException when a
     * delegating member first runs.
     */
    public SystemWebViewWrapper(SystemWebViewEngine engine, WebView webView) {
        this.engine = engine;
        this.webView = webView;
    }

    /**
     * Gives the raw WebView for system calls this interface lacks, such as the back-forward list
     * or saved state, which throw here.
     */
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // The script runs in the current page, and the WebView delivers its result to
        // resultCallback later rather than before this method returns.
        webView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        webView.setHorizontalScrollbarOverlay(overlay);
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {
        webView.setVerticalScrollbarOverlay(overlay);
    }

    @Override
    public boolean overlayHorizontalScrollbar() {
        return webView.overlayHorizontalScrollbar();
    }

    @Override
    public boolean overlayVerticalScrollbar() {
        return webView.overlayVerticalScrollbar();
    }

    // Members the system WebView does not offer, or only in other types, are not supported.
    @Override
    public boolean savePicture(Bundle bundle, File file) {
        // Callers must catch UnsupportedOperationException or avoid calling this on the system
        // core; savePicture and restorePicture both throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean restorePicture(Bundle bundle, File file) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void savePassword(String host, String username, String password) {
        webView.savePassword(host, username, password);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void clearView() {
        webView.clearView();
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        webView.setInitialScale(scaleInPercent);
    }

    @Override
    public void invokeZoomPicker() {
        webView.invokeZoomPicker();
    }

    @Override
    public void requestFocusNodeHref(Message hrefMsg) {
        webView.requestFocusNodeHref(hrefMsg);
    }

    @Override
    public void requestImageRef(Message msg) {
        webView.requestImageRef(msg);
    }

    @Override
    public void clearFormData() {
        webView.clearFormData();
    }

    /**
     * Throws instead of answering false, so a caller cannot use it to probe the mode.
     */
    @Override
    public boolean isPrivateBrowsingEnable() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clearSslPreferences() {
        webView.clearSslPreferences();
    }

    @Override
    public void documentHasImages(Message response) {
        webView.documentHasImages(response);
    }

    @Override
    public View getZoomControls() {
        // Throws rather than returning null, so a null check is not enough to skip zoom controls
        // here.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean canZoomIn() {
        return webView.canZoomIn();
    }

    @Override
    public boolean zoomIn() {
        return webView.zoomIn();
    }

    @Override
    public boolean canZoomOut() {
        return webView.canZoomOut();
    }

    @Override
    public boolean zoomOut() {
        return webView.zoomOut();
    }

    @Override
    public void setMapTrackballToArrowKeys(boolean setMap) {
        webView.setMapTrackballToArrowKeys(setMap);
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        webView.setNetworkAvailable(networkUp);
    }

    @Override
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    @Override
    public SslCertificate getCertificate() {
        return webView.getCertificate();
    }

    @Override
    public void flingScroll(int vx, int vy) {
        webView.flingScroll(vx, vy);
    }

    @Override
    public void findNext(boolean forward) {
        webView.findNext(forward);
    }

    @Override
    public int findAll(String find) {
        return webView.findAll(find);
    }

    @Override
    public void findAllAsync(String find) {
        webView.findAllAsync(find);
    }

    @Override
    public void clearMatches() {
        webView.clearMatches();
    }

    @Override
    public IX5WebBackForwardList copyBackForwardList() {
        // Use getWebView().copyBackForwardList() for history on the system core.
        throw new UnsupportedOperationException();
    }

    @Override
    public IX5WebSettings getSettings() {
        // Every call builds a fresh proxy, but all of them write to the same WebSettings, so a
        // setting made through one is visible through the others. X5 setters the system settings
        // lack have no effect.
        return SystemWebSettingsWrapper.wrap(webView.getSettings());
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    @Override
    public void setPictureListener(PictureListener listener) {
        // Throws, as do the find listener and hit-test members below, so features that rely on
        // these callbacks are not available on the system core.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    @Override
    public Bitmap getFavicon() {
        return webView.getFavicon();
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return webView.getHttpAuthUsernamePassword(host, realm);
    }

    @Override
    public int getProgress() {
        return webView.getProgress();
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void goBackOrForward(int steps) {
        webView.goBackOrForward(steps);
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        webView.loadUrl(url, additionalHttpHeaders);
    }

    // The system WebView pages by a whole view; step has no counterpart there.
    @Override
    public boolean pageDown(boolean bottom, int step) {
        // For example, pageDown(true, 5) and pageDown(true, 1) both jump to the bottom, and
        // pageDown(false, 5) moves by half a view just as pageDown(false, 1) does.
        return webView.pageDown(bottom);
    }

    @Override
    public boolean pageUp(boolean top, int step) {
        return webView.pageUp(top);
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        // The lambda holds the given X5 listener and passes all five download arguments through
        // unchanged. Because the WebView keeps a single listener, a later call replaces this one.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength));
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        webView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @Override
    public void setWebViewClient(IX5WebViewClient client) {
        // Web and chrome clients for the system core are built through
        // WebViewClientProxy.createSystemClient and the chrome wrapper, not through this setter,
        // which throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setWebChromeClient(IX5WebChromeClient client) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public float getScale() {
        return webView.getScale();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return webView.canGoBackOrForward(steps);
    }

    @Override
    public Picture capturePicture() {
        return webView.capturePicture();
    }

    @Override
    public Object createPrintDocumentAdapter(String documentName) {
        // Returns the WebView's print adapter typed as Object, so callers cast it back to use it.
        return webView.createPrintDocumentAdapter(documentName);
    }

    @Override
    public int getContentHeight() {
        return webView.getContentHeight();
    }

    @Override
    public void pauseTimers() {
        webView.pauseTimers();
    }

    @Override
    public void resumeTimers() {
        webView.resumeTimers();
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        webView.postUrl(url, postData);
    }

    @Override
    public IX5WebBackForwardList restoreState(Bundle inState) {
        // Both state members throw, because the system versions return the WebView's own
        // back-forward list; save and restore state through getWebView.
        throw new UnsupportedOperationException();
    }

    @Override
    public IX5WebBackForwardList saveState(Bundle outState) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void freeMemory() {
        webView.freeMemory();
    }

    @Override
    public void saveWebArchive(String filename) {
        webView.saveWebArchive(filename);
    }

    @Override
    public void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
        webView.saveWebArchive(basename, autoname, callback);
    }

    @Override
    public boolean showFindDialog(String text, boolean showIme) {
        return webView.showFindDialog(text, showIme);
    }

    @Override
    public void setFindListener(FindListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public HitTestResult getHitTestResult() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void dumpViewHierarchyWithProperties(BufferedWriter out, int level) {
        throw new UnsupportedOperationException();
    }

    @Override
    public View findHierarchyView(String className, int hashCode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void refreshPlugins(boolean reloadOpenPages) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void computeScroll() {
        webView.computeScroll();
    }

    @Override
    public void setBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    @Override
    public View getView() {
        // Returns the same WebView object as getWebView, so the view can be added to a layout
        // directly.
        return webView;
    }

    @Override
    public int getVisibleTitleHeight() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCertificate(SslCertificate certificate) {
        webView.setCertificate(certificate);
    }

    @Override
    public int getContentWidth() {
        // Only the height is available here; getContentWidth throws while getContentHeight
        // delegates.
        throw new UnsupportedOperationException();
    }

    // the system core has no X5 extension
    @Override
    public IX5WebViewExtension getX5WebViewExtension() {
        // Callers must null-check the result before using any extension feature on the system
        // core.
        return null;
    }
}
