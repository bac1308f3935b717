/*
 * Wallet home page: it shows the balance, coupon count and points loaded from the server, and each
 * row opens a sub-page or an activity. Every onResume re-reads the user id, app name and version
 * from WalletActivity and reloads, so returning from a sub-page refreshes the figures. While
 * loading, the root layout switches between the base class's offline, loading and failure views;
 * the offline view installs a retry listener that repeats the load. Rows that open fragments
 * replace the container with a new page, while bills, points and help start activities with the
 * same user bundle.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.accountbill.activity.BillRecordActivity;
import com.elnenor.datingwalletlib.coupon.fragment.CouponBasicFragment;
import com.elnenor.datingwalletlib.explain.HelpTextActivity;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.ClickUtils2;
import com.elnenor.datingwalletlib.frame.utils.MoneyFormatter;
import com.elnenor.datingwalletlib.frame.utils.network.NetworkUtil;
import com.elnenor.datingwalletlib.integration.WalletIntegrationActivity;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.data.home.WalletEnterState;
import com.elnenor.datingwalletlib.wallet.data.wallethomedata.HomeShowData;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.WalletHomeResultBean;

import lib.wallet.res.R;

/**
 * 钱包首页: the balance, coupon and points figures, and the entries to the balance, coupons, bills,
 * points, settings and help.
 */
public class WalletHomepageFragment extends HallBaseFragment implements View.OnClickListener {

    private WalletToolbar toolbar;
    private FrameLayout rootLayout;
    private TextView balanceText, couponText, creditText;
    /**
     * Set in onResume and read by loadHomeData and userData, so both rely on onResume having run
     * first.
     */
    private String userId, appName, appVersion;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wallet_homepage, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = rootView.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("钱包");
        toolbar.setBackImageClick(this);
        rootLayout = rootView.findViewById(R.id.fl_root_wallet_home);
        balanceText = rootView.findViewById(R.id.tv_home_balance);
        couponText = rootView.findViewById(R.id.tv_home_coupon);
        creditText = rootView.findViewById(R.id.tv_home_credit);
        rootView.findViewById(R.id.rl_home_balance).setOnClickListener(this);
        rootView.findViewById(R.id.rl_home_coupon).setOnClickListener(this);
        rootView.findViewById(R.id.rl_home_bill).setOnClickListener(this);
        rootView.findViewById(R.id.rl_home_credit).setOnClickListener(this);
        rootView.findViewById(R.id.rl_home_setting).setOnClickListener(this);
        rootView.findViewById(R.id.rl_home_help).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        WalletActivity activity = (WalletActivity) getActivity();
        // The values of readIntentData, captureScreen and requestFeatureNoTitle are stored as the
        // user id, app name and app version used for the request and the activity extras.
        userId = activity.readIntentData();
        appName = activity.captureScreen();
        appVersion = activity.requestFeatureNoTitle();
        loadHomeData();
    }

    private void loadHomeData() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            // When offline nothing is requested; retry runs this method again, which checks the
            // network once more.
            showNetOffView(rootLayout);
            setRetryListener(new RetryListener() {
                @Override
                public void onRetry() {
                    loadHomeData();
                }
            });
            return;
        }
        showLoadingView(rootLayout);
        HomeShowData.showData(userId, appName, appVersion, new HomeShowData.OnShowHomeData() {
            @Override
            public void onShowData(WalletHomeResultBean bean) {
                // The answer may come after the view has been destroyed; then no view is touched.
                if (getView() == null) {
                    return;
                }
                removeLoadingView(rootLayout);
                // A null bean, a code other than 200 or missing data each show the failure view
                // and leave the old figures in place.
                if (bean == null || bean.getCode() != 200 || bean.getData() == null) {
                    showLoadFailView(rootLayout);
                    return;
                }
                balanceText.setText(MoneyFormatter.format(bean.getData().getBalance()));
                // The coupon count gets the 张 suffix, so 3 becomes "3张".
                couponText.setText(bean.getData().getCouponNum() + "张");
                creditText.setText(String.valueOf(bean.getData().getCredit()));
            }
        });
    }

    /**
     * Extras for the started activities, under the keys userId, appName and appVersion.
     */
    private Bundle userData() {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("appName", appName);
        bundle.putString("appVersion", appVersion);
        return bundle;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hall_toolbar_back) {
            // Back is handled before the checks below, so it works even while the wallet is
            // exiting or on rapid taps.
            finishWithAnimation();
            return;
        }
        // The rows open nothing while the wallet is exiting, nor on a repeated tap.
        if (!WalletEnterState.isEnterEnabled() || !ClickUtils2.isValidClick()) {
            return;
        }
        if (id == R.id.rl_home_balance) {
            // The three fragment rows use the same container and request number 6661, with the
            // class name as the tag.
            replaceFragment(R.id.fl_fragment_container, new RemainingFragment(), 6661, "RemainingFragment");
        } else if (id == R.id.rl_home_coupon) {
            replaceFragment(R.id.fl_fragment_container, new CouponBasicFragment(), 6661, "CouponBasicFragment");
        } else if (id == R.id.rl_home_setting) {
            replaceFragment(R.id.fl_fragment_container, new WalletSettingFragment(), 6661, "WalletSettingFragment");
        } else if (id == R.id.rl_home_bill) {
            launchActivityWithData(BillRecordActivity.class, userData());
        } else if (id == R.id.rl_home_credit) {
            launchActivityWithData(WalletIntegrationActivity.class, userData());
        } else if (id == R.id.rl_home_help) {
            launchActivityWithData(HelpTextActivity.class, userData());
        }
    }
}
