/*
 * Null stays null both ways. When reading, a Calendar is built in the default time zone and locale
 * at that instant, so a zone stored with the model is not kept.
 */
package com.quaviro.android.dbflow.converter;

import java.util.Calendar;

// Kept as milliseconds since the epoch.
public class CalendarConverter extends TypeConverter<Long, Calendar> {

    @Override
    public Long getDBValue(Calendar model) {
        return model == null ? null : model.getTimeInMillis();
    }

    @Override
    public Calendar getModelValue(Long data) {
        if (data == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(data);
        return calendar;
    }
}
