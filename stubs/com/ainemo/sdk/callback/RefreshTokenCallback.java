/*
 * Stand-in for the XYLink meeting SDK's token refresh callback.
 */
package com.ainemo.sdk.callback;

import com.ainemo.sdk.model.TokenInfo;

public interface RefreshTokenCallback {
    void onRefreshTokenSuccess(TokenInfo tokenInfo);

    void onRefreshTokenFail(String errorCode, String errorText);
}
