package com.quaviro.utils;

/**
 * Functional types the app passes around.
 */
public class Method {

    public interface Action {
        void invoke() throws Throwable;
    }

    public interface Func<R> {
        R invoke() throws Throwable;
    }
}
