/*
 * Shows a category's popularity ranking as a linear list with a header view and autoplaying
 * videos, paged by page number. initView wraps HotUpperAdapter in a HeaderAndFooterWrapper and
 * gives the wrapper to the RecyclerView, so once the header is added each row's adapter position
 * is its dataList index plus the header count. lazyInit requests page 1. showPopularList adds the
 * header on the first result, appends rows, advances page and marks the first three rows' ranks.
 * Bus events patch counts, likes or follow state of matching rows or remove deleted ones. Scroll,
 * visibility and lifecycle callbacks drive CommunityListVideoHelper to play, pause or release.
 */
package com.velrivex.common.channel.detail.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.elnenor.communityplayer.CommunityListVideoHelper;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.channel.PopularListDetailData;
import com.velrivex.common.channel.detail.ChannelDetailActivity;
import com.velrivex.common.channel.detail.PopularListHeadView;
import com.velrivex.common.channel.detail.mvp.PopularListPresenter;
import com.velrivex.common.channel.detail.mvp.PopularListPresenterImpl;
import com.velrivex.common.channel.detail.mvp.PopularListView;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.hotupper.adapter.HotUpperAdapter;
import com.velrivex.common.hotupper.adapter.HotUpperViewHolder;
import com.velrivex.common.meetpage.holder.BaseOpusHolder;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.topicpage.ListItemDecoration;
import com.velrivex.ctrls.HeaderAndFooterWrapper;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.comment.OpusCommentFragment;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ActivityStack;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 频道页面 - 人气榜单
 */
public class ChannelPopularListFragment extends BaseFragment implements PopularListView {

    private LoadMoreRecyclerView recyclerView;
    private HotUpperAdapter adapter;
    /**
     * Backing list shared with HotUpperAdapter; rows are only ever appended or removed one at a
     * time, never replaced as a whole.
     */
    private List<ArticleDetailInfo> dataList;
    private LinearLayoutManager layoutManager;
    /**
     * The RecyclerView's actual adapter. Every notification below goes through it, with positions
     * shifted by getHeadersCount.
     */
    private HeaderAndFooterWrapper headerWrapper;
    private PopularListHeadView headView;
    private String categoryId;

    /**
     * Next page to request. It starts at 1 and rises by one each time a page arrives, so load-more
     * asks for 2, then 3, and so on.
     */
    private int page = 1;
    private PopularListPresenter presenter;
    private ListItemDecoration itemDecoration;
    /**
     * Reset in initView and cleared by the first result, so the header view is added to the
     * wrapper only once per view.
     */
    private boolean isFirstPage = true;
    private CommunityListVideoHelper videoHelper;
    /**
     * Bound to the looper of the thread that constructs the fragment. It posts the delayed video
     * updates, and its callbacks are cleared in onDestroyView.
     */
    private Handler handler = new Handler();

    public static ChannelPopularListFragment newInstance(int container, String category_id,String category_title) {
        Bundle args = new Bundle();
        args.putString("category_id", category_id);
        args.putString("category_title", category_title);
        args.putInt("fragmentation_arg_container", container);
        ChannelPopularListFragment fragment = new ChannelPopularListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The list exists before initView, so the adapter built there wraps a non-null list.
     */
    public ChannelPopularListFragment() {
        dataList = new ArrayList<>();
    }

    /**
     * Posted so it runs after the current message, once the adapter change has been handled. It
     * only acts while ChannelDetailActivity is on top of ActivityStack. The count is last - first + 1,
     * so first 2 and last 4 give 3.
     */
    private void updateVisibleVideos() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(ActivityStack.top() instanceof ChannelDetailActivity){
                    videoHelper.updateVideoState(recyclerView,layoutManager.findLastVisibleItemPosition()-layoutManager.findFirstVisibleItemPosition()+1);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage msg) {
        EventId eventId = msg.getEventId();
        Object[] args = msg.getArgs();

        if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS_CMT) {
            String cmtId = (String) args[0];
            for (int i = 0; i < dataList.size(); i++) {
                ArticleDetailInfo cmtInfo = dataList.get(i);
                if (cmtInfo.art_id.equals(cmtId)) {
                    // The count drops by one and is clamped at zero, so a row already at 0 stays
                    // at 0 instead of going to -1.
                    cmtInfo.stats.cmt_count -= 1;
                    if (cmtInfo.stats.cmt_count <= 0) {
                        cmtInfo.stats.cmt_count = 0;
                    }
                    recyclerView.getAdapter().notifyItemChanged(i + headerWrapper.getHeadersCount());
                    return;
                }
            }
            return;
        }

        if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {
            String artId = (String) args[0];
            for (int i = 0; i < dataList.size(); i++) {
                ArticleDetailInfo articleDetailInfo = dataList.get(i);
                if (articleDetailInfo.art_id.equals(artId)) {
                    // Playback is released before the row goes away. Afterward the visible videos
                    // are reassessed, even when no row matched.
                    videoHelper.release();
                    dataList.remove(i);
                    recyclerView.getAdapter().notifyItemRemoved(i+headerWrapper.getHeadersCount());
                    break;
                }
            }

            updateVisibleVideos();
            return;
        }

        if (eventId == EventId.REFRESH_AFTER_CMT) {
            // Other senders of this event may pass something else in args[0]; only an
            // ArticleDetailInfo is handled.
            if (!(args[0] instanceof ArticleDetailInfo)) {
                return;
            }
            ArticleDetailInfo art = (ArticleDetailInfo) args[0];
            for (int i = 0; i < dataList.size(); i++) {
                ArticleDetailInfo articleDetailInfo = dataList.get(i);
                if (articleDetailInfo.art_id.equals(art.art_id)) {
                    articleDetailInfo.actions.is_like = art.actions.is_like;
                    articleDetailInfo.stats.like_count = art.stats.like_count;
                    articleDetailInfo.stats.cmt_count = art.stats.cmt_count;
                    recyclerView.getAdapter().notifyItemChanged(i + headerWrapper.getHeadersCount(),false);
                    return;
                }
            }
            return;
        }

        if (eventId == EventId.REFRESH_AFTER_LIKE) {
            ArticleDetailInfo dataInfo = (ArticleDetailInfo) args[0];
            if (dataInfo == null) {
                return;
            }

            // Playback is released first because the changed row is rebound.
            if (videoHelper != null) {
                videoHelper.release();
            }


            for (int i = 0; i < dataList.size(); i++) {
                ArticleDetailInfo opus = dataList.get(i);
                if (opus.art_id.equals(dataInfo.art_id)) {
                    opus.actions.is_like = dataInfo.actions.is_like;
                    opus.stats.like_count = dataInfo.stats.like_count;
                    opus.stats.cmt_count = dataInfo.stats.cmt_count;
                    recyclerView.getAdapter().notifyItemChanged(i + headerWrapper.getHeadersCount());
                    return;
                }
            }
        }

        if (eventId == EventId.CHANGE_FOLLOW) {
            //刷新列表关注状态
            try {
                // The loop does not stop at the first match, since one user can own several rows;
                // isUpdate lets a single full notification cover them all. An exception from the
                // casts or lookups is printed and the event is dropped.
                boolean isUpdate = false;
                if (args.length > 1) {
                    String userId = (String) args[0];
                    String isFollow = (String) args[1];
                    for (int i = 0; i < dataList.size(); i++) {
                        ArticleDetailInfo opus = dataList.get(i);
                        if (opus.user_info.user_id.equals(userId)) {
                            opus.follow_state = isFollow;
                            isUpdate = true;
                        }
                    }
                }
                if (isUpdate) {
                    if (recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        if (eventId == EventId.REFRESH_AFTER_ADD_OPUS_CMT) {
            // Both forms need two args. A single ArticleCmtInfo raises its work's count by one. A
            // String id sets the count to the list's size, so a list of 5 comments gives cmt_count
            // 5.
            if (args.length < 2) {
                return;
            }
            if (args[0] instanceof ArticleCmtInfo) {
                ArticleCmtInfo cmtInfo = (ArticleCmtInfo) args[0];
                for (int i = 0; i < dataList.size(); i++) {
                    ArticleDetailInfo opus = dataList.get(i);
                    if (opus.art_id.equals(cmtInfo.art_id)) {
                        opus.stats.cmt_count += 1;
                        recyclerView.getAdapter().notifyItemChanged(i + headerWrapper.getHeadersCount(),false);
                        return;
                    }
                }
            } else if (args[0] instanceof String) {
                String artId = (String) args[0];
                List<ArticleCmtInfo> list = (List<ArticleCmtInfo>) args[1];
                int count = list.size();
                for (int i = 0; i < dataList.size(); i++) {
                    ArticleDetailInfo opus = dataList.get(i);
                    if (opus.art_id.equals(artId)) {
                        opus.stats.cmt_count = count;
                        recyclerView.getAdapter().notifyItemChanged(i + headerWrapper.getHeadersCount(),false);
                        return;
                    }
                }
            }

        }
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        // Runs after initView, which creates the presenter and adapter. categoryId is read before
        // the first request, which asks for page 1. The id and title also go to the adapter as
        // extras.
        super.lazyInit(savedInstanceState);
        Bundle arg = getArguments();
        categoryId = arg.getString("category_id");
        String category_title = arg.getString("category_title");
        presenter.loadPage(categoryId, page);

        HashMap<String, String> extra = new HashMap<>();
        extra.put("category_id", categoryId);
        extra.put("category_title", category_title);
        adapter.setExtras(extra);
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_list_layout;
    }

    @Override
    protected void initView(View view) {
        isFirstPage = true;
        // The presenter reports back through this fragment's PopularListView methods; registering
        // on the bus here is undone in onDestroyView.
        presenter = new PopularListPresenterImpl(getContext());
        presenter.setLoadingView(this);
        EventBus.getDefault().register(this);

        view.setBackgroundColor(Color.WHITE);

        // 主体部分
        recyclerView = view.findViewById(ViewIds.fragment_list_recycler_view);
        itemDecoration = new ListItemDecoration(CommonUtils.scaleByDensity(24), 1, true);
        recyclerView.addItemDecoration(itemDecoration);
        layoutManager = new WrapperLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HotUpperAdapter(getContext(), dataList, hashCode());
        // The wrapper, not HotUpperAdapter, becomes the RecyclerView's adapter; it is what hosts
        // the header row.
        headerWrapper = new HeaderAndFooterWrapper(adapter);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The header view is built now but only attached to the wrapper when the first page
        // arrives in showPopularList.
        headView = new PopularListHeadView(getContext());
        headView.setLayoutParams(params);
        recyclerView.setAdapter(headerWrapper);
        videoHelper = new CommunityListVideoHelper(this);
    }

    @Override
    protected void initData() {
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored until the first page has filled the list.
                if (dataList.size() <= 0) {
                    // 列表为空则直接返回
                    return;
                }
                // 加载下一页数据
                presenter.loadPage(categoryId, page);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops, the helper gets the number of visible positions,
                    // counted the same way as in updateVisibleVideos.
                    videoHelper.updateVideoState(recyclerView,layoutManager.findLastVisibleItemPosition()-layoutManager.findFirstVisibleItemPosition()+1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Position 0 fully visible means the list is at its top, so the activity's refresh
                // is turned back on.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    if (getActivity() instanceof ChannelDetailActivity) {
                        ChannelDetailActivity activity = (ChannelDetailActivity) getActivity();
                        activity.enableRefresh();
                    }
                }
                // The helper is told about every scroll step, not only when scrolling stops.
                videoHelper.onScrolled();
            }
        });

        adapter.setActionListener(new HotUpperViewHolder.CommentClickListener() {
            @Override
            public void onCommentClick(String artId, int position, ArticleCmtInfo cmt_info) {
                // A comment click opens the comment screen for that work, with its list position
                // and the tapped comment.
                OpusCommentFragment commentFragment = OpusCommentFragment.newInstance(artId, position, cmt_info);
                startFragment(commentFragment, null);
            }
        });

        adapter.setClickListener(new HotUpperViewHolder.ShareStateListener() {
            @Override
            public void onShareStateChanged(boolean isShowing) {
                // While the share panel is showing, the video is paused; it resumes when the panel
                // closes.
                if (isShowing) {
                    if (videoHelper != null) {
                        videoHelper.pause();
                    }
                } else {
                    if (videoHelper != null) {
                        videoHelper.resume();
                    }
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
    public void showPopularList(PopularListDetailData newData) {
        // Ends the footer spinner and allows further load-more before adding the new rows.
        recyclerView.finishLoadMore();
        recyclerView.setHasMore(true);

        // The first result also fills and attaches the header, which shifts every row down by one
        // position.
        if (isFirstPage) {
            isFirstPage = false;
            headView.setData(newData);
            headerWrapper.addHeaderView(headView);
        }
        dataList.addAll(newData.list);
        // Moves to the next page only after the rows of this one are added.
        page++;
        // 前三名标记名次
        for (int i = 0; i < 3 && i < dataList.size(); i++) {
            ArticleDetailInfo articleDetailInfo = dataList.get(i);
            articleDetailInfo.popularLevel = i+1;
        }
        if (recyclerView.getAdapter() != null) {
            // A full refresh is used because the header may have just been inserted ahead of all
            // rows.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {
        // Both loading callbacks end the footer and refresh spinners; this one keeps load-more
        // enabled, and hideLoading disables it.
        recyclerView.finishLoadMore();
        recyclerView.setHasMore(true);
        if(getContext() instanceof ChannelDetailActivity){
            ((ChannelDetailActivity)getContext()).stopRefresh();
        }
    }

    @Override
    public void hideLoading() {
        recyclerView.finishLoadMore();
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
        // Pending posts are removed first, so none of them runs against the released video helper
        // or holders.
        handler.removeCallbacksAndMessages(null);
        videoHelper.release();
        BaseOpusHolder.releaseHolders(recyclerView);
        presenter.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        videoHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint()) {
            Analytics.onEventById(getContext(), StringRes2.页面_频道_人气榜单页面);
            // The resume is delayed by 100 ms, and both videoHelper and paused are checked when it
            // runs rather than when it is posted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videoHelper != null && !paused) {
                        videoHelper.resume();
                    }
                }
            },100);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This callback can arrive before initView has created the helper, in which case it does
        // nothing.
        if (videoHelper == null) {
            return;
        }
        if (!isVisibleToUser) {
            Analytics.onEventById(getContext(), StringRes2.页面_频道_人气榜单页面);
            videoHelper.pause();
        } else {
            videoHelper.resume();
        }
    }

    @Override
    public void onInvisibleCallback() {
        super.onInvisibleCallback();
        // Becoming invisible only stops the activity's refresh; the list is not reloaded.
        if(getContext() instanceof ChannelDetailActivity){
            ((ChannelDetailActivity)getContext()).stopRefresh();
        }
    }
}
