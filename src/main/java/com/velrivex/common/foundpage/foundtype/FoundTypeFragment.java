/*
 * Found-tab feed: a two-column staggered grid of articles shown as opus items, below a full-width
 * header view that holds channel data and a recommended topic title. Loading is chained through
 * ArticleListPresenter callbacks. lazyInit requests top channels and top articles, showTopChannels
 * then requests hot channels, and showHotChannels then loads the current article page.
 * appendArticles adds each further page. Pull-to-refresh calls loadHotChannels and
 * refreshArticles, and the refreshed page arrives at showFirstPage. Visible video items are
 * auto-played or paused as the list scrolls and as the fragment's visibility and lifecycle change.
 */
package com.velrivex.common.foundpage.foundtype;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleListBean;
import com.velrivex.common.bean.HotChannelBean;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.foundpage.foundtype.topic.ArticleListPresenter;
import com.velrivex.common.foundpage.foundtype.topic.FoundTypeView;
import com.velrivex.common.meetpage.holder.BaseOpusHolder;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.common.minepage.adapter.StaggeredGridViewHolder;
import com.velrivex.ctrls.HeaderAndFooterWrapper;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.WrapperStaggeredGridLayoutManager;
import com.velrivex.ctrls.itemdecoration.StaggerItemDecoration;
import com.velrivex.ctrls.listvideocontrol.RecyclerViewHelper;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FoundTypeFragment extends BaseFragment implements FoundTypeView {

	private LoadMoreRecyclerView recyclerView;
	private PullRefreshLayout refreshLayout;
	private WrapperStaggeredGridLayoutManager layoutManager;
	private ArticleListPresenter presenter;

	private FoundPageView topicRankView;
	/**
	 * The same list object is handed to the grid adapter. Every change here is followed by a
	 * notify call on the wrapper adapter.
	 */
	private ArrayList<OpusListInfo> opusList = new ArrayList<>();
	/**
	 * The last page requested: starts at 1, is advanced by load-more and is reset to 1 by
	 * showFirstPage.
	 */
	private int page = 1;
	private StaggerItemDecoration itemDecoration;
	private HeaderAndFooterWrapper headerWrapper;
	/**
	 * Visible item count from RecyclerViewHelper, passed to the auto-play and pause calls; 0 means
	 * it has not been computed yet.
	 */
	private int videoPosition = 0;
	private Handler handler = new Handler();

	public static FoundTypeFragment newInstance() {
		Bundle args = new Bundle();
		FoundTypeFragment fragment = new FoundTypeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void lazyInit(@Nullable Bundle savedInstanceState) {
		super.lazyInit(savedInstanceState);
		// The presenter is created in initView; until then there is nothing to start loading.
		if (presenter == null) {
			return;
		}
		presenter.loadTopChannels();
		presenter.loadTopArticles();
	}

	@Override
	protected void initView(View rootView) {
		// Registered here and unregistered in onDestroyView, so the two must stay paired.
		EventBus.getDefault().register(this);
		presenter = new ArticleListPresenter(attachedContext);
		presenter.setLoadingView(this);

		recyclerView = (LoadMoreRecyclerView) rootView.findViewById(ViewIds.load_more_recycler_view);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		refreshLayout = (PullRefreshLayout) rootView.findViewById(ViewIds.pull_refresh_layout);
		// The spacing decoration is added only when the list has none yet.
		boolean hasItemDecoration = recyclerView.getItemDecorationCount() > 0;
		if (!hasItemDecoration) {
			itemDecoration = new StaggerItemDecoration(CommonUtils.scaleByScreenWidth(16), CommonUtils.scaleByScreenWidth(32), CommonUtils.scaleByScreenWidth(32));
			recyclerView.addItemDecoration(itemDecoration);
		}
		// With no item view cache, views that scroll off go straight to the recycled pool and pass
		// through the RecyclerListener set in initData, which pauses their playback.
		recyclerView.setItemViewCacheSize(0);
		layoutManager = new WrapperStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// The animator ends up null, so inserts and changes are not animated.
		recyclerView.setItemAnimator(null);
		StaggerGridLayoutAdapter adapter = new StaggerGridLayoutAdapter(attachedContext, opusList, 209, hashCode());
		headerWrapper = new HeaderAndFooterWrapper(adapter);
		topicRankView = new com.velrivex.common.foundpage.foundtype.FoundPageView(attachedContext, hashCode());
		topicRankView.setPresenter(presenter);
		StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The header spans both columns of the grid.
		params.setFullSpan(true);
		topicRankView.setLayoutParams(params);
		// Tells the decoration to treat the first item, the header, as full width, matching its
		// layout params.
		itemDecoration.setFirstItemFull(true);
		headerWrapper.addHeaderView(topicRankView);
		recyclerView.setAdapter(headerWrapper);
	}

	@Override
	public void appendArticles(ArticleListBean articleListBean) {
		recyclerView.finishLoadMore();
		// More pages stay enabled after each appended page; only hideLoading turns them off.
		recyclerView.setHasMore(true);
		topicRankView.setRecommendTopicTitle(articleListBean.title);
		List<OpusListInfo> opusListInfos = CommonUtils.wrapArticlesAsOpus(articleListBean.article_list);
		// Taken before the page-1 clear. Page 1 uses a full refresh below instead. Example: 40
		// items, and page 3 returns 20 with 3 already present, so the insert starts at the header
		// count plus 40, with count 17.
		int startIndex = opusList.size();
		if (page == 1) {
			opusList.clear();
		}
		for (OpusListInfo opusListInfo : opusListInfos) {
			// Duplicates are skipped using OpusListInfo equality, so a page can add fewer items
			// than it returned.
			if (opusList.contains(opusListInfo)) {
				continue;
			}
			opusList.add(opusListInfo);
		}
		if (recyclerView == null || recyclerView.getAdapter() == null) {
			return;
		}
		if (page == 1) {
			recyclerView.getAdapter().notifyDataSetChanged();
		} else {
			// Adapter positions include the header rows, so the insert position is shifted by the
			// header count.
			recyclerView.getAdapter().notifyItemRangeInserted(headerWrapper.getHeadersCount() + startIndex, opusList.size() - startIndex);
		}
	}

	@Override
	public void showMessage(String msg) {
		ToastDialogs.showToastText(getContext(), msg);
	}

	@Override
	public void showLoading() {
		refreshLayout.setRefreshing(false);
		recyclerView.finishLoadMore();
	}

	@Override
	protected void initData() {
		recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more runs only after the first items exist. The page number is advanced
				// before the request is sent.
				if (opusList != null && opusList.size() > 0) {
					page += 1;
					presenter.loadArticlePage(page);
				}
			}
		});

		recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
			@Override
			public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
				// Stops playback in a holder as it leaves the screen.
				if (holder instanceof StaggeredGridViewHolder) {
					((StaggeredGridViewHolder) holder).pause();
				}
			}
		});

		refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				presenter.loadHotChannels();
				presenter.refreshArticles();
			}

			@Override
			public void onPull(float dis) {

			}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// One slot for each of the grid's two columns.
				int[] positions = new int[2];
				layoutManager.findFirstCompletelyVisibleItemPositions(positions);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// When the list comes to rest with the first item below the header (position
					// 1) fully visible in either column, the decorations are recomputed.
					if (positions[0] == 1 || positions[1] == 1) {
						recyclerView.invalidateItemDecorations();
					}
				}
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Recomputed on every scroll so auto-play acts on the items now on screen.
				videoPosition = RecyclerViewHelper.getVisibleItemCount(layoutManager);
				RecyclerViewHelper.autoPlayVisibleItems(recyclerView, videoPosition);
			}
		});
	}

	@Override
	public void showHotChannels(HotChannelBean bean) {
		// Next link of the load chain: channel data is shown, then the current article page is
		// requested.
		topicRankView.setData(bean);
		presenter.loadArticlePage(page);
	}

	@Override
	public void showTopArticles(ArticleListBean articleListBean) {
		// A null top list changes nothing.
		if (articleListBean == null) {
			return;
		}
		topicRankView.setRecommendTopicTitle(articleListBean.title);
		List<OpusListInfo> opusListInfos = CommonUtils.wrapArticlesAsOpus(articleListBean.article_list);
		for (OpusListInfo opusListInfo : opusListInfos) {
			if (opusList.contains(opusListInfo)) {
				continue;
			}
			opusList.add(opusListInfo);
		}
		// A full refresh is used because the list may already hold items from other loads.
		recyclerView.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void showTopChannels(HotChannelBean bean) {
		if (bean != null) {
			topicRankView.setData(bean);
		}
		// Hot channels are requested even when the top channel data is null, so the chain
		// continues.
		presenter.loadHotChannels();
	}

	@Override
	public void showFirstPage(ArticleListBean articleListBean) {
		// Resetting to 1 makes the next load-more request page 2.
		page = 1;
		refreshLayout.setRefreshing(false);
		opusList.clear();
		recyclerView.setHasMore(true);
		topicRankView.setRecommendTopicTitle(articleListBean.title);
		List<OpusListInfo> opusListInfos = CommonUtils.wrapArticlesAsOpus(articleListBean.article_list);
		for (OpusListInfo opusListInfo : opusListInfos) {
			if (opusList.contains(opusListInfo)) {
				continue;
			}
			opusList.add(opusListInfo);
		}
		recyclerView.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		if (recyclerView != null) {
			recyclerView.finishLoadMore();
			recyclerView.setOnLoadMoreListener(null);
		}
		if (refreshLayout != null) {
			refreshLayout.setOnRefreshListener(null);
		}
		// Video holders are released before Glide's memory cache is cleared.
		StaggeredGridViewHolder.releaseChildren(recyclerView);
		BaseOpusHolder.releaseHolders(recyclerView);
		if (presenter != null) {
			presenter.dispose();
		}
		//回收
		Glide.get(attachedContext).clearMemory();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventMessage eventMessage) {
		if (eventMessage == null) {
			return;
		}
		EventId eventId = eventMessage.getEventId();
		Object[] args = eventMessage.getArgs();
		if (eventId == EventId.ON_FOLLOW_TOPIC) {
			// Expects args[0] to be the topic title and args[1] an int where 1 means followed;
			// events with fewer than two args are ignored.
			if (args.length > 1) {
				String title = (String) args[0];
				int isFollow = (int) args[1];
				if (topicRankView != null) {
					topicRankView.updateFollowState(title, isFollow == 1);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		RecyclerViewHelper.pauseVisibleItems(recyclerView, videoPosition);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Plays only when this fragment is marked visible to the user and its parent fragment is
		// not hidden.
		boolean judge = getUserVisibleHint() && !(getParentFragment().isHidden());
		if (!judge) {
			return;
		}
		// The visible count is computed here only if no scroll has set it yet.
		if (videoPosition == 0) {
			videoPosition = RecyclerViewHelper.getVisibleItemCount(layoutManager);
		}
		RecyclerViewHelper.autoPlayVisibleItems(recyclerView, videoPosition);
	}

	@Override
	public void onTopicUnfollowed(String title) {
		topicRankView.updateFollowState(title, false);
	}

	@Override
	public void onTopicFollowed(String title) {
		topicRankView.updateFollowState(title, true);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The count is computed here only if it hasn't been computed yet. It is then used to play
		// the visible items on show and pause them on hide.
		if (videoPosition == 0) {
			videoPosition = RecyclerViewHelper.getVisibleItemCount(layoutManager);
		}
		if (isVisibleToUser) {
			RecyclerViewHelper.autoPlayVisibleItems(recyclerView, videoPosition);
		} else {
			RecyclerViewHelper.pauseVisibleItems(recyclerView, videoPosition);
		}
	}

	@Override
	protected Object getLayout() {
		return LayoutRes.fragment_foundpage_foundtype;
	}

	@Override
	public void hideLoading() {
		refreshLayout.setRefreshing(false);
		recyclerView.finishLoadMore();
		// No further pages are requested after this; setHasMore(true) in appendArticles or
		// showFirstPage turns load-more back on.
		recyclerView.setHasMore(false);
	}
}
