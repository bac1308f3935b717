/*
 * Pages through a fixed list of fragments with optional titles, page i showing fragments[i] under
 * titles[i].
 */
package com.elnenor.beautymall.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带标题的翻页：第 i 页是 fragments[i]，标题是 titles[i]
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final String[] titles;
    private final List<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, Context context, String[] titles, List<Fragment> fragments) {
        // With this behaviour only the visible fragment reaches the resumed state; the others stay
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.titles = titles;
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing or too short title array gives a null title instead of an index error; with 2
        // titles, page 2 has none.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
