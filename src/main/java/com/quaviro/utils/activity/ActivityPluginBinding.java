package com.quaviro.utils.activity;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the activity's results to the listeners that host views add.
 */
public class ActivityPluginBinding {

    public interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    protected List<ActivityResultListener> activityResultListeners = new ArrayList<>();

    public void addActivityResultListener(ActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    /**
     * Stops at the first listener that handles the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultListener listener : new ArrayList<>(activityResultListeners)) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }
}
