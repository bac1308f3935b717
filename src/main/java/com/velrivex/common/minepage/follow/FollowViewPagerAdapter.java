/*
 * Serves a fixed list of fragments to a ViewPager by position. Its state-saving base adapter can
 * destroy off-screen pages and recreate them from the same list.
 */
package com.velrivex.common.minepage.follow;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velrivex.common.base.BaseFragment;

import java.util.List;

public class FollowViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> fragments;
    private List<String> titles;

    public FollowViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles, every page title is an empty string. With titles, the position indexes
        // the list directly.
        if (titles != null && titles.size() > 0) {
            return titles.get(position);
        } else {
            return "";
        }
    }
}
