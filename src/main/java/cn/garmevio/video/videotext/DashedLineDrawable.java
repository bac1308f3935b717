/*
 * Draws an opaque white vertical dashed line down the horizontal middle of its bounds, with the
 * stroke as wide as the bounds; the dash and gap lengths are fixed in the constructor through a
 * DashPathEffect.
 */
package cn.garmevio.video.videotext;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ScreenUtils2;

class DashedLineDrawable extends Drawable
{
	private int strokeColor = 0xFFFFFFFF;
	private Path path;
	private final Paint paint;

	public DashedLineDrawable()
	{
		this(ScreenUtils2.getRealPixel(5), ScreenUtils2.getRealPixel(5));
	}

	public DashedLineDrawable(float intervals, float phase)
	{
		path = new Path();
		paint = new Paint();
		paint.setColor(strokeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		// DashPathEffect reads the array as an on length followed by an off length. The phase
		// argument therefore sets the dash length and intervals sets the gap, and the offset of 0
		// starts the pattern with a dash at the top.
		paint.setPathEffect(new DashPathEffect(new float[]{phase, intervals}, 0));
	}

	@Override
	public void draw(@NonNull Canvas canvas)
	{
		Rect rect = getBounds();
		paint.setStrokeWidth(rect.width());
		path.reset();
		path.moveTo(rect.left + rect.width() / 2, rect.top);
		path.lineTo(rect.left + rect.width() / 2, rect.bottom);
		canvas.drawPath(path, paint);
	}

	@Override
	public void setAlpha(int alpha)
	{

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
	}
}
