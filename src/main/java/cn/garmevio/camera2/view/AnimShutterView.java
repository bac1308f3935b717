/*
 * Draws a white shutter shape, a filled circle with a separate ring around it, centred
 * horizontally at a set distance above the view's bottom, and morphs it between two sizes.
 * createShutterAnimator builds but does not start a 350 ms animator. Each frame it interpolates
 * the four geometry fields and requests a redraw, and when it ends it places the tap rectangle
 * around the final centre. Until setShow(true) is called, nothing is drawn and touches go to the
 * default View handling. The stored click listener fires only when an up event lands inside the
 * tap rectangle.
 */
package cn.garmevio.camera2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import cn.garmevio.tianutils.ScreenUtils;

public class AnimShutterView extends View
{
    /**
     * These are the animation's end sizes in pixels. The LARGE and MEDIUM values describe fraction
     * 0 and the SMALL values fraction 1, except that the centre offset runs from LARGE_RADIUS to
     * targetBottomOffset.
     */
    private static final int LARGE_RADIUS = ScreenUtils.getRealPixel(110);
    private static final int MEDIUM_RADIUS = ScreenUtils.getRealPixel(60);
    private static final int SMALL_RADIUS = ScreenUtils.getRealPixel(32);

    private static final int LARGE_STROKE = ScreenUtils.getRealPixel(7);
    private static final int SMALL_STROKE = ScreenUtils.getRealPixel(4);

    private static final int LARGE_GAP = ScreenUtils.getRealPixel(3);
    private static final int SMALL_GAP = ScreenUtils.getRealPixel(2);

    private Paint paint;
    private boolean shown = false;

    // 动态值：Animator 中改变
    private float centerFromBottom;
    private float circleRadius;
    private float strokeWidth;
    private float ringGap;

    private View.OnClickListener clickListener;
    /**
     * Empty until an animation ends, and emptied again whenever a new animator is built. An empty
     * rectangle contains no point, so taps are ignored while a morph is pending or running.
     */
    private RectF tapRect;
    private int targetBottomOffset;
    /**
     * Reused on every draw so onDraw does not allocate.
     */
    private RectF arcRect;

    public AnimShutterView(Context context)
    {
        super(context);
        initPaint();
    }

    private void initPaint()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);

        // Matches the animator's fraction-0 state, so the first frame does not jump.
        centerFromBottom = LARGE_RADIUS;
        circleRadius = MEDIUM_RADIUS;
        strokeWidth = LARGE_STROKE;
        ringGap = LARGE_GAP;

        arcRect = new RectF();
        tapRect = new RectF();
    }

    /**
     * With isFull false the fraction runs from 0 to 1, shrinking the shape and moving its centre
     * to targetBottomOffset. With isFull true it runs the reverse, back to the large shape centred
     * LARGE_RADIUS above the bottom.
     */
    public Animator createShutterAnimator(boolean isFull, int targetBottomOffset)
    {
        tapRect.setEmpty();

        float startFraction = 0f;
        float endFraction = 1f;
        if(isFull)
        {
            startFraction = 1f;
            endFraction = 0f;
        }

        // Kept in a field because the update listener reads it on every frame.
        this.targetBottomOffset = targetBottomOffset;

        ValueAnimator animator = ValueAnimator.ofFloat(startFraction, endFraction);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = (float) animation.getAnimatedValue();

                // Each field is a linear blend between its two ends. Example: at value 0.5,
                // circleRadius is MEDIUM_RADIUS + (SMALL_RADIUS - MEDIUM_RADIUS) * 0.5, halfway
                // between the two radii.
                centerFromBottom = LARGE_RADIUS + (AnimShutterView.this.targetBottomOffset - LARGE_RADIUS) * value;
                circleRadius = MEDIUM_RADIUS + (SMALL_RADIUS - MEDIUM_RADIUS) * value;
                strokeWidth = LARGE_STROKE + (SMALL_STROKE - LARGE_STROKE) * value;
                ringGap = LARGE_GAP + (SMALL_GAP - LARGE_GAP) * value;

                ViewCompat.postInvalidateOnAnimation(AnimShutterView.this);
            }
        });
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Runs on cancel as well as on normal end. The tap area is an 80 pixel square,
                // centred horizontally, with its centre on the drawn circle's centre.
                int clickSize = ScreenUtils.getRealPixel(80);
                float touchX = (getWidth() - clickSize) / 2.0f;
                float touchY = getHeight() - centerFromBottom - clickSize / 2.0f;

                tapRect.set(touchX, touchY, touchX + clickSize, touchY + clickSize);
            }
        });
        animator.setDuration(350);

        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if(shown)
        {
            float cx = getWidth() / 2.0f;
            float cy = getHeight() - centerFromBottom;

            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, circleRadius, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);

            // The stroke is centred on the arc path, so about half its width is added to push the
            // ring's inner edge ringGap beyond the filled circle. Example: radius 60, gap 3 and
            // stroke 7 give a path radius of 60 + 3 + 3 = 66.
            float radius = circleRadius + ringGap + (strokeWidth - 1) / 2.0f;
            arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(arcRect, 0f, 360f, false, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(shown)
        {
            float x = event.getX();
            float y = event.getY();

            switch(event.getAction())
            {
            // Returning true for a down event inside the tap area keeps the following up event
            // coming to this view.
            case MotionEvent.ACTION_DOWN:
                if(tapRect.contains(x, y))
                {
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if(tapRect.contains(x, y) && clickListener != null)
                {
                    clickListener.onClick(this);
                    return true;
                }
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l)
    {
        clickListener = l;
    }

    public void setShow(boolean value)
    {
        // Redraws only when the value actually changes.
        if(shown != value)
        {
            shown = value;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

}
