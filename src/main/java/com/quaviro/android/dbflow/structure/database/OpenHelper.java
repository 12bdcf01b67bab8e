/*
 * Lets a definition get a database handle and close its file.
 */
package com.quaviro.android.dbflow.structure.database;

public interface OpenHelper {

    DatabaseWrapper getDatabase();

    void closeDB();
}
