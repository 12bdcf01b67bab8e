/*
 * Walks the developer menu that DevelopMainFragment shows, opening the screen behind each row and
 * checking what it shows. open builds whatever activity an intent names. click taps a view and
 * returns the intent it started, and started reads the entryInfo extra of an activity's latest
 * start. Together they follow a row from the menu to its screen and on to the entry that screen
 * launches. The app data caches are reset after the test so that rows saved here do not carry into
 * other tests.
 */
package com.quaviro.app.develop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.quaviro.NormalFragmentActivity;
import com.quaviro.TestApp;
import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.app.AppDataHandler;
import com.quaviro.app.AppDataServiceApi;
import com.quaviro.app.ScopeSettingsActivity;
import com.quaviro.appcontainer.R;
import com.quaviro.db.DefaultAppModelImpl;
import com.quaviro.db.PluginModel;
import com.quaviro.nativeplugin.EntryInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DevelopMainFragmentTest {

    @After
    public void dropAppCaches() {
        AppDataServiceApi.reset();
        AppDataHandler.reset();
    }

    // the screen that the intent names
    static Activity open(Intent intent) throws Exception {
        // The class is taken from the intent, so one helper serves every screen the menu starts.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
            .asSubclass(Activity.class), intent).setup().get();
    }

    static View content(Activity activity) {
        // The first child under android.R.id.content, which is the root of the layout the activity
        // set.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    // the entry of the activity's last start
    static EntryInfo started(Activity activity) {
        // getNextStartedActivity consumes the latest started intent, so each start is read once.
        return (EntryInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("entryInfo");
    }

    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuRowsOpenTheirScreens() throws Exception {
        TestApp.awaitStartWork();
        Activity menu = open(NormalFragmentActivity.makeIntent(RuntimeEnvironment.getApplication(), DevelopMainFragment.class));
        assertEquals(List.of("Open a remote URL", "Installed apps", "Installed plugins", "Weex debug mode",
            "Flutter test page", "Scope settings"), TestApp.texts(content(menu)));
        // The Weex row is hidden while the Flutter row shows.
        assertEquals(View.GONE, menu.findViewById(R.id.open_weex_develop_layout).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.open_flutter_test_layout).getVisibility());

        // URLs open as entries, listed newest first; a tap opens one again
        Activity history = open(click(menu, R.id.open_remote_url_layout));
        // The form holds the URL field at index 0, the open button at 1 and the history list at 2.
        ViewGroup form = (ViewGroup) ((ViewGroup) content(history)).getChildAt(0);
        String a = "http://127.0.0.1/a", b = "http://127.0.0.1/b";
        for (String url : List.of(a, b)) {
            ((EditText) form.getChildAt(0)).setText(url);
            form.getChildAt(1).performClick();
            // The pause gives the two URLs different times, so their order by time is fixed.
            Thread.sleep(5);
        }
        // The latest start is for b, the URL opened last.
        assertEquals(b, started(history).getEntryPoint());
        ViewGroup list = (ViewGroup) form.getChildAt(2);
        assertEquals(List.of(b, a), TestApp.texts(list));
        // Tapping the second row, a, opens it again and moves it to the top.
        list.getChildAt(1).performClick();
        assertEquals(a, started(history).getEntryPoint());
        assertEquals(List.of(a, b), TestApp.texts(list));

        // apps and plugins from their tables; an app's row opens its entry
        FlowManager.getModelAdapter(DefaultAppModelImpl.class).save(JSON.parseObject(
            "{code:'demo',name:'Demo',version:'1',entryPoint:'index.html'}", DefaultAppModelImpl.class));
        FlowManager.getModelAdapter(PluginModel.class).save(JSON.parseObject(
            "{code:'recordVoice',version:'2',engine:'cordova'}", PluginModel.class));
        Activity apps = open(click(menu, R.id.installed_apps_layout));
        // An app row reads name, code in brackets, then version.
        assertEquals(List.of("Demo (demo) 1"), TestApp.texts(content(apps)));
        ((ViewGroup) ((ViewGroup) content(apps)).getChildAt(0)).getChildAt(0).performClick();
        EntryInfo entry = started(apps);
        // The app's entry point opens with its code passed as the private argument appCode.
        assertEquals("index.html demo", entry.getEntryPoint() + " " + entry.getPrivateArguments().get("appCode"));
        assertEquals(List.of("recordVoice 2 cordova"), TestApp.texts(content(open(click(menu, R.id.installed_plugins_layout)))));

        // the Flutter test page, its result logged by the menu; scope settings
        menu.findViewById(R.id.open_flutter_test_layout).performClick();
        // The Flutter page is started for a result; returning an intent with action flutter-done
        // shows the menu logging that result under the tag linkx.
        ShadowActivity.IntentForResult flutter = shadowOf(menu).getNextStartedActivityForResult();
        shadowOf(menu).receiveResult(flutter.intent, Activity.RESULT_OK, new Intent("flutter-done"));
        assertTrue(ShadowLog.getLogsForTag("linkx").stream().anyMatch(log -> log.msg.contains("flutter-done")));
        entry = (EntryInfo) flutter.intent.getSerializableExtra("entryInfo");
        // The page runs in the Flutter engine at /conversation.
        assertEquals("flutter /conversation", entry.getEngine() + " " + entry.getEntryPoint());
        assertEquals(ScopeSettingsActivity.class.getName(),
            click(menu, R.id.scope_setting).getComponent().getClassName());
    }
}
