/*
 * Stand-in for the XYLink meeting SDK's init callback.
 */
package com.ainemo.sdk.otf;

public interface NemoSDKInitCallBack {
    void nemoSdkInitSuccess();

    void nemoSdkInitFail(String errorCode, String errorText);
}
