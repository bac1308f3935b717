/*
 * Draws a rounded rectangle outline, in ThemeColors.mainColor by default. The stroke is centred on
 * its path. To keep the whole stroke inside the view, the rectangle is inset by half the stroke
 * width, both in onSizeChanged and in setStrokeW.
 */
package cn.garmevio.ui.filter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;

public class RoundBorderView extends View
{
	protected Paint paint;
	private int strokeColor = ThemeColors.mainColor;
	/**
	 * Default width is 3 scaled units. setStrokeW replaces it and recomputes the inset.
	 */
	private int strokeWidth = ScreenUtils2.scaleSize(3);
	private int roundSize = ScreenUtils2.scaleSize(10);
	protected RectF rect; 	// 用于绘制背景

	public RoundBorderView(Context context)
	{
		super(context);
		paint = new Paint();
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(strokeColor);
		rect = new RectF();
	}

	public int getStrokeW()
	{
		return strokeWidth;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawRoundRect(rect, roundSize, roundSize, paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// 描边向内收半个线宽，避免被裁切
		rect.set(0 + strokeWidth / 2f, 0 + strokeWidth / 2f, w - strokeWidth / 2f, h - strokeWidth / 2f);
	}

	public void setColor(int color)
	{
		this.strokeColor = color;
		paint.setColor(strokeColor);
		invalidate();
	}

	/**
	 * A new radius only triggers a redraw, because the rect does not depend on it.
	 */
	public void setRoundSize(int roundSize)
	{
		this.roundSize = roundSize;
		invalidate();
	}

	public void setStrokeW(int strokeWidth)
	{
		this.strokeWidth = strokeWidth;
		paint.setStrokeWidth(strokeWidth);
		// The inset follows the new width. A width of 4 on a 100x50 view gives 2,2,98,48. Before
		// layout the size is 0 until onSizeChanged runs.
		rect.set(0 + strokeWidth / 2f, 0 + strokeWidth / 2f, getWidth() - strokeWidth / 2f, getHeight() - strokeWidth / 2f);
		invalidate();
	}
}
