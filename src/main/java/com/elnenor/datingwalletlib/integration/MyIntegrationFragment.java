/*
 * Shows the points screen: a toolbar, the current points balance, a four-tab ViewPager of record
 * lists and a button that opens the rules page. onBaseCreateView inflates the layout and takes
 * userId from the host IntegrationActivity. It then builds the views, fetches the balance
 * asynchronously through MyIntegrationTask, registers listeners and posts a page-view event. Tab
 * changes, the back button and exit gestures post click events through WalletSensorsStatistics.
 * The fragment registers itself as the exit listener of the WalletHallCallBack singleton and
 * clears that in onDestroy.
 */
package com.elnenor.datingwalletlib.integration;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.integration.adapter.IntegrationPagerAdapter;
import com.elnenor.datingwalletlib.integration.data.MyIntegrationTask;
import com.elnenor.datingwalletlib.integration.displayfragment.DefrayFragment;
import com.elnenor.datingwalletlib.integration.displayfragment.ExpireFragment;
import com.elnenor.datingwalletlib.integration.displayfragment.IncomeFragment;
import com.elnenor.datingwalletlib.integration.displayfragment.IntegrationRuleFragment;
import com.elnenor.datingwalletlib.integration.displayfragment.TotalFragment;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分
 */

public class MyIntegrationFragment extends WalletIntegrationBaseFragment implements View.OnClickListener, WalletHallCallBack.OnPageExitTouchListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "MyIntegrationFragment";

    private View mLayout;
    private WalletToolbar walletToolbar;
    private ImageView mIvNext;
    private SlidingTabLayout mTabLayout;
    /**
     * Tab titles are all, income, expense and expired. Their order must match the fragment order
     * in getFragments and the position branches in onPageSelected.
     */
    private String[] mTitles = {"全部", "收入", "支出", "过期"};
    private ViewPager mViewPager;
    private IntegrationPagerAdapter pagerAdapter;
    private TextView mTvIntegration;
    private String userId;
    private List<Fragment> mFragmentList;

    @Override
    protected void onBaseCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_myintegration, container, false);
        setRootView(mLayout);
        Logger.i(TAG, "onBaseCreateView: ");
        // The cast assumes the host is IntegrationActivity. userId must be set before initData,
        // which passes it to the task.
        userId = ((IntegrationActivity) getActivity()).getUserId_2();
        // initView must run first, because the balance callback writes to mTvIntegration and
        // initListener uses walletToolbar and mIvNext.
        initView();
        initData();
        initListener();
        WalletSensorsStatistics.postSensorsAppViewScreenStatistics(IWalletStatistics.integrationPageView);
    }


    private void initView() {
        walletToolbar = mLayout.findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("我的积分");
        mIvNext = mLayout.findViewById(R.id.iv_next);
        WalletBg.setCreditRules(mIvNext);
        mTabLayout = mLayout.findViewById(R.id.tablayout);
        mTabLayout.setIndicatorColor(WalletConfig.walletColor);
        // On the Jane variant, the selected tab text is opaque white and unselected text is white
        // at alpha 0x3f (about 25%), over the drawable background set below. Otherwise the theme
        // color and grey are used on white.
        if (WalletBg.isJaneApp()) {
            mTabLayout.setTextSelectColor(0xffffffff);
            mTabLayout.setTextUnselectColor(0x3fffffff);
        } else {
            mTabLayout.setTextSelectColor(WalletConfig.walletColor);
            mTabLayout.setTextUnselectColor(0xff666666);
        }
        mViewPager = mLayout.findViewById(R.id.viewpager);
        mTvIntegration = mLayout.findViewById(R.id.tv_my_integration);
        WalletBg.setSpecialTextColor(mTvIntegration);
        ImageView mIvCreditIcon = mLayout.findViewById(R.id.iv_integral_icon);
        WalletBg.setCredit(mIvCreditIcon);
        LinearLayout mLlIntegrationBg = mLayout.findViewById(R.id.ll_integration_bg);
        if (WalletBg.isJaneApp()) {
            mLlIntegrationBg.setBackgroundResource(R.drawable.wallet_bg_280);
        } else {
            mLlIntegrationBg.setBackgroundResource(R.color.bg_color_ffffff);
        }
        initViewPager();
    }


    private void initViewPager() {
        // Uses the child fragment manager so the four pages are owned by this fragment rather than
        // by the activity.
        pagerAdapter = new IntegrationPagerAdapter(getChildFragmentManager(), mTitles, getFragments());
        mViewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 keeps every page alive. For example, from page 0, pages 1
        // to 3 all fall within the limit, so switching tabs never recreates a list.
        mViewPager.setOffscreenPageLimit(4);
        mTabLayout.setViewPager(mViewPager);
        // Registered after the tab layout is bound, so onPageSelected reports both swipes and tab
        // taps.
        mViewPager.setOnPageChangeListener(this);
    }

    private void initData() {
        getMyIntegration();
    }

    private void getMyIntegration() {
        // An empty or null count hides the balance text instead of showing a blank field.
        MyIntegrationTask.getIntegration(userId, new MyIntegrationTask.MyIntegrationCount() {
            @Override
            public void count(String count) {
                if (!TextUtils.isEmpty(count)) {
                    Logger.i(TAG, "count: " + count);
                    mTvIntegration.setVisibility(View.VISIBLE);
                    mTvIntegration.setText(count);
                } else {
                    mTvIntegration.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initListener() {
        walletToolbar.setBackImageClick(this);
        mIvNext.setOnClickListener(this);
        // The singleton keeps a reference to this fragment until it is cleared in onDestroy.
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(this);
    }


    /**
     * Each call creates fresh page instances and replaces mFragmentList. Index 0 is total, 1
     * income, 2 expense and 3 expired.
     */
    private List<Fragment> getFragments() {
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new TotalFragment());
        mFragmentList.add(new IncomeFragment());
        mFragmentList.add(new DefrayFragment());
        mFragmentList.add(new ExpireFragment());
        return mFragmentList;
    }

    @Override
    public void onClick(View v) {
        // The back image inside WalletToolbar carries the id hall_toolbar_back. The back event is
        // posted before the activity is closed.
        if (v.getId() == R.id.hall_toolbar_back) {
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.integrationPageBack);
            closeActivity();
        } else if (v.getId() == R.id.iv_next) {
            // The rules page goes into the activity's container_integration, the same container
            // that holds this fragment.
            replaceFragment(R.id.container_integration, new IntegrationRuleFragment(), 6661, "IntegrationRuleFragment");
        }
    }

    @Override
    public void onPageExitTouch(boolean isExit) {
        // Only a true flag closes the page. It posts the same back event as the toolbar button,
        // but after closing rather than before.
        if (isExit) {
            closeActivity();
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.integrationPageBack);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the listener before super stops the singleton from calling back into a
        // destroyed fragment and from holding it in memory.
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(null);
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0 to 3 map to the total, income, expense and expired events. Any other
        // position posts nothing.
        if (position == 0) {
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.integrationTotal);
        } else if (position == 1) {
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.integrationIncoming);
        } else if (position == 2) {
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.integrationOutput);
        } else if (position == 3) {
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.integrationOutDate);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
