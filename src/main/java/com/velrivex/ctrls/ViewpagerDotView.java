/*
 * Draws a row of filled circles as a page indicator, with the selected dot in its own color.
 * dotPositions is a three-wide window of indexes that setNext and setPosition slide so the
 * selection stays inside it. When setNext moves the window, onDraw may start a 100 ms animation
 * that shifts the row by one slot and then changes firstVisible. With more than five dots, dots
 * outside the window are drawn smaller. setDotCount must be called before the first draw, since
 * onDraw reads the dots list up to dotCount.
 */
package com.velrivex.ctrls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class ViewpagerDotView extends View {
    private int dotCount = 6;
    private int dotWidth = 30;
    private int dotColor = Color.BLACK;
    private int selectedColor = Color.RED;
    private Paint paint;
    private int selectedIndex;
    private int dotSpacing = 50;
    private boolean animating;

    private int lastPosition = 0;

    /**
     * Horizontal shift during the slide animation, subtracted from every dot's x position.
     */
    private float offsetX = 0;
    /**
     * Index drawn in the leftmost slot; drawDot keeps it between 0 and dotCount - 1.
     */
    private int firstVisible = 0;
    private float smallDotScale = 0.6f;

    private List<Dot> dots = new ArrayList<>();
    /**
     * Window of three dot indexes drawn at full size.
     */
    private int[] dotPositions = {0, 1, 2};
    /**
     * Set to 1 or -1 when the window moves, and consumed by the next onDraw.
     */
    private int pendingDirection = 0;

    /**
     * Per-dot drawing state; drawDot recomputes the centers on each draw.
     */
    public static class Dot {
        public int index;
        public float radius;
        public float centerX;
        public float centerY;
        public boolean selected;
        public float scale = 1f;

    }

    private int measureHeight(int defaultHeight, int measureSpec) {
        int result = defaultHeight;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(defaultHeight, specSize);
                break;
            case MeasureSpec.AT_MOST:
                // Height is one dot diameter plus the vertical padding.
                result = getPaddingTop() + getPaddingBottom() + dotWidth;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                break;
        }
        return result;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(dotColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    private void shiftPositions(int position) {
        pendingDirection = 0;
        // Slides the window so the new position becomes its last or first item; from {0,1,2},
        // position 4 gives {2,3,4} and direction 1.
        if (position > dotPositions[dotPositions.length - 1]) {
            pendingDirection = 1;
            int offset = position - dotPositions[dotPositions.length - 1];
            for (int i = 0; i < dotPositions.length; i++) {
                dotPositions[i] += offset;
            }
        } else if (position < dotPositions[0]) {
            pendingDirection = -1;
            int offset = dotPositions[0] - position;
            for (int i = 0; i < dotPositions.length; i++) {
                dotPositions[i] -= offset;
            }
        }

    }

    private void drawDot(Canvas canvas, Dot dot, float offsetX) {
        paint.setColor(dot.selected ? selectedColor : dotColor);
        boolean invisible = true;
        for (int i = 0; i < dotPositions.length; i++) {
            if (dotPositions[i] == dot.index) {
                invisible = false;
                break;
            }
        }
        // Clamps firstVisible, which setPosition may set below 0.
        if (firstVisible > dotCount - 1) {
            firstVisible = dotCount - 1;
        } else if (firstVisible < 0) firstVisible = 0;
        dot.centerY = dotWidth / 2f;
        // Slots are dotWidth + dotSpacing apart, counted from firstVisible; with 30 and 50, index
        // 3 and firstVisible 1 give 175.
        dot.centerX = dotWidth / 2f + (dotWidth + dotSpacing) * (dot.index - firstVisible);
        // The selected color is set first; dots outside the window are scaled by dot.scale.
        canvas.drawCircle(dot.centerX - offsetX, dot.centerY, dot.radius * (invisible ? dot.scale : 1), paint);

    }

    private void animateShift(boolean positive) {
        // Only one slide runs at a time; a second request is dropped.
        if (animating) return;
        animating = true;

        int direction = positive ? 1 : -1;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = (float) valueAnimator.getAnimatedValue();
                // Goes from 0 to one full slot, moving the row left for a positive shift.
                offsetX = (fraction * (dotSpacing + dotWidth)) * direction;
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                if (positive) {
                    // At the end the slide becomes a change of firstVisible, and offsetX goes back
                    // to 0.
                    firstVisible++;
                } else {
                    firstVisible--;
                }
                offsetX = 0;
            }
        });

        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(100);
        valueAnimator.start();
    }


    public ViewpagerDotView(Context context) {
        this(context, null);
    }

    public ViewpagerDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int measureWidth(int defaultWidth, int measureSpec) {
        int result = defaultWidth;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(defaultWidth, specSize);
                break;
            case MeasureSpec.AT_MOST:
                // Width for at most five slots: with 8 dots, dotWidth 30 and spacing 50, it is 400
                // plus the horizontal padding.
                result = dotCount > 5 ? (dotWidth + dotSpacing) * 5 : dotCount * (dotWidth + dotSpacing);
                result += getPaddingLeft() + getPaddingRight();
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                break;
        }
        return result;
    }

    public ViewpagerDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        for (int i = 0; i < dotCount; i++) {
            dots.get(i).selected = selectedIndex == i;
            drawDot(canvas, dots.get(i), offsetX);
        }
        canvas.restore();
        if (!animating) {
            // A forward slide runs only when the selection is past index 3 and is not the last
            // dot; with 8 dots, index 5 slides.
            if (pendingDirection == 1) {
                pendingDirection = 0;
                if (selectedIndex > dotPositions.length) {
                    if (selectedIndex == dotCount - 1) {
                        invalidate();
                    } else {
                        animateShift(true);
                    }
                }
            } else if (pendingDirection == -1) {
                pendingDirection = 0;
                // A backward slide runs only for indexes above 0 and below dotCount - 4.
                if (selectedIndex == dotCount - 1 - dotPositions.length || selectedIndex == 0) {
                    invalidate();
                } else {
                    if (selectedIndex < dotCount - 1 - dotPositions.length) {
                        animateShift(false);
                    }
                }
            }
            // lastPosition changes only when no slide is running.
            lastPosition = selectedIndex;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minimumWidth = getSuggestedMinimumWidth();
        int minimumHeight = getSuggestedMinimumHeight();
        int width = measureWidth(minimumWidth, widthMeasureSpec);
        int height = measureHeight(minimumHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setDotColor(int dotColor) {
        this.dotColor = dotColor;
    }

    public void setDotCount(int count) {
        dots.clear();
        dotCount = count;
        for (int i = 0; i < count; i++) {
            Dot dot = new Dot();
            dot.index = i;
            // The radius uses dotWidth as it is at this call, so a later setDotWidth moves the
            // dots but does not resize them.
            dot.radius = dotWidth / 2f;
            if (i == count - 1 || i == 0) {
            }
            // With five or fewer dots every dot is drawn full size.
            dot.scale = count <= 5 ? 1f : smallDotScale;
            dots.add(dot);
        }
        // Measured width depends on the count, so a new layout pass is requested.
        requestLayout();
    }

    public void setDotSelectedColor(int dotSelectedColor) {
        this.selectedColor = dotSelectedColor;
    }

    public void setDotSpacing(int dotSpacing) {
        this.dotSpacing = dotSpacing;
    }

    public void setDotWidth(int dotWidth) {
        this.dotWidth = dotWidth;
    }

    public void setNext(int position) {

        // The same page as last time is ignored; whether the row slides is decided in onDraw.
        if (position == lastPosition) return;
        selectedIndex = position;
        shiftPositions(position);
        invalidate();
    }

    public void setPosition(int position) {
        lastPosition = position;
        selectedIndex = position;
        // Jumps without a slide: for example position 6 gives firstVisible 3, and pendingDirection
        // is then cleared so onDraw does not animate.
        firstVisible = position - dotPositions.length;
        shiftPositions(position);
        pendingDirection = 0;
        invalidate();


    }
}
