/*
 * Stand-in for the XYLink meeting SDK's init settings: enterprise, client id and secret, server.
 */
package com.ainemo.sdk.otf;

public class Settings {
    protected String enterpriseId;
    protected String clientId;
    protected String clientSecret;
    protected String privateCloudAddress;

    public Settings(String enterpriseId, String clientId, String clientSecret) {
        this.enterpriseId = enterpriseId;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public void setPrivateCloudAddress(String address) {
        this.privateCloudAddress = address;
    }
}
