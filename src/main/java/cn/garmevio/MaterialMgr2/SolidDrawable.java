/*
 * A Drawable whose draw fills its whole bounds rectangle with one anti-aliased Paint set to the
 * constructor's colour; setAlpha and setColorFilter change that same paint and then call
 * invalidateSelf so the change is redrawn.
 */
package cn.garmevio.MaterialMgr2;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with one colour.
 */
public class SolidDrawable extends Drawable
{
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SolidDrawable(int color)
	{
		paint.setColor(color);
	}

	@Override
	public void draw(Canvas canvas)
	{
		canvas.drawRect(getBounds(), paint);
	}

	@Override
	public void setAlpha(int alpha)
	{
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter)
	{
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity()
	{
		// Reported as translucent for every colour, opaque ones included.
		return PixelFormat.TRANSLUCENT;
	}
}
