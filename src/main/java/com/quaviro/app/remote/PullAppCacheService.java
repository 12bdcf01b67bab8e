package com.quaviro.app.remote;

import com.quaviro.android.dbflow.config.BaseDatabaseDefinition;
import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.db.DefaultAppModelImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The installed apps of the App table, loaded once at start; reset drops them.
 */
public class PullAppCacheService {
    protected static volatile PullAppCacheService instance;
    protected final Map<String, DefaultAppModelImpl> apps = new HashMap<>();

    public static synchronized void createInstance() {
        PullAppCacheService service = new PullAppCacheService();
        BaseDatabaseDefinition database = FlowManager.getDatabaseForTable(DefaultAppModelImpl.class);
        // Without a database file nothing is installed yet, and it is not made here.
        if (FlowManager.getContext().getDatabasePath(database.getDatabaseFileName()).exists()) {
            for (DefaultAppModelImpl app : FlowManager.getModelAdapter(DefaultAppModelImpl.class).query(null, null, null)) {
                service.apps.put(app.getCode(), app);
            }
        }
        instance = service;
    }

    public static PullAppCacheService getInstance() {
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    public DefaultAppModelImpl getApp(String appCode) {
        return apps.get(appCode);
    }
}
