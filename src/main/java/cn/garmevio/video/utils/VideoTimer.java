/*
 * Runs a clock on an Android Handler that reposts one runnable every 5 ms until it is paused. Each
 * tick reports elapsed time divided by mDuration to the progress listeners, and when the elapsed
 * time reaches the duration it fires onEnd and pauses. start, pause, cancel and setCurTime all
 * work on the shared mCurTime, mStartTime and mPauseTime.
 */
package cn.garmevio.video.utils;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class VideoTimer {
	long mDuration;
	long mCurTime;
	private long mPauseTime;
	private long mStartTime;
	private boolean isLooping = false;
	boolean mPause = true;
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			for (int i = 0; i < mProgressListeners.size(); i++) {
				// This reports the time computed on the previous tick, so the first report after a
				// start repeats the position it resumed from.
				mProgressListeners.get(i).onProgressChange(mCurTime * 1.0f / mDuration);
			}
			mCurTime = System.currentTimeMillis() - mStartTime;

			if (mCurTime >= mDuration) {
				for (int i = 0; i < mPlayListeners.size(); i++) {
					mPlayListeners.get(i).onEnd();
				}
				pause();
				if (isLooping) {
					start();
				}
			} else {
				mHandler.postDelayed(this, 5);
			}
		}
	};
	private List<ProgressListener> mProgressListeners = new ArrayList<>();
	private List<PlayListener> mPlayListeners = new ArrayList<>();
	/**
	 * A Handler built with no arguments binds to the calling thread's Looper, so every tick and
	 * listener call runs on the thread that created the timer.
	 */
	private Handler mHandler = new Handler();

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public void pause() {
		if (!mPause) {
			mPause = true;
			mHandler.removeCallbacks(runnable);
			mPauseTime = System.currentTimeMillis() + 50 - mCurTime;
		}
	}

	public void start() {
		if (mPause) {
			if (mCurTime == 0) {
				for (int i = 0; i < mPlayListeners.size(); i++) {
					mPlayListeners.get(i).onStart();
				}
			}
			mHandler.removeCallbacks(runnable);
			mHandler.post(runnable);
			// Example: starting at 1000 and pausing at 3000 (mCurTime 2000) gives mPauseTime 1050;
			// resuming at 5000 gives mStartTime 2950, so the elapsed time reads 2050.
			mStartTime = mStartTime - mPauseTime + System.currentTimeMillis() - mCurTime;
			mPause = false;
		}
	}

	public void cancel() {
		pause();
		mCurTime = 0;
		// A zero time makes the next start fire onStart, and equal start and pause times cancel
		// out in start's formula.
		mStartTime = System.currentTimeMillis() - mCurTime;
		mPauseTime = mStartTime;
	}

	public void addProgressListener(ProgressListener listener) {
		if (mProgressListeners != null && !mProgressListeners.contains(listener)) {
			mProgressListeners.add(listener);
		}
	}

	public void removeProgressListener(ProgressListener listener) {
		mProgressListeners.remove(listener);
	}

	public void addPlayListener(PlayListener listener) {
		if (mPlayListeners != null && !mPlayListeners.contains(listener)) {
			mPlayListeners.add(listener);
		}
	}

	public void removePlayListener(PlayListener listener) {
		mPlayListeners.remove(listener);
	}

	public void setCurTime(long curTime) {
		mCurTime = curTime;
		if (mCurTime >= mDuration) {
			mCurTime = 0;
		}
		mStartTime = System.currentTimeMillis() - mCurTime;
		mPauseTime = mStartTime;
	}
	public interface ProgressListener {
		void onProgressChange(float progress);
	}

	public interface PlayListener {

		void onStart();

		void onEnd();

	}
}
