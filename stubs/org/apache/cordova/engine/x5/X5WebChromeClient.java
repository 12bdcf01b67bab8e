/*
 * Stand-in for the Cordova X5 engine's chrome client: a plain Cordova system chrome client.
 */
package org.apache.cordova.engine.x5;

import org.apache.cordova.engine.SystemWebChromeClient;

public class X5WebChromeClient extends SystemWebChromeClient {

    public X5WebChromeClient(X5WebViewEngine parentEngine) {
        super(parentEngine);
    }
}
