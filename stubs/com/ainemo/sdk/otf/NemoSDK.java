/*
 * Stand-in for the XYLink meeting SDK's entry point: a plain meeting service. init succeeds when
 * the settings carry a client id and secret, external-account login succeeds for a non-empty
 * account id, makeCall succeeds for a non-empty meeting number. Callbacks run on the caller's thread.
 */
package com.ainemo.sdk.otf;

import android.content.Context;
import android.text.TextUtils;

import com.ainemo.sdk.callback.RefreshTokenCallback;
import com.ainemo.sdk.model.TokenInfo;

import java.util.UUID;

public class NemoSDK {
    protected static NemoSDK instance;

    protected Settings settings;
    protected String loginUserId;
    protected OnStateChangeListener onStateChangeListener;

    public interface OnStateChangeListener {
        void onConnectStateChanged(boolean connected);

        void onTokenExpired();

        void unauthorized();
    }

    public static synchronized NemoSDK getInstance() {
        if (instance == null) {
            instance = new NemoSDK();
        }
        return instance;
    }

    public void init(Context context, Settings settings, NemoSDKInitCallBack callBack) {
        if (TextUtils.isEmpty(settings.clientId) || TextUtils.isEmpty(settings.clientSecret)) {
            this.settings = null;
            callBack.nemoSdkInitFail("1001", "clientId and clientSecret are required");
            return;
        }
        this.settings = settings;
        callBack.nemoSdkInitSuccess();
    }

    public void loginExternalAccount(String displayName, String externalUserId, ConnectNemoCallback callback) {
        if (settings == null) {
            callback.onFailed("sdk not initialized");
        } else if (TextUtils.isEmpty(externalUserId)) {
            callback.onFailed("external user id is empty");
        } else {
            loginUserId = externalUserId;
            callback.onSuccess(new LoginResponseData(), false);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.onStateChangeListener = listener;
    }

    public void refreshToken(String refreshToken, RefreshTokenCallback callback) {
        if (TextUtils.isEmpty(refreshToken)) {
            callback.onRefreshTokenFail("1002", "refresh token is empty");
        } else {
            callback.onRefreshTokenSuccess(new TokenInfo(UUID.randomUUID().toString()));
        }
    }

    public void makeCall(String number, String password, boolean muteAudio, boolean muteVideo, MakeCallResponse response) {
        if (TextUtils.isEmpty(number)) {
            response.onCallFail("1003", "meeting number is empty");
        } else {
            response.onCallSuccess();
        }
    }
}
