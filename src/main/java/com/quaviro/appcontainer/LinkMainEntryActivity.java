/*
 * Hosts one app entry in a single activity. The entry's EntryInfo comes from the intent and picks
 * the engine fragment, which is placed into a FrameLayout content view. setContentView wraps that
 * content in an optional header bar and an optional watermark overlay. The status bar,
 * window-inset and fill decisions depend on the engine and on the "_SystemUiFlagLayout" extra.
 * initEntryInfo must run before setContentView, because setContentView reads entryInfo arguments
 * and markText.
 */
package com.quaviro.appcontainer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import bingo.link.activity.XBaseActivity;

import com.quaviro.app.AppEntryInfo;
import com.quaviro.app.IAppActivity;
import com.quaviro.app.IAppModel;
import com.quaviro.appcontainer.cordova.CordovaFragmentEx;
import com.quaviro.linkx.R;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.mainentry.EngineFragmentFactory;
import com.quaviro.utils.MapUtil;
import com.quaviro.view.BGWatermarkView;
import com.quaviro.view.HeaderView;

public class LinkMainEntryActivity extends XBaseActivity implements IAppActivity {
    protected Fragment entryFragment;
    protected EntryInfo entryInfo;
    /**
     * Intent extra key; the value "FULLSCREEN" turns off status bar filling and makes the status
     * bar transparent.
     */
    public static final String SYSTEM_UI_FLAG_LAYOUT = "_SystemUiFlagLayout";
    /**
     * Intent extra key carrying the watermark text drawn over the content.
     */
    public static final String WATER_MARK_TEXT = "WaterMarkText";

    protected String markText;
    protected BGWatermarkView watermarkView;

    /**
     * Request code used by start when launching this activity for a result.
     */
    public final static int REQUEST_CODE_ENTRY_INTERACTION = 4361;

    public static void start(Activity activity, EntryInfo entryInfo) {
        Intent intent = new Intent(activity, LinkMainEntryActivity.class);
        intent.putExtra("entryInfo", entryInfo);
        activity.startActivityForResult(intent, REQUEST_CODE_ENTRY_INTERACTION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEntryInfo();
        // An entry without an entry point cannot load, so the activity shows a toast and finishes
        // without creating a fragment.
        if (TextUtils.isEmpty(entryInfo.getEntryPoint())) {
            Toast.makeText(this, "打开失败，启动页为空", Toast.LENGTH_LONG).show();
            finish();
        } else {
            FrameLayout contentView = new FrameLayout(this);
            contentView.setId(R.id.main_entry_content_id);
            setContentView(contentView);
            initFragment();
        }
        // entryFragment stays null on the failure path, which skips this cast; for Cordova the
        // fragment is expected to be the CordovaFragmentEx built by the builder set in
        // LinkAppContainerInit.
        if (entryInfo.getEngine() == EntryInfo.Engine.cordova && entryFragment != null) {
            ( (CordovaFragmentEx)entryFragment).setOnTitleChangedListener((title)->{
                // The header exists only when showAppBar was "true", so page title changes are
                // otherwise ignored.
                if (headerView!=null) {
                    headerView.setTitle(title);
                }
            });
        }
        final String animationTypeId = getIntent().getStringExtra("_AnimationType");
        // The bottom-dialog animation draws content under a transparent status bar and requests
        // dark status icons.
        if ("FromBottomDialog".equals(animationTypeId)){
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    protected String getIntentFlagLayout(){
        return getIntent().getStringExtra(SYSTEM_UI_FLAG_LAYOUT);
    }

    protected boolean isFlagLayoutFullScreen() {
        return "FULLSCREEN".equals(getIntentFlagLayout());
    }

    @Override
    protected boolean autoFillStatebarSpace() {
        // A fullscreen layout draws under the status bar, so no space is reserved for it.
        if (isFlagLayoutFullScreen()){
            return false;
        }
        // Flutter entries never get the space; other engines defer to the base activity.
        return entryInfo.getEngine() != EntryInfo.Engine.flutter && super.autoFillStatebarSpace();
    }

    @Override
    public boolean autoSetStatusBarColor() {
        // Fullscreen makes the bar transparent here and returns false so the base class does not
        // recolor it.
        if (isFlagLayoutFullScreen()){
            getWindow().setStatusBarColor(Color.TRANSPARENT);  //设置透明
            return false;
        }
        // With no entry info yet the base coloring still applies; only Flutter entries opt out.
        return getEntryInfo() == null || getEntryInfo().getEngine() != EntryInfo.Engine.flutter;
    }

    @Override
    protected boolean resizeOnApplyWindow() {
        // Flutter entries handle window insets themselves, so resizing is turned off for them.
        return entryInfo.getEngine() != EntryInfo.Engine.flutter;
    }

    protected void initEntryInfo() {
        Intent intent = getIntent();
        markText = intent.getStringExtra(WATER_MARK_TEXT);

        // A missing extra leaves entryInfo null, and onCreate would then throw on getEntryPoint.
        entryInfo = (EntryInfo) intent.getSerializableExtra("entryInfo");
    }

    protected void initFragment() {
        // The factory chooses the fragment type from the entry's engine.
        entryFragment = (Fragment) EngineFragmentFactory.getInstance().create(entryInfo);


        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.main_entry_content_id, entryFragment);

        // Commits synchronously so entryFragment is attached before onCreate wires the Cordova
        // title listener.
        ft.commitNowAllowingStateLoss();
    }

    @Override
    public IAppModel getAppModel() {
        // Only AppEntryInfo carries an app model; other entry types return null.
        if (entryInfo instanceof AppEntryInfo) {
            return ((AppEntryInfo) entryInfo).getAppModel();
        }
        return null;
    }

    @Override
    public EntryInfo getEntryInfo() {
        return entryInfo;
    }

    /**
     * Set only by setContentView when the app bar is shown; otherwise null.
     */
    HeaderView headerView;
    @Override
    public void setContentView(View view) {
        //showAppBar控制
        String showAppBarValue = (String) MapUtil.getOrDefault(entryInfo.getArguments(), "showAppBar", "false");
        // Only the exact string "true" shows the bar; the default "false" and any other value
        // leave the content unwrapped.
        if (showAppBarValue.equals("true")) {
            LinearLayout contentView = new LinearLayout(this);
            headerView =  new HeaderViewEx(this);

            headerView.setVisibility(View.VISIBLE);

            // The header stacks above the content, which takes the remaining height in the
            // vertical layout.
            contentView.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            contentView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            contentView.setOrientation(LinearLayout.VERTICAL);
            view = contentView;
        }
        // The watermark is added after the content in the FrameLayout, so it draws on top of the
        // header and the content.
        if (!TextUtils.isEmpty(markText)) {
            watermarkView = new BGWatermarkView(this, markText);
            FrameLayout frameLayout = new FrameLayout(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout.addView(view, layoutParams);
            frameLayout.addView(watermarkView, layoutParams);
            view = frameLayout;

        }
        super.setContentView(view);
    }

    /**
     * A header whose close action also finishes this activity.
     */
    class HeaderViewEx extends HeaderView {
        public HeaderViewEx(Context context) {
            super(context);
        }

        @Override
        protected void onClose() {
            super.onClose();
            finish();
        }
    }
}
