package com.quaviro.nativeplugin.views;

import android.content.Context;

import com.quaviro.app.AppDataHandler;

import java.util.Map;

/**
 * Native view "app": the entry of the installed app named by the param "appCode".
 */
public class AppNativeView extends MainEntryNativeView {

    public AppNativeView(Context context, Map<String, Object> params) {
        super(context, AppDataHandler.createAppEntryInfo((String) params.get("appCode")));
    }
}
