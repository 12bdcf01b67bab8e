/*
 * Parses config.xml on first use and keeps the parser in one shared instance, so later calls reuse
 * that first parse.
 */
package com.quaviro.nativeplugin;

import android.content.Context;

import org.apache.cordova.ConfigXmlParser;

/**
 * Loads res/xml/config.xml once for the whole app.
 */
public class ConfigLoader {
    protected static ConfigLoader instance = new ConfigLoader();
    protected ConfigXmlParser configXmlParser;

    public static ConfigLoader getInstance() {
        return instance;
    }

    /**
     * Synchronized so two first callers cannot both parse; a later call's context is ignored.
     */
    public synchronized ConfigXmlParser loadConfigXml(Context context) {
        if (configXmlParser == null) {
            configXmlParser = new ConfigXmlParser();
            configXmlParser.parse(context);
        }
        return configXmlParser;
    }
}
