package com.quaviro.nativeplugin.activity;

import android.content.Context;
import android.content.Intent;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.utils.Method;

/**
 * Makes the intent that opens an entry; the app's config sets it.
 */
public class StartMainEntryActivityMethod {
    protected static Method.Func2<Context, EntryInfo, Intent> startMainEntryIntentCreatorMethod;

    public static void setStartMainEntryIntentCreatorMethod(Method.Func2<Context, EntryInfo, Intent> method) {
        startMainEntryIntentCreatorMethod = method;
    }

    public static Method.Func2<Context, EntryInfo, Intent> getStartMainEntryIntentCreatorMethod() {
        return startMainEntryIntentCreatorMethod;
    }
}
