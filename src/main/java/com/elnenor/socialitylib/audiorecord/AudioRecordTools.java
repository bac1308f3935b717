/*
 * Drives one MediaRecorder at a time. startRecord drops any earlier take, opens the microphone and
 * starts a 100 ms tick on the main looper. The tick ends the take once MAX_TIME has passed, and
 * otherwise reports the loudness and each new whole second. Both stopRecord and the tick go
 * through finish, which stores the length, releases the recorder through clean and sends exactly
 * one end report. Calling clean directly abandons a take without any report.
 */
package com.elnenor.socialitylib.audiorecord;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Records the voice introduction (AAC in an .m4a file), at most MAX_TIME ms. While recording it
 * reports the loudness every 100 ms and the whole seconds each second; the end is reported as a
 * normal stop, a take shorter than MIN_TIME ms, or the length limit reached; a microphone that
 * can't be opened is reported too. Reports come on the
 * main thread.
 */
public class AudioRecordTools {

    public static final int MIN_TIME = 3000;
    public static final int MAX_TIME = 15000;

    public interface AudioRecordListener {
        void notEnoughTime();

        void maximumTimeRecord();

        void stopRecord();

        void getVolume(int volume);

        void getTimer(int time);

        void microphoneCannotBeUsed();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AudioRecordListener mListener;
    private MediaRecorder mRecorder;
    /**
     * mRecorder is non-null only while a take runs; the tick and stopRecord use it as the running
     * flag.
     */
    private long mStartTime;
    private long mRecordTime;
    /**
     * Holds the last whole second reported, so getTimer fires once per second although the tick
     * runs ten times a second. It starts at 0, so the first report is 1.
     */
    private int mLastSecond;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // A tick still queued after clean finds no recorder and stops rescheduling itself.
            if (mRecorder == null) {
                return;
            }
            long elapsed = System.currentTimeMillis() - mStartTime;
            if (elapsed >= MAX_TIME) {
                // Checked before reading the recorder, so a take that has hit the limit ends with
                // maximumTimeRecord instead of another volume report.
                finish(true);
                return;
            }
            if (mListener != null) {
                int amplitude = mRecorder.getMaxAmplitude();
                // getMaxAmplitude gives the peak since the last call, so each tick reports its own
                // 100 ms window. 20·log10 turns that peak into decibels: 1000 gives 60, 32767
                // gives about 90, and 0 or 1 give 0.
                mListener.getVolume(amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0);
                int second = (int) (elapsed / 1000);
                if (second != mLastSecond) {
                    mLastSecond = second;
                    mListener.getTimer(second);
                }
            }
            // Reschedules itself every 100 ms until finish or clean removes it.
            mHandler.postDelayed(this, 100);
        }
    };

    public void setAudioRecordListener(AudioRecordListener listener) {
        mListener = listener;
    }

    public void startRecord(String path) {
        // Stops and releases any recorder still running, so a second startRecord never leaves two
        // recorders holding the microphone.
        clean();
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            // Any failure from setAudioSource through start releases the recorder and leaves
            // mRecorder null, so a later stopRecord does nothing.
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            if (mListener != null) {
                mListener.microphoneCannotBeUsed();
            }
            return;
        }
        mRecorder = recorder;
        mStartTime = System.currentTimeMillis();
        // Reset before the first tick; mRecordTime stays 0 until this take ends.
        mRecordTime = 0;
        mLastSecond = 0;
        mHandler.post(mTick);
    }

    public void stopRecord() {
        if (mRecorder != null) {
            // With no take running this does nothing, so an end report is never sent twice.
            finish(false);
        }
    }

    /** The length of the last take in milliseconds. */
    public long getRecordTime() {
        return mRecordTime;
    }

    public void clean() {
        mHandler.removeCallbacks(mTick);
        if (mRecorder != null) {
            try {
                // MediaRecorder.stop throws if no audio has been captured yet, for example when
                // stop comes right after start. The exception is caught so the recorder is still
                // released.
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void finish(boolean reachedMax) {
        // The length is measured before clean and capped, because the tick can fire up to 100 ms
        // past MAX_TIME; for example, 15080 ms is stored as 15000.
        mRecordTime = Math.min(MAX_TIME, System.currentTimeMillis() - mStartTime);
        clean();
        if (mListener == null) {
            return;
        }
        // Reaching the limit takes priority over the length check. Otherwise a 2500 ms take gets
        // notEnoughTime, and 3000 ms or more gets stopRecord.
        if (reachedMax) {
            mListener.maximumTimeRecord();
        } else if (mRecordTime < MIN_TIME) {
            mListener.notEnoughTime();
        } else {
            mListener.stopRecord();
        }
    }
}
