/*
 * getAppModel looks an app up in a static map first, then in the PullAppCacheService instance if
 * one exists, then by the code column. Any hit is cached; reset empties the cache.
 */
package com.quaviro.app;

import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.app.remote.PullAppCacheService;
import com.quaviro.db.DefaultAppModelImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Installed apps by code, from the start-up cache or the App table; kept until reset.
 */
public class AppDataServiceApi {
    protected static final Map<String, DefaultAppModelImpl> apps = new HashMap<>();

    public static synchronized DefaultAppModelImpl getAppModel(String appCode) {
        DefaultAppModelImpl appModel = apps.get(appCode);
        if (appModel == null) {
            PullAppCacheService service = PullAppCacheService.getInstance();
            appModel = service != null ? service.getApp(appCode) : null;
            // A miss is not cached, so an app installed later is found on the next call.
            if (appModel == null) {
                appModel = FlowManager.getModelAdapter(DefaultAppModelImpl.class).querySingle("code=?", new String[]{appCode});
            }
            if (appModel != null) {
                apps.put(appCode, appModel);
            }
        }
        return appModel;
    }

    public static synchronized void reset() {
        apps.clear();
    }
}
