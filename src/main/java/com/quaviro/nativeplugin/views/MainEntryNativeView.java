package com.quaviro.nativeplugin.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.mainentry.EngineFragmentFactory;

import java.util.Map;

/**
 * Native view "mainEntry": an entry (params as for the mainEntry plugin) shown in its engine's
 * fragment while the view is attached; an entry that is not there shows nothing. The context
 * must be a FragmentActivity.
 */
public class MainEntryNativeView extends FrameLayout {
    protected EntryInfo entryInfo;
    protected Fragment entryFragment;

    public MainEntryNativeView(Context context, Map<String, Object> params) {
        this(context, EntryInfo.parseMap(null, params));
    }

    protected MainEntryNativeView(Context context, EntryInfo entryInfo) {
        super(context);
        this.entryInfo = entryInfo;
        setId(View.generateViewId());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (entryInfo == null) {
            return;
        }
        entryFragment = (Fragment) EngineFragmentFactory.getInstance().create(entryInfo);
        ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                .add(getId(), entryFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (entryFragment != null) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .remove(entryFragment).commitAllowingStateLoss();
            entryFragment = null;
        }
        super.onDetachedFromWindow();
    }
}
