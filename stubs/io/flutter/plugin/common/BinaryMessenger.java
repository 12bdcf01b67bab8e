/*
 * Stand-in for Flutter's messenger between native code and Dart: calls are passed as objects.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void send(String channel, MethodCall call, MethodChannel.Result result);
}
