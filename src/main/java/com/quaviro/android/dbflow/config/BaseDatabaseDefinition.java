/*
 * Subclasses supply a database's name, version, flags and open helper. This base keeps the model
 * classes with their adapters and creates the helper lazily in getHelper, which
 * getWritableDatabase goes through. close drops the helper, so the next use creates a fresh one.
 * Helper calls pass through internalHelperListener, so a listener set later still receives them.
 */
package com.quaviro.android.dbflow.config;

import com.quaviro.android.dbflow.DatabaseHelperListener;
import com.quaviro.android.dbflow.structure.ModelAdapter;
import com.quaviro.android.dbflow.structure.ModelContainerAdapter;
import com.quaviro.android.dbflow.structure.database.DatabaseWrapper;
import com.quaviro.android.dbflow.structure.database.OpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// One database: its models, their adapters and its settings. The file opens on first use.
public abstract class BaseDatabaseDefinition {

    /**
     * getModelAdapters follows this order, so the open helper creates tables in it too.
     */
    protected List<Class<?>> models = new ArrayList<>();
    protected Map<String, Class<?>> modelTableNames = new HashMap<>();
    protected Map<Class<?>, ModelAdapter<?>> modelAdapters = new HashMap<>();
    protected Map<Class<?>, ModelContainerAdapter<?>> modelContainerAdapters = new HashMap<>();
    /**
     * May be null; internalHelperListener then drops the call.
     */
    protected DatabaseHelperListener helperListener;
    protected OpenHelper openHelper;

    // Given to the open helper; passes each call on to the listener set through FlowManager.
    protected DatabaseHelperListener internalHelperListener = new DatabaseHelperListener() {
        @Override
        public void onOpen(DatabaseWrapper database) {
            if (helperListener != null) {
                helperListener.onOpen(database);
            }
        }

        @Override
        public void onCreate(DatabaseWrapper database) {
            if (helperListener != null) {
                helperListener.onCreate(database);
            }
        }

        @Override
        public void onUpgrade(DatabaseWrapper database, int oldVersion, int newVersion) {
            if (helperListener != null) {
                helperListener.onUpgrade(database, oldVersion, newVersion);
            }
        }
    };

    // Nothing acts on consistency checks or backups: no definition turns them on.
    public abstract boolean isForeignKeysSupported();

    public abstract boolean areConsistencyChecksEnabled();

    public abstract boolean backupEnabled();

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    public abstract OpenHelper createHelper();

    public abstract boolean isInMemory();

    public String getDatabaseFileName() {
        // e.g. "apps_db" gives "apps_db.db".
        return getDatabaseName() + ".db";
    }

    /**
     * A model with no entry in modelAdapters adds null to the list.
     */
    public List<ModelAdapter<?>> getModelAdapters() {
        List<ModelAdapter<?>> adapters = new ArrayList<>();
        for (Class<?> model : models) {
            adapters.add(modelAdapters.get(model));
        }
        return adapters;
    }

    public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        // Unchecked cast, which holds as long as each adapter is stored under its own model class.
        return (ModelAdapter<T>) modelAdapters.get(table);
    }

    public void setHelperListener(DatabaseHelperListener helperListener) {
        this.helperListener = helperListener;
    }

    /**
     * Synchronized so that two threads can't each create a helper for the same file.
     */
    public synchronized OpenHelper getHelper() {
        if (openHelper == null) {
            openHelper = createHelper();
        }
        return openHelper;
    }

    public DatabaseWrapper getWritableDatabase() {
        return getHelper().getDatabase();
    }

    /**
     * Does nothing when no helper has been created yet.
     */
    public synchronized void close() {
        if (openHelper != null) {
            openHelper.closeDB();
            openHelper = null;
        }
    }
}
