package com.quaviro.app.installer;

import com.quaviro.utils.UtilsSdk;

import java.io.File;

/**
 * Where installed apps' bundles live: the folder set through setRootAppInstallPath, or else
 * "apps" in the app's files folder.
 */
public class AppInstaller {
    protected static AppInstaller instance = new AppInstaller();
    protected String rootAppInstallPath;

    public static AppInstaller getInstance() {
        return instance;
    }

    public String getRootAppInstallPath() {
        return rootAppInstallPath != null ? rootAppInstallPath : new File(UtilsSdk.application.getFilesDir(), "apps").getPath();
    }

    public void setRootAppInstallPath(String rootAppInstallPath) {
        this.rootAppInstallPath = rootAppInstallPath;
    }
}
