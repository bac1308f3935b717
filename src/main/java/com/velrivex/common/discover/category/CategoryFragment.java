/*
 * Shows one category's feed of posts, either as a single column or as a two-column staggered grid,
 * chosen by the layout type passed to newInstance. CategoryArticlePresenter loads pages by number,
 * and its results come back through the CategoryView callbacks, which fill the shared opusList and
 * tell the adapter what changed. The page counter and the loading flag connect the
 * pull-to-refresh, load-more and retry paths: each one asks the presenter for the current page.
 * EventBus messages edit entries already in the list, and the parent DiscoverFragment's scroll
 * offset decides whether pulling down may start a refresh.
 */
package com.velrivex.common.discover.category;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.analytics.Analytics;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.R2;
import app.res2.StringRes2;

import com.elnenor.communityplayer.CommunityListVideoHelper;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.discover.DiscoverFragment;
import com.velrivex.common.discover.category.mvp.CategoryArticlePresenter;
import com.velrivex.common.discover.category.mvp.CategoryView;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.common.meetpage.guide.GuideHelper;
import com.velrivex.common.meetpage.holder.BaseOpusHolder;
import com.velrivex.common.meetpage.holder.OpusArticleHolder;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.common.minepage.adapter.StaggeredGridViewHolder;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TouchTransformLayout;
import com.velrivex.ctrls.WrapperStaggeredGridLayoutManager;
import com.velrivex.ctrls.comment.CmtInputFragment;
import com.velrivex.ctrls.comment.OpusCommentFragment;
import com.velrivex.ctrls.itemdecoration.StaggerItemDecoration;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers with EventBus in initView and unregisters in onDestroyView, so event handling is tied
 * to the view's lifetime.
 */
public class CategoryFragment extends BaseFragment implements CategoryView {

    @BindView(R2.id.ctl_recy_view)
    LoadMoreRecyclerView mLoadMoreRecyclerView;
    @BindView(R2.id.ctl_pull_refresh)
    PullRefreshLayout mPullRefreshLayout;
    @BindView(R2.id.ctl_status_view)
    StatusView mStatusView;
    @BindView(R2.id.base_relativelayout)
    RelativeLayout mBaseRelativeLayout;
    /**
     * Read from the arguments in initView; categoryId is sent with every page request, and
     * categoryTitle names the analytics page in onPause and onResume.
     */
    private String categoryId, categoryTitle;
    /**
     * page is the next page to request, and showOpusList advances it after each response.
     * layoutType 1 selects the single-column list, and any other value selects the two-column
     * grid.
     */
    private int page = 1, layoutType = 2;
    private CategoryArticlePresenter presenter;
    private Unbinder unbinder;

    private Handler handler = new Handler();
    /**
     * Set only on the single-column path of initView, so the article and touch-transform listeners
     * in initData are attached only in that mode.
     */
    private OpusListAdapter adapter;
    /**
     * The one list both adapters render. It is changed in place, so the adapter keeps the same
     * reference across refreshes and event updates.
     */
    private ArrayList<OpusListInfo> opusList;
    private CommunityListVideoHelper videoHelper;
    /**
     * Starts true, so load-more requests are ignored and pull-down is not re-enabled until the
     * presenter has answered once through showOpusList, showLoading or hideLoading.
     */
    private boolean loading = true;

    /**
     * Added to the parent DiscoverFragment in initData and removed in onDestroyView. It allows
     * pull-down refresh only while the parent reports the top position and no load is pending.
     */
    private DiscoverFragment.ScrollOffsetListener visibilityListener = new DiscoverFragment.ScrollOffsetListener() {
        @Override
        public void onScrollOffsetChanged(boolean isTop) {
            // The view fields become null after the ButterKnife unbind in onDestroyView, so a late
            // callback must not touch them.
            if (mPullRefreshLayout != null) {
                if (isTop) {
                    if (!loading) {
                        mPullRefreshLayout.setNotPullDownRefresh(false);
                    }
                } else {
                    mPullRefreshLayout.setNotPullDownRefresh(true);
                }
            }
        }
    };

    /**
     * The argument keys must match the ones initView reads back. A missing layout_type falls back
     * to 2, which is the grid.
     */
    public static CategoryFragment newInstance(String categoryId, String categoryTitle, int layoutType) {
        Bundle args = new Bundle();
        args.putString("category_id", categoryId);
        args.putString("category_title", categoryTitle);
        args.putInt("layout_type", layoutType);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        // Requests the first page (page starts at 1) once the lazy initialisation runs. The
        // loading status set in initView stays on screen until the presenter answers.
        presenter.loadArticles(page, categoryId);
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        // Adds bottom padding of 100 density-scaled units so the last rows can scroll clear of
        // whatever overlays the bottom of the screen.
        mBaseRelativeLayout.setPadding(0, 0, 0, CommonUtils.scaleByDensity(100));
        EventBus.getDefault().register(this);
        categoryId = getArguments().getString("category_id");
        categoryTitle = getArguments().getString("category_title");
        layoutType = getArguments().getInt("layout_type", 2);
        // The presenter reports results back through this fragment as its CategoryView.
        presenter = new CategoryArticlePresenter(attachedContext);
        presenter.setLoadingView(this);
        mLoadMoreRecyclerView.setItemAnimator(new DefaultItemAnimator());

        opusList = new ArrayList<>();
        HashMap<String, String> extraParams = new HashMap();
        extraParams.put("category_id", categoryId);
        extraParams.put("category_title", categoryTitle);
        // page_id carries this instance's hashCode, and the same value goes to both adapter
        // constructors, which ties item actions to this fragment.
        extraParams.put("page_id", String.valueOf(hashCode()));

        // The local adapter holds whichever adapter is built, while the field keeps only the
        // single-column one.
        RecyclerView.Adapter adapter;
        if (layoutType == 1) {
            WrapperLinearLayoutManager layoutManager = new WrapperLinearLayoutManager(getContext());
            mLoadMoreRecyclerView.setLayoutManager(layoutManager);
            this.adapter = new OpusListAdapter(getContext(), opusList, hashCode());
            this.adapter.setExtraParams(extraParams);
            // Both adapter kinds receive the same 209 value, here through a setter and in the grid
            // branch through the constructor.
            this.adapter.setActivityType(209);
            adapter = this.adapter;
        } else {
            // Adds the spacing decoration only once, so building the view again on the same
            // RecyclerView does not stack extra offsets.
            if (mLoadMoreRecyclerView.getItemDecorationCount() == 0) {
                StaggerItemDecoration decoration = new StaggerItemDecoration(CommonUtils.scaleByDensity(16), CommonUtils.scaleByDensity(32),
                        CommonUtils.scaleByDensity(24), CommonUtils.scaleByDensity(16), CommonUtils.scaleByDensity(16));
                mLoadMoreRecyclerView.addItemDecoration(decoration);
            }
            StaggeredGridLayoutManager layoutManager = new WrapperStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // GAP_HANDLING_NONE stops the grid from moving items between spans on its own. The
            // scroll listener in initData instead refreshes the decorations when the top of the
            // grid settles.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mLoadMoreRecyclerView.setLayoutManager(layoutManager);
            adapter = new StaggerGridLayoutAdapter(attachedContext, opusList, 209, hashCode());
            ((StaggerGridLayoutAdapter) adapter).setExtraParams(extraParams);
        }

        mLoadMoreRecyclerView.setAdapter(adapter);

        // Ties the pull-refresh layout to the status view, so that showing LOADING, ERROR or
        // COMPLETE controls whether the list is visible. Both status screens are centred.
        mStatusView.setDataView(mPullRefreshLayout);
        StatusParams errorStatusParams = mStatusView.getErrorParams();
        errorStatusParams.setCentered(true);

        mStatusView.setErrorView(errorStatusParams);
        StatusParams loadingStatusParams = mStatusView.getLoadingParams();
        loadingStatusParams.setCentered(true);
        mStatusView.setLoadingView(loadingStatusParams);
        mStatusView.setCurrentStatus(Status.LOADING);

        // The video helper is shared with the RecyclerView. It is paused and resumed by visibility
        // changes and released before each new batch of data and on view destruction.
        videoHelper = new CommunityListVideoHelper(this);
        mLoadMoreRecyclerView.setCommunityListVideoHelper(videoHelper);
    }

    @Override
    public void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        // Returns to the top of the list and starts a refresh. A far-down list first jumps to
        // position 2 (single column) or 4 (grid), so the smooth scroll to 0 only animates across a
        // few items. For example, a first visible item of 30 jumps to 4, then glides to 0.
        if (mLoadMoreRecyclerView != null && mLoadMoreRecyclerView.getLayoutManager() != null) {
            if (layoutType == 1) {
                int firstVisibleItemPosition = ((LinearLayoutManager) mLoadMoreRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstVisibleItemPosition > 2) {
                    mLoadMoreRecyclerView.scrollToPosition(2);
                }
            } else {
                // Only the first span's first visible position is checked. Passing null lets the
                // layout manager allocate the array.
                int firstVisibleItemPosition = ((StaggeredGridLayoutManager) mLoadMoreRecyclerView.getLayoutManager()).findFirstVisibleItemPositions(null)[0];
                if (firstVisibleItemPosition > 4) {
                    mLoadMoreRecyclerView.scrollToPosition(4);
                }
            }
            mLoadMoreRecyclerView.smoothScrollToPosition(0);
            mPullRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void showOpusList(final List<OpusListInfo> result) {
        // A null result changes nothing in the list or the loading state, but the page counter
        // still advances and the status view still moves to COMPLETE.
        if (result != null) {
            loading = false;
            mPullRefreshLayout.setNotPullDownRefresh(false);
            mPullRefreshLayout.setRefreshing(false);
            mLoadMoreRecyclerView.finishLoadMore();
            if (videoHelper != null) {
                // Stops any playing video before the rows change, since the item under the player
                // may move or be replaced.
                videoHelper.release();
            }
            // Page 1 comes from the first load or from a refresh, which resets page to 1, so the
            // whole list is replaced rather than added to.
            if (page == 1) {
                opusList.clear();
                opusList.addAll(result);
                // Adapter notifications are posted rather than run inline. onDestroyView removes
                // pending posts, so none reach a destroyed view.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
            } else {
                // The insert position is recorded before merging, so the notified range covers
                // only the added rows. For example, if the list grows from 20 to 37, rows 20 to 36
                // (17 items) are reported as inserted.
                final int start = opusList.size();
                CommonUtils.mergeUnique(opusList, result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLoadMoreRecyclerView.getAdapter().notifyItemRangeInserted(start, opusList.size() - start);
                    }
                });
                // Logs an analytics page each time a later page is loaded, which happens when the
                // user scrolls up the feed to load more.
                Analytics.startPageById(attachedContext, StringRes2.发现_发现页_向上滑动);
            }
        }
        // Advances on every call, so the next load-more asks for the page after the one just
        // shown.
        page++;
        mStatusView.setCurrentStatus(Status.COMPLETE);
    }

    @Override
    protected void initData() {
        mLoadMoreRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skips load-more requests until the presenter has answered at least once, so
                // paging does not run ahead of the first load.
                if (!loading) {
                    presenter.loadArticles(page, categoryId);
                }
            }
        });

        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onPull(float currentPercent) {

            }

            @Override
            public void onRefresh() {
                // Resets to page 1 and re-enables load-more, which hideLoading may have turned
                // off, so showOpusList replaces the list and paging starts over.
                page = 1;
                mLoadMoreRecyclerView.setHasMore(true);
                presenter.loadArticles(page, categoryId);
            }
        });

        mStatusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                // Retries with the current page number, which is still 1 if the first load never
                // succeeded.
                presenter.loadArticles(page, categoryId);
            }
        });

        mLoadMoreRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Remembers the article row marked visible when scrolling last stopped, so that the
            // next scroll state change hides it again.
            private OpusArticleHolder articleHolder;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // In the grid, once scrolling stops with position 1 fully visible in either span
                // (that is, near the top), the decorations are recalculated so the spacing of the
                // first rows is laid out again.
                if (mLoadMoreRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    int[] itemPositions = new int[2];
                    ((StaggeredGridLayoutManager) mLoadMoreRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPositions(itemPositions);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && (itemPositions[0] == 1 || itemPositions[1] == 1)) {
                        recyclerView.invalidateItemDecorations();
                    }
                } else if (mLoadMoreRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        // Counts the rows on screen from the first and last visible positions. For
                        // example, first 3 and last 6 give 4. The video helper and GuideHelper
                        // both use this count to pick the row to act on.
                        int visibleCount = ((LinearLayoutManager) mLoadMoreRecyclerView.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) mLoadMoreRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
                        if (videoHelper != null) {
                            videoHelper.updateVideoState(recyclerView, visibleCount);
                        }

                        articleHolder = GuideHelper.findArticleHolder(mLoadMoreRecyclerView, visibleCount);
                        if (articleHolder != null) {
                            articleHolder.setItemVisible(true);
                        }

                    } else if (articleHolder != null) {
                        articleHolder.setItemVisible(false);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Runs only under a LinearLayoutManager, so the grid gets no background tint or
                // video scroll handling.
                if (mLoadMoreRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    int visibleItemCount = ((LinearLayoutManager) mLoadMoreRecyclerView.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) mLoadMoreRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
                    CommonUtils.tintViewBackgroundWithColor(recyclerView, visibleItemCount);
                    if (videoHelper != null) {
                        videoHelper.onScrolled();
                    }
                }
            }
        });

        // The field adapter is non-null only in single-column mode, so the grid never gets these
        // click and touch-transform handlers.
        if (adapter != null) {
            adapter.setArticleListener(new OpusListAdapter.OnArticleActionListener() {
                @Override
                public void onArticleClicked(ArticleDetailInfo info, int itemPosition) {
                    // Opens the comment input only when CirclePermission allows the comment-send
                    // action. Otherwise the click does nothing further.
                    if (!CirclePermission.isPermitted(getContext(), EventIds.秀详情_点击发送评论)) {
                        return;
                    }
                    // The row position is passed along so that the later
                    // REFRESH_AFTER_ADD_OPUS_CMT event can find and update this row directly.
                    CmtInputFragment fragment = CmtInputFragment.newInstance(info.art_id, itemPosition, null, info.is_ads);
                    startFragment(fragment, null);
                }

                @Override
                public void onArticleCommentClicked(ArticleDetailInfo artInfo, int itemPositon, ArticleCmtInfo commentInfo) {
                    OpusCommentFragment fragment = OpusCommentFragment.newInstance(artInfo.art_id, itemPositon, commentInfo, artInfo.is_ads);
                    startFragment(fragment, null);
                }
            });

            // While a row is being touch-transformed, list layout and pull-down refresh are held
            // off. The grandparent MainFragment, when present, is told through dispatchState(true)
            // at the start and dispatchState(false) at the end.
            adapter.setTouchTransformListener(new TouchTransformLayout.EmptyTouchStateListener() {
                @Override
                public void onTransformEnd() {
                    if (mLoadMoreRecyclerView != null) {
                        mLoadMoreRecyclerView.suppressLayout(false);
                    }
                    if (mPullRefreshLayout != null) {
                        // Pull-down is re-enabled only if no load is pending, matching the rule in
                        // visibilityListener.
                        mPullRefreshLayout.setNotPullDownRefresh(loading);
                    }
                    if (getParentFragment() != null) {
                        if ((getParentFragment().getParentFragment() instanceof MainFragment)) {
                            ((MainFragment) getParentFragment().getParentFragment()).dispatchState(false);
                        }
                    }
                }

                @Override
                public void onTransformStart() {
                    if (mLoadMoreRecyclerView != null) {
                        mLoadMoreRecyclerView.suppressLayout(true);
                    }
                    if (mPullRefreshLayout != null) {
                        mPullRefreshLayout.setNotPullDownRefresh(true);
                    }
                    if (getParentFragment() != null) {
                        if ((getParentFragment().getParentFragment() instanceof MainFragment)) {
                            ((MainFragment) getParentFragment().getParentFragment()).dispatchState(true);
                        }
                    }
                }
            });

        }

        // Registers for the parent's scroll-offset updates. onDestroyView removes the same
        // listener.
        if (getParentFragment() instanceof DiscoverFragment) {
            ((DiscoverFragment) getParentFragment()).addScrollListener(visibilityListener);
        }
    }

    @Override
    public void showMessage(String message) {
        ToastDialogs.showToastText(getContext(), message);
    }

    @Override
    public void onDestroyView() {
        // Drops posted adapter notifications so they cannot run against the view after it is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mLoadMoreRecyclerView != null) {
            mLoadMoreRecyclerView.finishLoadMore();
            // Releases the resources held by grid children and post holders while the RecyclerView
            // still exists, before the base class tears down the view.
            StaggeredGridViewHolder.releaseChildren(mLoadMoreRecyclerView);
            BaseOpusHolder.releaseHolders(mLoadMoreRecyclerView);
        }
        super.onDestroyView();
        if (videoHelper != null) {
            videoHelper.release();
        }
        // Balances the registration in initView. Without it, events would keep reaching a fragment
        // whose views are unbound.
        EventBus.getDefault().unregister(this);

        // Disposes the presenter and unbinds the views last, so none of the calls above run on
        // null fields.
        presenter.dispose();
        unbinder.unbind();

        if (getParentFragment() instanceof DiscoverFragment) {
            ((DiscoverFragment) getParentFragment()).removeScrollListener(visibilityListener);
        }
    }

    /**
     * Keeps displayed posts in step with changes made elsewhere. Only entries with rftype 1 are
     * treated as posts, with an ArticleDetailInfo payload. Most branches update the matching row
     * and return. Removing a post and changing a follow state instead fall through to a full
     * notifyDataSetChanged at the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event != null) {
            EventId eventId = event.getEventId();
            Object[] args = event.getArgs();
            // Removes the first post whose art_id matches args[0]. If no post matches, the method
            // returns with no refresh.
            if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {
                String artId = (String) args[0];
                if (opusList == null)
                    return;
                int delPos = -1;
                for (int i = 0, len = opusList.size(); i < len; i++) {
                    if (opusList.get(i).rftype == 1) {
                        if (((ArticleDetailInfo) opusList.get(i).opusData).art_id.equals(artId)) {
                            delPos = i;
                            break;
                        }
                    }
                }
                if (delPos == -1)
                    return;
                opusList.remove(delPos);

            } else if (eventId == EventId.REFRESH_AFTER_LIKE && args.length > 0 && args[0] instanceof ArticleDetailInfo) {
                ArticleDetailInfo inputInfo = (ArticleDetailInfo) args[0];
                for (int i = 0; i < opusList.size(); i++) {
                    if (opusList.get(i).rftype == 1) {
                        ArticleDetailInfo destInfo = (ArticleDetailInfo) opusList.get(i).opusData;
                        if (destInfo.art_id.equals(inputInfo.art_id)) {
                            destInfo.actions.is_like = inputInfo.actions.is_like;
                            destInfo.stats.like_count = inputInfo.stats.like_count;
                            mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i, false);
                            return;
                        }
                    }
                }
                return;

            } else if (eventId == EventId.REFRESH_AFTER_CMT && args.length > 0 && args[0] instanceof ArticleDetailInfo) {
                if (args[0] instanceof ArticleDetailInfo) {
                    ArticleDetailInfo cmtsInfo = (ArticleDetailInfo) args[0];
                    ArticleDetailInfo cmtDetailInfo;
                    for (int i = 0; i < opusList.size(); i++) {
                        if (opusList.get(i).rftype == 1) {
                            cmtDetailInfo = (ArticleDetailInfo) opusList.get(i).opusData;
                            if (cmtDetailInfo.art_id.equals(cmtsInfo.art_id)) {
                                // Rebuilds the preview from the incoming comment list and takes
                                // the comment count as given, rather than adjusting it by one.
                                cmtDetailInfo.cmt = CommonUtils.buildCommentPreview(cmtsInfo.cmt.list);
                                cmtDetailInfo.stats.cmt_count = cmtsInfo.stats.cmt_count;
                                mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i, false);
                                return;
                            }
                        }
                    }
                }
                return;

            } else if (eventId == EventId.REFRESH_AFTER_ADD_OPUS_CMT && args.length >= 2) {
                // There are two argument shapes. An ArticleCmtInfo with a row position updates
                // that row directly. A post id with a full comment list searches by id and
                // rebuilds the preview.
                if (args[0] instanceof ArticleCmtInfo) {
                    ArticleCmtInfo cmtInfo = (ArticleCmtInfo) args[0];
                    int itemPostion = (int) args[1];
                    // The position from the event is checked against the current list. The row may
                    // have moved or gone since the comment screen opened, in which case the event
                    // is ignored.
                    if (itemPostion >= 0 && itemPostion < opusList.size() && opusList.get(itemPostion).rftype == 1 && opusList.get(itemPostion).opusData instanceof ArticleDetailInfo) {
                        ArticleDetailInfo cmtDetailInfo = (ArticleDetailInfo) opusList.get(itemPostion).opusData;

                        if (cmtDetailInfo.art_id.equals(cmtInfo.art_id)) {
                            if (cmtDetailInfo.cmt == null || cmtDetailInfo.cmt.list == null) {
                                cmtDetailInfo.cmt = new ArticleDetailInfo.CmtBean();
                                cmtDetailInfo.cmt.list = new ArrayList<>();
                            }
                            // The new comment goes first. For example, a preview holding 3
                            // comments grows to 4, and since that is over 3, more is set to 1.
                            cmtDetailInfo.cmt.list.add(0, cmtInfo);

                            if (cmtDetailInfo.cmt.list.size() > 3) {
                                cmtDetailInfo.cmt.more = 1;
                            }
                            cmtDetailInfo.stats.cmt_count++;
                            mLoadMoreRecyclerView.getAdapter().notifyItemChanged(itemPostion, false);
                        }
                    }
                } else {
                    String art_id = (String) args[0];
                    ArrayList<ArticleCmtInfo> cmtlist = (ArrayList<ArticleCmtInfo>) args[1];
                    for (int i = 0; i < opusList.size(); i++) {
                        if (opusList.get(i).rftype == 1) {
                            ArticleDetailInfo cmtDetailInfo = (ArticleDetailInfo) opusList.get(i).opusData;
                            if (cmtDetailInfo.art_id.equals(art_id)) {
                                cmtDetailInfo.cmt = CommonUtils.buildCommentPreview(cmtlist);
                                // The count goes up by one here, while the preview comes from the
                                // list sent with the event.
                                cmtDetailInfo.stats.cmt_count += 1;
                                mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i, false);
                                return;
                            }
                        }

                    }
                }
                return;

            } else if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS_CMT && args.length >= 3) {
                String art_id = (String) args[0];
                String delCmtId = (String) args[1];
                ArrayList<ArticleCmtInfo> cmtlist = (ArrayList<ArticleCmtInfo>) args[2];
                for (int i = 0; i < opusList.size(); i++) {
                    if (opusList.get(i).rftype == 1) {
                        ArticleDetailInfo cmtDetailInfo = (ArticleDetailInfo) opusList.get(i).opusData;
                        if (cmtDetailInfo.art_id.equals(art_id)) {
                            cmtDetailInfo.cmt = CommonUtils.buildCommentPreview(cmtlist);
                            // Decreases the count but never below zero. For example, 5 becomes 4,
                            // 1 becomes 0, and 0 stays 0.
                            cmtDetailInfo.stats.cmt_count = cmtDetailInfo.stats.cmt_count > 1 ? (cmtDetailInfo.stats.cmt_count - 1) : 0;
                            mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i, false);
                            return;
                        }
                    }
                }
                return;

            } else if (eventId == EventId.CHANGE_FOLLOW) {
                String userId = (String) args[0];
                String follow = (String) args[1];
                // Does not stop at the first match, because every post by this user must show the
                // new follow state.
                for (int i = 0; i < opusList.size(); i++) {
                    if (opusList.get(i).rftype == 1) {
                        ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                        if (info.user_id.equals(userId)) {
                            info.follow_state = follow;
                            opusList.get(i).opusData = info;
                        }
                    }

                }

            } else {
                return;
            }
            mLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoHelper != null) {
            videoHelper.pause();
        }
        // Ends the category's analytics page only while this tab is the visible one inside a shown
        // DiscoverFragment. The page name is a fixed prefix followed by categoryTitle.
        if (getUserVisibleHint() && getParentFragment() instanceof DiscoverFragment && !getParentFragment().isHidden() && !TextUtils.isEmpty(categoryTitle)) {
            Analytics.endPageByName(attachedContext, "发现_顶部标签页面_" + categoryTitle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Video resumes and the page event is recorded under the same visibility test as onPause,
        // so tabs that are not visible do neither.
        if (getUserVisibleHint() && getParentFragment() instanceof DiscoverFragment && !getParentFragment().isHidden()) {
            if (videoHelper != null) {
                videoHelper.resume();
            }
            if (!TextUtils.isEmpty(categoryTitle)) {
                Analytics.onEventByName(attachedContext, "发现_顶部标签页面_" + categoryTitle);
            }
        }
    }

    /**
     * Called when loading ends without data. It clears the pending state, then shows the full
     * error screen if nothing has been loaded yet, or otherwise keeps the list and puts failure
     * text in the footer.
     */
    @Override
    public void showLoading() {
        loading = false;
        mPullRefreshLayout.setNotPullDownRefresh(false);
        mPullRefreshLayout.setRefreshing(false);
        mLoadMoreRecyclerView.finishLoadMore();
        if (opusList.isEmpty())
            mStatusView.setCurrentStatus(Status.ERROR);
        else {
            mStatusView.setCurrentStatus(Status.COMPLETE);
            mLoadMoreRecyclerView.setFooterErrorText("加载失败");
        }
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.layout_common;
    }

    /**
     * Pauses or resumes the video as the tab becomes hidden or visible. The helper is null before
     * initView has run.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (videoHelper != null) {
            if (!isVisibleToUser) {
                videoHelper.pause();
            } else {
                videoHelper.resume();
            }
        }
    }

    /**
     * Ends the pending load and turns off further load-more. Only the pull-down refresh handler
     * turns it back on.
     */
    @Override
    public void hideLoading() {
        loading = false;
        mPullRefreshLayout.setNotPullDownRefresh(false);
        mPullRefreshLayout.setRefreshing(false);
        mLoadMoreRecyclerView.finishLoadMore();
        mLoadMoreRecyclerView.setHasMore(false);

    }

}
