/*
 * Shows the current user's own profile page, with the user identified through UserPrefs. It loads
 * the profile data, first allowing a cached answer and then always following with a network load,
 * binds it into header views through the delegate, and builds a two-tab pager of content fragments
 * from the first model that carries user info. A collapsing app bar and a pull-to-refresh layout
 * both change the background image height: the offset listener resizes it while collapsing and
 * onPull stretches it while pulling, with isPulling keeping them apart. Clicks, intent extras,
 * activity results and EventBus messages all lead back into loadMineInfo, bindMineInfo or
 * setTabCounts. initView must run before initData and any bind, because both use the view fields
 * it caches.
 */
package com.velrivex.common.minepage.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.StringRes2;
import app.res2.ViewIds;
import app.analytics.Analytics;

import com.elnenor.communityplayer.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.Themes;
import com.velrivex.common.bean.UserIdents;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.mine.MineData;
import com.velrivex.common.bean.mine.MineInfo;
import com.velrivex.common.bean.mine.MineLikeData;
import com.velrivex.common.bean.news.NoticeCountData;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.common.minepage.EditSignatureActivity;
import com.velrivex.common.minepage.MineTabView;
import com.velrivex.common.minepage.PageType;
import com.velrivex.common.minepage.adapter.MyViewPagerAdapter;
import com.velrivex.common.minepage.common.UserZoneDelegate;
import com.velrivex.common.minepage.follow.FollowActivity;
import com.velrivex.common.minepage.fragment.MineLikeFragment;
import com.velrivex.common.minepage.fragment.MineOfficialFragment;
import com.velrivex.common.minepage.opus.ZoneOpusFragment;
import com.velrivex.common.minepage.ta.ShowcaseFragment;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.notice.NoticeManager;
import com.velrivex.common.observer.BaseModelObserver;
import com.velrivex.common.share.SharePopup;
import com.velrivex.common.themvp.presenter.FragmentPresenter;
import com.velrivex.ctrls.CustomTabLayout;
import com.velrivex.ctrls.PrivacyPolicyHelper;
import com.velrivex.ctrls.SinglePageViewPager;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.garnefen.circle.CircleSdk;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

//个人主页
public class MineZoneFragment extends FragmentPresenter<UserZoneDelegate> implements View.OnClickListener {

    /**
     * Latest profile model. It is replaced by each successful load and by the edit-page result,
     * and most click handlers read it, so it stays null until the first load returns.
     */
    private MineInfo mineInfo; //我的信息

    private AppBarLayout appBarLayout; //AppBar布局

    /**
     * Enabled only while the app bar sits fully expanded (offset 0), so a pull cannot start
     * mid-collapse. setEmptyView also switches it on when it shows an empty view.
     */
    private PullRefreshLayout refreshLayout; //下拉刷新View

    /**
     * Holds the last popup created from the share card so onDestroyView can dismiss it.
     */
    private SharePopup shareHelper;

    /**
     * Set by onPull when the drag distance is positive and cleared when it is zero or negative.
     * While it is true, the expanded branch of the offset listener leaves the background height
     * alone.
     */
    private boolean isPulling; //是否正在下拉刷新

    /**
     * True for any non-zero app bar offset. onPull stretches the background only while this is
     * false.
     */
    private boolean isAppBarCollapsed; //AppBar是否收缩

    /**
     * Read once in initView and reused by the offset listener to compute the coordinator's top
     * padding.
     */
    private int statusBarHeight; //状态栏高度

    private SinglePageViewPager viewPager; //ViewPager

    private CustomTabLayout tabLayout; //TabLayout

    /**
     * Guards setupViewPager so tabs and fragments are created once per view. onDestroyView sets it
     * back to true so a recreated view builds them again.
     */
    private boolean isFirstBind = true; //是否是第一次绑定View

    /**
     * Kept parallel to tabTitles: index i in both lists describes the same page. setupViewPager
     * maintains this by inserting into both lists at the same position.
     */
    private List<BaseFragment> fragments; //Fragment集合

    private List<String> tabTitles; //Tab标题集合

    /**
     * Each of these stays null unless setupViewPager created it. Which ones exist depends on
     * whether themes were present and on the user's show_type.
     */
    private ZoneOpusFragment opusFragment; //作品Fragment
    private MineLikeFragment likeFragment; //喜欢Fragment
    private MineOfficialFragment officialFragment; //官方Fragment

    /**
     * Last like-list data delivered with REFRESH_MINE_LIKE_FINISH. Its is_love flag gates the
     * local like-count update in REFRESH_AFTER_LIKE.
     */
    private MineLikeData mineLikeData; //喜欢的数据

    private MyViewPagerAdapter viewPagerAdapter; //ViewPager适配器

    /**
     * Selects which child fragment onRefresh reloads. It is reassigned by setupViewPager and by
     * tab selection.
     */
    private PageType pageType = PageType.OPUS; //默认为作品类型
    /**
     * Remembered so that selecting the works tab again can re-show the empty container after
     * another tab hid it.
     */
    private boolean isEmptyViewShown; //EmptyView是否显示

    private RelativeLayout titleBarLayout; //标题栏
    private ImageView bgImageView; //背景

    /**
     * Used here only in onDestroyView, where its pending callbacks and messages are dropped.
     */
    private Handler handler = new Handler(); //Handler

    /**
     * Red dot on the more button, shown or hidden by refreshMoreRedDot.
     */
    private ImageView moreRedDotView;

    /**
     * Builds the fragment with an empty argument bundle; nothing in this class reads the
     * arguments.
     */
    public static MineZoneFragment newInstance() {
        Bundle args = new Bundle();
        MineZoneFragment fragment = new MineZoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Class<UserZoneDelegate> getDelegateClass() {
        // Supplies the delegate type. Every delegate call below (setMode, requireView,
        // setTextById, stopRefresh, updateShowcaseState) goes through an instance of it.
        return UserZoneDelegate.class;
    }

    public SinglePageViewPager getViewPager() {
        return viewPager;
    }

    //打开编辑个人资料页面
    public void openMineEditPage(){
        // Passes the current profile under MINE_INFO and uses request code 201. onActivityResult
        // rebinds from the MINE_INFO extra that comes back for that code. Also reached through the
        // OPEN_EDIT_PAGE_KEY intent extra.
        HashMap<String, Object> eventParam = new HashMap<>();
        eventParam.put("MINE_INFO", mineInfo);
        ActivityLoader.startActivityFrom(MineZoneFragment.this, "1280138", eventParam, 201);
    }

    //打开表情收藏
    private void openCollectionPage(){
        // Opens the collection page with PAGE_IN 102 and expects no result. It is reached only
        // through the OPEN_COLLECTION_PAGE_KEY intent extra.
        HashMap<String, Object> eventParam = new HashMap<>();
        eventParam.put("PAGE_IN", 102);
        ActivityLoader.startActivity(attachedContext, "1280151", eventParam);
    }

    //打开头像大图
    private void openAvatarPreview(){
        // Copies the album list into a String array for the viewer, passed under IMAGE_LIST. A
        // null photo, a null list or an empty list opens nothing. For example, a two-item album
        // gives a two-element array in the same order.
        if (mineInfo != null && mineInfo.photo != null && mineInfo.photo.album_mixed != null) {
            if (mineInfo.photo.album_mixed.size() > 0) {
                String[] urls = new String[mineInfo.photo.album_mixed.size()];
                for (int i = 0; i < mineInfo.photo.album_mixed.size(); i++) {
                    urls[i] = mineInfo.photo.album_mixed.get(i);
                }
                HashMap<String, Object> param = new HashMap<>();
                param.put("IMAGE_LIST", urls);
                ActivityLoader.startActivity(attachedContext, "1000001", param, 1);
            }
        }
    }

    private void refreshMoreRedDot() {
        // Returns early when initView has not yet cached the dot view or no context is attached.
        if (null == moreRedDotView || attachedContext == null) {
            return;
        }
        // The dot shows when the privacy policy check reports an update. It also shows when all
        // four account conditions hold together: the mine_red_dot_switch guide flag is set, no
        // phone number is stored, login info exists, and the channel is not special. For example,
        // a logged-in user with no phone number on a normal channel, with the flag set, sees the
        // dot even without a policy update.
        if (PrivacyPolicyHelper.INSTANCE.checkPolicyUpdate(getContext())
                || (UserPrefs.isGuideShown(getContext(), "mine_red_dot_switch")
                && TextUtils.isEmpty(UserPrefs.getPhoneNumber(attachedContext))
                && UserPrefs.hasLoginInfo(attachedContext)
                && !CommonUtils.isSpecialChannel(getContext()))) {
            moreRedDotView.setVisibility(View.VISIBLE);
        } else {
            moreRedDotView.setVisibility(View.GONE);
        }
    }

    private void refreshApplyTips() {
        // Shows at most one tip. dar_apply_unread equal to 1 wins over pop_mission_unread equal to
        // 1. Any other values, or missing count data, fall through to hiding the view.
        NoticeCountData noticeCountData = NoticeManager.getInstance().getNoticeCount();
        if (null != noticeCountData) {
            if (1 == noticeCountData.dar_apply_unread) {
                ((TextView) delegate.requireView(ViewIds.apply_tips_text_view)).setText(getString(StringRes2.apply_daren));
                delegate.requireView(ViewIds.apply_tips_text_view).setVisibility(View.VISIBLE);
                return;
            } else if (1 == noticeCountData.pop_mission_unread) {
                ((TextView) delegate.requireView(ViewIds.apply_tips_text_view)).setText(getString(StringRes2.upgrade_renqi));
                delegate.requireView(ViewIds.apply_tips_text_view).setVisibility(View.VISIBLE);
                return;
            }
        }
        delegate.requireView(ViewIds.apply_tips_text_view).setVisibility(View.GONE);
    }

    //创建Tab View
    private View createTabView(int index) {
        // Gives each tab a custom view whose title comes from the same index in tabTitles.
        // setTabCounts later fills that view's count text by the same index.
        MineTabView tabView = new MineTabView(attachedContext);
        tabView.titleTextView.setText(tabTitles.get(index));
        return tabView;
    }

    //绑定个人信息
    private void bindMineInfo(MineInfo mMineInfo, boolean needRefreshOpus) {
        // A null model returns before anything is stored, so the previous binding and the mineInfo
        // field stay as they were.
        if (null == mMineInfo) {
            return;
        }
        this.mineInfo = mMineInfo;
        // Mode 111 is set on every non-null bind. onResume reloads only while the delegate reports
        // mode 110.
        delegate.setMode(111);
        // On request, the works fragment gets a UserInfo built from UserPrefs (id and nickname)
        // and the new themes. opusFragment exists only after a bind has built the pager.
        if (needRefreshOpus) {
            if (null != opusFragment) {
                UserInfo userInfo = new UserInfo();
                userInfo.user_id = UserPrefs.getUserId(attachedContext);
                userInfo.nickname = UserPrefs.getNickname(attachedContext);
                opusFragment.setUserInfo(userInfo);
                opusFragment.setThemes(mineInfo.themes);
            }
        }

        if (null != mineInfo.userinfo) {
            UserInfo userInfo = mineInfo.userinfo;
            // The pager is built from the first model that carries userinfo, so that model's
            // show_type fixes the tab layout until the view is destroyed.
            if (isFirstBind) {
                isFirstBind = false;
                setupViewPager(userInfo.show_type);
            }
            // 昵称
            delegate.setTextById(ViewIds.user_name_text_view, userInfo.nickname);
            ((TextView) delegate.requireView(ViewIds.user_name_text_view)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
            ((TextView) delegate.requireView(ViewIds.user_name_text_view)).setMarqueeRepeatLimit(1);
            ((TextView) delegate.requireView(ViewIds.user_name_text_view)).setSingleLine(true);
            // The nickname is a single-line marquee that scrolls once. A TextView runs its marquee
            // only while selected or focused, which is why selection and focusability are switched
            // on.
            delegate.requireView(ViewIds.user_name_text_view).setSelected(true);
            delegate.requireView(ViewIds.user_name_text_view).setFocusable(true);
            delegate.requireView(ViewIds.user_name_text_view).setFocusableInTouchMode(true);
            // Lays the nickname out at a fixed width of scaleByDensity(352) using the view's own
            // paint. A result of more than one line means it would not fit on one line at that
            // width, which turns on the gradient image.
            DynamicLayout dynamicLayout = new DynamicLayout(userInfo.nickname, ((TextView) delegate.requireView(ViewIds.user_name_text_view)).getPaint(), CommonUtils.scaleByDensity(352), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            // 一行显示不下显示tips
            if (dynamicLayout.getLineCount() > 1) {
                delegate.requireView(ViewIds.gradient_image_view).setVisibility(View.VISIBLE);
            } else {
                delegate.requireView(ViewIds.gradient_image_view).setVisibility(View.GONE);
            }
            // 设置ToolBar的Title
            delegate.setTextById(ViewIds.title_text_view, userInfo.nickname);
            // The toolbar title starts hidden here. The offset listener shows it only once the
            // background height has shrunk to 0.
            delegate.requireView(ViewIds.title_text_view).setVisibility(View.GONE);

            // The VIP icon's visibility is changed only in special style. Otherwise it stays as
            // the layout defined it.
            if (CommonUtils.isSpecialStyle()) {
                // 判断是否为VIP
                if (userInfo.is_vip == 1) {
                    // 显示VIP图标
                    delegate.requireView(ViewIds.vip_image_view).setVisibility(View.VISIBLE);
                } else {
                    delegate.requireView(ViewIds.vip_image_view).setVisibility(View.GONE);
                }
            }

            if (TextUtils.isEmpty(userInfo.sex)) {
                // 不显示性别
                delegate.requireView(ViewIds.gender_image_view).setVisibility(View.GONE);
                delegate.requireView(ViewIds.gender_dot_image_view).setVisibility(View.GONE);
            } else {
                // 判断是否显示”·“
                if (!TextUtils.isEmpty(userInfo.location_name)) {
                    // 显示”·“
                    delegate.requireView(ViewIds.gender_dot_image_view).setVisibility(View.VISIBLE);
                } else {
                    // 不显示”·“
                    delegate.requireView(ViewIds.gender_dot_image_view).setVisibility(View.GONE);
                }
                // 显示性别
                delegate.requireView(ViewIds.gender_image_view).setVisibility(View.VISIBLE);

                // 判断性别
                if ("男".equals(userInfo.sex)) {
                    // Any non-empty sex value other than 男 gets the female icon.
                    delegate.setImageResourceById(ViewIds.gender_image_view, DrawableIds.icon_zone_male);
                } else {
                    delegate.setImageResourceById(ViewIds.gender_image_view, DrawableIds.icon_zone_female);
                }
            }

            // 不显示年龄
            delegate.requireView(ViewIds.age_text_view).setVisibility(View.GONE);
            delegate.requireView(ViewIds.age_dot_image_view).setVisibility(View.GONE);

            // 判断是否显示地区
            if (!TextUtils.isEmpty(userInfo.location_name)) {
                // 显示地区
                delegate.requireView(ViewIds.area_text_view).setVisibility(View.VISIBLE);
                delegate.setTextById(ViewIds.area_text_view, userInfo.location_name);
            } else {
                // 不显示地区
                delegate.requireView(ViewIds.area_text_view).setVisibility(View.GONE);
            }

            // 判断是否需要显示信息布局
            if (TextUtils.isEmpty(userInfo.sex) && TextUtils.isEmpty(userInfo.location_name)) {
                // The info row hides only when both sex and location are empty. Age is always
                // hidden above, so these two values alone decide.
                delegate.requireView(ViewIds.info_linear_layout).setVisibility(View.GONE);
            } else {
                delegate.requireView(ViewIds.info_linear_layout).setVisibility(View.VISIBLE);
            }

            // 判断是否显示签名
            if (TextUtils.isEmpty(userInfo.signature)) {
                // The sign icon is visible in both branches; only the text differs, falling back
                // to signature_placeholder when the signature is empty.
                delegate.requireView(ViewIds.sign_image_view).setVisibility(View.VISIBLE);
                delegate.setTextById(ViewIds.sign_text_view, userInfo.signature_placeholder);
            } else {
                delegate.requireView(ViewIds.sign_image_view).setVisibility(View.VISIBLE);
                delegate.setTextById(ViewIds.sign_text_view, userInfo.signature);
            }

            // KOL
            if (userInfo.medal_life == 1) {
                delegate.requireView(ViewIds.kol_linear_layout).setVisibility(View.VISIBLE);
                ((ImageView) delegate.requireView(ViewIds.kol_image_view)).setImageResource(DrawableIds.icon_s_vip_48);
                if (userInfo.user_idents != null) {
                    delegate.setTextById(ViewIds.kol_text_view, userInfo.user_idents.kol_remark);
                }
            } else {
                if (userInfo.user_idents != null && userInfo.user_idents.kol == 1) {
                    delegate.requireView(ViewIds.kol_linear_layout).setVisibility(View.VISIBLE);
                    ((ImageView) delegate.requireView(ViewIds.kol_image_view)).setImageResource(DrawableIds.icon_kol_48);
                    delegate.setTextById(ViewIds.kol_text_view, userInfo.user_idents.kol_remark);
                } else {
                    delegate.requireView(ViewIds.kol_linear_layout).setVisibility(View.GONE);
                }
            }

            //头像
            if(mineInfo.photo != null && !TextUtils.isEmpty(mineInfo.photo.avatar)){
                // Without an avatar URL the image view is not reloaded and keeps its current
                // content.
                ImageRequestBuilder builder = ImageRequestBuilder.with(attachedContext);
                builder.load2(mineInfo.photo.avatar);
                builder.placeholder(DrawableIds.avatar_default);
                builder.circleCrop();
                builder.into((ImageView) delegate.requireView(ViewIds.avatar_circle_image_view));
            }

            // A non-zero newfans_statval shows a badge with a plus sign, so 3 becomes "+3".
            // Clicking the fans area hides the badge again.
            if (null != mineInfo.friend) {
                // 关注数
                delegate.setTextById(ViewIds.follow_count_text_view, String.valueOf(mineInfo.friend.friend_statval));
                // 粉丝数
                delegate.setTextById(ViewIds.fans_count_text_view, String.valueOf(mineInfo.friend.fans_statval));
                if (mineInfo.friend.newfans_statval != 0) {
                    delegate.requireView(ViewIds.new_fans_text_view).setVisibility(View.VISIBLE);
                    delegate.setTextById(ViewIds.new_fans_text_view, "+" + mineInfo.friend.newfans_statval);
                } else {
                    delegate.requireView(ViewIds.new_fans_text_view).setVisibility(View.GONE);
                }
            }

            if (null != mineInfo.article) {
                // 人气数
                delegate.setTextById(ViewIds.pop_count_text_view, String.valueOf(mineInfo.article.browse));

                // Counts are paired with tabs in the order setupViewPager built them.
                String mineArticleCount; //作品数
                String mineLikeCount; //喜欢数
                // With show_type 5 the first tab is the thread list, so its count comes from
                // thread.count and the second tab shows article.num. Otherwise the tabs are works
                // then likes, fed from article.num and article.love.
                if (mineInfo.userinfo.show_type == 5) {
                    mineArticleCount = mineInfo.thread.count;
                    mineLikeCount = String.valueOf(mineInfo.article.num);
                } else {
                    mineArticleCount = String.valueOf(mineInfo.article.num);
                    mineLikeCount = mineInfo.article.love;
                }
                setTabCounts(mineArticleCount, mineLikeCount);
            } else {
                // A missing article block is replaced with an empty one, so later readers of
                // mineInfo.article find an object.
                mineInfo.article = new MineInfo.Article();
            }

        } else {
            // An empty UserInfo is stored in the same way, for the click handlers that dereference
            // mineInfo.userinfo. The header views above are not touched on this path.
            mineInfo.userinfo = new UserInfo();
        }

        // 故事
        if (null != mineInfo.h5 && 1 == mineInfo.h5.is_show) {
            // The story row shows only when h5 exists and is_show equals 1. Clicking it opens
            // h5.uri.
            delegate.requireView(ViewIds.story_linear_layout).setVisibility(View.VISIBLE);
            delegate.setTextById(ViewIds.story_text_view, mineInfo.h5.title);
        } else {
            delegate.requireView(ViewIds.story_linear_layout).setVisibility(View.GONE);
        }

        //人气数
        if (TextUtils.isEmpty(mineInfo.popularity_uri)) {
            // The hint icon beside the popularity count appears only when popularity_uri is
            // non-empty, the same condition under which the popularity click opens a link.
            delegate.requireView(ViewIds.pop_tips_image_view).setVisibility(View.GONE);
        } else {
            delegate.requireView(ViewIds.pop_tips_image_view).setVisibility(View.VISIBLE);
        }

        //印象橱窗
        if (null != mineInfo.menu_ext && 1 == mineInfo.menu_ext.is_show_shop_window) {
            // The showcase entry is enabled only when menu_ext exists and is_show_shop_window
            // equals 1. A missing menu_ext counts as off.
            delegate.updateShowcaseState(true);
        } else {
            delegate.updateShowcaseState(false);
        }
    }

    //初始化ViewPager
    private void setupViewPager(int showType) {
        // Both child fragments receive the stored user id under user_id through the same bundle.
        tabLayout.setVisibility(View.VISIBLE);
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", UserPrefs.getUserId(attachedContext));
        //第一个Tab
        if (mineInfo != null && mineInfo.themes != null && mineInfo.userinfo != null) {
            // The works tab is added only when themes and userinfo are both present, so it can be
            // missing and leave a single tab.
            ArrayList<Themes> themes = mineInfo.themes;
            opusFragment = ZoneOpusFragment.newInstance(111, mineInfo.userinfo, themes);
            fragments.add(opusFragment);
            tabTitles.add(getString(StringRes2.tv_article));
        }
        //第二个Tab
        if (5 == showType) {
            // show_type 5 inserts the thread tab in front of the works tab; any other value
            // appends a like tab after it. For example, show_type 5 with themes gives titles
            // [thread, article] and fragments [official, opus].
            tabTitles.add(0, getString(StringRes2.tv_thread));
            officialFragment = new MineOfficialFragment();
            officialFragment.setArguments(bundle);
            fragments.add(0, officialFragment);
        } else {
            tabTitles.add(getString(StringRes2.tv_like));
            likeFragment = new MineLikeFragment();
            likeFragment.setArguments(bundle);
            fragments.add(likeFragment);
            pageType = PageType.POST;
        }

        // The adapter receives the same two lists, so page i and title i stay paired.
        viewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), attachedContext, fragments, tabTitles);
        viewPager.setAdapter(viewPagerAdapter);
        // 设置TabView
        for (int i = 0; i < tabTitles.size(); i++) {
            // One custom tab view is created per title, in title order.
            tabLayout.addCustomTab(createTabView(i));
        }

        tabLayout.setupWithViewPager(viewPager);
        // 添加页面变化监听器
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        // The stock TabLayoutOnPageChangeListener added just above keeps the inner TabLayout in
        // step with swipes. This one logs analytics for the page that gets selected.
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Starts on the first tab, which is the thread tab for show_type 5 and the works tab
        // otherwise.
        tabLayout.setSelectPosition(0);
    }

    //设置Tab的数量显示
    private void setTabCounts(String articleCount,String loveCount) {
        // Pairs counts with the custom tab views by position: index 0 gets the first argument and
        // index 1 the second. Null custom views are skipped.
        List<String> list = new ArrayList<>();
        list.add(articleCount);
        list.add(loveCount);
        for (int i = 0; i < tabLayout.getCustomViewList().size(); i++) {
            View customView = tabLayout.getCustomViewList().get(i);
            if (customView != null) {
                TextView tv_count = customView.findViewById(ViewIds.tv_count);
                tv_count.setText(list.get(i));
            }
        }
    }

    //ViewPager页面变化监听
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Analytics are matched by fragment identity rather than position, because a fragment's
        // index depends on show_type and on whether the works tab exists.
        @Override
        public void onPageSelected(int position) {
            // The event follows the fragment at the selected position; the official tab logs nothing.
            if (fragments.get(position) == opusFragment) { //作品Tab
                int opusCount = 0;
                if (mineInfo != null && mineInfo.themes != null && !mineInfo.themes.isEmpty()) {
                    if (mineInfo.themes.get(0) != null) {
                        opusCount = mineInfo.themes.get(0).count;
                    }
                }
                Analytics.startPageById(MineZoneFragment.this.attachedContext, StringRes2.个人空间_个人空间页面_点击作品);
            }

            if (fragments.get(position) == likeFragment) { //喜欢Tab
                Analytics.startPageById(MineZoneFragment.this.attachedContext, StringRes2.个人空间_个人空间页面_点击喜欢);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    //处理跳转
    @Override
    public void handleIntent(Intent intent) {
        // Keys are tested in a fixed order, and only the first one present acts. The edit and
        // collection pages open without a profile. The other keys need a non-empty link from the
        // loaded profile; when it is missing, for example before the first load, control falls
        // through to the stay-tuned toast. An intent with none of the keys returns quietly.
        super.handleIntent(intent);
        if (intent != null) {
            if (intent.hasExtra("OPEN_EDIT_PAGE_KEY")) { //编辑个人资料页面
                openMineEditPage();
                return;
            }else if(intent.hasExtra("OPEN_COLLECTION_PAGE_KEY")){ //表情收藏页面
                openCollectionPage();
                return;
            } else if (intent.hasExtra("OPEN_DAREN_PAGE_KEY")) {
                if (null != mineInfo && null != mineInfo.menu_ext && null != mineInfo.menu_ext.getDarApply()
                        && !TextUtils.isEmpty(mineInfo.menu_ext.getDarApply().getUri())) {
                    String url = mineInfo.menu_ext.getDarApply().getUri();
                    LinkOpener.getInstance().openUrl(attachedContext, url);
                    // The unread flag is cleared before refreshApplyTips, so the tip moves on to
                    // the next message or hides.
                    NoticeManager.getInstance().clearDarApplyUnread();
                    refreshApplyTips();
                    return;
                }
            } else if (intent.hasExtra("OPEN_STRATEGY_PAGE_KEY")) {
                if (null != mineInfo && null != mineInfo.menu_ext && null != mineInfo.menu_ext.getArtMethod()
                        && !TextUtils.isEmpty(mineInfo.menu_ext.getArtMethod().getUri())) {
                    String url = mineInfo.menu_ext.getArtMethod().getUri();
                    LinkOpener.getInstance().openUrl(attachedContext, url);
                    return;
                }
            } else if (intent.hasExtra("OPEN_HOT_CENTER_PAGE_KEY")) {
                if (null != mineInfo && null != mineInfo.menu_ext && null != mineInfo.menu_ext.getPopMission()
                        && !TextUtils.isEmpty(mineInfo.menu_ext.getPopMission().getUri())) {
                    String url = mineInfo.menu_ext.getPopMission().getUri();
                    LinkOpener.getInstance().openUrl(attachedContext, url);
                    NoticeManager.getInstance().clearPopMissionUnread();
                    refreshApplyTips();
                    return;
                }
            } else if(intent.hasExtra("OPEN_CONTACT_PAGE_KEY")) {
                if (null != mineInfo && !TextUtils.isEmpty(mineInfo.contact_uri)) {
                    LinkOpener.getInstance().openUrl(attachedContext, mineInfo.contact_uri);
                    return;
                }
            } else {
                return;
            }
            // Reached only when a recognised key had no usable link.
            ToastUtils.show(attachedContext, getResources().getString(StringRes2.please_stay_tuned_for_functional_decoration));
        }
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        // Starts with a load that may use the cache. Both success and failure of that load start a
        // network-only load afterwards.
        loadMineInfo(true, false);
    }

    @Override
    protected void initView(View rootView) {
        // 打开EventBus
        EventBus.getDefault().register(this);
        // The EventBus registration just above is paired with the unregister in onDestroyView,
        // which keeps one registration per view lifetime; EventBus throws if a subscriber is
        // registered twice. The views are looked up after super.initView runs.
        super.initView(rootView);
        refreshLayout = (PullRefreshLayout) delegate.requireView(ViewIds.pull_up_refresh_layout);
        tabLayout = (CustomTabLayout) delegate.requireView(ViewIds.custom_tab_layout);
        tabLayout.setUnSelectTextColor(CommonUtils.createColorStateList(0xFF999999, 0.4f));
        tabLayout.setSelectTextColor(CommonUtils.createColorStateList(CommonUtils.getPrimaryColor(), 0.4f));
        viewPager = (SinglePageViewPager) delegate.requireView(ViewIds.single_page_view_pager);
        // AppBar
        appBarLayout = (AppBarLayout) delegate.requireView(ViewIds.custom_app_bar_layout);
        // 标题栏
        titleBarLayout = (RelativeLayout) delegate.requireView(ViewIds.title_bar_relative_layout);
        // 获取背景ImageView
        bgImageView = (ImageView) delegate.requireView(ViewIds.bg_image_view);
        moreRedDotView = (ImageView) delegate.requireView(ViewIds.more_red_dot_image_view);
        // Called here because onResume may run before the dot view is cached, and that call
        // returns early.
        refreshMoreRedDot();

        // 设置标题栏布局参数
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(90));
        // The title bar is scaleByDensity(90) tall and sits below the status bar, pushed down by a
        // top margin equal to the status bar's height.
        statusBarHeight = StatusBarUtils.getStatusBarHeight((Context) getActivity());
        llp.topMargin = statusBarHeight;

        titleBarLayout.setLayoutParams(llp);

        // 设置状态栏占位View高度
        ViewGroup.LayoutParams params = delegate.requireView(ViewIds.status_bar_placeholder).getLayoutParams();
        // The placeholder covers exactly the status bar area and starts transparent. The offset
        // listener turns it white once the background has collapsed to 0.
        params.height = statusBarHeight;
        delegate.requireView(ViewIds.status_bar_placeholder).setLayoutParams(params);
        delegate.requireView(ViewIds.status_bar_placeholder).setBackgroundColor(Color.parseColor("#00000000"));

        llp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 计算Margin值
        // The name block sits below the status bar plus the title bar plus 48 scaled units. For
        // example, if scaleByDensity returned its input and the status bar were 60 px, its top
        // margin would be 60 + 90 + 48 = 198.
        int margin = statusBarHeight + CommonUtils.scaleByDensity(90) + CommonUtils.scaleByDensity(48);
        llp.topMargin = margin;
        llp.leftMargin = CommonUtils.scaleByDensity(30);
        delegate.requireView(ViewIds.user_name_frame_layout).setLayoutParams(llp);

        llp = new RelativeLayout.LayoutParams(CommonUtils.scaleByDensity(242), CommonUtils.scaleByDensity(242));
        // The avatar is a 242-unit square, placed 22 scaled units below the title bar and 32 units
        // in from the right edge.
        margin = statusBarHeight + CommonUtils.scaleByDensity(90) + CommonUtils.scaleByDensity(22);
        llp.topMargin = margin;
        llp.rightMargin = CommonUtils.scaleByDensity(32);
        llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        delegate.requireView(ViewIds.avatar_circle_image_view).setLayoutParams(llp);
    }

    //设置EmptyView
    public void setEmptyView(View emptyView) {
        RelativeLayout emptyViewContainer = (RelativeLayout) delegate.requireView(ViewIds.empty_container);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The container is placed below the app bar using the bar's current height. Before layout
        // that height is 0, so the container would start at the top.
        layoutParams.topMargin = appBarLayout.getHeight();
        emptyViewContainer.setLayoutParams(layoutParams);
        if (emptyView != null) {
            // 显示
            isEmptyViewShown = true;
            emptyViewContainer.setVisibility(View.VISIBLE);
            emptyViewContainer.removeAllViews();
            emptyViewContainer.addView(emptyView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Showing an empty view replaces any earlier child, expands the app bar and enables
            // pulling. Passing null only hides the container and records that fact for tab
            // switching.
            appBarLayout.setExpanded(true);
            refreshLayout.setEnabled(true);
        } else {
            // 隐藏
            isEmptyViewShown = false;
            emptyViewContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    //加载个人信息
    public void loadMineInfo(final boolean isLoadCache, final boolean needRefreshOpus) {
        // The request body is an empty JSON object. isLoadCache is handed to the request builder.
        JSONObject params = new JSONObject();
        // Results are observed on the main thread, so the callbacks below can update views and the
        // delegate directly.
        getCommonConfig().getMineData(RequestBuilder2.buildEncryptedRequest(attachedContext ,params, isLoadCache, true))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseModelObserver<MineData>(this) {
                    @Override
                    protected void onFailed(MineData mineData, int errorCode, String msgInfo) {
                        // 判断是否加载缓存
                        if (isLoadCache) {
                            // A failed cache-allowed attempt moves straight on to a network load
                            // with needRefreshOpus set. Only a failed network load shows a toast,
                            // using the server message or a generic network text when that is
                            // empty, and stops the refresh.
                            loadMineInfo(false, true);
                        } else {
                            if (TextUtils.isEmpty(msgInfo)) {
                                delegate.showToast(getString(StringRes2.network_error_and_check));
                            } else {
                                delegate.showToast(msgInfo);
                            }
                            delegate.stopRefresh();
                        }
                    }

                    @Override
                    protected void handleSuccess(BaseModel<MineData> baseModel) throws Exception {
                        delegate.stopRefresh();
                        // 提取数据
                        if (isLoadCache) {
                            // The network load is started before the cached data is bound. The
                            // cached model is bound without refreshing the works fragment, and the
                            // network answer that follows rebinds with a refresh.
                            loadMineInfo(false, true);
                            if (null != baseModel.getData()) {
                                mineInfo = baseModel.getData().getResult().mine.data;
                                bindMineInfo(mineInfo,false);
                            }
                        } else {
                            // A network answer replaces mineInfo, and works are refreshed only
                            // when the caller asked for it.
                            mineInfo = baseModel.getData().getResult().mine.data;
                            //刷新UI
                            bindMineInfo(mineInfo, needRefreshOpus);
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        super.initData();
        //AppBar发生改变的监听器
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Runs on every app bar offset change, both at the fully expanded offset of 0 and for
            // negative offsets while collapsing.
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                //如果垂直偏移量为0，则表示AppBar展开，refreshLayout可用，否则为AppBar折叠状态，refreshLayout不可用
                refreshLayout.setEnabled(verticalOffset == 0);

                //当在列表顶部时，喜欢列表和官方列表滚回顶部
                if (verticalOffset == 0) {

                    if (likeFragment != null) {
                        likeFragment.scrollToTop();
                    }

                    if (officialFragment != null) {
                        officialFragment.scrollToTop();
                    }
                }

                // The background shrinks by one pixel for each pixel of collapse and stops at 0.
                // For example, if scaleByDensity(376) is 376 px, an offset of -100 gives 276, and
                // an offset of -400 gives -24, which is clamped to 0 and triggers the fully
                // collapsed styling below.
                if (verticalOffset != 0) { //AppBar收缩
                    isAppBarCollapsed = true;
                    //重置背景ImageView的高度
                    final ViewGroup.LayoutParams params = bgImageView.getLayoutParams();
                    //计算高度，最小为0
                    int bgHeight = CommonUtils.scaleByDensity(376) + verticalOffset;
                    if (bgHeight < 0) {
                        bgHeight = 0;
                    } else {
                        bgHeight = CommonUtils.scaleByDensity(376) + verticalOffset;
                    }
                    params.height = bgHeight;
                    bgImageView.setLayoutParams(params);

                    if (params.height == 0) { //AppBar完全折叠
                        delegate.requireView(ViewIds.status_bar_placeholder).setBackgroundColor(Color.parseColor("#ffffffff"));
                        delegate.setImageResourceById(ViewIds.more_image_view, DrawableIds.icon_zone_more_black);
                        delegate.requireView(ViewIds.title_text_view).setVisibility(View.VISIBLE);
                        delegate.requireView(ViewIds.title_bar_relative_layout).setBackgroundColor(Color.parseColor("#ffffffff"));
                    } else {
                        delegate.requireView(ViewIds.status_bar_placeholder).setBackgroundColor(Color.parseColor("#00000000"));
                        delegate.setImageResourceById(ViewIds.more_image_view, DrawableIds.icon_zone_more_black);
                        delegate.requireView(ViewIds.title_text_view).setVisibility(View.GONE);
                        delegate.requireView(ViewIds.title_bar_relative_layout).setBackgroundColor(Color.parseColor("#00000000"));
                    }
                } else { //AppBar展开
                    // Clears the collapsed flag so onPull may stretch the background again.
                    isAppBarCollapsed = false;
                    // While a pull is in progress, onPull owns the background
                    // height. Resetting it here would undo the stretch.
                    if (!isPulling) { //没有在下拉刷新
                        //重置背景ImageView的高度
                        final ViewGroup.LayoutParams params = bgImageView.getLayoutParams();
                        //设置为376dp
                        params.height = CommonUtils.scaleByDensity(376);
                        // Restores the base height and the transparent title styling when expanded
                        // and not being pulled.
                        bgImageView.setLayoutParams(params);
                        delegate.requireView(ViewIds.status_bar_placeholder).setBackgroundColor(Color.parseColor("#00000000"));
                        delegate.requireView(ViewIds.title_bar_relative_layout).setBackgroundColor(Color.parseColor("#00000000"));
                        delegate.setImageResourceById(ViewIds.more_image_view, DrawableIds.icon_zone_more_black);
                        delegate.requireView(ViewIds.title_text_view).setVisibility(View.GONE);
                    }
                }

                // 处理滑动时ViewPager的Padding
                int unScroll = appBarLayout.getHeight() - CommonUtils.scaleByDensity(92);
                // 获取将出现滚动的高度
                int scroll = 0;
                // 如果在滚动
                if (unScroll - Math.abs(verticalOffset) > 0) {
                    // unScroll is the app bar height minus 92 scaled units, and scroll is what
                    // remains of it after the current offset, never below 0.
                    scroll = unScroll - Math.abs(verticalOffset);
                }
                // 如果scroll < statusBarHeight + titleBarLayout.getHeight()
                if (scroll < statusBarHeight + titleBarLayout.getHeight()) {
                    // 需要PaddingTop
                    int paddingTop = statusBarHeight + titleBarLayout.getHeight() - scroll;
                    // When that remainder is smaller than the status bar plus the title bar, the
                    // coordinator is padded at the top by the difference. For example, unScroll
                    // 600 at offset -500 leaves 100; with a 60 px status bar and a 90 px title bar
                    // the padding is 50.
                    delegate.requireView(ViewIds.coordinator_layout).setPadding(0, paddingTop, 0, 0);
                } else {
                    delegate.requireView(ViewIds.coordinator_layout).setPadding(0, 0, 0, 0);
                }
            }
        });

        //刷新监听器
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            //手指拖动刷新
            @Override
            public void onPull(float distance) {
                // Stretches the background only while the app bar is expanded: its base height
                // plus the pull distance, so 376 + 40 = 416 when scaleByDensity returns its input.
                // A distance of zero or less ends the pulling state, which lets the next expanded
                // offset callback reset the height.
                if (!isAppBarCollapsed) {
                    // 拖动距离超过正常高度
                    int height = CommonUtils.scaleByDensity(376);
                    final ViewGroup.LayoutParams params = bgImageView.getLayoutParams();
                    params.height = (int) (height + distance);
                    bgImageView.setLayoutParams(params);
                    if (distance > 0) {
                        isPulling = true;
                    } else {
                        isPulling = false;
                    }
                }
            }

            //刷新
            @Override
            public void onRefresh() {
                //加载个人信息
                loadMineInfo(false, false);
                //根据当前页面重新加载相应数据
                switch (pageType) {
                    // After refreshing the header with a network-only load that leaves works
                    // alone, onRefresh asks the fragment that matches pageType to reload. The pull
                    // spinner is stopped by the matching REFRESH_*_FINISH event in onMessageEvent.
                    // delegate.stopRefresh also runs when the header load succeeds or its network
                    // attempt fails.
                    case OPUS: //如果是作品页面，刷新作品数据
                        if (opusFragment != null) {
                            opusFragment.onInvisibleCallback();
                        }
                        break;
                    case LIKE: //如果是喜欢页面，刷新喜欢数据
                        if (likeFragment != null) {
                            likeFragment.refreshUser(UserPrefs.getUserId(attachedContext));
                        }
                        break;
                    case POST: //如果是官方页面，刷新官方数据
                        if (officialFragment != null) {
                            officialFragment.refreshUser(UserPrefs.getUserId(attachedContext));
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Tab state is tracked through this listener rather than pageChangeListener, because
        // pageType and the empty container follow the selected title.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //其他控件刷新
                ViewGroup customView = (ViewGroup) tab.getCustomView();
                // Tabs are told apart by comparing the title text with the string resources, so
                // the three titles must stay distinct. A title that matches none of them returns
                // before pageType or the empty container change.
                TextView tvTitle = customView.findViewById(ViewIds.tv_tab_title);

                //设置字体粗体
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                String tabTitle = tvTitle.getText().toString();

                if (getString(StringRes2.tv_article).equals(tabTitle)) { //作品
                    pageType = PageType.OPUS;
                    // On the works tab, a recorded empty view is shown again and the method
                    // returns before the hide step at the end.
                    if (isEmptyViewShown) { //显示EmptyView
                        delegate.requireView(ViewIds.empty_container).setVisibility(View.VISIBLE);
                        return;
                    }
                } else if (getString(StringRes2.tv_like).equals(tabTitle)) { //喜欢
                    pageType = PageType.LIKE;
                    // The like and thread fragments are told they are visible again through
                    // onHiddenChanged(false), the counterpart of the true call in onTabUnselected.
                    if (likeFragment != null) {
                        likeFragment.onHiddenChanged(false);
                    }
                } else if (getString(StringRes2.tv_thread).equals(tabTitle)) { //官方
                    pageType = PageType.POST;
                    if (officialFragment != null) {
                        officialFragment.onHiddenChanged(false);
                    }
                } else {
                    return;
                }
                // Any recognised tab that reaches this line hides the empty container; only the
                // works tab can keep it visible.
                delegate.requireView(ViewIds.empty_container).setVisibility(View.GONE);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewGroup customView = (ViewGroup) tab.getCustomView();
                // Mirrors onTabSelected: the title goes back to normal weight, and the like and
                // thread fragments receive onHiddenChanged(true). The works tab needs no call
                // here.
                TextView tvTitle = customView.findViewById(ViewIds.tv_tab_title);
                //设置字体正常
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                String tabTitle = tvTitle.getText().toString();

                if (getString(StringRes2.tv_article).equals(tabTitle)) { //作品

                } else if (getString(StringRes2.tv_like).equals(tabTitle)) { //喜欢
                    if (likeFragment != null) {
                        likeFragment.onHiddenChanged(true);
                    }
                } else if (getString(StringRes2.tv_thread).equals(tabTitle)) { //官方
                    if (officialFragment != null) {
                        officialFragment.onHiddenChanged(true);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        delegate.requireView(ViewIds.more_image_view).setOnTouchListener(CommonUtils.createDimTouchListener());
        // Every clickable area routes to this fragment's onClick, which dispatches on the view id.
        delegate.requireView(ViewIds.more_image_view).setOnClickListener(this);

        delegate.requireView(ViewIds.back_image_view).setOnClickListener(this);
        delegate.requireView(ViewIds.avatar_circle_image_view).setOnClickListener(this);
        delegate.requireView(ViewIds.sign_linear_layout).setOnClickListener(this);
        delegate.requireView(ViewIds.share_card_relative_layout).setOnClickListener(this);
        delegate.requireView(ViewIds.pop_count_linear_layout).setOnClickListener(this);

        delegate.requireView(ViewIds.fans_count_relative_layout).setOnClickListener(this);
        delegate.requireView(ViewIds.follow_count_linear_layout).setOnClickListener(this);

        delegate.requireView(ViewIds.story_linear_layout).setOnClickListener(this);
        delegate.requireView(ViewIds.ta_product_relative_layout).setOnClickListener(this);

        // 设置触摸监听器
        CommonUtils.setTouchAlpha(delegate.requireView(ViewIds.ta_product_relative_layout), 0.4f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled return leaves the page as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101: {
                    // Codes 101 and 102 write the returned FOLLOW_LIST_SIZE, or 0 when it is
                    // absent, into the follow and fans counts. Code 102 is the one the fans click
                    // uses.
                    int count = data.getIntExtra("FOLLOW_LIST_SIZE", 0);
                    delegate.setTextById(ViewIds.follow_count_text_view, String.valueOf(count));
                    break;
                }

                case 102: {
                    int count = data.getIntExtra("FOLLOW_LIST_SIZE", 0);
                    delegate.setTextById(ViewIds.fans_count_text_view, String.valueOf(count));
                    break;
                }

                case 201: //编辑个人资料页面返回
                    // Rebinds from the profile returned by the edit page without refreshing works.
                    // bindMineInfo ignores a null extra.
                    mineInfo = (MineInfo) data.getSerializableExtra("MINE_INFO");
                    //刷新UI
                    bindMineInfo(mineInfo, false);
                    break;

                case 301: //编辑签名页面返回
                    // An empty returned signature shows the placeholder text. The returned text is
                    // still stored as the signature as-is, so the next edit starts from it.
                    String text = data.getStringExtra("STRING_VALUE");
                    if (TextUtils.isEmpty(text)) {
                        delegate.setTextById(ViewIds.sign_text_view, mineInfo.userinfo.signature_placeholder);
                    } else {
                        delegate.setTextById(ViewIds.sign_text_view, text);
                    }
                    mineInfo.userinfo.signature = text;
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ViewIds.back_image_view) { //返回键
            // When CircleSdk.environment equals 3, back switches the parent MainFragment to tab 0.
            // Otherwise it calls onBackPressed on the activity obtained from getContext().
            if(CircleSdk.environment == 3){
                MainFragment mainFragment = (MainFragment) getParentFragment();
                if (mainFragment != null) {
                    mainFragment.switchToTab(0, null);
                }
            }else {
                ((Activity)getContext()).onBackPressed();
            }
        } else if (v.getId() == ViewIds.more_image_view) { //更多按钮
            // The permission check comes first. The analytics event and notifyPaused fire only
            // when the parent is a MainFragment.
            if(!CirclePermission.isPermitted(attachedContext, EventIds.我的_编辑)){
                return;
            }
            if (getParentFragment() instanceof MainFragment) {
                Analytics.startPageById(getContext(), StringRes2.个人空间_我的主页_侧边栏_点击侧边栏);
                ((MainFragment) getParentFragment()).notifyPaused();
            }
        } else if (v.getId() == ViewIds.sign_linear_layout) { //签名
            if (null == mineInfo) {
                return;
            }
            // The current signature is handed to the editor, and request code 301 brings the
            // edited text back to onActivityResult.
            Intent intent = new Intent(attachedContext, EditSignatureActivity.class);
            intent.putExtra("STRING_VALUE", mineInfo.userinfo.signature);
            startActivityForResult(intent, 301);
        } else if (v.getId() == ViewIds.share_card_relative_layout) { //分享名片
            // 如果分享网络数据不正确，则不予分享
            if(null == mineInfo || null == mineInfo.share_info_web){
                return;
            }

            // A new popup is built on every click and stored in shareHelper, so onDestroyView can
            // dismiss the latest one.
            shareHelper = new SharePopup(attachedContext);
            shareHelper.setMineInfo(mineInfo);
            shareHelper.setOptions(true, true);
            shareHelper.show(delegate.getView());
            shareHelper.release();
            Analytics.startPageById(attachedContext, StringRes2.个人空间_个人空间页面_点击分享名片);
        } else if (v.getId() == ViewIds.avatar_circle_image_view) { //头像
            openAvatarPreview();
        } else if (v.getId() == ViewIds.follow_count_linear_layout) { //关注
            if(!CirclePermission.isPermitted(attachedContext, EventIds.我的_关注)){
                return;
            }
            // Here the analytics event is logged before the null check, so it fires even without a
            // loaded profile.
            Analytics.startPageById(attachedContext, StringRes2.个人空间_ta的主页_点击关注);
            if (null == mineInfo) {
                return;
            }
            FollowActivity.launch(attachedContext, mineInfo.userinfo.user_id);
        } else if (v.getId() == ViewIds.fans_count_relative_layout) { //粉丝
            if(!CirclePermission.isPermitted(attachedContext, EventIds.我的_粉丝)){
                return;
            }
            if (null == mineInfo) {
                return;
            }
            // Opening the fans list hides the new-fans badge right away. Request code 102 brings
            // the updated fans count back.
            Analytics.startPageById(attachedContext, StringRes2.个人空间_个人空间页面_点击粉丝);
            delegate.requireView(ViewIds.new_fans_text_view).setVisibility(View.GONE);
            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", mineInfo.userinfo.user_id);
            params.put("PAGE_IN", 101);
            ActivityLoader.startActivityFrom(MineZoneFragment.this, "1280501", params, 102);
        } else if (v.getId() == ViewIds.pop_count_linear_layout) {
            Analytics.startPageById(attachedContext, StringRes2.个人空间_个人空间页面_点击人气);
            // The analytics event is always logged; a link opens only when popularity_uri is
            // non-empty.
            if (null != mineInfo && !TextUtils.isEmpty(mineInfo.popularity_uri)) {
                LinkOpener.getInstance().openUrl(attachedContext, mineInfo.popularity_uri);
            }
        } else if(v.getId() == ViewIds.story_linear_layout){ //故事
            MineInfo.H5 h5 = mineInfo.h5;
            if(h5 != null){
                String uri = h5.uri;
                LinkOpener.getInstance().openUrl(attachedContext, uri);
            }
        }else if (v.getId() == ViewIds.ta_product_relative_layout) {
            // 印象橱窗
            Analytics.startPageById(attachedContext, StringRes2.个人空间_个人空间页面_点击我的印象橱窗);
            // The showcase uses the stored user id, not mineInfo, so it does not depend on a
            // loaded profile.
            String mUserId = UserPrefs.getUserId(attachedContext);
            ShowcaseFragment showcaseFragment = ShowcaseFragment.newInstance(CommonUtils.scaleByDensity(720), true, null, mUserId, 203);
            startFragment(showcaseFragment, null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Undoes what initView and setupViewPager attached: the EventBus registration, Glide's
        // memory cache, the pager and tab views, and the adapter's fragments.
        super.onDestroyView();
        //关闭EventBus
        EventBus.getDefault().unregister(this);
        //清除Glide内存缓存
        Glide.get(attachedContext).clearMemory();
        //清除ViewPager的View
        viewPager.removeAllViews();
        //清除TabLayout的View
        tabLayout.removeAllViews();
        //清除适配器数据
        if (viewPagerAdapter != null) {
            viewPagerAdapter.clearFragments();
            viewPagerAdapter = null;
        }
        // Reset so that the next created view builds the pager again from its first bind.
        isFirstBind = true;
        //关闭分享弹窗
        if(shareHelper != null){
            shareHelper.dismiss();
        }
        //移除Handler回调和消息
        handler.removeCallbacksAndMessages(null);
    }

    //EventBus任务监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        // Runs on the main thread. Publishing or deleting works and REFRESH_MINE reload the
        // profile from the network with a works refresh. The three FINISH events stop the pull
        // spinner.
        if (eventMessage != null) {
            EventId eventId = eventMessage.getEventId();
            Object[] args = eventMessage.getArgs();
            if (eventId == EventId.POST_OPUS_SUCCEEDED || eventId == EventId.REFRESH_AFTER_DELETE_OPUS) { //发表新作品成功或删除作品后
                loadMineInfo(false, true);
            } else if (eventId == EventId.REFRESH_MINE_OPUS_FINISH) { //刷新作品
                refreshLayout.setRefreshing(false);
            } else if (eventId == EventId.REFRESH_MINE_LIKE_FINISH) { //刷新喜欢
                refreshLayout.setRefreshing(false);
                // The like-list event carries its data as the first argument, which later like
                // events consult.
                mineLikeData = (MineLikeData) args[0];
            } else if (eventId == EventId.REFRESH_MINE_OFFICIAL_FINISH) { //刷新官方
                refreshLayout.setRefreshing(false);
            } else if (eventId == EventId.REFRESH_AFTER_LIKE) { //点赞后刷新
                // Adjusts the like count locally instead of reloading. This happens only for users
                // whose show_type is not 5, only when the stored like data has is_love set, and
                // only when love parses as a number.
                if (mineInfo != null && mineInfo.userinfo != null) {
                    final UserInfo userinfo = mineInfo.userinfo;
                    //非官方
                    if (userinfo.show_type != 5) {
                        //取出新的点赞主题数据
                        ArticleDetailInfo articleDetailInfo = (ArticleDetailInfo) args[0];
                        if (articleDetailInfo == null) { //主题数据为空
                            return;
                        }

                        //根据点赞状态更新喜欢数量
                        if (mineLikeData != null && mineLikeData.is_love) { //点赞
                            if (CommonUtils.isNumeric(mineInfo.article.love)) {
                                int love = Integer.parseInt(mineInfo.article.love);
                                // is_like equal to 0 subtracts one and any other value adds one,
                                // with a floor of 0. For example, love "7" with is_like 1 becomes
                                // "8", and love "0" with is_like 0 gives -1, which is stored as
                                // "0".
                                if (articleDetailInfo.actions.is_like == 0) {
                                    love -= 1;
                                } else {
                                    love += 1;
                                }
                                if (mineInfo.article == null) {
                                    mineInfo.article = new MineInfo.Article();
                                }
                                mineInfo.article.love = String.valueOf(love > 0 ? love : 0);
                                // Rewrites both tab counts, with article.num in the first position
                                // and the new like count in the second.
                                setTabCounts(String.valueOf(mineInfo.article.num), mineInfo.article.love);
                            }
                        }
                    }
                }
            }
            else if(eventId == EventId.REFRESH_MINE){
                loadMineInfo(false, true);
                // Rechecks the red dot, whose login and phone conditions depend on state outside
                // this fragment.
                refreshMoreRedDot();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page analytics here; onResume starts them again only while the fragment is not
        // hidden.
        Analytics.endPageById(getContext(), StringRes2.页面_我的_我的页面);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The red dot and the apply tips are refreshed on every resume, hidden or not. The page
        // event and the reload in mode 110 happen only while the fragment is visible, and that
        // reload may use the cache.
        refreshMoreRedDot();
        if (!isHidden()) {
            Analytics.onEventById(getContext(), StringRes2.页面_我的_我的页面);
            if (delegate.getMode() == 110) {
                loadMineInfo(true, false);
            }
        }
        refreshApplyTips();
    }
}
