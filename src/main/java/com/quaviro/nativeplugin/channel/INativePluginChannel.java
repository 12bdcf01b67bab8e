package com.quaviro.nativeplugin.channel;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LifecycleObserver;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IDataProvider;
import com.quaviro.nativeplugin.activity.result.IActivityResultIntercept;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.nativeplugin.plugins.INativePluginManager;

import java.util.Map;

/**
 * What a page engine gives the native plugins: its context, events to the page and its manager.
 */
public interface INativePluginChannel {

    Context getContext();

    Activity getActivity();

    IHostView getHostView();

    void fireGlobalEvent(String eventName, Map<String, Object> params);

    void addActivityResultIntercept(IActivityResultIntercept activityResultIntercept);

    IDataProvider getDataProvider();

    void addLifecycleObserver(LifecycleObserver observer);

    INativePluginManager getNativePluginManager();

    IMethodObj wrapperMethodObj(Object messageSender);

    EntryInfo.Engine getEngine();
}
