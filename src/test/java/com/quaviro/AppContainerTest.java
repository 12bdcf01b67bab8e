/*
 * Robolectric tests for the app container's local data. The first rebuilds plugins_db files as
 * schema versions 1 to 4 left them and checks that opening the database brings each one to version
 * five with the expected columns. The second saves an app model and checks its entry. It shows
 * that entry changes and the install path take effect only after AppContainer.instance.reset,
 * while the apk listener applies at once. It then opens a flutter-engine entry in
 * MainEntryActivity and restores the config it changed.
 */
package com.quaviro;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.app.AppDataHandler;
import com.quaviro.app.AppEntryInfo;
import com.quaviro.app.remote.PullAppCacheService;
import com.quaviro.db.DefaultAppModelImpl;
import com.quaviro.install.apk.ApkPackageUtil;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.activity.StartMainEntryActivityMethod;
import com.quaviro.nativeplugin.mainentry.MainEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppContainerTest {
    Application app = RuntimeEnvironment.getApplication();

    // plugins_db as versions 1 to 4 left it; version 1 had no Plugin table
    static final String APP = "create table App(code text primary key, name text, enterPoint text";
    /**
     * OLD holds semicolon-separated SQL, which the migration test splits and runs one statement
     * per execSQL call.
     */
    static final String PLUGIN = ";create table Plugin(code text primary key, engine text, snapshotUrl text";
    /**
     * Indexed by version minus one. Version 1 has only App; 2 adds startupParams and Plugin; 3
     * adds App.entryPoint; 4 adds Plugin.isRunFirst.
     */
    static final String[] OLD = {APP + ")", APP + ", startupParams text)" + PLUGIN + ")",
        APP + ", startupParams text, entryPoint text)" + PLUGIN + ")", APP + ", startupParams text, entryPoint text)" + PLUGIN + ", isRunFirst bit)"};

    static String query(SQLiteDatabase db, String sql) {
        Cursor cursor = db.rawQuery(sql, null);
        // Column names joined by commas, plus "=" and the first row's first value when a row
        // exists. For example, "where 0" yields names only, and a single row holding null yields
        // entryPoint=null.
        String text = String.join(",", cursor.getColumnNames()) + (cursor.moveToFirst() ? "=" + cursor.getString(0) : "");
        cursor.close();
        return text;
    }

    @Test
    public void oldPluginsDbFilesAreBroughtToVersionFive() throws Exception {
        // The start-up work reads plugins_db. Waiting keeps it from holding the database while the
        // file is swapped.
        TestApp.awaitStartWork();
        for (int version = 1; version <= 4; version++) {
            // The open database is closed before its file is deleted, so the next
            // getWritableDatabase opens the rebuilt file.
            FlowManager.getDatabase("plugins_db").close();
            app.deleteDatabase("plugins_db.db");
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("plugins_db.db"), null);
            for (String sql : (OLD[version - 1] + ";insert into App(code, enterPoint) values('demo', 'index.html')").split(";")) {
                db.execSQL(sql);
            }
            // This user version is what the next open compares against five to choose the upgrade
            // steps.
            db.setVersion(version);
            db.close();

            // Opening for writing runs the upgrade from the stored version to five.
            FlowManager.getDatabase("plugins_db").getWritableDatabase();
            db = SQLiteDatabase.openDatabase(app.getDatabasePath("plugins_db.db").getPath(), null, 0);
            assertEquals(5, db.getVersion());
            // each column once; enterPoint is copied only from versions below 3; version 1 gets a whole Plugin table
            assertEquals("code,name,enterPoint,startupParams,entryPoint,securityType", query(db, "select * from App where 0"));
            assertEquals("entryPoint=" + (version < 3 ? "index.html" : null), query(db, "select entryPoint from App"));
            // A migrated Plugin table starts with code, while the table created for version 1 also
            // has a version column.
            assertEquals((version == 1 ? "code,version," : "code,") + "engine,snapshotUrl,isRunFirst", query(db, "select * from Plugin"));
            db.close();
        }
    }

    static String entry(String appCode) {
        AppEntryInfo entry = AppDataHandler.createAppEntryInfo(appCode);
        // Joins the entry point, bundle path, arguments and private arguments with spaces. demo
        // gives a.html, its apps folder under the files dir, {k=v} and {appCode=demo}.
        return entry.getEntryPoint() + " " + entry.getBundlePath() + " " + entry.getArguments() + " " + entry.getPrivateArguments();
    }

    @Test
    public void resetDropsCachesAndConfigSettersTakeEffect() throws Exception {
        TestApp.awaitStartWork();
        // fastjson accepts the unquoted keys and single quotes. startupParams becomes the {k=v}
        // arguments, and the code goes into the private arguments.
        DefaultAppModelImpl demo = JSON.parseObject("{code:'demo',entryPoint:'a.html',startupParams:{k:'v'}}", DefaultAppModelImpl.class);
        FlowManager.getModelAdapter(DefaultAppModelImpl.class).save(demo);
        // An instance must exist first, so the test can see reset clear it.
        PullAppCacheService.createInstance();
        String installed = "a.html file://" + app.getFilesDir() + "/apps/demo {k=v} {appCode=demo}";
        assertEquals(installed, entry("demo"));

        // Kept so the end of the test can put it back, since the new builder replaces it.
        var appCreator = StartMainEntryActivityMethod.getStartMainEntryIntentCreatorMethod();
        ApkPackageUtil.OnMakeApkIntentListener listener = intent -> { };
        // The apk listener applies as soon as it is set, unlike the install path, which waits for
        // reset.
        var config = new AppContainer.ConfigBuilder().setRootAppInstallPath("/data/apps").setOnMakeApkIntentListener(listener);
        assertSame(listener, ApkPackageUtil.getOnMakeApkIntentListener());
        demo.setEntryPoint("b.html");
        FlowManager.getModelAdapter(DefaultAppModelImpl.class).save(demo);
        // Still a.html in the files dir: the entry is served from a cache until reset.
        assertEquals(installed, entry("demo"));
        // reset clears the pull service and the cached entry and applies the new install path.
        AppContainer.instance.reset();
        assertNull(PullAppCacheService.getInstance());
        assertEquals("b.html file:///data/apps/demo {k=v} {appCode=demo}", entry("demo"));

        // a new builder opens entries in MainEntryActivity
        EntryInfo welcome = EntryInfo.parseMap(null, JSON.parseObject("{engine:'flutter',entryPoint:'/welcome'}"));
        Intent intent = StartMainEntryActivityMethod.getStartMainEntryIntentCreatorMethod().invoke(app, welcome);
        MainEntryActivity activity = Robolectric.buildActivity(MainEntryActivity.class, intent).setup().get();
        // texts collects every TextView under the content view. Exactly one shows, with the entry
        // point.
        assertEquals(List.of("/welcome"), TestApp.texts(activity.findViewById(android.R.id.content)));

        // Puts back the original intent creator and clears the path and listener, then resets, so
        // later tests see the default config.
        config.setStartMainEntryIntentCreatorMethod(appCreator).setRootAppInstallPath(null).setOnMakeApkIntentListener(null);
        AppContainer.instance.reset();
    }
}
