/*
 * Registers XYLink for the separate cordova260 runtime. Unlike the plain Cordova plugin, it
 * attaches the shadow in initialize(cordova, webView) rather than in pluginInitialize.
 */
package bingo.link.plugins.mapping.cordova260;

import bingo.link.plugins.mapping.cordova.shadow.XyMeetingCordovaShadowPlugin;

import com.quaviro.cordova260.nativeplugin.annotation.Cordova260PluginRegister;
import com.quaviro.cordova260.nativeplugin.mapping.PluginMappingBase;

import org.apache.cordova260.CordovaWebView;
import org.apache.cordova260.api.CordovaInterface;

@Cordova260PluginRegister(pluginName = "XYLink")
public class XyMeetingCordovaPlugin extends PluginMappingBase {
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Reuses the shared shadow class, so both runtimes reach the native plugin named XYLink.
        setCordovaPluginShadow(new XyMeetingCordovaShadowPlugin(getNativePluginChannel()));
    }
}
