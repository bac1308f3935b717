/*
 * Draws a horizontal volume bar that eases to each new level and appears briefly before fading
 * out. setVolumeProgress stores the target, animates the drawn progress toward it and keeps
 * chasing later targets. It fades the view in over up to 180 ms and then starts a fade-out that
 * begins after 800 ms.
 */
package cn.garmevio.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class VolumeProgressView extends View
{
	/**
	 * Latest requested level, read by the progress animator's end callback to see whether it must
	 * run again.
	 */
	public float volumeProgress;
	protected float progress;
	protected Paint paint;
	private ObjectAnimator progressAnimator;
	private ObjectAnimator alphaAnimator;

	public VolumeProgressView(Context context)
	{
		this(context, null);
	}

	public VolumeProgressView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xffffffff);
		setAlpha(0.0f);

		progressAnimator = new ObjectAnimator();
		progressAnimator.setTarget(this);
		progressAnimator.setDuration(120);
		// Animates the "progress" property, so it calls setProgress on every frame, and each call
		// redraws.
		progressAnimator.setPropertyName("progress");

		alphaAnimator = new ObjectAnimator();
		alphaAnimator.setFloatValues(1.0f, 0.0f);
		alphaAnimator.setTarget(this);
		alphaAnimator.setPropertyName("alpha");
		alphaAnimator.setStartDelay(800);
		alphaAnimator.setDuration(180);
	}

	public float getProgress()
	{
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The full track is drawn at alpha 51 of 255, then the filled part at full alpha over
		// width × progress, so progress is meant to run from 0 to 1.
		paint.setAlpha(51);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setAlpha(255);
		canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
	}

	public void setProgress(float progress)
	{
		this.progress = progress;
		invalidate();
	}

	public void setVolumeProgress(float progress)
	{
		volumeProgress = progress;

		alphaAnimator.cancel();
		animate().cancel();

		// While an animation is running, a new value only updates volumeProgress; when that run
		// ends, the posted check starts another run from the current progress to the latest
		// target.
		if (getProgress() != progress)
		{
			if (!progressAnimator.isRunning())
			{
				progressAnimator.removeAllListeners();
				progressAnimator.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						post(new Runnable()
						{
							@Override
							public void run()
							{
								if (getProgress() != volumeProgress)
								{
									progressAnimator.setFloatValues(getProgress(), volumeProgress);
									progressAnimator.start();
								}
							}
						});
					}
				});
				progressAnimator.setFloatValues(getProgress(), progress);
				progressAnimator.start();
			}
		}

		// The fade-in is shortened by how visible the bar already is: at alpha 0.5 it takes 90 ms,
		// and at full alpha it is skipped.
		long duration = (long) ((1 - getAlpha()) * 180);
		if (duration > 0)
		{
			animate().alpha(1.0f).setDuration(duration).start();
		}
		// Restarted on every call, so the 800 ms countdown before the fade-out begins again with
		// each volume change.
		alphaAnimator.start();
	}
}
