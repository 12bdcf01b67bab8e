package com.quaviro.nativeplugin.activity;

import com.quaviro.nativeplugin.EntryInfo;

/**
 * The fragment an engine makes to show an entry.
 */
public interface IHostFragment {

    void setEntryInfo(EntryInfo entryInfo);
}
