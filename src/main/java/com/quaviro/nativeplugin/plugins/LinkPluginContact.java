package com.quaviro.nativeplugin.plugins;

public class LinkPluginContact extends PluginHandlerAbstract {
}
