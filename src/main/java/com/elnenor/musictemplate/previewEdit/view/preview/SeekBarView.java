/*
 * Shows playback position as a dark grey bar whose width is progress times the view's width,
 * between the vertical paddings. setProgress updates from outside are ignored while a finger is
 * down. When seekable is set, touches turn the x position into a fraction and report it through
 * SeekBarCallback. A press is refused when curTime is within one second of duration, and that
 * decision holds for the rest of the gesture.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import app.layout.ScaleUtils;

/**
 * 音乐模板的预览——进度条
 */
public class SeekBarView extends View {
    private float progress = 0;
    /**
     * True during an accepted drag. It blocks setProgress so playback updates do not pull the bar
     * away from under the finger.
     */
    private boolean touching = false;
    private Paint paint;
    private int width, height, verticalPadding = ScaleUtils.scaleToWidth720(15);
    private boolean seekable = false;
    private boolean pressAccepted = false;
    private long duration;
    /**
     * Volatile so a time set from another thread is seen by the touch handler.
     */
    private volatile long curTime = 0;
    private SeekBarCallback callback;

    public SeekBarView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        duration = 0;
    }

    private boolean isAtEnd() {
        // With duration still 0 and curTime 0 this returns true, so presses are refused until
        // setDuration is called.
        return duration - curTime < 1000;
    }

    public void setProgress(float progress) {
        if (!touching) {
            this.progress = progress;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, verticalPadding, width * progress, height - verticalPadding, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!seekable) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Decided once at press time; MOVE, UP and CANCEL check this flag instead of
                // testing the time again.
                pressAccepted = !isAtEnd();

                if (!pressAccepted) {
                    break;
                }
                touching = true;
                // Fraction of the width: for example, an x of 360 on a 720-pixel bar gives 0.5.
                progress = event.getX(0) / width;
                invalidate();
                if (callback != null) {
                    callback.onSeekProgress(progress);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pressAccepted) {
                    break;
                }
                progress = event.getX(0) / width;
                invalidate();
                if (callback != null) {
                    callback.onSeekProgress(progress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pressAccepted) {
                    break;
                }
                touching = false;
                if (callback != null) {
                    callback.onSeekEnd();
                }
                break;
            default:
                return super.onTouchEvent(event);
        }
        // Returning true, even for refused presses, keeps this view receiving the rest of the
        // gesture.
        return true;
    }

    /**
     * 拖动进度条时回调
     */
    public interface SeekBarCallback {
        void onSeekProgress(float pro);

        void onSeekEnd();
    }

    public void setCurTime(long time) {
        this.curTime = time;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSeekBarCallback(SeekBarCallback callback) {
        this.callback = callback;
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }
}
