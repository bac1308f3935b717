/*
 * Shows the details of one unpaid order and lets the user pay for it again or cancel it. The order
 * id comes from the fragment arguments, and loadOrderDetails fills the adapter, totals and button
 * states from the server reply; it also stores the amount due and the "dft" pay-type map that the
 * repay popup reads. Paying goes through GoPayUtils, which calls back into this fragment to show
 * the password popup and to report success, cancel or failure. onCreateView must build the views,
 * the confirm dialog and goPayUtils before initListeners wires them, and onResume loads the order
 * only on the first resume.
 */
package com.elnenor.beautymall.ui.fragments.myOrderFragments;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnenor.beautymall.adapters.myorder.OrderDetailAdapter;
import com.elnenor.beautymall.bean.myorder.CancelOrder;
import com.elnenor.beautymall.bean.myorder.OrderDetailUnpaid;
import com.elnenor.beautymall.bean.passwordSettingBean.VerifyPasswordBean;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.constant.PayWay;
import com.elnenor.beautymall.constant.PayWayList;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.goods.utils.OkHttpManager;
import com.elnenor.beautymall.goods.utils.OkHttpUICallback;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.StyleRes;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.activities.goods.GoodsDetailsActivity;
import com.elnenor.beautymall.ui.activities.goods.JumpActivity;
import com.elnenor.beautymall.ui.activities.order.MyOrderActivity;
import com.elnenor.beautymall.ui.activities.order.OrderDetailsUnpaidActivity;
import com.elnenor.beautymall.ui.activities.order.PaymentResultsActivity;
import com.elnenor.beautymall.ui.activities.shopbag.ConfirmCodeActivity;
import com.elnenor.beautymall.ui.activities.shopbag.PlaceOrderActivity;
import com.elnenor.beautymall.ui.fragments.BeautyMallBaseFragment;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.BMTextUtils;
import com.elnenor.beautymall.utils.BackgroundAlphaSet;
import com.elnenor.beautymall.utils.ClickUtils;
import com.elnenor.beautymall.utils.GoPayUtils;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.utils.httphelper.MyOrderHttpHelper;
import com.elnenor.beautymall.views.CommonDialog;
import com.elnenor.beautymall.views.passwordView.PasswordEditText;
import com.elnenor.beautymall.views.passwordView.PasswordKeyboard;
import com.elnenor.beautymall.views.refresh.JaneRecyclerPullView;
import com.elnenor.beautymall.views.refresh.JanefreshLayout;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 文件描述：订单详情页面(未支付)
 */
public class OrderDetailsUnpaidFragment extends BeautyMallBaseFragment implements
        View.OnClickListener, JanefreshLayout.OnRefreshListener,
        OrderDetailAdapter.OnGoodsClickListener, GoPayUtils.ShowPayPwdCallBack, GoPayUtils.CheckPaySuccessLinstener,
        OrderDetailAdapter.OnAdapterDetachListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Log tag, also used by the logging in verifyPassword and loadOrderDetails.
     */
    public static final String TAG = OrderDetailsUnpaidFragment.class.getSimpleName();
    private TextView titleView;
    private ImageView backImage;
    /**
     * Stays 0 when neither argument key is present, because readArguments leaves it untouched
     * then.
     */
    private long orderId;//订单号
    private JanefreshLayout refreshLayout;
    private JaneRecyclerPullView recyclerView;
    /**
     * Set to true only after a reply with non-null data; it chooses between a toast (data already
     * on screen) and the full-page error layout (nothing shown yet).
     */
    private boolean loaded;//已成功加载过订单数据
    private OrderDetailAdapter adapter;
    private OrderDetailUnpaid orderDetail;
    private RelativeLayout loadingErrLayout;
    private TextView loadingErrText;
    private TextView goPayButton;
    private LinearLayout gopayLayout;
    private TextView cancelOrderView;
    private CommonDialog confirmDialog;
    private View dialogView;
    private TextView confirmButton;
    private TextView cancelButton;
    /**
     * Built in initData with pattern "######0.00", so 12.5 formats as "12.50" and 0.5 as "0.50".
     */
    private DecimalFormat decimalFormat;
    private TextView postageText;//邮费
    private TextView realMoneyText;//实付款
    /**
     * Default pay types for Android from the last successful load, keyed by server keys with
     * values like "ALIPAY"; null until data arrives, and read by onClick and updatePayOptions.
     */
    private HashMap<String, String> dftPayTypes;
    private HashMap<String, String> morePayTypes;

    private PopupWindow passwordPopup;
    private PopupWindow repayPopup;
    /**
     * Amount due from the last load; used only to build the confirm-pay button labels.
     */
    private double realMoney;
    /**
     * Captured on the first onCreateView and reused later to inflate the repay popup content.
     */
    private LayoutInflater layoutInflater;
    private TextView confirmPayButton;
    private CheckBox alipayCheckBox;
    private CheckBox weichatCheckBox;
    private CheckBox netpayCheckBox;
    /**
     * Created in initGoPayUtils with the shared wait dialog; this fragment registers itself as its
     * password and result callback in initListeners.
     */
    private GoPayUtils goPayUtils;


    /**
     * Sends the cancel request for orderId. Both callbacks first close the confirm dialog and the
     * wait dialog that onClick opened. On success the order is reloaded, so the new status hides
     * the pay and cancel controls.
     */
    private void cancelOrder() {
        //取消订单
        new MyOrderHttpHelper().PostAsyncCancelOrder(orderId, Long.parseLong(BeautyUser.userId),
                new MyOrderHttpHelper.ShopBagCallBack<CancelOrder>() {
            @Override
            public void onError(Call<CancelOrder> call, Throwable t) {
                confirmDialog.dismiss();
                dismissWaitDialog();
                ToastUtil.showOffLineToast(hostActivity.getApplication(), "取消订单失败");
            }

            @Override
            public void success(Call<CancelOrder> call, Response<CancelOrder> response) {
                confirmDialog.dismiss();
                dismissWaitDialog();
                // Cancellation counts as done only when the HTTP status and the body's own code
                // are both 200; any other pair shows the same failure toast as a network error.
                if (response.code() == 200 && response.body().getCode() == 200) {
                    //取消订单成功
                    CancelOrder data = response.body();
                    loadOrderDetails();
                } else {
                    ToastUtil.showOffLineToast(hostActivity.getApplication(), "取消订单失败");
                }
            }
        });
    }

    /**
     * Leaves the page in a way that depends on the host. MyOrderActivity pops this fragment, and
     * the other three known hosts finish the activity. Any other host type does nothing.
     */
    private void handleBack() {
        if (context instanceof PlaceOrderActivity) {
            ((BeautyMallBaseActivity) context).exitFinish();
        } else if (context instanceof MyOrderActivity) {
            backFragment();
        } else if (context instanceof JumpActivity) {
            ((BeautyMallBaseActivity) context).exitFinish();
        } else if (context instanceof OrderDetailsUnpaidActivity) {
            ((OrderDetailsUnpaidActivity) context).exitFinish();
        }
    }

    /**
     * Reads the order id from whichever of the two argument keys is present, and
     * "unpaidOrderGoods" wins when both are set.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments.containsKey("unpaidOrderGoods")) {
            orderId = arguments.getLong("unpaidOrderGoods");
        } else if (arguments.containsKey("jump_order_id")) {
            orderId = arguments.getLong("jump_order_id");
        }
    }

    /**
     * Builds the "cancel this order?" dialog inside rootView. Both of its buttons are handled by
     * this fragment's onClick. It must run after rootView is inflated, because the dialog uses it
     * as parent.
     */
    private void initConfirmDialog() {
        CommonDialog.ConfirmDialogBuilder builder = new CommonDialog.ConfirmDialogBuilder();
        builder.setContext(context);
        builder.setLayoutId(LayoutRes2.dialog_confirm_goods_bm);
        builder.setContentId(IdRes2.layout_dialog_place_order);
        builder.setParentView((ViewGroup) rootView);
        confirmDialog = builder.build();
        dialogView = confirmDialog.getContentView();
        TextView confirmText = (TextView) dialogView.findViewById(IdRes2.txt_question_dialog_place_order);
        confirmText.setText("确认要取消这个订单吗？");
        confirmButton = (TextView) dialogView.findViewById(IdRes2.txt_confirm_dialog_confirm_goods);
        confirmButton.setOnClickListener(this);
        cancelButton = (TextView) dialogView.findViewById(IdRes2.txt_cancel_dialog_confirm_goods);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Shows one row for each supported default pay type and pre-checks the first one found.
     * isFirst makes sure that only that first match checks its box and sets the button label.
     * HashMap iteration order is unspecified, so which method starts checked depends on the map
     * and not on insertion order. A value counts only if PayWayList.mapPayWayList accepts it.
     * Unknown values are skipped, and with no matches every row stays hidden.
     */
    private void updatePayOptions(LinearLayout alipayLayout, LinearLayout weichatLayout, LinearLayout netpayLayout, View tempview, View view) {
        boolean isFirst = true;
        Iterator<Map.Entry<String, String>> iterator = dftPayTypes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            // The first divider is tied to the Alipay row and the second to the WeChat row, so
            // each line appears only when its row does.
            if (next.getValue().equals("ALIPAY") && PayWayList.mapPayWayList(next.getValue())) {
                alipayLayout.setVisibility(View.VISIBLE);
                tempview.setVisibility(View.VISIBLE);
                if (isFirst) {
                    alipayCheckBox.setChecked(true);
                    isFirst = false;
                    confirmPayButton.setText(String.format("支付宝支付¥%s", BMTextUtils.formatDoubleMoney(realMoney)));
                }
            } else if (next.getValue().equals("WEICHATPAY") && PayWayList.mapPayWayList(next.getValue())) {
                weichatLayout.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                if (isFirst) {
                    weichatCheckBox.setChecked(true);
                    isFirst = false;
                    confirmPayButton.setText(String.format("微信支付¥%s", BMTextUtils.formatDoubleMoney(realMoney)));
                }
            } else if (next.getValue().equals("NETPAY") && PayWayList.mapPayWayList(next.getValue())) {
                netpayLayout.setVisibility(View.VISIBLE);
                if (isFirst) {
                    netpayCheckBox.setChecked(true);
                    isFirst = false;
                    confirmPayButton.setText(String.format("一网通支付¥%s", BMTextUtils.formatDoubleMoney(realMoney)));
                }
            }
        }
    }

    /**
     * 输入密码的弹框
     */
    private void showPayPasswordPopup(GoPayUtils.CheckSuccessLinstener linstener) {
        // The popup height comes from a dimension resource rather than wrap_content, so the custom
        // keyboard and the six-digit field fit in a fixed area at the bottom.
        View contentView = View.inflate(hostActivity, LayoutRes2.popup_password_bm, null);
        passwordPopup = new PopupWindow(contentView,  ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(DimenRes2.y826));
        passwordPopup.setFocusable(true);
        passwordPopup.setTouchable(true);
        //设置pop窗口的消失加载动画
        passwordPopup.setAnimationStyle(StyleRes.bottom_pop);
        passwordPopup.setOutsideTouchable(true);
        // A non-null background is set together with outside-touchable, so a tap outside the popup
        // closes it.
        passwordPopup.setBackgroundDrawable(new BitmapDrawable());
        passwordPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // Dims the host window to 70% while the popup is open; the dismiss listener below restores
        // it to 1.
        setWindowAlpha((float) 0.7);

        PasswordEditText passwordEditText = (PasswordEditText) contentView.findViewById(IdRes2.pet_password_popuppay);
        PasswordKeyboard passwordKeyboard = (PasswordKeyboard) contentView.findViewById(IdRes2.pkb_password_popuppay);
        TextView forget = (TextView) contentView.findViewById(IdRes2.tv_forget_popuppay);
        ImageView iv_back_poppay = (ImageView) contentView.findViewById(IdRes2.iv_back_poppay);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, ConfirmCodeActivity.class);
                // The extra tells ConfirmCodeActivity which flow to run, here the payment-password
                // change flow.
                intent.putExtra("changepasswordstype", "修改支付密码");
                startActivity(intent);
            }
        });
        iv_back_poppay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordPopup.dismiss();
            }
        });
        passwordEditText.setOnPasswordFullListener(new PasswordEditText.OnPasswordFullListener() {
            @Override
            public void onPasswordFull(String password) {
                // The field is cleared before verification starts, so a wrong password leaves an
                // empty field ready for the next try.
                passwordEditText.getText().clear();
                verifyPassword(password, linstener);
            }
        });

        // Key presses from the custom keyboard are forwarded to the field; the field fires
        // onPasswordFull once it is filled.
        passwordKeyboard.setOnCustomerKeyboardClickListener(new PasswordKeyboard.OnKeyboardClickListener() {
            @Override
            public void onKeyPress(String number) {
                passwordEditText.appendText(number);
            }

            @Override
            public void onDelete() {
                passwordEditText.deleteLast();
            }
        });

        passwordPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1);
            }
        });
    }

    /**
     * 校验密码
     */
    private void verifyPassword(String password, GoPayUtils.CheckSuccessLinstener linstener) {

        // Checks the typed payment password with the account service. On code 200 it closes the
        // popup and calls linstener.success(), so GoPayUtils can continue the payment. A network
        // error calls linstener.faile(). Other codes only show toasts.
        BLog.i(TAG, "verifyPassword");
        String mGoodsDetailsUrl = "";
        // The base URL depends on two BeautyUser flags: debug plus develop, debug only, or
        // release.
        if (BeautyUser.isDebugModel) {
            if (BeautyUser.isDevelopModel) {
                mGoodsDetailsUrl = "http://192.168.4.101:20001/";
            } else {
                mGoodsDetailsUrl = "http://203.0.113.10:443/";
            }
        } else {
            mGoodsDetailsUrl = "https://account.shop.example/";
        }
        String url = mGoodsDetailsUrl + "services/account/transactionPassword/validatePassword";
        try {
            // The body is the signed JSON from buildPasswordParams. An IOException thrown while
            // sending is only printed, so neither linstener callback runs in that case.
            OkHttpManager.getInstance().postAsyncJson(url, buildPasswordParams(password).toString(), new OkHttpUICallback.ResultCallback<VerifyPasswordBean>() {
                @Override
                public void onSuccess(VerifyPasswordBean verifyPasswordBean) {
                    // Callbacks can arrive after the fragment has left its activity, and the code
                    // below needs resources and the popup, so it returns early then.
                    if (!OrderDetailsUnpaidFragment.this.isAdded() || isDetached()) {
                        return;
                    }
                    if (verifyPasswordBean != null) {
                        if (verifyPasswordBean.getCode() == 200) {
                            passwordPopup.dismiss();
                            linstener.success();
                        } else {
                            // This code shows the long "account locked" toast from the string
                            // resource and leaves the popup open.
                            if (verifyPasswordBean.getCode() == 50122) {
                                //账号被锁
                                ToastUtil.singleToastLongMove((Application) context.getApplicationContext(),
                                        getResources().getString(StringRes2.bm_confirmcode_lock_nocorrect), 0,
                                        -getResources().getDimensionPixelOffset(DimenRes2.y274));

                            } else if (verifyPasswordBean.getCode() == 50121) {

                                // The retry count is read as the single character just before the
                                // last "}" in data. For data ending "...3}" it is "3", and the
                                // toast says 3 tries remain. A count of 0 shows no toast.
                                String errMsg = verifyPasswordBean.getData();
                                int i = errMsg.lastIndexOf("}");
                                Log.i(TAG, "onSuccess: " + i);
                                String leftStr = errMsg.substring(i - 1, i);
                                if (Integer.parseInt(leftStr) > 0) {
                                    String toastStr = "支付密码错误，您还有" + leftStr + "次机会";
                                    ToastUtil.singleToastMove((Application) context.getApplicationContext(), toastStr, 0,
                                            -getResources().getDimensionPixelOffset(DimenRes2.y284));
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(okhttp3.Call request, IOException e) {
                    if (!OrderDetailsUnpaidFragment.this.isAdded() || isDetached()) {
                        return;
                    }
                    linstener.faile();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before initListeners, which registers callbacks on goPayUtils. Passing waitDialog
     * lets GoPayUtils share this fragment's waiting indicator.
     */
    private void initGoPayUtils() {
        goPayUtils = new GoPayUtils.Builder().context(context).waitAnimDialog(waitDialog).bulid();
    }

    /**
     * 反馈提示消息
     *
     * @param stringId
     */
    private void showToast(int stringId) {
        // getActivity() is null once the fragment is detached, and the toast then is skipped
        // rather than failing.
        if (getActivity() != null) {
            ToastUtil.singleToastMove(getActivity().getApplication(),
                    getString(stringId), 0, -getResources().getDimensionPixelOffset(DimenRes2.x24 ));
        }
    }

    /**
     * Builds and shows a new payment-method popup on each go-pay click. Every row, divider and
     * checkbox is reset before updatePayOptions turns on the available ones. Confirm maps the
     * checked box to pay(1), pay(2) or pay(3).
     */
    private void showRepayPopup() {
        repayPopup = new PopupWindow(getContext());
        // 设置View
        View contentView = layoutInflater.inflate(LayoutRes2.pop_repay_choose, (ViewGroup) rootView, false);
        alipayCheckBox = (CheckBox) contentView.findViewById(IdRes2.cbox_repay_alipay);
        weichatCheckBox = (CheckBox) contentView.findViewById(IdRes2.cbox_repay_weichat);
        netpayCheckBox = (CheckBox) contentView.findViewById(IdRes2.cbox_repay_netpay);
        ImageView closePay = (ImageView) contentView.findViewById(IdRes2.img_close_pop_repay);
        LinearLayout alipayLayout = (LinearLayout) contentView.findViewById(IdRes2.layout_order_alipay);
        LinearLayout weichatLayout = (LinearLayout) contentView.findViewById(IdRes2.layout_order_weichat);
        LinearLayout netpayLayout = (LinearLayout) contentView.findViewById(IdRes2.layout_order_netpay);
        View tempview = (View) contentView.findViewById(IdRes2.line_order_pay_one);
        View view = (View) contentView.findViewById(IdRes2.line_order_pay_two);
        alipayLayout.setVisibility(View.GONE);
        weichatLayout.setVisibility(View.GONE);
        netpayLayout.setVisibility(View.GONE);
        tempview.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        // Each checkbox's touch area is enlarged on all four sides by the x720 dimension, so
        // tapping the row toggles it.
        int left = (int) getResources().getDimension(DimenRes2.x720);
        ClickUtils.expandViewTouchDelegate(alipayCheckBox, left, left, left, left);
        ClickUtils.expandViewTouchDelegate(weichatCheckBox, left, left, left, left);
        ClickUtils.expandViewTouchDelegate(netpayCheckBox, left, left, left, left);
        // The boxes are unchecked before this fragment becomes their listener, and
        // onCheckedChanged also ignores changes that are not user presses, so these resets run no
        // selection logic.
        alipayCheckBox.setChecked(false);
        weichatCheckBox.setChecked(false);
        netpayCheckBox.setChecked(false);
        confirmPayButton = (TextView) contentView.findViewById(IdRes2.txt_repay_confirm_pay);
        repayPopup.setContentView(contentView);
        repayPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        repayPopup.setWidth( ViewGroup.LayoutParams.MATCH_PARENT);
        alipayCheckBox.setOnCheckedChangeListener(this);
        weichatCheckBox.setOnCheckedChangeListener(this);
        netpayCheckBox.setOnCheckedChangeListener(this);
        updatePayOptions(alipayLayout, weichatLayout, netpayLayout, tempview, view);
        repayPopup.setAnimationStyle(StyleRes.bottom_pop);
        repayPopup.setOutsideTouchable(true);
        repayPopup.setBackgroundDrawable(new BitmapDrawable());
        repayPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        confirmPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one box can be checked because onCheckedChanged clears the others. The wait
                // dialog is shown before pay() starts the request and is closed later, when
                // goPayUtils calls showPayPwdPop or the fragment's views are destroyed.
                if (alipayCheckBox.isChecked()) {
                    //选中的是支付宝支付
                    showWaitDialog();
                    pay(1);
                } else if (weichatCheckBox.isChecked()) {
                    //选中的是微信支付
                    showWaitDialog();
                    pay(2);
                } else if (netpayCheckBox.isChecked()) {
                    //选中的是一网通支付
                    showWaitDialog();
                    pay(3);
                } else {
                    // Reached only when no method is checked, for example when updatePayOptions
                    // found no supported type.
                    ToastUtil.singleToastLongMove((Application) context.getApplicationContext(),
                            context.getResources().getString(StringRes2.bm_pay_no_payflag), 0,
                            -context.getResources().getDimensionPixelOffset(DimenRes2.x24));
                }
            }
        });
        //PopupWindow消失时恢复背景透明度
        repayPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Pairs with the SHOW call made in onClick before this popup opened, and undoes
                // the background dimming.
                BackgroundAlphaSet.loopChangeAlpha(getActivity(), BackgroundAlphaSet.Action.DISMISS);
            }
        });
        closePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repayPopup.dismiss();
            }
        });
    }

    /**
     * 校验密码的请求参数
     *
     * @param password
     *
     */
    private JSONObject buildPasswordParams(String password) {
        // The three values go into a map only to compute the signature. The JSON below repeats the
        // same values plus the sign, and timestamp is read once so both use the same number.
        HashMap<String, String> allParams = new HashMap<String, String>();
        long timestamp = System.currentTimeMillis();
        allParams.put("userId", BeautyUser.userId);
        allParams.put("password", password);
        allParams.put("timestamp", String.valueOf(timestamp));
        String mConfirmSign = UrlEncryption.getUrl(allParams);
        BLog.d(TAG, "mConfirmSign = " + mConfirmSign);
        JSONObject array = new JSONObject();
        try {
            array.put("userId", BeautyUser.userId);
            array.put("password", password);
            array.put("timestamp", String.valueOf(timestamp));
            array.put("sign", mConfirmSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * 显示离线提示
     */
    private void showOfflineToast(@StringRes int s) {
        // Skips the toast when the fragment has no activity.
        if (getActivity() != null)
            ToastUtil.showOffLineToast(getActivity().getApplication(), getString(s));
    }

    /**
     * Loads the order for the current user and orderId. On success it updates realMoney, the
     * adapter, the totals, the button states and both pay-type maps. Both result paths end with
     * finishRefresh(0), so the pull-to-refresh indicator stops either way. Both callbacks return
     * early once the fragment is detached or not added.
     */
    private void loadOrderDetails() {
        MyOrderHttpHelper myOrderHttpHelper = new MyOrderHttpHelper();
        //开始加载订单数据
        myOrderHttpHelper.PostUnpaidOrderDetailsHelper(Long.parseLong(BeautyUser.userId), orderId, new MyOrderHttpHelper.ShopBagCallBack<OrderDetailUnpaid>() {
            @Override
            public void onError(Call<OrderDetailUnpaid> call, Throwable t) {
                if (isDetached() || !isAdded()) {
                    return;
                }
                if (loaded) {
                    showOfflineToast(StringRes2.bm_loading_err_no_internet_);
                } else {
                    loadingErrLayout.setVisibility(View.VISIBLE);
                    loadingErrText.setText(StringRes2.bm_loading_err_no_internet);
                }
                // After a network error the pay and cancel controls are hidden whether or not
                // earlier data is on screen.
                refreshLayout.finishRefresh(0);
                //无网络，隐藏去支付和取消订单按钮
                cancelOrderView.setVisibility(android.view.View.GONE);
                gopayLayout.setVisibility(android.view.View.GONE);
            }

            @Override
            public void success(Call<OrderDetailUnpaid> call, Response<OrderDetailUnpaid> response) {
                if (isDetached() || !isAdded()) {
                    return;
                }
                // Success requires HTTP 200 and body code 200. Data can still be null, and then
                // nothing on screen changes apart from hiding the error layout.
                if (response.code() == 200 && response.body().getCode() == 200) {
                    loadingErrLayout.setVisibility(View.INVISIBLE);
                    orderDetail = response.body();
                    OrderDetailUnpaid.DataBean data = response.body().getData();
                    //显示得到的订单信息
                    if (data != null) {
                        realMoney = (double) data.getRealMoney();
                        loaded = true;
                        adapter.setData(data);
                        //根据订单状态显示或隐藏去支付和取消订单按钮
                        if (data.getStatus() == 0) {
                            gopayLayout.setVisibility(android.view.View.VISIBLE);
                            cancelOrderView.setVisibility(android.view.View.VISIBLE);
                        } else {
                            gopayLayout.setVisibility(android.view.View.GONE);
                            cancelOrderView.setVisibility(android.view.View.GONE);
                        }

                        String realmoney = decimalFormat.format(data.getRealMoney());
                        realMoneyText.setText("\u00A5" + realmoney);
                        // A zero fee leaves postageText untouched, so it keeps whatever the layout
                        // or an earlier load put there.
                        if (data.getTotalLogisticsFee() > 0) {//判断如果不是包邮
                            String totalLogistics = decimalFormat.format(data.getTotalLogisticsFee());
                            postageText.setText("运费：\u00A5" + totalLogistics);
                        }
                        // The pay button is enabled only while time remains and the status is
                        // still 0; otherwise it stays greyed out even though its layout is
                        // visible.
                        if (orderDetail.getData().getRemainTime() > 0 && orderDetail.getData().getStatus() == 0) {
                            goPayButton.setEnabled(true);
                        } else {
                            //订单已过期或不是待支付状态，按钮置灰失效
                            goPayButton.setEnabled(false);
                        }
                        HashMap<String, HashMap<String, HashMap<String, String>>> payTypes;
                        // newFullPayTypes is preferred when present, with payTypes as the
                        // fallback. The map is nested as platform, then group, then key to value,
                        // and only the "android" platform's "dft" and "more" groups are kept.
                        if (data.getNewFullPayTypes() != null) {
                            payTypes = data.getNewFullPayTypes();
                        } else {
                            payTypes = data.getPayTypes();
                        }
                        HashMap<String, HashMap<String, String>> android = payTypes.get("android");
                        dftPayTypes = android.get("dft");
                        morePayTypes = android.get("more");
                        Log.i(TAG, "success: payTypes" + payTypes);
                    }
                } else {
                    if (loaded) {
                        loadingErrLayout.setVisibility(View.GONE);
                        showToast(StringRes2.bm_loading_failed);
                    } else {
                        loadingErrLayout.setVisibility(View.VISIBLE);
                        loadingErrText.setText(StringRes2.bm_loading_err);
                    }
                }
                refreshLayout.finishRefresh(0);
            }
        });
    }

    /**
     * Starts payment for the loaded order with wallet and points turned off. Way 0 is used when
     * nothing is due and pays directly with payOrder. Ways 1 to 3 set the matching pay flag and
     * call repayHttp with that same number as a string. Any other value does nothing except close
     * the popup. Results come back through success, cancel or faile.
     */
    private void pay(int payway) {
        switch (payway) {
            case 0:
                //实付款为0，直接支付订单
                goPayUtils.setContainWallet(false);
                goPayUtils.setContainIntegration(false);
                goPayUtils.setAddressId(orderDetail.getData().getAddress().getId());
                goPayUtils.payOrder(orderDetail.getData().getId());

                break;
            case 1:
                //支付宝支付
                goPayUtils.setContainWallet(false);
                goPayUtils.setContainIntegration(false);
                goPayUtils.setAddressId(orderDetail.getData().getAddress().getId());
                goPayUtils.setPayFlag(1);
                goPayUtils.repayHttp(orderDetail.getData().getId(), String.valueOf(1));
                break;
            case 2:
                //微信支付
                goPayUtils.setContainWallet(false);
                goPayUtils.setContainIntegration(false);
                goPayUtils.setAddressId(orderDetail.getData().getAddress().getId());
                goPayUtils.setPayFlag(2);
                goPayUtils.repayHttp(orderDetail.getData().getId(), String.valueOf(2));

                break;
            case 3:
                //一网通支付
                goPayUtils.setContainWallet(false);
                goPayUtils.setContainIntegration(false);
                goPayUtils.setAddressId(orderDetail.getData().getAddress().getId());
                goPayUtils.setPayFlag(3);
                goPayUtils.repayHttp(orderDetail.getData().getId(), String.valueOf(3));
                break;
            default:
                break;
        }
        // repayPopup is null when pay(0) runs before the repay popup has ever been shown.
        if (repayPopup != null) {
            repayPopup.dismiss();
        }
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // Sets the title, starts the refresh animation and creates the money formatter.
        // decimalFormat must exist before the first load result, which formats realMoney and the
        // logistics fee.
        titleView.setText(getString(StringRes2.bm_order_details_title));
        refreshLayout.startRefresh();
        decimalFormat = new DecimalFormat("######0.00");
    }


    /**
     * Wires every view listener and the goPayUtils callbacks to this fragment, so initViews and
     * initGoPayUtils must have run first.
     */
    protected void initListeners() {
        backImage.setOnClickListener(this);
        goPayButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnGoodsClickListener(this);
        goPayUtils.setShowPayPwdCallBack(this);
        goPayUtils.setCheckPaySuccessLinstener(this);
        adapter.setOnAdapterDetachListener(this);
        cancelOrderView.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        // Finds every view the later steps use. The adapter starts with no data and gets it from
        // loadOrderDetails.
        cancelOrderView = (TextView) rootView.findViewById(IdRes2.txt_order_cancel);
        backImage = (ImageView) rootView.findViewById(IdRes2.img_mall_toolbar_back);
        titleView = (TextView) rootView.findViewById(IdRes2.txt_mall_toolbar_title);
        recyclerView = (JaneRecyclerPullView) rootView.findViewById(IdRes2.recycle_order_details_unpaid);
        goPayButton = (TextView) rootView.findViewById(IdRes2.btn_gopay_order_details);
        postageText = (TextView) rootView.findViewById(IdRes2.txt_upaid_order_details_baoyou);
        realMoneyText = (TextView) rootView.findViewById(IdRes2.txt_upaid_order_details_totalMoney);
        loadingErrLayout = (RelativeLayout) rootView.findViewById(IdRes2.rl_loading_err);
        loadingErrText = (TextView) loadingErrLayout.findViewById(IdRes2.tv_loading_err);
        refreshLayout = (JanefreshLayout) rootView.findViewById(IdRes2.refresh_layout_unpaid_order_details);
        gopayLayout = (LinearLayout) rootView.findViewById(IdRes2.ll_order_details_unpaid_gopay);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        //垂直
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OrderDetailAdapter(context, null, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Changes the alpha of the whole host window, not just this fragment's view; callers must
     * restore it to 1.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = hostActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        hostActivity.getWindow().setAttributes(lp);
    }

    //点击商品跳转到商品详情界面
    @Override
    public void onGoodsClick(long goodsId, int distributorUserId) {
        Bundle bundle = new Bundle();
        bundle.putLong("goodsId", goodsId);
        // The distributor id is stored in global BeautyUser state before the goods page opens, so
        // that page can read it.
        BeautyUser.distributorUserId = String.valueOf(distributorUserId);
        Log.i(TAG, "distributorUserId: " + distributorUserId);
        goToActivity3(GoodsDetailsActivity.class, bundle);
    }

    @Override
    public void onRefreshStart(JanefreshLayout refreshLayout) {
        // Pull-to-refresh is finished as soon as it starts. The data itself is reloaded by
        // onRefresh.
        this.refreshLayout.finishRefresh(0);
    }

    /**
     * Disables the go-pay button when the adapter reports a detach; a later successful load can
     * enable it again.
     */
    @Override
    public void onAdapterDetach() {
        //列表项脱离屏幕后，去支付按钮置灰无法点击
        goPayButton.setEnabled(false);
    }

    //刷新订单详情数据
    @Override
    public void onRefresh(JanefreshLayout refreshLayout) {
        loadOrderDetails();
    }

    @Override
    public void cancel(PayWay type, @Nullable Long orderId) {
        // GoPayUtils may report from a worker thread, so the toast is posted to the UI thread.
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.singleToastMove(hostActivity.getApplication(),
                        "支付失败，请在限时内完成付款，否则订单会被系统关闭", 0, -getResources().getDimensionPixelOffset(DimenRes2.x24));
            }
        });

    }

    /**
     * Maps the error code to a toast on the UI thread. Code 0 gets the generic "pay within the
     * time limit" text, 30023 the insufficient-balance text, 30022, 22015 and 22022 the points
     * text, and 22042 the changed-items text. Other codes show nothing.
     */
    @Override
    public void faile(PayWay type, Long orderId, int errorCode) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorCode == 0) {
                    ToastUtil.singleToastMove(hostActivity.getApplication(),
                            "支付失败，请在限时内完成付款，否则订单会被系统关闭", 0, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                } else if (errorCode == 30023) {
                    ToastUtil.singleToastLongMove(hostActivity.getApplication(),
                            "账户余额不足", 0, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                } else if (errorCode == 30022 || errorCode == 22015 || errorCode == 22022) {
                    ToastUtil.singleToastLongMove(hostActivity.getApplication(),
                            "积分不够，\n多分享、做任务可以赚积分哦~", 0, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                } else if (errorCode == 22042) {
                    ToastUtil.singleToastLongMove(hostActivity.getApplication(),
                            "订单中有商品信息变化，请重新下单", 0, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                }
            }
        });
    }

    /**
     * Opens the payment result page. It passes the contact and address from the loaded order, the
     * amount actually paid as reported by GoPayUtils, and the order id. The address line joins
     * province, city and district with no separators. The host is cast to BeautyMallBaseActivity
     * for the transition calls.
     */
    @Override
    public void success(PayWay type, Long orderId, double actualPayment) {

        Bundle bundle = new Bundle();
        String contactUser = orderDetail.getData().getAddress().getContactUser();
        String contactPhone = orderDetail.getData().getAddress().getContactPhone();
        String address = orderDetail.getData().getAddress().getProvinceName()
                + orderDetail.getData().getAddress().getCityName()
                + orderDetail.getData().getAddress().getDistrictName();
        String addressDetails = orderDetail.getData().getAddress().getAddress();
        bundle.putString("contactUser", contactUser);
        bundle.putString("contactPhone", contactPhone);
        bundle.putString("address", address);
        bundle.putString("addressDetails", addressDetails);
        bundle.putDouble("realMoney", actualPayment);
        bundle.putLong("orderId", orderId);
        Log.i(TAG, "success: " + actualPayment);
        Intent afterpaymentintent = new Intent(context, PaymentResultsActivity.class);
        afterpaymentintent.putExtras(bundle);
        ((BeautyMallBaseActivity) context).overridePendingTransitionExit();
        ((BeautyMallBaseActivity) context).overridePendingTransitionEnter();
        startActivity(afterpaymentintent);
    }

    @Override
    public void onActivityBackPress(boolean isFromTitle) {
        // An open repay popup takes the back press first and is closed, without leaving the page.
        if (repayPopup != null && repayPopup.isShowing()) {
            repayPopup.dismiss();
        } else {
            // Inside MyOrderActivity the base class handles back. Other hosts go through
            // handleBack.
            if (hostActivity instanceof MyOrderActivity) {
                super.onActivityBackPress(isFromTitle);
            } else {
                handleBack();
            }
        }
    }

    /**
     * Makes the three checkboxes act like radio buttons and updates the confirm label with the
     * method name and realMoney. The isPressed check ignores programmatic setChecked calls,
     * including the ones made here. Tapping an already-checked box unchecks it, and this code
     * checks it again, so exactly one stays selected.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (!buttonView.isPressed()) {
            return;
        }
        if (id == IdRes2.cbox_repay_alipay) {
            alipayCheckBox.setChecked(true);
            weichatCheckBox.setChecked(false);
            netpayCheckBox.setChecked(false);
            confirmPayButton.setText(String.format("支付宝支付¥%s", BMTextUtils.formatDoubleMoney(realMoney)));
        } else if (id == IdRes2.cbox_repay_weichat) {
            alipayCheckBox.setChecked(false);
            weichatCheckBox.setChecked(true);
            netpayCheckBox.setChecked(false);
            confirmPayButton.setText(String.format("微信支付¥%s", BMTextUtils.formatDoubleMoney(realMoney)));
        } else if (id == IdRes2.cbox_repay_netpay) {
            alipayCheckBox.setChecked(false);
            weichatCheckBox.setChecked(false);
            netpayCheckBox.setChecked(true);
            confirmPayButton.setText(String.format("一网通支付¥%s", BMTextUtils.formatDoubleMoney(realMoney)));
        }
    }

    //监听单击事件
    @Override
    public void onClick(View v) {
        // A single handler serves the back button, go-pay, cancel-order and the two confirm-dialog
        // buttons, told apart by view id.
        if (v.getId() == IdRes2.img_mall_toolbar_back) {
            handleBack();
        } else if (v.getId() == IdRes2.btn_gopay_order_details) {
            //去支付按钮点击事件
            if (orderDetail.getData().getRealMoney() > 0) {
                //实付款大于0的时候，走正常支付方式
                if (dftPayTypes.size() > 0) {
                    BackgroundAlphaSet.loopChangeAlpha(getActivity(), BackgroundAlphaSet.Action.SHOW);
                    showRepayPopup();
                } else {
                    ToastUtil.singleToastLongMove((Application) context.getApplicationContext(),
                            context.getResources().getString(StringRes2.bm_pay_no_payflag), 0,
                            -context.getResources().getDimensionPixelOffset(DimenRes2.x24));
                }
            } else if (orderDetail.getData().getRealMoney() == 0) {
                //实付款为0的时候
                pay(0);
            }
        } else if (v.getId() == IdRes2.txt_order_cancel) {
            confirmDialog.show();
        } else if (v.getId() == IdRes2.txt_confirm_dialog_confirm_goods) {
            // The request is asynchronous, so the wait dialog shown next stays up until one of
            // cancelOrder's callbacks dismisses it.
            cancelOrder();
            showWaitDialog();
        } else if (v.getId() == IdRes2.txt_cancel_dialog_confirm_goods) {
            confirmDialog.dismiss();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView and the inflater are kept from the first call, and the view is reused when the
        // fragment is shown again.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes2.fragment_order_details_unpaid_bm, container, false);
            layoutInflater = inflater;
        }
        // resumed comes from the base fragment and skips setup once the fragment has resumed. The
        // order below matters: views and arguments come before the dialog and data, and goPayUtils
        // comes before initListeners.
        if (!resumed) {
            initViews();
            readArguments();
            initConfirmDialog();
            initData();
            initGoPayUtils();
            initListeners();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any wait dialog still showing from a pay or cancel request when the view goes
        // away.
        dismissWaitDialog();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters this fragment from the adapter before the adapter releases its resources.
        adapter.setOnAdapterDetachListener(null);
        adapter.release();
    }

    /**
     * 页面恢复时获取订单的详情信息
     */
    @Override
    public void onResume() {
        super.onResume();
        // Loads the order only on the first resume, using the same resumed flag as onCreateView.
        // Later resumes rely on pull-to-refresh.
        if (!resumed) {
            loadOrderDetails();
        }
        // Records a page view for this screen with an event key on each resume.
        SensorStatisticsUtils.postSensorViewScreenStatics("P110_B01_M80_P11_L1");
    }

    /**
     * GoPayUtils needs this callback to exist, but this page does nothing in it.
     */
    @Override
    public void showDialog(GoPayUtils.CheckSuccessLinstener checkSuccessLinstener) {
    }

    /**
     * Called by GoPayUtils when a payment password is needed. The wait dialog is closed first so
     * the keyboard popup is usable, and the listener is passed on to verifyPassword.
     */
    @Override
    public void showPayPwdPop(GoPayUtils.CheckSuccessLinstener checkSuccessLinstener) {
        dismissWaitDialog();
        showPayPasswordPopup(checkSuccessLinstener);
    }
}
