package com.quaviro.view.webview.plugin;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaviro.cordova.core.webview.AbstractWebViewClient;
import com.quaviro.nativeplugin.plugins.AuthPluginExtra;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.view.webview.cookie.LoginCookieModel;
import com.quaviro.view.webview.cookie.LoginCookieSync;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LoginCookiePlugin extends IWebViewPlugin {

    /**
     * Set only after a successful refresh; starting at 0 lets the first request through.
     */
    protected long lastRefreshLoginCookiesTime;

    @Override
    public void onCreate() {
        linkWebView.addSubWebViewClient(new AbstractWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(IX5WebViewBase webview, String url) {
                if (url.startsWith("link://refreshLoginCookies")) {
                    handleRefreshLoginCookies(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(webview, url);
            }
        });
    }

    @Override
    public void onLoadUrlBefore(String url) throws Throwable {
        super.onLoadUrlBefore(url);
        // 每次加载页面前把新cookie刷到web上面去
        LoginCookieSync.syncWebviewCookies(AuthPluginExtra.getLoginCookies());
    }

    protected void handleRefreshLoginCookies(String url) {
        // Within 60000 ms of the last success, the request gets a message page and nothing is
        // refreshed.
        if (System.currentTimeMillis() - lastRefreshLoginCookiesTime < 60000) {
            // 1分钟内只能刷新一次login cookies
            webView.loadData("不允许频繁刷新login cookies", "text/html; charset=UTF-8", null);
            return;
        }
        Uri uri = Uri.parse(url);
        // This plugin reads return_url with an underscore, unlike the returnUrl used by
        // AuthHeaderPlugin and CgiAuthPlugin.
        String returnUrl = uri.getQueryParameter("return_url");
        if (TextUtils.isEmpty(returnUrl)) {
            MainThreadUtil.runOnMainThread(()->Toast.makeText(context, "缺失return_url参数", Toast.LENGTH_LONG).show());
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                try {
                    // 刷新login cookies
                    List<LoginCookieModel> loginCookies = AuthPluginExtra.refreshLoginCookies();
                    // The same sync used before each load, so the new values overwrite the old
                    // ones and the redirect cookie is set again.
                    LoginCookieSync.syncWebviewCookies(loginCookies);

                    // Reached only on success, so a failed refresh can be retried at once.
                    lastRefreshLoginCookiesTime = System.currentTimeMillis();
                    e.onComplete();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                    e.onError(e1);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure still loads return_url, with whatever cookies were set before.
                        linkWebView.loadUrl(returnUrl);
                    }

                    @Override
                    public void onComplete() {
                        linkWebView.loadUrl(returnUrl);
                    }
                });
    }
}
