/*
 * A screen that shows the withdrawable mall earnings in two tabbed pages and offers a withdraw
 * action. onCreate reads the user id and balance from the intent's "data" bundle, then builds the
 * views, the pager, the texts and the listeners in that order, because each step uses fields set
 * by the one before it. Tapping the withdraw row opens a WithdrawDialog only when the balance is
 * positive. The dialog calls back withdraw(), which sends the whole balance through WithdrawApi
 * and, on success, zeroes both the stored and the displayed balance.
 */
package com.elnenor.datingwalletlib.mall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.datingwalletlib.frame.ViewUtils;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.utils.MoneyFormatter;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.frame.utils.toast.ToastUtils;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.integration.adapter.IntegrationPagerAdapter;
import com.elnenor.datingwalletlib.mall.bean.MallWithdrawBean;
import com.elnenor.datingwalletlib.mall.fragment.EarningsFragment;
import com.elnenor.datingwalletlib.mall.fragment.ExpendFragment;
import com.elnenor.datingwalletlib.wallet.dialog.WithdrawDialog;
import com.flyco.tablayout.SlidingTabLayout;

import wallet.lib.core.IdRes;
import wallet.lib.core.LayoutRes;
import wallet.lib.core.mall.api.WithdrawApi;

import java.util.ArrayList;
import java.util.List;

public class MallEarningsActivity extends BaseWalletAppCompatActivity implements View.OnClickListener,
        WithdrawDialog.Listener, ViewPager.OnPageChangeListener {

    private WalletToolbar toolbar;
    private LinearLayout withdrawLayout;
    private TextView earningsText;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private IntegrationPagerAdapter pagerAdapter;
    private String[] titles = new String[]{"收益", "支出", "收益", "支出"};
    private WithdrawDialog withdrawDialog;
    /**
     * The withdrawable balance. It is 0 if the bundle lacks the key, since Bundle.getDouble
     * defaults to 0.0, and it is reset to 0 after a successful withdrawal.
     */
    private double earnings;
    private String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_mall_earnings);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        // Must run before initData, which formats earnings for display, and before withdraw, which
        // sends userId.
        parseIntent(getIntent());
        initView();
        initData();
        initListener();
    }

    private void initView() {
        toolbar = findViewById(IdRes.wallet_tool_bar);
        withdrawLayout = findViewById(IdRes.ll_withdraw);
        earningsText = findViewById(IdRes.tv_earnings);
        tabLayout = findViewById(IdRes.tablayout);
        // In dark mode, unselected tab text is white with alpha 0x3F, about 25% opacity; light
        // mode uses opaque dark and mid greys.
        if (ViewUtils.isDarkMode()) {
            tabLayout.setTextSelectColor(Color.WHITE);
            tabLayout.setTextUnselectColor(0x3FFFFFFF);
        } else {
            tabLayout.setTextSelectColor(0xFF333333);
            tabLayout.setTextUnselectColor(0xFF999999);
        }
        viewPager = findViewById(IdRes.viewpager);
        // Needs both tabLayout and viewPager, which are looked up above.
        setupViewPager();
    }

    private void setupViewPager() {
        pagerAdapter = new IntegrationPagerAdapter(getSupportFragmentManager(), titles, createFragments());
        viewPager.setAdapter(pagerAdapter);
        // Keeps pages up to two positions from the current one alive; with two pages, neither
        // fragment is destroyed when the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
        viewPager.setOnPageChangeListener(this);
    }

    private void initData() {
        toolbar.setTitle("收益");
        earningsText.setText(MoneyFormatter.format(earnings));
    }

    private void initListener() {
        toolbar.setBackImageClick(this);
        withdrawLayout.setOnClickListener(this);
    }

    private List<Fragment> createFragments() {
        fragments = new ArrayList<>();
        fragments.add(new EarningsFragment());
        fragments.add(new ExpendFragment());
        return fragments;
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            // Callers must put a bundle under "data"; without it, data is null and the next line
            // throws.
            Bundle data = intent.getBundleExtra("data");
            userId = data.getString("userId");
            earnings = data.getDouble("earnings");
            Logger.debug("intent", "getIntentParams: " + earnings);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.hall_toolbar_back) {
            // The exit transition is applied right after finish so it replaces the default closing
            // animation.
            finish();
            overridePendingTransitionExit();
        } else if (id == IdRes.ll_withdraw) {
            // A zero or negative balance shows a toast instead of opening the dialog.
            if (earnings > 0) {
                showWithdrawDialog(earnings);
            } else {
                ToastUtils.show(getApplicationContext(), "可提现余额为0");
            }
        }
    }

    @Override
    public void onCancel() {

    }

    //提现
    @Override
    public void withdraw() {
        // Sends the raw balance, not the formatted text shown in the dialog; for example, 12.5 is
        // sent as "12.5" through String.valueOf.
        WithdrawApi.withdraw(userId, String.valueOf(earnings), new WithdrawApi.Callback() {
            @Override
            public void onResult(MallWithdrawBean response) {
                // Success requires a non-null response, isSuccess true and code 200; any other
                // combination, including a null response, shows the failure toast.
                if (response != null && response.isSuccess() && response.getCode() == 200) {
                    Logger.debug("提现", "OnMallWithdrawSuccess: " + response.getCode());
                    ToastUtils.show(getApplicationContext(), "提现成功");
                    // With the balance at 0, a later tap on the withdraw row shows the
                    // zero-balance toast instead of reopening the dialog.
                    earnings = 0;
                    earningsText.setText(MoneyFormatter.format(earnings));
                } else {
                    ToastUtils.show(getApplicationContext(), "提现失败");
                }
            }
        });
    }

    //提现弹窗
    private void showWithdrawDialog(double withDrawMoney) {
        String format = MoneyFormatter.format(withDrawMoney);
        Logger.debug("提现", "withDrawMoney: " + format);
        // A new dialog is created on every tap, and the field keeps only the latest one.
        withdrawDialog = new WithdrawDialog(this);
        // The blurred background is captured before show(), so the capture holds the screen as it
        // looked without the dialog.
        withdrawDialog.setTheme(captureBlurredBackground());
        withdrawDialog.setMoney(format);
        withdrawDialog.show();
        withdrawDialog.setListener(this);
    }
}
