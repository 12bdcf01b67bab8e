/*
 * Drives the plugin manager through its channel the way a page would. A snapshot action registers
 * a Cordova-backed plugin, and a second channel's manager can then find it, so the registration
 * does not belong to the manager that made it. The exec action is expected to load the plugin's
 * snapshot page and call the named JavaScript function with the params as JSON. The page's
 * returned value then comes back through the callback after a success prefix. A method object
 * inside the params reaches the page only as its id, and the page later calls it through the
 * invokeMethodObj bridge action. Asking for an unregistered code ends in an error result.
 */
package com.quaviro.nativeplugin.plugins.mount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.quaviro.cordova.TestPages;
import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.quaviro.nativeplugin.TestCallback;
import com.quaviro.nativeplugin.TestChannel;
import com.quaviro.nativeplugin.methodobj.IMethodObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MountPluginInterceptorTest {

    @Test
    public void snapshotStoresPluginAndExecRunsInItsPage() throws Throwable {
        TestPages pages = new TestPages();
        TestCallback callback = new TestCallback();
        new TestChannel(pages.activity).manager.actionPluginObj("snapshot",
            Map.of("code", "calc", "engine", "cordova", "snapshotUrl", "calc.html"), callback);
        // Registration must succeed here, or the second channel below has nothing to find.
        assertEquals("success", callback.last());
        // another page's manager finds it stored
        TestChannel channel = new TestChannel(pages.activity);
        List<Object> received = new ArrayList<>();
        // Records every params object it is invoked with; the page has to send the id m1 back to
        // reach it.
        IMethodObj receiver = new IMethodObj() {
            public Object invokeMethod(Object params) {
                return received.add(params);
            }

            public String getMethodId() {
                return "m1";
            }
        };
        channel.manager.actionPluginObj("exec", Map.of("code", "calc", "action", "sum", "params", Map.of("a", List.of(receiver))), callback);
        // requirePlugin on a registered code yields the handler whose host view ran the exec, so
        // its web view can be inspected. A separate callback is passed so that the exec result
        // stays in callback.
        MountPluginInterceptor.MountPluginHandler handler = (MountPluginInterceptor.MountPluginHandler) channel.manager
            .requirePlugin("calc", null, new TestCallback());
        CordovaHostView host = (CordovaHostView) handler.hostView;
        ShadowWebView page = shadowOf(TestPages.webView(host));
        // The snapshot file name is resolved inside the app's default asset folder.
        assertEquals("file:///android_asset/app_default_main/calc.html", page.getLastLoadedUrl());
        // The method object is written as an object holding only its methodId, so the page never
        // gets the Java instance.
        assertEquals("javascript:sum({\"a\":[{\"methodId\":\"m1\"}]})", page.getLastEvaluatedJavascript());
        // Completing the evaluation callback by hand plays the page's return value; the manager
        // must pass it on unchanged after the success prefix.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"sum\":1}");
        assertEquals("success:{\"sum\":1}", callback.last());
        // the page calls the method object back by its id
        TestPages.exec(host, "nativePluginChannel", "invokeMethodObj", "cb1", "{\"methodId\":\"m1\",\"methodParams\":{\"b\":2}}");
        // Only the methodParams part reaches the receiver, as one call with one map.
        assertEquals("[{\"b\":2}]", received.toString());

        channel.manager.actionPluginObj("require", Map.of("code", "unknown"), callback);
        assertEquals("error:plugin not regist!", callback.last());
        channel.manager.destroy();
        pages.destroy();
    }
}
