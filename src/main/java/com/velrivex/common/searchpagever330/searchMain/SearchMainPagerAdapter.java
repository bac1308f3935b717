/*
 * Serves a fixed list of fragments to a ViewPager, with their tab titles taken from a mutable
 * array that the host overwrites when results bring new titles.
 */
package com.velrivex.common.searchpagever330.searchMain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velrivex.common.base.BaseFragment;

import java.util.ArrayList;

public class SearchMainPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;

    /**
     * Default titles for positions 0 and 1. SearchMainFragment writes this field directly and
     * reads it through getTitles, which returns the same array.
     */
    String[] titles = {"人气榜","热门话题"};

    public SearchMainPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    /**
     * Must be called before the adapter is set on a pager, because getCount reads fragments with
     * no null check.
     */
    public void setFragments(ArrayList<BaseFragment> list) {
        this.fragments = list;
    }

    public String[] getTitles() {
        return titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // titles holds two entries, so the fragment list must not grow beyond two pages.
        return titles[position];
    }
}
