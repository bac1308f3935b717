/*
 * A RecyclerView decoration that draws a time-range selection box over a timeline. It dims the
 * timeline outside the box, prints the selected length in the box and the start and end times
 * beside it, and draws a position marker while no handle is being dragged. Handle drags go through
 * adjustStart and adjustEnd, which cap the selection at getMaxDuration before the parent class
 * applies its own limits.
 */
package cn.garmevio.video.videotext.turncaption;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.videomaterial.AbsMaterialSelectBoxDecoration;
import cn.garmevio.video.videomaterial.ScrollRecyclerView;
import cn.garmevio.video.videomaterial.TextSelectBoxDecoration;
import cn.garmevio.video.videomaterial.TimeRange;

import java.util.Locale;

/**
 * 时间段选择框，绘制选中时长与起止时间
 */

class TimeRulerDecoration extends TextSelectBoxDecoration
{

	/**
	 * A fraction of the scroll range, set by setScrollOffset, that places the position marker.
	 */
	private float scrollOffset;
	private RectF tmpRect;
	/**
	 * The top inset given to every item; setRulerHeight replaces it so the items clear the ruler.
	 */
	private int itemTopOffset = ScreenUtils2.scale(4);
	private final int itemTopOffset2 = ScreenUtils2.scale(2);
	private final int selectorWidth = ScreenUtils2.scale(6);
	private Paint selectorPaint;
	private TextPaint textPaint;
	private Paint bgPaint;
	private float baselineY;

	public TimeRulerDecoration(ScrollRecyclerView rv, long maxTime, int height)
	{
		super(rv, maxTime);

		tmpRect = new RectF();
		textPaint = new TextPaint();
		textPaint.setTextSize(30);
		textPaint.setColor(0x66ffffff);
		// Puts the time labels on a baseline that lets the font's lowest point touch the bottom of
		// the given height.
		baselineY = height - textPaint.getFontMetricsInt().bottom;

		bgPaint = new Paint();
		bgPaint.setColor(0xFF181818);
		bgPaint.setAlpha(0x99);

		selectorPaint = new Paint();
		selectorPaint.setColor(ThemeColors.mainColor);
		int shadowRadius = ScreenUtils2.scale(6);
		int dx = ScreenUtils2.scale(2);
		int dy = 0;
		selectorPaint.setShadowLayer(shadowRadius, dx, dy, 0x42000000);
	}

	public static String formatTime(long timeMs)
	{
		long alpha = timeMs / 1000;
		long beta = (timeMs / 10) % 100;
		return String.format(Locale.getDefault(), "%d.%02d", alpha, beta);
	}

	@Override
	protected void drawSelectBox(Canvas c, TimeRange selection, RectF selectionRect, boolean enabled)
	{
		//左边阴影
		tmpRect.set(-getLeftHandleWidth(), selectionRect.top, selectionRect.left, selectionRect.bottom);
		c.drawRect(tmpRect, bgPaint);
		//右边阴影
		tmpRect.set(selectionRect.right, selectionRect.top, (float) (recyclerView.getRight() + getLeftHandleWidth()), selectionRect.bottom);
		c.drawRect(tmpRect, bgPaint);

		super.drawSelectBox(c, selection, selectionRect, enabled);

		//选中部分时长
		textPaint.setColor(0xffffffff);
		textPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
		// Centres the text vertically in a band as tall as the box, measured from y = 0: half the
		// height, minus the descent, plus half the full line height (integer division).
		float baseline = (selectionRect.bottom - selectionRect.top) / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
		// Prints the duration, end minus start, with formatTime and centres it horizontally in the
		// box.
		c.drawText(formatTime(getSelection().getEndTime() - getSelection().getStartTime()), selectionRect.left + selectionRect.width() / 2, baseline, textPaint);

		//左右时间标签
		textPaint.setColor(0x66ffffff);
		// The start label is left-aligned from 30 scaled units left of the box; the end label
		// below is right-aligned to 30 units right of it.
		float x2 = selectionRect.left - ScreenUtils2.scale(30);
		textPaint.setTextAlign(Paint.Align.LEFT);
		c.drawText(formatTime(getSelection().getStartTime()), x2, baselineY, textPaint);

		x2 = selectionRect.right + ScreenUtils2.scale(30);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		c.drawText(formatTime(getSelection().getEndTime()), x2, baselineY, textPaint);

		if (getTouchMode() == AbsMaterialSelectBoxDecoration.TouchMode.NONE)
		{
			//选中时间线
			float x1 = toViewX(scrollOffset * recyclerView.getScrollRange());
			x1 = Math.min(selectionRect.right, x1);
			x1 = Math.max(selectionRect.left, x1);
			// The marker extends getOffsetY above and below the box and uses the small inset as
			// its corner radius.
			tmpRect.set(x1, selectionRect.top - getOffsetY(), x1 + selectorWidth, selectionRect.bottom + getOffsetY());
			c.drawRoundRect(tmpRect, itemTopOffset2, itemTopOffset2, selectorPaint);
		}
	}

	@Override
	protected long adjustEnd(long newEnd)
	{
		final TimeRange selection = getSelection();
		if (selection == null)
		{
			return 0;
		}

		boolean changed = false;
		// Example: with start 10000, a newEnd of 200000 spans 190000, which is over 180000, so
		// newEnd becomes 190000.
		if (newEnd - selection.getStartTime() > getMaxDuration())
		{
			changed = true;
			newEnd = selection.getStartTime() + getMaxDuration();
		}

		final long ret = super.adjustEnd(newEnd);
		// OR-ed in after the super call, so the duration cap adds to the clamped value super
		// leaves and does not replace it.
		clamped |= changed;
		return ret;
	}

	@Override
	protected int getRightHandleWidth()
	{
		return ScreenUtils2.scale(25);
	}

	@Override
	protected long adjustStart(long newStart)
	{
		final TimeRange selection = getSelection();
		if (selection == null)
		{
			return 0;
		}

		boolean changed = false;
		// Example: with end 200000, a newStart of 5000 spans 195000, so newStart becomes 20000.
		if (selection.getEndTime() - newStart > getMaxDuration())
		{
			changed = true;
			newStart = selection.getEndTime() - getMaxDuration();
		}

		final long ret = super.adjustStart(newStart);
		clamped |= changed;
		return ret;
	}

	/**
	 * The items sit below the ruler, height pixels down.
	 */
	public void setRulerHeight(int height)
	{
		itemTopOffset = height;
	}

	public void setScrollOffset(float offset)
	{
		this.scrollOffset = offset;
		recyclerView.invalidate();
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
	{
		super.getItemOffsets(outRect, view, parent, state);
		// Keeps super's other offsets and replaces only the top.
		outRect.top = itemTopOffset;
	}

	@Override
	protected boolean isOffsetEnabled()
	{
		return false;
	}

	@Override
	protected boolean canLongPress()
	{
		return true;
	}

	protected long getMaxDuration()
	{
		// 180000 ms, which is three minutes.
		return 3 * 60 * 1000;
	}
}
