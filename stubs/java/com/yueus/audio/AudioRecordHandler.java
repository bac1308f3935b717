// Stand-in for the Speex audio library's recorder handler (com.yueus.audio, a JNI library that no
// registry serves): only the listener interface that the app's recorders report through.
package com.yueus.audio;

public class AudioRecordHandler {

    /** What a recording reports while it runs; a listener takes the reports it needs. */
    public interface OnRecordListener {
        default void onAmplitudeChanged(int amplitude) {
        }

        default void onRecordLengthChanged(float seconds) {
        }

        default void onTimeout() {
        }
    }
}
