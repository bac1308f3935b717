/*
 * Shows a pull-to-refresh, load-more feed of opus items under a header that holds a horizontal ad
 * banner strip and a horizontal topic strip. A presenter does the fetching and reports back
 * through the MeetPageView callbacks. At lazy init loadTopOpus runs, and its result in
 * showTopOpusList asks for the first time-based page. That page lands in showOpusPage, later pages
 * are appended there, and pull-to-refresh replaces the list through showOpusList. EventBus
 * messages patch single items for deletes, likes, comments and follow changes. Video and GIF
 * playback follow scrolling, visibility and the lifecycle, and monitor URLs are sent on a
 * two-thread executor.
 */
package com.velrivex.common.meetpage.select;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.elnenor.communityplayer.CommunityListVideoHelper;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ActiveDetailInfo;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.HomePageBanner;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.RecommendUserBean;
import com.velrivex.common.bean.SoftWareDetailInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.common.meetpage.DetailCallback;
import com.velrivex.common.meetpage.holder.BaseOpusHolder;
import com.velrivex.common.meetpage.holder.OpusArticleHolder;
import com.velrivex.common.meetpage.hot.HotFragment;
import com.velrivex.common.meetpage.select.opus.MeetPagePresenter;
import com.velrivex.common.meetpage.select.opus.MeetPagePresenterImpl;
import com.velrivex.common.meetpage.select.opus.MeetPageView;
import com.velrivex.common.meetpage.select.adapter.BannerAdapter;
import com.velrivex.common.meetpage.select.adapter.TopicAdapter;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.topicpage.ListItemDecoration;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.ctrls.HeaderAndFooterWrapper;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.comment.CmtInputFragment;
import com.velrivex.ctrls.comment.OpusCommentFragment;
import com.velrivex.ctrls.itemdecoration.LinearItemDecoration;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectFragment extends BaseFragment implements MeetPageView {
    private PullRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private HorizontalRecyclerView topicRecyclerView;
    private HorizontalRecyclerView bannerRecyclerView;
    private LinearLayout headerLayout;
    /**
     * Posts video-state updates so they run after the RecyclerView has laid out the new data;
     * onDestroyView clears every pending callback on it.
     */
    private Handler mainHandler = new Handler();
    private Context context;
    private MeetPagePresenter presenter;
    private OpusListAdapter opusAdapter;
    private BannerAdapter bannerAdapter;
    private TopicAdapter topicAdapter;
    private LayoutInflater layoutInflater;
    /**
     * Backing list shared with opusAdapter. The wrapper puts the header at adapter position 0, so
     * the item at list index i is at adapter position i + 1.
     */
    private ArrayList<OpusListInfo> opusList = new ArrayList<>();
    private WrapperLinearLayoutManager layoutManager;
    /**
     * Cached header data. initView replaces it with the "banner" argument and bindBanner replaces
     * it with each non-null result, so loadBanners can reuse it instead of fetching.
     */
    private HomePageBanner banner = new HomePageBanner();
    private List<HomePageBanner.ADInfo> adList = new ArrayList<>();
    private List<HomePageBanner.MeetTopicInfo> topicList = new ArrayList<>();
    /**
     * Page number for time-based loading. Refresh resets it to 1 and load-more pre-increments it,
     * so the first load-more after a refresh requests page 2.
     */
    private int pageIndex = 1;
    /**
     * Holds the value the presenter reports through showPageTime and passes it back as the cursor
     * for each loadOpusListByTime call.
     */
    private String channelId;
    private int requestType = 1;
    private CommunityListVideoHelper videoHelper;
    /**
     * The first showOpusPage after creation rebuilds the list; every later call appends.
     */
    private boolean isFirstLoad = true;
    /**
     * True only while the page is known to be visible, so the "refreshed N items" toast appears
     * only then.
     */
    private boolean showRefreshToast;
    private boolean shareGuideShown = false;
    /**
     * Two worker threads used only for impression and click monitor prefetches; shut down in
     * onDestroy.
     */
    ExecutorService executor  = Executors.newFixedThreadPool(2);

    /**
     * When the parent HotFragment reports the content cannot scroll, pull-down refresh is
     * disabled. The listener is added in initData and removed in unbindListeners.
     */
    private HotFragment.OnScrollStateListener hotScrollListener = new HotFragment.OnScrollStateListener() {
        @Override
        public void onScroll(boolean canScroll) {
            if (refreshLayout == null)
                return;
            refreshLayout.setNotPullDownRefresh(!canScroll);
        }
    };

    /**
     * Read by the delayed resume runnable in onResume, so a pause that arrives within its 100 ms
     * delay keeps the video paused.
     */
    private boolean isPaused = false;

    /**
     * getArguments() must be non-null here, or the cast line throws. initViews must run before
     * applyThemeColor, which touches refreshLayout and the adapter. The EventBus registration here
     * is balanced by the unregister in onDestroyView.
     */
    @Override
    protected void initView(View view) {
        context = view.getContext();
        layoutInflater = LayoutInflater.from(context);
        presenter = new MeetPagePresenterImpl(context);
        presenter.setLoadingView(this);
        banner = (HomePageBanner) getArguments().getSerializable("banner");
        initViews(view);
        applyThemeColor();
        videoHelper = new CommunityListVideoHelper(this);
        EventBus.getDefault().register(this);
        shareGuideShown = UserPrefs.isGuideShown(context, "opus_share_guide");
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(ViewIds.meetrefreshview);
        recyclerView = view.findViewById(ViewIds.meetlistview);

        // hashCode() of this fragment identifies the list, and it is sent again as "page_id" in
        // the extra params so events from the adapter can be tied to this page.
        opusAdapter = new OpusListAdapter(context, opusList,hashCode());
        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("page_id", String.valueOf(hashCode()));
        opusAdapter.setExtraParams(extraParams);
        opusAdapter.setShowFirstItemTop(false);
        opusAdapter.setActivityType(201);
        // Wrapping the adapter adds the header row. Every notify call in this class therefore adds
        // 1 to the list index.
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(opusAdapter);
        headerLayout = (LinearLayout) layoutInflater.inflate(LayoutRes.meettoplayoutv120, null);
        headerAndFooterWrapper.addHeaderView(headerLayout);
        layoutManager = new WrapperLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(headerAndFooterWrapper);
        recyclerView.setHasMore(true);
        recyclerView.setBackgroundColor(0xFFF8F8F8);

        // The count checks on the three RecyclerViews keep a repeated initViews from stacking a
        // second decoration and doubling the spacing.
        if(recyclerView.getItemDecorationCount() == 0)
        recyclerView.addItemDecoration(
                new ListItemDecoration(CommonUtils.scaleByDensity(24), 1, true)
        );

        // The banner and topic strips live inside the header view, so they are scrolled away
        // together with it.
        bannerRecyclerView = headerLayout.findViewById(ViewIds.banner_recycler_view);
        LinearLayoutManager bannerLlm = new WrapperLinearLayoutManager(context);
        bannerLlm.setOrientation(LinearLayoutManager.HORIZONTAL);
        bannerRecyclerView.setLayoutManager(bannerLlm);
        bannerAdapter = new BannerAdapter(context, adList);
        bannerRecyclerView.setAdapter(bannerAdapter);
        if (0 == bannerRecyclerView.getItemDecorationCount()) {
            LinearItemDecoration itemDecoration = new LinearItemDecoration(0, CommonUtils.scaleByDensity(24));
            bannerRecyclerView.addItemDecoration(itemDecoration);
        }

        topicRecyclerView = headerLayout.findViewById(ViewIds.topic_recycler_view);
        LinearLayoutManager topicLlm = new WrapperLinearLayoutManager(context);
        topicLlm.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicRecyclerView.setLayoutManager(topicLlm);
        topicAdapter = new TopicAdapter(context, topicList);
        topicRecyclerView.setAdapter(topicAdapter);

        if (0 == topicRecyclerView.getItemDecorationCount()) {
            LinearItemDecoration itemDecoration = new LinearItemDecoration(0, CommonUtils.scaleByDensity(16));
            topicRecyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Binding copies the lists into adList and topicList, which the adapters hold, instead of
     * swapping the lists. getAd() and getTopic() must not be null here because addAll throws on
     * null. loadBanners checks this for the cached copy, but presenter results reach this method
     * unchecked.
     */
    private void bindBanner(HomePageBanner banner) {
        if (banner == null) {
            return;
        }

        // 缓存数据以便重新进入页面时使用
        this.banner = banner;

        adList.clear();
        adList.addAll(this.banner.getAd());
        bannerRecyclerView.getAdapter().notifyDataSetChanged();

        topicList.clear();
        topicList.addAll(this.banner.getTopic());
        topicRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showBanner(HomePageBanner banner) {
        bindBanner(banner);
    }

    /**
     * After binding, it asks the presenter for banners again with false, the same call the refresh
     * listener makes.
     */
    @Override
    public void showBannerPage(HomePageBanner banner) {
        bindBanner(banner);
        presenter.loadBanners(false);
    }

    /**
     * Merges a page of time-based results. On the first load, only the first item already in the
     * list is kept, which is normally the first pinned item from showTopOpusList. For example [T1,
     * T2] plus a 10-item page becomes [T1] followed by the merged page. Later pages are appended
     * in place.
     */
    @Override
    public void showOpusPage(ArrayList<OpusListInfo> items) {
        recyclerView.hideLoadMore();
        sendAdMonitors(items);
        if (isFirstLoad) {
            // Playback is released before the items under it are replaced, so the helper does not
            // keep a view that now shows other data.
            videoHelper.release();
            if(!opusList.isEmpty()) {
                OpusListInfo top = opusList.get(0);
                opusList.clear();
                opusList.add(top);
            }
            isFirstLoad = false;
                CommonUtils.mergeUnique(opusList, items);
                recyclerView.getAdapter().notifyDataSetChanged();
                if (showRefreshToast) {
                    // The toast count is the size of the fetched page, not the number of items
                    // that mergeUnique actually added.
                    ToastDialogs.showToastText(getContext(), String.format(getResources().getString(StringRes2.slide_refresh_toast_text), items.size()));
                }
                // Visible count = last visible − first visible + 1. For example, positions 0 to 4
                // give 5. The post waits for the layout that notifyDataSetChanged triggers.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoHelper.updateVideoState(
                                recyclerView,
                                layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1
                        );
                    }
                });
        } else {
            // Only the growth of the list is announced. For example, with 20 items before and 10
            // added, notifyItemRangeInserted(21, 10) is called, where the +1 skips the header.
            // Items mergeUnique did not add are not counted.
            int insertPosition = opusList.size();
            CommonUtils.mergeUnique(opusList, items);
            // the header occupies adapter position 0
            recyclerView.getAdapter().notifyItemRangeInserted(insertPosition + 1, opusList.size() - insertPosition);
        }
    }

    /**
     * Full replacement after a refresh. The page number goes back to 1 and hasMore is re-enabled,
     * which undoes hideLoading's setHasMore(false). Scrolling to top and telling MainFragment the
     * page is visible happen only when this fragment sits exactly three parent levels below a
     * MainFragment.
     */
    @Override
    public void showOpusList(ArrayList<OpusListInfo> items) {

        videoHelper.release();
        sendAdMonitors(items);
        pageIndex = 1;
        refreshLayout.setRefreshing(false);
        recyclerView.setHasMore(true);

        opusList.clear();
        opusList.addAll(items);
        recyclerView.getAdapter().notifyDataSetChanged();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                videoHelper.updateVideoState(
                        recyclerView,
                        layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1
                );
            }
        });
        if (showRefreshToast)
            ToastDialogs.showToastText(getContext(), String.format(getResources().getString(StringRes2.slide_refresh_toast_text), items.size()));
        if (getParentFragment() != null && getParentFragment().getParentFragment() != null && getParentFragment().getParentFragment().getParentFragment() instanceof MainFragment) {
            scrollToTop();
            MainFragment mainFragment = (MainFragment) getParentFragment().getParentFragment().getParentFragment();
            mainFragment.onUserVisible(true);
        }
    }

    /**
     * Sends impression monitors for each item in a new batch. Article items count only when is_ads
     * is set. Activity, thread and software items count whenever show_monitor is non-empty. Any
     * other opusData type is skipped. The begin and end times go to prefetchUrlsChecked along with
     * the URLs.
     */
    private void sendAdMonitors(ArrayList<OpusListInfo> items) {
        for (int i=0;i<items.size();i++){
            //广告
            if (items.get(i).opusData instanceof ArticleDetailInfo) {
                if (!((ArticleDetailInfo) items.get(i).opusData).is_ads) continue;
                else {
                    ArrayList<String> showMonitor = ((ArticleDetailInfo) items.get(i).opusData).show_monitor;
                    if (showMonitor != null && showMonitor.size()>0) {
                        CommonUtils.prefetchUrlsChecked(getContext(), executor, ((ArticleDetailInfo) items.get(i).opusData).begin_time, ((ArticleDetailInfo) items.get(i).opusData).end_time, ((ArticleDetailInfo) items.get(i).opusData).show_monitor);
                    }
                }
            }else
            //活动
            if (items.get(i).opusData instanceof ActiveDetailInfo) {
                ActiveDetailInfo data = (ActiveDetailInfo) items.get(i).opusData;
                if (data.show_monitor != null && data.show_monitor.size() > 0) {
                    CommonUtils.prefetchUrlsChecked(getContext(), executor, data.begin_time, data.end_time, data.show_monitor);
                }
            }else
            //话题
            if (items.get(i).opusData instanceof ThreadDetailInfo) {
                ThreadDetailInfo data = (ThreadDetailInfo) items.get(i).opusData;
                if (data.show_monitor != null && data.show_monitor.size() > 0) {
                    CommonUtils.prefetchUrlsChecked(getContext(), executor, data.begin_time, data.end_time, data.show_monitor);
                }
            }else
            //软件
            if (items.get(i).opusData instanceof SoftWareDetailInfo) {
                SoftWareDetailInfo data = (SoftWareDetailInfo) items.get(i).opusData;
                if (data.show_monitor != null && data.show_monitor.size() > 0) {
                    CommonUtils.prefetchUrlsChecked(getContext(), executor, data.begin_time, data.end_time, data.show_monitor);
                }
            }
        }
    }

    /**
     * Each completed enter animation scrolls up and starts an automatic refresh. That refresh
     * reaches the onRefresh listener from initData, which reloads both the list and the banners.
     * Exceptions are caught and printed so the animation callback does not propagate them.
     */
    @Override
    public void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        try {
            scrollToTop();
            pageIndex = 1;
            refreshLayout.autoRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread, so it can update the list and adapter directly. Arguments are
     * positional, and their meaning depends on the event id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage event) {
        int pos;
        EventId eventId = event.getEventId();
        Object[] params = event.getArgs();
        if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {
            String artId = (String) params[0];
            if (opusList != null) {
                pos = -1;
                // rftype 1 is the tag this class treats as an article, so the cast to
                // ArticleDetailInfo depends on it. Only the first matching article is removed.
                for (int i = 0, length = opusList.size(); i < length; i++) {
                    if (opusList.get(i).rftype == 1 && ((ArticleDetailInfo) opusList.get(i).opusData).art_id.equals(artId)) {
                        pos = i;
                        break;
                    }
                }
                if (pos != -1) {
                    //delete
                    videoHelper.release();
                    opusList.remove(pos);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            videoHelper.updateVideoState(
                                    recyclerView,
                                    layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1
                            );
                        }
                    });
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_LIKE && params.length > 0 && params[0] instanceof ArticleDetailInfo) {
            ArticleDetailInfo data2 = (ArticleDetailInfo) params[0];
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype == 1) {
                    ArticleDetailInfo data = (ArticleDetailInfo) opusList.get(i).opusData;
                    if (data.art_id.equals(data2.art_id)) {
                        data.actions.is_like = data2.actions.is_like;
                        data.stats.like_count = data2.stats.like_count;
                        recyclerView.getAdapter().notifyItemChanged(i + 1, false);
                        break;
                    }
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_CMT && params.length > 0 && params[0] instanceof ArticleDetailInfo) {
            if (params[0] instanceof ArticleDetailInfo) {
                ArticleDetailInfo article = (ArticleDetailInfo) params[0];
                for (int i = 0; i < opusList.size(); i++) {
                    if (opusList.get(i).rftype == 1) {
                        ArticleDetailInfo data = (ArticleDetailInfo) opusList.get(i).opusData;
                        if (data.art_id.equals(article.art_id)) {
                            data.cmt = CommonUtils.buildCommentPreview(article.cmt.list);
                            data.stats.cmt_count = article.stats.cmt_count;
                            recyclerView.getAdapter().notifyItemChanged(i + 1, false);
                            break;
                        }
                    }
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_ADD_OPUS_CMT && params.length >= 2) {
            if (params[0] instanceof ArticleCmtInfo) {
                ArticleCmtInfo cmt = (ArticleCmtInfo) params[0];
                int encounterPosition = (Integer) params[1];

                // encounterPosition indexes opusList directly, without the header offset. The
                // offset is added only in the notify call.
                if (opusList.get(encounterPosition).rftype == 1
                        && opusList.get(encounterPosition).opusData instanceof ArticleDetailInfo) {
                    ArticleDetailInfo data = (ArticleDetailInfo) opusList.get(encounterPosition).opusData;
                    if (data.art_id.equals(cmt.art_id)) {
                        if (data.cmt == null || data.cmt.list == null) {
                            data.cmt = new ArticleDetailInfo.CmtBean();
                            data.cmt.list = new ArrayList<>();
                        }
                        // The new comment goes to the front. Once the list holds more than 3, the
                        // "more" flag is set. For example, 3 existing comments plus this one gives
                        // 4, so more becomes 1.
                        data.cmt.list.add(0, cmt);
                        if (data.cmt.list.size() > 3) {
                            data.cmt.more = 1;
                        }
                        data.stats.cmt_count++;
                        recyclerView.getAdapter().notifyItemChanged(encounterPosition + 1, false);
                    }
                }
            } else {
                String artId = (String) params[0];
                ArrayList<ArticleCmtInfo> cmtList = (ArrayList<ArticleCmtInfo>) params[1];
                for (int i = 0; i < opusList.size(); i++) {
                    if (opusList.get(i).rftype == 1) {
                        ArticleDetailInfo data = (ArticleDetailInfo) opusList.get(i).opusData;
                        if (data.art_id.equals(artId)) {
                            data.cmt = CommonUtils.buildCommentPreview(cmtList);
                            data.stats.cmt_count++;
                            recyclerView.getAdapter().notifyItemChanged(i + 1, false);
                            break;
                        }
                    }
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS_CMT && params.length >= 3) {
            String artId = (String) params[0];
            String cmtId = (String) params[1];
            ArrayList<ArticleCmtInfo> cmtList = (ArrayList<ArticleCmtInfo>) params[2];
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype == 1) {
                    ArticleDetailInfo data = (ArticleDetailInfo) opusList.get(i).opusData;
                    if (data.art_id.equals(artId)) {
                        data.cmt = CommonUtils.buildCommentPreview(cmtList);
                        data.stats.cmt_count = data.stats.cmt_count - 1 > 0 ? data.stats.cmt_count - 1 : 0;
                        recyclerView.getAdapter().notifyItemChanged(i + 1, false);
                        break;
                    }
                }
            }
        } else if (eventId == EventId.CHANGE_FOLLOW) {
            String userId = (String) params[0];
            String followState = (String) params[1];
            for (int i = 0; i < opusList.size(); i++) {
                int rftype = opusList.get(i).rftype;
                if (rftype == 1) {
                    ArticleDetailInfo data = (ArticleDetailInfo) opusList.get(i).opusData;
                    if (data.user_id.equals(userId)) {
                        data.follow_state = followState;
                        opusList.get(i).opusData = data;
                    }
                } else if (rftype == 2) {
                    ActiveDetailInfo data = (ActiveDetailInfo) opusList.get(i).opusData;
                    if (data.user_id.equals(userId)) {
                        data.follow_state = followState;
                        opusList.get(i).opusData = data;
                    }
                } else if (rftype == 3) {
                    ThreadDetailInfo data = (ThreadDetailInfo) opusList.get(i).opusData;
                    if (data.user_id.equals(userId)) {
                        data.follow_state = followState;
                        opusList.get(i).opusData = data;
                    }
                } else if (rftype == 4) {
                    SoftWareDetailInfo data = (SoftWareDetailInfo) opusList.get(i).opusData;
                    if (data.user_id.equals(userId)) {
                        data.follow_state = followState;
                        opusList.get(i).opusData = data;
                    }
                } else if (rftype == 5){
                    if (opusList.get(i).opusData instanceof RecommendUserBean) {
                        RecommendUserBean data = (RecommendUserBean) opusList.get(i).opusData;
                        for (int j = 0; j < data.getList().size(); j++) {
                            if(data.getList().get(j).getUser_info()!=null)
                            {
                                if (data.getList().get(j).getUser_info().user_id.equals(userId)) {
                                    data.getList().get(j).setFollow_state(followState);
                                    opusList.get(i).opusData = data;
                                }
                            }

                        }
                    }
                }

            }
            recyclerView.getAdapter().notifyDataSetChanged();

        }
        else if(eventId==EventId.REFRESH_SELECT)
        {
            presenter.loadOpusList(requestType);
        }
    }

    /**
     * Wires the callbacks for the list, the refresh layout, the adapters and the parent
     * HotFragment. Most of them are detached again in unbindListeners.
     */
    @Override
    protected void initData() {
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored while the list is empty, because the first page comes from
                // showTopOpusList and not from this path.
                if (opusList == null || opusList.size() <= 0) {
                    return;
                }
                presenter.loadOpusListByTime(++pageIndex, channelId, requestType);
            }
        });
        // A refresh reloads both the list and the header banners; their results arrive in
        // showOpusList and showBannerPage.
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadOpusList(requestType);
                presenter.loadBanners(false);
            }

            @Override
            public void onPull(float progress) {

            }
        });
        // When scrolling settles, the video state is recomputed. Every scroll step updates the GIF
        // covers and tells the video helper, and the share-guide check may also run.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private OpusArticleHolder articleHolder;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    videoHelper.updateVideoState(
                            recyclerView,
                            layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1
                    );
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int curCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
                updateGifPlayback(recyclerView, curCount);
                videoHelper.onScrolled();
                // The guide block runs only when the field and the stored "opus_share_guide" flag
                // are both true. It looks at the row just after the first visible position. The
                // first article holder found is kept, and later holders are never examined.
                if (shareGuideShown && UserPrefs.isGuideShown(context, "opus_share_guide")) {

                    shareGuideShown = UserPrefs.isGuideShown(context, "opus_share_guide");
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(layoutManager.findFirstVisibleItemPosition() + 1);
                    if (holder instanceof OpusArticleHolder) {
                        if (articleHolder == null) {
                            articleHolder = (OpusArticleHolder) holder;
                        }
                        if (articleHolder.bindClicks()) {
                            UserPrefs.addGuideStatus(context, "opus_share_guide");
                            shareGuideShown = true;
                            articleHolder.showShareGuide();
                        }
                    }


                }
            }
        });
        // Returning false lets the RecyclerView run its normal fling; the helper only observes the
        // vertical speed.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                videoHelper.onFling(velocityY);
                return false;
            }
        });

        // A banner click here only sends its click monitors inside the item's time window.
        bannerAdapter.setClickListener(new BannerAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick(HomePageBanner.ADInfo item) {
                if (item != null ) {
                    CommonUtils.prefetchUrlsInWindow(getContext(), executor, item.getBegin_time(), item.getEnd_time(), item.getClick_monitor());
                }
            }
        });

        // A topic click sends its click monitors and then opens the topic's link.
        topicAdapter.setClickListener(new TopicAdapter.OnTopicClickListener() {
            @Override
            public void onTopicClick(HomePageBanner.MeetTopicInfo item) {
                if(item != null) {
                    CommonUtils.prefetchUrlsInWindow(context, executor, item.getBegin_time(), item.getEnd_time(), item.getClick_monitor());
                    LinkOpener.getInstance().openUrl(context, item.getLink_url());
                }
            }
        });

        opusAdapter.setArticleListener(new OpusListAdapter.OnArticleActionListener() {
            @Override
            public void onArticleClicked(ArticleDetailInfo info, int encounterPosition) {
                // Stops at once when CirclePermission refuses this event id for the current
                // context.
                if(!CirclePermission.isPermitted( getContext(), EventIds.秀详情_点击发送评论)){
                    return ;
                }

                // With login info present but no active login, and the "cmt_check_bind_phone" key
                // reporting as shown, the key is recorded and the bind-phone dialog appears
                // instead of the comment input.
                if (UserPrefs.hasLoginInfo(getContext()) && !UserPrefs.isLoggedIn(getContext())) {
                    if (UserPrefs.isGuideShown(getContext(), "cmt_check_bind_phone")) {
                        UserPrefs.addGuideStatus(getContext(), "cmt_check_bind_phone");
                        ToastDialogs.showBindPhoneDialog(getContext(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        return;
                    }
                }
                // encounterPosition travels with the input fragment and comes back as params[1] of
                // REFRESH_AFTER_ADD_OPUS_CMT, so the list must not be reordered while the input is
                // open.
                CmtInputFragment fragment = CmtInputFragment.newInstanceWithoutInfo(info.art_id, encounterPosition);
                startFragment(fragment, null);
            }

            @Override
            public void onArticleCommentClicked(ArticleDetailInfo info, int encounterPosition, ArticleCmtInfo cmtInfo) {
                OpusCommentFragment fragment = OpusCommentFragment.newInstance(info.art_id, encounterPosition, cmtInfo);
                startFragment(fragment, null);
            }
        });

        // Opening an article or software item from a holder sends its click monitors, if it has
        // any, inside its time window.
        opusAdapter.setHolderListener(new DetailCallback() {
            @Override
            public void showMessage(String err) {

            }

            @Override
            public void showArticle(ArticleDetailInfo item) {
                if (item!=null) {
                    if (item.click_monitor != null && item.click_monitor.size() > 0) {
                        CommonUtils.prefetchUrlsChecked(getContext(), executor, item.begin_time, item.end_time, item.click_monitor);
                    }
                }
            }

            @Override
            public void showSoftware(SoftWareDetailInfo info) {
                if (info!=null) {
                    if (info.click_monitor != null && info.click_monitor.size() > 0) {
                        CommonUtils.prefetchUrlsChecked(getContext(), executor, info.begin_time, info.end_time, info.click_monitor);
                    }
                }
            }
        });

        // The adapter reports pause and resume requests, and they are forwarded to the video
        // helper.
        opusAdapter.setStateListener(new OpusListAdapter.OnStateChangedListener() {
            @Override
            public void onStateChanged(boolean isOnPause) {
                if (isOnPause) {
                    if (videoHelper != null)
                        videoHelper.pause();
                } else {
                    if (videoHelper != null)
                        videoHelper.resume();
                }
            }
        });

        if (getParentFragment() instanceof HotFragment) {
            ((HotFragment) getParentFragment()).addScrollListener(hotScrollListener);
        }
    }

    /**
     * Detaches the listeners set in initData and removes hotScrollListener from the parent
     * HotFragment. onDestroyView calls it before the view is destroyed.
     */
    private void unbindListeners() {
        recyclerView.setOnLoadMoreListener(null);
        refreshLayout.setOnRefreshListener(null);
        recyclerView.clearOnScrollListeners();
        bannerAdapter.setClickListener(null);
        topicAdapter.setClickListener(null);
        opusAdapter.setArticleListener(null);
        opusAdapter.setHolderListener(null);
        if (getParentFragment() instanceof HotFragment) {
            ((HotFragment) getParentFragment()).removeScrollListener(hotScrollListener);
        }
    }

    @Override
    public void lazyInit(Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);

        // By the time this runs, initView has already created the presenter and read the banner
        // argument.
        loadBanners();
    }

    /**
     * loadTopOpus starts the feed chain through showTopOpusList. The cached banner is bound only
     * when it and both of its lists are present; otherwise a fetch is made with true.
     */
    private void loadBanners() {
        presenter.loadTopOpus();
        if (banner == null
                || banner.getAd() == null
                || banner.getTopic() == null) {
            presenter.loadBanners(true);
        } else {
            bindBanner(banner);
        }
    }

    // plays GIF covers of article items near the top of the list and stops the others
    private void updateGifPlayback(RecyclerView rv, int curCount) {
        // Skips the work when at most one row is visible. Child indices 0 to curCount − 1 are the
        // attached rows in layout order. Each failure is caught per child, so one bad row does not
        // stop the rest.
        if (curCount <= 1) return;
        for (int i = 0; i < curCount; i++) {
            try {
                RecyclerView.ViewHolder holder = rv.getChildViewHolder(rv.getChildAt(i));
                if (holder instanceof OpusArticleHolder) {
                    OpusArticleHolder oah = (OpusArticleHolder) holder;
                    Drawable drawable = oah.getCoverImageView().getDrawable();
                    // A GIF cover plays while its row's top lies strictly between −400 and 400 px
                    // of the list top and stops otherwise. For example, a top of −300 starts it
                    // and a top of 500 stops it.
                    if (oah.getView().getTop() > -400 && oah.getView().getTop() < 400) {
                        if (drawable instanceof GifDrawable) {
                            ((GifDrawable) drawable).start();
                        }
                    } else {
                        if (drawable instanceof GifDrawable) {
                            ((GifDrawable) drawable).stop();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showTopOpusList(ArrayList<OpusListInfo> list) {
        // Results that arrive before the adapter exists are dropped.
        if (recyclerView.getAdapter() == null) {
            return;
        }
        if(list!=null) {
            // Pinned items are appended. Only the first of them survives the first-load branch of
            // showOpusPage.
            opusList.addAll(list);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        // Requests page pageIndex, normally 1, with the current cursor. The result lands in
        // showOpusPage.
        presenter.loadOpusListByTime(pageIndex, channelId, requestType);
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(context, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holders are released and pending posts are cancelled first, so no deferred video update
     * touches views being torn down. The presenter is then disposed, and the EventBus
     * unregistration matches the registration in initView.
     */
    @Override
    public void onDestroyView() {
        BaseOpusHolder.releaseHolders(recyclerView);
        if (bannerAdapter != null)
            BannerAdapter.clearHolders(bannerRecyclerView);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        unbindListeners();
        super.onDestroyView();
        presenter.dispose();
        videoHelper.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // shutdown stops new monitor tasks but lets tasks already submitted finish.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before anything else reacts, so the delayed resume from onResume sees it.
        isPaused = true;
        if (videoHelper != null) {
            videoHelper.pause();
        }
        showRefreshToast = false;
        // The same three-level parent walk as in showOpusList tells MainFragment the page is
        // hidden.
        if (getParentFragment() != null && getParentFragment().getParentFragment() != null && getParentFragment().getParentFragment().getParentFragment() instanceof MainFragment) {
            MainFragment mainFragment = (MainFragment) getParentFragment().getParentFragment().getParentFragment();
            mainFragment.onUserVisible(false);

        }
    }

    @Override
    public void onResume() {
        // Reset before super.onResume so the 100 ms runnable sees the new state.
        isPaused = false;
        super.onResume();
        try {
            // Video resumes, and the refresh toast is enabled, only when this page is the visible
            // hint inside a HotFragment that reports itself visible. Every exception in this block
            // is caught and dropped.
            if (getUserVisibleHint() && getParentFragment() instanceof HotFragment && ((HotFragment) getParentFragment()).isFragmentVisible()) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoHelper != null && !isPaused)
                            videoHelper.resume();
                    }
                }, 100);
                showRefreshToast = true;
            }
            if (showRefreshToast&&getParentFragment()!=null && getParentFragment().getParentFragment()!=null && getParentFragment().getParentFragment().getParentFragment() instanceof MainFragment) {
                MainFragment mainFragment = (MainFragment) getParentFragment().getParentFragment().getParentFragment();
                mainFragment.onUserVisible(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only clears the refresh spinner and the load-more footer.
     */
    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(false);
        recyclerView.hideLoadMore();
    }

    /**
     * The string is stored as the cursor for the next time-based page request.
     */
    @Override
    public void showPageTime(String time) {
        this.channelId = time;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before initView creates videoHelper. In that case the toast flag is
        // left unchanged, but MainFragment is still told.
        if (!isVisibleToUser && videoHelper != null) {
            videoHelper.pause();
            showRefreshToast = false;
        } else if (isVisibleToUser && videoHelper != null) {
            videoHelper.resume();
            showRefreshToast = true;
        }

        if (getParentFragment() != null && getParentFragment().getParentFragment() != null && getParentFragment().getParentFragment().getParentFragment() instanceof MainFragment) {
            MainFragment mainFragment = (MainFragment) getParentFragment().getParentFragment().getParentFragment();
            mainFragment.onUserVisible(isVisibleToUser);
        }
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_select_page;
    }

    /**
     * Also sets hasMore to false, which stops load-more until showOpusList turns it back on.
     */
    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
        recyclerView.hideLoadMore();
        recyclerView.setHasMore(false);
    }

    public void applyThemeColor() {
        // A primary color of 0 is treated as "not set", so the refresh layout keeps its default
        // color.
        if (CommonUtils.getPrimaryColor() != 0)
            refreshLayout.setLoadColor(CommonUtils.getPrimaryColor());
        if (opusAdapter != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    //滚动到顶部
    public void scrollToTop() {
        // From deep in the list it first jumps to position 2 so that the smooth scroll covers only
        // a couple of rows. For example, a first visible position of 40 jumps to 2 and then
        // animates to 0.
        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 2) {
            recyclerView.scrollToPosition(2);
        }
        recyclerView.smoothScrollToPosition(0);
    }
}
