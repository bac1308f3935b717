/*
 * Lists a user's points records for the type value "3" (its empty text refers to expired points)
 * in a paged list that loads only when its view exists and it is visible. onBaseCreateView and
 * setUserVisibleHint both lead to isCanLoadData. That method schedules the first-page fetch 100 ms
 * later and attaches the load-more listener. The first-page result decides between the list and a
 * status placeholder. onLoadMore and loadMoreData share mPage, which goes up before each further
 * request and comes back down on failure. onDestroyView resets the flags and the page so the next
 * view starts fresh.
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
 * 已过期分区
 */

public class ExpireFragment extends WalletIntegrationBaseFragment implements OnLoadMoreListener {
    private static final String TAG = "ExpireFragment";
    private android.app.Activity mContext;

    /**
     * Current 1-based page. A load-more request raises it before sending and lowers it if the
     * request fails.
     */
    private int mPage = 1;
    /**
     * Number of records asked for per request. initData uses a literal 7 with the same value to
     * decide whether to show the footer.
     */
    private int mPagerLength = 7;
    private String userId;

    private FrameLayout flExpireFragment;

    private IRecyclerView mRecyclerView;
    private IntegrationLoadMoreView mFooterView;

    private View mLayout;
    private DetailIntegrationAdapterSticky mAdapter;
    private List<DetailIntegrationBean.DataBean> mDataBeen;
    private PageStatusView pageStatusView;
    /**
     * Becomes true only at the end of onBaseCreateView and false in onDestroyView. It keeps early
     * visibility hints from reaching views that do not exist yet.
     */
    private boolean isInit = false;
    /**
     * Only a non-empty first page sets this. Empty, failed or offline loads leave it false, and
     * becoming visible again repeats the first load.
     */
    private boolean isLoad = false;
    /**
     * Copy of the latest visibility hint, read by isCanLoadData.
     */
    private boolean isVisibleToUser = false;

    @Override
    public void onBaseCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_expire, container, false);
        setRootView(mLayout);
        // The host activity is an IntegrationActivity or the wallet's WalletIntegrationActivity.
        // Any other host makes this cast throw ClassCastException.
        mContext = getActivity();
        userId = getActivity() instanceof WalletIntegrationActivity ? ((WalletIntegrationActivity) getActivity()).requestFeatureNoTitle() : ((IntegrationActivity) getActivity()).getUserId_2();
        initView();
        // Set after initView so that the following isCanLoadData call, and any later hint, finds
        // the views in place.
        isInit = true;
        isCanLoadData();
    }

    /**
     * Gate for the first load: it needs the view created, the page visible and no earlier
     * successful load. A hint that arrives before the view exists is only stored, and the load
     * then starts when onBaseCreateView calls this method.
     */
    private void isCanLoadData() {
        Logger.i(TAG, "setUserVisibleHint2222: " + isVisibleToUser);
        if (!isInit) {
            return;
        }
        if (isVisibleToUser && !isLoad) {
            loadData();
            // Called on every pass that starts a load, so a repeated first load sets the same
            // listener again.
            initListener();
        }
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
        mRecyclerView = (IRecyclerView) mLayout.findViewById(R.id.expire_IRecyclerView);
        flExpireFragment = (FrameLayout) mLayout.findViewById(R.id.fl_expire_fragment);
        // Status placeholder for the loading, empty, failure and no-network states. It shares the
        // frame with the list until a non-empty first page removes it.
        pageStatusView = new PageStatusView(getContext());
        flExpireFragment.addView(pageStatusView);
        //初始化recyclerview
        initRecyclerView();
    }

    private void initData() {
        // The fixed type "3" is what separates this list from the income ("1") and expenditure
        // ("2") fragments. Success depends only on response code 200; a null response takes the
        // failure branch.
        IntegrationDetailTask.getDetailIntegration(userId, mPage, mPagerLength, "3", new IntegrationDetailTask.OnGetDetailIntegrationListener() {
            @Override
            public void onGetDetailSuccess(DetailIntegrationBean detailBean) {
                if (detailBean != null && detailBean.getCode() == 200) {
                    mDataBeen = detailBean.getData();
                    if (mDataBeen != null && mDataBeen.size() > 0) {
                        isLoad = true;
                        flExpireFragment.removeView(pageStatusView);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // A first page with all 7 records shows the footer so more can be loaded.
                        // With 4 records the footer is hidden because the list is already
                        // complete.
                        if (mDataBeen.size() >= 7) {
                            mFooterView.setVisibility(View.VISIBLE);
                        } else {
                            mFooterView.setVisibility(View.GONE);
                        }
                        // Loads the adapter, created with null data in initRecyclerView, with the
                        // first page.
                        mAdapter.upData(mDataBeen);
                    } else {
                        pageStatusView.setEmptyView("无过期积分记录");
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
        // Reference to the IRecyclerView's own footer. Its status is how onLoadMore and the load
        // callbacks report loading, end and error.
        mFooterView = (IntegrationLoadMoreView) mRecyclerView.getLoadMoreFooterView();

        mAdapter = new DetailIntegrationAdapterSticky(mContext, null);
        mRecyclerView.setIAdapter(mAdapter);
    }


    private void loadData() {
        // With no network, shows the offline placeholder and keeps isLoad false so the next
        // visible hint retries. Otherwise initData runs after a 100 ms delay through a Handler on
        // the current thread.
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
        // Without a network the footer shows its error state and the page number stays put.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            // Requests more only if the footer permits it and the adapter already holds records.
            // The page is raised first, for example from 3 to 4, and that is the page loadMoreData
            // fetches.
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
        // New records are appended after the existing ones, and an empty or null list shows the
        // end state. A failed response puts mPage back, so a failed page 4 is requested again as
        // page 4.
        IntegrationDetailTask.loadMoreIntegration(userId, mPage, mPagerLength, "3", new IntegrationDetailTask.OnLoadMoreDetailListener() {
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
        // Resetting these lets a recreated view load again from page 1. Since the visibility flag
        // is cleared as well, that load starts only after a fresh true hint.
        isInit = false;
        isLoad = false;
        isVisibleToUser = false;
        mPage = 1;
    }
}
