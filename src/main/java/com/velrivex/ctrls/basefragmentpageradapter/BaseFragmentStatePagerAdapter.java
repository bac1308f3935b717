package com.velrivex.ctrls.basefragmentpageradapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Fragments stored at their page position; getFragment returns null for a position past
     * the end or for a page whose fragment was destroyed.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public Fragment getFragment(int position) {
        if (position >= fragments.size()) return null;
        return fragments.get(position);
    }

    public BaseFragmentStatePagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    protected abstract Fragment createFragment(int position);

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        // Clears the slot for this position so other entries keep their positions.
        if (position < fragments.size()) fragments.set(position, null);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A new fragment is made each time the pager asks, and it is recorded for getFragment.
        Fragment fragment = createFragment(position);
        while (fragments.size() <= position) fragments.add(null);
        fragments.set(position, fragment);
        return fragment;
    }
}
