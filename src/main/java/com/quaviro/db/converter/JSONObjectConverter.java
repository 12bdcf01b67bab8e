/*
 * Converts a fastjson JSONObject to a string column with toJSONString and back with
 * JSON.parseObject. Null maps to null in both directions, and malformed text throws when it is
 * read.
 */
package com.quaviro.db.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quaviro.android.dbflow.converter.TypeConverter;

// Kept as JSON text.
public class JSONObjectConverter extends TypeConverter<String, JSONObject> {

    @Override
    public String getDBValue(JSONObject model) {
        return model == null ? null : model.toJSONString();
    }

    @Override
    public JSONObject getModelValue(String data) {
        return data == null ? null : JSON.parseObject(data);
    }
}
