package com.quaviro.nativeplugin.plugins;

import com.quaviro.nativeplugin.channel.ICallbackContext;

public interface IPluginHandler {

    void exec(String action, Object params, ICallbackContext callbackContext) throws Throwable;

    void destroy();
}
