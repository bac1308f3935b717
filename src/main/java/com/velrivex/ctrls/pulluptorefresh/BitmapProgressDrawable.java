/*
 * Shows a loading bitmap that grows, fades in, unrotates and slides down as the user pulls, then
 * spins in place while refreshing. movePull turns the accumulated offset into a 0..1 progress, and
 * draw derives scale, rotation, alpha and position from it only while not running. start therefore
 * freezes the last pulled pose, and only the rotation changes afterwards, advanced by a frame
 * counter on each draw that then invalidates itself.
 */
package com.velrivex.ctrls.pulluptorefresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.ColorInt;

import app.res2.DrawableIds;

import com.velrivex.utils.CommonUtils;

public class BitmapProgressDrawable extends RefreshDrawable
{

	private int color = 0xff96a8d0;
	private float progress = 0;
	private boolean running = false;

	private Matrix matrix;
	private Bitmap bitmap;
	private float x, y;
	private float rotation = -60;
	private float pivotX, pivotY;
	private float scale = 1;
	private float scaledWidth, scaledHeight;
	private float bitmapWidth, bitmapHeight;
	private Paint paint;
	private int size;
	private int pullOffset;
	private int frame;
	private int topOffset;

	public BitmapProgressDrawable(Context context, int size)
	{
		super(context, size);
		this.size = size;
		topOffset = toPx(0);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.pulluprefresh_loading);
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		matrix = new Matrix();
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
		// The bitmap width sets where progress starts: with size 100 and a 40-pixel bitmap the
		// offset must pass 30, and progress reaches 1 at 100.
		progress = 1f * (pullOffset - (size - bitmapWidth) / 2f) / (size - ((size - bitmapWidth) / 2f));
		if(progress<0)
		{
			progress = 0;
		}
		if(progress>1)
		{
			progress = 1;
		}
		invalidateSelf();
	}

	@Override
	public void setColors(@ColorInt int[] colors)
	{

	}

	@Override
	public void setColor(int color)
	{
		if(paint!=null)
		{
			// SRC_IN tints every opaque pixel of the bitmap with the given colour while keeping
			// its alpha.
			paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		}
	}

	@Override
	public void setTopOffset(int topOffset)
	{
		super.setTopOffset(topOffset);
		this.topOffset = topOffset;
	}

	//下拉时图片的位置、大小、旋转角度和透明度都随进度变化
	@Override
	public void draw(Canvas canvas)
	{
		canvas.save();
		if(!running)
		{
			float temp = progress;
			rotation = (1 - temp) * -90;
			scale = temp;
			scaledWidth = bitmap.getWidth() * scale;
			scaledHeight = bitmap.getHeight() * scale;

			// With size 100 and a 40-pixel-high bitmap, progress 1 gives y = 30, centring it;
			// progress 0.5 gives a 20-pixel image at y = 10; progress 0 leaves a zero-size image
			// at topOffset.
			y = topOffset + ((size - scaledHeight) / 2f + scaledHeight) * progress - scaledHeight;
			x = (canvas.getWidth() - scaledWidth) / 2f;

			pivotX = scaledHeight / 2f;
			pivotY = scaledHeight / 2f;
			paint.setAlpha((int) (temp * 255));
		}

		matrix.reset();
		// The matrix is rebuilt each draw: scale first, then rotate about the pivot in scaled
		// coordinates, then move to x, y.
		matrix.postScale(scale, scale);
		matrix.postRotate(rotation, pivotX, pivotY);
		matrix.postTranslate(x, y);
		canvas.drawBitmap(bitmap, matrix, paint);

		canvas.restore();

		if(running)
		{
			frame = frame>=100?0:(frame + 1);

			// One full turn every 50 frames, about twice per 101-value counter cycle.
			rotation = (frame % 50) / 50f * 360;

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
		running = true;
		invalidateSelf();
	}

	@Override
	public void stop()
	{
		running = false;
		invalidateSelf();
	}
}
