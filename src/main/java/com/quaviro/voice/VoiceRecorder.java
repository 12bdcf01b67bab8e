/*
 * Records microphone audio to an AAC ADTS file. While it records, it reads the recorder's peak
 * amplitude on the main thread every 100 ms and reports it to the listener scaled to 0..1. start
 * first calls stop, and stop cancels polling and releases the recorder, so repeated or
 * out-of-order calls leave at most one recorder running.
 */
package com.quaviro.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

/**
 * Records the microphone to a file and reports the level while it records.
 */
public class VoiceRecorder {
    protected static final long VOLUME_INTERVAL = 100;

    public interface VolumeChangeListener {
        void onChanged(float volume);
    }

    protected Context context;
    protected MediaRecorder mediaRecorder;
    protected VolumeChangeListener volumeChangeListener;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after stop cleared the recorder returns without re-posting, which
            // ends the loop.
            if (mediaRecorder == null) {
                return;
            }
            if (volumeChangeListener != null) {
                // getMaxAmplitude ranges up to 32767, so 16383 reports about 0.5.
                volumeChangeListener.onChanged(mediaRecorder.getMaxAmplitude() / 32767f);
            }
            handler.postDelayed(this, VOLUME_INTERVAL);
        }
    };

    public VoiceRecorder(Context context) {
        this.context = context;
    }

    public void setVolumeChangeListener(VolumeChangeListener volumeChangeListener) {
        this.volumeChangeListener = volumeChangeListener;
    }

    public void start(String savePath) throws Exception {
        stop();
        MediaRecorder recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then format, then encoder and output file, then
        // prepare before start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(savePath);
        recorder.prepare();
        recorder.start();
        // Stored only after start succeeds, so a start that throws leaves the field null and
        // schedules no polling.
        mediaRecorder = recorder;
        handler.postDelayed(volumeTask, VOLUME_INTERVAL);
    }

    public void stop() {
        // Cancelled first so no later tick reads a recorder that is being released.
        handler.removeCallbacks(volumeTask);
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any data was recorded
            e.printStackTrace();
        }
        // Reached even when stop threw, so the recorder is released in both cases.
        mediaRecorder.release();
        mediaRecorder = null;
    }
}
