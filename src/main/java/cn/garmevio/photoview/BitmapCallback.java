/*
 * Callback told with an info string when a bitmap is loaded or recycled.
 */
package cn.garmevio.photoview;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(String info, Bitmap bitmap);
    void onBitmapRecycled(String info, Bitmap bitmap);
}
