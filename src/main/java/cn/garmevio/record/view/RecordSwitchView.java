/*
 * Two-option switch between a segment-record label and a quick-record label, chosen by tapping a
 * label or by dragging the content sideways. Both labels sit in one FrameLayout, and its own
 * scrollX moves them: 0 shows segment mode and scrollRange shows quick mode. Touches reach the
 * labels' shared click listener until a drag beyond the touch slop is seen. onTouchEvent then
 * scrolls the content and, on release, snaps to the nearer end with the Scroller, which
 * computeScroll drives. Each path that changes quickMode also sets the label alphas and notifies
 * the OnSwitchListener, except setRecordMode, which jumps silently.
 */
package cn.garmevio.record.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

public class RecordSwitchView extends FrameLayout {

    /**
     * Receives true when quick mode becomes active and false when segment mode does; the callers
     * in this class fire it only when the mode actually changes.
     */
    public interface OnSwitchListener {
        void onSwitch(boolean fast);
    }

    private TextView segmentRecordView, quickRecordView;

    /**
     * Animates scrollX toward 0 or scrollRange after a tap or release; computeScroll applies each
     * step.
     */
    private Scroller scroller;

    /**
     * Alpha of the label for the unselected mode; the selected label gets 1.
     */
    private float inactiveAlpha = 0.4F;

    private int scrollDuration;
    /**
     * Scroll offset at which quick mode is shown; every onMeasure recomputes it from the label
     * widths, and it is 0 until the first measure.
     */
    private int scrollRange;
    private int touchSlop;

    /**
     * X of the last processed touch for the active pointer, used to turn finger movement into
     * scroll deltas.
     */
    private int lastTouchX;
    /**
     * True once a horizontal drag is under way, or when a touch lands on a running settle
     * animation.
     */
    private boolean dragging;

    private boolean quickMode = false;
    private boolean locked = false;

    /**
     * Pointer id followed during drags; -1 means none.
     */
    private int activePointerId = -1;

    private Context context;

    private OnSwitchListener switchListener;

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores taps while the whole switch is fully transparent.
            if (getAlpha() == 0F) return;

            if (v == quickRecordView) {
                if (!quickMode) {
                    quickMode = true;
                    int oldScrollX = getScrollX();
                    int dx = scrollRange - oldScrollX;
                    if (dx != 0) {
                        // Duration scales with distance, so crossing the full range takes twice
                        // scrollDuration: with scrollRange 200 and scrollX 50, dx is 150 and the
                        // duration is 2 × 150 / 200 × 250 = 375 ms.
                        int duration = (int) (2F * dx / scrollRange * scrollDuration);
                        scroller.startScroll(oldScrollX, 0, dx, 0, duration);
                        ViewCompat.postInvalidateOnAnimation(RecordSwitchView.this);
                    }
                    quickRecordView.setAlpha(1F);
                    segmentRecordView.setAlpha(inactiveAlpha);
                    if (switchListener != null) {
                        switchListener.onSwitch(true);
                    }
                }
            } else if (v == segmentRecordView) {
                if (quickMode) {
                    quickMode = false;
                    int oldScrollX = getScrollX();
                    int dx = 0 - oldScrollX;
                    if (dx != 0) {
                        // dx is negative here, so the minus sign keeps the duration positive; from
                        // scrollX 200 with range 200 this gives 500 ms.
                        int duration = (int) (-2F * dx / scrollRange * scrollDuration);
                        scroller.startScroll(oldScrollX, 0, dx, 0, duration);
                        ViewCompat.postInvalidateOnAnimation(RecordSwitchView.this);
                    }
                    segmentRecordView.setAlpha(1F);
                    quickRecordView.setAlpha(inactiveAlpha);
                    if (switchListener != null) {
                        switchListener.onSwitch(false);
                    }
                }
            }
        }
    };

    public RecordSwitchView(Context context) {
        super(context);

        this.context = context;

        initViews();
    }

    public boolean isQuickMode() {
        return quickMode;
    }

    /**
     * Fixes the current mode: it hides the other mode's label and makes both touch handlers refuse
     * touches; nothing in this class clears locked again.
     */
    public void lockSwitch() {
        locked = true;
        if (quickMode) {
            quickRecordView.setAlpha(1F);
            segmentRecordView.setVisibility(GONE);
            segmentRecordView.setAlpha(0F);
        } else {
            segmentRecordView.setAlpha(1F);
            quickRecordView.setAlpha(0F);
            quickRecordView.setVisibility(GONE);
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each frame while the Scroller animates, moving the content and asking for the
        // next frame until the animation is finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets the children get taps, so a fully transparent or locked switch
        // never takes over a gesture.
        if (getAlpha() == 0F || locked) return false;

        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            // Once a drag has started, every later move is taken from the children without further
            // checks.
            if (dragging) {
                return true;
            }
        }

        if (super.onInterceptTouchEvent(ev)) {
            return true;
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = (int) ev.getX();
                activePointerId = ev.getPointerId(0);

                // A touch that lands while a settle animation still runs counts as a drag at once,
                // so the finger can catch the moving content.
                dragging = !scroller.isFinished();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == -1) {
                    break;
                }

                final int activeIndex = ev.findPointerIndex(activePointerId);
                if (activeIndex == -1) {
                    break;
                }

                final int x = (int) ev.getX(activeIndex);
                // Only horizontal motion beyond the system touch slop counts as a drag; smaller
                // motion stays a tap for the labels.
                if (Math.abs(x - lastTouchX) > touchSlop) {
                    dragging = true;
                    lastTouchX = x;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                activePointerId = -1;
                break;
        }

        // Returning true hands the rest of the gesture to onTouchEvent, and the children get a
        // cancel.
        return dragging;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int segmentRecordViewWidth = segmentRecordView.getMeasuredWidth();
        int quickRecordViewWidth = quickRecordView.getMeasuredWidth();
        int margin = ScreenUtils.toPx(21);

        // Offset that brings the quick label's centre to where the segment label's centre sits,
        // when this view is as wide as the screen; for example, margin 63 px and widths 180 and
        // 160 give 63 + 90 + 80 = 233.
        scrollRange = margin + segmentRecordViewWidth / 2 + quickRecordViewWidth / 2;
        // Re-pins the content to a changed scrollRange in quick mode, but leaves drags and running
        // animations alone.
        if (quickMode && !dragging && scroller.isFinished() && getScrollX() != scrollRange) {
            scrollTo(scrollRange, 0);
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) quickRecordView.getLayoutParams();
        // Puts the quick label to the right of the centred segment label, with the margin between
        // them, measured from the screen's centre.
        lp.leftMargin = segmentRecordViewWidth / 2 + margin + ScreenUtils.screenWidth / 2;
        quickRecordView.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While locked, the switch consumes no touches.
        if (locked) return false;

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if (getChildCount() == 0) {
                    return false;
                }

                // As in onInterceptTouchEvent, a touch during a settle animation starts a drag;
                // the parent is then told not to intercept, and the animation stops where it is.
                dragging = !scroller.isFinished();

                if (dragging) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }

                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                lastTouchX = (int) ev.getX();
                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int activeIndex = ev.findPointerIndex(activePointerId);
                if (activeIndex == -1) {
                    break;
                }

                final int x = (int) ev.getX(activeIndex);
                // Positive when the finger moves left, which scrolls the content left toward the
                // quick label.
                int dx = lastTouchX - x;

                if (!dragging && Math.abs(dx) > touchSlop) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    dragging = true;
                    // Takes the slop out of the first delta so the content does not jump by the
                    // slop distance when the drag begins; with a slop of 24, a 30 px move scrolls
                    // 6 px.
                    if (dx > 0) {
                        dx -= touchSlop;
                    } else {
                        dx += touchSlop;
                    }
                }

                if (dragging) {
                    lastTouchX = x;
                    // Clamps so scrollX stays within 0..scrollRange; for example, scrollX 190,
                    // range 200 and dx 30 give dx 10.
                    if (getScrollX() + dx > scrollRange) {
                        dx = scrollRange - getScrollX();
                    } else if (getScrollX() + dx < 0) {
                        dx = 0 - getScrollX();
                    }
                    scrollBy(dx, 0);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    activePointerId = -1;
                    dragging = false;
                }

                int oldScrollX = getScrollX();
                // Snaps to the nearer end: with range 200, scrollX 101 settles at 200 in quick
                // mode, while scrollX 100 settles at 0 in segment mode.
                if (oldScrollX > scrollRange / 2) {
                    int dx = scrollRange - oldScrollX;
                    if (dx != 0) {
                        int duration = (int) (2F * dx / scrollRange * scrollDuration);
                        scroller.startScroll(oldScrollX, 0, dx, 0, duration);
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                    if (!quickMode) {
                        quickMode = true;
                        quickRecordView.setAlpha(1F);
                        segmentRecordView.setAlpha(inactiveAlpha);
                        if (switchListener != null) {
                            switchListener.onSwitch(true);
                        }
                    }
                } else {
                    int dx = 0 - oldScrollX;
                    if (dx != 0) {
                        int duration = (int) (-2F * dx / scrollRange * scrollDuration);
                        scroller.startScroll(oldScrollX, 0, dx, 0, duration);
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                    if (quickMode) {
                        quickMode = false;
                        segmentRecordView.setAlpha(1F);
                        quickRecordView.setAlpha(inactiveAlpha);
                        if (switchListener != null) {
                            switchListener.onSwitch(false);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (dragging) {
                    activePointerId = -1;
                    dragging = false;
                }

                // A cancelled gesture settles the same way as a release, so the content is not
                // left between the two ends.
                int oldScrollX = getScrollX();
                if (oldScrollX > scrollRange / 2) {
                    int dx = scrollRange - oldScrollX;
                    if (dx != 0) {
                        int duration = (int) (2F * dx / scrollRange * scrollDuration);
                        scroller.startScroll(oldScrollX, 0, dx, 0, duration);
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                    if (!quickMode) {
                        quickMode = true;
                        quickRecordView.setAlpha(1F);
                        segmentRecordView.setAlpha(inactiveAlpha);
                        if (switchListener != null) {
                            switchListener.onSwitch(true);
                        }
                    }
                } else {
                    int dx = 0 - oldScrollX;
                    if (dx != 0) {
                        int duration = (int) (-2F * dx / scrollRange * scrollDuration);
                        scroller.startScroll(oldScrollX, 0, dx, 0, duration);
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                    if (quickMode) {
                        quickMode = false;
                        segmentRecordView.setAlpha(1F);
                        quickRecordView.setAlpha(inactiveAlpha);
                        if (switchListener != null) {
                            switchListener.onSwitch(false);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(ev);
                break;
            }
        }

        // Always consumes the event so the rest of the gesture keeps arriving here.
        return true;
    }

    public void setOnSwitchListener(OnSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * Jumps straight to the requested mode without animation and without calling the listener;
     * before the first measure scrollRange is 0, and onMeasure then moves the content to the real
     * range in quick mode.
     */
    public void setRecordMode(boolean quick) {
        if (quickMode != quick) {
            quickMode = quick;
            if (quickMode) {
                scrollTo(scrollRange, 0);
                quickRecordView.setAlpha(1F);
                segmentRecordView.setAlpha(inactiveAlpha);
            } else {
                scrollTo(0, 0);
                segmentRecordView.setAlpha(1F);
                quickRecordView.setAlpha(0.4F);
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void initViews() {
        // Builds the two labels, both white shadowed 14dp text with 10dp padding; the segment
        // label is centred horizontally and starts selected, and the quick label starts at
        // inactive alpha to its right.
        scroller = new Scroller(context);

        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();

        // Base settle time in milliseconds, used in the distance-scaled durations above.
        scrollDuration = 250;

        int padding = ScreenUtils.toPx(10);

        // segment record view
        segmentRecordView = new TextView(context);
        segmentRecordView.setTextColor(0xFFFFFFFF);
        segmentRecordView.setText(R.string.camera_segment_record);
        segmentRecordView.setShadowLayer(ScreenUtils.toPx(6), 0, ScreenUtils.toPx(3), 0x27000000);
        segmentRecordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        segmentRecordView.setIncludeFontPadding(false);
        segmentRecordView.setPadding(padding, padding, padding, padding);
        segmentRecordView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(segmentRecordView, lp);
        segmentRecordView.setOnClickListener(clickListener);

        // quick record view
        quickRecordView = new TextView(context);
        quickRecordView.setTextColor(0xFFFFFFFF);
        quickRecordView.setText(R.string.camera_quick_record);
        quickRecordView.setShadowLayer(ScreenUtils.toPx(6), 0, ScreenUtils.toPx(3), 0x27000000);
        quickRecordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        quickRecordView.setIncludeFontPadding(false);
        quickRecordView.setPadding(padding, padding, padding, padding);
        quickRecordView.setGravity(Gravity.CENTER);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Provisional position; onMeasure replaces this margin using the measured label widths.
        lp.leftMargin = ScreenUtils.toPx(94) + ScreenUtils.screenWidth / 2;
        addView(quickRecordView, lp);
        quickRecordView.setOnClickListener(clickListener);

        // Segment mode is the starting mode, so only the quick label starts dimmed.
        quickRecordView.setAlpha(inactiveAlpha);
    }

    private void handlePointerUp(MotionEvent ev) {
        // Pulls the index of the pointer that went up out of the action bits.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        // If the followed finger lifted, tracking moves to the other pointer, and lastTouchX is
        // reset to its position so the next move does not jump; only indices 0 and 1 are
        // considered.
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchX = (int) ev.getX(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

}
