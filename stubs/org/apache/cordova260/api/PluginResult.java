/*
 * Stand-in for Cordova 2.6's PluginResult: a status, the message encoded as JSON and whether
 * the callback stays open.
 */
package org.apache.cordova260.api;

import org.json.JSONObject;

public class PluginResult {
    public enum Status { OK, ERROR }

    protected Status status;
    protected String encodedMessage;
    protected boolean keepCallback;

    public PluginResult(Status status, Object message) {
        this.status = status;
        Object json = JSONObject.wrap(message);
        this.encodedMessage = json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return encodedMessage;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }
}
