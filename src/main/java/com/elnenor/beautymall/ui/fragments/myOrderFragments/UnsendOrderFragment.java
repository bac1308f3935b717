/*
 * Shows a paged list of orders awaiting shipment in an IRecyclerView with pull-to-refresh and
 * load-more, fetching 20 rows per request through MyOrderHttpHelper with 2 as the order filter.
 * Pull-down, a delayed reload in onStart and a RefreshEvent for page 2 all reset page to 1 and
 * replace the adapter's rows, while load-more advances page and appends. The page counter,
 * isFirstLoad and the footer status are shared across these paths, and failed load-more requests
 * roll page back so the same page is retried. Adapter callbacks turn order and button taps into
 * detail, logistics or note screens.
 */
package com.elnenor.beautymall.ui.fragments.myOrderFragments;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.adapters.myorder.PaidOrderAdapter;
import com.elnenor.beautymall.bean.myorder.MyOrder;
import com.elnenor.beautymall.bean.myorder.RefreshEvent;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.activities.beautyNote.OrderNoteActivity;
import com.elnenor.beautymall.ui.activities.order.LogisticsDetailsActivity;
import com.elnenor.beautymall.ui.activities.order.OrderDetailsPaidActivity;
import com.elnenor.beautymall.ui.fragments.BeautyMallBaseFragment;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.httphelper.MyOrderHttpHelper;
import com.elnenor.beautymall.views.irecyclerview.IRecyclerView;
import com.elnenor.beautymall.views.irecyclerview.IntegrationFooterView;
import com.elnenor.beautymall.views.irecyclerview.IntegrationFooterView.Status;
import com.elnenor.beautymall.views.irecyclerview.OnLoadMoreListener;
import com.elnenor.beautymall.views.irecyclerview.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 待发货订单
 */

public class UnsendOrderFragment extends BeautyMallBaseFragment implements OnRefreshListener, OnLoadMoreListener,
        PaidOrderAdapter.OnButtonClickListener, PaidOrderAdapter.OnOrderActionListener {
    private IRecyclerView recyclerView;
    private IntegrationFooterView footerView;
    private PaidOrderAdapter orderAdapter;
    /**
     * 1-based page index sent with each request; onLoadMore raises it before requesting, and both
     * failure paths lower it again for UP loads.
     */
    private int page = 1;
    /**
     * Stays true until the first successful response, choosing full-page failure results before
     * that and toast-style results afterwards.
     */
    private boolean isFirstLoad = true;
    /**
     * Overwritten on every child click with the tapped package's id, then passed to the note
     * screen.
     */
    private long selectedPackageId;

    /**
     * DOWN replaces the list starting from page 1; UP appends the next page and is the only case
     * where page is rolled back on failure.
     */
    private enum ActionState {
        UP, DOWN
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes2.fragment_unsend_orders_bm, container, false);
        }
        // Setup runs only while resumed is false. initView must come first: it binds
        // recyclerView and creates orderAdapter, which initData and initListener then
        // use.
        if (!resumed) {
            initView();
            initData();
            initListener();
        }
        return rootView;
    }

    /**
     * Only events carrying page 2 reload this list; the main thread is required because the reload
     * ends up updating views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isNeedSwip(RefreshEvent event) {
        if (event.getPage() == 2) {
            reloadFirstPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The wait dialog is dismissed here so it does not remain on screen after the view it belongs
     * to is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissWaitDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * When resumed is set, onCreateView skips setup, so the list is reloaded here 400 ms later,
     * using the recyclerView bound during the earlier creation.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (resumed) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadFirstPage();
                }
            }, 400);
        }
    }

    /**
     * Same as onRefresh except that the footer status is left unchanged.
     */
    private void reloadFirstPage() {
        page = 1;
        loadOrders(ActionState.DOWN);
    }

    /**
     * Adds topOffset pixels above the item at layout position 0 only; all other items keep the
     * default offsets.
     */
    private class TopSpaceDecoration extends RecyclerView.ItemDecoration {

        int topOffset;

        public TopSpaceDecoration(int top) {
            topOffset = top;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getLayoutManager().getPosition(view) == 0) {
                outRect.top = topOffset;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initErrorView();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Puts the list into its refreshing state during first setup.
     */
    protected void initData() {
        recyclerView.setRefreshing(true);
    }

    protected void initListener() {
        orderAdapter.setButtonListener(this);
        orderAdapter.setOrderListener(this);
    }

    /**
     * The adapter starts with a null list and is filled by loadOrders; the x1 dimension is
     * truncated to int for the top gap.
     */
    protected void initView() {
        recyclerView = (IRecyclerView) rootView.findViewById(IdRes2.recycle_unsend_order);
        footerView = (IntegrationFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        orderAdapter = new PaidOrderAdapter(hostActivity, null, this);
        recyclerView.setIAdapter(orderAdapter);
        recyclerView.addItemDecoration(new TopSpaceDecoration((int) getResources().getDimension(DimenRes2.x1)));
    }

    /**
     * Hiding the footer first prevents a stale end or error state from showing while page 1 is
     * reloaded.
     */
    @Override
    public void onRefresh() {//下拉刷新
        footerView.setStatus(Status.GONE);
        page = 1;
        loadOrders(ActionState.DOWN);
    }

    /**
     * Ignored when the footer reports it cannot load or the adapter is empty; otherwise page goes,
     * for example, from 1 to 2 before the request.
     */
    @Override
    public void onLoadMore() {//上拉加载
        if (!footerView.canLoadMore() || orderAdapter.getItemCount() <= 0) return;
        footerView.setStatus(Status.LOADING);
        page++;
        loadOrders(ActionState.UP);
    }


    /**
     * 加载 信息
     *
     * @param actionState
     */
    private void loadOrders(ActionState actionState) {
        if (TextUtils.isEmpty(BeautyUser.userId)) {
            return;
        }
        new MyOrderHttpHelper().getOrderListNewHelper(Long.parseLong(BeautyUser.userId), page, 20, 2, new MyOrderHttpHelper.ShopBagCallBack<MyOrder>() {
            @Override
            public void onError(Call<MyOrder> call, Throwable t) {
                // The response may arrive after the fragment has left its activity, so views are
                // not touched then.
                if (isDetached() || !isAdded()) {
                    return;
                }
                dismissWaitDialog();
                recyclerView.setRefreshing(false);
                footerView.setStatus(Status.ERROR);
                // Undoes the increment from onLoadMore: if loading page 3 fails, page returns to 2
                // and the next load-more asks for 3 again.
                if (actionState == ActionState.UP) page--;
                if (isFirstLoad) {
                    handleHttpResult(HttpResult.NOINTERNET);
                } else {
                    handleHttpResult(HttpResult.OFFLINETOAST);
                }
            }

            @Override
            public void success(Call<MyOrder> call, Response<MyOrder> response) {
                if (isDetached() || !isAdded()) {
                    return;
                }
                // Success needs both the HTTP status and the body's own code to be 200; anything
                // else takes the failure branch.
                if (response.code() == 200
                        && response.body().getCode() == 200) {

                    handleHttpResult(HttpResult.SUCCESSED);
                    MyOrder myOrder = response.body();
                    List<MyOrder.DataBean.RowsBean> rows = myOrder.getData().getRows();
                    int total = myOrder.getData().getTotal();
                    orderAdapter.setTotal(total);
                    // Load-more is turned on only when the server reports a nonzero total.
                    recyclerView.setLoadMoreEnabled(total != 0);
                    switch (actionState) {
                        case UP:
                            // A non-empty page is appended; an empty page with a nonzero total
                            // means the end was reached; null rows or a zero total just hide the
                            // footer.
                            if (rows != null && rows.size() > 0) {
                                footerView.setStatus(Status.GONE);
                                orderAdapter.addOrders(rows);
                            } else if (rows != null) {
                                if (rows.size() == 0 && total != 0) {
                                    footerView.setStatus(Status.THE_END);
                                } else {
                                    footerView.setStatus(Status.GONE);
                                }
                            } else {
                                footerView.setStatus(Status.GONE);
                            }
                            break;
                        case DOWN:
                            // Replaces the whole list with page 1, passing rows through even when
                            // null.
                            orderAdapter.replaceOrders(rows);
                            recyclerView.setRefreshing(false);
                            // all orders are loaded
                            if (rows != null && rows.size() == total) {
                                // When page 1 already holds every order, small lists get
                                // VISIBLE_END: 2 orders with 2 items each gives 4 items, which is
                                // below 5, while 3 orders with 2 items each gives 6, so THE_END is
                                // shown.
                                int rowCount = countOrderItems(rows);
                                if (total <= 3 && rowCount < 5) {
                                    footerView.setStatus(Status.VISIBLE_END);
                                } else {
                                    footerView.setStatus(Status.THE_END);
                                }
                            }
                            break;
                    }
                    // Cleared only on success, so later failures switch to the toast variants.
                    isFirstLoad = false;

                } else {
                    // Rejected responses stop the spinner and, for UP loads, roll back page as in
                    // onError.
                    recyclerView.setRefreshing(false);
                    if (actionState == ActionState.UP) page--;
                    if (isFirstLoad) {
                        handleHttpResult(HttpResult.LOADINGFAILED);
                    } else {
                        footerView.setStatus(Status.ERROR);
                        handleHttpResult(HttpResult.LOADINGFAILEDTOAST);
                    }
                }
            }
        });
    }

    /**
     * Sums the item-list sizes of all orders; an order whose item list is null would throw here.
     */
    private int countOrderItems(List<MyOrder.DataBean.RowsBean> rows) {
        int rowCount = 0;
        for (MyOrder.DataBean.RowsBean row : rows) {
            rowCount += row.getOrderItemList().size();
        }
        return rowCount;
    }

    /**
     * Opens paid order details with the tapped package id stored under the "paidOrderId" key.
     */
    @Override
    public void onOrderClick(View view, int position, MyOrder.DataBean.RowsBean orderInfo, long packageId, PaidOrderAdapter.ORDERTYPE type) {
        new OrderDetailsPaidFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("paidOrderId", packageId);
        goToActivity3(OrderDetailsPaidActivity.class, bundle);
    }

    @Override
    public void onItemChildClick(View v, int orderPosition, int packageIndex, MyOrder.DataBean.RowsBean orderInfo) {
        // Taken from the tapped package before the tag is checked, so every tag updates
        // selectedPackageId.
        selectedPackageId = orderInfo.getPackageList().get(packageIndex).getId();
        String tag = (String) v.getTag();
        if (TextUtils.equals("btn_refund", tag)) { // 申请售后
        } else if (TextUtils.equals("btn_logistics", tag)) { // 查看物流
            // Logistics always uses the order's first package rather than the tapped one; an id of
            // 0 shows a toast shifted upward by the x24 dimension instead.
            if (orderInfo.getPackageList().get(0).getId() != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("ORDER_ID", String.valueOf(orderInfo.getId()));
                bundle.putString("PACKAGEID", String.valueOf(orderInfo.getPackageList().get(0).getId()));
                goToActivity3(LogisticsDetailsActivity.class, bundle);
            } else {
                ToastUtil.singleToastLongMove(hostActivity.getApplication(), this.getString(StringRes2.bm_no_order_logistics), 0, -(getResources().getDimensionPixelOffset(DimenRes2.x24)));
            }
        } else if (TextUtils.equals("btn_confirm", tag)) {//确认收货

        } else if (TextUtils.equals("btn_after_sale", tag)) {//申请售后
        } else if (TextUtils.equals("btn_after_sale_processing", tag)) { //售后处理中
        } else if (TextUtils.equals("btn_refunded", tag)) { //退款详情
        } else if (TextUtils.equals("btn_view_details", tag)) {//查看详情
            new OrderDetailsPaidFragment();
            Bundle bundle = new Bundle();
            // Uses the same "paidOrderId" key as onOrderClick, but fills it with the order id
            // instead of a package id.
            bundle.putLong("paidOrderId", orderInfo.getId());
            goToActivity3(OrderDetailsPaidActivity.class, bundle);

        } else if (TextUtils.equals("btn_comment", tag)) { // 待评价
            // Both the comment and commented buttons open the note screen with the selected
            // package.
            goToOrderBeautyNote(orderInfo,selectedPackageId);
        } else if (TextUtils.equals("btn_commented", tag)) { // 查看评价
            goToOrderBeautyNote(orderInfo,selectedPackageId);
        }
    }


    /**
     * Sends the order id and package id as extras, then casts the host activity to
     * BeautyMallBaseActivity for its enter transition, which throws ClassCastException for any
     * other activity type.
     */
    private void goToOrderBeautyNote(MyOrder.DataBean.RowsBean orderInfo,Long packageId) {
        Intent intent = new Intent(getActivity(), OrderNoteActivity.class);
        intent.putExtra("orderIdToNote", orderInfo.getId());
        intent.putExtra("packageid_to_note",packageId);
        Log.i("今晚打老虎", "go2OrderBeautyNote:        packageId"+packageId);
        startActivity(intent);
        ((BeautyMallBaseActivity) getActivity()).overridePendingTransitionEnter();
    }
}
