/*
 * Runs the coupon center screen, which lists the coupons a user can claim, twenty to a page, above
 * a header that shows the claimable total and the user's points. refreshCoupons and loadNextPage
 * send signed requests and turn each response item into a Coupon in the list that the adapter also
 * holds, so each fills or extends that list and then redraws it. Tapping an item goes through
 * onItemClick: a received coupon opens its goods page, a free coupon is claimed at once, and a
 * points coupon first asks for confirmation in a dialog. exchangeCoupon posts the claim; on
 * success it shows a reusable success dialog whose dismissal reloads page one, so the claimed
 * coupon's new status appears. initView must run before initListener, because initListener uses
 * the adapter that initRecyclerView creates.
 */
package com.elnenor.beautymall.ui.activities.account;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.adapters.CouponListAdapter;
import com.elnenor.beautymall.bean.CouponCenterBean;
import com.elnenor.beautymall.bean.ExchangeCouponBean;
import com.elnenor.beautymall.bean.RequestCouponCentetBean;
import com.elnenor.beautymall.bean.placeorder.Coupon;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.http.ErrorCodes;
import com.elnenor.beautymall.http.ResponseCodes;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.manager.message.MessageManager;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.activities.goods.DiscountGoodsActivity;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.ClickUtils;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.views.AlphaImageView;
import com.elnenor.beautymall.views.CommonDialog;
import com.elnenor.beautymall.views.irecyclerview.IRecyclerView;
import com.elnenor.beautymall.views.irecyclerview.IntegrationFooterView;
import com.elnenor.beautymall.views.irecyclerview.OnLoadMoreListener;
import com.elnenor.beautymall.views.irecyclerview.OnRefreshListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 领券中心页面
 *
 * 1. 刷新数据，加载更多数据，获得可领优惠券总数
 *
 * 2. 显示可领优惠券以及我的积分数目
 *
 * 3. 点击事件，兑换优惠券
 *
 */

public class CouponCenterActivity extends BeautyMallBaseActivity implements
        OnRefreshListener,
        OnLoadMoreListener,
        View.OnClickListener,
        CouponListAdapter.ItemClickListener,
        CommonDialog.DialogDismissListener
{
    /**
     * The same list instance is passed to the adapter, so adding, clearing and then calling
     * notifyDataSetChanged is how the screen changes; giving this field a new list after the
     * adapter exists would stop the adapter from seeing updates.
     */
    private ArrayList<Coupon> coupons;//所有优惠券的集合
    private CouponListAdapter adapter;//列表项适配器

    /**
     * Page numbers start at 1. A refresh resets this to 1, and a next-page load raises it before
     * sending, then lowers it again on failure so the next attempt asks for the same page.
     */
    private int pageNum = 1;//列表项页数
    private IntegrationFooterView footerView;
    private TextView titleView;
    private RelativeLayout rootLayout;
    private AlphaImageView backButton;
    private IRecyclerView recyclerView;
    private View headerView;
    RelativeLayout loadErrorLayout;

    private TextView couponNumView;//可领优惠券数量
    private String freeCredit;//积分
    /**
     * The total that the server reports; loadNextPage compares the list size with it to decide
     * whether any pages remain.
     */
    private int couponNum;//可领优惠券的总数量
    private TextView integralView;//积分

    private CommonDialog confirmDialog;//确认对话框
    private View confirmDialogView;//确认对话框根视图
    private TextView questionView;//确认文字
    private View cancelView;//取消按钮
    private View confirmView;//确认按钮

    /**
     * Set in onItemClick: true for a coupon with receive type 1, claimed without confirmation, and
     * false for type 2, exchanged for points. showTradeDialog reads it to choose the success text.
     */
    private boolean isReceiving;
    /**
     * Replaced on every accepted tap; exchangeCoupon takes the coupon id from here, not from its
     * argument.
     */
    private Coupon selectedCoupon;//当前选中优惠券实例

    /**
     * Built once on first use by showTradeDialog and reused afterwards; its views are found at
     * that time.
     */
    private CommonDialog successDialog;
    private View successDialogView;
    private View successConfirmView;
    private TextView successQuestionView;

    /**
     * onItemClick compares these two values with the tapped coupon's receive status: equal to
     * usedStatus opens the goods page, equal to exchangeableStatus claims or exchanges it, and any
     * other status ignores the tap.
     */
    private int usedStatus = 1;
    private int exchangeableStatus = 0;//可兑换

    /**
     * Raises pageNum, then builds a request for that page with page size 20. The map signed by
     * UrlEncryption holds the same five fields that the request bean carries next to the sign, and
     * the bean goes to the server as a Gson JSON string.
     */
    private void loadNextPage() {
        pageNum++;
        //加载下一页优惠券列表数据
        long timestamp = new Date().getTime();
        HashMap<String, String> map = new HashMap<>();
        map.put("pageSize", String.valueOf(20));
        map.put("pageNum", String.valueOf(pageNum));
        map.put("appChannel", BeautyUser.appSourceCode);
        map.put("userId", BeautyUser.userId);
        map.put("timestamp", String.valueOf(timestamp));
        String sign = UrlEncryption.getUrl(map);
        BLog.i("CouponCenterActivity","timestamp: " +timestamp + "sign:" + sign );
        RequestCouponCentetBean requestCouponCentetBean = new RequestCouponCentetBean(BeautyUser.userId, BeautyUser.appSourceCode, String.valueOf(pageNum), String.valueOf(20), String.valueOf(timestamp), sign);

        String stringBase64_1 = new Gson().toJson(requestCouponCentetBean);
        RetrofitManager.getInstance(RetrofitManager.Status.INTEGRATION).getCouponCenter(stringBase64_1, new RetrofitManager.ResultCallback<CouponCenterBean>() {
            @Override
            public void onError(Call<CouponCenterBean> call, Throwable t) {
                // Undoes the increment so the next load-more asks for the same page again; the
                // guard keeps the page number at 1 or higher.
                if (pageNum > 1) pageNum--;
                recyclerView.setRefreshing(false);
                footerView.setStatus(IntegrationFooterView.Status.ERROR);
                ToastUtil.showOffLineToast(((Application) getApplicationContext()), getString(StringRes2.bm_loading_err_no_internet_));
            }

            @Override
            public void onSuccess(Call<CouponCenterBean> call, Response<CouponCenterBean> response) {
                recyclerView.setRefreshing(false);
                footerView.setStatus(IntegrationFooterView.Status.GONE);
                headerView.setVisibility(View.VISIBLE);
                // Data counts only when the HTTP status is 200, the body's own code is 200 and
                // data is present; anything else takes the error branch at the bottom.
                if (response.code() == 200 && response.body().getCode() == 200 && response.body().getData() != null) {
                    loadErrorLayout.setVisibility(View.GONE);
                    CouponCenterBean.DataBean data = response.body().getData();
                    freeCredit = data.getFreeCredit();//获取积分

                    integralView.setText("我的积分" + freeCredit) ;
                    couponNum = data.getNum();//当前获取到优惠券总数
                    couponNumView.setText("有" + String.valueOf(couponNum) + "张优惠券可领");//设置优惠券总张数
                    BLog.i("body.getNum()", data.getNum() + "");
                    BLog.i("nowNum()", coupons.size() + "");
                    Log.i("CouponCenterActivity", "onSuccess: " + coupons.size());
                    // The check runs before this page is added. Example: the total is 45 and two
                    // pages put 40 items in the list; 40 is less than 45, so page three adds five,
                    // giving 45. On the next load-more 45 is not less than 45, so the footer shows
                    // the end and that response's items are not added.
                    if (coupons.size() >= data.getNum()) {
                        footerView.setStatus(IntegrationFooterView.Status.THE_END);
                    } else {
                        // A missing or empty page adds nothing, yet the footer is still hidden, so
                        // a later scroll can ask for the following page.
                        if (response.body().getData().getCouponList() != null && response.body().getData().getCouponList().size() > 0) {
                            List<CouponCenterBean.DataBean.CouponListBean> couponList = response.body().getData().getCouponList();
                            for (int i = 0; i < couponList.size(); i++) {
                                CouponCenterBean.DataBean.CouponListBean couponListBean = couponList.get(i);
                                Coupon coupon = new Coupon();
                                coupon.setAmountLimit(couponListBean.getAmountLimit());
                                coupon.setDatetime(couponListBean.getDatetime());
                                coupon.setCanuse(couponListBean.getCanuse());
                                coupon.setCouponDefineId(couponListBean.getCouponDefineId());
                                coupon.setCouponInstanceId(couponListBean.getCouponInstanceId());
                                coupon.setCouponName(couponListBean.getCouponName());
                                coupon.setCouponType(couponListBean.getCouponType());
                                coupon.setDenomination(couponListBean.getDenomination());
                                coupon.setLeftDay(couponListBean.getLeftDay());
                                coupon.setLeftNum(couponListBean.getLeftNum());
                                coupon.setReceiveCondition(couponListBean.getReceiveCondition());
                                coupon.setReceiveStatus(couponListBean.getReceiveStatus());
                                coupon.setReceiveType(couponListBean.getReceiveType());
                                coupon.setStatus(couponListBean.getStatus());
                                coupon.setSummary(couponListBean.getSummary());

                                coupons.add(coupon);//优惠卷添加一页的优惠券集合
                            }
                        }
                        // The adapter gets the latest points value before the redraw, so rows draw
                        // with the current balance.
                        adapter.freeCredit = freeCredit;
                        footerView.setStatus(IntegrationFooterView.Status.GONE);
                    }
                    if (adapter != null) adapter.notifyDataSetChanged();//更新状态，刷新
                }else {
                    // A non-200 status, a non-200 business code or missing data takes this branch:
                    // the page number is rolled back and the footer shows its error state.
                    if (pageNum > 1) pageNum--;
                    footerView.setStatus(IntegrationFooterView.Status.ERROR);
                    ToastUtil.showOffLineToast(((Application) getApplicationContext()), getString(StringRes2.bm_loading_err));
                }

            }
        });
    }

    //显示兑换成功对话框
    private void showExchangeSuccessDialog() {
        showTradeDialog(0,null);
    }

    /**
     * Mode 0 picks the claimed text or the exchanged text from isReceiving. Mode 1 always shows
     * the exchanged text. Any other mode keeps whatever text the dialog last showed.
     */
    private void showTradeDialog(int exchange_success,@Nullable String text){
        if (successDialog == null) {
            CommonDialog.ConfirmDialogBuilder confirmDialogBuilder = new CommonDialog.ConfirmDialogBuilder();
            confirmDialogBuilder.setContext(this);
            confirmDialogBuilder.setLayoutId(LayoutRes2.dialog_trade_success_bm);
            confirmDialogBuilder.setContentId(IdRes2.layout_dialog_trade_success);
            confirmDialogBuilder.setParentView(rootLayout);
            successDialog = confirmDialogBuilder.build();
            successDialogView = successDialog.getContentView();
            successQuestionView = (TextView) successDialogView
                    .findViewById(IdRes2.txt_question_dialog_trade_success);
            successConfirmView = successDialogView
                    .findViewById(IdRes2.txt_confirm_dialog_trade_success);
        }
        // A claim of a free coupon and an exchange for points share this dialog; isReceiving, set
        // when the item was tapped, tells them apart.
        if (exchange_success == 0) {
            if (isReceiving) {
                successQuestionView.setText(getResources().getText(StringRes2.bm_receiver_success));
            } else {
                successQuestionView.setText(getResources().getText(StringRes2.bm_exchange_success));
            }
        } else if (exchange_success == 1){
            successQuestionView.setText(getResources().getText(StringRes2.bm_exchange_success));
        }
        successConfirmView.setOnClickListener(this);
        // A points exchange can still have its confirm dialog open, so it is closed first and only
        // one dialog stays on screen.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        successDialog.show();
        // onDismiss removes this listener each time it fires, so the listener is set again on
        // every show; that is what makes each dismissal of the success dialog reload the list.
        successDialog.setOnDismissListener(this);
    }

    //兑换优惠券的逻辑
    private void exchangeCoupon(final Coupon coupon){
        // The wait dialog is closed in both callbacks below, whatever the result.
        mWaitAnimMallDialog.show();
        // The same millisecond timestamp goes into the signed map and into the JSON body, so the
        // sign matches the fields that are sent.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("appChannel",BeautyUser.appSourceCode);
        map.put("userId",BeautyUser.userId);
        // The coupon id comes from selectedCoupon, set by the tap that led here, while the coupon
        // argument is used only for the statistics report after success.
        map.put("couponId",String.valueOf(selectedCoupon.getCouponDefineId()));
        map.put("timestamp",timestamp);
        String sign = UrlEncryption.getUrl(map);
        JSONObject object = new JSONObject();
        try {
            object.put("appChannel",BeautyUser.appSourceCode);
            object.put("userId",BeautyUser.userId);
            object.put("couponId",String.valueOf(selectedCoupon.getCouponDefineId()));
            object.put("timestamp",timestamp);
            object.put("sign",sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RetrofitManager.getInstance(RetrofitManager.Status.INTEGRATION).exchangeCoupon(object, new RetrofitManager.ResultCallback<ExchangeCouponBean>() {
            @Override
            public void onError(Call<ExchangeCouponBean> call, Throwable t) {
                mWaitAnimMallDialog.dismiss();
                // On a network failure the confirm dialog is closed as well, because the success
                // path that would normally close it never runs.
                if (confirmDialog != null && confirmDialog.isShowing()) confirmDialog.dismiss();
                ToastUtil.singleToastMove((Application) getApplicationContext(),
                        getString(StringRes2.bm_string_coupon_exchange_failed),
                        0, -getResources().getDimensionPixelOffset(DimenRes2.x24));
            }

            @Override
            public void onSuccess(Call<ExchangeCouponBean> call, Response<ExchangeCouponBean> response) {
                mWaitAnimMallDialog.dismiss();
                ExchangeCouponBean bean = response.body();
                // A non-200 business code is turned into a message through ResponseCodes, unless
                // executeCall has already shown the server's text (46001) or the code's own toast.
                // Any other failure shows the generic exchange-failed message.
                if (response.code() == 200 && response.body().getData() != null) {
                    // Only business code 200 counts as success: the success dialog appears and the
                    // exchange is reported; any other code is turned into text by ResponseCodes.
                    if (bean.getCode() == 200) {
                        showExchangeSuccessDialog();
                        reportExchange(coupon);
                    }else {
                        String message = ResponseCodes.getMessage(bean.getCode());
                        ToastUtil.singleToastMove((Application) getApplicationContext(), message, 0, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                    }
                } else if (response.code() != 200 || bean == null || bean.getCode() == 200) {
                    ToastUtil.singleToastMove((Application) getApplicationContext(), getString(StringRes2.bm_string_coupon_exchange_failed), 0, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                } else if (bean.getCode() != 46001 && TextUtils.isEmpty(ErrorCodes.getToastMessage(bean.getCode()))) {
                    ToastUtil.singleToastMove((Application) getApplicationContext(), ResponseCodes.getMessage(bean.getCode()), 0, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                }
            }
        });
    }

    /**
     * Adds the coupon name, and for types 1 and 2 also a type label and a value label. Example:
     * type 1 with an amount limit of 100 gives the value text 满100可用; any other type adds only the
     * name.
     */
    private void fillCouponParams(HashMap<String,Object> params,Coupon coupon){
        params.put("coupon_name",coupon.getCouponName());
        if (coupon.getCouponType() == 1) {
            params.put("coupon_type","有门槛");
            params.put("coupon_value", "满"+coupon.getAmountLimit()+"可用");
        } else if (coupon.getCouponType() == 2) {
            params.put("coupon_type","无门槛");
            params.put("coupon_value","无门槛优惠券");
        }
    }

    /**
     * Sends one coupon_exchange event: receive type 1 reports an exchange value of 0, and type 2
     * reports the points cost. Example: a receive condition of 500 gives 500积分兑换. Any other
     * receive type sends no event.
     */
    private void reportExchange(Coupon coupon){
        HashMap<String,Object> params = new HashMap<>();
        if (coupon.getReceiveType() == 1) {
            params.put("exchange_value", "0");
            fillCouponParams(params,coupon);
            SensorStatisticsUtils.postSensorEventStatics("coupon_exchange", params);
        } else if (coupon.getReceiveType() == 2) {
            params.put("exchange_value", coupon.getReceiveCondition()+"积分兑换");
            fillCouponParams(params,coupon);
            SensorStatisticsUtils.postSensorEventStatics("coupon_exchange", params);
        }
    }


    //显示确认兑换对话框
    private void showExchangeConfirmDialog(Coupon coupon) {
        // A new dialog is built on every call and replaces the field, so confirmDialog always
        // refers to the newest one, which onClick, onBackPressed and showTradeDialog close.
        CommonDialog.ConfirmDialogBuilder confirmDialogBuilder = new CommonDialog.ConfirmDialogBuilder();
        confirmDialogBuilder.setContext(this);
        confirmDialogBuilder.setLayoutId(LayoutRes2.dialog_confirm_goods_bm);
        confirmDialogBuilder.setContentId(IdRes2.layout_dialog_place_order);
        confirmDialogBuilder.setParentView(rootLayout);
        confirmDialog = confirmDialogBuilder.build();
        confirmDialogView = confirmDialog.getContentView();
        questionView = (TextView) confirmDialogView
                .findViewById(IdRes2.txt_question_dialog_place_order);
        // The receive condition of a points coupon is its points cost, so the question states the
        // price before the user confirms.
        questionView.setText("确定使用" + coupon.getReceiveCondition() + "积分兑换？");
        confirmView = confirmDialogView
                .findViewById(IdRes2.txt_confirm_dialog_confirm_goods);
        cancelView = confirmDialogView
                .findViewById(IdRes2.txt_cancel_dialog_confirm_goods);
        cancelView.setOnClickListener(this);
        // The coupon travels as the confirm button's tag, and onClick reads it back from the
        // clicked view to know which coupon to exchange.
        confirmView.setTag(coupon);
        confirmView.setOnClickListener(this);
        confirmDialog.show();
    }

    //显示兑换成功对话框
    private void showSuccessMessage(String message) {
        // Called with text from MessageManager; mode 1 shows the fixed exchanged text in the
        // shared success dialog.
        showTradeDialog(1,message);

    }

    /**
     * 刷新优惠券list列表
     */
    private void refreshCoupons() {
        // Always starts again at page 1; a successful response replaces the whole list rather than
        // adding to it.
        pageNum = 1;
        //加载第一页优惠券列表数据
        long timestamp = new Date().getTime();
        HashMap<String, String> map = new HashMap<>();
        map.put("pageSize", String.valueOf(20));
        map.put("pageNum", String.valueOf(pageNum));
        map.put("appChannel", BeautyUser.appSourceCode);
        map.put("userId", BeautyUser.userId);
        map.put("timestamp", String.valueOf(timestamp));
        String sign = UrlEncryption.getUrl(map);
        RequestCouponCentetBean requestCouponCentetBean = new RequestCouponCentetBean(BeautyUser.userId, BeautyUser.appSourceCode, String.valueOf(pageNum), String.valueOf(20), String.valueOf(timestamp), sign);

        String stringBase64_1 = new Gson().toJson(requestCouponCentetBean);
        // The log shows the serialized request, which includes the sign.
        BLog.i("CouponCenterActivity","timestamp: " + timestamp + "sign:" + stringBase64_1);
        RetrofitManager.getInstance(RetrofitManager.Status.INTEGRATION).getCouponCenter(stringBase64_1, new RetrofitManager.ResultCallback<CouponCenterBean>() {
            @Override
            public void onError(Call<CouponCenterBean> call, Throwable t) {
                recyclerView.setRefreshing(false);
                removeDialog();
                // With nothing to show yet, a full-page network error takes the place of the list.
                // If coupons are already listed they stay visible, and only the footer and a toast
                // report the failure.
                if (coupons == null || coupons.size() == 0) {
                    ((TextView) loadErrorLayout.findViewById(IdRes2.tv_loading_err)).setText(StringRes2.bm_loading_err_no_internet);
                    loadErrorLayout.setVisibility(View.VISIBLE);
                    headerView.setVisibility(View.GONE);
                } else {
                    footerView.setStatus(IntegrationFooterView.Status.ERROR);
                    ToastUtil.showOffLineToast(((Application) getApplicationContext()), getString(StringRes2.bm_loading_err));
                }
            }

            @Override
            public void onSuccess(Call<CouponCenterBean> call, Response<CouponCenterBean> response) {
                removeDialog();
                recyclerView.setRefreshing(false);
                footerView.setStatus(IntegrationFooterView.Status.GONE);
                headerView.setVisibility(View.VISIBLE);
                // The same three checks as in loadNextPage decide whether the response is used.
                if (response.code() == 200 && response.body().getCode() == 200 && response.body().getData() != null) {
                    loadErrorLayout.setVisibility(View.GONE);
                    CouponCenterBean.DataBean data = response.body().getData();
                    freeCredit = data.getFreeCredit();//获取积分

                    // A missing points value is shown as 0 rather than as the word null.
                    integralView.setText("我的积分"+(freeCredit == null ? 0:freeCredit));
                    couponNum = data.getNum();//当前获取到优惠券总数
                    couponNumView.setText("有" + String.valueOf(couponNum) + "张优惠券可领");//设置优惠券总张数
                    // The header is shown for a positive total only, so the line about zero
                    // claimable coupons is never displayed.
                    headerView.setVisibility(couponNum > 0 ? View.VISIBLE : View.GONE);
                    // The list is emptied only after a good response, so a failed refresh keeps
                    // the coupons already on screen.
                    if (coupons != null) coupons.clear();
                    List<CouponCenterBean.DataBean.CouponListBean> couponList = response.body().getData().getCouponList();
                    // A null coupon list ends the loop at once and leaves the list empty.
                    for (int i = 0; couponList != null && i < couponList.size(); i++) {
                        CouponCenterBean.DataBean.CouponListBean couponListBean = couponList.get(i);
                        Coupon coupon = new Coupon();
                        coupon.setAmountLimit(couponListBean.getAmountLimit());
                        coupon.setDatetime(couponListBean.getDatetime());
                        coupon.setCanuse(couponListBean.getCanuse());
                        coupon.setCouponDefineId(couponListBean.getCouponDefineId());
                        coupon.setCouponInstanceId(couponListBean.getCouponInstanceId());
                        coupon.setCouponName(couponListBean.getCouponName());
                        coupon.setCouponType(couponListBean.getCouponType());
                        coupon.setDenomination(couponListBean.getDenomination());
                        coupon.setLeftDay(couponListBean.getLeftDay());
                        coupon.setLeftNum(couponListBean.getLeftNum());
                        coupon.setReceiveCondition(couponListBean.getReceiveCondition());
                        coupon.setReceiveStatus(couponListBean.getReceiveStatus());
                        coupon.setReceiveType(couponListBean.getReceiveType());
                        coupon.setStatus(couponListBean.getStatus());
                        coupon.setSummary(couponListBean.getSummary());

                        coupons.add(coupon);//优惠卷添加一页的优惠券集合
                        BLog.i("CouponCenterActivity","data.getCouponInstanceId()" + couponListBean.getCouponInstanceId());
                    }
                    adapter.freeCredit = freeCredit;
                    if (adapter != null) adapter.notifyDataSetChanged();
                } else {
                    // A bad response is handled like a network failure, except that the full-page
                    // message is the loading-failed text.
                    if (coupons == null || coupons.size() == 0) {
                        ((TextView) loadErrorLayout.findViewById(IdRes2.tv_loading_err)).setText(StringRes2.bm_loading_failed);
                        loadErrorLayout.setVisibility(View.VISIBLE);
                        headerView.setVisibility(View.GONE);
                    } else {
                        footerView.setStatus(IntegrationFooterView.Status.ERROR);
                        ToastUtil.showOffLineToast(((Application) getApplicationContext()), getString(StringRes2.bm_loading_err));
                    }
                }

            }
        });
    }

    /**
     * Sets up the list with a header, the adapter and the refresh and load-more listeners, then
     * starts the first load.
     */
    private void initRecyclerView() {
        recyclerView = (IRecyclerView) findViewById(IdRes2.recycler_coupon_center);
        // rootLayout is passed only to supply layout parameters; attachToRoot is false, and the
        // header is added to the list instead. This is why initView finds rootLayout before
        // calling this method.
        headerView = LayoutInflater.from(this).inflate(LayoutRes2.layout_coupon_center_headview, rootLayout, false);
        couponNumView = (TextView) headerView.findViewById(IdRes2.tv_coupon_num);
        integralView = (TextView) headerView.findViewById(IdRes2.tv_coupon_integral);
        // Kept hidden until a successful load has filled in the total and the points.
        headerView.setVisibility(View.GONE);
        recyclerView.addHeaderView(headerView);//添加顶部布局
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //尾部加载
        footerView = (IntegrationFooterView) recyclerView.getLoadMoreFooterView();
        //初始化优惠券集合
        if (coupons == null) {
            // The list is created only when missing, so the adapter below always wraps the same
            // list that the loaders change.
            coupons = new ArrayList<>();
        }
        //初始化适配器
        adapter = new CouponListAdapter(this, coupons,this.freeCredit);
        // The adapter is given the list and the points value; later loads update the points on it
        // through its freeCredit field.
        recyclerView.setIAdapter(adapter);
        //下拉监听
        recyclerView.setOnRefreshListener(this);
        //滑动到底加载更多监听
        recyclerView.setOnLoadMoreListener(this);
        //主动请求刷新列表项并加载数据
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // post defers this until after initView has returned, by which time
                // loadErrorLayout, which the load callbacks use, has also been found.
                recyclerView.setRefreshing(true);
            }
        });
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Both request signs include the user id, so nothing is loaded when it is empty.
        if (TextUtils.isEmpty(BeautyUser.userId)) return;
        refreshCoupons();
    }

    @Override
    public void onItemClick(Coupon item, int position) {
        // A tap that isFastClick rejects returns before selectedCoupon changes, so the coupon
        // being exchanged stays the same.
        if (!ClickUtils.isFastClick()) return;
        selectedCoupon = item;
        BLog.i("coupon.getReceiveStatus()" + selectedCoupon.getReceiveStatus());
        //该状态下点击进入优惠券商品页
        if (usedStatus == selectedCoupon.getReceiveStatus()) {
            // The instance id is passed as a string extra under COUPONINSTANCE_ID, and the tap is
            // then reported as a coupon_click event with the same name, type and value labels as
            // an exchange.
            long likeCouponInstanceId = selectedCoupon.getCouponInstanceId();
            Intent intent = new Intent(this, DiscountGoodsActivity.class);
            BLog.i("CouponCenterActivity","couponInstanceId" + likeCouponInstanceId);
            intent.putExtra("COUPONINSTANCE_ID", String.valueOf(likeCouponInstanceId));
            startActivity(intent);

            HashMap<String,Object> params = new HashMap<>();

            fillCouponParams(params,item);

            SensorStatisticsUtils.postSensorEventStatics("coupon_click", params);
        } else if (exchangeableStatus == selectedCoupon.getReceiveStatus()) {
            int receiveType = selectedCoupon.getReceiveType();
            // Receive type 1 is claimed at once without a dialog, type 2 first asks for
            // confirmation of the points cost, and any other type does nothing.
            if (receiveType == 1) {
                isReceiving = true;
                exchangeCoupon(item);
            } else if (receiveType == 2) {
                isReceiving = false;
                showExchangeConfirmDialog(item);
            }
        }
    }

    @Override
    public void onDismiss() {
        // Runs when the success dialog closes: the list reloads from page 1 behind a waiting
        // dialog, so the claimed coupon shows its new status.
        showWaitingDialog();
        refreshCoupons();
        // The listener is removed here and set again by showTradeDialog on its next show.
        successDialog.setOnDismissListener((CommonDialog.DialogDismissListener) null);
    }


    //上拉加载数据监听
    @Override
    public void onLoadMore() {
        // Loading more needs a footer that allows it and a list that is not empty; the footer is
        // set to loading before the request goes out.
        if (footerView.canLoadMore() && adapter.getItemCount() > 0) {
            footerView.setStatus(IntegrationFooterView.Status.LOADING);
            loadNextPage();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Releases MessageManager after the activity finishes, pairing with the attach in
        // initView.
        MessageManager.getInstance().release();
    }

    @Override
    protected void initData() {
        titleView.setText("领券中心");
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        adapter.setItemClickListener(this);
        // Every message passed to onMessage opens the success dialog; onCleared does nothing.
        MessageManager.getInstance().setListener(new MessageManager.MessageListener() {
            @Override
            public void onCleared() {

            }

            @Override
            public void onMessage(String text) {
                showSuccessMessage(text);
            }
        });
    }

    @Override
    protected void initView() {
        // The content view must be set before any lookup, and rootLayout must be found before
        // initRecyclerView inflates the header against it.
        setContentView(LayoutRes2.fragment_coupon_center);
        titleView = (TextView)findViewById(IdRes2.tv_title);
        rootLayout = (RelativeLayout)findViewById(IdRes2.rl_root_coupon);
        backButton = (AlphaImageView)findViewById(IdRes2.iv_back);
        initRecyclerView();
        loadErrorLayout = (RelativeLayout) findViewById(IdRes2.rl_loading_err);
        // Attaches this activity to MessageManager for the screen's lifetime; finish releases it.
        MessageManager.getInstance().attach(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open confirm dialog first, then an open success dialog, and only when
        // neither is showing does it leave the screen.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        } else if (successDialog != null && successDialog.isShowing()){
            successDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.iv_back) {//backButton
            exitFinish();
        } else if (id == IdRes2.txt_confirm_dialog_confirm_goods) {
            if (!ClickUtils.isFastClick()) return;
            if (v.getTag() instanceof Coupon) {
                Coupon coupon = (Coupon) v.getTag();
                exchangeCoupon(coupon);
            }
            confirmDialog.dismiss();
        } else if (id == IdRes2.txt_cancel_dialog_confirm_goods) {
            if (!ClickUtils.isFastClick()) return;
            confirmDialog.dismiss();
        } else if (id == IdRes2.txt_confirm_dialog_trade_success) {
            if (!ClickUtils.isFastClick()) return;
            // Closing the success dialog here leads to onDismiss, which reloads the list.
            successDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A page-view event is posted on every resume, including a return from the goods page.
        SensorStatisticsUtils.postSensorViewScreenStatics("P110_B01_M80_P17_L1");
    }
}
