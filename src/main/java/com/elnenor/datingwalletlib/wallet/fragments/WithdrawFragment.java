/*
 * Withdrawal page: the opener passes the account and balance through setAccountInfo before the
 * view is created. The typed amount is checked against that balance, and a signed WALLET_WITHDRAW
 * request is posted. Both a successful withdrawal and back go to a new RemainingFragment. The
 * button is disabled while a request is in flight and re-enabled on each outcome.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.MoneyFormatter;
import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.NetworkUtil;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.frame.utils.statistics.EventTracker;
import com.elnenor.datingwalletlib.frame.utils.toast.ToastUtil2;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.EventIds;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.javebeans.WalletResultBean;

import java.io.IOException;
import java.util.HashMap;

import lib.wallet.res.R;
import okhttp3.Call;

/**
 * 提现: withdraws an amount of the balance to the bound Alipay account (WALLET_WITHDRAW).
 */
public class WithdrawFragment extends HallBaseFragment implements View.OnClickListener {

    private String withdrawAccount;
    /**
     * Upper limit for checkedAmount; it stays 0 if setAccountInfo was never called, and then every
     * amount is refused.
     */
    private double balance;
    private EditText amountInput;
    private TextView accountText, balanceText;
    private Button withdrawButton;

    /**
     * Must be called before onViewCreated, which copies these values into the labels.
     */
    public void setAccountInfo(String withdrawAccount, double balance) {
        this.withdrawAccount = withdrawAccount;
        this.balance = balance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_withdraw, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WalletToolbar toolbar = rootView.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("提现");
        toolbar.setBackImageClick(this);
        accountText = rootView.findViewById(R.id.tv_withdraw_account);
        balanceText = rootView.findViewById(R.id.tv_withdraw_balance);
        amountInput = rootView.findViewById(R.id.et_withdraw_amount);
        withdrawButton = rootView.findViewById(R.id.bt_withdraw);
        accountText.setText(withdrawAccount);
        balanceText.setText(MoneyFormatter.format(balance));
        withdrawButton.setOnClickListener(this);
    }

    /** The amount typed, or -1 when it is no positive number within the balance. */
    double checkedAmount(String text) {
        // Null or empty text gives -1.
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        double amount;
        try {
            // The text is trimmed first, so " 12.5 " parses; Double.parseDouble also accepts forms
            // such as "1e2", which gives 100.
            amount = Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
        // With a balance of 100, "100" and "0.01" are accepted, while "0", "-5" and "100.01" give
        // -1; "NaN" fails both comparisons and also gives -1.
        return amount > 0 && amount <= balance ? amount : -1;
    }

    private void withdraw() {
        final double amount = checkedAmount(amountInput.getText().toString());
        // -1 is the only negative value checkedAmount returns.
        if (amount < 0) {
            ToastUtil2.show(getContext(), "请输入不超过余额的提现金额");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil2.show(getContext(), "当前网络不可用，请稍后再试");
            return;
        }
        // Disabled before sending so a second tap can't post twice; each path below re-enables it.
        withdrawButton.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", ((WalletActivity) getActivity()).readIntentData());
        params.put("appChannel", ((WalletActivity) getActivity()).captureScreen());
        params.put("withdrawType", "ALIPAY");
        params.put("withdrawAccount", withdrawAccount);
        // String.valueOf on a double sends "50.0" when "50" was typed.
        params.put("amount", String.valueOf(amount));
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // The sign is computed after every other parameter is in, and it is added last so it is
        // not part of its own input.
        params.put("sign", RequestSigner.sign(params));
        try {
            HttpClient.getInstance().request(WalletHttpConstant.WALLET_WITHDRAW, params, new ResponseCallback<WalletResultBean>() {
                @Override
                public void onSuccess(WalletResultBean response) {
                    // The answer may arrive after the fragment has been detached; then the views
                    // and the navigation are skipped.
                    if (getActivity() == null) {
                        return;
                    }
                    withdrawButton.setEnabled(true);
                    if (response != null && response.getCode() == 200) {
                        ToastUtil2.show(getContext(), "提现申请已提交");
                        replaceWithSlide(new RemainingFragment());
                    } else {
                        ToastUtil2.show(getContext(), response != null && response.getMsg() != null ? response.getMsg() : "提现失败");
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    if (getActivity() == null) {
                        return;
                    }
                    withdrawButton.setEnabled(true);
                    ToastUtil2.show(getContext(), "网络异常，提现失败");
                }
            });
        } catch (IOException e) {
            // request can throw before any callback runs, so the button is re-enabled here too.
            e.printStackTrace();
            withdrawButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hall_toolbar_back) {
            // Back is tracked first, then goes to a new balance page rather than popping the back
            // stack.
            EventTracker.track(EventIds.WITHDRAW_BACK);
            replaceWithSlide(new RemainingFragment());
        } else if (v.getId() == R.id.bt_withdraw) {
            withdraw();
        }
    }
}
