/*
 * Maps DevelopRemoteUrlHistoryModel objects to and from the DevelopRemoteUrlHistory table for the
 * ModelAdapter base class. It names the table, supplies its create statement, and copies url and
 * time into content values or out of a cursor. Dates pass through the holder's DateConverter,
 * which is why the time column is an INTEGER.
 */
package com.quaviro.app.develop;

import android.content.ContentValues;
import android.database.Cursor;

import com.quaviro.android.dbflow.config.DatabaseHolder;
import com.quaviro.android.dbflow.converter.DateConverter;
import com.quaviro.android.dbflow.structure.ModelAdapter;

import java.util.Date;

public final class DevelopRemoteUrlHistoryModel_Adapter extends ModelAdapter<DevelopRemoteUrlHistoryModel> {

    private final DateConverter dateConverter;

    public DevelopRemoteUrlHistoryModel_Adapter(DatabaseHolder holder) {
        super(holder);
        // Cast to DateConverter once here; both bindToContentValues and loadFromCursor use it.
        dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public Class<DevelopRemoteUrlHistoryModel> getModelClass() {
        return DevelopRemoteUrlHistoryModel.class;
    }

    @Override
    public String getTableName() {
        return "DevelopRemoteUrlHistory";
    }

    // One row per URL: opening it again replaces its time.
    @Override
    public String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `DevelopRemoteUrlHistory`(`url` TEXT PRIMARY KEY, `time` INTEGER)";
    }

    @Override
    public DevelopRemoteUrlHistoryModel newInstance() {
        return new DevelopRemoteUrlHistoryModel();
    }

    @Override
    public void bindToContentValues(ContentValues values, DevelopRemoteUrlHistoryModel model) {
        values.put("url", model.getUrl());
        values.put("time", dateConverter.getDBValue(model.getTime()));
    }

    @Override
    public void loadFromCursor(Cursor cursor, DevelopRemoteUrlHistoryModel model) {
        model.setUrl(getString(cursor, "url"));
        // The stored long goes back through the same converter, so a saved time reads back as a
        // Date.
        model.setTime(dateConverter.getModelValue(getLong(cursor, "time")));
    }
}
