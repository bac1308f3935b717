/*
 * A plain, mutable holder for a bitmap with its position, alpha and horizontal and vertical scale.
 */
package cn.garmevio.video.save.watermark;

import android.graphics.Bitmap;

public class BitmapInfo {
    public Bitmap bitmap;
    public float x;
    public float y;
    public int alpha;
    public float scaleX;
    public float scaleY;
}
