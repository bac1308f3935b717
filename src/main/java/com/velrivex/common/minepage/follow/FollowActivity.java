/*
 * Shows one user's follow lists as three swipeable page fragments under a row of custom tabs.
 * handleIntent reads the user id from the launch extras and picks the title by comparing that id
 * with the signed-in user. It then calls setupTabs, which creates the three fragments with that
 * id, gives them to the pager adapter, and adds one tab per page in the same order. initViews
 * links the pager and the tab bar both ways, so a swipe selects the matching tab and a tab tap
 * moves the pager. initData binds the annotated views and sets how the tab bar looks.
 */
package com.velrivex.common.minepage.follow;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.follow.channel.FollowChannelListFragment;
import com.velrivex.common.minepage.follow.topic.FollowTopicFragment;
import com.velrivex.common.minepage.follow.user.FollowUserFragment;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.ctrls.tablayout.TabLayout;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowActivity extends BaseActivity {
    @BindView(3557)
    TitleBarView mTitleBarView;
    @BindView(2676)
    TabLayout mCustomTabLayout;
    @BindView(3713)
    ViewPager mViewPager;

    /**
     * Id of the user whose follows are shown. It is read from the user_id extra in handleIntent
     * and passed to every page fragment, and it is null when the extra is absent.
     */
    private String userId;


    private FollowUserFragment userFragment;
    private FollowTopicFragment topicFragment;
    private FollowChannelListFragment channelFragment;
    private FollowViewPagerAdapter viewPagerAdapter;
    /**
     * List order sets pager position: 0 is the user page, 1 the topic page and 2 the channel page.
     * The tabs added in setupTabs must follow the same order.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    private void setupTabs() {
        userFragment = FollowUserFragment.newInstance(userId);
        topicFragment = FollowTopicFragment.newInstance(userId);
        channelFragment = FollowChannelListFragment.newInstance(userId);
        fragments.add(userFragment);
        fragments.add(topicFragment);
        fragments.add(channelFragment);
        viewPagerAdapter = new FollowViewPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(viewPagerAdapter);
        // Tab labels, indexed to match the fragments list above.
        String[] strings = new String[]{
                "用户", "话题", "频道"
        };

        // Each tab inflates its own tab_follow view, because a view can have only one parent and
        // cannot be shared between tabs.
        TabLayout.Tab firstTab = mCustomTabLayout.newTab();
        View tabView = View.inflate(this, LayoutRes.tab_follow, null);

        TextView tv = (TextView) tabView.findViewById(ViewIds.follow_tab_text);
        tv.setText(strings[0]);
        firstTab.setCustomView(tabView);
        mCustomTabLayout.addTab(firstTab);

        TabLayout.Tab mTab = mCustomTabLayout.newTab();
        tabView = View.inflate(this, LayoutRes.tab_follow, null);

        tv = (TextView) tabView.findViewById(ViewIds.follow_tab_text);
        tv.setText(strings[1]);
        mTab.setCustomView(tabView);
        mCustomTabLayout.addTab(mTab);

        mTab = mCustomTabLayout.newTab();
        tabView = View.inflate(this, LayoutRes.tab_follow, null);

        tv = (TextView) tabView.findViewById(ViewIds.follow_tab_text);
        tv.setText(strings[2]);
        mTab.setCustomView(tabView);
        mCustomTabLayout.addTab(mTab);
        // Selecting the first tab and setting pager item 0 start both widgets on the same page.
        firstTab.select();

        mViewPager.setCurrentItem(0);
    }

    /**
     * Opens this screen through ActivityLoader with the id stored under user_id, the same key that
     * handleIntent reads back.
     */
    public static void launch(Context context, String userId) {
        HashMap data = new HashMap<>();
        data.put("user_id", userId);
        ActivityLoader.startActivity(context, "1280140", data);
    }

    @Override
    public Object getLayout() {
        return LayoutRes.activity_my_follow;
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        userId = intent.getStringExtra("user_id");
        // A null id, or one that differs from the signed-in user's id, gives the ta_follow title.
        // Only an exact match gives my_follow. For example, opening id "42" while signed in as
        // "42" shows my_follow.
        if (userId == null || !userId.equals(UserPrefs.getUserId(this))) {
            mTitleBarView.setTitle(getString(StringRes2.ta_follow));
        } else {
            mTitleBarView.setTitle(getString(StringRes2.my_follow));
        }
        // Tabs are built only after userId is set, because every fragment is created with that id.
        setupTabs();
    }

    @Override
    public void initViews() {
        mTitleBarView.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Swipes update the selected tab through this page-change listener. The override only
        // defers to the base behaviour.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mCustomTabLayout) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });
        mCustomTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab tap moves the pager to the tab's index, which matches the fragment's index
                // in the list.
                mViewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    @Override
    public void initData() {
        // Binds the @BindView fields before the tab bar calls below use them.
        ButterKnife.bind(this);

        mCustomTabLayout.setHasSwitchAnim(false);
        mCustomTabLayout.setIndicatorBottomMargin(0);
        mCustomTabLayout.setHasRoundCorner(true);
        mCustomTabLayout.setSelectedIndicatorWidth(CommonUtils.scaleByDensity(60));
    }


}
