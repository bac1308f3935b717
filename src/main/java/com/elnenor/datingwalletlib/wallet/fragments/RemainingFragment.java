/*
 * Shows the user's wallet balance and sends the withdraw tap either to the withdraw page or to a
 * bind-account dialog. Each onResume rereads the user id, rebinds the views and shows a loading
 * overlay. When online, it starts two independent queries 400 ms later, one for the balance and
 * one for the withdraw account. Either reply removes the overlay, and the balance and account it
 * finds are kept in fields and passed to WithdrawFragment on withdrawal. Offline, a retry view
 * reruns the setup.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.frame.ViewUtils;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.ClickUtils2;
import com.elnenor.datingwalletlib.frame.utils.MoneyFormatter;
import com.elnenor.datingwalletlib.frame.utils.network.NetworkUtil;
import com.elnenor.datingwalletlib.frame.utils.statistics.EventTracker;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.api.account.WithdrawAccountApi;
import com.elnenor.datingwalletlib.wallet.api.user.BalanceApi;
import com.elnenor.datingwalletlib.wallet.config.EventIds;
import com.elnenor.datingwalletlib.wallet.dialog.BindAccountDialog;
import com.elnenor.datingwalletlib.wallet.javebeans.walletaccount.WalletAccountResultBean;

import lib.wallet.res.R;

/**
 * 余额页面
 */
public class RemainingFragment extends HallBaseFragment implements View.OnClickListener {
    private WalletToolbar toolbar;
    private RelativeLayout rootLayout, withdrawLayout;//根布局
    private LinearLayout moneyLayout, remainLayout;  //钱袋子余额 父布局
    private TextView balanceText, emptyText; //钱袋子余额，余额为0
    private String userId, withdrawAccount; // 账号id
    /**
     * Fixed account type sent with each withdraw-account query.
     */
    private static String accountType = "ALIPAY";
    /**
     * Set by the account query, it decides between opening the withdraw page and the bind dialog.
     * It stays false until a 200 reply carries a non-empty account.
     */
    private boolean hasWithdrawAccount = false;
    /**
     * Last balance reported by BalanceApi, handed to WithdrawFragment; it is 0 until the query
     * returns.
     */
    private double balance;                       //币

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_remaining, container, false);

        //status color.
        StatusBarUtils.setStatusBarColor(getActivity(), 0xffffffff);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((WalletActivity) getActivity()).captureScreen();
        ((WalletActivity) getActivity()).requestFeatureNoTitle();
    }

    protected void captureDecorView() {
        loadBalance();
        loadWithdrawAccount();
    }


    protected void startLoadingAnimation() {
        toolbar.setBackImageClick(this);
        withdrawLayout.setOnClickListener(this);
    }

    /**
     * Rebinds and styles the views, hides the balance block behind the loading overlay and starts
     * loading. Runs on each resume and on retry.
     */
    protected void stopLoadingAnimation() {
        toolbar = rootView.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("余额");
        withdrawLayout = rootView.findViewById(R.id.rl_withdrawal_remian_wallet);
        emptyText = rootView.findViewById(R.id.remaining_tv_null);
        ViewUtils.styleEmptyBalanceText(emptyText);  //设置字体属性。
        balanceText = rootView.findViewById(R.id.remaining_tv_money); //钱袋子余额
        ViewUtils.styleBalanceText(balanceText);
        moneyLayout = rootView.findViewById(R.id.ll_parentof_money_withdrawal);  //钱袋子余额，父布局。
        rootLayout = rootView.findViewById(R.id.rl_root_remaminandwithdrawal_remain_wallet);
        remainLayout = rootView.findViewById(R.id.ll_money_remain_wallet); //余额布局。
        ViewUtils.styleBalanceLayout(remainLayout);
        moneyLayout.setVisibility(View.GONE);

        showLoadingView(rootLayout);

        loadPageData();
    }

    private void loadPageData() {

        if (NetworkUtil.isNetworkAvailable(getContext())) {

            // The Handler is created on the calling main thread, so captureDecorView runs there
            // after a 400 ms delay.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RemainingFragment.this.captureDecorView();
                }
            }, 400);

        } else {

            showNetOffView(rootLayout); //网络不可用时显示

            // Retry reruns both setup steps, so the views and click handlers are bound again.
            setRetryListener(new RetryListener() {   //重试
                @Override
                public void onRetry() {
                    stopLoadingAnimation();
                    startLoadingAnimation();
                }
            });

        }
    }

    private void loadBalance() {
        BalanceApi.queryBalance(userId, new BalanceApi.BalanceCallback() {
            @Override
            public void onBalance(double balanceResult) {
                // The reply shows the balance block, stores the value for withdrawal and formats
                // it with MoneyFormatter.
                removeLoadingView(rootLayout); //移除加载。
                moneyLayout.setVisibility(View.VISIBLE);
                balance = balanceResult;
                balanceText.setText(MoneyFormatter.format(balanceResult));
            }
        });
    }


    private void loadWithdrawAccount() {
        WithdrawAccountApi.queryWithdrawAccount(userId, accountType, new WithdrawAccountApi.WithdrawAccountCallback() {
            @Override
            public void onResult(WalletAccountResultBean accountResultBean) {

                // A null reply returns before removing the overlay, leaving that to the balance
                // reply.
                if (accountResultBean == null) return;
                removeLoadingView(rootLayout);
                moneyLayout.setVisibility(View.VISIBLE);
                // A 200 reply records the account and raises the flag when the account is
                // non-empty, and 30003 marks that there is no account. Any other code leaves the
                // flag as it was, though the overlay is still removed.
                switch (accountResultBean.getCode()) {
                    case 200:
                        if (accountResultBean.getData() != null) {
                            withdrawAccount = accountResultBean.getData().getWithdrawAccount();
                        }
                        if (!TextUtils.isEmpty(withdrawAccount))
                            hasWithdrawAccount = true;
                        break;
                    case 30003:
                        hasWithdrawAccount = false;
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // userId is read before setup because the delayed queries use it.
        userId = ((WalletActivity) getActivity()).readIntentData();

        stopLoadingAnimation();
        startLoadingAnimation();

        EventTracker.onPageStart(EventIds.remainingPage);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.rl_withdrawal_remian_wallet) {
            // Taps rejected by ClickUtils2.isValidClick are ignored.
            if (!ClickUtils2.isValidClick()) return;

            if (hasWithdrawAccount)
                openWithdraw();
            else
                showBindDialog();
        } else if (viewId == R.id.hall_toolbar_back) {
            //后退到钱包首页面。
            EventTracker.onEvent(EventIds.remainingBack);
            replaceWithSlide(new WalletHomepageFragment());
        }

    }

    private void openWithdraw() {
        EventTracker.onEvent(EventIds.remainingWithdraw);
        //open withdraw.
        HallBaseFragment hallBaseFragment = new WithdrawFragment();

        // Without a stored account, the withdraw page opens with no account or balance set.
        if (!TextUtils.isEmpty(withdrawAccount))
            ((WithdrawFragment) hallBaseFragment).setAccountInfo(withdrawAccount, balance);
        replaceFragment(R.id.fl_fragment_container, hallBaseFragment, 6661, "WithdrawFragment");
    }

    private void showBindDialog() {
        EventTracker.onEvent(EventIds.remainingBindAccount);
        //open bind dialog 去绑定提现账号
        BindAccountDialog bindAccountDialog = new BindAccountDialog(getActivity());
        bindAccountDialog.setBlurBackground(captureBlurredScreen());
        // The dialog gets this class's name as its source tag, along with the host activity.
        bindAccountDialog.setSourceTag(RemainingFragment.class.getSimpleName());
        bindAccountDialog.setWalletActivity((WalletActivity) getActivity());
        bindAccountDialog.show();
    }
}
