/*
 * Stand-in for Cordova 2.6's PluginResult: a status, a JSON-encoded message and whether the
 * callback stays open.
 */
package org.apache.cordova260.api;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult {
    public enum Status { OK, ERROR }

    protected Status status;
    protected String encodedMessage;
    protected boolean keepCallback;

    public PluginResult(Status status) {
        this.status = status;
        this.encodedMessage = "null";
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.encodedMessage = JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.encodedMessage = message.toString();
    }

    public PluginResult(Status status, JSONArray message) {
        this.status = status;
        this.encodedMessage = message.toString();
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
