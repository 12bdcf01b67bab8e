/*
 * Keeps the application and the activity that last resumed, for code that needs a context or the
 * screen's activity without being handed one. init registers a lifecycle tracker that replaces the
 * reference on each resume and clears it when that activity is destroyed.
 */
package com.quaviro.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class UtilsSdk {
    public static Application application;
    /**
     * Weak, so this static field does not keep a finished activity alive.
     */
    protected static WeakReference<Activity> topActivity = new WeakReference<>(null);

    // Keeps the last resumed activity, for views shown over whatever is on screen.
    protected static final Application.ActivityLifecycleCallbacks activityTracker = new Application.ActivityLifecycleCallbacks() {
        public void onActivityResumed(Activity activity) {
            topActivity = new WeakReference<>(activity);
        }

        public void onActivityDestroyed(Activity activity) {
            if (topActivity.get() == activity) {
                topActivity = new WeakReference<>(null);
            }
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    public static void init(Application application) {
        // Registering only when the application changes keeps a repeated init with the same
        // application from adding the tracker twice.
        if (UtilsSdk.application != application) {
            application.registerActivityLifecycleCallbacks(activityTracker);
        }
        UtilsSdk.application = application;
    }

    /**
     * Null before any activity resumes, or after the tracked one is destroyed.
     */
    public static Activity getTopActivity() {
        return topActivity.get();
    }
}
