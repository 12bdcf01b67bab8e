/*
 * Passes query, execSQL and insertWithOnConflict straight to the wrapped SQLiteDatabase and
 * returns their results unchanged, so the adapters and listeners reach only these three methods of
 * it.
 */
package com.quaviro.android.dbflow.structure.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

// The open SQLiteDatabase, as the listeners and adapters use it.
public class DatabaseWrapper {

    protected final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    /**
     * Returns the new row's id, or -1 on failure, as SQLiteDatabase does.
     */
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return database.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }
}
