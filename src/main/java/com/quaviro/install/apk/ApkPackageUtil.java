package com.quaviro.install.apk;

import android.content.Intent;

/**
 * Keeps the app's listener for the intents that install an apk.
 */
public class ApkPackageUtil {
    protected static OnMakeApkIntentListener onMakeApkIntentListener;

    public interface OnMakeApkIntentListener {
        void onMakeApkIntent(Intent intent);
    }

    public static void setOnMakeApkIntentListener(OnMakeApkIntentListener listener) {
        onMakeApkIntentListener = listener;
    }

    public static OnMakeApkIntentListener getOnMakeApkIntentListener() {
        return onMakeApkIntentListener;
    }
}
