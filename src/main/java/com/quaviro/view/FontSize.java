/*
 * Reports the system-wide font scale to a callback on the main thread.
 */
package com.quaviro.view;

import android.content.res.Resources;

import com.quaviro.utils.MainThreadUtil;

public class FontSize {

    public interface Callback {
        void onFontSizeScale(float fontSizeScale);
    }

    // the system font scale, answered on the main thread
    public static void getFontSizeScaleOnMainThread(Callback callback) {
        // Read before posting, so the callback gets the value current at call time; 1.0 means
        // normal size.
        float fontSizeScale = Resources.getSystem().getConfiguration().fontScale;
        MainThreadUtil.runOnMainThread(() -> callback.onFontSizeScale(fontSizeScale));
    }
}
