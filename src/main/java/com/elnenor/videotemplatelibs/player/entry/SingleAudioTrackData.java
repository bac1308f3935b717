/*
 * Media source for one audio track: output format (44100 Hz, 2 channels until set), track fades,
 * and a single AudioInfo in place of the list used by the multi-track variant.
 */
package com.elnenor.videotemplatelibs.player.entry;

import com.elnenor.videotemplatelibs.player.port.MediaSource;

import java.io.Serializable;

public class SingleAudioTrackData implements MediaSource, Serializable {

    private static final long serialVersionUID = 1420701988806105838L;
    private int sampleRate = 44100;
    private int channels = 2;

    public int getChannels() {
        return channels;
    }

    public int getFadeInDuration() {
        return fadeInDuration;
    }

    public int getFadeOutDuration() {
        return fadeOutDuration;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Returns one AudioInfo; if it heads a chain built with AudioInfo.asTrack, the further clips
     * are reached through getNext.
     */
    public MultiAudioTrackData.AudioInfo getTracksData() {
        return tracksData;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setFadeInDuration(int fadeInDuration) {
        this.fadeInDuration = fadeInDuration;
    }

    public void setFadeOutDuration(int fadeOutDuration) {
        this.fadeOutDuration = fadeOutDuration;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setTracksData(MultiAudioTrackData.AudioInfo tracksData) {
        this.tracksData = tracksData;
    }

    /**
     * Fade lengths for the whole track, separate from each clip's own fade fields.
     */
    private int fadeInDuration;
    private int fadeOutDuration;
    private MultiAudioTrackData.AudioInfo tracksData;
}
