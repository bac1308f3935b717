/*
 * Shows a topic's newest works in a two-column staggered grid, with paging, video autoplay and
 * event-bus updates. onCreate reads the topic tag and tag id from the arguments and registers on
 * the bus, initView builds the list, adapter and presenter, and lazyInit then requests page one
 * with "1" as the second argument. Later pages come from the load-more listener using the last
 * item's id as the cursor. showOpusList merges every result, with isRefreshing choosing between
 * replacing and appending, and bus events trigger a reload, drop a deleted article or patch a like
 * in place.
 */
package com.velrivex.common.topicpage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import app.analytics.Analytics;

import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.common.minepage.adapter.StaggeredGridViewHolder;
import com.velrivex.common.topicpage.presenter.TopicOpusPresenter;
import com.velrivex.common.topicpage.presenter.TopicOpusView;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.itemdecoration.StaggerItemDecoration;
import com.velrivex.ctrls.listvideocontrol.RecyclerViewHelper;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicNewFragment extends BaseFragment implements TopicOpusView {
    private Context context;
    private LoadMoreRecyclerView recyclerView;
    private ArrayList<OpusListInfo> opusList;
    private StaggerGridLayoutAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    private TopicOpusPresenter presenter;
    /**
     * Set by initPresenter and by every reload, and cleared only by a non-empty result, so after
     * an empty reload the next result still replaces the list.
     */
    private boolean isRefreshing;
    /**
     * Visible item count used to start or pause playback. It is recomputed on scroll, and also
     * computed wherever it is still 0.
     */
    private int scrollPosition;
    private int page = 1;
    private String topicTag;
    private String topicTagId;
    /**
     * Cursor for the next page; it is reset to null when a reload comes back empty.
     */
    private String lastOpusId;

    private void initRecyclerView() {
        opusList = new ArrayList<>();
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new StaggerItemDecoration(CommonUtils.scaleByDensity(16), CommonUtils.scaleByDensity(32), CommonUtils.scaleByDensity(24), CommonUtils.scaleByDensity(16), CommonUtils.scaleByDensity(16)));
        adapter = new StaggerGridLayoutAdapter(context, opusList, 204, this.hashCode());
        adapter.setLayoutType(204);
        recyclerView.setAdapter(adapter);
    }

    private void initPresenter() {
        isRefreshing = true;
        presenter = new TopicOpusPresenter(context);
        presenter.setLoadingView(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage message) {
        EventId eventId = message.getEventId();
        Object[] args = message.getArgs();

        // Reloads page one, and the fresh result replaces the list.
        if (eventId == EventId.REFRESH_NEW_OPUS) {
            onInvisibleCallback();
        }
        if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {
            String id = (String) args[0];
            for (int i = 0; i < opusList.size(); i++) {
                // Only articles (rftype 1) are cast and compared. The first match is removed and
                // the list rebound, and an emptied grid is hidden with MINE_OPUS_EMPTY posted.
                if (opusList.get(i).rftype == 1 && ((ArticleDetailInfo) opusList.get(i).opusData).art_id.equals(id)) {
                    opusList.remove(i);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    if (opusList.size() <= 0) {
                        recyclerView.setVisibility(View.GONE);
                        EventBus.getDefault().post(new EventMessage(EventId.MINE_OPUS_EMPTY));
                    }
                    break;
                }
            }
        }

        if (eventId == EventId.REFRESH_AFTER_LIKE) {
            ArticleDetailInfo cachedInfo = (ArticleDetailInfo) args[0];
            if (cachedInfo == null) return;

            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype != 1) {
                    continue;
                }
                if (opusList.get(i).rftype != 1)
                    continue;
                ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                // Copies only the like flag and like count into the first matching article, then
                // rebinds that single position with false as the payload.
                if (info.art_id.equals(cachedInfo.art_id)) {
                    info.actions.is_like = cachedInfo.actions.is_like;
                    info.stats.like_count = cachedInfo.stats.like_count;
                    recyclerView.getAdapter().notifyItemChanged(i, false);
                    break;
                }
            }
        }
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        // Needs the presenter built in initPresenter and the tag fields read in onCreate. Unlike
        // the hot list, it never shows a list passed in the arguments.
        presenter.loadOpusList(topicTag, "1", "0", null, topicTagId, page);
    }

    @Override
    protected void initView(View view) {
        this.context = getActivity();
        recyclerView = (LoadMoreRecyclerView) view.findViewById(ViewIds.opusRecyclerView);
        recyclerView.init();
        // Uses the default animator, so appended ranges and single-item changes animate.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        initRecyclerView();
        initPresenter();
    }

    @Override
    public void showOpusList(List<OpusListInfo> opusList) {
        recyclerView.finishLoadMore();
        if (opusList != null && opusList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // Non-empty data hides the empty view that an earlier empty reload may have shown.
            recyclerView.hideEmptyView();
            if (isRefreshing) {
                isRefreshing = false;
                this.opusList.clear();
                // The event carries the received list, not the fragment's own list, which is still
                // empty at this point.
                EventBus.getDefault().post(new EventMessage(EventId.REFRESH_NEW_OPUS_FINISH, opusList));
                this.opusList.addAll(opusList);
                if (recyclerView.getAdapter() != null)
                    recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                // Appending announces only the new range: with 10 items shown and 10 received,
                // positions 10 to 19 are inserted.
                int start = this.opusList.size();
                this.opusList.addAll(opusList);
                if (recyclerView.getAdapter() != null)
                    recyclerView.getAdapter().notifyItemRangeInserted(start, opusList.size());
            }
            lastOpusId = this.opusList.get(this.opusList.size() - 1).id;
            // The adapter's extra params, including topic_new, are rebuilt and set after every
            // non-empty result.
            HashMap<String, String> params = new HashMap<>();
            params.put("topic_new", "yes");
            params.put("topic_title", topicTag);
            params.put("topic_tag_id", topicTagId);
            adapter.setExtraParams(params);
        } else {
            // Stops paging. An emptied list also fails the load-more guard, so no further page is
            // requested.
            recyclerView.setHasMore(false);
            // Only an empty first page clears the list, shows the empty view and posts
            // TOPIC_NEW_OPUS_EMPTY. An empty load-more page just stops paging.
            if(isRefreshing) {
                this.opusList.clear();
                lastOpusId = null;
                if (recyclerView.getAdapter() != null)
                    recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.showEmptyView();
                EventBus.getDefault().post(new EventMessage(EventId.TOPIC_NEW_OPUS_EMPTY));
            }
        }
    }

    @Override
    protected void initData() {
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Because page is pre-incremented, the first load-more requests page 2. Nothing is
                // requested while the list is empty.
                if (opusList != null && opusList.size() > 0)
                    presenter.loadOpusList(topicTag, "1", null, lastOpusId, topicTagId, ++page);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(@NonNull RecyclerView v, int x, int y) {
                super.onScrolled(v, x, y);
                // Each scroll recomputes the visible count and autoplays those items.
                scrollPosition = RecyclerViewHelper.getVisibleItemCount(layoutManager);
                RecyclerViewHelper.autoPlayVisibleItems(v, scrollPosition);
            }
        });

        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
                // Pauses a grid holder as it is recycled.
                if (holder instanceof StaggeredGridViewHolder) {
                    ((StaggeredGridViewHolder) holder).pause();
                }
            }
        });
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(context, msg);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The tag fields are read here so that lazyInit and reloads can use them. Bus registration
        // starts now and ends in onDestroy.
        topicTag = bundle.getString("tag");
        topicTagId = bundle.getString("tag_id");
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.dispose();
        // Also clears Glide's in-memory image cache, using the context before it is set to null.
        Glide.get(context).clearMemory();
        EventBus.getDefault().unregister(this);
        StaggeredGridViewHolder.releaseChildren(recyclerView);

        context = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        RecyclerViewHelper.pauseVisibleItems(recyclerView, scrollPosition);

        if (!isHidden()) {
            // Logs the page end only when the fragment is not hidden, after pausing the counted
            // items.
            Analytics.endPageById(getContext(), StringRes2.页面_话题_最新页面);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logging and autoplay require the fragment to be both not hidden and visible to the user.
        if (!isHidden() && getUserVisibleHint()) {
            Analytics.onEventById(getContext(), StringRes2.页面_话题_最新页面);
            if (scrollPosition == 0)
                scrollPosition = RecyclerViewHelper.getVisibleItemCount(layoutManager);
            RecyclerViewHelper.autoPlayVisibleItems(recyclerView, scrollPosition);
        }
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_opus_list;
    }

    @Override
    public void showLoading() {
        // Ends the load-more state; hideLoading does nothing.
        recyclerView.finishLoadMore();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible autoplays the counted items, and otherwise they are paused. The count
        // is computed first if it is still 0.
        if (scrollPosition == 0)
            scrollPosition = RecyclerViewHelper.getVisibleItemCount(layoutManager);
        if (isVisibleToUser) {
            RecyclerViewHelper.autoPlayVisibleItems(recyclerView, scrollPosition);
            return;
        }
        RecyclerViewHelper.pauseVisibleItems(recyclerView, scrollPosition);
    }

    @Override
    public void onInvisibleCallback() {
        // Guards against calls before initView. Otherwise it resets the refresh flag, the has-more
        // flag and the page so that the result replaces the list.
        if (recyclerView == null) return;

        isRefreshing = true;
        recyclerView.finishLoadMore();
        recyclerView.setHasMore(true);
        page = 1;
        presenter.loadOpusList(topicTag, "1", "0", null, topicTagId, 1);
    }

    public void scrollToTop() {
        if (recyclerView != null)
            recyclerView.scrollToPosition(0);
    }

}
