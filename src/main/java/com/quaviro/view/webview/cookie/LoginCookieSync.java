package com.quaviro.view.webview.cookie;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.quaviro.utils.ArrayUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LoginCookieSync {
    /**
     * Expires format in GMT with US-locale day and month names; the static block below sets its
     * time zone.
     */
    public static SimpleDateFormat COOKIE_EXPIRES_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    static {
        COOKIE_EXPIRES_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * A null or empty list returns without touching the CookieManager.
     */
    public static void syncWebviewCookies(List<LoginCookieModel> cookies) throws Throwable {
        if (ArrayUtil.isEmpty(cookies)) {
            return;
        }
        CookieManager cm = CookieManager.getInstance();
        // Each cookie is addressed by https, its domain without a leading dot, and its path, or /
        // when there is none. Example: domain .a.b with no path gives host a.b and path /.
        for (LoginCookieModel loginCookie : cookies) {
            // CookieManager takes the address a cookie comes from: its domain's, on its path
            String url = "https://" + loginCookie.getDomain().replaceFirst("^\\.", "") + (TextUtils.isEmpty(loginCookie.getPath()) ? "/" : loginCookie.getPath());
            // 清空登录之前返回的cookie
            String cleanCookie = loginCookie.getName() + "=" + loginCookie.getValue();
            if (!TextUtils.isEmpty(loginCookie.getDomain())) {
                cleanCookie += "; domain=" + loginCookie.getDomain();
            }
            if (!TextUtils.isEmpty(loginCookie.getPath())) {
                cleanCookie += "; path=" + loginCookie.getPath();
            }
            // A past date makes the WebView drop the earlier cookie with the same name, domain and
            // path.
            cleanCookie += "; expires=Sat, 28 Jul 2000 20:33:16 GMT";
            cm.setCookie(url, cleanCookie);
            CookieSyncManager.getInstance().sync();

            // 设置新返回的cookie
            String cookie = loginCookie.getName() + "=" + loginCookie.getValue();
            if (!TextUtils.isEmpty(loginCookie.getDomain())) {
                cookie += "; domain=" + loginCookie.getDomain();
            }
            if (!TextUtils.isEmpty(loginCookie.getPath())) {
                cookie += "; path=" + loginCookie.getPath();
            }
            // Without an expiry, no expires attribute is written and the cookie lasts only for the
            // session.
            if (loginCookie.getExpires() != null) {
                cookie += "; expires=" + COOKIE_EXPIRES_FORMAT.format(loginCookie.getExpires());
            }
            cm.setCookie(url, cookie);

            // 添加一个cookie，授权失败时跳转到刷新login cookies的地址
            String cookie2 = "redirect_to_on_authorize_fail" + "=" + URLEncoder.encode("link://refreshLoginCookies");
            // The redirect cookie carries a domain but no path or expiry.
            cookie2 += "; domain=" + loginCookie.getDomain();
            cm.setCookie(url, cookie2);
        }
        CookieSyncManager.getInstance().sync();
    }
}
