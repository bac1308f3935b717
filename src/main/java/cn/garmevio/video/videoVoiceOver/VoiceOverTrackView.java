/*
 * Draws voice-over items as rounded bars on a horizontally scrolling timeline, outlines the bar
 * under the screen center and reports taps on bars. An item's content x is its time multiplied by
 * `ratio`. Subtracting `scrollX` and adding half the screen width gives its screen x, so content
 * position `scrollX` always sits at the screen center. Touch handling selects an item on down and
 * calls the listener on up only if the finger is still inside that same item. `setRatio` and
 * `setScrollX` only store the value and redraw.
 */
package cn.garmevio.video.videoVoiceOver;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.DisplayUtils;
import cn.garmevio.video.VideoConstants;

import java.util.ArrayList;
import java.util.List;

public class VoiceOverTrackView extends View {
	private VideoVoiceOverInfo selectedInfo;
	private List<VideoVoiceOverInfo> infos = new ArrayList<>();
	private final int itemHeight = DisplayUtils.toPx(20);
	private final int gap = DisplayUtils.toPx(5);
	private TextPaint textPaint;
	private Paint trackPaint;
	private Paint selectionPaint;
	private final int textMaxSize = DisplayUtils.toPx(30);
	private final int textMinSize = DisplayUtils.toPx(30);
	private int cornerRadius = DisplayUtils.toPx(6);
	/**
	 * Pixels per time unit: an item spans content x from mStartTime * ratio to mEndTime * ratio.
	 */
	private float ratio;
	/**
	 * Content x shown at the screen center; the override below keeps it here without calling the
	 * View implementation, so the canvas itself is not shifted.
	 */
	private int scrollX;
	private int textBaseline;
	private OnTextClickListener listener;

	public VoiceOverTrackView(Context context, float ratio, List<VideoVoiceOverInfo> infos) {
		super(context);
		this.infos.addAll(infos);
		this.ratio = ratio;

		this.textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(textMaxSize);

		this.trackPaint = new Paint();
		trackPaint.setAntiAlias(true);
		trackPaint.setColor(0xff333333);

		this.selectionPaint = new Paint();
		selectionPaint.setAntiAlias(true);
		selectionPaint.setColor(0xffffc433);
		selectionPaint.setStrokeWidth(VideoConstants.selectStrokeWidth);
		selectionPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Inverse of toScreenX; with screenWidth 1080 and scrollX 200, a touch at 540 maps to content
	 * 200.
	 */
	private float toContentX(float x) {
		return x - DisplayUtils.screenWidth / 2 + scrollX;
	}

	/**
	 * With screenWidth 1080 and scrollX 200, content x 200 maps to screen x 540, the center.
	 */
	public int toScreenX(int x) {
		return x + DisplayUtils.screenWidth / 2 - scrollX;
	}

	RectF trackRect = new RectF();
	RectF selectionRect = new RectF();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Cleared each frame so nothing is outlined when no item covers the center; the outline is
		// drawn after the loop so it lies on top of every bar.
		selectionRect.set(0, 0, 0, 0);
		for (int i = 0; i < infos.size(); i++) {
			VideoVoiceOverInfo item = infos.get(i);
			int left = (int) (item.mStartTime * ratio);
			int right = (int) (item.mEndTime * ratio);
			int x = toScreenX(left);
			int endX = toScreenX(right);
			int w = endX - x;
			// Skips bars lying wholly off screen.
			if (endX > 0 && x < getWidth()) {
				// 0 up to one trackUnitWidth of width, 1 at two units or more, linear between;
				// e.g. unit 100 and w 150 give 0.5.
				float mul = Math.max(0, Math.min((w - VideoConstants.trackUnitWidth) * 1.0f / VideoConstants.trackUnitWidth, 1));
				int itemHeight = this.itemHeight;
				int gap = this.gap;
				int size = (int) (mul * (textMaxSize - textMinSize) + textMinSize);
				textPaint.setTextSize(size);
				// Inset vertically by cornerRadius, leaving room for the selection outline around
				// it.
				trackRect.set(x, cornerRadius, endX, getHeight() - cornerRadius);
				canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);
				// Outline the item that lies under the center line
				if (left <= scrollX && scrollX <= right) {
					// Grows the bar by half a corner radius plus half a pixel on every side so the
					// stroke sits just outside it.
					selectionRect.set(
						x - cornerRadius / 2 - 0.5f, cornerRadius / 2 - 0.5f,
						endX + cornerRadius / 2 + 0.5f, getHeight() - cornerRadius / 2 + 0.5f);
				}
			}
		}
		if (selectionRect.width() > 0 && selectionRect.height() > 0) {
			canvas.drawRoundRect(selectionRect, cornerRadius, cornerRadius, selectionPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// Vertical center for text, with ascent negative: h 100, ascent -30, descent 8 gives 50 +
		// 15 - 4 = 61.
		textBaseline = (int) (h / 2 - fontMetrics.ascent / 2 - fontMetrics.descent / 2);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		switch (event.getAction()) {
		// Takes the first listed item containing the touch, so with overlapping items the earlier
		// one wins. Returning true claims the gesture, so the later events of it reach this view.
		case MotionEvent.ACTION_DOWN: {
			selectedInfo = null;
			float x = toContentX(event.getX());
			for (int i = 0; i < infos.size(); i++) {
				VideoVoiceOverInfo item = infos.get(i);
				if ((item.mStartTime * ratio) <= x && x <= (item.mEndTime * ratio)) {
					selectedInfo = item;
					handled = true;
					break;
				}
			}
			break;
		}
		// Uses the current scrollX, so a tap counts only if the finger lifts inside the item
		// picked on down.
		case MotionEvent.ACTION_UP: {
			float x = toContentX(event.getX());
			if (selectedInfo != null && (selectedInfo.mStartTime * ratio) <= x && x <= (selectedInfo.mEndTime * ratio)) {
				if (listener != null) {
					listener.onTextClick(selectedInfo);
				}
				handled = true;
			}
			selectedInfo = null;
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			selectedInfo = null;
			break;
		// Keeps claiming events while the finger stays over the selected item.
		case MotionEvent.ACTION_MOVE: {
			float x = toContentX(event.getX());
			if (selectedInfo != null && (selectedInfo.mStartTime * ratio) <= x && x <= (selectedInfo.mEndTime * ratio)) {
				handled = true;
			}
			break;
		}
		}
		if (handled) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	protected interface OnTextClickListener {
		void onTextClick(VideoVoiceOverInfo info);
	}

	public void setOnTextClickListener(OnTextClickListener listener) {
		this.listener = listener;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		invalidate();
	}

	@Override
	public void setScrollX(int scrollX) {
		this.scrollX = scrollX;
		invalidate();
	}
}
