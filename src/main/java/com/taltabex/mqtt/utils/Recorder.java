/*
 * Records the microphone as Opus audio in an Ogg file on whichever thread calls record(), polling
 * every 100 ms until stop() or cancel() clears a flag, the cap is reached or the thread is
 * interrupted. The volatile flags and timestamps are the only state shared with callers of stop(),
 * cancel() and getDuration(). If setup throws, the recorder is released, the fail callback runs
 * and record() returns without touching the timestamps.
 */
package com.taltabex.mqtt.utils;

import android.media.MediaRecorder;

import com.yueus.audio.AudioRecordHandler;

import java.io.File;

/**
 * Records one voice message into a file. record() blocks its thread until stop() or cancel(),
 * reporting the loudness and length to the listener as it goes; a recording longer than
 * MAX_SECONDS ends with onTimeout. A cancelled recording's file is deleted.
 */
public class Recorder {

    /**
     * Called on the record() thread when any step from setting the source through start() throws.
     */
    public interface FailCallBack {
        /** The microphone could not be opened (no permission or in use). */
        void onNoPermission();
    }

    /**
     * Checked in milliseconds, so the loop stops at the first poll at or after 60 000 ms.
     */
    public static final int MAX_SECONDS = 60;

    private AudioRecordHandler.OnRecordListener mListener;
    private FailCallBack mFailCallBack;
    private volatile boolean mRunning;
    private volatile boolean mCanceled;
    /**
     * Zero until a record() call gets past start(); stop() and getDuration() treat zero as never
     * started.
     */
    private volatile long mStartTime;
    /**
     * Zero while recording; whichever of stop() or the finally block in record() runs first fixes
     * it, and the other leaves it alone.
     */
    private volatile long mStopTime;
    private String mPath;

    public void setOnRecordListener(AudioRecordHandler.OnRecordListener listener) {
        mListener = listener;
    }

    public void setFailCallBack(FailCallBack callBack) {
        mFailCallBack = callBack;
    }

    public void record(String path) {
        mPath = path;
        MediaRecorder recorder = new MediaRecorder();
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // MediaRecorder needs this order: source, then format, then encoder and output file,
            // all before prepare().
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.OGG);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.OPUS);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Released here because the finally block below is not reached on this path.
            recorder.release();
            if (mFailCallBack != null) {
                mFailCallBack.onNoPermission();
            }
            return;
        }
        mStartTime = System.currentTimeMillis();
        mStopTime = 0;
        mRunning = true;
        try {
            while (mRunning && !mCanceled) {
                if (mListener != null) {
                    mListener.onAmplitudeChanged(recorder.getMaxAmplitude());
                    // Elapsed seconds as a float, e.g. 2 350 ms reports 2.35.
                    mListener.onRecordLengthChanged((System.currentTimeMillis() - mStartTime) / 1000f);
                }
                if (System.currentTimeMillis() - mStartTime >= MAX_SECONDS * 1000L) {
                    mRunning = false;
                    if (mListener != null) {
                        mListener.onTimeout();
                    }
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
        } finally {
            try {
                // stop() can throw, for instance when nothing was recorded yet; it is caught so
                // release() still runs.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            if (mStopTime == 0) {
                mStopTime = System.currentTimeMillis();
            }
            if (mCanceled && mPath != null) {
                new File(mPath).delete();
            }
        }
    }

    public void stop() {
        if (mStopTime == 0 && mStartTime != 0) {
            mStopTime = System.currentTimeMillis();
        }
        mRunning = false;
    }

    public void cancel() {
        mCanceled = true;
        stop();
        if (!mRunning && mPath != null) {
            new File(mPath).delete();
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /** Whole seconds recorded so far, or in all once stopped. */
    public int getDuration() {
        if (mStartTime == 0) {
            return 0;
        }
        long end = mStopTime != 0 ? mStopTime : System.currentTimeMillis();
        // Integer division truncates, e.g. 59 999 ms gives 59.
        return (int) ((end - mStartTime) / 1000);
    }
}
