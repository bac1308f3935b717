package com.elnenor.videotemplatelibs.rhythm.provider.data;

import com.elnenor.videotemplatelibs.rhythm.provider.FragmentScene;

import java.util.List;

/**
 * What the frame provider plays: the scenes in order, the foreground scenes drawn over them, the
 * background scene, the template's filter, the frame rate and the length of the whole (ms).
 */
public class ProviderData {
    public List<FragmentScene> scenes;
    public List<FragmentScene> fgScenes;
    public FragmentScene bgScene;
    public int filterId;
    public int frameRate;
    public int duration;

    public int getDuration() {
        return duration;
    }
}
