/*
 * Stand-in for Flutter's FlutterUiDisplayListener: told when Flutter's UI shows and stops showing.
 */
package io.flutter.embedding.engine.renderer;

public interface FlutterUiDisplayListener {
    void onFlutterUiDisplayed();

    void onFlutterUiNoLongerDisplayed();
}
