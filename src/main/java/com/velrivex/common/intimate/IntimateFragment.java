/*
 * Shows a vertically scrolling feed of recommended works. It opens either from a link (pageType 1,
 * whose query parameters become the paging cursor) or from a work's detail (pageType 2, where the
 * passed work is shown first as a seeded item). The lifecycle runs in this order: onPreInit reads
 * the arguments, initView builds the presenter, adapter and list, lazyInit requests a page, and
 * the IntimateView callbacks merge each result into opusList, replace the helpBean cursor and
 * advance the page counter that load-more, retry and lazyInit all reuse. EventBus messages update
 * likes, comments, follow state and deletions in place. Video playback is suspended and resumed
 * through CommunityVideoPlayerManager, keyed by this fragment's hashCode.
 */
package com.velrivex.common.intimate;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.elnenor.communityplayer.CommunityListVideoHelper;
import com.elnenor.communityplayer.CommunityVideoPlayerManager;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.RecommendOpusBean;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.intimate.presenter.IntimateView;
import com.velrivex.common.intimate.presenter.IntimatePresenter;
import com.velrivex.common.meetpage.guide.GuideHelper;
import com.velrivex.common.meetpage.holder.BaseOpusHolder;
import com.velrivex.common.meetpage.holder.OpusArticleHolder;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.StickyNestedScrollLayout;
import com.velrivex.ctrls.TouchTransformLayout;
import com.velrivex.ctrls.comment.CmtInputFragment;
import com.velrivex.ctrls.comment.OpusCommentFragment;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusParams;
import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.framework.EventId;
import com.velrivex.utils.image.RequestManagerPool;
import com.velrivex.utils.fragmentanim.FragmentAnimator;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.UserPrefs;
import com.garnefen.circle.SnsLink;
import com.garnefen.circle.CirclePermission;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作品推荐信息流，可通过链接或从作品详情打开
 */
public class IntimateFragment extends BaseFragment implements IntimateView {
    private PullRefreshLayout pullRefreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private StatusView statusView;
    private OpusListAdapter adapter;
    private WrapperLinearLayoutManager layoutManager;
    /**
     * Backing list handed to the adapter by reference, so every change here must be followed by
     * the matching adapter notification.
     */
    private List<OpusListInfo> opusList = new ArrayList<>();
    private IntimatePresenter presenter;
    private CommunityListVideoHelper videoHelper;
    private ArticleCmtInfo cmtInfo;
    /**
     * Id of the work this page was opened for. It targets the one-time comment input and decides
     * whether a deletion event must come from this page.
     */
    private String artId;
    /**
     * Overwritten by the link's type parameter and reapplied to each cursor returned by a load, so
     * that later page requests keep it.
     */
    private String type = "1";
    /**
     * Starts at 1 and is incremented only after a successful load. The check page == 1 in
     * onOpusLoaded identifies the case where a work was seeded before the first load.
     */
    private int page = 1;
    private ArticleDetailInfo opus;
    /**
     * Paging cursor sent with every request and replaced by the response's help object. While it
     * is null, load-more sends nothing.
     */
    private RecommendOpusBean.HelpBean helpBean = new RecommendOpusBean.HelpBean();
    private StickyNestedScrollLayout stickyLayout;
    /**
     * Remembers the sticky state requested by setStickyRecycler, so initView can attach the list
     * if that call came before the views existed.
     */
    private boolean stickyEnabled;

    private int pageType = 1;
    private TextView tipsTextView;
    /**
     * Taken from the passed cursor in pageType 2. The values 203 and 210 make the adapter show the
     * owner.
     */
    private int pageIn = 0;
    /**
     * Used to defer work until the current message has been handled. All pending posts are dropped
     * in onDestroyView.
     */
    private Handler handler = new Handler();

    /**
     * Pairs with the pageType 1 branch of onPreInit, which parses the link. No list items exist
     * until the first load returns.
     */
    public static IntimateFragment newInstanceFromLink(String link, int pageType, int firstElementContainer) {
        Bundle args = new Bundle();
        args.putInt("page_type", pageType);
        args.putString("link", link);
        args.putInt("fragmentation_arg_container", firstElementContainer);
        IntimateFragment fragment = new IntimateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pairs with the pageType 2 branch of onPreInit. The opus is shown at once as the first item,
     * and cmtInfo, if given, opens comment input after the first load.
     */
    public static IntimateFragment newInstanceFromOpus(RecommendOpusBean.HelpBean helpBean, ArticleDetailInfo opus, ArticleCmtInfo cmtInfo, int pageType) {
        Bundle args = new Bundle();
        args.putInt("page_type", pageType);
        args.putSerializable("help_bean", helpBean);
        args.putSerializable("opus", opus);
        args.putSerializable("cmt_info", cmtInfo);
        IntimateFragment fragment = new IntimateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected FragmentAnimator getFragmentAnimator() {
        return null;
    }

    @Override
    public void lazyInit(@Nullable final Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        presenter.loadOpusPage(helpBean, page); // 加载作品
    }

    @Override
    protected void onPreInit() {
        pageType = getArguments().getInt("page_type");
        // Only the branch matching pageType runs. Any other value leaves every default in place.
        if (pageType == 1) {
            String rawLink = getArguments().getString("link");
            SnsLink link = new SnsLink(rawLink);
            // Without query parameters, artId stays null and helpBean stays the empty cursor built
            // at field initialisation.
            if (link.queryParams != null) {
                artId = link.queryParams.get("art_id");
                type = link.queryParams.get("type");
                if (helpBean == null) {
                    helpBean = new RecommendOpusBean.HelpBean();
                }
                helpBean.setArt_id(artId);
                helpBean.setType(type);
                helpBean.setTarget_user_id(link.queryParams.get("target_user_id"));
                helpBean.setChannel(link.queryParams.get("channel"));
                helpBean.setAssist_id(link.queryParams.get("assist_id"));
                helpBean.setAssist_character(link.queryParams.get("assist_character"));
                helpBean.setStart(link.queryParams.get("start"));
                // start and last_id seed the cursor position, so the first request continues from
                // where the link points.
                helpBean.setLast_id(link.queryParams.get("last_id"));
            }
        } else if (pageType == 2) {
            // The instanceof checks also reject missing arguments, because null fails instanceof.
            // Each absent value therefore leaves its default untouched.
            if (getArguments().getSerializable("help_bean") instanceof RecommendOpusBean.HelpBean) {
                helpBean = (RecommendOpusBean.HelpBean) getArguments().getSerializable("help_bean");
                pageIn = helpBean.getPageIn();
                artId = helpBean.getArt_id();
            }
            if (getArguments().getSerializable("opus") instanceof ArticleDetailInfo) {
                opus = (ArticleDetailInfo) getArguments().getSerializable("opus");
                OpusListInfo info = new OpusListInfo();
                info.rftype = 1;
                info.opusData = opus;
                // rftype 1 marks an article item. Every event handler below only reads items with
                // this type.
                opusList.add(info); // 先放入作品数据，lazyInit时再加载后续的
            }
            if (getArguments().getSerializable("cmt_info") instanceof ArticleCmtInfo) {
                cmtInfo = (ArticleCmtInfo) getArguments().getSerializable("cmt_info");
            }
        }
    }

    @Override
    protected void initView(final View rootView) {
        // Registered here and removed in onDestroyView; the two calls must stay paired.
        RequestManagerPool.getInstance().addFragment(this);
        // In pageType 2 the root is pushed down by 88 density-scaled units plus the status bar
        // height, using RelativeLayout parameters only.
        if (pageType == 2) {
            if (rootView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) rootView.getLayoutParams()).setMargins(0, CommonUtils.scaleByDensity(88) +
                        CommonUtils.getStatusBarHeight(attachedContext), 0, 0);
            }
        }
        // Subscribes onMessageEvent. The matching unregister is in onDestroyView, so the two must
        // stay paired.
        EventBus.getDefault().register(this);
        presenter = new IntimatePresenter(attachedContext);
        presenter.setLoadingView(this);
        pullRefreshLayout = rootView.findViewById(ViewIds.pull_refresh_layout);
        pullRefreshLayout.setNotPullDownRefresh(true); // 不允许下拉刷新
        // The adapter receives hashCode() as the page id, the same key used with
        // CommunityVideoPlayerManager throughout this class.
        adapter = new OpusListAdapter(attachedContext, opusList, hashCode());
        // pageType 1 shows the owner regardless, below. For pageType 2, the owner is shown only
        // when pageIn is 203 or 210.
        if (pageIn == 203 || pageIn == 210) {
            adapter.setShowOwner(true);
        }
        adapter.setShowFirstItemTop(false);
        if (pageType == 2) {
            adapter.setActivityType(214);
        } else {
            adapter.setActivityType(213);
            adapter.setShowOwner(true);
        }
        layoutManager = new WrapperLinearLayoutManager(attachedContext);
        recyclerView = rootView.findViewById(ViewIds.load_more_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        // hasMore starts true and only becomes false in hideLoading, once the presenter reports
        // the end.
        recyclerView.setCheckLoadMore(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasMore(true);
        videoHelper = new CommunityListVideoHelper(this);
        recyclerView.setCommunityListVideoHelper(videoHelper);
        // Attaches the list here when setStickyRecycler(true) ran before the view existed.
        if (stickyEnabled && stickyLayout != null) {
            stickyLayout.setRecyclerView(recyclerView);
        }
        statusView = rootView.findViewById(ViewIds.status_view);
        statusView.setDataView(recyclerView);
        // The error and loading views are both offset 440 density-scaled units from the top.
        StatusParams statusParams = statusView.getErrorParams();
        statusParams.setContainerTopMargin(CommonUtils.scaleByDensity(440));
        statusView.setErrorView(statusParams);
        statusParams = statusView.getLoadingParams();
        statusParams.setContainerTopMargin(CommonUtils.scaleByDensity(440));
        statusView.setLoadingView(statusParams);
        // The loading state is the default. It is replaced at once below when pageType 2 has
        // already seeded opusList.
        statusView.setCurrentStatus(Status.LOADING);
        tipsTextView = rootView.findViewById(ViewIds.tips_text_view);
        // 如果之前已经通过作品填充好了数据，这里就直接显示
        if (!opusList.isEmpty()) {
            statusView.setCurrentStatus(Status.COMPLETE);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.layout_common;
    }

    @Override
    protected void initData() {
        // Load-more reuses the shared page counter and cursor. The analytics page event fires only
        // in pageType 2.
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (helpBean != null) {
                    if (pageType == 2) {
                        app.analytics.Analytics.startPageById(getContext(), StringRes2.作品_图片信息流_向上滑动);
                    }
                    presenter.loadOpusPage(helpBean, page);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The article holder marked visible at the last idle state. It is hidden again as soon
            // as scrolling resumes.
            private OpusArticleHolder pendingHolder;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Counts the visible rows inclusively: first 2 and last 4 give 3.
                    int visibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
                    videoHelper.updateVideoState(recyclerView, visibleCount);
                    pendingHolder = GuideHelper.findArticleHolder(IntimateFragment.this.recyclerView, visibleCount);
                    if (pendingHolder != null) {
                        pendingHolder.setItemVisible(true);
                    }
                } else if (pendingHolder != null) {
                    pendingHolder.setItemVisible(false);
                    pendingHolder = null;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
                videoHelper.controlGifState(recyclerView, visibleCount);
                videoHelper.onScrolled();
                // Once the first visible position is 1 or more, the user has scrolled past the
                // first item. The tip is hidden and the guide status recorded.
                if (layoutManager.findFirstVisibleItemPosition() >= 1) {
                    tipsTextView.setVisibility(View.GONE);
                    UserPrefs.addGuideStatus(getContext(), "opus_detail_show_tips");
                }
            }
        });
        adapter.setArticleListener(new OpusListAdapter.OnArticleActionListener() {
            @Override
            public void onArticleClicked(ArticleDetailInfo opusInfo, int position) {
                // Without permission the click is dropped silently.
                if (!CirclePermission.isPermitted(getContext(), EventIds.秀详情_点击发送评论)) {
                    return;
                }
                if (pageType == 2) {
                    Analytics.startPageById(attachedContext, StringRes2.作品_图片信息流_点击评论输入框);
                }
                // 评论前检查是否绑定手机，只弹一次
                if (UserPrefs.hasLoginInfo(getContext()) && !UserPrefs.isLoggedIn(getContext())
                        && UserPrefs.isGuideShown(getContext(), "cmt_check_bind_phone")) {
                    // Runs when the account has login info but isLoggedIn is false and the
                    // bind-phone guide check returns true. The status is recorded and the bind
                    // dialog replaces the comment input; its click handler does nothing.
                    UserPrefs.addGuideStatus(getContext(), "cmt_check_bind_phone");
                    ToastDialogs.showBindPhoneDialog(getContext(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    return;
                }
                // Opens comment input for this work, passing the adapter position that comment
                // events later use as an index.
                CmtInputFragment cmtInput = CmtInputFragment.newInstanceWithoutInfo(opusInfo.art_id, position);
                startFragment(cmtInput, null);
            }

            @Override
            public void onArticleCommentClicked(ArticleDetailInfo opusInfo, int position, ArticleCmtInfo cmtInfo) {
                // 显示评论
                int pageIn = pageType == 2 ? 214 : 213;
                // The value passed to setPageIn is 214 for pageType 2 and 213 otherwise, matching
                // the activity type set in initView.
                OpusCommentFragment commentFragment = OpusCommentFragment.newInstance(opusInfo.art_id, position, cmtInfo);
                commentFragment.setPageIn(pageIn);
                startFragment(commentFragment, null);
            }
        });
        adapter.setStateListener(new OpusListAdapter.OnStateChangedListener() {
            @Override
            public void onStateChanged(boolean isDragger) {
                // While an item is being dragged, this page's player is suspended by hashCode. On
                // release, the page id is set before resuming.
                if (isDragger) {
                    if (videoHelper != null) {
                        CommunityVideoPlayerManager.instance().suspendVideoPlayer(IntimateFragment.this.hashCode());
                    }
                } else {
                    if (videoHelper != null) {
                        CommunityVideoPlayerManager.instance().setPageID(IntimateFragment.this.hashCode()).resumeVideoPlayer();
                    }
                }
            }
        });
        tipsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.startPageById(getContext(), StringRes2.作品_图片信息流_点击滑动查看更多);
                UserPrefs.addGuideStatus(getContext(), "opus_detail_show_tips");
                // Scrolls to the second item. The video update is posted so it runs after the
                // current message, once the scroll has started.
                recyclerView.smoothScrollToPosition(1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoHelper != null && recyclerView != null && layoutManager != null) {
                            videoHelper.updateVideoState(recyclerView, layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1);
                        }
                    }
                });
                tipsTextView.setVisibility(View.GONE);
            }
        });
        adapter.setTouchTransformListener(new TouchTransformLayout.EmptyTouchStateListener() {
            // Allows the sticky layout to drag again once the transform is fully restored.
            public void onRestore() {
                if (stickyLayout != null) {
                    stickyLayout.setCanDrag(true);
                }
            }

            @Override
            public void onTransformEnd() {
                // Undoes onTransformStart's layout suppression and touch blocking. Sticky drag
                // waits for onRestore.
                recyclerView.suppressLayout(false);
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).setTouchBlocked(false);
                }
            }

            @Override
            public void onTransformStart() {
                // Freezes list layout and activity touches while a touch transform is in progress,
                // so the list cannot relayout or scroll under the gesture.
                recyclerView.suppressLayout(true);
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).setTouchBlocked(true);
                }
                if (stickyLayout != null) {
                    stickyLayout.setCanDrag(false);
                }
            }
        });
        statusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                // 点击重试
                if (presenter != null) {
                    // Retry repeats the request with the current page and cursor, which are
                    // unchanged after a failure.
                    presenter.loadOpusPage(helpBean, page);
                }
            }
        });
    }

    @Override
    public void showMessage(String message) {
        ToastDialogs.showToastText(getContext(), message);
    }

    @Override
    public void onOpusLoaded(RecommendOpusBean data) {
        // The response cursor replaces the old one. If it is null, later load-more calls send
        // nothing.
        helpBean = data.getHelp();
        if (helpBean != null) {
            helpBean.setType(type);
        }
        List<OpusListInfo> opusInfoList = new ArrayList<>();
        List<ArticleDetailInfo> dataList = data.getList();
        // Wraps each work as an rftype 1 item so the event handlers recognise it.
        for (int i = 0; i < dataList.size(); i++) {
            OpusListInfo info = new OpusListInfo();
            info.rftype = 1;
            info.opusData = dataList.get(i);
            opusInfoList.add(info);
        }
        statusView.setCurrentStatus(Status.COMPLETE);
        recyclerView.finishLoadMore();
        // 这里也不用判断是不是第一页刷新了，因为本界面不能下拉
        if (opusList.isEmpty()) {
            opusList.clear();
            CommonUtils.mergeUnique(opusList, opusInfoList);
            recyclerView.getAdapter().notifyDataSetChanged();
        } else if (opusList.size() == 1 && page == 1) {
            opusList.clear();
            CommonUtils.mergeUnique(opusList, opusInfoList);
            recyclerView.getAdapter().notifyItemChanged(0);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyItemRangeInserted(1, opusList.size() - 1);
                }
            });
        } else {
            // The insert count is the size difference, so it matches whatever mergeUnique added.
            // For example, 10 items before and 8 added give an insert of 8 at position 10.
            int oldSize = opusList.size();
            CommonUtils.mergeUnique(opusList, opusInfoList);
            recyclerView.getAdapter().notifyItemRangeInserted(oldSize, opusList.size() - oldSize);
        }

        // Posted so video state is computed after the adapter changes above have been laid out.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoHelper != null && recyclerView != null && layoutManager != null) {
                    videoHelper.updateVideoState(recyclerView, layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1);
                }
            }
        });

        // Opens comment input for artId at position 0 after the first load only, because cmtInfo
        // is cleared afterwards.
        if (cmtInfo != null) {
            CmtInputFragment cmtInput = CmtInputFragment.newInstance(artId, 0, cmtInfo);
            startFragment(cmtInput, null);
            cmtInfo = null; // 置空，只打开一次
        }
        // The tip sits near the bottom: top margin = total bars height − (88 + status bar + 104 +
        // 56) scaled units. With a scale of 1, 1920 and 60 give 1920 − 308 = 1612.
        if (UserPrefs.isGuideShown(getContext(), "opus_detail_show_tips") && pageType == 2) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtils.scaleByDensity(272),
                    CommonUtils.scaleByDensity(104));
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            int totalHeight = CommonUtils.getTotalBarsHeight(attachedContext);
            int topMargin = CommonUtils.getStatusBarHeight(attachedContext);
            layoutParams.topMargin = totalHeight - (CommonUtils.scaleByDensity(88) + topMargin + CommonUtils.scaleByDensity(104) + CommonUtils.scaleByDensity(56));
            tipsTextView.setLayoutParams(layoutParams);
            tipsTextView.setVisibility(View.VISIBLE);
        }
        // Advanced only here, so a failed load retries the same page.
        page++;
    }

    @Override
    public void onOpusListEmpty() {
        // An empty result hides both the status view and the list, leaving neither an error nor an
        // empty message.
        statusView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        recyclerView.finishLoadMore();
        if (opusList.isEmpty()) {
            statusView.setCurrentStatus(Status.ERROR);
        } else {
            statusView.setCurrentStatus(Status.COMPLETE);
            recyclerView.setFooterErrorText("加载失败");
        }
    }

    @Override
    public void hideLoading() {
        // Ends paging: hasMore false stops further load-more triggers and shows the no-more
        // footer.
        recyclerView.finishLoadMore();
        recyclerView.setHasMore(false);
        recyclerView.setFooterNoMoreText("没有更多作品");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases holders, presenter work, video, sticky reference, the EventBus subscription,
        // posted runnables and the request pool entry. Each of these was acquired in initView or
        // later.
        BaseOpusHolder.releaseHolders(recyclerView);
        if (presenter != null) {
            presenter.dispose();
        }
        if (videoHelper != null) {
            videoHelper.release();
            CommunityVideoPlayerManager.instance().setPageID(hashCode()).releaseVideoPlayer();
        }
        stickyLayout = null;
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        RequestManagerPool.getInstance().removeFragment(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage msg) {
        // Each branch expects positional args. Most stop after the first matching work.
        if (msg == null) {
            return;
        }
        EventId eventId = msg.getEventId();
        Object[] args = msg.getArgs();
        if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS_CMT) {
            // args[0] is the work id and args[2] the remaining comments. The count is floored at
            // 0: 1 becomes 0, and 0 stays 0 because 0 − 1 is not above 0.
            if (args.length >= 3) {
                String artId = (String) args[0];
                ArrayList<ArticleCmtInfo> cmtInfoList = (ArrayList<ArticleCmtInfo>) args[2];
                for (int i = 0; i < opusList.size(); i++) {
                    if (opusList.get(i).rftype == 1) {
                        ArticleDetailInfo art = (ArticleDetailInfo) opusList.get(i).opusData;
                        if (art.art_id.equals(artId)) {
                            art.cmt = CommonUtils.buildCommentPreview(cmtInfoList);
                            art.stats.cmt_count = art.stats.cmt_count - 1 > 0 ? art.stats.cmt_count - 1 : 0;
                            recyclerView.getAdapter().notifyItemChanged(i, false);
                            return;
                        }
                    }
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_ADD_OPUS_CMT) {
            // Two payload forms: a new comment with its list index, or a work id with a rebuilt
            // comment list.
            if (args.length >= 2) {
                if (args[0] instanceof ArticleCmtInfo) {
                    ArticleCmtInfo info = (ArticleCmtInfo) args[0];
                    // The index is the position given to CmtInputFragment, so it must still match
                    // opusList at the time of the event.
                    int index = (int) args[1];
                    if (opusList.get(index).rftype == 1 && opusList.get(index).opusData instanceof ArticleDetailInfo) {
                        ArticleDetailInfo detailInfo = (ArticleDetailInfo) opusList.get(index).opusData;
                        if (detailInfo.art_id.equals(info.art_id)) {
                            if (detailInfo.cmt == null || detailInfo.cmt.list == null) {
                                detailInfo.cmt = new ArticleDetailInfo.CmtBean();
                                detailInfo.cmt.list = new ArrayList<>();
                            }
                            // The new comment is prepended. When the preview passes 3 entries the
                            // more flag is set: 3 existing plus 1 new gives 4, so more becomes 1.
                            detailInfo.cmt.list.add(0, info);
                            if (detailInfo.cmt.list.size() > 3) {
                                detailInfo.cmt.more = 1;
                            }
                            detailInfo.stats.cmt_count = detailInfo.stats.cmt_count + 1;
                            recyclerView.getAdapter().notifyItemChanged(index, false);
                        }
                    }
                } else {
                    // This form rebuilds the preview from the full list and adds one to the count.
                    String artId = (String) args[0];
                    ArrayList<ArticleCmtInfo> cmtInfoList = (ArrayList<ArticleCmtInfo>) args[1];
                    for (int i = 0; i < opusList.size(); i++) {
                        if (opusList.get(i).rftype == 1) {
                            ArticleDetailInfo art = (ArticleDetailInfo) opusList.get(i).opusData;
                            if (art.art_id.equals(artId)) {
                                art.cmt = CommonUtils.buildCommentPreview(cmtInfoList);
                                art.stats.cmt_count = art.stats.cmt_count + 1;
                                recyclerView.getAdapter().notifyItemChanged(i, false);
                                return;
                            }
                        }
                    }
                }
            }
        } else if (eventId == EventId.CHANGE_FOLLOW) {
            // Updates every work by that user, not only the first, and then refreshes the whole
            // list.
            if (args.length >= 2) {
                String uid = (String) args[0];
                String followState = (String) args[1];
                for (int i = 0; i < opusList.size(); i++) {
                    if (opusList.get(i).rftype == 1) {
                        ArticleDetailInfo art = (ArticleDetailInfo) opusList.get(i).opusData;
                        if (art.user_info.user_id.equals(uid)) {
                            art.follow_state = followState;
                            opusList.get(i).opusData = art;
                        }
                    }
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {
            // Video is released before any check, even when the event is ignored below.
            videoHelper.release();
            String artId = (String) args[0];
            // 当前作品的删除不是本页面触发的，不处理
            if (this.artId != null && this.artId.equals(artId)) {
                if (args.length >= 2 && ((int) args[1]) != hashCode()) {
                    return;
                }
            }
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype == 1) {
                    ArticleDetailInfo art = (ArticleDetailInfo) opusList.get(i).opusData;
                    if (art.art_id.equals(artId)) {
                        // Removes only the first matching item, then stops.
                        opusList.remove(i);
                        recyclerView.getAdapter().notifyItemRemoved(i);
                        break;
                    }
                }
            }
            // Posted so visible rows are measured after the removal animation has been scheduled.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoHelper != null) {
                        videoHelper.updateVideoState(recyclerView, layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1);
                    }
                }
            });
        } else if (eventId == EventId.REFRESH_AFTER_LIKE) {
            // Copies like flag and count from the event's work onto the matching item.
            if (args.length > 0 && args[0] instanceof ArticleDetailInfo) {
                ArticleDetailInfo info = (ArticleDetailInfo) args[0];
                for (int i = 0; i < opusList.size(); i++) {
                    if (opusList.get(i).rftype == 1) {
                        ArticleDetailInfo detailInfo = (ArticleDetailInfo) opusList.get(i).opusData;
                        if (detailInfo.art_id.equals(info.art_id)) {
                            detailInfo.actions.is_like = info.actions.is_like;
                            detailInfo.stats.like_count = info.stats.like_count;
                            recyclerView.getAdapter().notifyItemChanged(i, false);
                            return;
                        }
                    }
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_CMT) {
            // Replaces the comment preview and copies the count from the event's work.
            if (args.length > 0 && args[0] instanceof ArticleDetailInfo) {
                if (args[0] instanceof ArticleDetailInfo) {
                    ArticleDetailInfo info = (ArticleDetailInfo) args[0];
                    for (int i = 0; i < opusList.size(); i++) {
                        if (opusList.get(i).rftype == 1) {
                            ArticleDetailInfo detailInfo = (ArticleDetailInfo) opusList.get(i).opusData;
                            if (detailInfo.art_id.equals(info.art_id)) {
                                detailInfo.cmt = CommonUtils.buildCommentPreview(info.cmt.list);
                                detailInfo.stats.cmt_count = info.stats.cmt_count;
                                recyclerView.getAdapter().notifyItemChanged(i, false);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoHelper != null) {
            // Suspends this page's player, keyed by hashCode.
            CommunityVideoPlayerManager.instance().suspendVideoPlayer(hashCode());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when the fragment is marked user-visible, so a hidden page in a pager stays
        // paused.
        if (getUserVisibleHint()) {
            if (videoHelper != null) {
                CommunityVideoPlayerManager.instance().setPageID(hashCode()).resumeVideoPlayer();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility drives both the sticky attachment and the video, so a hidden page releases
        // the sticky layout to other pages.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            setStickyRecycler(false);
            if (videoHelper != null) {
                CommunityVideoPlayerManager.instance().suspendVideoPlayer(hashCode());
            }
        } else {
            setStickyRecycler(true);
            if (videoHelper != null) {
                CommunityVideoPlayerManager.instance().setPageID(hashCode()).resumeVideoPlayer();
            }
        }
    }

    public void setStickyRecycler(boolean sticky) {
        // The flag is stored even when no layout exists, so initView can apply it later. Without a
        // list, the layout is detached.
        stickyEnabled = sticky;
        if (stickyLayout != null) {
            if (sticky && recyclerView != null) {
                stickyLayout.setRecyclerView(recyclerView);
            } else {
                stickyLayout.setRecyclerView(null);
            }
        }
    }

    public void setStickyLayout(StickyNestedScrollLayout layout) {
        // Must be called before initView for initView's attach to happen. Otherwise a later
        // setStickyRecycler call attaches the list.
        stickyLayout = layout;
    }
}
