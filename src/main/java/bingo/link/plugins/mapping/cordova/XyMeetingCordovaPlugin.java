/*
 * Registers the Cordova plugin XYLink. On initialization it attaches a shadow that forwards calls
 * to the native plugin of the same name.
 */
package bingo.link.plugins.mapping.cordova;

import bingo.link.plugins.mapping.cordova.shadow.XyMeetingCordovaShadowPlugin;

import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;
import com.quaviro.cordova.nativeplugin.mapping.PluginMappingBase;

@CordovaPluginRegister(pluginName = "XYLink")
public class XyMeetingCordovaPlugin extends PluginMappingBase {
    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        setCordovaPluginShadow(new XyMeetingCordovaShadowPlugin(getNativePluginChannel()));
    }
}
