/*
 * Implements Flutter's SplashScreen. createSplashView builds an ImageView from the stored drawable
 * and scale type and keeps it. transitionToFlutter later fades that same view to alpha 0 and runs
 * the completion callback when the fade ends. The two calls share splashView, so the fade happens
 * only if createSplashView ran first.
 */
package com.quaviro.flutter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import io.flutter.embedding.android.SplashScreen;

/**
 * A splash of one drawable, faded out over crossfadeDuration ms when Flutter shows.
 */
public class DrawableSplashScreen implements SplashScreen {
    protected Drawable drawable;
    protected ImageView.ScaleType scaleType;
    protected long crossfadeDuration;
    /**
     * Null until createSplashView runs; a later call replaces it, and only the newest view is
     * faded.
     */
    protected ImageView splashView;

    public DrawableSplashScreen(Drawable drawable, ImageView.ScaleType scaleType, long crossfadeDuration) {
        this.drawable = drawable;
        this.scaleType = scaleType;
        this.crossfadeDuration = crossfadeDuration;
    }

    @Override
    public View createSplashView(Context context, Bundle savedInstanceState) {
        splashView = new ImageView(context);
        splashView.setImageDrawable(drawable);
        splashView.setScaleType(scaleType);
        return splashView;
    }

    @Override
    public void transitionToFlutter(Runnable onTransitionComplete) {
        // With no view created there is nothing to fade, so the transition completes at once.
        if (splashView == null) {
            onTransitionComplete.run();
            return;
        }
        // The completion callback runs from onAnimationEnd, after crossfadeDuration ms of fading.
        splashView.animate().alpha(0f).setDuration(crossfadeDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onTransitionComplete.run();
            }
        });
    }
}
