/*
 * Wires the app container at application start. init registers replacement plugin handlers, then
 * builds the container configuration. That configuration launches entries in LinkMainEntryActivity
 * and moves selected entry arguments into intent extras. init then initializes AppContainer,
 * configures the shared OkHttp client factory with a builder provider and an auth interceptor, and
 * finally runs the Cordova, Weex and view hooks in that order.
 */
package com.quaviro.appcontainer;

import android.app.Application;
import android.content.Intent;

import com.quaviro.AppContainer;
import com.quaviro.app.OkHttpClientBuilderProviderImpl;
import com.quaviro.appcontainer.cordova.CordovaFragmentEx;
import com.quaviro.auth.AuthInterceptor;
import com.quaviro.cordova.nativeplugin.CordovaEngine;
import com.quaviro.nativeplugin.plugins.AuthPluginExtra;
import com.quaviro.nativeplugin.plugins.LinkPluginShare;
import com.quaviro.nativeplugin.plugins.MainEntryPluginEx;
import com.quaviro.nativeplugin.plugins.NativePluginManager;
import com.quaviro.nativeplugin.view.NativeViewManager;
import com.quaviro.nativeplugin.views.LinkWebViewNativeView;
import com.quaviro.utils.http.OkHttpClientFactory;

public class LinkAppContainerInit {

    /**
     * Expected to run once with the Application; it registers handlers before AppContainer.init so
     * the container starts with the replacements in place.
     */
    public static void init(Application application) {

        //例如重写auth插件，使用扩展模式
        NativePluginManager.registPluginHandlerCls("auth", AuthPluginExtra.class);

        //修改主应用默认实现
        NativePluginManager.registPluginHandlerCls("mainEntry", MainEntryPluginEx.class);

        // Maps the "LinkPlugin" plugin name, which LinkApiScopeManager also guards for
        // getLoginInfo, to the share-capable handler.
        NativePluginManager.registPluginHandlerCls("LinkPlugin", LinkPluginShare.class);


        // The intent creator replaces the container's default way of starting a main entry.
        AppContainer.ConfigBuilder configBuilder = new AppContainer.ConfigBuilder()
                //创建自定义activity
                .setStartMainEntryIntentCreatorMethod((context,entryInfo)->{
                    Intent intent = new Intent(context, LinkMainEntryActivity.class);
                    intent.putExtra("entryInfo",entryInfo);
                    // Layout, animation, system UI flag and watermark keys that
                    // LinkMainEntryActivity reads as string extras.
                    final String[] queryKeys = new String[]{
                            "_AnimationType", "app_height",
                            "_LayoutLeft",
                            "_LayoutRight",
                            "_LayoutTop",
                            "_LayoutBottom",
                            "_LayoutWidth",
                            "_LayoutHeight",
                            LinkMainEntryActivity.SYSTEM_UI_FLAG_LAYOUT,
                            LinkMainEntryActivity.WATER_MARK_TEXT,
                    };
                    for (int i = 0;i<queryKeys.length;i++){
                        String key = queryKeys[i];
                        // Only keys present in the arguments are copied, so absent keys yield null
                        // from getStringExtra in the activity.
                        if (entryInfo.getArguments().containsKey(key)){
                            // Each value is removed from the arguments as it is copied, so it
                            // travels as an extra rather than inside the serialized entryInfo; for
                            // example "_AnimationType"="FromBottomDialog" becomes the extra read
                            // in onCreate. A value that is not a String throws ClassCastException
                            // here.
                            intent.putExtra(key,(String) entryInfo.getArguments().remove(key));
                        }
                    }
                    return intent;
                });

        AppContainer.init(application,configBuilder);

        // Every client later built by the factory gets this builder provider and the auth
        // interceptor.
        OkHttpClientFactory.getInstance()
                .setOkHttpClientBuilderProvider(new OkHttpClientBuilderProviderImpl())
                .setAuthInterceptor(new AuthInterceptor());

        initCordova(application);
        initWeex(application);
        initViews(application);
    }

    /**
     * Registers the "linkWebView" native view type name with its implementing class.
     */
    protected static void initViews(Application application) {
        NativeViewManager.registNativeViewBuilderType("linkWebView", LinkWebViewNativeView.class);
    }

    /**
     * Makes Cordova entries use CordovaFragmentEx, which LinkMainEntryActivity casts to when it
     * attaches its title listener.
     */
    protected static void initCordova(Application application) {
        //替换为自定义的Fragment
        CordovaEngine.setCordovaFragmentBuilder(()->new CordovaFragmentEx());
    }

    /**
     * Empty hook kept for subclasses or later Weex setup.
     */
    protected static void initWeex(Application application) {
    }
}
