package com.quaviro.cordova.core;

import androidx.appcompat.app.AppCompatActivity;

import com.quaviro.cordova.nativeplugin.host.CordovaHostView;

import org.apache.cordova.CordovaInterfaceImpl;

/**
 * Cordova's host interface over the host view's activity; Cordova's messages go to the host view.
 */
public class LcCordovaInterfaceImpl extends CordovaInterfaceImpl {
    protected CordovaHostView cordovaHostView;

    public LcCordovaInterfaceImpl(AppCompatActivity activity, CordovaHostView cordovaHostView) {
        super(activity);
        this.cordovaHostView = cordovaHostView;
    }

    public CordovaHostView getCordovaHostView() {
        return cordovaHostView;
    }

    @Override
    public Object onMessage(String id, Object data) {
        return cordovaHostView.onMessage(id, data);
    }
}
