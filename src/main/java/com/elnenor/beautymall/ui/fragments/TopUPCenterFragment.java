/*
 * Hosts two top-up pages in a ViewPager with fixed tabs, under a toolbar whose title and back
 * button are set up here. onCreateView builds the page list first. Then initView wires the adapter
 * and tabs, initData sets the title, and initListener makes the back button call backFragment.
 * TopUpPagerAdapter reads the shared fragments list and titles array by position, so both must
 * keep the same length and order.
 */
package com.elnenor.beautymall.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.ui.fragments.topupFragment.ExpensesFragment;
import com.elnenor.beautymall.ui.fragments.topupFragment.TrafficFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class TopUPCenterFragment extends BeautyMallBaseFragment {
    private ImageView backButton;
    private TextView titleView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TopUpPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    /**
     * Tab titles by position: titles[0] labels ExpensesFragment and titles[1] labels
     * TrafficFragment.
     */
    private String[] titles = new String[]{"话费", "流量"};

    /**
     * Replaces fragments with a new list on each call. It must run before initView, because the
     * adapter's getCount reads this list.
     */
    private List<Fragment> createFragments() {
        fragments = new ArrayList<>();
        fragments.add(new ExpensesFragment());
        fragments.add(new TrafficFragment());
        return fragments;
    }

    protected void initData() {
        titleView.setText("充值中心");
    }


    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backFragment();
            }
        });
    }

    protected void initView() {
        titleView = (TextView) rootView.findViewById(IdRes2.txt_mall_toolbar_title);
        backButton = (ImageView) rootView.findViewById(IdRes2.img_mall_toolbar_back);
        tabLayout = rootView.findViewById(IdRes2.tl_top_up);
        viewPager = rootView.findViewById(IdRes2.vp_top_up);
        pagerAdapter = new TopUpPagerAdapter(getChildFragmentManager());
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from getPageTitle, so the adapter has to be set on
        // the pager first.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated anew on every call, and all setup runs again with it.
        rootView = inflater.inflate(LayoutRes2.fragment_topup_center_bm, container, false);
        getActivity();
        createFragments();
        initView();
        initData();
        initListener();
        return rootView;
    }

    class TopUpPagerAdapter extends FragmentPagerAdapter {

        public TopUpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
