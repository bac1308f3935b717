/*
 * Drives a progress value linearly from a start to an end fraction over a given time with a
 * ValueAnimator, reporting each step and the end to a listener. start(from, to, duration) tears
 * down any earlier animator, stores the values through the setters and starts a new one. Teardown
 * runs on the handler's thread, and onFinish is told whether the end fraction was above 0.
 */
package cn.garmevio.video.render2.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.animation.LinearInterpolator;

public class VideoMonitor
{
	private ValueAnimator mAnimator;
	private Handler mHandler;
	private float mStartProgress;
	private float mEndProgress;
	private long mDuration;
	public OnMonitorListener mOnMonitorListener;
	
	private Runnable mResetRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if(mAnimator != null)
			{
				mAnimator.removeAllUpdateListeners();
				mAnimator.removeAllListeners();
				// Listeners are removed before cancel because cancelling a ValueAnimator also
				// calls onAnimationEnd, which would report a false finish.
				mAnimator.cancel();
				mAnimator = null;
			}
		}
	};
	
	private ValueAnimator.AnimatorUpdateListener mUpdateListener = new ValueAnimator.AnimatorUpdateListener()
	{
		@Override
		public void onAnimationUpdate(ValueAnimator animation)
		{
			float value = (float)animation.getAnimatedValue();
			if(mOnMonitorListener != null)
			{
				mOnMonitorListener.onProgress(value);
			}
		}
	};
	
	private Animator.AnimatorListener mAnimatorListener = new AnimatorListenerAdapter()
	{
		@Override
		public void onAnimationEnd(Animator animation)
		{
			if(mOnMonitorListener != null)
			{
				// An animation from 0.2 to 1 reports true; one that ends at 0 reports false.
				mOnMonitorListener.onFinish(mEndProgress > 0);
			}
		}
	};
	
	public VideoMonitor(Handler handler, OnMonitorListener listener)
	{
		mHandler = handler;
		mOnMonitorListener = listener;
	}
	
	public void start(float startProgress, float endProgress, long duration)
	{
		reset();
		setStartProgress(startProgress);
		setEndProgress(endProgress);
		setDuration(duration);
		start();
	}
	
	public void setStartProgress(float startProgress)
	{
		mStartProgress = Utils.checkRange(startProgress, 0f, 1f);
	}
	
	public void setEndProgress(float endProgress)
	{
		mEndProgress = Utils.checkRange(endProgress, 0f, 1f);
	}
	
	public void setDuration(long duration)
	{
		if(duration <= 0)
		{
			throw new IllegalArgumentException();
		}
		mDuration = duration;
	}
	
	public void start()
	{
		// Uses whatever the setters last stored; values run linearly, e.g. from 0 to 1 over 2000
		// ms the update at 1000 ms gives 0.5.
		mAnimator = ValueAnimator.ofFloat(mStartProgress, mEndProgress);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.setDuration(mDuration);
		mAnimator.addUpdateListener(mUpdateListener);
		mAnimator.addListener(mAnimatorListener);
		mAnimator.start();
	}
	
	//在Handler所在线程上重置动画
	public void reset()
	{
		// On the handler's looper thread the teardown runs at once; from any other thread it is
		// posted and happens later.
		if(Thread.currentThread() == mHandler.getLooper().getThread())
		{
			mResetRunnable.run();
		}
		else
		{
			mHandler.post(mResetRunnable);
		}
	}
	
	public boolean isRunning()
	{
		return (mAnimator != null && mAnimator.isRunning());
	}
	
	public void release()
	{
		// The listener is cleared first, so no update or end callback reaches it while a posted
		// teardown is pending.
		mOnMonitorListener = null;
		reset();
	}
	
	public interface OnMonitorListener
	{
		void onProgress(float progress);
		
		void onFinish(boolean isPlayFinish);
	}
}
