/*
 * Writes debug and error messages to the Android log under one tag.
 */
package com.quaviro.utils;

import android.util.Log;

public class LogPrint {
    protected static final String TAG = "linkx";

    public static void debug(Object message) {
        // String.valueOf turns a null message into "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
