/*
 * Shows a user's points records for one fixed type in a paged list, and loads it lazily: only once
 * its view exists and the page is visible. View creation and setUserVisibleHint each record their
 * half of that condition and both call isCanLoadData. That method starts the first-page fetch
 * after a 100 ms delay and registers the load-more listener. The first-page callback swaps the
 * status placeholder for the list. onLoadMore then moves mPage forward one page at a time and
 * steps it back when a request fails. onDestroyView clears the flags and the page, so a recreated
 * view starts again from page one.
 */
package com.elnenor.datingwalletlib.integration.displayfragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.utils.network.NetworkUtil;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.integration.IntegrationActivity;
import com.elnenor.datingwalletlib.integration.WalletIntegrationActivity;
import com.elnenor.datingwalletlib.integration.WalletIntegrationBaseFragment;
import com.elnenor.datingwalletlib.integration.IrecyclerView.IRecyclerView;
import com.elnenor.datingwalletlib.integration.IrecyclerView.IntegrationLoadMoreView;
import com.elnenor.datingwalletlib.integration.IrecyclerView.OnLoadMoreListener;
import com.elnenor.datingwalletlib.integration.adapter.DetailIntegrationAdapterSticky;
import com.elnenor.datingwalletlib.integration.customview.PageStatusView;
import com.elnenor.datingwalletlib.integration.data.DetailIntegrationBean;
import com.elnenor.datingwalletlib.integration.data.IntegrationDetailTask;

import java.util.List;

public class DefrayFragment extends WalletIntegrationBaseFragment implements OnLoadMoreListener {
    private static final String TAG = "DefrayFragment";
    private android.app.Activity mContext;

    /**
     * 1-based page number sent with every request. It is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int mPage = 1;
    /**
     * Page size sent with every request. The footer check in initData compares against a literal 7
     * that matches this value.
     */
    private int mPagerLength = 7;
    private String userId;

    private FrameLayout flDefrayFragment;

    private IRecyclerView mRecyclerView;
    private IntegrationLoadMoreView mFooterView;

    private View mLayout;
    private DetailIntegrationAdapterSticky mAdapter;
    private List<DetailIntegrationBean.DataBean> mDataBeen;
    private PageStatusView pageStatusView;
    /**
     * True from the end of view creation until onDestroyView. It stops visibility callbacks that
     * arrive early from touching views that are still null.
     */
    private boolean isInit = false;
    /**
     * Set only when a first page with at least one record arrives. An empty, failed or offline
     * first load leaves it false, so the load runs again the next time the page becomes visible.
     */
    private boolean isLoad = false;
    /**
     * Last value passed to setUserVisibleHint. isCanLoadData combines it with the two flags above.
     */
    private boolean isVisibleToUser = false;

    @Override
    public void onBaseCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_defray, container, false);
        setRootView(mLayout);
        // The host activity is an IntegrationActivity or the wallet's WalletIntegrationActivity.
        // Any other host makes this cast throw ClassCastException.
        mContext = getActivity();
        userId = getActivity() instanceof WalletIntegrationActivity ? ((WalletIntegrationActivity) getActivity()).requestFeatureNoTitle() : ((IntegrationActivity) getActivity()).getUserId_2();
        initView();
        // Set only after initView has found and built every view, so the isCanLoadData call just
        // below can safely start a load.
        isInit = true;
        isCanLoadData();
    }

    /**
     * Does nothing until the view exists, and after that only loads while visible and not yet
     * loaded. For example, a true hint that arrives before onBaseCreateView only stores the flag,
     * and the load then starts from onBaseCreateView.
     */
    private void isCanLoadData() {
        Logger.i(TAG, "setUserVisibleHint2222: " + isVisibleToUser);
        if (!isInit) {
            return;
        }
        if (isVisibleToUser && !isLoad) {
            loadData();
            // Runs on every qualifying pass, so a repeated first load registers the same listener
            // again.
            initListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, "onResume: " + isLoad);

    }


    /**
     * 可见状态变化时记录状态，并在视图已创建、可见且未加载过时加载数据。
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.i(TAG, "setUserVisibleHint3333: " + getUserVisibleHint());
        this.isVisibleToUser = isVisibleToUser;
        isCanLoadData();
    }

    private void initView() {
        mRecyclerView = (IRecyclerView) mLayout.findViewById(R.id.defray_IRecyclerView);
        flDefrayFragment = (FrameLayout) mLayout.findViewById(R.id.fl_defray_fragment);
        // Placeholder that shows the loading, empty, failed and offline states. It stays in the
        // frame next to the list until a non-empty first page removes it.
        pageStatusView = new PageStatusView(getContext());
        flDefrayFragment.addView(pageStatusView);
        //初始化recyclerview
        initRecyclerView();
    }

    private void initData() {
        // The fixed type argument "2" sets this list apart from the sibling fragments, which pass
        // "3" and "1". The response code 200 alone decides success; a null bean counts as a
        // failure.
        IntegrationDetailTask.getDetailIntegration(userId, mPage, mPagerLength, "2", new IntegrationDetailTask.OnGetDetailIntegrationListener() {
            @Override
            public void onGetDetailSuccess(DetailIntegrationBean detailBean) {
                if (detailBean != null && detailBean.getCode() == 200) {
                    mDataBeen = detailBean.getData();
                    if (mDataBeen != null && mDataBeen.size() > 0) {
                        isLoad = true;
                        flDefrayFragment.removeView(pageStatusView);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // A full first page of 7 records keeps the load-more footer visible. With
                        // 5 records the footer is hidden and the short page is treated as the
                        // whole list.
                        if (mDataBeen.size() >= 7) {
                            mFooterView.setVisibility(View.VISIBLE);
                        } else {
                            mFooterView.setVisibility(View.GONE);
                        }
                        // Gives the first page to the adapter, which initRecyclerView created with
                        // no data.
                        mAdapter.upData(mDataBeen);
                    } else {
                        pageStatusView.setEmptyView("无支出积分记录");
                        mRecyclerView.setVisibility(View.GONE);
                        mFooterView.setVisibility(View.GONE);
                    }
                } else {
                    pageStatusView.setLoadFailView();
                }
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The footer belongs to the IRecyclerView. onLoadMore and both load callbacks change its
        // status through this reference.
        mFooterView = (IntegrationLoadMoreView) mRecyclerView.getLoadMoreFooterView();

        mAdapter = new DetailIntegrationAdapterSticky(mContext, null);
        mRecyclerView.setIAdapter(mAdapter);
    }


    private void loadData() {
        // When offline, shows the net-off placeholder and leaves isLoad false, so a later
        // visibility change tries again. When online, the fetch runs 100 ms later through a
        // Handler on the current thread.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            //延时100毫秒执行
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 100);
        } else {
            pageStatusView.setNetOffView(1);
        }
    }

    private void initListener() {
        mRecyclerView.setOnLoadMoreListener(this);
    }

    @Override
    public void onLoadMore() {
        // Offline, the footer shows its error state and mPage is left unchanged.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            // Only asks for more when the footer allows it and the list already has items. mPage
            // goes up first (for example from 1 to 2) so loadMoreData requests the new page.
            if (mFooterView.canLoadMore() && mAdapter.getItemCount() > 0) {
                mPage++;
                mFooterView.setStatus(IntegrationLoadMoreView.Status.LOADING);
                loadMoreData();
            }
        } else {
            mFooterView.setStatus(IntegrationLoadMoreView.Status.ERROR);
        }
    }

    private void loadMoreData() {
        // Records on a successful page go below the existing ones, and an empty or null list marks
        // the end. A failed response lowers mPage again, so after page 2 fails the next scroll
        // asks for page 2 once more.
        IntegrationDetailTask.loadMoreIntegration(userId, mPage, mPagerLength, "2", new IntegrationDetailTask.OnLoadMoreDetailListener() {
            @Override
            public void onLoadMoreSuccess(DetailIntegrationBean bean) {
                if (bean != null && bean.getCode() == 200) {
                    List<DetailIntegrationBean.DataBean> data = bean.getData();
                    if (data != null && data.size() > 0) {
                        mFooterView.setStatus(IntegrationLoadMoreView.Status.GONE);
                        mAdapter.append(data);////加载更多的数据的方法中执行
                    } else {
                        mFooterView.setStatus(IntegrationLoadMoreView.Status.THE_END);
                    }
                } else {
                    mPage--;
                    mFooterView.setStatus(IntegrationLoadMoreView.Status.ERROR);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i(TAG, "onDestroyView: ");
        // Clearing these makes a recreated view behave like a first visit. Because the visibility
        // flag is also cleared, the reload from page 1 waits for a new true hint.
        isInit = false;
        isLoad = false;
        isVisibleToUser = false;
        mPage = 1;
    }
}
