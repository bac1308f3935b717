/*
 * Shows a two-column staggered grid of liked articles for the user named by the "user_id"
 * argument. The data comes from LikeListPresenter, which calls back into the MineLikeView methods
 * below. initView builds the views and the list, then creates the presenter. lazyInit asks for the
 * first page, and later load-more requests pass the min_time cursor of the last page. Each
 * callback posts a REFRESH_*_LIKE_FINISH event, chosen by whether the list belongs to the
 * signed-in user, and REFRESH_AFTER_LIKE bus events update the owner's own list. Scrolling, pause,
 * resume and visibility changes play or pause the video items on screen.
 */
package com.velrivex.common.minepage.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.res2.DrawableIds;
import app.res2.ViewIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;

import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.mine.MineLikeData;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.minepage.presenter.LikeListPresenter;
import com.velrivex.common.minepage.presenter2.MineLikeView;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.common.minepage.adapter.StaggeredGridViewHolder;
import com.velrivex.ctrls.HeaderAndFooterWrapper;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.WrapperStaggeredGridLayoutManager;
import com.velrivex.ctrls.itemdecoration.StaggerItemDecoration;
import com.velrivex.ctrls.listvideocontrol.RecyclerViewHelper;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineLikeFragment extends BaseFragment implements MineLikeView {

    private Context context;
    /**
     * Backing list shared with the adapter, so every change here is followed by a notify call on
     * recyclerView.getAdapter(), which is the header wrapper.
     */
    private ArrayList<ArticleDetailInfo> articles;
    private WrapperStaggeredGridLayoutManager layoutManager;
    private StaggerGridLayoutAdapter adapter;
    /**
     * Wraps adapter so headerView can sit above the grid; this wrapper is the adapter the
     * RecyclerView actually holds.
     */
    private HeaderAndFooterWrapper headerWrapper;
    private LoadMoreRecyclerView recyclerView;
    private TextView emptyText;
    private TextView emptyTipView;
    private LikeListPresenter presenter;

    /**
     * Whose likes are listed; setupList sets it from the arguments, and refreshUser replaces it
     * when given a non-empty id.
     */
    private String userId;
    /**
     * True when userId is the signed-in user; several callbacks recompute it because refreshUser
     * can change userId.
     */
    private boolean isMine;
    /**
     * Set by initPresenter, refreshUser and Event, and cleared when showLikeData receives a list,
     * empty or not; while it is set, load-more is ignored and a reply replaces the list instead of
     * appending to it.
     */
    private boolean isRefreshing;
    /**
     * Paging cursor: the min_time of the last non-empty page, passed to loadLikeList on load-more;
     * null for a first page.
     */
    private String minTime;
    /**
     * Last reply from the presenter; its is_love flag gates load-more, and showLoading sends it
     * with the finish event.
     */
    private MineLikeData likeData;

    /**
     * Inflated once in setupList; only showMoreLikeData adds it to the wrapper, and a refresh in
     * showLikeData removes it.
     */
    private View headerView;
    /**
     * Holds the count from RecyclerViewHelper.getVisibleItemCount that is handed to the play and
     * pause helpers; 0 means not yet measured, so onResume and setUserVisibleHint measure it
     * first.
     */
    private int scrollPosition = 0;

    /**
     * Marks the first reply as a refresh before any request is made; the first page itself is
     * requested in lazyInit.
     */
    private void initPresenter() {
        isRefreshing = true;
        presenter = new LikeListPresenter(context);
        presenter.setLoadingView(this);
    }

    /**
     * Needs context set first. Builds the adapter over articles, passing 203 or 210 depending on
     * isMine, wraps it for headers and registers for bus events, which onDestroy unregisters.
     */
    private void setupList() {

        userId = (String) getArguments().get("user_id");
        likeData = new MineLikeData();
        articles = new ArrayList<>();
        layoutManager = new WrapperStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // The arguments must carry a user_id, since equals is called on it here.
        isMine = userId.equals(UserPrefs.getUserId(context));

        adapter = new StaggerGridLayoutAdapter(context, articles, isMine ? 203 : 210, hashCode());
        adapter.setShowLikes(isMine);
        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("mine_like_time", "yes");
        extraParams.put("mine_like_user_id", userId);
        extraParams.put("item_corners", String.valueOf(CommonUtils.scaleByDensity(12)));
        adapter.setExtraParams(extraParams);

        headerWrapper = new HeaderAndFooterWrapper(adapter);
        headerView = LayoutInflater.from(context).inflate(LayoutRes.header_mine_artical, null);
        // Full-span params stretch the header across both columns instead of one cell.
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setFullSpan(true);
        headerView.setLayoutParams(layoutParams);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(headerWrapper);

        EventBus.getDefault().register(this);
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.activity_mine_artical;
    }

    /**
     * Order matters: context must be assigned before setupList builds the adapter with it, and
     * setupList then replaces the userId read here with the argument's value.
     */
    @Override
    protected void initView(View view) {

        emptyText = (TextView) view.findViewById(ViewIds.mine_like_empty);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(ViewIds.recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds the spacing decoration only when none exists, so running initView again on the same
        // RecyclerView does not stack offsets.
        if (recyclerView.getItemDecorationCount() == 0) {
            StaggerItemDecoration itemDecoration = new StaggerItemDecoration(CommonUtils.scaleByDensity(16), 0, CommonUtils.scaleByDensity(16), CommonUtils.scaleByDensity(16));
            recyclerView.addItemDecoration(itemDecoration);
        }

        emptyTipView = (TextView) view.findViewById(ViewIds.tv_ta_opus_empty);
        emptyTipView.setText(StringRes2.ta_like_empty);
        Drawable topDrawable = getResources().getDrawable(DrawableIds.ta_empty_like_icon);
        topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
        emptyTipView.setCompoundDrawables(null, topDrawable, null, null);
        // This cast holds only while the tip's parent in the layout is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyTipView.getLayoutParams();
        layoutParams.bottomMargin = CommonUtils.scaleByScreenWidth(180);
        emptyTipView.setLayoutParams(layoutParams);

        context = getActivity();
        userId = UserPrefs.getUserId(context);
        setupList();
        initPresenter();
    }

    @Override
    protected void initData() {

        // Ignored while a refresh is pending, and only requested when the last reply's is_love is
        // set, using the stored minTime cursor.
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isRefreshing) return;
                if (likeData.is_love) {
                    presenter.loadLikeList(userId, null, minTime);
                }
            }
        });

        // keep video playback in step with the items currently on screen
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollPosition = RecyclerViewHelper.getVisibleItemCount(layoutManager);
                RecyclerViewHelper.autoPlayVisibleItems(recyclerView, scrollPosition);
            }
        });
        // Pauses a grid item's playback as soon as its view is recycled, so items that leave the
        // screen stop.
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
                if (holder instanceof StaggeredGridViewHolder)
                ((StaggeredGridViewHolder) holder).pause();
            }
        });
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(context, msg);
    }

    /**
     * Requests the first page with "0" and no time cursor; isRefreshing is already true from
     * initPresenter, so the reply replaces the list.
     */
    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        presenter.loadLikeList(userId, "0", null);
    }

    /**
     * Releases the presenter, item players, bus registration and Glide's memory cache, then drops
     * the stored reply and context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.dispose();
        StaggeredGridViewHolder.releaseChildren(recyclerView);
        EventBus.getDefault().unregister(this);
        Glide.get(context).clearMemory();
        likeData = null;
        context = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        RecyclerViewHelper.pauseVisibleItems(recyclerView, scrollPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes playback only when the fragment is both shown and marked visible to the user.
        if (!isHidden() && getUserVisibleHint()) {
            if (scrollPosition == 0) {
                scrollPosition = RecyclerViewHelper.getVisibleItemCount(layoutManager);
            }
            RecyclerViewHelper.autoPlayVisibleItems(recyclerView, scrollPosition);
        }
    }

    /**
     * Ends the load-more spinner and, during a refresh, posts the finish event with the previous
     * reply.
     */
    @Override
    public void showLoading() {
        recyclerView.finishLoading();
        isMine = UserPrefs.getUserId(context).equals(userId);
        if (isRefreshing) {
            EventBus.getDefault().post(new EventMessage(isMine ? EventId.REFRESH_MINE_LIKE_FINISH : EventId.REFRESH_TA_LIKE_FINISH, likeData));
        }
    }

    @Override
    public void hideLoading() {

    }

    /**
     * Handles each page reply. A null or empty reply ends paging. A refresh replaces articles and
     * posts the finish event; any other reply appends. Example: with 10 articles shown and 6
     * arriving on load-more, notifyItemRangeInserted(10, 6) is sent and minTime becomes this
     * reply's min_time.
     */
    @Override
    public void showLikeData(MineLikeData likeData) {
        recyclerView.finishLoading();
        isMine = UserPrefs.getUserId(context).equals(userId);
        this.likeData = likeData;
        if (likeData == null) {
            recyclerView.setHasMore(false);
            return;
        }
        List<ArticleDetailInfo> list = likeData.list;
        if (list == null || list.size() == 0) {
            recyclerView.setHasMore(false);
            if (isRefreshing) {
                isRefreshing = false;
                articles.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                EventBus.getDefault().post(new EventMessage(isMine ? EventId.REFRESH_MINE_LIKE_FINISH : EventId.REFRESH_TA_LIKE_FINISH, likeData));
                // Only another user's empty list swaps the grid for the empty tip; the owner's
                // grid stays visible, just empty.
                if (!isMine) {
                    recyclerView.setVisibility(View.GONE);
                    emptyTipView.setVisibility(View.VISIBLE);
                }
            }
            return;
        }

        if (emptyTipView.isShown()) {
            emptyTipView.setVisibility(View.GONE);
        }
        recyclerView.setVisibility(View.VISIBLE);

        if (isRefreshing) {
            isRefreshing = false;
            // A refresh drops the header that showMoreLikeData may have added.
            if (headerWrapper.getHeadersCount() > 0) {
                headerWrapper.clearHeaderViews();
                headerWrapper.notifyDataSetChanged();
            }
            adapter.setShowLikes(isMine);
            articles.clear();
            articles.addAll(list);
            recyclerView.getAdapter().notifyDataSetChanged();

            EventBus.getDefault().post(new EventMessage(isMine ? EventId.REFRESH_MINE_LIKE_FINISH : EventId.REFRESH_TA_LIKE_FINISH, likeData));
        } else {
            int insertIndex = articles.size();
            articles.addAll(list);
            recyclerView.getAdapter().notifyItemRangeInserted(insertIndex, list.size());
        }
        // Saved only for non-empty pages, so an empty page keeps the previous cursor.
        minTime = likeData.min_time;
    }

    /**
     * Shows one final list: like counts are hidden, the full-span header is added once, articles
     * are replaced and paging ends. The finish event carries this parameter and leaves the stored
     * likeData unchanged. A null reply still adds the header but keeps the current articles.
     */
    @Override
    public void showMoreLikeData(MineLikeData likeData) {
        recyclerView.finishLoading();
        EventBus.getDefault().post(new EventMessage(isMine ? EventId.REFRESH_MINE_LIKE_FINISH : EventId.REFRESH_TA_LIKE_FINISH, likeData));
        adapter.setShowLikes(false);
        if (headerWrapper.getHeadersCount() == 0) {
            headerWrapper.addHeaderView(headerView);
        }
        if (likeData == null || likeData.list == null) return;
        articles.clear();
        articles.addAll(likeData.list);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.setHasMore(false);
    }

    /**
     * Reloads the first page; it does nothing before initPresenter has run, and an empty id keeps
     * the current user.
     */
    public void refreshUser(String userId) {
        if (presenter == null) return;
        if (!TextUtils.isEmpty(userId)) {
            this.userId = userId;
            isMine = UserPrefs.getUserId(context).equals(userId);
        }
        recyclerView.setHasMore(true);
        isRefreshing = true;
        presenter.loadLikeList(this.userId, "0", null);
    }

    /**
     * Acts only on REFRESH_AFTER_LIKE, and only when the list is the signed-in user's own. The
     * first article with the same art_id is removed when is_like is 0, and the first page is
     * reloaded if none are left. Any other is_like value clears the list and reloads it through
     * refreshUser. Articles not in the list are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage eventMessage) {
        EventId eventId = eventMessage.getEventId();
        Object[] objects = eventMessage.getArgs();
        if (eventId == EventId.REFRESH_AFTER_LIKE) {
            if (!userId.equals(UserPrefs.getUserId(getContext()))) {
                return;
            }
            // The first event argument must be the ArticleDetailInfo whose like state changed.
            ArticleDetailInfo info = (ArticleDetailInfo) objects[0];
            if (info == null) return;
            for (int i = 0; i < articles.size(); i++) {
                if (articles.get(i).art_id.equals(info.art_id)) {
                    if (info.actions.is_like == 0) {
                        // 取消喜欢
                        articles.remove(i);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        if (articles.size() <= 0) {
                            isRefreshing = true;
                            presenter.loadLikeList(userId, "0", null);
                        }
                    } else {
                        if (articles != null) {
                            articles.clear();
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                        refreshUser(userId);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Measures scrollPosition if it is still 0, then plays the visible items when shown to the
     * user and pauses them when not.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (scrollPosition == 0) {
            scrollPosition = RecyclerViewHelper.getVisibleItemCount(layoutManager);
        }
        if (isVisibleToUser) {
            RecyclerViewHelper.autoPlayVisibleItems(recyclerView, scrollPosition);
        } else {
            RecyclerViewHelper.pauseVisibleItems(recyclerView, scrollPosition);
        }
    }

    /**
     * Guarded because recyclerView is set only once initView has run.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }
}
