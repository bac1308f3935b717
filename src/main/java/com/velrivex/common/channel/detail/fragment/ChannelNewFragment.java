/*
 * Shows a category's newest works in a two-column staggered grid, paged by the id of the last
 * loaded article. initView builds the presenter, adapter and grid and registers on EventBus.
 * lazyInit then asks for the page after lastArtId "0". The presenter answers through showOpusList,
 * appendOpusList, showLoading and hideLoading, which fill opusList or end the load-more footer.
 * opusList is shared with the adapter, so each change to it is followed by an adapter
 * notification. Bus events remove a deleted work or patch like state in place, and visibility
 * callbacks start or pause playback of the visible items.
 */
package com.velrivex.common.channel.detail.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.analytics.Analytics;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.channel.detail.ChannelDetailActivity;
import com.velrivex.common.channel.detail.mvp.OpusListByLastIdPresenter;
import com.velrivex.common.channel.detail.mvp.OpusListByLastIdPresenterImpl;
import com.velrivex.common.channel.detail.mvp.OpusListByLastIdView;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.common.minepage.adapter.StaggeredGridViewHolder;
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

/**
 * 频道页面 - 最新列表
 */
public class ChannelNewFragment extends BaseFragment implements OpusListByLastIdView {

    private LoadMoreRecyclerView recyclerView;
    /**
     * Created in the constructor and handed to the adapter as its backing list, so edits made here
     * change what the grid shows once the adapter is notified.
     */
    private ArrayList<OpusListInfo> opusList;
    private StaggeredGridLayoutManager layoutManager;
    private StaggerGridLayoutAdapter adapter;

    /**
     * Read from the arguments in lazyInit and null until then; both the first request and every
     * load-more request use it.
     */
    private String categoryId;

    /**
     * Paging cursor. It starts at "0" and is set to the art_id of the last item of each loaded
     * page, so each load-more request asks for the items after it.
     */
    private String lastArtId = "0";

    private OpusListByLastIdPresenter presenter;

    /**
     * Packs the category id, title and container into the arguments bundle; lazyInit reads the
     * first two back by the same keys.
     */
    public static ChannelNewFragment newInstance(int container, String category_id,String category_title) {
        Bundle args = new Bundle();
        args.putString("category_id", category_id);
        args.putString("category_title", category_title);
        args.putInt("fragmentation_arg_container", container);
        ChannelNewFragment fragment = new ChannelNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creating the list here, before initView, means the adapter and the event handler never see a
     * null list.
     */
    public ChannelNewFragment() {
        opusList = new ArrayList<>();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage msg) {
        EventId eventId = msg.getEventId();
        Object[] args = msg.getArgs();
        if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {
            String artId = (String) args[0];
            for (int i = 0; i < opusList.size(); i++) {
                OpusListInfo cmtInfo = opusList.get(i);
                // The cast to ArticleDetailInfo below is only made for entries whose rftype is 1;
                // every other entry is passed over.
                if (cmtInfo.rftype != 1) {
                    continue;
                }
                ArticleDetailInfo opusData = (ArticleDetailInfo) cmtInfo.opusData;
                if (opusData.art_id.equals(artId)) {
                    // Removing by index and then breaking out at once keeps the loop from stepping
                    // past the element that shifts into position i.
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
            ArticleDetailInfo dataInfo = (ArticleDetailInfo) args[0];
            if (dataInfo == null) {
                return;
            }
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype == 1) {
                    if (opusList.get(i).rftype == 1) {
                        ArticleDetailInfo opus = (ArticleDetailInfo) opusList.get(i).opusData;
                        if (opus.art_id.equals(dataInfo.art_id)) {
                            opus.actions.is_like = dataInfo.actions.is_like;
                            opus.stats.like_count = dataInfo.stats.like_count;
                            // Passing a payload makes this a partial rebind of one cell rather
                            // than a rebind of the whole list.
                            recyclerView.getAdapter().notifyItemChanged(i,false);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        Bundle arg = getArguments();
        categoryId = arg.getString("category_id");
        String category_title =arg.getString("category_title");
        presenter.loadPageAfter(categoryId, lastArtId);

        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("category_id", categoryId);
        extraParams.put("category_title", category_title);
        adapter.setExtraParams(extraParams);
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_list_layout;
    }

    @Override
    protected void initView(View view) {
        // The presenter gets this fragment as its view, so its callbacks land in showOpusList,
        // appendOpusList, showLoading, hideLoading and showMessage.
        presenter = new OpusListByLastIdPresenterImpl(getContext());
        presenter.setLoadingView(this);
        EventBus.getDefault().register(this);

        view.setBackgroundColor(Color.WHITE);

        // 主体部分
        recyclerView = view.findViewById(ViewIds.fragment_list_recycler_view);
        recyclerView.setUpLoadMore();
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from moving items between the two columns to
        // close gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StaggerGridLayoutAdapter(attachedContext, opusList, 211, hashCode());
        adapter.setLayoutType(211);
        // All five spacing values are scaled by screen density, so the gaps keep the same physical
        // size across devices.
        recyclerView.addItemDecoration(new StaggerItemDecoration(
                CommonUtils.scaleByDensity(16),
                CommonUtils.scaleByDensity(32),
                CommonUtils.scaleByDensity(24),
                CommonUtils.scaleByDensity(16),
                CommonUtils.scaleByDensity(16)));
        recyclerView.setAdapter(adapter);


    }

    @Override
    protected void initData() {
        // Load-more needs a first page, because lastArtId only becomes a real id once some items
        // have arrived.
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (opusList.size() <= 0) {
                    // 列表为空则直接返回
                    return;
                }
                // 加载下一页数据
                presenter.loadPageAfter(categoryId, lastArtId);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The array has one slot per column, so index 0 and index 1 hold the first fully
                // visible position of each column.
                int[] firstVisibleItems = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(firstVisibleItems);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops with position 1 fully visible in either column, the
                    // decorations are recomputed so the top row's spacing is drawn again.
                    if(firstVisibleItems[0]==1||firstVisibleItems[1]==1){
                        recyclerView.invalidateItemDecorations();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Passing null lets the layout manager allocate the array itself, sized to the
                // span count of 2.
                int[] firstVisibleItems = layoutManager.findFirstCompletelyVisibleItemPositions(null);
                if (firstVisibleItems.length > 1) {
                    // The activity's refresh is turned back on when the second column's first
                    // fully visible item is position 1, which happens with the grid scrolled to
                    // its top row.
                    if (firstVisibleItems[1] == 1) {
                        if (getActivity() instanceof ChannelDetailActivity) {
                            ChannelDetailActivity activity = (ChannelDetailActivity) getActivity();
                            activity.enableRefresh();
                        }
                    }
                }
            }
        });

        //条目回收回调
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
                // A recycled holder is paused so its playback stops before the view is bound to
                // another item.
                if (holder instanceof StaggeredGridViewHolder) {
                    ((StaggeredGridViewHolder) holder).pause();
                }
            }
        });
    }

    @Override
    public boolean isSwipeEnabled() {
        // Swiping is allowed only when the list cannot scroll further up; before the view exists
        // it is always allowed.
        if (recyclerView != null) {
            //判断RecyclerView是不是在顶部
            return !recyclerView.canScrollVertically(-1);
        } else {
            return true;
        }
    }

    @Override
    public void showOpusList(List<OpusListInfo> newData) {
        // Stops the activity's pull-to-refresh, since this result ends a refresh.
        if(getContext() instanceof ChannelDetailActivity){
            ((ChannelDetailActivity)getContext()).stopRefresh();
        }
        // Replaces the whole list instead of appending to it.
        opusList.clear();
        opusList.addAll(newData);

        // The cursor comes from the last item of the new page; a page ending with art_id "905"
        // makes the next load ask for items after "905".
        lastArtId = ((ArticleDetailInfo) newData.get(newData.size() - 1).opusData).art_id;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void appendOpusList(List<OpusListInfo> newData) {
        // Ends the footer spinner, then adds the next page and moves the cursor forward in the
        // same way as showOpusList.
        recyclerView.finishLoadMore();

        opusList.addAll(newData);
        lastArtId = ((ArticleDetailInfo) newData.get(newData.size() - 1).opusData).art_id;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        // showLoading and hideLoading both end the footer and refresh spinners; this one sets
        // hasMore to true, so more pages may load.
        recyclerView.finishLoadMore();
        recyclerView.setHasMore(true);
        if(getContext() instanceof ChannelDetailActivity){
            ((ChannelDetailActivity)getContext()).stopRefresh();
        }
    }

    @Override
    public void hideLoading() {
        recyclerView.finishLoadMore();
        // Setting hasMore to false stops further load-more calls.
        recyclerView.setHasMore(false);
        if(getContext() instanceof ChannelDetailActivity){
            ((ChannelDetailActivity)getContext()).stopRefresh();
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(getContext(), msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the presenter, releases the grid's children and unregisters from the bus,
        // undoing the registration made in initView.
        presenter.dispose();
        StaggeredGridViewHolder.releaseChildren(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds a count of visible items that is worked out once from the layout manager and then
     * passed to the play and pause helpers; 0 means it is not computed yet.
     */
    private int savedPosition = 0;

    @Override
    public void onPause() {
        super.onPause();
        RecyclerViewHelper.pauseVisibleItems(recyclerView, savedPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only when the page is neither hidden nor marked invisible, so a resumed page that
        // is off screen does not start playback.
        if (!isHidden() && getUserVisibleHint()) {
            Analytics.onEventById(getContext(), StringRes2.页面_频道_频道最新页面);
            if (savedPosition == 0) {
                savedPosition = RecyclerViewHelper.getVisibleItemCount(layoutManager);
            }
            RecyclerViewHelper.autoPlayVisibleItems(recyclerView, savedPosition);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visible-item count is filled in the first time it is still 0; after that, becoming
        // visible plays the items and becoming invisible pauses them.
        if (savedPosition == 0) {
            savedPosition = RecyclerViewHelper.getVisibleItemCount(layoutManager);
        }
        if(isVisibleToUser){
            Analytics.onEventById(getContext(), StringRes2.页面_频道_频道最新页面);
            RecyclerViewHelper.autoPlayVisibleItems(recyclerView, savedPosition);
        }else{
            RecyclerViewHelper.pauseVisibleItems(recyclerView, savedPosition);
        }
    }

    @Override
    public void onInvisibleCallback() {
        super.onInvisibleCallback();
        // When the page becomes invisible, the first page for categoryId is requested again.
        presenter.loadFirstPage(categoryId);
    }
}
