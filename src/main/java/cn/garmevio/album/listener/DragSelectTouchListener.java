/*
 * Turns touch drags on a RecyclerView into range selection, measured from an anchor item given by
 * startSelection. onInterceptTouchEvent stores the RecyclerView and rebuilds the top and bottom
 * hotspot bands on every event. While a drag is active, onTouchEvent selects the item under each
 * move and starts, retunes or stops auto-scroll depending on the finger's height. Auto-scroll uses
 * a long linear ScrollerCompat animation only as a per-frame clock: each frame scrolls by
 * scrollDelta and reselects under the last finger position. Range changes reach the
 * OnDragSelectListener as incremental select and deselect calls.
 */
package cn.garmevio.album.listener;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ScrollerCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView.OnItemTouchListener} that allows drag selection: the user
 * starts a selection on one item and drags across further items to select/deselect
 * them, while the list scrolls automatically near its upper and lower edges.
 */
public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {

    private boolean active;
    private int pointerId;

    private int scrollSpeed;
    private int scrollDelta;

    private boolean autoScrollTop;
    private boolean autoScrollBottom;

    private int hotspotHeight;

    private int startIndex;
    private int currentIndex;
    private int lastMinIndex;
    private int lastMaxIndex;
    private float lastX;
    private float lastY;

    private int topOffset;
    private int topHotspotStart;
    private int topHotspotEnd;

    private int bottomOffset;
    private int bottomHotspotStart;
    private int bottomHotspotEnd;

    private boolean topScrollEnabled;
    private boolean bottomScrollEnabled;

    private float speedRatio;

    private ScrollerCompat scroller;
    private RecyclerView recyclerView;

    private OnDragSelectListener listener;

    /**
     * Reposts itself every animation frame until the scroller finishes or is aborted. The
     * scroller's offsets are never read, so computeScrollOffset only decides whether to continue.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller != null && scroller.computeScrollOffset()) {
                scrollAndSelect(scrollDelta);

                ViewCompat.postOnAnimation(recyclerView, this);
            }
        }
    };

    /**
     * Callback interface that when implemented will allow interactions with a
     * {@link DragSelectTouchListener}
     */
    public interface OnDragSelectListener {

        /**
         * Called when a range of items should be selected/deselected.
         *
         * @param start      first position of the range
         * @param end        last position of the range
         * @param isSelected whether the range becomes selected
         */
        void selectRange(int start, int end, boolean isSelected);

    }

    /**
     * This constructor uses the default hotspot height = 56dp.
     *
     * hotspot: an area located inside the upper and lower RecyclerView bounds.
     */
    public DragSelectTouchListener() {
        // Pixels per frame. It is both the peak auto-scroll step and the clamp applied in
        // scrollAndSelect.
        this.scrollSpeed = 16;
        // Uses the system display density rather than a Context, so for example a density of 3.0
        // gives 168 px.
        this.hotspotHeight = (int) (Resources.getSystem().getDisplayMetrics().density * 56);
        this.topOffset = 0;
        this.bottomOffset = 0;
        topScrollEnabled = true;
        bottomScrollEnabled = true;
        this.pointerId = MotionEvent.INVALID_POINTER_ID;

        resetState();
    }

    private void ensureScroller(Context context) {
        if (scroller == null) {
            scroller = ScrollerCompat.create(context, new LinearInterpolator());
        }
    }

    /**
     * Sets scrollDelta from the finger's height and keeps lastX/lastY for the auto-scroll frames.
     * startAutoScroll is reached only when a band is first entered, so the early returns let later
     * moves inside the band retune the speed without restarting the scroller.
     */
    private void updateScrollFromEvent(MotionEvent event) {
        int eventY = (int) event.getY();
        if (eventY >= topHotspotStart && eventY <= topHotspotEnd) {
            lastX = event.getX();
            lastY = event.getY();
            // Speed grows toward the outer edge. With the band at 0..168 and eventY 42, the ratio
            // is (168-42)/168 = 0.75 and scrollDelta is (int)(16*0.75*-1) = -12, which scrolls up.
            speedRatio = ((topHotspotEnd - topHotspotStart) - (eventY - topHotspotStart)) / (float) (topHotspotEnd - topHotspotStart);
            scrollDelta = (int) (scrollSpeed * speedRatio * -1);
            if (!autoScrollTop) {
                autoScrollTop = true;
            } else {
                return;
            }
        } else if (topScrollEnabled && eventY < topHotspotStart) {
            lastX = event.getX();
            lastY = event.getY();
            scrollDelta = scrollSpeed * -1;
            if (!autoScrollTop) {
                autoScrollTop = true;
            } else {
                return;
            }
        } else if (eventY >= bottomHotspotStart && eventY <= bottomHotspotEnd) {
            lastX = event.getX();
            lastY = event.getY();
            // With a view height of 1000 the band is 832..1000, so eventY 958 gives 126/168 = 0.75
            // and a scrollDelta of 12, which scrolls down.
            speedRatio = (eventY - bottomHotspotStart) / (float) (bottomHotspotEnd - bottomHotspotStart);
            scrollDelta = (int) (scrollSpeed * speedRatio);
            if (!autoScrollBottom) {
                autoScrollBottom = true;
            } else {
                return;
            }
        } else if (bottomScrollEnabled && eventY > bottomHotspotEnd) {
            lastX = event.getX();
            lastY = event.getY();
            scrollDelta = scrollSpeed;
            if (!autoScrollBottom) {
                autoScrollBottom = true;
            } else {
                return;
            }
        } else {
            // Outside every band the flags clear and lastX/lastY get the Float.MIN_VALUE marker.
            // scrollAndSelect reads that marker as having no position to select under.
            autoScrollBottom = false;
            autoScrollTop = false;
            lastX = Float.MIN_VALUE;
            lastY = Float.MIN_VALUE;
            stopAutoScroll();
            return;
        }

        startAutoScroll();
    }

    /**
     * Reports a range change only when the finger reaches a different adapter position. Views
     * without a position (NO_POSITION) are ignored.
     */
    private void selectItemUnder(RecyclerView recyclerView, float lastX, float lastY) {
        View v = recyclerView.findChildViewUnder(lastX, lastY);
        if (v != null) {
            int adapterPosition = recyclerView.getChildAdapterPosition(v);
            if (adapterPosition != RecyclerView.NO_POSITION) {
                if (currentIndex != adapterPosition) {
                    currentIndex = adapterPosition;
                    updateSelectedRange();
                }
            }
        }
    }

    private void selectItemAtEvent(RecyclerView recyclerView, MotionEvent event) {
        selectItemUnder(recyclerView, event.getX(), event.getY());
    }

    private void scrollAndSelect(int scrollDelta) {
        // Clamps the step to plus or minus scrollSpeed, so a delta of -20 would scroll by -16.
        int scrollAmount = scrollDelta > 0 ? Math.min(scrollDelta, scrollSpeed) : Math.max(scrollDelta, -scrollSpeed);
        recyclerView.scrollBy(0, scrollAmount);
        if (lastX != Float.MIN_VALUE && lastY != Float.MIN_VALUE) {
            selectItemUnder(recyclerView, lastX, lastY);
        }
    }

    /**
     * Sends only the difference between the previous range lastMinIndex..lastMaxIndex and the new
     * range spanning startIndex and currentIndex. Example with anchor 5, previous range 5..6 and
     * the finger moved to 3: min 3 < 5 selects 3..4, and max 5 < 6 deselects 6..6.
     */
    private void updateSelectedRange() {
        if (listener == null) {
            return;
        }

        // -1 means there is no anchor or no current item yet, as left by resetState.
        if (startIndex == -1 || currentIndex == -1) {
            return;
        }

        int min = Math.min(startIndex, currentIndex);
        int max = Math.max(startIndex, currentIndex);

        // When no previous range is recorded, the whole range is reported at once.
        if (lastMinIndex == -1 || lastMaxIndex == -1) {
            if (max - min == 1) {
                listener.selectRange(min, min, true);
            } else {
                listener.selectRange(min, max, true);
            }
            lastMinIndex = min;
            lastMaxIndex = max;
            return;
        }

        if (min > lastMinIndex) {
            listener.selectRange(lastMinIndex, min - 1, false);
        } else if (min < lastMinIndex) {
            listener.selectRange(min, lastMinIndex - 1, true);
        }
        lastMinIndex = min;

        if (max > lastMaxIndex) {
            listener.selectRange(lastMaxIndex + 1, max, true);
        } else if (max < lastMaxIndex) {
            listener.selectRange(max + 1, lastMaxIndex, false);
        }
        lastMaxIndex = max;

    }

    /**
     * Also clears active, so no touches are handled after this until startSelection is called
     * again.
     */
    private void resetState() {
        pointerId = MotionEvent.INVALID_POINTER_ID;
        setActive(false);
        startIndex = -1;
        currentIndex = -1;
        lastMinIndex = -1;
        lastMaxIndex = -1;
        autoScrollTop = false;
        autoScrollBottom = false;
        lastX = Float.MIN_VALUE;
        lastY = Float.MIN_VALUE;

        stopAutoScroll();
    }


    /**
     * Sets the listener that is notified about selection range changes.
     *
     * @param listener The listener to be set.
     * @return This instance
     */
    public DragSelectTouchListener setSelectListener(OnDragSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Does nothing until an intercepted event has set recyclerView. The scroller is restarted only
     * once it has finished, so repeated calls keep a single animation running. Removing callbacks
     * first keeps at most one runnable queued.
     */
    public void startAutoScroll() {
        if (recyclerView == null) return;
        ensureScroller(recyclerView.getContext());

        if (scroller.isFinished()) {
            recyclerView.removeCallbacks(autoScrollRunnable);
            // 5000 px over 100000 ms only serves as a long-lived animation to tick frames;
            // stopAutoScroll ends it.
            scroller.startScroll(0, scroller.getCurrY(), 0, 5000, 100000);
            ViewCompat.postOnAnimation(recyclerView, autoScrollRunnable);
        }
    }

    /**
     * Sets a (pre)selected range and enables drag selection
     *
     * @param item the range that should be preselected
     */
    public void startSelection(int item) {
        // Setting the previous range to the anchor means the first move reports only items beyond
        // it. The anchor itself is not sent to the listener here.
        setActive(true);
        startIndex = item;
        currentIndex = item;
        lastMinIndex = item;
        lastMaxIndex = item;
    }

    /**
     * Sets the state of the drag selection
     *
     * @param active whether or not it's active
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public void stopAutoScroll() {
        // recyclerView is always set when scroller exists, because the scroller is created only in
        // startAutoScroll after its recyclerView null check.
        if (scroller != null && !scroller.isFinished()) {
            recyclerView.removeCallbacks(autoScrollRunnable);
            scroller.abortAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // getAdapter() must be non-null while the listener is active.
        if (!active || recyclerView.getAdapter().getItemCount() == 0) {
            return false;
        }

        boolean touchHandled = true;

        switch (MotionEventCompat.getActionMasked(e)) {
            case MotionEvent.ACTION_DOWN:
            case MotionEventCompat.ACTION_POINTER_DOWN:
                // A new down or an extra pointer ends the drag: resetState clears active, and
                // returning false lets the RecyclerView handle this event normally.
                resetState();
                touchHandled = false;
                break;
        }

        // Only the pointer at index 0 is tracked; onTouchEvent ignores the lifting of any other
        // pointer.
        pointerId = e.getPointerId(0);

        this.recyclerView = recyclerView;


        // The bands follow the current view height. For example, height 1000, zero offsets and a
        // 168 px hotspot give a top band of 0..168 and a bottom band of 832..1000.
        final int height = recyclerView.getHeight();

        topHotspotStart = topOffset;
        topHotspotEnd = topOffset + hotspotHeight;

        bottomHotspotStart = height + bottomOffset - hotspotHeight;
        bottomHotspotEnd = height + bottomOffset;

        // Returning true claims the gesture, so later events come to onTouchEvent.
        return touchHandled;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        if (!active) {
            return;
        }

        switch (MotionEventCompat.getActionMasked(e)) {
            case MotionEvent.ACTION_UP:
            case MotionEventCompat.ACTION_POINTER_UP:
                if (pointerId != e.getPointerId(e.getActionIndex())) {
                    return;
                }
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                //If we're already in the top or bottom region, don't call select on the item as it will be
                //called in the auto scroll
                if (!autoScrollTop && !autoScrollBottom) {
                    selectItemAtEvent(recyclerView, e);
                }

                // Runs after the selection step, so the hotspot test uses this same event's
                // position.
                updateScrollFromEvent(e);

                break;
            case MotionEvent.ACTION_CANCEL:
                resetState();
                break;
        }
    }


}
