/*
 * Reports playback progress by running a linear ValueAnimator between a start and end fraction
 * over a given duration. It passes each animated value to the listener's onProgress and calls
 * onFinish when the animation ends. The three-argument start resets any previous animator, stores
 * the checked bounds and duration, and then builds a fresh animator. Resets run on the handler's
 * looper thread: directly if the caller is already on it, and posted otherwise. Release drops the
 * listener before resetting.
 */
package com.elnenor.videosupportlibs.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.animation.LinearInterpolator;

/**
 * @aboutContent: 进度监听
 */
public class VideoMonitor {

        private long mDuration;
        private float mStartProgress;
        private float mEndProgress;
        private Handler mHandler;
        private ValueAnimator mAnimator;

        public OnMonitorListener mOnMonitorListener;

        /**
         * Listeners are removed before cancel, so tearing down an animator never reaches onFinish
         * through the cancel path.
         */
        private Runnable mResetRunnable = new Runnable() {
            @Override
            public void run() {
                if (mAnimator != null) {
                    mAnimator.removeAllUpdateListeners();
                    mAnimator.removeAllListeners();
                    mAnimator.cancel();
                    mAnimator = null;
                }
            }
        };
        private ValueAnimator.AnimatorUpdateListener mUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                if (mOnMonitorListener != null) {
                    mOnMonitorListener.onProgress(value);
                }
            }
        };
        /**
         * isReal is true only when the end fraction is above 0. For example, an animation from 0.5
         * down to 0 reports false.
         */
        private Animator.AnimatorListener mAnimatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mOnMonitorListener != null) {
                    mOnMonitorListener.onFinish(mEndProgress > 0);
                }
            }
        };

        public VideoMonitor(Handler handler, OnMonitorListener onMonitorListener) {
            this.mHandler = handler;
            this.mOnMonitorListener = onMonitorListener;
        }

        public void start(float startProgress, float endProgress, long duration) {
            reset();
            setStartProgress(startProgress);
            setEndProgress(endProgress);
            setDuration(duration);
            start();
        }

        public void setStartProgress(float startProgress) {
            this.mStartProgress = Utils.checkRange(startProgress, 0, 1);
        }

        public void setEndProgress(float endProgress) {
            this.mEndProgress = Utils.checkRange(endProgress, 0, 1);
        }

        public void setDuration(long duration) {
            // A zero or negative duration throws here and leaves the previous duration in place.
            if (duration <= 0) {
                throw new IllegalArgumentException();
            }
            this.mDuration = duration;
        }

        /**
         * For example, with bounds 0.2 and 1 and duration 5000, the linear interpolator hands
         * onProgress 0.6 at the halfway point, 2500.
         */
        public void start() {
            mAnimator = ValueAnimator.ofFloat(mStartProgress, mEndProgress);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.setDuration(mDuration);
            mAnimator.addUpdateListener(mUpdateListener);
            mAnimator.addListener(mAnimatorListener);
            mAnimator.start();
        }

        public void reset() {
            if (Thread.currentThread() == mHandler.getLooper().getThread()) {
                mResetRunnable.run();
            } else {
                mHandler.post(mResetRunnable);
            }
        }

        public boolean isRunning() {
            return mAnimator != null && mAnimator.isRunning();
        }

        public void release() {
            // The listener is cleared first, so no callbacks reach it even while a posted reset
            // has not yet run.
            mOnMonitorListener = null;
            reset();
        }

        public interface OnMonitorListener {
            void onProgress(float value);

            void onFinish(boolean isReal);
        }
}
