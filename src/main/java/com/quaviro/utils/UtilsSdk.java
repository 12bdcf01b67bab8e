package com.quaviro.utils;

import android.app.Application;

public class UtilsSdk {
    public static Application application;

    public static void init(Application application) {
        UtilsSdk.application = application;
    }
}
