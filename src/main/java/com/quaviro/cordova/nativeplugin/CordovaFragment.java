/*
 * Hosts a CordovaHostView inside a fragment. onCreate builds the host view for the entry stored in
 * the arguments and attaches it to the activity. From then on, each fragment lifecycle callback
 * and each activity result is passed to it. The host view gets each lifecycle step twice: as a
 * direct call from the matching override and as an event from the observer.
 */
package com.quaviro.cordova.nativeplugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleEventObserver;

import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.activity.IHostFragment;

import bingo.link.activity.XBaseActivity;

/**
 * Shows the CordovaHostView of its entry and drives it with this fragment's lifecycle.
 */
public class CordovaFragment extends Fragment implements IHostFragment {
    /**
     * Set in onCreate; the view, lifecycle and result callbacks all use it, so none of them may
     * run before onCreate.
     */
    protected CordovaHostView cordovaHostView;

    /**
     * Kept in the arguments, so a fragment the system recreates shows the same entry.
     */
    @Override
    public void setEntryInfo(EntryInfo entryInfo) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("entryInfo", entryInfo);
        setArguments(arguments);
    }

    public EntryInfo getEntryInfo() {
        // requireArguments throws if setEntryInfo was never called, so the entry must be set
        // before onCreate.
        return (EntryInfo) requireArguments().getSerializable("entryInfo");
    }

    protected CordovaHostView createHostView() {
        // A fresh CordovaEngine is made on each call, and the cast requires its createHostView to
        // return a CordovaHostView.
        return (CordovaHostView) new CordovaEngine().createHostView(getEntryInfo());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaHostView = createHostView();
        cordovaHostView.onAttach(requireActivity());
        // Only an XBaseActivity host supplies a plugin binding; under any other activity the host
        // view stays unbound.
        if (requireActivity() instanceof XBaseActivity) {
            cordovaHostView.bindActivityPluginBinding(((XBaseActivity) requireActivity()).getActivityPluginBinding());
        }
        // Adds Lifecycle events on top of the direct calls that the overrides below make.
        getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> cordovaHostView.handleLifecycleEvent(event));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host view builds its own view; the inflater and container are not used.
        return cordovaHostView.createView();
    }

    @Override
    public void onStart() {
        super.onStart();
        cordovaHostView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        cordovaHostView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        cordovaHostView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        cordovaHostView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cordovaHostView.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cordovaHostView.onActivityResult(requestCode, resultCode, data);
    }
}
