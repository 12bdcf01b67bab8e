/*
 * Stand-in for the XYLink meeting SDK's token: the refresh token.
 */
package com.ainemo.sdk.model;

public class TokenInfo {
    protected String refreshToken;

    public TokenInfo(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
