/*
 * Keeps a module's type converters by class and its database definitions by model class and by
 * name. putDatabaseForTable records a definition in both maps, putDatabase only in the name map,
 * and FlowManager.add copies both maps into its own.
 */
package com.quaviro.android.dbflow.config;

import com.quaviro.android.dbflow.converter.TypeConverter;

import java.util.HashMap;
import java.util.Map;

// One module's converters and database definitions; the definitions put themselves in while the
// holder builds them.
public abstract class DatabaseHolder {

    protected final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();
    protected final Map<Class<?>, BaseDatabaseDefinition> databaseDefinitionMap = new HashMap<>();
    protected final Map<String, BaseDatabaseDefinition> databaseNameMap = new HashMap<>();

    public TypeConverter getTypeConverterForClass(Class<?> clazz) {
        return typeConverters.get(clazz);
    }

    public void putDatabaseForTable(Class<?> table, BaseDatabaseDefinition databaseDefinition) {
        databaseDefinitionMap.put(table, databaseDefinition);
        putDatabase(databaseDefinition);
    }

    public void putDatabase(BaseDatabaseDefinition databaseDefinition) {
        // A second definition with the same name replaces the first.
        databaseNameMap.put(databaseDefinition.getDatabaseName(), databaseDefinition);
    }
}
