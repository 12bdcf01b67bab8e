/*
 * Checks that the share plugin forwards share requests over the Flutter "link" method channel.
 * share runs a plugin action with fixed title, content and icon and returns the callback's last
 * answer. The test first shows the answer when no Dart handler exists, then installs a handler
 * that records each call and answers "shared", and compares how each action and type are reshaped
 * into the channel arguments.
 */
package com.quaviro.nativeplugin.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.nativeplugin.TestCallback;
import com.quaviro.nativeplugin.TestChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LinkPluginShareTest {
    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() {
        // The Dart handler on the shared Flutter engine would otherwise stay installed for later
        // tests.
        FlutterChannelUtil.getFlutterEngine().getDartExecutor().setDartMethodCallHandler("link", null);
        NativePluginManager.unregistPluginHandlerCls("LinkPlugin");
    }

    /**
     * The request sent is always the same; only the action and the type change from call to call.
     */
    private String share(TestChannel channel, String action, String type) throws Throwable {
        Map<String, Object> args = new HashMap<>();
        args.put("title", "Hi");
        args.put("content", "there");
        args.put("icon", "/sdcard/a.png");
        args.put("type", type);
        TestCallback callback = new TestCallback();
        channel.manager.execPlugin("LinkPlugin", action, args, callback);
        return callback.last();
    }

    @Test
    public void sharesThroughFlutterLinkChannel() throws Throwable {
        NativePluginManager.registPluginHandlerCls("LinkPlugin", LinkPluginShare.class);
        TestChannel channel = new TestChannel(RuntimeEnvironment.getApplication());

        // With no handler on "link", the share still succeeds but with null data, recorded as
        // "success:null".
        assertEquals("success:null", share(channel, "shareToMessage", null));

        FlutterChannelUtil.getFlutterEngine().getDartExecutor().setDartMethodCallHandler("link", (call, result) -> {
            calls.add(call.method + " " + JSON.toJSONString(call.arguments));
            result.success("shared");
        });
        assertEquals("success:shared", share(channel, "shareToMessage", null));
        assertEquals("success:shared", share(channel, "shareToBlog", "Picture"));
        assertEquals("success:shared", share(channel, "shareToSystem", "ACTION"));
        // shareToMessage joins title and content into data as "Hithere" with type txt.
        assertEquals("shareToMessage {\"data\":\"Hithere\",\"icon\":\"/sdcard/a.png\",\"type\":\"txt\"}", calls.get(0));
        // For shareToBlog, a Picture type becomes type media with a one-item list holding the icon
        // path as an IMAGE.
        assertEquals("shareToBlog {\"data\":[{\"path\":\"/sdcard/a.png\",\"type\":\"IMAGE\"}],\"icon\":\"/sdcard/a.png\",\"type\":\"media\"}", calls.get(1));
        // For shareToSystem, an ACTION type becomes type action, keeps the title, and sends only
        // the content as data.
        assertEquals("shareToSystem {\"data\":\"there\",\"icon\":\"/sdcard/a.png\",\"title\":\"Hi\",\"type\":\"action\"}", calls.get(2));
    }
}
