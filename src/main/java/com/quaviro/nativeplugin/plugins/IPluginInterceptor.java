package com.quaviro.nativeplugin.plugins;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;

/**
 * Finds plugins that are not registered in code, such as installed (mounted) ones.
 */
public interface IPluginInterceptor {

    void snapshotPlugin(INativePluginChannel channel, String code, EntryInfo.Engine engine, String snapshotUrl, ICallbackContext callbackContext) throws Throwable;

    IPluginHandler requirePlugin(INativePluginChannel channel, String code, String versionCode) throws Throwable;

    IPluginHandler getPluginHandler(INativePluginChannel channel, String code) throws Throwable;
}
