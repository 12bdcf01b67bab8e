/*
 * Checks the bridge between a page's cordova.exec and the native plugin manager, using TestPages
 * to replay calls exactly as the page would. CountPlugin answers with a series of keep-callbacks
 * and a final success, so the packed Cordova messages for require, exec, an unknown action and an
 * unregistered plugin can be compared as exact strings. The test also checks that another origin
 * gets no bridge secret, and that only cordova.js requests are served from the app's assets.
 * Destroying the pages must destroy the plugin instance once.
 */
package com.quaviro.cordova.nativeplugin.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.quaviro.cordova.TestPages;
import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.plugins.NativePluginManager;
import com.quaviro.nativeplugin.plugins.PluginHandlerAbstract;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.engine.SystemWebView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    TestPages pages = new TestPages();

    /**
     * Registered under the code "count". Its count method sends keep-callbacks 1 to to-1 and then
     * succeeds with the params map; destroyed counts destroy calls across instances.
     */
    public static class CountPlugin extends PluginHandlerAbstract {
        static int destroyed;

        @NativeMethod
        public void count(Map<String, Object> params, ICallbackContext callbackContext) throws Throwable {
            // With to=3 this sends keep-callbacks 1 and 2; a missing "to" fails when it is
            // unboxed.
            for (int i = 1; i < (Integer) params.get("to"); i++) {
                callbackContext.execKeepCallback(i);
            }
            callbackContext.success(params);
        }

        @Override
        public void destroy() {
            destroyed++;
        }
    }

    @After
    public void tearDown() {
        // The plugin registry is static, so the code is removed to keep it away from other tests.
        NativePluginManager.unregistPluginHandlerCls("count");
        pages.destroy();
    }

    @Test
    public void pageCallsNativePlugins() throws Exception {
        NativePluginManager.registPluginHandlerCls("count", CountPlugin.class);
        CordovaHostView host = pages.open(EntryInfo.parseUri(null, "index.html"));

        // Cordova's packed answers: length, S(uccess)/F(ail), keep callback, status, callback id, payload
        assertEquals("11 S01 cb1 sOK", TestPages.exec(host, "nativePluginChannel", "require", "cb1", "{\"code\":\"count\"}"));
        // Three messages in one answer: two kept results with status 1 and number payloads n1 and
        // n2 (each 10 long), then the final result whose payload {"to":3} makes it 3+1+3+1+8 = 16
        // long.
        assertEquals("10 S11 cb2 n110 S11 cb2 n216 S01 cb2 {\"to\":3}",
                TestPages.exec(host, "nativePluginChannel", "exec", "cb2", "{\"code\":\"count\",\"action\":\"count\",\"params\":{\"to\":3}}"));
        // An unknown action gives F with status 9, Cordova's error status, and a string message.
        assertEquals("31 F09 cb3 sunknow action: nothing", TestPages.exec(host, "nativePluginChannel", "exec", "cb3", "{\"code\":\"count\",\"action\":\"nothing\"}"));
        assertEquals("27 F09 cb4 splugin not regist!", TestPages.exec(host, "nativePluginChannel", "require", "cb4", "{\"code\":\"none\"}"));

        SystemWebView webView = TestPages.webView(host);
        // a page from another origin gets no bridge
        CordovaBridge bridge = ReflectionHelpers.getField(webView.getCordovaWebView().getEngine(), "bridge");
        // Asked from a different origin, the prompt answers with an empty string instead of a
        // secret, so that page cannot call exec.
        assertEquals("", bridge.promptOnJsPrompt("https://any.example/", "", "gap_init:3"));
        // cordova.js under any host is answered with the app's www/cordova.js; other requests go out
        WebViewClient client = shadowOf(webView).getWebViewClient();
        InputStream script = client.shouldInterceptRequest(webView, request("https://any.example/app/cordova.js")).getData();
        assertTrue(new String(script.readAllBytes(), StandardCharsets.UTF_8).contains("PLATFORM_VERSION_BUILD_LABEL = '14.0.1'"));
        // A null answer lets the web view fetch the request itself.
        assertNull(client.shouldInterceptRequest(webView, request("https://any.example/app/main.js")));

        pages.destroy();
        // The count plugin instance created by require is destroyed exactly once; the later
        // tearDown destroy finds the host list already cleared.
        assertEquals(1, CountPlugin.destroyed);
    }

    // Cordova reads only the URL
    static WebResourceRequest request(String url) {
        // Every method of the proxy returns the parsed Uri, so only getUrl() gives a usable value.
        return (WebResourceRequest) Proxy.newProxyInstance(JsBridgeTest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> Uri.parse(url));
    }
}
