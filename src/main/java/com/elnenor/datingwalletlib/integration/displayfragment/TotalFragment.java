/*
 * Lists every points record page by page for the user of the host IntegrationActivity. The first
 * load waits until the view exists (isInit) and the fragment is visible (setUserVisibleHint);
 * whichever comes second triggers it. isLoad then blocks a repeat load once rows have arrived. The
 * first page comes from IntegrationDetailTask.getDetailIntegration, and later pages come from
 * loadMoreIntegration as the list scrolls, with the footer showing loading, end or error. A
 * PageStatusView covers the list for the offline, empty and failed states. onDestroyView resets
 * the flags and the page number so a recreated view loads from page 1 again.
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
 * @Description: 全部
 */
public class TotalFragment extends WalletIntegrationBaseFragment implements OnLoadMoreListener {
    private IntegrationActivity mContext;
    private IRecyclerView mRecyclerView;
    private IntegrationLoadMoreView mFooterView;
    private DetailIntegrationAdapterSticky mAdapter;
    private List<DetailIntegrationBean.DataBean> mDataBeen;//数据
    private View mLayout;
    private String userId;
    /**
     * This is a 1-based page index. onLoadMore raises it before each request, and a failed request
     * lowers it again.
     */
    private int mPage = 1;
    /**
     * Page size. A first page with at least this many rows shows the footer, because another page
     * may follow.
     */
    private int mPagerLength = 7;
    private PageStatusView pageStatusView;
    private FrameLayout flTotalFragment;
    private boolean isInit = false;
    /**
     * This becomes true only when a first page with rows arrives, so an empty or failed result
     * lets a later visibility change try again.
     */
    private boolean isLoad = false;
    private boolean isVisibleToUser = false;
    private static final String TAG = "TotalFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate: ");
    }

    @Override
    public void onBaseCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_total, container, false);
        setRootView(mLayout);
        Logger.i(TAG, "onBaseCreateView: " + mPage);
        // The host must be an IntegrationActivity; both the user id and the adapter context come
        // from it.
        userId = ((IntegrationActivity) getActivity()).getUserId_2();
        mContext = (IntegrationActivity) getActivity();
        initView();
        // isInit is set before isCanLoadData(). If the visibility hint came first, it only stored
        // the flag, and this call does the load.
        isInit = true;
        Logger.i(TAG, "setUserVisibleHint1111: " + isVisibleToUser);
        isCanLoadData();
    }

    //防止刷新
    private void isCanLoadData() {
        Logger.i(TAG, "setUserVisibleHint2222: " + isVisibleToUser);
        // Before onBaseCreateView runs, the views are still null, so a visibility hint at that
        // point must not start a load.
        if (!isInit) {
            return;
        }
        if (isVisibleToUser) {
            if (!isLoad) {
                loadData();
                // The load-more listener is attached only alongside a first load, so scrolling
                // cannot request page 2 before page 1 was asked for.
                initListener();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.i(TAG, "setUserVisibleHint3333: " + getUserVisibleHint());
        this.isVisibleToUser = isVisibleToUser;
        isCanLoadData();
    }


    private void initView() {
        mRecyclerView = (IRecyclerView) mLayout.findViewById(R.id.total_IRecyclerView);
        flTotalFragment = (FrameLayout) mLayout.findViewById(R.id.fl_total_fragment);
        pageStatusView = new PageStatusView(getContext());
        flTotalFragment.addView(pageStatusView);
        initRecyclerView();
    }

    //初始化recyclerView
    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mFooterView = (IntegrationLoadMoreView) mRecyclerView.getLoadMoreFooterView();
        // The adapter starts with no list; upData supplies the first page later.
        mAdapter = new DetailIntegrationAdapterSticky(mContext, null);
        mRecyclerView.setIAdapter(mAdapter);
    }

    private void loadData() {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            // A Handler made on the main thread runs initData there after 100 ms.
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
        // The request sends the same "-1" argument and page size as loadMoreData, starting at
        // mPage, which is 1 here.
        IntegrationDetailTask.getDetailIntegration(userId, mPage, mPagerLength, "-1", new IntegrationDetailTask.OnGetDetailIntegrationListener() {
            @Override
            public void onGetDetailSuccess(DetailIntegrationBean detailIntegrationBean) {
                if (detailIntegrationBean != null && detailIntegrationBean.getCode() == 200) {
                    mDataBeen = detailIntegrationBean.getData();
                    Logger.i(TAG, "onGetDetailSuccess: ");
                    if (mDataBeen != null && mDataBeen.size() > 0) {
                        isLoad = true;
                        flTotalFragment.removeView(pageStatusView);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // For example, 7 rows equal mPagerLength and show the footer, while 5 rows
                        // hide it because no further page is expected.
                        if (mDataBeen.size() >= mPagerLength) {
                            mFooterView.setVisibility(View.VISIBLE);
                        } else {
                            mFooterView.setVisibility(View.GONE);
                        }
                        // upData receives the whole first page, whereas loadMoreData appends later
                        // pages.
                        mAdapter.upData(mDataBeen);
                    } else {
                        pageStatusView.setEmptyView("无积分记录");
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
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            // When the footer refuses loading or the adapter has no items, the method returns
            // before mPage changes, so no page number is skipped.
            if (!mFooterView.canLoadMore() || mAdapter.getItemCount() <= 0) {
                return;
            }
            // For example, mPage goes from 1 to 2 before the request for the second page is sent.
            mPage++;
            mFooterView.setStatus(IntegrationLoadMoreView.Status.LOADING);
            loadMoreData();
        } else {
            // While offline, only the footer shows ERROR; mPage stays the same, so the next
            // attempt asks for the same page.
            mFooterView.setStatus(IntegrationLoadMoreView.Status.ERROR);
        }

    }

    private void loadMoreData() {
        IntegrationDetailTask.loadMoreIntegration(userId, mPage, mPagerLength, "-1", new IntegrationDetailTask.OnLoadMoreDetailListener() {
            @Override
            public void onLoadMoreSuccess(DetailIntegrationBean detailIntegrationBean) {
                if (detailIntegrationBean != null && detailIntegrationBean.getCode() == 200) {
                    List<DetailIntegrationBean.DataBean> mData = detailIntegrationBean.getData();
                    if (mData != null && mData.size() > 0) {
                        mFooterView.setStatus(IntegrationLoadMoreView.Status.GONE);
                        // The new rows are appended after the existing ones, and the footer is
                        // hidden until the next scroll asks again.
                        mAdapter.append(mData);
                    } else {
                        // An empty page shows THE_END. mPage keeps its raised value, for example 3
                        // after an empty third page.
                        mFooterView.setStatus(IntegrationLoadMoreView.Status.THE_END);
                    }
                } else {
                    // The page number is rolled back so a retry asks for the same page. For
                    // example, a failed page 3 returns mPage to 2, and the next onLoadMore
                    // requests 3 again.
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
        // These resets let a recreated view pass the isInit and visibility checks and load from
        // page 1 again.
        isInit = false;
        isLoad = false;
        isVisibleToUser = false;
        mPage = 1;
    }
}
