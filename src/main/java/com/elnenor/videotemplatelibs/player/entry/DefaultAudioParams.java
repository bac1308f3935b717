package com.elnenor.videotemplatelibs.player.entry;

import com.elnenor.videotemplatelibs.player.port.MediaSource;

import java.io.Serializable;

/**
 * An audio file to play, with the volume it starts at.
 */
public class DefaultAudioParams implements MediaSource, Serializable {
    private static final long serialVersionUID = 1L;

    public String path;
    /**
     * 0..1
     */
    public float defaultVolume = 1.0f;
}
