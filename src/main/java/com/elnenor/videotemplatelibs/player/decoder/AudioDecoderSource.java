/*
 * Decodes one audio file into PCM frames for playback. open releases any earlier decoder, resets
 * the shared frame, creates a decoder for the given path, reads the file's audio info, seeks to
 * the offset and decodes a first frame. getFrameAt then decodes the following frames one by one
 * into that same frame object. The sample rate and channel count ride in the frame's dataSize and
 * flags fields.
 */
package com.elnenor.videotemplatelibs.player.decoder;

import com.elnenor.media.AVAudioDecoder;
import com.elnenor.media.AVFrameInfo;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.player.entry.DefaultAudioParams;
import com.elnenor.videotemplatelibs.player.entry.FrameImpl;
import com.elnenor.videotemplatelibs.player.entry.PlayResultImpl;
import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.player.port.PlayResult;
import com.elnenor.videotemplatelibs.player.port.PlayerControl;

public class AudioDecoderSource implements PlayerControl<DefaultAudioParams> {
    private volatile FrameImpl frame = new FrameImpl();
    private AVAudioDecoder decoder;
    private AVFrameInfo frameInfo;
    private int duration;

    @Override
    public float getSpeed() {
        return 23.0F;
    }

    @Override
    public PlayResult open(final DefaultAudioParams param, int offset) {
        final PlayResultImpl result = new PlayResultImpl();
        if (decoder != null) {
            decoder.release();
        }

        if (frame == null) {
            frame = new FrameImpl();
        } else {
            frame.reset();
        }
        duration = 0;
        // A null param returns the empty result before any decoder is made, with duration left at
        // 0.
        if (param == null) {
            return result;
        }
        String path = param.path;
        decoder = new AVAudioDecoder();
        AVInfo info = new AVInfo();
        // If create fails, the file info is not read and the duration stays 0. The decoder is
        // released and the result is returned without a frame.
        if (decoder.create(path, 0)) {
            AVUtils.avInfo(path, info, false);
            // The finished flag is true only if audio duration, sample rate and channel count are
            // all nonzero; for example, a file whose info reports 0 channels gives false.
            boolean hasAudio = info.audioDuration != 0 &&
                    info.audioSampleRate != 0 &&
                    info.audioChannels != 0;
            result.setFinished(hasAudio);
            duration = info.duration;
        } else {
            release();
            return result;
        }
        // The seek comes before the first nextFrame call, so the first frame is read from the
        // offset position.
        decoder.seek(offset);

        // The frame keeps the sample rate in dataSize and the channel count in flags, where the
        // track player reads them.
        frame.dataSize = info.audioSampleRate;
        frame.flags = info.audioChannels;
        frame.volume = param.defaultVolume;

        // A fresh local AVFrameInfo is used here, not the field that getFrameAt reuses, and its
        // pts is not copied into the frame.
        AVFrameInfo frameInfo = new AVFrameInfo();
        frame.data = (byte[]) decoder.nextFrame(frameInfo);
        result.setFrame(frame);
        return result;
    }


    @Override
    public Frame getFrameAt(int offset) {
        if (frameInfo == null) {
            frameInfo = new AVFrameInfo();
        }
        if (decoder != null) {
            byte[] raw = (byte[]) decoder.nextFrame(frameInfo);

            frame.flags = frameInfo.channels;
            frame.data = raw;
            frame.dataSize = frameInfo.sampleRate;
            frame.timestamp = frameInfo.pts;
            frame.end = raw == null;
        } else {
            // Without a decoder (never opened, failed or released), the frame reports end at
            // timestamp 0 and keeps its old data.
            frame.timestamp = 0;
            frame.end = true;
        }
        // The same FrameImpl is returned and overwritten on every call, so a caller keeping a
        // reference sees it change.
        return frame;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public void release() {
        if (decoder != null) {
            decoder.release();
            // Nulling the decoder makes later getFrameAt and seekTo calls report end instead of
            // decoding.
            decoder = null;
        }
    }

    @Override
    public Frame seekTo(int offset) {
        if (decoder != null) {
            decoder.seek(offset);
        }
        return getFrameAt(offset);
    }
}
