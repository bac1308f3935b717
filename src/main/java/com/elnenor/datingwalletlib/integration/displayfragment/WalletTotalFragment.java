/*
 * Shows a paged list of records from IntegrationDetailTask inside a pager page, and loads the
 * first page only once the view exists and the page is visible. onBaseCreateView and
 * setUserVisibleHint each update a flag and call checkLoadData. When all conditions hold,
 * checkLoadData calls requestData, which runs loadDetailData after a short delay, and then wires
 * the load-more listener. loadDetailData either fills the adapter or shows a failure, empty or
 * offline state through PageStatusView. Reaching the footer calls onLoadMore, which advances
 * pageNum and appends the next page via loadMoreData. onDestroyView resets the flags and paging so
 * a recreated view starts again from page one.
 */
package com.elnenor.datingwalletlib.integration.displayfragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnenor.datingwalletlib.frame.utils.network.NetworkUtil;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.integration.IrecyclerView.IRecyclerView;
import com.elnenor.datingwalletlib.integration.IrecyclerView.IntegrationLoadMoreView;
import com.elnenor.datingwalletlib.integration.IrecyclerView.OnLoadMoreListener;
import com.elnenor.datingwalletlib.integration.WalletIntegrationActivity;
import com.elnenor.datingwalletlib.integration.WalletIntegrationBaseFragment;
import com.elnenor.datingwalletlib.integration.adapter.DetailIntegrationAdapterSticky;
import com.elnenor.datingwalletlib.integration.customview.PageStatusView;
import com.elnenor.datingwalletlib.integration.data.DetailIntegrationBean;
import com.elnenor.datingwalletlib.integration.data.IntegrationDetailTask;

import wallet.resources.ids.LayoutIds;
import wallet.resources.ids.ResourceIds;

import java.util.List;

/**
 * 累计页面数据
 */

public class WalletTotalFragment extends WalletIntegrationBaseFragment implements OnLoadMoreListener {

    /**
     * Inflated root view, kept so initViews can look up the list and container inside it.
     */
    private View rootView14;
    private WalletIntegrationActivity activity;

    private IRecyclerView recyclerView;
    /**
     * Starts at 1. onLoadMore increments it before each load-more request, a failed load-more
     * steps it back, and onDestroyView resets it to 1.
     */
    private int pageNum = 1;// 当前请求页数
    /**
     * Also the threshold for showing the footer: a first page of 7 or more rows shows it, while 5
     * rows means no further pages and hides it.
     */
    private int pageSize = 7;// 当前请求条目
    private DetailIntegrationAdapterSticky adapter;
    /**
     * Holds only the first page's rows; later pages go straight into the adapter through addData.
     */
    private List<DetailIntegrationBean.DataBean> dataList;

    private String userId;
    private FrameLayout containerLayout;     // 数据页面
    private IntegrationLoadMoreView loadMoreView;
    private PageStatusView statusView;          // 异常页面

    /**
     * Together with the next two flags this gates checkLoadData: it loads only when viewCreated
     * and visibleToUser are true and dataLoaded is false.
     */
    private boolean viewCreated = false;          // 页面创建完成
    private boolean dataLoaded = false;           // 数据加载成功标记
    private boolean visibleToUser = false;        // 用户可见标记

    /*******************************************************************************************************
     * 初始化数据
     ******************************************************************************************************/
    // 请求累计数据
    private void loadDetailData() {
        IntegrationDetailTask.getDetailIntegration(userId, pageNum, pageSize, "-1", new IntegrationDetailTask.OnGetDetailIntegrationListener() {
            @Override
            public void onGetDetailSuccess(DetailIntegrationBean detailIntegrationBean) {
                // A null or non-200 reply leaves dataLoaded false, so the page retries the next
                // time it becomes visible.
                if (detailIntegrationBean == null || detailIntegrationBean.getCode() != 200) {
                    statusView.setLoadFailView();
                    return;
                }
                dataList = detailIntegrationBean.getData();
                Logger.log("WalletTotalFragment", "onGetDetailSuccess: ");
                // An empty first page hides both the list and the footer but keeps statusView
                // attached to show the empty message.
                if (dataList == null || dataList.size() <= 0) {
                    statusView.setEmptyView("\u65e0\u79ef\u5206\u8bb0\u5f55");
                    recyclerView.setVisibility(View.GONE);
                    loadMoreView.setVisibility(View.GONE);
                    return;
                }
                // 标记数据加载完成
                dataLoaded = true;
                // 隐藏异常
                containerLayout.removeView(statusView);
                // statusView was just removed from the container, so from here on only the list
                // occupies the frame.
                recyclerView.setVisibility(View.VISIBLE);
                // 更新loadMoreView状态
                if (dataList.size() >= pageSize)
                    loadMoreView.setVisibility(View.VISIBLE);
                else
                    loadMoreView.setVisibility(View.GONE);
                // 加载数据
                adapter.setData(dataList);
            }
        });
    }

    // 初始化加载监听
    private void setLoadMoreListener() {
        // Called from checkLoadData right after requestData, so load-more is wired only once a
        // first-page request has been attempted.
        recyclerView.setOnLoadMoreListener(this);
    }

    // 初始化列表
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The footer supplied by IRecyclerView is cast here, and all load-more status changes go
        // through this reference.
        loadMoreView = (IntegrationLoadMoreView) recyclerView.getLoadMoreFooterView();
        // Starts with no data; the first successful loadDetailData supplies the rows through
        // setData.
        adapter = new DetailIntegrationAdapterSticky(activity, null);
        recyclerView.setIAdapter(adapter);
    }

    // 初始化控件
    private void initViews() {
        recyclerView = (IRecyclerView) rootView14.findViewById(ResourceIds.total_IRecyclerView);
        containerLayout = (FrameLayout) rootView14.findViewById(ResourceIds.fl_total_fragment);
        // PageStatusView
        statusView = new PageStatusView(getContext());
        // The status view is layered over the list in the same FrameLayout and stays there until
        // the first non-empty load removes it.
        containerLayout.addView(statusView);

        initRecyclerView();
    }

    private void checkLoadData() {
        Logger.log("WalletTotalFragment", "setUserVisibleHint2222: " + visibleToUser);
        // 如果viewpager滑动到此页面 那么此时所有view已经创建完成 可以正常加载recyclerview数据
        if (!viewCreated) return;
        if (visibleToUser && !dataLoaded) {
            requestData();
            setLoadMoreListener();
        }
    }

    private void requestData(){
        if (NetworkUtil.isNetworkAvailable(getContext())) {// 有网络
            // The Handler binds to the calling thread's looper and runs loadDetailData 100 ms
            // later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadDetailData();
                }
            }, 100);
        } else {
            // dataLoaded stays false when offline, so the request is retried on the next
            // visibility change.
            statusView.setNetOffView(1);
        }
    }

    /*******************************************************************************************************
     * 加载更多
     ******************************************************************************************************/
    private void loadMoreData() {
        IntegrationDetailTask.loadMoreIntegration(userId, pageNum, pageSize,
                "-1", new IntegrationDetailTask.OnLoadMoreDetailListener() {
                    @Override
                    public void onLoadMoreSuccess(DetailIntegrationBean detailIntegrationBean) {
                        // A failed load-more shows the ERROR status and restores pageNum.
                        if (detailIntegrationBean == null || detailIntegrationBean.getCode() !=
                                200) {
                            pageNum--;
                            loadMoreView.setStatus(IntegrationLoadMoreView.Status.ERROR);
                            return;
                        }
                        List<DetailIntegrationBean.DataBean> list = detailIntegrationBean.getData();

                        // An empty page marks the end; pageNum keeps the incremented value.
                        if (list == null || list.size() <= 0) {
                            loadMoreView.setStatus(IntegrationLoadMoreView.Status.THE_END);
                            return;
                        }
                        // Clears the loading footer before appending the new rows after the
                        // existing ones.
                        loadMoreView.setStatus(IntegrationLoadMoreView.Status.GONE);
                        adapter.addData(list);
                    }
                });
    }

    /*************************************************************************************************
     * 生命周期
     ************************************************************************************************/
    @Override
    public void onBaseCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView14 = inflater.inflate(LayoutIds.wallet_fragment_total, container, false);
        setRootView(rootView14);
        Logger.log("WalletTotalFragment", "onBaseCreateView: " + pageNum);
        // userId is whatever the host activity's requestFeatureNoTitle() returns; the cast
        // requires the host to be a WalletIntegrationActivity.
        userId = ((WalletIntegrationActivity) getActivity()).requestFeatureNoTitle();
        activity = (WalletIntegrationActivity) getActivity();
        initViews();
        // Set only after initViews, so checkLoadData never touches views that are not yet
        // assigned.
        viewCreated = true;
        Logger.log("WalletTotalFragment", "setUserVisibleHint1111: " + visibleToUser);
        checkLoadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("WalletTotalFragment", "onCreate: ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log("WalletTotalFragment", "onDestroyView: ");
        // Resetting every flag and pageNum means a recreated view reloads page 1 from scratch once
        // it is visible again.
        viewCreated = false;
        dataLoaded = false;
        visibleToUser = false;
        pageNum = 1;
    }

    /*******************************************************************************************************
     * 监听器
     ******************************************************************************************************/
    // 加载更多
    @Override
    public void onLoadMore() {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            // pageNum is raised before the request, so after page 1 the call asks for page 2; an
            // empty adapter blocks load-more entirely.
            if (loadMoreView.canLoadMore() && adapter.getItemCount() > 0) {
                pageNum++;
                loadMoreView.setStatus(IntegrationLoadMoreView.Status.LOADING);
                loadMoreData();
            }
        } else {
            // Offline shows ERROR without changing pageNum, so a later attempt asks for the same
            // page.
            loadMoreView.setStatus(IntegrationLoadMoreView.Status.ERROR);
        }
    }

    // 判断用户是否可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log("WalletTotalFragment", "setUserVisibleHint3333: " + getUserVisibleHint());
        // Stored before checkLoadData reads it; becoming hidden only clears the flag and does not
        // cancel a pending request.
        visibleToUser = isVisibleToUser;
        checkLoadData();
    }
}
