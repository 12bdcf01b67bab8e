/*
 * Extends the main entry plugin so that a start request whose parsed arguments carry
 * _AnimationType "Float" opens a LinkMainEntryFloat on the main thread. Any other value, or none,
 * falls through to the inherited start.
 */
package com.quaviro.nativeplugin.plugins;

import com.quaviro.appcontainer.LinkMainEntryFloat;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.MainThreadUtil;

import java.util.Map;

public class MainEntryPluginEx extends MainEntryPlugin {

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void start(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {

        EntryInfo entryInfo = EntryInfo.parseMap(null, args);

        // The flag is read from the parsed entry's arguments, not directly from the raw args map.
        String animationType =(String) entryInfo.getArguments().get("_AnimationType");

        if ("Float".equals(animationType)){

            // Construction, show and the success callback run together on the main thread, so
            // success is reported only after show returns.
            MainThreadUtil.runOnMainThread(() -> {
                LinkMainEntryFloat entryFloat = new LinkMainEntryFloat(entryInfo);
                entryFloat.show();
                callbackContext.success();
            });

        }else {
            super.start(args, callbackContext);
        }

    }
}
