/*
 * Draws a horizontal seek track and turns touch positions into 0–1 progress ratios. onMeasure
 * stores the view size, onTouchEvent clamps the finger x into progressX and reports start,
 * progress and end to a SeekListener, and setProgress moves progressX from outside; onDraw reads
 * progressX on each draw. The track and its filled part are inset by half the thumb size at both
 * ends, while the ratios use the full width.
 */
package com.elnenor.videologlibs.previewedit.view.playback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.ScreenUtils2;

/**
 * 视频预览界面的Seek bar
 */
public class SeekBarView extends View {
    // 常量值定义
    private int barThickness = ScreenUtils2.scaleSize(3);  // 轨道的宽度
    private int thumbSize = ScreenUtils2.scaleSize(28);    // 进度指示器的宽度

    // 颜色
    private int trackColor = 0x33FFFFFF;       // 轨道颜色
    private int progressColor = 0xFFFFFFFF;    // 进度条颜色

    // 其它
    private int viewHeight = 0;
    private int viewWidth = 0;
    /**
     * In view pixels; setProgress does not clamp it, so onDraw clamps it when drawing.
     */
    private float progressX = 0; // 进度条的终点坐标

    private Paint paint;
    private SeekListener seekListener2;

    public SeekBarView(Context context) {
        super(context);
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is shared by both passes, so it is reset each time to drop the previous color
        // and flags.
        paint.reset();// 重置画笔
        // 绘制轨道
        paint.setColor(trackColor);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRect(thumbSize/2.f,viewHeight/2.f - barThickness/2.f,
                viewWidth - thumbSize/2.f,viewHeight/2.f + barThickness/2.f,paint);
        // 绘制进度条
        paint.reset();
        paint.setColor(progressColor);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        float end = progressX;
        // Keeps the fill and thumb on the track: on a 500 px view with a 28 px thumb, progressX 5
        // draws at 14 and progressX 495 at 486.
        if(end<thumbSize/2.f) end = thumbSize/2.f;
        else if(end>viewWidth-thumbSize/2.f) end = viewWidth -thumbSize/2.f;
        canvas.drawRect(thumbSize/2.f,viewHeight/2.f - barThickness/2.f,
                end,viewHeight/2.f + barThickness/2.f,paint);
        canvas.drawCircle(end,viewHeight/2.f - barThickness/2.f,thumbSize/2.f,paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // setProgress and the touch ratios both scale by viewWidth, so they only line up with the
        // track after this has run.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                progressX = Math.max(0, Math.min(event.getX(), viewWidth));
                invalidate();
                if(seekListener2!=null) {
                    seekListener2.onSeekStart();
                    // The ratio uses the full view width, not the inset track, and is clamped to
                    // [0, 1]. On a 500 px view, x = 125 gives 0.25, and a finger past the edge
                    // gives 0 or 1.
                    seekListener2.onSeekProgress(progressX / viewWidth);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                progressX = Math.max(0, Math.min(event.getX(), viewWidth));
                invalidate();
                if(seekListener2!=null) {
                    seekListener2.onSeekProgress(progressX / viewWidth);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Up reports the last position from down or move, not the up event's own x.
                if(seekListener2!=null) {
                    seekListener2.onSeekEnd(progressX / viewWidth);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 更新seek进度
     * @param progress 进度比例值
     */
    public void setProgress(float progress) {
        // For example, progress 0.25 on a 500 px view puts progressX at 125.
        progressX = viewWidth * progress;
        invalidate();
    }

    /**
     * seekbar监听
     */
    public interface SeekListener {
        void onSeekStart();

        void onSeekProgress(float value);

        void onSeekEnd(float value);
    }

    public void setSaveSeekBarListen(SeekListener seekListener2) {
        this.seekListener2 = seekListener2;
    }
}
