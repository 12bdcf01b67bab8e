/*
 * Checks that the broadcast plugin lets a page bind a JavaScript function to an intent action.
 * Each matching intent's extras reach the page as a call with a JSON object, and once the pages
 * are destroyed no receiver for the action remains.
 */
package bingo.link.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quaviro.cordova.TestPages;
import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.plugins.NativePluginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BroadcastPluginTest {
    TestPages pages = new TestPages();

    @After
    public void tearDown() {
        // Removes the registration, which is held statically, so later tests do not inherit the
        // handler.
        NativePluginManager.unregistPluginHandlerCls("broadcast");
        pages.destroy();
    }

    void broadcast(int n) {
        pages.activity.sendBroadcast(new Intent("a.b.C").putExtra("n", n));
        // Broadcast delivery runs on the main looper. Idling the looper delivers the intent before
        // the assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void broadcastsReachThePage() throws Exception {
        NativePluginManager.registPluginHandlerCls("broadcast", BroadcastPlugin.class);
        CordovaHostView host = pages.open(EntryInfo.parseUri(null, "index.html"));

        assertEquals("11 S01 cb1 sOK", TestPages.exec(host, "broadcast", "registerReceiver", "cb1", "[{\"receiver\":\"onX\",\"action\":\"a.b.C\"}]"));
        broadcast(1);
        assertEquals("onX({\"n\":1});", TestPages.lastJs(host));
        broadcast(2);
        assertEquals("onX({\"n\":2});", TestPages.lastJs(host));

        // a closed page hears no more
        pages.destroy();
        // Counts the receivers still filtering for the action. Zero shows that destroying the
        // pages unregistered the page's receiver.
        assertEquals(0, shadowOf(pages.activity.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction("a.b.C")).count());
    }
}
