/*
 * Image view that can overlay a white ring arc showing progress, starting at the top and sweeping
 * clockwise. setProgress stores the fraction and requests a redraw. onDraw draws the image, then
 * draws the arc when progress is above zero and a drawable with non-empty bounds is set.
 */
package cn.garmevio.video.videotext.capition.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ProgressImageView extends AppCompatImageView
{

    public ProgressImageView(Context context)
    {
        super(context);
    }

    public ProgressImageView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ProgressImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private float progress;
    private Paint paint;
    /**
     * The ring is inset by 2 px on each side so the 2 px stroke stays inside the drawable bounds.
     * For example, progress 0.25 gives a 90° sweep from 12 to 3 o'clock, and 1.0 gives a full
     * circle.
     */
    private void drawProgress(Canvas canvas, Rect drawRect)
    {
        // The Paint is created once and reset on each draw.
        if(paint == null)
        {
            paint = new Paint();
        }

        RectF outRect = new RectF();
        outRect.left = drawRect.centerX() - drawRect.width() / 2 + 2;
        outRect.right = drawRect.centerX() + drawRect.width() / 2 - 2;
        outRect.top = drawRect.centerY() - drawRect.height() / 2 + 2;
        outRect.bottom = drawRect.centerY() + drawRect.height() / 2 - 2;

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        final float angle = progress * 360.0f;
        canvas.save();
        // Drawable bounds are in content coordinates, so the canvas is shifted by the padding. The
        // image matrix is not applied here.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.drawArc(new RectF(outRect), -90.0f, angle, false, paint);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if(!(progress <= 0.0f))
        {
            Drawable drawable = getDrawable();
            if (drawable == null)
            {
                super.onDraw(canvas);
                return;
            }
            Rect drawRect = drawable.getBounds();
            if (drawRect.width() == 0 || drawRect.height() == 0)
            {
                super.onDraw(canvas);
                return;
            }
            // The ring is drawn after super.onDraw, so it shows over the image.
            super.onDraw(canvas);
            drawProgress(canvas, drawRect);
            return;
        }

        super.onDraw(canvas);
    }

    public void setProgress(float value)
    {
        // Negative values are clamped to 0, which hides the ring; values above 1 are not clamped.
        progress = (value <= 0.0f ? 0.0f : value);
        invalidate();
    }
}
