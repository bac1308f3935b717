/*
 * Draws text items on the track as rounded filled blocks with their text ellipsized to fit. The
 * selected item, matched by reference, is filled in a highlight colour. While it is also pressed
 * it is drawn raised by TRACK_MARGIN; otherwise an outline is added to any item whose span covers
 * the current scroll position. setSelectedInfo, setPressed and clearSelection each trigger a
 * redraw.
 */
package cn.garmevio.video.videomaterial;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.videotext.VideoTextInfo;
import cn.garmevio.video.videotext.VideoTextTrackLayout;

import java.util.List;

public class TextTrackDecoration extends AbsMaterialTrackDecoration<VideoTextInfo> {
    
    private final int textStartPadding = ScreenUtils2.toScaledPx(20);
    private final int textEndPadding = ScreenUtils2.toScaledPx(5);
    private final int maxTextSize = ScreenUtils2.toScaledPx(30);
    /**
     * Equal to maxTextSize, so the scaled text size in drawItem stays at this value for every
     * width.
     */
    private final int minTextSize = ScreenUtils2.toScaledPx(30);
    private int textBaseline;
    private int outlineWidth = ScreenUtils2.toPx(2);
    private int cornerRadius = ScreenUtils2.toPx(5);

    private Paint fillPaint;
    private Paint outlinePaint;
    private RectF itemRect = new RectF();
    private int minTextWidth = ScreenUtils2.toPx(80);
    private TextPaint textPaint = new TextPaint();
    private VideoTextInfo selectedInfo;
    private boolean pressed;

    public TextTrackDecoration(ScrollRecyclerView recyclerView, long totalTime, List<VideoTextInfo> items) {
        super(recyclerView, totalTime, items);
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(maxTextSize);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xff333333);

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(0xff5c5c5c);
        outlinePaint.setStrokeWidth(outlineWidth);
        outlinePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setHeightOverride(int heightOverride) {
        super.setHeightOverride(heightOverride);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Baseline that centres text vertically in the draw height, taken from the paint metrics
        // at the current text size. It stays 0 until setHeightOverride is called.
        textBaseline = (int) (getDrawHeight() / 2 - metrics.ascent / 2 - metrics.descent / 2);
    }

    @Override
    protected void drawItem(Canvas canvas, RectF rect, VideoTextInfo item) {
        // Scale factor from item width, clamped to 0..1. With minTextWidth at 80 px, a 120 px item
        // gives 0.5 and any item of 160 px or more gives 1, so the paddings shrink to zero on
        // narrow items.
        float rate = (rect.width() - minTextWidth) * 1f / minTextWidth;
        rate = Math.min(1f, rate);
        rate = Math.max(0, rate);
        int left = (int) (textStartPadding * rate);
        int right = (int) (textEndPadding * rate);
        textPaint.setTextSize((int) (rate * (maxTextSize - minTextSize) + minTextSize));
        // The text is cut with an ellipsis to the width left after both paddings.
        String text = TextUtils.ellipsize(item.getShowText(), textPaint, rect.width() - left - right, TextUtils.TruncateAt.END).toString();

        // Blocks are drawn from y 0 to the rect's height, not from rect.top.
        itemRect.set(rect.left, 0, rect.right, rect.height());
        fillPaint.setColor(selectedInfo == item? 0xffc7a35b: 0xff333333);

        if (pressed && selectedInfo == item) {
            itemRect.set(rect.left, -VideoTextTrackLayout.TRACK_MARGIN, rect.right, rect.height() - VideoTextTrackLayout.TRACK_MARGIN);
            canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, fillPaint);
            canvas.drawText(text, rect.left + left, textBaseline - VideoTextTrackLayout.TRACK_MARGIN, textPaint);
        } else {
            canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, fillPaint);
            canvas.drawText(text, rect.left + left, textBaseline, textPaint);

            // Both edges are converted with viewXToScroll and compared with the view's summed
            // scroll x. The outline, inset by half its stroke width, appears only when that
            // position lies within the item.
            if (viewXToScroll(rect.left) <= recyclerView.getMyScrollX() && recyclerView.getMyScrollX() <= viewXToScroll(rect.right)) {
                itemRect.set(rect.left + outlineWidth / 2, outlineWidth / 2,
                        rect.right - outlineWidth / 2, rect.height() - outlineWidth / 2);
                canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, outlinePaint);
            }
        }
    }

    public void setSelectedInfo(VideoTextInfo info) {
        selectedInfo = info;
        // Choosing a new selection also drops the pressed state.
        pressed = false;
        recyclerView.invalidate();
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
        recyclerView.invalidate();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Each child gets getDrawHeight() of bottom space, which is where the track is drawn.
        outRect.set(0, 0, 0, getDrawHeight());
    }

    public void clearSelection() {
        selectedInfo = null;
        recyclerView.invalidate();
    }
}
