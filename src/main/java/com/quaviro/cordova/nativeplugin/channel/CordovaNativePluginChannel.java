/*
 * Bridges Cordova exec calls to a NativePluginManager and gives native plugins the hosting
 * activity, host view and data provider. Calls come in through the Cordova execute override, which
 * parses JSON arguments, or through the four-argument overload, and results go back through a
 * CordovaCallbackContext wrapper. The host view is reached by casting Cordova's interface to
 * LcCordovaInterfaceImpl, so the channel works only where the interface is that class. The manager
 * is built in pluginInitialize and destroyed in onDestroy, and it is null before initialization.
 */
package com.quaviro.cordova.nativeplugin.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleObserver;

import com.alibaba.fastjson.JSON;
import com.quaviro.cordova.core.InterceptRequestUri;
import com.quaviro.cordova.core.LcCordovaInterfaceImpl;
import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.quaviro.cordova.nativeplugin.methodobj.CordovaMethodObj;
import com.quaviro.json.JsonParse;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IDataProvider;
import com.quaviro.nativeplugin.activity.result.ActivityResultHandler;
import com.quaviro.nativeplugin.activity.result.IActivityResultIntercept;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.nativeplugin.plugins.NativePluginManager;
import com.quaviro.utils.MainThreadUtil;

import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class CordovaNativePluginChannel extends CordovaPlugin implements INativePluginChannel {
    protected NativePluginManager nativePluginManager;
    protected ActivityResultHandler activityResultHandler = new ActivityResultHandler();

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        // Every action a page runs passes the page's scope check first.
        nativePluginManager = new NativePluginManager(this) {
            @Override
            public void execPlugin(String pluginCode, String action, Object params, ICallbackContext callbackContext) throws Throwable {
                // If inspectMethod throws, execPlugin exits before super.execPlugin runs, so the
                // action never executes.
                getCordovaHostView().getApiScopeManager().inspectMethod(getContext(), pluginCode, action);
                super.execPlugin(pluginCode, action, params, callbackContext);
            }
        };
    }

    @Override
    public Boolean shouldAllowNavigation(String url) {
        return true;
    }

    @Override
    public Boolean shouldAllowRequest(String url) {
        return true;
    }

    // only pages from the entry's own origin reach the native plugins
    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        Uri start = Uri.parse(getCordovaHostView().getStartLocUrl());
        Uri page = Uri.parse(url);
        return TextUtils.equals(start.getScheme(), page.getScheme()) && TextUtils.equals(start.getAuthority(), page.getAuthority());
    }

    @Override
    public Uri remapUri(Uri uri) {
        // A non-null mapping from InterceptRequestUri wins; otherwise Cordova's default remapping
        // applies.
        Uri newUri = InterceptRequestUri.remapUri(uri);
        if (newUri != null) {
            return newUri;
        }
        return super.remapUri(uri);
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        try {
            // rawArgs must parse to a JSON object, because an array or scalar fails the Map cast.
            // That failure, like any Throwable from the manager, is reported through
            // callbackContext.error with its message, and the method returns false.
            Map params = (Map) JSON.parse(rawArgs);
            CordovaCallbackContext callback = new CordovaCallbackContext(callbackContext);
            nativePluginManager.actionPluginObj(action, params, callback);
            return true;
        } catch (Throwable err) {
            err.printStackTrace();
            callbackContext.error(err.getMessage());
        }
        return false;
    }

    /**
     * Unlike the Cordova override, this overload names the plugin code directly and goes through
     * the scope-checked execPlugin. Any Throwable propagates to the caller instead of reaching the
     * callback.
     */
    public void execute(String pluginCode, String action, Object params, CallbackContext callbackContext) throws Throwable {
        CordovaCallbackContext callback = new CordovaCallbackContext(callbackContext);
        nativePluginManager.execPlugin(pluginCode, action, params, callback);
    }

    @Override
    public Context getContext() {
        return cordova.getActivity();
    }

    @Override
    public Activity getActivity() {
        return (Activity) getContext();
    }

    @Override
    public IHostView getHostView() {
        return getCordovaHostView();
    }

    @Override
    public void fireGlobalEvent(String eventName, Map<String, Object> params) {
        // The event name is used as a raw JavaScript function expression. For example, eventName
        // onReady with null params sends onReady(null);, and with params the map is serialized by
        // JsonParse into the argument.
        String paramStr = "null";
        if (params != null) {
            paramStr = JsonParse.processObject(params).toString();
        }
        String jsBody = eventName + "(" + paramStr + ");";
        webView.sendJavascript(jsBody);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cordova's own handling runs first, then the result goes to activityResultHandler and its
        // interceptors.
        super.onActivityResult(requestCode, resultCode, intent);
        activityResultHandler.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void addActivityResultIntercept(IActivityResultIntercept activityResultIntercept) {
        activityResultHandler.addActivityResultIntercept(activityResultIntercept);
        // Registers this plugin as Cordova's activity result callback so the next result is routed
        // to onActivityResult here; the registration repeats on every add.
        cordova.setActivityResultCallback(this);
    }

    @Override
    public IDataProvider getDataProvider() {
        return getCordovaHostView();
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        // androidx LifecycleRegistry requires addObserver to run on the main thread, which is why
        // the call goes through runOnMainThread.
        MainThreadUtil.runOnMainThread(()->{
            getCordovaHostView().getLifecycle().addObserver(observer);
        });
    }

    @Override
    public NativePluginManager getNativePluginManager() {
        return nativePluginManager;
    }

    @Override
    public IMethodObj wrapperMethodObj(Object messageSender) {
        if (messageSender instanceof IMethodObj) {
            return (IMethodObj) messageSender;
        }
        // Anything that is not already an IMethodObj must be a Cordova CallbackContext; any other
        // type fails this cast with a ClassCastException.
        CallbackContext callbackContext = (CallbackContext) messageSender;
        return new CordovaMethodObj(callbackContext);
    }

    @Override
    public EntryInfo.Engine getEngine() {
        return EntryInfo.Engine.cordova;
    }

    public CordovaHostView getCordovaHostView() {
        LcCordovaInterfaceImpl lcCordovaInterface = (LcCordovaInterfaceImpl) cordova;
        return lcCordovaInterface.getCordovaHostView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        nativePluginManager.destroy();
    }
}
