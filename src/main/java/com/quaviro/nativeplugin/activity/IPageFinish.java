package com.quaviro.nativeplugin.activity;

import com.quaviro.nativeplugin.EntryInfo;

/**
 * An activity that an entry's page asks to close.
 */
public interface IPageFinish {
    void pageFinish(EntryInfo entryInfo);
}
