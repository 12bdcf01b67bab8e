/*
 * Registers converters for booleans, JSON arrays and objects, SQL and util dates, and calendars,
 * then attaches the plugins_db definition to this holder.
 */
package com.quaviro.android.dbflow.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quaviro.android.dbflow.converter.BooleanConverter;
import com.quaviro.android.dbflow.converter.CalendarConverter;
import com.quaviro.android.dbflow.converter.DateConverter;
import com.quaviro.android.dbflow.converter.SqlDateConverter;
import com.quaviro.db.converter.JSONArrayConverter;
import com.quaviro.db.converter.JSONObjectConverter;

import java.sql.Date;
import java.util.Calendar;

/**
 * Database Holder class that holds reference to the {@link DatabaseDefinition}
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

  public GeneratedDatabaseHolder() {
    typeConverters.put(Boolean.class, new BooleanConverter());
    typeConverters.put(JSONArray.class, new JSONArrayConverter());
    // Date here is java.sql.Date; java.util.Date gets its own converter below.
    typeConverters.put(Date.class, new SqlDateConverter());
    typeConverters.put(Calendar.class, new CalendarConverter());
    typeConverters.put(JSONObject.class, new JSONObjectConverter());
    typeConverters.put(java.util.Date.class, new DateConverter());


    // The definition's constructor registers itself and its tables with this holder, so the new
    // object does not need to be kept.
    new PluginDatabaseplugins_db_Database(this);
  }
}
