/*
 * Draws a determinate progress value as a ring. A full background circle is drawn in one color,
 * and over it an arc in a second color starts at 12 o'clock and sweeps clockwise in proportion to
 * progress over max. Both colors come from the CircleProgressBar styleable attributes, and
 * indeterminate mode falls back to the stock ProgressBar drawing.
 */
package cn.garmevio.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class CircleProgressBar extends ProgressBar {
    private int strokeWidth = ScreenUtils2.toPixel(5);
    private Paint paint = new Paint();

    private int backColor;
    private int progressColor;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
            // Colors are read by their position in the styleable: index 0 is the background and
            // index 1 is the arc. Without attrs both stay 0, which is a fully transparent color.
            backColor = typedArray.getColor(0, 0);
            progressColor = typedArray.getColor(1, 0);
            typedArray.recycle();
        }
    }

    protected void drawRing(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // This holds the diameter, not the radius: the smaller side minus two stroke widths, so
        // the stroke stays inside the view. For a 100x80 view and a 10 px stroke it is 60, which
        // gives a circle of radius 30 centered at (50, 40).
        int radius = (width > height ? height : width) - strokeWidth * 2;
        float x = width / 2;
        float y = height / 2;
        paint.setColor(backColor);
        canvas.drawCircle(x, y, radius / 2, paint);
        paint.setColor(progressColor);
        RectF rectF = new RectF();
        rectF.left = (width - radius) / 2;
        rectF.top = (height - radius) / 2;
        rectF.right = rectF.left + radius;
        rectF.bottom = rectF.top + radius;
        // The sweep uses integer math before it becomes a float, so progress 1 of max 7 gives 51
        // degrees, not 51.4.
        canvas.drawArc(rectF, -90f, getProgress() * 360 / getMax(), false, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isIndeterminate()) {
            super.onDraw(canvas);
        } else {
            drawRing(canvas);
        }

    }
}
