/*
 * Wraps an AutoViewPagerAdapter in a private PagerAdapter that asks it for page views, reuses the
 * views of destroyed pages and reports taps with the page position. Auto-scrolling is a Runnable
 * that reposts itself while mAutoScroll is set. start and stop set the flag and post or remove the
 * Runnable; detaching drops the pending post, and reattaching restarts it if the flag is still
 * set. setScrollerDuration slows the page animation by swapping in a SlowScroller.
 */
package com.velrivex.ctrls.autoviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrivex.common.listener.ItemClickListener;

import java.lang.reflect.Field;

/**
 * 自动轮播的 ViewPager：startAutoScroll 后每隔几秒翻到下一页（最后一页后回到第一页），
 * 页面由 AutoViewPagerAdapter 提供；可关掉手指滑动、调慢翻页速度。
 */
public class AutoViewPager extends ViewPager {

	private static final long INTERVAL = 3000;

	/**
	 * Source of page views; PagesAdapter reads the count and each page from it.
	 */
	private AutoViewPagerAdapter mPages;
	private ItemClickListener<Integer> mItemClickListener;
	private boolean mNoScroll = false;
	private boolean mAutoScroll = false;

	private final Runnable mNextPage = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// Stops reposting when auto-scroll is off, there is no adapter, or there is at most
			// one page.
			if (!mAutoScroll || adapter == null || adapter.getCount() <= 1) {
				return;
			}
			int next = (getCurrentItem() + 1) % adapter.getCount();
			// With 4 pages, page 3 goes on to page 0 with a jump instead of an animation; every
			// other step animates.
			setCurrentItem(next, next != 0);
			postDelayed(this, INTERVAL);
		}
	};

	public AutoViewPager(@NonNull Context context) {
		super(context);
	}

	public AutoViewPager(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(AutoViewPagerAdapter pages) {
		mPages = pages;
		// Overloads ViewPager.setAdapter. The given object supplies the views, and the pager gets
		// a new PagesAdapter on each call.
		setAdapter(new PagesAdapter());
	}

	public void setOnItemClickListener(ItemClickListener<Integer> listener) {
		mItemClickListener = listener;
	}

	/** true 时不能用手指翻页 */
	public void setNoScroll(boolean noScroll) {
		mNoScroll = noScroll;
	}

	/** 翻一页用的时间（毫秒） */
	public void setScrollerDuration(int duration) {
		try {
			// Replaces ViewPager's private scroller field by reflection. If the field cannot be
			// found or set, the error is printed and the default speed stays.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			SlowScroller scroller = new SlowScroller(getContext());
			scroller.setDuration(duration);
			field.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		// Removing first keeps repeated starts from stacking several timers.
		removeCallbacks(mNextPage);
		postDelayed(mNextPage, INTERVAL);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		removeCallbacks(mNextPage);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the pending post so the Runnable does not run while off screen; mAutoScroll is
		// kept for the next attach.
		removeCallbacks(mNextPage);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoScroll) {
			startAutoScroll();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !mNoScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !mNoScroll && super.onTouchEvent(ev);
	}

	private class PagesAdapter extends PagerAdapter {
		private final SparseArray<View> mRecycled = new SparseArray<>();

		@Override
		public int getCount() {
			return mPages == null ? 0 : mPages.getRealCount();
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
			return view == object;
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, final int position) {
			// Passes the view cached for this position on destroy, or null if there is none, for
			// reuse, then drops it from the cache.
			View view = mPages.getItemView(position, mRecycled.get(position));
			mRecycled.remove(position);
			// A new listener is set on each instantiation so the click reports this page's
			// position.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mItemClickListener != null) {
						mItemClickListener.onItemClick(v, position);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			container.removeView((View) object);
			// Caches the removed view under its position, so a view is reused only by the page it
			// came from.
			mRecycled.put(position, (View) object);
		}

		@Override
		public int getItemPosition(@NonNull Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page.
			return POSITION_NONE;
		}
	}
}
