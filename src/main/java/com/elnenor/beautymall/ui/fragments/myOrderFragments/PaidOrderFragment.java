/*
 * Shows the paid-orders list as a pull-to-refresh, load-more list backed by a paged order request,
 * with 20 orders per page. pageNo, firstLoad and ActionState carry paging state across the
 * asynchronous callbacks in loadOrders. A failed load-more moves pageNo back, and firstLoad
 * chooses between a full error view and a toast. Button taps on list rows arrive through
 * onItemChildClick, which stores the chosen order and package for later dialog actions. These lead
 * to three overlay dialogs: confirm receipt (then trade success) and cancel order. Each dialog is
 * attached to the container of a MyOrderActivity host. The fragment registers with EventBus in
 * onViewCreated and unregisters in onDestroy, and reloads when it receives a RefreshEvent for page
 * 0.
 */
package com.elnenor.beautymall.ui.fragments.myOrderFragments;

import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.R;
import com.elnenor.beautymall.adapters.myorder.PaidOrderAdapter;
import com.elnenor.beautymall.bean.myorder.CancelOrder;
import com.elnenor.beautymall.bean.myorder.MyOrder;
import com.elnenor.beautymall.bean.myorder.OrderDetailBean;
import com.elnenor.beautymall.bean.myorder.RefreshEvent;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.ui.activities.order.LogisticsDetailsActivity;
import com.elnenor.beautymall.ui.activities.order.MyOrderActivity;
import com.elnenor.beautymall.ui.activities.order.OrderDetailsPaidActivity;
import com.elnenor.beautymall.ui.activities.order.OrderDetailsUnpaidActivity;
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
 * 功能: 自定义Fragment
 */
public class PaidOrderFragment extends BeautyMallBaseFragment implements PaidOrderAdapter
        .OnOrderActionListener, PaidOrderAdapter.OnButtonClickListener, View
        .OnClickListener, OnRefreshListener, OnLoadMoreListener
{
    /**
     * Built eagerly in onCreateView. Its two buttons route to onClick, and a confirmed receipt
     * chains into tradeSuccessDialog.
     */
    private CommonDialog confirmGoodsDialog;
    private View confirmGoodsDialogView;
    private TextView confirmGoodsCancelButton;
    private TextView confirmGoodsConfirmButton;
    /**
     * The load-more footer owned by the recycler view. Its status (GONE, LOADING, ERROR, THE_END,
     * VISIBLE_END) reflects the result of the last request.
     */
    private IntegrationFooterView footerView;
    private RelativeLayout errorLayout;


    //成员变量
    private IRecyclerView recyclerView;
    private PaidOrderAdapter adapter;
    /**
     * 1-based page requested by loadOrders. It is reset to 1 on refresh, incremented before a
     * load-more, and decremented again when that load-more fails.
     */
    private int pageNo = 1;
    /**
     * True until the first successful response. Before that, failures show a full error state;
     * afterwards they show a toast.
     */
    private boolean firstLoad = true;
    /**
     * Id of the package at the tapped good position, stored by onItemChildClick and sent by
     * confirmGoods.
     */
    private long packageId;
    private CommonDialog tradeSuccessDialog;
    private TextView tradeSuccessConfirmButton;
    /**
     * The order whose button was tapped last. confirmGoods reads its id, so it must be set before
     * the confirm-goods dialog is confirmed.
     */
    private MyOrder.DataBean.RowsBean selectedOrder;
    private TextView cancelOrderNoButton;
    /**
     * Created lazily the first time a cancel button is tapped, unlike the other two dialogs.
     */
    private CommonDialog cancelOrderDialog;
    private View cancelOrderDialogView;
    private TextView cancelOrderYesButton;

    private enum ActionState
    {//请求的类型 UP: 加载更多 DOWN: 刷新
        UP, DOWN
    }

    protected void initView()
    {
        // initView runs before initData and initListener because both of them use recyclerView and
        // adapter, which are created here.
        recyclerView = rootView.findViewById(R.id.recycle_paid_order);
        footerView = (IntegrationFooterView) recyclerView.getLoadMoreFooterView();
        errorLayout = rootView.findViewById(R.id.rl_loading_err);
        TextView error = errorLayout.findViewById(R.id.tv_loading_err);
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        // The adapter starts with no orders; rows arrive through replaceOrders and addOrders in
        // loadOrders.
        adapter = new PaidOrderAdapter(hostActivity, null, this);
        recyclerView.setIAdapter(adapter);
        // Adds a one-dimension gap above the first row only, as applied in SpaceItemDecoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources()
                .getDimension(R.dimen.x1)));
    }


    protected void initListener()
    {
        // This fragment receives both button taps inside a row and taps on a whole order.
        adapter.setButtonListener(this);
        adapter.setOrderListener(this);
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState)
    {
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_paid_order_bm, container, false);
        }
        // When resumed is set, views, listeners and dialogs already exist, so rebuilding them is
        // skipped. The reload then happens in onStart instead.
        if (!resumed)
        {
            initView();
            initData();
            initListener();
            // The confirm and trade-success dialogs need the host's container, so the host must
            // already be a MyOrderActivity when the view is created.
            initConfirmGoodsDialog();
            initTradeSuccessDialog();
        }
        return rootView;

    }

    @Override
    public void onDestroy()
    {
        // Registration happens in onViewCreated, which can run several times for one instance, so
        // unregistering here and guarding the register call keeps a single subscription.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The wait dialog may be showing for an unfinished request, so it is closed when the view
        // goes away.
        dismissWaitDialog();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Only a fragment coming back (resumed set) reloads here. The reload is posted 400 ms
        // later on the list view, so it runs on the main thread after start completes.
        if (resumed)
        {
            recyclerView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshOrders();
                }
            }, 400);
        }
    }

    @Override
    public void onRefresh()
    {

        // The footer is hidden during a pull-to-refresh, so an earlier ERROR or THE_END status
        // does not stay visible above fresh data.
        footerView.setStatus(IntegrationFooterView.Status
                .GONE);
        pageNo = 1;
        loadOrders(ActionState.DOWN);
    }

    @Override
    public void onItemChildClick(View v, int orderPosition, int goodPosition, MyOrder.DataBean
            .RowsBean order)
    {//点击了不同的按钮
        // goodPosition indexes the order's package list, so the package confirmed later is the one
        // whose button was tapped.
        packageId = order.getPackageList().get(goodPosition).getId();
        selectedOrder = order;
        Object tag = v.getTag();
        // Dispatch is by the string tag on the tapped view, and more than one block could match
        // only if tags repeated. Each branch compares against the same tag.
        if (TextUtils.equals((String) tag, "btn_refund"))
        {
        }

        if (TextUtils.equals((String) tag, "btn_logistics"))
        {
            // A package id of 0 is treated as "no logistics yet": a toast is shown instead of
            // opening the logistics screen. Only the first package's id is checked and passed on.
            if (order.getPackageList().get(0).getId() != 0)
            {
                Bundle bundleLog = new Bundle();
                bundleLog.putString("ORDER_ID", String.valueOf(order.getId()));
                bundleLog.putString("PACKAGEID", String.valueOf(order
                        .getPackageList().get(0).getId()));
                goToActivity3(LogisticsDetailsActivity.class, bundleLog);
            }
            else
            {
                ToastUtil.singleToastLongMove(hostActivity.getApplication(), getString(R
                                .string.bm_no_order_logistics), 0,
                        -getResources().getDimensionPixelOffset(R.dimen
                                .x24));
            }
        }

        if (TextUtils.equals((String) tag, "btn_confirm"))
        {
            // The dialog only asks; the request is sent from onClick, which calls confirmGoods
            // using the selectedOrder and packageId stored above.
            confirmGoodsDialog
                    .show();
        }

        if (TextUtils.equals((String) tag, "btn_after_sale"))
        {
        }

        if (TextUtils.equals((String) tag, "btn_after_sale_processing"))
        {

        }

        if (TextUtils.equals((String) tag, "btn_refunded"))
        {
        }

        if (TextUtils.equals((String) tag, "btn_pay"))
        {
            openUnpaidOrderDetails(order);
        }

        if (TextUtils.equals((String) tag, "btn_cancel"))
        {
            // Builds the cancel dialog on first use; later taps reuse it.
            if (cancelOrderDialog == null)
            {
                initCancelOrderDialog();
            }
            // The order id is parked as the tag of the confirm-goods button, and the cancel
            // dialog's yes handler reads it back from there. Tapping cancel on another order
            // overwrites it.
            confirmGoodsConfirmButton.setTag(order.getOrdersId());
            cancelOrderDialog.show();
        }

        if (TextUtils.equals((String) tag, "btn_view_details"))
        {
            Fragment orderDetailsFragment = new OrderDetailsPaidFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("paidOrderId", order.getId());
            orderDetailsFragment.setArguments(bundle);
            // Shows the paid-order details in place inside the host's order container, instead of
            // starting the paid-details activity that onOrderClick uses.
            replaceFragment(R.id.container_order, orderDetailsFragment, OrderDetailsPaidFragment
                    .TAG);
        }

        if (TextUtils.equals((String) tag, "btn_comment"))
        {

        }

        if (TextUtils.equals((String) tag, "btn_commented"))
        {

        }

    }

    @Override
    public void onOrderClick(View v, int orderPosition, MyOrder.DataBean.RowsBean order, long
            orderId, PaidOrderAdapter.ORDERTYPE orderType)
    {
        // Only UNPAY and PAID orders react to a tap; any other order type falls through the switch
        // with no action.
        switch (orderType)
        {
            case UNPAY:
                openUnpaidOrderDetails(order);
                break;

            case PAID:
                Bundle bundle = new Bundle();
                bundle.putLong("paidOrderId", orderId);
                goToActivity3(OrderDetailsPaidActivity.class, bundle);
                break;
        }
    }


    private void confirmGoods()
    {
        // Sends the stored order and package ids. Both come from the last onItemChildClick, so
        // this must follow a row button tap.
        new MyOrderHttpHelper().PostAsyncConfirmGoods(selectedOrder.getId(), packageId, new
                MyOrderHttpHelper.ShopBagCallBack<OrderDetailBean>()
                {
                    @Override
                    public void onError(Call<OrderDetailBean> call, Throwable t)
                    {
                        // The response can arrive after the fragment has left its activity, when
                        // resources and the host are no longer usable, so the callback does
                        // nothing then.
                        if (!isAdded() || isDetached())
                        {
                            return;
                        }
                        ToastUtil.singleToastMove((Application) hostActivity
                                        .getApplicationContext(), "确认收货失败,请重新操作!", 0,
                                -getResources().getDimensionPixelOffset(R
                                        .dimen.x24));
                    }

                    @Override
                    public void success(Call<OrderDetailBean> call, Response<OrderDetailBean>
                            response)
                    {

                        if (!isAdded() || isDetached())
                        {
                            return;
                        }

                        // Success needs all three checks to pass: HTTP 200, body code 200 and
                        // isSuccess. Any other outcome leaves the dialog open and shows no
                        // message.
                        if (response.code() == 200)
                        {
                            if (response.body().getCode() == 200)
                            {
                                if (response.body().isSuccess())
                                {
                                    SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P10_L1_F02");
                                    confirmGoodsDialog.dismiss();

                                    // The listener is set right after dismiss. When the dialog
                                    // reports it is dismissed, the trade-success dialog appears,
                                    // and the confirm dialog drops this listener and is released.
                                    confirmGoodsDialog.setDialogListener(new CommonDialog
                                            .ConfirmDialogListener()
                                    {
                                        @Override
                                        public void onDismissed()
                                        {
                                            tradeSuccessDialog.show();
                                            confirmGoodsDialog.setDialogListener(null);
                                            confirmGoodsDialog.release();
                                        }

                                        @Override
                                        public void onShown()
                                        {

                                        }
                                    });
                                }
                            }
                        }
                    }
                });
    }


    @Override
    public void onLoadMore()
    {
        // A load-more starts only when the footer allows it and at least one row exists, so an
        // empty list never asks for page 2.
        if (footerView.canLoadMore() && adapter.getItemCount() > 0)
        {
            footerView.setStatus(IntegrationFooterView.Status.LOADING);
            // pageNo moves forward before the request. loadOrders moves it back on failure, so a
            // retry asks for the same page again.
            pageNo++;
            loadOrders(ActionState.UP);
        }
    }


    /**
     * Delivered on the main thread because it touches views. Page 0 is this fragment's index in
     * MyOrderFragment's pager, so only settling on this tab triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isNeedSwip(RefreshEvent refreshEvent)
    {
        if (refreshEvent.getPage() == 0)
        {
            refreshOrders();
        }
    }

    private void initCancelOrderDialog()
    {
        CommonDialog.ConfirmDialogBuilder builder = new CommonDialog.ConfirmDialogBuilder();
        builder.setContext(context);
        // Reuses the confirm-goods layout and changes only the question text, so its buttons have
        // the same ids as the confirm-goods dialog.
        builder.setLayoutId(R.layout.dialog_confirm_goods_bm);
        builder.setContentId(R.id.layout_dialog_place_order);
        MyOrderActivity activity = (MyOrderActivity) hostActivity;
        ViewGroup parent = activity.getContainer();
        builder.setParentView(parent);
        cancelOrderDialog = builder.build();
        //获取View对象
        cancelOrderDialogView = cancelOrderDialog.getContentView();
        //处理其他业务逻辑
        TextView textTitle = cancelOrderDialogView.findViewById(R.id
                .txt_question_dialog_place_order);
        textTitle.setText("确认要取消这个订单吗？");

        // These buttons get their own listeners here. Because their ids match the confirm-goods
        // buttons, routing them through onClick would trigger the confirm-goods actions instead.
        cancelOrderYesButton = cancelOrderDialogView.findViewById(R.id
                .txt_confirm_dialog_confirm_goods);
        cancelOrderNoButton = cancelOrderDialogView.findViewById(R.id.txt_cancel_dialog_confirm_goods);

        cancelOrderNoButton
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        cancelOrderDialog.dismiss();
                    }
                });

        cancelOrderYesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads back the order id that onItemChildClick stored as the tag, then shows the
                // wait dialog. cancelOrder's callbacks are responsible for closing it.
                cancelOrder((long) confirmGoodsConfirmButton.getTag());
                showWaitDialog();
            }
        });

    }


    private void initConfirmGoodsDialog()
    {
        CommonDialog.ConfirmDialogBuilder builder = new CommonDialog.ConfirmDialogBuilder();
        builder.setContext(hostActivity);
        builder.setLayoutId(R.layout.dialog_confirm_goods_bm);
        builder.setContentId(R.id.layout_dialog_place_order);
        MyOrderActivity activity = (MyOrderActivity) hostActivity;
        ViewGroup parent = activity.getContainer();
        builder.setParentView(parent);
        confirmGoodsDialog = builder.build();
        //获取View对象
        confirmGoodsDialogView = confirmGoodsDialog.getContentView();
        //处理其他业务逻辑
        confirmGoodsCancelButton = confirmGoodsDialogView.findViewById(R.id
                .txt_cancel_dialog_confirm_goods);
        // The cancel and confirm buttons both route through onClick, which tells them apart by
        // view id.
        confirmGoodsCancelButton.setOnClickListener(this);
        confirmGoodsConfirmButton = confirmGoodsDialogView.findViewById(R.id
                .txt_confirm_dialog_confirm_goods);
        confirmGoodsConfirmButton.setOnClickListener(PaidOrderFragment.this);
    }


    private void initTradeSuccessDialog()
    {
        CommonDialog.ConfirmDialogBuilder builder = new CommonDialog.ConfirmDialogBuilder();
        builder.setContext(hostActivity);
        builder.setLayoutId(R.layout.dialog_trade_success_bm);
        builder.setContentId(R.id.layout_dialog_trade_success);
        MyOrderActivity activity = (MyOrderActivity) hostActivity;
        ViewGroup parent = activity.getContainer();
        builder.setParentView(parent);
        tradeSuccessDialog = builder.build();
        //获取View对象
        confirmGoodsDialogView = tradeSuccessDialog.getContentView();
        //处理其他业务逻辑
        tradeSuccessConfirmButton = confirmGoodsDialogView.findViewById(R.id
                .txt_confirm_dialog_trade_success);
        // The trade-success confirm button also routes through onClick, where it closes the dialog
        // and reloads the list.
        tradeSuccessConfirmButton.setOnClickListener(PaidOrderFragment.this);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initErrorView();
        // The isRegistered guard prevents a second registration when the view is recreated without
        // onDestroy having run.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onActivityBackPress(boolean isPressedBack)
    {
        // Back first closes whichever of these two dialogs is showing, checking confirm-goods
        // first. Only when neither is showing is the press handled by the base fragment.
        if (confirmGoodsDialog.isShowing())
        {
            confirmGoodsDialog.dismiss();
        }
        else if (tradeSuccessDialog.isShowing())
        {
            tradeSuccessDialog.dismiss();
        }
        else
        {
            super.onActivityBackPress(isPressedBack);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.txt_cancel_dialog_confirm_goods)
        {
            confirmGoodsDialog.dismiss();
        }
        else if (v.getId() == R.id.txt_confirm_dialog_confirm_goods)
        {
            confirmGoods();
        }
        else if (v.getId() == R.id.txt_confirm_dialog_trade_success)
        {
            // Reloads from page 1 and shows the wait dialog.
            tradeSuccessDialog.dismiss();
            refreshOrders();
            waitDialog.show();
        }
    }


    /**
     * 刷新订单
     */
    private void refreshOrders()
    {
        // Starts again from page 1 in DOWN mode, so the response replaces the list instead of
        // being appended.
        pageNo = 1;
        loadOrders(ActionState.DOWN);
    }

    protected void initData()
    {
        // Puts the list into the refreshing state for the first load; no request is sent directly
        // from this method.
        recyclerView.setRefreshing(true);
    }



    private class SpaceItemDecoration extends RecyclerView.ItemDecoration
    {
        int offset;

        public SpaceItemDecoration(int offset)
        {
            this.offset = offset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView
                .State state)
        {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the view at layout position 0 gets the top offset; every other row keeps the
            // offsets set by the superclass.
            if (parent.getLayoutManager().getPosition(view) == 0)
            {
                outRect.top = offset;
            }
        }
    }

    /**
     * 请求订单的方法
     */
    private void loadOrders(ActionState actionState)
    {
        // Without a user id no request is sent, and neither the refresh state nor pageNo is
        // changed here.
        if (TextUtils.isEmpty(BeautyUser.userId))
        {
            return;
        }
        //获取订单
        MyOrderHttpHelper httpHelper = new MyOrderHttpHelper();
        // Requests page pageNo with a page size of 20. For example, the third load-more after a
        // refresh asks for page 4, which holds orders 61 to 80.
        httpHelper.getOrderListNewHelper(Long.parseLong(BeautyUser.userId), pageNo,
                20, 0, new MyOrderHttpHelper.ShopBagCallBack<MyOrder>()
                {
                    @Override
                    public void onError(Call<MyOrder> call, Throwable t)
                    {
                        if (isDetached() || !isAdded())
                        {
                            return;
                        }
                        dismissWaitDialog();
                        recyclerView.setRefreshing(false);
                        // Only a load-more moved pageNo forward, so only a load-more is rolled
                        // back. A refresh is already at 1.
                        if (actionState == ActionState.UP)
                        {
                            pageNo--;
                        }
                        //设置底部的状态
                        footerView.setStatus(IntegrationFooterView.Status
                                .ERROR);
                        // Before any successful load, the whole page shows the no-network state;
                        // after that, a toast keeps the loaded rows visible.
                        if (firstLoad)
                        {
                            handleHttpResult(HttpResult.NOINTERNET);
                        }
                        else
                        {
                            handleHttpResult(HttpResult.OFFLINETOAST);
                        }

                    }

                    @Override
                    public void success(Call<MyOrder> call, Response<MyOrder> response)
                    {
                        if (isDetached() || !isAdded())
                        {
                            return;
                        }
                        if (response.code() == 200 && response.body().getCode() == 200)
                        {
                            handleHttpResult(HttpResult.SUCCESSED);
                            MyOrder myOrder = response.body();
                            List<MyOrder.DataBean.RowsBean> orderList =
                                    myOrder.getData().getRows();
                            int total = myOrder.getData().getTotal();
                            adapter.setTotal(total);
                            // Load-more is disabled when the server reports zero orders, and
                            // enabled for any other total.
                            recyclerView.setLoadMoreEnabled(total == 0 ? false : true);
                            switch (actionState)
                            {

                                case DOWN:
                                    adapter.replaceOrders(orderList);
                                    recyclerView.setRefreshing(false);
                                    // Footer status is set only when the first page holds every
                                    // order. For example, with total 25, the 20 rows received
                                    // differ from 25, so the footer is left as it is and more
                                    // pages can load.
                                    if (orderList != null && orderList.size() == total)
                                    {
                                        int orders = countOrderItems(orderList);
                                        //订单不超过3个且商品少于5个
                                        if (total <= 3 && orders < 5)
                                        {
                                            footerView.setStatus(IntegrationFooterView.Status
                                                    .VISIBLE_END);
                                        }
                                        else
                                        {
                                            footerView.setStatus(IntegrationFooterView.Status
                                                    .THE_END);
                                        }
                                    }
                                    break;

                                case UP:
                                    // A non-empty page is appended and the footer hidden. An empty
                                    // page while orders exist means the end was reached. A null
                                    // page, or a total of 0, just hides the footer.
                                    if (orderList != null && orderList.size() > 0)
                                    {
                                        footerView.setStatus(IntegrationFooterView.Status
                                                .GONE);
                                        adapter.addOrders(orderList);
                                    }
                                    else if (orderList != null && orderList.size() == 0 && total
                                            != 0)
                                    {
                                        footerView.setStatus(IntegrationFooterView.Status
                                                .THE_END);
                                    }
                                    else
                                    {
                                        footerView.setStatus(IntegrationFooterView.Status
                                                .GONE);
                                    }
                                    break;


                            }
                            // Only a response with code 200 both over HTTP and in its body clears
                            // firstLoad. A failed response keeps the first-load error handling
                            // active.
                            firstLoad = false;
                        }
                        else
                        {
                            recyclerView.setRefreshing(false);
                            // A rejected load-more gives its page number back, as in onError.
                            if (actionState == ActionState.UP)
                            {
                                pageNo--;
                            }
                            if (firstLoad)
                            {
                                handleHttpResult(HttpResult.LOADINGFAILED);
                            }
                            else
                            {
                                footerView
                                        .setStatus(IntegrationFooterView.Status
                                                .ERROR);
                                handleHttpResult(HttpResult.LOADINGFAILEDTOAST);
                            }
                        }

                    }
                });
    }

    /**
     * 跳转到未支付订单
     */
    private void openUnpaidOrderDetails(MyOrder.DataBean.RowsBean order)
    {
        // A combined order (more than one sub-order) still opens the details screen, after a short
        // notice.
        if (order.getOrdersNum() > 1)
        {
            Toast.makeText(getActivity().getApplication(), "这是一个组合订单", Toast.LENGTH_SHORT).show();
        }
        Bundle bundle4 = new Bundle();
        // The details activity receives the orders id, not the row id, under "unpaidOrderGoods".
        bundle4.putLong("unpaidOrderGoods", order.getOrdersId());
        goToActivity3(OrderDetailsUnpaidActivity.class, bundle4);

    }


    /**
     * 计算所有订单的商品数
     */
    private int countOrderItems(List<MyOrder.DataBean.RowsBean> list)
    {
        // Sums the item counts of all given orders; orders of 2, 0 and 3 items give 5. Used only
        // by the DOWN branch of loadOrders.
        int size = 0;
        for (MyOrder.DataBean.RowsBean order : list)
        {
            size += order.getOrderItemList().size();
        }
        return size;
    }

    private void cancelOrder(final long ordersId)
    {
        MyOrderHttpHelper httpHelper = new MyOrderHttpHelper();
        httpHelper.PostAsyncCancelOrder(ordersId, Long.parseLong(BeautyUser.userId), new MyOrderHttpHelper
                .ShopBagCallBack<CancelOrder>()
        {
            @Override
            public void onError(Call<CancelOrder> call, Throwable t)
            {
                // Both callbacks close the cancel dialog first, whatever the result.
                cancelOrderDialog.dismiss();
                dismissWaitDialog();
                ToastUtil.showOffLineToast(hostActivity.getApplication(), "取消订单失败");
            }

            @Override
            public void success(Call<CancelOrder> call, Response<CancelOrder> response)
            {
                cancelOrderDialog.dismiss();
                if (response.code() == 200 && response.body().getCode() == 200)
                {
                    CancelOrder cancelOrder = response.body();
                    // After a successful cancel, the list reloads from page 1. The wait dialog
                    // shown by the yes handler is left for the reload's callbacks to close.
                    refreshOrders();
                }
                else
                {
                    dismissWaitDialog();
                    ToastUtil.showOffLineToast(hostActivity.getApplication(), "取消订单失败");
                }
            }
        });
    }
}
