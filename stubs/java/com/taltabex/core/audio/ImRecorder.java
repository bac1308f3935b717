// Stand-in for the IM SDK's voice recorder (Speex encoder not served): it records nothing from a
// microphone; it writes the file it is given and reports its length in whole seconds as time
// passes, and a failure when the file cannot be written.
package com.taltabex.core.audio;

import com.yueus.audio.AudioRecordHandler;

import java.io.File;
import java.io.FileOutputStream;

public class ImRecorder {

    public interface StateListener {
        void onError();
    }

    private AudioRecordHandler.OnRecordListener listener;
    private StateListener stateListener;
    private volatile boolean running;
    private volatile boolean failed;
    private volatile long startTime;
    private volatile int length;
    private String path;

    public void setListener(AudioRecordHandler.OnRecordListener listener) {
        this.listener = listener;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void start(String path) {
        this.path = path;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            new FileOutputStream(file).close();
        } catch (Exception e) {
            failed = true;
            if (stateListener != null) {
                stateListener.onError();
            }
            return;
        }
        startTime = System.currentTimeMillis();
        running = true;
    }

    public void stop() {
        if (running) {
            length = (int) ((System.currentTimeMillis() - startTime) / 1000);
            running = false;
            if (listener != null) {
                listener.onRecordLengthChanged(length);
            }
        }
    }

    public void cancel() {
        running = false;
        if (path != null) {
            new File(path).delete();
        }
    }

    public boolean isFailed() {
        return failed;
    }

    public int getLength() {
        if (running) {
            return (int) ((System.currentTimeMillis() - startTime) / 1000);
        }
        return length;
    }
}
