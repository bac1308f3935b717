/*
 * Shows the signed-in user's unpaid orders in a pull-to-refresh list that loads more on scroll. It
 * fetches pages of 20 through MyOrderHttpHelper and lets the user cancel an order or open its
 * unpaid-order detail screen. Pull-to-refresh, load-more, EventBus refresh events and returning to
 * the fragment all go through loadOrders, which reads the shared page counter. DOWN replaces the
 * list from page 1, and UP appends the next page. The firstLoad flag decides whether a failure
 * fills the screen with the error layout or only shows a toast. The cancel dialog is built on
 * first use, and the chosen order id waits on the confirm button's tag until onClick sends the
 * request.
 */
package com.elnenor.beautymall.ui.fragments.myOrderFragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.adapters.myorder.OrderListAdapter2;
import com.elnenor.beautymall.bean.myorder.CancelOrder;
import com.elnenor.beautymall.bean.myorder.MyOrder;
import com.elnenor.beautymall.bean.myorder.RefreshEvent;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.ui.activities.order.MyOrderActivity;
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

public class UnpaidOrderFragment extends BeautyMallBaseFragment implements View.OnClickListener, OrderListAdapter2.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    public static final String TAG9 = UnpaidOrderFragment.class.getSimpleName();

    private IRecyclerView recyclerView;
    private IntegrationFooterView footerView;
    private OrderListAdapter2 adapter;
    /**
     * One-based page number sent with each request. onLoadMore raises it before an UP load, and
     * the failure paths of an UP load lower it again, so the next load-more asks for the same
     * page.
     */
    private int page = 1;
    private RelativeLayout errorLayout;
    private TextView errorText;
    private CommonDialog dialog;
    private View dialogView;
    private TextView confirmButton;
    private TextView cancelButton;
    //判断是否是第一次加载，用于多次刷新时，如果加载失败，第二次不再显示加载失败的页面
    private boolean firstLoad = true;

    /**
     * DOWN reloads from page 1 and replaces the adapter data; UP appends the page that onLoadMore
     * just advanced to.
     */
    private enum ActionState {UP, DOWN}


    /**
     * 订单条目数统计
     *
     * @return 所有订单商品项数量
     */
    private int countOrderItems(List<MyOrder.DataBean.RowsBean> datas) {
        // Sums the goods lines across all given orders. For example, two orders holding 2 and 3
        // goods give 5; an empty list gives 0.
        int count = 0;
        for (MyOrder.DataBean.RowsBean item : datas) {
            count += item.getOrderItemList().size();
        }
        return count;
    }

    /**
     * 创建取消订单的确认对话框
     */
    private void initCancelOrderDialog() {
        CommonDialog.ConfirmDialogBuilder builder = new CommonDialog.ConfirmDialogBuilder();
        builder.setContext(context);
        builder.setLayoutId(LayoutRes2.dialog_confirm_goods_bm);
        builder.setContentId(IdRes2.layout_dialog_place_order);
        // The host must be a MyOrderActivity, or this cast throws ClassCastException; the dialog
        // is attached to that activity's container view.
        builder.setParentView(((MyOrderActivity) hostActivity).getContainer());
        dialog = builder.build();
        dialogView = dialog.getContentView();
        ((TextView) dialogView.findViewById(IdRes2.txt_question_dialog_place_order)).setText("确认要取消这个订单吗？");
        confirmButton = dialogView.findViewById(IdRes2.txt_confirm_dialog_confirm_goods);
        cancelButton = dialogView.findViewById(IdRes2.txt_cancel_dialog_confirm_goods);
        // Both buttons go to onClick, which tells them apart by view id.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void showServerErrorToast() {
    }

    /**
     * 重新加载第一页订单
     */
    private void refreshOrders() {
        page = 1;
        loadOrders(ActionState.DOWN);

    }

    /**
     * 取消订单请求
     */
    private void cancelOrder(long id) {
        // BeautyUser.userId must hold a decimal long here, because it goes straight into
        // Long.parseLong.
        new MyOrderHttpHelper().PostAsyncCancelOrder(id, Long.parseLong(BeautyUser.userId), new MyOrderHttpHelper.ShopBagCallBack<CancelOrder>() {
            @Override
            public void success(Call<CancelOrder> call, Response<CancelOrder> response) {
                // Each callback first closes the confirm dialog and the wait dialog that onClick
                // opened.
                dialog.dismiss();
                dismissWaitDialog();
                // Success needs both HTTP 200 and a body code of 200. The list then reloads from
                // page 1, so the cancelled order drops out.
                if (response.code() == 200 && response.body().getCode() == 200){
                    CancelOrder body = response.body();
                    page = 1;
                    loadOrders(ActionState.DOWN);
                } else {
                    ToastUtil.showOffLineToast(hostActivity.getApplication(), "取消订单失败");
                }
            }

            @Override
            public void onError(Call<CancelOrder> call, Throwable t) {
                //订单删除失败,使用Toast提示失败信息
                dialog.dismiss();
                dismissWaitDialog();
                ToastUtil.showOffLineToast(hostActivity.getApplication(), "取消订单失败");
            }
        });
    }

    private void loadOrders(ActionState action) {
        // With no user id, no request is sent and no callback runs.
        if (TextUtils.isEmpty(BeautyUser.userId)) {
            return;
        }
        // Requests page `page` with 20 rows per page.
        new MyOrderHttpHelper().getOrderListNewHelper(Long.parseLong(BeautyUser.userId), page, 20, 1, new MyOrderHttpHelper.ShopBagCallBack<MyOrder>() {
            @Override
            public void onError(Call<MyOrder> call, Throwable t) {
                // The response can arrive after the fragment has left its activity. Returning
                // early avoids using views, getString and hostActivity while detached.
                if (UnpaidOrderFragment.this.isDetached() || !UnpaidOrderFragment.this.isAdded()) {
                    return;
                }
                dismissWaitDialog();
                //设置RecyclerView不为刷新状态
                recyclerView.setRefreshing(false);
                //设置Footer控件显示为加载失败
                footerView.setStatus(IntegrationFooterView.Status.ERROR);
                // Undoes the page++ from onLoadMore, so a retry asks for the same page.
                if (action == ActionState.UP) {
                    page--;
                }
                //如果第一次加载失败则显示加载失败页面
                //如果不是第一次加载则toast提示没有网络
                if (firstLoad) {
                    errorLayout.setVisibility(View.VISIBLE);
                    errorText.setText(getString(StringRes2.bm_loading_err_no_internet));
                } else {
                    ToastUtil.showOffLineToast(hostActivity.getApplication(), getString(StringRes2.bm_loading_err_no_internet_));
                }
            }

            @Override
            public void success(Call<MyOrder> call, Response<MyOrder> response) {
                if (UnpaidOrderFragment.this.isDetached() || !UnpaidOrderFragment.this.isAdded()) {
                    return;
                }
                //如果返回带体且代码为200则添数据到adapter同时更新页面
                if (response.code() == 200 && response.body().getCode() == 200) {
                    MyOrder body = response.body();
                    errorLayout.setVisibility(View.INVISIBLE);
                    List<MyOrder.DataBean.RowsBean> rows = body.getData().getRows();
                    int total = body.getData().getTotal();
                    adapter.setTotalCount(total);
                    //如果当前订单页没有数据则关闭loadMore功能
                    recyclerView.setLoadMoreEnabled(total != 0);
                    switch (action) {
                        case DOWN:
                            //刷新
                            adapter.setData(rows);
                            //下刷之后设置RecyclerView为非刷新状态,重置Footer
                            recyclerView.setRefreshing(false);
                            // The end footer is set only when this first page already holds every
                            // order. For example, 3 orders with 4 goods give VISIBLE_END, and 3
                            // orders with 5 goods give THE_END. With a total of 25 and 20 rows
                            // loaded, the footer is left unchanged.
                            if (rows != null && rows.size() == total) {
                                int itemCount = countOrderItems(rows);
                                footerView.setStatus((total <= 3 && itemCount < 5) ? IntegrationFooterView.Status.VISIBLE_END : IntegrationFooterView.Status.THE_END);
                            }
                            break;
                        case UP:
                            // A non-empty page is appended. An empty page while the total is
                            // non-zero means the list is past the last page, so THE_END is shown.
                            // A null page or a total of 0 hides the footer.
                            if (rows != null && rows.size() > 0) {
                                //设置Footer为Gone
                                footerView.setStatus(IntegrationFooterView.Status.GONE);
                                adapter.addData(rows);
                            } else if (rows != null && rows.size() == 0 && total != 0) {
                                footerView.setStatus(IntegrationFooterView.Status.THE_END);
                            } else {
                                footerView.setStatus(IntegrationFooterView.Status.GONE);
                            }
                            break;
                    }
                    // After one successful load, later failures show only a toast and keep the
                    // current list visible.
                    if (firstLoad) {
                        firstLoad = false;
                    }
                } else {
                    //如果返回错误
                    if (action == ActionState.UP) {
                        page--;
                    }
                    //关闭刷新
                    recyclerView.setRefreshing(false);
                    //如果是第一次进入进入页面刷新
                    if (firstLoad) {
                        errorText.setText(getString(StringRes2.bm_loading_failed));
                        errorLayout.setVisibility(View.VISIBLE);
                    } else {
                        //footer页面显示errorStatus
                        footerView.setStatus(IntegrationFooterView.Status.ERROR);
                        // The toast is moved up by the x24 dimension from its default position.
                        ToastUtil.singleToastMove(hostActivity.getApplication(), getString(StringRes2.bm_loading_failed), 0, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                    }
                }
            }
        });
    }

    /**
     * Puts the list into refreshing state on first setup; the loadOrders callbacks clear it again.
     */
    protected void initData() {
        //主动将RecyclerView置为刷新状态
        recyclerView.setRefreshing(true);
    }

    protected void initListener() {
        adapter.setOnItemClickListener(this);
    }

    protected void initView() {
        recyclerView = rootView.findViewById(IdRes2.recycle_unpaid_order);
        footerView = (IntegrationFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        errorLayout = rootView.findViewById(IdRes2.rl_loading_err);
        errorText = errorLayout.findViewById(IdRes2.tv_loading_err);
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no rows; setData fills it on the first DOWN response.
        adapter = new OrderListAdapter2(hostActivity, null, this);
        recyclerView.setIAdapter(adapter);
        // The x1 dimension, converted to whole pixels, becomes the gap above the first order.
        recyclerView.addItemDecoration(new UnpaidOrderFragment.ItemTopOffsetDecoration((int) getResources().getDimension(DimenRes2.x1)));
    }


    /**
     * RecyclerViewItemDecoration
     * 用于添加顶部偏移
     */
    private class ItemTopOffsetDecoration extends RecyclerView.ItemDecoration {
        int offset;

        public ItemTopOffsetDecoration(int offset) {
            this.offset = offset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only position 0 gets the offset, so there is a gap above the list but none between
            // orders.
            if (parent.getLayoutManager().getPosition(view) == 0) {
                outRect.top = offset;
            }
        }
    }

    /**
     * 刷新页面
     */
    @Override
    public void onRefresh() {
        //刷新前先设置footer为隐藏
        footerView.setStatus(IntegrationFooterView.Status.GONE);
        // Resetting to 1 makes a refresh start over from the first page, even after several
        // load-mores.
        page = 1;
        loadOrders(ActionState.DOWN);
    }

    /**
     * 条目点击接口
     *
     * @param rowsBean 当前条目实例
     * @param message  点击回传参数
     */
    @Override
    public void onItemClick(View view, int position, int type, MyOrder.DataBean.RowsBean rowsBean, String message) {
        // Only type 3 is handled; taps of any other type do nothing.
        if (type == 3) {
            long id = rowsBean.getId();
            switch (message) {
                case "btn_cancel":
                    //取消订单
                    if (dialog == null) {
                        //首次使用时创建对话框
                        initCancelOrderDialog();
                    }
                    // The same dialog is reused, so the tag is overwritten with the newly chosen
                    // order before the dialog is shown. onClick reads it back.
                    confirmButton.setTag(id);
                    dialog.show();
                    break;
                case "btn_pay":
                // Pay and a tap on the row both open the detail screen, with the order id under
                // "unpaidOrderGoods".
                case "item":
                    Bundle data = new Bundle();
                    Log.i(TAG9, "AddItemClickLinster: "+rowsBean.toString());
                    data.putLong("unpaidOrderGoods", id);
                    //跳转待付款订单详情页
                    goToActivity3(OrderDetailsUnpaidActivity.class, data);
                    break;
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Loads more only while the footer reports it can, and only when the list already has
        // rows. This keeps a scroll on an empty list from requesting page 2.
        if (footerView.canLoadMore() && adapter.getItemCount() > 0) {
            footerView.setStatus(IntegrationFooterView.Status.LOADING);
            page++;
            loadOrders(ActionState.UP);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isNeedSwip(RefreshEvent event) {
        // RefreshEvents carrying any page other than 1 are ignored here.
        if (event.getPage() == 1) {
            refreshOrders();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.txt_confirm_dialog_confirm_goods) {
            // Unboxes the id stored at onItemClick; the tag is always set before the dialog opens.
            cancelOrder(((Long) confirmButton.getTag()));
            // The wait dialog is closed by either callback of cancelOrder.
            showWaitDialog();
        } else if (v.getId() == IdRes2.txt_cancel_dialog_confirm_goods) {
            dialog.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes2.fragment_unpaid_order_bm, container, false);
        }
        // The root view is kept across view recreation, so the views, adapter and listeners are
        // set up only while resumed is false. initView must run first, because the next
        // calls use recyclerView and adapter.
        if (!resumed) {
            initView();
            initData();
            initListener();
            showServerErrorToast();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onViewCreated. The subscription outlives each view and
        // ends only when the fragment is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any open wait dialog together with the view, so it is not left showing after the
        // list is gone.
        dismissWaitDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a view of this screen with a fixed code on every resume.
        SensorStatisticsUtils.postSensorViewScreenStatics("P110_B01_M80_P10_L1_F00");
    }

    @Override
    public void onStart() {
        super.onStart();
        // When resumed is already set, coming back to the fragment reloads page 1 after 400 ms.
        // The reload is posted on recyclerView, so it runs on the main thread.
        if (resumed) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshOrders();
                }
            }, 400);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check stops a second registration when the view is created again, because
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
