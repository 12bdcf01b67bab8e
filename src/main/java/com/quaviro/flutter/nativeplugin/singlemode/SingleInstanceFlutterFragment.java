/*
 * onCreateView pushes the entry's route on the shared Flutter engine and stacks a FlutterView,
 * plus an optional splash view, in a FrameLayout. It then attaches the view to the engine, and
 * onDestroyView detaches it again. A first-frame listener starts the splash transition, removes
 * the splash when it completes, and forwards display events to an optional outside listener.
 */
package com.quaviro.flutter.nativeplugin.singlemode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.nativeplugin.activity.IHostFragment;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.android.SplashScreenProvider;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

/**
 * Shows the one shared Flutter engine at its entry's route. A host activity that provides a
 * splash screen gets it over the page until Flutter first shows.
 */
public class SingleInstanceFlutterFragment extends Fragment implements IHostFragment {
    protected FlutterView flutterView;
    /**
     * Read each time an event fires, so it can be set at any point before the event it should
     * receive.
     */
    protected FlutterUiDisplayListener flutterUiDisplayListener;

    // Kept in the arguments, so a fragment the system recreates shows the same route.
    @Override
    public void setEntryInfo(EntryInfo entryInfo) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("entryInfo", entryInfo);
        setArguments(arguments);
    }

    public void setFlutterUiDisplayListener(FlutterUiDisplayListener flutterUiDisplayListener) {
        this.flutterUiDisplayListener = flutterUiDisplayListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FlutterEngine flutterEngine = FlutterChannelUtil.getFlutterEngine();
        // requireArguments throws if setEntryInfo was not called first.
        EntryInfo entryInfo = (EntryInfo) requireArguments().getSerializable("entryInfo");
        // Pushed on every onCreateView, so recreating the view pushes the same route again on the
        // shared engine.
        flutterEngine.getNavigationChannel().pushRoute(entryInfo.getEntryPoint());
        FrameLayout rootView = new FrameLayout(requireContext());
        flutterView = new FlutterView(requireContext());
        // The FlutterView is added first, so a splash view added after it draws on top.
        rootView.addView(flutterView);

        // Only a SplashScreenProvider activity supplies a splash, and its provideSplashScreen may
        // itself return null.
        SplashScreen splashScreen = getActivity() instanceof SplashScreenProvider
                ? ((SplashScreenProvider) getActivity()).provideSplashScreen() : null;
        View splashView = splashScreen != null ? splashScreen.createSplashView(requireContext(), savedInstanceState) : null;
        if (splashView != null) {
            rootView.addView(splashView);
        }
        flutterView.addOnFirstFrameRenderedListener(new FlutterUiDisplayListener() {
            @Override
            public void onFlutterUiDisplayed() {
                // Once the splash has been removed its parent is null, so first frames after that
                // start no new transition.
                if (splashView != null && splashView.getParent() != null) {
                    splashScreen.transitionToFlutter(() -> rootView.removeView(splashView));
                }
                if (flutterUiDisplayListener != null) {
                    flutterUiDisplayListener.onFlutterUiDisplayed();
                }
            }

            @Override
            public void onFlutterUiNoLongerDisplayed() {
                if (flutterUiDisplayListener != null) {
                    flutterUiDisplayListener.onFlutterUiNoLongerDisplayed();
                }
            }
        });
        // Attached after the listener is added, so the first frame from the engine reaches it.
        flutterView.attachToFlutterEngine(flutterEngine);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaching stops this view rendering from the shared engine but leaves the engine running
        // for other fragments.
        flutterView.detachFromFlutterEngine();
        super.onDestroyView();
    }
}
