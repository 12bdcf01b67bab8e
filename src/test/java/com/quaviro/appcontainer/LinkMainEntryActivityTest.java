package com.quaviro.appcontainer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaviro.TestApp;
import com.quaviro.linkx.R;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.activity.StartMainEntryActivityMethod;
import com.quaviro.view.BGWatermarkView;
import com.quaviro.view.HeaderView;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LinkMainEntryActivityTest {
    Application app = RuntimeEnvironment.getApplication();

    ActivityController<LinkMainEntryActivity> open(EntryInfo entryInfo) {
        Intent intent = StartMainEntryActivityMethod.getStartMainEntryIntentCreatorMethod().run(app, entryInfo);
        return Robolectric.buildActivity(LinkMainEntryActivity.class, intent).setup();
    }

    @Test
    public void cordovaEntryWithHeaderAndWatermark() {
        EntryInfo entryInfo = EntryInfo.parseUri(null, "index.html?showAppBar=true&WaterMarkText=mark&_LayoutTop=10&k=v");
        ActivityController<LinkMainEntryActivity> controller = open(entryInfo);
        LinkMainEntryActivity activity = controller.get();
        // the listed keys went into extras
        assertEquals(Map.of("showAppBar", "true", "k", "v"), entryInfo.getArguments());
        assertEquals("10", activity.getIntent().getStringExtra("_LayoutTop"));

        // the watermark over a column of header and page
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout column = (LinearLayout) frame.getChildAt(0);
        assertTrue(column.getChildAt(0) instanceof HeaderView);
        assertEquals(R.id.main_entry_content_id, column.getChildAt(1).getId());
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        ((BGWatermarkView) frame.getChildAt(1)).draw(canvas);
        assertTrue(shadowOf(canvas).getTextHistoryCount() > 4);
        assertEquals("mark", shadowOf(canvas).getDrawnTextEvent(0).text);

        // the header's title follows the page's; its close finishes
        SystemWebView webView = TestApp.find(column.getChildAt(1), SystemWebView.class);
        ShadowWebView page = shadowOf(webView);
        assertEquals("file:///android_asset/app_default_main/index.html?showAppBar=true&WaterMarkText=mark&_LayoutTop=10&k=v",
            page.getLastLoadedUrl());
        page.getWebChromeClient().onReceivedTitle(webView, "Home");
        assertEquals(List.of("Home", "Close"), TestApp.texts(column.getChildAt(0)));
        ArrayList<View> close = new ArrayList<>();
        column.getChildAt(0).findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    LinkMainEntryActivity openFlutter(String uri) {
        EntryInfo entryInfo = EntryInfo.parseUri(null, uri);
        entryInfo.setEngine(EntryInfo.Engine.flutter);
        return open(entryInfo).get();
    }

    @Test
    public void windowFlagsAndEmptyEntry() {
        LinkMainEntryActivity activity = openFlutter("/news?_AnimationType=FromBottomDialog");
        assertEquals("[/news?_AnimationType=FromBottomDialog]", TestApp.texts(activity.findViewById(R.id.main_entry_content_id)).toString());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
            activity.getWindow().getDecorView().getSystemUiVisibility());
        assertNotEquals(Color.TRANSPARENT, openFlutter("/news").getWindow().getStatusBarColor());
        assertEquals(Color.TRANSPARENT, openFlutter("/news?_SystemUiFlagLayout=FULLSCREEN").getWindow().getStatusBarColor());

        activity = open(EntryInfo.parseUri(null, "")).get();
        assertEquals("打开失败，启动页为空", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
