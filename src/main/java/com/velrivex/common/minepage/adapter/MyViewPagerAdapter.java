/*
 * Pages a caller-supplied list of fragments, with matching titles, through
 * FragmentStatePagerAdapter. Both lists are held by reference, so changes the caller makes to them
 * are what the pager sees.
 */
package com.velrivex.common.minepage.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velrivex.common.base.BaseFragment;

import java.util.List;

public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragments;

    private List<String> titles;

    public MyViewPagerAdapter(FragmentManager fm, Context context, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * Empties the list that was passed in, not a copy; the pager only picks up the new count of 0
     * after it is notified of the change.
     */
    public void clearFragments() {
        fragments.clear();
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Every existing page is reported as gone, so on notifyDataSetChanged the pager rebuilds all
     * pages from the current list.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
