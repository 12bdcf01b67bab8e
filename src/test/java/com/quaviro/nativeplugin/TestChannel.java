/*
 * Wraps the app's ActivityNativePluginChannel so tests can run plugins over an activity or over a
 * plain context such as the Application. The context is always set to the cordova engine,
 * getContext returns the given context even when no activity exists, and global events are
 * recorded as text instead of being sent.
 */
package com.quaviro.nativeplugin;

import android.app.Activity;
import android.content.Context;

import com.quaviro.nativeplugin.channel.ActivityNativePluginChannel;
import com.quaviro.nativeplugin.plugins.NativePluginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The app's channel over an activity, or over a plain context; keeps global events. */
public class TestChannel extends ActivityNativePluginChannel {
    public final Context context;
    /**
     * This field initializer runs after the superclass constructor, so it captures the manager
     * that constructor set up.
     */
    public final NativePluginManager manager = getNativePluginManager();
    public final List<String> events = new ArrayList<>();

    public TestChannel(Context context) {
        // A context that is not an Activity is passed up as a null activity.
        super(context instanceof Activity ? (Activity) context : null, EntryInfo.Engine.cordova);
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void fireGlobalEvent(String eventName, Map<String, Object> params) {
        // Each event is stored as its name followed by the map's toString, for example
        // "volumeChanged{value=0.0}".
        events.add(eventName + params);
    }
}
