/*
 * Displays a user's points records for the type value "1" (its empty text refers to income) as a
 * paged list whose first load waits until the view is built and the page is visible.
 * onBaseCreateView and setUserVisibleHint each set one condition and then call isCanLoadData. That
 * method posts the first fetch with a 100 ms delay and registers this fragment as the load-more
 * listener. The first-page callback either reveals the list or puts a message in the status
 * placeholder. Load-more requests step mPage forward and undo the step on failure, and
 * onDestroyView returns everything to page one.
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

/**
 * 已收入分区
 */

public class IncomeFragment extends WalletIntegrationBaseFragment implements OnLoadMoreListener {
    private static final String TAG = "IncomeFragment";
    private android.app.Activity mContext;

    /**
     * Page number, starting at 1, sent with each request. A load-more raises it before the request
     * and lowers it if the request fails.
     */
    private int mPage = 1;
    /**
     * Requested page size. The first-page footer check in initData compares against a literal 7
     * equal to it.
     */
    private int mPagerLength = 7;
    private String userId;

    private FrameLayout flIncomFragment;

    private IRecyclerView mRecyclerView;
    private IntegrationLoadMoreView mFooterView;

    private View mLayout;
    private DetailIntegrationAdapterSticky mAdapter;
    private List<DetailIntegrationBean.DataBean> mDataBeen;
    private PageStatusView pageStatusView;
    /**
     * True only while a created view exists, from the end of onBaseCreateView until onDestroyView.
     * Visibility hints that come earlier are stored but start nothing.
     */
    private boolean isInit = false;
    /**
     * Turns true only after a first page that contains records. Any other first-load outcome
     * leaves it false, so the load is attempted again on the next visible hint.
     */
    private boolean isLoad = false;
    /**
     * Holds the last hint from setUserVisibleHint for isCanLoadData.
     */
    private boolean isVisibleToUser = false;

    @Override
    public void onBaseCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_income, container, false);
        setRootView(mLayout);
        Logger.i(TAG, "onBaseCreateView: ");
        // The host activity is an IntegrationActivity or the wallet's WalletIntegrationActivity.
        // Any other host makes this cast throw ClassCastException.
        mContext = getActivity();
        userId = getActivity() instanceof WalletIntegrationActivity ? ((WalletIntegrationActivity) getActivity()).requestFeatureNoTitle() : ((IntegrationActivity) getActivity()).getUserId_2();
        initView();
        // Must follow initView: it marks the views ready for the isCanLoadData call below and for
        // later hints.
        isInit = true;
        isCanLoadData();
    }

    /**
     * Starts the first fetch only when the view exists, the page is visible and no earlier
     * successful load happened. A visible hint that arrives before the view is built just sets the
     * flag, and the fetch then starts here once onBaseCreateView calls this method.
     */
    private void isCanLoadData() {
        Logger.i(TAG, "setUserVisibleHint2222: " + isVisibleToUser);
        if (!isInit) {
            return;
        }
        if (isVisibleToUser && !isLoad) {
            loadData();
            // Reached on every qualifying pass, so a retried first load registers the same
            // listener again.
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
        mRecyclerView = (IRecyclerView) mLayout.findViewById(R.id.income_IRecyclerView);
        flIncomFragment = (FrameLayout) mLayout.findViewById(R.id.fl_income_fragment);
        // Placeholder for the loading, empty, failed and offline states. It stays in the frame
        // beside the list until a non-empty first page removes it.
        pageStatusView = new PageStatusView(getContext());
        flIncomFragment.addView(pageStatusView);
        //初始化recyclerview
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mFooterView = (IntegrationLoadMoreView) mRecyclerView.getLoadMoreFooterView();
        // The adapter starts with null data. initData fills it with upData and loadMoreData
        // extends it with append.
        mAdapter = new DetailIntegrationAdapterSticky(mContext, null);
        mRecyclerView.setIAdapter(mAdapter);
    }


    private void loadData() {
        // When offline, the no-network placeholder appears and isLoad stays false, so visibility
        // can trigger another attempt. When online, initData runs after a 100 ms delay on a
        // Handler for the current thread.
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

    private void initData() {
        // Type "1" is the only request difference from the expenditure ("2") and expired ("3")
        // fragments. The outcome rests solely on response code 200; a null response counts as
        // failure.
        IntegrationDetailTask.getDetailIntegration(userId, mPage, mPagerLength, "1", new IntegrationDetailTask.OnGetDetailIntegrationListener() {
            @Override
            public void onGetDetailSuccess(DetailIntegrationBean detailBean) {
                if (detailBean != null && detailBean.getCode() == 200) {
                    mDataBeen = detailBean.getData();
                    if (mDataBeen != null && mDataBeen.size() > 0) {
                        isLoad = true;
                        flIncomFragment.removeView(pageStatusView);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // Seven records, a full page, leave the footer visible for loading more.
                        // Six or fewer hide it, since the list ends there.
                        if (mDataBeen.size() >= 7) {
                            mFooterView.setVisibility(View.VISIBLE);
                        } else {
                            mFooterView.setVisibility(View.GONE);
                        }
                        mAdapter.upData(mDataBeen);
                    } else {
                        pageStatusView.setEmptyView("无收入积分记录");
                        mRecyclerView.setVisibility(View.GONE);
                        mFooterView.setVisibility(View.GONE);
                    }
                } else {
                    pageStatusView.setLoadFailView();
                }
            }
        });
    }

    private void initListener() {
        mRecyclerView.setOnLoadMoreListener(this);
    }

    @Override
    public void onLoadMore() {
        // Without a network the footer shows its error state and the page is not advanced.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            // Loads more only when the footer allows it and the adapter is not empty. mPage is
            // raised first, for example from 1 to 2, and loadMoreData then requests that page.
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
        // Records from a successful page are appended, and an empty or null list switches the
        // footer to the end state. A failed response decrements mPage, so if page 2 fails the next
        // attempt requests page 2 again.
        IntegrationDetailTask.loadMoreIntegration(userId, mPage, mPagerLength, "1", new IntegrationDetailTask.OnLoadMoreDetailListener() {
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
        // These resets make a rebuilt view act like a first visit and load from page 1. Because
        // the visibility flag is cleared too, that load waits for the next true hint.
        isInit = false;
        isLoad = false;
        isVisibleToUser = false;
        mPage = 1;
    }
}
