/*
 * Base page that fades a close button and a content view in or out with AnimatorSets, swallows
 * touches while either animation runs, and turns volume keys into a volume ratio for subclasses.
 * showViews and hideViews clear the shared uiEnabled flag when their set starts and restore it
 * when it ends. The touch overrides read that flag. The start of the close button's fade-in
 * triggers onTransitionStart.
 */
package cn.garmevio.video.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.transition.TransitionCallback;

public abstract class AnimBaseView extends KeyHandlingPage implements TransitionCallback
{

	/**
	 * Cleared at the start of every show or hide animation and set again at its end; while false,
	 * the page consumes every touch itself.
	 */
	protected boolean uiEnabled = true;

	public AnimBaseView(Context context, BaseSite site)
	{
		super(context, site);
	}

	/** The page's fade-in has begun: it takes the editor's action bar. */
	@Override
	public void onTransitionStart()
	{
		initActionBar();
	}

	public void onEvent(int eventId, Object[] objs)
	{

	}

	/**
	 * Same as the four-argument form with needEditPart false, so only the alpha fades run.
	 */
	public void showViews(View closeBtn, View contentView, final AnimatorListenerAdapter listener)
	{
		showViews(closeBtn, contentView, false, listener);
	}

	@Override
	public void showViews(View closeBtn, View contentView, boolean needEditPart, final AnimatorListenerAdapter listener)
	{
		// Alpha is zeroed before the start delay so neither view shows at full opacity during the
		// 200 ms wait.
		closeBtn.setAlpha(0f);
		contentView.setAlpha(0f);

		ObjectAnimator closeBtnAnimator = ObjectAnimator.ofFloat(closeBtn, "alpha", 0, 1f);
		closeBtnAnimator.setDuration(200);

		ObjectAnimator contentViewAnimator = ObjectAnimator.ofFloat(contentView, "alpha", 0, 1f);
		contentViewAnimator.setDuration(200);

		final AnimatorSet set = new AnimatorSet();
		set.setInterpolator(new OvershootInterpolator(1.3f));

		set.setStartDelay(200);
		if (needEditPart)
		{
			// Slides the content up from toPx(150) below its laid-out position to 0 while it fades
			// in.
			ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY", ScreenUtils2.toPx(150), 0);
			animator.setDuration(200);
			set.playTogether(closeBtnAnimator, contentViewAnimator, animator);
		} else
		{
			set.playTogether(closeBtnAnimator, contentViewAnimator);
		}

		// Tied to this child animator rather than to the set, so onTransitionStart follows the
		// close button's own start.
		closeBtnAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				onTransitionStart();
			}
		});

		set.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				uiEnabled = true;
				contentView.setEnabled(true);
			}

			@Override
			public void onAnimationStart(Animator animation)
			{
				contentView.setEnabled(false);
				uiEnabled = false;
			}
		});

		if (listener != null)
		{
			set.addListener(listener);
		}

		set.start();
	}

	@Override
	public boolean onVolumeStep(float ratio)
	{
		return false;
	}

	public void hideViews(View closeBtn, View contentView, final AnimatorListenerAdapter listener)
	{
		hideViews(closeBtn, contentView, false, listener);
	}

	@Override
	public void hideViews(View closeBtn, View contentView, boolean needEditPart, final AnimatorListenerAdapter listener)
	{
		// Unlike showViews there is no start delay and no alpha reset: the fades begin at once
		// from full opacity.
		ObjectAnimator closeBtnAnimator = ObjectAnimator.ofFloat(closeBtn, "alpha", 1f, 0);
		closeBtnAnimator.setDuration(200);

		ObjectAnimator contentViewAnimator = ObjectAnimator.ofFloat(contentView, "alpha", 1f, 0);
		contentViewAnimator.setDuration(200);

		AnimatorSet set = new AnimatorSet();
		set.setInterpolator(new OvershootInterpolator(1.3f));
		if (listener != null)
		{
			set.addListener(listener);
		}
		if (needEditPart)
		{
			// Mirror of the show slide: the content moves down by toPx(150) as it fades.
			ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY", 0, ScreenUtils2.toPx(150));
			animator.setDuration(200);
			set.playTogether(closeBtnAnimator, contentViewAnimator, animator);
		} else
		{
			set.playTogether(closeBtnAnimator, contentViewAnimator);
		}
		// The end callback turns uiEnabled and the content view back on even though both views
		// have faded to 0 alpha.
		set.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				uiEnabled = true;
				contentView.setEnabled(true);
			}

			@Override
			public void onAnimationStart(Animator animation)
			{
				uiEnabled = false;
				contentView.setEnabled(false);
			}
		});
		set.start();
	}

	public int getBottomPartHeight()
	{
		return 0;
	}

	/** Sets up the editor's action bar for this page; pages with buttons override it. */
	public void initActionBar()
	{
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{
		AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		// Each volume key first moves the music stream one step with the system sound, then
		// reports the new level as current over max, e.g. 6 of 15 gives 0.4. If onVolumeStep
		// returns true the key is consumed; otherwise super still handles it after the volume has
		// changed.
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_PLAY_SOUND);
			int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float ratio = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
			if(onVolumeStep(ratio))
			{
				return true;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_PLAY_SOUND);
			max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			ratio = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
			if(onVolumeStep(ratio))
			{
				return true;
			}
		default:
			break;
		}

		return super.onActivityKeyDown(keyCode, event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// While uiEnabled is false the page intercepts and consumes every touch, so children get
		// nothing during a transition.
		if (uiEnabled)
		{
			return super.onInterceptTouchEvent(ev);
		} else
		{
			return true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (uiEnabled)
		{
			return super.onTouchEvent(event);
		} else
		{
			return true;
		}
	}

	/**
	 * Sets the flag directly; the next show or hide animation overwrites it at its start and end.
	 */
	public void setUiEnable(boolean uiEnabled)
	{
		this.uiEnabled = uiEnabled;
	}
}
