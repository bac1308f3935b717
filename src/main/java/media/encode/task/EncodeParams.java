/*
 * Describes one encode job. Subclasses supply audio and output paths, size and fps, while defaults
 * give no audio offset, no rotation, included audio, unit volume and zero scale.
 */
package media.encode.task;

public abstract class EncodeParams {
    public abstract String getAudioPath();

    public int getAudioOffset() {
        return 0;
    }

    public int getRotation() {
        return 0;
    }

    public boolean isAudioIncluded() {
        return true;
    }

    public float getVolume() {
        return 1.0F;
    }

    public abstract String getOutputPath();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getFps();

    public float getScale() {
        return 0.0F;
    }
}
