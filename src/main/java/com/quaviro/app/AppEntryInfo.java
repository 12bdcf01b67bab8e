package com.quaviro.app;

import com.quaviro.db.DefaultAppModelImpl;
import com.quaviro.nativeplugin.EntryInfo;

/**
 * The entry of an installed app: its entry point in its bundle, its startup params as arguments.
 */
public class AppEntryInfo extends EntryInfo {
    protected IAppModel appModel;

    public AppEntryInfo(DefaultAppModelImpl appModel, String bundlePath) {
        this.appModel = appModel;
        this.entryPoint = appModel.getEntryPoint();
        this.bundlePath = bundlePath;
        if (appModel.getStartupParams() != null) {
            arguments.putAll(appModel.getStartupParams());
        }
        privateArguments.put("appCode", appModel.getCode());
    }

    public IAppModel getAppModel() {
        return appModel;
    }
}
