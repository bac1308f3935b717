package com.elnenor.camerasupportlibs.encoder;

import android.view.Surface;

/**
 * An encoder fed through an input surface: prepare, start, one frameAvailable per drawn frame,
 * stop, release.
 */
public abstract class BaseEncoder {

    /**
     * What to encode: the frame size, the output file, and the rotation hint written to it.
     */
    public static class Config {
        public final int width;
        public final int height;
        public final String path;
        public int frameRate = 30;
        public int bitRate;
        public boolean audioEnabled = true;
        public int rotation;

        public Config(int width, int height, String path) {
            this.width = width;
            this.height = height;
            this.path = path;
        }
    }

    /**
     * Returns false when the encoder could not be set up for the config.
     */
    public abstract boolean prepare(Config config);

    public abstract Surface getInputSurface();

    public abstract void start();

    /**
     * A frame was drawn into the input surface.
     */
    public abstract void frameAvailable();

    public abstract void stop();

    public abstract void release();
}
