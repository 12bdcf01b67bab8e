/*
 * Drives Cordova pages through their real web-view clients. The first test uses the fragment the
 * app installs and checks the window styling and user agent, the viewport script after load, title
 * forwarding and activity-result callbacks. It then covers Safe Browsing, downloads, fullscreen
 * video and refresh. The second test checks how entry points become URLs and how the webView
 * choice picks the X5 wrapper. tearDown clears the static fragment builder and destroys any opened
 * pages, so neither leaks into other tests.
 */
package com.quaviro.cordova.nativeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.SafeBrowsingResponse;

import com.quaviro.appcontainer.LinkMainEntryActivity;
import com.quaviro.appcontainer.cordova.CordovaFragmentEx;
import com.quaviro.cordova.TestPages;
import com.quaviro.cordova.nativeplugin.channel.CordovaNativePluginChannel;
import com.quaviro.cordova.core.webview.x5.X5WebViewWrapper;
import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.res.Color;
import com.quaviro.utils.InputStreamUtil;

import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CordovaPageTest {
    TestPages pages = new TestPages();

    @After
    public void tearDown() {
        // The builder is static, so it is reset here to keep the app fragment out of tests that
        // expect the default one.
        CordovaEngine.setCordovaFragmentBuilder(null);
        pages.destroy();
    }

    @Test
    public void appFragmentShowsCordovaPage() throws Exception {
        CordovaEngine.setCordovaFragmentBuilder(() -> new CordovaFragmentEx()); // as the app sets it
        CordovaFragmentEx fragment = (CordovaFragmentEx) new CordovaEngine().createEngineFragment(EntryInfo.parseUri(null, "index.html"));
        List<String> titles = new ArrayList<>();
        fragment.setOnTitleChangedListener(titles::add);
        // commitNow attaches the fragment synchronously, so cordovaHostView is already set on the
        // next line.
        pages.activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        CordovaHostView host = fragment.cordovaHostView;
        SystemWebView webView = TestPages.webView(host);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("file:///android_asset/app_default_main/index.html", shadow.getLastLoadedUrl());
        View decor = pages.activity.getWindow().getDecorView();
        // A fresh page takes the app bar color for the status bar, with the light-status-bar flag
        // cleared.
        assertEquals(Color.AppBarBackgroundColor, pages.activity.getWindow().getStatusBarColor());
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" linkmessenger v1"));

        // Calling onPageStarted and then onPageFinished replays a real load, and the fix-viewport
        // raw resource must be the last script run, compared whole.
        shadow.getWebViewClient().onPageStarted(webView, shadow.getLastLoadedUrl(), null);
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        String fixviewport = InputStreamUtil.readToEnd(pages.activity.getResources().openRawResource(bingo.link.cordovaruntime.R.raw.new_fixviewport));
        assertEquals(fixviewport, shadow.getLastEvaluatedJavascript());
        shadow.getWebChromeClient().onReceivedTitle(webView, "Home");
        assertEquals(List.of("Home"), titles);

        // Only the entry-interaction request code evaluates its callbackJs; the answer for request
        // code 1 is ignored, so "picked()" stays the last script.
        shadowOf(pages.activity).callOnActivityResult(LinkMainEntryActivity.REQUEST_CODE_ENTRY_INTERACTION, Activity.RESULT_OK, new Intent().putExtra("callbackJs", "picked()"));
        shadowOf(pages.activity).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("callbackJs", "foreign()"));
        assertEquals("picked()", shadow.getLastEvaluatedJavascript());

        // a Safe Browsing hit shows the system's warning
        boolean[] warned = {false};
        // The request is null and the threat type is 0; the client must call showInterstitial with
        // reporting allowed, which sets warned[0].
        shadow.getWebViewClient().onSafeBrowsingHit(webView, null, 0, new SafeBrowsingResponse() {
            public void showInterstitial(boolean allowReporting) {
                warned[0] = allowReporting;
            }

            public void proceed(boolean report) {
            }

            public void backToSafety(boolean report) {
            }
        });
        assertTrue(warned[0]);

        // a download starts RemoteFile (nothing serves it here)
        shadow.getDownloadListener().onDownloadStart("http://127.0.0.1:1/a.pdf", "ua", null, "application/pdf", 10);
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Downloading ...", shadowOf(download).getTitle().toString());
        // Waits up to 500 rounds of 10 ms, about 5 s, for the progress dialog to close, idling the
        // main looper each round so the download's posted work can run.
        for (int i = 0; i < 500 && download.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // a video goes fullscreen in landscape, and back
        int[] hidden = {0};
        // The callback counts calls to onCustomViewHidden, checked after onHideCustomView.
        shadow.getWebChromeClient().onShowCustomView(new View(pages.activity), () -> hidden[0]++);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, pages.activity.getRequestedOrientation());
        // Fullscreen replaces the system UI flags entirely rather than adding to them.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility());
        shadow.getWebChromeClient().onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, pages.activity.getRequestedOrientation());
        assertEquals(1, hidden[0]);

        // refresh reloads the page, its plugins afresh
        PluginManager plugins = webView.getCordovaWebView().getPluginManager();
        // The plugin instance is looked up again after the refresh, and it must then hold a
        // different NativePluginManager, meaning plugins are created afresh.
        Object manager = ((CordovaNativePluginChannel) plugins.getPlugin("nativePluginChannel")).getNativePluginManager();
        host.refresh();
        assertNotSame(manager, ((CordovaNativePluginChannel) plugins.getPlugin("nativePluginChannel")).getNativePluginManager());

        pages.activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    @Test
    public void entryPointsAndWebViewChoice() {
        CordovaHostView host = pages.open(EntryInfo.parseMap(null, Map.of("entryPoint", "a/b.html", "bundlePath", "file:///data/apps/x")));
        // A bundlePath and a relative entryPoint are joined with a slash.
        assertEquals("file:///data/apps/x/a/b.html", shadowOf(TestPages.webView(host)).getLastLoadedUrl());

        // A webView=x5 query parameter selects the X5 wrapper, and the URL is loaded with the
        // query unchanged.
        host = pages.open(EntryInfo.parseUri(null, "https://pages.example/p?webView=x5"));
        assertTrue(host.getWebView() instanceof X5WebViewWrapper);
        assertEquals("https://pages.example/p?webView=x5", shadowOf(TestPages.webView(host)).getLastLoadedUrl());

        EntryInfo byArgument = EntryInfo.parseUri(null, "c.html");
        // The same choice also works when webView arrives as an entry argument rather than in the
        // URL.
        byArgument.addArgument("webView", "x5");
        assertTrue(pages.open(byArgument).getWebView() instanceof X5WebViewWrapper);
    }
}
