/*
 * Boots the app framework from an Application. The static init stores the app, sets up utilities,
 * builds a container and only then publishes it as the shared instance. Container setup registers
 * annotated plugin handlers and loads the config XML. It then runs overridable hooks for plugins,
 * native views, engines found through ServiceLoader and the plugins_db database, installs a mount
 * interceptor, and finally starts background cache work. ConfigBuilder setters write straight into
 * static hooks of other classes, so each setting takes effect when it is set, not when init runs.
 */
package com.quaviro;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.quaviro.android.dbflow.DatabaseHelperListener;
import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.android.dbflow.structure.database.DatabaseWrapper;
import com.quaviro.app.AppDataHandler;
import com.quaviro.app.AppDataServiceApi;
import com.quaviro.app.installer.AppInstaller;
import com.quaviro.app.remote.PullAppCacheService;
import com.quaviro.install.apk.ApkPackageUtil;
import com.quaviro.nativeplugin.ConfigLoader;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IEngine;
import com.quaviro.nativeplugin.activity.StartMainEntryActivityMethod;
import com.quaviro.nativeplugin.mainentry.MainEntryActivity;
import com.quaviro.nativeplugin.plugins.NativePluginManager;
import com.quaviro.nativeplugin.plugins.mount.MountPluginInterceptor;
import com.quaviro.nativeplugin.view.NativeViewManager;
import com.quaviro.nativeplugin.views.AppNativeView;
import com.quaviro.nativeplugin.views.MainEntryNativeView;
import com.quaviro.utils.Method;
import com.quaviro.utils.UtilsSdk;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

public class AppContainer {
    /**
     * Assigned only after container setup finishes, so during a first init it is still null.
     */
    public static AppContainer instance;
    /**
     * Assigned first in the static init because the setup steps below read it.
     */
    public static Application application;
    /**
     * Holds one engine per type; a later ServiceLoader entry of the same type replaces an earlier
     * one.
     */
    private Map<EntryInfo.Engine, IEngine> engineMap = new HashMap<EntryInfo.Engine, IEngine>();
    private ConfigBuilder configBuilder;

    public static void init(Application app, ConfigBuilder configBuilder) {
        AppContainer.application = app;
        UtilsSdk.init(app);
        AppContainer appContainer = new AppContainer();
        appContainer.init(configBuilder);
        AppContainer.instance = appContainer;
    }

    private AppContainer() {
    }

    /**
     * Depends on the static application field being set already, since the config loader, engines
     * and database setup all use it.
     */
    public void init(ConfigBuilder configBuilder) {
        this.configBuilder = configBuilder;
        NativePluginManager.registerPluginHandlerWithAnnotation();
        ConfigLoader.getInstance().loadConfigXml(application);

        initPlugins();

        initViews();

        initEngines();

        initDb();

        NativePluginManager.pluginInterceptor = new MountPluginInterceptor();

        // Runs last and returns at once; the cache service is created on a computation thread.
        initDelay();
    }

    public ConfigBuilder getConfigBuilder() {
        return configBuilder;
    }

    /**
     * Returns null when initEngines found no engine of that type.
     */
    public IEngine getEngineImpl(EntryInfo.Engine engineType) {
        return engineMap.get(engineType);
    }

    //各引擎的实现类
    protected void initEngines() {
        // Uses IEngine's own class loader to find the listed implementations.
        ServiceLoader<IEngine> loaders = ServiceLoader.load(IEngine.class, IEngine.class.getClassLoader());
        Iterator<IEngine> drivers = loaders.iterator();
        while (drivers.hasNext()) {
            IEngine engine = drivers.next();
            // Each engine is initialized before it is stored, so lookups only return initialized
            // engines.
            engine.initialize(application);
            engineMap.put(engine.getEngineType(), engine);
        }
    }

    /**
     * Empty hook for subclasses to register plugins. It runs after the config XML is loaded and
     * before the views are registered.
     */
    protected void initPlugins() {

    }

    //各view的实现类注册
    protected void initViews() {
        // Maps view type names to the classes that build those views.
        NativeViewManager.registNativeViewBuilderType("mainEntry", MainEntryNativeView.class);
        NativeViewManager.registNativeViewBuilderType("app", AppNativeView.class);
    }

    protected void initDb() {
        FlowManager.init(application);
        // Listener for plugins_db whose only work is migrating older schemas.
        FlowManager.setDatabaseListener("plugins_db", new DatabaseHelperListener() {
            @Override
            public void onCreate(DatabaseWrapper db) {
            }

            @Override
            public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
                // The steps are cumulative: a database at version 2 upgrading to 5 runs the checks
                // for 3, 4 and 5 in order. Each step reads the table's columns first and alters
                // the table only when the column is missing, so an already present column is not
                // added twice.
                if (oldVersion < 2) {
                    // A query with no column list, filter or order returns all columns, which is
                    // enough to read the column names.
                    Cursor cursor = db.query("App", null, null, null, null, null, null);
                    int startupParamsIndex = cursor.getColumnIndex("startupParams");
                    if (startupParamsIndex == -1) {
                        db.execSQL("alter table App add column startupParams text");
                    }
                    cursor.close();
                }
                if (oldVersion < 3) {
                    Cursor cursor = db.query("App", null, null, null, null, null, null);
                    int enterPointIndex = cursor.getColumnIndex("entryPoint");
                    if (enterPointIndex == -1) {
                        // entryPoint is filled from the older enterPoint column. If neither column
                        // exists, nothing is added in this step.
                        int enterIndex = cursor.getColumnIndex("enterPoint");
                        if (enterIndex != -1) {
                            db.execSQL("alter table App add column entryPoint text");
                            // Copies each row's old value, so existing apps keep their entry
                            // point.
                            db.execSQL("update App set entryPoint=enterPoint");
                        }
                    }
                    cursor.close();
                }
                if (oldVersion < 4) {
                    Cursor cursor = db.query("Plugin", null, null, null, null, null, null);
                    int isRunFirstIndex = cursor.getColumnIndex("isRunFirst");
                    if (isRunFirstIndex == -1) {
                        db.execSQL("alter table Plugin add column isRunFirst bit");
                    }
                    cursor.close();
                }
                if (oldVersion < 5) {
                    Cursor cursor = db.query("App", null, null, null, null, null, null);
                    int securityTypeIndex = cursor.getColumnIndex("securityType");
                    if (securityTypeIndex == -1) {
                        db.execSQL("alter table App add column securityType int");
                    }
                    cursor.close();
                }
            }

            @Override
            public void onOpen(DatabaseWrapper db) {
            }
        });

    }

    protected void initDelay() {
        // The emitter is never signalled; the block runs only for its side effect of creating the
        // cache service.
        Observable.create(emitter -> {
            PullAppCacheService.createInstance();
        }).subscribeOn(Schedulers.computation()).subscribe(o -> {
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                throw new RuntimeException(throwable);
            }
        });
    }

    /**
     * Clears the app data service, the data handler and the cache service; engines and registered
     * views are left as they are.
     */
    public void reset() {
        AppDataServiceApi.reset();
        AppDataHandler.reset();
        PullAppCacheService.reset();
    }

    /**
     * Fluent setters that each forward at once to a static setter elsewhere and return this for
     * chaining.
     */
    public static class ConfigBuilder {

        public ConfigBuilder() {
            // The default creator opens MainEntryActivity with the entry info stored in the extra
            // entryInfo. Because every new builder installs this default, constructing a second
            // builder replaces any custom creator set earlier.
            setStartMainEntryIntentCreatorMethod(new Method.Func2<Context, EntryInfo, Intent>() {
                @Override
                public Intent run(Context context, EntryInfo entryInfo) {
                    Intent intent = new Intent(context, MainEntryActivity.class);
                    intent.putExtra("entryInfo", entryInfo);
                    return intent;
                }
            });
        }


        public ConfigBuilder setStartMainEntryIntentCreatorMethod(Method.Func2<Context, EntryInfo, Intent> method) {
            StartMainEntryActivityMethod.setStartMainEntryIntentCreatorMethod(method);
            return this;
        }

        public ConfigBuilder setOnMakeApkIntentListener(ApkPackageUtil.OnMakeApkIntentListener onMakeApkIntentListener) {
            ApkPackageUtil.setOnMakeApkIntentListener(onMakeApkIntentListener);
            return this;
        }

        /**
         * Forwards the path to the shared AppInstaller instance.
         */
        public ConfigBuilder setRootAppInstallPath(String rootAppInstallPath) {
            AppInstaller.getInstance().setRootAppInstallPath(rootAppInstallPath);
            return this;
        }
    }

}
