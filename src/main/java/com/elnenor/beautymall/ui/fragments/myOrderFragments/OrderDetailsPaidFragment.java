/*
 * Shows a paid order's detail screen: it loads the order from the order-center service, fills a
 * refreshable list with it, and lets the user confirm receipt, apply for a refund or after-sale
 * service, add a note, or open logistics. Every network request is signed the same way: string
 * parameters are passed to UrlEncryption.getUrl, and the result is added as "sign" to a JSON body
 * that carries the same fields. Action buttons, whether in list rows or in the bottom bar, store
 * the package id in their view tag and route to onButtonClick or onPackageButtonClick. Those
 * methods record the id in packageId, which confirmGoods later sends. After every successful load,
 * orderDetail is replaced and the adapter and bottom bar are rebuilt from it. The refund popup
 * dims and restores the window through background threads that post alpha steps to the handler.
 */
package com.elnenor.beautymall.ui.fragments.myOrderFragments;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.AnimRes;
import com.elnenor.beautymall.ArrayRes;
import com.elnenor.beautymall.ColorRes;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.StyleRes;
import com.elnenor.beautymall.adapters.BaseRecyclerAdapter2;
import com.elnenor.beautymall.adapters.ItemViewHolder;
import com.elnenor.beautymall.adapters.RefundReasonAdapter;
import com.elnenor.beautymall.adapters.ShopBagAdapter;
import com.elnenor.beautymall.adapters.myorder.OrderListAdapter;
import com.elnenor.beautymall.bean.RefundBean;
import com.elnenor.beautymall.bean.myorder.OrderDetailBean;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.constant.OrderBtnList;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.manager.button.ButtonStyler;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.activities.beautyNote.OrderNoteActivity;
import com.elnenor.beautymall.ui.activities.goods.GoodsDetailsActivity;
import com.elnenor.beautymall.ui.activities.order.AfterSaleTreatmentActivity;
import com.elnenor.beautymall.ui.activities.order.LogisticsDetailsActivity;
import com.elnenor.beautymall.ui.activities.order.OrderDetailsPaidActivity;
import com.elnenor.beautymall.ui.activities.order.RefundScheduleActivity;
import com.elnenor.beautymall.ui.fragments.BeautyMallBaseFragment;
import com.elnenor.beautymall.utils.BackgroundAlphaSet;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.utils.httphelper.MyOrderHttpHelper;
import com.elnenor.beautymall.views.AlphaTextView;
import com.elnenor.beautymall.views.CommonDialog;
import com.elnenor.beautymall.views.listener.OnCheckedChangeListener;
import com.elnenor.beautymall.views.irecyclerview.IRecyclerView;
import com.elnenor.beautymall.views.irecyclerview.OnRefreshListener;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class OrderDetailsPaidFragment extends BeautyMallBaseFragment
        implements View.OnClickListener,
        ShopBagAdapter.OnCheckChangedListener,
        OnRefreshListener, OnCheckedChangeListener, BaseRecyclerAdapter2.OrderFragmentInterface {
    /**
     * Package id of the last button the user tapped, read from that button's tag; confirmGoods
     * sends it, so a tap must happen before a confirmation.
     */
    Long packageId;
    public static final String TAG8 = OrderDetailsPaidFragment.class.getSimpleName();
    /**
     * Read from the host activity in initData; used by every request and navigation on this
     * screen.
     */
    private long orderId;
    CommonDialog confirmGoodsDialog;
    CommonDialog tradeSuccessDialog;
    /**
     * Latest successful response; null until the first load succeeds, and the click handlers read
     * it without a null check.
     */
    private OrderDetailBean orderDetail;
    private View confirmGoodsButton;
    private View cancelConfirmButton;
    private TextView tradeSuccessButton;
    /**
     * Reassigned by both dialog builders, so after initView it holds the trade success dialog's
     * content view.
     */
    View confirmDialogView;

    private TextView titleView;
    private ImageView backButton;

    private RelativeLayout dealWithLayout;
    private IRecyclerView orderListView;
    private OrderListAdapter orderAdapter;
    private RefundReasonAdapter refundReasonAdapter;
    private LayoutInflater layoutInflater2;
    private RecyclerView refundReasonRecycler;
    /**
     * Index of the chosen refund reason, or -1 for none; it is sent as refundCause in applyRefund.
     */
    private int selectedRefundReason = -1;
    PopupWindow refundReasonPopup;

    private RelativeLayout loadingErrLayout;

    /**
     * Decides how a load failure is shown: the full error layout before any success, a toast after
     * one.
     */
    private boolean firstLoad = true;
    /**
     * Current window alpha, shared between the dim and restore threads and changed in 0.01 steps
     * between 1.0 and about 0.7.
     */
    private volatile float popupAlpha=1.0f;
    /**
     * Bumped on the main thread each time a dimming or restoring thread starts; an older thread
     * stops once it sees a newer value.
     */
    private volatile int alphaGeneration;

    /**
     * A Handler built with no looper argument uses the looper of the thread that creates the
     * fragment, so the alpha messages are applied there rather than on the worker threads.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // Only what 2 is handled; its obj is the boxed float that the popup threads put there.
            if(msg.what==2){
                BackgroundAlphaSet.setBackgroundAlpha(hostActivity, (Float) msg.obj);
            }

        }
    };



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and kept, so the second inflater reference always belongs
        // to the same inflation.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes2.fragment_order_details_paid_bm, container, false);
            layoutInflater2 = inflater;
        }
        // Views, data and listeners are set up only while the inherited resumed flag is false.
        if (!resumed) {
            initView();
            initData();
            initListener();

        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The refreshing state is posted so it takes effect after the list is attached; when the
        // fragment comes back, a wait dialog and a direct load are used instead.
        if (!resumed) {
            orderListView.post(new Runnable() {
                @Override
                public void run() {
                    orderListView.setRefreshing(true);
                }
            });

        } else {
            showWaitDialog();
            loadOrderDetail();
        }
    }

    protected void initData() {
        titleView.setText(getString(StringRes2.bm_order_details_title));
        // Requires the host to be OrderDetailsPaidActivity, or the cast throws ClassCastException.
        orderId = ((OrderDetailsPaidActivity) getActivity()).getPaidOrderId();
    }

    protected void initListener() {
        backButton.setOnClickListener(this);
    }

    protected void initView() {
        titleView = (TextView) rootView.findViewById(IdRes2.txt_mall_toolbar_title);
        backButton = (ImageView) rootView.findViewById(IdRes2.img_mall_toolbar_back);
        backButton.setOnClickListener(this);
        dealWithLayout = (RelativeLayout) rootView.findViewById(IdRes2.rl_order_detail_deal_with);
        orderListView = (IRecyclerView) rootView.findViewById(IdRes2.recycle_order_details_paid);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        orderListView.setLayoutManager(manager);
        orderListView.setOnRefreshListener(this);
        // Both dialogs need rootView as their parent, so rootView must be inflated before they are
        // built.
        initConfirmGoodsDialog();
        initTradeSuccessDialog();
        // The fragment is passed as the adapter's callback target, and row action buttons reach
        // onPackageButtonClick through it.
        orderAdapter = new OrderListAdapter(context, OrderDetailsPaidFragment.this, null);
        orderListView.setIAdapter(orderAdapter);
        orderAdapter.setOnButtonClickListener(this);
        orderAdapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // Only view type 3 rows open a goods page.
                if (orderAdapter.getItemViewType(position) == 3) {

                    // Position minus one maps the adapter row to the item list, which assumes one
                    // row comes before the goods; for example, row 1 opens item 0.
                    List<OrderDetailBean.DataBean.OrderItemListBean> itemList =
                            orderDetail.getData().getOrderItemList();
                    int goodsId = (int) itemList.get(position - 1).getGoodsId();
                    Bundle bundle = new Bundle();
                    bundle.putLong("goodsId", goodsId);
                    // The item's distributor id is written to the global BeautyUser before
                    // navigation.
                    BeautyUser.distributorUserId =String.valueOf(orderDetail.getData().getOrderItemList().get(position - 1).
                            getDistributorUserId());
                    Log.i(TAG8, "distributorUserId : "+BeautyUser.distributorUserId);
                    goToActivity3(GoodsDetailsActivity.class, bundle);
                }

            }
        });
        loadingErrLayout = (RelativeLayout) rootView.findViewById(IdRes2.rl_loading_err);
    }

    @Override
    public void onRefresh() {
        loadOrderDetail();
    }

    @Override
    public void onCheckChanged(int position, CompoundButton buttonView, boolean isChecked) {

        if (buttonView.isChecked()) {
            Toast.makeText(context, "选中了" + position, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "取消选中了" + position, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Dispatches by view id, because the toolbar, both dialogs and the refund popup all
        // register this fragment as their click listener.
        if (vId == IdRes2.img_mall_toolbar_back) {
            getActivity().finish();
            getActivity().overridePendingTransition(AnimRes.bm_slide_from_left, AnimRes.bm_slide_to_right);
        } else if (vId == IdRes2.txt_cancel_dialog_confirm_goods) {
            if (confirmGoodsDialog == null || !confirmGoodsDialog.isShowing()) return;
            confirmGoodsDialog.dismiss();
        } else if (vId == IdRes2.txt_confirm_dialog_confirm_goods) {
            confirmGoods();

        } else if (vId == IdRes2.tv_refund_reason_commit) {
            // The commit button's tag holds the package id set by showRefundReasonPopup; with no
            // reason chosen or no tag, the tap does nothing.
            Long pakaId = (Long) v.getTag();
            if (selectedRefundReason == -1 || pakaId == null) {

            } else {
                applyRefund(pakaId);
            }
        } else if (vId == IdRes2.tv_refund_reason_cancle) {
            refundReasonPopup.dismiss();
        } else if (vId == IdRes2.txt_confirm_dialog_trade_success) {

            if (tradeSuccessDialog == null || !tradeSuccessDialog.isShowing()) return;
            tradeSuccessDialog.dismiss();
        }
    }

    /**
     * 创建确认收货对话框
     */
    private void initConfirmGoodsDialog() {

        // Builds the confirm-receipt dialog inside rootView and connects its confirm and cancel
        // buttons to onClick.
        CommonDialog.ConfirmDialogBuilder builder = new CommonDialog.ConfirmDialogBuilder();
        builder.setContext(context);
        builder.setLayoutId(LayoutRes2.dialog_confirm_goods_bm);
        builder.setContentId(IdRes2.layout_dialog_place_order);
        builder.setParentView((ViewGroup) rootView);
        confirmGoodsDialog = builder.build();
        confirmDialogView = confirmGoodsDialog.getContentView();
        confirmGoodsButton = confirmDialogView.findViewById(IdRes2.txt_confirm_dialog_confirm_goods);
        confirmGoodsButton.setOnClickListener(this);
        cancelConfirmButton = confirmDialogView.findViewById(IdRes2.txt_cancel_dialog_confirm_goods);
        cancelConfirmButton.setOnClickListener(this);
    }

    /**
     * Asks the server to confirm receipt of packageId within orderId, then shows the trade success
     * dialog and reloads.
     */
    private void confirmGoods() {

        new MyOrderHttpHelper().PostAsyncConfirmGoods(orderId, packageId, new MyOrderHttpHelper.ShopBagCallBack<OrderDetailBean>() {
            @Override
            public void onError(Call<OrderDetailBean> call, Throwable t) {
                if (!isAdded() || isDetached()) return;
                // The toast offset is the negative of the x24 dimension, which moves it from its
                // default position.
                ToastUtil.singleToastMove((Application) context.getApplicationContext(), "确认收货失败,请重新操作!", Toast.LENGTH_SHORT, -(getResources().getDimensionPixelOffset(DimenRes2.x24)));
            }

            @Override
            public void success(Call<OrderDetailBean> call, Response<OrderDetailBean> response) {
                // Callbacks can arrive after the fragment has left its activity, so they stop
                // early to avoid touching resources or views.
                if (!isAdded() || isDetached()) return;
                // Success needs all three: HTTP 200, a body code of 200 and the body's success
                // flag; any other result is silently ignored.
                if (response.code() == 200 && response.body().getCode() == 200 && response.body().isSuccess()) {
                    confirmGoodsDialog.dismiss();
                    // The dismiss listener is installed just after dismiss is requested; its
                    // onDismissed shows the success dialog, removes itself so it runs once,
                    // releases the confirm dialog and reloads the order.
                    confirmGoodsDialog.setDialogListener(new CommonDialog.ConfirmDialogListener() {
                        @Override
                        public void onDismissed() {
                            tradeSuccessDialog.show();
                            confirmGoodsDialog.setDialogListener(null);
                            confirmGoodsDialog.release();
                            showWaitDialog();
                            loadOrderDetail();
                        }

                        @Override
                        public void onShown() {

                        }
                    });
                    SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P11_L1_F03");

                }

            }
        });


    }

    /**
     * 创建交易成功对话框
     */
    private void initTradeSuccessDialog() {
        // Builds the trade success dialog the same way as the confirm dialog; its only button
        // closes it through onClick.
        CommonDialog.ConfirmDialogBuilder builder = new CommonDialog.ConfirmDialogBuilder();
        builder.setContext(context);
        builder.setLayoutId(LayoutRes2.dialog_trade_success_bm);
        builder.setContentId(IdRes2.layout_dialog_trade_success);
        builder.setParentView((ViewGroup) rootView);
        tradeSuccessDialog = builder.build();
        confirmDialogView = tradeSuccessDialog.getContentView();

        tradeSuccessButton = (TextView) confirmDialogView.findViewById(IdRes2.txt_confirm_dialog_trade_success);
        tradeSuccessButton.setOnClickListener(this);
    }

    @Override
    public void onActivityBackPress(boolean isSoftInputShowing) {

        // Back closes the confirm dialog first, then the success dialog, and only with neither
        // showing falls through to the default back handling.
        if (confirmGoodsDialog != null && confirmGoodsDialog.isShowing()) {
            confirmGoodsDialog.dismiss();
        } else if (tradeSuccessDialog != null && tradeSuccessDialog.isShowing()) {
            tradeSuccessDialog.dismiss();
        } else {
            super.onActivityBackPress(isSoftInputShowing);
        }
    }

    /**
     * Shows the bottom refund-reason popup for one package and dims the window behind it while it
     * is open.
     */
    private void showRefundReasonPopup(long parckId) {
        // The PopupWindow is created once and reused; its content view and dismiss listener are
        // replaced on each call.
        if (refundReasonPopup == null) {
            refundReasonPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        refundReasonPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 逐步恢复背景透明度
                final int generation = ++alphaGeneration;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Raises alpha by 0.01 about every 4 ms until it reaches 1.0; from 0.7
                        // that is about 30 steps, or at least about 120 ms.
                        while(popupAlpha<1.0f){
                            try {
                                Thread.sleep(4);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The lock on the handler makes the generation check, the alpha change
                            // and the send one step against the other thread.
                            synchronized (handler) {
                                if (generation != alphaGeneration) break;
                                Message message=handler.obtainMessage();
                                message.what=2;
                                popupAlpha+=0.01f;
                                message.obj=popupAlpha;
                                handler.sendMessage(message);
                            }

                        }
                    }
                }).start();


            }
        });
        View layoutPopup = layoutInflater2.inflate(LayoutRes2.order_detail_pop_bm, null, false);
        refundReasonRecycler = (RecyclerView) layoutPopup.findViewById(IdRes2.order_detail_pop_refund_reason);
        refundReasonRecycler.setLayoutManager(new LinearLayoutManager(context));
        String[] refundReason = context.getResources().getStringArray(ArrayRes.bm_refund_reason);
        // The adapter keeps the reason strings from its first creation, but the selection is reset
        // to -1 each time the popup opens.
        if (refundReasonAdapter == null) {
            refundReasonAdapter = new RefundReasonAdapter(refundReason, context);
        }
        selectedRefundReason = -1;
        refundReasonRecycler.setAdapter(refundReasonAdapter);
        refundReasonAdapter.setSelectedPosition(selectedRefundReason);
        final AlphaTextView commitButton = (AlphaTextView) layoutPopup.findViewById(IdRes2.tv_refund_reason_commit);
        // The package id travels in the tag so onClick can pass it to applyRefund.
        commitButton.setTag(Long.valueOf(parckId));
        commitButton.setOnClickListener(this);
        // The commit button starts grey and not clickable, and becomes clickable only after a
        // reason is picked.
        commitButton.setBackgroundResource(ColorRes.bm_color_33aaaaaa);
        commitButton.setClickable(false);
        refundReasonAdapter.setOnItemClickListener(new RefundReasonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, ItemViewHolder holder, int position) {
                selectedRefundReason = position;
                commitButton.setBackgroundResource(ColorRes.bm_color_d9ad5d);
                commitButton.setClickable(true);
            }
        });
        ImageView canlcelRefundButton = (ImageView) layoutPopup.findViewById(IdRes2.tv_refund_reason_cancle);
        canlcelRefundButton.setOnClickListener(this);
        refundReasonPopup.setContentView(layoutPopup);
        refundReasonPopup.setFocusable(true);
        // A background drawable is set together with outside-touchable, so tapping outside
        // dismisses the popup, which then triggers the restore thread.
        refundReasonPopup.setBackgroundDrawable(new BitmapDrawable());
        refundReasonPopup.setOutsideTouchable(true);
        refundReasonPopup.setTouchable(true);
        refundReasonPopup.setAnimationStyle(StyleRes.bottom_pop);
        refundReasonPopup.showAtLocation((View) rootView.findViewById(IdRes2.layout_order_details_paid), Gravity.BOTTOM, 0, 0);


        // 逐步调暗背景
        final int generation = ++alphaGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(popupAlpha>0.7f){
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (handler) {
                        if (generation != alphaGeneration) break;
                        Message message=handler.obtainMessage();
                        message.what=2;
                        popupAlpha-=0.01f;
                        message.obj=popupAlpha;
                        handler.sendMessage(message);
                    }

                }
            }
        }).start();


    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view and page-start tracking are paired with the page-end event in onPause.
        SensorStatisticsUtils.postSensorViewScreenStatics("P110_B01_M80_P11_L1");
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START, "订单详情", getContext(), BaseEvent.PagerProperty.FRAGMENT);
    }

    @Override
    public void onPause() {
        super.onPause();
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "订单详情", getContext(), BaseEvent.PagerProperty.FRAGMENT);
    }

    @Override
    public void onPackageButtonClick(View v, int position, int action) {

        Bundle bundle = new Bundle();
        if (v.getTag() instanceof Long) {
            packageId = (Long) v.getTag();
        }
        switch (action) {
            case 1:
                if (v.getTag() instanceof Long) {
                    bundle.putString("PACKAGE_ITEM_ID", String.valueOf((Long) v.getTag()));
                    goToActivity3(RefundScheduleActivity.class, bundle);
                }
                break;

            case 2:
                // Logistics opens only if there is a tracking number or a haitao audit record;
                // otherwise a toast says there is no logistics.
                if ((orderDetail.getData().getOrderLogistics() != null &&
                        orderDetail.getData().getOrderLogistics().getNumber() != null) || orderDetail.getData().getHaiTaoAudit() != null) {
                    SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P11_L1_F02");
                    if (orderDetail.getData().getPackageList().size() == 1) {
                        bundle.putString("ORDER_ID", String.valueOf(orderDetail.getData().getId()));
                        // The flag carries the order type only when status is 1; for example,
                        // status 1 with type 2 sends 2, and any other status sends 0.
                        if (orderDetail.getData().getStatus() == 1) {
                            bundle.putInt("orderDrtailHaitaoFlag", orderDetail.getData().getOrderType());
                        } else {
                            bundle.putInt("orderDrtailHaitaoFlag", 0);
                        }
                        bundle.putString("PACKAGEID", String.valueOf(packageId));
                        goToActivity3(LogisticsDetailsActivity.class, bundle);
                    } else if (orderDetail.getData().getPackageList().size() != 1) {
                        bundle.putString("ORDER_ID", String.valueOf(orderDetail.getData().getId()));
                        bundle.putString("PACKAGEID", String.valueOf(packageId));
                        bundle.putInt("orderDrtailHaitaoFlag", 0);
                        goToActivity3(LogisticsDetailsActivity.class, bundle);

                    }
                } else {
                    ToastUtil.singleToastLongMove((Application) context.getApplicationContext(),
                            getString(StringRes2.bm_no_order_logistics), Toast.LENGTH_SHORT, -(int) getResources()
                                    .getDimension(DimenRes2.x24));
                }
                break;
            case 3:
                // After-sale needs the service contact text in saleDesc2, so without it the tap
                // does nothing.
                if (orderDetail.getData().getSaleDesc2() == null) {
                    return;
                }
                bundle.putString("IS_DELIVER_GOODS", "YES_DELIVER_GOODS");
                bundle.putString("RETURN_SERVICE_PHONE", orderDetail.getData().getSaleDesc2());
                BeautyUser.saleDesc2 = orderDetail.getData().getSaleDesc2();
                bundle.putBoolean("IS_NEED_FINISH_PAGE_FOR_YES_DELIVER_GOODS", false);
                goToActivity3(AfterSaleTreatmentActivity.class, bundle);
                break;
        }

    }

    @Override
    public void onButtonClick(View v, final int action) {

        Bundle bundle = new Bundle();
        packageId = (Long) v.getTag();

        switch (action) {
            case 8:
                // A package id of 0 means there is no package to attach a note to.
                if (packageId == 0) return;
                Intent intent = new Intent(getActivity(), OrderNoteActivity.class);
                intent.putExtra("orderIdToNote", orderDetail.getData().getId());
                intent.putExtra("packageid_to_note", packageId);
                startActivity(intent);
                ((BeautyMallBaseActivity) getActivity()).overridePendingTransitionEnter();
                break;

            case 6:
                bundle.putString("IS_DELIVER_GOODS", "YES_DELIVER_GOODS");
                if (orderDetail.getData().getSaleDesc2() != null) {
                    bundle.putString("RETURN_SERVICE_PHONE", orderDetail.getData().getSaleDesc2());
                }
                BeautyUser.saleDesc2 = orderDetail.getData().getSaleDesc2();
                bundle.putBoolean("IS_NEED_FINISH_PAGE_FOR_YES_DELIVER_GOODS", false);
                goToActivity3(AfterSaleTreatmentActivity.class, bundle);
                break;

            case 1:
                // With logistics data present, only a single-package order navigates. The
                // multi-package branch runs only when there is no tracking number and no audit
                // record; the toast appears only when the package list is null or has exactly one
                // entry.
                if ((orderDetail.getData().getOrderLogistics() != null &&
                        orderDetail.getData().getOrderLogistics().getNumber() != null) || orderDetail.getData().getHaiTaoAudit() != null) {

                    if (orderDetail.getData().getPackageList().size() == 1) {
                        SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P11_L1_F02");
                        bundle.putString("ORDER_ID", String.valueOf(orderDetail.getData().getId()));
                        if (orderDetail.getData().getStatus() == 1) {
                            bundle.putInt("orderDrtailHaitaoFlag", orderDetail.getData().getOrderType());
                        } else {
                            bundle.putInt("orderDrtailHaitaoFlag", 0);
                        }
                        bundle.putString("PACKAGEID", String.valueOf(packageId));
                        goToActivity3(LogisticsDetailsActivity.class, bundle);
                    }
                } else if (orderDetail.getData().getPackageList() != null && orderDetail.getData().getPackageList().size() != 1) {
                    bundle.putString("ORDER_ID", String.valueOf(orderDetail.getData().getId()));
                    bundle.putString("PACKAGEID", String.valueOf(packageId));
                    bundle.putInt("orderDrtailHaitaoFlag", 0);
                    goToActivity3(LogisticsDetailsActivity.class, bundle);

                } else {
                    ToastUtil.singleToastLongMove((Application) context.getApplicationContext(),
                            getString(StringRes2.bm_no_order_logistics), Toast.LENGTH_SHORT, -(int) getResources()
                                    .getDimension(DimenRes2.x24));
                }
                break;

            case 2:
                confirmGoodsDialog.show();
                break;
            case 4:
                showRefundReasonPopup(packageId);
                break;

            case 5:
                // The after-sale form replaces this screen inside container_order_detail and
                // receives the package id, the order id and the service text as arguments.
                Fragment applyafter = new ApplyAfterFragment();
                bundle.putLong("SALE_AFTER_PCAKAGEID", packageId);
                bundle.putLong("SALE_AFTER_ORDERID", orderId);
                bundle.putString("saleDesc", orderDetail.getData().getSaleDesc2());
                applyafter.setArguments(bundle);
                replaceFragment(IdRes2.container_order_detail, applyafter, "ApplyAfterFragment");
                Log.i(TAG8, "rlClick: " + orderDetail.getData().getSaleDesc2());
                SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P11_L1_F01");
                break;

        }

    }

    /**
     * Submits a refund for one package with the chosen reason index. The sign is computed over
     * string values, while the JSON carries orderId and refundCause as numbers.
     */
    private void applyRefund(long packageid) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderId", String.valueOf(orderId));
        paramsMap.put("refundCause", String.valueOf(selectedRefundReason));
        paramsMap.put("userId", BeautyUser.userId);
        paramsMap.put("packageId", String.valueOf(packageid));
        paramsMap.put("timestamp", timestamp);
        String sign = UrlEncryption.getUrl(paramsMap);
        JSONObject params = new JSONObject();
        try {
            params.put("orderId", orderId);
            params.put("userId", BeautyUser.userId);
            params.put("timestamp", timestamp);
            params.put("refundCause", selectedRefundReason);
            params.put("packageId", String.valueOf(packageid));
            params.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitManager.getInstance(RetrofitManager.Status.ORDERCENTER).getRefund(String.valueOf(params), new RetrofitManager.ResultCallback<RefundBean>() {
            @Override
            public void onSuccess(Call<RefundBean> call, Response<RefundBean> response) {
                if (!isAdded() || isDetached()) return;
                // On success the popup is closed and the after-sale screen opens in not-delivered
                // mode; any other answer shows a failure toast.
                if (response.code() == 200 && response.body().getCode() == 200 && response.body().isSuccess()) {
                    refundReasonPopup.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("IS_DELIVER_GOODS", "NOT_DELIVER_GOODS");
                    bundle.putString("RETURN_SERVICE_PHONE", orderDetail.getData().getSaleDesc2());
                    BeautyUser.saleDesc2 = orderDetail.getData().getSaleDesc2();
                    goToActivity3(AfterSaleTreatmentActivity.class, bundle);
                    SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P11_L1_F00");
                } else {
                    ToastUtil.showOffLineToast((Application) context.getApplicationContext(), getString(StringRes2.bm_apply_after_failed));
                }
            }

            @Override
            public void onError(Call<RefundBean> call, Throwable t) {
                if (!isAdded() || isDetached()) return;
                ToastUtil.showOffLineToast((Application) context.getApplicationContext(), getString(StringRes2.bm_loading_err_no_internet_));
            }
        });
    }

    /**
     * Rebuilds the bottom action bar, shown only for an order with exactly one package whose
     * button list is not empty; any other order hides it.
     */
    private void showDealWithButtons(OrderDetailBean bean) {
        if (bean.getData().getPackageList() != null
                && (bean.getData().getPackageList().size()) == 1
                && bean.getData().getPackageList().get(0).getBtnList().size() > 0) {
            dealWithLayout.setVisibility(View.VISIBLE);
            LinearLayout linearLayout = (LinearLayout) rootView.findViewById(IdRes2.ll_order_detail_deal_with);
            // Old buttons are removed first so repeated loads do not stack duplicates.
            linearLayout.removeAllViews();
            List<OrderDetailBean.DataBean.BtnListBean> list = bean.getData().getPackageList().get(0).getBtnList();
            for (int i = 0; i < list.size(); i++) {
                String btnCode = list.get(i).getCode();
                // Button codes that mappingOrderBtnList rejects for the detail page are skipped.
                if (OrderBtnList.mappingOrderBtnList(btnCode, OrderBtnList.OrderBtnType.ORDER_DETAIL)) {

                    View dealWithView = layoutInflater2.inflate(LayoutRes2.btn_status_bm, null, false);
                    AlphaTextView orderLogisticsTxt = (AlphaTextView) dealWithView.findViewById(IdRes2.tv_order_details_check_logistics);


                    // The tag is read from orderDetail rather than from bean; they are the same
                    // object when called from loadOrderDetail, which assigns orderDetail first.
                    orderLogisticsTxt.setTag(Long.valueOf(orderDetail.getData().getPackageList().get(0).getId()));

                    orderLogisticsTxt.setText(list.get(i).getTitle());
                    linearLayout.addView(dealWithView);
                    ButtonStyler.getInstance().styleButton(OrderBtnList.OrderBtnType.ORDER_DETAIL, orderLogisticsTxt, btnCode);
                    // The action code comes from ButtonStyler for this button code and reaches
                    // onButtonClick through the listener.
                    OrderButtonClickListener leftBtnClickListener = new OrderButtonClickListener(this, orderLogisticsTxt, ButtonStyler.getInstance().getAction(btnCode));
                    orderLogisticsTxt.setOnClickListener(leftBtnClickListener);


                }
            }

        } else {
            dealWithLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards a click to onButtonClick with a fixed code; the value stored as position is passed
     * on as that action.
     */
    public static class OrderButtonClickListener implements View.OnClickListener {
        OnCheckedChangeListener listener;
        int position;

        public OrderButtonClickListener(OnCheckedChangeListener listener, View convertView, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            listener.onButtonClick(v, position);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the wait dialog so it does not stay on screen once the view is gone.
        dismissWaitDialog();
    }

    /**
     * Loads the order detail for the current user and orderId and updates the list, the bottom bar
     * and the error state. Each call uses a fresh timestamp, so each request carries a new sign.
     */
    private void loadOrderDetail() {

        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", BeautyUser.userId);
        paramsMap.put("orderId", String.valueOf(orderId));
        paramsMap.put("timestamp", timestamp);

        String sign = UrlEncryption.getUrl(paramsMap);
        JSONObject params = new JSONObject();
        try {
            params.put("userId", BeautyUser.userId);
            params.put("orderId", orderId);
            params.put("timestamp", timestamp);
            params.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitManager.getInstance(RetrofitManager.Status.ORDERCENTER).getOrderDetail(String.valueOf(params), new RetrofitManager.ResultCallback<OrderDetailBean>() {
            @Override
            public void onSuccess(Call<OrderDetailBean> call, Response<OrderDetailBean> response) {
                // Both callbacks stop the wait dialog and the refresh indicator before checking
                // the result, so neither is left running on failure.
                if (!isAdded() || isDetached()) return;
                dismissWaitDialog();
                orderListView.setRefreshing(false);
                // Unlike confirm and refund, this check does not require the body's success flag.
                if (response.code() == 200 && response.body().getCode() == 200) {
                    orderDetail = response.body();
                    loadingErrLayout.setVisibility(View.GONE);
                    orderAdapter.setData(orderDetail);
                    showDealWithButtons(orderDetail);
                    // After the first success, later failures leave the shown data in place and
                    // only show a toast.
                    firstLoad = false;
                } else {
                    if (firstLoad) {
                        ((TextView) loadingErrLayout.findViewById(IdRes2.tv_loading_err)).setText(StringRes2.bm_loading_failed);
                        loadingErrLayout.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showOffLineToast(hostActivity.getApplication(), getString(StringRes2.bm_loading_failed));
                    }
                }
            }

            @Override
            public void onError(Call<OrderDetailBean> call, Throwable t) {
                if (!isAdded() || isDetached()) return;
                dismissWaitDialog();
                orderListView.setRefreshing(false);
                // A network error shows the no-internet text, in the error layout on the first
                // load and in a toast afterward.
                if (firstLoad) {
                    ((TextView) loadingErrLayout.findViewById(IdRes2.tv_loading_err)).setText(StringRes2.bm_loading_err_no_internet);
                    loadingErrLayout.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showOffLineToast(hostActivity.getApplication(), getString(StringRes2.bm_loading_err_no_internet_));
                }
            }
        });
    }
}
