/*
 * Vertical drawer container. A slider view is translated by up to sliderHeight pixels, downward
 * when isSliderInTop is true (offsets 0 to sliderHeight) or upward otherwise (0 to -sliderHeight),
 * while a header view at index 0 usually supplies that height. onInterceptTouchEvent claims a
 * single-finger vertical drag once it passes the touch slop; onTouchEvent then moves the slider
 * with the finger and, on lift, follows a fast fling or snaps to the nearer end over 300 ms.
 * isOpen, slideOffset and sliderHeight are shared by the touch path and the programmatic slideTo
 * path, and the listener gets progress from 0 (closed) to 1 (open).
 */
package com.elnenor.videologlibs.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

public class SliderView extends RelativeLayout implements GestureDetector.OnGestureListener {
    public interface OnSliderProgressListener {
        void onProgress(float progress);
    }


    /**
     * 是否从属性导进来的
     */
    private boolean fromAttributes = false;
    /**
     * 手势控制slider的速度
     */
    private float flingVelocity;
    /**
     * slider上一次的滑动偏移量
     */
    private float slideOffset;
    private int touchSlop;
    private int sliderHeight;
    private boolean isDragging;
    private boolean isOpen;
    private boolean isAnimating;
    /**
     * Y at ACTION_DOWN, recorded in onInterceptTouchEvent; moves measure the total distance from
     * it, not the step from the previous event.
     */
    private float lastTouchY;
    /**
     * Set to -1 on UP and CANCEL, which makes ACTION_MOVE in onInterceptTouchEvent defer to the
     * base class until the next down.
     */
    private int activePointerId;
    /**
     * 是否存在前端的UI
     */
    private boolean uiEnabled = true;
    private View headerView;
    private View sliderView;
    private Context context;
    private GestureDetector gestureDetector;
    private OnSliderProgressListener listener;
    private boolean isSliderInTop = true;
    /**
     * Copies the header's height once it has been laid out, then unregisters itself; returning
     * false cancels that one draw pass.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (headerView != null) {
                sliderHeight = headerView.getHeight();
                headerView.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            return false;
        }
    };
    private boolean canSlide = true;

    /**
     * A code-created instance keeps fromAttributes false, so its children must be supplied through
     * setSliderContent and setSliderView.
     */
    public SliderView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SliderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * fromAttributes is set after init, and the two-argument constructor also reaches this one, so
     * any inflated instance picks its children in onFinishInflate.
     */
    public SliderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
        fromAttributes = true;
    }

    /**
     * 获得当前活动手指的Y坐标，找不到时返回-1
     */
    private float getActivePointerY(MotionEvent event) {
        // Returns -1 when the tracked pointer is not in this event, and callers treat -1 as no
        // position.
        final int pointerIndex = event.findPointerIndex(activePointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return event.getY(pointerIndex);
    }

    private void animateSlide(final boolean isOpen) {
        ValueAnimator slideAnimator = createSlideAnimator(isOpen);
        slideAnimator.start();
    }

    /**
     * Animates from slideOffset to the chosen end (sliderHeight, -sliderHeight or 0), applying
     * each value as the slider's translation and reporting |value| / sliderHeight as progress.
     * isOpen changes only when the animation ends, and isAnimating blocks interception until then.
     */
    private ValueAnimator createSlideAnimator(final boolean isOpen) {
        ValueAnimator animator;
        if (isSliderInTop) {
            animator = ValueAnimator.ofFloat(slideOffset, isOpen ? sliderHeight : 0);
        } else {
            animator = ValueAnimator.ofFloat(slideOffset, isOpen ? -sliderHeight : 0);
        }

        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                if (sliderView != null) {
                    sliderView.setTranslationY(value);
                }
                if (listener != null) {
                    listener.onProgress(isSliderInTop ? value / sliderHeight : Math.abs(value) / sliderHeight);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                isDragging = false;
                SliderView.this.isOpen = isOpen;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animator;
    }

    private void init() {
        // Pixels a finger must travel before a drag is claimed.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        new Scroller(context);
        // The gesture detector feeds onFling, the only gesture callback here that records
        // anything.
        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * When the tracked finger lifts, tracking moves to another pointer: lifting index 0 switches
     * to index 1, and lifting any other index switches to index 0.
     */
    private void handlePointerUp(MotionEvent event) {
        final int pointerIndex = MotionEventCompat.getActionIndex(event);
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    /**
     * Resets slideOffset to the end opposite the target, so the animation always covers the full
     * height wherever the slider sits. For example, opening at the top with sliderHeight 600 runs
     * from 0 to 600.
     */
    private void slideWithDuration(boolean isOpen, int duration) {
        // Falls back to the header's current height when no height has been measured or passed in
        // yet.
        if (sliderHeight == 0 && headerView != null) {
            sliderHeight = headerView.getHeight();
        }
        if (isSliderInTop) {
            if (!isOpen) {
                slideOffset = sliderHeight;
            } else {
                slideOffset = 0;
            }
        } else {
            if (!isOpen) {
                slideOffset = -sliderHeight;
            } else {
                slideOffset = 0;
            }
        }
        ValueAnimator slideAnimator = createSlideAnimator(isOpen);
        slideAnimator.setDuration(duration);
        slideAnimator.start();
    }

    public void observeHeaderHeight() {
        if (headerView != null) {
            // The listener removes itself after its first run, so each call re-reads the height on
            // the next draw.
            headerView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    /**
     * 设置Slider的内容
     */
    public void setSliderContent(View view, ViewGroup.LayoutParams lp, int sliderHeight) {
        // The view becomes the header at index 0, beneath later children. The passed height
        // applies at once but is replaced by the header's own height when the pre-draw listener
        // first runs; with a null view, the passed height stays.
        if (view != null) {
            headerView = view;
            observeHeaderHeight();
            addView(view, 0, lp);
        }
        this.sliderHeight = sliderHeight;
    }

    /**
     * Slider滑动到指定的状态
     *
     * @param position true:打开 false:关闭
     * @param duration 动画持续时长
     */
    public void slideTo(boolean position, int duration) {
        // Does nothing when already in the requested state or when UI is disabled; otherwise it
        // animates over the given duration.
        if (isOpen != position && uiEnabled) {
            slideWithDuration(position, duration);
        }
    }

    /**
     * 获取Slider的状态
     *
     * @return true：slider完全出现 false：slider不完全出现
     */
    public boolean getSliderStatus() {
        return isOpen;
    }

    /**
     * 是否存在前端UI
     */
    public boolean getUIEnableStatus() {
        return uiEnabled;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    protected void onFinishInflate() {
        // With one child, that child is the slider and there is no header. With two or more, the
        // first two become header and slider, and later children are left alone.
        super.onFinishInflate();
        int childCount = getChildCount();
        if (fromAttributes) {
            if (childCount == 1) {
                sliderView = getChildAt(0);
            } else {
                headerView = getChildAt(0);
                sliderView = getChildAt(1);
            }
            observeHeaderHeight();
        }
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float vX, float vY) {
        // Stores the vertical velocity in pixels per second, positive downward, for ACTION_UP to
        // read.
        if (uiEnabled) {
            flingVelocity = vY;
            return true;
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int pointerCount = ev.getPointerCount();

        // No interception while animating, while sliding is off, with two or more fingers down, or
        // with UI disabled.
        if (isAnimating || !canSlide || pointerCount >= 2 || !uiEnabled) {
            isDragging = false;
            return super.onInterceptTouchEvent(ev);
        }

        // Lazily takes the header's laid-out height when none was measured or passed in.
        if (sliderHeight == 0) {
            if (headerView != null) {
                sliderHeight = headerView.getHeight();
            }
        }
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                //记录手指按下时的坐标
                activePointerId = ev.getPointerId(0);
                final float y = getActivePointerY(ev);
                if (y == -1) {
                    return super.onInterceptTouchEvent(ev);
                }
                // This down position is also the origin that onTouchEvent measures moves from.
                lastTouchY = y;
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float y = getActivePointerY(ev);
                if (activePointerId == -1 || y == -1) {
                    return super.onInterceptTouchEvent(ev);
                }
                final float yDiff = Math.abs(y - lastTouchY);

                //如果手指移动距离大于最小滑动距离开始拖拽
                if (yDiff >= touchSlop && lastTouchY <= getHeight() - getHeight() / 20) {
                    isDragging = true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                activePointerId = -1;
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return isDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSlide) {
            return super.onTouchEvent(event);
        }

        final int action = MotionEventCompat.getActionMasked(event);
        // Fed before the switch, so on ACTION_UP onFling has already stored the velocity read
        // below.
        gestureDetector.onTouchEvent(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                //记录手指按下时的坐标
                activePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float y = getActivePointerY(event);
                // Distance from the down position recorded by onInterceptTouchEvent; a positive
                // value means the finger moved down.
                float yDiff = y - lastTouchY;

                // While closed, the offset follows the finger only toward opening, clamped to the
                // slider height. In top mode it stays in [0, sliderHeight], so with height 600 an
                // 800 px downward move gives 600 and progress 1.
                if (!isOpen) {
                    if (isSliderInTop) {
                        if (yDiff > 0) {
                            if (yDiff > sliderHeight) {
                                yDiff = sliderHeight;
                            }
                        }
                        if (yDiff < 0) {
                            yDiff = 0;
                        }
                    } else {
                        if (yDiff > 0) {
                            yDiff = 0;
                        }
                        if (yDiff < 0) {
                            if (yDiff < -sliderHeight) {
                                yDiff = -sliderHeight;
                            }
                        }
                    }

                    if (sliderView != null) {
                        sliderView.setTranslationY(yDiff);
                    }
                    if (listener != null) {
                        listener.onProgress(Math.abs(yDiff) * 1.0f / sliderHeight);
                    }
                } else {
                    // While open, only movement toward closing counts. In top mode with height
                    // 600, an upward move of 200 gives translation 400 and progress about 0.67;
                    // moves the other way are consumed and ignored.
                    float translation;
                    if (isSliderInTop) {
                        if (yDiff >= 0) {
                            return true;
                        }
                        translation = sliderHeight - Math.abs(yDiff);
                        if (translation < 0) {
                            translation = 0;
                        }
                        if (sliderView != null) {
                            sliderView.setTranslationY(translation);
                        }
                        if (listener == null) {
                            return true;
                        }
                    } else {
                        if (yDiff <= 0) {
                            return true;
                        }
                        translation = -sliderHeight + yDiff;
                        if (translation > 0) {
                            translation = 0;
                        }
                        if (sliderView != null) {
                            sliderView.setTranslationY(translation);
                        }
                        if (listener == null) {
                            return true;
                        }
                    }

                    listener.onProgress(Math.abs(translation) * 1.0f / sliderHeight);
                }
                // Returns before the reset at the end, so the fling velocity survives move events
                // until the lift.
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                //记录移动后的最终属性值
                if (sliderView != null) {
                    // The lift position becomes the start point for any snap animation.
                    slideOffset = sliderView.getTranslationY();
                }
                //判断手势是否快速
                if (!isOpen) {
                    if (isSliderInTop) {
                        if (flingVelocity >= 3000) {
                            animateSlide(true);
                            break;
                        }
                    } else {
                        if (flingVelocity <= -3000) {
                            animateSlide(true);
                            break;
                        }
                    }
                } else {
                    if (isSliderInTop) {
                        if (flingVelocity <= -3000) {
                            animateSlide(false);
                            break;
                        }
                    } else {
                        if (flingVelocity >= 3000) {
                            animateSlide(false);
                            break;
                        }

                    }
                }

                // Without a fling, an offset at or beyond either end settles the state without
                // animation, and only exactly sliderHeight counts as open. Between the ends the
                // slider snaps to the nearer end: with height 600, 250 is below 600 >> 1 = 300 and
                // closes, while 350 opens.
                if (isSliderInTop) {
                    if (slideOffset <= 0 || slideOffset >= sliderHeight) {
                        if (sliderHeight == slideOffset) {
                            isOpen = true;
                            if (listener != null) {
                                listener.onProgress(1);
                            }
                        } else {
                            isOpen = false;
                            if (listener != null) {
                                listener.onProgress(0);
                            }
                        }
                    } else {
                        if (slideOffset < sliderHeight >> 1) {
                            animateSlide(false);
                        } else {
                            animateSlide(true);
                        }
                    }
                } else {
                    // Mirror for bottom mode: only exactly -sliderHeight counts as open, and with
                    // height 600 an offset of -250 is above -300 and closes.
                    if (slideOffset >= 0 || slideOffset <= -sliderHeight) {
                        if (slideOffset == -sliderHeight) {
                            isOpen = true;
                            if (listener != null) {
                                listener.onProgress(1);
                            }
                        } else {
                            isOpen = false;
                            if (listener != null) {
                                listener.onProgress(0);
                            }
                        }
                    } else {
                        if (slideOffset > -(sliderHeight >> 1)) {
                            animateSlide(false);
                        } else {
                            animateSlide(true);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                break;
        }
        // Clears the stored fling so it cannot trigger a snap in a later gesture.
        flingVelocity = 0;
        return super.onTouchEvent(event);

    }

    /**
     * 设置Slider是否能滚动
     */
    public void setIsCanSlide(boolean isCanSlide) {
        // When false, neither interception nor onTouchEvent moves the slider, though slideTo still
        // animates.
        this.canSlide = isCanSlide;
    }

    /**
     * 设置Slider位置是在底部还是在头部
     *
     * @param isTop true:Slider在顶部 false:Slider在底部
     */
    public void setIsSliderInTop(boolean isTop) {
        // Selects which translation sign every later drag, snap and animation uses; it does not
        // move the slider itself.
        this.isSliderInTop = isTop;
    }

    /**
     * 设置监听器
     */
    public void setSliderListener(OnSliderProgressListener listener) {
        this.listener = listener;
    }

    /**
     * 设置Slider滚动以及状态
     */
    public void setSliderOpenOrNot(boolean isOpen) {
        // Same as slideTo with a 300 ms animation.
        slideTo(isOpen, 300);
    }

    /**
     * 设置Slider需要滚动的View
     */
    public void setSliderView(View view) {
        // Needed for code-created instances; without a slider view, gestures and animations still
        // update the state and progress but move nothing.
        this.sliderView = view;
    }

    /**
     * 设置前端UI是否存在
     */
    public void setUIEnable(boolean isEnable) {
        // When false, touches are not intercepted, flings are ignored and slideTo does nothing.
        this.uiEnabled = isEnable;
    }

}
