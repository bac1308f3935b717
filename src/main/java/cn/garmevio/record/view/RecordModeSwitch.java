/*
 * Two-option picker between a segment label and a quick label, where the chosen label is brought
 * to the center by scrolling the whole layout. The segment label is centered at scroll 0. The
 * quick label is placed to its right so that scrolling by maxScrollX centers it instead, and
 * onMeasure computes both numbers. A tap on the inactive label, or a drag released past halfway,
 * slides the scroll through the Scroller, which computeScroll advances frame by frame. It then
 * flips recordMode, dims the other label to inactiveAlpha and calls the OnSwitchListener.
 * lockSwitch freezes the current mode by hiding the other label and refusing touches.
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
import cn.garmevio.tianutils.ScreenUtils2;

public class RecordModeSwitch extends FrameLayout {
    private Context context;
    private boolean recordMode = false;//true 快拍 false 分段
    private TextView segmentRecordLabel;//分段
    private TextView quickRecordLabel;//快拍
    private Scroller scroller;//滑动
    private int lastTouchX;//上一次落点x
    private int activePointerId = -1;//本次手势标识
    private boolean dragging;//拖动中
    private int touchSlop;//判定为拖动的最小距离
    /**
     * Distance between the two label centers; it stays 0 until the first measure.
     */
    private int maxScrollX;//Scroller可滑动最大距离
    /**
     * Time in ms for half the full travel, so a full maxScrollX slide takes twice this.
     */
    private int scrollDuration;//基准滑动时间
    private float inactiveAlpha = 0.4f;
    private OnSwitchListener switchListener;
    private boolean locked = false;//锁定后不可切换

    public RecordModeSwitch(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scrollDuration = 250;
        int padding = ScreenUtils2.dp(10);
        segmentRecordLabel = new TextView(context);
        segmentRecordLabel.setTextColor(0xffffffff);
        segmentRecordLabel.setText(R.string.camera_segment_record);
        segmentRecordLabel.setShadowLayer(ScreenUtils2.dp(6), 0, ScreenUtils2.dp(3), 0x27000000);
        segmentRecordLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        segmentRecordLabel.setIncludeFontPadding(false);
        segmentRecordLabel.setPadding(padding, padding, padding, padding);
        segmentRecordLabel.setGravity(Gravity.CENTER);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(segmentRecordLabel, labelParams);
        segmentRecordLabel.setOnClickListener(clickListener);

        quickRecordLabel = new TextView(context);
        quickRecordLabel.setTextColor(0xffffffff);
        quickRecordLabel.setText(R.string.camera_quick_record);
        quickRecordLabel.setShadowLayer(ScreenUtils2.dp(6), 0, ScreenUtils2.dp(3), 0x27000000);
        quickRecordLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        quickRecordLabel.setIncludeFontPadding(false);
        quickRecordLabel.setPadding(padding, padding, padding, padding);
        quickRecordLabel.setGravity(Gravity.CENTER);
        labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.leftMargin = ScreenUtils2.screenWidth / 2 + ScreenUtils2.dp(94);
        addView(quickRecordLabel, labelParams);
        quickRecordLabel.setOnClickListener(clickListener);
        quickRecordLabel.setAlpha(inactiveAlpha);
    }

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // A fully transparent switch ignores taps, matching the check in
            // onInterceptTouchEvent.
            if (RecordModeSwitch.this.getAlpha() == 0) return;
            // Local copy of the new mode, handed to the listener at the end.
            boolean recordMode;
            if (view == quickRecordLabel) {
                if (RecordModeSwitch.this.recordMode) {
                    return;
                }
                RecordModeSwitch.this.recordMode = recordMode = true;
                int mLastScrollX = RecordModeSwitch.this.getScrollX();
                int scrollDelta = maxScrollX - mLastScrollX;
                if (scrollDelta != 0) {
                    // Duration scales with distance: with maxScrollX 200 and the view at 50, the
                    // delta is 150, the percentage is 1.5 and the slide lasts 375 ms.
                    float percentage = scrollDelta * 2f / maxScrollX;
                    int duration = (int) (percentage * scrollDuration);
                    scroller.startScroll(mLastScrollX, 0, scrollDelta, 0, duration);
                    ViewCompat.postInvalidateOnAnimation(RecordModeSwitch.this);
                }
                quickRecordLabel.setAlpha(1f);
                segmentRecordLabel.setAlpha(inactiveAlpha);
                // Mode, scroll and label alphas are already updated before this return, so a
                // missing listener only skips the notification.
                if (switchListener == null) return;
            } else {
                // Proceeds only for the segment label while quick mode is on; any other view, or a
                // repeat tap, returns here.
                if (view != segmentRecordLabel || !RecordModeSwitch.this.recordMode) return;
                RecordModeSwitch.this.recordMode = recordMode = false;
                int mLastScrollX = RecordModeSwitch.this.getScrollX();
                int scrollDelta = 0 - mLastScrollX;
                if (scrollDelta != 0) {
                    // scrollDelta is negative on this side, so it is negated to keep the duration
                    // positive.
                    float percentage = -scrollDelta * 2f / maxScrollX;
                    int duration = (int) (percentage * scrollDuration);
                    scroller.startScroll(mLastScrollX, 0, scrollDelta, 0, duration);
                    ViewCompat.postInvalidateOnAnimation(RecordModeSwitch.this);
                }
                segmentRecordLabel.setAlpha(1f);
                quickRecordLabel.setAlpha(inactiveAlpha);
                if (switchListener == null) return;
            }
            switchListener.onSwitch(recordMode);
        }
    };

    public boolean getRecordMode() {
        return recordMode;
    }

    /**
     * The kept label's tap does nothing because its mode is already current, and locked makes both
     * touch handlers refuse events, so the mode cannot be changed by touch.
     */
    public void lockSwitch() {
        locked = true;
        if (recordMode) {
            quickRecordLabel.setAlpha(1f);
            segmentRecordLabel.setVisibility(GONE);
            segmentRecordLabel.setAlpha(0);
        } else {
            segmentRecordLabel.setAlpha(1f);
            quickRecordLabel.setAlpha(0);
            quickRecordLabel.setVisibility(GONE);
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the Scroller runs; each step moves the scroll and
        // requests another frame until the Scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            ViewCompat.postInvalidateOnAnimation(RecordModeSwitch.this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No interception while hidden by alpha or locked, which leaves taps to the labels.
        if (getAlpha() == 0 || locked) {
            return false;
        }
        final int action = ev.getAction();
        // Once dragging, moves are taken without further checks.
        if (action == MotionEvent.ACTION_MOVE && dragging) return true;
        if (super.onInterceptTouchEvent(ev)) return true;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) ev.getX();
                activePointerId = ev.getPointerId(0);
                // A touch that lands while a snap is still sliding counts as a drag at once, so
                // the user can catch the moving content.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId != -1) {
                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex != -1) {
                        final int x = (int) ev.getX(pointerIndex);
                        // Crossing touchSlop makes this method return true, so this view takes the
                        // gesture and the label under the finger gets a cancel instead of a click.
                        if (Math.abs(x - lastTouchX) > touchSlop) {
                            dragging = true;
                            lastTouchX = x;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                activePointerId = -1;
                break;
        }
        return dragging;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int labelWidth = segmentRecordLabel.getMeasuredWidth();
        int quickLabelWidth = quickRecordLabel.getMeasuredWidth();
        int gap = ScreenUtils2.dp(21);
        // super has measured both labels, so this is the distance between their centers: widths 60
        // and 80 with a gap of 21 give 30 + 21 + 40 = 91.
        maxScrollX = labelWidth / 2 + gap + quickLabelWidth / 2;
        LayoutParams params = (LayoutParams) quickRecordLabel.getLayoutParams();
        // Puts the quick label's left edge one gap to the right of where the centered segment
        // label ends, measured from half the screen width.
        params.leftMargin = ScreenUtils2.screenWidth / 2 + labelWidth / 2 + gap;
        quickRecordLabel.setLayoutParams(params);
        // Quick mode set before the first measure still sits at 0, so it is moved to maxScrollX.
        if (recordMode && !dragging && scroller.isFinished() && getScrollX() != maxScrollX) {
            scrollTo(maxScrollX, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // With no children there is nothing to drag, so the gesture is refused.
                if (getChildCount() == 0) return false;
                // A snap that is still running is stopped where it is, and the parent is told not
                // to take the gesture.
                dragging = !scroller.isFinished();
                if (dragging) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchX = (int) event.getX();
                activePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int activePointerIndex = event.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) return true;
                final int x = (int) event.getX(activePointerIndex);
                // Positive when the finger moves left, which raises scrollX toward the quick
                // label.
                int deltaX = lastTouchX - x;
                if (!dragging && Math.abs(deltaX) > touchSlop) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    dragging = true;
                    if (deltaX > 0) {
                        // The slop is taken off the first step so the content does not jump by the
                        // distance already moved: with slop 8, a 20-pixel move scrolls 12.
                        deltaX -= touchSlop;
                    } else {
                        deltaX += touchSlop;
                    }
                }
                if (dragging) {
                    lastTouchX = x;
                    // Clamps scrollX to the range 0 to maxScrollX: at 190 of 200, a step of 30
                    // becomes 10.
                    if (getScrollX() + deltaX > maxScrollX) {
                        deltaX = maxScrollX - getScrollX();
                    } else if (getScrollX() + deltaX < 0) {
                        deltaX = 0 - getScrollX();
                    }
                    scrollBy(deltaX, 0);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    activePointerId = -1;
                    dragging = false;
                }
                int mLastScrollX = getScrollX();
                // Snaps to the nearer end: past half of maxScrollX it slides to quick mode,
                // otherwise back to segment mode, and the listener is called only when the mode
                // changes. A tap that never moved leaves scrollX at an end, so nothing slides or
                // fires.
                if (mLastScrollX > maxScrollX / 2) {
                    int scrollDelta = maxScrollX - mLastScrollX;
                    if (scrollDelta != 0) {
                        float percentage = scrollDelta * 2f / maxScrollX;
                        int duration = (int) (percentage * scrollDuration);
                        scroller.startScroll(mLastScrollX, 0, scrollDelta, 0, duration);
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                    if (!this.recordMode) {
                        this.recordMode = true;
                        quickRecordLabel.setAlpha(1f);
                        segmentRecordLabel.setAlpha(inactiveAlpha);
                        if (switchListener != null) switchListener.onSwitch(true);
                    }
                } else {
                    int scrollDelta = 0 - mLastScrollX;
                    if (scrollDelta != 0) {
                        float percentage = -scrollDelta * 2f / maxScrollX;
                        int duration = (int) (percentage * scrollDuration);
                        scroller.startScroll(mLastScrollX, 0, scrollDelta, 0, duration);
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                    if (this.recordMode) {
                        this.recordMode = false;
                        segmentRecordLabel.setAlpha(1f);
                        quickRecordLabel.setAlpha(inactiveAlpha);
                        if (switchListener != null) switchListener.onSwitch(false);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                break;
        }
        return true;
    }

    public void setOnSwitchListener(OnSwitchListener l) {
        this.switchListener = l;
    }

    private void handlePointerUp(MotionEvent event) {
        // Index of the pointer that lifted, read from the action bits.
        final int pointerIndex = (event.getAction() &
                MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // Makes the other pointer active and rebases lastTouchX on it, so the next move does
            // not jump by the distance between the fingers.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchX = (int) event.getX(newPointerIndex);
            activePointerId  = event.getPointerId(newPointerIndex);
        }
    }

    /**
     * Jumps straight to the target position with no animation and without calling the listener.
     */
    public void setRecordMode(boolean recordMode) {
        if (this.recordMode != recordMode) {
            this.recordMode = recordMode;
            if (recordMode) {
                scrollTo(maxScrollX, 0);
                quickRecordLabel.setAlpha(1f);
                segmentRecordLabel.setAlpha(inactiveAlpha);
            } else {
                scrollTo(0, 0);
                segmentRecordLabel.setAlpha(1f);
                quickRecordLabel.setAlpha(0.4f);
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Receives true for quick mode and false for segment mode after a tap or drag changes it.
     */
    public interface OnSwitchListener {
        void onSwitch(boolean recordMode);
    }
}
