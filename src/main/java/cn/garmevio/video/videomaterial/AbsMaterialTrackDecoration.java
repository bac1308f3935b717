/*
 * Draws a horizontal track of time-ranged items and turns touches on it into click and long-press
 * callbacks. Subclasses draw each item: drawContent maps each item's start and end times to view x
 * with timeToViewX and passes the visible ones to drawItem. The touch listener, which the caller
 * registers on the RecyclerView through getTouchListener, records the down point and schedules a
 * long-press message. On release it hit-tests with findItemAt. downX, downY and longPressTriggered
 * are shared between the touch listener and the handler.
 */
package cn.garmevio.video.videomaterial;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsMaterialTrackDecoration<T extends TimeRange> extends AbsMaterialDecoration {

    private static final int MSG_LONG_PRESS = 2;
    /**
     * Long press fires after half the system long-press timeout, so a 500 ms timeout gives 250 ms
     * after the down time.
     */
    private static final int HALF_LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout() / 2;

    /**
     * 是否已触发长按
     */
    private boolean longPressTriggered;

    private float downX;

    private float downY;

    private final Handler longPressHandler;

    private float touchSlop;

    /**
     * Own copy of the items: the constructor copies the given list, so later changes to that list
     * do not show here.
     */
    protected List<T> items = new ArrayList<>();

    private TrackItemListener trackListener;

    /**
     * Reused scratch rectangle for both hit-test steps, so no rectangle is allocated per touch.
     */
    private RectF hitRect = new RectF();

    public AbsMaterialTrackDecoration(ScrollRecyclerView recyclerView, long totalTime, List<T> items) {
        super(recyclerView, totalTime);
        this.items.addAll(items);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(recyclerView.getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
        // The no-argument Handler uses the looper of the thread that builds the decoration. On the
        // long-press message it hit-tests the stored down point, and the listener's return value
        // decides whether the following release still counts as a click.
        longPressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_LONG_PRESS) {
                    T item = findItemAt(downX, downY);
                    if (item != null && trackListener != null) {
                        longPressTriggered = trackListener.onItemLongPress(item);
                    }
                }
            }
        };
    }

    private RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    resetLongPress();
                    longPressHandler.removeMessages(MSG_LONG_PRESS);
                    // Any pending message is removed first, so only one long press is scheduled
                    // per gesture. The time is absolute on the uptime clock, counted from the
                    // event's down time.
                    longPressHandler.sendEmptyMessageAtTime(MSG_LONG_PRESS, e.getDownTime() + HALF_LONG_PRESS_TIMEOUT);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only horizontal movement beyond the touch slop cancels the long press;
                    // vertical movement is ignored.
                    if (Math.abs(e.getX() - downX) > touchSlop) {
                        longPressHandler.removeMessages(MSG_LONG_PRESS);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    longPressHandler.removeMessages(MSG_LONG_PRESS);
                    break;
                case MotionEvent.ACTION_UP:
                    // A release after a consumed long press produces no click.
                    if (!longPressTriggered) {
                        longPressHandler.removeMessages(MSG_LONG_PRESS);
                        T item = findItemAt(e.getX(), e.getY());
                        if (item != null) {
                            // The click is posted, so the listener runs after this touch event is
                            // handled. Returning true makes the RecyclerView intercept the
                            // gesture, and onTouchEvent below does nothing with it.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (trackListener != null) {
                                        trackListener.onItemClick(item);
                                    }
                                }
                            });
                            return true;
                        }
                    }
                    break;
            }
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };

    protected T findItemAt(float x, float y) {
        // First check: the point must lie within touchSlop of the down point on both axes, else
        // null. With a slop of 8, a release 10 px right of the down point finds nothing. The
        // handler passes the down point itself, so the check always passes there.
        hitRect.set(x - touchSlop, y - touchSlop, x + touchSlop, y + touchSlop);
        if (!hitRect.contains(downX, downY)) {
            return null;
        }
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            // Item bounds run from start to end time in x and from getOffsetY() over
            // getDrawHeight() in y. The first item in list order that contains the point wins.
            hitRect.set(
                    timeToViewX(item.getStartTime()),
                    getOffsetY(),
                    timeToViewX(item.getEndTime()),
                    getOffsetY() + getDrawHeight()
            );
            if (hitRect.contains(x, y)) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void drawContent(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state, @NonNull RectF drawRect) {
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            float itemLeft = timeToViewX(item.getStartTime());
            float itemRight = timeToViewX(item.getEndTime());
            // Items wholly off screen to the left or right are skipped. The caller's drawRect
            // keeps its top and bottom; only left and right are overwritten for each item.
            if (itemRight <= 0f || itemLeft >= parent.getWidth()) {
                continue;
            }
            drawRect.left = itemLeft;
            drawRect.right = itemRight;
            drawItem(canvas, drawRect, item);
        }
    }

    protected abstract void drawItem(Canvas canvas, RectF rect, T item);

    public void setTrackListener(TrackItemListener listener) {
        trackListener = listener;
    }

    public void addItem(T item) {
        items.add(item);
        recyclerView.invalidate();
    }

    /** Shows the item as it is now: added when the track lacks it, else redrawn. */
    public void updateItem(T item) {
        // contains uses equals, so an equal item already present is not added twice.
        if (!items.contains(item)) {
            items.add(item);
        }
        recyclerView.invalidate();
    }

    public void removeItem(T item) {
        // Removes only the first equal item; an absent item leaves the list unchanged.
        items.remove(item);
        recyclerView.invalidate();
    }

    public void clearItems() {
        items.clear();
        recyclerView.invalidate();
    }

    public int getItemCount() {
        return items.size();
    }

    public RecyclerView.OnItemTouchListener getTouchListener() {
        return touchListener;
    }

    public interface TrackItemListener<T extends TimeRange> {

        void onItemClick(T item);

        boolean onItemLongPress(T item);
    }

    /**
     * Called on every down; clears the flag and any pending long press.
     */
    public void resetLongPress() {
        longPressTriggered = false;
        longPressHandler.removeMessages(MSG_LONG_PRESS);
    }
}
