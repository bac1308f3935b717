/*
 * Two-page tab screen that shows a discovery page and an activity page in a SinglePageViewPager
 * under a TabLayout, keeping tabs and pager in step both ways. initView adds the tabs and creates
 * both child fragments up front in a fixed array that the pager adapter serves by position;
 * initData then attaches listeners to those views, so it must run after initView. A red dot on the
 * second tab marks a stored timestamp newer than the last-seen one, and opening that page records
 * it as seen. currentPage follows the selected page so enter-animation events reach the visible
 * child.
 */
package com.velrivex.common.foundpage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.res2.LayoutRes;
import core.app.res.StringRes;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.foundpage.activitytype.ActivityTypeFragment;
import com.velrivex.common.foundpage.foundtype.FoundTypeFragment;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.ctrls.SinglePageViewPager;
import com.velrivex.ctrls.tablayout.TabLayout;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;
import com.garnefen.circle.UserPrefs;

@Deprecated
public class FoundFragment extends BaseFragment {

    private SinglePageViewPager viewPager;
    private TabLayout tabLayout;

    private MyPagerAdapter pagerAdapter;

    /**
     * Two fixed slots, 0 for the discovery page and 1 for the activity page; the pager adapter
     * reads this same array and currentPage indexes it.
     */
    private BaseFragment[] fragments = new BaseFragment[2];

    private FoundTypeFragment foundTypeFragment;
    private ActivityTypeFragment activityTypeFragment;

    private FrameLayout publishButton;
    private ImageView searchButton;

    private int currentPage = 0;

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_foundpage;
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
    }

    @Override
    protected void initView(View rootView) {

        ViewGroup containerView = (ViewGroup) rootView;
        // The status bar spacer goes in at index 0 so it sits above every view from the layout;
        // the cast requires the layout root to be a ViewGroup.
        containerView.addView(StatusBarUtils.createDefaultStatusBar(getContext()), 0);

        searchButton = (ImageView) rootView.findViewById(ViewIds.found_page_topbar_search_btn);
        tabLayout = (TabLayout) rootView.findViewById(ViewIds.found_page_topbar_tablayout);

        setupTabs();

        publishButton = (FrameLayout) rootView.findViewById(ViewIds.found_page_topbar_publish_btn);
        viewPager = (SinglePageViewPager) rootView.findViewById(ViewIds.found_page_viewpager);

        foundTypeFragment = FoundTypeFragment.newInstance();
        fragments[0] = foundTypeFragment;
        activityTypeFragment = ActivityTypeFragment.newInstance();
        fragments[1] = activityTypeFragment;
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
    }

    private ImageView redDot;

    /**
     * 设置 tab 栏目
     */
    private void setupTabs() {
        tabLayout.setHasSwitchAnim(false);
        tabLayout.setIndicatorBottomMargin(0);
        tabLayout.setHasRoundCorner(true);
        tabLayout.setSelectedIndicatorWidth(CommonUtils.scaleByDensity(64));

        TabLayout.Tab tab1 = tabLayout.newTab();
        View tab1View = View.inflate(getContext(), LayoutRes.home_fragment_title_view, null);
        TextView title1 = (TextView) tab1View.findViewById(ViewIds.home_fragment_title_text_view);
        title1.setText(StringRes.found_page_found_tab_title);
        tab1.setCustomView(tab1View);
        tabLayout.addTab(tab1);

        TabLayout.Tab tab2 = tabLayout.newTab();
        View tab2View = View.inflate(getContext(), LayoutRes.home_fragment_title_view, null);
        TextView title2 = (TextView) tab2View.findViewById(ViewIds.home_fragment_title_text_view);
        // redDot is set only here, from the second tab's custom view, and the page-change listener
        // in initData relies on it being non-null.
        redDot = (ImageView) tab2View.findViewById(ViewIds.home_fragment_title_red_dot);
        title2.setText(StringRes.activity);
        tab2.setCustomView(tab2View);
        tabLayout.addTab(tab2);

        // The dot shows only while the stored timestamp is strictly newer than the last-seen one;
        // equal values hide it.
        if (UserPrefs.getTimestamp(getContext()) > UserPrefs.getTimestampOld(getContext())) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // super.onPageSelected moves the tab indicator when the page is swiped; opening page 1
        // hides the dot and copies the current timestamp into the last-seen slot, so the dot stays
        // hidden until the timestamp advances again.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int i) {
                super.onPageSelected(i);
                currentPage = i;
                switch (i) {
                    case 0:
                        break;
                    case 1:
                        redDot.setVisibility(View.GONE);
                        UserPrefs.setTimestampOld(getContext(), UserPrefs.getTimestamp(getContext()));
                        break;
                }
            }
        });

        // Completes the two-way link: tapping a tab moves the pager, while the listener above
        // moves the tabs on swipe.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }
        });

        searchButton.setOnClickListener(clickListener);
        publishButton.setOnClickListener(clickListener);
    }

    /**
     * Shared by both buttons and told apart by identity; a publish click acts only when the parent
     * is a MainFragment, calling its onUserInvisible(false).
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == searchButton) {
                ActivityLoader.startActivity(getContext(), "1280027", null, -1);
            } else if (v == publishButton) {
                if (getParentFragment() instanceof MainFragment) {
                    ((MainFragment) getParentFragment()).onUserInvisible(false);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the pager's adapter when the view is torn down; initView installs a new one if
        // the view is recreated.
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
    }

    @Override
    public void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();

        // Forwards the enter-animation event only to the child on the selected page; both slots
        // are filled once initView has run.
        if (fragments[currentPage] != null) {
            fragments[currentPage].onEnterAnimationEnd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            boolean hidden = isHidden();
        }
    }

    /**
     * Serves the pre-built fragments by position instead of creating new ones, so getCount is the
     * array length, 2 here, or 0 for a null array.
     */
    protected class MyPagerAdapter extends FragmentStatePagerAdapter {
        private BaseFragment[] fragments;

        public MyPagerAdapter(FragmentManager fm, BaseFragment[] list) {
            super(fm);
            fragments = list;
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.length : 0;
        }

        @Override
        public Fragment getItem(int position) {

            return fragments[position];
        }
    }
}
