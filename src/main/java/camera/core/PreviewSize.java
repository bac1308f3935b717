/*
 * An immutable width and height pair with value equality, area, aspect ratio and long and short
 * side helpers. A size built from a Camera.Size always stores the longer side as width, so 480x640
 * becomes 640x480; a null size gives 0x0.
 */
package camera.core;

import android.hardware.Camera;

/**
 * Preview Camera Size
 */
public final class PreviewSize {
    private final int width;
    private final int height;

    public PreviewSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public PreviewSize(Camera.Size size) {
        int w = 0, h = 0;
        if (size != null) {
            w = Math.max(size.width, size.height);
            h = Math.min(size.width, size.height);
        }
        this.width = w;
        this.height = h;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getLongSide() {
        return this.width >= this.height ? this.width : this.height;
    }

    public int getShortSide() {
        return this.width <= this.height ? this.width : this.height;
    }

    public int getArea() {
        return this.width * this.height;

    }

    public float getAspectRatio() {
        // Zero in either dimension returns 0 instead of dividing; 1920x1080 gives about 1.778.
        if ((this.width == 0) || (this.height == 0)) return 0;
        return 1.0f * this.width / this.height;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (this == o) return true;
        if (o instanceof PreviewSize) {
            PreviewSize other = (PreviewSize) o;
            return (width == other.width && height == other.height);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Swaps the width's 16-bit halves before XOR with height, so 640x480 and 480x640 hash
        // differently.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
