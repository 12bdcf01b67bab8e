package com.quaviro.app;

import android.net.Uri;

import com.quaviro.app.installer.AppInstaller;
import com.quaviro.db.DefaultAppModelImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds an installed app's entry. Bundle paths are kept by app code until reset.
 */
public class AppDataHandler {
    protected static final Map<String, String> bundlePaths = new HashMap<>();

    /**
     * Null for an app that is not installed. An app without its own bundle path lives under the
     * install root, in a folder named by its code, which the web view reads as a file:// URL.
     */
    public static synchronized AppEntryInfo createAppEntryInfo(String appCode) {
        DefaultAppModelImpl appModel = AppDataServiceApi.getAppModel(appCode);
        if (appModel == null) {
            return null;
        }
        String bundlePath = bundlePaths.get(appCode);
        if (bundlePath == null) {
            bundlePath = appModel.getBundlePath();
            if (bundlePath == null) {
                bundlePath = Uri.fromFile(new File(AppInstaller.getInstance().getRootAppInstallPath(), appCode)).toString();
            }
            bundlePaths.put(appCode, bundlePath);
        }
        return new AppEntryInfo(appModel, bundlePath);
    }

    public static synchronized void reset() {
        bundlePaths.clear();
    }
}
