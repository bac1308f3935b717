/*
 * Draws a dark translucent fill that fades as progress rises, plus a coloured border that grows
 * clockwise around the view's edges. setProgress stores the value and asks for a redraw. onDraw
 * splits the 0 to 1 range into four quarters, one per edge, using the size recorded in onMeasure.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.garmevio.tianutils.ScreenUtils2;
import com.elnenor.videologlibs.utils.ThemeColors;

public class ProgressBorderView extends View
{
	private Paint paint;
	private int borderColor = 0xFF000000;
	private int progressColor = ThemeColors.getPrimaryColor ();
	private int borderWidth = ScreenUtils2.scaleSize (6);
	private int viewWidth = 0;
	private int viewHeight = 0;
	private float progress = 0f;

	public ProgressBorderView (Context context)
	{
		super (context);

		paint = new Paint ();
	}

	@Override
	protected void onDraw (Canvas canvas)
	{
		super.onDraw (canvas);

		paint.reset ();
		paint.setFlags (Paint.ANTI_ALIAS_FLAG);
		paint.setColor (borderColor);
		// Alpha falls linearly with progress: 158 at 0, 79 at 0.5 and 0 at 1.
		paint.setAlpha ((int) ((1 - progress) * 158));
		canvas.drawRect (0, 0, viewWidth, viewHeight, paint);

		paint.reset ();
		paint.setFlags (Paint.ANTI_ALIAS_FLAG);
		paint.setColor (progressColor);
		float handledProgress;
		// The current edge is drawn partially, using progress rescaled to 0..1 within its quarter,
		// and all earlier edges are drawn in full. For progress 0.375 the top edge is full and
		// handledProgress is (0.375-0.25)/0.25 = 0.5, so the right edge reaches half the height.
		if (progress <= 0.25f)
		{
			handledProgress = progress / 0.25f;
			canvas.drawRect (0, 0, viewWidth * handledProgress, borderWidth, paint);
		}
		else if (progress <= 0.5f)
		{
			canvas.drawRect (0, 0, viewWidth, borderWidth, paint);
			handledProgress = (progress - 0.25f) / 0.25f;
			canvas.drawRect (viewWidth - borderWidth, 0, viewWidth, viewHeight * handledProgress, paint);
		}
		else if (progress <= 0.75)
		{
			canvas.drawRect (0, 0, viewWidth, borderWidth, paint);
			canvas.drawRect (viewWidth - borderWidth, 0, viewWidth, viewHeight, paint);
			handledProgress = (progress - 0.5f) / 0.25f;
			// The bottom edge grows leftwards from the right corner, and the left edge below grows
			// upwards, keeping the clockwise direction.
			canvas.drawRect (viewWidth * (1 - handledProgress), viewHeight - borderWidth, viewWidth, viewHeight, paint);
		}
		else
		{
			canvas.drawRect (0, 0, viewWidth, borderWidth, paint);
			canvas.drawRect (viewWidth - borderWidth, 0, viewWidth, viewHeight, paint);
			canvas.drawRect (0, viewHeight - borderWidth, viewWidth, viewHeight, paint);
			handledProgress = (progress - 0.75f) / 0.25f;
			canvas.drawRect (0, viewHeight * (1 - handledProgress), borderWidth, viewHeight, paint);
		}
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure (widthMeasureSpec, heightMeasureSpec);

		viewWidth = MeasureSpec.getSize (widthMeasureSpec);
		viewHeight = MeasureSpec.getSize (heightMeasureSpec);
	}

	public void setProgress (float progress)
	{
		this.progress = progress;
		// Uses postInvalidate, so progress may be set from a non-UI thread.
		postInvalidate ();
	}
}
