/*
 * Shows the user's integration count above a tab strip and a ViewPager of four child pages. On
 * view creation it inflates the layout, reads userId from the host activity, styles the views for
 * dark or light mode and builds the pager. It then fetches the count and registers the click and
 * wallet-state listeners. Back presses, either from the toolbar or from WalletBackManager, finish
 * the activity. The next icon pushes IntegrationRuleFragment into the activity container. Page
 * changes are reported to EventTracker by position.
 */
package com.elnenor.datingwalletlib.integration;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.ViewUtils;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.EventTracker;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.integration.adapter.IntegrationPagerAdapter;
import com.elnenor.datingwalletlib.integration.data.MyIntegrationTask;
import com.elnenor.datingwalletlib.integration.displayfragment.DefrayFragment;
import com.elnenor.datingwalletlib.integration.displayfragment.ExpireFragment;
import com.elnenor.datingwalletlib.integration.displayfragment.IncomeFragment;
import com.elnenor.datingwalletlib.integration.displayfragment.IntegrationRuleFragment;
import com.elnenor.datingwalletlib.integration.displayfragment.WalletTotalFragment;
import com.elnenor.datingwalletlib.wallet.manager.WalletBackManager;
import com.elnenor.datingwalletlib.wallet.config.EventIds;
import com.flyco.tablayout.SlidingTabLayout;

import wallet.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分
 */
public class MyWalletIntegrationFragment extends WalletIntegrationBaseFragment implements View.OnClickListener, WalletBackManager.WalletStateListener, ViewPager.OnPageChangeListener {
    private static final String TAG = MyWalletIntegrationFragment.class.getSimpleName();
    private View fragmentView;
    private WalletToolbar toolbar;
    private TextView integrationText;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Four titles, kept in the same order as the pages built in createFragments and the positions
     * 0 to 3 checked in onPageSelected.
     */
    private String[] tabTitles = {"全部", "收入", "支出", "过期"};
    private List<Fragment> fragments;
    private IntegrationPagerAdapter pagerAdapter;
    private String userId;
    private ImageView nextButton;

    /**
     * Builds a new list and also stores it in the fragments field; setupViewPager calls it once
     * per view creation.
     */
    private List<Fragment> createFragments() {
        fragments = new ArrayList<>();
        fragments.add(new WalletTotalFragment());
        fragments.add(new IncomeFragment());
        fragments.add(new DefrayFragment());
        fragments.add(new ExpireFragment());
        return fragments;
    }

    /**
     * The count arrives as a string through the MyIntegrationCount callback and is written
     * straight into integrationText, so initViews must have run first.
     */
    private void loadIntegration() {
        MyIntegrationTask.getIntegration(userId, new MyIntegrationTask.MyIntegrationCount() {
            @Override
            public void count(String s) {
                // TextUtils.isEmpty is true for both null and "", so either result hides the text
                // instead of showing a blank.
                if (!TextUtils.isEmpty(s)) {
                    Logger.log(TAG,"count: " + s);
                    integrationText.setVisibility(View.VISIBLE);
                    integrationText.setText(s);
                } else {
                    integrationText.setVisibility(View.GONE);
                }
            }
        });
    }

    private void reloadIntegration() {
        loadIntegration();
    }

    /**
     * Runs after initViews because toolbar and nextButton must already be found; registering with
     * the WalletBackManager singleton is what makes onExit receive calls.
     */
    private void bindListeners() {
        toolbar.setBackImageClick(this);
        nextButton.setOnClickListener(this);
        WalletBackManager.getInstance().addListener(this);
    }

    /**
     * Every lookup goes through fragmentView, so this only works after onBaseCreateView has
     * inflated the layout.
     */
    private void initViews() {
        toolbar = (WalletToolbar) fragmentView.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("我的积分");
        nextButton = fragmentView.findViewById(R.id.iv_next);
        ViewUtils.styleNextIcon(nextButton);
        tabLayout = (SlidingTabLayout) fragmentView.findViewById(R.id.tablayout);
        tabLayout.setIndicatorColor(WalletConfig.walletColor);
        if (ViewUtils.isDarkStyle()) {
            // ARGB colours: 0xFFFFFFFF is opaque white for the selected tab, and 0x3FFFFFFF is
            // white at alpha 0x3F (63/255, about 25%) for unselected tabs.
            tabLayout.setTextSelectColor(0xFFFFFFFF);
            tabLayout.setTextUnselectColor(0x3FFFFFFF);
        } else {
            tabLayout.setTextSelectColor(WalletConfig.walletColor);
            tabLayout.setTextUnselectColor(0xFF666666);
        }
        viewPager = (ViewPager) fragmentView.findViewById(R.id.viewpager);
        integrationText = (TextView) fragmentView.findViewById(R.id.tv_my_integration);
        ViewUtils.styleIntegrationText(integrationText);
        ImageView iv = (ImageView) fragmentView.findViewById(R.id.iv_integral_icon);
        ViewUtils.styleIntegralIcon(iv);
        LinearLayout llBg = fragmentView.findViewById(R.id.ll_integration_bg);
        if (ViewUtils.isDarkStyle()) {
            llBg.setBackgroundResource(R.drawable.wallet_bg_280);
        } else {
            llBg.setBackgroundResource(R.color.bg_color_ffffff);
        }
        // Needs viewPager and tabLayout, which are found above, so it has to stay last.
        setupViewPager();
    }

    private void setupViewPager() {
        // The child fragment manager makes the four pages belong to this fragment rather than to
        // the activity.
        pagerAdapter = new IntegrationPagerAdapter(getChildFragmentManager(), tabTitles, createFragments());
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 covers the three pages beside the current one, so no page
        // is destroyed while swiping.
        viewPager.setOffscreenPageLimit(4);//view预先加载
        tabLayout.setViewPager(viewPager);//tablayout监听viewpager选中
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onBaseCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the base class returns this view from onCreateView and the
        // framework attaches it.
        fragmentView = inflater.inflate(R.layout.wallet_fragment_myintegration, container, false);
        this.setRootView(fragmentView);
        Logger.log(TAG, "onBaseCreateView: ");
        // The cast assumes the host is WalletIntegrationActivity; any other host throws
        // ClassCastException. userId must be read before reloadIntegration uses it.
        userId = ((WalletIntegrationActivity) getActivity()).requestFeatureNoTitle();
        initViews();
        reloadIntegration();
        bindListeners();

        // Fires on every view creation, including when the view is recreated after returning from
        // the back stack.
        EventTracker.trackPageStart(EventIds.PAGE_MY_INTEGRATION);
    }

    @Override
    public void onExit(boolean isVisiable) {
        // When isVisiable is false the call is ignored, so neither closing nor tracking happens.
        if (isVisiable) {
            closeActivity();
            EventTracker.trackEvent(EventIds.INTEGRATION_BACK);
        }
    }

    @Override
    public void onClick(View view) {
        // The id is compared with hall_toolbar_back because this fragment was passed to
        // toolbar.setBackImageClick as the click listener.
        if (view.getId() == R.id.hall_toolbar_back) {
            EventTracker.trackEvent(EventIds.INTEGRATION_BACK);
            closeActivity();
        } else if (view.getId() == R.id.iv_next) {
            // 6661 selects the slide-in/slide-out animations in replaceFragment; replacing
            // container_integration swaps out this fragment, and the back-stack entry lets back
            // restore it.
            replaceFragment(R.id.container_integration, new IntegrationRuleFragment(), 6661, "IntegrationRuleFragment");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            EventTracker.trackEvent(EventIds.TAB_INTEGRATION_ALL);
        } else if (position == 1) {
            EventTracker.trackEvent(EventIds.TAB_INTEGRATION_INCOME);
        } else if (position == 2) {
            EventTracker.trackEvent(EventIds.TAB_INTEGRATION_DEFRAY);
        } else if (position == 3) {
            EventTracker.trackEvent(EventIds.TAB_INTEGRATION_EXPIRE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
