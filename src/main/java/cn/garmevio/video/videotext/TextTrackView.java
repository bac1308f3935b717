/*
 * Draws each text item as a rounded bar on a horizontally scrolled time track, with its text
 * clipped to fit. The track position scrollX is always drawn at the middle of the screen, and a
 * yellow outline marks an item that spans it. Taps hit-test items in time coordinates and report
 * the tapped item through SelectListener. The owner keeps the view current through setScrollX,
 * setScale, addItem and removeItem.
 */
package cn.garmevio.video.videotext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.DisplayUtils;
import cn.garmevio.video.VideoConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字轨道视图
 */

class TextTrackView extends View {

    /**
     * A private copy of the list passed in, so later changes to the caller's list do not show up
     * here.
     */
    private List<VideoTextInfo> items;
    private SelectListener listener;
    /**
     * Track offset in pixels (time * scale); it shadows View's own scroll value and is never
     * passed to super.
     */
    private int scrollX;
    private float scale;

    private Paint barPaint;
    private TextPaint textPaint;
    private Paint selectPaint;

    private final int leftPadding = DisplayUtils.toPx(20);
    private final int rightPadding = DisplayUtils.toPx(5);

    /**
     * Both bounds are equal, so the size interpolated in onDraw never changes in practice.
     */
    private final int maxTextSize = DisplayUtils.toPx(30);
    private final int minTextSize = DisplayUtils.toPx(30);

    /**
     * Computed in onSizeChanged from the paint's font metrics at that moment.
     */
    private int baseline;
    private int radius = DisplayUtils.toPx(6);
    RectF barRect = new RectF();
    RectF selectRect = new RectF();
    private VideoTextInfo selected;

    public TextTrackView(Context context, float scale, List<VideoTextInfo> videoTextInfos) {
        super(context);
        items = new ArrayList<>();
        items.addAll(videoTextInfos);
        this.scale = scale;

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(maxTextSize);

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(0xFF333333);

        selectPaint = new Paint();
        selectPaint.setAntiAlias(true);
        selectPaint.setColor(0xFFFFC433);
        selectPaint.setStrokeWidth(VideoConstants.TRACK_STROKE_WIDTH);
        selectPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Inverse of toScreenX: a touch at screen centre maps to scrollX.
     */
    private float toTimeX(float x) {
        return x - DisplayUtils.screenWidth / 2 + scrollX;
    }

    /**
     * Track pixel x equal to scrollX lands at half the screen width; greater values land to the
     * right.
     */
    public int toScreenX(int x) {
        return x + DisplayUtils.screenWidth / 2 - scrollX;
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * Adding also notifies the listener as if the new item had been tapped.
     */
    public void addItem(VideoTextInfo textInfo) {
        items.add(textInfo);
        invalidate();
        if (listener != null) {
            listener.onItemSelected(textInfo);
        }
    }

    /**
     * Removal uses the item's equals; an item not in the list leaves it unchanged, but the view
     * still redraws.
     */
    public void removeItem(VideoTextInfo textInfo) {
        items.remove(textInfo);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int startX;
        int endX;
        VideoTextInfo info;
        int left;
        int right;
        int length;
        int screenStartX;
        int screenEndX;

        // Cleared on each pass so the outline only appears if some item spans scrollX this frame.
        selectRect.set(0, 0, 0, 0);

        for (int i = 0; i < items.size(); i++) {
            info = items.get(i);
            startX = (int) (info.mStartTime * scale);
            endX = (int) (info.mEndTime * scale);
            screenStartX = toScreenX(startX);
            screenEndX = toScreenX(endX);

            // Items lying wholly off the left or right edge are skipped without measuring their
            // text.
            if (screenEndX <= 0 || screenStartX >= getWidth()) {
                continue;
            }

            // rate is 0 when the on-screen length is at most TRACK_ITEM_MIN_WIDTH and 1 at twice
            // that width or more. Text insets shrink with it, so narrow bars lose their padding.
            length = screenEndX - screenStartX;
            float rate = length - VideoConstants.TRACK_ITEM_MIN_WIDTH;
            rate /= VideoConstants.TRACK_ITEM_MIN_WIDTH;
            rate = Math.max(0, Math.min(rate, 1));

            left = (int) (leftPadding * rate);
            right = (int) (rightPadding * rate);

            int textSize = (int) ((maxTextSize - minTextSize) * rate + minTextSize);
            textPaint.setTextSize(textSize);

            // Truncates with an ellipsis to the width left after the insets; a bar narrower than
            // the insets yields a very short or empty string.
            String text = TextUtils.ellipsize(
                    info.getShowText(),
                    textPaint,
                    length - left - right,
                    TextUtils.TruncateAt.END
            ).toString();
            // Insetting top and bottom by radius leaves room for the selection outline inside the
            // height set in onMeasure.
            barRect.set(screenStartX, radius, screenEndX, getHeight() - radius);
            canvas.drawRoundRect(barRect, radius, radius, barPaint);
            canvas.drawText(
                    text,
                    left + screenStartX,
                    baseline,
                    textPaint
            );

            // If several items span scrollX, the last one in list order sets the outline.
            if (startX <= scrollX && scrollX <= endX) {
                selectRect.set(
                        screenStartX - radius / 2 - 0.5f,
                        radius / 2 - 0.5f,
                        screenEndX + radius / 2 + 0.5f,
                        getHeight() - radius / 2 + 0.5f
                );
            }
        }

        // Zero width or height means no item spanned scrollX this frame, so nothing is stroked.
        if (selectRect.width() > 0 && selectRect.height() > 0) {
            canvas.drawRoundRect(selectRect, radius, radius, selectPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to trackHeight plus radius on both sides, whatever the parent offers.
        super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                        VideoTextTrackPage.trackHeight + radius * 2,
                        MeasureSpec.EXACTLY
                )
        );
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Subtracting half of ascent+descent from the middle centres the glyphs vertically; ascent
        // is negative, so this moves the baseline down.
        baseline = (int) (h / 2 - fontMetrics.ascent / 2 - fontMetrics.descent / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;

        boolean canSelect = false;
        float x;
        VideoTextInfo info;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // The hit test on DOWN picks the first item, in list order, whose scaled time
                // range contains the touch.
                selected = null;

                x = toTimeX(event.getX());

                for (int i = 0; i < items.size(); i++) {
                    info = items.get(i);
                    if (info.mStartTime * scale <= x && x <= info.mEndTime * scale) {
                        selected = info;
                        canSelect = true;
                        break;
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:

                x = toTimeX(event.getX());

                // MOVE keeps the gesture only while the finger stays inside the item chosen on
                // DOWN.
                if (selected != null && selected.mStartTime * scale <= x && x <= selected.mEndTime * scale) {
                    canSelect = true;
                }

                break;
            case MotionEvent.ACTION_UP:

                x = toTimeX(event.getX());

                // Selection fires only if UP lands inside the same item chosen on DOWN; releasing
                // elsewhere selects nothing.
                if (selected != null && selected.mStartTime * scale <= x && x <= selected.mEndTime * scale) {
                    canSelect = true;

                    if (listener != null) {
                        listener.onItemSelected(selected);
                    }
                }

                selected = null;

                break;
            case MotionEvent.ACTION_CANCEL:

                selected = null;

                break;
        }

        // Returning true on DOWN is what keeps MOVE and UP coming to this view; a DOWN outside
        // every item falls back to View's default handling.
        consumed = canSelect;

        if (consumed) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
        invalidate();
    }

    protected interface SelectListener {
        void onItemSelected(VideoTextInfo info);
    }
}
