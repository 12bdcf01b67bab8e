/*
 * Null stays null both ways; reading builds a java.sql.Date straight from the milliseconds,
 * keeping any time of day in them.
 */
package com.quaviro.android.dbflow.converter;

import java.sql.Date;

// Kept as milliseconds since the epoch.
public class SqlDateConverter extends TypeConverter<Long, Date> {

    @Override
    public Long getDBValue(Date model) {
        return model == null ? null : model.getTime();
    }

    @Override
    public Date getModelValue(Long data) {
        return data == null ? null : new Date(data);
    }
}
