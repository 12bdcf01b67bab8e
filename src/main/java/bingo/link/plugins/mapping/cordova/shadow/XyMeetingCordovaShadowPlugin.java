/*
 * Wraps a native plugin channel in a Cordova shadow and fixes the native plugin name to XYLink,
 * the name that both plugin registrations use.
 */
package bingo.link.plugins.mapping.cordova.shadow;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.nativeplugin.channel.INativePluginChannel;

public class XyMeetingCordovaShadowPlugin extends AbstractCordovaPluginShadow {
    public XyMeetingCordovaShadowPlugin(INativePluginChannel nativePluginChannel) {
        super(nativePluginChannel);
        setNativePluginName("XYLink");
    }
}
