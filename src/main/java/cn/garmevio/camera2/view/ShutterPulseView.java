/*
 * Round shutter button: a white filled disc centred in the view, inside a white ring that runs
 * along the view's edges. When startPulse runs, the disc shrinks briefly and grows back.
 * onSizeChanged works out the ring bounds that onDraw needs. The pulse animator updates pulseScale
 * and asks for a redraw on each frame.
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

import cn.garmevio.tianutils.ScreenUtils2;

public class ShutterPulseView extends View
{
	private float pulseScale = 1.0f;
	private int maxRadius;
	private int strokeWidth;
	private Paint paint;
	private RectF arcBounds;

	public ShutterPulseView(Context context)
	{
		super(context);
		initPaint();
	}

	private void initPaint()
	{
		paint = new Paint();
		paint.setAntiAlias(true);

		paint.setColor(0xffffffff);

		maxRadius = ScreenUtils2.toPx(60);
		strokeWidth = ScreenUtils2.toPx(7);
	}

	public void startPulse()
	{
		// Scale goes from 1 to 0.85 and back over 200 ms, so a radius of 60 units dips to 51 at
		// the midpoint.
		ValueAnimator pulseAnim = ValueAnimator.ofFloat(1.0f, 0.85f, 1.0f);
		pulseAnim.setInterpolator(new LinearInterpolator());
		pulseAnim.setDuration(200);
		pulseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				pulseScale = (float)animation.getAnimatedValue();
				ViewCompat.postInvalidateOnAnimation(ShutterPulseView.this);
			}
		});
		pulseAnim.start();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int cx = this.getWidth();
		int cy = this.getHeight();

		// The shared paint gets its style reset on every draw, because the ring step below
		// switches it to stroke.
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cx / 2.0f, cy / 2.0f, maxRadius * pulseScale, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		canvas.drawArc(arcBounds, 0, 360, false, paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Inset by half the stroke width, so the ring's outer edge lies on the view's border
		// instead of being clipped.
		float s = strokeWidth / 2.0f;
		arcBounds= new RectF(s, s, w - s, h - s);
	}
}
