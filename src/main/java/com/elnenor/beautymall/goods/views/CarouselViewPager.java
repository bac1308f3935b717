/*
 * Shows three fixed page layouts in a ViewPager with a row of indicator dots beneath. Construction
 * inflates the carousel layout into this frame, finds the pager and dot container, then builds the
 * pages, sets the adapter, registers the page listener and adds one dot per page. That order
 * matters because addDots sizes itself from the pages list. The pages list and dotContainer are
 * shared by the adapter, the dot builder and the listener. The dot for the current page is the one
 * left disabled and all others are enabled; the dot selector drawable decides how each state
 * looks.
 */
package com.elnenor.beautymall.goods.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;

import java.util.ArrayList;
import java.util.List;

public class CarouselViewPager extends FrameLayout {
    /**
     * The same three View objects are created once in initPager, handed to the adapter and reused
     * for every instantiation.
     */
    private List<View> pages;
    private ViewPager viewPager;
    private LinearLayout dotContainer;
    /**
     * Filled in addDots alongside the container; the page listener reads the container's children,
     * not this list.
     */
    private List<View> dots;
    private Context context;

    public CarouselViewPager(@NonNull Context context) {
        this(context, null);
    }

    public CarouselViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initPager and addDots read this field, so it must be set before initView runs.
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the carousel layout becomes this frame's child and the returned
        // view is this frame itself; the lookups below search within it.
        View view = LayoutInflater.from(context).inflate(LayoutRes2.layout_goods_carousel, this, true);
        viewPager = view.findViewById(IdRes2.goods_banner_viewPager);
        dotContainer = view.findViewById(IdRes2.ll_dot);
        initPager();
    }

    private void initPager() {
        pages = new ArrayList<>();
        View viewPage = View.inflate(context, LayoutRes2.layout_first, null);
        View viewPage1 = View.inflate(context, LayoutRes2.layout_second, null);
        View viewPage2 = View.inflate(context, LayoutRes2.layout_third, null);

        pages.add(viewPage);
        pages.add(viewPage1);
        pages.add(viewPage2);
        if (pages.size() > 0) {
            DotPagerAdapter adapter = new DotPagerAdapter(pages);
            viewPager.setAdapter(adapter);
        }
        //为viewPager设置滑动监听事件
        viewPager.addOnPageChangeListener(new PageChangeListener());

        //加小圆点
        addDots();
    }


    private void addDots() {
        dots = new ArrayList<>();
        // One dot per page, so three here; each gets a 16-pixel right margin, since LayoutParams
        // margins are in pixels.
        for (int i = 0; i < pages.size(); i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 16;
            imageView.setLayoutParams(params);
            dots.add(imageView);
            imageView.setImageResource(DrawableRes2.bm_selector_point_dot);
            dotContainer.addView(imageView);

            // Runs on every pass but always picks the container's first child, so after the loop
            // the first dot is disabled to match page 0, which the pager shows first.
            ImageView childAt = (ImageView) dotContainer.getChildAt(0);
            childAt.setEnabled(false);
        }
    }


    private class DotPagerAdapter extends PagerAdapter {

        private List<View> views;

        /**
         * A null list becomes an empty one, so getCount reports 0 instead of failing.
         */
        public DotPagerAdapter(List<View> list) {
            if (list == null) {
                views = new ArrayList<>();
            } else {
                views = list;
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the stored page itself; the object the pager passes back is the one
            // instantiateItem returned, which is that same view.
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Adds the stored page and returns it as the key, so isViewFromObject can match by
            // identity. A page must be detached by destroyItem before it is instantiated again,
            // since a view can have only one parent.
            View view = views.get(position);
            container.addView(view);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        //滚动状态改变时调用
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        //当前页面滚动时调用
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Disables only the dot at the selected position; for example, selecting page 2 of 3
         * leaves dots 0 and 1 enabled and dot 2 disabled. The indices line up because the dots
         * were added in page order.
         */
        @Override
        public void onPageSelected(int position) {

            int childCount = dotContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = dotContainer.getChildAt(i);
                if (position == i) {
                    childAt.setEnabled(false);
                } else {
                    childAt.setEnabled(true);
                }
            }
        }
    }

}
