package com.quaviro.nativeplugin.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.activity.StartMainEntryActivityMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;

import java.util.Map;

/**
 * Plugin "mainEntry": opens an entry with the intent that the app's creator method makes.
 */
@NativePluginHandlerRegister(pluginName = "mainEntry")
public class MainEntryPlugin extends PluginHandlerAbstract {

    @NativeMethod
    public void start(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        EntryInfo entryInfo = EntryInfo.parseMap(null, args);
        Context context = getActivity() != null ? getActivity() : getContext();
        Intent intent = StartMainEntryActivityMethod.getStartMainEntryIntentCreatorMethod().run(context, entryInfo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        callbackContext.success();
    }
}
