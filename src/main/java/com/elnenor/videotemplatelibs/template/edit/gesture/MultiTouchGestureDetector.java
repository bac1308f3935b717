package com.elnenor.videotemplatelibs.template.edit.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-pointer gesture: begins on a second pointer down, progresses on move, and ends on pointer up
 * or cancel.
 */
public class MultiTouchGestureDetector extends TwoPointerGestureDetector {
    public interface GestureListener {
        /**
         * Gets called when the two-pointer gesture starts. Responds with a boolean.
         * Returning true will make the gesture recognizer monitor the recognized
         * gesture.
         *
         * @param detector The {@code MultiTouchGestureDetector}
         * @return True if the gesture is to start now Only one gesture is
         * processed at a time.
         */
        public boolean onBegin(MultiTouchGestureDetector detector);

        /**
         * Gets called when the recognized gesture goes into progress.
         * Responds with a boolean indicating whether the given progress
         * is to be accepted.
         *
         * @param detector The {@code MultiTouchGestureDetector}
         * @return True if the gesture has been accepted
         */
        public boolean onProgress(MultiTouchGestureDetector detector);

        /**
         * Gets called when a two-pointer gesture ends or is cancelled.
         *
         * @param detector The {@code MultiTouchGestureDetector}
         */
        public void onFinish(MultiTouchGestureDetector detector);
    }

    /**
     * A convenience class to extend when you only want to handle
     * some of the {@code GestureListener} callbacks.
     */
    public static class SimpleGestureListener implements GestureListener {
        /**
         * Returning false means an unoverridden listener never starts a gesture.
         */
        public boolean onBegin(MultiTouchGestureDetector detector) {
            return false;
        }

        public boolean onProgress(MultiTouchGestureDetector detector) {
            return false;
        }

        public void onFinish(MultiTouchGestureDetector detector) {
        }
    }

    private final GestureListener listener;
    private boolean isRejected;

    public MultiTouchGestureDetector(Context context, GestureListener lis) {
        super(context);
        listener = lis;
    }

    protected void reset() {
        super.reset();
        isRejected = false;
    }

    protected void handleStartEvent(int actionCode, MotionEvent event) {
        switch (actionCode) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Clears the previous gesture first. startEvent must be set before saveEvent,
                // which reads it.
                reset();
                startEvent = MotionEvent.obtain(event);
                saveEvent(event);
                isRejected = this.rejectsEvent(event);
                if (isRejected)
                    return;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Continues only when the gesture was rejected before and the assignment now finds
                // it accepted.
                if (!isRejected || (isRejected = this.rejectsEvent(event)))
                    return;
                break;
            }
            default:
                return;
        }
        // The listener's answer decides whether later events reach handleActiveEvent.
        inProgress = listener.onBegin(this);
    }

    protected void handleActiveEvent(int actionCode, MotionEvent event) {
        switch (actionCode) {
            case MotionEvent.ACTION_MOVE: {
                saveEvent(event);
                // Moves whose pressure fell to 67% of the start or below are ignored, and the
                // start event is kept.
                if (currentPressure / startPressure > 0.67f) {
                    // Progress accepted - move the starting point:
                    if (listener.onProgress(this)) {
                        // Accepted progress re-bases the start, so the next move is measured from
                        // this event.
                        startEvent.recycle();
                        startEvent = MotionEvent.obtain(event);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Falls through on purpose, so onFinish sees the saved last event.
                saveEvent(event);
                // Finish after saving the last event
            }
            case MotionEvent.ACTION_CANCEL: {
                // Rejected gestures get no onFinish, but reset always runs.
                if (!isRejected)
                    listener.onFinish(this);
                reset();
                break;
            }
        }
    }

    /**
     * Hook for subclasses. Returning true keeps the gesture from starting.
     */
    protected boolean rejectsEvent(MotionEvent event) {
        return false;
    }
}
