/*
 * Stand-in for the XYLink meeting SDK's call callback.
 */
package com.ainemo.sdk.otf;

public interface MakeCallResponse {
    void onCallSuccess();

    void onCallFail(String errorCode, String errorText);
}
