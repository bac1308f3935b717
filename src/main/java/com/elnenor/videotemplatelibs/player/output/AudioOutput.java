/*
 * Plays decoded PCM frames through an Android AudioTrack. pushFrame reads the sample rate and
 * channel count that the decoder stores in a frame's dataSize and flags, recreates the track when
 * either changes, and applies the frame's volume. renderFrame then writes the frame's samples and
 * starts playback. A track exists only after a pushFrame with nonzero rate and channels, so
 * earlier renderFrame calls play nothing.
 */
package com.elnenor.videotemplatelibs.player.output;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.entry.FrameImpl;
import com.elnenor.videotemplatelibs.player.port.Frame;

public class AudioOutput implements AVPluginPlayer.FrameRenderer {
    private volatile AudioTrack track;
    private volatile int sampleRate;
    private volatile int channels;

    private void createTrack(int sampleRate, int channels) {
        // Zero rate or channels, or an existing track, leave things unchanged. Any count above 1
        // gets a stereo track and 1 gets mono, with a buffer twice the minimum for 16-bit PCM.
        if (sampleRate != 0 && channels != 0) {
            if (track == null) {
                this.sampleRate = sampleRate;
                this.channels = channels;
                int bufferSize = AudioTrack.getMinBufferSize(
                        sampleRate,
                        channels > 1 ?
                                AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT
                );
                track = new AudioTrack(
                        AudioManager.STREAM_MUSIC,
                        sampleRate,
                        channels > 1 ?
                                AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        bufferSize * 2,
                        AudioTrack.MODE_STREAM
                );
            }
        }
    }

    private void writeSamples(FrameImpl frame) {
        if (frame != null) {
            byte[] data = frame.data;
            if (track == null) {
                return;
            }
            if (data != null && data.length > 0) {
                // The track is at most stereo, so frames with more than two channels are cut down
                // to their first two.
                if (frame.flags > 2) {
                    data = keepFirstTwoChannels(data, frame.flags);
                }
                // write samples and playback.
                track.write(data, 0, data.length);
                track.play();
            }
        }
    }

    private static byte[] keepFirstTwoChannels(byte[] data, int channels) {
        // Each frame holds one 16-bit sample per channel, and its first 4 bytes are kept; e.g. 6
        // channels and 1200 bytes give 100 frames of 12 bytes and a 400-byte result. A trailing
        // partial frame is dropped.
        int frameBytes = channels * 2;
        int frames = data.length / frameBytes;
        byte[] out = new byte[frames * 4];
        for (int i = 0; i < frames; i++) {
            System.arraycopy(data, i * frameBytes, out, i * 4, 4);
        }
        return out;
    }

    public void setVolume(@FloatRange(from = 0, to = 1) float volume) {
        if (track != null) {
            track.setVolume(volume);
        }
    }

    @Override
    public void renderFrame(@Nullable Frame frame) {
        if (frame instanceof FrameImpl) {
            writeSamples((FrameImpl) frame);
        }
    }

    @Override
    public void pushFrame(Frame frame) {
        if (frame instanceof FrameImpl) {
            FrameImpl samples = (FrameImpl) frame;
            int sampleRate = samples.dataSize;
            int channels = samples.flags;
            // A change of rate or channels frees the old track and zeroes the stored format, so a
            // new one is built.
            if (track != null && (this.sampleRate != sampleRate || this.channels != channels)) {
                track.release();
                track = null;
                this.sampleRate = 0;
                this.channels = 0;
            }
            // After the block above, a live track always matches, so this runs only when there is
            // no track.
            if (track == null || this.sampleRate != sampleRate || this.channels != channels) {
                createTrack(sampleRate, channels);
            }
            setVolume(samples.volume);
        } else if (frame == null) {
            release();
        }
    }

    @Override
    public void release() {
        if (track != null) {
            track.release();
            track = null;
        }
        // Zeroed so the next pushFrame rebuilds the track even with the same format.
        sampleRate = 0;
        channels = 0;
    }
}
