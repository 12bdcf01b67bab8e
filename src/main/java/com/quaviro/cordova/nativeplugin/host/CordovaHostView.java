/*
 * Hosts one entry in a Cordova web view. createView builds a white FrameLayout and calls
 * makeWebView, which picks the X5 or system engine, wires downloads and the client chains, wraps
 * everything in an LcCordovaWebView and loads the entry's start URL, so setEntryInfo must be
 * called before createView. Lifecycle calls are forwarded to the Cordova web view. Activity
 * results pass through the Cordova interface and then a page-script hook, and a string-keyed map
 * serves as the page's data provider. The start URL also anchors the channel's bridge-origin
 * check.
 */
package com.quaviro.cordova.nativeplugin.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import bingo.link.cordovaruntime.R;

import com.alibaba.fastjson.JSON;
import com.quaviro.appcontainer.LinkMainEntryActivity;
import com.quaviro.cordova.core.LcConfigXmlParser;
import com.quaviro.cordova.core.LcCordovaInterfaceImpl;
import com.quaviro.cordova.core.webview.ICordovaWebviewEngineConfig;
import com.quaviro.cordova.core.webview.IWebChromeClient;
import com.quaviro.cordova.core.webview.IWebView;
import com.quaviro.cordova.core.webview.IWebViewClient;
import com.quaviro.cordova.core.webview.LcCordovaWebView;
import com.quaviro.cordova.core.webview.WebChromeClientChain;
import com.quaviro.cordova.core.webview.WebViewClientChain;
import com.quaviro.cordova.core.webview.webkit.SystemWebViewWrapper;
import com.quaviro.cordova.core.webview.x5.X5WebViewWrapper;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.EntryInfoData;
import com.quaviro.nativeplugin.IDataProvider;
import com.quaviro.nativeplugin.IEntryInfoProvider;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.host.AbstractHostView;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.plugins.IApiScopeManager;
import com.quaviro.utils.InputStreamUtil;
import com.quaviro.utils.ServiceLoaderHelper;
import com.quaviro.utils.activity.ActivityPluginBinding;
import com.quaviro.view.webview.WebViewDownHandler;
import com.tencent.smtt.export.external.interfaces.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.InputStream;
import java.util.HashMap;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.LOG;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.engine.x5.X5WebView;
import org.apache.cordova.engine.x5.X5WebViewEngine;

public class CordovaHostView extends AbstractHostView
        implements IEntryInfoProvider, IDataProvider, IHostView {
    /**
     * Backs put and get. A repeated key overwrites the earlier value, and get returns null for a
     * missing key.
     */
    protected HashMap<String, Object> dataProvider = new HashMap<>();
    protected CordovaWebView cordovaWebView;
    /**
     * Engine-neutral wrapper around whichever web view makeWebView built. execScript and
     * getWebView rely on it, and it is null before createView.
     */
    protected IWebView webView;
    protected LcCordovaInterfaceImpl cordovaInterface;
    protected EntryInfo entryInfo;
    /**
     * Computed by loadEntryPoint and read by the channel's bridge-origin check; it is null until
     * the first load.
     */
    protected String startLocUrl;
    /**
     * Static, so the viewport script read from resources is shared by every instance.
     */
    protected static String fixviewportJs;
    /**
     * These chain instances are passed to whichever engine makeWebView builds, and the addSub
     * methods append to them.
     */
    protected WebChromeClientChain webChromeClientChain = new WebChromeClientChain();
    protected WebViewClientChain webViewClientChain = new WebViewClientChain();
    protected IApiScopeManager apiScopeManager = IApiScopeManager.ApiScopeManagerFactory.newInstance();

    static {
        // Runs once when the class loads and sets Cordova's log level to DEBUG for the whole
        // process.
        LOG.setLogLevel("DEBUG");
    }

    public IApiScopeManager getApiScopeManager() {
        return apiScopeManager;
    }

    @Override
    public View createView() {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setBackgroundColor(Color.WHITE);
        // makeWebView creates cordovaWebView, so it must run before the view is added.
        makeWebView();
        frameLayout.addView(cordovaWebView.getView());
        return frameLayout;
    }


    protected void makeWebView() {
        cordovaInterface = createLcCordovaInterface();
        ConfigXmlParser parser = parseConfigXml();
        CordovaPreferences preferences = parser.getPreferences();
        // Uses an engine config registered through ServiceLoader if one exists, otherwise the
        // default one.
        ICordovaWebviewEngineConfig config =
                ServiceLoaderHelper.loadOrDefault(ICordovaWebviewEngineConfig.class,
                        new ICordovaWebviewEngineConfig.DefaultCordovaWebviewEngineConfig());
        CordovaWebViewEngine cordovaEngine;
        // The X5 engine is chosen by the "webView" argument or a "webView=x5" marker in the entry point
        if ("x5".equals(entryInfo.getArguments().get("webView"))
                || !TextUtils.isEmpty(entryInfo.getEntryPoint())
                && entryInfo.getEntryPoint().contains("webView=x5")) {
            // Reached when the argument equals x5, or when the entry point is non-empty and
            // contains the marker, since && binds before ||. For example, the entry point
            // index.html?webView=x5 selects X5, while index.html with no argument selects the
            // system engine.
            X5WebViewEngine x5WebViewEngine = config.x5WebViewEngine(getActivity(), preferences, webChromeClientChain, webViewClientChain);
            cordovaEngine = x5WebViewEngine;
            // Each engine's view is cast to its concrete class and wrapped, so later code can use
            // IWebView without knowing which engine is in use.
            X5WebView x5WebView = (X5WebView) x5WebViewEngine.getView();
            webView = new X5WebViewWrapper(x5WebViewEngine, x5WebView);
        } else {
            SystemWebViewEngine systemWebViewEngine = config.sysWebViewEngine(getActivity(), preferences, webChromeClientChain, webViewClientChain);
            cordovaEngine = systemWebViewEngine;
            SystemWebView systemWebView = (SystemWebView) systemWebViewEngine.getView();
            webView = new SystemWebViewWrapper(systemWebViewEngine, systemWebView);
        }
        // The listener type comes from the X5 SDK but serves both engines. Only the first overload
        // forwards to WebViewDownHandler; the other two ignore their events.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                WebViewDownHandler.onDownloadStart(getActivity(), url, userAgent, contentDisposition, mimetype, contentLength);
            }

            @Override
            public void onDownloadStart(String url, String userAgent, byte[] data, String contentDisposition, String mimetype, String encoding, long contentLength, String s7, String s8) {
            }

            @Override
            public void onDownloadVideo(String s, long l, int i) {
            }
        });
        // Plugin entries and preferences come from the config.xml parsed above.
        cordovaWebView = new LcCordovaWebView(cordovaEngine,
                cordovaInterface, parser.getPluginEntries(), preferences);
        cordovaWebView.getView().requestFocus();

        // The page starts loading inside makeWebView, so createView returns a view that is already
        // navigating to the entry.
        loadEntryPoint();
    }

    public void loadEntryPoint() {
        String entryPoint = entryInfo.getEntryPoint();
        String bundlePath = entryInfo.getBundlePath();
        if (TextUtils.isEmpty(bundlePath) && Uri.parse(entryInfo.getEntryPoint()).getScheme() == null) {
            bundlePath = "file:///android_asset/app_default_main";
        }
        if (!TextUtils.isEmpty(bundlePath)) {
            startLocUrl = bundlePath + "/" + entryPoint;
        } else {
            startLocUrl = entryPoint;
        }
        // Goes through the overridable loadUrl, so subclasses can change how the start URL is
        // loaded.
        loadUrl(startLocUrl);
    }

    public String getStartLocUrl() {
        return startLocUrl;
    }

    protected void loadUrl(String startLocUrl) {
        cordovaWebView.loadUrl(startLocUrl);
    }

    protected ConfigXmlParser parseConfigXml() {
        ConfigXmlParser parser = new LcConfigXmlParser();
        parser.parse(getActivity());
        return parser;
    }

    public IWebView getWebView() {
        return webView;
    }

    public void addSubWebChromeClient(IWebChromeClient webChromeClient) {
        webChromeClientChain.addSubWebChromeClient(
                webChromeClient);
    }

    public void addSubWebViewClient(IWebViewClient subWebViewClient) {
        webViewClientChain.addSubWebViewClient(subWebViewClient);
    }

    protected LcCordovaInterfaceImpl createLcCordovaInterface() {
        // The host is handed to the interface, and the channel reaches host views through that
        // interface's getCordovaHostView.
        return new LcCordovaInterfaceImpl(getActivity(), this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {
        cordovaWebView.handleStart();
    }

    @Override
    public void onResume() {
        onFragmentResume();
    }

    @Override
    public void onPause() {
        onFragmentPause();
    }

    @Override
    public void onStop() {
        cordovaWebView.handleStop();

    }

    @Override
    public void onDestroy() {
        // The only lifecycle call that checks for null, so destroying a host whose view was never
        // created does not fail.
        if (cordovaWebView != null) {
            cordovaWebView.handleDestroy();
        }
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Cordova interface gets every result first, whatever the request code, so its plugins
        // see it.
        cordovaInterface.onActivityResult(requestCode, resultCode, data);

        // only the app's own entry screens hand back a script for the page
        if (requestCode == LinkMainEntryActivity.REQUEST_CODE_ENTRY_INTERACTION && resultCode == Activity.RESULT_OK && data != null) {
            // The returned script runs with no result callback, and an empty or missing extra is
            // ignored.
            String callbackJs = data.getStringExtra("callbackJs");
            if (!TextUtils.isEmpty(callbackJs)) {
                cordovaWebView.getEngine().evaluateJavascript(callbackJs, null);
            }
        }
    }

    @Override
    public void bindActivityPluginBinding(ActivityPluginBinding activityPluginBinding) {
        super.bindActivityPluginBinding(activityPluginBinding);
        // Results reaching the activity binding go into the same onActivityResult path as
        // Cordova's own.
        activityPluginBinding.addActivityResultListener((requestCode, resultCode, data) -> {
            onActivityResult(requestCode, resultCode, data);
            return false;
        });
    }

    public Object onMessage(String id, Object data) {
        // Returns null for every id. onPageFinished injects the viewport script after each
        // finished page load, and exit finishes the hosting activity.
        if ("onPageFinished".equals(id)) {
            cordovaWebView.getEngine().evaluateJavascript(getFixviewportJs(getActivity()), null);
        } else if ("onReceivedError".equals(id)) {
            Log.e("cordova_engins", "onMessage id:" + id + ",data:" + data);
        } else if ("exit".equals(id)) {
            getActivity().finish();
        }
        return null;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public void setEntryInfo(EntryInfo entryInfo) {
        this.entryInfo = entryInfo;
        // The entry is also registered in EntryInfoData and given to the scope manager, so later
        // scope checks use this entry.
        EntryInfoData.put(this, entryInfo);
        apiScopeManager.setEntryInfo(entryInfo);
    }

    @Override
    public EntryInfo getEntryInfo() {
        return this.entryInfo;
    }

    @Override
    public void put(String key, Object value) {
        dataProvider.put(key, value);
    }

    @Override
    public Object get(String key) {
        return dataProvider.get(key);
    }

    @Override
    public void refresh() {
        // Reloads the page currently shown, which after navigation may differ from startLocUrl.
        cordovaWebView.loadUrl(cordovaWebView.getUrl());
    }

    @Override
    public void onFragmentResume() {
        cordovaWebView.handleResume(true);
    }

    @Override
    public void onFragmentPause() {
        // true is Cordova's keepRunning flag, so the page gets the pause event but the engine is
        // not paused.
        cordovaWebView.handlePause(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void execScript(String script, ICallbackContext callbackContext) {
        // The script gets a javascript: prefix, and the engine's JSON-encoded result is parsed by
        // fastjson before it reaches success. For example, 1+1 yields "2", delivered as the number
        // 2.
        webView.evaluateJavascript("javascript:"+script,new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String stringJson) {
                Object obj = JSON.parse(stringJson);
                callbackContext.success(obj);
            }
        });
    }

    /**
     * Lazily reads the raw resource new_fixviewport through the application context and caches it.
     * If reading fails, the error is printed, null is returned and the next call tries again.
     */
    protected static String getFixviewportJs(Context context) {
        if (fixviewportJs != null) {
            return fixviewportJs;
        }
        try {
            InputStream inputStream = context.getApplicationContext().getResources().openRawResource(R.raw.new_fixviewport);
            fixviewportJs = InputStreamUtil.readToEnd(inputStream);
        } catch (Throwable err) {
            err.printStackTrace();
        }
        return fixviewportJs;
    }
}
