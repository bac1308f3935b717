/*
 * Shows the current user's spending or withdrawal history as a paged list with pull-to-refresh and
 * load-more, using MallWithdrawAdapter for rows and MallPageStatusView for the loading, empty and
 * no-network overlays. The view is built in onBaseCreateView, which also switches on the refresh
 * indicator. Refresh and the no-network retry both set page back to 1 and request with DOWN, which
 * replaces the rows, while load-more bumps page first and requests with UP, which appends.
 * loadExpends calls the expends API for WalletState.userId, and its callback updates total, the
 * footer and the overlay. The page and total fields are shared between these paths and the
 * callback.
 */
package com.elnenor.datingwalletlib.mall.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnenor.datingwalletlib.frame.utils.network.NetworkUtil;
import com.elnenor.datingwalletlib.frame.utils.toast.ToastUtils;
import com.elnenor.datingwalletlib.integration.IrecyclerView.IRecyclerView;
import com.elnenor.datingwalletlib.integration.IrecyclerView.IntegrationLoadMoreView;
import com.elnenor.datingwalletlib.integration.IrecyclerView.OnLoadMoreListener;
import com.elnenor.datingwalletlib.integration.IrecyclerView.OnRefreshListener;
import com.elnenor.datingwalletlib.integration.WalletIntegrationBaseFragment;
import com.elnenor.datingwalletlib.mall.adapter.MallWithdrawAdapter;
import com.elnenor.datingwalletlib.mall.bean.MallExpandsBean;
import com.elnenor.datingwalletlib.wallet.config.WalletState;

import dating.wallet.module.R;
import dating.wallet.module.network.mall.MallExpendsApi;

import java.util.List;

public class ExpendFragment extends WalletIntegrationBaseFragment implements OnRefreshListener, OnLoadMoreListener, MallPageStatusView.OnNetOffClickListener {
    private View rootView;
    private IRecyclerView recyclerView;
    private MallPageStatusView statusView;
    private FrameLayout container;
    private IntegrationLoadMoreView loadMoreView;
    private MallWithdrawAdapter adapter;
    //页数
    private int page = 1;
    //条目总数
    private int total = 0;
    //手势状态
    private enum GestureState {
        /**
         * The callback uses UP for a load-more request and DOWN for a reload from page 1, to
         * choose between appending and replacing rows.
         */
        UP, DOWN
    }

    private void startRefreshing() {
        // The indicator is switched off by the DOWN branch of the callback, by a failed answer, or
        // by the no-network paths.
        recyclerView.setRefreshing(true);
    }

    private void initViews() {
        //获取控件
        recyclerView = rootView.findViewById(R.id.withdraw_IRecyclerView);
        // The status overlay is placed into fl_container at the end of this method.
        container = rootView.findViewById(R.id.fl_container);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //底部footer
        loadMoreView = (IntegrationLoadMoreView) recyclerView.getLoadMoreFooterView();
        //适配器
        adapter = new MallWithdrawAdapter(getContext(),null);
        // The adapter starts empty because null was passed, and loadExpends fills it later. The
        // fragment handles both refresh and load-more itself.
        recyclerView.setIAdapter(adapter);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        // One overlay is created per fragment in code and lies over the list inside fl_container.
        statusView = new MallPageStatusView(getContext());
        container.addView(statusView);
    }

    //显示没网
    private void showNetError() {
        // The spinner and the pull indicator are stopped before the no-network layout is shown.
        // This fragment becomes its tap listener, so a tap calls onNetOffClick.
        statusView.stopLoading();
        recyclerView.setRefreshing(false);
        statusView.setNetOffView();
        statusView.setOnNetOffClickListener(this);
    }

    @Override
    public void onLoadMore() {
        // The footer must allow loading and the list must already hold rows, so an empty screen
        // never triggers load-more.
        if (loadMoreView.canLoadMore() && adapter.getItemCount() > 0) {
            // page is advanced only when the request is sent.
            loadMoreView.setStatus(IntegrationLoadMoreView.Status.LOADING);
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                loadExpends(++page, GestureState.UP);
            } else {
                // Offline, the footer switches to the error state and page keeps its value.
                loadMoreView.setStatus(IntegrationLoadMoreView.Status.ERROR);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Starting again from page 1 means the following load-more requests page 2.
        page = 1;
        loadMoreView.setStatus(IntegrationLoadMoreView.Status.GONE);
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            loadExpends(page, GestureState.DOWN);
        } else {
            recyclerView.setRefreshing(false);
            // Offline, the rows that are already shown stay. The no-network layout only appears
            // when the last total is 0 or less.
            if (total <= 0) {
                showNetError();
            }
        }
    }

    @Override
    public void onNetOffClick() {
        // A retry shows the loading overlay first. The callback's stopLoading or showNetError
        // clears it.
        statusView.showLoading();
        loadMoreView.setStatus(IntegrationLoadMoreView.Status.GONE);
        page = 1;
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            loadExpends(page, GestureState.DOWN);
        } else {
            recyclerView.setRefreshing(false);
            if (total <= 0) {
                showNetError();
            }
        }
    }

    @Override
    protected void onBaseCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false and handed to the base class through
        // setRootView.
        rootView = inflater.inflate(R.layout.fragment_expend,container,false);
        setRootView(rootView);
        // initViews has to come first, because startRefreshing uses the recyclerView it sets.
        initViews();
        startRefreshing();
    }

    /**
     * The page parameter hides the field, so the failure path changes the field through
     * ExpendFragment.this.page.
     */
    private void loadExpends(int page, GestureState gestureState) {
        // No request is sent without a user id, and the indicator and footer keep their current
        // state.
        if(TextUtils.isEmpty(WalletState.userId)){
            return;
        }
        MallExpendsApi.getExpends(WalletState.userId, page, new MallExpendsApi.MallExpendsCallback() {
            @Override
            public void onResult(MallExpandsBean bean) {
                // The loading overlay is cleared for every answer, whether it succeeded or failed.
                statusView.stopLoading();
                // An answer counts as a success only with a non-null bean, a true success flag and
                // code 200. Anything else takes the failure branch.
                if (bean != null && bean.isSuccess() && bean.getCode() == 200){
                    List<MallExpandsBean.DataBean.RowsBean> rows = bean.getData().getRows();
                    // total is refreshed on each successful answer and is checked by onRefresh and
                    // onNetOffClick before they show the no-network layout.
                    total = bean.getData().getTotal();
                    switch (gestureState){
                        case UP:
                            // New rows are appended. An empty page marks the footer THE_END, and
                            // page stays advanced. Null rows only hide the footer.
                            if(rows != null && rows.size() > 0){
                                loadMoreView.setStatus(IntegrationLoadMoreView.Status.GONE);
                                adapter.appendData(rows);
                            }else if(rows != null && rows.size() == 0){
                                loadMoreView.setStatus(IntegrationLoadMoreView.Status.THE_END);
                            }else {
                                loadMoreView.setStatus(IntegrationLoadMoreView.Status.GONE);
                            }
                            break;
                        case DOWN:
                            recyclerView.setRefreshing(false);
                            // The choice between the empty text and the list depends on total, not
                            // on rows. replaceData then runs in either case.
                            if(total == 0){
                                statusView.setEmptyView("暂无更多支出记录");
                            }else {
                                statusView.hideEmptyView();
                            }
                            if (adapter != null) {
                                // replaceData skips null rows, so the old list stays visible.
                                adapter.replaceData(rows);
                            }
                            break;
                    }
                }else {
                    // The pull indicator is reset here. A failed load-more also rolls back the
                    // page and marks the footer as failed.
                    recyclerView.setRefreshing(false);
                    if (gestureState == GestureState.UP) {
                        // This reverses the ++page from onLoadMore so the same page is asked for
                        // again. For example, a failed page 4 sets page back to 3, and the next
                        // load-more sends 4.
                        ExpendFragment.this.page--;
                        loadMoreView.setStatus(IntegrationLoadMoreView.Status.ERROR);
                    }
                    // The toast appears for every failed answer, from refresh and from load-more
                    // alike.
                    ToastUtils.show(getContext(),"加载失败");
                }
            }
        });
    }
}
