/*
 * Draws a save-progress overlay: a dark veil that fades as progress rises, and a bar in the theme
 * color that traces the view's border clockwise from the top-left corner. setProgress stores the
 * value and asks for a redraw, onMeasure records the size, and onDraw splits progress into four
 * quarters, one per edge.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videologlibs.utils.ThemeColors;

public class SaveProgress extends View {

	private int backgroundColor = 0xff000000;
	private int progressColor = ThemeColors.getThemeColor();
	private int progressThickness = ScreenUtils.scaleSize(6);

	private int viewHeight = 0;
	private int viewWidth = 0;

	private float progress = 0.0f;

	private Paint paint = new Paint();

	public SaveProgress(Context context)
	{
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(backgroundColor);
		// Alpha falls linearly from 158 at progress 0 to 0 at progress 1, so 0.5 gives 79.
		// Progress is not clamped to that range.
		paint.setAlpha((int)((1.0f - progress) * 158));
		canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
		paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(progressColor);

		// Each quarter fills one edge before the next begins: top left-to-right, right edge
		// downward, bottom right-to-left, then left edge upward. With progress 0.6, top and right
		// are drawn in full and percent is 0.4, so the bottom bar covers the rightmost 40% of the
		// width.
		if (progress <= 0.25f)
		{
			canvas.drawRect(0, 0, viewWidth * (progress / 0.25f), progressThickness, paint);
		}
		else if (progress <= 0.50f)
		{
			canvas.drawRect(0, 0, viewWidth, progressThickness, paint);
			float percent = (progress - 0.25f) / 0.25f;
			canvas.drawRect(viewWidth - progressThickness, 0, viewWidth, viewHeight * percent,
							paint);
		}
		else if (progress <= 0.75)
		{
			canvas.drawRect(0, 0, viewWidth, progressThickness, paint);
			canvas.drawRect(viewWidth - progressThickness, 0, viewWidth, viewHeight, paint);
			float percent = (progress - 0.50f) / 0.25f;
			canvas.drawRect(viewWidth * (1.0f - percent), viewHeight - progressThickness,
							viewWidth, viewHeight, paint);
		}
		else
		{
			canvas.drawRect(0, 0, viewWidth, progressThickness, paint);
			canvas.drawRect(viewWidth - progressThickness, 0, viewWidth, viewHeight, paint);
			canvas.drawRect(0, viewHeight - progressThickness, viewWidth, viewHeight, paint);
			float percent = (progress - 0.75f) / 0.25f;
			canvas.drawRect(0, viewHeight * (1.0f - percent), progressThickness, viewHeight,
							paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getSize returns the spec's size whatever its mode, so the border spans the size offered
		// by the parent.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
	}

	public void setProgress(float progress)
	{
		this.progress = progress;
		// postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
		postInvalidate();
	}
}
