/*
 * Starts the app process: stores the Application in a static field, then sets up the utilities,
 * the cookie sync manager and the app container, in that order.
 */
package com.quaviro.app;

import android.app.Application;
import android.webkit.CookieSyncManager;

import com.quaviro.appcontainer.LinkAppContainerInit;
import com.quaviro.utils.UtilsSdk;

public class LinkxApplication extends Application {
    public static LinkxApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UtilsSdk.init(this);
        // LoginCookieSync syncs through it
        CookieSyncManager.createInstance(this);
        LinkAppContainerInit.init(this);
    }
}
