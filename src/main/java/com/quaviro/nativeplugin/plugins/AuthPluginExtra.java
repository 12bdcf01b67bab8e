package com.quaviro.nativeplugin.plugins;

import com.quaviro.auth.LinkAuth;
import com.quaviro.view.webview.cookie.LoginCookieModel;

import java.util.List;

/**
 * The app's "auth" plugin handler; the login cookies come from the sign-in service.
 */
public class AuthPluginExtra extends PluginHandlerAbstract {

    public static List<LoginCookieModel> getLoginCookies() {
        return LinkAuth.getLoginCookies();
    }

    // a new token gives new login cookies
    public static List<LoginCookieModel> refreshLoginCookies() {
        LinkAuth.refreshToken();
        return LinkAuth.getLoginCookies();
    }
}
