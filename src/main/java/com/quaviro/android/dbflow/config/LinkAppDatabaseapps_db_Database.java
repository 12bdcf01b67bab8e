/*
 * Defines the file-backed "apps_db" database at version 1, with foreign keys, consistency checks
 * and backups all off. The constructor registers it in the holder by name only, and its helper is
 * a FlowSQLiteOpenHelper that reports to internalHelperListener.
 */
package com.quaviro.android.dbflow.config;

import com.quaviro.android.dbflow.structure.database.FlowSQLiteOpenHelper;
import com.quaviro.android.dbflow.structure.database.OpenHelper;

// The apps_db database; no model belongs to it yet, so it has no tables.
public class LinkAppDatabaseapps_db_Database extends BaseDatabaseDefinition {

    public LinkAppDatabaseapps_db_Database(DatabaseHolder holder) {
        holder.putDatabase(this);
    }

    @Override
    public boolean isForeignKeysSupported() {
        return false;
    }

    @Override
    public boolean areConsistencyChecksEnabled() {
        return false;
    }

    @Override
    public boolean backupEnabled() {
        return false;
    }

    @Override
    public String getDatabaseName() {
        return "apps_db";
    }

    @Override
    public int getDatabaseVersion() {
        // Raising this makes the helper run onUpgrade on an existing file.
        return 1;
    }

    @Override
    public OpenHelper createHelper() {
        return new FlowSQLiteOpenHelper(this, internalHelperListener);
    }

    @Override
    public boolean isInMemory() {
        return false;
    }
}
