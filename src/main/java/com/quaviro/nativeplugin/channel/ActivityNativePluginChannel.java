package com.quaviro.nativeplugin.channel;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IDataProvider;
import com.quaviro.nativeplugin.activity.result.IActivityResultIntercept;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.nativeplugin.plugins.NativePluginManager;

import java.util.Map;

/**
 * The native channel of a page that has no host view of its own (Weex modules, Cordova 2.6
 * plugins): plugins run over the page's activity. Global events and activity results do not
 * reach such pages.
 */
public class ActivityNativePluginChannel implements INativePluginChannel {
    protected Activity activity;
    protected EntryInfo.Engine engine;
    protected NativePluginManager nativePluginManager = new NativePluginManager(this);

    public ActivityNativePluginChannel(Activity activity, EntryInfo.Engine engine) {
        this.activity = activity;
        this.engine = engine;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public IHostView getHostView() {
        return null;
    }

    @Override
    public void fireGlobalEvent(String eventName, Map<String, Object> params) {
    }

    @Override
    public void addActivityResultIntercept(IActivityResultIntercept activityResultIntercept) {
    }

    @Override
    public IDataProvider getDataProvider() {
        return null;
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(observer);
        }
    }

    @Override
    public NativePluginManager getNativePluginManager() {
        return nativePluginManager;
    }

    @Override
    public IMethodObj wrapperMethodObj(Object messageSender) {
        return (IMethodObj) messageSender;
    }

    @Override
    public EntryInfo.Engine getEngine() {
        return engine;
    }
}
