/*
 * Checks that the meeting plugin can be reached from three kinds of page: a Weex module, a Cordova
 * page hosted by TestPages, and a cordova260 plugin wired to a lambda web view. All three reach
 * the same plugin and its static login state. That is why, after the Cordova page logs in, the
 * cordova260 initSDK gets the shorter already-logged-in answer. tearDown unregisters the codes and
 * clears that state.
 */
package bingo.link.plugins.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import bingo.link.plugins.XyMeetingPlugin;
import bingo.link.plugins.mapping.cordova260.XyMeetingCordovaPlugin;
import bingo.link.plugins.mapping.weex.XyMeetingWeexModule;

import com.quaviro.cordova.TestPages;
import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.plugins.NativePluginManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.apache.cordova260.CordovaWebView;
import org.apache.cordova260.api.CallbackContext;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class XyLinkFromPagesTest {
    TestPages pages = new TestPages();
    /**
     * One list collects answers from the Weex callbacks and from the cordova260 web view. Each
     * entry is the callback name or callback id, then the answer.
     */
    List<String> answers = new ArrayList<>();

    @After
    public void tearDown() {
        pages.destroy();
        for (String code : new String[]{"XYLink", "recordVoice", "broadcast"}) {
            NativePluginManager.unregistPluginHandlerCls(code);
        }
        XyMeetingPlugin.isInitSDK = false;
        XyMeetingPlugin.isLogin = false;
    }

    JSCallback weexCallback(String name) {
        // One-shot and kept answers go to the same list, so the test sees every answer in order.
        return new JSCallback() {
            public void invoke(Object data) {
                answers.add(name + ":" + data);
            }

            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    @Test
    public void cordovaCordova260AndWeexPagesReachXyLink() throws Throwable {
        NativePluginManager.registerPluginHandlerWithAnnotation();

        XyMeetingWeexModule weex = new XyMeetingWeexModule();
        // The module builds its channel from this instance's context on its first call. The
        // context must therefore be an Activity and be set before joinMeeting.
        weex.mWXSDKInstance = new WXSDKInstance(pages.activity);
        weex.joinMeeting(Map.of("number", "91001"), weexCallback("success"), weexCallback("fail"));
        weex.isInMeeting(Map.of(), weexCallback("success"), weexCallback("fail"));
        // Before any login, the join is refused through fail, while isInMeeting still answers
        // through success.
        assertEquals(List.of("fail:Sdk未初始化", "success:false"), answers);

        CordovaHostView host = pages.open(EntryInfo.parseUri(null, "index.html"));
        // answered with the call's return if quick, else later by evaluateJavascript
        String answer = TestPages.exec(host, "XYLink", "initSDK", "c1", "[{\"clientID\":\"client1\",\"clientSecret\":\"secret1\"}]");
        // The answer may come either way. The loop stops when either one has arrived, or after
        // about five seconds.
        for (int i = 0; i < 500 && answer == null && TestPages.lastJs(host) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Joining both texts covers whichever path answered. The empty side only adds the text
        // null.
        assertTrue((answer + TestPages.lastJs(host)).contains("{\"message\":\"login XYLink Success\"}"));

        answers.clear();
        XyMeetingCordovaPlugin cordova260 = new XyMeetingCordovaPlugin();
        // CordovaWebView is implemented by this lambda, which records each result as
        // callbackId:status:message.
        CordovaWebView webView260 = (result, callbackId) -> answers.add(callbackId + ":" + result.getStatus() + ":" + result.getMessage());
        cordova260.initialize(() -> pages.activity, webView260);
        // These calls answer synchronously: both answers are in the list as soon as execute
        // returns, without idling the looper.
        cordova260.execute("initSDK", new JSONArray("[{\"clientID\":\"client1\"}]"), new CallbackContext("c2", webView260));
        cordova260.execute("isInMeeting", new JSONArray("[{}]"), new CallbackContext("c3", webView260));
        assertEquals(List.of("c2:OK:\"login Success\"", "c3:OK:false"), answers);
    }
}
