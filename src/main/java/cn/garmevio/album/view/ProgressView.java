/*
 * A horizontal progress bar: a full-size rectangle in the normal color, with a progress-colored
 * rectangle drawn over it from the left edge. The width of that second rectangle is a percentage
 * of the view width. The size is cached in onSizeChanged, and progress is clamped to 0–100 before
 * each redraw.
 */
package cn.garmevio.album.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View
{
    private Paint paint;

    private int normalColor = 0xff595959, progressColor = 0xffffcf56;

    private float progress;

    private int viewWidth, viewHeight;

    public ProgressView(Context context)
    {
        super(context);
        initPaint();
    }

    public ProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }

    private void initPaint()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public float getProgress()
    {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        paint.setColor(normalColor);
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        paint.setColor(progressColor);
        // For a 200 px wide view at progress 30, the fill ends at 60 px.
        canvas.drawRect(0, 0, viewWidth * progress * 1.0f / 100, viewHeight, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        viewWidth = w;
        viewHeight = h;
    }


    /**
     * The color setters do not call invalidate, so a new color first shows on the next redraw,
     * such as the one after setProgress.
     */
    public void setNormalColor(int normalColor)
    {
        this.normalColor = normalColor;
    }

    public void setProgress(float progress)
    {
        if (progress < 0)
        {
            progress = 0;
        }
        else if (progress > 100)
        {
            progress = 100;
        }
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int progressColor)
    {
        this.progressColor = progressColor;
    }

}
