/*
 * Maps PluginModel to the Plugin table. The creation query defines the columns,
 * bindToContentValues turns a model into column values and loadFromCursor fills a model from a
 * row. isRunFirst is the only converted field: it goes through the holder's BooleanConverter to an
 * integer column and back.
 */
package com.quaviro.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.quaviro.android.dbflow.config.DatabaseHolder;
import com.quaviro.android.dbflow.converter.BooleanConverter;
import com.quaviro.android.dbflow.structure.ModelAdapter;

public final class PluginModel_Adapter extends ModelAdapter<PluginModel> {

    private final BooleanConverter booleanConverter;

    public PluginModel_Adapter(DatabaseHolder holder) {
        super(holder);
        // The holder's converter for Boolean must be a BooleanConverter; any other type makes this
        // cast throw when the adapter is built.
        booleanConverter = (BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
    }

    @Override
    public Class<PluginModel> getModelClass() {
        return PluginModel.class;
    }

    @Override
    public String getTableName() {
        return "Plugin";
    }

    @Override
    public String getCreationQuery() {
        // code is the primary key, so each plugin code has at most one row.
        return "CREATE TABLE IF NOT EXISTS `Plugin`(`code` TEXT PRIMARY KEY, `version` TEXT, `engine` TEXT,"
            + " `snapshotUrl` TEXT, `isRunFirst` INTEGER)";
    }

    @Override
    public PluginModel newInstance() {
        return new PluginModel();
    }

    @Override
    public void bindToContentValues(ContentValues values, PluginModel model) {
        values.put("code", model.getCode());
        values.put("version", model.getVersion());
        values.put("engine", model.getEngine());
        values.put("snapshotUrl", model.getSnapshotUrl());
        values.put("isRunFirst", booleanConverter.getDBValue(model.getIsRunFirst()));
    }

    @Override
    public void loadFromCursor(Cursor cursor, PluginModel model) {
        model.setCode(getString(cursor, "code"));
        model.setVersion(getString(cursor, "version"));
        model.setEngine(getString(cursor, "engine"));
        model.setSnapshotUrl(getString(cursor, "snapshotUrl"));
        // Read as an int and turned back into a Boolean by the same converter that wrote it.
        model.setIsRunFirst(booleanConverter.getModelValue(getInt(cursor, "isRunFirst")));
    }
}
