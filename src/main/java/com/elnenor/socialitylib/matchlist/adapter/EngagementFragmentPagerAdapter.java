/*
 * Serves a caller-given list of fragments to a pager by position; the list is kept by reference,
 * and a null list yields no pages.
 */
package com.elnenor.socialitylib.matchlist.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the engagement lists, one fragment each, in the list's order.
 */
public class EngagementFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public EngagementFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem is only
        // asked for a page that is not there yet.
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
