package com.elnenor.videotemplatelibs.v3.data;

import com.elnenor.videotemplatelibs.v3.audio.scene.AudioFragmentSceneV3;

import java.util.List;

/**
 * The scenes of one audio track laid end to end, with the track's fades.
 */
public class AudioSceneData {

    public List<AudioFragmentSceneV3> scenes;

    public int fadeInDuration;

    public int fadeOutDuration;

    /**
     * The latest scene end, 0 without scenes.
     */
    public int getDuration() {
        int duration = 0;
        if (scenes != null) {
            for (AudioFragmentSceneV3 scene : scenes) {
                if (scene != null && scene.getSceneEnd() > duration) {
                    duration = scene.getSceneEnd();
                }
            }
        }
        return duration;
    }
}
