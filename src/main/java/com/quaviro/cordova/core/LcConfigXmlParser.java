package com.quaviro.cordova.core;

import org.apache.cordova.ConfigXmlParser;

/**
 * Reads the app's res/xml/config.xml.
 */
public class LcConfigXmlParser extends ConfigXmlParser {
}
