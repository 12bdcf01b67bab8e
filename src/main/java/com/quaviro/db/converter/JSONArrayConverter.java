/*
 * Converts a fastjson JSONArray to a string column with toJSONString and back with
 * JSON.parseArray. Null maps to null in both directions, and malformed text throws when it is
 * read.
 */
package com.quaviro.db.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.quaviro.android.dbflow.converter.TypeConverter;

// Kept as JSON text.
public class JSONArrayConverter extends TypeConverter<String, JSONArray> {

    @Override
    public String getDBValue(JSONArray model) {
        return model == null ? null : model.toJSONString();
    }

    @Override
    public JSONArray getModelValue(String data) {
        return data == null ? null : JSON.parseArray(data);
    }
}
