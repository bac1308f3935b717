/*
 * Runs the order-confirmation screen. It parses the checkout response passed in its arguments,
 * then shows the goods, totals and address. The user can toggle credit and wallet deduction, pick
 * a coupon, enter ID details when the order is flagged isHaiTao, and choose a payment channel.
 * Each change is re-sent to the server through confirmOrder3, whose response replaces
 * goPayResponse and re-binds the adapter and the price views. Submitting hands the address,
 * coupon, amount and pay type to GoPayUtils, which reports back through success, cancel, faile,
 * showDialog and showPayPwdPop. The address is also copied into the static DeliverUser fields,
 * which the result screen and the ID dialog read later.
 */
package com.elnenor.beautymall.ui.fragments.placeAnOrder;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.StyleRes;
import com.elnenor.beautymall.adapters.CouponAdapter;
import com.elnenor.beautymall.adapters.OrderGoodsAdapter;
import com.elnenor.beautymall.bean.placeorder.Coupon;
import com.elnenor.beautymall.bean.placeorder.CouponList;
import com.elnenor.beautymall.bean.placeorder.DeliverUser;
import com.elnenor.beautymall.bean.placeorder.UserHaiTao;
import com.elnenor.beautymall.bean.shopbag.GoPayResponse;
import com.elnenor.beautymall.bean.shopbag.GoodsInShopBag;
import com.elnenor.beautymall.callBack.MallCallBack;
import com.elnenor.beautymall.constant.BeautySkin;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.constant.PayWay;
import com.elnenor.beautymall.manager.pay.PaymentManager;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.activities.goods.JumpActivity;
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
import com.elnenor.beautymall.utils.ThemeChangeUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.httphelper.PlaceOrderHttpHelper;
import com.elnenor.beautymall.utils.httphelper.ShopBagHttpHelper;
import com.elnenor.beautymall.views.CommonDialog;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 确认下单 Fragment
 */

public class PlaceOrderFragment extends BeautyMallBaseFragment implements
        View.OnClickListener,
        OrderGoodsAdapter.OnPayWayChangeListener,
        GoPayUtils.ShowPayPwdCallBack,
        GoPayUtils.CheckPaySuccessLinstener,
        TextWatcher {


    public static final String TAG12 = PlaceOrderFragment.class.getSimpleName();
    private TextView mToolbarTitleView;
    private ImageView mBackButton;
    private RecyclerView mGoodsRecyclerView;
    private OrderGoodsAdapter mOrderAdapter;
    private TextView mSubmitButton;
    private TextView mTotalPriceView;
    private TextView mDeliverPriceView;
    private CheckBox mZhifubaoBox;
    private CheckBox mWeichatBox;
    private CheckBox mYiwangtongBox;

    private GoPayUtils mGoPayUtils;

    private TextView mPayConfirmButton;
    private TextView mPayCancelButton;

    private CommonDialog mPayConfirmDialog;
    private View mPayConfirmView;
    /**
     * JSON text of the latest checkout response. It starts from the arguments, is rebuilt after
     * every successful confirm, and is handed to the address-entry fragment so that fragment sees
     * current data.
     */
    private String goPayJson;
    private GoPayResponse goPayResponse;
    /**
     * On/off state of credit and wallet deduction. Each response sets them; updatePaySwitchIcons
     * then overwrites the one for the clicked switch, and switchPayWay reads them to work out
     * which value to flip.
     */
    private boolean creditFlag = true, walletFlag;
    /**
     * The 0/1 values actually sent to confirmOrder. switchPayWay sets them from a switch click,
     * and a confirm with no view copies them from creditFlagValue1 and walletFlagValue.
     */
    private int useIntegrationFlag = 0;//积分标示
    private int useWalletFlag = 1;//钱包标示
    /**
     * Selected payment channel: 0 for none, 1 for the zhifubao box, 2 for weichat, 3 for
     * yiwangtong. onPayWayChanged sets it, refreshPayWayBoxes mirrors it, and submitOrder passes
     * it to creatOrder.
     */
    public int payWayType = 0;
    private double realMoney;
    private DeliveryAddressFragment deliveryAddressFragment;
    private AddressLibraryFragment addressLibraryFragment;//地址库
    private ArrayList<GoodsInShopBag> orderGoods;
    /**
     * Zero means no address; confirmOrder3 then sends null instead of an id.
     */
    private long addressId;//地址id
    /**
     * Zero means no coupon. The coupon popup, each confirm response and a rejected confirm all
     * rewrite it.
     */
    private long couponId;//优惠项目ID
    private TextView mConfirmGoodsButton;
    private TextView mCancelGoodsButton;
    private CommonDialog mConfirmGoodsDialog;
    private TextView couponConfirmButton;
    private RecyclerView couponRecyclerView;
    private CouponAdapter couponAdapter;
    private PopupWindow couponPopup;
    private boolean haveCouponFlag;
    /**
     * The server's last credit and wallet flags as 0 or 1. They are kept apart from creditFlag and
     * walletFlag so that a confirm without a switch click re-sends the server's own choice.
     */
    private int creditFlagValue1;
    private int walletFlagValue;
    private EditText idCardNameEdit;
    private EditText idCardNumEdit;
    private TextView idCardConfirmButton;
    private TextView idCardCancelButton;
    private CommonDialog idCardDialog;
    private View idCardView;
    private ImageView deleteIdNumIcon;
    private boolean isHaiTao;
    /**
     * Last nonzero keyboard height; the hide animation uses it to know how far to slide the ID
     * dialog back.
     */
    private int keyboardHeight;
    private ViewGroup dialogContainer;
    /**
     * Keyboard height at the previous layout pass. Repeated passes with an unchanged height are
     * ignored.
     */
    private int lastKeyboardHeight;
    private RelativeLayout haitaoTipsLayout;
    private ImageView haitaoTipsClose;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view re-creation, so the layout is inflated only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes2.fragment_place_order_bm, container, false);
        }
        // Setup runs only while resumed is false. The order matters: initView finds the
        // views and parses the arguments into goPayResponse, initData then reads
        // goPayResponse, and initListener binds listeners to views the first step created.
        if (!resumed) {
            initView();
            initData();
            initListener();
        }
        // Runs on every view creation, even when setup is skipped, so PaymentManager is always
        // re-pointed at this fragment, rootView and waitDialog.
        initPaymentManager();
        return rootView;
    }

    /**
     * 显示订单数据
     */
    protected void initData() {
        // goPayResponse must already be parsed by readArguments, which initView calls
        // first.
        isHaiTao = goPayResponse.getData().isHaiTaoFlag();
        // Pushes the address from the parsed response into the host activity's header views.
        updateAddressHeader();
        mToolbarTitleView.setText("确认下单");
        BLog.i(TAG12, "initData:       mGoPayResponse:" + goPayResponse);
        mOrderAdapter.setGoPayResponse(goPayResponse);
        mOrderAdapter.setGoods(goPayResponse.getData().getItemList());
        bindOrderSummary(goPayResponse);
        // The tips banner appears only for isHaiTao orders; its close button hides it until the
        // view is rebuilt.
        haitaoTipsLayout.setVisibility(isHaiTao?View.VISIBLE:View.GONE);
    }
    /**
     * 设置监听
     */
    protected void initListener() {
        // This button calls exitFinish directly. It does not pass through onActivityBackPress,
        // which closes open dialogs and resets PaymentManager first.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BeautyMallBaseActivity) hostActivity).exitFinish();
            }
        });
        mSubmitButton.setOnClickListener(this);
        mPayConfirmButton.setOnClickListener(this);
        mPayCancelButton.setOnClickListener(this);
        mConfirmGoodsButton.setOnClickListener(this);
        mCancelGoodsButton.setOnClickListener(this);
        mOrderAdapter.setOnPayWayChangeListener(this);
        idCardConfirmButton.setOnClickListener(this);
        idCardCancelButton.setOnClickListener(this);
        idCardNumEdit.addTextChangedListener(this);
        deleteIdNumIcon.setOnClickListener(this);
        haitaoTipsClose.setOnClickListener(this);
        // 软键盘弹出或收起时移动身份证对话框
        idCardNumEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The visible display frame ends above the soft keyboard, so the root height minus
                // r.bottom gives the keyboard height, or 0 when the keyboard is hidden.
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                final int heightDiff = getActivity().getWindow().getDecorView()
                        .getRootView().getHeight() - r.bottom;

                // Example: screen height 1920, dialog container 600 and x50 resolving to 50 give
                // topMargin (1920-600)/2 = 660. With an 800 px keyboard the dialog then slides to
                // -(50+800-660) = -190.
                float translationMoved = getActivity().getResources().getDimension(DimenRes2.x50);
                int h = dialogContainer.getHeight();
                int h1 = getActivity().getResources().getDisplayMetrics().heightPixels;
                int w1 = getActivity().getResources().getDisplayMetrics().widthPixels;
                // view到屏幕上边的距离
                int topMargin = (h1 - h) / 2;
                // A hide reports 0, so the last nonzero height is kept; otherwise the downward
                // animation would not know its start offset.
                if (heightDiff != 0) {
                    keyboardHeight = heightDiff;
                }
                // Global layout fires on many passes with the same keyboard height. Returning
                // early keeps the dialog from re-animating on each pass.
                if (lastKeyboardHeight == heightDiff) {
                    return;
                } else {
                    // Keyboard hidden: slide back from the raised offset to 0. This is skipped
                    // when keyboardHeight is 0, which the ID-dialog click sets before showing the
                    // dialog.
                    if (heightDiff == 0) {
                        if (dialogContainer != null && keyboardHeight != 0) {
                            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(dialogContainer, "translationY",
                                    -(translationMoved + keyboardHeight-topMargin), 0.0f);
                            translationAnimator.setDuration(100);
                            translationAnimator.start();
                        }
                    } else {
                        // Keyboard shown: slide up from 0 by the x50 dimension plus the keyboard
                        // height, minus the dialog's centred top margin.
                        if (dialogContainer != null) {
                            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(dialogContainer, "translationY", 0.0f,
                                    -(translationMoved + keyboardHeight-topMargin));
                            translationAnimator.setDuration(100);
                            translationAnimator.start();
                        }
                    }
                }
                // Stored after animating so the next pass with this height is treated as
                // unchanged.
                lastKeyboardHeight = heightDiff;
            }
        });

    }

    /**
     * 初始化视图
     */
    protected void initView() {
        // Besides finding views, this creates mOrderAdapter. readArguments calls it, and
        // initGoPayUtils reads the flags that readArguments sets, so these calls must stay in
        // this order.
        mToolbarTitleView = rootView.findViewById(IdRes2.txt_mall_toolbar_title);
        mBackButton = rootView.findViewById(IdRes2.img_mall_toolbar_back);
        mSubmitButton = rootView.findViewById(IdRes2.btn_place_order_submit);
        mTotalPriceView = rootView.findViewById(IdRes2.txt_place_order_total_price);
        mDeliverPriceView = rootView.findViewById(IdRes2.txt_place_order_deliver_price);
        mGoodsRecyclerView = rootView.findViewById(IdRes2.recycle_confirm_order);
        RelativeLayout rl_root = rootView.findViewById(IdRes2.rl_root);
        // Goods list scrolls vertically. The adapter gets this fragment as its listener and no
        // initial goods; initData fills them.
        LinearLayoutManager LayoutManager = new LinearLayoutManager(hostActivity);
        LayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mGoodsRecyclerView.setLayoutManager(LayoutManager);
        mOrderAdapter = new OrderGoodsAdapter(hostActivity, this,null);
        mGoodsRecyclerView.setAdapter(mOrderAdapter);
        // Adds x20 of top spacing to the item at adapter position 1 only.
        mGoodsRecyclerView.addItemDecoration(new SpacingItemDecoration((int) getResources().getDimension(DimenRes2.x20)));
        haitaoTipsLayout = rootView.findViewById(IdRes2.rl_haiwaigou_tips);
        haitaoTipsClose = rootView.findViewById(IdRes2.img_haitao_tips_close);
        // Must follow the adapter creation, because readArguments sets coupon state on
        // mOrderAdapter.
        readArguments();
        // Builds the password, exit and ID dialogs. It also captures dialogContainer, which the
        // keyboard listener moves.
        initIdCardDialogs();
        // Needs walletFlag, creditFlag, goPayResponse and orderGoods, which readArguments has just
        // set.
        initGoPayUtils();
    }

    /**
     * The arguments must carry the checkout JSON under "shopBagAddress". Gson returns null for a
     * null string, and the following getData() calls would then throw.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        orderGoods = bundle.getParcelableArrayList("placeOrderGoods");
        goPayJson = bundle.getString("shopBagAddress");
        Gson gson = new Gson();
        goPayResponse = gson.fromJson(goPayJson, GoPayResponse.class);
        walletFlag = goPayResponse.getData().isWalletFlag();
        creditFlag = goPayResponse.getData().isCreditFlag();
        realMoney = goPayResponse.getData().getRealMoney();
        //首先设置了地址
        if (goPayResponse.getData().getAddress() != null) {
            saveDeliverAddress(goPayResponse.getData().getAddress());
        } else {
            DeliverUser.clearAddressData();
        }
        //获取了收货地址的ID
        addressId = (goPayResponse.getData().getAddress() != null) ? goPayResponse.getData().getAddress().getId() : 0;
        //如果优惠券不为空，那么获取优惠券的ID
        if (goPayResponse.getData().getCoupon() != null) {
            couponId = goPayResponse.getData().getCoupon().getId();
            long couponInstanceId = goPayResponse.getData().getCoupon().getId();
        }
        //获取是否有优惠券的标记
        haveCouponFlag = goPayResponse.getData().isHaveCouponFlag();
        // Kept as 0/1 so a later confirm without a switch click can resend them.
        creditFlagValue1 = (goPayResponse.getData().isCreditFlag()) ? 1 : 0;
        walletFlagValue = (goPayResponse.getData().isWalletFlag()) ? 1 : 0;
        // Lets the coupon popup preselect the response's coupon.
        hasCouponSelected = goPayResponse.getData().getCoupon() != null;
        mOrderAdapter.setHaveCouponFlag(haveCouponFlag);
        mOrderAdapter.setCouponEnabled(true);
    }

    /**
     * Runs only when the response has an address; otherwise the header is left as it is. It passes
     * contact name, phone, a region string and street detail to the host's four callbacks, in that
     * order. The region is province, city and district joined with no separator, e.g. "A"+"B"+"C"
     * gives "ABC".
     */
    private void updateAddressHeader() {
        if (goPayResponse != null && goPayResponse.getData() != null && goPayResponse.getData().getAddress() != null) {
            GoPayResponse.DataBean.AddressBean addressBean = goPayResponse.getData().getAddress();
            String userName = addressBean.getContactUser();
            String phone = addressBean.getContactPhone();
            String address = addressBean.getProvinceName() + addressBean.getCityName() + addressBean.getDistrictName();
            String addressDetial = addressBean.getAddress();
            if (hostActivity instanceof PlaceOrderActivity) {
                PlaceOrderActivity placeOrderActivity = ((PlaceOrderActivity) hostActivity);
                placeOrderActivity.onCouponChanged(userName);
                placeOrderActivity.onRemarkChanged(phone);
                placeOrderActivity.onAddressChanged(address);
                placeOrderActivity.onPayStatusChanged(addressDetial);
            }
        }

    }

    /**
     * 1 sends no coupon id with the confirm request; 0 sends the coupon chosen by the caller. It
     * starts at 1, a credit-switch click resets it to 1, and refreshOrderByAddress sets 0.
     */
    private int confirmMode = 1;
    /**
     * True when the latest response carried a coupon. loadCouponList uses it to decide whether to
     * preselect couponId.
     */
    private boolean hasCouponSelected;

    @Override
    public void onClick(View view) {
        // The address-entry fragment receives the current goPayJson; the address library fragment
        // below gets no arguments.
        if (view.getId() == IdRes2.ll_delivery_unfilled) {
            deliveryAddressFragment = new DeliveryAddressFragment();
            if (deliveryAddressFragment.isRemoving())
                return;
            Bundle bundle = new Bundle();
            bundle.putString("goPayJson", goPayJson);
            deliveryAddressFragment.setArguments(bundle);
            replaceFragment(IdRes2.container_place_order, deliveryAddressFragment, DeliveryAddressFragment.TAG11);
        } else if (view.getId() == IdRes2.rl_delivery_filled) {
            addressLibraryFragment = new AddressLibraryFragment();
            if (addressLibraryFragment.isRemoving())
                return;
            replaceFragment(IdRes2.container_place_order, addressLibraryFragment, AddressLibraryFragment.TAG10);

        } else if (view.getId() == IdRes2.btn_place_order_submit) {
            submitOrder();
        } else if (view.getId() == IdRes2.txt_confirm_dialog_place_order) {
            // Password-setup path: the registered callback resubmits the order once
            // ConfirmCodeActivity reports a password was set.
            mPayConfirmDialog.dismiss();
            MallCallBack.getInstance().setOnPwdSetSuccess(new MallCallBack.OnPwdSetSuccess() {
                @Override
                public void setPwdSuccess() {
                    submitOrder();
                }
            });

            Intent intent = new Intent(context, ConfirmCodeActivity.class);
            intent.putExtra("changepasswordstype", "设置支付密码");
            startActivity(intent);
        } else if (view.getId() == IdRes2.txt_cancel_dialog_place_order) {
            //取消
            mPayConfirmDialog.dismiss();
        } else if (view.getId() == IdRes2.fl_switch_pay_way_integration) {

            // A credit-switch tap does anything only when the user has credit above 0; the wallet
            // switch below needs a wallet balance above 0. The wait dialog shown here is dismissed
            // by the confirm callbacks.
            if (goPayResponse.getData().getUserCredit() > 0) {
                showWaitDialog();
                switchPayWay(view);
            }

        } else if (view.getId() == IdRes2.fl_switch_pay_way_cash) {
            if (goPayResponse.getData().getUserWallet() > 0) {
                showWaitDialog();
                switchPayWay(view);
            }
        } else if (view.getId() == IdRes2.txt_confirm_dialog_confirm_goods) {
            //确认退出
            mConfirmGoodsDialog.dismiss();
            // Both exit-dialog buttons only dismiss the dialog and show a toast; neither leaves
            // the screen.
            Toast.makeText(getActivity(), "确认退出", Toast.LENGTH_SHORT).show();

        } else if (view.getId() == IdRes2.txt_cancel_dialog_confirm_goods) {
            //取消退出
            mConfirmGoodsDialog.dismiss();
            Toast.makeText(getActivity(), "取消退出", Toast.LENGTH_SHORT).show();

        } else if (view.getId() == IdRes2.iv_place_order_choose_coupon) {
            //优惠劵
            if (ClickUtils.isFastClick()) {
                if (couponPopup == null) {
                    initCouponPopup();
                }
                loadCouponList();
            }

        } else if (view.getId() == IdRes2.txt_choose_coupon_confirm) {
            // couponPopup and couponAdapter exist here because this button lives in the popup's
            // layout.
            if (couponPopup.isShowing()) {
                couponPopup.dismiss();
            }
            // No selection gives 0, and refreshOrderByAddress then sends a null coupon id.
            Coupon coupon = couponAdapter.getSelectedCoupon();
            if (coupon == null) {
                couponId = 0;
            } else {
                couponId = coupon.getCouponInstanceId();
            }
            refreshOrderByAddress(couponId);
        }else if(view.getId() == IdRes2.rl_haitao_idcard){
            // The keyboard is closed and keyboardHeight reset before showing, so the layout
            // listener's hide branch cannot slide the dialog using a stale height.
            if (ClickUtils.isFastClick()){
                ClickUtils.closeKeyboard(view,getActivity());
                keyboardHeight = 0;
                idCardDialog.show();
                // Prefill order: first the response address contact together with the stored ID
                // number, then the static DeliverUser name. In the fallback the ID field keeps its
                // current text.
                if (goPayResponse != null && goPayResponse.getData().getAddress() != null && goPayResponse.getData().getAddress().getContactUser() != null ){
                    idCardNameEdit.setText(goPayResponse.getData().getAddress().getContactUser());
                    if (goPayResponse.getData().getUserInfo() != null){
                        // The stored ID number arrives Base64-encoded and is decoded to bytes,
                        // then read with the platform default charset.
                        byte[] decode = Base64.decode(goPayResponse.getData().getUserInfo().getIdCardNo(), Base64.DEFAULT);
                        String s = new String(decode);
                        idCardNumEdit.setText(s);
                    } else {
                        idCardNumEdit.setText("");
                    }
                    idCardNumEdit.requestFocus();
                } else if (DeliverUser.isHaveAddress && DeliverUser.mDeliverUserName != null){
                    idCardNameEdit.setText(DeliverUser.mDeliverUserName);

                }
            }
        } else if (view.getId() == IdRes2.txt_confirm_dialog_identification){
            // Both checks must pass before saving. The ID check runs first, so when both fail only
            // the ID toast is shown.
            if (isValidIdCard(idCardNumEdit.getText().toString()) && BMTextUtils.checkName(idCardNameEdit.getText().toString())){
                saveHaitaoUserInfo(idCardNameEdit.getText(),idCardNumEdit.getText());
            } else if (!isValidIdCard(idCardNumEdit.getText().toString())) {
                Toast.makeText(getActivity(), "身份证号不正确，请核对", Toast.LENGTH_SHORT).show();
            } else if (!BMTextUtils.checkName(idCardNameEdit.getText().toString())){
                Toast.makeText(getActivity(), "收货人不得包含特殊字符", Toast.LENGTH_SHORT).show();
            }

        } else if (view.getId() == IdRes2.txt_cancel_dialog_identification){
            if (idCardDialog.isShowing()){
                idCardDialog.dismiss();
                ClickUtils.closeKeyboard(rootView);
            }

        } else if (view.getId() == IdRes2.img_delete_identification_num){
            // Clearing the text triggers afterTextChanged, which hides this delete icon again.
            idCardNumEdit.setText("");

        } else if(view.getId() == IdRes2.img_haitao_tips_close){
            haitaoTipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only lengths 15 and 18 go to the matching BMTextUtils check. Any other length, including an
     * empty string or 16 characters, returns false.
     */
    private boolean isValidIdCard(String idCardNum) {

        if (idCardNum.length() == 15) {
            return BMTextUtils.is15ByteIdCard(idCardNum);
        } else if (idCardNum.length() == 18) {
            return BMTextUtils.is18ByteIdCard(idCardNum);
        } else {
            return false;
        }
    }

    /**
     * 保存海淘用户信息
     */
    private void saveHaitaoUserInfo( Editable realName,Editable idCardNo){
        // The ID number is sent as Base64 of its default-charset bytes; the real name is sent as
        // plain text.
        String sIDenyeName = Base64.encodeToString(idCardNo.toString().getBytes(), Base64.DEFAULT);
        Log.i(TAG12, "bindUserIdNoToAddress");
        PlaceOrderHttpHelper helper = new PlaceOrderHttpHelper();
        // Long.parseLong throws NumberFormatException if BeautyUser.userId is not numeric.
        // addressId is sent as is, 0 included.
        helper.haitaoUserInfoSave(Long.parseLong(BeautyUser.userId), sIDenyeName, realName.toString(), addressId, new PlaceOrderHttpHelper.ShopBagCallBack<UserHaiTao>() {
            @Override
            public void onError(Call<UserHaiTao> call, Throwable t) {
                // A network error only shows a toast; the ID dialog stays open so the user can
                // retry.
                ToastUtil.showOffLineToast(hostActivity.getApplication(), getResources().getString(StringRes2.bm_loading_err_no_internet_));
            }

            @Override
            public void success(Call<UserHaiTao> call, Response<UserHaiTao> response) {
                // Both the HTTP status and the body code must be 200. Any other reply does
                // nothing, and the dialog stays open.
                if (response.code() == 200) {
                    if (response.body().getCode() == 200) {
                        if (idCardDialog.isShowing()){
                            idCardDialog.dismiss();
                            ClickUtils.closeKeyboard(rootView);
                        }
                        // Re-confirms the order so the new response carries userInfo. submitOrder
                        // requires userInfo before it accepts an isHaiTao order.
                        confirmOrder3(null,couponId);
                    }
                }
            }
        });
    }

    /**
     * 下单时询问confirm返回的数据
     */
    private void confirmOrder3(@Nullable View view, @Nullable Long cId) {
        // 保存原始数据用于失败回退
        final int oldMode = confirmMode;
        // Captured when the request starts, so a response with a non-200 code restores the mode
        // and coupon id current at that moment.
        final long oldCoupon = couponId;
        Log.i(TAG12, "confirmOrderconfirmOrderconfirmOrder: "+couponId);
        Long couponId_new = null;
        // A credit-switch click forces mode 1 and leaves couponId_new null. Trace:
        // refreshOrderByAddress(42) sets mode 0, view is null, so the request carries coupon 42.
        if (view != null && view.getId() == IdRes2.fl_switch_pay_way_integration) {
            confirmMode = 1;
            mOrderAdapter.setCouponEnabled(true);
        } else if (confirmMode == 1) {
            couponId_new = null;
            mOrderAdapter.setCouponEnabled(true);
        } else {
            couponId_new = cId;
        }

        // Without a switch click the request resends the server's last credit and wallet flags
        // rather than any earlier toggle values.
        if (view == null) {
            useIntegrationFlag = creditFlagValue1;
            useWalletFlag = walletFlagValue;
        }

        // Zero becomes null so the request carries no address id.
        Long addressId_new = (addressId > 0 ? addressId : null);
        ShopBagHttpHelper helper = new ShopBagHttpHelper();
        // orderGoods, the goods list from the arguments, is sent on every confirm.
        helper.confirmOrder(BeautyUser.userId, orderGoods, useIntegrationFlag, useWalletFlag, addressId_new, couponId_new, confirmMode,
                new ShopBagHttpHelper.ShopBagCallBack<GoPayResponse>() {
            @Override
            public void onError(Call<GoPayResponse> call, Throwable t) {
                // On a network error only the toast and dialog dismissal run; goPayResponse and
                // the views keep their previous data.
                ToastUtil.showOffLineToast(hostActivity.getApplication(), getResources().getString(StringRes2.bm_loading_err_no_internet_));
                dismissWaitDialog();

            }

            @Override
            public void success(Call<GoPayResponse> call, Response<GoPayResponse> response) {
                dismissWaitDialog();
                if (response.code() == 200 && response.body().getCode() == 200) {
                    goPayResponse = response.body();

                    // haveCouponFlag is refreshed only in mode 1. In mode 0 the earlier value, and
                    // the adapter's copy, stay.
                    if (confirmMode == 1) {
                        haveCouponFlag = goPayResponse.getData().isHaveCouponFlag();
                        mOrderAdapter.setHaveCouponFlag(haveCouponFlag);
                        Log.i(TAG12, "success:        mHaveCouponFlag:" + haveCouponFlag);
                    }

                    // The coupon the server applied replaces couponId, whether it was chosen by
                    // the user or not; no coupon resets it to 0.
                    GoPayResponse.DataBean.CouponBean coupon = goPayResponse.getData().getCoupon();
                    if (coupon != null) {
                        couponId = coupon.getId();
                        hasCouponSelected = true;
                    } else {
                        couponId = 0;
                        hasCouponSelected = false;
                    }

                    creditFlagValue1 = (goPayResponse.getData().isCreditFlag()) ? 1 : 0;
                    walletFlagValue = (goPayResponse.getData().isWalletFlag()) ? 1 : 0;
                    // Re-serialised so the address-entry fragment opened later receives the
                    // current order.
                    goPayJson = new Gson().toJson(goPayResponse);
                    if (goPayResponse.getData().getAddress() != null) {
                        saveDeliverAddress(goPayResponse.getData().getAddress());
                    } else {
                        DeliverUser.clearAddressData();
                    }
                    // realMoney and the two flags are refreshed before the adapter rebinds, and
                    // submitOrder later reads them.
                    realMoney = goPayResponse.getData().getRealMoney();

                    walletFlag = goPayResponse.getData().isWalletFlag();
                    creditFlag = goPayResponse.getData().isCreditFlag();
                    mOrderAdapter.setGoPayResponse(goPayResponse);
                    mOrderAdapter.setGoods(response.body().getData().getItemList());
                    mOrderAdapter.setConfirmMode(confirmMode);
                    bindOrderSummary(goPayResponse);
                    // Only a switch click passes a FrameLayout. Refresh paths pass null, so the
                    // icons stay unchanged. The four drawables are on-circle, on-light, off-circle
                    // and off-light.
                    updatePaySwitchIcons(view, DrawableRes2.bm_btn_switch_on_01, DrawableRes2.bm_btn_switch_on_02, DrawableRes2.bm_btn_switch_off_01, DrawableRes2.bm_btn_switch_off_02);

                } else {

                    // 失败回退
                    confirmMode = oldMode;
                    couponId = oldCoupon;

                }
            }
        });
    }

    /**
     * Mode 0 makes confirmOrder3 send the given coupon, with 0 turned into null. The coupon row is
     * disabled right after the request is sent, before any response arrives.
     */
    private void refreshOrderByAddress(long couponId) {
        confirmMode = 0;
        if (couponId != 0) {
            confirmOrder3((View) null, couponId);
        } else {
            confirmOrder3((View) null, null);
        }
        mOrderAdapter.setCouponEnabled(false);

    }

    /**
     * 保存收获地址在静态变量
     */
    private void saveDeliverAddress(GoPayResponse.DataBean.AddressBean addressBean) {
        // These static fields are shared beyond this screen. success() and the ID dialog read them
        // after this fragment has replaced its response.
        DeliverUser.isHaveAddress = true;
        DeliverUser.addressId = addressBean.getId();
        DeliverUser.mDeliverUserName = addressBean.getContactUser();
        DeliverUser.mDeliverUserPhone = addressBean.getContactPhone();
        DeliverUser.mDeliverProvienceName = addressBean.getProvinceName();
        DeliverUser.mDeliverCityName = addressBean.getCityName();
        DeliverUser.mDeliverDisticName = addressBean.getDistrictName();
        DeliverUser.mDeliverDetailsAddress = addressBean.getAddress();
        DeliverUser.mLable = addressBean.getLabel();
    }

    /**
     * Only the clicked deduction is flipped. Example: creditFlag true and walletFlag false;
     * tapping credit sends integration 0 and wallet 0, while tapping cash sends integration 1 and
     * wallet 1.
     */
    private void switchPayWay(@Nullable View view) {
        if (view != null) {
            if (view.getId() == IdRes2.fl_switch_pay_way_integration) {
                useIntegrationFlag = (!creditFlag) ? 1 : 0;
                useWalletFlag = walletFlag ? 1 : 0;
            } else if (view.getId() == IdRes2.fl_switch_pay_way_cash) {
                useIntegrationFlag = creditFlag ? 1 : 0;
                useWalletFlag = (!walletFlag) ? 1 : 0;
            }
        } else {
            // With no view the request repeats the current flags unchanged.
            useIntegrationFlag = creditFlag ? 1 : 0;
            useWalletFlag = walletFlag ? 1 : 0;
        }

        // A positive couponId is passed on, but confirmOrder3 ignores it while confirmMode is 1.
        if (couponId > 0) {
            confirmOrder3(view, couponId);
        } else {
            confirmOrder3(view, null);
        }
    }

    /**
     * The view must be a FrameLayout whose children 0 and 1 are ImageViews and whose tag is a
     * Boolean, or the casts fail. Each successful switch call flips that tag.
     */
    private void updatePaySwitchIcons(View view, int... resources) {
        if (view instanceof FrameLayout) {
            FrameLayout switchLayout = (FrameLayout) view;
            ImageView circle = (ImageView) switchLayout.getChildAt(0);
            ImageView light = (ImageView) switchLayout.getChildAt(1);
            boolean switchFlag = (boolean) view.getTag();
            view.setTag(!switchFlag);
            if (!switchFlag) {
                // The theme skin is applied to the circle only in the on state and removed in the
                // off state.
                ThemeChangeUtils.AddSkin(circle, BeautySkin.beautySkin);
                circle.setImageResource(resources[0]);
                light.setImageResource(resources[1]);
            } else {

                ThemeChangeUtils.removeSkin(circle);

                circle.setImageResource(resources[2]);
                light.setImageResource(resources[3]);
            }
            // The flipped tag overwrites walletFlag or creditFlag for the clicked switch, after
            // the response has set both. Only the wallet state is also pushed to the adapter.
            if (view.getId() == IdRes2.fl_switch_pay_way_cash) {
                walletFlag = (boolean) view.getTag();
                mOrderAdapter.setWalletChecked(walletFlag);
            } else if (view.getId() == IdRes2.fl_switch_pay_way_integration) {
                creditFlag = (boolean) view.getTag();
            }

            // Needs the checkbox references that onPayWayChanged stores; before the first call to
            // it they are null.
            refreshPayWayBoxes();
        }
    }

    /**
     * 数据显示出来
     */
    private void bindOrderSummary(GoPayResponse response) {
        // The pattern always gives two decimals with at least one integer digit: 12.5 becomes
        // "12.50" and 0 becomes "0.00".
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        String totalPrice = decimalFormat.format(response.getData().getRealMoney());
        mTotalPriceView.setText("¥" + totalPrice);
        // Postage above 0 shows the amount in the text; 0 or less shows the free-shipping string
        // resource.
        if (response.getData().getPostageMoney() > 0) {
            //有运费
            String deliverPrice = decimalFormat.format(response.getData().getPostageMoney());
            mDeliverPriceView.setText("含运费¥" + deliverPrice + "元");
        } else {
            //无运费，包邮
            mDeliverPriceView.setText(StringRes2.bm_place_order_baoyou);
        }
    }

    /**
     * 跳转到订单详情
     */
    private void jumpToOrderDetail(Long orderId) {
        // Opens JumpActivity with the order id and then finishes the host, so the order screen
        // does not remain behind it.
        Bundle bundle = new Bundle();
        bundle.putLong("jump_order_id", orderId);
        goToActivity3(JumpActivity.class, bundle);
        ((BeautyMallBaseActivity) hostActivity).exitFinish();
    }

    /**
     * 提交订单
     */
    protected void submitOrder() {
        // Three gates, checked in order: the adapter's static ready flag, ID info for isHaiTao
        // orders, then the fast-click guard.
        if (!OrderGoodsAdapter.isOrderReady) {
            ToastUtil.singleToastMove(hostActivity.getApplication(), getString(StringRes2.bm_toast_place_order_tips), Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
        } else if (isHaiTao && goPayResponse.getData().getUserInfo() == null){
            ToastUtil.singleToastMove(hostActivity.getApplication(), "请填写收货人身份证信息", Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
        }else {
            if (ClickUtils.isFastClick()) {
                waitDialog.show();
                // These locals shadow the fields and are used only in the log line below.
                boolean creditFlag = goPayResponse.getData().isCreditFlag();
                boolean walletFlag = goPayResponse.getData().isWalletFlag();
                double costWallet = goPayResponse.getData().getCostWallet();
                double costCredit = goPayResponse.getData().getCostCredit();
                // The contain flags come from the amounts actually charged, not from the switches.
                // A wallet switch that is on but charges 0 still sets false.
                mGoPayUtils.setContainWallet(costWallet > 0);
                mGoPayUtils.setContainIntegration(costCredit > 0);
                BLog.d(TAG12, "onClick:         isCheckWallet" + mOrderAdapter.isCheckWallet + "\t" +
                        "creditFlag" + creditFlag + "\t" +
                        "isCredit" + mOrderAdapter.isCredit + "\t" +
                        "walletFlag" + walletFlag);
                // Falls back to the response address when no id is stored. If neither exists,
                // GoPayUtils keeps whatever address it had before.
                if (addressId != 0) {
                    mGoPayUtils.setAddressId(addressId);
                } else {
                    if (goPayResponse.getData().getAddress() != null) {
                        mGoPayUtils.setAddressId(goPayResponse.getData().getAddress().getId());
                    }
                }
                mGoPayUtils.setCouponsId(couponId);
                Log.i(TAG12, "clickSubmit: "+couponId);
                mGoPayUtils.setRealMoney(realMoney);
                mGoPayUtils.setGoPayResponse(goPayResponse);
                mGoPayUtils.creatOrder(payWayType);
            }
        }
    }


    /**
     * 初始化支付Utils
     */
    private void initGoPayUtils() {
        // The builder takes the flags from the arguments. submitOrder later overrides address,
        // coupon, amount, response and contain flags before creating the order.
        mGoPayUtils = new GoPayUtils.Builder()
                .context(hostActivity)
                .isContainWallet(walletFlag)
                .isContainIntegration(creditFlag)
                .waitAnimDialog(waitDialog)
                .goPayResponse(goPayResponse)
                .goods(orderGoods)
                .bulid();
        // GoPayUtils reports password prompts and payment results back through this fragment's
        // interface methods.
        mGoPayUtils.setShowPayPwdCallBack(this);
        mGoPayUtils.setCheckPaySuccessLinstener(this);
    }

    /**
     * 初始化支付管理
     */
    private void initPaymentManager() {
        PaymentManager.getInstance().init(this, rootView, waitDialog);
    }

    /**
     * 初始化对话框
     */
    private void initIdCardDialogs() {
        //设置支付密码对话框
        CommonDialog.ConfirmDialogBuilder payPwdDialogBuilder = new CommonDialog.ConfirmDialogBuilder();
        payPwdDialogBuilder.setContext(hostActivity);
        payPwdDialogBuilder.setLayoutId(LayoutRes2.dialog_place_orders_bm);
        payPwdDialogBuilder.setContentId(IdRes2.layout_dialog_place_order);
        // All three dialogs are built on rootView, so their content views are found through
        // getContentView rather than the fragment layout.
        payPwdDialogBuilder.setParentView((ViewGroup) rootView);
        mPayConfirmDialog = payPwdDialogBuilder.build();
        mPayConfirmView = mPayConfirmDialog.getContentView();
        mPayConfirmButton = mPayConfirmView.findViewById(IdRes2.txt_confirm_dialog_place_order);
        mPayCancelButton = mPayConfirmView.findViewById(IdRes2.txt_cancel_dialog_place_order);

        //推出提示对话框
        CommonDialog.ConfirmDialogBuilder getGoodsDialogBuilder = new CommonDialog.ConfirmDialogBuilder();
        getGoodsDialogBuilder.setContext(hostActivity);
        getGoodsDialogBuilder.setLayoutId(LayoutRes2.dialog_confirm_goods_bm);
        getGoodsDialogBuilder.setContentId(IdRes2.layout_dialog_place_order);
        getGoodsDialogBuilder.setParentView((ViewGroup) rootView);
        mConfirmGoodsDialog = getGoodsDialogBuilder.build();
        View getGoodsView = mConfirmGoodsDialog.getContentView();
        mConfirmGoodsButton = getGoodsView.findViewById(IdRes2.txt_confirm_dialog_confirm_goods);
        mCancelGoodsButton = getGoodsView.findViewById(IdRes2.txt_cancel_dialog_confirm_goods);

        //身份证录入提示对话框
        CommonDialog.ConfirmDialogBuilder idintificationBuilder = new CommonDialog.ConfirmDialogBuilder();
        idintificationBuilder.setContext(hostActivity);
        idintificationBuilder.setLayoutId(LayoutRes2.dialog_place_prder_identification_bm);
        idintificationBuilder.setContentId(IdRes2.layout_dialog_identification);
        idintificationBuilder.setParentView((ViewGroup) rootView);
        idCardDialog = idintificationBuilder.build();
        idCardView = idCardDialog.getContentView();
        // The ID dialog's outer container is the view the keyboard listener in initListener moves.
        dialogContainer = idCardDialog.getContainer();
        idCardNameEdit = idCardView.findViewById(IdRes2.edt_identification_pop_name);
        idCardNumEdit = idCardView.findViewById(IdRes2.edt_identification_pop_num);
        idCardConfirmButton = idCardView.findViewById(IdRes2.txt_confirm_dialog_identification);
        idCardCancelButton = idCardView.findViewById(IdRes2.txt_cancel_dialog_identification);
        deleteIdNumIcon = idCardView.findViewById(IdRes2.img_delete_identification_num);
        // The delete icon stays hidden until afterTextChanged sees text.
        deleteIdNumIcon.setVisibility(View.GONE);
        idCardDialog.setDialogListener(new CommonDialog.ConfirmDialogListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismissed() {
                // Any dismissal of the ID dialog also closes the keyboard.
                ClickUtils.closeKeyboard(rootView);
            }
        });

    }

    /**
     * 支付回调
     *
     * @param payWay  支付方式
     * @param orderId 订单id
     */
    @Override
    public void success(PayWay payWay, Long orderId, double realMoney) {
        // The results screen opens only when DeliverUser holds an address and orderId is non-null.
        // The host is finished in every case.
        dismissWaitDialog();
        if (DeliverUser.isHaveAddress) {
            if (orderId != null) {
                Bundle bundle = new Bundle();
                // The address comes from the static DeliverUser mirror, not from goPayResponse.
                // realMoney here is the callback parameter, which shadows the field.
                String contactUser = DeliverUser.mDeliverUserName;
                String contactPhone = DeliverUser.mDeliverUserPhone;
                String address = DeliverUser.mDeliverProvienceName + DeliverUser.mDeliverCityName + DeliverUser.mDeliverDisticName;
                String addressDetial = DeliverUser.mDeliverDetailsAddress;
                bundle.putString("contactUser", contactUser);
                bundle.putString("contactPhone", contactPhone);
                bundle.putString("address", address);
                bundle.putString("addressDetails", addressDetial);
                bundle.putDouble("realMoney", realMoney);
                bundle.putLong("orderId", orderId);
                Intent intent = new Intent(hostActivity, PaymentResultsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
        ((BeautyMallBaseActivity) hostActivity).exitFinish();
    }

    /**
     * 取消支付回调
     *
     * @param payWay  支付方式
     * @param orderId 订单id
     */
    @Override
    public void cancel(PayWay payWay, Long orderId) {
        // The toast is posted to the UI thread. jumpToOrderDetail already finishes the host; the
        // extra exitFinish in the try block only prints any exception it throws.
        dismissWaitDialog();
        if (orderId != null && hostActivity != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String str = "支付失败，请在限时内完成付款，否则订单会被系统关闭";
                    ToastUtil.singleToastMove(hostActivity.getApplication(), str, Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                }
            });
            jumpToOrderDetail(orderId);

        }
        try {
            ((BeautyMallBaseActivity) hostActivity).exitFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 失败支付回调
     *
     * @param payWay  支付方式
     * @param orderId 订单id
     * @param code    失败原因code
     */
    @Override
    public void faile(PayWay payWay, Long orderId, final int code) {
        // When orderId is null only the wait dialog is dismissed.
        dismissWaitDialog();
        if (orderId != null)
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Codes not listed show nothing and do not navigate. Code 22042 shows its
                    // string resource but stays on this screen.
                    switch (code) {
                        case 0:
                            String payFaile = "支付失败，请在限时内完成付款，否则订单会被系统关闭";
                            ToastUtil.singleToastMove(hostActivity.getApplication(), payFaile, Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                            jumpToOrderDetail(orderId);
                            break;
                        case 30023:
                            String integrationNo = "账户余额不足";
                            ToastUtil.singleToastLongMove(hostActivity.getApplication(), integrationNo, Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                            jumpToOrderDetail(orderId);
                            break;
                        case 30022:
                        case 22015:
                        case 22022:
                            String walletNo = "积分不够，\n多分享、做任务可以赚积分哦~";
                            ToastUtil.singleToastLongMove(hostActivity.getApplication(), walletNo, Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                            jumpToOrderDetail(orderId);
                            break;
                        //库存不足
                        case 22016:
                            String unEnoughKu = "库存不足";
                            ToastUtil.singleToastLongMove(hostActivity.getApplication(), unEnoughKu, Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                            jumpToOrderDetail(orderId);
                            break;
                        case 22042:
                            String code_22042 = getString(StringRes2.code_22042);
                            ToastUtil.singleToastLongMove(hostActivity.getApplication(), code_22042, Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                            break;

                    }

                }
            });

    }


    /**
     * 显示设置支付密码对话框
     */
    @Override
    public void showDialog(final GoPayUtils.CheckSuccessLinstener consumer) {
        // The password-setup dialog replaces the wait dialog. Once a password is set, the
        // registered callback runs the pay-password check for the pending order.
        dismissWaitDialog();
        mPayConfirmDialog.show();
        MallCallBack.getInstance().setOnPwdSetSuccess(new MallCallBack.OnPwdSetSuccess() {
            @Override
            public void setPwdSuccess() {
                PaymentManager.getInstance().checkPayPwd(consumer);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // A flag on the host activity triggers one refresh when the fragment resumes again. It is
        // cleared first, so the refresh runs once.
        if (resumed) {
            PlaceOrderActivity activity = (PlaceOrderActivity) getActivity();
            if (activity != null && activity.fromPasswordSet) {
                activity.fromPasswordSet = false;
                refreshAfterAddressPick();
            }
        }
        super.onResume();
        // The view event and the START page event pair with the END event sent in onPause.
        SensorStatisticsUtils.postSensorViewScreenStatics("P110_B01_M80_P05_L1");
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START, "确认下单", getContext(), BaseEvent.PagerProperty.FRAGMENT);
    }

    @Override
    public void onPause() {
        super.onPause();
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "确认下单", getContext(), BaseEvent.PagerProperty.FRAGMENT);

    }

    private void refreshAfterAddressPick() {
        // Takes the id from the static DeliverUser mirror, which the address screens update.
        addressId = DeliverUser.addressId;
        GoPayResponse.DataBean.AddressBean addressBean = goPayResponse.getData().getAddress();
        Handler h = new Handler();
        // Runs 400 ms later and skips the refresh if the activity is gone or finishing. It reuses
        // the current couponId and confirmMode.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                showWaitDialog();
                confirmOrder3(null,couponId);
            }
        }, 400);
    }

    @Override
    public void onPayWayChanged(CompoundButton compoundButton, boolean isChecked, CheckBox zhifubaoBox, CheckBox weichatBox, CheckBox yiwangtongBox) {
        // The box references are kept for refreshPayWayBoxes, which has no other way to reach
        // them.
        mZhifubaoBox = zhifubaoBox;
        mWeichatBox = weichatBox;
        mYiwangtongBox = yiwangtongBox;
        if (compoundButton != null) {
            if (compoundButton.getId() == IdRes2.cbox_pay_way_zhifubao) {
                // Checking one box unchecks the other two. Unchecking the only checked box
                // re-checks it, so after a user change exactly one stays checked.
                if (isChecked) {
                    weichatBox.setChecked(false);
                    yiwangtongBox.setChecked(false);
                    payWayType = 1;
                } else {
                    if (!weichatBox.isChecked() && !yiwangtongBox.isChecked()) {
                        compoundButton.setChecked(true);
                    }

                }
            } else if (compoundButton.getId() == IdRes2.cbox_pay_way_weichat) {
                if (isChecked) {
                    zhifubaoBox.setChecked(false);
                    yiwangtongBox.setChecked(false);
                    payWayType = 2;
                } else {
                    if (!zhifubaoBox.isChecked() && !yiwangtongBox.isChecked()) {
                        compoundButton.setChecked(true);
                    }

                }
            } else if (compoundButton.getId() == IdRes2.cbox_pay_way_yiwangtong) {
                if (isChecked) {
                    zhifubaoBox.setChecked(false);
                    weichatBox.setChecked(false);
                    payWayType = 3;
                } else {
                    if (!weichatBox.isChecked() && !zhifubaoBox.isChecked()) {
                        compoundButton.setChecked(true);
                    }
                }
            }
        } else {
            // A null button means no channel is chosen, so payWayType returns to 0.
            payWayType = 0;
        }


    }

    /**
     * 按当前支付方式刷新选择框
     */
    public void refreshPayWayBoxes() {
        // Values outside 0 to 3 leave the boxes untouched.
        switch (payWayType) {
            case 0:
                mZhifubaoBox.setChecked(false);
                mWeichatBox.setChecked(false);
                mYiwangtongBox.setChecked(false);
                break;
            case 1:
                mZhifubaoBox.setChecked(true);
                mWeichatBox.setChecked(false);
                mYiwangtongBox.setChecked(false);
                break;
            case 2:
                mZhifubaoBox.setChecked(false);
                mWeichatBox.setChecked(true);
                mYiwangtongBox.setChecked(false);
                // 微信支付
                break;
            case 3:
                mZhifubaoBox.setChecked(false);
                mWeichatBox.setChecked(false);
                mYiwangtongBox.setChecked(true);
                // 易网通支付
                break;
        }
    }

    private void loadCouponList() {
        // Shown directly; each callback dismisses it.
        waitDialog.show();
        PlaceOrderHttpHelper helper = new PlaceOrderHttpHelper();
        // Requests coupons for the item list of the latest response, not the original bag list.
        helper.placeOrderCouponList(Long.parseLong(BeautyUser.userId), goPayResponse.getData().getItemList(), new PlaceOrderHttpHelper.ShopBagCallBack<CouponList>() {
            @Override
            public void onError(Call<CouponList> call, Throwable t) {
                dismissWaitDialog();
                // On error the confirm button is disabled and the popup is not shown.
                couponConfirmButton.setEnabled(false);
            }

            @Override
            public void success(Call<CouponList> call, Response<CouponList> response) {
                dismissWaitDialog();
                if (response.code() == 200 && response.body().getCode() == 200) {
                    CouponList.DataBean dataBean = response.body().getData();
                    couponConfirmButton.setEnabled(true);
                    if (dataBean != null) {
                        List<Coupon> couponList = dataBean.getCouponList();
                        // Sorts in place using Coupon's own ordering before the adapter gets the
                        // list.
                        Collections.sort(couponList);
                        couponAdapter.setCoupons(couponList);
                        // Preselects the current coupon only when the latest response applied one;
                        // otherwise 0 means no selection.
                        couponAdapter.setSelectedCouponId(hasCouponSelected ? couponId : 0);
                        // The popup opens only for a successful reply with data.
                        showCouponPopup();
                    }
                } else {
                    couponConfirmButton.setEnabled(false);
                }

            }
        });
    }

    private void initCouponPopup() {
        Resources resources = getActivity().getResources();
        View showCouponView = LayoutInflater.from(getContext()).inflate(LayoutRes2.pop_coupon_bm, (ViewGroup) rootView, false);
        // Full screen width, height from the y858 dimension, and focusable, so it takes touches
        // and keys while shown.
        couponPopup = new PopupWindow(showCouponView, resources.getDisplayMetrics().widthPixels
                , (int) resources.getDimension(DimenRes2.y858), true);
        couponPopup.setAnimationStyle(StyleRes.bottom_pop);
        couponPopup.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a tap outside dismiss the
        // popup.
        couponPopup.setBackgroundDrawable(new BitmapDrawable());

        couponConfirmButton = showCouponView.findViewById(IdRes2.txt_choose_coupon_confirm);
        couponRecyclerView = showCouponView.findViewById(IdRes2.recycle_coupon_list_pop);
        ((TextView) showCouponView.findViewById(IdRes2.txt_title_coupon_pop)).setText("选择优惠券");
        LinearLayoutManager LayoutManager = new LinearLayoutManager(getActivity());
        LayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        couponRecyclerView.setLayoutManager(LayoutManager);

        couponAdapter = new CouponAdapter(null, getContext());
        couponRecyclerView.setAdapter(couponAdapter);
        couponConfirmButton.setOnClickListener(this);
        // Undoes the background dimming that showCouponPopup starts.
        couponPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BackgroundAlphaSet.loopChangeAlpha(getActivity(), BackgroundAlphaSet.Action.DISMISS);
            }
        });
    }

    private void showCouponPopup() {
        BackgroundAlphaSet.loopChangeAlpha(getActivity(), BackgroundAlphaSet.Action.SHOW);
        couponPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The delete icon is shown only while the ID field has text.
        deleteIdNumIcon.setVisibility(TextUtils.isEmpty(s.toString())?View.GONE:View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BackgroundAlphaSet.clearActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityBackPress(boolean immediateFinish) {
        // Back closes the open dialogs one per press: password dialog, then ID dialog, then the
        // wait dialog. Only when none is open does normal back handling run, followed by clearing
        // the password callback and resetting PaymentManager.
        if (mPayConfirmDialog != null && mPayConfirmDialog.isShowing()){
            mPayConfirmDialog.dismiss();
        } else if (idCardDialog!=null&&idCardDialog.isShowing()){
            idCardDialog.dismiss();
        } else if (waitDialog != null && waitDialog.isShowing()) {
            dismissWaitDialog();
        } else {

            super.onActivityBackPress(immediateFinish);
            MallCallBack.getInstance().setOnPwdSetSuccess(null);
            PaymentManager.getInstance().reset();
            PaymentManager.clear();
        }

    }

    @Override
    public void showPayPwdPop(GoPayUtils.CheckSuccessLinstener linstener) {
        // Dismisses the wait dialog and hands the pending order's listener to PaymentManager's
        // password check.
        dismissWaitDialog();
        PaymentManager.getInstance().checkPayPwd(linstener);
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        int topSpacing;

        public SpacingItemDecoration(int topSpacing) {
            this.topSpacing = topSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int pos = parent.getLayoutManager().getPosition(view);
            // Only adapter position 1 gets the top spacing. For example, with x20 resolving to 20
            // px, item 1 is pushed down 20 px while items 0 and 2 onward get no offset.
            if (pos == 1) {
                outRect.top = topSpacing;
            }
        }
    }

}
