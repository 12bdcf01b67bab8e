/*
 * Holds one login cookie's name, value, domain, path and expiry. All are set once in the
 * constructor and read back through getters.
 */
package com.quaviro.view.webview.cookie;

import java.util.Date;

/**
 * A login cookie for the web pages; expires is null for a session cookie.
 */
public class LoginCookieModel {
    protected String name;
    protected String value;
    protected String domain;
    protected String path;
    protected Date expires;

    public LoginCookieModel(String name, String value, String domain, String path, Date expires) {
        this.name = name;
        this.value = value;
        this.domain = domain;
        this.path = path;
        this.expires = expires;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDomain() {
        return domain;
    }

    public String getPath() {
        return path;
    }

    /**
     * Callers must check for null before comparing this date.
     */
    public Date getExpires() {
        return expires;
    }
}
