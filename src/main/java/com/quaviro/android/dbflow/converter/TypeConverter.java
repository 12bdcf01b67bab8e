package com.quaviro.android.dbflow.converter;

// Turns a model field's value into the value kept in its column, and back.
public abstract class TypeConverter<DataClass, ModelClass> {

    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);
}
