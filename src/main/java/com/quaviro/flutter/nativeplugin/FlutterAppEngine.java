/*
 * The IEngine for Flutter entries. initialize calls FlutterChannelUtil.getFlutterEngine.
 * createEngineFragment returns a SingleInstanceFlutterFragment that holds the entry and later
 * pushes its route on that engine. createHostView and createEngineService return null, and
 * openDebugMode does nothing, so callers must handle those cases.
 */
package com.quaviro.flutter.nativeplugin;

import android.app.Application;
import android.content.Context;

import com.quaviro.flutter.nativeplugin.singlemode.SingleInstanceFlutterFragment;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.nativeplugin.IEngine;
import com.quaviro.nativeplugin.activity.IHostFragment;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.service.IService;
import com.quaviro.utils.activity.IActivityResultActionManager;

/**
 * The flutter engine: every entry shows in the one shared Flutter engine.
 */
public class FlutterAppEngine implements IEngine {

    @Override
    public EntryInfo.Engine getEngineType() {
        return EntryInfo.Engine.flutter;
    }

    @Override
    public void initialize(Application application) {
        // The result is not kept; the fragment fetches the engine again when it builds its view.
        FlutterChannelUtil.getFlutterEngine();
    }

    @Override
    public void openDebugMode(Context context, IActivityResultActionManager activityResultActionManager) {
    }

    @Override
    public IHostFragment createEngineFragment(EntryInfo entryInfo) {
        SingleInstanceFlutterFragment fragment = new SingleInstanceFlutterFragment();
        // The entry goes into the fragment's arguments, where onCreateView reads it.
        fragment.setEntryInfo(entryInfo);
        return fragment;
    }

    /**
     * Flutter pages show only in fragments here, so there is no host view.
     */
    @Override
    public IHostView createHostView(EntryInfo entryInfo) {
        return null;
    }

    @Override
    public IService createEngineService() {
        return null;
    }
}
