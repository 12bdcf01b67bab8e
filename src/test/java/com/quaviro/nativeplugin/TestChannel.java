package com.quaviro.nativeplugin;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LifecycleObserver;

import com.quaviro.nativeplugin.activity.result.IActivityResultIntercept;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.nativeplugin.plugins.NativePluginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A plain channel over a context, standing in for a page engine's channel; keeps global events. */
public class TestChannel implements INativePluginChannel {
    public final Context context;
    public final NativePluginManager manager = new NativePluginManager(this);
    public final List<String> events = new ArrayList<>();

    public TestChannel(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public IHostView getHostView() {
        return null;
    }

    @Override
    public void fireGlobalEvent(String eventName, Map<String, Object> params) {
        events.add(eventName + params);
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
    }

    @Override
    public NativePluginManager getNativePluginManager() {
        return manager;
    }

    @Override
    public IMethodObj wrapperMethodObj(Object messageSender) {
        return (IMethodObj) messageSender;
    }

    @Override
    public EntryInfo.Engine getEngine() {
        return EntryInfo.Engine.cordova;
    }
}
