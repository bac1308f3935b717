/*
 * Draws a thin filled track from the left edge to progressX, with a round thumb at that point, and
 * turns touches into fractional progress for a SeekBarListener. progressX is kept in pixels:
 * setProgress converts a 0–1 fraction with the measured width, and touches convert back by
 * dividing by it. A gesture reports onSeekStart and onSeekChanged on down, onSeekChanged on each
 * move, and onSeekEnd on up, cancel or outside.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.ScreenUtils2;

public class VLogSeekBar extends View {
    private float trackTop = ScreenUtils2.toPx(25);
    /**
     * Zero until onMeasure runs, so a setProgress call before measuring leaves progress at 0 px.
     */
    private float width = 0;
    /**
     * Progress position in pixels from the left edge, written by touches and setProgress.
     */
    private float progressX = 0;
    private float thumbSize = ScreenUtils2.toPx(12);
    private float trackHeight = ScreenUtils2.toPx(4);
    private int trackColor = 0x26ffffff;
    private int thumbColor = 0xffffffff;
    private SeekBarListener seekBarListener;
    private Paint paint;

    public VLogSeekBar(Context context) {
        super(context);
        this.paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the track up to the current progress
        paint.reset();
        paint.setColor(trackColor);
        // Only the filled part of the track is drawn; nothing is painted to the right of
        // progressX.
        canvas.drawRect(0, trackTop, progressX, trackTop + trackHeight, paint);

        // Draw the thumb at the progress position
        paint.reset();
        paint.setColor(thumbColor);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Clamp thumb position to prevent going outside bounds
        float thumbX = progressX;
        // Keeps the whole circle inside the view; with a thumb size of 36 px, a progressX of 0
        // puts the center at 18, and on a 1080 px view a progressX of 1080 puts it at 1062.
        if(thumbX < thumbSize / 2) {
            thumbX = thumbSize / 2;
        } else if(thumbX > width - thumbSize / 2) {
            thumbX = width - thumbSize / 2;
        }

        canvas.drawCircle(thumbX, trackTop + trackHeight / 2, thumbSize / 2, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);
        // The stored width is the scale for both drawing and touch fractions.
        this.width = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Values reported are x / width, clamped to [0, 1], so a drag past either edge
                // gives 0 or 1.
                this.progressX = Math.max(0, Math.min(event.getX(), this.width));
                invalidate();
                if(seekBarListener != null) {
                    seekBarListener.onSeekStart();
                    seekBarListener.onSeekChanged(this.progressX / this.width);
                }
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                this.progressX = Math.max(0, Math.min(event.getX(), this.width));
                invalidate();
                if(this.seekBarListener != null) {
                    seekBarListener.onSeekChanged(this.progressX / this.width);
                }
                return true;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                // Carries no value; the last onSeekChanged is the final position.
                if(this.seekBarListener != null) {
                    seekBarListener.onSeekEnd();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setProgress(float progress) {
        // Not clamped; for example, a width of 1000 and progress 0.25 give 250 px. Values outside
        // 0–1 stretch the track past the edges, while the thumb stays clamped in onDraw.
        this.progressX = this.width * progress;
        invalidate();
    }

    public void setvLogSeekBarListen(SeekBarListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    public interface SeekBarListener {
        void onSeekStart();
        void onSeekChanged(float value);
        void onSeekEnd();
    }
}
