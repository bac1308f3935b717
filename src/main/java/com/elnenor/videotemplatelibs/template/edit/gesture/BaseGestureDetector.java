/*
 * Base for touch gesture detectors. onTouchEvent masks the action code and routes each event to
 * handleStartEvent while no gesture is in progress, and to handleActiveEvent once subclasses set
 * inProgress. Through saveEvent, subclasses keep copies of the gesture's first and latest events
 * and their pressures, and reset recycles those copies and ends the gesture.
 */
package com.elnenor.videotemplatelibs.template.edit.gesture;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector {


    protected MotionEvent startEvent;
    protected MotionEvent lastEvent;

    protected float startPressure;
    protected float currentPressure;

    protected boolean inProgress;

    public BaseGestureDetector(Context context) {

    }

    protected abstract void handleStartEvent(int actionCode, MotionEvent event);
    protected abstract void handleActiveEvent(int actionCode, MotionEvent event);

    /**
     * Recycling returns the obtained copies to the event pool; the fields are nulled so a later
     * reset or saveEvent does not recycle them twice.
     */
    protected void reset() {
        if (startEvent != null) {
            startEvent.recycle();
            startEvent = null;
        }
        if (lastEvent != null) {
            lastEvent.recycle();
            lastEvent = null;
        }
        inProgress = false;
    }

    public boolean onTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;

        if (!inProgress) {

            handleStartEvent(actionCode, event);

        } else {
            handleActiveEvent(actionCode, event);
        }
        // Every event is reported as consumed, whichever handler ran.
        return true;
    }

    /**
     * Precondition: startEvent must already be set, since its time and pressure are read; the
     * previous lastEvent copy is recycled before a new copy replaces it.
     */
    protected void saveEvent(MotionEvent event) {
        if (lastEvent != null) {
            lastEvent.recycle();
            lastEvent = null;
        }
        lastEvent = MotionEvent.obtain(event);
        long deltaTime = event.getEventTime() - startEvent.getEventTime();
        currentPressure = event.getPressure(event.getActionIndex());
        startPressure = startEvent.getPressure(startEvent.getActionIndex());
    }
}
