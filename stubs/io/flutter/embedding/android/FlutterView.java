/*
 * Stand-in for Flutter's FlutterView: no Dart draws here, so the view shows, as text, the route
 * that its engine's Dart side was given. Its first frame is "rendered" once it is attached both to
 * an engine and to a window.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

import java.util.ArrayList;
import java.util.List;

public class FlutterView extends FrameLayout {
    protected FlutterEngine flutterEngine;
    protected final TextView routeView;
    protected final List<FlutterUiDisplayListener> listeners = new ArrayList<>();
    protected boolean displayed;

    public FlutterView(Context context) {
        super(context);
        routeView = new TextView(context);
        addView(routeView);
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
        routeView.setText(flutterEngine.getNavigationChannel().getRoute());
        updateDisplayed();
    }

    public void detachFromFlutterEngine() {
        flutterEngine = null;
        updateDisplayed();
    }

    public void addOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateDisplayed();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateDisplayed();
    }

    protected void updateDisplayed() {
        boolean nowDisplayed = flutterEngine != null && isAttachedToWindow();
        if (nowDisplayed == displayed) {
            return;
        }
        displayed = nowDisplayed;
        for (FlutterUiDisplayListener listener : new ArrayList<>(listeners)) {
            if (displayed) {
                listener.onFlutterUiDisplayed();
            } else {
                listener.onFlutterUiNoLongerDisplayed();
            }
        }
    }
}
