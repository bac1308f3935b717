/*
 * Shows the current user's earnings history as a paged list with pull-to-refresh and load-more,
 * drawn by MallEarningsAdapter under a MallPageStatusView overlay for the loading, empty and
 * no-network states. Creating the view builds the widgets and turns on the refresh indicator. A
 * pull or a no-network retry resets page to 1 and loads with DOWN, which replaces the rows, while
 * load-more increments page and loads with UP, which appends. loadEarnings sends the request for
 * WalletState.userId, and its callback updates total, the footer and the overlay. The page and
 * total fields are shared by these paths and the callback.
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
import com.elnenor.datingwalletlib.mall.adapter.MallEarningsAdapter;
import com.elnenor.datingwalletlib.mall.bean.MallEarningsBean;
import com.elnenor.datingwalletlib.wallet.config.WalletState;

import dating.wallet.module.R;
import dating.wallet.module.network.mall.MallEarningsApi;

import java.util.List;

public class EarningsFragment extends WalletIntegrationBaseFragment implements OnRefreshListener, OnLoadMoreListener, MallPageStatusView.OnNetOffClickListener {
    //显示
    private View rootView;
    private IRecyclerView recyclerView;
    private MallPageStatusView statusView;
    private FrameLayout container;
    private IntegrationLoadMoreView loadMoreView;
    //适配器
    private MallEarningsAdapter adapter;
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
        // The indicator is turned off again in the DOWN branch of the callback, on a failed
        // answer, or when no network is found.
        recyclerView.setRefreshing(true);
    }

    private void initViews() {
        //获取控件
        recyclerView = rootView.findViewById(R.id.earning_IRecyclerView);
        // fl_container hosts the status overlay, which is added at the end of this method.
        container = rootView.findViewById(R.id.fl_container);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //底部footer
        loadMoreView = (IntegrationLoadMoreView) recyclerView.getLoadMoreFooterView();
        //适配器
        adapter = new MallEarningsAdapter(getContext(),null);
        // The adapter passed here starts with an empty list and is filled later by loadEarnings.
        // The fragment registers itself for both refresh and load-more events.
        recyclerView.setIAdapter(adapter);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        // The overlay is created in code, one per fragment, and lies over the list inside
        // fl_container.
        statusView = new MallPageStatusView(getContext());
        container.addView(statusView);
    }

    //显示没网
    private void showNetError() {
        // The loading animation and the pull indicator are stopped before the no-network layout
        // goes in. Registering this fragment makes a tap on that layout call onNetOffClick.
        statusView.stopLoading();
        recyclerView.setRefreshing(false);
        statusView.setNetOffView();
        statusView.setOnNetOffClickListener(this);
    }

    @Override
    public void onLoadMore() {
        // Load-more only runs when the footer allows it and at least one row is shown, so it never
        // fires on an empty list.
        if (loadMoreView.canLoadMore() && adapter.getItemCount() > 0) {
            // page is advanced only when the request is sent.
            loadMoreView.setStatus(IntegrationLoadMoreView.Status.LOADING);
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                loadEarnings(++page, GestureState.UP);
            } else {
                // Without a network the footer shows the error state and page stays unchanged.
                loadMoreView.setStatus(IntegrationLoadMoreView.Status.ERROR);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page here means the next load-more asks for page 2.
        page = 1;
        loadMoreView.setStatus(IntegrationLoadMoreView.Status.GONE);
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            loadEarnings(page, GestureState.DOWN);
        } else {
            recyclerView.setRefreshing(false);
            // Rows that are already shown stay visible offline. The no-network layout only
            // replaces a screen whose last known total is 0 or less.
            if (total <= 0) {
                showNetError();
            }
        }
    }

    @Override
    public void onNetOffClick() {
        // Unlike a pull refresh, a retry first shows the loading overlay. The callback's
        // stopLoading or showNetError removes it again.
        statusView.showLoading();
        loadMoreView.setStatus(IntegrationLoadMoreView.Status.GONE);
        page = 1;
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            loadEarnings(page, GestureState.DOWN);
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
        rootView = inflater.inflate(R.layout.fragment_earnings,container,false);
        setRootView(rootView);
        // initViews must run before startRefreshing, because startRefreshing uses recyclerView.
        initViews();
        startRefreshing();
    }

    /**
     * The page parameter hides the field of the same name, so the failure branch writes the field
     * through EarningsFragment.this.page.
     */
    private void loadEarnings(int page, GestureState gestureState) {
        // With no user id, no request is sent, and the refresh indicator and footer stay as they
        // were set.
        if(TextUtils.isEmpty(WalletState.userId)){
            return;
        }
      MallEarningsApi.getEarnings(WalletState.userId, page, new MallEarningsApi.MallEarningsCallback() {
          @Override
          public void onResult(MallEarningsBean bean) {
              // The loading overlay is removed on every answer, whether it succeeded or failed.
              statusView.stopLoading();
              // Success needs a non-null bean, a true success flag and code 200. Any other answer
              // goes to the failure branch.
              if (bean != null && bean.isSuccess() && bean.getCode() == 200){
                  List<MallEarningsBean.DataBean.RowsBean> rows = bean.getData().getRows();
                  // total is taken from every successful answer. onRefresh and onNetOffClick check
                  // it before showing the no-network layout.
                  total = bean.getData().getTotal();
                  switch (gestureState){
                      case UP:
                          // A non-empty page is appended. An empty page sets the footer to THE_END
                          // so scrolling stops asking, and page is not rolled back. Null rows only
                          // hide the footer.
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
                          // The empty text depends on total and not on the rows. replaceData still
                          // runs after it, so old rows are cleared when an empty list arrives.
                          if(total == 0){
                              statusView.setEmptyView("暂无更多收益记录");
                          }else {
                              statusView.hideEmptyView();
                          }
                      if (adapter != null) {
                          // replaceData ignores null rows, which leaves the previous list on
                          // screen.
                          adapter.replaceData(rows);
                      }
                          break;
                  }
              }else {
                  // The pull indicator is reset here. A failed load-more rolls back the page and
                  // sets the footer to the error state.
                  recyclerView.setRefreshing(false);
                  if (gestureState == GestureState.UP) {
                      // This undoes the ++page from onLoadMore so a retry asks for the same page.
                      // For example, a failed page 3 sets page back to 2, and the next load-more
                      // sends 3 again.
                      EarningsFragment.this.page--;
                      loadMoreView.setStatus(IntegrationLoadMoreView.Status.ERROR);
                  }
                  // The toast shows for any failed answer, whether from a refresh or from
                  // load-more.
                  ToastUtils.show(getContext(),"加载失败");
              }
          }
      });
    }

}
