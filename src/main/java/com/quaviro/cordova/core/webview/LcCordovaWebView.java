/*
 * Cordova web view that adds a native plugin channel and loader-supplied plugins once initialised.
 * While a custom view is shown it forces fullscreen landscape, and it restores the saved UI
 * visibility and orientation when that view is hidden. The channel is kept in a field for
 * getNativePluginChannel. loadConfig reads preferences, launch URL and plugin entries from
 * config.xml but is not called here.
 */
package com.quaviro.cordova.core.webview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebChromeClient;

import com.quaviro.cordova.nativeplugin.CordovaPluginLoader;
import com.quaviro.cordova.nativeplugin.channel.CordovaNativePluginChannel;

import java.util.ArrayList;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;

public class LcCordovaWebView extends CordovaWebViewImpl {
    protected CordovaNativePluginChannel nativePluginChannel;


    protected CordovaPreferences preferences;
    protected String launchUrl;
    protected ArrayList<PluginEntry> pluginEntries;

    public LcCordovaWebView(CordovaWebViewEngine engine, CordovaInterface cordova, ArrayList<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        super(engine);
        this.init(cordova, pluginEntries, preferences);
        // Must follow init, which builds the plugin manager that preLoadExtraPlugins registers
        // services with.
        this.preLoadExtraPlugins();
    }


    protected void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getContext());
        this.preferences = parser.getPreferences();
        this.launchUrl = parser.getLaunchUrl();
        this.pluginEntries = parser.getPluginEntries();
    }


    public CordovaNativePluginChannel getNativePluginChannel() {
        return nativePluginChannel;
    }


    protected void preLoadExtraPlugins()
    {
        // The channel is stored in the field as it is registered, so getNativePluginChannel
        // returns the same instance the plugin manager uses.
        PluginManager pluginManager = this.getPluginManager();

        // bingo native plugin
        pluginManager.addService(new PluginEntry("nativePluginChannel", nativePluginChannel = new CordovaNativePluginChannel()));
        CordovaPluginLoader.buildInstance().loadExtra(getContext(), pluginManager);
    }


    /**
     * -1 until a custom view is first shown; both saved values are overwritten on each show.
     */
    int originalOrientation = -1;
    int originalDecorViewUiVisibility;
    protected boolean isShowCustomView;
    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback cb) {

        super.showCustomView(view, cb);

        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity)this.getContext();

        // Saved before either change is applied so hideCustomView can put back the exact prior
        // state.
        this.originalDecorViewUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        this.originalOrientation = activity.getRequestedOrientation();
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        isShowCustomView = true;
    }

    @Override
    public void hideCustomView() {
        super.hideCustomView();
        // Skipping when nothing was shown avoids applying the unsaved defaults, and clearing the
        // flag first makes a second hide a no-op.
        if(!isShowCustomView)
            return;
        isShowCustomView = false;

        Activity activity = (Activity)this.getContext();

        activity.getWindow().getDecorView().setSystemUiVisibility(this.originalDecorViewUiVisibility);
        activity.setRequestedOrientation(this.originalOrientation);
    }






}
