/*
 * Stand-in for the sign-in service: it holds the signed-in user (id, name, organisation) read from
 * login_user.properties next to this file. No sign-in check is made or passed here.
 */
package com.quaviro.auth;

import android.graphics.Bitmap;

import bingo.link.api.IAuthApi;
import bingo.link.api.IUserEntity;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class LinkAuth implements IAuthApi {
    protected static LoginUser loginUser;

    @Override
    public IUserEntity getLoginUser() {
        synchronized (LinkAuth.class) {
            if (loginUser == null) {
                Properties settings = new Properties();
                try (Reader reader = new InputStreamReader(LinkAuth.class.getResourceAsStream("login_user.properties"), StandardCharsets.UTF_8)) {
                    settings.load(reader);
                } catch (Exception e) {
                    throw new IllegalStateException("login_user.properties", e);
                }
                loginUser = new LoginUser(settings.getProperty("userId"), settings.getProperty("name"), settings.getProperty("orgName"));
            }
            return loginUser;
        }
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
