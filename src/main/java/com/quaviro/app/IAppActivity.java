package com.quaviro.app;

import com.quaviro.nativeplugin.EntryInfo;

/**
 * An activity that shows an entry, of an installed app or not.
 */
public interface IAppActivity {
    IAppModel getAppModel();

    EntryInfo getEntryInfo();
}
