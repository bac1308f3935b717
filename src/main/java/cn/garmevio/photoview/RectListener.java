/*
 * Deprecated listener that receives the new rectangle each time it changes.
 */
package cn.garmevio.photoview;

import android.graphics.RectF;

@Deprecated
public interface RectListener {
    void onRectChanged(RectF newRect);
}
