package com.quaviro.nativeplugin.methodobj;

/**
 * A callable that a page hands to native code, found again by its id.
 */
public interface IMethodObj {

    Object invokeMethod(Object params) throws Throwable;

    String getMethodId();
}
