/*
 * Pager adapter that creates one fragment per ReflectFragmentBean from a list held by reference,
 * so the owner's later edits show in getCount. Each fragment it creates is kept in a
 * position-keyed cache, which DiscoverFragment uses to reach the visible page; destroyed positions
 * are dropped from it.
 */
package com.velrivex.common.discover;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velrivex.common.bean.viewpagerbean.ReflectFragmentBean;
import com.velrivex.common.discover.category.CategoryFragment;
import com.velrivex.common.homepage.recommend.RecommendFragment;

import java.util.List;

public class DiscoverPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> titles;
    private List<ReflectFragmentBean> fragmentBeans;
    /**
     * Filled in getItem and emptied per position in destroyItem.
     */
    private SparseArray<Fragment> fragmentCache = new SparseArray<>();

    public DiscoverPagerAdapter(FragmentManager fm, List<ReflectFragmentBean> fragmentBeans) {
        super(fm);
        this.fragmentBeans = fragmentBeans;
    }

    public Fragment getCachedFragment(int position){
        return fragmentCache.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        fragmentCache.remove(position);
    }

    @Override
    public int getCount() {
        return fragmentBeans == null ? 0 : fragmentBeans.size();
    }
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page counts as changed, so notifyDataSetChanged destroys and recreates all live
        // pages.
        return POSITION_NONE;
    }
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        ReflectFragmentBean reflectFragmentBean = fragmentBeans.get(position);
        Class<?> clazz = reflectFragmentBean.getFragmentClazz();
        // Only the recommend and category classes are mapped; the category page gets the bean's
        // id, title and layout type.
        if(clazz == RecommendFragment.class){
            fragment = RecommendFragment.newInstance();

        }else if(clazz == CategoryFragment.class){
            fragment = CategoryFragment.newInstance(reflectFragmentBean.getCategoryId(),
                    reflectFragmentBean.getCategoryTitle(),reflectFragmentBean.getLayoutType());

        }
        // The base class calls getItem only when it has no saved fragment for the position, so
        // fragments restored from saved state are not put in this cache.
        fragmentCache.put(position,fragment);
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles list set, every page title is an empty string.
        if(titles!=null && titles.size()>0){
            return titles.get(position);
        }
      return "";
    }

    @Override
    public @NonNull
    Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        return super.instantiateItem(container, position);
    }
}
