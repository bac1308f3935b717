/*
 * Draws a marker bitmap at each inner split position of a horizontally scrolling timeline. A
 * position becomes an x coordinate by scaling it with ratio, offsetting it from the screen centre
 * by the scroll offset, and centring the marker on it. Markers fully outside the view are skipped.
 */
package cn.garmevio.video.videotext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

@Deprecated
public class SegmentationView extends View {

    private Bitmap markerBitmap;
    private float ratio;
    private long[] positions;
    private int scrollOffset;

    public SegmentationView(@NonNull Context context, float ratio, long[] positions) {
        super(context);
        this.ratio = ratio;
        this.positions = positions;
        markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video_text_segmentation);
        this.positions = positions;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With fewer than three positions there is no inner point to mark, since the first and
        // last are never drawn.
        if (positions == null || positions.length < 3) {
            return;
        }
        // 只画中间的分割点,首尾不画
        for (int i = 1; i < positions.length - 1; i++) {
            final long position = positions[i];
            // Example: screen width 1080, scroll offset 0, position 1000, ratio 0.1, marker width
            // 20 gives 540 + (int)(100 - 10) = 630.
            int left = ScreenUtils2.screenWidth / 2 - scrollOffset + (int) (position * ratio - markerBitmap.getWidth() / 2);
            if (left + markerBitmap.getWidth() < 0 || left > getWidth()) {
                continue;
            }

            canvas.drawBitmap(markerBitmap, left, 0, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly the marker bitmap height, whatever the parent asks for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(markerBitmap.getHeight(), MeasureSpec.EXACTLY));
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    /**
     * super is not called, so the view's own scroll stays put and the offset only shifts where
     * markers are drawn.
     */
    @Override
    public void setScrollX(int offset) {
        this.scrollOffset = offset;
        invalidate();
    }


}
