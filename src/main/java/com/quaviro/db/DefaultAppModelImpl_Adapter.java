/*
 * Maps DefaultAppModelImpl to the App table. getCreationQuery defines the columns, with code as
 * the primary key. bindToContentValues writes a model's fields into ContentValues, and
 * loadFromCursor sets them back from a cursor row. startupParams passes through
 * JSONObjectConverter in each direction; the other fields are stored directly.
 */
package com.quaviro.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;
import com.quaviro.android.dbflow.config.DatabaseHolder;
import com.quaviro.android.dbflow.structure.ModelAdapter;
import com.quaviro.db.converter.JSONObjectConverter;

public final class DefaultAppModelImpl_Adapter extends ModelAdapter<DefaultAppModelImpl> {

    private final JSONObjectConverter jsonObjectConverter;

    public DefaultAppModelImpl_Adapter(DatabaseHolder holder) {
        super(holder);
        // The holder must map fastjson JSONObject to a JSONObjectConverter, or this cast fails
        // when the adapter is built.
        jsonObjectConverter = (JSONObjectConverter) holder.getTypeConverterForClass(JSONObject.class);
    }

    @Override
    public Class<DefaultAppModelImpl> getModelClass() {
        return DefaultAppModelImpl.class;
    }

    @Override
    public String getTableName() {
        return "App";
    }

    @Override
    public String getCreationQuery() {
        // code is the primary key, so two rows cannot share a code.
        return "CREATE TABLE IF NOT EXISTS `App`(`code` TEXT PRIMARY KEY, `name` TEXT, `version` TEXT,"
            + " `entryPoint` TEXT, `startupParams` TEXT, `securityType` INTEGER, `bundlePath` TEXT)";
    }

    @Override
    public DefaultAppModelImpl newInstance() {
        return new DefaultAppModelImpl();
    }

    @Override
    public void bindToContentValues(ContentValues values, DefaultAppModelImpl model) {
        values.put("code", model.getCode());
        values.put("name", model.getName());
        values.put("version", model.getVersion());
        values.put("entryPoint", model.getEntryPoint());
        // A null startupParams is stored as SQL null, because the converter returns null for it.
        values.put("startupParams", jsonObjectConverter.getDBValue(model.getStartupParams()));
        values.put("securityType", model.getSecurityType());
        values.put("bundlePath", model.getBundlePath());
    }

    @Override
    public void loadFromCursor(Cursor cursor, DefaultAppModelImpl model) {
        model.setCode(getString(cursor, "code"));
        model.setName(getString(cursor, "name"));
        model.setVersion(getString(cursor, "version"));
        model.setEntryPoint(getString(cursor, "entryPoint"));
        // A null column gives a null JSONObject; any other text is parsed by fastjson, which
        // throws on malformed JSON.
        model.setStartupParams(jsonObjectConverter.getModelValue(getString(cursor, "startupParams")));
        model.setSecurityType(getInt(cursor, "securityType"));
        model.setBundlePath(getString(cursor, "bundlePath"));
    }
}
