/*
 * Callbacks for press, move as a ratio, and release with a smooth-scroll flag.
 */
package com.elnenor.socialitylib.ui.widget.cardgroupview;

import android.view.MotionEvent;

public interface OnBaseTouchListener {
    void onDown(MotionEvent event);

    void onMove(float ratio);

    void onUp(MotionEvent event, boolean isSmoothScroll);
}
