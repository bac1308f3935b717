/*
 * Holds the output settings that the encode task reads through overridden getters; values are
 * fixed at construction and there is no audio path.
 */
package d.a.r.h.transcode;

public class EncodeParams extends media.encode.task.EncodeParams
{
    private int width;
    private int height;
    private int frameRate;
    private String path;
    private int rotation;
    private float scale;

    /**
     * Rotation and scale come before the path in the argument order.
     */
    public EncodeParams(int width, int height, int frameRate, int rotation, float scale, String path)
    {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.path = path;
        this.rotation = rotation;
        this.scale = scale;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getFps() {
        return frameRate;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public String getOutputPath() {
        return path;
    }

    @Override
    public String getAudioPath() {
        // Audio is merged separately by Transcoder, so none is given here.
        return null;
    }
}
