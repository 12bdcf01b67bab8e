package com.quaviro.cordova.core.webview.webkit;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quaviro.cordova.core.webview.AbstractWebChromeClient;
import com.quaviro.cordova.core.webview.IWebChromeClient;
import com.quaviro.cordova.core.webview.WebChromeClientProxy;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * The chrome twin of SystemWebViewClientWrapper: the system client hands its callbacks, wrapped
 * in the X5 types, to the proxy, and the core client unwraps them for Cordova's own
 * SystemWebChromeClient. Only the callbacks Cordova's client handles, plus progress and title,
 * go through; the core does nothing with the others, as WebChromeClient does.
 */
public class SystemWebChromeClientWrapper {
    protected IWebChromeClient coreClient;
    protected WebChromeClientProxy proxy;
    protected SystemWebViewEngine parentEngine;

    public SystemWebChromeClientWrapper(SystemWebViewEngine engine, WebChromeClientProxy proxy) {
        this.parentEngine = engine;
        this.proxy = proxy;
    }

    protected void createCoreClient(SystemWebViewEngine engine) {
        SystemWebChromeClient systemWebChromeClient = new SystemWebChromeClient(engine);

        coreClient = new AbstractWebChromeClient() {
            // The views, results, requests and params are the wrappers the system side made.
            WebView asWebView(IX5WebViewBase view) {
                return ((SystemWebViewWrapper) view).getWebView();
            }

            @Override
            public boolean onJsAlert(IX5WebViewBase view, String url, String message, JsResult result) {
                return systemWebChromeClient.onJsAlert(asWebView(view), url, message, ((SystemJsResultWrapper) result).sysJsResult);
            }

            @Override
            public boolean onJsConfirm(IX5WebViewBase view, String url, String message, JsResult result) {
                return systemWebChromeClient.onJsConfirm(asWebView(view), url, message, ((SystemJsResultWrapper) result).sysJsResult);
            }

            @Override
            public boolean onJsPrompt(IX5WebViewBase view, String url, String message, String defaultValue, JsPromptResult result) {
                android.webkit.JsPromptResult sysResult = (android.webkit.JsPromptResult) ((SystemJsResultWrapper) result).sysJsResult;
                return systemWebChromeClient.onJsPrompt(asWebView(view), url, message, defaultValue, sysResult);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                systemWebChromeClient.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                systemWebChromeClient.onShowCustomView(view, callback::onCustomViewHidden);
            }

            @Override
            public void onHideCustomView() {
                systemWebChromeClient.onHideCustomView();
            }

            @Override
            public View getVideoLoadingProgressView() {
                return systemWebChromeClient.getVideoLoadingProgressView();
            }

            @Override
            public boolean onShowFileChooser(IX5WebViewBase webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return systemWebChromeClient.onShowFileChooser(asWebView(webView), filePathCallback, ((SystemFileChooserParamsWrapper) fileChooserParams).sysParams);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                systemWebChromeClient.onPermissionRequest(((SystemPermissionRequestWrapper) request).sysRequest);
            }
        };
    }

    public SystemWebChromeClient createSystemWebChromeClientWrapper(SystemWebViewEngine engine) {
        createCoreClient(engine);
        return new SystemWebChromeClient(engine) {
            SystemWebViewWrapper createWebViewWrapper(WebView webView) {
                return new SystemWebViewWrapper(engine, webView);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
                return proxy.onJsAlert(createWebViewWrapper(view), url, message, new SystemJsResultWrapper(result));
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, android.webkit.JsResult result) {
                return proxy.onJsConfirm(createWebViewWrapper(view), url, message, new SystemJsResultWrapper(result));
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
                return proxy.onJsPrompt(createWebViewWrapper(view), url, message, defaultValue, new SystemJsResultWrapper(result));
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                proxy.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                proxy.onShowCustomView(view, callback::onCustomViewHidden);
            }

            @Override
            public void onHideCustomView() {
                proxy.onHideCustomView();
            }

            @Override
            public View getVideoLoadingProgressView() {
                return proxy.getVideoLoadingProgressView();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return proxy.onShowFileChooser(createWebViewWrapper(webView), filePathCallback, new SystemFileChooserParamsWrapper(fileChooserParams));
            }

            @Override
            public void onPermissionRequest(android.webkit.PermissionRequest request) {
                proxy.onPermissionRequest(new SystemPermissionRequestWrapper(request));
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                proxy.onProgressChanged(createWebViewWrapper(view), newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                proxy.onReceivedTitle(createWebViewWrapper(view), title);
            }
        };
    }

    public IWebChromeClient getCoreClient() {
        return coreClient;
    }

    /**
     * A system JsResult or JsPromptResult as the X5 type; confirm(String) needs a prompt result.
     */
    static class SystemJsResultWrapper implements JsPromptResult {
        protected android.webkit.JsResult sysJsResult;

        SystemJsResultWrapper(android.webkit.JsResult sysJsResult) {
            this.sysJsResult = sysJsResult;
        }

        @Override
        public void cancel() {
            sysJsResult.cancel();
        }

        @Override
        public void confirm() {
            sysJsResult.confirm();
        }

        @Override
        public void confirm(String result) {
            ((android.webkit.JsPromptResult) sysJsResult).confirm(result);
        }
    }

    static class SystemPermissionRequestWrapper implements PermissionRequest {
        protected android.webkit.PermissionRequest sysRequest;

        SystemPermissionRequestWrapper(android.webkit.PermissionRequest sysRequest) {
            this.sysRequest = sysRequest;
        }

        @Override
        public Uri getOrigin() {
            return sysRequest.getOrigin();
        }

        @Override
        public String[] getResources() {
            return sysRequest.getResources();
        }

        @Override
        public void grant(String[] resources) {
            sysRequest.grant(resources);
        }

        @Override
        public void deny() {
            sysRequest.deny();
        }
    }

    static class SystemFileChooserParamsWrapper extends IX5WebChromeClient.FileChooserParams {
        protected WebChromeClient.FileChooserParams sysParams;

        SystemFileChooserParamsWrapper(WebChromeClient.FileChooserParams sysParams) {
            this.sysParams = sysParams;
        }

        @Override
        public int getMode() {
            return sysParams.getMode();
        }

        @Override
        public String[] getAcceptTypes() {
            return sysParams.getAcceptTypes();
        }

        @Override
        public boolean isCaptureEnabled() {
            return sysParams.isCaptureEnabled();
        }

        @Override
        public CharSequence getTitle() {
            return sysParams.getTitle();
        }

        @Override
        public String getFilenameHint() {
            return sysParams.getFilenameHint();
        }

        @Override
        public Intent createIntent() {
            return sysParams.createIntent();
        }
    }
}
