package com.quaviro.android.dbflow.config;

import android.content.Context;

import com.quaviro.android.dbflow.DatabaseHelperListener;
import com.quaviro.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

// Knows every database of the app's holders, by name and by model class.
public class FlowManager {

    protected static Context context;
    protected static final Map<String, BaseDatabaseDefinition> databaseNameMap = new HashMap<>();
    protected static final Map<Class<?>, BaseDatabaseDefinition> databaseDefinitionMap = new HashMap<>();

    // plugins_db and the apps_db module. A second init closes the first one's databases.
    public static synchronized void init(Context context) {
        destroy();
        FlowManager.context = context.getApplicationContext();
        add(new GeneratedDatabaseHolder());
        add(new LinkxGeneratedDatabaseHolder());
    }

    protected static void add(DatabaseHolder holder) {
        databaseNameMap.putAll(holder.databaseNameMap);
        databaseDefinitionMap.putAll(holder.databaseDefinitionMap);
    }

    // Closes every open database and forgets them all.
    public static synchronized void destroy() {
        for (BaseDatabaseDefinition databaseDefinition : databaseNameMap.values()) {
            databaseDefinition.close();
        }
        databaseNameMap.clear();
        databaseDefinitionMap.clear();
    }

    public static Context getContext() {
        return context;
    }

    public static BaseDatabaseDefinition getDatabase(String databaseName) {
        BaseDatabaseDefinition databaseDefinition = databaseNameMap.get(databaseName);
        if (databaseDefinition == null) {
            throw new IllegalArgumentException("No database " + databaseName + "; was FlowManager.init called?");
        }
        return databaseDefinition;
    }

    public static BaseDatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseDefinitionMap.get(table);
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    // Set it before the database first opens, or its onCreate/onUpgrade has already passed.
    public static void setDatabaseListener(String databaseName, DatabaseHelperListener listener) {
        getDatabase(databaseName).setHelperListener(listener);
    }
}
