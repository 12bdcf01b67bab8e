/*
 * Base for Weex modules that forward page calls to native plugins. The plugin channel is built
 * lazily from the Weex instance's context, which is cast to an Activity. executeChannel maps the
 * plugin's callback context onto the page's two JSCallbacks.
 */
package com.quaviro.weex.nativeplugin.mapping;

import android.app.Activity;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.channel.ActivityNativePluginChannel;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Map;

/**
 * A Weex module whose methods run native plugins over the page's activity.
 */
public class ModuleMappingBase extends WXModule {
    protected INativePluginChannel nativePluginChannel;

    public INativePluginChannel getNativePluginChannel() {
        // Created on the first call, so mWXSDKInstance must be set by then and its context must be
        // an Activity, or the cast throws.
        if (nativePluginChannel == null) {
            nativePluginChannel = new ActivityNativePluginChannel((Activity) mWXSDKInstance.getContext(), EntryInfo.Engine.weex);
        }
        return nativePluginChannel;
    }

    /**
     * Answers through success or fail; a kept answer keeps success alive.
     */
    public void executeChannel(String plugin, String action, Map<String, Object> params, JSCallback success, JSCallback fail) throws Throwable {
        getNativePluginChannel().getNativePluginManager().execPlugin(plugin, action, params, new ICallbackContext() {
            @Override
            public void success() {
                // A success without data reaches the page as null.
                success.invoke(null);
            }

            @Override
            public void success(Object data) {
                success.invoke(data);
            }

            @Override
            public void error(Object error) {
                fail.invoke(error);
            }

            @Override
            public void execKeepCallback(Object data) {
                // Only this path keeps the page callback usable for further answers, because
                // success and error use invoke.
                success.invokeAndKeepAlive(data);
            }
        });
    }
}
