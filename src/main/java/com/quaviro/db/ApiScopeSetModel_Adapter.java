/*
 * Maps ApiScopeSetModel to the ApiScopeSet table for the dbflow ModelAdapter. The creation query
 * defines the columns, bindToContentValues turns a model into a row and loadFromCursor reads one
 * back. granted is stored as an integer through the holder's Boolean converter.
 */
package com.quaviro.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.quaviro.android.dbflow.config.DatabaseHolder;
import com.quaviro.android.dbflow.converter.BooleanConverter;
import com.quaviro.android.dbflow.structure.ModelAdapter;

public final class ApiScopeSetModel_Adapter extends ModelAdapter<ApiScopeSetModel> {

    private final BooleanConverter booleanConverter;

    public ApiScopeSetModel_Adapter(DatabaseHolder holder) {
        super(holder);
        // The holder's converter for Boolean must be a BooleanConverter, or this cast fails when
        // the adapter is built.
        booleanConverter = (BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
    }

    @Override
    public Class<ApiScopeSetModel> getModelClass() {
        return ApiScopeSetModel.class;
    }

    @Override
    public String getTableName() {
        return "ApiScopeSet";
    }

    // One answer per app and scope: saving again replaces it.
    @Override
    public String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `ApiScopeSet`(`appCode` TEXT, `scopeCode` TEXT, `granted` INTEGER,"
            + " PRIMARY KEY(`appCode`, `scopeCode`))";
    }

    @Override
    public ApiScopeSetModel newInstance() {
        return new ApiScopeSetModel();
    }

    @Override
    public void bindToContentValues(ContentValues values, ApiScopeSetModel model) {
        // The keys here and in loadFromCursor must match the column names in the creation query.
        values.put("appCode", model.getAppCode());
        values.put("scopeCode", model.getScopeCode());
        // The same converter turns the integer back into a Boolean in loadFromCursor, so both
        // directions stay consistent.
        values.put("granted", booleanConverter.getDBValue(model.getGranted()));
    }

    @Override
    public void loadFromCursor(Cursor cursor, ApiScopeSetModel model) {
        model.setAppCode(getString(cursor, "appCode"));
        model.setScopeCode(getString(cursor, "scopeCode"));
        model.setGranted(booleanConverter.getModelValue(getInt(cursor, "granted")));
    }
}
