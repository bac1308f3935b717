/*
 * Shows a feed of posts (articles, activities, threads and other items held as OpusListInfo) with
 * pull-to-refresh, load-more paging, and two header rows: an upload progress bar and a follow
 * strip. A FriendListPresenter fetches the data and calls back through the FriendView methods,
 * which change opusList in place and notify the HeaderAndFooterWrapper. Row positions in that
 * wrapper are offset by its header count. EventBus events from other screens patch single rows
 * (comments, likes, deletions, follow state) or start tracking a publish task. One postListener is
 * attached to pending PostOpusManagerV2 tasks, and its callbacks are reposted through handler
 * before they touch views. initView must run before initData and lazyInit, and onDestroyView
 * undoes the listener and EventBus registrations.
 */
package com.velrivex.common.homepage.friend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.StyleRes;
import app.res2.ViewIds;

import com.elnenor.communityplayer.CommunityListVideoHelper;
import com.elnenor.communityplayer.CommunityVideoPlayerManager;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ActiveDetailInfo;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.RecommendUserBean;
import com.velrivex.common.bean.SoftWareDetailInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.bean.home.FollowData;
import com.velrivex.common.bean.home.RecommendListData;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.homepage.TopTipPopup;
import com.velrivex.common.homepage.friend.mvp.FriendListPresenter;
import com.velrivex.common.homepage.friend.mvp.FriendPresenter;
import com.velrivex.common.homepage.friend.mvp.FriendView;
import com.velrivex.common.intimate.IntimateActivity;
import com.velrivex.common.listener.ItemClickListener;
import com.velrivex.common.listener.VarargsClickListener;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.common.meetpage.DefaultDetailCallback;
import com.velrivex.common.meetpage.guide.GuideHelper;
import com.velrivex.common.meetpage.holder.BaseOpusHolder;
import com.velrivex.common.meetpage.holder.OpusArticleHolder;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.publishpage.PostOpusManagerV2;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.ctrls.HeaderAndFooterWrapper;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.OpusProgressBar;
import com.velrivex.ctrls.TouchTransformLayout;
import com.velrivex.ctrls.comment.CmtInputFragment;
import com.velrivex.ctrls.comment.OpusCommentFragment;
import com.velrivex.ctrls.popupwindow.PopupToast;
import com.velrivex.ctrls.popupwindow.view.RecommendToastView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusParams;
import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ColorMapper;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.db.CommunityDbManager;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendArticleListFragment extends BaseFragment implements FriendView {

    private PullRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private OpusListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private FrameLayout publishBtn;
    private StatusView statusView;
    private OpusProgressBar progressBar;
    private FriendListPresenter presenter;
    private FriendHeadView headView;
    /**
     * Latest follow header data, stored by updateFollow; the header click handler and the
     * FRIEND_HEAD_READ event read its list.
     */
    private FollowData followData;
    private View titleLayout;

    /**
     * Wraps adapter with header views, so the adapter position of an opusList entry is its index
     * plus getHeaderCount() whenever notifyItem* is called.
     */
    private HeaderAndFooterWrapper headerWrapper;

    /**
     * Next page number passed to loadMore; showArticles increments it and showRefreshedArticles
     * resets it to 2 because a refresh delivers page 1.
     */
    private int page = 1;
    /**
     * The same list instance is handed to OpusListAdapter in initView, so it is only mutated,
     * never reassigned, and each change must be followed by a notify on the wrapper adapter.
     */
    private List<OpusListInfo> opusList = new ArrayList<>(); // 文章、活动、帖子的数据集合
    /**
     * Publish task currently bound to progressBar; while it is set and not cancelled,
     * resumePendingPosts leaves it in place. Cleared on success and in showSensitiveError.
     */
    private PostOpusManagerV2.PostOpusInfo postingInfo;
    /**
     * Keyed by String.valueOf(task id); POST_OPUS checks it so postListener is not attached twice
     * to the same task.
     */
    private Map<String, Boolean> sendStates = new HashMap<>(); // 已添加发布监听的任务id
    /**
     * Set by a "publish" intent extra or a POST_OPUS event; consumed by the delayed runnable in
     * onResume, which scrolls to 0 and clears it.
     */
    private boolean needScrollTop;
    private CommunityListVideoHelper videoHelper;
    /**
     * True until the first showArticles result, which then clears the list, releases video and
     * requests native ads once.
     */
    private boolean firstLoad = true;
    /**
     * Bound to the Looper of the thread that constructs the fragment; postListener callbacks and
     * layout-dependent work are posted through it.
     */
    private Handler handler = new Handler();
    /**
     * Remembers a login-state refresh that could not run because the fragment was hidden or
     * already refreshing; onResume performs it later.
     */
    private boolean pendingRefresh = false;
    /**
     * Makes repeated LOGOUT_BY_SELF events no-ops: only the first one after any other login event
     * is handled.
     */
    private boolean loggedOutBySelf;
    /**
     * Two worker threads for ad monitor URL prefetches; shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Shared listener attached to every pending publish task; each callback reposts to handler so
     * toasts and progress bar updates run on the handler's thread.
     */
    private PostOpusManagerV2.PostOpusListener postListener = new PostOpusManagerV2.PostOpusListener() {
        @Override
        public void onNeedLogin() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showSensitiveError();
                }
            });
        }

        @Override
        public void onFailure(final String errorMsg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showMessage(errorMsg);
                    showPublishFailed();
                }
            });
        }

        @Override
        public void onProgress(final long progress, final long maxProgress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateProgress(progress, maxProgress);
                }
            });
        }

        @Override
        public void onSuccess() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onPublishSuccess();
                }
            });
        }
    };

    /**
     * Called after a failure toast; it does not clear postingInfo, so resumePendingPosts keeps the
     * failed task current instead of replacing it.
     */
    private void showPublishFailed() {
        progressBar.showProgressBar();
    }

    /**
     * Clears the finished task, refreshes the feed and brings the list to the top, then binds the
     * next queued task, if any, via resumePendingPosts. If more than two rows are above the
     * viewport it first jumps to position 2 so the smooth scroll to 0 animates only a short way;
     * e.g. first visible 15 jumps to 2, then animates to 0. Scroll errors are printed and do not
     * stop resumePendingPosts.
     */
    private void onPublishSuccess() {
        showMessage("\u53d1\u5e03\u6210\u529f");
        postingInfo = null;
        progressBar.reset();
        presenter.refresh();
        try {
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            if (firstVisible > 2) {
                recyclerView.scrollToPosition(2);
            }
            // 发布成功后，上推
            if (firstVisible != 0) {
                recyclerView.smoothScrollToPosition(0);
            } else {
                recyclerView.scrollToPosition(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resumePendingPosts();
    }

    /**
     * Runs on the handler thread via postListener.onProgress; both long values are narrowed to int
     * for the progress bar.
     */
    private void updateProgress(long progress, long maxProgress) {
        progressBar.showProgress((int) progress, (int) maxProgress);
    }

    /**
     * Acts only on ad articles: isClick true fires the click_monitor URLs, false fires the
     * show_monitor URLs, each through the shared executor with the ad's begin_time and end_time;
     * null or empty monitor lists are skipped.
     */
    private void prefetchAdMonitors(ArticleDetailInfo articleData, boolean isClick) {
        if (articleData == null || !articleData.is_ads) return;
        if (isClick) {
            if (articleData.click_monitor != null && articleData.click_monitor.size() > 0)
                CommonUtils.prefetchUrlsInWindow(getContext(), executor, articleData.begin_time, articleData.end_time, articleData.click_monitor);
        } else {
            if (articleData.show_monitor != null && articleData.show_monitor.size() > 0)
                CommonUtils.prefetchUrlsChecked(getContext(), executor, articleData.begin_time, articleData.end_time, articleData.show_monitor);
        }
    }

    /**
     * Creates the fragment with an empty arguments Bundle.
     */
    public static FriendArticleListFragment newInstance() {
        Bundle args = new Bundle();
        FriendArticleListFragment fragment = new FriendArticleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the progress bar and postListener to queued publish tasks from PostOpusManagerV2. A
     * cancelled current task is removed from the manager first, while a live one makes this return
     * unchanged. Otherwise each non-null queued task is recorded in sendStates and gets
     * postListener, and postingInfo ends as the last such task. With an empty queue the progress
     * bar is reset. Called from lazyInit, onResume, resend clicks and after a successful publish.
     */
    private void resumePendingPosts() {
        if (getContext() == null) return;
        if (postingInfo != null) {
            if (postingInfo.cancelled) {
                PostOpusManagerV2.getInstance(getContext().getApplicationContext()).removeTask(postingInfo.id);
                postingInfo = null;
            } else return;
        }
        ArrayList<PostOpusManagerV2.PostOpusInfo> opusList = PostOpusManagerV2.getInstance(getContext()).getPostOpusList();
        if (opusList != null && (opusList.size() > 0 || progressBar == null)) {
            for (int n = 0; n < opusList.size(); n++) {
                if (opusList.get(n) != null) {
                    postingInfo = opusList.get(n);
                    sendStates.put(String.valueOf(postingInfo.id), true);
                    // The runnable reads the field when it runs, so every posted runnable shows
                    // the postingInfo left by the end of the loop, not the task of its own
                    // iteration.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setSendData(postingInfo);
                        }
                    });
                    opusList.get(n).addOnPostListener(postListener);
                }
            }
        } else {
            progressBar.reset();
        }
    }

    /**
     * Runs for the need-login callback: shows a fixed message, drops the current task and resets
     * the progress bar, so the next resumePendingPosts can pick up a queued task.
     */
    private void showSensitiveError() {
        showMessage("\u60a8\u8f93\u5165\u7684\u4fe1\u606f\u542b\u6709\u654f\u611f\u5185\u5bb9\uff0c\u8bf7\u91cd\u8bd5");
        postingInfo = null;
        progressBar.reset();
    }

    /**
     * ORs in the "publish" extra so a pending scroll-to-top request survives later intents without
     * it.
     */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            needScrollTop = needScrollTop || intent.hasExtra("publish");
        }
    }

    /**
     * Deferred first load: the presenter requests the first page and the follow header, the status
     * view shows loading until a result callback changes it, and queued publish tasks are bound.
     * Needs initView to have created presenter and statusView.
     */
    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        if (presenter != null) {
            presenter.loadInitialPage();
            presenter.loadFollowData();
        }
        statusView.setCurrentStatus(Status.LOADING);
        resumePendingPosts();
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_friend;
    }

    /**
     * Builds the views and helpers in dependency order: presenter, then the list with its adapter
     * wrapped in HeaderAndFooterWrapper, then the two header views, then the status view. Returns
     * early without a context, leaving these fields null.
     */
    @Override
    protected void initView(View root) {
        if (getContext() == null) return;
        ViewGroup parent = (ViewGroup) root;
        // Inserts a colored status bar spacer as the first child of the root.
        parent.addView(StatusBarUtils.createStatusBarColorView(getContext(), 0xFFFAFAFA), 0);

        // The presenter reports back to this fragment through the FriendView callbacks.
        presenter = new FriendPresenter(getContext());
        presenter.setLoadingView(this);

        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBus.getDefault().register(this);
        publishBtn = (FrameLayout) root.findViewById(ViewIds.home_fragment_publish_btn);
        titleLayout = root.findViewById(ViewIds.home_fragment_title_layout);
        refreshLayout = (PullRefreshLayout) root.findViewById(ViewIds.fragment_list_refresh_layout);
        refreshLayout.setNotPullDownRefresh(false); // 下拉刷新
        recyclerView = (LoadMoreRecyclerView) root.findViewById(ViewIds.fragment_list_recycler_view);
        layoutManager = new WrapperLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // hashCode() identifies this list to the adapter and is also sent as page_id; onResume
        // uses the same key for the video pause state.
        adapter = new OpusListAdapter(getContext(), opusList, hashCode());
        HashMap<String, String> params = new HashMap<>();
        params.put("page_id", String.valueOf(hashCode()));
        adapter.setExtraParams(params);
        adapter.setActivityType(202);
        adapter.setShowOwner(true);
        headerWrapper = new HeaderAndFooterWrapper(adapter);
        recyclerView.setAdapter(headerWrapper);
        videoHelper = new CommunityListVideoHelper(this);

        progressBar = new OpusProgressBar(getContext());
        headView = new FriendHeadView(getContext());
        // Header order is fixed: progress bar first, follow head second, so feed items start at
        // getHeaderCount().
        headerWrapper.addHeaderView(progressBar);
        headerWrapper.addHeaderView(headView);

        statusView = (StatusView) root.findViewById(ViewIds.status_view);
        statusView.setVisibility(View.VISIBLE);
        // The status view switches between its own loading and error layouts and refreshLayout as
        // the data view.
        statusView.setDataView(refreshLayout);
        StatusParams errorParams = statusView.getErrorParams();
        // Error and loading content are both pushed down by 450 units scaled to screen width.
        errorParams.setContainerTopMargin(CommonUtils.scaleByScreenWidth(450));
        statusView.setErrorView(errorParams);
        StatusParams loadingParams = statusView.getLoadingParams();
        loadingParams.setContainerTopMargin(CommonUtils.scaleByScreenWidth(450));
        statusView.setLoadingView(loadingParams);
        // Guide flags are read once here; the scroll listener checks and updates them.
        showShareGuide = UserPrefs.isGuideShown(attachedContext, "opus_share_guide");
        showTouchGuide = UserPrefs.isGuideShown(attachedContext, "article_item_touch_guide");
    }

    private boolean showShareGuide;
    private boolean showTouchGuide;

    /**
     * Stores the follow data, shows the header and rebinds the whole wrapper; followData must be
     * non-null because its list is read at once.
     */
    @Override
    public void updateFollow(FollowData followData) {
        this.followData = followData;
        headView.setVisibility(View.VISIBLE);
        headView.updateState(followData.list, followData.ui_type, hashCode());
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Limits the dynamic-tab popup to once per fragment instance.
     */
    private boolean toastShown;

    /**
     * Shows a top popup for ten seconds, shifted up by the status bar height, unless the fragment
     * is hidden, the info is null or not marked to show, or a popup already appeared. Clicking it
     * stores the tab info through CommunityDbManager.
     */
    @Override
    public void showDynamicTab(final RecommendListData.DynamicTabInfo tabInfo) {
        if (isHidden() || tabInfo == null || !tabInfo.isShow || toastShown) return;
        toastShown = true;
        PopupToast toast = new PopupToast();
        toast.setPosition(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, -StatusBarUtils.getStatusBarHeight(getContext()));
        RecommendToastView toastView = new RecommendToastView(getContext());
        toastView.setData(tabInfo);
        toast.setContentView(toastView);
        toast.setDuration(10 * 1000);
        toast.setContentView(toastView);
        toast.setAnimStyle(StyleRes.popAnim);
        toast.setBackgroundColor(0xFFFFFF);
        toast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityDbManager dbManager = CommunityDbManager.getInstance(getContext());
                dbManager.insertHomeDynamic(tabInfo);
            }
        });
        toast.show(getView());
    }

    /**
     * Removes the given ad view from the adapter.
     */
    @Override
    public void showNativeAd(NativeExpressADView ad) {
        adapter.removeAdView(ad);
    }

    /**
     * Stops the refresh spinner and shows a top tip with the message, colored by colorId; an empty
     * message shows nothing, so the call with "" in showRefreshedArticles only stops the spinner.
     */
    @Override
    public void showPageResult(String error, int colorId) {
        refreshLayout.setRefreshing(false);
        if (!isHidden() && !TextUtils.isEmpty(error)) {
            showTopTip(TextUtils.isEmpty(error) ? getResources().getString(StringRes2.friend_fragment_refresh_nothing_text) : error, colorId);
        }
    }

    /**
     * Only the first ad view of the list is added, with its exposure URL, so the list must be
     * non-empty.
     */
    @Override
    public void showNativeAds(String exposureUrl, List<NativeExpressADView> adViewList) {
        adapter.addAdView(exposureUrl, adViewList.get(0));
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Handles a page result: ends refresh and load-more, advances page, and on the first result
     * replaces the list instead of appending. lastArtId is then taken from the last article in the
     * list and becomes the cursor for the next loadMore. Video state is updated after layout by
     * posting to the handler.
     */
    @Override
    public void showArticles(List<OpusListInfo> data) {
        refreshLayout.setRefreshing(false);
        recyclerView.loadMoreComplete();
        page++;
        if (firstLoad) {
            if (videoHelper != null) videoHelper.release();
            opusList.clear();
            firstLoad = false;
            presenter.loadNativeAds();
        }
        opusList.addAll(data);

        // Scans backwards and skips non-article rows; e.g. [article A, activity, article B,
        // activity] stops at index 2 and gives B's art_id. With no article, lastArtId keeps its
        // previous value.
        for (int n = opusList.size() - 1; n >= 0; n--) {
            if (opusList.get(n).opusData instanceof ArticleDetailInfo) {
                lastArtId = ((ArticleDetailInfo) opusList.get(n).opusData).art_id;
                break;
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Visible count is last minus first visible position plus one; e.g. positions 3 to
                // 6 give 4.
                if (videoHelper != null && recyclerView != null && layoutManager != null)
                    videoHelper.updateVideoState(recyclerView, layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1);
            }
        });
        statusView.setCurrentStatus(Status.COMPLETE);
    }

    /**
     * Shows a tip below the title bar; code selects both the background and the text color through
     * ColorMapper.
     */
    public void showTopTip(String content, int code) {
        TopTipPopup tipPopup = new TopTipPopup(getContext());
        tipPopup.setTipText(content);
        tipPopup.setTipBgColor(ColorMapper.getStatusColor(code));
        tipPopup.setTipTextColor(ColorMapper.getBadgeColor(code));
        tipPopup.show(titleLayout);
    }

    /**
     * Replaces the list with a fresh first page. Video is released before clearing so no player
     * stays bound to removed rows, page becomes 2 for the next loadMore, and the adapter's checked
     * states are cleared.
     */
    @Override
    public void showRefreshedArticles(List<OpusListInfo> data) {
        showPageResult("", 200);
        refreshLayout.setRefreshing(false);
        if (videoHelper != null) videoHelper.release();
        page = 2;
        opusList.clear();
        opusList.addAll(data);
        adapter.clearCheckedStates();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Maps visible true to onPause and false to onResume, so the pause and resume bodies below
     * also run for these changes.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            onPause();
        } else {
            onResume();
        }
    }

    /**
     * Appends a non-empty batch and marks the status complete, then asks the presenter for page
     * number page with "0" as the cursor; page itself is not changed here.
     */
    @Override
    public void appendArticles(List<OpusListInfo> data) {
        refreshLayout.setRefreshing(false);
        recyclerView.loadMoreComplete();
        if (data != null && data.size() > 0) {
            statusView.setCurrentStatus(Status.COMPLETE);
            opusList.addAll(data);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        presenter.loadMore("0", page);
    }

    /**
     * Jumps to position 2 first when far down so the smooth scroll is short, then starts a pull
     * refresh unless one is running. Used for the REFRESH_SELECT event.
     */
    public void scrollToTop() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) return;
        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 2) {
            recyclerView.scrollToPosition(2);
        }
        recyclerView.smoothScrollToPosition(0);
        if (!refreshLayout.getRefreshing()) refreshLayout.startRefresh();
    }

    /**
     * Wires every list, header and button listener; relies on the views and adapter from initView.
     * Pull refresh reloads both the follow header and the feed.
     */
    @Override
    protected void initData() {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onPull(float animRate) {

            }

            @Override
            public void onRefresh() {
                presenter.loadFollowData();
                presenter.refresh();
            }
        });
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // An empty list has no cursor to page from, so load-more is closed without a
                // request.
                if (opusList.size() <= 0) {
                    recyclerView.loadMoreComplete();
                    return;
                }
                Analytics.startPageById(getContext(), StringRes2.社区首页_关注页_上拉刷新); // 关注页上拉
                // The cursor is the art_id of the last article seen in showArticles, sent with the
                // page counter.
                presenter.loadMore(lastArtId, page);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Article holder marked visible at the last idle state; cleared on any drag or settle,
            // so at most one item is flagged at a time.
            private OpusArticleHolder currentHolder;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //SCROLL_STATE_IDLE是当屏幕停止滚动时为0；
                //SCROLL_STATE_DRAGGING是当屏幕滚动且用户使用的触碰或手指还在屏幕上时为1；
                //SCROLL_STATE_SETTLING是由於用户的操作，屏幕产生惯性滑动时为2
                if (newState == 0) { // 停止滚动
                    // When scrolling stops, video playback, guides and the visible holder are
                    // recomputed from the number of visible rows.
                    videoHelper.updateVideoState(recyclerView, layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1);
                    int visibleChildCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;

                    if (showTouchGuide) {
                        GuideHelper.updateTouchGuide(FriendArticleListFragment.this.recyclerView, visibleChildCount);
                    }

                    // Finds an article holder among the visible rows; the result of its
                    // setupFollowButton is passed as the article whose show monitors fire.
                    currentHolder = GuideHelper.findArticleHolder(FriendArticleListFragment.this.recyclerView, visibleChildCount);
                    if (currentHolder != null) {
                        currentHolder.setItemVisible(true);
                        prefetchAdMonitors(currentHolder.setupFollowButton(), false);
                    }

                    // Runs only when both the flag read at init and the stored guide flag are
                    // true; if the holder's bindClicks returns true, the guide status is recorded
                    // and the guide is shown on that holder.
                    if (showShareGuide && UserPrefs.isGuideShown(attachedContext, "opus_share_guide")) {
                        showShareGuide = UserPrefs.isGuideShown(attachedContext, "opus_share_guide");
                        if (currentHolder != null && currentHolder.bindClicks()) {
                            UserPrefs.addGuideStatus(attachedContext, "opus_share_guide");
                            showShareGuide = true;
                            currentHolder.showShareGuide();
                        }
                    }
                } else {
                    // Any non-idle state clears the visible flag of the last holder.
                    if (currentHolder != null) {
                        currentHolder.setItemVisible(false);
                        currentHolder = null;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // GIF playback is toggled on every scroll step using the visible row count.
                CommonUtils.toggleGifPlayback(recyclerView, layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1);
                videoHelper.onScrolled();
            }
        });
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Returning false lets RecyclerView run its default fling; the helper only
                // observes the velocity.
                videoHelper.onFling(velocityY);
                return false;
            }
        });

        adapter.setArticleListener(new OpusListAdapter.OnArticleActionListener() {
            // Opens the comment input only if CirclePermission allows the send-comment event,
            // passing the art_id, list position and ad flag.
            @Override
            public void onArticleClicked(final ArticleDetailInfo info, final int pos) {
                if (CirclePermission.isPermitted(getContext(), EventIds.秀详情_点击发送评论)) {
                    CmtInputFragment fragment = CmtInputFragment.newInstance(info.art_id, pos, null, info.is_ads);
                    startFragment(fragment, null);
                }
            }

            @Override
            public void onArticleCommentClicked(ArticleDetailInfo info, int pos, ArticleCmtInfo cmtInfo) {
                OpusCommentFragment fragment = OpusCommentFragment.newInstance(info.art_id, pos, cmtInfo, info.is_ads);
                startFragment(fragment, null);
            }
        });
        progressBar.setOnResendClick(new VarargsClickListener() {
            @Override
            public void onClick(View v, Object... args) {
                // Resend re-runs resumePendingPosts, which returns early while a non-cancelled
                // task is current.
                resumePendingPosts();
            }
        });
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the publish click and, when the parent is MainFragment, calls its
                // onUserInvisible(false); nothing else is opened here.
                Analytics.startPageById(getContext(), StringRes2.所有_所有页面_点击发布);
                if (getParentFragment() instanceof MainFragment) {
                    ((MainFragment) getParentFragment()).onUserInvisible(false);
                }

            }
        });
        // While a touch transform runs, list layout and pull-to-refresh are suspended and
        // MainFragment is told through dispatchState; both are restored when it ends.
        adapter.setTouchTransformListener(new TouchTransformLayout.EmptyTouchStateListener() {
            @Override
            public void onTransformStart() {
                recyclerView.suppressLayout(true);
                refreshLayout.setNotPullDownRefresh(true);
                if (getParentFragment() instanceof MainFragment) {
                    ((MainFragment) getParentFragment()).dispatchState(true);
                }
            }

            @Override
            public void onTransformEnd() {
                recyclerView.suppressLayout(false);
                refreshLayout.setNotPullDownRefresh(false);
                if (getParentFragment() instanceof MainFragment) {
                    ((MainFragment) getParentFragment()).dispatchState(false);
                }
            }
        });
        statusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                // Retry asks for page number page with cursor "0", not lastArtId.
                presenter.loadMore("0", page);
            }
        });
        headView.setOnItemClickListener(new ItemClickListener<Integer>() {
            @Override
            public void onItemClick(View view, Integer position) {
                // Passes the URIs of all header entries plus the tapped index to IntimateActivity;
                // does nothing without data.
                if (followData == null || followData.list == null || followData.list.isEmpty()) return;
                List<String> imageList = new ArrayList<>();
                int size = followData.list.size();
                for (int i = 0; i < size; i++) {
                    imageList.add(followData.list.get(i).uri);
                }
                IntimateActivity.start(attachedContext, imageList, position);
            }
        });
        adapter.setHolderListener(new DefaultDetailCallback(){
            @Override
            public void showArticle(ArticleDetailInfo articleDetailInfo) {
                // Opening an article fires its click monitors when it is an ad.
                prefetchAdMonitors(articleDetailInfo, true);
            }

            // Removes the first article with a matching art_id. Video is released first because
            // rows shift, and the notify is offset by the header count; e.g. index 0 with two
            // headers notifies position 2.
            @Override
            public void onArticleRemoved(String artId) {
                if (opusList == null) return;
                int pos = -1;
                for (int i = 0; i < opusList.size(); i++) {
                    if (opusList.get(i).opusData instanceof ArticleDetailInfo && artId.equals(((ArticleDetailInfo) opusList.get(i).opusData).art_id)) {
                        pos = i;
                        break;
                    }
                }
                if (pos < 0) return;
                videoHelper.release();
                opusList.remove(pos);
                recyclerView.getAdapter().notifyItemRemoved(pos + headerWrapper.getHeaderCount());
            }
        });
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(getContext(), msg);
    }

    /**
     * Undoes setup: stops video, removes postListener from the current task and every queued one
     * so none calls into this fragment again, releases holders, disposes the presenter and
     * unregisters from EventBus.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoHelper.release();
        if (postingInfo != null && postListener != null) {
            postingInfo.removeOnPostListener(postListener);
        }
        for (PostOpusManagerV2.PostOpusInfo info : PostOpusManagerV2.getInstance(getContext()).getPostOpusList()) {
            info.removeOnPostListener(postListener);
        }
        BaseOpusHolder.releaseHolders(recyclerView);
        presenter.dispose();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The executor outlives the view and is shut down only with the fragment itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    /**
     * Main-thread EventBus handler; the args layout depends on the event id and is cast without
     * checks except where an instanceof is shown. Row updates search opusList by art_id, change
     * the first match in place and notify its wrapper position (index plus header count) with
     * payload false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        EventId eventId = msg.getEventId();
        Object[] args = msg.getArgs();
        // Comment deleted: args are art_id, deleted comment id and remaining comments; the preview
        // is rebuilt and cmt_count drops by one but not below 0, e.g. 1 becomes 0 and 0 stays 0.
        if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS_CMT) {
            String art_id = (String) args[0];
            String delId = (String) args[1];
            ArrayList<ArticleCmtInfo> list = (ArrayList<ArticleCmtInfo>) args[2];

            for (int n = 0; n < opusList.size(); n++) {
                BaseInfo opusData = opusList.get(n).opusData;
                if (opusData instanceof ArticleDetailInfo && ((ArticleDetailInfo) opusData).art_id.equals(art_id)) {
                    ((ArticleDetailInfo) opusData).cmt = CommonUtils.buildCommentPreview(list);
                    ((ArticleDetailInfo) opusData).stats.cmt_count = (((ArticleDetailInfo) opusData).stats.cmt_count - 1 > 0) ? ((ArticleDetailInfo) opusData).stats.cmt_count - 1 : 0;
                    opusList.get(n).opusData = opusData;
                    recyclerView.getAdapter().notifyItemChanged(n + headerWrapper.getHeaderCount(), false);
                    break;
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {
            // 删除了动态
            String art_id = (String) args[0];
            // Item deleted: the matching article row is removed after video is released.
            for (int n = 0; n < opusList.size(); n++) {
                BaseInfo opusData = opusList.get(n).opusData;
                if (opusData instanceof ArticleDetailInfo && ((ArticleDetailInfo) opusData).art_id.equals(art_id)) {
                    videoHelper.release();
                    opusList.remove(n);
                    recyclerView.getAdapter().notifyItemRemoved(n + headerWrapper.getHeaderCount());
                    break;
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_CMT) {
            // Comment posted from a detail screen: copies up to three preview comments, skipping
            // those with type "2", plus like state and counts. more is set when cmt_count exceeds
            // 3, e.g. 4 gives 1 and 3 gives 0.
            if (args[0] instanceof ArticleDetailInfo) {
                // 发起评论后刷新卡片
                ArticleDetailInfo opusData = (ArticleDetailInfo) args[0];
                if (opusData == null) return;
                for (int n = 0; n < opusList.size(); n++) {
                    if (opusList.get(n).opusData instanceof ArticleDetailInfo && ((ArticleDetailInfo) opusList.get(n).opusData).art_id.equals(opusData.art_id)) {
                        ArticleDetailInfo opusData2 = (ArticleDetailInfo) opusList.get(n).opusData;
                        // ensureCmt runs before cmt.list is touched, so the target has a comment
                        // container.
                        CommonUtils.ensureCmt(opusData2);
                        if (opusData.cmt != null && opusData.cmt.list != null) {
                            opusData2.cmt.list.clear();
                            for (int m = 0; m < opusData.cmt.list.size(); m++) {
                                if (!"2".equals(opusData.cmt.list.get(m).type)) {
                                    opusData2.cmt.list.add(opusData.cmt.list.get(m));
                                    if (opusData2.cmt.list.size() == 3) break; // 最多显示三条
                                }
                            }
                        }
                        opusData2.actions.is_like = opusData.actions.is_like;
                        opusData2.stats.like_count = opusData.stats.like_count;
                        opusData2.stats.cmt_count = opusData.stats.cmt_count;
                        if (opusData2.stats.cmt_count > 3) {
                            opusData2.cmt.more = 1;
                        } else {
                            opusData2.cmt.more = 0;
                        }
                        recyclerView.getAdapter().notifyItemChanged(n + headerWrapper.getHeaderCount(), false);
                        break;
                    }
                }
            }
        }
        // Starts a new if-chain, so this check runs for every event, including ones handled above.
        if (eventId == EventId.REFRESH_AFTER_LIKE) {
            // 用户点赞或取消点赞之后刷新列表
            ArticleDetailInfo opusData = (ArticleDetailInfo) args[0];
            // Like changed: copies the whole comment list with no three-item limit, plus like
            // state and counts.
            if (opusData == null) return;
            for (int n = 0; n < opusList.size(); n++) {
                BaseInfo data = opusList.get(n).opusData;
                if (data instanceof ArticleDetailInfo && ((ArticleDetailInfo) data).art_id.equals(opusData.art_id)) {
                    ArticleDetailInfo data2 = (ArticleDetailInfo) data;
                    if (opusData.cmt != null && opusData.cmt.list != null) {
                        CommonUtils.ensureCmt(data2);
                        data2.cmt.list.clear();
                        data2.cmt.list.addAll(opusData.cmt.list);
                    }
                    data2.actions.is_like = opusData.actions.is_like;
                    data2.stats.like_count = opusData.stats.like_count;
                    data2.stats.cmt_count = opusData.stats.cmt_count;
                    recyclerView.getAdapter().notifyItemChanged(n + headerWrapper.getHeaderCount(), false);
                    break;
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_ADD_OPUS_CMT) {
            // 评论内容置顶
            if (args.length < 2) return;
            // Comment added: a comment object goes to the top of the matching type-1 article, more
            // is set once four or more exist, and cmt_count grows by one. Otherwise args are
            // art_id and the new list, and the preview is rebuilt from that list.
            if (args[0] instanceof ArticleCmtInfo) {
                ArticleCmtInfo cmtData = (ArticleCmtInfo) args[0];
                for (int n = 0; n < opusList.size(); n++) {
                    // 更新本地动态评论数
                    if (!(opusList.get(n).opusData instanceof ArticleDetailInfo)) continue;
                    // Only rftype 1 rows take the inserted comment.
                    if (opusList.get(n).rftype != 1) continue;
                    if (opusList.get(n).opusData instanceof ArticleDetailInfo && (((ArticleDetailInfo) opusList.get(n).opusData).art_id.equals(cmtData.art_id))) {
                        ArticleDetailInfo opusData = (ArticleDetailInfo) (opusList.get(n).opusData);
                        CommonUtils.ensureCmt(opusData);
                        opusData.cmt.list.add(0, cmtData);
                        if (opusData.cmt.list.size() > 3) {
                            opusData.cmt.more = 1;
                        }
                        opusData.stats.cmt_count = opusData.stats.cmt_count + 1;
                        recyclerView.getAdapter().notifyItemChanged(n + headerWrapper.getHeaderCount(), false);
                        break;
                    }
                }
            } else {
                String art_id = (String) args[0];
                ArrayList<ArticleCmtInfo> datas = (ArrayList<ArticleCmtInfo>) args[1];
                for (int n = 0; n < opusList.size(); n++) {
                    // 更新本地动态评论数
                    if (!(opusList.get(n).opusData instanceof ArticleDetailInfo)) continue;
                    if (opusList.get(n).opusData instanceof ArticleDetailInfo && (((ArticleDetailInfo) opusList.get(n).opusData).art_id.equals(art_id))) {
                        ArticleDetailInfo opusData = (ArticleDetailInfo) (opusList.get(n).opusData);
                        opusData.cmt = CommonUtils.buildCommentPreview(datas);
                        opusData.stats.cmt_count = opusData.stats.cmt_count + 1;
                        recyclerView.getAdapter().notifyItemChanged(n + headerWrapper.getHeaderCount(), false);
                        break;
                    }
                }
            }
        } else if (eventId == EventId.CHANGE_FOLLOW) {
            // Sets follow_state on every row by userId, not only the first. rftype picks the bean
            // class: 1 article, 2 activity, 3 thread, 4 software, 5 recommended users. A single
            // full notify runs only if some row changed.
            String userId = (String) args[0];
            String inState = (String) args[1];
            boolean notify = false;
            for (int n = 0; n < opusList.size(); n++) {
                if (opusList.get(n).rftype == 1) {
                    ArticleDetailInfo opusData = (ArticleDetailInfo) opusList.get(n).opusData;
                    if (opusData.user_id.equals(userId)) {
                        opusData.follow_state = inState;
                        opusList.get(n).opusData = opusData;
                        if ("follow".equals(inState)) {
                        } else if ("both".equals(inState)) {
                        }
                        notify = true;
                    }
                } else if (opusList.get(n).rftype == 2) {
                    ActiveDetailInfo opusData = (ActiveDetailInfo) opusList.get(n).opusData;
                    if (opusData.user_id.equals(userId)) {
                        opusData.follow_state = inState;
                        opusList.get(n).opusData = opusData;
                        notify = true;
                    }
                } else if (opusList.get(n).rftype == 3) {
                    ThreadDetailInfo opusData = (ThreadDetailInfo) opusList.get(n).opusData;
                    if (opusData.user_id.equals(userId)) {
                        opusData.follow_state = inState;
                        opusList.get(n).opusData = opusData;
                        notify = true;
                    }
                } else if (opusList.get(n).rftype == 4) {
                    SoftWareDetailInfo opusData = (SoftWareDetailInfo) opusList.get(n).opusData;
                    if (opusData.user_id.equals(userId)) {
                        opusData.follow_state = inState;
                        opusList.get(n).opusData = opusData;
                        notify = true;
                    }
                } else if (opusList.get(n).rftype == 5) {
                    if (opusList.get(n).opusData instanceof RecommendUserBean) {
                        RecommendUserBean inOpusData = (RecommendUserBean) opusList.get(n).opusData;
                        for (int i = 0; i < inOpusData.getList().size(); i++) {
                            if (inOpusData.getList().get(i).getUser_info() != null && inOpusData.getList().get(i).getUser_info().user_id.equals(userId)) {
                                inOpusData.getList().get(i).setFollow_state(inState);
                                opusList.get(n).opusData = inOpusData;
                                notify = true;
                            }
                        }
                    }
                }
            }
            if (notify && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else if (eventId == EventId.POST_OPUS) {
            // 发布动态操作
            try {
                // Publish started: sets needScrollTop, takes the task from args[0] only when none
                // is current, shows it and scrolls to the top after 50 ms. postListener is
                // attached once per task id, tracked in sendStates; exceptions are printed and
                // ignored.
                needScrollTop = true;
                if (postingInfo == null) {
                    postingInfo = (PostOpusManagerV2.PostOpusInfo) args[0];
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setSendData(postingInfo);
                        }
                    });
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.scrollToPosition(0);
                        }
                    }, 50);
                }
                if (sendStates.containsKey(String.valueOf(postingInfo.id)) && sendStates.get(String.valueOf(postingInfo.id))) {
                    return;
                }
                sendStates.put(String.valueOf(postingInfo.id), true);
                postingInfo.addOnPostListener(postListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (eventId == EventId.REFRESH_MINE || eventId == EventId.LOGOUT || eventId == EventId.LOGOUT_BY_SELF) {
            // REFRESH_MINE, LOGOUT and LOGOUT_BY_SELF hide the upload progress and detach the
            // listener, and a second LOGOUT_BY_SELF in a row is ignored. For a non-visitor the
            // list scrolls up and refreshes, or the refresh waits for onResume via pendingRefresh
            // when hidden or already refreshing; for a visitor the visitor flag is cleared
            // instead.
            if (loggedOutBySelf && eventId == EventId.LOGOUT_BY_SELF) return;
            if (eventId == EventId.LOGOUT_BY_SELF) {
                loggedOutBySelf = true;
            } else {
                loggedOutBySelf = false;
            }

            progressBar.progressLayout.setVisibility(View.GONE);
            if (postingInfo != null && postListener != null) {
                postingInfo.removeOnPostListener(postListener);
            }

            if (!UserPrefs.isVisitor(getContext())) {
                if (isHidden() || refreshLayout.getRefreshing()) {
                    pendingRefresh = true;
                    return;
                }
                pendingRefresh = false;
                recyclerView.scrollToPosition(0);
                refreshLayout.startRefresh();
            } else {
                UserPrefs.setVisitor(getContext(), false);
            }
        } else if (eventId == EventId.REFRESH_SELECT) {
            scrollToTop();
        } else if (eventId == EventId.FRIEND_HEAD_READ && args != null && args.length > 0 && args[0] instanceof HashSet) {
            // args[0] holds header indexes; each index inside the list bounds is marked read and
            // intervened, then the header is rebound. followData must already be set.
            @SuppressWarnings("unchecked")
            HashSet<Integer> set = (HashSet<Integer>) args[0];
            for (Integer i : set) {
                if (followData.list.size() > i) {
                    followData.list.get(i).isRead = true;
                    followData.list.get(i).intervene = true;
                }
            }
            headView.updateState(followData.list, followData.ui_type, hashCode());
        }
    }

    /**
     * Lets the delayed runnable in onResume skip video work if onPause ran within the 100 ms
     * delay.
     */
    private boolean paused = false;

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (videoHelper != null) videoHelper.pause();
        Analytics.endPageById(getContext(), StringRes2.页面_首页_关注页面);
    }

    /**
     * Acts only when not hidden and the parent MainFragment reports the user can see it. After 100
     * ms it either scrolls to the top and recomputes video (when needScrollTop is set) or resumes
     * video, then binds pending posts. A deferred login refresh runs at once unless lazy init is
     * still pending.
     */
    @Override
    public void onResume() {
        paused = false;
        super.onResume();
        if (!isHidden() && getParentFragment() instanceof MainFragment && ((MainFragment) getParentFragment()).isUserVisible()) {
            Analytics.onEventById(getContext(), StringRes2.页面_首页_关注页面);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videoHelper != null && !paused && recyclerView != null && layoutManager != null) {
                        if (needScrollTop) {
                            recyclerView.scrollToPosition(0);
                            needScrollTop = false;
                            // Records this list's hashCode as not paused in the shared player
                            // manager before recomputing video state.
                            CommunityVideoPlayerManager.instance().getPauseSparseArray().put(FriendArticleListFragment.this.hashCode(), false);
                            videoHelper.updateVideoState(recyclerView, layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1);
                        } else if (videoHelper != null) videoHelper.resume();
                    }
                    resumePendingPosts();
                }
            }, 100);
            if (pendingRefresh && !needsLazyInit) {
                pendingRefresh = false;
                refreshLayout.startRefresh();
            }
        }
    }

    /**
     * Cursor for loadMore; null until showArticles sees an article.
     */
    private String lastArtId;

    /**
     * Closes both loading indicators and shows the error layout when the list is empty, otherwise
     * the list.
     */
    @Override
    public void showLoading() {
        recyclerView.loadMoreComplete();
        refreshLayout.setRefreshing(false);
        statusView.setCurrentStatus(opusList.isEmpty() ? Status.ERROR : Status.COMPLETE);
    }

    /**
     * Starts a pull refresh each time the invisible callback fires, once the view exists.
     */
    @Override
    public void onInvisibleCallback() {
        super.onInvisibleCallback();
        if (refreshLayout != null) refreshLayout.startRefresh();
    }

    /**
     * Ends both spinners and shows the data view whatever the list holds.
     */
    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
        recyclerView.loadMoreComplete();
        statusView.setCurrentStatus(Status.COMPLETE);
    }
}
