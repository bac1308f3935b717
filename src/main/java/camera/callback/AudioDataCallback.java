/*
 * Receives audio bytes as a slice given by offset and size.
 */
package camera.callback;

public interface AudioDataCallback {
    void onAudioData(byte[] buffer, int offset, int size);
}
