/*
 * Tests the per-app permission prompts for API scopes that native plugin calls pass through, using
 * the recordVoice plugin in Cordova test pages. Each page carries an appCode. exec runs the plugin
 * call on its own thread, like Cordova's bridge, while the test thread pumps the main looper, logs
 * any dialog's title and message in asked, and presses the chosen button. A Dart handler on the
 * link channel answers apiScopeEnable with the field enable, which turns the checks on or off. The
 * last test checks that LinkApiScopeManager keeps its scope list until the locale changes.
 */
package com.quaviro.appcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.app.ScopeSettingsActivity;
import com.quaviro.cordova.TestPages;
import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.quaviro.db.ApiScopeDefiner;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.nativeplugin.plugins.NativePluginManager;
import com.quaviro.nativeplugin.plugins.RecordVoicePlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class LinkApiScopeManagerTest {
    Application app = RuntimeEnvironment.getApplication();
    TestPages pages = new TestPages();
    /**
     * Returned to Dart as is; once set to false, the calls after it skip the scope checks.
     */
    Object enable = true;
    List<String> asked = new ArrayList<>();
    // Cordova's packed answers to the page
    static final String RAN = "10 S01 cb sOK", REFUSED = "31 F09 cb sMicrophone: not granted";

    @Before
    public void setUp() {
        // Stored grants and refusals live in plugins_db, deleted here so each test starts with
        // none.
        app.deleteDatabase("plugins_db.db");
        FlowManager.init(app);
        // recordVoice is registered here and unregistered in tearDown, so page calls reach
        // RecordVoicePlugin.
        NativePluginManager.registPluginHandlerCls("recordVoice", RecordVoicePlugin.class);
        FlutterChannelUtil.getFlutterEngine().getDartExecutor().setDartMethodCallHandler("link", (call, result) -> {
            if ("apiScopeEnable".equals(call.method)) {
                result.success(enable);
            } else {
                // Any other method answers notImplemented.
                result.notImplemented();
            }
        });
    }

    @After
    public void tearDown() {
        FlutterChannelUtil.getFlutterEngine().getDartExecutor().setDartMethodCallHandler("link", null);
        NativePluginManager.unregistPluginHandlerCls("recordVoice");
        pages.destroy();
        FlowManager.destroy();
    }

    CordovaHostView page(String appCode) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("entryPoint", "index.html");
        entry.put("privateArguments", Collections.singletonMap("appCode", appCode));
        // An index.html page whose private argument appCode names the app that the stored answers
        // belong to.
        return pages.open(EntryInfo.parseMap(null, entry));
    }

    // cordova.exec of a recordVoice action from the bridge thread, as on a device; the main thread
    // answers any dialog with the given button. Returns the page's answer.
    String exec(CordovaHostView page, String action, int button) throws Exception {
        // A FutureTask returns the bridge thread's answer, or its exception, through get.
        FutureTask<String> bridge = new FutureTask<>(() -> execHere(page, action));
        new Thread(bridge).start();
        while (!bridge.isDone()) {
            // The dialog is shown and its click handled through the main looper, so the looper is
            // idled on each round.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                asked.add(shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
                dialog.getButton(button).performClick();
            }
            Thread.sleep(1);
        }
        return bridge.get();
    }

    String execHere(CordovaHostView page, String action) throws Exception {
        String savePath = new File(app.getCacheDir(), "voice/a.aac").getPath();
        // The recordVoice action with a savePath under the cache directory, sent on the callback
        // id cb.
        return TestPages.exec(page, "nativePluginChannel", "exec", "cb",
                "{\"code\":\"recordVoice\",\"action\":\"" + action + "\",\"params\":{\"savePath\":\"" + savePath + "\"}}");
    }

    @Test
    public void demoPageAsksOnceAndKeepsTheAnswer() throws Exception {
        CordovaHostView demo = page("demo");
        // Denying the first prompt refuses the call.
        assertEquals(REFUSED, exec(demo, "recordStart", DialogInterface.BUTTON_NEGATIVE));
        assertEquals(List.of("Microphone: Use your microphone"), asked);
        // The refusal is kept: the call is refused again without a new prompt, though the positive
        // button would have been pressed.
        assertEquals(REFUSED, exec(demo, "recordStart", DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, asked.size());
        // No voice folder, so recording never started.
        assertFalse(new File(app.getCacheDir(), "voice").exists());

        // the refusal is a switch of app "demo" in the settings; turning it on grants the scope
        ViewGroup list = (ViewGroup) ((ViewGroup) Robolectric.setupActivity(ScopeSettingsActivity.class).findViewById(android.R.id.content)).getChildAt(0);
        // The first app's group: its name at index 0 and the Microphone switch at 4.
        list = (ViewGroup) list.getChildAt(0);
        assertEquals("demo", ((TextView) list.getChildAt(0)).getText().toString());
        Switch microphone = (Switch) list.getChildAt(4);
        assertEquals("Microphone", microphone.getText().toString());
        assertFalse(microphone.isChecked());
        microphone.performClick();
        // With the switch on, the call runs without a prompt, even with the negative button
        // chosen.
        assertEquals(RAN, exec(demo, "recordStart", DialogInterface.BUTTON_NEGATIVE));

        // another app is asked for itself; a grant lets this and later calls run
        CordovaHostView other = page("other");
        assertEquals(RAN, exec(other, "recordStart", DialogInterface.BUTTON_POSITIVE));
        // The grant for "other" is kept, so the repeat runs without a prompt; asked holds only the
        // first prompts for demo and other.
        assertEquals(RAN, exec(other, "recordStart", DialogInterface.BUTTON_NEGATIVE));
        assertEquals(2, asked.size());

        // on the main thread the call cannot wait for the answer: it is refused, the answer kept
        CordovaHostView onMain = page("onMain");
        // Refused at once with the dialog left open; pressing positive and idling stores the
        // grant, so the next call runs.
        assertEquals(REFUSED, execHere(onMain, "recordStart"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RAN, execHere(onMain, "recordStart"));
    }

    @Test
    public void whitelistedDisabledAndUncoveredCallsAreNeverAsked() throws Exception {
        // XYLink and MobilePortalH5 run without a prompt, though the negative button is chosen.
        assertEquals(RAN, exec(page("XYLink"), "recordStart", DialogInterface.BUTTON_NEGATIVE));
        assertEquals(RAN, exec(page("MobilePortalH5"), "recordStart", DialogInterface.BUTTON_NEGATIVE));
        CordovaHostView demo = page("demo");
        // recordStop runs with no prompt, while recordStart is the action that asks.
        assertEquals(RAN, exec(demo, "recordStop", DialogInterface.BUTTON_NEGATIVE));
        enable = false;
        // With apiScopeEnable answering false, recordStart runs with no prompt.
        assertEquals(RAN, exec(demo, "recordStart", DialogInterface.BUTTON_NEGATIVE));
        assertTrue(asked.isEmpty());
    }

    @Test
    public void newLocaleRebuildsTheScopeList() {
        LinkApiScopeManager manager = new LinkApiScopeManager();
        List<ApiScopeDefiner> config = manager.getConfig();
        // getConfig returns the same list while the locale stays the same.
        assertSame(config, manager.getConfig());

        Configuration configuration = new Configuration(app.getResources().getConfiguration());
        configuration.setLocale(new Locale("en", "GB"));
        app.getResources().updateConfiguration(configuration, null);
        // After the locale change it builds a new list, whose fourth entry is the record scope,
        // named Microphone in English.
        assertNotSame(config, manager.getConfig());
        assertEquals("record", manager.getConfig().get(3).getScopeCode());
        assertEquals("Microphone", manager.getConfig().get(3).getName());
    }
}
