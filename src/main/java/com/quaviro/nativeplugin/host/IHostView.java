package com.quaviro.nativeplugin.host;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.activity.ActivityPluginBinding;

/**
 * A page of one engine, driven by the fragment or activity that shows it.
 */
public interface IHostView {

    View createView();

    void onActivityCreated(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    boolean onBackPress();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void bindActivityPluginBinding(ActivityPluginBinding activityPluginBinding);

    void onViewStateRestored(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle bundle);

    void setEntryInfo(EntryInfo entryInfo);

    void refresh();

    void onFragmentResume();

    void onFragmentPause();

    void onConfigurationChanged(Configuration newConfig);

    void execScript(String script, ICallbackContext callbackContext);
}
