/*
 * Stand-in for Flutter's NavigationChannel: pushRoute sends the route to Dart on the
 * "flutter/navigation" channel and keeps it as the route Dart now shows.
 */
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class NavigationChannel {
    protected final MethodChannel channel;
    protected String route = "/";

    public NavigationChannel(BinaryMessenger messenger) {
        channel = new MethodChannel(messenger, "flutter/navigation");
    }

    public void pushRoute(String route) {
        this.route = route;
        channel.invokeMethod("pushRoute", route, new MethodChannel.Result() {
            public void success(Object result) {
            }

            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            public void notImplemented() {
            }
        });
    }

    public String getRoute() {
        return route;
    }
}
