/*
 * Shows a vertical list of an activity's works, loaded page by page from the server, and starts or
 * stops GIF covers and list videos as it scrolls. Each load fetches on a worker thread into
 * temInfo, then posts to handler so that opusInfos, the adapter, the refresh layout and page are
 * updated together on the UI thread. isRefreshing keeps a second load from starting while one
 * runs, whether it comes from refreshPage or from load-more. setActivityID and
 * setPullDownRefreshLayout must be called before the first load, because the request and the
 * result handler use them. onClose sets isClosed so that a late result is dropped.
 */
package com.velrivex.common.circle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velrivex.common.friendpage.OpusRecyclerAdapter;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.listvideocontrol.ListVideoHelper;
import com.velrivex.framework.BasePage;
import com.velrivex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityHotPage extends BasePage {
	private static int MP = ViewGroup.LayoutParams.MATCH_PARENT;
	private static int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private LoadMoreRecyclerView loadMoreRecyclerView;
	private OpusRecyclerAdapter activityHotListAapter;
	private RelativeLayout bottomLayout;


	/**
	 * A no-argument Handler binds to the looper of the thread that builds the view, normally the
	 * UI thread, so results posted from the worker thread run there.
	 */
	private Handler handler = new Handler();
	/**
	 * Set by onClose; the posted result handler checks it and returns without touching any view.
	 */
	private boolean isClosed = false;
	/**
	 * Next page to request, starting at 1. It is incremented only after a non-empty result is
	 * applied and is reset to 1 by refreshPage.
	 */
	private int page = 1;
	private int PAGE_SIZE = 5;
	/**
	 * Sent as the "type" field of every request from this page.
	 */
	private int type = 3;
	/**
	 * True from the start of a load until its result is applied on the UI thread, including an
	 * empty or failed result; both load entry points return early while it is set.
	 */
	private boolean isRefreshing = false;
	/**
	 * List handed to the adapter in initView; the result handler clears it for page 1 or appends
	 * to it for later pages, then notifies the adapter.
	 */
	public List<PageDataInfo.OpusArticleInfo> opusInfos = new ArrayList<>();
	private String activityID;
	private OnRefreshStateChangeListener onRefreshStateChangeListener;

	public interface OnRefreshStateChangeListener {
		public void change(boolean isRefreshing);
	}

	/**
	 * Set once by setPullDownRefreshLayout. Load-more and the result handler call it directly, so
	 * it must be set before any load starts.
	 */
	private PullRefreshLayout pullRefreshLayout = null;

	public ActivityHotPage(Context context) {
		super(context);
		init(context);
	}

	public ActivityHotPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ActivityHotPage(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * initView must run first, because initListener registers listeners on the list view that
	 * initView creates.
	 */
	private void init(Context context) {
		initView(context);
		initListener(context);
	}

	private void initView(Context context) {
		this.setBackgroundColor(0xfff0f0f0);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MP, MP);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		addView(linearLayout, layoutParams);

		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(MP, WC);
		// Weight 1 lets the list take all the height left above bottomLayout.
		linearLayoutParams.weight = 1;
		loadMoreRecyclerView = new LoadMoreRecyclerView(context);
		loadMoreRecyclerView.setFooterPadding();
		loadMoreRecyclerView.setIsNormalPro(false);
		// The cast requires the list's default animator to be a SimpleItemAnimator; the animator
		// is then removed altogether, so item updates redraw without animation.
		SimpleItemAnimator animator = (SimpleItemAnimator) loadMoreRecyclerView.getItemAnimator();
		animator.setSupportsChangeAnimations(false);
		loadMoreRecyclerView.setItemAnimator(null);
		// This manager lets setRecycleViewScrollable switch vertical scrolling off, and the scroll
		// listeners and onResume read visible positions from it.
		layoutManager = new CustomLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		loadMoreRecyclerView.setLayoutManager(layoutManager);
		linearLayout.addView(loadMoreRecyclerView, linearLayoutParams);

		bottomLayout = new RelativeLayout(context);
		bottomLayout.setBackgroundColor(0xfff0f0f0);
		// Hidden until setBottomVisibility(true) is called.
		bottomLayout.setVisibility(GONE);
		linearLayoutParams = new LinearLayout.LayoutParams(MP, Utils.getRealPixel2(98));
		linearLayoutParams.gravity = Gravity.BOTTOM;
		linearLayout.addView(bottomLayout, linearLayoutParams);

		activityHotListAapter = new OpusRecyclerAdapter(context, opusInfos, 104);
		loadMoreRecyclerView.setAdapter(activityHotListAapter);
	}

	// Plays GIF covers of items near the top of the list and stops the others
	private void controlGifState(RecyclerView recyclerView, int visibleCount) {
		if (visibleCount > 0) {
			for (int i = 0; i < visibleCount; i++) {
				try {
					// The first visibleCount attached children are checked in view order. A child
					// that is not a LinearLayout, or that has no cover_image, throws; the
					// exception is only logged and the loop goes on.
					LinearLayout item = (LinearLayout) recyclerView.getChildAt(i);
					ImageView coverImage = (ImageView) item.findViewById(R.id.cover_image);
					Drawable drawable = coverImage.getDrawable();
					// An item counts as near the top when its top edge lies within 400 pixels on
					// either side of the list's top. For example, a top of -250 plays the GIF and
					// a top of 520 stops it. Drawables that are not GIFs are left alone.
					if (item.getTop() > -400 && item.getTop() < 400) {
						if (drawable instanceof GifDrawable) {
							((GifDrawable) drawable).start();
						}
					} else {
						if (drawable instanceof GifDrawable) {
							((GifDrawable) drawable).stop();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private CustomLayoutManager layoutManager;

	private void initListener(Context context) {
		loadMoreRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Visible count is last minus first visible position plus one, so positions 3 to 6
				// give 4. It is recomputed on every scroll step so that GIFs and videos follow the
				// scroll.
				int visibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
				controlGifState(recyclerView, visibleCount);
				ListVideoHelper.OnScroll(visibleCount);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Video state is re-evaluated only once scrolling comes to rest.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					int visibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
					ListVideoHelper.updateVideoState(recyclerView, visibleCount);
				}
			}
		});
		loadMoreRecyclerView.setOnLoadmoreListener(new LoadMoreRecyclerView.OnLoadmoreListener() {
			@Override
			public void loadmore() {
				if (isRefreshing) return;
				getActivityHotInfo();
				// Pull-down refresh is blocked while load-more runs; the result handler enables it
				// again in both of its outcomes.
				pullRefreshLayout.setNotPullDownRefresh(true);
				loadMoreRecyclerView.isLoadingMore();
			}
		});
	}

	/**
	 * The result handler notifies whichever adapter the list holds when the result arrives, so a
	 * replaced adapter receives those notifications.
	 */
	public void setAdapter(OpusRecyclerAdapter adapter) {
		loadMoreRecyclerView.setAdapter(adapter);
	}

	public LoadMoreRecyclerView getRecyleView() {
		return loadMoreRecyclerView;
	}

	public void setRecycleViewScrollable(boolean isScrollable) {
		layoutManager.setScrollEnabled(isScrollable);
	}

	public void setBottomVisibility(boolean isVisibile) {
		bottomLayout.setVisibility(isVisibile ? VISIBLE : GONE);
	}

	/**
	 * Result of the latest request, written by the worker thread and read by the posted runnable.
	 */
	private List<PageDataInfo.OpusArticleInfo> temInfo = new ArrayList<>();

	private void getActivityHotInfo() {
		if (isRefreshing) return;
		isRefreshing = true;
		if (onRefreshStateChangeListener != null) onRefreshStateChangeListener.change(isRefreshing);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Cleared first, so a request that throws leaves null, which the UI side treats
				// like an empty page.
				temInfo = null;
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("topic_id", activityID);
					jsonObject.put("type", type);
					jsonObject.put("page", page);
					jsonObject.put("page_size", PAGE_SIZE);
					temInfo = ServiceUtils.getActivityListInfo(jsonObject);
					Thread.currentThread().sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Nothing is applied once the page is closed or the list is gone.
						if (loadMoreRecyclerView == null || isClosed) return;
						// A null or empty result ends paging: hasMore becomes false, the refresh
						// indicators stop, and page keeps its value.
						if (null == temInfo || temInfo.size() <= 0) {
							loadMoreRecyclerView.setHasMore(false);
							pullRefreshLayout.setRefreshing(false);
							pullRefreshLayout.setNotPullDownRefresh(false);
							isRefreshing = false;
							if (onRefreshStateChangeListener != null)
								onRefreshStateChangeListener.change(isRefreshing);
							return;
						}
						// Page 1 replaces the whole list; later pages append and notify only the
						// inserted range.
						if (page == 1) {
							opusInfos.clear();
							opusInfos.addAll(temInfo);
							loadMoreRecyclerView.getAdapter().notifyDataSetChanged();
						} else {
							int originSize = opusInfos.size();
							opusInfos.addAll(temInfo);
							loadMoreRecyclerView.getAdapter().notifyItemRangeInserted(originSize + 1, temInfo.size());
						}
						loadMoreRecyclerView.loadingMoreFinish();
						pullRefreshLayout.setRefreshing(false);
						pullRefreshLayout.setNotPullDownRefresh(false);
						isRefreshing = false;
						if (onRefreshStateChangeListener != null)
							onRefreshStateChangeListener.change(isRefreshing);
						// For example, a 3-item result with PAGE_SIZE 5 is still shown and page
						// advances, but because 3 < 5 hasMore becomes false and no further
						// load-more is triggered.
						page++;
						if (temInfo.size() < PAGE_SIZE) {
							loadMoreRecyclerView.setHasMore(false);
						}
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Resets page and hasMore and loads page one. Does nothing while a load is already running.
	 */
	public void refreshPage() {
		if (isRefreshing) return;
		page = 1;
		loadMoreRecyclerView.setHasMore(true);
		getActivityHotInfo();
	}

	public void setPullDownRefreshLayout(PullRefreshLayout pullDownRefreshLayout) {
		// Only the first layout passed in is kept; later calls have no effect.
		if (pullRefreshLayout == null) pullRefreshLayout = pullDownRefreshLayout;
	}

	public void setActivityID(String activityID) {
		this.activityID = activityID;
	}

	public void setOnRefreshStateChangeListener(OnRefreshStateChangeListener onRefreshStateChangeListener) {
		this.onRefreshStateChangeListener = onRefreshStateChangeListener;
	}

	/**
	 * Vertical scrolling is allowed only while both the flag, which starts true, and the base
	 * manager allow it.
	 */
	public class CustomLayoutManager extends LinearLayoutManager {
		private boolean isScrollEnabled = true;

		public CustomLayoutManager(Context context) {
			super(context);
		}

		public void setScrollEnabled(boolean flag) {
			this.isScrollEnabled = flag;
		}

		@Override
		public boolean canScrollVertically() {
			// Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
			return isScrollEnabled && super.canScrollVertically();
		}
	}

	@Override
	public void onPause() {
		ListVideoHelper.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Playback resumes with the count of currently visible positions, computed the same way as
		// in the scroll listener.
		ListVideoHelper.play(loadMoreRecyclerView, layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1);
		super.onResume();
	}

	@Override
	public void onClose() {
		super.onClose();
		// The flag is set before pending callbacks are removed, because a worker that is still
		// running can post after the removal; the flag makes that late result a no-op.
		isClosed = true;
		ListVideoHelper.close();
		handler.removeCallbacksAndMessages(null);
		if (loadMoreRecyclerView != null) {
			loadMoreRecyclerView.clean();
		}
	}
}
