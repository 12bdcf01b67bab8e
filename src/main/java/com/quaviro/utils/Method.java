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

    public interface Func2<T1, T2, R> {
        R run(T1 t1, T2 t2);

        // Some callers call invoke.
        default R invoke(T1 t1, T2 t2) {
            return run(t1, t2);
        }
    }
}
