/*
 * Draws a two-state toggle as a stroked rounded track with a filled circular thumb, both painted
 * in one current color. A click flips isOpen and runs a 150 ms animator over a 0..1 openness
 * value. Each frame moves the thumb between offX and onX and blends the color from the off color
 * toward the theme color. While isAnimating is set, further clicks and setOpen are ignored; the
 * end listener clears it and then reports the new state. setOpen jumps straight to the final
 * position and color, with no animation and no listener call.
 */
package cn.garmevio.record.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;

public class SwitchButton extends View{
    /**
     * Read once when the class loads, so later changes to ThemeColors.mainColor do not reach this
     * view.
     */
    private static final int themeColor = ThemeColors.mainColor;
    private boolean isOpen = false;
    private boolean isAnimating = false;

    private Paint paint;
    private RectF trackRect;
    private int currentColor;
    /**
     * Preferred size passed to measureDimension; the track is always drawn at this size, centred,
     * even when the view is measured larger.
     */
    private int viewWidth ;
    private int viewHeight;
    private int thumbRadius;
    private float cornerRadius;
    private float onX;
    private float offX;

    private float thumbCenterX;
    private int strokeWidth;
    private OnSwitchListener switchListener;
    public SwitchButton(Context context) {
        super(context);
        initView();
    }
    private int measureDimension(int measureSpec, int size) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Under UNSPECIFIED, and under AT_MOST when it fits, the preferred size is used. EXACTLY
        // and too-small limits take the spec size as given.
        if (specMode == MeasureSpec.UNSPECIFIED || (specMode == MeasureSpec.AT_MOST && size <= specSize)) {
            return size;
        }
        return specSize;
    }

    private void initView(){

        viewWidth = ScreenUtils2.scaleSize(78);
        viewHeight = ScreenUtils2.scaleSize(42);
        cornerRadius = viewHeight/2f;
        thumbRadius = ScreenUtils2.scaleSize(17);
        strokeWidth = ScreenUtils2.scaleSize(2);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        currentColor = 0xFF666666;

        setOnClickListener(clickListener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(currentColor);
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint);

        paint.setStyle(Paint.Style.FILL);
        // Uses the same vertical centre as the track rectangle built in onSizeChanged, so the
        // thumb sits on the track's midline.
        float cy = getHeight()/2f;
        canvas.drawCircle(thumbCenterX, cy, thumbRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureDimension(widthMeasureSpec,viewWidth);
        int height = measureDimension(heightMeasureSpec,viewHeight);
        setMeasuredDimension(width, height);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float cx = w/2f;
        float cy = h/2f;
        // Each edge is inset by half the stroke width so the stroked outline stays inside the
        // viewWidth by viewHeight box centred in the view.
        trackRect = new RectF(cx-viewWidth/2f+strokeWidth/2f, cy-viewHeight/2f+strokeWidth/2f,
                cx+viewWidth/2f-strokeWidth/2f, cy+viewHeight/2f-strokeWidth/2f);

        // Thumb rest positions lie a fixed scaled 17 either side of the centre; in unscaled units
        // with w = 78, cx = 39, offX = 22 and onX = 56.
        offX = cx-ScreenUtils2.scaleSize(17);
        onX = cx+ScreenUtils2.scaleSize(17);
        // Derived from isOpen here, so a setOpen call made before the first layout still places
        // the thumb correctly once the size is known.
        thumbCenterX = isOpen?onX: offX;
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps during a running animation are dropped, so the state cannot flip again before
            // the current animation finishes.
            if(isAnimating){
                return;
            }
            isAnimating = true;
            isOpen = !isOpen;
            // The animated value always means openness, 0 closed and 1 open, so opening runs 0 to
            // 1 and closing runs 1 to 0.
            float start = isOpen?0:1;
            float end = isOpen?1:0;
            ValueAnimator animator = ValueAnimator.ofFloat(start,end);

            animator.setDuration(150);
            animator.addUpdateListener(updateListener);
            animator.addListener(animatorListener);
            animator.setInterpolator(new FastOutSlowInInterpolator());

            animator.start();
        }
    };

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float currentValue = (float) animation.getAnimatedValue();
            // Linear mapping of openness to position; a value of 0.5 with offX 22 and onX 56 gives
            // 39, the centre.
            thumbCenterX = offX + (onX-offX)*currentValue;
            currentColor = ColorUtils.blendARGB(0xFF666666,themeColor,currentValue);
            // Schedules a redraw on the next animation frame, which is when onDraw reads the new
            // thumbCenterX and currentColor.
            ViewCompat.postInvalidateOnAnimation(SwitchButton.this);
        }
    };
    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // The listener fires only after the animation ends, with isOpen already holding the
            // new state set at click time.
            isAnimating = false;
            if(switchListener!=null){
                switchListener.onSwitchChanged(SwitchButton.this,isOpen);
            }
        }
    };

    public void setOnSwitchListener(OnSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public void setOpen(boolean open) {
        // A request made while animating is discarded, not queued.
        if(isAnimating){
            return;
        }
        if(isOpen!= open){
            isOpen = open;
            thumbCenterX = isOpen?onX: offX;
            currentColor = isOpen?themeColor:0xFF666666;

            ViewCompat.postInvalidateOnAnimation(SwitchButton.this);
        }

    }

    public interface OnSwitchListener{
        void onSwitchChanged(View view,boolean isOpen);
    }
}
