/*
 * Lets the first child of this FrameLayout be zoomed and moved with two fingers, and reports
 * single and double taps. When a second finger goes down, onTouchEvent records the child's size
 * and window position, and startTransform moves the child into the Activity's content view at that
 * spot. Pinch distance and midpoint then drive its scale and translation through updateTransform.
 * Lifting a finger calls endTransform, which animates back to scale 1 and offset 0 and then
 * returns the child here. Taps are counted on ACTION_UP, and a delayed handler message turns the
 * count into a click or a double click.
 */
package com.velrivex.ctrls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * 封装图片双指缩放 平移功能
 */
public class TouchTransformLayout extends FrameLayout {
    /**
     * Null until the first pinch; after that it keeps pointing at the child, even while the child
     * sits in the Activity content view.
     */
    private View touchView;
    /**
     * Copy of the child's original gravity, size and margins, which detachFromContent uses to put
     * the child back.
     */
    private FrameLayout.LayoutParams childLayoutParams;
    /**
     * Size and window position of the child, captured on the second finger down and used to place
     * it in the content view.
     */
    private int viewWidth;
    private int viewHeight;
    private int offsetX;
    private int offsetY;
    /**
     * Positions of pointers 0 and 1 at pinch start; ACTION_MOVE measures the midpoint shift from
     * these.
     */
    private float downX0;
    private float downY0;
    private float downX1;
    private float downY1;
    /**
     * Last clamped values from updateTransform; animateReset interpolates from them.
     */
    private float scale;
    private float translateX;
    private float translateY;
    private ValueAnimator animator;
    /**
     * Finger distance at pinch start, the divisor for the scale; endTransform sets it back to 0.
     */
    float initialDistance;
    /**
     * Raised on each plain ACTION_UP, then read and cleared by the handler after the double-tap
     * timeout.
     */
    public int tapCount;
    /**
     * True while the child is detached into the content view and follows the fingers.
     */
    private boolean transformed = false;
    /**
     * Set once a second finger went down in this gesture, so the final up is not counted as a tap.
     */
    private boolean pinched = false;
    /**
     * While the reset animation runs, onTouchEvent rejects every event.
     */
    private boolean animating = false;
    /**
     * When false, a second finger does not start a pinch, but taps are still counted.
     */
    private boolean touchable = true;
    private TouchStateListener listener;
    /**
     * The handler holds the layout only through a weak reference, so a queued message does not
     * keep the layout reachable.
     */
    private Handler handler = new TransformHandler(this);
    private static final long doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

    /**
     * Turns the tap count into a callback once the double-tap timeout after an ACTION_DOWN has
     * passed.
     */
    private static class TransformHandler extends Handler{
        private WeakReference<TouchTransformLayout> layoutRef;

        public TransformHandler(TouchTransformLayout layout) {
            this.layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
           // Every ACTION_DOWN posts one message. For two quick taps, the first message sees a
           // count of 2 and fires a double click, and the second message then sees 0 and does
           // nothing; counts of 0 or above 2 fire nothing.
           if(msg.what == 1){
               TouchTransformLayout layout = layoutRef.get();
               if (layout == null) {
                   return;
               }
               int tapCount = layout.tapCount;
               if(tapCount == 1){
                    layout.notifyClick();
               }else if(tapCount == 2){
                    layout.notifyDoubleClick();
               }
               layout.tapCount = 0;
           }
        }
    }


    public TouchTransformLayout(Context context) {
        this(context, null);
    }

    public TouchTransformLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchTransformLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    //计算两点距离
    private float distance(float x, float y) {
        // Euclidean length of the vector (x, y); for example (3, 4) gives 5.
        return (float) Math.sqrt((x * x) + (y * y));
    }

    //将缩放比例和平移距离应用到view
    private void applyTransform(float scale, float translationX, float translationY) {
        // Scale is applied around the view's pivot, and translation is added on top of its layout
        // position.
        touchView.setScaleX(scale);
        touchView.setScaleY(scale);
        touchView.setTranslationX(translationX);
        touchView.setTranslationY(translationY);
    }

    //将此view的子view转移到Activity的contentView下显示
    public void attachToContent() {
        // With no child there is nothing to move, and touchView stays as it was.
        if (getChildCount() <= 0) return;
        childLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        touchView = getChildAt(0);
        // The original params are saved before removal so the child can be restored with the same
        // gravity, size and margins.
        LayoutParams oriLayoutParams = (LayoutParams) touchView.getLayoutParams();
        childLayoutParams.gravity = oriLayoutParams.gravity;
        childLayoutParams.width = oriLayoutParams.width;
        childLayoutParams.height = oriLayoutParams.height;

        childLayoutParams.topMargin = oriLayoutParams.topMargin;
        childLayoutParams.bottomMargin = oriLayoutParams.bottomMargin;
        childLayoutParams.rightMargin = oriLayoutParams.rightMargin;
        childLayoutParams.leftMargin = oriLayoutParams.leftMargin;
        removeView(touchView);

        // Window coordinates from the pinch start become left and top margins, so the child
        // appears where it was drawn.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(viewWidth, viewHeight);
        layoutParams.topMargin = offsetY;
        layoutParams.bottomMargin = childLayoutParams.bottomMargin;
        layoutParams.rightMargin = childLayoutParams.rightMargin;
        layoutParams.leftMargin = offsetX;
        // getContext() must be an Activity, or this cast fails.
        ViewGroup contentView = ((Activity) getContext()).findViewById(android.R.id.content);
        if (contentView == null) {
            throw new NullPointerException("contentView为空");
        }
        contentView.addView(touchView, layoutParams);
    }

    //更新缩放比例和平移距离
    public void updateTransform(float scale, float translationX, float translationY) {
        // Scale is kept within 0.5 to 4; fingers spreading from 100 px to 500 px apart give 5,
        // which is stored as 4.
        if (scale < 0.5f) scale = 0.5f;
        if (scale > 4) {
            scale = 4;
        }
        this.scale = scale;
        this.translateX = translationX;
        this.translateY = translationY;
        // Values are stored in every case but drawn only while the child is detached.
        if (transformed) {
            applyTransform(scale, translationX, translationY);
        }
    }

    //将子view恢复
    public void detachFromContent() {
        ViewGroup contentView = ((Activity) getContext()).findViewById(android.R.id.content);
        if (contentView == null) {
            throw new NullPointerException("contentView为空");
        }
        contentView.removeView(touchView);
        // The child goes back at index 0 with its saved params.
        addView(touchView, 0, childLayoutParams);

    }


    public void notifyClick() {
        if (listener != null) {
            listener.onClick();
        }
    }

    public void notifyDoubleClick() {
        if (listener != null) {
            listener.onDoubleClick();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


        return super.dispatchTouchEvent(ev);
    }

    //开始缩放
    public void startTransform() {
        // Only the first call per gesture notifies the listener and moves the child; later calls
        // do nothing.
        if (!transformed) {
            if (listener != null) {
                listener.onTransformStart();
            }
            attachToContent();
            transformed = true;
        }
    }

    //结束缩放恢复
    public void endTransform() {
        if (transformed) {
            // The flag is cleared first, so further pointer-up events in the same gesture do not
            // start a second reset.
            transformed = false;
            initialDistance = 0;
            animateReset();
            if (listener != null) {
                // This fires right after the animation starts, before the child has returned to
                // this layout.
                listener.onTransformEnd();
            }
        }
    }

    //回弹动画，恢复到初始状态
    public void animateReset() {
        animating = true;
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float ratio = (float) valueAnimator.getAnimatedValue();

                // Linear blend toward scale 1 and offset 0; starting from scale 3 and translateX
                // 80, ratio 0.5 gives scale 2 and translateX 40.
                float scale = (float) (TouchTransformLayout.this.scale + (1.0 - TouchTransformLayout.this.scale) * ratio);
                float translateX = 0 - TouchTransformLayout.this.translateX;
                translateX = TouchTransformLayout.this.translateX + (translateX) * ratio;
                float translateY = 0 - TouchTransformLayout.this.translateY;
                translateY = TouchTransformLayout.this.translateY + (translateY) * ratio;
                applyTransform(scale, translateX, translateY);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only when the animation ends does the child come back, and touches are accepted
                // again.
                detachFromContent();
                animating = false;
            }
        });
        animator.start();
    }

    //获取子view
    public View getTouchView() {
        // Before any pinch this returns the current first child; after a pinch it returns the
        // moved view.
        return touchView == null ? (getChildCount() > 0 ? getChildAt(0) : null) : touchView;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animating) return false;
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                // Returning true from DOWN keeps later events coming; the delayed message settles
                // the tap count.
                handler.sendEmptyMessageDelayed(1,doubleTapTimeout);
                pinched = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if(!touchable){
                    return false;
                }
                if (getChildCount() < 1) return false;
                View touchView = getChildAt(0);
                viewWidth = touchView.getWidth();
                viewHeight = touchView.getHeight();
                int[] location = new int[2];
                getLocationInWindow(location);
                // This layout's window position plus the child's left and top gives the child's
                // own window position.
                offsetX = location[0] + touchView.getLeft();
                offsetY = location[1] + touchView.getTop();
                downX0 = event.getX(0);
                downY0 = event.getY(0);
                downX1 = event.getX(1);
                downY1 = event.getY(1);

                pinched = true;
                startTransform();
                // Runs after startTransform, because a later endTransform resets this value to 0.
                initialDistance = distance(downX1 - downX0, downY1 - downY0);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // A single-finger lift without a transform counts a tap only if no second finger
                // went down in the gesture.
                if(!transformed && event.getActionMasked() == MotionEvent.ACTION_UP){
                    if(!pinched){
                        tapCount++;
                    }
                    break;
                }
                // Any lifted finger, including one of a pinch, ends the transform and starts the
                // reset.
                endTransform();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() < 2) return false;
                float x0 = event.getX(0);
                float y0 = event.getY(0);
                float x1 = event.getX(1);
                float y1 = event.getY(1);
                float currentDistance = distance(x1 - x0, y1 - y0);
                // Fingers that started 200 px apart and are now 300 px apart give scale 1.5;
                // translation is the shift of their midpoint.
                float scale = currentDistance / initialDistance;

                float translateX = ((x0 + x1) / 2 - (downX0 + downX1) / 2);
                float translateY = ((y0 + y1) / 2 - (downY0 + downY1) / 2);

                updateTransform(scale, translateX, translateY);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel with no transform drops pending tap messages and the count, so no click
                // is reported.
                if(!transformed){
                    handler.removeCallbacksAndMessages(null);
                    tapCount = 0;
                    return true;
                }
                endTransform();
                break;
            default:
                return false;
        }
        return true;
    }

    public void setOnTouchStateListener(TouchStateListener listener) {
        this.listener = listener;
    }

    /**
     * Only blocks starting a new pinch; a transform already in progress goes on.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public interface TouchStateListener {
        void onTransformStart();

        void onTransformEnd();

        void onClick();

        void onDoubleClick();
    }

    /**
     * Click callbacks do nothing here, so subclasses only have to implement the transform start
     * and end callbacks.
     */
    public abstract static class EmptyTouchStateListener implements TouchStateListener {
        @Override
        public void onClick() {

        }

        @Override
        public void onDoubleClick() {

        }
    }
}
