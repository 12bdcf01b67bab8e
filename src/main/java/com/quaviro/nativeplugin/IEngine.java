package com.quaviro.nativeplugin;

import android.app.Application;
import android.content.Context;

import com.quaviro.nativeplugin.activity.IHostFragment;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.service.IService;
import com.quaviro.utils.activity.IActivityResultActionManager;

/**
 * A page engine (cordova, flutter or weex), found through META-INF/services.
 */
public interface IEngine {

    EntryInfo.Engine getEngineType();

    void initialize(Application application);

    void openDebugMode(Context context, IActivityResultActionManager activityResultActionManager);

    IHostFragment createEngineFragment(EntryInfo entryInfo);

    IHostView createHostView(EntryInfo entryInfo);

    IService createEngineService();
}
