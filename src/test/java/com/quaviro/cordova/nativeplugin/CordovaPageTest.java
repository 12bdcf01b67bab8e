package com.quaviro.cordova.nativeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.quaviro.appcontainer.cordova.CordovaFragmentEx;
import com.quaviro.cordova.TestPages;
import com.quaviro.cordova.nativeplugin.channel.CordovaNativePluginChannel;
import com.quaviro.cordova.core.webview.x5.X5WebViewWrapper;
import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.res.Color;
import com.quaviro.utils.InputStreamUtil;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.x5.X5WebView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CordovaPageTest {
    TestPages pages = new TestPages();

    @After
    public void tearDown() {
        CordovaEngine.setCordovaFragmentBuilder(null);
        pages.destroy();
    }

    @Test
    public void appFragmentShowsCordovaPage() throws Exception {
        // as the app container sets it up
        CordovaEngine.setCordovaFragmentBuilder(() -> new CordovaFragmentEx());
        CordovaFragmentEx fragment = (CordovaFragmentEx) new CordovaEngine().createEngineFragment(EntryInfo.parseUri(null, "index.html"));
        List<String> titles = new ArrayList<>();
        fragment.setOnTitleChangedListener(titles::add);
        pages.activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        CordovaHostView host = fragment.cordovaHostView;
        SystemWebView webView = TestPages.webView(host);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("file:///android_asset/app_default_main/index.html", shadow.getLastLoadedUrl());
        View decor = pages.activity.getWindow().getDecorView();
        assertEquals(Color.AppBarBackgroundColor, pages.activity.getWindow().getStatusBarColor());
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" linkmessenger v1"));

        shadow.getWebViewClient().onPageStarted(webView, shadow.getLastLoadedUrl(), null);
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        String fixviewport = InputStreamUtil.readToEnd(pages.activity.getResources().openRawResource(bingo.link.cordovaruntime.R.raw.new_fixviewport));
        assertEquals(fixviewport, shadow.getLastEvaluatedJavascript());
        shadow.getWebChromeClient().onReceivedTitle(webView, "Home");
        assertEquals(List.of("Home"), titles);

        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("callbackJs", "picked()"));
        assertEquals("picked()", shadow.getLastEvaluatedJavascript());

        // a video goes fullscreen in landscape, and back
        int[] hidden = {0};
        shadow.getWebChromeClient().onShowCustomView(new View(pages.activity), () -> hidden[0]++);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, pages.activity.getRequestedOrientation());
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        shadow.getWebChromeClient().onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, pages.activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(1, hidden[0]);

        // refresh loads the page again with its plugins started afresh
        CordovaWebView cordovaWebView = webView.getCordovaWebView();
        Object manager = channel(cordovaWebView).getNativePluginManager();
        host.refresh();
        assertNotSame(manager, channel(cordovaWebView).getNativePluginManager());

        pages.activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    @Test
    public void entryPointsAndWebViewChoice() {
        Map<String, Object> inBundle = new HashMap<>();
        inBundle.put("entryPoint", "a/b.html");
        inBundle.put("bundlePath", "file:///data/apps/x");
        CordovaHostView host = pages.open(EntryInfo.parseMap(null, inBundle));
        assertEquals("file:///data/apps/x/a/b.html", shadowOf(TestPages.webView(host)).getLastLoadedUrl());

        host = pages.open(EntryInfo.parseUri(null, "https://pages.example/p?webView=x5"));
        assertTrue(host.getWebView() instanceof X5WebViewWrapper);
        assertTrue(TestPages.webView(host) instanceof X5WebView);
        assertEquals("https://pages.example/p?webView=x5", shadowOf(TestPages.webView(host)).getLastLoadedUrl());

        EntryInfo byArgument = EntryInfo.parseUri(null, "c.html");
        byArgument.addArgument("webView", "x5");
        assertTrue(pages.open(byArgument).getWebView() instanceof X5WebViewWrapper);
    }

    static CordovaNativePluginChannel channel(CordovaWebView cordovaWebView) {
        return (CordovaNativePluginChannel) cordovaWebView.getPluginManager().getPlugin("nativePluginChannel");
    }
}
