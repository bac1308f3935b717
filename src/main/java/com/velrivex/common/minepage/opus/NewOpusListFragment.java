/*
 * Shows one theme's works for one user as a two-column staggered grid with load-more paging.
 * newInstance stores the arguments and onCreate reads them. initView builds the presenter and
 * adapter. lazyInit and onInvisibleCallback request a page, and the scroll listener set in
 * initData asks for further pages keyed by the last shown art_id. Presenter callbacks replace or
 * extend opusList, which the adapter was given, and then post the adapter notification. A
 * like-refresh event from the EventBus patches the matching item in place.
 */
package com.velrivex.common.minepage.opus;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.res2.LayoutRes;
import app.res2.StringRes2;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.WrapperStaggeredGridLayoutManager;
import com.velrivex.ctrls.baserecyclerviewadapter.BaseRecyclerAdapter;
import com.velrivex.ctrls.itemdecoration.StaggerItemDecoration;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewOpusListFragment extends BaseFragment implements OpusListView{

    @BindView(3007)
    LoadMoreRecyclerView mLoadMoreRecyclerView;

    @BindView(2459)
    RelativeLayout mBaseRelativeLayout;

    private Unbinder unbinder;

    private OpusListPresenter presenter;

    private List<ArticleDetailInfo> opusList = new ArrayList<>();

    private StaggerGridLayoutAdapter adapter;

    /**
     * Defaults to 111, but onCreate overwrites it from the arguments; initView only checks it for
     * 112.
     */
    private int zoneType = 111;

    private String userId;

    private UserInfo userInfo;

    private String themeId = "";

    /**
     * Paging cursor sent as last_id: "0" asks for the first page, which the presenter answers with
     * a full replace; any other value is the art_id of the last shown item.
     */
    private String lastId = "0";

    /**
     * Adapter notifications are posted here as separate messages, so they run after the current
     * callback returns.
     */
    private Handler handler = new Handler();

    /**
     *  @param zoneType 空间类型：111 为我得空间 112 为他得空间
     * @param userInfo 用户信息
     * @param theme_id 个人空间-个人作品页面-主题标签
     */
    public static NewOpusListFragment newInstance(int zoneType, UserInfo userInfo, String theme_id, int fragmentIndex) {
        // These keys must match the ones onCreate reads back.
        Bundle bundle = new Bundle();
        bundle.putInt("zone_type", zoneType);
        bundle.putSerializable("user_info", userInfo);
        bundle.putString("theme_id", theme_id);
        bundle.putInt("fragment_index", fragmentIndex);
        NewOpusListFragment pageFragment = new NewOpusListFragment();
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    /**
     * Runs on the main thread. For REFRESH_AFTER_LIKE, args[0] carries the updated item. The first
     * list entry with the same art_id gets its like flag, like count and comment count copied
     * over, and only that row is redrawn. Other events and a null item are ignored, and an item
     * that is not in the list changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage event) {
        EventId eventId = event.getEventId();
        Object[] objects = event.getArgs();
        if (eventId == EventId.REFRESH_AFTER_LIKE) {
            ArticleDetailInfo info = (ArticleDetailInfo) objects[0];
            if (info == null)return;
            for (int i=0;i<opusList.size();i++){
                if (opusList.get(i).art_id.equals(info.art_id)) {
                    opusList.get(i).actions.is_like = info.actions.is_like;
                    opusList.get(i).stats.like_count = info.stats.like_count;
                    opusList.get(i).stats.cmt_count = info.stats.cmt_count;
                    if(mLoadMoreRecyclerView != null && mLoadMoreRecyclerView.getAdapter() != null){
                        mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        // Requests a page with the current lastId, which is still "0" unless paging has moved it;
        // skipped before initView has built the presenter or when no user id was given.
        if (presenter != null && !TextUtils.isEmpty(userId)) {
            presenter.loadOpusList(userId, themeId, lastId, false);
        }
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_new_opus_list;
    }

    @Override
    protected void initView(View view) {
        // Paired with the unregister in onDestroyView; EventBus rejects a second register of the
        // same subscriber, so this must run once per created view.
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this, view);

        presenter = new OpusListPresenter(attachedContext);
        presenter.setLoadingView(this);

        // Stops a second spacing decoration from stacking when this RecyclerView already has one.
        if (mLoadMoreRecyclerView.getItemDecorationCount() == 0) {
            StaggerItemDecoration decoration = new StaggerItemDecoration(CommonUtils.scaleByDensity(16), 0,
                    CommonUtils.scaleByDensity(16), CommonUtils.scaleByDensity(16));
            mLoadMoreRecyclerView.addItemDecoration(decoration);
        }
        StaggeredGridLayoutManager layoutingMgr = new WrapperStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutingMgr.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        mLoadMoreRecyclerView.setLayoutManager(layoutingMgr);
        mLoadMoreRecyclerView.setItemAnimator(null);

        // Only zoneType 112 uses the 210 variant; every other value, including the default 111,
        // uses 203.
        if (zoneType == 112) {
            adapter = new StaggerGridLayoutAdapter(attachedContext, opusList, 210, hashCode());
        } else {
            adapter = new StaggerGridLayoutAdapter(attachedContext, opusList, 203, hashCode());
        }
        adapter.setUserInfo(userInfo);
        adapter.setShowStats(true);
        mLoadMoreRecyclerView.setAdapter(adapter);
        //没有更多了
        mLoadMoreRecyclerView.setFooterNoMoreText(getString(StringRes2.zone_opus_no_more));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance. userId stays null when user_info is missing or of another type, and every
        // load path then skips or returns early.
        zoneType = getArguments().getInt("zone_type");
        if (getArguments().getSerializable("user_info") instanceof UserInfo) {
            userInfo = (UserInfo) getArguments().getSerializable("user_info");
            userId = userInfo.user_id;
        }
        themeId = getArguments().getString("theme_id");
        getArguments().getInt("fragment_index");
    }

    @Override
    public void onDestroyView() {
        // Leaves the EventBus first so no like event reaches a torn-down list. Holders are
        // released before unbind, because unbind nulls mLoadMoreRecyclerView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        BaseRecyclerAdapter.releaseHolders(mLoadMoreRecyclerView);
        unbinder.unbind();
        presenter.dispose();
    }

    @Override
    protected void initData() {
        mLoadMoreRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The cursor is the art_id of the last item in the list; with an empty list the
                // previous lastId is sent again.
                if (!opusList.isEmpty()) {
                    lastId = opusList.get(opusList.size() - 1).art_id;
                }
                //获取作品列表
                presenter.loadOpusList(userId, themeId, lastId, false);
            }
        });
    }

    @Override
    public void showLoading() {
        mLoadMoreRecyclerView.loadMoreComplete();
    }

    @Override
    public void hideLoading() {
        // Reached when a page comes back empty, so paging stays off until onInvisibleCallback
        // turns it back on.
        mLoadMoreRecyclerView.loadMoreComplete();
        //没有更多了
        mLoadMoreRecyclerView.setHasMore(false);
    }

    @Override
    public void showMessage(final String message) {
        ToastDialogs.showToastText(getContext(), message);
    }

    @Override
    public void onLoadFail() {
        // Only the footer's pending state is reset; hasMore keeps its value, so a later scroll can
        // ask again.
        mLoadMoreRecyclerView.loadMoreComplete();
    }

    @Override
    public void showOpusList(List<ArticleDetailInfo> results) {
        mLoadMoreRecyclerView.loadMoreComplete();
        opusList.clear();
        opusList.addAll(results);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mLoadMoreRecyclerView != null && mLoadMoreRecyclerView.getAdapter() != null){
                    mLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void showMoreOpusList(List<ArticleDetailInfo> results) {
        mLoadMoreRecyclerView.loadMoreComplete();
        // position is the old size, so the notified range covers only items that were actually
        // added. Example: 20 shown and 10 returned, 2 of them already present by equals, gives
        // notifyItemRangeInserted(20, 8).
        final int position = opusList.size();
        for (ArticleDetailInfo info: results){
            if(!opusList.contains(info)){
                opusList.add(info);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mLoadMoreRecyclerView != null && mLoadMoreRecyclerView.getAdapter() != null){
                    mLoadMoreRecyclerView.getAdapter().notifyItemRangeInserted(position, opusList.size() - position);
                }
            }
        });
    }

    @Override
    public void onInvisibleCallback() {
        super.onInvisibleCallback();
        // Turns paging back on after hideLoading switched it off, and reloads from "0" so the
        // result replaces the list.
        mLoadMoreRecyclerView.setHasMore(true);
        //获取作品列表
        if (presenter != null && !TextUtils.isEmpty(userId)) {
            lastId = "0";
            presenter.loadOpusList(userId, themeId, lastId, false);
        }
    }
}
