/*
 * RecyclerView that asks its listeners for the next page once the last adapter item is visible
 * after a forward scroll or when scrolling stops. A few flags hold the state: mLoading blocks new
 * requests until finishLoadMore or setLoading(false), mHasMore stops them until reset, and
 * mLoadFailed and mFooterVisible choose the footer text. Whenever a footer text applies,
 * updateFooterSpace widens the bottom padding by one row and dispatchDraw paints the text into it
 * below the last child; an empty list can show a centred hint instead.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velrivex.utils.Utils;

/**
 * 滑到底部自动加载更多的列表。加载中、没有更多、加载失败的提示画在最后一项下方留出的一行里
 * （不包装Adapter，也不占用ItemDecoration，getAdapter 仍是调用者设置的那个）。
 * 加载完成后调用 finishLoadMore（或同义的 loadMoreComplete / finishLoad / finishLoading ...），
 * 用 setHasMore 告诉还有没有下一页。
 */
public class LoadMoreRecyclerView extends RecyclerView {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Second callback form; when both listeners are set, each load request calls both.
	 */
	public interface OnLoadmoreListener {
		void loadmore();
	}

	private OnLoadMoreListener mOnLoadMoreListener;
	private OnLoadmoreListener mOnLoadmoreListener;
	private boolean mHasMore = true;
	/**
	 * True from a load request until finishLoadMore or setLoading(false); while true no new
	 * request is made.
	 */
	private boolean mLoading = false;
	private boolean mCheckLoadMore = true;
	/**
	 * Set only by finishLoadMore from the network check; cleared whenever a new load starts.
	 */
	private boolean mLoadFailed = false;
	private boolean mFooterVisible = true;
	private boolean mShowEmpty = false;
	private boolean mNormalPro = true;
	private String mEmptyText = "暂无内容";
	private String mLoadingText = "加载中...";
	private String mNoMoreText = "没有更多了";
	private String mErrorText = "加载失败";
	private Object mVideoHelper;
	/**
	 * Extra bottom padding currently added for the footer row: 0 or 80 scaled pixels.
	 */
	private int mFooterSpace = 0;
	/**
	 * Bottom padding the caller asked for, kept apart from the footer space so the two can be
	 * combined.
	 */
	private int mUserPaddingBottom;
	private final Paint mFooterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LoadMoreRecyclerView(@NonNull Context context) {
		this(context, null);
	}

	public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Children may draw into the padding, so items scroll through the footer area instead of
		// being cut at the padding edge.
		setClipToPadding(false);
		// Captures bottom padding set from XML before any footer space is added.
		mUserPaddingBottom = getPaddingBottom();
		mFooterPaint.setColor(Color.GRAY);
		mFooterPaint.setTextAlign(Paint.Align.CENTER);
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				// Only scrolls toward later items trigger a check; scrolling back never loads.
				if (dy > 0 || dx > 0) {
					checkLoadMore();
				}
			}

			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				if (newState == SCROLL_STATE_IDLE) {
					checkLoadMore();
				}
			}
		});
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	public void setOnLoadmoreListener(OnLoadmoreListener listener) {
		mOnLoadmoreListener = listener;
	}

	/** 打开滑到底部自动加载（默认已打开） */
	public void init() {
		// Also resets mHasMore, so after setHasMore(false) this opens loading again.
		mCheckLoadMore = true;
		mHasMore = true;
		updateFooterSpace();
	}

	public void initLoadMore() {
		init();
	}

	public void setUpLoadMore() {
		init();
	}

	public void setupLoadMore() {
		init();
	}

	/** 是否在滑到底部时自动加载 */
	public void setCheckLoadMore(boolean check) {
		mCheckLoadMore = check;
	}

	public void setHasMore(boolean hasMore) {
		mHasMore = hasMore;
		updateFooterSpace();
	}

	public void setLoading(boolean loading) {
		mLoading = loading;
		updateFooterSpace();
	}

	/** 已经在底部时马上加载下一页（一页数据不满一屏时用） */
	public void checkLoadmore() {
		checkLoadMore();
	}

	/** 是否正在加载下一页 */
	public boolean isLoadingMore() {
		return mLoading;
	}

	/** 显示加载中的提示，不回调加载 */
	public void startLoading() {
		mLoading = true;
		mLoadFailed = false;
		updateFooterSpace();
	}

	public void showNoMoreData() {
		mHasMore = false;
		mLoading = false;
		mFooterVisible = true;
		updateFooterSpace();
	}

	public void showFooter() {
		mFooterVisible = true;
		updateFooterSpace();
	}

	public void showLoadMoreFooter() {
		showFooter();
	}

	public void hideFooter() {
		mFooterVisible = false;
		updateFooterSpace();
	}

	public void hideLoadMore() {
		hideFooter();
	}

	public void hideLoadMoreFooter() {
		hideFooter();
	}

	public void reMoveLoadText() {
		hideFooter();
	}

	public void setLoadTexVISI(boolean visible) {
		mFooterVisible = visible;
		updateFooterSpace();
	}

	/** 重新按当前状态摆放底部提示 */
	public void refreshFooter() {
		updateFooterSpace();
	}

	public void updateFooter() {
		updateFooterSpace();
	}

	public void setFooterPadding() {
		updateFooterSpace();
	}

	/** false 时加载中不画提示（只有没有更多、加载失败时才画） */
	public void setIsNormalPro(boolean normalPro) {
		mNormalPro = normalPro;
		updateFooterSpace();
	}

	/** 列表为空时在中间显示空提示 */
	public void showEmptyView() {
		mShowEmpty = true;
		invalidate();
	}

	public void hideEmptyView() {
		mShowEmpty = false;
		invalidate();
	}

	/** 页面关闭时：不再回调加载 */
	public void release() {
		mOnLoadMoreListener = null;
		// With both listeners null, checkLoadMore returns at once.
		mOnLoadmoreListener = null;
		mVideoHelper = null;
	}

	public void clean() {
		release();
		setAdapter(null);
	}

	public void setFooterNoMoreText(String text) {
		mNoMoreText = text;
	}

	public void setFooterErrorText(String text) {
		mErrorText = text;
	}

	/** 一次加载结束；没有网络时底部提示加载失败 */
	public void finishLoadMore() {
		mLoading = false;
		// Whether the load failed is judged only from network availability at this moment.
		mLoadFailed = !Utils.hasNetwork(getContext());
		updateFooterSpace();
	}

	public void loadMoreComplete() {
		finishLoadMore();
	}

	public void finishLoad() {
		finishLoadMore();
	}

	public void completeLoadMore() {
		finishLoadMore();
	}

	public void finishLoading() {
		finishLoadMore();
	}

	public void stopLoadMore() {
		finishLoadMore();
	}

	public void loadingMoreFinish() {
		finishLoadMore();
	}

	public void c() {
		finishLoadMore();
	}

	/**
	 * 列表里的视频播放助手（CommunityListVideoHelper），快速滑动时交给它的 onFling
	 */
	public void setCommunityListVideoHelper(Object helper) {
		mVideoHelper = helper;
	}

	@Override
	public boolean fling(int velocityX, int velocityY) {
		if (mVideoHelper != null) {
			// Passes the vertical fling velocity to the helper's onFling through Utils.callMethod
			// before the list flings.
			Utils.callMethod(mVideoHelper, "onFling", velocityY);
		}
		return super.fling(velocityX, velocityY);
	}

	private void checkLoadMore() {
		// Stops if auto-load is off, a load is running, no pages are left or no listener is set.
		if (!mCheckLoadMore || mLoading || !mHasMore || (mOnLoadMoreListener == null && mOnLoadmoreListener == null)) {
			return;
		}
		Adapter adapter = getAdapter();
		LayoutManager lm = getLayoutManager();
		// An empty list never requests a page here; the first page has to be loaded by other
		// means.
		if (adapter == null || lm == null || adapter.getItemCount() == 0) {
			return;
		}
		// Example: with 20 items, a last visible position of 19 triggers a load.
		if (findLastVisiblePosition(lm) >= adapter.getItemCount() - 1) {
			// mLoading is set before the callbacks so scroll events during or after them cannot
			// request the same page twice.
			mLoading = true;
			mLoadFailed = false;
			updateFooterSpace();
			if (mOnLoadMoreListener != null) {
				mOnLoadMoreListener.onLoadMore();
			}
			if (mOnLoadmoreListener != null) {
				mOnLoadmoreListener.loadmore();
			}
		}
	}

	private static int findLastVisiblePosition(LayoutManager lm) {
		if (lm instanceof LinearLayoutManager) {
			return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
		}
		if (lm instanceof StaggeredGridLayoutManager) {
			// Staggered grids report one last position per span; the largest counts, e.g. [18, 19]
			// gives 19.
			int[] last = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
			int max = -1;
			for (int p : last) {
				max = Math.max(max, p);
			}
			return max;
		}
		// Other layout managers: adapter position of the last child in layout order, or -1 with no
		// children.
		return lm.getChildCount() > 0 ? lm.getPosition(lm.getChildAt(lm.getChildCount() - 1)) : -1;
	}

	/**
	 * Priority: a hidden footer shows nothing, loading shows the loading text unless mNormalPro is
	 * false, a failed load shows the error, and otherwise the no-more text appears only when
	 * mHasMore is false.
	 */
	private String footerText() {
		if (!mFooterVisible) {
			return null;
		}
		if (mLoading) {
			return mNormalPro ? mLoadingText : null;
		}
		if (mLoadFailed) {
			return mErrorText;
		}
		return mHasMore ? null : mNoMoreText;
	}

	/** 有提示时在底部留出一行（paddingBottom 之外），无提示时去掉 */
	private void updateFooterSpace() {
		int space = footerText() != null ? Utils.getRealPixel2(80) : 0;
		// Padding changes only when the row appears or goes away, avoiding a relayout on every
		// call; invalidate still runs so changed text is redrawn.
		if (space != mFooterSpace) {
			mFooterSpace = space;
			// super.setPadding bypasses the override, which would store the sum as the caller's
			// padding and add the row twice; e.g. caller padding 20 and space 80 give 100.
			super.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), mUserPaddingBottom + space);
		}
		invalidate();
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		mUserPaddingBottom = bottom;
		// The caller's value is stored and the footer row added back, so padding set later does
		// not drop the row.
		super.setPadding(left, top, right, bottom + mFooterSpace);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Adapter adapter = getAdapter();
		// The empty hint replaces the footer while the adapter is absent or empty; it needs
		// showEmptyView and is drawn at the view's centre.
		if (mShowEmpty && (adapter == null || adapter.getItemCount() == 0)) {
			mFooterPaint.setTextSize(Utils.getRealPixel2(28));
			canvas.drawText(mEmptyText, getWidth() / 2f, getHeight() / 2f, mFooterPaint);
			return;
		}
		String text = footerText();
		LayoutManager lm = getLayoutManager();
		// The footer text is drawn only while the last item is on screen.
		if (text == null || adapter == null || lm == null || adapter.getItemCount() == 0
				|| findLastVisiblePosition(lm) < adapter.getItemCount() - 1) {
			return;
		}
		// Lowest child bottom, so the text sits under whichever item or column ends lowest.
		int bottom = 0;
		for (int i = 0; i < getChildCount(); i++) {
			bottom = Math.max(bottom, getChildAt(i).getBottom());
		}
		mFooterPaint.setTextSize(Utils.getRealPixel2(26));
		// Baseline at the middle of the reserved row plus a third of the text size roughly centres
		// the text; with bottom 1000, space 80 and size 26 it is about 1048.7.
		canvas.drawText(text, getWidth() / 2f, bottom + mFooterSpace / 2f + mFooterPaint.getTextSize() / 3f, mFooterPaint);
	}
}
