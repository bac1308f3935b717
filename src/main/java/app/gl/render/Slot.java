/*
 * Plain data for one image placement: rectangle values, opacity, layer index and bitmap.
 */
package app.gl.render;

import android.graphics.Bitmap;

public class Slot {
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float opacity;
    public int layerIndex;
    public Bitmap bitmap;
}
