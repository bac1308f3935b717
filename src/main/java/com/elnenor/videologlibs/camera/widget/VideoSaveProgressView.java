/*
 * Shows a timed, simulated save progress. A white stroke traces the view's border clockwise from
 * the top-left corner, with a percentage label in the centre. A main-thread Handler posts message
 * 0 as the tick: start sends the first after 500 ms. Each tick publishes progress, then advances
 * it by one every intervalMillis until slowThreshold, where ticking stops. setFinishProgress(true)
 * restarts ticks every 100 ms up to maxProgress, where onFinish fires and running is cleared.
 * onLayout builds the border path, and onDraw cuts segments of it with PathMeasure.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.IntRange;

import cn.garmevio.tianutils.ScreenUtils;

public class VideoSaveProgressView extends View implements Handler.Callback {
    /**
     * Both methods run on the main thread, since ticks come from a main-looper Handler. onProgress
     * gets each published value; onFinish is called when progress reaches maxProgress.
     */
    public interface ProgressListener {
        public void onProgress(int progress);
        public void onFinish();
    }

    protected Paint paint;
    protected int maxProgress;
    protected int progress;
    protected boolean finishing = false;
    protected boolean running = false;
    /**
     * Ticks stop advancing here until finishing is set. By default (int)(100 * 0.98f) gives 98.
     */
    protected int slowThreshold;
    /**
     * 240000 ms over 100 steps gives 2400 ms per step. intervalMillis is derived only here.
     */
    protected long duration;
    protected long intervalMillis;
    protected ProgressListener listener;
    protected Path path;
    protected PathMeasure pathMeasure;
    protected Handler handler;

    public VideoSaveProgressView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        maxProgress = 100;
        slowThreshold = (int) ((float) maxProgress * 0.98f);
        duration = 240 * 1000L;
        intervalMillis = duration / (long) maxProgress;
        path = new Path();
        handler = new Handler(Looper.getMainLooper(), this);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenUtils.toPx(5));
    }

    /**
     * Progress returns to 0 without a redraw; the next published value shows it.
     */
    public synchronized void reset() {
        stop();
        finishing = false;
        progress = 0;
    }

    public boolean isRunning() {
        return running;
    }

    public void destroy() {
        running = false;
        if (handler != null) {
            handler.removeMessages(0);
        }
        handler = null;
        paint = null;
        path = null;
        pathMeasure = null;
    }

    /**
     * Progress is not reset, so a stopped view resumes where it left off; the first tick comes 500
     * ms later.
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.sendEmptyMessageDelayed(0, 500);
    }

    public synchronized void stop() {
        running = false;
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    /**
     * Trace with defaults: the tick at 97 publishes 97 and schedules 98. The tick at 98 publishes
     * 98 and schedules nothing. After setFinishProgress(true), ticks publish 98, 99 and 100 at 100
     * ms steps, and the one at 100 calls onFinish.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (!running) {
            return true;
        }
        if (progress <= maxProgress) {
            setProgress(progress);
            if (listener != null) {
                listener.onProgress(progress);
            }
            if (progress == maxProgress) {
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
                return true;
            }
            boolean isNext = progress < slowThreshold;
            // Below the threshold, progress steps up. At or above it without finishing, ticking
            // stops. While finishing, progress steps up regardless.
            if (!finishing && isNext) {
                progress++;
            } else if (!finishing)  {
                isNext = false;
            } else {
                progress++;
                isNext = true;
            }
            if (isNext && progress <= maxProgress) {
                if (handler != null) {
                    // The finishing phase uses 100 ms steps; the normal phase uses intervalMillis.
                    long delay = finishing ? 100 : intervalMillis;
                    handler.sendEmptyMessageDelayed(0, delay);
                }
            }
        }
        return true;
    }

    /**
     * Each block resets the paint, so the 5 px stroke set in initView never applies. The track and
     * progress use a 10 px stroke centred on the view's edge. The label's baseline sits half the
     * text height below the centre, which centres it vertically.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw outer
        canvas.save();
        path.reset();
        pathMeasure.getSegment(0, pathMeasure.getLength(), path, true);
        paint.reset();
        paint.setColor(0x66ffffff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenUtils.toPx(10));
        canvas.drawPath(path, paint);
        canvas.restore();

        //draw progress
        canvas.save();
        path.reset();
        // The drawn fraction is progress / maxProgress: half the maximum covers half the perimeter.
        pathMeasure.getSegment(0, pathMeasure.getLength() * progress / maxProgress, path, true);
        paint.reset();
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenUtils.toPx(10));
        canvas.drawPath(path, paint);
        canvas.restore();

        //draw progress text
        canvas.save();
        paint.reset();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(0x66ffffff);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        String text = progress + "%";
        float textWidth = paint.measureText(text);
        float textHeight = (float) Math.abs((paint.ascent() - paint.descent()) / 2);
        canvas.drawText(text, (getWidth() - textWidth) / 2f, (getHeight() + textHeight) / 2f, paint);
        canvas.restore();
    }

    /**
     * The closed path runs top, right, bottom, then left edges, so progress grows from the
     * top-left corner to the right.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left;
        int h = bottom - top;
        // The outline is built on the first layout and rebuilt whenever the layout changes.
        if (pathMeasure == null || changed) {
            Path pathDst = new Path();
            pathDst.moveTo(0, 0);
            pathDst.lineTo(w, 0);
            pathDst.lineTo(w, h);
            pathDst.lineTo(0, h);
            pathDst.close();
            pathMeasure = new PathMeasure();
            pathMeasure.setPath(pathDst, true);
        }
    }

    /**
     * Clears any pending tick and posts one at once. When not running, that tick returns without
     * effect. Passing false also reschedules with the normal interval.
     */
    public synchronized void setFinishProgress(boolean finish) {
        finishing = finish;
        if (handler != null) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * In milliseconds; applies from the next tick scheduled below the threshold.
     */
    public void setIntervalMills(long mills) {
        intervalMillis = mills;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Negative values become 0 and progress is clamped to the new maximum. slowThreshold and
     * intervalMillis keep their earlier values.
     */
    public synchronized void setMaxProgress(int maxProgress) {
        if (maxProgress < 0) {
            maxProgress = 0;
        }
        if (maxProgress != this.maxProgress) {
            this.maxProgress = maxProgress;
            postInvalidate();
            // clamp progress to the new maximum
            if (progress > maxProgress) {
                progress = maxProgress;
            }
            invalidate();
        }
    }

    /**
     * The range annotation is only a lint hint; the value is stored as given and a redraw is
     * posted.
     */
    public synchronized void setProgress(@IntRange(from=0,to=100) int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setStopProgress(int progress) {
        // A threshold at or above the maximum falls back to 90% of the
        // maximum, which is 90 for 100.
        if (progress >= maxProgress) {
            progress = (int) ((float) maxProgress * 0.9f);
        }
        // A value below the maximum is used as given: 50 makes ticking stop at 50 until finishing.
        slowThreshold = progress;
    }

}
