/*
 * Shows a paged list of orders fetched through MyOrderHttpHelper (page size 20, type argument 3)
 * and handles the per-order buttons. Pull-to-refresh and refreshOrders reset page to 1 and replace
 * the adapter's list, while load-more increments page first and appends, rolling page back if the
 * request fails. Receipt confirmation takes two dialogs: the confirm dialog's button calls
 * confirmGoods, its success opens the trade-success dialog, and that dialog's button reloads the
 * first page. mRowsBean and packageId are set on every button tap and read later by confirmGoods.
 * A RefreshEvent on the EventBus whose page is 3 also reloads from the first page.
 */
package com.elnenor.beautymall.ui.fragments.myOrderFragments;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.adapters.myorder.PaidOrderAdapter;
import com.elnenor.beautymall.bean.myorder.MyOrder;
import com.elnenor.beautymall.bean.myorder.MyOrder.DataBean.RowsBean;
import com.elnenor.beautymall.bean.myorder.OrderDetailBean;
import com.elnenor.beautymall.bean.myorder.RefreshEvent;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.activities.beautyNote.OrderNoteActivity;
import com.elnenor.beautymall.ui.activities.order.LogisticsDetailsActivity;
import com.elnenor.beautymall.ui.activities.order.MyOrderActivity;
import com.elnenor.beautymall.ui.activities.order.OrderDetailsPaidActivity;
import com.elnenor.beautymall.ui.fragments.BeautyMallBaseFragment;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.httphelper.MyOrderHttpHelper;
import com.elnenor.beautymall.views.CommonDialog;
import com.elnenor.beautymall.views.irecyclerview.IRecyclerView;
import com.elnenor.beautymall.views.irecyclerview.IntegrationFooterView;
import com.elnenor.beautymall.views.irecyclerview.OnLoadMoreListener;
import com.elnenor.beautymall.views.irecyclerview.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as listener for the list's refresh and load-more, the adapter's button and order taps, and
 * the dialog buttons, so all of these callbacks share the fields below.
 */
public class SendedOrderFragment extends BeautyMallBaseFragment implements OnRefreshListener, OnLoadMoreListener, PaidOrderAdapter.OnButtonClickListener, PaidOrderAdapter.OnOrderActionListener ,View.OnClickListener{

    /**
     * One-based page number sent with each list request; refreshes reset it to 1, load-more raises
     * it before the call, and failed load-more calls lower it again.
     */
    private int page = 1;
    /**
     * Stays true until the first successful list response, and picks a full error view over a
     * toast when a load fails.
     */
    private boolean firstLoad = true;
    private IRecyclerView mRecycleUnSendOrders;
    private IntegrationFooterView address_list_footer;
    private PaidOrderAdapter PaidOrderAdapter;
    /**
     * Order and package of the most recent button tap; confirmGoods sends these, so the
     * confirmation applies to whichever package was tapped last.
     */
    private RowsBean mRowsBean;
    private CommonDialog mConfirmGoodsDialog;
    private CommonDialog mTradeSuccessDialog;
    private long packageId;
    private TextView mTxtCancelConfirmGoods;
    private TextView mTxtSureConfirmGoods;
    private TextView mTxtSureConfirmTrade;
    private View mConfirmDialogView;
    /**
     * UP means load-more and appends results; DOWN means refresh and replaces the list.
     */
    private enum ActionState {
        UP, DOWN
    }

    /**
     * 统计全部订单item个数
     */
    private int countOrderItems(List<MyOrder.DataBean.RowsBean> orderList) {
        // Adds up the item counts of all orders; for example, orders holding 2 and 3 items give 5.
        // Each row's item list must be non-null.
        int itemSum = 0;
        for(MyOrder.DataBean.RowsBean rowsBean : orderList){
            itemSum += rowsBean.getOrderItemList().size();
        }
        return itemSum;
    }

    /**
     * 提交确认收货，成功后显示交易成功dialog
     */
    private void confirmGoods() {
        MyOrderHttpHelper httpHelper = new MyOrderHttpHelper();
        // Sends the id of the last tapped order and package, both set earlier in onItemChildClick.
        httpHelper.PostAsyncConfirmGoods(mRowsBean.getId(), packageId, new MyOrderHttpHelper.ShopBagCallBack<OrderDetailBean>() {
            @Override
            public void onError(Call<OrderDetailBean> call, Throwable t) {
                if(isAdded() && !isDetached()){
                    ToastUtil.singleToastMove((Application) hostActivity.getApplicationContext(),
                            "确认收货失败,请重新操作!", 0, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                }
            }

            @Override
            public void success(Call<OrderDetailBean> call, Response<OrderDetailBean> response) {
                // Acts only if the HTTP status is 200, the body code is 200 and the success flag
                // is set; otherwise nothing happens and the confirm dialog stays open.
                if(isAdded() && !isDetached() && response.code() == 200 && response.body().getCode() == 200 && response.body().isSuccess()){
                    SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P10_L1_F02");
                    mConfirmGoodsDialog.dismiss();
                    // The listener's onDismissed opens the trade-success dialog, so the second
                    // dialog follows the first one's dismissal.
                    mConfirmGoodsDialog.setDialogListener(new CommonDialog.ConfirmDialogListener() {
                        @Override
                        public void onDismissed() {
                            mTradeSuccessDialog.show();
                            // Detaching the listener and resetting the dialog stops later
                            // dismissals of the confirm dialog, such as through its cancel button,
                            // from opening the success dialog again.
                            mConfirmGoodsDialog.setDialogListener(null);
                            mConfirmGoodsDialog.reset();

                        }

                        @Override
                        public void onShown() {
                        }
                    });
                }
            }
        });
    }

    /**
     * 创建二次确认收货dialog
     */
    private void initConfirmGoodsDialog() {
        CommonDialog.ConfirmDialogBuilder builder = new CommonDialog.ConfirmDialogBuilder();
        builder.setContext(hostActivity);
        builder.setLayoutId(LayoutRes2.dialog_confirm_goods_bm);
        builder.setContentId(IdRes2.layout_dialog_place_order);
        // The host must be a MyOrderActivity, because the cast supplies the container the dialog
        // is placed into; any other host throws ClassCastException.
        builder.setParentView(((MyOrderActivity) hostActivity).getContainer());
        mConfirmGoodsDialog = builder.build();
        mConfirmDialogView = mConfirmGoodsDialog.getContentView();
        mTxtCancelConfirmGoods = ((TextView) mConfirmDialogView.findViewById(IdRes2.txt_cancel_dialog_confirm_goods));
        // Both dialog buttons go to this fragment's onClick, which tells them apart by view id.
        mTxtCancelConfirmGoods.setOnClickListener(this);
        mTxtSureConfirmGoods = ((TextView) mConfirmDialogView.findViewById(IdRes2.txt_confirm_dialog_confirm_goods));
        mTxtSureConfirmGoods.setOnClickListener(this);
    }

    /**
     * 创建交易成功dialog
     */
    private void initTradeSuccessDialog() {
        CommonDialog.ConfirmDialogBuilder builder = new CommonDialog.ConfirmDialogBuilder();
        builder.setContext(hostActivity);
        builder.setLayoutId(LayoutRes2.dialog_trade_success_bm);
        builder.setContentId(IdRes2.layout_dialog_trade_success);
        builder.setParentView(((MyOrderActivity) hostActivity).getContainer());
        mTradeSuccessDialog = builder.build();
        View tradeSuccessView = mTradeSuccessDialog.getContentView();
        mTxtSureConfirmTrade = ((TextView) tradeSuccessView.findViewById(IdRes2.txt_confirm_dialog_trade_success));
        mTxtSureConfirmTrade.setOnClickListener(this);
    }

    /**
     * 从第一页重新加载
     */
    private void refreshOrders() {
        // Does the same as onRefresh but leaves the footer status as it is.
        page = 1;
        loadOrders(ActionState.DOWN);
    }

    protected void initView() {
        mRecycleUnSendOrders = (IRecyclerView) rootView.findViewById(IdRes2.recycle_unsend_order);
        address_list_footer = (IntegrationFooterView) mRecycleUnSendOrders.getLoadMoreFooterView();
        mRecycleUnSendOrders.setOnRefreshListener(this);
        mRecycleUnSendOrders.setOnLoadMoreListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecycleUnSendOrders.setLayoutManager(layoutManager);
        // The adapter starts with no data; rows come later from replaceOrders and addOrders.
        PaidOrderAdapter = new PaidOrderAdapter(hostActivity, null, this);
        mRecycleUnSendOrders.setIAdapter(PaidOrderAdapter);
        // The spacing is one x1 dimension, applied by SpaceItemDecoration to the first row only.
        mRecycleUnSendOrders.addItemDecoration(new SpaceItemDecoration((int)getResources().getDimension(DimenRes2.x1)));
    }

    protected void initData() {
        mRecycleUnSendOrders.setRefreshing(true);
    }

    protected void initListener() {
        PaidOrderAdapter.setButtonListener(this);
        PaidOrderAdapter.setOrderListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is created again.
        if(rootView == null){
            rootView = inflater.inflate(LayoutRes2.fragment_unsend_orders_bm, container, false);
        }
        // The init steps, including building both dialogs, run only while the base class's resumed
        // flag is false.
        if(!resumed){
            initView();
            initData();
            initListener();
            initConfirmGoodsDialog();
            initTradeSuccessDialog();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initErrorView();
        // The isRegistered check avoids a second registration when onViewCreated runs again for
        // the reused rootView.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissWaitDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration waits until onDestroy, so events keep arriving while only the view is
        // destroyed.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(resumed){
            // When resumed is set, the list reloads from page 1 after a 400 ms delay posted on the
            // list view.
            mRecycleUnSendOrders.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshOrders();
                }
            }, 400);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Hides the footer before a fresh first-page load so an older end or error state is not
        // shown.
        address_list_footer.setStatus(IntegrationFooterView.Status.GONE);
        page = 1;
        loadOrders(ActionState.DOWN);
    }

    @Override
    public void onItemChildClick(View view, int orderPosition, int packageIndex, RowsBean rowsBean) {
        // packageIndex selects the tapped package. packageId and mRowsBean are overwritten for
        // every tag, including tags that are then ignored.
        RowsBean.PackageListBean packageListBean = rowsBean.getPackageList().get(packageIndex);
        packageId = packageListBean.getId();
        mRowsBean = rowsBean;
        // The tag is cast to String, so a button whose tag is set to another type throws
        // ClassCastException.
        String tag = (String) view.getTag();

        if (TextUtils.equals(tag, "btn_refund")) {//申请售后
            return;
        }

        if (TextUtils.equals(tag, "btn_logistics")) {//查看物流
            // Logistics always uses the first package, not packageIndex. An id of 0 there leads to
            // the no-logistics toast instead of opening the details screen.
            if(rowsBean.getPackageList().get(0).getId() != 0){
                Bundle bundle = new Bundle();
                bundle.putString("ORDER_ID", String.valueOf(rowsBean.getId()));
                bundle.putString("PACKAGEID", String.valueOf(rowsBean.getPackageList().get(0).getId()));
                goToActivity3(LogisticsDetailsActivity.class, bundle);
            }else{
                ToastUtil.singleToastLongMove(hostActivity.getApplication(), getString(StringRes2.bm_no_order_logistics), 0, -getResources().getDimensionPixelOffset(DimenRes2.x24));
            }
            return;
        }

        if (TextUtils.equals(tag, "btn_confirm")) {//确认收货
            // Only shows the dialog; the network call waits for the second confirmation in
            // onClick.
            mConfirmGoodsDialog.show();
            return;
        }

        if (TextUtils.equals(tag, "btn_after_sale") || TextUtils.equals(tag, "btn_after_sale_processing") || TextUtils.equals(tag, "btn_refunded")) {//售后 售后中 已退款
            return;
        }

        // These three checks do not return, but the tags differ, so at most one of them matches.
        if(TextUtils.equals(tag, "btn_view_details")){
            OrderDetailsPaidFragment mOrderDetailsPaidFragment = new OrderDetailsPaidFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("paidOrderId",rowsBean.getId());
            goToActivity3(OrderDetailsPaidActivity.class,bundle);
        }

        if(TextUtils.equals(tag, "btn_comment")){
            goToOrderNote(rowsBean, packageId);
        }

        if(TextUtils.equals(tag, "btn_commented")){
            goToOrderNote(rowsBean, packageId);
        }
    }

    @Override
    public void onOrderClick(View view, int i, RowsBean rowsBean, long id, PaidOrderAdapter.ORDERTYPE ordertype) {
        OrderDetailsPaidFragment mOrderDetailsPaidFragment = new OrderDetailsPaidFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("paidOrderId",id);
        goToActivity3(OrderDetailsPaidActivity.class,bundle);
    }

    /**
     * packageId is boxed to Long here and put into the intent as a Long extra.
     */
    private void goToOrderNote(RowsBean rowsBean, Long packageid_to_note){
        Intent it = new Intent(getActivity(), OrderNoteActivity.class);
        it.putExtra("orderIdToNote", rowsBean.getId());
        it.putExtra("packageid_to_note", packageid_to_note);
        Log.i("今晚打老虎", "go2OrderBeautyNote:        packageId" +packageid_to_note);
        startActivity(it);
        ((BeautyMallBaseActivity)getActivity()).overridePendingTransitionEnter();
    }

    @Override
    public void onLoadMore() {
        // Loads more only when the footer allows it and the list already holds rows, so an empty
        // list never asks for page 2.
        boolean canLoad = address_list_footer.canLoadMore();
        if (canLoad && PaidOrderAdapter.getItemCount() > 0) {
            address_list_footer.setStatus(IntegrationFooterView.Status.LOADING);
            //因为加载前还是上次列表，要先加一，数据返回成功，刷新adapter
            page++;
            loadOrders(ActionState.UP);
        }
    }

    /**
     * 加载已发货订单列表
     */
    private void loadOrders(final ActionState action) {
        // Without a user id, no request is sent and no callback runs.
        if (TextUtils.isEmpty(BeautyUser.userId)) {
            return;
        }

        MyOrderHttpHelper httpHelper = new MyOrderHttpHelper();
        httpHelper.getOrderListNewHelper(Long.parseLong(BeautyUser.userId), page ,20, 3,new MyOrderHttpHelper.ShopBagCallBack<MyOrder>() {

            @Override
            public void success(Call<MyOrder> call, Response<MyOrder> response) {
                // Callbacks that arrive after the fragment has left its activity are dropped.
                if(!isDetached() && isAdded()){
                    if(response.code() == 200 && response.body().getCode() == 200){
                        handleHttpResult(HttpResult.SUCCESSED);
                        MyOrder data = response.body();
                        List<MyOrder.DataBean.RowsBean> refreshData = data.getData().getRows();
                        int total = data.getData().getTotal();
                        PaidOrderAdapter.setTotal(total);
                        // Load-more is turned off when the server reports a total of 0.
                        mRecycleUnSendOrders.setLoadMoreEnabled(total != 0);
                        switch (action){
                            case UP:
                                // An empty next page leaves the footer GONE if the rows are null
                                // or total is 0, and otherwise shows THE_END; for example, total
                                // 25 with an empty page 3 gives THE_END.
                                if (refreshData == null || refreshData.size() == 0) {
                                    if(refreshData == null || total == 0){
                                        address_list_footer.setStatus(IntegrationFooterView.Status.GONE);
                                    }else{
                                        address_list_footer.setStatus(IntegrationFooterView.Status.THE_END);
                                    }

                                }else{
                                    address_list_footer.setStatus(IntegrationFooterView.Status.GONE);
                                    PaidOrderAdapter.addOrders(refreshData);
                                }
                                break;
                            case DOWN:

                                // Refresh replaces the whole list with page 1, even when
                                // refreshData is null.
                                PaidOrderAdapter.replaceOrders(refreshData);

                                mRecycleUnSendOrders.setRefreshing(false);
                                // The end footer is set only when page 1 already holds every
                                // order; when total exceeds the rows returned, the footer keeps
                                // its current state.
                                if (refreshData != null && refreshData.size() == total) {
                                    //加载完毕，关闭加载
                                    int itemSum = countOrderItems(refreshData);
                                    // For example, 3 orders with 4 items in all give VISIBLE_END,
                                    // while 3 orders with 5 items, or any total of 4 or more, give
                                    // THE_END.
                                    if (total > 3 || itemSum >= 5) {
                                        address_list_footer.setStatus(IntegrationFooterView.Status.THE_END);
                                    } else {
                                        address_list_footer.setStatus(IntegrationFooterView.Status.VISIBLE_END);
                                    }
                                }
                                break;
                            default:
                        }
                        firstLoad = false;
                    }else{
                        // Undoes the page++ from onLoadMore, so a failed request for page 2 leaves
                        // page at 1 and the same page is asked for on the next try.
                        if (action == ActionState.UP) {
                            page--;
                        }
                        mRecycleUnSendOrders.setRefreshing(false);
                        // Before any successful load the failure fills the screen; after one it
                        // becomes an error footer plus a toast.
                        if (firstLoad){
                            handleHttpResult(HttpResult.LOADINGFAILED);
                        } else {
                            address_list_footer.setStatus(IntegrationFooterView.Status.ERROR);
                            handleHttpResult(HttpResult.LOADINGFAILEDTOAST);
                        }
                    }
                }
            }

            @Override
            public void onError(Call<MyOrder> call, Throwable t) {
                if(!isDetached() && isAdded()){
                    // Closes the wait dialog opened by the trade-success button, if any.
                    dismissWaitDialog();
                    if (action == ActionState.UP) {
                        page--;
                    }
                    mRecycleUnSendOrders.setRefreshing(false);
                    // The footer shows ERROR for every network failure, whether refresh or
                    // load-more.
                    address_list_footer.setStatus(IntegrationFooterView.Status.ERROR);
                    if (firstLoad){
                        handleHttpResult(HttpResult.NOINTERNET);
                    } else {

                        handleHttpResult(HttpResult.OFFLINETOAST);
                    }
                }
            }
        });
    }

    /**
     * Delivered on the main thread, so the list and adapter can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isNeedSwip(RefreshEvent refreshEvent){
        // The local page hides the field; the event's page only selects whether to reload, and
        // refreshOrders sets the field to 1.
        int page = refreshEvent.getPage();
        if(page == 3){
            refreshOrders();
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel button closes the confirm dialog and sends no request.
        if(v.getId() == IdRes2.txt_cancel_dialog_confirm_goods){//返回
            mConfirmGoodsDialog.dismiss();
            return;
        }
        if(v.getId() == IdRes2.txt_confirm_dialog_confirm_goods){//再次确认收货
            confirmGoods();
            return;
        }
        // After a successful receipt the first page is reloaded so the order's new state shows;
        // the wait dialog is opened after the request is sent.
        if(v.getId()==IdRes2.txt_confirm_dialog_trade_success){
            mTradeSuccessDialog.dismiss();
            page = 1;
            loadOrders(ActionState.DOWN);
            showWaitDialog();
            return;
        }
    }

    /**
     * Adds space above the first row only; every other row gets no offset.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration{
        int spacing;

        public SpaceItemDecoration(int spacing){
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The position comes from the layout manager, and only position 0 gets the top gap.
            int childAdapterPosition = parent.getLayoutManager().getPosition(view);
            if(childAdapterPosition == 0){
                outRect.top = spacing;
            }
        }
    }

}
