package com.quaviro.view.webview.plugin;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaviro.cordova.core.webview.AbstractWebViewClient;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.utils.MainThreadUtil;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

import okhttp3.HttpUrl;

/**
 * cgi鉴权插件，拦截授权链接，给returnUrl带上登录票据后重新加载
 */
public class CgiAuthPlugin extends IWebViewPlugin {
    @Override
    public void onCreate() {
        linkWebView.addSubWebViewClient(new AbstractWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(IX5WebViewBase webview, String url) {
                if (url.startsWith("link://cgi-bin/authorize")) {
                    handleCgi(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(webview, url);
            }
        });
    }

    protected void handleCgi(String url) {
        Uri uri = Uri.parse(url);
        String returnUrl = uri.getQueryParameter("returnUrl");
        if (TextUtils.isEmpty(returnUrl)) {
            // Without returnUrl, nothing is loaded and the current page stays.
            MainThreadUtil.runOnMainThread(() -> Toast.makeText(this.context, "缺失returnUrl参数", Toast.LENGTH_LONG).show());
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    // the ticket goes back only to the host the screen was opened for
                    if (!linkWebView.isFirstUrlHost(returnUrl)) {
                        throw new SecurityException("returnUrl on another host: " + returnUrl);
                    }
                    String loginTicket = (String) FlutterChannelUtil.invokeFlutterMethod("auth", "getLoginTicket", null);
                    HttpUrl ticketUrl = HttpUrl.parse(returnUrl);
                    // HttpUrl encodes the ticket and keeps any query parameters returnUrl already
                    // has.
                    ticketUrl = ticketUrl.newBuilder().addQueryParameter("login_ticket", loginTicket).build();
                    linkWebView.loadUrlOnWebView(ticketUrl.toString());
                } catch (Exception e) {
                    MainThreadUtil.runOnMainThread(() -> Toast.makeText(CgiAuthPlugin.this.context, "登录失败，请重试", Toast.LENGTH_LONG).show());
                    e.printStackTrace();
                }
            }
        }.start();
        // Runs right after the thread starts, so this page normally shows first and is replaced
        // when the ticket URL loads.
        webView.loadData("正在登录中...", "text/html; charset=UTF-8", null);
    }
}
