package app.media.video.source;

import app.media.source.AudioFrame;

/**
 * A decoded video frame: the planes and sizes of the decoder's frame (see VideoFrameDecoder), with
 * the rotation the picture is shown at.
 */
public class VideoFrame extends AudioFrame {
    private int rotation;

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
