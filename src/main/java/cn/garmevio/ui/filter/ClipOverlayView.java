/*
 * Draws a translucent rounded rectangle over the whole view, and can limit it to a horizontal band
 * so that only that slice shows. setClipRange stores the band. onSizeChanged turns an unset band
 * into the full height. onDraw clips to the band only when the band differs from the full view.
 */
package cn.garmevio.ui.filter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import cn.garmevio.tianutils.ScreenUtils2;

public class ClipOverlayView extends View
{
	protected Paint paint;
	protected float roundSize = ScreenUtils2.scaleSize(10);
	protected int color = 0x99000000;
	protected int bkHeight;
	protected RectF rect; 	// 用于绘制背景
	private int clipTop, clipBottom; //指定显示局部框，可用于显示某一范围的颜色

	public ClipOverlayView(Context context)
	{
		super(context);
		paint = new Paint();
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(color);
		rect = new RectF();
	}

	/**
	 * 设置局部显示范围，相对自身坐标系
	 *
	 * @param top    局部框顶部距离自身顶部的距离
	 * @param bottom 局部下方距离自身顶部的距离
	 */
	public void setClipRange(int top, int bottom)
	{
		// Equal top and bottom means no band. Before layout getHeight() is 0, so both become 0 and
		// onSizeChanged later widens them to 0..h.
		if (top == bottom) {
			top = 0;
			bottom = getHeight();
		}

		this.clipTop = top;
		this.clipBottom = bottom;
		invalidate();
	}

	public int getBkH()
	{
		return bkHeight;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// When the band covers the full height, no clip is applied.
		if (clipTop != 0 || clipBottom != getHeight()) {
			rect.set(0, clipTop, getWidth(), clipBottom);
			canvas.clipRect(rect);
		}

		// The rect may still hold the band from the clip. Resetting it to the full bounds means
		// the corner radius belongs to the whole view, so a band cuts straight across it.
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, roundSize, roundSize, paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if (clipTop == clipBottom) {
			clipTop = 0;
			clipBottom = h;
		}

		rect.set(0, 0, w, h);
	}

	public void setAlpha(int alpha)
	{
		invalidate();
	}

	public void setColor(int color)
	{
		this.color = color;
		paint.setColor(this.color);
		invalidate();
	}

	public void setRoundSize(float roundSize)
	{
		this.roundSize = roundSize;
		invalidate();
	}
}
