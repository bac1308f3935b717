package com.tencent.qmethod.protection.monitor;

import static com.tencent.qmethod.protection.core.Utils.getReportParam;
import static com.tencent.qmethod.protection.core.Utils.isAppOnForeground;
import static com.tencent.qmethod.protection.core.Utils.isEnableBackground;
import static com.tencent.qmethod.protection.core.Utils.logSystemCall;

import android.media.MediaRecorder;

import com.tencent.qmethod.protection.core.MonitorReporter;

/**
 * Wrappers around the recorder calls that reach the microphone. Each reports the call under AUDIO
 * with the foreground state, and forwards it in the foreground, or in the background when the
 * method's rule allows it.
 */
public class AudioMonitor {
    public static final String TAG = "AudioMonitor";
    private static final String SYSTEM_CALL_AUDIO = "call system api:Audio.";
    private static final String AUDIO = "privacy_p_audio";

    public static void setAudioSource(MediaRecorder recorder, int audioSource) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(AUDIO, "setAudioSource(I)", getReportParam(curOnFront));
        if (curOnFront || isEnableBackground(AUDIO, "setAudioSource(I)")) {
            logSystemCall(TAG, SYSTEM_CALL_AUDIO + "setAudioSource(I)");
            recorder.setAudioSource(audioSource);
        }
    }

    public static void start(MediaRecorder recorder) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(AUDIO, "start()", getReportParam(curOnFront));
        if (curOnFront || isEnableBackground(AUDIO, "start()")) {
            logSystemCall(TAG, SYSTEM_CALL_AUDIO + "start()");
            recorder.start();
        }
    }
}
