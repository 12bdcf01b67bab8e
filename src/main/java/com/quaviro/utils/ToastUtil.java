/*
 * Shows a toast from any thread; UtilsSdk.init must have run first.
 */
package com.quaviro.utils;

import android.widget.Toast;

public class ToastUtil {
    public static void show(String text, int duration) {
        MainThreadUtil.runOnMainThread(() -> Toast.makeText(UtilsSdk.application, text, duration).show());
    }
}
