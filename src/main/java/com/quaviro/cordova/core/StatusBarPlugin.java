/*
 * Cordova plugin that styles the status bar once, at plugin start, from two config preferences. It
 * reads them on the calling thread and applies them on the UI thread.
 */
package com.quaviro.cordova.core;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import org.apache.cordova.CordovaPlugin;

/**
 * Applies the StatusBarBackgroundColor and StatusBarStyle preferences to the activity's status
 * bar when the page's plugins start ("default": dark icons, "lightcontent": light icons).
 */
public class StatusBarPlugin extends CordovaPlugin {

    @Override
    protected void pluginInitialize() {
        String color = preferences.getString("StatusBarBackgroundColor", null);
        String style = preferences.getString("StatusBarStyle", null);
        Activity activity = cordova.getActivity();
        // Window changes go through runOnUiThread so they run on the UI thread whatever thread
        // called pluginInitialize.
        activity.runOnUiThread(() -> {
            View decorView = activity.getWindow().getDecorView();
            if (color != null) {
                // Color.parseColor takes forms such as #RRGGBB; a value it cannot parse throws
                // inside this UI-thread task.
                activity.getWindow().setStatusBarColor(Color.parseColor(color));
            }
            if ("default".equals(style)) {
                // Only the light-status-bar flag is set or cleared; OR-ing or AND-ing with the
                // current value keeps every other flag. Any other style, or none, changes no
                // flags.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else if ("lightcontent".equals(style)) {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        });
    }
}
