/*
 * Hosts a pager of smiley pages with a bottom bar and a two-dot indicator, filled from a
 * SmileyData whose groups become pages. Page 0 is an emoji page whose choices go to the emoji
 * listener. Each later page is a grid page whose choices go to the item listener; its items are
 * loaded into it the first time it is selected. The bottom bar and the pager are kept in step: bar
 * position p opens page 2p-1, and page i selects bar item (i+1)/2, so each bar item after the
 * first covers a pair of pages.
 */
package com.velrivex.common.smiley;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrivex.common.smiley.data.SmileyData;
import com.velrivex.common.smiley.emoji.SmileyItem;
import com.velrivex.utils.ViewUtils;

import app.resources.values.DrawableIds;
import app.resources.values.IdRes2;
import app.resources.values.LayoutIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板View
 */
public class SmileyView1 extends FrameLayout {
    private LayoutInflater inflater;
    private ViewPager viewPager;
    private SmileyChooseListener onItemChooseListener;
    private SmileyChooseListener onEmojiChooseListener;
    /**
     * The adapter holds this same list, so the clear and refill in setData become visible after
     * notifyDataSetChanged.
     */
    private List<View> pages = new ArrayList<>();

    private int columns = 4;
    private int rows = 2;
    private SmileyData smileyData = new SmileyData();
    private SmileyBottomBar bottomBar;
    /**
     * A single cell instance, passed to every grid page when its data is set.
     */
    private SmileyCellView cellView;
    private PageListAdapter adapter;
    private LinearLayout dotsLayout;
    private RelativeLayout container;
    public SmileyView1(Context context) {
        this(context, null);
    }

    public SmileyView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmileyView1(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new ArrayList<>();
        new SmileyData();
        init(context);
    }

    /**
     * Builds one view per group, in order. Index 0 must be the emoji page, because loadPageData
     * skips it and casts every other page to SmileyViewPagerItem.
     */
    private void createPages(int count) {
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                EmojiSmileyPage emojiPage1 = new EmojiSmileyPage(getContext());
                this.pages.add(emojiPage1);
                emojiPage1.setOnItemChooseListener(new SmileyChooseListener() {
                    @Override
                    public void onDeleteChosen() {
                        if (onEmojiChooseListener != null) onEmojiChooseListener.onDeleteChosen();
                    }

                    @Override
                    public void onItemChosen(SmileyItem item) {
                        if (onEmojiChooseListener != null) onEmojiChooseListener.onItemChosen(item);
                    }
                });
            } else {
                SmileyViewPagerItem item = new SmileyViewPagerItem(getContext());
                item.setOnItemChooseListener(new SmileyChooseListener() {
                    @Override
                    public void onDeleteChosen() {
                        if (onItemChooseListener != null) onItemChooseListener.onDeleteChosen();
                    }

                    @Override
                    public void onItemChosen(SmileyItem item) {
                        if (onItemChooseListener != null) onItemChooseListener.onItemChosen(item);
                    }
                });
                this.pages.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void init(Context context) {
        this.cellView = new SmileyCellView(context);
        setBackgroundColor(0xfffafafa);
        inflater = LayoutInflater.from(context);
        // The inflated layout must contain the bar, dots, pager and container ids looked up below,
        // or these fields end up null.
        View view = inflater.inflate(LayoutIds.view_smiley1, null);
        this.addView(view);
        bottomBar = view.findViewById(IdRes2.smiley_bottom_bar1);
        dotsLayout = view.findViewById(IdRes2.layout_smiley_dots);
        viewPager = view.findViewById(IdRes2.viewpager_smiley_view1);
        container = (RelativeLayout) view.findViewById(IdRes2.smiley_view_smiley_container);
        adapter = new PageListAdapter(pages);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageListener);

        bottomBar.setOnImageClickListener(new SmileyBottomBar.OnBarImageClickListener() {
            @Override
            public void onImageClick(View v, int position) {
                // For example, bar position 2 opens page 3, the first page of that bar item's
                // pair.
                viewPager.setCurrentItem(position * 2 - 1);
            }
        });
    }

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // Loads the page's group data before updating the bar and dots, so the content is set
            // on first display.
            loadPageData(smileyData, i);
            if (i == 0) {
                bottomBar.setItemSelect(0);
                dotsLayout.setVisibility(GONE);
            } else {
                dotsLayout.setVisibility(VISIBLE);
                // Pages 1 and 2 select bar item 1; pages 3 and 4 select bar item 2.
                bottomBar.setItemSelect((i + 1) / 2);
                updateDots(i);
            }
        }
    };

    private void updateDots(int currentPage) {
        if (dotsLayout == null) return;
        dotsLayout.removeAllViews();
        // Odd pages light the first dot and even pages the second; page 3 gives 3 % 2 = 1, so
        // activePos is 1.
        int activePos = (currentPage % 2) == 0 ? 2 : 1;
        for (int i = 0; i < 2; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.scaleDimension(20),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageView dot = new ImageView(getContext());
            dot.setId(i + 1);
            if (i + 1 == activePos)
                dot.setImageResource(DrawableIds.indicate_1);
            else
                dot.setImageResource(DrawableIds.indicate_2);
            dotsLayout.addView(dot, params);
        }
    }


    public void loadPageData(SmileyData item, int position) {
        // Out-of-range positions are ignored. Page 0 is never filled here. Every other page
        // receives its group's items once, guarded by the group's loaded flag, which is set before
        // setData so a repeat selection skips it.
        if (item.groups != null && item.groups.size() > position) {
            if (position > 0) {
                if (!item.groups.get(position).loaded) {
                    item.groups.get(position).loaded = true;
                    ((SmileyViewPagerItem) pages.get(position)).setData(item.groups.get(position).items, cellView);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setBottomBarVisibility(int visibility){
        bottomBar.setVisibility(visibility);
    }

    public void setData(SmileyData data) {
        if (data == null) return;
        smileyData = data;
        // Drops the old pages before appending new ones, so group i always maps to page i.
        pages.clear();
        createPages(data.groups.size());
        bottomBar.setData(data);
        // Draws the dots with the first one lit, then hides them because the pager starts on the
        // emoji page.
        updateDots(1);
        dotsLayout.setVisibility(View.GONE);
    }

    public void setOnEmojiChooseListener(SmileyChooseListener listener) {
        this.onEmojiChooseListener = listener;
    }

    public void setOnItemChooseListener(SmileyChooseListener listener) {
        this.onItemChooseListener = listener;
    }

    /**
     * 设置表情区域的高度
     */
    public void setSmileyContainerHeight(int height) {
        // The cast requires the container's layout params to be LinearLayout ones. The container
        // gets the given height minus a scaled 89.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.height = height - ViewUtils.scaleSize(89);
        container.setLayoutParams(params);
    }

    class PageListAdapter extends PagerAdapter {
        private List<View> pageViews;

        public PageListAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            if (pageViews != null) return pageViews.size();
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view passed in, not the view at that position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Returns the view's current index, or POSITION_NONE if it is gone. This lets the pager
         * drop stale views after setData replaces the list.
         */
        @Override
        public int getItemPosition(Object object) {
            int index = pageViews.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }

    }

}
