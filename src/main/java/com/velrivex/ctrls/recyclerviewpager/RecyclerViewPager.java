/*
 * A RecyclerView that snaps to one item at a time with a PagerSnapHelper, which is attached in the
 * constructor. When scrolling settles, one scroll listener finds the snapped view and compares its
 * adapter position with mCurrent. If the position changed, it reports the old and new positions.
 * If the snapped item is the last one, it may also ask for more data. Callers control that request
 * through setHasMore, startLoadMore and finishLoadMore.
 */
package com.velrivex.ctrls.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 整页翻动的列表：一次停在一页上，停下时回调换页；翻到最后一页时要下一批数据
 */
public class RecyclerViewPager extends RecyclerView {

	public interface OnPageChangedListener {
		void onPageSelected(int lastPosition, int currentPosition);
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
	private OnPageChangedListener mPageListener;
	private OnLoadMoreListener mLoadMoreListener;
	/**
	 * Last position reported or jumped to. It starts at 0, so settling on item 0 the first time
	 * reports no change.
	 */
	private int mCurrent = 0;
	private boolean mHasMore = true;
	private boolean mLoading = false;

	public RecyclerViewPager(@NonNull Context context) {
		this(context, null);
	}

	public RecyclerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		mSnapHelper.attachToRecyclerView(this);
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				// Acts only once the fling or snap has fully stopped; without a layout manager
				// there are no positions to read.
				if (newState != SCROLL_STATE_IDLE || getLayoutManager() == null) {
					return;
				}
				View snap = mSnapHelper.findSnapView(getLayoutManager());
				if (snap == null) {
					return;
				}
				int position = getLayoutManager().getPosition(snap);
				// Example: the list was on 1 and snaps to 3, so mCurrent becomes 3 and
				// onPageSelected(1, 3) is called; settling on 3 again calls nothing.
				if (position != mCurrent) {
					int last = mCurrent;
					mCurrent = position;
					if (mPageListener != null) {
						mPageListener.onPageSelected(last, position);
					}
				}
				Adapter adapter = getAdapter();
				// getItemCount() - 1 is the last index, so with 10 items stopping on 9 asks for
				// more. The check runs even when the page did not change, so each settle on the
				// last page calls onLoadMore again until startLoadMore or setHasMore(false) is
				// called.
				if (adapter != null && position >= adapter.getItemCount() - 1 && mHasMore && !mLoading && mLoadMoreListener != null) {
					mLoadMoreListener.onLoadMore();
				}
			}
		});
	}

	public void setOnPageChangedListener(OnPageChangedListener listener) {
		mPageListener = listener;
	}

	public void setOnLoadmoreListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setHasMore(boolean hasMore) {
		mHasMore = hasMore;
	}

	/** 正在加载下一批，加载完前不再要 */
	public void startLoadMore() {
		mLoading = true;
	}

	public void finishLoadMore() {
		mLoading = false;
	}

	@Override
	public void scrollToPosition(int position) {
		super.scrollToPosition(position);
		// Keeps mCurrent in step with a jump, so the next settle on that position is not reported
		// as a change; no listener is called here.
		mCurrent = position;
	}
}
