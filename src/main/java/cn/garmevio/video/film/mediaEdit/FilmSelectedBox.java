/*
 * A view that draws a time-range selection frame. It paints a dim band, a white rounded ring
 * around the padded content area, the range's duration centred inside, the start and end times
 * below the ring, and an optional progress marker. setRange, setProgress and setHideProgress only
 * store state and invalidate. onDraw rebuilds all geometry from the current size and padding on
 * every frame, so nothing needs recomputing when the view resizes.
 */
package cn.garmevio.video.film.mediaEdit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;

import java.util.Locale;

public class FilmSelectedBox extends View {

    /**
     * Range ends in milliseconds, as formatTime reads them; only the two ends and their difference
     * are drawn.
     */
    private long startTime;
    private long endTime;

    private boolean hideProgress;

    /**
     * The view bounds minus padding, refilled on each onDraw; the ring's hole and the marker's
     * travel are both measured against it.
     */
    RectF contentRect = new RectF();
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] outerRadii;
    private float[] innerRadii;
    private Path path;
    private RectF outerRect;

    private RectF innerRect;
    private TextPaint textPaint;
    private Paint maskPaint;
    /**
     * Baseline of the start and end labels, recomputed on every draw from the ring's bottom edge.
     */
    private float textBaseline;
    private Paint markerPaint;
    /**
     * Fraction of the content width at which the marker sits; setProgress keeps it within 0..1.
     */
    private float progress;

    private RectF markerRect = new RectF();
    private final int cornerRadius = ScreenUtils2.toPx(2);
    private final int markerWidth = ScreenUtils2.toPx(6);

    public FilmSelectedBox(Context context) {
        this(context, null);
    }

    public FilmSelectedBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0xffffffff);
        int dp10 = ScreenUtils2.toPx(10);
        int dp5 = ScreenUtils2.toPx(5);
        // Eight values, an x and a y radius for each corner, as Path.addRoundRect expects.
        outerRadii = new float[]{dp10, dp10, dp10, dp10, dp10, dp10, dp10, dp10};
        innerRadii = new float[]{dp5, dp5, dp5, dp5, dp5, dp5, dp5, dp5};

        path = new Path();
        outerRect = new RectF();
        innerRect = new RectF();

        textPaint = new TextPaint();
        textPaint.setTextSize(30f);
        textPaint.setColor(0x66ffffff);

        maskPaint = new Paint();
        maskPaint.setColor(0xff181818);
        // Setting the alpha after the colour replaces the colour's opaque alpha with 153, about
        // 60% coverage.
        maskPaint.setAlpha(255 * 3 / 5);

        markerPaint = new Paint();
        markerPaint.setColor(ThemeColors.mainColor);
        markerPaint.setShadowLayer(ScreenUtils2.toPx(6), ScreenUtils2.toPx(2), 0, 0x42000000);
    }

    /**
     * Out-of-range values are pinned, so 1.4 becomes 1 and -0.2 becomes 0; NaN fails both
     * comparisons and is stored as it is.
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0f;
        } else if (progress > 1f) {
            progress = 1f;
        }
        this.progress = progress;
        invalidate();
    }

    public void setRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        invalidate();
    }

    public void setHideProgress(boolean hideProgress) {
        this.hideProgress = hideProgress;
        invalidate();
    }

    /**
     * Truncates to tenths, e.g. 12345 gives second 12 and subSecond (123 % 10) = 3, so "12.3S";
     * 999 gives "0.9S".
     */
    public static String formatTime(long time) {
        long second = time / 1000;
        long subSecond = (time / 100) % 10;
        return String.format(Locale.getDefault(), "%d.%01dS", second, subSecond);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        contentRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // The ring reaches 18dp past the content on each side and 4dp above and below it, and the
        // mask covers that whole band before the ring is painted over it.
        outerRect.set(contentRect.left - ScreenUtils2.toPx(18), contentRect.top - ScreenUtils2.toPx(4), contentRect.right + ScreenUtils2.toPx(18), contentRect.bottom + ScreenUtils2.toPx(4));
        canvas.drawRect(outerRect, maskPaint);
        fillPaint.setColor(0xffffffff);

        path.reset();
        // The outer rect is added clockwise and the inner one counter-clockwise, so under the
        // default winding fill their windings cancel inside the content area, which is left as a
        // hole and yields a ring.
        path.addRoundRect(outerRect, outerRadii, Path.Direction.CW);
        innerRect.set(contentRect);
        path.addRoundRect(innerRect, innerRadii, Path.Direction.CCW);
        canvas.drawPath(path, fillPaint);

        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Font metrics are negative above the baseline, so subtracting descent and adding half the
        // line height moves the baseline so that the text's box sits about centred.
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Centered in the content height, offset by the content's top edge.
        float y = contentRect.top + (contentRect.bottom - contentRect.top) / 2f - fontMetricsInt.descent + (fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText(formatTime(endTime - startTime), contentRect.left + contentRect.width() / 2f, y, textPaint);

        // Read again after the colour and alignment change; the text size is unchanged, so the
        // values match the first read.
        fontMetricsInt = textPaint.getFontMetricsInt();

        // The labels sit one line height plus 9dp below the ring's outer edge, outside the view's
        // padded area.
        textBaseline = outerRect.bottom + ScreenUtils2.toPx(9) + (fontMetricsInt.bottom - fontMetricsInt.top);
        textPaint.setColor(0x66ffffff);
        // The start label is right-aligned 5dp left of the content and the end label left-aligned
        // 5dp right of it, so both hang outward from the hole.
        float x = contentRect.left - ScreenUtils2.toPx(5);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(formatTime(startTime), x, textBaseline, textPaint);
        x = contentRect.right + ScreenUtils2.toPx(5);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(formatTime(endTime), x, textBaseline, textPaint);
        if (!hideProgress) {
            // For example, content from left 20 with width 200 at progress 0.5 gives lineX 120.
            // The marker runs 8dp beyond the content top and bottom and markerWidth to the right
            // of lineX, so at progress 1 it lies just outside the right edge.
            float lineX = progress * contentRect.width() + contentRect.left;
            markerRect.set(lineX, contentRect.top - ScreenUtils2.toPx(8), lineX + markerWidth, contentRect.bottom + ScreenUtils2.toPx(8));
            canvas.drawRoundRect(markerRect, cornerRadius, cornerRadius, markerPaint);
        }
    }
}
