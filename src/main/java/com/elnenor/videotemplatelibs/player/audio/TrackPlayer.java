/*
 * Plays 16-bit PCM frames through an Android AudioTrack held by the nested Track2. pushFrame must
 * come first: given a FrameImpl it builds or reconfigures the track, passing dataSize as the
 * sample rate and flags as the channel count, while any other frame releases it. renderFrame then
 * writes each frame's data. pushFrame, renderFrame, setVolume and release serialize on one lock
 * object, and the audible volume is a per-frame master volume times a per-track volume set from
 * outside.
 */
package com.elnenor.videotemplatelibs.player.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.entry.FrameImpl;
import com.elnenor.videotemplatelibs.player.port.Frame;

public class TrackPlayer implements AVPluginPlayer.FrameRenderer {

    private final Object lock = new Object();
    /**
     * Null until a FrameImpl reaches pushFrame, and null again after release or after a push of
     * any other frame type.
     */
    private Track2 track;

    @Override
    public void pushFrame(Frame frame) {
        synchronized(lock) {
            if(frame instanceof FrameImpl) {
                FrameImpl frameImpl = (FrameImpl) frame;
                if(track == null) {
                    track = new Track2();
                }
                track.configure(frameImpl.dataSize, frameImpl.flags);
                track.ignoreTag(frameImpl.label);
                track.setMasterVolume(frameImpl.volume);
                track.setTag(frameImpl.getStreamId());
            } else {
                // Covers null too, since null is no FrameImpl; release takes the same lock again,
                // which a Java monitor allows.
                release();
            }
        }
    }

    @Override
    public void renderFrame(@Nullable Frame frame) {
        // Runs under lock. Frames that arrive before pushFrame has built a track, or that have null
        // data, are dropped. Volume and tag are refreshed on every frame.
        if(frame instanceof FrameImpl) {
            FrameImpl frameImpl = (FrameImpl) frame;
            synchronized(lock) {
                if(track == null) {
                    return;
                }
                if(frameImpl.data == null) {
                    return;
                }
                track.setMasterVolume(frameImpl.volume);
                track.setTag(frameImpl.getStreamId());
                track.writePcm(frameImpl.data);
            }
        }
    }

    /**
     * Returns null before the first pushFrame and after release; this read takes no lock.
     */
    public String getTag() {
        if (track != null) {
            return track.getTag();
        }
        return null;
    }

    public void setVolume(@FloatRange(from = 0f, to = 1f) float volume) {
        if (track == null) {
            return;
        }
        synchronized (lock) {
            // Checked again under the lock because release may have cleared track after the first
            // check.
            if (track != null) {
                track.setTrackVolume(volume);
            }
        }
    }

    @Override
    public void release() {
        synchronized(lock) {
            if(track != null) {
                // Dropping the Track2 also drops its volumes and tag, so the next pushFrame starts
                // again at volume 1.
                track.reset();
                track = null;
            }
        }
    }

    private static class Track2 {

        private volatile AudioTrack audioTrack;
        private volatile int sampleRate;
        private volatile int channels;
        private float trackVolume = 1f;
        private float masterVolume = 1f;
        /**
         * Last product handed to the AudioTrack; both setters compare against it so an unchanged
         * volume skips the platform call.
         */
        private float appliedVolume = 1f;
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTrackVolume(@FloatRange(from = 0f, to = 1f) float volume) {
            trackVolume = volume;
            // Example: master 0.5 and track 0.8 give 0.4. With no AudioTrack yet the value is only
            // cached, and configure applies it once the track exists.
            float curVolume = masterVolume * trackVolume;
            if(curVolume != appliedVolume) {
                appliedVolume = curVolume;
                if(audioTrack != null) {
                    audioTrack.setVolume(curVolume);
                }
            }
        }

        public void setMasterVolume(@FloatRange(from = 0f, to = 1f) float volume) {
            masterVolume = volume;
            float curVolume = trackVolume * masterVolume;
            if(curVolume != appliedVolume) {
                appliedVolume = curVolume;
                if(audioTrack != null) {
                    audioTrack.setVolume(curVolume);
                }
            }
        }

        private void ignoreTag(String key) {

        }

        public void configure(int sampleRate, int channels) {
            if(sampleRate <= 0 || channels <= 0) {
                return;
            }
            // A changed rate or channel count replaces the AudioTrack; the same pair keeps it, so
            // repeated pushes with one format cost only the volume call.
            if(this.sampleRate != sampleRate || this.channels != channels) {
                this.sampleRate = sampleRate;
                this.channels = channels;
                if(audioTrack != null) {
                    audioTrack.release();
                    audioTrack = null;
                }
                // More than one channel maps to stereo, exactly one to mono.
                int chnMask = (channels > 1 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO);
                int size = AudioTrack.getMinBufferSize(sampleRate, chnMask, AudioFormat.ENCODING_PCM_16BIT);
                // The buffer is twice the platform minimum; if that minimum were 3528 bytes the
                // track would get 7056.
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, chnMask, AudioFormat.ENCODING_PCM_16BIT, size * 2, AudioTrack.MODE_STREAM);
            }
            if(audioTrack != null) {
                audioTrack.setVolume(appliedVolume);
            }
        }

        public void reset() {
            if(audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
            }
            // Zeroing the pair makes the next configure build a new AudioTrack even for the same
            // format.
            sampleRate = 0;
            channels = 0;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        private void writePcm(byte[] data) {
            if(data == null || data.length <= 0) {
                return;
            }
            // Writes only to a track the platform reports as initialized; play follows each write
            // so playback begins with the first buffer.
            if(audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.write(data, 0, data.length);
                audioTrack.play();
            }
        }
    }
}
