/*
 * Shows a topic's hot works in a two-column staggered grid, with paging, video autoplay and live
 * updates from the event bus. initView must run first, because it builds the list, adapter and
 * presenter that lazyInit and the listeners use. lazyInit either shows a list passed in the
 * arguments or asks the presenter for page one, and later pages come through the load-more
 * listener using the last item's id as the cursor. Results return through showOpusList, where
 * isRefreshing decides between replacing and appending, while bus events reload the list, update a
 * like or drop a deleted item in place.
 */
package com.velrivex.common.topicpage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import app.analytics.Analytics;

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

public class TopicHotFragment extends BaseFragment implements TopicOpusView {
    private Context context;
    private LoadMoreRecyclerView recyclerView;
    private ArrayList<OpusListInfo> opusList;
    private StaggerGridLayoutAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    private TopicOpusPresenter presenter;
    /**
     * Stays true until a first-page result with items arrives. While it is true, the next
     * non-empty result replaces the list instead of appending to it.
     */
    private boolean isRefreshing;
    /**
     * Page counter sent with each request; load-more pre-increments it and a reload resets it to
     * 1.
     */
    private int page = 1;
    private String topicTag;
    private String topicTagId;
    /**
     * Id of the last item currently shown, sent as the cursor for the next page.
     */
    private String lastOpusId;
    private Handler handler;
    /**
     * Visible item count from RecyclerViewHelper, passed back to it when starting or pausing
     * playback; 0 means it has not been computed yet.
     */
    private int scrollPosition = 0;

    private void initPresenter() {
        isRefreshing = true;
        presenter = new TopicOpusPresenter(context);
        presenter.setLoadingView(this);
    }

    private void initRecyclerView() {
        handler = new Handler();
        opusList = new ArrayList<>();
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new StaggerItemDecoration(CommonUtils.scaleByDensity(16), CommonUtils.scaleByDensity(32), CommonUtils.scaleByDensity(24), CommonUtils.scaleByDensity(16), CommonUtils.scaleByDensity(16)));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StaggerGridLayoutAdapter(context, opusList, 204, this.hashCode());
        recyclerView.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage message) {
        EventId eventId = message.getEventId();
        Object[] args = message.getArgs();

        // Reloads page one, and the result then replaces the list.
        if (eventId == EventId.REFRESH_TOPIC_OPUS) {
            onInvisibleCallback();
        }

        if (eventId == EventId.REFRESH_AFTER_LIKE) {
            // The payload is the updated article. Only items of rftype 1 hold an
            // ArticleDetailInfo, so all other items are skipped before the cast.
            ArticleDetailInfo cachedInfo = (ArticleDetailInfo) args[0];
            if (cachedInfo == null) return;
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype != 1) {
                    continue;
                }
                if (opusList.get(i).rftype != 1)
                    continue;
                ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                // Only the first matching article is patched, copying its like flag and like
                // count. Its single position is then rebound with false as the payload.
                if (info.art_id.equals(cachedInfo.art_id)) {
                    info.actions.is_like = cachedInfo.actions.is_like;
                    info.stats.like_count = cachedInfo.stats.like_count;
                    recyclerView.getAdapter().notifyItemChanged(i, false);
                    break;
                }
            }
        }

        if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {

            String id = (String) args[0];
            for (int i = 0; i < opusList.size(); i++) {
                // Removes only the first article with the deleted id and rebinds the whole list.
                // If the list becomes empty, the grid is hidden and MINE_OPUS_EMPTY is posted.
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
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
            // Without arguments, the method returns before the bus registration at its end, so the
            // event handler is not registered.
            Bundle bundle = getArguments();
            if (bundle == null)
                return;
            topicTag = bundle.getString("tag");
            topicTagId = bundle.getString("tag_id");
            adapter.setLayoutType(204);
            HashMap<String, String> params = new HashMap<>();
            params.put("topic_title", topicTag);
            params.put("topic_tag_id", topicTagId);
            adapter.setExtraParams(params);
            // A non-empty TOPIC_LIST in the arguments is shown without a request. Because
            // isRefreshing is still true from initPresenter, it replaces the list and posts the
            // finish event.
            ArrayList<OpusListInfo> listData = (ArrayList<OpusListInfo>) bundle.getSerializable("TOPIC_LIST");
            if (listData != null && listData.size() > 0) {
                showOpusList(listData);
            } else {
                presenter.loadOpusList(topicTag, "3", "0", null, topicTagId, page);
            }
            EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View view) {
        this.context = getActivity();
        recyclerView = (LoadMoreRecyclerView) view.findViewById(ViewIds.opusRecyclerView);
        recyclerView.init();
        initRecyclerView();
        initPresenter();
    }

    @Override
    public void showOpusList(List<OpusListInfo> opusList) {
        recyclerView.finishLoadMore();
        if (opusList != null && opusList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // A first-page result replaces the list and posts REFRESH_TOPIC_OPUS_FINISH with the
            // received items. A later page is appended and only its range is announced: with 20
            // items shown and 10 new, the inserted range is 20 to 29.
            if (isRefreshing) {
                isRefreshing = false;
                this.opusList.clear();
                this.opusList.addAll(opusList);
                recyclerView.getAdapter().notifyDataSetChanged();
                EventBus.getDefault().post(new EventMessage(EventId.REFRESH_TOPIC_OPUS_FINISH, opusList));
            } else {
                int positionStart = this.opusList.size();
                this.opusList.addAll(opusList);
                recyclerView.getAdapter().notifyItemRangeInserted(positionStart, opusList.size());
            }
            // The next-page cursor is taken from the last item of the whole list, not just the
            // received page.
            lastOpusId = this.opusList.get(this.opusList.size() - 1).id;
        } else {
            // An empty page stops further paging. On a refresh it still posts the finish event,
            // but it keeps the old items and leaves isRefreshing true.
            recyclerView.setHasMore(false);
            if(isRefreshing)
                EventBus.getDefault().post(new EventMessage(EventId.REFRESH_TOPIC_OPUS_FINISH, opusList));
        }
    }

    @Override
    protected void initData() {
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more runs only when items are present. page is incremented before the call,
                // so the first load-more requests page 2, and the counter advances whatever the
                // request's outcome.
                if (opusList != null && opusList.size() > 0)
                    presenter.loadOpusList(topicTag, "3", null, lastOpusId, topicTagId, ++page);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(@NonNull RecyclerView v, int x, int y) {
                super.onScrolled(v, x, y);
                // Every scroll recomputes the visible count and restarts autoplay for it.
                scrollPosition = RecyclerViewHelper.getVisibleItemCount(layoutManager);
                RecyclerViewHelper.autoPlayVisibleItems(v, scrollPosition);
            }
        });
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
                // Pauses a grid holder when it is handed to the recycle pool.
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
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: stop presenter work, release the grid's holders, leave the bus, drop
        // pending handler messages, and finally drop the context.
        presenter.dispose();
        StaggeredGridViewHolder.releaseChildren(recyclerView);
        EventBus.getDefault().unregister(this);
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        context = null;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the items counted at the last scroll. The page event is sent only when the
        // fragment is not hidden.
        RecyclerViewHelper.pauseVisibleItems(recyclerView, scrollPosition);

        if (!isHidden()) {
            Analytics.onEventById(getContext(), StringRes2.页面_话题_话题热门页面);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a fragment visible to the user logs the page, computes the visible count if none is
        // known yet, and resumes autoplay.
        if(getUserVisibleHint()) {
            Analytics.onEventById(getContext(), StringRes2.页面_话题_话题热门页面);
            if (scrollPosition == 0)
                scrollPosition = RecyclerViewHelper.getVisibleItemCount(layoutManager);
            RecyclerViewHelper.autoPlayVisibleItems(recyclerView, scrollPosition);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_opus_list;
    }

    @Override
    public void showLoading() {
        // showLoading only ends the load-more state; hideLoading does nothing.
        recyclerView.finishLoadMore();

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible starts playback of the counted items, and losing visibility pauses
        // them.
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
        // Uses the same "3" and "0" arguments as the initial request in lazyInit.
        presenter.loadOpusList(topicTag, "3", "0", null, topicTagId, 1);
    }


    public void scrollToTop() {
        if (recyclerView != null)
            recyclerView.scrollToPosition(0);
    }
}
