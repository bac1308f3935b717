/*
 * A pull-to-refresh container around a single content child, with a spinner added as an extra
 * child. The touch handlers take over a downward drag only when the content is already scrolled to
 * its top and no refresh is running. setOffset then moves the content and the spinner together by
 * mOffset and reports the distance to the listener. On release, a pull of at least
 * mRefreshDistance starts a refresh through autoRefresh, and anything shorter animates back to 0.
 * setRefreshing only animates between 0 and the refresh distance.
 */
package com.velrivex.ctrls.pulluptorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrivex.utils.Utils;

/**
 * 下拉刷新：内容顶到头后继续下拉，内容随手指下移（阻尼一半），松手时超过刷新距离就进入刷新并
 * 回调 onRefresh，刷新指示停在顶部，直到 setRefreshing(false)。
 */
public class PullRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();

		/** 下拉的距离（像素），松手回弹时也会回调 */
		default void onPull(float distance) {
		}
	}

	private OnRefreshListener mListener;
	private final ProgressBar mProgress;
	private View mTarget;
	private boolean mRefreshing = false;
	/**
	 * Disables pulling; setNotPullDownRefresh and setPullRefreshEnabled write it with opposite
	 * meanings.
	 */
	private boolean mNotPullDownRefresh = false;
	private final int mTouchSlop;
	private final int mRefreshDistance;
	private float mDownY;
	private float mLastY;
	private boolean mDragging = false;
	/**
	 * Current pull distance in pixels, never negative; the content's translationY always equals
	 * it.
	 */
	private float mOffset = 0;
	private ValueAnimator mAnimator;

	public PullRefreshLayout(@NonNull Context context) {
		this(context, null);
	}

	public PullRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = Utils.getRealPixel2(140);
		mProgress = new ProgressBar(context);
		mProgress.setIndeterminate(true);
		int size = Utils.getRealPixel2(60);
		LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		// Centres the spinner vertically inside the refresh band; for example, a band of 140 and a
		// spinner of 60 give a top margin of 40, in scaled units.
		lp.topMargin = (mRefreshDistance - size) / 2;
		mProgress.setVisibility(GONE);
		addView(mProgress, lp);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** true 时不能下拉刷新 */
	public void setNotPullDownRefresh(boolean notPullDownRefresh) {
		mNotPullDownRefresh = notPullDownRefresh;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mNotPullDownRefresh = !enabled;
	}

	public void setLoadColor(int color) {
		mProgress.setIndeterminateTintList(ColorStateList.valueOf(color));
	}

	public boolean getRefreshing() {
		return mRefreshing;
	}

	/**
	 * 只改变刷新指示的状态，不回调 onRefresh
	 */
	public void setRefreshing(boolean refreshing) {
		// A repeated call with the same state does nothing, so it never restarts the animation.
		if (mRefreshing == refreshing) {
			return;
		}
		mRefreshing = refreshing;
		if (refreshing) {
			mProgress.setVisibility(VISIBLE);
			mProgress.bringToFront();
			// The layout stays pulled down by the refresh distance until setRefreshing(false)
			// animates it back to 0.
			animateOffsetTo(mRefreshDistance);
		} else {
			animateOffsetTo(0);
		}
	}

	public void finishRefresh() {
		setRefreshing(false);
	}

	/** 显示刷新并回调 onRefresh */
	public void autoRefresh() {
		// Stops onRefresh from firing twice while a refresh is already running.
		if (mRefreshing) {
			return;
		}
		setRefreshing(true);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	public void startRefresh() {
		autoRefresh();
	}

	private View getTarget() {
		// Looks for the content again once the cached child has been removed; the content is the
		// first child that is not the spinner.
		if (mTarget == null || mTarget.getParent() != this) {
			mTarget = null;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child != mProgress) {
					mTarget = child;
					break;
				}
			}
		}
		return mTarget;
	}

	private boolean canPull() {
		View target = getTarget();
		// Pulling only starts when the content cannot scroll any further up, so a normal scroll
		// toward the top is never stolen.
		return isEnabled() && !mNotPullDownRefresh && !mRefreshing && target != null && !target.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = mLastY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (canPull() && ev.getY() - mDownY > mTouchSlop) {
					mDragging = true;
					// The drag is measured from the point where it was taken over, so the touch
					// slop is not added to the offset.
					mLastY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = mLastY = ev.getY();
				// If no child consumed the down event, claiming it here is what makes the later
				// move events arrive.
				return canPull();
			case MotionEvent.ACTION_MOVE:
				if (!mDragging) {
					if (canPull() && ev.getY() - mDownY > mTouchSlop) {
						mDragging = true;
						mLastY = ev.getY();
					}
					return mDragging;
				}
				if (mAnimator != null) {
					// A finger on the screen takes over from any return animation still running.
					mAnimator.cancel();
				}
				// Finger movement is halved; for example, a 100px pull moves the content 50px, so
				// the refresh distance needs twice that much travel.
				float dy = (ev.getY() - mLastY) / 2f;
				mLastY = ev.getY();
				// Clamped at 0, so dragging back up past the start never shifts the content above
				// its resting place.
				setOffset(Math.max(0, mOffset + dy));
				mProgress.setVisibility(mOffset > 0 ? VISIBLE : GONE);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					mDragging = false;
					// Releasing at or past the threshold goes through autoRefresh, which animates
					// to exactly the refresh distance and calls onRefresh.
					if (mOffset >= mRefreshDistance) {
						autoRefresh();
					} else {
						animateOffsetTo(0);
					}
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void setOffset(float offset) {
		mOffset = offset;
		View target = getTarget();
		if (target != null) {
			target.setTranslationY(offset);
		}
		// At offset 0 the spinner sits one refresh distance above its margin position, and it
		// reaches that position when the offset equals the distance.
		mProgress.setTranslationY(offset - mRefreshDistance);
		if (mListener != null) {
			mListener.onPull(offset);
		}
	}

	private void animateOffsetTo(float to) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Starts from the current offset, so an animation that interrupts a drag or another
		// animation moves on without a jump.
		mAnimator = ValueAnimator.ofFloat(mOffset, to);
		mAnimator.setDuration(250);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
				// The spinner is hidden only after the return to 0 has finished and no refresh has
				// started in the meantime.
				if (mOffset == 0 && !mRefreshing) {
					mProgress.setVisibility(GONE);
				}
			}
		});
		mAnimator.start();
	}
}
