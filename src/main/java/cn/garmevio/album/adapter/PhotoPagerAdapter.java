/*
 * Shows a fixed list of prebuilt views as pager pages. Each page is the list entry at its
 * position; it is added to the container when instantiated and removed when destroyed.
 */
package cn.garmevio.album.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter
{
    private List<View> views;

    public PhotoPagerAdapter(List<View> views)
    {
        this.views = views;
    }

    @Override
    public int getCount()
    {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Identity is enough here because instantiateItem returns the page view itself as the
        // page's key object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        container.addView(views.get(position));
        return views.get(position);
    }
}
