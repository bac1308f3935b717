/*
 * Fills its bounds with a rounded rectangle of one color, using the same radius on both corner
 * axes; setBounds keeps a float copy of the bounds, and draw uses that copy.
 */
package cn.garmevio.video.videotext;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundRectDrawable extends Drawable
{
	protected int radius;

	private Paint paint;
	private RectF rect;

	public RoundRectDrawable(int color, int radius)
	{
		this.radius = radius;
		paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		rect = new RectF();
	}

	public void setColor(int color)
	{
		paint.setColor(color);
	}

	@Override
	public void draw(@NonNull Canvas canvas)
	{
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	@Override
	public void setAlpha(@IntRange(from = 0, to = 255) int alpha)
	{
		// Paint.setColor also sets alpha, so a later setColor replaces the alpha set here.
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter)
	{

	}

	@Override
	public int getOpacity()
	{
		return 0;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom)
	{
		super.setBounds(left, top, right, bottom);
		// Drawable.setBounds(Rect) delegates to this overload, so rect follows either form. Until
		// bounds are set, rect is empty and nothing is drawn.
		rect.set(left, top, right, bottom);
	}
}
