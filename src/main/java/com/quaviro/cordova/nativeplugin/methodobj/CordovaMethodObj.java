package com.quaviro.cordova.nativeplugin.methodobj;

import com.quaviro.cordova.nativeplugin.channel.CordovaCallbackContext;
import com.quaviro.nativeplugin.methodobj.IMethodObj;

import org.apache.cordova.CallbackContext;

/**
 * A page callback that native code may call many times; its id is the Cordova callback id.
 */
public class CordovaMethodObj implements IMethodObj {
    protected CallbackContext callbackContext;

    public CordovaMethodObj(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    @Override
    public Object invokeMethod(Object params) {
        new CordovaCallbackContext(callbackContext).execKeepCallback(params);
        return null;
    }

    @Override
    public String getMethodId() {
        return callbackContext.getCallbackId();
    }
}
