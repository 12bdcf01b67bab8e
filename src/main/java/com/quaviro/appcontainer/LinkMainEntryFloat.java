/*
 * Floating window for one entry. show adds a white, raised frame centered over the top activity's
 * content view, puts the entry's engine fragment in it, and adds a close control. close removes
 * the fragment, then the frame, using the activity and content view that show captured. The fields
 * carry the frame and fragment from show to close.
 */
package com.quaviro.appcontainer;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.mainentry.EngineFragmentFactory;
import com.quaviro.utils.UtilsSdk;

/**
 * Shows an entry's page in a small window floating over the current activity, with a close
 * control.
 */
public class LinkMainEntryFloat {
    protected EntryInfo entryInfo;
    protected FrameLayout floatView;
    protected Fragment entryFragment;

    public LinkMainEntryFloat(EntryInfo entryInfo) {
        this.entryInfo = entryInfo;
    }

    /**
     * Shows nothing when no activity that can hold fragments is on screen.
     */
    public void show() {
        Activity activity = UtilsSdk.getTopActivity();
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        // Sized from the whole display, not the content view: on a 1080 x 1920 display the window
        // is 810 x 960 pixels.
        int width = contentView.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        int height = contentView.getResources().getDisplayMetrics().heightPixels / 2;

        floatView = new FrameLayout(activity);
        // The frame needs an id because the fragment transaction places the fragment by container
        // id.
        floatView.setId(View.generateViewId());
        floatView.setBackgroundColor(Color.WHITE);
        floatView.setElevation(16);
        contentView.addView(floatView, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));

        entryFragment = (Fragment) EngineFragmentFactory.getInstance().create(entryInfo);
        fragmentActivity.getSupportFragmentManager().beginTransaction()
                .add(floatView.getId(), entryFragment).commitNowAllowingStateLoss();

        TextView closeView = new TextView(activity);
        closeView.setText("×");
        closeView.setTextSize(24);
        closeView.setPadding(24, 0, 24, 0);
        closeView.setOnClickListener((v) -> close(fragmentActivity, contentView));
        floatView.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    protected void close(FragmentActivity activity, ViewGroup contentView) {
        activity.getSupportFragmentManager().beginTransaction().remove(entryFragment).commitNowAllowingStateLoss();
        contentView.removeView(floatView);
    }
}
