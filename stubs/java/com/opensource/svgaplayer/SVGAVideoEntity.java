// Stand-in for the SVGA player (com.opensource.svgaplayer, not served): a parsed movie's size,
// frame rate and frame count.
package com.opensource.svgaplayer;

/**
 * Unlike the library's entity, this one carries no sprites, images or audio.
 */
public class SVGAVideoEntity {
    /** the movie's view box */
    public static class VideoSize {
        private final double width;
        private final double height;

        VideoSize(double width, double height) {
            this.width = width;
            this.height = height;
        }

        public double getWidth() {
            return width;
        }

        public double getHeight() {
            return height;
        }
    }

    private final VideoSize videoSize;
    private final int fps;
    private final int frames;
    private boolean antiAlias = true;

    SVGAVideoEntity(double width, double height, int fps, int frames) {
        this.videoSize = new VideoSize(width, height);
        this.fps = fps > 0 ? fps : 20;
        this.frames = frames;
    }

    public VideoSize getVideoSize() {
        return videoSize;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    public boolean getAntiAlias() {
        return antiAlias;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }
}
