package com.quaviro.app;

import android.app.Application;

import com.quaviro.appcontainer.LinkAppContainerInit;
import com.quaviro.utils.UtilsSdk;

public class LinkxApplication extends Application {
    public static LinkxApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UtilsSdk.init(this);
        LinkAppContainerInit.init(this);
    }
}
