/*
 * Loads an activity's works page by page into the grid and patches already loaded entries when
 * like events arrive. A load records page as requestPage, fetches on a worker thread into temInfo,
 * and posts the result to handler for the UI thread. If page has changed meanwhile, as happens
 * when refreshPage resets it to 1, the result is discarded and the current page is fetched again.
 * The event listener is registered in init and removed only in onClose. setActivityID and
 * setPullDownRefreshLayout must be called before the first load.
 */
package com.velrivex.common.circle;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.velrivex.common.friendpage.OpusRecyclerAdapter;
import com.velrivex.common.friendpage.StraggerGridLayoutAdapter;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.SpacesItemDecoration;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.Event;
import com.velrivex.framework.EventId;
import com.velrivex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Paged loading in a two-column staggered grid. Entries are kept in step with REFRESH_AFTER_LIKE
 * events.
 */
public class ActivityNewlyPage extends BasePage {
	private static int MP = ViewGroup.LayoutParams.MATCH_PARENT;
	private static int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private LoadMoreRecyclerView loadMoreRecyclerView;
	private StraggerGridLayoutAdapter activityNewlyListAapter;
	private RelativeLayout bottomLayout;


	/**
	 * Bound to the constructing thread's looper, normally the UI thread, so posted results update
	 * views there.
	 */
	private Handler handler = new Handler();
	/**
	 * Next page to request, starting at 1; it advances only after a non-empty result and is reset
	 * by refreshPage.
	 */
	private int page = 1;
	private int PAGE_SIZE = 5;
	private int type = 1;
	private boolean isRefreshing = false;
	/**
	 * Backing list of the grid adapter. The like-event listener edits entries in place, while the
	 * result handler clears or appends.
	 */
	public List<PageDataInfo.OpusArticleInfo> opusInfos = new ArrayList<>();
	private String activityID;
	private OnRefreshStateChangeListener onRefreshStateChangeListener;

	public interface OnRefreshStateChangeListener {
		public void change(boolean isRefreshing);
	}

	/**
	 * Must be set before any load, because load-more and the result handler call it directly.
	 */
	private PullRefreshLayout pullRefreshLayout = null;

	public ActivityNewlyPage(Context context) {
		super(context);
		init(context);
	}

	public ActivityNewlyPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ActivityNewlyPage(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		initView(context);
		initListener(context);
		// The listener stays registered until onClose removes it.
		Event.addListener(eventListener);
	}

	private void initView(Context context) {
		this.setBackgroundColor(0xfff0f0f0);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MP, MP);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		addView(linearLayout, layoutParams);

		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(MP, WC);
		linearLayoutParams.weight = 1;
		loadMoreRecyclerView = new LoadMoreRecyclerView(context);
		loadMoreRecyclerView.setFooterPadding();
		loadMoreRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// Spacing between grid items comes from Utils.getRealPixel(12).
		loadMoreRecyclerView.addItemDecoration(new SpacesItemDecoration(Utils.getRealPixel(12)));
		// Two columns stacked vertically; item heights may differ per column.
		staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		loadMoreRecyclerView.setLayoutManager(staggeredGridLayoutManager);
		linearLayout.addView(loadMoreRecyclerView, linearLayoutParams);

		bottomLayout = new RelativeLayout(context);
		bottomLayout.setBackgroundColor(0xfff0f0f0);
		bottomLayout.setVisibility(GONE);
		linearLayoutParams = new LinearLayout.LayoutParams(MP, Utils.getRealPixel2(98));
		linearLayoutParams.gravity = Gravity.BOTTOM;
		linearLayout.addView(bottomLayout, linearLayoutParams);

		activityNewlyListAapter = new StraggerGridLayoutAdapter(context, opusInfos, 1);
		loadMoreRecyclerView.setAdapter(activityNewlyListAapter);
	}

	private StaggeredGridLayoutManager staggeredGridLayoutManager;
	private Event.OnEventListener eventListener = new Event.OnEventListener() {
		@Override
		public void onEvent(EventId event_id, Object[] objects) {
			// Only REFRESH_AFTER_LIKE is handled, and objects[0] must be an OpusArticleInfo. The
			// first entry with the same art_id takes the event's like flag and like and comment
			// counts, and its comment list is replaced only when the event carries one. The loop
			// stops at that first match, and the adapter is not notified here.
			if (event_id == EventId.REFRESH_AFTER_LIKE) {
				PageDataInfo.OpusArticleInfo opusArticleInfo = (PageDataInfo.OpusArticleInfo) objects[0];
				for (int i = 0; i < opusInfos.size(); i++) {
					if (TextUtils.equals(opusInfos.get(i).art_id, opusArticleInfo.art_id)) {
						if (opusArticleInfo.cmt != null&&opusArticleInfo.cmt.list!=null) {
							opusInfos.get(i).cmt.list.clear();
							opusInfos.get(i).cmt.list.addAll(opusArticleInfo.cmt.list);
						}
						opusInfos.get(i).actions.is_like = opusArticleInfo.actions.is_like;
						opusInfos.get(i).stats.like_count = opusArticleInfo.stats.like_count;
						opusInfos.get(i).stats.cmt_count = opusArticleInfo.stats.cmt_count;
						break;
					}
				}
			}
		}
	};


	private void initListener(Context context) {
		loadMoreRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		loadMoreRecyclerView.setOnLoadmoreListener(new LoadMoreRecyclerView.OnLoadmoreListener() {
			@Override
			public void loadmore() {
				if (isRefreshing) return;
				getActivityNewlyInfo();
				// Pull-down refresh is blocked while load-more runs; the result handler enables it
				// again.
				pullRefreshLayout.setNotPullDownRefresh(true);
				loadMoreRecyclerView.isLoadingMore();
			}
		});
		// A click here only records a statistics event; the item ID and position are not used.
		activityNewlyListAapter.setOnItemClickListener(new StraggerGridLayoutAdapter.OnItemClickListener() {
			@Override
			public void onClickItem(String ID, int postion) {
				CircleShenCeStat.onClickByRes(R.string.活动_活动详情_最新页面_点击查看作品);
			}
		});
	}

	/**
	 * Replaces the grid adapter; the click listener registered in initListener stays on the
	 * original adapter.
	 */
	public void setAdapter(OpusRecyclerAdapter adapter) {
		loadMoreRecyclerView.setAdapter(adapter);
	}

	public LoadMoreRecyclerView getRecyleView() {
		return loadMoreRecyclerView;
	}
	public void setBottomVisibility(boolean isVisibile) {
		bottomLayout.setVisibility(isVisibile ? VISIBLE : GONE);
	}

	private List<PageDataInfo.OpusArticleInfo> temInfo = new ArrayList<>();

	private void getActivityNewlyInfo() {
		if (isRefreshing) return;
		isRefreshing = true;
		// Fixes the page this request asks for, so the result handler can tell whether refreshPage
		// reset page while the request was running.
		final int requestPage = page;
		if (onRefreshStateChangeListener != null) onRefreshStateChangeListener.change(isRefreshing);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("topic_id", activityID);
					jsonObject.put("type", type);
					jsonObject.put("page", requestPage);
					jsonObject.put("page_size", PAGE_SIZE);
					// Cleared just before the request, so a request that throws leaves null, which
					// counts as an empty page.
					temInfo = null;
					temInfo = ServiceUtils.getActivityListInfo(jsonObject);
					Thread.currentThread().sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The flag must be cleared before the new call, otherwise
						// getActivityNewlyInfo would return at once and page 1 would never be
						// fetched.
						if (requestPage != page) {
							isRefreshing = false;
							getActivityNewlyInfo();
							return;
						}
						// A null or empty result ends paging and stops the footer and refresh
						// indicators; page is not advanced.
						if (null == temInfo || temInfo.size() <= 0) {
							loadMoreRecyclerView.setHasMore(false);
							loadMoreRecyclerView.loadingMoreFinish();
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
						// For example, a 2-item result with PAGE_SIZE 5 is shown and page
						// advances, but hasMore becomes false, which ends load-more.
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
	 * Resets page and hasMore even when a load is already running. In that case a running load for
	 * a later page is dropped and page 1 is fetched once it returns; a running load for page 1 is
	 * used as it is.
	 */
	public void refreshPage() {
		page = 1;
		loadMoreRecyclerView.setHasMore(true);
		getActivityNewlyInfo();
	}

	public void setPullDownRefreshLayout(PullRefreshLayout pullDownRefreshLayout) {
		// Only the first layout passed in is kept.
		if (pullRefreshLayout == null) pullRefreshLayout = pullDownRefreshLayout;
	}

	public void setActivityID(String activityID) {
		this.activityID = activityID;
	}

	public void setOnRefreshStateChangeListener(OnRefreshStateChangeListener onRefreshStateChangeListener) {
		this.onRefreshStateChangeListener = onRefreshStateChangeListener;
	}

	public class CustomLayoutManager extends LinearLayoutManager {
		private boolean isScrollEnabled = true;

		public CustomLayoutManager(Context context) {
			super(context);
		}

		public void setScrollEnabled(boolean flag) {
			this.isScrollEnabled = flag;
		}

		/**
		 * Vertical scrolling is allowed only while the flag, which starts true, and the base
		 * manager both allow it.
		 */
		@Override
		public boolean canScrollVertically() {
			// Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
			return isScrollEnabled && super.canScrollVertically();
		}
	}

	@Override
	public void onClose() {
		super.onClose();
		// Pending posted results are dropped, and the like-event listener is unregistered so the
		// closed page stops receiving updates.
		handler.removeCallbacksAndMessages(null);
		Event.removeListener(eventListener);
		if (loadMoreRecyclerView != null) {
			loadMoreRecyclerView.clean();
		}
	}
}
