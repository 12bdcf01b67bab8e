/*
 * Holds a shared date-time formatter in the device's default locale.
 */
package com.quaviro.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Util {
    public static final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
}
