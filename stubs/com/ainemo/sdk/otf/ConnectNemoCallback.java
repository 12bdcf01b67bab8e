/*
 * Stand-in for the XYLink meeting SDK's login callback.
 */
package com.ainemo.sdk.otf;

public interface ConnectNemoCallback {
    void onSuccess(LoginResponseData data, boolean isDetectingNetworkTopology);

    void onFailed(String error);

    void onNetworkTopologyDetectionFinished(LoginResponseData data);
}
