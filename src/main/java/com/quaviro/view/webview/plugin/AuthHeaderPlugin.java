package com.quaviro.view.webview.plugin;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaviro.auth.LinkAuth;
import com.quaviro.cordova.core.webview.AbstractWebViewClient;
import com.quaviro.utils.LogPrint;
import com.quaviro.utils.MainThreadUtil;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuthHeaderPlugin extends IWebViewPlugin {
    /**
     * Created on the first onLoadUrlBefore. The IO thread rewrites it while loads read it, which
     * is why the map is concurrent.
     */
    protected Map<String, String> defaultHeaders;
    protected boolean isUseDefaultHeaders;
    /**
     * Time of the last successful refresh. It starts at 0, so the first request is never
     * throttled, and a failed refresh does not start the cooldown.
     */
    protected long lastRefreshTokenTime;

    @Override
    public void onCreate() {
        // 默认使用header
        isUseDefaultHeaders = true;
        linkWebView.addSubWebViewClient(new AbstractWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(IX5WebViewBase webview, String url) {
                if (url.startsWith("link://refreshAccessToken")) {
                    handleRefreshAccessToken(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(webview, url);
            }

            @Override
            public void onPageFinished(IX5WebViewBase webView, String url) {
                super.onPageFinished(webView, url);
            }
        });
    }

    protected void handleRefreshAccessToken(String url) {
        // 60000 ms is one minute; a second request within it gets a message page instead of a
        // refresh.
        if (System.currentTimeMillis() - lastRefreshTokenTime < 60000) {
            // 1分钟内只能刷新一次token
            webView.loadData("不允许频繁刷新tokne", "text/html; charset=UTF-8", null);
            return;
        }
        Uri uri = Uri.parse(url);
        String returnUrl = uri.getQueryParameter("returnUrl");
        if (TextUtils.isEmpty(returnUrl)) {
            LogPrint.debug("缺失returnUrl参数");
            MainThreadUtil.runOnMainThread(() -> Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show());
            return;
        }
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> e) throws Exception {
                try {
                    // A blocking call, run on Schedulers.io by the chain below.
                    LinkAuth.refreshToken();
                    // 刷完后把这个标示给重置了
                    defaultHeaders.remove("handle-refresh-token");
                    setAccessTokenToHeader();

                    lastRefreshTokenTime = System.currentTimeMillis();
                    e.onComplete();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                    e.onError(e1);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, the page is replaced by an error message and returnUrl is
                        // not loaded.
                        webView.loadData("刷新token失败", "text/html; charset=UTF-8", null);
                    }

                    @Override
                    public void onComplete() {
                        // On success, the page that asked for the refresh is loaded again and
                        // picks up the new header through setLoadUrlHeaders.
                        linkWebView.loadUrl(returnUrl);
                    }
                });
    }

    @Override
    public void onLoadUrlBefore(String url) throws Throwable {
        super.onLoadUrlBefore(url);
        ensureInitDefaultHeaders();
    }

    protected void ensureInitDefaultHeaders() throws Throwable {
        if (defaultHeaders != null) {
            return;
        }
        defaultHeaders = new ConcurrentHashMap<>();
        defaultHeaders.put("handle-refresh-token", "true");
        // Without a token, only the handle-refresh-token entry is present.
        setAccessTokenToHeader();
    }

    public void setAccessTokenToHeader() throws Throwable {
        String token = LinkAuth.getAccessToken();
        // An empty token leaves any earlier Authorization value in place.
        if (!TextUtils.isEmpty(token)) {
            defaultHeaders.put("Authorization", "Bearer " + token);
        }
    }

    @Override
    public void setLoadUrlHeaders(String url, Map<String, String> headers) {
        // A local copy, so per-URL overrides never change the field.
        boolean isUseDefaultHeaders = this.isUseDefaultHeaders;
        // AWSAccessKeyId URL后面有这个参数或者X-Amz-Credential的话，我们不加权限头了
        if (url.contains("AWSAccessKeyId") || url.contains("X-Amz-Algorithm") || url.contains("X-Amz-Credential")) {
            isUseDefaultHeaders = false;
        }
        // Checked after the presigned-URL test, so isUseDefaultHeaders=1 turns the headers back on
        // even for such a URL. When both values appear, =0 wins.
        if (url.contains("isUseDefaultHeaders=0")) {
            // URL上显示不使用才不使用
            isUseDefaultHeaders = false;
        } else if (url.contains("isUseDefaultHeaders=1")) {
            isUseDefaultHeaders = true;
        }
        // the token goes only to the host the screen was opened for
        if (isUseDefaultHeaders && linkWebView.isFirstUrlHost(url)) {
            // Default header values replace any of the same name already present in headers.
            headers.putAll(defaultHeaders);
        }
        super.setLoadUrlHeaders(url, headers);
    }

}
