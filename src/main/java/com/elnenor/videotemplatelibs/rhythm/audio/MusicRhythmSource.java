/*
 * Encoding parameters for a music-rhythm export, read from musicData: the output path, the
 * template's music as the audio track (null without template data), and the output width and
 * height, with audio always included. musicData must be set before any of these getters is called.
 */
package com.elnenor.videotemplatelibs.rhythm.audio;

import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import media.encode.task.EncodeParams;

public class MusicRhythmSource extends EncodeParams {

    public int durationMs;
    public MusicRhythmData musicData; // 音乐信息

    @Override
    public boolean isAudioIncluded() {
        return true;
    }

    @Override
    public int getFps() {
        return durationMs;
    }

    @Override
    public String getOutputPath() {
        return musicData.savePath;
    }

    @Override
    public String getAudioPath() {
        return musicData.templateData != null ? musicData.templateData.music : null;
    }

    @Override
    public int getWidth() {
        return musicData.getWidth();
    }

    @Override
    public int getHeight() {
        return musicData.getHeight();
    }
}
