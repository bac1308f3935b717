package cn.garmevio.MaterialMgr2;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A label background: its bounds filled with one colour, with ends rounded to half its height.
 */
public class ColorBackgroundDrawable extends SolidDrawable
{
	private final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ColorBackgroundDrawable(int color)
	{
		super(color);
		paint.setColor(color);
	}

	@Override
	public void draw(Canvas canvas)
	{
		rect.set(getBounds());
		float radius = rect.height() / 2f;
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	@Override
	public void setAlpha(int alpha)
	{
		super.setAlpha(alpha);
		paint.setAlpha(alpha);
	}
}
