/*
 * Serves a fixed list of result fragments to a ViewPager, one page per fragment. Each page's tab
 * title comes from a parallel array at the same position.
 */
package com.velrivex.common.searchpagever330.SearchResult;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velrivex.common.base.BaseFragment;

import java.util.ArrayList;

public class SearchResultPagerAdapter extends FragmentPagerAdapter {
    /**
     * Titles are matched to the fragment list by index. The list given to setFragments must hold
     * no more than three fragments, in the same order as these titles.
     */
    String[] titles = new String[]{"作品","标签","用户"};
    private ArrayList<BaseFragment> fragments;

    public SearchResultPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    /**
     * Call this before the adapter is set on a ViewPager, because getCount reads the list without
     * a null check.
     */
    public void setFragments(ArrayList<BaseFragment> fragments) {
        this.fragments = fragments;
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
        return titles[position];
    }
}
