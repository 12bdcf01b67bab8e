/*
 * Checks runtime permissions and, when any is missing, asks for all of them through the activity
 * result registry, then runs the success or fail callback. Set the callbacks before requestEach,
 * since answer reads them when it runs.
 */
package com.quaviro.utils.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.quaviro.utils.MainThreadUtil;

/**
 * Answers success when every permission is granted; otherwise asks the user through the context's
 * activity and answers from the result (fail when there is no activity to ask through). The
 * callbacks run on the main thread.
 */
public class PermissionDetector {
    /**
     * Counts requests across all instances so each registry key is distinct.
     */
    protected static int requestCount;

    protected Context context;
    protected Runnable successCallback;
    protected Runnable failCallback;
    protected ActivityResultLauncher<String[]> launcher;

    public PermissionDetector(Context context) {
        this.context = context;
    }

    public PermissionDetector setSuccessCallback(Runnable successCallback) {
        this.successCallback = successCallback;
        return this;
    }

    public PermissionDetector setFailCallback(Runnable failCallback) {
        this.failCallback = failCallback;
        return this;
    }

    public void requestEach(String... permissions) {
        MainThreadUtil.runOnMainThread(() -> {
            boolean granted = true;
            for (String permission : permissions) {
                // An empty permission list leaves granted true, so it answers success at once.
                granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted || !(context instanceof ComponentActivity)) {
                answer(granted);
                return;
            }
            // Registering by key on the registry, rather than registerForActivityResult, may
            // happen after the activity has started; the field keeps the launcher so the callback
            // can unregister it.
            launcher = ((ComponentActivity) context).getActivityResultRegistry().register("PermissionDetector" + (++requestCount),
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        // An entry registered without a lifecycle owner stays until removed.
                        launcher.unregister();
                        // An empty result, as when the request is cancelled, counts as refused;
                        // any false entry refuses too.
                        answer(!result.isEmpty() && !result.containsValue(false));
                    });
            launcher.launch(permissions);
        });
    }

    protected void answer(boolean granted) {
        Runnable callback = granted ? successCallback : failCallback;
        if (callback != null) {
            callback.run();
        }
    }
}
