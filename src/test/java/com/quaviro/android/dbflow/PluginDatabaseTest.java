/*
 * Tests the plugins_db database that FlowManager opens. It covers the tables and version of a new
 * file, a save-and-query round trip for each model, the type converters, the path from an older
 * file, and refusal of an unknown database name. open registers a listener that records each
 * lifecycle callback in calls, then forces the database open. versionAndTables reads the result
 * through a separate read-only SQLite connection, so the check does not go through FlowManager.
 * Each test starts from a deleted file, and tearDown destroys FlowManager so the next init starts
 * afresh.
 */
package com.quaviro.android.dbflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.quaviro.TestApp;
import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.android.dbflow.converter.BooleanConverter;
import com.quaviro.android.dbflow.converter.CalendarConverter;
import com.quaviro.android.dbflow.converter.DateConverter;
import com.quaviro.android.dbflow.converter.SqlDateConverter;
import com.quaviro.android.dbflow.converter.TypeConverter;
import com.quaviro.android.dbflow.structure.ModelAdapter;
import com.quaviro.android.dbflow.structure.database.DatabaseWrapper;
import com.quaviro.app.develop.DevelopRemoteUrlHistoryModel;
import com.quaviro.db.ApiScopeSetModel;
import com.quaviro.db.DefaultAppModelImpl;
import com.quaviro.db.PluginModel;
import com.quaviro.db.converter.JSONArrayConverter;
import com.quaviro.db.converter.JSONObjectConverter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginDatabaseTest {

    Application app = RuntimeEnvironment.getApplication();
    List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Start-up work is awaited before the file is deleted, so the delete comes after it.
        TestApp.awaitStartWork();
        app.deleteDatabase("plugins_db.db");
    }

    @After
    public void tearDown() {
        FlowManager.destroy();
    }

    void open() {
        FlowManager.init(app);
        // The listener is set after init and before the first open, so it sees create or upgrade
        // as well as open.
        FlowManager.setDatabaseListener("plugins_db", new DatabaseHelperListener() {
            public void onOpen(DatabaseWrapper db) {
                calls.add("open");
            }

            public void onCreate(DatabaseWrapper db) {
                calls.add("create");
            }

            public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
                calls.add("upgrade " + oldVersion + "," + newVersion);
            }
        });
        // Opening for writing is what runs create or upgrade and then open on the listener.
        FlowManager.getDatabase("plugins_db").getWritableDatabase();
    }

    // The file's version and its tables, read through a connection of its own.
    String versionAndTables() {
        // A connection of its own, read-only and closed at the end, so FlowManager's handle is
        // left as it was.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("plugins_db.db").getPath(), null,
            SQLiteDatabase.OPEN_READONLY);
        // Tables Android adds itself, such as android_metadata, are left out, so only the model
        // tables remain, in name order.
        Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' and name not like 'android%'"
            + " order by name", null);
        StringBuilder text = new StringBuilder("v" + db.getVersion());
        while (cursor.moveToNext()) {
            text.append(' ').append(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return text.toString();
    }

    <T> void roundTrip(Class<T> type, String json, String selection, String... args) {
        // Saves the model parsed from json, reads one row back with the selection, and compares
        // both as JSON text, so any field the table loses or alters shows as a difference.
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(type);
        adapter.save(JSON.parseObject(json, type));
        assertEquals(JSON.toJSONString(JSON.parseObject(json, type)), JSON.toJSONString(adapter.querySingle(selection, args)));
    }

    @Test
    public void newPluginsDbHasTheFourTablesAndKeepsEachModel() {
        open();
        // A new file gets create and then open, with no upgrade.
        assertEquals("[create, open]", calls.toString());
        // Version 5 with the four model tables, sorted by name.
        assertEquals("v5 ApiScopeSet App DevelopRemoteUrlHistory Plugin", versionAndTables());

        roundTrip(DefaultAppModelImpl.class, "{code:'demo',name:'Demo',version:'1.0',entryPoint:'index.html',"
            + "startupParams:{a:[1,'x']},securityType:2,bundlePath:'/apps/demo'}", "code=?", "demo");
        // A model with only its key set checks that the empty columns come back empty.
        roundTrip(DefaultAppModelImpl.class, "{code:'bare'}", "code=?", "bare");
        roundTrip(PluginModel.class, "{code:'meeting',version:'2',engine:'cordova',snapshotUrl:'http://127.0.0.1/p',"
            + "isRunFirst:true}", "code=?", "meeting");
        roundTrip(PluginModel.class, "{code:'bare'}", "code=?", "bare");
        // A key that was never saved gives null, not an empty model.
        assertNull(FlowManager.getModelAdapter(PluginModel.class).querySingle("code=?", new String[]{"none"}));
        // The history table holds only the row just saved, so it is read back with no selection.
        roundTrip(DevelopRemoteUrlHistoryModel.class, "{url:'http://127.0.0.1/a',time:1000}", null);
        roundTrip(ApiScopeSetModel.class, "{appCode:'demo',scopeCode:'record',granted:false}",
            "appCode=? and scopeCode=?", "demo", "record");

        // apps_db is a second database FlowManager knows; opening it creates its own file.
        FlowManager.getDatabase("apps_db").getWritableDatabase();
        assertTrue(app.getDatabasePath("apps_db.db").exists());
    }

    @Test
    public void convertersKeepValuesAndNulls() {
        Calendar calendar = Calendar.getInstance();
        // Converters and values pair by index: each value must survive model to database and back
        // equal, and null must map to null both ways.
        TypeConverter[] converters = {new BooleanConverter(), new CalendarConverter(), new DateConverter(),
            new SqlDateConverter(), new JSONArrayConverter(), new JSONObjectConverter()};
        Object[] values = {false, calendar, new Date(5), new java.sql.Date(5), JSON.parseArray("[1,{a:2}]"),
            JSON.parseObject("{a:[2]}")};
        for (int i = 0; i < converters.length; i++) {
            assertEquals(values[i], converters[i].getModelValue(converters[i].getDBValue(values[i])));
            assertNull(converters[i].getDBValue(null));
            assertNull(converters[i].getModelValue(null));
        }
    }

    @Test
    public void oldFileGetsMissingTablesAndListenerUpgradesFromItsVersion() {
        // Writes a version 1 file holding only App and Plugin, with App's column named enterPoint.
        SQLiteOpenHelper old = new SQLiteOpenHelper(app, "plugins_db.db", null, 1) {
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table App(code text primary key, name text, version text, enterPoint text)");
                db.execSQL("create table Plugin(code text primary key, version text, engine text, snapshotUrl text)");
            }

            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Closing the helper releases the file before FlowManager opens it.
        old.getWritableDatabase();
        old.close();

        open();
        // An existing file gets upgrade from its own version, 1 to 5, in place of create, then
        // open.
        assertEquals("[upgrade 1,5, open]", calls.toString());
        // The two missing tables exist after the upgrade, and the version is 5.
        assertEquals("v5 ApiScopeSet App DevelopRemoteUrlHistory Plugin", versionAndTables());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownDatabaseNameThrows() {
        FlowManager.init(app);
        // plugin_db, one letter short of plugins_db, is not a database FlowManager knows, so
        // setting a listener for it throws.
        FlowManager.setDatabaseListener("plugin_db", null);
    }
}
