/*
 * Exercises the in-app web screen end to end under Robolectric. Each test starts the activity from
 * the intent the app builds and takes the Cordova system web view inside its host view, together
 * with its shadow. It then plays the browser's part by calling the web view client and chrome
 * client directly. Assertions read what the screen handed to the web view (loaded address, extra
 * headers, evaluated script, load data) and what it showed (header texts, progress and retry
 * layouts, toasts, dialogs). Work that the screen posts to the main looper only runs when waitFor
 * drains it, so every check on an asynchronous load goes through waitFor.
 */
package com.quaviro.view.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.quaviro.appcontainer.LinkMainEntryActivity;
import com.quaviro.auth.LinkAuth;
import com.quaviro.cordova.TestPages;
import com.quaviro.linkx.R;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.res.Color;
import com.quaviro.view.HeaderView;
import com.quaviro.view.webview.cookie.LoginCookieSync;

import org.apache.cordova.engine.SystemWebView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LinkWebViewTest {
    /**
     * Base page address for most tests; its host gets the auth header and cookies, while another
     * host gets no header.
     */
    static final String PAGE = "https://pages.example/index.html";
    /**
     * These fields are set by open, so every test must call it first; tearDown reads activity.
     */
    ActivityController<LinkWebViewActivity> controller;
    LinkWebViewActivity activity;
    SystemWebView webView;
    ShadowWebView shadow;
    WebViewClient client;

    @After
    public void tearDown() {
        // The first test destroys the activity itself, so the lifecycle is only finished here when
        // a test left it running.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // The Flutter engine comes from a static getter and keeps handlers across tests. Clearing
        // the auth handler keeps one test's ticket answers out of the next.
        FlutterChannelUtil.getFlutterEngine().getDartExecutor().setDartMethodCallHandler("auth", null);
    }

    // opens the screen as the app does and waits until the first page went to the web view
    void open(LinkWebView.StartParams params) {
        Intent intent = LinkWebViewActivity.makeIntent(RuntimeEnvironment.getApplication(), params);
        controller = Robolectric.buildActivity(LinkWebViewActivity.class, intent).setup();
        activity = controller.get();
        // The web view is reached inside the screen's host view; its shadow records loads, headers
        // and scripts, and the client is the one the screen installed.
        webView = TestPages.webView(activity.linkWebView.cordovaHostView);
        shadow = shadowOf(webView);
        client = shadow.getWebViewClient();
        // The first load is asynchronous, so without this wait the shadow could still report no
        // loaded address.
        waitFor(() -> params.url.equals(shadow.getLastLoadedUrl()));
    }

    /**
     * Polls up to 500 rounds; each round runs all queued main-looper work, then sleeps 10 ms. That
     * gives background work (network, Flutter replies) about five seconds of sleep in total. The
     * final assert fails the test if the condition never held.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    // the shown texts of a view tree
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Depth-first in child order; a hidden view drops its whole subtree, which is how the
        // tests see Close missing when hasClose is false.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match; get(0) throws when no view carries the text, which fails the
        // test at this point.
        found.get(0).performClick();
    }

    static String encode(String url) {
        // Used to put a return address into a link command's query; the one-argument form uses the
        // platform charset, which does not matter for these ASCII addresses.
        return URLEncoder.encode(url);
    }

    @Test
    public void opensPageWithHeaderTokenAndCookies() {
        // An array so the option's lambda can count the clicks.
        int[] shared = {0};
        open(new LinkWebView.StartParams().setUrl(PAGE).setTitle("Pages").setHasClose(false)
                .setOptions(List.of(new HeaderView.OptionItem("Share", () -> shared[0]++))));

        View header = activity.findViewById(R.id.header_view_id);
        // Back, then the title, then the option; there is no Close because hasClose is false.
        assertEquals(List.of("Back", "Pages", "Share"), texts(header));
        click(header, "Share");
        assertEquals(1, shared[0]);
        assertEquals(Color.AppBarBackgroundColor, activity.getWindow().getStatusBarColor());
        String token = LinkAuth.getAccessToken();
        // The current access token goes out as a Bearer header on the page load.
        assertEquals("Bearer " + token, shadow.getLastAdditionalHttpHeaders().get("Authorization"));
        // The login cookie holds the same token. A second cookie carries the URL-encoded
        // refreshLoginCookies link command, which the server is told to use when authorization
        // fails.
        assertEquals("link_token=" + token + "; redirect_to_on_authorize_fail=link%3A%2F%2FrefreshLoginCookies",
                CookieManager.getInstance().getCookie("https://pages.example/"));
        assertTrue(webView.getSettings().getUseWideViewPort());
        assertEquals(100, webView.getSettings().getTextZoom());

        View progress = activity.findViewById(R.id.load_progress_bar);
        // The progress bar stays visible below 100 and hides at 100.
        client.onPageStarted(webView, PAGE, null);
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
        client.onPageFinished(webView, PAGE);

        // a failed page (as API 23 on reports it) shows the retry layout, a tap reloads
        View timeout = activity.findViewById(R.id.timeout_layout);
        // A proxy stands for the request: isForMainFrame answers true, and any other call gets the
        // page's Uri, which is what getUrl must return. A main-frame error is what brings up the
        // retry layout.
        client.onReceivedError(webView, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{
            WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? true : Uri.parse(PAGE)),
            new WebResourceError() {
                public int getErrorCode() {
                    return -2;
                }

                public CharSequence getDescription() {
                    return "no route";
                }
            });
        assertEquals(View.VISIBLE, timeout.getVisibility());
        // Tapping the retry layout hides it and reloads exactly once.
        timeout.performClick();
        assertEquals(View.GONE, timeout.getVisibility());
        assertEquals(1, shadow.getReloadInvocations());

        // The client takes over a tel: link (returns true) and hands it to the system as a VIEW
        // intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("tel:10086", view.getDataString());

        // a result for the screen reaches its page
        shadowOf(activity).callOnActivityResult(LinkMainEntryActivity.REQUEST_CODE_ENTRY_INTERACTION, Activity.RESULT_OK, new Intent().putExtra("callbackJs", "picked()"));
        // The callbackJs extra is evaluated in the page as given.
        assertEquals("picked()", shadow.getLastEvaluatedJavascript());

        // the host view follows the activity and is destroyed with it
        Lifecycle hostLifecycle = activity.linkWebView.cordovaHostView.getLifecycle();
        // The host view keeps its own lifecycle, which follows the activity's.
        assertEquals(Lifecycle.State.RESUMED, hostLifecycle.getCurrentState());
        controller.pause().stop().destroy();
        assertEquals(Lifecycle.State.DESTROYED, hostLifecycle.getCurrentState());
        // After destroy, the last thing loaded is about:blank.
        assertEquals("about:blank", shadow.getLastLoadedUrl());
    }

    @Test
    public void headersLeftOffForSignedUrlsAndErrorsOffTheMainPageIgnored() {
        open(new LinkWebView.StartParams().setUrl(PAGE));
        // Three loads must go out without the Authorization header: a presigned link
        // (X-Amz-Credential in the query), the page opting out with isUseDefaultHeaders=0, and a
        // different host.
        String signed = "https://pages.example/a.pdf?X-Amz-Credential=k";
        activity.linkWebView.loadUrl(signed);
        // Each load is awaited before its headers are read, because the shadow keeps only the
        // latest load's headers.
        waitFor(() -> signed.equals(shadow.getLastLoadedUrl()));
        assertNull(shadow.getLastAdditionalHttpHeaders().get("Authorization"));
        String optedOut = PAGE + "?isUseDefaultHeaders=0";
        activity.linkWebView.loadUrl(optedOut);
        waitFor(() -> optedOut.equals(shadow.getLastLoadedUrl()));
        assertNull(shadow.getLastAdditionalHttpHeaders().get("Authorization"));
        String other = "https://other.example/";
        activity.linkWebView.loadUrl(other);
        waitFor(() -> other.equals(shadow.getLastLoadedUrl()));
        assertNull(shadow.getLastAdditionalHttpHeaders().get("Authorization"));

        View timeout = activity.findViewById(R.id.timeout_layout);
        // A sub-resource error, reported through the older four-argument callback, must not show
        // the retry layout.
        client.onReceivedError(webView, -2, "sub-resource", "https://pages.example/a.css");
        activity.linkWebView.loadUrlOnWebView("link://unknown");
        // An unknown link scheme is loaded and its error is ignored too.
        client.onReceivedError(webView, -10, "unknown scheme", "link://unknown");
        // a download goes to RemoteFile (nothing serves it here), and its page error is ignored
        String download = "http://127.0.0.1:1/a.pdf";
        activity.linkWebView.loadUrlOnWebView(download);
        // The download listener opens the download dialog.
        shadow.getDownloadListener().onDownloadStart(download, "ua", null, "application/pdf", 10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Downloading ...", shadowOf(dialog).getTitle().toString());
        client.onReceivedError(webView, -3, "aborted", download);
        // The aborted load at the download address is ignored as well, so none of the three errors
        // showed the retry layout.
        assertEquals(View.GONE, timeout.getVisibility());
        // The dialog only closes after the fetch from the closed port ends, hence the wait.
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void pageSetsHeaderTitleThroughWebHeader() throws Exception {
        // A local asset page with a start title; hasClose keeps its default, which shows Close.
        open(new LinkWebView.StartParams().setUrl("file:///android_asset/www/index.html").setTitle("Start"));
        // The page's WebHeader setTitle call replaces the header title; its arguments are a JSON
        // array whose first item is the title.
        TestPages.exec(activity.linkWebView.cordovaHostView, "WebHeader", "setTitle", "WebHeader1", "[\"From page\"]");
        View header = activity.findViewById(R.id.header_view_id);
        assertEquals(List.of("Back", "From page", "Close"), texts(header));

        // back goes back in the page's history, on the first page it closes
        shadow.setCanGoBack(true);
        click(header, "Back");
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        // turned, the screen opens its page again
        activity = controller.recreate().get();
        header = activity.findViewById(R.id.header_view_id);
        // The recreated screen shows the start title from its intent, not the one the page set.
        assertEquals(List.of("Back", "Start", "Close"), texts(header));
        // With canGoBack false, Back finishes the activity.
        click(header, "Back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkCommandsRefreshTokenAndCookiesAuthorizeAndClose() {
        open(new LinkWebView.StartParams().setUrl(PAGE));
        String token = LinkAuth.getAccessToken();

        // refreshAccessToken renews the token and loads returnUrl with the new Bearer header.
        String back = "https://pages.example/back";
        assertTrue(client.shouldOverrideUrlLoading(webView, "link://refreshAccessToken?returnUrl=" + encode(back)));
        waitFor(() -> back.equals(shadow.getLastLoadedUrl()));
        String newToken = LinkAuth.getAccessToken();
        assertNotEquals(token, newToken);
        assertEquals("Bearer " + newToken, shadow.getLastAdditionalHttpHeaders().get("Authorization"));
        client.shouldOverrideUrlLoading(webView, "link://refreshAccessToken?returnUrl=" + encode(back));
        // A second refresh right after the first is refused: its message is loaded as page data,
        // and no navigation takes place.
        assertEquals("不允许频繁刷新tokne", shadow.getLastLoadData().data);

        String cookies = "https://pages.example/cookies";
        // This command reads return_url (with an underscore), not returnUrl. It renews the token
        // again and rewrites the login cookie before loading the address.
        assertTrue(client.shouldOverrideUrlLoading(webView, "link://refreshLoginCookies?return_url=" + encode(cookies)));
        waitFor(() -> cookies.equals(shadow.getLastLoadedUrl()));
        assertNotEquals(newToken, LinkAuth.getAccessToken());
        assertTrue(CookieManager.getInstance().getCookie(cookies).startsWith("link_token=" + LinkAuth.getAccessToken() + ";"));

        // Answers getLoginTicket with T1 and anything else with null, as the Flutter side would.
        FlutterChannelUtil.getFlutterEngine().getDartExecutor().setDartMethodCallHandler("auth",
                (call, result) -> result.success("getLoginTicket".equals(call.method) ? "T1" : null));
        // authorize first shows a waiting message as page data. It then loads returnUrl with
        // login_ticket added after an ampersand, because the address already has a query.
        assertTrue(client.shouldOverrideUrlLoading(webView, "link://cgi-bin/authorize?returnUrl=" + encode(PAGE + "?a=1")));
        assertEquals("正在登录中...", shadow.getLastLoadData().data);
        waitFor(() -> (PAGE + "?a=1&login_ticket=T1").equals(shadow.getLastLoadedUrl()));
        // no ticket for another host
        client.shouldOverrideUrlLoading(webView, "link://cgi-bin/authorize?returnUrl=" + encode("https://other.example/"));
        // The failure comes as a toast after the asynchronous reply, hence the wait.
        waitFor(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(texts(activity.findViewById(R.id.header_view_id)).contains("Close"));
        // The close command finishes the screen.
        assertTrue(client.shouldOverrideUrlLoading(webView, "link://close"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkCommandsWithoutReturnUrlLoadNothing() {
        open(new LinkWebView.StartParams().setUrl(PAGE));
        // Each command without its own return parameter only shows a toast. refreshLoginCookies
        // needs return_url, so returnUrl=x does not count.
        client.shouldOverrideUrlLoading(webView, "link://refreshAccessToken");
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(webView, "link://refreshLoginCookies?returnUrl=x");
        assertEquals("缺失return_url参数", ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(webView, "link://cgi-bin/authorize");
        assertEquals("缺失returnUrl参数", ShadowToast.getTextOfLatestToast());
        // None of the three got as far as loading page data.
        assertNull(shadow.getLastLoadData());

        // the Flutter side refusing a ticket leaves the sign-in page and tells so
        FlutterChannelUtil.getFlutterEngine().getDartExecutor().setDartMethodCallHandler("auth",
                (call, result) -> result.error("401", "signed out", null));
        client.shouldOverrideUrlLoading(webView, "link://cgi-bin/authorize?returnUrl=" + encode(PAGE));
        waitFor(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The page stays on the opened address.
        assertEquals(PAGE, shadow.getLastLoadedUrl());
    }

    /**
     * Records every setCookie as url <- value in call order before passing it on, so writes that
     * are later overwritten still show.
     */
    static class RecordingCookies extends RoboCookieManager {
        final List<String> set = new CopyOnWriteArrayList<>();

        @Override
        public void setCookie(String url, String value) {
            set.add(url + " <- " + value);
            super.setCookie(url, value);
        }
    }

    @Test
    public void loginCookiesExpireThenSetWithDomainPathAndExpiry() throws Throwable {
        RecordingCookies cookies = new RecordingCookies();
        // Replaces the cookie manager that the shadow hands out before the screen opens, so the
        // writes made while opening are recorded.
        ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", cookies);
        open(new LinkWebView.StartParams().setUrl(PAGE));

        String token = LinkAuth.getAccessToken();
        // Each login cookie is written twice for the same host. The first write uses a fixed
        // expiry in the past; the second uses the expiry of the first login cookie, formatted as
        // an HTTP date in GMT. The redirect cookie follows with only a domain.
        String cookie = "link_token=" + token + "; domain=.pages.example; path=/; expires=";
        String expires = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC)
                .format(LinkAuth.getLoginCookies().get(0).getExpires().toInstant());
        assertEquals(List.of(
                "https://pages.example/ <- " + cookie + "Sat, 28 Jul 2000 20:33:16 GMT",
                "https://pages.example/ <- " + cookie + expires,
                "https://pages.example/ <- redirect_to_on_authorize_fail=link%3A%2F%2FrefreshLoginCookies; domain=.pages.example"),
                cookies.set);

        cookies.set.clear();
        // An empty list and a null list both write nothing and must not throw.
        LoginCookieSync.syncWebviewCookies(List.of());
        LoginCookieSync.syncWebviewCookies(null);
        assertEquals(List.of(), cookies.set);
    }
}
