/*
 * Shows a feed of recommended works in a pull-to-refresh, load-more list. Rows come from
 * OpusListAdapter, wrapped in HeaderAndFooterWrapper so an optional banner ad can sit above them.
 * A RecommendPresenter built in initView fetches data and answers through the RecommendView
 * callbacks, which edit the shared opusList and page counter before notifying the list. Because
 * the ad header shifts every row, item-level notifications add
 * headerFooterWrapper.getHeaderCount() to the list index. EventBus messages about likes, comments,
 * deletions and follows patch matching rows in place, and CommunityListVideoHelper is paused,
 * resumed and released as scrolling, visibility and lifecycle change. initView must run before
 * initData, which wires listeners onto the views and adapter that initView creates.
 */
package com.velrivex.common.homepage.recommend;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.elnenor.communityplayer.CommunityListVideoHelper;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.ad.HomeBannerAdRes;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ActiveDetailInfo;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.RecommendUserBean;
import com.velrivex.common.bean.SoftWareDetailInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.discover.DiscoverFragment;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.homepage.recommend.feed.RecommendPresenter;
import com.velrivex.common.homepage.recommend.feed.RecommendPresenterImpl;
import com.velrivex.common.homepage.recommend.feed.RecommendView;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.common.meetpage.DefaultDetailCallback;
import com.velrivex.common.meetpage.guide.GuideHelper;
import com.velrivex.common.meetpage.holder.BaseOpusHolder;
import com.velrivex.common.meetpage.holder.OpusArticleHolder;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.ctrls.AdHeaderView;
import com.velrivex.ctrls.HeaderAndFooterWrapper;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TouchTransformLayout;
import com.velrivex.ctrls.comment.CmtInputFragment;
import com.velrivex.ctrls.comment.OpusCommentFragment;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusParams;
import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.CirclePermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends BaseFragment implements RecommendView {

    /**
     * Sets an empty argument Bundle so getArguments() returns non-null for this fragment.
     */
    public static RecommendFragment newInstance() {
        Bundle args = new Bundle();
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reports only whether the CommunityManager singleton is enabled; showBannerAds uses it to
     * decide whether the ad header may appear without ad data.
     */
    private boolean isCommunityLoggedIn() {
        return CommunityManager.getInstance().isEnabled();
    }

    @Override
    public void showBannerAds(List<HomeBannerAdRes> list) {
        // Headers are cleared first so repeated calls never stack a second ad header.
        headerFooterWrapper.clearHeaders();
        boolean logged = isCommunityLoggedIn();
        // && binds tighter than ||, so the header is added when the list has items, or when the
        // community is enabled and the ad was not closed; e.g. a null list with community enabled
        // and adClosed false still adds the header.
        if (list != null && !list.isEmpty() || (logged && !adClosed)) {
            adHeaderView.setData(list);
            headerFooterWrapper.addHeaderView(adHeaderView);
        }
        // Posting defers the full refresh to a later main-loop message, after this callback
        // returns; onDestroyView drops it if it has not run yet.
        handler.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * The presenter is null when initView returned early for a missing context, hence the guard;
     * otherwise the list is reloaded and banner ads are cleared.
     */
    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        if (presenter != null) {
            presenter.reloadList();
            presenter.clearBannerAds();
        }
    }

    /**
     * Created in initView and disposed in onDestroyView; all loading goes through it.
     */
    private RecommendPresenter presenter;
    private RelativeLayout baseRelativeLayout;
    private PullRefreshLayout pullRefreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private StatusView statusView;
    private OpusListAdapter adapter;
    private CommunityListVideoHelper videoHelper;

    private LinearLayoutManager layoutManager;

    /**
     * Puts header views before the feed rows; its header count is the offset between opusList
     * indices and adapter positions.
     */
    private HeaderAndFooterWrapper headerFooterWrapper;
    private AdHeaderView adHeaderView;

    @Override
    protected void initView(View rootView) {
        if (getContext() == null) {
            return;
        }
        // The presenter gets this fragment as its view, so its results come back through the
        // RecommendView callbacks below.
        presenter = new RecommendPresenterImpl(getContext());
        presenter.setLoadingView(this);
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);

        baseRelativeLayout = rootView.findViewById(ViewIds.base_relative_layout);
        // Leaves 100 density-scaled units of space below the list.
        baseRelativeLayout.setPadding(0, 0, 0, CommonUtils.scaleByDensity(100));

        pullRefreshLayout = rootView.findViewById(ViewIds.pull_refresh_layout);
        pullRefreshLayout.setNotPullDownRefresh(false);

        recyclerView = rootView.findViewById(ViewIds.load_more_recycler_view);

        statusView = rootView.findViewById(ViewIds.status_view);
        // StatusView swaps between the pull-refresh layout and its own centered loading and error
        // views; it starts in LOADING until a callback sets another status.
        statusView.setDataView(pullRefreshLayout);
        StatusParams errorParams = statusView.getErrorParams();
        errorParams.setCentered(true);
        statusView.setErrorView(errorParams);
        StatusParams loadingParams = statusView.getLoadingParams();
        loadingParams.setCentered(true);
        statusView.setLoadingView(loadingParams);
        statusView.setCurrentStatus(Status.LOADING);

        layoutManager = new WrapperLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // this.hashCode() is passed to the adapter and also sent as the page_id extra param, so
        // both carry the same per-instance value.
        adapter = new OpusListAdapter(getContext(), opusList, this.hashCode());
        HashMap<String, String> pvMap = new HashMap<>();
        pvMap.put("page_id", String.valueOf(this.hashCode()));
        adapter.setExtraParams(pvMap);
        adapter.setActivityType(201);

        headerFooterWrapper = new HeaderAndFooterWrapper(adapter);

        adHeaderView = new AdHeaderView(getContext());
        // Ad close or no-fill callbacks remove the header through adHeaderListener.
        adHeaderView.setOnGDTClosedListener(adHeaderListener);

        // The wrapper, not OpusListAdapter, is set on the list, so the positions the list sees
        // include header rows.
        recyclerView.setAdapter(headerFooterWrapper);
        videoHelper = new CommunityListVideoHelper(this);
        // The same helper is paused, resumed and released by the lifecycle methods below.
        recyclerView.setCommunityListVideoHelper(videoHelper);
    }

    @Override
    public void showHint(String labelName, int mPagerPosition) {
        // Only a DiscoverFragment parent can show the tip; under any other parent the hint is
        // dropped.
        if (getParentFragment() instanceof DiscoverFragment) {
            ((DiscoverFragment) getParentFragment()).showTipAtTab(labelName, mPagerPosition);
        }
    }

    @Override
    public void appendItems(List<OpusListInfo> list) {
        statusView.setCurrentStatus(Status.COMPLETE);
        recyclerView.loadMoreComplete();
        // Page 1 is the first batch after a reset, so the whole list is redrawn and the
        // MainFragment grandparent is told the page is visible; later pages only insert the new
        // rows.
        if (page == 1) {
            CommonUtils.mergeUnique(opusList, list);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
            if (null != getParentFragment() && getParentFragment().getParentFragment() instanceof MainFragment) {
                ((MainFragment) getParentFragment().getParentFragment()).onUserVisible(true);
            }
        } else {
            // Records a page analytics start for scrolling past the first page.
            Analytics.startPageById(attachedContext, StringRes2.发现_发现页_向上滑动);
            // The inserted range comes from the size change, so rows that mergeUnique does not add
            // are not counted; e.g. 10 rows, 8 added and one header give
            // notifyItemRangeInserted(11, 8).
            int lastSize = opusList.size();
            CommonUtils.mergeUnique(opusList, list);
            recyclerView.getAdapter().notifyItemRangeInserted(lastSize + headerFooterWrapper.getHeaderCount(), opusList.size() - lastSize);
        }
        // Each delivered batch advances page, so the next loadMore asks for the following page.
        page++;
    }
    /**
     * Replaces the feed with a fresh batch; an empty or null list keeps the old rows but still
     * ends the refresh spinner and advances page.
     */
    @Override
    public void prependItems(List<OpusListInfo> list) {
        statusView.setCurrentStatus(Status.COMPLETE);
        pullRefreshLayout.setRefreshing(false);

        // Playback stops before opusList is cleared and refilled, so no video keeps playing for a
        // row that is replaced.
        if (videoHelper != null) {
            videoHelper.release();
        }
        // After onRefresh sets page to 1, a call here moves it to 2, so the next load-more asks
        // for the second page.
        page ++;
        if (list != null && !list.isEmpty()) {
            opusList.clear();
            opusList.addAll(list);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
        if (null != getParentFragment() && getParentFragment().getParentFragment() instanceof MainFragment) {
            ((MainFragment) getParentFragment().getParentFragment()).onUserVisible(true);
        }
    }
    /**
     * Shared feed data edited by every callback and event handler; an index here plus the header
     * count gives the adapter position.
     */
    private List<OpusListInfo> opusList = new ArrayList<>();
    /**
     * Next page to request; reset to 1 by pull-to-refresh and incremented by each appendItems and
     * prependItems call.
     */
    private int page = 1;
    /**
     * Uses the looper of the thread that constructs the fragment; it defers the notify calls and
     * the delayed video resume.
     */
    private Handler handler = new Handler();
    /**
     * Two-thread pool for prefetchUrlsChecked calls; it outlives view recreation and is shut down
     * only in onDestroy.
     */
    ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Adds a non-empty initial batch, then requests more: with a nonzero channel from the Discover
     * parent it calls refresh with 4 as third argument, otherwise loadMore for the current page,
     * which is not advanced here.
     */
    @Override
    public void setItems(List<OpusListInfo> list) {
        if (list != null && !list.isEmpty()) {
            statusView.setCurrentStatus(Status.COMPLETE);
            opusList.addAll(list);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }

        // channelId stays empty outside a DiscoverFragment, which leads to loadMore; e.g. a
        // pending index of 7 gives "7" and a refresh call, while 0 gives "0" and loadMore.
        String channelId = "";
        if (getParentFragment() instanceof DiscoverFragment) {
            channelId = String.valueOf(((DiscoverFragment) getParentFragment()).consumePendingIndex());
        }
        if (!TextUtils.isEmpty(channelId) && !"0".equals(channelId)) {
            presenter.refresh(page, channelId, 4);
        } else {
            presenter.loadMore(page, channelId);
        }
    }
    /**
     * Jumping to position 2 first keeps the smooth scroll to the top short when the list is far
     * down; an automatic pull refresh then starts.
     */
    @Override
    public void onEnterAnimationEnd() {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 2) {
                recyclerView.scrollToPosition(2);
            }
            recyclerView.smoothScrollToPosition(0);
            pullRefreshLayout.autoRefresh();
        }
    }
    @Override
    protected void initData() {
        // Pull-to-refresh restarts from page 1 with an empty channel and 3 as third argument, and
        // clears banner ads alongside.
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onPull(float percent) {

            }

            @Override
            public void onRefresh() {
                page = 1;
                presenter.refresh(page,"",3);
                presenter.clearBannerAds();
            }
        });

        statusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                // Retry reuses the current page, with the channel taken from the Discover parent
                // when there is one.
                String channelId = "";
                if (getParentFragment() instanceof DiscoverFragment) {
                    channelId = String.valueOf(((DiscoverFragment) getParentFragment()).consumePendingIndex());
                }
                presenter.loadMore(page, channelId);
            }
        });

        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored while the feed is empty; that state shows the error view
                // and its retry instead.
                if (opusList.size() <= 0) {
                    return;
                }
                presenter.loadMore(page,"");
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the article holder marked visible at the last idle state so it can be marked
            // invisible once scrolling starts again.
            private OpusArticleHolder lastHolder;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The count spans first to last visible positions inclusive, e.g. positions 3
                    // to 6 give 4; these positions include header rows.
                    int visibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
                    videoHelper.updateVideoState(recyclerView, visibleCount);
                    lastHolder = GuideHelper.findArticleHolder(RecommendFragment.this.recyclerView, visibleCount);
                    if (lastHolder != null) {
                        lastHolder.setItemVisible(true);
                    }
                } else {
                    if (lastHolder != null) {
                        lastHolder.setItemVisible(false);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Runs on every scroll delta, so GIF playback follows the visible window
                // continuously, while video state above updates only when idle.
                int visibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
                CommonUtils.toggleGifPlayback(recyclerView, visibleCount);
                // 通知视频播放辅助类视频数据的变换
                videoHelper.onScrolled();
            }
        });

        // Removed in onDestroyView using the same listener instance.
        if (getParentFragment() instanceof DiscoverFragment) {
            ((DiscoverFragment) getParentFragment()).addScrollListener(discoverListener);
        }

        adapter.setArticleListener(new OpusListAdapter.OnArticleActionListener(){

            @Override
            public void onArticleClicked(ArticleDetailInfo data, int position) {
                // The comment input opens only when CirclePermission allows the send-comment
                // event; otherwise the click does nothing here.
                if (!CirclePermission.isPermitted(getContext(), EventIds.秀详情_点击发送评论)) return;
                CmtInputFragment cmtInputFragment = CmtInputFragment.newInstance(data.art_id, position, null,data.is_ads);
                startFragment(cmtInputFragment, null);
            }

            @Override
            public void onArticleCommentClicked(ArticleDetailInfo data, int position, ArticleCmtInfo commentInfo) {
                OpusCommentFragment commentFragment = OpusCommentFragment.newInstance(data.art_id, position, commentInfo,data.is_ads);
                startFragment(commentFragment, null);
            }
        });
        // While a touch transform runs, list layout is suppressed, pull-down refresh is blocked
        // and MainFragment gets dispatchState(true); onTransformEnd undoes all three.
        adapter.setTouchTransformListener(new TouchTransformLayout.EmptyTouchStateListener(){
            @Override
            public void onTransformStart() {
                recyclerView.suppressLayout(true);
                pullRefreshLayout.setNotPullDownRefresh(true);
                if (getParentFragment() != null && getParentFragment().getParentFragment() instanceof MainFragment) {
                    ((MainFragment) getParentFragment().getParentFragment()).dispatchState(true);
                }
            }

            @Override
            public void onTransformEnd() {
                recyclerView.suppressLayout(false);
                pullRefreshLayout.setNotPullDownRefresh(false);
                if (getParentFragment() != null && getParentFragment().getParentFragment() instanceof MainFragment) {
                    ((MainFragment) getParentFragment().getParentFragment()).dispatchState(false);
                }
            }
        });
        adapter.setHolderListener(new DefaultDetailCallback() {
            @Override
            public void showArticle(ArticleDetailInfo infos) {
                // Click-monitor URLs go to the executor only when that list is non-empty, together
                // with the item's begin and end times.
                if (infos != null && infos.click_monitor != null && infos.click_monitor.size() > 0) {
                    CommonUtils.prefetchUrlsChecked(getContext(), executor, infos.begin_time, infos.end_time, infos.click_monitor);
                }
            }

            @Override
            public void showSoftware(SoftWareDetailInfo infos) {
                if (infos != null && infos.click_monitor != null && infos.click_monitor.size() > 0) {
                    CommonUtils.prefetchUrlsChecked(getContext(), executor, infos.begin_time, infos.end_time, infos.click_monitor);
                }
            }

            @Override
            public void onArticleRemoved(String artId) {
                if (opusList == null) {
                    return;
                }
                // Finds the first article row whose art_id matches; other row types are skipped
                // and an unknown id leaves the list untouched.
                int pos = -1;
                for (int i = 0; i < opusList.size(); i++) {
                    if (opusList.get(i).opusData instanceof ArticleDetailInfo) {
                        if (artId.equals(((ArticleDetailInfo) opusList.get(i).opusData).art_id)) {
                            pos = i;
                            break;
                        }
                    }
                }

                if (pos < 0) {
                    return;
                }
                //滚动列表先停掉视频播放逻辑
                videoHelper.release();

                // opusList changes before the notify so the adapter sees the new size when it
                // handles the removal.
                opusList.remove(pos);
                //这里position应该加上header个数
                recyclerView.getAdapter().notifyItemRemoved(pos + headerFooterWrapper.getHeaderCount());
            }
        });
    }

    @Override
    public void showMessage(String message) {
        ToastDialogs.showToastText(getContext(), message);
    }

    /**
     * Tears down video playback, holders, pending handler messages (posted notifies and the
     * delayed resume), the presenter, EventBus registration, the banner and the Discover scroll
     * listener.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        videoHelper.release();

        BaseOpusHolder.releaseHolders(recyclerView);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        presenter.dispose();
        EventBus.getDefault().unregister(this);
        if (adHeaderView != null) {
            adHeaderView.destroyBanner();
        }
        if (getParentFragment() instanceof DiscoverFragment) {
            ((DiscoverFragment) getParentFragment()).removeScrollListener(discoverListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pool is shut down with the fragment rather than the view; shutdown still lets
        // prefetch tasks queued earlier finish.
        executor.shutdown();
    }

    /**
     * Re-enables pull-down refresh when the Discover header reports collapsed; expanding leaves
     * the flag as it is.
     */
    private DiscoverFragment.ScrollOffsetListener discoverListener = new DiscoverFragment.ScrollOffsetListener() {
        @Override
        public void onScrollOffsetChanged(boolean isCollapsed) {
            if (pullRefreshLayout != null && isCollapsed) {
                pullRefreshLayout.setNotPullDownRefresh(false);
            }
        }

    };


    /**
     * Runs on the main thread; each branch reads positional args, finds the first matching article
     * row and notifies that row shifted by the header count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        EventId id = event.getEventId();
        Object[] param = event.getArgs();

        if (id == EventId.REFRESH_AFTER_DELETE_OPUS_CMT) {
            // Args are the opus id, a comment id and the remaining comment list, from which the
            // preview is rebuilt.
            String opusId = (String) param[0];
            String cmtId = (String) param[1];
            ArrayList<ArticleCmtInfo> cmtList = (ArrayList<ArticleCmtInfo>) param[2];
            for (int i = 0; i < opusList.size(); i++) {
                if (!(opusList.get(i).opusData instanceof ArticleDetailInfo)) {
                    continue;
                }
                ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                if (info.art_id.equals(opusId)) {
                    info.cmt = CommonUtils.buildCommentPreview(cmtList);
                    // The count drops by one but not below zero: 5 becomes 4, while 1 or 0 both
                    // become 0.
                    info.stats.cmt_count = info.stats.cmt_count - 1 > 0 ? info.stats.cmt_count - 1 : 0;
                    opusList.get(i).opusData = info;
                    recyclerView.getAdapter().notifyItemChanged(i + headerFooterWrapper.getHeaderCount(), false);
                    break;
                }
            }
        } else if (id == EventId.REFRESH_AFTER_CMT) {
            // Only an ArticleDetailInfo first arg is handled; any other value leaves the feed
            // unchanged.
            if ((param[0] instanceof ArticleDetailInfo)) {
                ArticleDetailInfo articleInfo = (ArticleDetailInfo) param[0];
                if (articleInfo == null) return;
                for (int i = 0; i < opusList.size(); i++) {
                    if (!(opusList.get(i).opusData instanceof ArticleDetailInfo)) {
                        continue;
                    }
                    ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                    if (info.art_id.equals(articleInfo.art_id)) {
                        // ensureCmt runs before info.cmt.list is read, since the row's comment
                        // block is replaced below.
                        CommonUtils.ensureCmt(info);
                        if (articleInfo.cmt != null && articleInfo.cmt.list != null) {
                            info.cmt.list.clear();
                            for (int k = 0; k < articleInfo.cmt.list.size(); k++) {
                                // Copies at most 3 comments, skipping those of type "2".
                                if (!"2".equals(articleInfo.cmt.list.get(k).type)) {
                                    info.cmt.list.add(articleInfo.cmt.list.get(k));
                                    if (info.cmt.list.size() == 3) {
                                        break;
                                    }
                                }
                            }
                        }
                        info.actions.is_like = articleInfo.actions.is_like;
                        info.stats.like_count = articleInfo.stats.like_count;
                        info.stats.cmt_count = articleInfo.stats.cmt_count;
                        // more flags comments beyond the three shown: a count of 4 sets 1, a count
                        // of 3 sets 0.
                        if (info.stats.cmt_count > 3) {
                            info.cmt.more = 1;
                        } else {
                            info.cmt.more = 0;
                        }
                        recyclerView.getAdapter().notifyItemChanged(i + headerFooterWrapper.getHeaderCount(), false);
                        break;
                    }
                }
            }
        }
        // A separate if-chain from the one above; the like, add-comment and follow events are
        // handled here.
        if (id == EventId.REFRESH_AFTER_LIKE) {
            ArticleDetailInfo articleInfo = (ArticleDetailInfo) param[0];
            if (articleInfo == null) return;
            for (int i = 0; i < opusList.size(); i++) {
                if (!(opusList.get(i).opusData instanceof ArticleDetailInfo)) {
                    continue;
                }
                ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                if (info.art_id.equals(articleInfo.art_id)) {
                    // Unlike the REFRESH_AFTER_CMT branch, the whole incoming comment list is
                    // copied with no three-item limit or type filter.
                    if (articleInfo.cmt != null && articleInfo.cmt.list != null) {
                        CommonUtils.ensureCmt(info);
                        info.cmt.list.clear();
                        info.cmt.list.addAll(articleInfo.cmt.list);
                    }
                    info.actions.is_like = articleInfo.actions.is_like;
                    info.stats.like_count = articleInfo.stats.like_count;
                    info.stats.cmt_count = articleInfo.stats.cmt_count;
                    recyclerView.getAdapter().notifyItemChanged(i + headerFooterWrapper.getHeaderCount(), false);
                    break;
                }
            }
        } else if (id == EventId.REFRESH_AFTER_ADD_OPUS_CMT) {
            // At least two args are needed; an ArticleCmtInfo first arg is a single new comment,
            // otherwise the args are article id and full comment list.
            if (param.length < 2) {
                return;
            }
            if (param[0] instanceof ArticleCmtInfo) {
                ArticleCmtInfo cmti = (ArticleCmtInfo) param[0];
                for (int i = 0; i < opusList.size(); i++) {
                    if (opusList.get(i).rftype == 1) {
                        if (opusList.get(i).rftype == 1) {
                            if (opusList.get(i).opusData instanceof ArticleDetailInfo) {
                                ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                                if (info.art_id.equals(cmti.art_id)) {
                                    CommonUtils.ensureCmt(info);
                                    // The new comment goes to the head of the preview; more is set
                                    // once the list passes three and is not cleared here.
                                    info.cmt.list.add(0, cmti);
                                    if (info.cmt.list.size() > 3) {
                                        info.cmt.more = 1;
                                    }
                                    info.stats.cmt_count++;
                                    recyclerView.getAdapter().notifyItemChanged(i + headerFooterWrapper.getHeaderCount(), false);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                String artId = (String) param[0];
                ArrayList<ArticleCmtInfo> commentList = (ArrayList<ArticleCmtInfo>) param[1];
                for (int i = 0; i < opusList.size(); i++) {
                    if (opusList.get(i).rftype == 1) {
                        // Rows with rftype 1 are cast to ArticleDetailInfo directly.
                        ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                        if (info.art_id.equals(artId)) {
                            info.cmt = CommonUtils.buildCommentPreview(commentList);
                            info.stats.cmt_count++;
                            recyclerView.getAdapter().notifyItemChanged(i + headerFooterWrapper.getHeaderCount(), false);
                            break;
                        }
                    }
                }
            }
        } else if (id == EventId.CHANGE_FOLLOW) {
            // Every row by the followed user is updated, not just the first, and one full notify
            // runs at the end only if something matched.
            boolean isRefresh = false;
            String userId = (String) param[0];
            String isFollow = (String) param[1];

            for (int i = 0; i < opusList.size(); i++) {

                // rftype 1 to 4 select the info class cast below; 5 with a RecommendUserBean
                // updates matching users inside its list; other types are skipped.
                int rfType = opusList.get(i).rftype;
                BaseInfo homeInfo;

                if (rfType == 1) {
                    ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                    homeInfo = info;
                    if (!info.user_id.equals(userId)) {
                        continue;
                    }
                    info.follow_state = isFollow;
                } else if (rfType == 2) {
                    ActiveDetailInfo info = (ActiveDetailInfo) opusList.get(i).opusData;
                    homeInfo = info;
                    if (!info.user_id.equals(userId)) {
                        continue;
                    }
                    info.follow_state = isFollow;
                } else if (rfType == 3) {
                    ThreadDetailInfo info = (ThreadDetailInfo) opusList.get(i).opusData;
                    homeInfo = info;
                    if (!info.user_id.equals(userId)) {
                        continue;
                    }
                    info.follow_state = isFollow;
                } else if (rfType == 4) {
                    SoftWareDetailInfo info = (SoftWareDetailInfo) opusList.get(i).opusData;
                    homeInfo = info;
                    if (!info.user_id.equals(userId)) {
                        continue;
                    }
                    info.follow_state = isFollow;
                } else {
                    if (rfType == 5 && opusList.get(i).opusData instanceof RecommendUserBean) {
                        RecommendUserBean recommendUserBean = (RecommendUserBean) opusList.get(i).opusData;
                        for (int j = 0; j < recommendUserBean.getList().size(); j++) {
                            if (recommendUserBean.getList().get(j).getUser_info() != null
                                    && recommendUserBean.getList().get(j).getUser_info().user_id.equals(userId)) {
                                recommendUserBean.getList().get(j).setFollow_state(isFollow);
                                opusList.get(i).opusData = recommendUserBean;
                                isRefresh = true;
                            }
                        }
                    }
                    // Type 5 and unknown rows skip the shared write-back below.
                    continue;
                }
                opusList.get(i).opusData = homeInfo;
                isRefresh = true;
            }

            if (isRefresh) {
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Set once the user closes the ad; it keeps showBannerAds from re-adding the header on the
     * community-enabled path when there is no ad data.
     */
    private boolean adClosed = false;
    AdHeaderView.GdtClosedListener adHeaderListener = new AdHeaderView.GdtClosedListener() {

        @Override
        public void onNoAd() {
            // On no fill the header is removed but adClosed stays false, so a later showBannerAds
            // can add it back.
            headerFooterWrapper.clearHeaders();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });

        }

        @Override
        public void onClose() {
            adClosed = true;
            headerFooterWrapper.clearHeaders();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });

        }
    };

    /**
     * True between onPause and onResume; the delayed resume checks it so a pause within 250 ms
     * cancels resuming video.
     */
    private boolean paused3 = false;

    @Override
    public void onPause() {
        super.onPause();
        paused3 = true;
        if (videoHelper != null) {
            videoHelper.pause();
        }
        // Ends page analytics only under the same visibility condition onResume uses to record the
        // page event.
        if (getUserVisibleHint() && getParentFragment() instanceof DiscoverFragment && !getParentFragment().isHidden()) {
            Analytics.endPageById(attachedContext, StringRes2.页面_发现_推荐页面);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused3 = false;
        try {
            if (getUserVisibleHint() && getParentFragment() instanceof DiscoverFragment && !getParentFragment().isHidden()) {
                Analytics.onEventById(attachedContext, StringRes2.页面_发现_推荐页面);
                // Video resumes 250 ms later and is skipped if onPause ran in between.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!paused3) {
                            videoHelper.resume();
                        }
                    }
                }, 250);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ends both spinners and shows failure: the full error view with retry when nothing is loaded,
     * otherwise the rows stay and the load-more footer shows error text.
     */
    @Override
    public void showLoading() {
        recyclerView.loadMoreComplete();
        pullRefreshLayout.setRefreshing(false);
        if (opusList.isEmpty()) {
            statusView.setCurrentStatus(Status.ERROR);
        } else {
            statusView.setCurrentStatus(Status.COMPLETE);
            recyclerView.setFooterErrorText("加载失败");
        }
    }

    /**
     * Clears every loading indicator without touching opusList.
     */
    @Override
    public void hideLoading() {
        statusView.setCurrentStatus(Status.COMPLETE);
        recyclerView.loadMoreComplete();
        pullRefreshLayout.setRefreshing(false);
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.layout_common;
    }

    /**
     * Can run before initView creates the helper; the early return then also skips notifying
     * MainFragment.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (videoHelper == null) {
            return;
        }
        if (!isVisibleToUser) {
            videoHelper.pause();
        } else {
            videoHelper.resume();
        }

        if (null != getParentFragment() && getParentFragment().getParentFragment() instanceof MainFragment) {
            ((MainFragment) getParentFragment().getParentFragment()).onUserVisible(isVisibleToUser);
        }
    }

}
