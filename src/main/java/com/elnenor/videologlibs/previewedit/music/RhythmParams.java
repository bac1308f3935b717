/*
 * Holds a display text, a text scale, a duration and a start offset for a music rhythm source, and
 * exposes them through the base class accessors; the unit duration is fixed at 1000.
 */
package com.elnenor.videologlibs.previewedit.music;

import com.elnenor.videotemplatelibs.rhythm.audio.MusicRhythmSource;

/**
 * 电台Params
 */
public class RhythmParams extends MusicRhythmSource {

    private String text = "";   // 电台展示的文字
    private float scale = 1.0F; // text的缩放, 电台展示文字的比例
    private int duration = 0;   // 电台时长
    private int offset = 0;     // 电台起始偏移

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getUnitDuration() {
        return 1000;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * The inherited accessors carry these values: height returns the duration, audio path the
     * text, volume the scale, and width the offset.
     */
    @Override
    public int getHeight() {
        return this.duration;
    }

    @Override
    public String getAudioPath() {
        return this.text;
    }

    @Override
    public float getVolume() {
        return this.scale;
    }

    @Override
    public int getWidth() {
        return this.offset;
    }
}
