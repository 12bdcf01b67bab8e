/*
 * Stand-in for Flutter's SplashScreenProvider: a host activity that offers a splash screen.
 */
package io.flutter.embedding.android;

public interface SplashScreenProvider {
    SplashScreen provideSplashScreen();
}
