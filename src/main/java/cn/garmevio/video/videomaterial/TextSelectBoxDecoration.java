/*
 * Draws the selection frame for a text item: a rounded stroked box around the item, red when the
 * left side is touched and white otherwise. Unless the touch mode is WHOLE, it also draws an arrow
 * bitmap outside each edge. It supplies the handle widths, minimum duration and long-press support
 * that the base select-box decoration asks for.
 */
package cn.garmevio.video.videomaterial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.videotext.VideoTextTrackLayout;

public class TextSelectBoxDecoration extends AbsMaterialSelectBoxDecoration {

    private Paint borderPaint;
    private int strokeWidth = ScreenUtils2.toPx(5);
    private int cornerRadius = ScreenUtils2.toPx(5);

    private RectF boxRect = new RectF();
    private Matrix arrowMatrix = new Matrix();
    private Bitmap arrowBitmap;

    public TextSelectBoxDecoration(ScrollRecyclerView recyclerView, long totalTime) {
        super(recyclerView, totalTime);
        arrowBitmap = BitmapFactory.decodeResource(recyclerView.getResources(), R.drawable.video_text_selected_box_arrow);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(0xffffffff);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void drawSelectBox(Canvas canvas, TimeRange item, RectF itemRect, boolean touchedLeft) {
        if (touchedLeft) {
            borderPaint.setColor(0xfffc171c);
        } else {
            borderPaint.setColor(0xffffffff);
        }
        // The box is inset by half of this value on every side, so the stroke stays inside
        // itemRect; with a 5 px stroke the inset is 2.75 px.
        float halfStrokeWidth = strokeWidth + 0.5f;
        // In WHOLE mode with offset enabled the box is raised by TRACK_MARGIN, the same shift
        // TextTrackDecoration applies to a pressed selected item.
        int yOffset = getTouchMode() == TouchMode.WHOLE && isOffsetEnabled()? VideoTextTrackLayout.TRACK_MARGIN: 0;
        boxRect.set(itemRect.left + halfStrokeWidth / 2, itemRect.top + halfStrokeWidth / 2 - yOffset, itemRect.right - halfStrokeWidth / 2, itemRect.bottom - halfStrokeWidth / 2 - yOffset);
        canvas.drawRoundRect(boxRect, cornerRadius, cornerRadius, borderPaint);

        if (getTouchMode() != TouchMode.WHOLE) {
            // draw arrow or handler
            arrowMatrix.reset();
            // The left arrow sits with its right edge on the item's left edge, centred over the
            // item's height.
            arrowMatrix.postTranslate(-arrowBitmap.getWidth() + itemRect.left, (itemRect.height() - arrowBitmap.getHeight()) / 2 - yOffset);
            canvas.drawBitmap(arrowBitmap, arrowMatrix, null);

            arrowMatrix.reset();
            // The same bitmap, rotated 180 degrees about its centre, serves as the right arrow,
            // with its left edge on the item's right edge.
            arrowMatrix.postRotate(180, arrowBitmap.getWidth() / 2, arrowBitmap.getHeight() / 2);
            arrowMatrix.postTranslate(itemRect.right, (itemRect.height() - arrowBitmap.getHeight()) / 2 - yOffset);
            canvas.drawBitmap(arrowBitmap, arrowMatrix, null);
        }
    }

    @Override
    protected int getRightHandleWidth() {
        return 0;
    }

    @Override
    protected int getLeftHandleWidth() {
        return ScreenUtils2.toPx(60);
    }

    @Override
    protected int getMinDuration() {
        return 300;
    }

    @Override
    protected boolean canLongPress() {
        return true;
    }

    /**
     * Subclasses can return false to keep the box at the item's own height in WHOLE mode.
     */
    protected boolean isOffsetEnabled() {
        return true;
    }
}
