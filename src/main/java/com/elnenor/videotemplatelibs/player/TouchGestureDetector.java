/*
 * Turns a stream of MotionEvents into drag, pinch-scale and touch-lifecycle callbacks for a
 * GestureListener. It tracks up to two pointer ids and the positions recorded when the current
 * gesture phase began. Move events with two or more pointers report the current span divided by
 * the recorded span, and single-pointer moves report the offset from the recorded primary
 * position. When a tracked pointer lifts, the ids are reassigned to the remaining pointers and the
 * positions are rebased; while locked, events are not consumed.
 */
package com.elnenor.videotemplatelibs.player;

import android.view.MotionEvent;

import cn.garmevio.tianutils.BitmapRounder;

public class TouchGestureDetector {
    private GestureListener listener;
    private boolean locked;
    private int primaryPointerId;
    private int secondaryPointerId;
    /**
     * Recorded at down, pointer down or pointer up and never updated on move, so drag offsets and
     * scale are cumulative from that point.
     */
    private float primaryX;
    private float primaryY;
    private float secondaryX;
    private float secondaryY;

    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Returns true for the five handled action types, and false when locked or for any other
     * action.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        int index = event.getActionIndex();
        boolean handled = false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                primaryPointerId = event.getPointerId(index);
                primaryX = event.getX();
                primaryY = event.getY();
                if (listener != null) {
                    listener.onTouchDown();
                }
                handled = true;
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (listener != null) {
                    listener.onTouchUp();
                }
                handled = true;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int primaryIndex = event.findPointerIndex(primaryPointerId);
                int secondaryIndex = event.findPointerIndex(secondaryPointerId);
                int count = event.getPointerCount();
                int upId = event.getPointerId(index);

                // The event still contains the lifting pointer, so the remaining ids fit in count
                // - 1 slots.
                int[] ids = new int[count - 1];
                int indexNew = 0;
                for (int i = 0; i < count; i++) {
                    int id = event.getPointerId(i);
                    if (id != upId && indexNew < ids.length) {
                        ids[indexNew++] = id;
                    }
                }
                // Ids are reassigned only when a tracked pointer lifts. For example, with ids 0, 1
                // and 2 down and 0 lifting, ids becomes {1, 2}, so 1 becomes primary and 2
                // secondary, and the rebased positions keep the next scale near 1.
                if (primaryIndex == index || secondaryIndex == index) {
                    if (ids.length > 1) {
                        primaryPointerId = ids[0];
                        secondaryPointerId = ids[1];
                        primaryX = event.getX(event.findPointerIndex(primaryPointerId));
                        primaryY = event.getY(event.findPointerIndex(primaryPointerId));
                        secondaryX = event.getX(event.findPointerIndex(secondaryPointerId));
                        secondaryY = event.getY(event.findPointerIndex(secondaryPointerId));
                        if (listener != null) {
                            listener.onPointerUp();
                        }
                        return true;
                    } else {
                        // With one pointer left, it becomes primary and the secondary id is set to
                        // -1.
                        primaryPointerId = ids[0];
                        secondaryPointerId = -1;
                        primaryX = event.getX(event.findPointerIndex(primaryPointerId));
                        primaryY = event.getY(event.findPointerIndex(primaryPointerId));
                        if (listener != null) {
                            listener.onPointerUp();
                        }
                        return true;
                    }
                }
                handled = true;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The newest pointer becomes secondary, and both start positions are rebased so
                // the scale starts at 1.
                secondaryPointerId = event.getPointerId(index);
                primaryX = event.getX(event.findPointerIndex(primaryPointerId));
                primaryY = event.getY(event.findPointerIndex(primaryPointerId));
                secondaryX = event.getX(event.findPointerIndex(secondaryPointerId));
                secondaryY = event.getY(event.findPointerIndex(secondaryPointerId));
                if (listener != null) {
                    listener.onPointerDown();
                }
                handled = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (event.getPointerCount() >= 2) {
                    float x1 = event.getX(event.findPointerIndex(primaryPointerId));
                    float y1 = event.getY(event.findPointerIndex(primaryPointerId));
                    float x2 = event.getX(event.findPointerIndex(secondaryPointerId));
                    float y2 = event.getY(event.findPointerIndex(secondaryPointerId));
                    float span = BitmapRounder.distance(x2 - x1, y2 - y1);

                    float x1Last = primaryX;
                    float y1Last = primaryY;
                    float x2Last = secondaryX;
                    float y2Last = secondaryY;
                    float spanLast = BitmapRounder.distance(x2Last - x1Last, y2Last - y1Last);

                    // For example, a span of 150 now against 100 at the recorded positions gives
                    // 1.5.
                    float scale = span / spanLast;

                    if (listener != null) {
                        listener.onScale(scale);
                    }
                } else {
                    // getX() reads pointer index 0, and the offset is measured from the recorded
                    // primary position, not from the previous move.
                    float x = event.getX();
                    float y = event.getY();
                    float deltaX = x - primaryX;
                    float deltaY = y - primaryY;
                    if (listener != null) {
                        listener.onDrag(deltaX, deltaY);
                    }
                }
                handled = true;
                break;
            }
        }
        return handled;
    }

    public interface GestureListener {
        void onTouchDown();
        void onPointerDown();

        void onDrag(float deltaX, float deltaY);

        void onScale(float scale);

        void onPointerUp();

        void onTouchUp();
    }
}
