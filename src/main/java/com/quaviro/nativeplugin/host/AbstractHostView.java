package com.quaviro.nativeplugin.host;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.quaviro.utils.activity.ActivityPluginBinding;

/**
 * A host view attached to its activity; its lifecycle is driven by the fragment or activity that
 * shows it.
 */
public abstract class AbstractHostView implements IHostView, LifecycleOwner {
    protected Context context;
    protected LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public void onAttach(Context context) {
        this.context = context;
    }

    public AppCompatActivity getActivity() {
        return (AppCompatActivity) context;
    }

    public void handleLifecycleEvent(Lifecycle.Event event) {
        lifecycleRegistry.handleLifecycleEvent(event);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void bindActivityPluginBinding(ActivityPluginBinding activityPluginBinding) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
