/*
 * Draws a marker bitmap for each interior value of a segment array on a strip that follows the
 * timeline: each value times the ratio gives a pixel offset from mid-screen minus the scroll.
 * setRatio and setScrollX store their value and redraw, and the height is forced to the bitmap's
 * height.
 */
package cn.garmevio.video.videotext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

/**
 * 时间段转换点选择
 */
@Deprecated

public class VideoSegmentView extends View {
	private long[] segments;
	private Bitmap segmentBitmap;
	private float ratio;
	private int scrollX;

	public VideoSegmentView(@NonNull Context context, float pixelPerUs, long[] segments) {
		super(context);
		ratio = pixelPerUs;
		this.segments = segments;
		segmentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video_text_segmentation);
		this.segments = segments;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The first and last entries are never drawn, so fewer than three leaves nothing to draw.
		if (segments == null || segments.length < 3) {
			return;
		}

		for (int i = 1; i < segments.length - 1; i++) {
			// Example: screen width 1080, scrollX 200, value 2,000,000 at ratio 0.0001 gives 200
			// px; with a 40 px bitmap, startX = 540 - 200 + (200 - 20) = 520.
			int startX = ScreenUtils.screenWidth / 2 - scrollX + (int) ((segments[i]) * ratio - segmentBitmap.getWidth() / 2);
			// Markers lying wholly outside the view are skipped.
			if (startX + segmentBitmap.getWidth() < 0 || startX > getWidth()) {
				continue;
			}
			canvas.drawBitmap(segmentBitmap, startX, 0, null);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(segmentBitmap.getHeight(), MeasureSpec.EXACTLY));
	}

	public void setRatio(float pixelPerUs) {
		this.ratio = pixelPerUs;
		invalidate();
	}

	@Override
	public void setScrollX(int x) {
		this.scrollX = x;
		invalidate();
	}
}
