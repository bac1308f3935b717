package com.velrivex.common.msg;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.interphoto2.R;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.news.NoticeCountData;
import com.velrivex.common.chatlist.ChatListFragment;
import com.velrivex.common.minepage.adapter.MyViewPagerAdapter;
import com.velrivex.common.msg.dynamic.DynamicFragment;
import com.velrivex.common.msg.presenter.NoticeCountPresenter;
import com.velrivex.common.msg.presenter.NoticeCountView;
import com.velrivex.common.msg.recommend.RecommendUserFragment;
import com.velrivex.ctrls.CustomTabLayout;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页：“消息”（评论、点赞、粉丝、系统消息、私信）和“动态”（关注的人的新作品）两个标签。
 * 关注的人没有动态时，第二个标签换成“推荐”（推荐关注的用户），并显示引导语。
 * 标签上的红点来自未读数。
 */
public class MsgFragment extends BaseFragment implements NoticeCountView {
    /** 第二个标签是关注的人的动态 */
    public static final int TABS_DYNAMIC = 1;
    /** 第二个标签是推荐关注 */
    public static final int TABS_RECOMMEND = 2;

    private LinearLayout rootLayout;
    private CustomTabLayout tabLayout;
    private ViewPager viewPager;
    private TextView guideView;
    private final List<BaseFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<MsgTabView> tabViews = new ArrayList<>();
    private MyViewPagerAdapter adapter;
    private NoticeCountPresenter presenter;
    private int tabsMode;
    private boolean dynamicUnread;

    public static MsgFragment newInstance() {
        Bundle args = new Bundle();
        MsgFragment fragment = new MsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object getLayout() {
        Context context = getContext();
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(0xffffffff);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tabLayout = new CustomTabLayout(context);
        rootLayout.addView(tabLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(88)));

        guideView = new TextView(context);
        guideView.setGravity(Gravity.CENTER);
        guideView.setTextColor(0xff999999);
        guideView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        guideView.setText(R.string.msg_recommend_guide);
        guideView.setVisibility(View.GONE);
        rootLayout.addView(guideView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        viewPager = new ViewPager(context);
        viewPager.setId(R.id.msg_view_pager);
        rootLayout.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return rootLayout;
    }

    @Override
    protected void initView(View view) {
        adapter = new MyViewPagerAdapter(getChildFragmentManager(), getContext(), fragments, titles);
        viewPager.setAdapter(adapter);
        setupTabs(TABS_DYNAMIC);
    }

    @Override
    protected void initData() {
        presenter = new NoticeCountPresenter(getContext());
        presenter.setLoadingView(this);
        presenter.loadNoticeCount();
    }

    /**
     * Builds the two tabs: messages, then friends' news (TABS_DYNAMIC) or recommended users
     * (TABS_RECOMMEND). Asking again for the mode already shown changes nothing.
     */
    public void setupTabs(int mode) {
        if (mode == tabsMode) {
            return;
        }
        tabsMode = mode;
        fragments.clear();
        titles.clear();
        fragments.add(ChatListFragment.newInstance());
        titles.add(getString(R.string.msg_tab_message));
        if (mode == TABS_RECOMMEND) {
            fragments.add(RecommendUserFragment.newInstance());
            titles.add(getString(R.string.msg_tab_recommend));
        } else {
            fragments.add(DynamicFragment.newInstance());
            titles.add(getString(R.string.msg_tab_dynamic));
        }
        adapter.notifyDataSetChanged();

        tabLayout.clearTabs();
        tabViews.clear();
        for (int i = 0; i < titles.size(); i++) {
            MsgTabView tab = new MsgTabView(getContext(), titles.get(i));
            tabViews.add(tab);
            tabLayout.addCustomTab(tab);
        }
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectPosition(viewPager.getCurrentItem());
        guideView.setVisibility(View.GONE);
        refreshDots(null);
    }

    /** Shows the recommended users with the guide line above them. */
    public void showRecommendGuide() {
        viewPager.setCurrentItem(1);
        guideView.setVisibility(View.VISIBLE);
    }

    /** The friends' news were read: the news tab loses its dot. */
    public void clearDynamicRedDot() {
        dynamicUnread = false;
        MsgTabView tab = tabAt(1);
        if (tab != null) {
            tab.setDotVisible(false);
        }
    }

    @Nullable
    private MsgTabView tabAt(int index) {
        return index < tabViews.size() ? tabViews.get(index) : null;
    }

    private void refreshDots(@Nullable NoticeCountData data) {
        MsgTabView messages = tabAt(0);
        if (messages != null && data != null) {
            int unread = data.like_unread + data.reply_unread + data.new_fans_unread + data.system_unread
                    + (data.private_message_notice != null ? data.private_message_notice.unread_count : 0);
            messages.setDotVisible(unread > 0);
        }
        MsgTabView second = tabAt(1);
        if (second != null) {
            second.setDotVisible(tabsMode == TABS_DYNAMIC && dynamicUnread);
        }
    }

    @Override
    public void showNoticeCount(NoticeCountData countData) {
        dynamicUnread = countData.friend_action_unread > 0;
        refreshDots(countData);
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.dispose();
        }
    }

    /** A tab: its title and a red dot for unread items. */
    private static class MsgTabView extends LinearLayout implements CustomTabLayout.TabItem {
        private final TextView titleView;
        private final View dotView;

        MsgTabView(Context context, String title) {
            super(context);
            setGravity(Gravity.CENTER);
            titleView = new TextView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            titleView.setText(title);
            addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            dotView = new View(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xffff3b30);
            dotView.setBackground(dot);
            dotView.setVisibility(GONE);
            int size = CommonUtils.scaleByScreenWidth(14);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = CommonUtils.scaleByScreenWidth(6);
            lp.gravity = Gravity.TOP;
            addView(dotView, lp);
        }

        void setDotVisible(boolean visible) {
            dotView.setVisibility(visible ? VISIBLE : GONE);
        }

        @Override
        public void setTabSelected(boolean select) {
            titleView.getPaint().setFakeBoldText(select);
            titleView.invalidate();
        }

        @Override
        public void setTextColor(int color) {
            titleView.setTextColor(color);
        }

        @Override
        public void setTextColor(ColorStateList colorStateList) {
            titleView.setTextColor(colorStateList);
        }
    }
}
