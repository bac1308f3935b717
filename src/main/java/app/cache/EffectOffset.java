/*
 * Plain mutable holder for a frame's mode, offset and size.
 */
package app.cache;

public class EffectOffset {

    public int mode;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
}
