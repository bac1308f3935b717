/*
 * Draws a toggle switch as two rounded pill backgrounds for off and on, cross-faded by their
 * alphas, with a circular thumb that slides between the left edge and width minus thumbWidth. The
 * thumb's colour is read from a one-pixel-high gradient strip at the thumb's x position, so it
 * shifts from the off colour to the on colour as it moves. switchTo sets target positions and
 * alphas, then either snaps to them or runs three 160 ms animators together that update the fields
 * and redraw. onMeasure fixes the size to the background width plus padding on both sides, with
 * the thumb's width as the height.
 */
package com.velrivex.ctrls;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils2;

import com.velrivex.utils.RoundedImages;

public class SwitchBtn extends View
{
	private int thumbWidth;
	private int padding;

	private Matrix matrix = new Matrix();
	private Paint paint = new Paint();
	private Bitmap bgOutBitmap;
	private Bitmap bgOverBitmap;

	private boolean switchOn;
	private int offColor = 0xfff1f1f1;
	private int onColor = 0xffdcb86e;
	private Bitmap gradientBitmap;
	private float thumbX;
	private float targetThumbX;
	private int outAlpha;
	private int targetOutAlpha;
	private int overAlpha;
	private int targetOverAlpha;
	private AnimatorSet animatorSet;


	public SwitchBtn(@NonNull Context context)
	{
		this(context, null);
	}

	public SwitchBtn(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SwitchBtn(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Uses the thumb's x directly as a pixel index along the gradient, whose length is the thumb's
	 * travel. With a view 80 px wide and a 40 px thumb, x from 0 to 39 reads that pixel; x = 40,
	 * the on end, is out of range and takes the last pixel because switchOn is true.
	 */
	private int colorAt(int x)
	{
		createGradient(getWidth() - thumbWidth);
		int size = gradientBitmap.getWidth() * gradientBitmap.getHeight();
		int color;
		if(x >= 0 && x < size)
		{
			color = gradientBitmap.getPixel(x, 0);
		}
		else if (!switchOn)
		{
			color = gradientBitmap.getPixel(0, 0);
		}
		else
		{
			color = gradientBitmap.getPixel(gradientBitmap.getWidth() * gradientBitmap.getHeight() - 1, 0);
		}
		return color;
	}

	private Bitmap createBgBitmap(int width, int height, int color)
	{
		Bitmap temp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		paint.reset();
		paint.setColor(color);
		Canvas canvas = new Canvas(temp);
		canvas.drawPaint(paint);
		// Corner radius of half the height makes both ends semicircles.
		float radius = height / 2;
		return RoundedImages.roundBitmap(temp, radius, radius, radius, radius);
	}

	private void init()
	{
		int bgWidth = ScreenUtils2.scaleSize(68);
		int bgHeight = ScreenUtils2.scaleSize(28);
		buildOutBg(bgWidth, bgHeight);
		buildOverBg(bgWidth, bgHeight);
		thumbWidth = ScreenUtils2.scaleSize(40);
		padding = ScreenUtils2.scaleSize(6);
	}

	private void createGradient(int length)
	{
		// The strip is built on the first colorAt call, once the view has a width, and reused
		// afterwards.
		if(gradientBitmap != null)
		{
			return;
		}
		gradientBitmap = Bitmap.createBitmap(length, 1, Bitmap.Config.ARGB_8888);
		paint.reset();
		// Runs from the off colour at 0 to the on colour at length, matching the thumb's travel
		// from off to on.
		Shader shader = new LinearGradient(0, 0, length, 0, offColor, onColor, Shader.TileMode.MIRROR);
		paint.setShader(shader);
		Canvas canvas = new Canvas(gradientBitmap);
		canvas.drawPaint(paint);
	}

	private void animateSwitch()
	{
		// Cancelling first and starting from the current fields lets a toggle reversed
		// mid-animation continue from where the thumb is now.
		cancelAnimation();
		animatorSet = new AnimatorSet();
		ValueAnimator thumbAnim = ValueAnimator.ofFloat(thumbX, targetThumbX);
		thumbAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				thumbX = (float) animation.getAnimatedValue();
				invalidate();
			}
		});
		thumbAnim.setDuration(160);

		ValueAnimator offAnim = ValueAnimator.ofInt(outAlpha, targetOutAlpha);
		offAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				outAlpha = (int)animation.getAnimatedValue();
				invalidate();
			}
		});
		offAnim.setDuration(160);

		ValueAnimator onAnim = ValueAnimator.ofInt(overAlpha, targetOverAlpha);
		onAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				overAlpha = (int)animation.getAnimatedValue();
				invalidate();
			}
		});
		onAnim.setDuration(160);

		animatorSet.play(thumbAnim).with(offAnim).with(onAnim);
		animatorSet.start();
	}

	public void cancelAnimation()
	{
		if(animatorSet != null)
		{
			animatorSet.cancel();
			animatorSet = null;
		}
	}

	public void buildOutBg(int width, int height)
	{
		Bitmap bmp = createBgBitmap(width, height, 0xffc6c5c6);
		setBgOut(bmp);
	}

	public void switchTo(boolean on, boolean animate)
	{
		switchOn = on;
		float targetX;
		if(switchOn)
		{
			targetOutAlpha = 0;
			targetOverAlpha = 255;
			// The on position puts the thumb's right edge at the view's right edge; getWidth() is
			// 0 before layout.
			targetX = getWidth() - thumbWidth;
		}
		else
		{
			targetOutAlpha = 255;
			targetOverAlpha = 0;
			targetX = 0;
		}
		targetThumbX = targetX;
		if(animate)
		{
			animateSwitch();
		}
		else
		{
			outAlpha = targetOutAlpha;
			overAlpha = targetOverAlpha;
			thumbX = targetThumbX;
			invalidate();
		}
	}

	public void buildOverBg(int width, int height)
	{
		Bitmap bmp = createBgBitmap(width, height, 0xffeddbb6);
		setBgOver(bmp);
	}

	public void setSwitchStatus(boolean on)
	{
		switchTo(on, false);
	}

	public boolean getSwitchStatus()
	{
		return switchOn;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if(bgOutBitmap != null)
		{
			paint.reset();
			paint.setAlpha(outAlpha);
			paint.setAntiAlias(true);
			matrix.reset();
			// Each background is centred in the view; their alphas sum to 255 when not animating,
			// so only one shows at rest.
			matrix.postTranslate((viewWidth - bgOutBitmap.getWidth()) / 2, (viewHeight - bgOutBitmap.getHeight()) / 2);
			canvas.drawBitmap(bgOutBitmap, matrix, paint);
		}

		if(bgOverBitmap != null)
		{
			paint.reset();
			paint.setAlpha(overAlpha);
			paint.setAntiAlias(true);
			matrix.reset();
			matrix.postTranslate((viewWidth - bgOverBitmap.getWidth()) / 2, (viewHeight - bgOverBitmap.getHeight()) / 2);
			canvas.drawBitmap(bgOverBitmap, matrix, paint);
		}

		// A negative thumb position is replaced by the on end.
		if(thumbX < 0)
		{
			targetThumbX = viewWidth - thumbWidth;
			thumbX = targetThumbX;
		}
		int bgColor = colorAt((int)thumbX);
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(bgColor);
		// The circle's centre y works out to viewHeight / 2, so the thumb is vertically centred.
		canvas.drawCircle(thumbX + thumbWidth / 2f, (viewHeight - thumbWidth) / 2f + thumbWidth / 2f, thumbWidth / 2f, paint);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int viewWidth;
		int viewHeight = thumbWidth;
		// The background bitmap's width takes precedence over this fallback whenever bgOutBitmap
		// is set, as it is after init.
		viewWidth = padding * 2 + ScreenUtils2.scaleWidth(132);
		if(bgOutBitmap != null)
			viewWidth = bgOutBitmap.getWidth() + padding * 2;
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setBgOut(Bitmap bmp)
	{
		this.bgOutBitmap = bmp;
	}

	public void setBgOver(Bitmap bmp)
	{
		bgOverBitmap = bmp;
	}
}
