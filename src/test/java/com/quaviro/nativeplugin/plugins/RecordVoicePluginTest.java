/*
 * Runs the voice recording plugin through a TestChannel over the Application. recordStart must
 * create the missing folder in savePath and record to that path, and it reports volume as
 * volumeChanged global events while recording. recordStop ends those events, and recordStart
 * without savePath answers with an error.
 */
package com.quaviro.nativeplugin.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Looper;

import com.quaviro.nativeplugin.TestCallback;
import com.quaviro.nativeplugin.TestChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecordVoicePluginTest {

    @Test
    public void recordsToNewFolderAndReportsVolume() throws Throwable {
        NativePluginManager.registerPluginHandlerWithAnnotation();
        TestChannel channel = new TestChannel(RuntimeEnvironment.getApplication());
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice/new");
        // The folder is confirmed absent first, so its existence afterwards shows recordStart
        // created it.
        assertFalse(dir.exists());

        Map<String, Object> params = new HashMap<>();
        params.put("savePath", new File(dir, "a.aac").getPath());
        TestCallback start = new TestCallback();
        channel.manager.execPlugin("recordVoice", "recordStart", params, start);
        assertEquals("success", start.last());
        assertTrue(dir.isDirectory());
        RecordVoicePlugin plugin = (RecordVoicePlugin) channel.manager.pluginHandlerMap.get("recordVoice");
        // The MediaRecorder is read from the recorder's private field, and its output path must
        // equal savePath.
        assertEquals(new File(dir, "a.aac").getPath(), shadowOf((MediaRecorder) ReflectionHelpers.getField(plugin.voiceRecorder, "mediaRecorder")).getOutputPath());

        // Advancing the main looper 350 ms yields three volume events, the first at 0.0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertEquals(3, channel.events.size());
        assertEquals("volumeChanged{value=0.0}", channel.events.get(0));

        TestCallback stop = new TestCallback();
        channel.manager.execPlugin("recordVoice", "recordStop", new HashMap<>(), stop);
        assertEquals("success", stop.last());
        // Another 500 ms after recordStop adds no events, so volume reporting has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3, channel.events.size());

        TestCallback missing = new TestCallback();
        channel.manager.execPlugin("recordVoice", "recordStart", new HashMap<>(), missing);
        // Without savePath, recordStart answers with an error rather than succeeding.
        assertTrue(missing.last().startsWith("error:"));
    }
}
