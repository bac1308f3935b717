/*
 * Supplies the pages of a category ViewPager from a list of TagCategoryInfo entries, building each
 * page's fragment from the entry's fragment class and category.
 */
package com.velrivex.common.publishpage.tagpage.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velrivex.common.publishpage.tagpage.fragment.TagCateFragment;

import java.util.List;

public class TagCategoryPagerAdapter extends FragmentStatePagerAdapter {

    private List<TagCategoryInfo> categories;

    public TagCategoryPagerAdapter(FragmentManager fm, List<TagCategoryInfo> categories) {
        super(fm);
        this.categories = categories;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * Returning POSITION_NONE makes the pager treat every existing page as gone after
     * notifyDataSetChanged, so all fragments are rebuilt from the current list.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero pages, so no getItem call happens for it.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        TagCategoryInfo categoryInfo = categories.get(position);
        // Only an entry whose fragmentClass is exactly TagCateFragment gets a fragment, created
        // from that entry's category.
        if (categoryInfo.fragmentClass == TagCateFragment.class) {
            return TagCateFragment.newInstance(categoryInfo.category);
        }
        return null;
    }

}
