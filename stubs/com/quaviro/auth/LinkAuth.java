/*
 * Stand-in for the sign-in service: it holds the signed-in user (id, name, organisation) read from
 * login_user.properties next to this file, and an access token it issues itself; the login
 * cookie carries the current token. No sign-in check is made or passed here.
 */
package com.quaviro.auth;

import android.graphics.Bitmap;

import bingo.link.api.IAuthApi;
import bingo.link.api.IUserEntity;

import com.quaviro.view.webview.cookie.LoginCookieModel;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class LinkAuth implements IAuthApi {
    protected static Properties settings;
    protected static LoginUser loginUser;
    protected static String accessToken;
    protected static long accessTokenExpires;

    protected static synchronized Properties getSettings() {
        if (settings == null) {
            settings = new Properties();
            try (Reader reader = new InputStreamReader(LinkAuth.class.getResourceAsStream("login_user.properties"), StandardCharsets.UTF_8)) {
                settings.load(reader);
            } catch (Exception e) {
                throw new IllegalStateException("login_user.properties", e);
            }
        }
        return settings;
    }

    @Override
    public IUserEntity getLoginUser() {
        synchronized (LinkAuth.class) {
            if (loginUser == null) {
                Properties settings = getSettings();
                loginUser = new LoginUser(settings.getProperty("userId"), settings.getProperty("name"), settings.getProperty("orgName"));
            }
            return loginUser;
        }
    }

    public static synchronized String getAccessToken() {
        if (accessToken == null) {
            refreshToken();
        }
        return accessToken;
    }

    // issues a new token, valid for the hours the settings give
    public static synchronized void refreshToken() {
        accessToken = UUID.randomUUID().toString();
        accessTokenExpires = System.currentTimeMillis() + Long.parseLong(getSettings().getProperty("tokenHours")) * 3600_000L;
    }

    // one cookie with the current token, for the settings' cookie domain, expiring with the token
    public static synchronized List<LoginCookieModel> getLoginCookies() {
        String token = getAccessToken();
        Properties settings = getSettings();
        return Collections.singletonList(new LoginCookieModel(settings.getProperty("cookieName"), token,
                settings.getProperty("cookieDomain"), "/", new Date(accessTokenExpires)));
    }

    public static class LoginUser implements IUserEntity {
        protected String userId;
        protected String name;
        protected String orgName;

        public LoginUser(String userId, String name, String orgName) {
            this.userId = userId;
            this.name = name;
            this.orgName = orgName;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public String getOrgName() {
            return orgName;
        }

        @Override
        public void loadAvatar() {
        }

        @Override
        public Bitmap getAvatar() {
            return null;
        }
    }
}
