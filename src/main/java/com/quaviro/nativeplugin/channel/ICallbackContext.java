package com.quaviro.nativeplugin.channel;

public interface ICallbackContext {

    void success();

    void success(Object data);

    void error(Object error);

    /**
     * Answers and keeps the callback open for later answers.
     */
    void execKeepCallback(Object data) throws Throwable;
}
