/*
 * Shows a LinkWebView as its whole screen and hands it start params through a static map. The
 * params object, with its close callback, is not put in the intent. makeIntent stores the params
 * under a new integer id and puts only that id in the intent. onCreate looks the id up, and
 * onDestroy removes it once the activity is finishing.
 */
package com.quaviro.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import bingo.link.activity.XBaseActivity;

import com.quaviro.nativeplugin.plugins.DevicePlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * 实现 cordovaView 的基本UI
 */
public class LinkWebViewActivity extends XBaseActivity {
    // each screen's params under the id its intent carries, kept until the screen finishes
    public static Map<Integer, LinkWebView.StartParams> startParamsMap = new HashMap<>();
    /**
     * Incremented before each put, so ids start at 1, and 0, the default when the extra is
     * missing, never matches.
     */
    protected static int startParamsCount;
    protected LinkWebView.StartParams startParams;

    protected LinkWebView linkWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        if (startParams == null) {
            // restored in a new process, which holds no params for it
            finish();
            return;
        }

        linkWebView = new LinkWebView(this);
        linkWebView.initialize(startParams);
        setContentView(linkWebView);

        // Opening as a bottom dialog draws the content under a transparent status bar with dark
        // icons.
        if ("FromBottomDialog".equals(getIntent().getStringExtra("_AnimationType"))) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);//實現狀態欄透明
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        linkWebView.bindActivityPluginBinding(getActivityPluginBinding());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    protected void initData() {
        startParams = startParamsMap.get(getIntent().getIntExtra("startParamsId", 0));
        if (startParams != null) {
            // A close from the web screen, through LinkWebView.onClose, finishes this activity.
            startParams.setOnCloseListener(() -> { finish(); });
        }
    }

    @Override
    public boolean autoSetStatusBarColor() {
        return true;
    }

    @Override
    protected boolean resizeOnApplyWindow() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only when finishing: a destroy for a configuration change keeps the params for the
        // recreated activity.
        if (isFinishing()) {
            startParamsMap.remove(getIntent().getIntExtra("startParamsId", 0));
        }
        if (linkWebView != null) {
            linkWebView.onDestroy();
        }
        // On leaving, tablets are left free to rotate while phones are set back to portrait.
        setScreenOrientation(this);
    }
    protected void setScreenOrientation(Activity activity){
        if (DevicePlugin.isPad(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    @Override
    public void finish() {
        super.finish();
    }

    public static Intent makeIntent(Context context, LinkWebView.StartParams startParams) {
        startParamsMap.put(++startParamsCount, startParams);
        return new Intent(context, LinkWebViewActivity.class).putExtra("startParamsId", startParamsCount);
    }
}
