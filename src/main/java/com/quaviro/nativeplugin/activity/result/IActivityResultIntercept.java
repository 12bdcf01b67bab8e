package com.quaviro.nativeplugin.activity.result;

import android.content.Intent;

public interface IActivityResultIntercept {

    /**
     * Returns true when the result was handled.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
