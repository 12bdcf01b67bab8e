package com.quaviro.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaviro.android.dbflow.config.DatabaseHolder;
import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

// One model's table: how it is made, and its rows saved and loaded with values as parameters.
public abstract class ModelAdapter<T> {

    protected DatabaseHolder holder;

    public ModelAdapter(DatabaseHolder holder) {
        this.holder = holder;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract String getCreationQuery();

    public abstract T newInstance();

    public abstract void bindToContentValues(ContentValues values, T model);

    public abstract void loadFromCursor(Cursor cursor, T model);

    protected DatabaseWrapper getDatabase() {
        return FlowManager.getDatabaseForTable(getModelClass()).getWritableDatabase();
    }

    // Inserts the row, or replaces the row with the same primary key.
    public void save(T model) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        getDatabase().insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // selection like "code=?" with its args, or null for all rows.
    public List<T> query(String selection, String[] selectionArgs, String orderBy) {
        List<T> models = new ArrayList<>();
        Cursor cursor = getDatabase().query(getTableName(), null, selection, selectionArgs, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                T model = newInstance();
                loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    // The first matching row, or null.
    public T querySingle(String selection, String[] selectionArgs) {
        List<T> models = query(selection, selectionArgs, null);
        return models.isEmpty() ? null : models.get(0);
    }

    // Column readers for loadFromCursor: null where the column is absent or holds null.
    protected static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    protected static Integer getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index) ? null : cursor.getInt(index);
    }

    protected static Long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index) ? null : cursor.getLong(index);
    }
}
