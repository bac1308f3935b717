/*
 * Draws a vertical brightness slider at the fixed size passed to the constructor: a line, an icon
 * that follows vertical drags, and a signed value label beside it. Touches left of touchMinX are
 * declined. The rest move the icon through setProgress, which maps the icon centre to an integer
 * from +maxValue at the top to -maxValue at the bottom, recolours the parts, refreshes the label
 * and notifies the listener. Lifting the finger starts fadeOut, which fades the view after a delay
 * and leaves it GONE; a new touch or cancelFade stops the fade.
 */
package com.elnenor.videologlibs.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.tianutils.BitmapUtils;
import cn.garmevio.tianutils.DrawableUtils;

import com.elnenor.videologlibs.utils.DensityUtils;

import videolog.lib.core.ColorIds;
import videolog.lib.core.DrawableIds;

/**
 * 亮度微调组件
 */

public class BrightnessBar extends View {
    public Context context;
    private ObjectAnimator fadeAnimator;
    public int viewWidth; //控件宽
    public int viewHeight; //控件高
    /**
     * Left boundary of the touch area. The icon and line are centred in the part of the width to
     * the right of it.
     */
    private int touchMinX = DensityUtils.scaleWidth(200); //按下时x坐标最小值，控制触摸的范围
    private int activePointerId = -1; //事件id
    private int maxValue = 12; //最大亮度值 默认12
    public boolean showing = false; //是否显示，用于显示文字与文字的移动

    private Bitmap icon; //按钮
    private Paint bitmapPaint; //画笔
    public float iconX; //按钮x
    public float iconY; //按钮y
    private int shadowWidth; //阴影宽

    private float lineStartX; //上分割线 坐标
    private float lineStartY; //上分割线 坐标
    private float lineEndX; //下分割线 坐标
    private float lineEndY; //下分割线 坐标
    private int bottomY; //下分割线y坐标
    private Paint linePaint; //画笔

    private Paint textPaint; //画笔
    private float textX; //文字 坐标
    private float textY; //文字 坐标
    public String valueText; //文字内容
    public int value; //亮度值

    /**
     * 进度监听
     */
    private OnProgressChangeListener progressListener;

    /**
     * @param width  控件宽
     * @param height 控件高 正常高 px
     */
    public BrightnessBar(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.viewWidth = width;
        this.viewHeight = height;
        initViews();
    }

    private void initViews() {
        DrawableUtils.prepareView(this);

        //初始化按钮
        icon = Utils.DecodeImage(context, Integer.valueOf(DrawableIds.ic_brightness), 0, -1, -1, -1);
        icon = BitmapUtils.scaleBitmap(icon, DensityUtils.scaleWidth(83), DensityUtils.scaleHeight(83), -1.0f, 0, Bitmap.Config.ARGB_8888);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        iconX = touchMinX + (viewWidth - touchMinX) / 2f - icon.getWidth() / 2f;
        iconY = viewHeight / 2f - icon.getHeight() / 2f;
        shadowWidth = DensityUtils.scaleWidth(3);

        //初始化分割线
        bottomY = viewHeight - icon.getHeight();
        // The line runs from half an icon height below the top to half an icon height above the
        // bottom, which is the same range setProgress clamps the icon centre to.
        lineStartX = touchMinX + (viewWidth - touchMinX) / 2f;
        lineStartY = icon.getHeight() / 2f;
        lineEndX = lineStartX;
        lineEndY = bottomY + icon.getHeight() / 2f;
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setFilterBitmap(true);
        linePaint.setColor(Color.WHITE);
        linePaint.setShadowLayer(shadowWidth, 0, 0, getResources().getColor(ColorIds.black_20));
        linePaint.setStrokeWidth(shadowWidth);

        //初始化文字
        textPaint = new Paint();
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics()); //dp->px
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setShadowLayer(shadowWidth, 0, 0, getResources().getColor(ColorIds.black_20));
        updateValueText();
    }

    /**
     * Right-aligns the label so it ends at scaleWidth(200) minus scaleWidth(94), whatever its
     * length. Positive values get a plus sign; zero and negative values print as they are.
     */
    private String updateValueText() {
        if (value > 0) {
            valueText = "+" + value;
        } else {
            valueText = "" + value;
        }
        textX = DensityUtils.scaleWidth(200) - DensityUtils.scaleWidth(94) - textPaint.measureText(valueText);
        return valueText;
    }

    private void setProgress(float y) {
        showing = true;
        // Clamps the touch so the icon stays inside the view vertically.
        if (y < icon.getHeight() / 2f) {
            y = icon.getHeight() / 2f;
        } else if (y > viewHeight - icon.getHeight() / 2f) {
            y = viewHeight - icon.getHeight() / 2f;
        }
        iconY = y - icon.getHeight() / 2f;
        float a = viewHeight / 2f - icon.getHeight() / 2f;
        float b_2 = viewHeight / 2f - y;
        // Scales the distance from the centre to maxValue, rounds it, then gives it the sign of
        // b_2. With viewHeight 550 and an 83 px icon, a is 233.5. A y of 41.5 gives 12 and a y of
        // 158.25 gives 6. At the exact centre b_2 is zero, and the NaN from 0/0 casts to 0.
        value = (int) (Math.round(Math.abs(b_2 / a * maxValue)) * Math.abs(b_2) / b_2);
        // Highlights the parts only while the value sits at zero.
        setHighlight(value);

        updateValueText();

        if (progressListener != null) {
            // The second argument is always 0.
            progressListener.onProgressChanged(value, 0);
        }
        this.invalidate();
    }

    public void fadeOut() {
        showing = false;
        cancelFade();

        fadeAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, new float[]{1, 0});
        if (fadeAnimator != null) {
            fadeAnimator.setDuration(500);
            // Waits 1000 ms, fades over 500 ms, then hides the view and restores alpha so the bar
            // is opaque the next time it is shown.
            fadeAnimator.setStartDelay(1000);
            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisible(GONE);
                    setAlpha(1f);
                }
            });
            fadeAnimator.start();
        }
    }

    public void setVisible(int visible) {
        if (visible == VISIBLE) {
            // Showing the bar resets the colours to white, whatever value it holds.
            setHighlight(1);
            invalidate();
        }
        setVisibility(visible);
    }

    public void cancelFade() {
        if (fadeAnimator != null) {
            // Listeners are removed before cancel because cancelling fires onAnimationEnd, which
            // would otherwise hide the view.
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        setAlpha(1f);
    }

    // 0 highlights in yellow, any other value restores white
    public void setHighlight(int action) {
        if (action == 0) {
            linePaint.setColor(0xffffe500);
            textPaint.setColor(0xffffe500);
            bitmapPaint.setColorFilter(new PorterDuffColorFilter(0xffffe500, PorterDuff.Mode.SRC_IN));

        } else {
            linePaint.setColor(Color.WHITE);
            textPaint.setColor(Color.WHITE);
            bitmapPaint.setColorFilter(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At value 0 the icon is drawn at the vertical centre rather than at the last iconY, so it
        // snaps to the middle of the band that rounds to zero.
        float real_y = value != 0 ? iconY : (viewHeight - icon.getHeight()) / 2f;
        //画分割线
        canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, linePaint);
        //画按钮
        canvas.drawBitmap(icon, iconX, real_y, bitmapPaint);
        if (showing) {
            //画文字
            textY = real_y + icon.getHeight() / 2f + textPaint.getTextSize() / 2; //文字中心对齐 按钮中心
            canvas.drawText(valueText, textX, textY, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the size given to the constructor and ignores what the parent offers.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();

        // Returning false lets touches in the left strip reach views underneath. Every touch at or
        // right of touchMinX is consumed.
        if (event.getX() < touchMinX) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getAnimation() != null) {
                    getAnimation().setAnimationListener(null);
                }
                // Stops any running fade and restores full opacity before the drag starts.
                cancelFade();
                showing = true;
                activePointerId = event.getPointerId(0);
                setProgress(y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only moves from the pointer that started the gesture update the value.
                final int pointerIndex = event.getPointerId(0);
                if (pointerIndex == activePointerId) {
                    setProgress(y);
                }
                break;
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                showing = false;
                this.invalidate();
                fadeOut();
                break;
            // Cancel and outside only hide the label. No fade starts, so the bar stays visible.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                showing = false;
                this.invalidate();
                break;
        }

        return true;
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(int progress, int changed);
    }

    public void setOnProgressListener(OnProgressChangeListener listener) {
        this.progressListener = listener;
    }

    public void setMin(int min) {
    }

    public void setMax(int max) {
        maxValue = max;
    }

    public void setDy(float y) {
        // Shifts the icon by y pixels from its current centre (for example, -10 moves it up by
        // 10). The result then goes through the same clamping and value mapping as a touch.
        float point_y = iconY + icon.getHeight() / 2f + y;
        setProgress(point_y);
    }
}
