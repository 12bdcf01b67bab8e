package com.quaviro.nativeplugin.plugins;

import android.content.Context;

public class DevicePlugin {

    // a tablet: smallest width of 600dp or more
    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
