/*
 * Plugin handler registered as "recordVoice". It starts and stops a VoiceRecorder on request and
 * pushes each volume change to the channel as a global "volumeChanged" event. The recorder is
 * built in init from the channel's context, so the channel must be set and init run before any
 * record call, which is the order the registry builder uses.
 */
package com.quaviro.nativeplugin.plugins;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.FileUtil;
import com.quaviro.voice.VoiceRecorder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@NativePluginHandlerRegister(pluginName = "recordVoice")
public class RecordVoicePlugin extends PluginHandlerAbstract implements VoiceRecorder.VolumeChangeListener {
    public static final String EVENT_VOLUME_CHANGED = "volumeChanged";
    public static final String PLUGIN_CODE = "recordVoice";

    protected VoiceRecorder voiceRecorder;

    @Override
    public void init() {
        super.init();
        voiceRecorder=new VoiceRecorder(nativePluginChannel.getContext());
        voiceRecorder.setVolumeChangeListener(this);
    }



    @NativeMethod
    public void recordStart(Map<String, Object> args, ICallbackContext callbackContext) throws Exception {

        String savePath = (String) args.get("savePath");
        // A missing savePath makes new File throw NullPointerException before the recorder is
        // touched.
        FileUtil.checkParentDir(new File(savePath));


        voiceRecorder.start(savePath);

        callbackContext.success();
    }

    @NativeMethod
    public void recordStop(Map<String, Object> args, ICallbackContext callbackContext) {

        voiceRecorder.stop();

        callbackContext.success();
    }


    @Override
    public void onChanged(float volume) {
        Map<String, Object> args = new HashMap<>();
        // The event carries the raw float the recorder reports, under the key "value".
        args.put("value", volume);

        nativePluginChannel.fireGlobalEvent(EVENT_VOLUME_CHANGED, args);
    }
}
