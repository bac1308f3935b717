package com.elnenor.videosupportlibs.gl.base;

/**
 * One clip of an export: its source file, size, length and turn, whether its sound is off, and the
 * model and texture matrices it is drawn with.
 */
public class ExportParams {
    public final int id;
    public final String path;
    public final int width;
    public final int height;
    public final long duration;
    public final int rotation;
    public final boolean muted;
    public final float[] modelMatrix = new float[16];
    public final float[] texMatrix = new float[16];

    public ExportParams(int id, String path, int width, int height, long duration, int rotation, boolean muted) {
        this.id = id;
        this.path = path;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.rotation = rotation;
        this.muted = muted;
    }
}
