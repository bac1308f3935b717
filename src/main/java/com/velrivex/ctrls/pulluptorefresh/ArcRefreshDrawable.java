/*
 * Draws a pull-to-refresh indicator made of two round-capped stroked arcs whose circles touch at
 * the horizontal centre of the canvas. The host feeds finger movement into movePull, which turns
 * the accumulated offset into a 0..1 progress and lengthens both arcs while not running. After
 * start, each draw advances a frame counter, recomputes the angles for the next frame and calls
 * invalidateSelf, so the spin continues as long as the drawable keeps being drawn. stop resets the
 * start angles for the next pull.
 */
package com.velrivex.ctrls.pulluptorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.ColorInt;

import com.velrivex.utils.CommonUtils;

public class ArcRefreshDrawable extends RefreshDrawable
{
	private int color = 0xff96a8d0;
	private RectF arcRect;
	private RectF arcRect2;

	private float startAngle = 180;
	private float sweepAngle;

	private float secondStartAngle = 0;
	private float secondSweepAngle;

	private float strokeWidth;
	private float radius;

	private int pullOffset;
	private float progress = 1;
	private boolean running = false;
	private boolean arcsHidden = false;
	private Paint paint;
	private int size;
	private int frame;
	private int topOffset;

	public ArcRefreshDrawable(Context context, int size)
	{
		super(context, size);
		this.size = size;
		arcRect = new RectF();
		arcRect2 = new RectF();

		topOffset = toPx(0);
		strokeWidth = toPx(7);
		radius = toPx(16);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
	}

	private int toPx(int dp)
	{
		return CommonUtils.scaleByDensity(dp);
	}

	@Override
	public void setProgress(float percent)
	{

	}

	@Override
	public void movePull(int dy)
	{
		pullOffset += dy;
		// Progress stays 0 until the offset passes (size - radius) / 2 and reaches 1 at size; with
		// size 100 and radius 32 the start is 34 and the span 66, so an offset of 67 gives 0.5.
		progress = 1f * (pullOffset - (size - radius) / 2f) / (size - ((size - radius) / 2f));
		if(progress<0)
		{
			progress = 0;
		}
		if(progress>1)
		{
			progress = 1;
		}
		if(!running)
		{
			//随下拉进度拉长圆弧
			sweepAngle = progress * 360 * 2;
			// The second arc only begins to grow once the first passes 360 degrees; at progress 1
			// the sweeps are 720 and 360.
			secondSweepAngle = Math.max(0, progress - 0.5f) * 360 * 2;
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
		paint.setColor(t_color);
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
		canvas.save();
		if(!arcsHidden)
		{
			//右侧圆弧的矩形    L,T,R,B
			arcRect.left = (canvas.getWidth() / 2);
			arcRect.top = topOffset + size / 2 - radius;
			arcRect.right = arcRect.left + radius * 2;
			arcRect.bottom = arcRect.top + radius * 2;

			//左侧圆弧的矩形
			arcRect2.left = canvas.getWidth() / 2 - radius * 2;
			arcRect2.top = topOffset + size / 2 - radius;
			arcRect2.right = arcRect2.left + radius * 2;
			arcRect2.bottom = arcRect2.top + radius * 2;
			canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);

			//第二段弧线逆时针绘制
			canvas.drawArc(arcRect2, secondStartAngle, -secondSweepAngle, false, paint);
		}
		canvas.restore();
		if(running)
		{
			// frame steps by 2 and wraps after 100, giving a 51-frame cycle; at progress 0.5 the
			// first arc starts at 210 degrees and the sweeps switch between 300 and 360.
			frame = frame>=100?0:frame+2;
			progress = frame % 100 / 100f;
			startAngle = -(150 - progress * 360 * 2);
			sweepAngle = progress >= 0.5f ? 360 : 300;
			secondStartAngle = -(progress >= 0.5 ? (progress / 0.5f - 1) * 360 : 0);
			secondSweepAngle = -(progress <= 0.5f ? 360 : 300);
			invalidateSelf();
		}
	}

	@Override
	public boolean isRunning()
	{
		return running;
	}

	@Override
	public void start()
	{
		frame = 0;
		sweepAngle = 180;
		secondSweepAngle = 0;

		arcsHidden = false;
		running = true;
		invalidateSelf();
	}

	@Override
	public void stop()
	{
		running = false;
		startAngle = 180;
		secondStartAngle = 0;
		invalidateSelf();
	}
}
