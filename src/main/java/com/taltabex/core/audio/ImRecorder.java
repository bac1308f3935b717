// The IM client's voice recorder: records a voice message from the microphone into the file it is
// given (com.taltabex.mqtt.utils.Recorder), reports its loudness and length as it goes, and a
// failure when the microphone cannot be opened.
package com.taltabex.core.audio;

import com.taltabex.mqtt.utils.Recorder;
import com.yueus.audio.AudioRecordHandler;

public class ImRecorder {

    public interface StateListener {
        void onError();
    }

    private final Recorder recorder = new Recorder();
    private StateListener stateListener;
    private volatile boolean failed;

    public void setListener(AudioRecordHandler.OnRecordListener listener) {
        recorder.setOnRecordListener(listener);
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    /** Records until stop() or cancel(): blocks the calling thread. */
    public void start(String path) {
        recorder.setFailCallBack(new Recorder.FailCallBack() {
            @Override
            public void onNoPermission() {
                failed = true;
                if (stateListener != null) {
                    stateListener.onError();
                }
            }
        });
        recorder.record(path);
    }

    public void stop() {
        recorder.stop();
    }

    public void cancel() {
        recorder.cancel();
    }

    public boolean isFailed() {
        return failed;
    }

    public int getLength() {
        return recorder.getDuration();
    }
}
