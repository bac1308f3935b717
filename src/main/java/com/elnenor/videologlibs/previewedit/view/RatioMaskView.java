/*
 * Draws two translucent bars over the view so that the uncovered middle matches a chosen picture
 * ratio, either as bars above and below or as bars at the left and right. The size comes first
 * from the constructor and is then replaced on each measure. setPictureRatio computes both
 * rectangles from the current size and invalidates, and onDraw only paints them. The rectangles
 * are not recomputed when the size changes, so setPictureRatio has to be called again after a new
 * measure.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

/**
 * 蒙版
 */
@SuppressLint("ViewConstructor")
public class RatioMaskView extends View
{

	/**
	 * ARGB color painted into both bars.
	 */
	private int maskColor = 0xC2171717;
	private Paint maskPaint;
	private RectF topRect;
	private RectF bottomRect;

	private int viewWidth = 0;
	private int viewHeight = 0;

	public RatioMaskView(Context context, float w, float h)
	{
		super(context);
		viewWidth = (int) w;
		viewHeight = (int) h;
		maskPaint = new Paint();
		topRect = new RectF(0, 0, 0, 0);
		bottomRect = new RectF(0, 0, 0, 0);
	}


	/**
	 * Arguments come in top, left, right, bottom order, not RectF's left, top, right, bottom
	 * order.
	 */
	private void setTopRect(float top, float left, float right, float bottom)
	{
		topRect.top = top;
		topRect.bottom = bottom;
		topRect.left = left;
		topRect.right = right;
	}

	private void setBottomRect(float top, float left, float right, float bottom)
	{
		bottomRect.top = top;
		bottomRect.bottom = bottom;
		bottomRect.left = left;
		bottomRect.right = right;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// The paint is reset on every draw, so only the color and anti-aliasing set here apply.
		maskPaint.reset();
		maskPaint.setColor(maskColor);
		maskPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRect(topRect, maskPaint);
		canvas.drawRect(bottomRect, maskPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

	}

	public void setPictureRatio(PictureRatio ratio)
	{
		// With an unknown size nothing changes and no redraw happens. Ratios that match no case
		// keep the old bars but still invalidate.
		if (viewWidth != 0 && viewHeight != 0)
		{
			switch (ratio)
			{
				case RATIO_WH_3_4:
					// A view narrower than the ratio gets bars above and below. For 1080x1920,
					// 0.5625 is at most 0.75, so the content height is 1080/3*4 = 1440 and each
					// bar is (1920-1440)/2 = 240: 0..240 and 1680..1920.
					if ((float) viewWidth / viewHeight <= 3F / 4)
					{
						setTopRect(0, 0, viewWidth, (viewHeight - viewWidth / 3F * 4) / 2);
						setBottomRect(viewHeight - (viewHeight - viewWidth / 3F * 4) / 2, 0, viewWidth, viewHeight);
					}
					else
					{
						// A wider view gets side bars, reusing the top and bottom rectangles as
						// the left and right bars. For 1920x1080 the content width is 1080/4*3 =
						// 810, so the bars span 0..555 and 1365..1920.
						setTopRect(0, 0, (viewWidth - viewHeight / 4F * 3) / 2, viewHeight);
						setBottomRect(0, (viewWidth + viewHeight / 4F * 3) / 2, viewWidth, viewHeight);
					}
					break;

				case RATIO_WH_1_1:
					if ((float) viewWidth / viewHeight <= 1)
					{
						setTopRect(0, 0, viewWidth, (viewHeight - viewWidth / 1F * 1) / 2);
						setBottomRect(viewHeight - (viewHeight - viewWidth / 1F * 1) / 2, 0, viewWidth, viewHeight);
					}
					else
					{
						setTopRect(0, 0, (viewWidth - viewHeight / 1F * 1) / 2, viewHeight);
						setBottomRect(0, (viewWidth + viewHeight / 1F * 1) / 2, viewWidth, viewHeight);
					}
					break;

				// For 1080x1920 the content height is 1080/16*9 = 607.5, leaving two bars of
				// 656.25.
				case RATIO_WH_16_9:
					if ((float) viewWidth / viewHeight <= 16F / 9)
					{
						setTopRect(0, 0, viewWidth, (viewHeight - viewWidth / 16F * 9) / 2);
						setBottomRect(viewHeight - (viewHeight - viewWidth / 16F * 9) / 2, 0, viewWidth, viewHeight);
					}
					else
					{
						setTopRect(0, 0, (viewWidth - viewHeight / 9F * 16) / 2, viewHeight);
						setBottomRect(0, (viewWidth + viewHeight / 9F * 16) / 2, viewWidth, viewHeight);
					}

					break;

				case RATIO_WH_9_16:
					if ((float) viewWidth / viewHeight <= 9F / 16)
					{
						setTopRect(0, 0, viewWidth, (viewHeight - viewWidth / 9F * 16) / 2);
						setBottomRect(viewHeight - (viewHeight - viewWidth / 9F * 16) / 2, 0, viewWidth, viewHeight);
					}
					else
					{
						setTopRect(0, 0, (viewWidth - viewHeight / 16F * 9) / 2, viewHeight);
						setBottomRect(0, (viewWidth + viewHeight / 16F * 9) / 2, viewWidth, viewHeight);
					}
					break;

				// The threshold is 2.35 wide per unit of height.
				case RATIO_WH_235_1:
					if ((float) viewWidth / viewHeight <= 235F / 100)
					{
						setTopRect(0, 0, viewWidth, (viewHeight - viewWidth / 235F * 100) / 2);
						setBottomRect(viewHeight - (viewHeight - viewWidth / 235F * 100) / 2, 0, viewWidth, viewHeight);
					}
					else
					{
						setTopRect(0, 0, (viewWidth - viewHeight / 100F * 235) / 2, viewHeight);
						setBottomRect(0, (viewWidth + viewHeight / 100F * 235) / 2, viewWidth, viewHeight);
					}
					break;

				default:
					break;
			}

			this.invalidate();

		}

	}
}
