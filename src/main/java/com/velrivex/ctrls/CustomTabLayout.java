/*
 * Wraps a Material TabLayout inflated into this FrameLayout and builds every tab from an inflated
 * item view. Each item holds either a text label or a caller's TabItem view, plus an indicator
 * view. customViews keeps each tab's top view in the same order as the tab positions, and
 * selection styling walks that list by index, setting text colors, bold text, and indicator
 * visibility and tint from the fields. Without a ViewPager, the listener registered in initView
 * restyles through setSelectPosition. After setupWithViewPager that listener stands down, and a
 * ViewPagerTabListener restyles instead and moves the pager. Most style setters only store values,
 * so their changes show on the next selection.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.res2.LayoutRes;
import app.res2.StyleableRes;
import app.res2.ViewIds;

import com.velrivex.utils.CommonUtils;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 包装TabLayout，支持文字Tab、自定义Tab项以及可配置的指示器。
 */

public class CustomTabLayout extends FrameLayout {
    private TabLayout tabLayout;
    private int indicatorColor;
    private StateListDrawable selectIndicatorDrawable;
    private int selectTextColor;
    private boolean selectTextBold;
    private int indicatorWidth;
    private int indicatorHeight;
    /**
     * This density-scaled start value is replaced in readAttributes, which runs from the
     * constructor; the attribute default there is a plain 10 px.
     */
    private int indicatorTextDistance = CommonUtils.scaleByDensity(10);
    private int unSelectTextColor;

    /**
     * Set to true by either ColorStateList setter and never set back; while true, the state lists
     * replace the int text colors in every restyle.
     */
    private boolean useStateColor;
    /**
     * Set only by the StateListDrawable setter and never cleared; while true, the drawable becomes
     * each indicator's background and the indicatorColor tint is skipped.
     */
    private boolean useDrawableIndicator;
    private ColorStateList selectTextColorStateList;
    private ColorStateList unSelectTextColorStateList;

    /**
     * Comes from the tab_Mode attribute: 1 selects MODE_FIXED and any other value selects
     * scrollable; 2, the default, also zeroes the TabLayout padding.
     */
    private int tabMode;
    int tabGravity;
    private int tabTextSize;
    private List<View> customViews;

    /**
     * The first custom tab sets this, and only clearTabs clears it. Once true, every
     * entry in customViews is read as a custom tab whose container's first child implements
     * TabItem.
     */
    private boolean customLayout = false;
    /**
     * Set by setupWithViewPager and never cleared; it switches off the restyling done by the
     * listener from initView.
     */
    private boolean viewPagerBound = false;
    /**
     * One flag shared by all custom tabs: each addCustomTab call overwrites it, so the last call
     * decides for every custom tab whether its indicator is hidden and setTabSelected is used.
     */
    private boolean hideIndicator = false;

    /**
     * Contract for custom tab content: restyling passes it the selected or unselected text color,
     * and calls setTabSelected only in hidden-indicator mode.
     */
    public interface TabItem {
        void setTabSelected(boolean select);
        void setTextColor(int color);
        void setTextColor(ColorStateList colorStateList);
    }

    public CustomTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public CustomTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        //管理自定义Tab的容器
        customViews = new ArrayList<>();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout here, so the TabLayout found next
        // already has layout params that setIndicatorSize later edits.
        View view = inflater.inflate(LayoutRes.custom_tab_layout, this);    //将最细粒度布局加载到自定义布局中
        tabLayout = view.findViewById(ViewIds.custom_tab_view);                        //拿到最细粒度的布局中的View
        tabLayout.setTabMode(tabMode == 1 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);  //设置默认的滚动方式
        if (tabMode == 2) {
            tabLayout.setPadding(0, 0, 0, 0);
        }

        // tabGravity 0 maps to GRAVITY_FILL and any other value to GRAVITY_CENTER; setTabGravity
        // repeats the same mapping.
        tabLayout.setTabGravity(tabGravity == 0 ? TabLayout.GRAVITY_FILL : TabLayout.GRAVITY_CENTER);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // This listener stays registered after setupWithViewPager, so the flag keeps it
                // from restyling a second time alongside ViewPagerTabListener.
                if(!viewPagerBound)
                    setSelectPosition(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Reads styling before any view exists. Dimension defaults are raw pixel values: an unset
     * indicator width gives 40 px, height 4 px and text size 32 px. Colors default to opaque black
     * for selected text and the indicator, and a translucent black for unselected text.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        //解析属性
        TypedArray tya = context.obtainStyledAttributes(attrs, StyleableRes.CustomTabLayout);
        //获取颜色
        indicatorColor = tya.getColor(StyleableRes.CustomTabLayout_tabIndicatorColor, 0xFF000000);
        selectTextColor = tya.getColor(StyleableRes.CustomTabLayout_tabSelectTextColor, 0xFF000000);
        unSelectTextColor = tya.getColor(StyleableRes.CustomTabLayout_tabTextColor, 0x66000000);
        indicatorWidth = tya.getDimensionPixelSize(StyleableRes.CustomTabLayout_tabIndicatorWidth, 40);
        indicatorHeight = tya.getDimensionPixelSize(StyleableRes.CustomTabLayout_tabIndicatorHeight, 4);
        tabMode = tya.getInt(StyleableRes.CustomTabLayout_tab_Mode, 2);
        tabTextSize = tya.getDimensionPixelSize(StyleableRes.CustomTabLayout_tabTextSize, 32);
        selectTextBold = tya.getBoolean(StyleableRes.CustomTabLayout_tabSelectTextBold, false);
        indicatorTextDistance = tya.getDimensionPixelSize(StyleableRes.CustomTabLayout_tabIndicatorAndTextDistance, 10);
        tabGravity = tya.getInt(StyleableRes.CustomTabLayout_tab_Gravity, 0);
        tya.recycle();
    }

    /**
     * 删除所有的Tab项
     */
    public void clearTabs() {
        // Clearing the list together with the tabs keeps list index and tab position aligned, so
        // the next add starts again at index 0 and position 0.
        customViews.clear();
        tabLayout.removeAllTabs();
        customLayout = false;
    }

    /**
     * 设置TabLayout的宽度和高度
     * @param width 宽
     * @param height 高
     */
    public void setIndicatorSize(int width, int height) {
        // Width and height are pixels or LayoutParams constants; requestLayout makes the new size
        // apply on the next layout pass.
        ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        tabLayout.requestLayout();
    }

    /**
     * 添加自定义Tab项，该View必须实现{@link TabItem} 接口
     * @param item 自定义Item界面
     */
    public void addCustomTab(View item) {
        // The one-argument form keeps the indicator shown, and it overwrites any earlier
        // hideIndicator choice for all custom tabs.
        addCustomTab(item, false);
    }

    public void addCustomTab(View item, boolean hideIndicator) {
        // Fails before any state changes, so a rejected view leaves customLayout, hideIndicator
        // and the list as they were.
        if(!(item instanceof TabItem)) {
            throw new RuntimeException("Must implements TabLayoutBaseItem");
        }

        // Any failure while building or adding the tab is printed and its list entry is dropped, so
        // list index and tab position stay aligned. The tab may be missing.
        try {
            // Both flags are set before the view is built, so even a failed add below leaves
            // customLayout true and hideIndicator changed.
            customLayout = true;
            this.hideIndicator = hideIndicator;
            // The text size argument is ignored by createCustomTabView; custom content sizes its
            // own text.
            View tabItem = createCustomTabView(getContext(), item, indicatorWidth, indicatorHeight, tabTextSize, indicatorTextDistance);
            customViews.add(tabItem);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabItem));
        } catch(Exception et) {
            et.printStackTrace();
            if (customViews.size() > tabLayout.getTabCount()) customViews.remove(customViews.size() - 1);
        }
    }

    /**
     * Listeners added here run alongside the internal one on the wrapped TabLayout.
     */
    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabLayout.addOnTabSelectedListener(listener);
    }
    /**
     * 添加非自定义Item，该Item仅仅是一个TextView
     * @param title Item显示的标题
     *
     */
    public void addTextTab(String title) {
        // Uses the same item layout as custom tabs, but fills its text view with the title and
        // text size; there is no catch here, so an exception reaches the caller.
        View tabItem = createTextTabView(getContext(), title, indicatorWidth, indicatorHeight, tabTextSize, indicatorTextDistance);
        customViews.add(tabItem);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabItem));
    }

    public List<View> getCustomViewList() {
        // Returns the internal list itself, so a caller that changes it also changes which views
        // the restyling code walks.
        return customViews;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * 设置Indicator选中背景
     * @param color
     */
    public void setSelectIndicatorColor(int color) {
        // Only stored; the tint shows on the next restyle and is never applied once a drawable
        // indicator has been set.
        this.indicatorColor = color;
    }

    /**
     * 设置Indicator选中背景
     * @param drawable
     */
    public void setSelectIndicatorColor(StateListDrawable drawable) {
        // The same drawable instance becomes the background of every indicator on each restyle;
        // visibility alone marks the selected one.
        this.useDrawableIndicator = true;
        this.selectIndicatorDrawable = drawable;
    }

    /**
     * Restyles every tab by comparing its index with position. With three text tabs and position
     * 1, tabs 0 and 2 get the unselected color, no fake bold and an INVISIBLE indicator, while tab
     * 1 gets the selected color, selectTextBold and a VISIBLE indicator. A position at or past the
     * list size changes nothing, while a negative one such as -1 styles every tab as unselected.
     */
    public void setSelectPosition(int position) {
        if(position >= customViews.size()) return;
        for (int i = 0; i < customViews.size(); i++) {
            View customView =customViews.get(i);
            // A null entry ends the whole pass, so later tabs keep their old styling.
            if (customView == null) {
                return ;
            }

            View indicator;
            //自定义布局的Tab项需要强转为TabItem
            if(customLayout) {
                FrameLayout frameLayout = customView.findViewById(ViewIds.custom_tab_item_container);
                // Child 0 of the container is the view given to addCustomTab, which was checked to
                // implement TabItem when added.
                TabItem itemLayout = (TabItem)frameLayout.getChildAt(0);
                indicator =  customView.findViewById(ViewIds.custom_tab_item_indicator);
                if(i == position) {
                    if (useStateColor) {
                        itemLayout.setTextColor(selectTextColorStateList);
                    } else {
                        itemLayout.setTextColor(selectTextColor);
                    }

                    // In hidden-indicator mode, the TabItem draws its own selected look through
                    // setTabSelected, and continue skips the tint at the end of the loop.
                    if(hideIndicator) {
                        indicator.setVisibility(View.GONE);
                        itemLayout.setTabSelected(true);
                        continue;
                    } else {
                        indicator.setVisibility(View.VISIBLE);
                        if (useDrawableIndicator) {
                            indicator.setBackground(selectIndicatorDrawable);
                        }
                    }
                }  else {
                    if (useStateColor) {
                        itemLayout.setTextColor(unSelectTextColorStateList);
                    } else {
                        itemLayout.setTextColor(unSelectTextColor);
                    }

                    if(hideIndicator) {
                        indicator.setVisibility(View.GONE);
                        itemLayout.setTabSelected(false);
                        continue;
                    } else {
                        // INVISIBLE rather than GONE keeps the indicator's space, so the item's
                        // height does not change between selected and unselected.
                        indicator.setVisibility(View.INVISIBLE);
                        if (useDrawableIndicator) {
                            indicator.setBackground(selectIndicatorDrawable);
                        }
                    }
                }
            } else {
                TextView itemLayout = customView.findViewById(ViewIds.custom_tab_item_text);
                indicator =  customView.findViewById(ViewIds.custom_tab_item_indicator);
                if(i == position) {
                    if (useStateColor) {
                        itemLayout.setTextColor(selectTextColorStateList);
                    } else {
                        itemLayout.setTextColor(selectTextColor);
                    }
                    // Fake bold thickens the drawn label without changing the typeface; unselected
                    // tabs are reset to false, so only the selected label stays bold.
                    itemLayout.getPaint().setFakeBoldText(selectTextBold);
                    indicator.setVisibility(View.VISIBLE);
                    if (useDrawableIndicator) {
                        indicator.setBackground(selectIndicatorDrawable);
                    }
                } else {
                    if (useStateColor) {
                        itemLayout.setTextColor(unSelectTextColorStateList);
                    } else {
                        itemLayout.setTextColor(unSelectTextColor);
                    }
                    itemLayout.getPaint().setFakeBoldText(false);
                    indicator.setVisibility(View.INVISIBLE);
                    if (useDrawableIndicator) {
                        indicator.setBackground(selectIndicatorDrawable);
                    }
                }
            }


            // The tint runs for every tab, selected or not, so the color is already in place when
            // an indicator becomes visible.
            if (!useDrawableIndicator) {
                CommonUtils.tintViewBackgroundWithColor(indicator, indicatorColor);
            }
        }
    }

    /**
     * 设置选中的文字颜色
     * @param color
     */
    public void setSelectTextColor(int color) {
        selectTextColor = color;
        // Derives the unselected color from the same color with a 0.5 factor, makes it the
        // indicator color too, and restyles the current tab. Once state colors are in use, these
        // int values are stored but not shown.
        unSelectTextColor = CommonUtils.withAlpha(color,0.5f);
        this.indicatorColor = color;
        // TabLayout returns -1 when no tab is selected, which setSelectPosition turns into every
        // tab styled as unselected.
        setSelectPosition(tabLayout.getSelectedTabPosition());
    }

    /**
     * 设置选中的文字的颜色-colorState 可以设置不同的效果
     * @param colorStateList
     */
    public void setSelectTextColor(ColorStateList colorStateList) {
        this.useStateColor = true;
        this.selectTextColorStateList = colorStateList;
        // Fills a missing unselected list from the current int color, so restyling never gets a
        // null list for unselected tabs.
        if (unSelectTextColorStateList == null) unSelectTextColorStateList = ColorStateList.valueOf(unSelectTextColor);
        // The indicator tint follows the list's default color, the one used for states the list
        // does not match.
        this.indicatorColor = colorStateList.getDefaultColor();
        setSelectPosition(tabLayout.getSelectedTabPosition());
    }

    /**
     * 设置Tab的Gravity
     * @param gravity {@link TabLayout#GRAVITY_FILL}{@link TabLayout#GRAVITY_CENTER}
     */
    public void setTabGravity(int gravity) {
        if (this.tabGravity != gravity) {
            this.tabGravity = gravity;
            tabLayout.setTabGravity(tabGravity == 0 ? TabLayout.GRAVITY_FILL : TabLayout.GRAVITY_CENTER); //设置Tab居中and等距离
        }
    }

    /**
     * 设置未选中的文字颜色
     * @param color
     */
    public void setUnSelectTextColor(int color) {
        // Only stored, with no restyle; it has no visible effect once a ColorStateList setter has
        // run.
        this.unSelectTextColor = color;
    }

    /**
     * 设置未选中的文字颜色 colorState
     * @param colorStateList
     */
    public void setUnSelectTextColor(ColorStateList colorStateList) {
        this.useStateColor = true;
        this.unSelectTextColorStateList = colorStateList;
        // Mirrors the other list setter: it wraps the current int selected color when no selected
        // list exists, and it does not restyle.
        if (selectTextColorStateList == null) selectTextColorStateList = ColorStateList.valueOf(selectTextColor);
    }

    public void setupWithViewPager(@Nullable final ViewPager viewPager) {
        viewPagerBound = true;
        // The listener copies customLayout, selectTextBold and hideIndicator as they are now, so
        // tabs should be added before this call; later changes to those fields are not seen. Each
        // call adds one more listener, and only tab selections drive the pager here.
        tabLayout.addOnTabSelectedListener(new ViewPagerTabListener(viewPager, this, customLayout, selectTextBold, hideIndicator));
    }

    /**
     *   自定义Tab项。
     *   辅助方法，添加Tab
     *   @param contentView
     *   @param indicatorWidth Indicator的宽度
     *   @param indicatorHeight Indicator的高度
     *   @param textSize
     *   @param topMargin
     *   @return Tab的顶层View
     */
    public static View createCustomTabView(Context context, View contentView, int indicatorWidth, int indicatorHeight, int textSize, int topMargin) {
        // Inflated without a parent, so this returns the item's root view. The indicator's params
        // are cast to RelativeLayout.LayoutParams, so the item layout must place the indicator
        // directly in a RelativeLayout.
        View tabItem = (View) LayoutInflater.from(context).inflate(LayoutRes.custom_tab_item_view, null);
        FrameLayout container = tabItem.findViewById(ViewIds.custom_tab_item_container);
        // Clears whatever the layout places in the container, so contentView ends up as child 0,
        // where restyling looks for the TabItem. contentView must have no parent yet, or addView
        // throws.
        container.removeAllViews();
        container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // With a width of 0 or less, the indicator keeps the size and margin from the layout file;
        // otherwise topMargin sets the gap between content and indicator.
        if (indicatorWidth > 0) {
            //给Indicator布局
            View indicatorView = tabItem.findViewById(ViewIds.custom_tab_item_indicator);
            RelativeLayout.LayoutParams indicatorLayoutParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
            indicatorLayoutParams.width = indicatorWidth;
            indicatorLayoutParams.height = indicatorHeight;
            indicatorLayoutParams.topMargin = topMargin;
        }
        return tabItem;
    }

    /**
     *   自定义Tab项。
     *   辅助方法，添加Tab
     *   @param indicatorWidth Indicator的宽度
     *   @param indicatorHeight Indicator的高度
     *   @param textSize
     *   @param topMargin
     *   @return Tab的顶层View
     */
    public static View createTextTabView(Context context, String label, int indicatorWidth, int indicatorHeight, int textSize, int topMargin) {
        View tabItem = (View) LayoutInflater.from(context).inflate(LayoutRes.custom_tab_item_view, null);
        TextView textView = tabItem.findViewById(ViewIds.custom_tab_item_text);
        if (indicatorWidth > 0 ) {
            //给Indicator布局
            View indicatorView = tabItem.findViewById(ViewIds.custom_tab_item_indicator);
            RelativeLayout.LayoutParams indicatorLayoutParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
            indicatorLayoutParams.width = indicatorWidth;
            indicatorLayoutParams.height = indicatorHeight;
            indicatorLayoutParams.topMargin = topMargin;
            indicatorView.setLayoutParams(indicatorLayoutParams);
        }
        // Text size is applied in raw pixels, so the 32 default is 32 px on any screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText(label);
        return tabItem;
    }

    /**
     * Repeats the restyle from setSelectPosition for the pager-bound case, after first moving the
     * ViewPager to the tab's position. It reaches the layout through a weak reference, and reads
     * colors and indicator settings live from the layout's fields. Its three flags are copies
     * taken at construction.
     */
    public static class ViewPagerTabListener implements TabLayout.OnTabSelectedListener {
        private final ViewPager viewPager;
        private final WeakReference<CustomTabLayout> layoutRef;
        private boolean customLayout;
        private boolean selectTextBold;
        private boolean hideIndicator = false;

        public ViewPagerTabListener(ViewPager viewPager, CustomTabLayout layoutRef, boolean customLayout, boolean selectTextBold, boolean hideIndicator) {
            this.viewPager = viewPager;
            this.layoutRef = new WeakReference<>(layoutRef);
            this.customLayout = customLayout;
            this.selectTextBold = selectTextBold;
            this.hideIndicator = hideIndicator;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The pager moves first, even when the layout is gone or has no tabs; a null pager
            // skips only this step.
            if (viewPager != null) viewPager.setCurrentItem(tab.getPosition());
            CustomTabLayout customTabLayout = layoutRef.get();
            // Once the layout has been garbage-collected, selections only move the pager.
            if (customTabLayout == null) {
                return;
            }
            List<View> customViews = customTabLayout.getCustomViewList();
            if (customViews == null || customViews.size() <= 0) {
                return;
            }
            for (int i = 0; i < customViews.size(); i++) {
                View customView =customViews.get(i);
                // A null entry stops the pass early, as in setSelectPosition.
                if (customView == null) {
                    return;
                }
                View indicator;
                if (customLayout) {
                    FrameLayout frameLayout = customView.findViewById(ViewIds.custom_tab_item_container);
                    TabItem itemLayout = (TabItem) frameLayout.getChildAt(0);
                    indicator =  customView.findViewById(ViewIds.custom_tab_item_indicator);
                    if (i == tab.getPosition()) {
                        if (customTabLayout.useStateColor) {
                            itemLayout.setTextColor(customTabLayout.selectTextColorStateList);
                        } else {
                            itemLayout.setTextColor(customTabLayout.selectTextColor);
                        }

                        // hideIndicator here is the copy taken when the listener was made, not the
                        // layout's current value.
                        if(hideIndicator) {
                            indicator.setVisibility(View.GONE);
                            itemLayout.setTabSelected(true);
                            continue;
                        } else {
                            indicator.setVisibility(View.VISIBLE);
                            if (customTabLayout.useDrawableIndicator) {
                                indicator.setBackground(customTabLayout.selectIndicatorDrawable);
                            }
                        }
                    }  else {
                        if (customTabLayout.useStateColor) {
                            itemLayout.setTextColor(customTabLayout.unSelectTextColorStateList);
                        } else {
                            itemLayout.setTextColor(customTabLayout.unSelectTextColor);
                        }

                        if(hideIndicator) {
                            indicator.setVisibility(View.GONE);
                            itemLayout.setTabSelected(false);
                            continue;
                        } else {
                            indicator.setVisibility(View.INVISIBLE);
                            if (customTabLayout.useDrawableIndicator) {
                                indicator.setBackground(customTabLayout.selectIndicatorDrawable);
                            }
                        }
                    }
                } else {
                    TextView itemLayout = customView.findViewById(ViewIds.custom_tab_item_text);
                    indicator =  customView.findViewById(ViewIds.custom_tab_item_indicator);
                    if (i == tab.getPosition()) {
                        if (customTabLayout.useStateColor) {
                            itemLayout.setTextColor(customTabLayout.selectTextColorStateList);
                        } else {
                            itemLayout.setTextColor(customTabLayout.selectTextColor);
                        }
                        itemLayout.getPaint().setFakeBoldText(selectTextBold);
                        indicator.setVisibility(View.VISIBLE);
                        if (customTabLayout.useDrawableIndicator) {
                            indicator.setBackground(customTabLayout.selectIndicatorDrawable);
                        }
                    } else {
                        if (customTabLayout.useStateColor) {
                            itemLayout.setTextColor(customTabLayout.unSelectTextColorStateList);
                        } else {
                            itemLayout.setTextColor(customTabLayout.unSelectTextColor);
                        }
                        itemLayout.getPaint().setFakeBoldText(false);
                        indicator.setVisibility(View.INVISIBLE);
                        if (customTabLayout.useDrawableIndicator) {
                            indicator.setBackground(customTabLayout.selectIndicatorDrawable);
                        }
                    }
                }

                // As in setSelectPosition, every indicator is tinted unless a drawable indicator
                // is in use.
                if (!customTabLayout.useDrawableIndicator) {
                    CommonUtils.tintViewBackgroundWithColor(indicator, customTabLayout.indicatorColor);
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }
}
