package com.quaviro.nativeplugin;

public interface IEntryInfoProvider {

    EntryInfo getEntryInfo();
}
