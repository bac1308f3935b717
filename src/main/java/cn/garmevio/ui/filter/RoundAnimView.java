/*
 * Draws a rounded rectangle the size of the view in one colour, clipped to a horizontal band from
 * bkTop to bkBottom. This lets one class tint either a whole tile or only its label strip. An
 * empty band, where top equals bottom, means the full height. Each setter stores its value and
 * calls invalidate, so the change appears on the next draw.
 */
package cn.garmevio.ui.filter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import cn.garmevio.tianutils.ScreenUtils;

public class RoundAnimView extends View {
	protected float roundRadius;
	protected int color;

	//bk显示的范围
	protected int bkHeight;
	private int bkTop;
	private int bkBottom;

	protected Paint paint;
	protected RectF rect;

	public RoundAnimView(Context context)
	{
		super(context);

		this.roundRadius = ScreenUtils.scaleSize(10);
		this.color = 0x99000000;

		this.paint = new Paint();
		this.paint.reset();
		this.paint.setAntiAlias(true);
		this.paint.setColor(this.color);

		this.rect = new RectF();
	}

	public int getBkH()
	{
		return bkHeight;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Clips only when the band differs from the full view; otherwise the whole rounded
		// rectangle is drawn.
		if(this.bkTop != 0 || this.bkBottom != this.getHeight())
		{
			this.rect.set(0, this.bkTop, this.getWidth(), this.bkBottom);
			canvas.clipRect(this.rect);
		}

		this.rect.set(0, 0, this.getWidth(), this.getHeight());
		canvas.drawRoundRect(this.rect, this.roundRadius, this.roundRadius, this.paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		// setBkH with top equal to bottom, called before layout, stores 0 and 0 because getHeight
		// is still 0. This turns that empty band into the full new height.
		if(this.bkTop == this.bkBottom)
		{
			this.bkTop = 0;
			this.bkBottom = h;
		}

		this.rect.set(0, 0, w, h);
	}

	public void setAlpha(int alpha)
	{
		this.invalidate();
	}

	public void setBkH(int top, int bottom)
	{
		if(top == bottom)
		{
			top = 0;
			bottom = this.getHeight();
		}

		this.bkTop = top;
		this.bkBottom = bottom;

		this.invalidate();
	}

	public void setColor(int value)
	{
		this.color = value;

		this.paint.setColor(this.color);

		this.invalidate();
	}

	public void setRoundSize(float value)
	{
		this.roundRadius = value;

		this.invalidate();
	}
}
