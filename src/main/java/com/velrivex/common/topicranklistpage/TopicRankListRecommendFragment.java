/*
 * Shows the recommended topic list (request type 2) in a load-more RecyclerView and keeps its page
 * counter and share data. The hosting activity injects the presenter through setPresenter.
 * lazyInit asks for the current page, and the load-more listener asks for the next one. The
 * activity passes the answers to refreshData, which replaces the list and resets to page 1, or to
 * appendData, which adds items and moves the page forward; an empty page ends paging. After
 * onDestroyView the presenter, adapter and list are null, and the guards here skip the list work.
 */
package com.velrivex.common.topicranklistpage;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.bean.TopicRankListBean;
import com.velrivex.common.topicranklistpage.adapter.TopicRankListAdapter;
import com.velrivex.common.topicranklistpage.presenter.TopicRankListPresenter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;

//展示给用户推荐的话题列表
public class TopicRankListRecommendFragment extends BaseFragment
{
    private TopicRankListPresenter presenter;
    private Context context;
    private LoadMoreRecyclerView recyclerView;
    private TopicRankListAdapter adapter;
    private ArrayList<TopicRankListBean.TopicListBean> topicList;
    /**
     * The last page whose data is shown. It changes only in refreshData and appendData, never when
     * a request is sent.
     */
    private int page = 1;//当前第几页面
    private ShareInfo shareInfo;

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState)
    {
        super.lazyInit(savedInstanceState);
        // If setPresenter has not been called yet, no first load happens.
        if(presenter != null)
        {
            presenter.loadTopicRankList(2,page);
        }
    }

    @Override
    protected void initView(View containerView)
    {
        context = getActivity();
        recyclerView = (LoadMoreRecyclerView) containerView.findViewById(ViewIds.topic_rl_recyclerView);
        recyclerView.initLoadMore();
        // Each item gets 32 on both sides and 40 below, and only the first also gets 40 above, so
        // items are 40 apart.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                outRect.left = CommonUtils.scaleByDensity(32);
                outRect.right = CommonUtils.scaleByDensity(32);
                if(position == 0)
                {
                    outRect.top = CommonUtils.scaleByDensity(40);
                }
                outRect.bottom = CommonUtils.scaleByDensity(40);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        topicList = new ArrayList<>();
        // refreshData and appendData change topicList in place and then notify the adapter.
        adapter = new TopicRankListAdapter(context,topicList,"recommend");
        recyclerView.setAdapter(adapter);
    }

    /**刷新页面的时候更新获取到的数据*/
    public void refreshData(TopicRankListBean data)
    {
        // The footer is stopped before the checks, so it ends even when the data can't be used.
        recyclerView.finishLoadMore();
        if(data == null || data.list == null)
        {
            return;
        }
        recyclerView.setHasMore(true);
        // page and shareInfo are updated before the list check, so they change even after
        // onDestroyView has nulled topicList.
        page = 1;
        shareInfo = data.share_info_web;
        if(topicList != null)
        {
            topicList.clear();
            topicList.addAll(data.list);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void setPresenter(TopicRankListPresenter presenter)
    {
        this.presenter = presenter;
    }

    /**加载更多的时候增加数据*/
    public void appendData(TopicRankListBean data)
    {
        // A missing or empty page switches load-more off and leaves page unchanged.
        recyclerView.finishLoadMore();
        if(data == null || data.list == null || data.list.isEmpty())
        {
            recyclerView.setHasMore(false);
            return;
        }
        // For example, with 20 items shown on page 1 and 10 arriving, page becomes 2 and positions
        // 20 to 29 are announced as inserted.
        page++;
        if(topicList != null)
        {
            int oldSize = topicList.size();
            topicList.addAll(data.list);
            adapter.notifyItemRangeInserted(oldSize,data.list.size());
        }
    }

    @Override
    protected void initData()
    {
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(presenter != null)
                {
                    // page is raised when the data arrives, so page 1 asks for page 2.
                    presenter.loadTopicRankList(2,page + 1);
                }
            }
        });
    }

    @Override
    protected Object getLayout()
    {
        return LayoutRes.fragment_topic_rank_list;
    }

    @Override
    public void onDestroyView()
    {
        // The activity's onDestroy also calls this directly. recyclerView stays set.
        super.onDestroyView();
        presenter = null;
        adapter = null;
        topicList = null;
    }

    public void stopRefresh()
    {
        // This needs initView to have run, since recyclerView is used without a check.
        recyclerView.finishLoadMore();
    }

    public void showNoMore()
    {
        if(recyclerView != null)
        {
            recyclerView.finishLoadMore();
            recyclerView.setHasMore(false);
        }
    }

    /**
     * Returns null until a refreshData with data has stored share_info_web.
     */
    public ShareInfo getShareInfo()
    {
        return shareInfo;
    }

    public void scrollToTop()
    {
        if(recyclerView != null)
        {
            recyclerView.scrollToPosition(0);
        }
    }
}
