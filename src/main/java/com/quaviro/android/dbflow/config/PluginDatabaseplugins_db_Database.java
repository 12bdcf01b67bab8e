/*
 * Describes the plugins_db database and its four models, stored in the tables App, Plugin,
 * DevelopRemoteUrlHistory and ApiScopeSet, each with an adapter built from the holder.
 * Constructing it registers this database with the holder for every model class. Fixed settings
 * turn off foreign keys, consistency checks, backups and in-memory mode, and set the schema
 * version to 5.
 */
package com.quaviro.android.dbflow.config;

import com.quaviro.android.dbflow.structure.database.FlowSQLiteOpenHelper;
import com.quaviro.android.dbflow.structure.database.OpenHelper;
import com.quaviro.app.develop.DevelopRemoteUrlHistoryModel;
import com.quaviro.app.develop.DevelopRemoteUrlHistoryModel_Adapter;
import com.quaviro.db.ApiScopeSetModel;
import com.quaviro.db.ApiScopeSetModel_Adapter;
import com.quaviro.db.DefaultAppModelImpl;
import com.quaviro.db.DefaultAppModelImpl_Adapter;
import com.quaviro.db.DefaultAppModelImpl_Container;
import com.quaviro.db.PluginModel;
import com.quaviro.db.PluginModel_Adapter;

/**
 * The manager class associated with the plugins_db database.
 */
public class PluginDatabaseplugins_db_Database extends BaseDatabaseDefinition{

  public PluginDatabaseplugins_db_Database(DatabaseHolder holder) {
    {

      // Lets the holder find this database from any of the four model classes.
      holder.putDatabaseForTable(DefaultAppModelImpl.class, this);
      holder.putDatabaseForTable(PluginModel.class, this);
      holder.putDatabaseForTable(DevelopRemoteUrlHistoryModel.class, this);
      holder.putDatabaseForTable(ApiScopeSetModel.class, this);

      models.add(DefaultAppModelImpl.class);
      // The table name App must match the name the plugins_db upgrade listener queries and alters;
      // the same holds for Plugin.
      modelTableNames.put("App", DefaultAppModelImpl.class);
      modelAdapters.put(DefaultAppModelImpl.class, new DefaultAppModelImpl_Adapter(holder));

      models.add(PluginModel.class);
      modelTableNames.put("Plugin", PluginModel.class);
      modelAdapters.put(PluginModel.class, new PluginModel_Adapter(holder));

      models.add(DevelopRemoteUrlHistoryModel.class);
      modelTableNames.put("DevelopRemoteUrlHistory", DevelopRemoteUrlHistoryModel.class);
      modelAdapters.put(DevelopRemoteUrlHistoryModel.class, new DevelopRemoteUrlHistoryModel_Adapter(holder));

      models.add(ApiScopeSetModel.class);
      modelTableNames.put("ApiScopeSet", ApiScopeSetModel.class);
      modelAdapters.put(ApiScopeSetModel.class, new ApiScopeSetModel_Adapter(holder));



    }

    // Only DefaultAppModelImpl also gets a container adapter.
    modelContainerAdapters.put(DefaultAppModelImpl.class, new DefaultAppModelImpl_Container(holder));

  }

  @Override
  public boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public boolean backupEnabled() {
    return false;
  }

  @Override
  public String getDatabaseName() {
    return "plugins_db";
  }

  @Override
  public int getDatabaseVersion() {
    // Version 5 matches the highest step, oldVersion < 5, in the plugins_db upgrade listener. A
    // higher version would need its own step there for existing installs to gain new columns.
    return 5;
  }

  @Override
  public OpenHelper createHelper() {
    // Opens the database through a SQLite helper that is given the base class's internal listener.
    return new FlowSQLiteOpenHelper(this, internalHelperListener);
  }

  @Override
  public boolean isInMemory() {
    return false;
  }
}
