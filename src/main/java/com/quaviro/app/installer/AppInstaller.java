package com.quaviro.app.installer;

/**
 * Where installed apps' bundles live.
 */
public class AppInstaller {
    protected static AppInstaller instance = new AppInstaller();
    protected String rootAppInstallPath = "apps";

    public static AppInstaller getInstance() {
        return instance;
    }

    public String getRootAppInstallPath() {
        return rootAppInstallPath;
    }

    public void setRootAppInstallPath(String rootAppInstallPath) {
        this.rootAppInstallPath = rootAppInstallPath;
    }
}
