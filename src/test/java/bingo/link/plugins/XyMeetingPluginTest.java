/*
 * Drives the meeting plugin under the code XYLink through a test channel on a bare
 * ComponentActivity. Each callback's answers are read as kind:payload strings. The tests cover
 * init and login, joining with its permission request and the launched call activity's extras,
 * isInMeeting following that activity's lifecycle, refusals before init, and overridden buttons
 * that keep answering until the manager is destroyed. The plugin keeps login, callback and call
 * state in static fields, so tearDown resets them and the tests do not depend on each other's
 * order.
 */
package bingo.link.plugins;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.ainemo.sdk.otf.NemoSDK;
import com.quaviro.nativeplugin.TestCallback;
import com.quaviro.nativeplugin.TestChannel;
import com.quaviro.nativeplugin.plugins.NativePluginManager;
import com.quaviro.utils.eventbus.EventBusEx;
import com.xylink.uisdk.XyCallActivity;
import com.xylink.uisdk.events.InviteButtonEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class XyMeetingPluginTest {
    private ComponentActivity activity;
    /**
     * TestChannel exposes the plugin manager that every exec uses and that tearDown destroys.
     */
    private TestChannel channel;

    @Before
    public void setUp() {
        // Registers the handlers declared by annotation. tearDown removes the XYLink and
        // recordVoice codes again.
        NativePluginManager.registerPluginHandlerWithAnnotation();
        activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        channel = new TestChannel(activity);
    }

    @After
    public void tearDown() {
        // Destroying the manager first ends any overrides still answering, as the last test relies
        // on.
        channel.manager.destroy();
        NativePluginManager.unregistPluginHandlerCls("XYLink");
        NativePluginManager.unregistPluginHandlerCls("recordVoice");
        // These statics outlive the test instance. Without the resets, a login from one test would
        // change how initSDK answers in the next.
        XyMeetingPlugin.isInitSDK = false;
        XyMeetingPlugin.isLogin = false;
        XyMeetingPlugin.inviteCallback = null;
        XyMeetingPlugin.hangupCallback = null;
        XyCallActivity.inCalling = false;
    }

    /** The plugin answers from its own threads and posts to the main thread: run both until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times at 10 ms each, about five seconds, then returns even if not
        // done, so the next assertion reports the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Main-looper tasks run only when the looper is idled, while plugin threads need real
            // time, so each pass does both.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private String exec(String action, Map<String, Object> params) throws Throwable {
        TestCallback callback = new TestCallback();
        channel.manager.execPlugin("XYLink", action, params, callback);
        // Waits only for the first answer. last() then returns the newest answer, which is that
        // one unless more have already arrived.
        await(() -> !callback.answers.isEmpty());
        return callback.last();
    }

    private String initSdk() throws Throwable {
        return exec("initSDK", Map.of("enterpriseId", "ent1", "clientID", "client1", "clientSecret", "secret1", "serverAddress", ""));
    }

    private Map<String, Object> joinParams() {
        // timeout is an int and type a string. The launched intent carries them as
        // autoHanupDuration 30 and meetingType as the int 2.
        return Map.of("number", "91001", "password", "pw", "controlPassword", "cp", "controlUserID", "host1", "timeout", 30, "type", "2",
                "config", Map.of("audioMute", true, "videoMute", false, "defaultCameraId", 1, "enableSpeaker", true));
    }

    @Test
    public void initJoinAndFollowMeeting() throws Throwable {
        assertEquals("success:{message=login XYLink Success}", initSdk());
        NemoSDK sdk = NemoSDK.getInstance();
        // Reads private SDK fields by reflection to check what the login stored.
        assertEquals("7c1e4b2a90d34f6eb8a12d5c3e9f0a61", getField(sdk, "loginUserId"));
        assertEquals("sdkapi.xylink.com", getField(getField(sdk, "settings"), "privateCloudAddress"));

        // Granted up front so joinMeeting goes ahead without asking. joinFailuresAfterInit covers
        // the denied case.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertEquals("success:{message=加入会议成功}", exec("joinMeeting", joinParams()));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(XyCallActivity.class.getName(), intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        // Each param maps to an extra: audioMute to muteAudio, videoMute to muteVideo,
        // enableSpeaker to defaultSpeaker, timeout to autoHanupDuration, and type to an int
        // meetingType. loginUserId is the stored id with hyphens inserted.
        assertEquals(List.of("91001", true, false, 1, true, "cp", "host1", "7c1e4b2a-90d3-4f6e-b8a1-2d5c3e9f0a61", 30, 2),
                Stream.of("number", "muteAudio", "muteVideo", "defaultCameraId", "defaultSpeaker", "controlPassword",
                        "controlUserID", "loginUserId", "autoHanupDuration", "meetingType").map(extras::get).collect(Collectors.toList()));

        // isInMeeting follows the call activity, not the join answer: false before the activity is
        // built, true once it is set up, and false again after destroy.
        assertEquals("success:false", exec("isInMeeting", Map.of()));
        ActivityController<XyCallActivity> meeting = Robolectric.buildActivity(XyCallActivity.class, intent).setup();
        assertEquals("success:true", exec("isInMeeting", Map.of()));
        ArrayList<View> shown = new ArrayList<>();
        // The call screen shows the meeting number exactly once.
        meeting.get().getWindow().getDecorView().findViewsWithText(shown, "91001", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        meeting.destroy();
        assertEquals("success:false", exec("isInMeeting", Map.of()));
    }

    @Test
    public void initAndJoinRefusals() throws Throwable {
        assertEquals("error:{message=参数不能为空}", exec("initSDK", Map.of()));
        assertEquals("error:Sdk未初始化", exec("joinMeeting", joinParams()));
        // With inCalling set, isInMeeting still answers false, so the flag alone does not decide
        // it.
        XyCallActivity.inCalling = true;
        assertEquals("success:false", exec("isInMeeting", Map.of()));
        // A blank clientSecret fails, and the SDK's message text is carried into the error map.
        // joinMeeting stays refused afterwards.
        assertEquals("error:{message=1001clientId and clientSecret are required}",
                exec("initSDK", Map.of("enterpriseId", "ent1", "clientID", "client1", "clientSecret", "")));
        assertEquals("error:Sdk未初始化", exec("joinMeeting", joinParams()));
    }

    @Test
    public void joinFailuresAfterInit() throws Throwable {
        initSdk();
        // Logged in already: one answer, no second init.
        TestCallback again = new TestCallback();
        // Not awaited here. The check at the end of the test gives its single answer time to
        // arrive.
        channel.manager.execPlugin("XYLink", "initSDK", Map.of("clientID", "client1", "clientSecret", "secret1"), again);

        TestCallback denied = new TestCallback();
        channel.manager.execPlugin("XYLink", "joinMeeting", joinParams(), denied);
        // Without granted permissions, joinMeeting asks for the camera and microphone. Waiting
        // until the request exists keeps the test from answering before it is made.
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), List.of(asked.requestedPermissions));
        // Granting only one of the two permissions still fails the join, with exactly one error
        // answer.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertEquals(List.of("error:加入会议失败,无法获取摄像头,麦克风权限"), denied.answers);

        // A join that lacks most params fails with an error map whose message starts with the
        // join-failure text.
        assertTrue(exec("joinMeeting", Map.of("number", "91001")).startsWith("error:{message=加入会议失败"));
        assertEquals(List.of("success:login Success"), again.answers);
    }

    @Test
    public void meetingButtonsReachOverriddenCallbacksUntilDestroy() throws Throwable {
        TestCallback invite = new TestCallback();
        TestCallback hangup = new TestCallback();
        // Neither override answers at once. Each callback is kept and answered later with keep
        // answers as its buttons are used.
        channel.manager.execPlugin("XYLink", "overrideInviteButton", Map.of(), invite);
        channel.manager.execPlugin("XYLink", "overrideHangUpButton", Map.of(), hangup);

        XyCallActivity meeting = Robolectric.buildActivity(XyCallActivity.class,
                new Intent(activity, XyCallActivity.class).putExtra("number", "91001")).setup().get();
        // Hang up answers 0 and End meeting answers 1, as the first three hang-up answers show.
        // The fourth answer, 2, comes from the posted events. Invite answers its own callback
        // once, with the meeting number.
        for (String label : new String[]{"Invite", "Hang up", "End meeting", "Hang up"}) {
            ArrayList<View> button = new ArrayList<>();
            meeting.getWindow().getDecorView().findViewsWithText(button, label, View.FIND_VIEWS_WITH_TEXT);
            button.get(0).performClick();
        }
        EventBusEx.getInstance().post(new InviteButtonEvent("noAnswer", null));
        EventBusEx.getInstance().post(new InviteButtonEvent("", null));
        assertEquals(List.of("keep:{number=91001}"), invite.answers);
        assertEquals(List.of("keep:0", "keep:1", "keep:0", "keep:2"), hangup.answers);

        // Destroying the manager ends the hang-up override, so the next hangup event adds no
        // answer.
        channel.manager.destroy();
        EventBusEx.getInstance().post(new InviteButtonEvent("hangup", null));
        assertEquals(4, hangup.answers.size());
    }
}
