/*
 * Listener that receives the new display rectangle whenever it changes.
 */
package cn.garmevio.photoview;

import android.graphics.RectF;

public interface DisplayRectListener {
    void onDisplayRectChanged(RectF newRect);
}
