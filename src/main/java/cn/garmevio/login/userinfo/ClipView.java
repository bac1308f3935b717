/*
 * Preview view used for clipping. It records the size it was measured to, centres and scales a
 * loaded image under one of three fit modes, and renders the current transform into a bitmap of
 * that size. setImage forces fill mode before loading, fitImage derives the default, minimum and
 * maximum zoom, and getClipBmp draws using the base class's matrix and paint.
 */
package cn.garmevio.login.userinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;

import cn.garmevio.display.SimplePreviewV2;

public class ClipView extends SimplePreviewV2
{
	protected int measuredWidth;
	protected int measuredHeight;

	/**
	 * Maximum zoom is based on the view size shifted left by this amount, so 1 means twice the
	 * view.
	 */
	public int zoomShift = 1;
	public ClipView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Gives the spec size for AT_MOST or EXACTLY, and 0 for UNSPECIFIED.
	 */
	private int measureSize(int measuresSpec)
	{
		int measureMode = MeasureSpec.getMode(measuresSpec);
		int measureSize = MeasureSpec.getSize(measuresSpec);
		if(measureMode == MeasureSpec.AT_MOST || measureMode == MeasureSpec.EXACTLY)
		{
			return measureSize;
		}
		else
		{
			return 0;
		}
	}

	@Override
	public void setFitMode(int mode)
	{
		// Any other value leaves the current fitMode unchanged.
		if(mode == 1 || mode == 2 || mode == 3)
		{
			fitMode = mode;
		}
	}

	@Override
	protected void fitImage(int width, int height)
	{
		if(width > 0 && height > 0 && image != null)
		{
			image.translateX = (float)width / 2.0f - image.pivotX;
			image.translateY = (float)height / 2.0f - image.pivotY;

			// For a 600x600 view and a 1200x800 image, the ratios are 0.5 and 0.75, so fit uses
			// 0.5 and fill uses 0.75.
			float scale1 = (float)width / image.sourceWidth;
			float scale2 = (float)height / image.sourceHeight;

			// mode 3 fills the view, the other modes fit inside it
			float scale = 1.0f;
			if(fitMode != 3)
			{
				if(scale1 > scale2)
				{
					scale = scale2;
				}
				else
				{
					scale = scale1;
				}
			}
			else
			{
				if(scale1 > scale2)
				{
					scale = scale1;
				}
				else
				{
					scale = scale2;
				}
			}

			// Mode 1 never enlarges an image beyond its source size.
			if(fitMode == 1 && scale > 1.0f)
			{
				scale = 1.0f;
			}

			image.defaultScale = scale;
			image.scaleX = scale;
			image.scaleY = scale;
			image.minScale = scale;

			// For the same example, 1200/1200 and 1200/800 give a maximum of 1.5, never less than
			// 1.
			scale1 = ((float)(width << zoomShift)) / image.sourceWidth;
			scale2 = ((float)(height << zoomShift)) / image.sourceHeight;
			if(scale1 > scale2)
			{
				image.maxScale = scale1;
			}
			else
			{
				image.maxScale = scale2;
			}
			if(image.maxScale < 1.0f)
			{
				image.maxScale = 1.0f;
			}

			// Fill is capped at the maximum zoom, so min, default and max then coincide.
			if(fitMode == 3 && scale > image.maxScale)
			{
				image.defaultScale = image.maxScale;
				image.scaleX = image.maxScale;
				image.scaleY = image.maxScale;
				image.minScale = image.maxScale;
			}
		}
	}

	public Bitmap getClipBmp()
	{
		// Must run after a measure with non-zero sizes, because Bitmap.createBitmap rejects zero
		// dimensions. With no image, the bitmap comes back blank.
		Bitmap bmp = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		if(image != null && image.bitmap != null)
		{
			canvas.drawColor(0xffffffff);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(image.bitmap, matrix6, paint);
		}
		return bmp;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth = measureSize(widthMeasureSpec);
		measuredHeight = measureSize(heightMeasureSpec);
	}

	public void setImage(Object src)
	{
		padding = 0;
		setFitMode(3);
		super.setSource(src);
		// Sets the zoom ceiling to 4 after setSource returns.
		image.maxScale = 4.0f;
	}
}
