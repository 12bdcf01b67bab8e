package com.quaviro.android.dbflow;

import com.quaviro.android.dbflow.structure.database.DatabaseWrapper;

// Told when a database file is opened, first created or brought up from an older version.
public interface DatabaseHelperListener {

    void onOpen(DatabaseWrapper database);

    void onCreate(DatabaseWrapper database);

    void onUpgrade(DatabaseWrapper database, int oldVersion, int newVersion);
}
