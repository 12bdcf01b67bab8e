/*
 * Like the plugins holder but with only date, calendar and boolean converters, and it attaches the
 * apps_db definition instead of plugins_db.
 */
package com.quaviro.android.dbflow.config;

import com.quaviro.android.dbflow.converter.BooleanConverter;
import com.quaviro.android.dbflow.converter.CalendarConverter;
import com.quaviro.android.dbflow.converter.DateConverter;
import com.quaviro.android.dbflow.converter.SqlDateConverter;

import java.sql.Date;
import java.util.Calendar;

/**
 * Database Holder class that holds reference to the {@link DatabaseDefinition}
 */
public final class LinkxGeneratedDatabaseHolder extends DatabaseHolder {

  public LinkxGeneratedDatabaseHolder() {
    typeConverters.put(Date.class, new SqlDateConverter());
    typeConverters.put(Calendar.class, new CalendarConverter());
    typeConverters.put(java.util.Date.class, new DateConverter());
    typeConverters.put(Boolean.class, new BooleanConverter());
    // Constructed only for its side effect of registering with this holder.
    new LinkAppDatabaseapps_db_Database(this);
  }
}
