/*
 * Draws a faint full ring with a coloured arc on top, centred horizontally and size / 2 below the
 * top offset. While pulling, movePull sets the arc's sweep from the accumulated offset, growing
 * clockwise from the top of the ring. start shrinks the arc to a fixed 40-degree segment; each
 * later draw advances a frame counter, moves the start angle and invalidates itself, so the
 * segment circles the ring until stop returns the start angle to the top.
 */
package com.velrivex.ctrls.pulluptorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.ColorInt;

import com.velrivex.utils.CommonUtils;

public class RingProgressDrawable extends RefreshDrawable
{
	private Paint progressPaint;
	private Paint bgPaint;
	private float startAngle = -90;
	private float sweepAngle;
	private float progress = 1;
	private int frame;
	private int size;
	private RectF bgRect, progressRect;
	private int radius;
	private boolean firstDraw = true;

	private int pullOffset;
	private int topOffset;
	private boolean running = false;

	public RingProgressDrawable(Context context, int size)
	{
		super(context, size);
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setFilterBitmap(true);
		progressPaint.setColor(0xffff0000);
		progressPaint.setStyle(android.graphics.Paint.Style.STROKE);
		progressPaint.setStrokeWidth(CommonUtils.scaleByDensity(5));
		progressPaint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
		progressPaint.setStrokeCap(android.graphics.Paint.Cap.ROUND);

		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setFilterBitmap(true);
		bgPaint.setColor(0x50ff0000);
		bgPaint.setStyle(android.graphics.Paint.Style.STROKE);
		bgPaint.setStrokeWidth(CommonUtils.scaleByDensity(5));

		this.size = size;

		new Matrix();

		radius = CommonUtils.scaleByDensity(22);
	}

	@Override
	public void setProgress(float percent)
	{

	}

	@Override
	public void movePull(int dy)
	{
		pullOffset += dy;
		// With size 100 an offset of 50 gives a 180-degree arc, and an offset of 150 gives a
		// 540-degree sweep.
		progress = 1f * (pullOffset) / size;
		if(!running)
		{
			sweepAngle = progress * 360;
		}
		invalidateSelf();
	}

	@Override
	public void setColors(@ColorInt int[] colors)
	{

	}

	@Override
	public void setColor(int t_color)
	{
		super.setColor(t_color);
		progressPaint.setColor(t_color);
		// The background ring uses a faded version of the same colour produced by
		// CommonUtils.withAlpha.
		bgPaint.setColor(CommonUtils.withAlpha(t_color, 0.1f));
		invalidateSelf();
	}

	@Override
	public void setTopOffset(int topOffset)
	{
		super.setTopOffset(topOffset);
		this.topOffset = topOffset;
	}

	@Override
	public void draw(Canvas canvas)
	{
		// The rectangles are allocated once and then repositioned on every draw from the current
		// canvas width and top offset.
		if(firstDraw)
		{
			firstDraw = false;
			bgRect = new RectF();
			progressRect = new RectF();
		}
		bgRect.left = canvas.getWidth() / 2 - radius;
		bgRect.top = topOffset + size / 2 - radius;
		bgRect.right = bgRect.left + radius * 2;
		bgRect.bottom = bgRect.top + radius * 2;

		progressRect.left = canvas.getWidth() / 2 - radius;
		progressRect.top = topOffset + size / 2 - radius;
		progressRect.right = progressRect.left + radius * 2;
		progressRect.bottom = progressRect.top + radius * 2;

		//背景圆环
		canvas.drawArc(bgRect, 90, 360, false, bgPaint);

		//进度圆弧
		canvas.drawArc(progressRect, startAngle, sweepAngle, false, progressPaint);

		if(running)
		{
			frame = frame>=200?0:frame + 1;
			// The start angle makes one revolution every 50 frames.
			startAngle = (frame % 50) / 50f * 360;
            
			invalidateSelf();
		}

	}

	@Override
	public boolean isRunning()
	{
		return running;
	}

	@Override
	protected void onBoundsChange(Rect bounds)
	{
		super.onBoundsChange(bounds);
	}

	@Override
	public void start()
	{
		frame = 0;
		// -90 degrees is the top of the ring, since Canvas angles start at the positive x axis and
		// run clockwise.
		sweepAngle = 40;
		startAngle = -90;
		running = true;
		invalidateSelf();
	}

	@Override
	public void stop()
	{
		startAngle = -90;
		running = false;
	}

}
