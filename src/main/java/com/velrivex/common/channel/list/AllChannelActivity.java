/*
 * Shows a paged, pull-to-refresh list of channels, each with a sideways row of its works. initData
 * builds the presenter and adapter, then requests page 1. The presenter answers through
 * ChannelListView: a successful refresh replaces the list through showChannels, and a page load
 * adds to it through appendChannels. The activity and adapter share one channels list, so each
 * change to it is followed by an adapter notify call.
 */
package com.velrivex.common.channel.list;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.channel.ChannelInfo;
import com.velrivex.common.channel.list.presenter.ChannelListPresenter;
import com.velrivex.common.channel.list.presenter.ChannelListPresenterImpl;
import com.velrivex.common.channel.list.presenter.ChannelListView;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有频道
 */

public class AllChannelActivity extends BaseActivity implements ChannelListView {

    private PullRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private AllChannelAdapter adapter;
    /**
     * Shared by reference with AllChannelAdapter, so it is cleared and refilled in place rather
     * than reassigned.
     */
    private List<ChannelInfo> channels = new ArrayList<>();
    private ChannelListPresenter presenter;
    /**
     * Page number for the next load-more request. showChannels sets it to 2; after that it only
     * advances when appendChannels receives a non-empty batch.
     */
    private int page = 1;

    @Override
    public void showChannels(List<ChannelInfo> channels) {
        refreshLayout.setRefreshing(false);
        recyclerView.setHasMore(true);
        // A refresh always fetches page 1, so the next load-more asks for page 2.
        page = 2;
        this.channels.clear();
        this.channels.addAll(channels);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void appendChannels(List<ChannelInfo> channels) {
        recyclerView.finishLoadMore();
        // Null or empty input leaves both page and the list unchanged.
        if (channels != null && channels.size() > 0) {
            page++;
            // Example: with 10 channels shown and a batch of 5, startPos is 10 and rows 10 to 14
            // are inserted.
            int startPos = this.channels.size();
            this.channels.addAll(channels);
            recyclerView.getAdapter().notifyItemRangeInserted(startPos, channels.size());
        }
    }

    @Override
    public Object getLayout() {
        return LayoutRes.activity_all_channel;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.dispose();
    }

    /**
     * The presenter calls this from its onResult callback, along with showMessage; it stops both
     * indicators and turns load-more back on.
     */
    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(false);
        recyclerView.finishLoadMore();
        recyclerView.setHasMore(true);
    }

    @Override
    public void initViews() {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }

            @Override
            public void onPull(float dis) {

            }
        });

        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No load-more before the first page has arrived.
                if (channels.size() <= 0) return;
                presenter.loadPage(page);
            }
        });
    }

    /**
     * The presenter calls this when a page comes back empty, turning load-more off.
     */
    @Override
    public void hideLoading() {
        recyclerView.finishLoadMore();
        recyclerView.setHasMore(false);
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(this, msg);
    }

    @Override
    public void initData() {
        // The presenter and adapter must both exist before loadPage below, since its answer writes
        // into channels and notifies the adapter.
        presenter = new ChannelListPresenterImpl(this);
        presenter.setLoadingView(this);

        refreshLayout = (PullRefreshLayout) findViewById(ViewIds.all_channel_refresh_layout);
        recyclerView = (LoadMoreRecyclerView) findViewById(ViewIds.all_channel_recycler_view);
        recyclerView.setLayoutManager(new WrapperLinearLayoutManager(this));
        adapter = new AllChannelAdapter(this, channels);
        recyclerView.setAdapter(adapter);

        // The first request goes through loadPage, so its result arrives in appendChannels, which
        // moves page to 2.
        presenter.loadPage(page);
    }
}
