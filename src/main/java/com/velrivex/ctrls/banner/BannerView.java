/*
 * Shows one page per data item in a horizontal RecyclerView that snaps one page at a time, with a
 * row of dot images along the bottom. Pages come from a HolderCreator. The shown page's index
 * lives in mCurrent, which both the timed turn and the scroll listener update. A
 * BannerIndicatorListener, present only when there are dot images and more than one page, receives
 * page changes and scroll events. Auto-turning is a Runnable that reposts itself, stopped while a
 * page's video is full screen and on detach. Playback calls go to a player found inside a page or
 * to the shared player manager.
 */
package com.velrivex.ctrls.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.communityplayer.CommunityVideoPlayerManager;
import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.velrivex.ctrls.banner.holder.Holder;
import com.velrivex.ctrls.banner.holder.HolderCreator;
import com.velrivex.ctrls.banner.listener.BannerIndicatorListener;
import com.velrivex.ctrls.banner.listener.BannerPageCallback;
import com.velrivex.ctrls.banner.view.BannerRecyclerView;
import com.velrivex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向翻页的轮播（每页一个 Holder，可放视频），底部小圆点指示当前页，可定时自动翻页。
 * 页里的视频全屏时不自动翻页。
 */
public class BannerView extends FrameLayout {

	/**
	 * Where the dot row sits along the bottom edge.
	 */
	public enum PageIndicatorAlign {
		ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
	}

	private final BannerRecyclerView mPager;
	private final LinearLayoutManager mLayoutManager;
	private final LinearLayout mIndicatorContainer;
	private final ArrayList<ImageView> mIndicators = new ArrayList<>();
	private int[] mIndicatorResIds;
	private BannerIndicatorListener mIndicatorListener;
	private BannerPageCallback mPageCallback;
	/**
	 * Never null: setPages replaces a null list with an empty one.
	 */
	private List<?> mData = new ArrayList<>();
	/**
	 * Stays 0 until startTurning is called; startAutoScroll does nothing while it is not positive.
	 */
	private long mTurningInterval = 0;
	private boolean mTurning = false;
	private boolean mVideoFullScreen = false;
	/**
	 * The page shown now; also picks which dot starts selected when the dots are rebuilt.
	 */
	private int mCurrent = 0;

	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			// While full screen, the run ends without reposting; setVideoFullScreen(false) posts
			// it again.
			if (!mTurning || mVideoFullScreen || mData.size() <= 1) {
				return;
			}
			int next = (mCurrent + 1) % mData.size();
			// Wrapping to the first page jumps without animation. With 3 pages, page 2 goes on to
			// 0 with a jump; otherwise the pager smooth-scrolls to the next page.
			if (next == 0) {
				mPager.scrollToPosition(0);
			} else {
				mPager.smoothScrollToPosition(next);
			}
			// Updated right away. When the scroll settles, the listener sees pos equal to mCurrent
			// and does not report the change again.
			pageChanged(next);
			postDelayed(this, mTurningInterval);
		}
	};

	public BannerView(@NonNull Context context) {
		this(context, null);
	}

	public BannerView(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new BannerRecyclerView(context);
		mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		mPager.setLayoutManager(mLayoutManager);
		// The snap helper stops each fling on a whole page, which the settle check below relies on
		// to find the current page.
		new PagerSnapHelper().attachToRecyclerView(mPager);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicatorContainer = new LinearLayout(context);
		mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = Utils.getRealPixel2(20);
		addView(mIndicatorContainer, lp);
		mPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				if (mIndicatorListener != null) {
					mIndicatorListener.onStateChanged(recyclerView, newState);
				}
				// The current page is read and reported only when scrolling settles.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					int pos = mLayoutManager.findFirstCompletelyVisibleItemPosition();
					if (pos != RecyclerView.NO_POSITION && pos != mCurrent) {
						pageChanged(pos);
					}
					if (mIndicatorListener != null && pos != RecyclerView.NO_POSITION) {
						// Called on every settle, even when the page did not change. mCurrent is
						// already updated by then, so both page arguments are equal.
						mIndicatorListener.onPageScrolled(recyclerView, mCurrent, pos);
					}
				}
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				if (mIndicatorListener != null) {
					mIndicatorListener.onScrolled(recyclerView, dx, dy);
				}
			}
		});
	}

	private void pageChanged(int position) {
		mCurrent = position;
		// Only positions that have a dot are reported; without dots the listener is null and
		// nothing is sent.
		if (mIndicatorListener != null && position < mIndicators.size()) {
			mIndicatorListener.onPageSelected(mPager, position, position);
		}
	}

	/** 每页由 creator 生成，依次绑定 data 里的一项 */
	@SuppressWarnings("unchecked")
	public <T> void setPages(final HolderCreator creator, final List<T> data) {
		// The list is kept rather than copied, so changes to it show up on the next bind. mCurrent
		// resets so the first dot starts selected.
		mData = data == null ? new ArrayList<T>() : data;
		mCurrent = 0;
		mPager.setAdapter(new RecyclerView.Adapter<Holder>() {
			@NonNull
			@Override
			public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
				View itemView = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
				// Each page is forced to fill the pager, whatever its layout's own size, so one
				// page shows at a time.
				itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return creator.createHolder(itemView);
			}

			@Override
			public void onBindViewHolder(@NonNull Holder holder, int position) {
				holder.bind(getContext(), position, mData.get(position));
			}

			@Override
			public int getItemCount() {
				return mData.size();
			}
		});
		// The dots depend on the data size, so they are rebuilt for every new data set.
		buildIndicators();
	}

	/** 指示点图片：[0] 未选中，[1] 选中 */
	public void setPageIndicator(int[] resIds) {
		mIndicatorResIds = resIds;
		buildIndicators();
	}

	public void setPageIndicatorAlign(PageIndicatorAlign align) {
		LayoutParams lp = (LayoutParams) mIndicatorContainer.getLayoutParams();
		switch (align) {
			case ALIGN_PARENT_LEFT:
				lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
				break;
			case ALIGN_PARENT_RIGHT:
				lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				break;
			default:
				lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				break;
		}
		mIndicatorContainer.setLayoutParams(lp);
	}

	public void setOnPageChangeListener(BannerPageCallback callback) {
		mPageCallback = callback;
		if (mIndicatorListener != null) {
			// If the dots are not built yet, the callback is kept and attached when
			// buildIndicators runs.
			mIndicatorListener.setListener(callback);
		}
	}

	private void buildIndicators() {
		mIndicatorContainer.removeAllViews();
		mIndicators.clear();
		// Needs both images and at least two pages. Otherwise the indicator listener is dropped,
		// which also stops page reports.
		if (mIndicatorResIds == null || mIndicatorResIds.length < 2 || mData.size() <= 1) {
			mIndicatorListener = null;
			return;
		}
		int gap = Utils.getRealPixel2(8);
		for (int i = 0; i < mData.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(i == mCurrent ? mIndicatorResIds[1] : mIndicatorResIds[0]);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Half the gap on each side puts 8 design pixels between neighboring dots.
			lp.leftMargin = lp.rightMargin = gap / 2;
			mIndicatorContainer.addView(dot, lp);
			mIndicators.add(dot);
		}
		// A new listener on each rebuild, given the page callback set so far.
		mIndicatorListener = new BannerIndicatorListener(mIndicators, mIndicatorResIds);
		mIndicatorListener.setListener(mPageCallback);
	}

	/** 每隔 interval 毫秒自动翻页 */
	public void startTurning(long interval) {
		mTurningInterval = interval;
		startAutoScroll();
	}

	public void startAutoScroll() {
		if (mTurningInterval <= 0) {
			return;
		}
		mTurning = true;
		// Removing first keeps repeated calls from running several timers.
		removeCallbacks(mTurn);
		postDelayed(mTurn, mTurningInterval);
	}

	public void stopAutoScroll() {
		mTurning = false;
		removeCallbacks(mTurn);
	}

	public void setVideoFullScreen(boolean fullScreen) {
		mVideoFullScreen = fullScreen;
		// Leaving full screen restarts the timer only if turning is on.
		if (!fullScreen && mTurning) {
			startAutoScroll();
		}
	}

	public boolean getVideoFullScreen() {
		return mVideoFullScreen;
	}

	/** 播放第 position 页里的视频 */
	public void playAt(int position) {
		// Null when the page is not laid out; then findPlayer returns null and nothing plays.
		View page = mLayoutManager.findViewByPosition(position);
		CommunityVideoPlayerView player = findPlayer(page);
		if (player != null) {
			player.start(true);
		}
	}

	/**
	 * Depth-first search that returns the first player found in the view tree.
	 */
	private static CommunityVideoPlayerView findPlayer(View view) {
		if (view instanceof CommunityVideoPlayerView) {
			return (CommunityVideoPlayerView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				CommunityVideoPlayerView player = findPlayer(group.getChildAt(i));
				if (player != null) {
					return player;
				}
			}
		}
		return null;
	}

	public void pausePlay() {
		// Goes through the shared manager, not a player found in a page.
		CommunityVideoPlayerManager.instance().suspendVideoPlayer();
	}

	public void resumePlay() {
		CommunityVideoPlayerManager.instance().resumeVideoPlayer();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the timer that detaching removed, if turning is on.
		if (mTurning) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTurn);
		super.onDetachedFromWindow();
	}
}
