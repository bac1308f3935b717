/*
 * Feeds a pager from the caller's fragment list, held by reference, with only the current page
 * resumed and the others held at started.
 */
package com.elnenor.beautymall.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 翻页里的一组 Fragment；列表变了以后 notifyDataSetChanged 会重新摆放所有页（页可以被移走）
 */
public class FragmentTabAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning the fragment's new index keeps it; POSITION_NONE, returned for a fragment no
        // longer in the list, makes the pager remove it.
        int index = fragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
