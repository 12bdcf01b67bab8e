package com.quaviro.nativeplugin.mainentry;

import com.quaviro.AppContainer;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.activity.IHostFragment;

/**
 * Makes an entry's fragment with the engine that the app container loaded for it.
 */
public class EngineFragmentFactory {
    protected static EngineFragmentFactory instance = new EngineFragmentFactory();

    public static EngineFragmentFactory getInstance() {
        return instance;
    }

    public IHostFragment create(EntryInfo entryInfo) {
        return AppContainer.instance.getEngineImpl(entryInfo.getEngine()).createEngineFragment(entryInfo);
    }
}
