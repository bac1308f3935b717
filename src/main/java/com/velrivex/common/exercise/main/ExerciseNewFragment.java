/*
 * Shows a paged, two-column staggered list of the newest articles for one topic, with no sort
 * option. lazyInit asks the presenter for the first page, each load-more asks for the next page,
 * and onArticlesLoaded replaces or appends rows depending on pageNumber. An outside ValueListener
 * and PullRefreshLayout are told when a load-more starts and ends. Scroll, visibility and
 * lifecycle callbacks play and pause videos in visible items. EventBus events copy like state into
 * shown articles, and item clicks record an analytics page event.
 */
package com.velrivex.common.exercise.main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.res2.StringRes2;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.exercise.main.article.ExerciseArticlePagePresenter;
import com.velrivex.common.exercise.main.article.ExerciseArticlePageView;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.common.minepage.adapter.StaggeredGridViewHolder;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.listvideocontrol.RecyclerViewHelper;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExerciseNewFragment extends BaseFragment implements ExerciseArticlePageView {

    private ExerciseNewView newView;
    private StaggerGridLayoutAdapter adapter;
    private ExerciseArticlePagePresenter presenter;

    private String topicId;
    private int pageNumber = 1;
    /**
     * Set when a load-more begins and cleared only in onArticlesLoaded.
     */
    private boolean loadingMore;

    /**
     * Visible item count used for playing and pausing; 0 means not measured yet.
     */
    private int scrollPosition = 0;

    private ValueListener loadListener;
    private PullRefreshLayout refreshLayout;

    public List<ArticleDetailInfo> articles = new ArrayList<>();

    /**
     * The topic id is stored in the arguments under "topic_id" and read back in initView.
     */
    public static ExerciseNewFragment newInstance(String topicId) {

        Bundle bundle = new Bundle();
        bundle.putString("topic_id", topicId);
        ExerciseNewFragment fragment = new ExerciseNewFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onListEmpty() {
        newView.recyclerView.finishLoadMore();
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);

        // Relies on the presenter made in initView; pageNumber is 1 here unless a load-more has
        // already advanced it.
        presenter.loadArticlePage(topicId, pageNumber);
    }

    @Override
    protected void initView(final View parent) {
        topicId = getArguments().getString("topic_id");

        // Registered here and unregistered in onDestroyView.
        EventBus.getDefault().register(this);

        adapter = new StaggerGridLayoutAdapter(attachedContext, articles, 205, this.hashCode());

        // adapter 添加额外的参数
        HashMap<String, String> map = new HashMap<>();
        // One extra key/value pair is attached to the adapter.
        map.put("activity_new", "yes");
        adapter.setExtraParams(map);

        // The adapter works on the same articles list, so in-place changes below show up after the
        // notify calls.
        newView.recyclerView.setAdapter(adapter);

        presenter = new ExerciseArticlePagePresenter(attachedContext);
        presenter.setLoadingView(this);
    }

    public void setLoadListener(ValueListener listener) {
        loadListener = listener;
    }

    public void setRefreshLayout(PullRefreshLayout refreshLayout) {

        if (this.refreshLayout == null) {
            this.refreshLayout = refreshLayout;
        }
    }

    @Override
    public void onArticlesLoaded(List<ArticleDetailInfo> articles) {

        newView.recyclerView.finishLoadMore();

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setNotPullDownRefresh(false);
        }

        loadingMore = false;

        if (loadListener != null) {
            loadListener.onValueChanged(false);
        }

        // Page 1 replaces everything; otherwise, with 12 items shown and 6 returned, positions 12
        // to 17 are announced as inserted.
        if (pageNumber == 1) {
            this.articles.clear();
            this.articles.addAll(articles);
            newView.recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            int count = this.articles.size();
            this.articles.addAll(articles);
            newView.recyclerView.getAdapter().notifyItemRangeInserted(count, articles.size());
        }
    }

    @Override
    protected void initData() {

        newView.recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                // Drops repeat triggers while a page is still in flight.
                if (loadingMore) {
                    return;
                }

                loadingMore = true;

                if (loadListener != null) {
                    loadListener.onValueChanged(loadingMore);
                }

                // Increased before the request, so from page 1 this asks for page 2.
                presenter.loadArticlePage(topicId, ++pageNumber);

                if (refreshLayout != null) {
                    // Pull-down refresh stays blocked until a result or a loading callback turns
                    // it back on.
                    refreshLayout.setNotPullDownRefresh(true);
                }
            }
        });

        newView.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Recomputed on every scroll and reused by onPause, onResume and
                // setUserVisibleHint.
                scrollPosition = RecyclerViewHelper.getVisibleItemCount(newView.layoutManager);

                // 播放视频
                RecyclerViewHelper.autoPlayVisibleItems(recyclerView, scrollPosition);
            }
        });

        adapter.setItemListener(new StaggeredGridViewHolder.OnOpusClickListener() {

            @Override
            public void onItemClick(String artId, int position) {

                // A click only records an analytics page event; artId and position are not used.
                Analytics.startPageById(attachedContext, StringRes2.活动模块_活动页面_最新页面_点击查看作品);
            }
        });


        newView.recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {

            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder viewHolder) {

                // Recycled rows pause their playback.
                if (viewHolder instanceof StaggeredGridViewHolder) {
                    ((StaggeredGridViewHolder) viewHolder).pause();
                }
            }
        });
    }

    @Override
    public void showMessage(String message) {
        ToastDialogs.showToastText(getContext(), message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters before the children are released and the presenter is disposed.
        EventBus.getDefault().unregister(this);

        StaggeredGridViewHolder.releaseChildren(newView.recyclerView);
        presenter.dispose();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {

        if (event != null) {

            EventId evId = event.getEventId();
            Object[] args = event.getArgs();

            // Handles only like-refresh events with at least one argument; the first is cast to
            // ArticleDetailInfo.
            if (evId == EventId.REFRESH_AFTER_LIKE && args.length > 0) {

                ArticleDetailInfo info = (ArticleDetailInfo) args[0];

                if (info == null) {
                    return;
                }

                // Only the first article with the same art_id gets the new actions and stats, and
                // only its row is rebound.
                for (int i = 0; i < articles.size(); i++) {

                    if (info.art_id.equals(articles.get(i).art_id)) {
                        articles.get(i).actions = info.actions;
                        articles.get(i).stats = info.stats;
                        newView.recyclerView.getAdapter().notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        RecyclerViewHelper.pauseVisibleItems(newView.recyclerView, scrollPosition);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Playback resumes only when the fragment is not hidden and is marked visible to the user.
        if (!isHidden() && getUserVisibleHint()) {

            if (scrollPosition == 0) {
                scrollPosition = RecyclerViewHelper.getVisibleItemCount(newView.layoutManager);
            }

            RecyclerViewHelper.autoPlayVisibleItems(newView.recyclerView, scrollPosition);
        }
    }

    @Override
    public void showLoading() {

        // The listener is not told anything here; only onArticlesLoaded reports false to it.
        newView.recyclerView.finishLoadMore();
        if (refreshLayout != null) {
            refreshLayout.setNotPullDownRefresh(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // newView is null until getLayout runs; before that only the super call takes effect.
        if (newView != null) {
            if (scrollPosition == 0) {
                scrollPosition = RecyclerViewHelper.getVisibleItemCount(newView.layoutManager);
            }

            if (isVisibleToUser) {
                RecyclerViewHelper.autoPlayVisibleItems(newView.recyclerView, scrollPosition);
            } else {
                RecyclerViewHelper.pauseVisibleItems(newView.recyclerView, scrollPosition);
            }
        }
    }

    @Override
    protected Object getLayout() {
        // initView, initData and the callbacks all use this view's fields.
        newView = new ExerciseNewView(attachedContext);
        return newView;
    }

    @Override
    public void hideLoading() {

        // Marks the end of data: load-more stops firing and the no-more footer is shown;
        // loadingMore and the listener are not changed.
        newView.recyclerView.finishLoadMore();
        newView.recyclerView.setHasMore(false);
        newView.recyclerView.showNoMoreData();
        if (refreshLayout != null) {
            refreshLayout.setNotPullDownRefresh(false);
        }
    }

    public LoadMoreRecyclerView getRecyclerView() {

        if (newView != null) {
            return newView.recyclerView;
        }

        return null;
    }

    public void refresh() {

        if (presenter != null) {
            pageNumber = 1;
            // setHasMore(true) reverses the end-of-data state from hideLoading before page 1 is
            // requested again.
            newView.recyclerView.setHasMore(true);
            presenter.loadArticlePage(topicId, pageNumber);
        }
    }
}
