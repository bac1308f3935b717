/*
 * Hosts a tab row and a pager with one NewOpusListFragment page per theme of a user's works. When
 * there is nothing to show, it hands an empty-state view to the hosting screen instead. Zone type,
 * user and themes come from the arguments or from setThemes. updateVisibility is the central step:
 * it picks the empty or filled layout, rebuilds the page list and restyles the tabs, and it
 * returns early until initView has created the views. The selected tab is bold in the darker
 * colour and the others are plain in the lighter one.
 */
package com.velrivex.common.minepage.opus;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.analytics.Analytics;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.Themes;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.viewpagerbean.ZoneOpusListFragmentBean;
import com.velrivex.common.meetpage.hot.CategoryTabItemView;
import com.velrivex.common.minepage.mine.MineZoneFragment;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.ctrls.SinglePageViewPager;
import com.velrivex.utils.CommonUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ZoneOpusFragment extends BaseFragment {

    /**
     * The same list object is handed to pagerAdapter, which reads it for page count and page
     * creation; refreshPagerItems rebuilds it in place.
     */
    private List<ZoneOpusListFragmentBean> fragmentBeans = new ArrayList<>();
    private ZoneOpusPagerAdapter pagerAdapter;
    private SinglePageViewPager viewPager;
    private int zoneType = 111;
    private UserInfo userInfo;
    private int currentPosition;
    private ArrayList<Themes> themes = new ArrayList<>();
    private TabLayout tabLayout;
    private View emptyView;

    private Handler handler = new Handler();

    /**
     * Reports an analytics page event and records the new position each time another theme page is
     * selected.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Analytics.startPageById(attachedContext, StringRes2.个人空间_个人空间页面_点击树级标签);
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Links the tabs to the pager. Each tab without a custom view gets a CategoryTabItemView
     * titled from its theme, and every tab is then restyled by comparing its index with the
     * selected position. The loop stops at the first missing tab, so themes and pager pages must
     * stay in step. Example: three themes with tab 1 selected leave tab 1 bold and dark, and tabs
     * 0 and 2 plain and light.
     */
    private void updateTabs() {
        if (tabLayout == null || viewPager == null) {
            return;
        }
        final ColorStateList mImageColor = CommonUtils.createColorStateList(Color.parseColor("#ff999999"), 0.4f);
        // setupWithViewPager rebuilds the tabs from the adapter's pages, so refreshPagerItems must
        // run first for the tab count to match themes.
        tabLayout.setupWithViewPager(viewPager);
        if (themes != null) {
            View customView;
            for (int i = 0; i < themes.size(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab == null) {
                    return;
                }
                //更新每个tab显示
                if (tab.getCustomView() == null) {
                    CategoryTabItemView itemView = new CategoryTabItemView(attachedContext);
                    itemView.setText(themes.get(i).title);
                    if (i == 0) {
                        itemView.setContentTextColor(CommonUtils.createColorStateList(Color.parseColor("#ff333333"), 0.4f));
                        itemView.setContentTextBold(true);
                    } else {
                        itemView.setContentTextColor(mImageColor);
                        itemView.setContentTextBold(false);
                    }

                    tab.setCustomView(itemView);
                }
                customView = tab.getCustomView();
                if (customView instanceof CategoryTabItemView) {
                    int selPos = tabLayout.getSelectedTabPosition();
                    if (i == selPos) {
                        ((CategoryTabItemView) customView).setContentTextBold(true);
                        ((CategoryTabItemView) customView).setContentTextColor(CommonUtils.createColorStateList(Color.parseColor("#ff333333"), 0.4f));
                    } else {
                        ((CategoryTabItemView) customView).setContentTextBold(false);
                        ((CategoryTabItemView) customView).setContentTextColor(mImageColor);
                    }
                }
            }
        }
        // Because && binds tighter than ||, this reads as no themes, or exactly one theme: a
        // single theme shows no tab row.
        if(themes == null || themes.size() == 1 && tabLayout != null){
            tabLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Builds one bean per theme, carrying its theme_id, the user and the zone type, and then
     * notifies the adapter, whose POSITION_NONE answer makes every page be recreated. Any
     * exception is printed and swallowed. Does nothing before initView sets viewPager.
     */
    private void refreshPagerItems() {
        if (this.viewPager == null) {
            return;
        }
        try {
            fragmentBeans.clear();
            if (themes != null && themes.size() > 0) {
                ZoneOpusListFragmentBean opusListFragmentBean;
                for (int i = 0; i < themes.size(); i++) {
                    opusListFragmentBean = new ZoneOpusListFragmentBean(NewOpusListFragment.class, themes.get(i).theme_id, userInfo, zoneType);
                    fragmentBeans.add(opusListFragmentBean);
                }
            }
            pagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param zoneType 空间类型：111 为我的空间 112 为他的空间
     */
    public static ZoneOpusFragment newInstance(int zoneType, UserInfo userInfo, ArrayList<Themes> themes) {
        // Keys must match onCreate, which reads zone_type, art_user_info and themes_array.
        Bundle args = new Bundle();
        args.putInt("zone_type", zoneType);
        args.putSerializable("art_user_info", userInfo);
        args.putSerializable("themes_array", themes);
        ZoneOpusFragment fragment = new ZoneOpusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化空的Layout.
     */
    private void initEmptyView() {
        // Inflated without a parent; the hosting screen places it. Zone type 111 shows the
        // own-zone layout, with text in CommonUtils.getPrimaryColor() and a tinted arrow. 112 and
        // 113 show a single text line with different strings. Any other type leaves the layout's
        // default visibility.
        emptyView = LayoutInflater.from(getActivity()).inflate(LayoutRes.view_user_zone_empty, null);
        View myEmptyLinearLayout = emptyView.findViewById(ViewIds.mine_opus_empty_linear_layout);
        TextView myEmptyTextView = (TextView) emptyView.findViewById(ViewIds.mine_opus_empty_text_view);
        ImageView myEmptyImageView = (ImageView) emptyView.findViewById(ViewIds.mine_opus_empty_arrow_image_view);
        myEmptyTextView.setTextColor(CommonUtils.getPrimaryColor());
        CommonUtils.applyDefaultTint(attachedContext, myEmptyImageView);

        TextView taEmptyTextView = (TextView) emptyView.findViewById(ViewIds.ta_opus_empty_text_view);
        switch (zoneType) {
            case 111:
                myEmptyLinearLayout.setVisibility(View.VISIBLE);
                taEmptyTextView.setVisibility(View.GONE);
                break;
            case 112:
                taEmptyTextView.setVisibility(View.VISIBLE);
                taEmptyTextView.setText(getString(StringRes2.someone_ta_opus_empty));
                myEmptyLinearLayout.setVisibility(View.GONE);
                break;
            case 113:
                taEmptyTextView.setVisibility(View.VISIBLE);
                taEmptyTextView.setText(getString(StringRes2.someone_mine_opus_empty));
                myEmptyLinearLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Kept so initView can apply a margin that was set before the views existed.
     */
    private int topMargin;

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
        if (viewPager != null) {
            LinearLayout.LayoutParams viewPagerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            viewPagerLP.topMargin = topMargin;
            viewPager.setLayoutParams(viewPagerLP);
        }
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        updateVisibility();
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_zone_opus;
    }

    @Override
    protected void initView(View view) {
        // Must come first: updateVisibility returns early while emptyView is null, and this step
        // reads zoneType, which onCreate has already set.
        initEmptyView();
        tabLayout = (TabLayout) view.findViewById(ViewIds.opus_tab_layout);
        viewPager = (SinglePageViewPager) view.findViewById(ViewIds.single_page_view_pager);
        // A margin of 0 keeps the layout's own params; any other value replaces them with
        // match-parent params that carry the stored top margin.
        if(topMargin != 0){
            LinearLayout.LayoutParams viewPagerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            viewPagerLP.topMargin = topMargin;
            viewPager.setLayoutParams(viewPagerLP);
        }
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        pagerAdapter = new ZoneOpusPagerAdapter(getChildFragmentManager(), fragmentBeans);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Only affects beans built by later refreshPagerItems calls; pages that already exist keep the
     * user they were created with.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected void initData() {
        // initView must have run first, since viewPager and tabLayout are used here without
        // checks.
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Keeps tab styling in step with later selection changes: selected and reselected tabs
        // turn bold and dark, and unselected ones turn plain and light.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView instanceof CategoryTabItemView) {
                    ((CategoryTabItemView) customView).setContentTextBold(true);
                    ((CategoryTabItemView) customView).setContentTextColor(CommonUtils.createColorStateList(Color.parseColor("#ff333333"), 0.4f));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView instanceof CategoryTabItemView) {
                    if(tabLayout != null){
                        ((CategoryTabItemView) customView).setContentTextBold(false);
                        ((CategoryTabItemView) customView).setContentTextColor(CommonUtils.createColorStateList(Color.parseColor("#ff999999"), 0.4f));
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView instanceof CategoryTabItemView) {
                    ((CategoryTabItemView) customView).setContentTextBold(true);
                    ((CategoryTabItemView) customView).setContentTextColor(CommonUtils.createColorStateList(Color.parseColor("#ff333333"), 0.4f));
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing Bundle or a wrong-typed themes entry is caught and leaves the defaults:
            // 111, no user, an empty themes list. An absent themes_array makes themes null, which
            // the later checks treat like no themes.
            zoneType = getArguments().getInt("zone_type");
            if (getArguments().get("art_user_info") instanceof UserInfo) {
                userInfo = (UserInfo) getArguments().get("art_user_info");
            }
            themes = (ArrayList<Themes>) getArguments().getSerializable("themes_array");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any messages still pending on this fragment's handler once the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Lets the host push new themes after creation; the layout and pages update at once if the
     * views exist, and otherwise on the next updateVisibility call.
     */
    public void setThemes(ArrayList<Themes> themes) {
        this.themes = themes;
        updateVisibility();
    }

    @Override
    public void onInvisibleCallback() {
        // Forwards to the page the pager last made primary, which turns paging back on and reloads
        // that theme from its first page.
        if (pagerAdapter != null) {
            if (pagerAdapter.getCurrentFragment() instanceof NewOpusListFragment) {
                ((NewOpusListFragment) pagerAdapter.getCurrentFragment()).onInvisibleCallback();
            }
        }
    }

    /**
     * No themes, or a single theme whose count is 0, counts as empty: the pager and tabs are
     * hidden and emptyView goes to the host. A MineZoneFragment parent gets it when its pager
     * shows item 0. Failing that, a TaZoneActivity gets it when its pager shows item 0. When a
     * host takes it, the pager becomes INVISIBLE rather than GONE. The pages and tabs are rebuilt
     * in every case past the early return.
     */
    public void updateVisibility() {
        if (emptyView == null || viewPager == null || tabLayout == null) {
            return;
        }
        if (themes == null || themes.isEmpty()) {
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            if (!(getParentFragment() instanceof MineZoneFragment)
                    || ((MineZoneFragment) getParentFragment()).getViewPager() == null
                    || ((MineZoneFragment) getParentFragment()).getViewPager().getCurrentItem() != 0) {
                if (getActivity() instanceof TaZoneActivity
                        && ((TaZoneActivity) getActivity()).getViewPager() != null
                        && ((TaZoneActivity) getActivity()).getViewPager().getCurrentItem() == 0) {
                    ((TaZoneActivity) getActivity()).setBottomEmpty(emptyView);
                    tabLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.INVISIBLE);
                }
            } else {
                ((MineZoneFragment) getParentFragment()).setEmptyView(emptyView);
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.INVISIBLE);
            }
        } else if (themes.size() == 1 && themes.get(0).count == 0) {
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            if (!(getParentFragment() instanceof MineZoneFragment)
                    || ((MineZoneFragment) getParentFragment()).getViewPager() == null
                    || ((MineZoneFragment) getParentFragment()).getViewPager().getCurrentItem() != 0) {
                if (getActivity() instanceof TaZoneActivity
                        && ((TaZoneActivity) getActivity()).getViewPager() != null
                        && ((TaZoneActivity) getActivity()).getViewPager().getCurrentItem() == 0) {
                    ((TaZoneActivity) getActivity()).setBottomEmpty(emptyView);
                    tabLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.INVISIBLE);
                }
            } else {
                ((MineZoneFragment) getParentFragment()).setEmptyView(emptyView);
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.INVISIBLE);
            }
        } else {
            // Only these two hosts get their empty view cleared and the tabs and pager made
            // visible; under any other host the visibility stays as it was.
            if (getParentFragment() instanceof MineZoneFragment) {
                ((MineZoneFragment) getParentFragment()).setEmptyView(null);
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
            }else if(getActivity() instanceof TaZoneActivity){
                ((TaZoneActivity)getActivity()).setBottomEmpty(null);
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
            }
        }
        // Pages are rebuilt before tabs, because updateTabs reads the tabs created from the
        // refreshed adapter.
        refreshPagerItems();
        updateTabs();
    }
}
