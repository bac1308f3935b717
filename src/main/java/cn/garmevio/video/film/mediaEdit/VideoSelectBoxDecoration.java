/*
 * A RecyclerView decoration that adapts AbsMaterialSelectBoxDecoration to a single video
 * selection. It sets no handles, no long press and a zero minimum duration, with 40dp hit padding
 * and a 110dp draw height offset by the list's top padding. drawSelectBox paints the same frame as
 * FilmSelectedBox: a dim band, a rounded ring that turns red when isSame is true, the duration
 * inside, and the start and end labels outside. The times come from getSelection rather than from
 * the range argument. A progress marker, clamped into the box, is drawn only while no touch is in
 * progress.
 */
package cn.garmevio.video.film.mediaEdit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.videomaterial.AbsMaterialSelectBoxDecoration;
import cn.garmevio.video.videomaterial.TimeRange;

import java.util.Locale;

public class VideoSelectBoxDecoration extends AbsMaterialSelectBoxDecoration {

    private RectF outerRect;
    private RectF innerRect;
    private float[] outerRadii;
    private float[] innerRadii;
    private Paint fillPaint;
    private Path path;
    private TextPaint textPaint;
    private float textBaseline;
    /**
     * Fraction of the recycler's scroll range at which the marker is placed before it is clamped
     * to the box.
     */
    private float progress;
    private Paint maskPaint;
    private RectF markerRect;
    private int cornerRadius;
    private int markerWidth;
    private Paint markerPaint;

    protected VideoSelectBoxDecoration() {
        super(null, 0L);
        outerRect = new RectF();
        innerRect = new RectF();
        markerRect = new RectF();
        int dp10 = ScreenUtils2.toPx(10);
        int dp5 = ScreenUtils2.toPx(5);
        outerRadii = new float[]{dp10, dp10, dp10, dp10, dp10, dp10, dp10, dp10};
        innerRadii = new float[]{dp5, dp5, dp5, dp5, dp5, dp5, dp5, dp5};
        cornerRadius = ScreenUtils2.toPx(2);
        markerWidth = ScreenUtils2.toPx(6);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(0xff181818);
        // Setting the alpha after the colour gives the band about 60% coverage (alpha 153).
        maskPaint.setAlpha(255 * 3 / 5);
        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(ThemeColors.mainColor);
        markerPaint.setShadowLayer(ScreenUtils2.toPx(6), ScreenUtils2.toPx(2), 0, 0x42000000);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(30f);
        path = new Path();
    }

    @Override
    protected int getHitPadding() {
        return ScreenUtils2.toPx(40);
    }

    @Override
    protected int getMinDuration() {
        return 0;
    }

    @Override
    protected int getDrawHeight() {
        return ScreenUtils2.toPx(110);
    }

    @Override
    protected int getOffsetY() {
        return recyclerView.getPaddingTop();
    }

    @Override
    protected int getLeftHandleWidth() {
        return 0;
    }

    @Override
    protected int getRightHandleWidth() {
        return 0;
    }

    @Override
    protected boolean canLongPress() {
        return false;
    }

    @Override
    protected void drawSelectBox(Canvas canvas, TimeRange range, RectF rectF, boolean isSame) {
        // The ring extends 18dp left and right and 4dp above and below the rect the base class
        // passes in.
        outerRect.set(rectF.left - ScreenUtils2.toPx(18), rectF.top - ScreenUtils2.toPx(4), rectF.right + ScreenUtils2.toPx(18), rectF.bottom + ScreenUtils2.toPx(4));
        canvas.drawRect(outerRect, maskPaint);
        // isSame switches the ring from white to red; the labels and marker are drawn the same
        // either way.
        if (isSame) {
            fillPaint.setColor(0xfffc171c);
        } else {
            fillPaint.setColor(0xffffffff);
        }
        path.reset();
        path.addRoundRect(outerRect, outerRadii, Path.Direction.CW);
        innerRect.set(rectF);
        // Opposite directions for the outer and inner paths make the inner area a hole under the
        // default winding fill, leaving a ring.
        path.addRoundRect(innerRect, innerRadii, Path.Direction.CCW);
        canvas.drawPath(path, fillPaint);

        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // The baseline is measured from canvas y 0 rather than from rectF.top, centring the text
        // within a band of rectF's height that starts at the top of the canvas.
        float y = (rectF.bottom - rectF.top) / 2f - fontMetricsInt.descent + (fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        // The label shows the length of the current selection, e.g. 2000..7500 gives
        // formatTime(5500) = "5.5S".
        canvas.drawText(formatTime(getSelection().getEndTime() - getSelection().getStartTime()), rectF.left + rectF.width() / 2f, y, textPaint);

        fontMetricsInt = textPaint.getFontMetricsInt();

        // The labels sit one line height plus 9dp below the ring's outer edge.
        textBaseline = outerRect.bottom + ScreenUtils2.toPx(9) + (fontMetricsInt.bottom - fontMetricsInt.top);
        textPaint.setColor(0x66ffffff);
        float x = rectF.left - ScreenUtils2.toPx(5);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(formatTime(getSelection().getStartTime()), x, textBaseline, textPaint);
        x = rectF.right + ScreenUtils2.toPx(5);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(formatTime(getSelection().getEndTime()), x, textBaseline, textPaint);
        // The marker is hidden during any touch mode so that it does not sit over a box that is
        // being dragged.
        if (getTouchMode() == TouchMode.NONE) {
            // progress times the scroll range gives an offset in scroll content, which toViewX
            // turns into a view x. It is then pinned to the box, so with a box from 100 to 300 an
            // x of 350 becomes 300 and the marker overhangs the right edge by markerWidth.
            float lineX = toViewX(progress * recyclerView.getScrollRange());
            lineX = Math.min(rectF.right, lineX);
            lineX = Math.max(rectF.left, lineX);
            markerRect.set(lineX, rectF.top - ScreenUtils2.toPx(8), lineX + markerWidth, rectF.bottom + ScreenUtils2.toPx(8));
            canvas.drawRoundRect(markerRect, cornerRadius, cornerRadius, markerPaint);
        }
    }

    // Formats milliseconds as seconds with one decimal place
    public static String formatTime(long time) {
        // Truncates rather than rounds, so 5999 gives "5.9S".
        long second = time / 1000;
        long subSecond = (time / 100) % 10;
        return String.format(Locale.getDefault(), "%d.%01dS", second, subSecond);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }
}
