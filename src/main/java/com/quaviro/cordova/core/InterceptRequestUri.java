/*
 * Rewrites request URIs for Cordova's bridge scripts and plugin files to the same relative path
 * inside the app's bundled www assets.
 */
package com.quaviro.cordova.core;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class InterceptRequestUri {

    static List<String> interceptPaths;

    static {
        interceptPaths = new ArrayList<String>();
        interceptPaths.add("/cordova.js");
        interceptPaths.add("/cordova_base_plugins.js");
        interceptPaths.add("/cordova_plugins.js");
        interceptPaths.add("/plugins/cordova-");
    }


    public static Uri remapUri(Uri uri) {

        String url = uri.toString();

        for(String path: interceptPaths){
            int position = url.indexOf(path);
            if(position == -1)
                continue;
            String file = url.substring(position);
            return Uri.parse("file:///android_asset/www" +
                    file
            );
        }
        return null;
    }
}
