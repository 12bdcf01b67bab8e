/*
 * Tests MainActivity under Robolectric. A handler on the Dart "link" channel records each method
 * with its arguments in dartCalls and answers success. The first test checks what application
 * start-up registered, then launches the activity and follows the splash over the Flutter welcome
 * page, the hidden test button, and how back and pageFinish move the task back. The second test
 * checks that startAction queues parameters, which reach Dart only after the activity starts.
 */
package com.quaviro.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaviro.AppContainer;
import com.quaviro.TestApp;
import com.quaviro.linkx.R;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.nativeplugin.plugins.NativePluginManager;
import com.quaviro.nativeplugin.view.NativeViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * A concurrent list, since the second test reads it while calls may still be arriving.
     */
    List<String> dartCalls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        FlutterChannelUtil.getFlutterEngine().getDartExecutor().setDartMethodCallHandler("link", (call, result) -> {
            dartCalls.add(call.method + call.arguments);
            result.success(null);
        });
    }

    @After
    public void tearDown() {
        // Removing the handler keeps it from staying on the shared engine after this test.
        FlutterChannelUtil.getFlutterEngine().getDartExecutor().setDartMethodCallHandler("link", null);
    }

    ActivityController<MainActivity> launcher() {
        // The app's own launch intent, so the activity starts as it does from the launcher.
        return Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static String names(Object... objects) {
        // Simple class names joined by spaces, so the types of several objects compare as one
        // string.
        return Stream.of(objects).map(o -> o.getClass().getSimpleName()).collect(Collectors.joining(" "));
    }

    @Test
    public void appStartsOnTheFlutterWelcome() throws Exception {
        // what the application set up as it started
        assertEquals("CordovaEngine FlutterAppEngine MountPluginInterceptor", names(AppContainer.instance.getEngineImpl(
            EntryInfo.Engine.cordova), AppContainer.instance.getEngineImpl(EntryInfo.Engine.flutter), NativePluginManager.pluginInterceptor));
        // Each plugin code looks up the handler class that start-up registered for it.
        assertEquals("[AuthPluginExtra, MainEntryPluginEx, LinkPluginShare, RecordVoicePlugin]", Stream.of("auth", "mainEntry",
            "LinkPlugin", "recordVoice").map(code -> NativePluginManager.getRegistPluginHandlerCls(code).getSimpleName()).toList().toString());
        ActivityController<MainActivity> controller = launcher().create().start().postCreate(null).resume();
        MainActivity activity = controller.get();
        // Each native view is created from its kind name and a parameter map; only the resulting
        // class is checked.
        assertEquals("MainEntryNativeView AppNativeView LinkWebViewNativeView", names(NativeViewManager.createNativeView(activity,
            "mainEntry", Map.of("entryPoint", "/a")), NativeViewManager.createNativeView(activity, "app", Map.of("appCode", "a")),
            NativeViewManager.createNativeView(activity, "linkWebView", Map.of("url", "a.html"))));

        // the invisible test button under the Flutter page at /welcome, under the manifest's splash
        ViewGroup content = activity.findViewById(R.id.main_entry_content_id);
        assertEquals(List.of("测试", "/welcome"), TestApp.texts(content));
        // Content holds the test button at index 0 and the page at index 1; the page's child 1 is
        // the splash over the Flutter view.
        ViewGroup page = (ViewGroup) content.getChildAt(1);
        ImageView splash = (ImageView) page.getChildAt(1);
        assertEquals(ImageView.ScaleType.FIT_XY, splash.getScaleType());
        assertTrue(splash.getDrawable() instanceof GradientDrawable);
        // it fades out once Flutter shows
        controller.visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(500, splash.animate().getDuration());
        assertEquals(1, page.getChildCount());

        View button = content.getChildAt(0);
        assertEquals(View.INVISIBLE, button.getVisibility());
        // The button is invisible but still handles the click, switching the tab to the email main
        // page.
        button.performClick();
        assertEquals(List.of("switchTab{entryPoint=/email/main, key=Flutter}"), dartCalls);

        // back and a finished page move the task to the back, once per entry
        EntryInfo finished = EntryInfo.parseUri(null, "/page");
        activity.pageFinish(finished);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        MainActivity second = launcher().setup().get();
        // The same EntryInfo finished on a second activity does not move it back again.
        second.pageFinish(finished);
        assertFalse(shadowOf(second).isTaskMovedToBack());
        // Back still moves the task back and leaves the activity unfinished.
        second.onBackPressed();
        assertTrue(shadowOf(second).isTaskMovedToBack() && !second.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void startActionSendsQueuedParamsOnResume() throws Exception {
        MainActivity.startAction(app, "a");
        // An empty action is passed too; it never reaches Dart, as only a and b arrive.
        MainActivity.startAction(app, "");
        MainActivity.startAction(app, "b");
        // The flags let the start come from the application context and bring an existing task
        // forward.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, intent.getFlags());
        // Nothing reaches Dart before the activity exists; the parameters wait until it resumes.
        assertTrue(dartCalls.isEmpty());

        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // each action calls Flutter from a thread of its own, through the main thread
        for (int i = 0; i < 200 && dartCalls.size() < 2; i++) {
            // Up to 200 rounds of 10 ms, about two seconds, idling the main looper until both
            // calls arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Compared as a set, because the separate threads may deliver a and b in either order.
        assertEquals(Set.of("launchLinkService{actionParams=a}", "launchLinkService{actionParams=b}"), Set.copyOf(dartCalls));
    }
}
