/*
 * Runs a registered listener's onInit hook just before the entry point loads. After the parent
 * parses config.xml, it also overrides three preferences: status bar colour, status bar style and
 * a user-agent suffix.
 */
package com.quaviro.appcontainer.cordova;

import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.quaviro.res.Color;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaPreferences;

public class CordovaHostViewEx extends CordovaHostView {

    @Override
    protected void makeWebView() {
        super.makeWebView();

    }

    @Override
    public void loadEntryPoint() {
        // The listener is optional; without one the entry point loads unchanged.
        if(this.listener != null)
            this.listener.onInit();
        super.loadEntryPoint();

    }

    Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected ConfigXmlParser parseConfigXml() {
        ConfigXmlParser configXmlParser = super.parseConfigXml();

        CordovaPreferences cp = configXmlParser.getPreferences();
        // toHexString keeps the alpha byte, so 0xff3366cc becomes #ff3366cc.
        cp.set("StatusBarBackgroundColor", "#" + Integer.toHexString(Color.AppBarBackgroundColor));
        cp.set("AppendUserAgent", "linkmessenger v1");

        // Only opaque white 0xffffffff keeps the default style; any other colour, e.g. 0xff3366cc,
        // gets lightcontent.
        cp.set("StatusBarStyle", Color.AppBarBackgroundColor == 0xffffffff ? "default" : "lightcontent");

        return configXmlParser;
    }


	public interface Listener{
        void onInit();
    }

}
