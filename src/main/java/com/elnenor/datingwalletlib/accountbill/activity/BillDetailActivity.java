/*
 * Shows the details of one wallet bill entry, fetched from the server by the trace id passed in
 * the launching intent. onCreate reads the intent bundle, then initView shows a loading view and,
 * when the network is available, calls initData after a 400 ms delay. With no network it shows an
 * offline view whose retry repeats the setup. initData signs and sends the request, and on a
 * code-200 reply with a trace type, bindBillData picks one of three ViewStub layouts by the bill
 * subject and fills it according to the trace type. The activity registers itself with
 * WalletBackManager so that it can be closed through onExit.
 */
package com.elnenor.datingwalletlib.accountbill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.accountbill.data.BillListResultBean;
import com.elnenor.datingwalletlib.frame.ViewUtils;
import com.elnenor.datingwalletlib.frame.WalletType;
import com.elnenor.datingwalletlib.frame.activity.BaseAppCompatActivity;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.utils.MoneyFormatter;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.NetworkUtil;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.wallet.config.ApiConfig;
import com.elnenor.datingwalletlib.wallet.manager.WalletBackManager;

import walletlib.res.ids.DrawableRes2;
import walletlib.res.ids.LayoutIds;
import walletlib.res.ids.ResourceIds;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class BillDetailActivity extends BaseWalletAppCompatActivity implements WalletBackManager.ExitListener {
    private RelativeLayout rootLayout;
    private ViewStub beautyHallStub;
    public static final String TAG = BillDetailActivity.class.getSimpleName();
    private WalletToolbar toolbar;
    private RelativeLayout statusLayout;
    private ImageView missionIconView;
    private TextView missionTitleView;
    private TextView missionMoneyView;
    private TextView missionTraceDesView;
    private TextView missionAccountView;
    private TextView missionCreateTimeView;
    private TextView missionTraceIdView;
    private TextView missionShopAccountView;
    /**
     * Read from the intent bundle key walletTraceId and sent as the id request parameter; stays
     * null when the bundle is missing or empty.
     */
    private String walletTraceId;
    private ViewStub missionHallStub;
    private ViewStub withdrawStub;
    private ImageView withdrawIconView;
    private TextView withdrawTitleView;
    private TextView withdrawMoneyView;
    private TextView withdrawTraceDesView;
    private TextView withdrawAccountView;
    private TextView withdrawCreateTimeView;
    private TextView withdrawTraceIdView;
    private TextView withdrawShopAccountView;
    private TextView withdrawStatusView;
    private TextView explanationView;
    private View statusLineView;
    private TextView mallShopAccountView;
    private ImageView mallIconView;
    private TextView mallTitleView;
    private TextView mallMoneyView;
    private TextView mallTraceDesView;
    private TextView mallAccountView;
    private TextView mallCreateTimeView;
    private TextView mallTraceIdView;
    /**
     * Prefix for the mission and mall titles and descriptions; when it is null or empty those
     * texts are not set at all, not even without the prefix.
     */
    String appChannel;
    public static WalletType walletType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.fragment_bill_detail);
        StatusBarUtils.setStatusBarColor(this, -1);
        // The intent must be parsed before initView, because initView schedules initData, which
        // reads walletTraceId; initView must run before initListener, which uses the toolbar that
        // initView looks up.
        parseIntentParams(getIntent());
        initView();
        initListener();
    }

    /**
     * Reads the trace id and channel from the bundle stored under the key data, not from top-level
     * intent extras.
     */
    private void parseIntentParams(Intent intent) {
        if (intent != null) {
            Bundle dataBundle = intent.getBundleExtra("data");
            // An empty bundle is treated like a missing one, leaving both walletTraceId and
            // appChannel null.
            if (dataBundle != null && dataBundle.size() > 0) {
                walletTraceId = dataBundle.getString("walletTraceId");
                appChannel=dataBundle.getString("appChannel");
                Logger.debug(TAG, "getIntentParams: " + walletTraceId);
            }
        }
    }

    /**
     * Looks up the toolbar, root layout and the three stubs, then either schedules the request or
     * shows the offline view; it is also the entry point that both retry paths call again.
     */
    private void initView() {
        toolbar = (WalletToolbar) findViewById(ResourceIds.wallet_tool_bar);
        toolbar.setTitle("账单详情");

        rootLayout = (RelativeLayout) findViewById(ResourceIds.relativeLayout_billDetail);
        withdrawStub = (ViewStub) findViewById(ResourceIds.viewstub_billdetail_tixian);
        missionHallStub = (ViewStub) findViewById(ResourceIds.viewstub_billdetail_missionHall);
        beautyHallStub = (ViewStub) findViewById(ResourceIds.viewstub_billdetail_beautyHall);

        // The loading view stays on screen until the request answers in onSuccess or onError.
        showLoadingView(rootLayout);
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            // The Handler is created on the calling thread, which is the main thread here, so
            // initData starts there 400 ms later and hands the network work to HttpClient.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 400);
        } else {
            showNetOffView(rootLayout);
            // Retry reruns the whole setup, including initListener, so the network check and the
            // 400 ms delay are repeated.
            setRetryCallback(new BaseAppCompatActivity.RetryCallback() {
                @Override
                public void onRetry() {
                    initView();
                    initListener();
                }
            });
        }

    }

    /**
     * These three helpers only choose which drawable the inflated layout's icon view shows.
     */
    private void setMissionIcon(ImageView icon) {
        icon.setImageResource(DrawableRes2.w_ic_mission);
    }

    private void setWithdrawIcon(ImageView icon) {
        icon.setImageResource(DrawableRes2.w_ic_totamoney);
    }

    private void setMallIcon(ImageView icon) {
        icon.setImageResource(DrawableRes2.w_ic_mall);
    }

    /**
     * Builds the request parameters, signs them and sends them; the reply arrives through the
     * callback, which updates the views.
     */
    private void initData() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", timestamp);
        params.put("id", walletTraceId);
        // The signature is computed over timestamp and id only, before sign itself is put into the
        // map, so it never covers its own value.
        final String sign = RequestSigner.sign(params);
        params.put("sign", sign);
        try {
            HttpClient.getInstance().request(ApiConfig.BILL_DETAIL_URL, params, new ResponseCallback<BillListResultBean>() {
                @Override
                public void onSuccess(BillListResultBean billListResultBean) {
                    // The loading view is removed before any check, so a null, non-200 or typeless
                    // reply leaves the screen with neither bill content nor an error view.
                    removeLoadingView(rootLayout);
                    if (billListResultBean == null) {
                        return;
                    }
                    if (billListResultBean != null) {
                        if (billListResultBean.getCode() == 200) {
                            // Binding requires data with a non-empty trace type, because every
                            // layout branch in bindBillData switches on it.
                            if (billListResultBean.getData() != null && !TextUtils.isEmpty(billListResultBean.getData().getTraceType())) {
                                bindBillData(billListResultBean);
                            }
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    // A failed request replaces the loading view with the offline view; this retry
                    // reruns only initView, which shows the loading view again and requests again.
                    removeLoadingView(rootLayout);
                    showNetOffView(rootLayout);
                    setRetryCallback(new BaseAppCompatActivity.RetryCallback() {
                        @Override
                        public void onRetry() {
                            initView();
                        }
                    });
                }
            });
        } catch (IOException e) {
            // If request throws here, the exception is only printed and the loading view shown by
            // initView stays in place.
            e.printStackTrace();
        }
    }

    /**
     * Fills exactly one of the three stubs: the subject chooses the layout, and the traceType
     * chooses the texts, sign and colour within it. A ViewStub can be inflated only once, so this
     * must not run twice for the same stub in one activity instance.
     */
    private void bindBillData(BillListResultBean billListResultBean) {
        BillListResultBean.DataBean dataBean = billListResultBean.getData();
        String traceType = dataBean.getTraceType();
        Logger.debug(TAG, "setDataToView: " + traceType);
        String subject = dataBean.getSubject();
        String amount = dataBean.getAmount();
        // formatAmount parses the raw string into a double and passes it to MoneyFormatter; an
        // empty or null amount becomes 0.
        amount = formatAmount(amount);

        String createTime = formatTime(dataBean.getCreateTime());

        Logger.debug(TAG, "setDataToView: " + dataBean.getCreateTime());
        String tradeNo = dataBean.getTradeNo();
        // the subject decides which layout stub is inflated
        int subjectType = -1;
        // A null subject throws NullPointerException here, because a switch on a String calls
        // hashCode; an unknown subject leaves subjectType at -1 and nothing is inflated.
        switch (subject) {
            case "AWARD":
                subjectType = 0;
                break;
            case "DRAWEARNINGS":
                subjectType = 1;
                break;
            case "EARNINGS":
                subjectType = 2;
                break;
            case "VIRTUAL_MONEY":
                subjectType = 3;
                break;
            case "WITHDRAW":
                subjectType = 4;
                break;
            case "CONSUME":
                subjectType = 5;
                break;
            default:
                break;
        }
        // Subject types 0 to 3 share the mission layout, 4 uses the withdraw layout and 5 the mall
        // layout.
        switch (subjectType) {
            case 0:
            case 1:
            case 2:
            case 3:
                String desc;
                String bizNo;
                desc = dataBean.getDesc();
                bizNo = dataBean.getBizNo();
                BillListResultBean.DataBean.ExtendBean extend = dataBean.getExtend();

                // Child views are looked up inside the inflated layout rather than in the
                // activity, and are kept in fields.
                View missionView = missionHallStub.inflate();
                missionIconView = (ImageView) missionView.findViewById(ResourceIds.iv_title);
                missionTitleView = (TextView) missionView.findViewById(ResourceIds.m_withdraw_title);
                missionMoneyView = (TextView) missionView.findViewById(ResourceIds.m_withdraw_money);
                missionTraceDesView = (TextView) missionView.findViewById(ResourceIds.m_withdraw_TraceDes);
                missionAccountView = (TextView) missionView.findViewById(ResourceIds.m_withdraw_Account);
                missionCreateTimeView = (TextView) missionView.findViewById(ResourceIds.m_withdraw_createTime);
                missionTraceIdView = (TextView) missionView.findViewById(ResourceIds.m_withdraw_traceId);
                missionShopAccountView = (TextView) missionView.findViewById(ResourceIds.m_withdraw_ShopAccount);

                // The business number, formatted date and trade number are set for every mission
                // trace type, even one that matches none of the cases below.
                missionShopAccountView.setText(bizNo);
                missionCreateTimeView.setText(createTime);
                missionTraceIdView.setText(tradeNo);
                int missionType = -1;
                // For example, traceType SOCIAL_CONSUME gives missionType 2, which shows the
                // amount with a plus sign in the income colour and shows the award source as the
                // account line.
                switch (traceType) {
                    case "AWARD_MONEY":
                        missionType = 0;
                        break;
                    case "SOCIAL_WITHDRAW_BALANCE":
                        missionType = 1;
                        break;
                    case "SOCIAL_CONSUME":
                        missionType = 2;
                        break;
                    case "SOCIAL_TRANSFER_BALANCE":
                        missionType = 3;
                        break;
                    default:
                        break;
                }
                switch (missionType) {
                    case 0:
                        // Title and description need appChannel; without it they keep whatever
                        // text the layout gives them.
                        if (!TextUtils.isEmpty(appChannel)) {
                            missionTitleView.setText(appChannel+"任务大厅");
                        }
                        setMissionIcon(missionIconView);
                        missionMoneyView.setText("+" + amount);
                        ViewUtils.setIncomeColor(missionMoneyView);
                        if (!TextUtils.isEmpty(appChannel)) {
                            missionTraceDesView.setText(appChannel+"任务大厅" + desc);
                        }
                        String awardSource = null;
                        if (extend != null) {
                            awardSource = extend.getAwardSource();
                        }
                        // Unlike the other three mission cases, a missing award source leaves the
                        // account line visible with its layout text.
                        if (!TextUtils.isEmpty(awardSource)) {
                            missionAccountView.setText("参加“" + awardSource + "”活动奖励");
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(appChannel)) {
                            missionTitleView.setText(appChannel+"收益提现");
                        }
                        setWithdrawIcon(missionIconView);
                        missionMoneyView.setText("+" + amount);
                        ViewUtils.setIncomeColor(missionMoneyView);
                        if (!TextUtils.isEmpty(appChannel)) {
                            missionTraceDesView.setText(appChannel + desc);
                        }
                        String earningsInfo = null;
                        if (extend != null) {
                            earningsInfo = extend.getEarningsInfo();
                        }
                        if (!TextUtils.isEmpty(earningsInfo)) {
                            missionAccountView.setText(earningsInfo);
                        }else {
                            // An empty earnings line is hidden rather than shown blank.
                            missionAccountView.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(appChannel)) {
                            missionTitleView.setText(appChannel+"礼物收益");
                        }
                        setWithdrawIcon(missionIconView);
                        missionMoneyView.setText("+" + amount);
                        ViewUtils.setIncomeColor(missionMoneyView);
                        if (!TextUtils.isEmpty(appChannel)) {
                            missionTraceDesView.setText(appChannel + desc);
                        }
                        String awardSource1 = null;
                        if (extend != null) {
                            awardSource1 = extend.getAwardSource();
                        }
                        if (!TextUtils.isEmpty(awardSource1)) {
                            missionAccountView.setText(awardSource1);
                        }else{
                            missionAccountView.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(appChannel)) {
                            missionTitleView.setText(appChannel+"花蕾充值");
                        }
                        setWithdrawIcon(missionIconView);
                        // The recharge case is the only mission case shown as outgoing: it uses a
                        // minus sign and a fixed colour instead of the income colour.
                        missionMoneyView.setText("-" + amount);
                        missionMoneyView.setTextColor(-13421773);
                        if (!TextUtils.isEmpty(appChannel)) {
                            missionTraceDesView.setText(appChannel+""+desc);
                        }
                        String consumeInfo = null;
                        if (extend != null) {
                            consumeInfo = extend.getConsumeInfo();
                        }
                        if (!TextUtils.isEmpty(consumeInfo)) {
                            missionAccountView.setText(consumeInfo);
                        }else{
                            missionAccountView.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                String bizNo1;
                String status = null;
                String account1 = null;
                String type1 = null;

                // Status, business number and the extend fields are read before inflating; the
                // withdraw type and account stay null when extend is missing.
                status = dataBean.getStatus();
                bizNo1 = dataBean.getBizNo();
                BillListResultBean.DataBean.ExtendBean extend2 = dataBean.getExtend();
                if (extend2 != null) {
                    type1 = extend2.getWithdrawType();
                    account1 = extend2.getWithdrawAccount();
                }

                View withdrawView = withdrawStub.inflate();
                withdrawIconView = (ImageView) withdrawView.findViewById(ResourceIds.w_withdraw_iv);
                setWithdrawIcon(withdrawIconView);
                withdrawTitleView = (TextView) withdrawView.findViewById(ResourceIds.w_withdraw_title);
                withdrawMoneyView = (TextView) withdrawView.findViewById(ResourceIds.w_withdraw_money);
                withdrawTraceDesView = (TextView) withdrawView.findViewById(ResourceIds.w_withdraw_TraceDes);
                withdrawAccountView = (TextView) withdrawView.findViewById(ResourceIds.w_withdraw_Account);
                withdrawCreateTimeView = (TextView) withdrawView.findViewById(ResourceIds.w_withdraw_createTime);
                withdrawTraceIdView = (TextView) withdrawView.findViewById(ResourceIds.w_withdraw_traceId);
                withdrawShopAccountView = (TextView) withdrawView.findViewById(ResourceIds.w_withdraw_ShopAccount);
                withdrawStatusView = (TextView) withdrawView.findViewById(ResourceIds.w_withdraw_status);
                statusLayout = (RelativeLayout) withdrawView.findViewById(ResourceIds.relativeLayout_widthDraw_status);
                explanationView = (TextView) withdrawView.findViewById(ResourceIds.tv_explanation);
                statusLineView = withdrawView.findViewById(ResourceIds.status_Line);


                // TextView shows a null account as an empty line.
                withdrawAccountView.setText(account1);
                withdrawCreateTimeView.setText(createTime);
                withdrawTraceIdView.setText(tradeNo);
                withdrawShopAccountView.setText(bizNo1);

                int withdrawType = -1;
                switch (traceType) {
                    case "WITHDRAW":
                        withdrawType = 0;
                        break;
                    case "REFUND_WITHDRAW":
                        withdrawType = 1;
                        break;
                    default:
                        break;
                }
                // Only a WITHDRAW trace shows the status row; REFUND_WITHDRAW is an incoming
                // amount and hides both the status layout and its separator line.
                switch (withdrawType) {
                    case 0:
                        withdrawTitleView.setText("余额提现");
                        withdrawTraceDesView.setText("余额提现到" + type1);
                        statusLayout.setVisibility(View.VISIBLE);
                        statusLineView.setVisibility(View.VISIBLE);
                        withdrawMoneyView.setText("-" + amount);
                        withdrawMoneyView.setTextColor(-13421773);
                        // The constant is compared first, so a null status matches none of the
                        // three branches, and the status text and explanation keep their layout
                        // values.
                        if ("SUCCESS".equals(status)) {
                            withdrawStatusView.setText("提现成功");
                            withdrawStatusView.setTextColor(-13421773);
                            explanationView.setText("提现金额已转入您的提现账号");
                        } else if ("PROCESSING".equals(status)) {
                            withdrawStatusView.setText("审核中");
                            withdrawStatusView.setTextColor(-150488);
                            explanationView.setText("如信息确认无误，提现金额将会在7个工作日内到账");
                        } else if ("FAIL".equals(status)) {
                            withdrawStatusView.setText("提现失败");
                            withdrawStatusView.setTextColor(-171687);
                            explanationView.setText("因您提现信息存在问题提现失败，资金已退回余额");
                        }
                        break;
                    case 1:
                        withdrawTitleView.setText("余额提现退款");
                        withdrawTraceDesView.setText("余额提现到" + type1 + "退款");
                        withdrawMoneyView.setText("+" + amount);
                        ViewUtils.setIncomeColor(withdrawMoneyView);
                        statusLayout.setVisibility(View.GONE);
                        statusLineView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                String desc2;
                String bizNo2;
                String shopName = null;
                List<String> goodsNameList = null;

                // As in the other branches, all data is read before inflating; shop name and goods
                // list stay null when extend is missing.
                desc2 = dataBean.getDesc();
                bizNo2 = dataBean.getBizNo();
                BillListResultBean.DataBean.ExtendBean extend3 = dataBean.getExtend();
                if (extend3 != null) {
                    shopName = extend3.getShopName();
                    goodsNameList = extend3.getGoodsNameList();
                }

                View mallView = beautyHallStub.inflate();
                mallIconView = (ImageView) mallView.findViewById(ResourceIds.b_withdraw_iv);
                setMallIcon(mallIconView);
                mallTitleView = (TextView) mallView.findViewById(ResourceIds.b_withdraw_title);
                mallMoneyView = (TextView) mallView.findViewById(ResourceIds.b_withdraw_money);
                mallTraceDesView = (TextView) mallView.findViewById(ResourceIds.b_withdraw_TraceDes);
                mallAccountView = (TextView) mallView.findViewById(ResourceIds.b_withdraw_Account);
                mallCreateTimeView = (TextView) mallView.findViewById(ResourceIds.b_withdraw_createTime);
                mallTraceIdView = (TextView) mallView.findViewById(ResourceIds.b_withdraw_traceId);
                mallShopAccountView = (TextView) mallView.findViewById(ResourceIds.b_withdraw_ShopAccount);
                if (!TextUtils.isEmpty(appChannel)) {
                    mallTitleView.setText(appChannel+"福利社");
                }
                // With one goods name, that name is shown as is; with more, only the first name is
                // shown, followed by a fixed suffix, so ["A", "B", "C"] shows A plus the suffix. A
                // null or empty list leaves the line untouched.
                if (goodsNameList != null && goodsNameList.size() > 0) {
                    Logger.debug(TAG, "setDataToView    size: " + goodsNameList.size());
                    String goods = "";
                    if (goodsNameList.size() == 1) {
                        goods = goodsNameList.get(0);
                    } else {
                        goods = goodsNameList.get(0) + "等多件";
                    }
                    mallAccountView.setText(goods);
                }
                mallCreateTimeView.setText(createTime);
                mallTraceIdView.setText(tradeNo);
                mallShopAccountView.setText(bizNo2);
                int mallType = -1;
                // TRANSFER_BALANCE is a payment shown with a minus sign; REFUND_TRANSFER returns
                // money and uses the income colour; other trace types leave both the amount and
                // the description unset.
                switch (traceType) {
                    case "TRANSFER_BALANCE":
                        mallType = 0;
                        break;
                    case "REFUND_TRANSFER":
                        mallType = 1;
                        break;
                    default:
                        break;
                }
                switch (mallType) {
                    case 0:
                        mallMoneyView.setText("-" + amount);
                        if (!TextUtils.isEmpty(appChannel)) {
                            mallTraceDesView.setText(appChannel+desc2 + "支出");
                        }
                        mallMoneyView.setTextColor(-13421773);
                        break;
                    case 1:
                        mallMoneyView.setText("+" + amount);
                        if (!TextUtils.isEmpty(appChannel)) {
                            mallTraceDesView.setText(appChannel+desc2 + "退款");
                        }
                        ViewUtils.setIncomeColor(mallMoneyView);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onExit(boolean inVisibility) {
        if (inVisibility) {
            finish();
            overridePendingTransitionExit();
        }
    }


    /**
     * Binds the toolbar back button to finishing with the exit transition, the same path onExit
     * takes, and registers this activity as an exit listener.
     */
    private void initListener() {
        toolbar.setBackImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransitionExit();
            }
        });
        WalletBackManager.getInstance().addExitListener(BillDetailActivity.this);
    }

    /**
     * Formats epoch milliseconds as year.month.day in the device's default time zone; for example,
     * 86400000 gives 1970.01.02 when that zone is UTC.
     */
    public String formatTime(long createTime) {
        String dateFormat = new SimpleDateFormat("yyyy.MM.dd").format(new Date(createTime));
        Logger.debug(TAG, "dealTime: " + dateFormat);
        return dateFormat;
    }

    /**
     * A non-numeric string makes Double.parseDouble throw NumberFormatException; for example,
     * "12.5" is parsed to 12.5 before it is passed to MoneyFormatter.
     */
    public String formatAmount(String sourceAmount) {
        double amount;
        if (!TextUtils.isEmpty(sourceAmount)) {
            amount = Double.parseDouble(sourceAmount);
        } else {
            amount = 0;
        }
        return MoneyFormatter.format(amount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseViews();
    }
}
