/*
 * Plugs the Cordova runtime into the native-plugin framework. It reports the cordova engine type
 * and, for each entry, builds the fragment and the host view that show it, setting the entry info
 * on each before returning it. Initialization and debug mode do nothing, and no engine service is
 * offered. The fragment comes from the static builder when one is registered, otherwise from
 * CordovaFragment's no-argument constructor.
 */
package com.quaviro.cordova.nativeplugin;

import android.app.Application;
import android.content.Context;

import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IEngine;
import com.quaviro.nativeplugin.activity.IHostFragment;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.service.IService;
import com.quaviro.utils.Method;
import com.quaviro.utils.activity.IActivityResultActionManager;

public class CordovaEngine implements IEngine {
    /**
     * Process-wide fragment factory shared by every engine instance; while it is null,
     * createEngineFragment falls back to new CordovaFragment().
     */
    public static Method.Func<CordovaFragment> cordovaFragmentBuilder;

    public static void setCordovaFragmentBuilder(Method.Func<CordovaFragment> cordovaFragmentBuilder) {
        CordovaEngine.cordovaFragmentBuilder = cordovaFragmentBuilder;
    }

    @Override
    public EntryInfo.Engine getEngineType() {
        return EntryInfo.Engine.cordova;
    }

    @Override
    public void initialize(Application application) {
    }

    @Override
    public void openDebugMode(Context activity, IActivityResultActionManager activityResultHandler) {
    }

    @Override
    public IHostFragment createEngineFragment(EntryInfo entryInfo) {
        CordovaFragment cordovaFragment;
        if (cordovaFragmentBuilder == null) {
            cordovaFragment = new CordovaFragment();
        } else {
            try {
                cordovaFragment = cordovaFragmentBuilder.invoke();
            } catch (Throwable e) {
                // Any Throwable from the builder, checked ones included, is rethrown wrapped in an
                // unchecked RuntimeException, so no fragment is returned.
                throw new RuntimeException(e);
            }
        }
        cordovaFragment.setEntryInfo(entryInfo);
        return cordovaFragment;
    }

    @Override
    public IHostView createHostView(EntryInfo entryInfo) {
        CordovaHostView result = new CordovaHostView();
        result.setEntryInfo(entryInfo);
        return result;
    }

    @Override
    public IService createEngineService() {
        return null;
    }

}
