/*
 * Hosts the app's main Flutter entry page, which starts at "/welcome", and lets other code queue
 * work for it. startAction pushes an action onto a static stack and launches this activity, and
 * onResume pops and runs every queued action. Saved fragment state is removed before creation, so
 * a recreated activity builds its entry fragment fresh. The splash screen comes from a drawable
 * named in the manifest meta-data. Back press sends the task to the background, and pageFinish
 * routes a page's close request through onBackPressed once per entry.
 */
package com.quaviro.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.quaviro.appcontainer.LinkMainEntryActivity;
import com.quaviro.flutter.DrawableSplashScreen;
import com.quaviro.flutter.nativeplugin.singlemode.SingleInstanceFlutterFragment;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.nativeplugin.activity.IPageFinish;
import com.quaviro.utils.Method;
import com.quaviro.utils.reflect.Reflector;

import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.android.SplashScreenProvider;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class MainActivity extends LinkMainEntryActivity implements SplashScreenProvider, IPageFinish
        , FlutterUiDisplayListener {
    /**
     * Shared by all instances: addOnStartListener fills it, and the next onResume of any instance
     * drains it, running the last action pushed first.
     */
    private static Stack<Method.Action> onStartListenerStack = new Stack<Method.Action>();
    public static void startAction(Context context, final String actionParams) {
        addOnStartListener(new Method.Action() {
            @Override
            public void invoke() {
                // The channel call runs on a new thread rather than on the thread draining the
                // stack. An empty actionParams makes the thread do nothing.
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            if (!TextUtils.isEmpty(actionParams)) {
                                Map<String, Object> arguments = new HashMap<>();
                                arguments.put("actionParams", actionParams);
                                FlutterChannelUtil.invokeFlutterMethod("link", "launchLinkService", arguments);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setAction(Intent.ACTION_MAIN) ;
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER) ;
        // setFlags replaces any earlier flags, so NEW_TASK is added after it; NEW_TASK lets a
        // context that is not an activity start this activity.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }
    protected static final String SPLASH_SCREEN_META_DATA_KEY = "io.flutter.embedding.android.SplashScreenDrawable";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the superclass never sees the saved fragment entries.
        tryRemoveFragmentState(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Assumes the content view is a FrameLayout; any other view type throws ClassCastException
        // here.
        FrameLayout frameLayout = (FrameLayout)view;
        Button button = new Button(this);
        // The button is added invisible, so it takes no clicks. When shown, it asks Flutter's
        // "link" channel to switch to the "/email/main" tab.
        button.setVisibility(View.INVISIBLE);
        button.setText("测试");
        button.setOnClickListener((iv)->{
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("key", "Flutter");
            arguments.put("entryPoint", "/email/main");
            FlutterChannelUtil.invokeFlutterMethod("link", "switchTab", arguments);
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 150 is in raw pixels, not dp.
        layoutParams.topMargin = 150;
        frameLayout.addView(button, layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each action is popped before it runs, and a throwing action is logged without stopping
        // the rest. Actions pushed while draining run in the same loop.
        while (onStartListenerStack.size() > 0) {
            try {
                onStartListenerStack.pop().invoke();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initEntryInfo() {
        EntryInfo entryInfo = EntryInfo.parseUri(null, "/welcome");
        entryInfo.setEngine(EntryInfo.Engine.flutter);
        this.entryInfo = entryInfo;
    }

    public static void addOnStartListener(Method.Action action) {
        onStartListenerStack.push(action);
    }

    @Override
    public void onRawBackPressed() {
        // Keeps the activity alive in the background instead of finishing it.
        moveTaskToBack(true);
    }

    @Override
    public SplashScreen provideSplashScreen() {
        Drawable manifestSplashDrawable = getSplashScreenFromManifest();
        if (manifestSplashDrawable != null){
            return new DrawableSplashScreen(manifestSplashDrawable, ImageView.ScaleType.FIT_XY, 500L);
        } else {
            return null;
        }
    }

    @Nullable
    private Drawable getSplashScreenFromManifest() {
        try {
            Bundle metaData = getPackageManager().getActivityInfo(
                    getComponentName(),
                    PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES
            ).metaData;
            // If metaData exists but lacks the key, getInt returns 0. The drawable lookup for id 0
            // then throws, and the catch below turns that into null.
            Integer splashScreenId = metaData != null ? metaData.getInt(SPLASH_SCREEN_META_DATA_KEY) : null;
            // From API 21 the themed getDrawable overload is used; older versions fall back to the
            // overload without a theme.
            return splashScreenId != null
                    ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? getResources().getDrawable(splashScreenId, getTheme())
                    : getResources().getDrawable(splashScreenId)
                    : null;
        } catch (Throwable e) {
            return null;
        }
    }
    protected void tryRemoveFragmentState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        //移除保存的Fragment状态
        try {
            // Reads FragmentActivity's static FRAGMENTS_TAG by reflection to get the key under
            // which fragment state is saved. A failure is only logged, and creation continues with
            // the state intact.
            Field fragmentsTagField = Reflector.Cache.getField(FragmentActivity.class, "FRAGMENTS_TAG");
            savedInstanceState.remove((String) fragmentsTagField.get(null));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pageFinish(EntryInfo entryInfo) {
        // The "isFinish" marker makes repeat calls for the same entry do nothing, so onBackPressed
        // runs at most once per entry.
        if (entryInfo.getArguments().containsKey("isFinish")) {
            return;
        }
        entryInfo.addArgument("isFinish", true);
        onBackPressed();
    }

    @Override
    protected void initFragment() {
        // The cast below needs entryFragment to be a SingleInstanceFlutterFragment once the
        // superclass returns; any other type throws ClassCastException.
        super.initFragment();
        ((SingleInstanceFlutterFragment)this.entryFragment).setFlutterUiDisplayListener(this);
    }

    /**
     * Both display callbacks are received but take no action.
     */
    @Override
    public void onFlutterUiDisplayed() {
    }

    @Override
    public void onFlutterUiNoLongerDisplayed() {

    }
}
