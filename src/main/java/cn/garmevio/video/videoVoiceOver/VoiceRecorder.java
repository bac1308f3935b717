/*
 * Wraps a MediaRecorder in a small integer state machine. setFilePath() configures and prepares
 * the recorder, leaving state 2, or 0 on an IOException. start() begins recording from state 2 and
 * sets state 3. stop() and cancel() end the take with state 6 and notify the listener through
 * onPlay or onStop. getState() reports the recorder's max amplitude while recording and 0
 * otherwise.
 */
package cn.garmevio.video.videoVoiceOver;

import android.media.MediaRecorder;

import com.tencent.qmethod.protection.monitor.AudioMonitor;

import java.io.IOException;

/**
 * 录音机
 */

class VoiceRecorder implements IRecord {
    private MediaRecorder recorder;
    private VoiceOverListener listener;
    /**
     * Values in use: 0 not prepared, 2 prepared, 3 recording, 6 finished. setFilePath() also
     * ignores calls made in state 7.
     */
    private int state;

    public VoiceRecorder() {
        state = 0;
        recorder = null;
        recorder = new MediaRecorder();
    }

    @Override
    public int getState() {
        // MediaRecorder.getMaxAmplitude() returns the peak since the previous call, so polling
        // this method gives the level for each interval.
        return state == 3? recorder.getMaxAmplitude() : 0;
    }

    @Override
    public void setCallback(VoiceOverListener callback) {
        listener = callback;
    }


    /**
     * Sources are tried in this order, and the first one that is accepted is kept.
     */
    private final int[] audioSources = {
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_RECOGNITION
    };

    @Override
    public void setFilePath(String path) {
        if(state == 7) return;
        state = 2;

        recorder.reset();
        // Each failing source is logged and the recorder is reset before the next one is tried, so
        // the following setters start from a fresh recorder.
        for (int audioSource : audioSources) {
            boolean error = false;
            try {
                // 设置麦克风
                AudioMonitor.setAudioSource(recorder, audioSource);
            } catch (Exception e) {
                error = true;
                e.printStackTrace();
                recorder.reset();
            }
            if (!error) {
                break;
            }
        }
        // Records stereo AAC at 44.1 kHz into an ADTS stream.
        recorder.setAudioChannels(2);
        recorder.setAudioSamplingRate(44100);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            recorder.setOutputFile(path);
            recorder.prepare();
        } catch (IOException e) {
            // Only an IOException from setOutputFile or prepare drops the state back to 0; stop()
            // then takes the cancel path.
            state = 0;
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {
        // State 0 here is a take whose recorder never prepared: it ends as a cancelled one.
        if(state == 3 || state == 0) {
            state = 6;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    @Override
    public void start() {
        if(state == 2) {
            state = 3;
            try {
                AudioMonitor.start(recorder);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stop() {
        // An unprepared take ends through cancel(), which reports onStop instead of onPlay.
        if(state == 0) {
            cancel();
        } else if(state == 3) {
            state = 6;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onPlay();
            }
        }
    }
}
