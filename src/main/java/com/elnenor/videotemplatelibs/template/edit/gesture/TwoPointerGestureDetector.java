/*
 * Two-pointer layer over the base detector: saveEvent runs the base bookkeeping, then reads
 * pointers 0 and 1 from the start event and the given event.
 */
package com.elnenor.videotemplatelibs.template.edit.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class TwoPointerGestureDetector extends BaseGestureDetector {

    public TwoPointerGestureDetector(Context context) {
        super(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        vc.getScaledEdgeSlop();
    }

    @Override
    protected void saveEvent(MotionEvent event) {
        super.saveEvent(event);

        // getX and getY throw when an event holds fewer than two pointers; the exception is caught
        // and printed, so the base state saved above stays in place.
        try {
            final MotionEvent begin = startEvent;
            final MotionEvent curr = event;

            float sx0 = begin.getX(0);
            float sy0 = begin.getY(0);

            float sx1 = begin.getX(1);
            float sy1 = begin.getY(1);

            float cx0 = curr.getX(0);
            float cy0 = curr.getY(0);
            float cx1 = curr.getX(1);
            float cy1 = curr.getY(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
