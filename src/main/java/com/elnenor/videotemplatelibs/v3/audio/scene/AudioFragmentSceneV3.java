package com.elnenor.videotemplatelibs.v3.audio.scene;

import android.content.Context;

import com.elnenor.videotemplatelibs.player.entry.FrameImpl;
import com.elnenor.videotemplatelibs.player.entry.MultiAudioTrackData;

import audio.cache.AudioDecoderSource;
import audio.track.api.AudioDecoder;
import audio.track.api.TrackHandle;

/**
 * One audio clip placed on the track timeline from sceneStart to sceneEnd. A null-audio scene
 * has no decoder and gives silent 16-bit stereo 44100 Hz blocks.
 */
public class AudioFragmentSceneV3 {

    private final String uuid;

    private MultiAudioTrackData.AudioInfo source;

    private int sceneStart;

    private int sceneEnd;

    private AudioDecoder decoder;

    private AudioDecoderSource.AudioConfig decodeParams;

    public AudioFragmentSceneV3(String uuid) {
        this.uuid = uuid;
    }

    public String getUUID() {
        return uuid;
    }

    public void setSource(MultiAudioTrackData.AudioInfo source) {
        this.source = source;
        decodeParams = null;
    }

    public void setSceneTime(int start, int end) {
        sceneStart = start;
        sceneEnd = end;
        decodeParams = null;
    }

    public int getSceneStart() {
        return sceneStart;
    }

    public int getSceneEnd() {
        return sceneEnd;
    }

    /**
     * The scene keeps playing through the transition into the next one.
     */
    public int getTransitionEndTime() {
        return sceneEnd + (source != null ? Math.max(source.getTransitionDuration(), 0) : 0);
    }

    public boolean isNullAudio() {
        return source == null || source.isNullAudio();
    }

    /**
     * The file section the decoder plays: from the clip start for the scene's length. Null for a
     * null-audio scene.
     */
    public TrackHandle getDecodeParams() {
        if (decodeParams == null && !isNullAudio()) {
            AudioDecoderSource.AudioConfig config = new AudioDecoderSource.AudioConfig();
            config.path = source.getPath();
            config.startMs = source.getClipStart();
            config.durationMs = sceneEnd - sceneStart;
            config.channels = 2;
            config.sampleRate = 44100;
            config.fadeInMs = source.getFadeInDuration();
            config.fadeOutMs = source.getFadeOutDuration();
            decodeParams = config;
        }
        return decodeParams;
    }

    public AudioDecoder getDecoder() {
        return decoder;
    }

    /**
     * Takes over a decoder opened on the same file; the scene's own timing is applied to it.
     */
    public void setDecoder(AudioDecoder decoder) {
        this.decoder = decoder;
        if (decoder != null) {
            decoder.supportsParams(getDecodeParams());
            applyVolume();
        }
    }

    public void createDecoder(Context context) {
        if (decoder != null || getDecodeParams() == null) {
            return;
        }
        AudioDecoderSource created = new AudioDecoderSource(context);
        if (created.open(decodeParams)) {
            decoder = created;
            applyVolume();
        } else {
            created.release();
        }
    }

    private void applyVolume() {
        if (decoder instanceof AudioDecoderSource) {
            ((AudioDecoderSource) decoder).setVolume(source.getVolume());
        }
    }

    /**
     * time is relative to the scene start.
     */
    public boolean seekTo(int time) {
        if (isNullAudio()) {
            return true;
        }
        return decoder != null && decoder.seekTo(source.getClipStart() + Math.max(time, 0));
    }

    public void resetDecoder() {
        if (decoder != null) {
            decoder.reset();
        }
    }

    public void releaseDecoder() {
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
    }

    public FrameImpl nextFrameInfo() {
        if (isNullAudio()) {
            FrameImpl frame = new FrameImpl();
            frame.data = new byte[4096];
            frame.channels = 2;
            frame.sampleRate = 44100;
            frame.silent = true;
            return frame;
        }
        return decoder != null ? (FrameImpl) decoder.nextFrame() : null;
    }
}
