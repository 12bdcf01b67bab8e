package com.quaviro.nativeplugin;

public interface IDataProvider {

    void put(String key, Object value);

    Object get(String key);
}
