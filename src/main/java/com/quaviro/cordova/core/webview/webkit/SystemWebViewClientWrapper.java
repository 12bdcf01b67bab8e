/*
 * Bridges Android's system WebView callbacks and the X5-style IWebViewClient interface in both
 * directions, so one client contract serves both cores. createSystemWebViewClientWrapper first
 * builds coreClient, then returns a SystemWebViewClient subclass for the system WebView to call.
 * That subclass wraps each WebView in a SystemWebViewWrapper and each system argument in one of
 * the inner wrapper classes, then hands the call to the shared WebViewClientProxy. coreClient goes
 * the other way: it unwraps those same wrappers back to system objects and calls a separate plain
 * SystemWebViewClient, which reaches Cordova's default handling. The unwrapping casts rely on
 * every argument having been built by this file's wrappers.
 */
package com.quaviro.cordova.core.webview.webkit;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.quaviro.cordova.core.webview.IWebViewClient;
import com.quaviro.cordova.core.webview.WebViewClientProxy;
import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.InputStream;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Map;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 将系统WebViewClient进行包装，实现标准核心和X5核心的统一
 */
public class SystemWebViewClientWrapper {
    /**
     * Stays null until createCoreClient runs. Each run replaces it with a client over a new
     * SystemWebViewClient, so getCoreClient returns whatever the latest call built.
     */
    protected IWebViewClient coreClient;
    /**
     * Receives every callback that the returned SystemWebViewClient overrides, with the arguments
     * already converted to the X5 interface types.
     */
    protected WebViewClientProxy proxy;
    /**
     * Engine handed to every SystemWebViewWrapper that the returned client creates. It is the
     * constructor's engine, not the engine passed to createSystemWebViewClientWrapper, although
     * callers may pass the same one to both.
     */
    protected SystemWebViewEngine parentEngine;

    /**
     * 构造函数
     * @param engine webViewEngine
     * @param proxy WebViewClientProxy代理
     */
    public SystemWebViewClientWrapper(SystemWebViewEngine engine, WebViewClientProxy proxy) {
        // Only stores references and builds nothing, so getCoreClient returns null until
        // createSystemWebViewClientWrapper or createCoreClient has run.
        this.parentEngine = engine;
        this.proxy = proxy;
    }

    protected void createCoreClient(SystemWebViewEngine engine) {
        // This instance is separate from the subclass returned by createSystemWebViewClientWrapper
        // and has none of its overrides. Calls made through coreClient therefore get Cordova's
        // default handling instead of going back into the proxy.
        SystemWebViewClient systemWebViewClient = new SystemWebViewClient(engine);

        // Each method converts X5-style arguments back into system objects and forwards them to
        // systemWebViewClient. Results come back unchanged, or rewrapped when the X5 interface
        // needs its own type.
        coreClient = new IWebViewClient() {
            protected WebView asWebView(IX5WebViewBase webViewWrapper) {
                // The cast succeeds only for SystemWebViewWrapper instances, such as those the
                // returned client creates. Any other IX5WebViewBase implementation throws
                // ClassCastException here and in every method below.
                return ((SystemWebViewWrapper)webViewWrapper).getWebView();
            }

            @Override
            public boolean shouldOverrideUrlLoading(IX5WebViewBase x5WebView, String url) {
                return systemWebViewClient.shouldOverrideUrlLoading(asWebView(x5WebView), url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(IX5WebViewBase x5WebView, WebResourceRequest request) {
                // The X5 request cannot be unwrapped, because SystemWebResourceRequestWrapper
                // keeps no getter for its system request. It is wrapped again instead, in a proxy
                // that implements the system interface.
                return systemWebViewClient.shouldOverrideUrlLoading(asWebView(x5WebView), new SystemWebResourceRequestProxy(request));
            }

            @Override
            public void onPageStarted(IX5WebViewBase x5WebView, String url, Bitmap bitmap) {
                systemWebViewClient.onPageStarted(asWebView(x5WebView), url, bitmap);
            }

            @Override
            public void onPageFinished(IX5WebViewBase x5WebView, String url) {
                systemWebViewClient.onPageFinished(asWebView(x5WebView), url);
            }

            @Override
            public void onPageStarted(IX5WebViewBase x5WebView, int extra1, int extra2, String url, Bitmap bitmap) {
                // The two extra ints have no counterpart in the system callback and are dropped,
                // so this ends in the same handler as the three-argument onPageStarted.
                systemWebViewClient.onPageStarted(asWebView(x5WebView), url, bitmap);
            }

            @Override
            public void onPageFinished(IX5WebViewBase x5WebView, int extra1, int extra2, String url) {
                // As with onPageStarted above, the extra ints are dropped and only the URL reaches
                // the system handler.
                systemWebViewClient.onPageFinished(asWebView(x5WebView), url);
            }

            @Override
            public void onReceivedError(IX5WebViewBase x5WebView, int errCode, String description, String failingUrl) {
                systemWebViewClient.onReceivedError(asWebView(x5WebView), errCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(IX5WebViewBase x5WebView, WebResourceRequest request, WebResourceError error) {
                // Requires a SystemWebResourceErrorWrapper, as built by the returned client's
                // onReceivedError. Any other WebResourceError subclass throws ClassCastException.
                android.webkit.WebResourceError sysWebResourceError = ((SystemWebResourceErrorWrapper)error).getSysWebResourceError();
                systemWebViewClient.onReceivedError(asWebView(x5WebView), new SystemWebResourceRequestProxy(request), sysWebResourceError);
            }

            @Override
            public void onReceivedHttpError(IX5WebViewBase x5WebView, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Requires the response that the returned client's onReceivedHttpError wrapped, so
                // that the original system response is what Cordova sees.
                android.webkit.WebResourceResponse resourceResponse = ((SystemWebResourceResponseWrapper)errorResponse).getSysWebResourceResponse();
                systemWebViewClient.onReceivedHttpError(asWebView(x5WebView), new SystemWebResourceRequestProxy(request), resourceResponse);
            }

            @Override
            public void onLoadResource(IX5WebViewBase x5WebView, String url) {
                systemWebViewClient.onLoadResource(asWebView(x5WebView), url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(IX5WebViewBase x5WebView, WebResourceRequest request, Bundle extras) {
                // The extras bundle is ignored. Cordova's result is wrapped even when it is null,
                // so the caller always gets a non-null wrapper. The returned client's
                // shouldInterceptRequest unwraps it with getSysWebResourceResponse, which turns
                // that null back into null for the WebView.
                android.webkit.WebResourceResponse webResourceResponse = systemWebViewClient.shouldInterceptRequest(asWebView(x5WebView), new SystemWebResourceRequestProxy(request));
                return new SystemWebResourceResponseWrapper(webResourceResponse);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(IX5WebViewBase x5WebView, WebResourceRequest request) {
                android.webkit.WebResourceResponse webResourceResponse = systemWebViewClient.shouldInterceptRequest(asWebView(x5WebView), new SystemWebResourceRequestProxy(request));
                return new SystemWebResourceResponseWrapper(webResourceResponse);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(IX5WebViewBase x5WebView, String url) {
                android.webkit.WebResourceResponse webResourceResponse = systemWebViewClient.shouldInterceptRequest(asWebView(x5WebView), url);
                return new SystemWebResourceResponseWrapper(webResourceResponse);
            }

            @Override
            public void doUpdateVisitedHistory(IX5WebViewBase x5WebView, String url, boolean isReload) {
                systemWebViewClient.doUpdateVisitedHistory(asWebView(x5WebView), url, isReload);
            }

            @Override
            public void onFormResubmission(IX5WebViewBase x5WebView, Message dontResend, Message resend) {
                systemWebViewClient.onFormResubmission(asWebView(x5WebView), dontResend, resend);
            }

            @Override
            public void onReceivedHttpAuthRequest(IX5WebViewBase x5WebView, HttpAuthHandler handler, String host, String realm) {
                // Unwrapping hands Cordova the same system handler the WebView supplied, so its
                // proceed or cancel answers the real prompt.
                android.webkit.HttpAuthHandler authHandler = ((SystemHttpAuthHandlerWrapper)handler).getSysHttpAuthHandler();
                systemWebViewClient.onReceivedHttpAuthRequest(asWebView(x5WebView), authHandler, host, realm);
            }

            @Override
            public void onReceivedSslError(IX5WebViewBase x5WebView, SslErrorHandler handler, SslError error) {
                // Both the handler and the error must be the wrappers built in the returned
                // client's onReceivedSslError. Whatever Cordova's handler decides then reaches the
                // original system handler.
                android.webkit.SslErrorHandler sslErrorHandler = ((SystemSslErrorHandlerWrapper)handler).getSysSslErrorHandler();
                android.net.http.SslError sslError = ((SystemSslErrorWrapper)error).getSysSslError();
                systemWebViewClient.onReceivedSslError(asWebView(x5WebView), sslErrorHandler, sslError);
            }

            @Override
            public void onReceivedClientCertRequest(IX5WebViewBase x5WebView, ClientCertRequest request) {
                // Requires the SystemClientCertRequestWrapper made by the returned client, so
                // Cordova's proceed, ignore or cancel acts on the system request.
                android.webkit.ClientCertRequest sysClientCertRequest = ((SystemClientCertRequestWrapper)request).getSysClientCertRequest();
                systemWebViewClient.onReceivedClientCertRequest(asWebView(x5WebView), sysClientCertRequest);
            }

            @Override
            public void onScaleChanged(IX5WebViewBase x5WebView, float oldScale, float newScale) {
                systemWebViewClient.onScaleChanged(asWebView(x5WebView), oldScale, newScale);
            }

            @Override
            public void onUnhandledKeyEvent(IX5WebViewBase x5WebView, KeyEvent event) {
                systemWebViewClient.onUnhandledKeyEvent(asWebView(x5WebView), event);
            }

            @Override
            public boolean shouldOverrideKeyEvent(IX5WebViewBase x5WebView, KeyEvent event) {
                return systemWebViewClient.shouldOverrideKeyEvent(asWebView(x5WebView), event);
            }

            @Override
            public void onTooManyRedirects(IX5WebViewBase x5WebView, Message cancelMsg, Message continueMsg) {
                systemWebViewClient.onTooManyRedirects(asWebView(x5WebView), cancelMsg, continueMsg);
            }

            @Override
            public void onReceivedLoginRequest(IX5WebViewBase x5WebView, String realm, String account, String args) {
                systemWebViewClient.onReceivedLoginRequest(asWebView(x5WebView), realm, account, args);
            }

            @Override
            public void onContentSizeChanged(IX5WebViewBase x5WebView, int width, int height) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void onDetectedBlankScreen(IX5WebViewBase x5WebView, String url, int type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void onPageCommitVisible(IX5WebViewBase x5WebView, String url) {
                systemWebViewClient.onPageCommitVisible(asWebView(x5WebView), url);
            }
        };
    }

    /**
     * 返回系统WebViewClient
     * @param engine webViewEngine
     * @return 系统WebViewClient
     */
    public SystemWebViewClient createSystemWebViewClientWrapper(SystemWebViewEngine engine) {
        // coreClient is built before the client is returned, so it exists before the WebView can
        // deliver its first callback. Calling this method again rebuilds and replaces coreClient.
        createCoreClient(engine);
        // Overridden callbacks go to the proxy. Any callback not overridden here keeps
        // SystemWebViewClient's own behaviour.
        return new SystemWebViewClient(engine) {

            SystemWebViewWrapper createWebViewWrapper(WebView webView) {
                // A new wrapper is created on every callback, so two callbacks for the same
                // WebView receive different wrapper objects around the same view.
                return new SystemWebViewWrapper(parentEngine, webView);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView webView, android.webkit.HttpAuthHandler handler, String host, String realm) {
                // Wrapping the system handler lets coreClient's onReceivedHttpAuthRequest cast it
                // back, so the answer reaches the handler the WebView passed in.
                proxy.onReceivedHttpAuthRequest(createWebViewWrapper(webView), new SystemHttpAuthHandlerWrapper(handler), host, realm);
            }

            @Override
            public void onReceivedClientCertRequest(WebView webView, android.webkit.ClientCertRequest request) {
                proxy.onReceivedClientCertRequest(createWebViewWrapper(webView), new SystemClientCertRequestWrapper(request));
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                proxy.onPageStarted(createWebViewWrapper(webView), url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                proxy.onPageFinished(createWebViewWrapper(webView), url);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView webView, int errCode, String description, String failingUrl) {
                proxy.onReceivedError(createWebViewWrapper(webView), errCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView webView, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
                // The handler and the error are wrapped separately, and coreClient later unwraps
                // each of them with its own getter.
                proxy.onReceivedSslError(createWebViewWrapper(webView), new SystemSslErrorHandlerWrapper(handler), new SystemSslErrorWrapper(error));
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The deprecated string overload. The request overload below also reaches it when
                // the proxy declines a request.
                return proxy.shouldOverrideUrlLoading(createWebViewWrapper(webView), url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, android.webkit.WebResourceRequest request) {
                // A declining proxy is asked twice. When it returns false for the request, the URL
                // string goes to the string overload above, which asks the proxy again. For
                // example, a proxy that answers false for the request and true for its URL string
                // makes this method return true. A true answer for the request is returned at
                // once, without the second call.
                boolean result = proxy.shouldOverrideUrlLoading(createWebViewWrapper(webView), new SystemWebResourceRequestWrapper(request));
                // WebResourceRequest.getUrl exists from API 21 on. Below that level, the proxy's
                // first answer is returned as it is.
                if (!result && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return shouldOverrideUrlLoading(webView, request.getUrl().toString());
                } else {
                    return result;
                }
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                proxy.onLoadResource(createWebViewWrapper(webView), url);
            }

            @Override
            public void onPageCommitVisible(WebView webView, String url) {
                proxy.onPageCommitVisible(createWebViewWrapper(webView), url);
            }

            @Override
            @SuppressWarnings("deprecation")
            public android.webkit.WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                WebResourceResponse response = proxy.shouldInterceptRequest(createWebViewWrapper(webView), url);
                // The proxy must return a SystemWebResourceResponseWrapper. Its inner system
                // response, possibly null, is what the WebView gets, and a null response makes the
                // WebView load the resource itself.
                return ((SystemWebResourceResponseWrapper)response).getSysWebResourceResponse();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(WebView webView, android.webkit.WebResourceRequest request) {
                WebResourceResponse response = proxy.shouldInterceptRequest(createWebViewWrapper(webView), new SystemWebResourceRequestWrapper(request));
                // Same unwrapping as the string overload. The request reaches the proxy through
                // the X5 request wrapper.
                return ((SystemWebResourceResponseWrapper)response).getSysWebResourceResponse();
            }

            @Override
            public void onTooManyRedirects(WebView webView, Message cancelMsg, Message continueMsg) {
                proxy.onTooManyRedirects(createWebViewWrapper(webView), cancelMsg, continueMsg);
            }

            // A Safe Browsing hit gets the system's own answer, its warning page.
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onSafeBrowsingHit(WebView webView, android.webkit.WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
                super.onSafeBrowsingHit(webView, request, threatType, callback);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView webView, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error) {
                // The error is wrapped so that coreClient's onReceivedError can recover the system
                // error with getSysWebResourceError.
                proxy.onReceivedError(createWebViewWrapper(webView), new SystemWebResourceRequestWrapper(request), new SystemWebResourceErrorWrapper(error));
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView webView, android.webkit.WebResourceRequest request, android.webkit.WebResourceResponse errorResponse) {
                // The response is wrapped with its system object kept, which coreClient's
                // onReceivedHttpError relies on when it unwraps it.
                proxy.onReceivedHttpError(createWebViewWrapper(webView), new SystemWebResourceRequestWrapper(request), new SystemWebResourceResponseWrapper(errorResponse));
            }

            @Override
            public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
                proxy.onFormResubmission(createWebViewWrapper(webView), dontResend, resend);
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
                proxy.doUpdateVisitedHistory(createWebViewWrapper(webView), url, isReload);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent event) {
                return proxy.shouldOverrideKeyEvent(createWebViewWrapper(webView), event);
            }

            @Override
            public void onUnhandledKeyEvent(WebView webView, KeyEvent event) {
                proxy.onUnhandledKeyEvent(createWebViewWrapper(webView), event);
            }

            @Override
            public void onScaleChanged(WebView webView, float oldScale, float newScale) {
                proxy.onScaleChanged(createWebViewWrapper(webView), oldScale, newScale);
            }

            @Override
            public void onReceivedLoginRequest(WebView webView, String realm, String account, String args) {
                proxy.onReceivedLoginRequest(createWebViewWrapper(webView), realm, account, args);
            }

            // Returning true tells the system that the render-process crash is handled, so the app
            // process is not killed with it. The detail is logged, and the dead web view leaves
            // its screen and is destroyed, as that answer requires.
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            @SuppressWarnings("all")
            public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
                // The check limits the use of RenderProcessGoneDetail to API 26 and up. On older
                // versions the decision is left to the superclass.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.e("SystemWebViewClient", detail.toString());
                    // instanceof is false for a null parent, so a view that is already detached is
                    // only destroyed.
                    if (webView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                    }
                    webView.destroy();
                    return true;
                } else {
                    return super.onRenderProcessGone(webView, detail);
                }
            }
        };
    }

    /**
     * 返回核心WebViewClient
     * @return 核心WebViewClient
     */
    public IWebViewClient getCoreClient() {
        // Null until createSystemWebViewClientWrapper has run, and replaced on each later call.
        return coreClient;
    }

    /**
     * Presents a system client-certificate request as the X5 ClientCertRequest. Every method
     * forwards to the wrapped request, and the getter lets coreClient recover it. Like every inner
     * class here it is non-static, so each instance holds a reference to the enclosing wrapper.
     */
    class SystemClientCertRequestWrapper extends ClientCertRequest {
        protected android.webkit.ClientCertRequest sysClientCertRequest;
        public SystemClientCertRequestWrapper(android.webkit.ClientCertRequest clientCertRequest) {
            this.sysClientCertRequest = clientCertRequest;
        }
        public android.webkit.ClientCertRequest getSysClientCertRequest() {
            return this.sysClientCertRequest;
        }
        @Override
        public String[] getKeyTypes() {
            return sysClientCertRequest.getKeyTypes();
        }

        @Override
        public Principal[] getPrincipals() {
            return sysClientCertRequest.getPrincipals();
        }

        @Override
        public String getHost() {
            return sysClientCertRequest.getHost();
        }

        @Override
        public int getPort() {
            return sysClientCertRequest.getPort();
        }

        @Override
        public void proceed(PrivateKey privateKey, X509Certificate[] certificates) {
            // proceed, ignore and cancel all act on the one system request, so whichever of them
            // is called behind the proxy answers the WebView's certificate prompt.
            sysClientCertRequest.proceed(privateKey, certificates);
        }

        @Override
        public void ignore() {
            sysClientCertRequest.ignore();
        }

        @Override
        public void cancel() {
            sysClientCertRequest.cancel();
        }
    }

    /**
     * Presents a system SslError through the X5 SslError interface. The getter is what
     * coreClient's onReceivedSslError uses to recover the system object.
     */
    class SystemSslErrorWrapper implements SslError {
        protected android.net.http.SslError sysSslError;
        public SystemSslErrorWrapper(android.net.http.SslError sslError) {
            this.sysSslError = sslError;
        }
        public android.net.http.SslError getSysSslError() {
            return this.sysSslError;
        }
        @Override
        public SslCertificate getCertificate() {
            return sysSslError.getCertificate();
        }

        @Override
        public boolean addError(int sslError) {
            // addError changes the wrapped system SslError itself. Anyone holding the system
            // object, including coreClient after unwrapping, therefore sees the added error.
            return sysSslError.addError(sslError);
        }

        @Override
        public boolean hasError(int sslError) {
            return sysSslError.hasError(sslError);
        }

        @Override
        public int getPrimaryError() {
            return sysSslError.getPrimaryError();
        }

        @Override
        public String getUrl() {
            return sysSslError.getUrl();
        }
    }

    /**
     * Forwards proceed and cancel to the system SSL handler. The getter lets coreClient pass that
     * same handler on to Cordova.
     */
    class SystemSslErrorHandlerWrapper implements SslErrorHandler {
        protected android.webkit.SslErrorHandler sysSslErrorHandler;
        public SystemSslErrorHandlerWrapper(android.webkit.SslErrorHandler sslErrorHandler) {
            this.sysSslErrorHandler = sslErrorHandler;
        }
        public android.webkit.SslErrorHandler getSysSslErrorHandler() {
            return this.sysSslErrorHandler;
        }
        @Override
        public void proceed() {
            sysSslErrorHandler.proceed();
        }

        @Override
        public void cancel() {
            sysSslErrorHandler.cancel();
        }
    }

    /**
     * Presents the system HTTP auth handler as the X5 HttpAuthHandler. The credentials given to
     * proceed go straight to the wrapped system handler.
     */
    class SystemHttpAuthHandlerWrapper implements HttpAuthHandler {
        protected android.webkit.HttpAuthHandler sysHttpAuthHandler;
        public SystemHttpAuthHandlerWrapper(android.webkit.HttpAuthHandler authHandler) {
            this.sysHttpAuthHandler = authHandler;
        }
        public android.webkit.HttpAuthHandler getSysHttpAuthHandler() {
            return this.sysHttpAuthHandler;
        }
        @Override
        public void proceed(String username, String password) {
            sysHttpAuthHandler.proceed(username, password);
        }

        @Override
        public void cancel() {
            sysHttpAuthHandler.cancel();
        }

        @Override
        public boolean useHttpAuthUsernamePassword() {
            return sysHttpAuthHandler.useHttpAuthUsernamePassword();
        }
    }

    /**
     * Wraps a system response, which may be null, as the X5 WebResourceResponse. The setters write
     * through to the wrapped object, so edits made behind the proxy change the same object that
     * unwrapping later hands to the WebView.
     */
    class SystemWebResourceResponseWrapper extends WebResourceResponse {
        protected android.webkit.WebResourceResponse sysWebResourceResponse;

        public SystemWebResourceResponseWrapper(android.webkit.WebResourceResponse sysWebResourceResponse) {
            this.sysWebResourceResponse = sysWebResourceResponse;
        }

        /**
         * The only way back to the system object. Both shouldInterceptRequest overrides and
         * coreClient's onReceivedHttpError depend on it.
         */
        public android.webkit.WebResourceResponse getSysWebResourceResponse() {
            return sysWebResourceResponse;
        }

        @Override
        public void setMimeType(String mimeType) {
            sysWebResourceResponse.setMimeType(mimeType);
        }

        @Override
        public String getMimeType() {
            return sysWebResourceResponse.getMimeType();
        }

        @Override
        public void setEncoding(String encoding) {
            sysWebResourceResponse.setEncoding(encoding);
        }

        @Override
        public String getEncoding() {
            return sysWebResourceResponse.getEncoding();
        }

        @Override
        public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
            sysWebResourceResponse.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
        }

        @Override
        public int getStatusCode() {
            return sysWebResourceResponse.getStatusCode();
        }

        @Override
        public String getReasonPhrase() {
            return sysWebResourceResponse.getReasonPhrase();
        }

        @Override
        public void setResponseHeaders(Map<String, String> headers) {
            sysWebResourceResponse.setResponseHeaders(headers);
        }

        @Override
        public Map<String, String> getResponseHeaders() {
            return sysWebResourceResponse.getResponseHeaders();
        }

        @Override
        public void setData(InputStream data) {
            sysWebResourceResponse.setData(data);
        }

        @Override
        public InputStream getData() {
            return sysWebResourceResponse.getData();
        }
    }
    
    /**
     * Exposes only the error code and description of the system error. The getter lets coreClient
     * pass the original error on to Cordova.
     */
    class SystemWebResourceErrorWrapper extends WebResourceError {
        protected android.webkit.WebResourceError sysWebResourceError;

        public SystemWebResourceErrorWrapper(android.webkit.WebResourceError sysWebResourceError) {
            this.sysWebResourceError = sysWebResourceError;
        }

        public android.webkit.WebResourceError getSysWebResourceError()
        {
            return this.sysWebResourceError;
        }
        @Override
        public int getErrorCode() {
            return sysWebResourceError.getErrorCode();
        }

        @Override
        public CharSequence getDescription() {
            return sysWebResourceError.getDescription();
        }
    }

    /**
     * Adapts a system request to the X5 WebResourceRequest for callbacks headed to the proxy. It
     * keeps no getter for the system request, which is why coreClient wraps requests again with
     * SystemWebResourceRequestProxy instead of unwrapping them.
     */
    class SystemWebResourceRequestWrapper implements WebResourceRequest {

        protected android.webkit.WebResourceRequest webResourceRequest;

        public SystemWebResourceRequestWrapper(android.webkit.WebResourceRequest request) {
            this.webResourceRequest = request;
        }

        @Override
        public Uri getUrl() {
            return webResourceRequest.getUrl();
        }

        @Override
        public boolean isForMainFrame() {
            return webResourceRequest.isForMainFrame();
        }


        @Override
        public boolean isRedirect() {
            return webResourceRequest.isRedirect();
        }

        @Override
        public boolean hasGesture() {
            return webResourceRequest.hasGesture();
        }

        @Override
        public String getMethod() {
            return webResourceRequest.getMethod();
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return webResourceRequest.getRequestHeaders();
        }

    }

    /**
     * Adapts an X5 request to the system WebResourceRequest so that coreClient can call
     * SystemWebViewClient. A request that began in the system WebView passes through both wrapper
     * layers on each getter call.
     */
    class SystemWebResourceRequestProxy implements android.webkit.WebResourceRequest {

        protected WebResourceRequest webResourceRequest;

        public SystemWebResourceRequestProxy(WebResourceRequest request) {
            this.webResourceRequest = request;
        }

        @Override
        public Uri getUrl() {
            return webResourceRequest.getUrl();
        }

        @Override
        public boolean isForMainFrame() {
            return webResourceRequest.isForMainFrame();
        }

        /**
         * TargetApi only silences lint checks for these API 21 methods. Like the other getters,
         * they forward to the X5 request.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean isRedirect() {
            return webResourceRequest.isRedirect();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean hasGesture() {
            return webResourceRequest.hasGesture();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public String getMethod() {
            return webResourceRequest.getMethod();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public Map<String, String> getRequestHeaders() {
            return webResourceRequest.getRequestHeaders();
        }

    }
}
