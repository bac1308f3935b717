/*
 * Draws two horizontal and two vertical translucent lines that split an inset rectangle into
 * thirds, and can slide that rectangle to new insets. animateRect interpolates the four inset
 * fields and schedules a redraw on each frame. onDraw divides the inset area using the view size
 * that onSizeChanged recorded.
 */
package cn.garmevio.camera2.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

public class NineLineView extends View
{
	private ValueAnimator animator;
	private int lineColor = 0x7fffffff;
	private Paint paint = new Paint();
	/**
	 * rectRight and rectBottom are distances from the right and bottom edges, not coordinates, as
	 * viewWidth - rectRight in onDraw shows.
	 */
	private int rectLeft;
	private int rectTop;
	private int rectRight;
	private int rectBottom;
	private int viewWidth;
	private int viewHeight;

	public NineLineView(Context context)
	{
		super(context);
		paint.setColor(lineColor);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
	}

	public void animateRect(int left, int top, int right, int bottom)
	{
		// Listeners are removed before cancelling, so no late frame overwrites the fields; the new
		// animation starts from wherever the old one stopped.
		if (animator != null && animator.isRunning()) {
			animator.removeAllUpdateListeners();
			animator.cancel();
			animator = null;
		}

		final RectF currentRect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
		final RectF targetRect = new RectF(left, top, right, bottom);

		animator = ValueAnimator.ofFloat(0, 1);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				final float value = (float) animation.getAnimatedValue();
				// Linear blend: at value 0.5, moving left from 0 to 100 gives 50, and the int cast
				// truncates each frame.
				rectLeft = (int) (currentRect.left + (targetRect.left - currentRect.left) * value);
				rectTop = (int) (currentRect.top + (targetRect.top - currentRect.top) * value);
				rectRight = (int) (currentRect.right + (targetRect.right - currentRect.right) * value);
				rectBottom = (int) (currentRect.bottom + (targetRect.bottom - currentRect.bottom) * value);
				ViewCompat.postInvalidateOnAnimation(NineLineView.this);
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		float startX;
		float startY;
		float endX;
		float endY;
		int idx = 1;

		// 上下两线
		startX = rectLeft;
		endX = viewWidth - rectRight;
		startY = rectTop;
		while (idx < 3)
		{
			// Uses integer division. With viewHeight 1000 and both insets 100, the span is 800 and
			// the step 266, so lines fall at y 366 and 632.
			startY += ((viewHeight - rectBottom) - rectTop) / 3;
			canvas.drawLine(startX, startY, endX, startY, paint);
			idx++;
		}

		idx = 1;

		// 左右两线
		startY = rectTop;
		endY = viewHeight - rectBottom;
		startX = rectLeft;
		while (idx < 3)
		{
			startX += ((viewWidth - rectRight) - rectLeft) / 3;
			canvas.drawLine(startX, startY, startX, endY, paint);
			idx++;
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// These stay 0 until the first size change.
		viewWidth = w;
		viewHeight = h;
	}
}
