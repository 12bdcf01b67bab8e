package com.quaviro.res;

/**
 * The app's colours.
 */
public class Color {
    public static int AppBarBackgroundColor = 0xff1e88e5;
}
