/*
 * Exposes the "broadcast" plugin to Cordova pages: after the base initialisation it installs a
 * BroadcastShadowPlugin, built on this plugin's native channel, as its shadow.
 */
package bingo.link.plugins.mapping.cordova;

import bingo.cordova.shadow.plugins.BroadcastShadowPlugin;

import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;
import com.quaviro.cordova.nativeplugin.mapping.PluginMappingBase;

@CordovaPluginRegister(pluginName = "broadcast")
public class BroadcastCordovaPlugin extends PluginMappingBase {
    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        setCordovaPluginShadow(new BroadcastShadowPlugin(getNativePluginChannel()));
    }
}
