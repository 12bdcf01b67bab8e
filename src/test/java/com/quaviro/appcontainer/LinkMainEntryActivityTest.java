/*
 * Tests the screen that shows an entry started through the mainEntry plugin. Each test sends a
 * start request through a TestChannel over TestPages' activity. It then builds
 * LinkMainEntryActivity from the intent that request launched and inspects its arguments, views
 * and window styling. exec returns the plugin's latest answer, start requires that answer to be
 * "success" and turns the next started intent into a running activity, and child walks a view tree
 * by child indexes. Floating entries start no activity and are checked inside the calling
 * activity's content instead.
 */
package com.quaviro.appcontainer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.quaviro.TestApp;
import com.quaviro.cordova.TestPages;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.TestCallback;
import com.quaviro.nativeplugin.TestChannel;
import com.quaviro.view.BGWatermarkView;
import com.quaviro.view.HeaderView;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LinkMainEntryActivityTest {
    /**
     * A new activity for each test, since JUnit makes a fresh instance of the test class per test
     * method.
     */
    TestPages pages = new TestPages();
    /**
     * Bound to the same activity, so any activity the plugin starts is recorded on that activity's
     * shadow and read back in start.
     */
    TestChannel channel = new TestChannel(pages.activity);

    // the mainEntry plugin's start from a page
    String exec(Map<String, Object> entry) throws Throwable {
        TestCallback callback = new TestCallback();
        // The request shape a page sends: code picks the plugin, action its method, and params
        // carries the entry map.
        channel.manager.actionPluginObj("exec", Map.of("code", "mainEntry", "action", "start", "params", entry), callback);
        // Only the newest answer is returned, for example "success" from a data-less success(), or
        // null if the plugin never answered.
        return callback.last();
    }

    LinkMainEntryActivity start(Map<String, Object> entry) throws Throwable {
        assertEquals("success", exec(entry));
        // getNextStartedActivity consumes the recorded intent, so each call to start uses up
        // exactly one launch.
        Intent intent = shadowOf(pages.activity).getNextStartedActivity();
        // setup() runs the create, start and resume steps, so the entry fragment and its views
        // exist before the test reads them.
        return Robolectric.buildActivity(LinkMainEntryActivity.class, intent).setup().get();
    }

    static View child(View view, int... path) {
        // Each index goes one level deeper; for example, child(frame, 0, 0) is the first child of
        // frame's first child. Every view on the path except the last must be a ViewGroup, or the
        // cast throws.
        for (int i : path) {
            view = ((ViewGroup) view).getChildAt(i);
        }
        return view;
    }

    @Test
    public void cordovaEntryWithHeaderAndWatermark() throws Throwable {
        LinkMainEntryActivity activity = start(Map.of("entryPoint", "index.html", "arguments",
            Map.of("showAppBar", "true", "WaterMarkText", "mark", "_LayoutTop", "10", "k", "v")));
        // the listed keys went into extras
        assertEquals(Map.of("showAppBar", "true", "k", "v"), activity.getEntryInfo().getArguments());
        // Of the four arguments, WaterMarkText and _LayoutTop do not appear in getArguments();
        // _LayoutTop is carried instead as its own string extra.
        assertEquals("10", activity.getIntent().getStringExtra("_LayoutTop"));

        // the watermark over the header and the page
        View frame = child(activity.findViewById(android.R.id.content), 0);
        // The header sits inside the frame's first child, while the watermark is the frame's
        // second child and so is drawn above both the header and the page.
        HeaderView header = (HeaderView) child(frame, 0, 0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        ((BGWatermarkView) child(frame, 1)).draw(canvas);
        // More than four text draws from one watermark means its text is repeated across the 400
        // by 400 canvas, and the first draw carries the WaterMarkText value.
        assertTrue(shadowOf(canvas).getTextHistoryCount() > 4);
        assertEquals("mark", shadowOf(canvas).getDrawnTextEvent(0).text);

        // the header's title follows the page's; its close finishes
        SystemWebView webView = (SystemWebView) child(activity.entryFragment.getView(), 0);
        // A relative entryPoint such as index.html resolves under the app_default_main asset
        // folder.
        assertEquals("file:///android_asset/app_default_main/index.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Home");
        assertEquals(List.of("Home", "Close"), TestApp.texts(header));
        // Child index 2 of the header is its close control, and clicking it finishes the activity.
        child(header, 2).performClick();
        assertTrue(activity.isFinishing());
        // commitNow removes the Cordova fragment synchronously, so its teardown runs inside the
        // test.
        activity.getSupportFragmentManager().beginTransaction().remove(activity.entryFragment).commitNow();
    }

    @Test
    public void floatWindowFlagsAndEmptyEntry() throws Throwable {
        // a floating entry over the current activity, with its close control
        View content = pages.activity.findViewById(android.R.id.content);
        // With _AnimationType Float the plugin still answers success, but it starts no activity
        // and adds the entry into the calling activity's content.
        assertEquals("success", exec(Map.of("engine", "flutter", "entryPoint", "/card", "arguments", Map.of("_AnimationType", "Float"))));
        assertNull(shadowOf(pages.activity).getNextStartedActivity());
        // The floating entry shows its entry point text followed by the close control's "×".
        assertEquals(List.of("/card", "×"), TestApp.texts(content));
        ArrayList<View> close = new ArrayList<>();
        content.findViewsWithText(close, "×", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        // One click on close removes both the entry and its close control.
        assertEquals(List.of(), TestApp.texts(content));

        LinkMainEntryActivity activity = start(Map.of("engine", "flutter", "entryPoint", "/news", "arguments",
            Map.of("_AnimationType", "FromBottomDialog")));
        assertEquals(List.of("/news"), TestApp.texts(activity.entryFragment.getView()));
        // FromBottomDialog makes the status bar transparent and lays content under it with dark
        // status-bar icons.
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
            activity.getWindow().getDecorView().getSystemUiVisibility());
        // With no arguments the status bar keeps a color, while _SystemUiFlagLayout FULLSCREEN
        // alone is enough to make it transparent.
        assertNotEquals(Color.TRANSPARENT, start(Map.of("engine", "flutter", "entryPoint", "/news")).getWindow().getStatusBarColor());
        assertEquals(Color.TRANSPARENT, start(Map.of("engine", "flutter", "entryPoint", "/news", "arguments",
            Map.of("_SystemUiFlagLayout", "FULLSCREEN"))).getWindow().getStatusBarColor());

        // the static start opens this screen for a result
        LinkMainEntryActivity.start(pages.activity, activity.getEntryInfo());
        // The static start launches with startActivityForResult, so the intent appears on the
        // for-result queue.
        assertEquals(LinkMainEntryActivity.class.getName(), shadowOf(pages.activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        activity = start(Map.of("entryPoint", ""));
        // An empty entryPoint still gets a success answer from the plugin; the activity then shows
        // the empty-entry toast and finishes itself.
        assertEquals("打开失败，启动页为空", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
