package com.quaviro.nativeplugin.activity.result;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers an activity result to the intercepts in the order they were added.
 */
public class ActivityResultHandler {
    protected List<IActivityResultIntercept> intercepts = new ArrayList<>();

    public void addActivityResultIntercept(IActivityResultIntercept intercept) {
        intercepts.add(intercept);
    }

    /**
     * Stops at the first intercept that handles the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityResultIntercept intercept : new ArrayList<>(intercepts)) {
            if (intercept.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }
}
