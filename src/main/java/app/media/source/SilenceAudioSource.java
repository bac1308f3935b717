/*
 * Produces silent 16-bit audio frames of 1024 samples per channel, reusing one FrameImpl and one
 * zero-filled buffer. Each call advances the timestamp by a fixed frame duration and sets end once
 * the total duration is reached. Frames keep coming after the end, and seekTo is unsupported.
 */
package app.media.source;

import com.elnenor.videotemplatelibs.player.entry.FrameImpl;

public class SilenceAudioSource implements FrameSource {

    private FrameImpl outFrame;
    private String sourcePath;
    private int elapsedMs;
    private int sampleRate;
    private int channels;
    private int totalDuration; // ms
    private int frameDuration;

    public SilenceAudioSource(int sampleRate, int channels, int duration) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.totalDuration = duration;
        if (sampleRate > 0) {
            // Integer division throughout: 44100 Hz gives 44100/1024 = 43, then 1000/43 = 23 ms
            // per frame.
            this.frameDuration = 1000 / (sampleRate / 1024);
        }
    }

    private void clearState() {
        elapsedMs = 0;
        outFrame = null;
    }

    private byte[] allocateBuffer() {
        // 1024 samples × 2 bytes × channels, so stereo gives 4096 bytes. A new Java array is
        // zero-filled, which is silence.
        return new byte[channels * 1024 * 2];
    }

    @Override
    public FrameImpl nextFrame() {
        if (outFrame == null) {
            outFrame = new FrameImpl();
        }
        if (outFrame.data == null) {
            outFrame.data = allocateBuffer();
        }
        outFrame.path = sourcePath;
        outFrame.channels = channels;
        outFrame.sampleRate = sampleRate;
        outFrame.timestamp = elapsedMs;
        // The frame at or past totalDuration is flagged, not withheld.
        outFrame.end = elapsedMs >= totalDuration;
        elapsedMs += frameDuration;
        return outFrame;
    }

    @Override
    public int getStartTime() {
        return 0;
    }

    @Override
    public void release() {
        clearState();
    }

    @Override
    public boolean reset() {
        clearState();
        return true;
    }

    @Override
    public boolean seekTo(int time) {
        return false;
    }
}
