/*
 * Lets the user drag a panel up and down by changing the view's scroll offset, then snaps it to an
 * expanded position, a half-open position, or slides it down out of view to close. A negative
 * scrollY moves content down, so -getHeight() is fully closed and expandedOffset is the highest
 * allowed position. onInterceptTouchEvent decides whether a gesture belongs to the panel or to a
 * child, asking an OnScrollCallBack whether the child is at its top. onTouchEvent follows the
 * finger and, on release, picks a target from velocity and position, and a Scroller driven by
 * computeScroll animates the panel there. setScrollRange and setTopDragHeight should be called
 * first, since both offsets and the drag strip start at zero.
 */
package cn.garmevio.video.videoMusic.download;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;

import cn.garmevio.tianutils.ScreenUtils2;

public class MusicScrollView extends FrameLayout {
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private static final int TOUCH_STATE_CLOSING = 2;

    /**
     * REST means the half-open layout applies, SCROLLING means the panel has been sent to
     * expandedOffset, and CLOSING means close() is animating. The state picks which snap rules a
     * release uses.
     */
    private int state = TOUCH_STATE_REST;
    private Scroller scroller;
    private boolean scrolling;
    private boolean dragging;
    private int activePointerId = -1;
    private int touchSlop;
    private int lastY;
    private int maxFlingVelocity;
    private RectF hitRect = new RectF();
    private VelocityTracker velocityTracker;
    private ScrollCloseListener scrollListener;
    private OnScrollCallBack scrollCallBack;

    /**
     * Drag limits and snap targets in scrollY terms, set through setScrollRange. topDragHeight is
     * the height of the strip at the panel's top where a touch always starts a drag.
     */
    private int expandedOffset;
    private int halfOffset;
    private int topDragHeight;


    public MusicScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller();
    }

    /**
     * When the tracked finger lifts, tracking moves to the other of the first two pointers. Its y
     * becomes the new reference so the next move does not jump, and the velocity history is
     * dropped because it belonged to the lifted finger.
     */
    private void onPointerUp(MotionEvent event) {
        final int ptrIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if (event.getPointerId(ptrIndex) == activePointerId) {
            // Pick a new pointer to pick up the slack.
            final int newPointerIndex = ptrIndex == 0 ? 1 : 0;
            lastY = (int) event.getY(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * The strip spans the screen width from the panel's on-screen top, which is -scrollY, down
     * topDragHeight pixels. For scrollY -400 and topDragHeight 60 it covers y 400 to 460. With no
     * child, nothing is hit.
     */
    private boolean isTouchInside(int x, int y) {
        if (getChildCount() > 0) {
            hitRect.set(0, -getScrollY(), ScreenUtils2.screenWidth, -getScrollY() + topDragHeight);
            return hitRect.contains(x, y);
        }
        return false;
    }

    private void resetDrag() {
        dragging = false;
        recycleVelocityTracker();
    }

    @SuppressWarnings("ConstantConditions")
    private void initScroller() {
        scroller = new Scroller(getContext());

        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Animates scrollY from its current value to -getHeight() over 300 ms, which slides the
     * content fully below the view. It reports onCloseStart at once and onClose from computeScroll
     * when the animation ends. A call made while an animation is running is ignored.
     */
    public void close() {
        if (scrolling) {
            return;
        }
        scrolling = true;
        state = TOUCH_STATE_CLOSING;
        scroller.startScroll(0, getScrollY(), 0, -getHeight() - getScrollY(), 300);
        invalidate();
        if (scrollListener != null) {
            scrollListener.onCloseStart();
        }
    }

    /**
     * On each frame, moves to the Scroller's current position and schedules another frame. onClose
     * fires on the frame where the Scroller finishes, and only for the closing animation.
     * scrolling drops to false once the Scroller has nothing left to compute.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrolling = true;
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished()) {
                if (state == TOUCH_STATE_CLOSING && scrollListener != null) {
                    scrollListener.onClose();
                }
            }
        } else {
            scrolling = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Once a drag has started, every move goes straight to onTouchEvent without running the
        // checks below again.
        if (action == MotionEvent.ACTION_MOVE && dragging) {
            return true;
        }
        if (super.onInterceptTouchEvent(ev)) {
            return true;
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = this.activePointerId;
                if (activePointerId == -1) {
                    break;
                }
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    // A child has consumed some touch events ans took the pointer out
                    // of our control.
                    break;
                }
                final int y = (int) ev.getY(pointerIndex);
                int currentY = -getScrollY();
                // A finger above the panel's top edge, whose on-screen y is -scrollY, is never
                // taken.
                if (y < currentY){
                    return false;
                }
                // The gesture is examined only past the slop, and only when no nested vertical
                // scroll runs through this view. In the expanded state an upward move stays with
                // the child, and a downward one goes to the panel only if the callback says the
                // child is at its top. In other states any such move drags the panel. The local
                // flag therefore means that the child keeps the gesture.
                if (Math.abs(y - lastY) > touchSlop && (getNestedScrollAxes() & SCROLL_AXIS_VERTICAL) == 0) {
                    boolean intercept = false;
                    if (state == TOUCH_STATE_SCROLLING) {
                        if (y - lastY < 0) {
                            intercept = true;
                        } else {
                            if (this.scrollCallBack != null) {
                                intercept = this.scrollCallBack.shouldInterceptScroll();
                            }
                        }
                    }
                    if (!intercept) {
                        dragging = true;
                        lastY = y;
                        ensureVelocityTracker();
                        velocityTracker.addMovement(ev);
                    }
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                final int y = (int) ev.getY();
                lastY = y;
                activePointerId = ev.getPointerId(0);
                resetVelocityTracker();
                velocityTracker.addMovement(ev);
                // A touch while the Scroller is still animating catches the panel, and a touch
                // inside the top strip always starts a drag.
                scroller.computeScrollOffset();
                dragging = !scroller.isFinished();
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                if (isTouchInside((int) ev.getX(), y)) {
                    dragging = true;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                activePointerId = -1;
                recycleVelocityTracker();
                stopNestedScroll();
                break;
        }
        return dragging;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureVelocityTracker();
        switch (event.getActionMasked()) {
            // A touch during an animation stops the panel where it is and starts a drag from
            // there, and the parent is asked not to intercept.
            case MotionEvent.ACTION_DOWN: {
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
                lastY = (int) event.getY();
                activePointerId = event.getPointerId(0);
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                final int actionIndex = event.getActionIndex();
                lastY = (int) event.getY(actionIndex);
                activePointerId = event.getPointerId(actionIndex);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                onPointerUp(event);
                // After onPointerUp may have switched pointers, lastY is read again from whichever
                // pointer is now tracked.
                lastY = (int) event.getY(event.findPointerIndex(activePointerId));
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    break;
                }

                final int y = (int) event.getY(pointerIndex);
                int deltaY = lastY - y;
                // The first move past the slop starts the drag, and the slop is subtracted so the
                // panel does not jump by it. With a slop of 16 and a 40 px move upward, the panel
                // scrolls by 24.
                if (!dragging && Math.abs(deltaY) > touchSlop) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    dragging = true;
                    if (deltaY > 0) {
                        deltaY -= touchSlop;
                    } else {
                        deltaY += touchSlop;
                    }
                }
                if (dragging) {
                    // Scroll to follow the motion event
                    lastY = y;
                    int oldY = getScrollY();
                    int newY = oldY + deltaY;
                    if (state == TOUCH_STATE_REST) {
                        // The new offset stays between fully closed, -getHeight(), and fully
                        // expanded, expandedOffset.
                        newY = MathUtils.clamp(newY,  -getHeight(), expandedOffset);
                    } else {
                        newY = MathUtils.clamp(newY,  -getHeight(), expandedOffset);
                    }
                    setScrollY(newY);
                }
                break;
            }

            // On cancel the panel snaps by position alone. When half-open, it opens fully at or
            // above the midpoint of halfOffset and expandedOffset, returns to halfOffset above the
            // midpoint of halfOffset and -getHeight(), and closes below that. When expanded, it
            // stays open above the midpoint of expandedOffset and -getHeight(). With height 1000,
            // halfOffset -500 and expandedOffset 0, a cancel at -300 returns to half and a cancel
            // at -800 closes.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (state == TOUCH_STATE_REST) {
                        if (getScrollY() >= (halfOffset + expandedOffset) / 2) {
                            state = TOUCH_STATE_SCROLLING;
                            scroller.startScroll(0, getScrollY(), 0, expandedOffset - getScrollY(), 300);
                        } else if (getScrollY() > (halfOffset - getHeight()) / 2) {
                            scroller.startScroll(0, getScrollY(), 0, halfOffset - getScrollY(), 300);
                        } else {
                            close();
                        }
                    } else if (getScrollY() > (expandedOffset - getHeight()) / 2) {
                        scroller.startScroll(0, getScrollY(), 0, expandedOffset - getScrollY(), 300);
                    } else {
                        close();
                    }
                    invalidate();
                }
                break;

            // On release, velocity is checked before the position rules used for cancel. Velocity
            // is in pixels per second and positive when the finger moves down. Faster than 2500
            // downward closes the panel from either state, and faster than 2500 upward opens the
            // half-open panel fully.
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initialVelocity = (int) velocityTracker.getYVelocity(activePointerId);
                    if (state == TOUCH_STATE_REST) {
                        if (initialVelocity > 2500) {
                            close();
                        } else if (initialVelocity < -2500) {
                            // fling open
                            state = TOUCH_STATE_SCROLLING;
                            scroller.startScroll(0, getScrollY(), 0, expandedOffset - getScrollY(), 300);
                        } else if (getScrollY() >= (halfOffset + expandedOffset) / 2) {
                            state = TOUCH_STATE_SCROLLING;
                            scroller.startScroll(0, getScrollY(), 0, expandedOffset - getScrollY(), 300);
                        } else if (getScrollY() > (halfOffset - getHeight()) / 2) {
                            scroller.startScroll(0, getScrollY(), 0, halfOffset - getScrollY(), 300);
                        } else {
                            close();
                        }
                    } else {
                        if (initialVelocity > 2500) {
                            close();
                        } else if (getScrollY() > (expandedOffset - getHeight()) / 2) {
                            state = TOUCH_STATE_SCROLLING;
                            scroller.startScroll(0, getScrollY(), 0, expandedOffset - getScrollY(), 300);
                        } else {
                            close();
                        }
                    }

                    invalidate();

                    activePointerId = -1;

                    resetDrag();
                }
                break;
        }

        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }

        //noinspection SimplifiableIfStatement
        if (lastY > -getScrollY()) {
            // The event is consumed only when lastY lies below the panel's top edge at -scrollY,
            // so touches above the panel are left unhandled.
            return true;
        }
        return false;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (disallowIntercept) {
            recycleVelocityTracker();
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void setOnScrollCallBack(OnScrollCallBack scrollCallBack) {
        this.scrollCallBack = scrollCallBack;
    }

    public void setOnScrollListener(ScrollCloseListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setTopDragHeight(int dragHeight) {
        this.topDragHeight = dragHeight;
    }

    /**
     * The scrollY of the expanded panel and, below it (lower), that of the half-open one.
     */
    public void setScrollRange(int expandedOffset, int halfOffset) {
        this.expandedOffset = expandedOffset;
        this.halfOffset = halfOffset;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return true;
    }

    public interface ScrollCloseListener {
        void onCloseStart();

        void onClose();
    }

    /**
     * Asked only about a downward move in the expanded state: true keeps the gesture with the
     * child, false lets the panel drag.
     */
    public interface OnScrollCallBack {
        boolean shouldInterceptScroll();
    }


}
