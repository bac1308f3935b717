/*
 * Shows a paged, two-column staggered list of articles for one topic, and the sort type can change
 * while the list is open. Requests go through the presenter with the current topic, sort type and
 * page number. Results come back in onArticlesLoaded, which replaces the list on page 1 and
 * appends on later pages. An outside ValueListener and PullRefreshLayout are told when a load-more
 * starts and ends, so pull-down refresh is blocked while a page is in flight. Scroll, visibility
 * and lifecycle callbacks play and pause videos in visible items, and an EventBus subscription
 * copies like state into articles already shown.
 */
package com.velrivex.common.exercise.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.exercise.main.article.ExerciseArticleListPresenter;
import com.velrivex.common.exercise.main.article.ExerciseArticleListView;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.common.minepage.adapter.StaggeredGridViewHolder;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.listvideocontrol.RecyclerViewHelper;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExerciseHotFragment extends BaseFragment implements ExerciseArticleListView {

    /**
     * One-based page counter: page 1 replaces the list, and any higher page appends to it.
     */
    private int pageNumber = 1;
    /**
     * The same list object is handed to the adapter, so it is changed in place and each change is
     * followed by a notify call.
     */
    public List<ArticleDetailInfo> articles = new ArrayList<>();

    private ExerciseHotView hotView;
    private StaggerGridLayoutAdapter adapter;
    private ExerciseArticleListPresenter presenter;

    private String topicId;
    private ValueListener loadListener;
    private PullRefreshLayout refreshLayout;
    /**
     * Set when a load-more begins and cleared only in onArticlesLoaded; it drops repeat triggers.
     */
    private boolean loadingMore;

    /**
     * Visible item count from RecyclerViewHelper, reused when videos are paused or played; 0 means
     * it has not been measured yet.
     */
    private int scrollPosition = 0;
    private int sortType;

    /**
     * The topic id travels in the arguments under "topic_id" and is read back in initView.
     */
    public static ExerciseHotFragment newInstance(String topicId) {

        Bundle bundle = new Bundle();
        bundle.putString("topic_id", topicId);
        ExerciseHotFragment fragment = new ExerciseHotFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Before initView the presenter is null and only the value is stored. After that, the new sort
     * is requested at once from page 1.
     */
    public void setSortType(int sortType) {
        // The value is kept either way, so later load-mores and refreshes use it.
        this.sortType = sortType;

        if (presenter != null) {
            // A new sort restarts at page 1, so the result replaces the list instead of being
            // appended to the old order.
            pageNumber = 1;
            presenter.loadArticles(topicId, sortType, pageNumber);
        }
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        // No page is requested here; the first load comes from setSortType or refresh once the
        // presenter exists.
        super.lazyInit(savedInstanceState);
    }

    @Override
    protected void initView(final View parent) {
        // getArguments is only filled when the fragment was made through newInstance.
        topicId = getArguments().getString("topic_id");

        // Layout type 205 goes both into the constructor and into setLayoutType.
        adapter = new StaggerGridLayoutAdapter(attachedContext, articles, 205, this.hashCode());
        adapter.setLayoutType(205);
        hotView.recyclerView.setAdapter(adapter);

        // Until this runs, setSortType only stores its value and refresh does nothing.
        presenter = new ExerciseArticleListPresenter(attachedContext);
        presenter.setLoadingView(this);
    }

    public void setLoadListener(ValueListener listener) {
        loadListener = listener;
    }

    public void setRefreshLayout(PullRefreshLayout refreshLayout) {

        // Only the first layout passed in is kept; later calls are ignored.
        if (this.refreshLayout == null) {
            this.refreshLayout = refreshLayout;
        }
    }

    @Override
    public void onArticlesLoaded(List<ArticleDetailInfo> articles) {

        // Every result ends the load-more footer, stops the refresh spinner, re-enables pull-down
        // refresh and clears the loadingMore guard, whichever branch follows.
        hotView.recyclerView.finishLoadMore();

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setNotPullDownRefresh(false);
        }

        loadingMore = false;

        if (loadListener != null) {
            loadListener.onValueChanged(false);
        }

        if (pageNumber == 1) {
            this.articles.clear();
            this.articles.addAll(articles);
            hotView.recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            // With 20 items shown and 10 returned, count is 20 and positions 20 to 29 are
            // announced as inserted, so the existing rows are not rebound.
            int count = this.articles.size();
            this.articles.addAll(articles);
            hotView.recyclerView.getAdapter().notifyItemRangeInserted(count, articles.size());
        }
    }

    @Override
    protected void initData() {

        hotView.recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                // A page is already in flight, so the trigger is ignored until onArticlesLoaded
                // clears the flag.
                if (loadingMore) {
                    return;
                }

                loadingMore = true;

                if (loadListener != null) {
                    loadListener.onValueChanged(loadingMore);
                }

                // The counter is increased before the call, so from page 1 this requests page 2.
                presenter.loadArticles(topicId, sortType, ++pageNumber);

                if (refreshLayout != null) {
                    // Pull-down refresh stays blocked until onArticlesLoaded, showLoading or
                    // hideLoading turns it back on.
                    refreshLayout.setNotPullDownRefresh(true);
                }
            }
        });

        hotView.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Recomputed on every scroll so that the lifecycle callbacks can pause and play
                // using the latest count.
                scrollPosition = RecyclerViewHelper.getVisibleItemCount(hotView.layoutManager);

                // 播放视频
                RecyclerViewHelper.autoPlayVisibleItems(recyclerView, scrollPosition);
            }
        });

        hotView.recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {

            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder viewHolder) {

                // Rows that scroll out and are recycled pause their playback.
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
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered in onCreateView and unregistered in onDestroyView, so each created view has
        // one registration.
        EventBus.getDefault().register(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (hotView.recyclerView != null) {
            hotView.recyclerView.release();
        }
        StaggeredGridViewHolder.releaseChildren(hotView.recyclerView);
        // The presenter is not made again until initView runs.
        presenter.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {

        if (event != null) {

            EventId evId = event.getEventId();
            Object[] args = event.getArgs();

            // Only like-refresh events that carry at least one argument are handled; the first
            // argument is cast to ArticleDetailInfo.
            if (evId == EventId.REFRESH_AFTER_LIKE && args.length > 0) {

                ArticleDetailInfo info = (ArticleDetailInfo) args[0];

                if (info == null) {
                    return;
                }

                // A linear search by art_id updates only the first match, copying its actions and
                // stats, and notifyItemChanged rebinds just that row.
                for (int i = 0; i < articles.size(); i++) {

                    if (info.art_id.equals(articles.get(i).art_id)) {
                        articles.get(i).actions = info.actions;
                        articles.get(i).stats = info.stats;
                        hotView.recyclerView.getAdapter().notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the last measured count to pause the visible items.
        RecyclerViewHelper.pauseVisibleItems(hotView.recyclerView, scrollPosition);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Playback resumes only when the fragment is not hidden and its user-visible hint is true,
        // so a page that is not on screen stays paused.
        if (!isHidden() && getUserVisibleHint()) {

            // A count of 0 means no scroll has measured it yet, so it is read from the layout
            // manager now.
            if (scrollPosition == 0) {
                scrollPosition = RecyclerViewHelper.getVisibleItemCount(hotView.layoutManager);
            }

            RecyclerViewHelper.autoPlayVisibleItems(hotView.recyclerView, scrollPosition);
        }
    }

    @Override
    public void showLoading() {

        // Ends the footer and re-enables pull-down refresh but leaves loadingMore as it is.
        hotView.recyclerView.finishLoadMore();
        if (refreshLayout != null) {
            refreshLayout.setNotPullDownRefresh(false);
        }

        if (loadListener != null) {
            loadListener.onValueChanged(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // hotView is null until getLayout runs; before that only the super call takes effect.
        if (hotView != null) {
            if (scrollPosition == 0) {
                scrollPosition = RecyclerViewHelper.getVisibleItemCount(hotView.layoutManager);
            }

            if (isVisibleToUser) {
                RecyclerViewHelper.autoPlayVisibleItems(hotView.recyclerView, scrollPosition);
            } else {
                RecyclerViewHelper.pauseVisibleItems(hotView.recyclerView, scrollPosition);
            }
        }
    }

    @Override
    protected Object getLayout() {

        // initView, initData and every later callback use the fields of this view.
        hotView = new ExerciseHotView(attachedContext);
        return hotView;
    }

    @Override
    public void hideLoading() {

        // Marks the end of data: load-more stops firing and the no-more footer is shown.
        hotView.recyclerView.finishLoadMore();
        hotView.recyclerView.setHasMore(false);
        hotView.recyclerView.showNoMoreData();
        if (refreshLayout != null) {
            refreshLayout.setNotPullDownRefresh(false);
        }

        if (loadListener != null) {
            loadListener.onValueChanged(false);
        }
    }

    public LoadMoreRecyclerView getRecyclerView() {

        // Returns null before the view is built.
        if (hotView != null) {
            return hotView.recyclerView;
        }

        return null;
    }

    public void refresh() {

        if (presenter != null) {
            pageNumber = 1;
            // setHasMore(true) undoes the end-of-data state left by hideLoading, so load-more
            // works again after a refresh.
            hotView.recyclerView.setHasMore(true);
            presenter.loadArticles(topicId, sortType, pageNumber);
        }
    }
}
