/*
 * Draws a horizontal track with a filled progress segment and a round thumb, and turns touches
 * into seek callbacks. progress is kept in pixels: touches set it to the touch x, while
 * setProgress scales a 0..1 fraction by the measured width. Listener calls receive progress
 * divided by width, in the order onSeekStart, then onSeeking on down and on each move, then
 * onSeekEnd on up or cancel.
 */
package com.elnenor.videologlibs.previewedit.view.savePlayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.ScreenUtils;

/**
 * 播放器的进度条
 */

public class SaveSeekBar extends View
{
    //控件的实际高度
    private int viewHeight = 0;
    //控件的实际宽度
    private int viewWidth = 0;

    //进度长条的粗细
    private int trackHeight = ScreenUtils.scaleSize(3);
    //头部的圆形大小
    private int thumbSize = ScreenUtils.scaleSize(28);

    //进度长条和阴影区域颜色
    private int trackColor = 0x33FFFFFF;

    //进度条颜色
    private int progressColor = 0xffffffff;

    //画笔
    private Paint paint = new Paint();

    //进度在控件的实际坐标
    private float progress = 0;

    //当前拖动进度条的回调，进度为触摸坐标与控件宽度之比
    public interface SaveSeekBarListener
    {
        void onSeekStart();
        /**
         * The fraction is not clamped, so dragging past either end gives values below 0 or above
         * 1.
         */
        void onSeeking(float progress);
        void onSeekEnd(float progress);
    }

    //回调实例
    private SaveSeekBarListener listener;


    public SaveSeekBar(Context context)
    {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        //绘制底部的长条
        paint.reset();
        paint.setColor(trackColor);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // The track is inset by half the thumb on each side so the thumb stays inside the view's
        // edges.
        canvas.drawRect(thumbSize / 2f, viewHeight / 2f - trackHeight / 2f, viewWidth - thumbSize / 2f, viewHeight / 2f + trackHeight / 2f, paint);

        //绘制进度在长条上的部分
        paint.reset();
        paint.setColor(progressColor);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        //这里提前求出进度条的实际进度坐标，防止头部的圆形漏出
        float adProgress = progress;
        // Clamping keeps the thumb on the inset track: if thumbSize were 28 px on a 300 px bar, x
        // values outside 14..286 would be drawn at the nearer end.
        if(adProgress < thumbSize / 2f)
            adProgress = thumbSize / 2f;
        else if(adProgress > viewWidth - thumbSize / 2f)
            adProgress = viewWidth - thumbSize / 2f;

        canvas.drawRect(thumbSize / 2f, viewHeight / 2f - trackHeight / 2f, adProgress, viewHeight / 2f + trackHeight / 2f, paint);

        //绘制头部的圆形
        canvas.drawCircle(adProgress, viewHeight / 2f - trackHeight / 2f, thumbSize / 2f, paint);

    }

    //获取控件的实际宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Sizes come straight from the measure specs; onDraw and the touch fractions use them, and
        // width is 0 until the first measure.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                //获取当前触摸的坐标
                progress = event.getX();
                invalidate();

                //直接消费掉事件，保证后续的移动和抬起事件能收到
                if(listener != null)
                {
                    listener.onSeekStart();
                    listener.onSeeking(progress / viewWidth);
                }
                // Returning true on down claims the gesture, so the following move, up and cancel
                // events are delivered here.
                return true;
            }

            case MotionEvent.ACTION_MOVE:
            {
                progress = event.getX();
                invalidate();
                if(listener != null)
                {
                    listener.onSeeking(progress / viewWidth);
                }
                return true;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                if(listener != null)
                {
                    // Reports the last stored x, since up and cancel do not read a new position.
                    listener.onSeekEnd(progress / viewWidth);
                }
                return true;
            }

            default:
                return super.onTouchEvent(event);
        }
    }

    public void setProgress(float progress)
    {
        // Converts a fraction to pixels: 0.5 on a 600 px bar gives 300.
        this.progress = viewWidth * progress;
        invalidate();
    }

    public void setSaveSeekBarListen(SaveSeekBarListener listener)
    {
        this.listener = listener;
    }
}
