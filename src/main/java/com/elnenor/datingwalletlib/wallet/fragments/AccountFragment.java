/*
 * Shows the user's withdrawal account, choosing between a filled account row, an "add account" row
 * and a net-off view. In onActivityCreated, stopLoadingAnimation first binds the views and shows a
 * loading view. captureDecorView then posts a signed account request after 400 ms, and
 * startLoadingAnimation wires the click listeners. The response either shows the account and
 * caches its data, or switches to the empty state. Tapping add checks phone binding before opening
 * a create page or the binding flow. Tapping the account row passes the cached data to a reused
 * AccountManagerFragment.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.NetworkUtil;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.EventTracker;
import com.elnenor.datingwalletlib.frame.utils.toast.ToastUtil2;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.ApiConfig;
import com.elnenor.datingwalletlib.wallet.config.EventIds;
import com.elnenor.datingwalletlib.wallet.config.WalletState;
import com.elnenor.datingwalletlib.wallet.helper.bind.BindPhoneLauncher;
import com.elnenor.datingwalletlib.wallet.helper.phone.PhoneBindingChecker;
import com.elnenor.datingwalletlib.wallet.javebeans.walletaccount.WalletAccountResultBean;

import generated.resources.ids.LayoutIds;
import generated.resources.ids.ResourceIds;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 説明：
 *
 * Provide Withdraw Account.
 *
 */

public class AccountFragment  extends HallBaseFragment implements View.OnClickListener{

    /**
     * Used as the log tag for the phone-binding result.
     */
    public static final String TAG = AccountFragment.class.getSimpleName();

    /**
     * Read from the hosting WalletActivity in onCreateView and sent with the account request only
     * when non-empty; the add-account flow uses WalletState.userId instead.
     */
    private String userId;

    private FrameLayout rootLayout;

    private WalletToolbar toolbar;

    private TextView accountText;

    private LinearLayout addAccountLayout,alipayAccountLayout;

    private AccountManagerFragment accountManagerFragment;

    /**
     * Payload of the last successful account response, kept so the account-row click can hand it
     * to AccountManagerFragment; stays null until a 200 response with data arrives.
     */
    WalletAccountResultBean.DataBean accountData;

    /**
     * Fixed channel sent as "withdrawType" on every account request.
     */
    private String withdrawType = "ALIPAY";

    //网络加载成功没数据、没账号走这里。
    private void showEmptyState() {
        // Clears the loading view and leaves only the add-account row visible, so the user can
        // create an account.
        removeLoadingView(rootLayout);
        alipayAccountLayout.setVisibility(View.GONE);
        addAccountLayout.setVisibility(View.VISIBLE);
    }

    private void loadAccount(){
        // Millisecond timestamp is part of the signed parameters, so each request signs a
        // different set.
        String timestamp = String.valueOf(System.currentTimeMillis());

        HashMap<String,String> params = new HashMap<>();

        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        params.put("withdrawType",withdrawType);
        params.put("timestamp", timestamp);
        // The signature is computed over userId (if present), withdrawType and timestamp before
        // "sign" is added, so the sign value is never part of its own input.
        String signParams = RequestSigner.sign(params);
        params.put("sign", signParams);

        try {
            HttpClient.getInstance().request(ApiConfig.WITHDRAW_ACCOUNT_URL, params, new ResponseCallback<WalletAccountResultBean>() {
                @Override
                public void onSuccess(WalletAccountResultBean response) {
                    // A null response returns without touching the views, so the loading view
                    // stays up; codes other than 200 and 30003 also fall through the switch and
                    // change nothing.
                    if (response == null) {
                        return;
                    }
                    int code = response.getCode();
                    switch (code) {
                        case 200://获取提现账号信息成功
                            showAccountInfo(response);
                            break;
                        case 30003://提现账号为空
                            showEmptyState();
                            break;
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    // On a transport failure both rows are hidden, so only the net-off view is
                    // visible.
                    showNetOffView(rootLayout);
                    alipayAccountLayout.setVisibility(View.GONE);
                    addAccountLayout.setVisibility(View.GONE);
                }
            });
        } catch (IOException e) {
            // A request that throws here is only printed; the loading view remains on screen.
            e.printStackTrace();
        }
    }

    private void showAccountInfo(WalletAccountResultBean bean) {
        // Any failing check returns silently, leaving the loading view in place and accountData
        // unchanged.
        if (bean == null || bean.getData() == null || !bean.isSuccess()) {
            return;
        }
        //获取账号数据
        accountData = bean.getData();
        // A successful response with a blank account is treated like code 30003 and shows the
        // empty state.
        String account = bean.getData().getWithdrawAccount();
        if (TextUtils.isEmpty(account)) {
            showEmptyState();
        } else {
            accountText.setText(account);
            removeLoadingView(rootLayout);
            addAccountLayout.setVisibility(View.GONE);
            alipayAccountLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when userId is empty. Otherwise the checker's answer decides the route. A bound
     * phone opens a create page: AccountEditCreateFragment when WalletState.useEditPage is true,
     * else the merged ConfirmationFragmentV2. An unbound phone launches the phone-binding flow
     * from the hosting activity.
     */
    private void checkBindPhone(String userId){
        if (!TextUtils.isEmpty(userId)) {
            //绑定手机号码
            PhoneBindingChecker.check(userId, new PhoneBindingChecker.BindPhoneCallback() {
                @Override
                public void onResult(boolean isBind, String phone) {
                    Logger.debug(TAG, "isBindPhone: " + isBind + " 电话号码  :" + phone);
                    if (isBind){
                        //普通新建账号页面
                        if (WalletState.useEditPage){
                            AccountEditCreateFragment accountEditCreateFragment = new AccountEditCreateFragment();
                            accountEditCreateFragment.setPreviousFragment(ConfirmationFragmentV2.class.getSimpleName());
                            replaceFragment(ResourceIds.fl_fragment_container, accountEditCreateFragment, 0x1a05, "accountEditCreateFragment");
                        }else {
                            //新建账号、编辑账号合并页面
                            ConfirmationFragmentV2 confirmationFragmentV2 = new ConfirmationFragmentV2();
                            confirmationFragmentV2.setPreviousFragment(AccountFragment.class.getSimpleName());
                            replaceFragment(ResourceIds.fl_fragment_container, confirmationFragmentV2, 0x1a05, "ConfirmationFragmentV2");
                        }

                    }else {
                        //绑定手机号码
                        new BindPhoneLauncher().launch(getActivity(), 1, WalletState.userId);
                    }
                }
            });
        }
    }

    /**
     * When online, the request runs 400 ms later on a Handler tied to the calling thread's Looper,
     * with the loading view showing meanwhile. When offline, a net-off view appears whose retry
     * re-binds the views, restores the loading view and repeats this check.
     */
    protected void captureDecorView() {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAccount();
                }
            }, 400);

        } else {
            showNetOffView(rootLayout);
            setRetryListener(new RetryListener() {
                @Override
                public void onRetry() {
                    stopLoadingAnimation();
                    captureDecorView();
                }
            });
        }
    }

    /**
     * Registers this fragment on the three clickable views; it depends on stopLoadingAnimation
     * having bound them first.
     */
    protected void startLoadingAnimation() {
        addAccountLayout.setOnClickListener(this);
        toolbar.setBackImageClick(this);
        alipayAccountLayout.setOnClickListener(this);
    }

    protected void stopLoadingAnimation() {
        // Every view comes from the rootView inflated in onCreateView. This must run before any
        // other method here reads these fields, or they are still null.
        toolbar = (WalletToolbar) rootView.findViewById(ResourceIds.wallet_tool_bar);
        toolbar.setTitle("提现账号");
        addAccountLayout = (LinearLayout) rootView.findViewById(ResourceIds.ll_add_count);
        alipayAccountLayout = (LinearLayout) rootView.findViewById(ResourceIds.ll_alipay_account_wallet);
        accountText = (TextView) rootView.findViewById(ResourceIds.tv_alipay);
        rootLayout = (FrameLayout) rootView.findViewById(ResourceIds.fl_root_account_wallet);
        showLoadingView(rootLayout);
        // Both rows start hidden so only the loading view shows until a response or error decides
        // which one to reveal.
        addAccountLayout.setVisibility(View.GONE);
        alipayAccountLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: views are bound before the delayed load is scheduled and before listeners
        // are attached to them.
        stopLoadingAnimation();
        captureDecorView();
        startLoadingAnimation();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.ll_add_count){
            // Both row taps need a network connection and show a toast instead when offline.
            if (NetworkUtil.isNetworkAvailable(getContext())){
                EventTracker.trackEvent(EventIds.ACCOUNT_ADD);
                checkBindPhone(WalletState.userId);
            }else {
                ToastUtil2.show(getContext(), "当前网络不可用，请稍后再试");
            }

        }else if (v.getId() == ResourceIds.hall_toolbar_back){
            // Back navigates by replacing this page with a new settings fragment rather than
            // popping the back stack.
            replaceWithSlide(new WalletSettingFragment());
            EventTracker.trackEvent(EventIds.ACCOUNT_BACK);
        }else if (v.getId() == ResourceIds.ll_alipay_account_wallet){
            if (NetworkUtil.isNetworkAvailable(getContext())){
                // One AccountManagerFragment instance is reused across taps. A fresh blurred
                // screenshot is captured each time, and the account data is overwritten only once
                // a response has supplied it.
                if (accountManagerFragment == null){
                    accountManagerFragment = new AccountManagerFragment();
                }
                accountManagerFragment.setBlurBackground(captureBlurredScreen());
                if (accountData != null) {
                    accountManagerFragment.setAccountData(accountData);
                }
                replaceFragment(ResourceIds.fl_fragment_container, accountManagerFragment, 0x1a05, AccountFragment.class.getSimpleName());
            }else {
                ToastUtil2.show(getContext(), "当前网络不可用，请稍后再试");
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a WalletActivity; any other activity makes this cast throw
        // ClassCastException.
        userId = ((WalletActivity) getActivity()).readIntentData();
        rootView = inflater.inflate(LayoutIds.fragment_account, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // View references are released after the base class has finished its own destruction.
        releaseViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.trackPageStart(EventIds.ACCOUNT_PAGE);
    }
}
