/*
 * Shows another user's profile page: the header with avatar, nickname, counters and follow and
 * chat buttons, and below it a two-tab pager of that user's content. handleIntent reads the
 * profile's user id, starts the presenter's profile load and registers for EventBus. The presenter
 * answers through onInfoLoaded and the follow, blacklist and fans callbacks, and these keep the
 * loaded MineInfo, the fan counter and the result intent in step with what is on screen.
 * Refresh-finish events from the tab fragments stop the pull-to-refresh spinner. handleIntent uses
 * the context and views that initViews assigns, so initViews must run first.
 */
package com.velrivex.common.minepage;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.mine.MineInfo;
import com.velrivex.common.bean.mine.MineLikeData;
import com.velrivex.common.request.ArticleRequestHelper;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.router.ActivityLauncher;
import com.velrivex.common.minepage.adapter.MineTabAdapter;
import com.velrivex.common.minepage.presenter.TaPresenter;
import com.velrivex.common.minepage.presenter.contract.TaContract;
import com.velrivex.common.minepage.fragment.MineLikeFragment;
import com.velrivex.common.minepage.fragment.MineOfficialFragment;
import com.velrivex.common.minepage.fragment.MineOpusFragment;
import com.velrivex.common.news.chat.ChatActivity;
import com.velrivex.common.share.ShareDialog;
import com.velrivex.ctrls.ActionDialog;
import com.velrivex.ctrls.ChatDialogHelper;
import com.velrivex.ctrls.CircleAvatarTransform;
import com.velrivex.ctrls.CustomTabLayout;
import com.velrivex.ctrls.SinglePageViewPager;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ToastUtils;
import com.velrivex.utils.RouterManager;
import com.velrivex.utils.statistics.CircleShenCeStat;
import com.velrivex.utils.DisplayUtils;
import com.garnefen.circle.AppConfig;
import com.garnefen.circle.UserSession;
import com.garnefen.circle.PermissionChecker;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 他人主页 Activity
 */
@Deprecated
public class TaActivity extends BaseActivity implements View.OnClickListener, TaContract.TaViewCallback
{
    /**
     * Id of the profile's owner, read from the "user_id" extra; it is passed to every presenter
     * call, to each tab fragment and to the list, report and chat screens.
     */
    private String userId;
    private Context context;
    private ImageView backButton;
    private TextView titleView;
    private ImageView moreButton;
    /**
     * Set by follow, unfollow and blacklist success; onBackPressed returns resultIntent as
     * RESULT_OK only when this is true.
     */
    private boolean followChanged;
    /**
     * The launching intent, reused as the activity result; follow callbacks write the latest
     * "FOLLOW_STATE" into it.
     */
    private Intent resultIntent;
    private TaPresenter presenter;
    private ShareDialog shareDialog;

    private ImageView avatarView;
    private ImageView vipIcon;
    private ImageView kolIcon;
    private ImageView sexIcon;

    private TextView nicknameView, kolRemarkView, locationView, signatureView;

    private CustomTabLayout tabLayout;
    private SinglePageViewPager contentPager;
    private PullRefreshLayout refreshLayout;
    /**
     * Last profile loaded by the presenter; follow_state, im_shield_state, chat_state and
     * friend_statval are then edited in place so that later clicks and menus see the current state
     * without a reload.
     */
    private MineInfo mineInfo;

    private TextView browseLabel;
    private TextView browseCountView;
    private TextView followLabel;
    private TextView followCountView;
    private TextView fansLabel;
    private TextView fansCountView;
    private TextView shareView;
    private TextView followTagView;
    private TextView chatStateView;
    private ImageView chatIcon;
    private FrameLayout chatStateLayout;
    private ImageView followStateIcon;
    private FrameLayout followLayout;

    private RelativeLayout parallaxLayout;
    private RelativeLayout topBarContent;
    private RelativeLayout shareLayout;
    private RelativeLayout fansCountContainer;
    private LinearLayout followCountContainer;
    private ImageView gradientView;
    private LinearLayout topBarLayout;
    private View toolbarBackground;
    private TextView titlebarFollowView;
    private LinearLayout sexContainer;
    /**
     * Lists from the tabs' refresh-finish events, stored by Event.
     */
    private ArrayList<OpusListInfo> officialList;
    private ArrayList<ArticleDetailInfo> opusList;
    private MineLikeData likeData;
    private CustomAppBarLayout appBar;
    private ArrayList<String> tabTitles;
    private ArrayList<BaseFragment> fragments;
    private MineTabAdapter pagerAdapter;
    private MineOpusFragment opusFragment;
    private MineLikeFragment likeFragment;
    private MineOfficialFragment officialFragment;
    private TextView shieldView;
    private LinearLayout kolContainer;
    /**
     * Local fan counter, seeded from friend.fans_statval in onInfoLoaded and moved by one on each
     * follow or unfollow success.
     */
    private int fansCount;
    /**
     * Makes the first updateFollowState call set the button widths at once; later calls animate
     * between the two widths instead.
     */
    private boolean firstLoad = true;
    /**
     * Tracks the selected tab so a pull-to-refresh reloads only that tab's fragment; it starts on
     * OPUS because the article tab is built first.
     */
    private PageType currentPage = PageType.OPUS;

    /**
     * Animates v1's layout width from one pixel value to another over 300 ms with a decelerating
     * curve; each frame writes the width into the view's existing layout params and asks for a new
     * layout, so v1 must already have layout params.
     */
    private void animateWidth(final View v1, int from, int to)
    {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int w = (Integer)animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v1.getLayoutParams();
                layoutParams.width = w;
                v1.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * Builds the two tab fragments and their titles and wires them to the pager; all fragments
     * share one Bundle with the user id and the flags that turn off cache reads and mark the host
     * as this activity.
     */
    private void setupTabs(int showType)
    {
        tabLayout.setVisibility(View.VISIBLE);
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();

        opusFragment = new MineOpusFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putBoolean("IS_READ_CACHE", false);
        args.putBoolean("is_taactivity", true);
        opusFragment.setArguments(args);

        fragments.add(opusFragment);
        tabTitles.add(getString(R.string.tv_article));

        // With showType 5 the thread tab is put in front, giving titles [thread, article] and
        // fragments [official, opus]; any other value gives [article, like] and fragments [opus,
        // like], so index 0 always selects the first of these.
        if(showType == 5)
        {
            tabTitles.add(0, getString(R.string.tv_thread));
            officialFragment = new MineOfficialFragment();
            officialFragment.setArguments(args);
            fragments.add(0, officialFragment);
        }
        else
        {
            tabTitles.add(getString(R.string.tv_like));
            likeFragment = new MineLikeFragment();
            likeFragment.setArguments(args);
            fragments.add(likeFragment);
        }

        // Turns off swiping between pages; tabs switch only through the tab layout.
        contentPager.setNotToScroll(true);
        pagerAdapter = new MineTabAdapter(getSupportFragmentManager(), context, fragments, tabTitles);
        contentPager.setAdapter(pagerAdapter);
        // Custom tab views are added in title order before setupWithViewPager, so the view at
        // index i carries title i.
        for(int index = 0; index < tabTitles.size(); index++)
        {
            tabLayout.addCustomView(getTabView(index));
        }
        tabLayout.setupWithViewPager(contentPager);
        tabLayout.setSelectPosition(0);
    }

    /**
     * Shows the nickname and shows the gradient overlay only when the name would wrap; an empty
     * nickname leaves the previous text and overlay state unchanged.
     */
    private void setNickname(String nickname)
    {
        if(TextUtils.isEmpty(nickname))
        {
            return;
        }
        nicknameView.setText(nickname);
        TextPaint nameTextPaint = nicknameView.getPaint();
        // Lays the text out with the view's own paint at a fixed width of 424 scaled pixels;
        // getLineCount above 1 means the name does not fit on one line.
        DynamicLayout layout = new DynamicLayout(nickname, nameTextPaint, DisplayUtils.getRealPixel(424), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        if(layout.getLineCount() > 1)
        {
            gradientView.setVisibility(View.VISIBLE);
        }
        else
        {
            gradientView.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the two counts into the tab views' count labels by position: the first argument goes
     * to tab 0 and the second to tab 1, so callers must pass them in the order setupTabs built the
     * tabs, and at most two tab views can be filled.
     */
    private void updateCounts(String Articlecount, String likeCount)
    {
        ArrayList<String> countList = new ArrayList<>();
        countList.add(Articlecount);
        countList.add(likeCount);

        for(int index = 0;index < tabLayout.getCustomViewList().size();index++)
        {
            View tabView = (View) tabLayout.getCustomViewList().get(index);
            if(tabView != null)
            {
                TextView countView = (TextView) tabView.findViewById(R.id.tv_count);
                countView.setText(countList.get(index));
            }
        }
    }

    /**
     * Switches the follow and chat buttons between their two layouts and stores the new state in
     * mineInfo.follow_state; it does nothing on the user's own profile or for an empty state, and
     * needs mineInfo to be loaded.
     */
    private void updateFollowState(String followState)
    {
        if(UserSession.getUserId(context).equals(userId))
        {
            return;
        }
        if(!TextUtils.isEmpty(followState))
        {
            followLayout.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams chatLayoutParams = chatStateLayout.getLayoutParams();
            ViewGroup.LayoutParams followLayoutParams = followLayout.getLayoutParams();
            // The two button widths: the button the user is expected to tap next gets the wide 166
            // width and the other gets the narrow 86 width.
            int smallWidth = DisplayUtils.getRealPixel(86);
            int largeWidth = DisplayUtils.getRealPixel(166);
            // With "none" or "fans" the viewer does not follow this user, so the follow button
            // becomes wide and filled and the chat area turns INVISIBLE, which keeps its space in
            // the layout.
            if("none".equals(followState) || "fans".equals(followState))
            {
                chatStateLayout.setVisibility(View.INVISIBLE);
                titlebarFollowView.setVisibility(View.VISIBLE);
                followTagView.setVisibility(View.VISIBLE);
                chatStateView.setVisibility(View.GONE);
                chatIcon.setVisibility(View.VISIBLE);

                followStateIcon.setImageResource(R.drawable.someone_follow);
                followLayout.setBackgroundResource(R.drawable.someone_btn_color_bg);
                chatStateLayout.setBackgroundResource(R.drawable.someone_btn_frame_bg);

                if(firstLoad)
                {
                    firstLoad = false;
                    chatLayoutParams.width = smallWidth;
                    chatStateLayout.setLayoutParams(chatLayoutParams);
                    followLayoutParams.width = largeWidth;
                    followLayout.setLayoutParams(followLayoutParams);
                }
                else
                {
                    // Example: after a switch from "follow" to "none", chat shrinks from 166 to 86
                    // scaled pixels while follow grows from 86 to 166.
                    animateWidth(chatStateLayout, largeWidth, smallWidth);
                    animateWidth(followLayout, smallWidth, largeWidth);
                }
            }
            else
            {
                // For "follow" and "both" the chat button becomes wide and filled and the follow
                // button turns into a narrow outlined icon.
                chatStateLayout.setVisibility(View.VISIBLE);
                titlebarFollowView.setVisibility(View.GONE);
                followTagView.setVisibility(View.GONE);
                chatStateView.setVisibility(View.VISIBLE);
                chatIcon.setVisibility(View.GONE);

                followLayout.setBackgroundResource(R.drawable.someone_btn_frame_bg);
                if("follow".equals(followState))
                {
                    followStateIcon.setImageResource(R.drawable.someone_myfollow_normal);
                }
                else if("both".equals(followState))
                {
                    followStateIcon.setImageResource(R.drawable.someone_follow_eachother_normal);
                }
                chatStateLayout.setBackgroundResource(R.drawable.someone_btn_color_bg);

                if(firstLoad)
                {
                    firstLoad = false;
                    chatLayoutParams.width = largeWidth;
                    chatStateLayout.setLayoutParams(chatLayoutParams);
                    followLayoutParams.width = smallWidth;
                    followLayout.setLayoutParams(followLayoutParams);
                }
                else
                {
                    animateWidth(chatStateLayout, smallWidth, largeWidth);
                    animateWidth(followLayout, largeWidth, smallWidth);
                }
                // A followed user is treated as not blocked, so the chat click no longer shows the
                // blocked-user toast.
                mineInfo.im_shield_state = 0;
            }
            mineInfo.follow_state = followState;
        }
    }

    /**
     * 应用主题
     */
    private void applyTheme()
    {
        // A skin color of 0 means none is set; otherwise the refresh spinner, selected tab text
        // and indicator take the skin color and unselected tabs turn grey.
        if(DisplayUtils.getSkinColor() != 0)
        {
            refreshLayout.setLoadColor(DisplayUtils.getSkinColor());
            tabLayout.setUnSelectTextColor(0xFF808080);
            tabLayout.setSelectTextColor(DisplayUtils.getSkinColor());
            tabLayout.setSelectIndicatorColor(DisplayUtils.getSkinColor());
        }

        // A custom skin overrides the spinner with white and paints the bars, titles and the back,
        // more and gradient icons with the skin's background and text colors.
        if(DisplayUtils.isCustomSkin())
        {
            refreshLayout.setLoadColor(Color.WHITE);
            refreshLayout.setBackgroundColor(DisplayUtils.getSkinBgColor());
            toolbarBackground.setBackgroundColor(DisplayUtils.getSkinBgColor());
            topBarLayout.setBackgroundColor(DisplayUtils.getSkinBgColor());
            titleView.setTextColor(DisplayUtils.getSkinTextColor());
            nicknameView.setTextColor(DisplayUtils.getSkinTextColor());
            DisplayUtils.setImageColorFilter(context, gradientView, DisplayUtils.getSkinBgColor());
            DisplayUtils.setImageColorFilter(context, backButton, DisplayUtils.getSkinTextColor());
            DisplayUtils.setImageColorFilter(context, moreButton, DisplayUtils.getSkinTextColor());
            // Light text colors for the header are applied for every app type but 4; app type 8
            // also lightens the counter labels and location.
            if(AppConfig.appType != 4)
            {
                kolRemarkView.setTextColor(0xE5FFFFFF);
                signatureView.setTextColor(0xFFEEEEEE);
                fansCountView.setTextColor(Color.WHITE);
                followCountView.setTextColor(Color.WHITE);
                browseCountView.setTextColor(Color.WHITE);
                shareView.setTextColor(0xE5FFFFFF);
                chatStateView.setTextColor(DisplayUtils.getSkinTextColor());
                DisplayUtils.setImageColorFilter(context, followStateIcon, DisplayUtils.getSkinTextColor());
            }

            if(AppConfig.appType == 8)
            {
                fansLabel.setTextColor(0xE5FFFFFF);
                followLabel.setTextColor(0xE5FFFFFF);
                browseLabel.setTextColor(0xE5FFFFFF);
                locationView.setTextColor(0xE5FFFFFF);
            }
        }
    }

    /**
     * The view is attached before loadUserInfo so that the presenter's answer reaches onInfoLoaded
     * or onLoadError.
     */
    private void initPresenter()
    {
        presenter = new TaPresenter(context);
        presenter.attachView(this);
        presenter.loadUserInfo(userId);
    }

    /**
     * Opens the list screen for this user; openFollowList differs only in the PAGE_IN value.
     */
    private void openFansList()
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("PAGE_IN", 101);
        ActivityLauncher.open(this, "", params);
    }

    private void openFollowList()
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("PAGE_IN", 100);
        ActivityLauncher.open(this, "", params);
    }

    /**
     * Builds the overflow menu: share and report are always listed, and once the profile has
     * loaded it also offers a blacklist toggle and, when this user follows the viewer, removal
     * from the fans.
     */
    private void showMoreMenu()
    {
        final ActionDialog dialog = new ActionDialog(context);

        dialog.addItem(getString(R.string.ta_share_tips), false, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                // Sharing needs the loaded profile; before onInfoLoaded the tap only closes the
                // menu.
                if(mineInfo == null)
                {
                    return;
                }
                ShareDialog shareDialog = new ShareDialog(context);
                shareDialog.setMineInfo(mineInfo);
                shareDialog.setShowOptions(true, true);
                shareDialog.setParentView(getContentView());
                shareDialog.show();
            }
        });

        dialog.addItem(context.getString(R.string.report_user), false, new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                CircleShenCeStat.onEventById(context, R.string.个人空间_个人空间页面_点击举报此人);
                dialog.dismiss();
                HashMap<String, Object> params = new HashMap<>();
                // The report request is built for this user id only, with the other arguments
                // empty or null.
                params.put("request", ArticleRequestHelper.buildReportRequest(context, "", userId, null));
                params.put("TITLE_KEY", getString(R.string.complain_title_text));
                ActivityLauncher.open(context, "", params);
            }
        });

        // im_shield_state 1 means this user is on the viewer's blacklist, so the item removes
        // them; the result comes back in onUnblacklisted.
        if(mineInfo != null)
        {
            /** 拉黑 */
            if(mineInfo.im_shield_state == 1)
            {
                dialog.addItem(context.getString(R.string.remove_black), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        CircleShenCeStat.onEventById(context, R.string.个人空间_个人空间页面_点击拉黑);
                        dialog.dismiss();
                        presenter.setBlacklist(userId, false);
                    }
                });
            }
            else
            {
                dialog.addItem(context.getString(R.string.add_black), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                        // The confirm dialog is shown 200 ms later on the refresh layout, after
                        // the menu has been dismissed, so the two dialogs never show at once.
                        refreshLayout.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                showBlockConfirm();
                            }
                        }, 200);
                    }
                });
            }
            /** 移除粉丝 */
            if("both".equals(mineInfo.follow_state) || "fans".equals(mineInfo.follow_state))
            {
                CircleShenCeStat.onEventById(context, R.string.个人空间_个人空间页面_点击移除粉丝);
                dialog.addItem(getString(R.string.remove_fans), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                        presenter.removeFans(userId);
                    }
                });
            }
        }

        dialog.show(refreshLayout);
    }

    /**
     * Asks for confirmation before blocking; confirming calls the presenter, whose success arrives
     * in onBlacklisted.
     */
    private void showBlockConfirm()
    {
        final ActionDialog dialog = new ActionDialog(context);
        dialog.setTips(getString(R.string.ta_block_tips), 14, 168);
        dialog.addItem(getString(R.string.ensure), true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                presenter.setBlacklist(userId, true);
            }
        });
        dialog.show(refreshLayout);
    }

    /**
     * Opens the image viewer with the profile's album URLs copied into an array; before the
     * profile loads, or with no album entries, the tap does nothing.
     */
    private void showAlbum()
    {
        if(mineInfo != null && mineInfo.photo != null && mineInfo.photo.album_mixed != null && mineInfo.photo.album_mixed.size() > 0)
        {
            String[] albums = new String[mineInfo.photo.album_mixed.size()];
            for(int index = 0;index < mineInfo.photo.album_mixed.size();index++)
            {
                albums[index] = mineInfo.photo.album_mixed.get(index);
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("IMAGE_LIST", albums);
            ActivityLauncher.open(context, "", params);
        }
    }

    /**
     * Runs on the main thread; the three refresh-finish pairs cover both the other-user and
     * own-profile variants of each tab, and each stops the spinner and stores the list the
     * fragment sent as its first argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage event)
    {
        EventId id = event.getEventId();
        Object[] objs = event.getArgs();

        if(id == EventId.REFRESH_TA_OPUS_FINISH || id == EventId.REFRESH_MINE_OPUS_FINISH)
        {
            refreshLayout.setRefreshing(false);
            opusList = (ArrayList<ArticleDetailInfo>) objs[0];
        }

        if(id == EventId.REFRESH_TA_LIKE_FINISH || id == EventId.REFRESH_MINE_LIKE_FINISH)
        {
            refreshLayout.setRefreshing(false);
            likeData = (MineLikeData) objs[0];
        }

        if(id == EventId.REFRESH_TA_OFFICIAL_FINISH || id == EventId.REFRESH_MINE_OFFICIAL_FINISH)
        {
            refreshLayout.setRefreshing(false);
            officialList = (ArrayList<OpusListInfo>) objs[0];
        }

        // A follow change posted anywhere, including this activity's own posts from the follow and
        // blacklist callbacks, is applied to the buttons; it needs two args, a user id and a state
        // string, and a wrong arg type is caught and printed instead of crashing.
        if(id == EventId.CHANGE_FOLLOW)
        {
            try
            {
                if(objs.length > 1)
                {
                    String eventUserId = (String) objs[0];
                    String followState = (String) objs[1];
                    updateFollowState(followState);
                }
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the custom tab view for a position with that position's title; the tab listener later
     * reads this title back to decide the current page.
     */
    public View getTabView(int position)
    {
        MineTabView view = new MineTabView(context);
        view.titleTextView.setText(tabTitles.get(position));
        return view;
    }

    @Override
    public Object getLayoutId()
    {
        return R.layout.activity_ta;
    }

    @Override
    public void handleIntent(Intent intent)
    {
        super.handleIntent(intent);

        // The intent is kept so it can be returned as the result with the updated follow state.
        resultIntent = intent;
        userId = intent.getStringExtra("user_id");
        // On the viewer's own profile the share entry replaces the follow, chat and more controls.
        if(UserSession.getUserId(context).equals(userId))
        {
            shareLayout.setVisibility(View.VISIBLE);
            titlebarFollowView.setVisibility(View.GONE);
            followLayout.setVisibility(View.GONE);
            chatStateLayout.setVisibility(View.INVISIBLE);
            moreButton.setVisibility(View.GONE);
        }
        initPresenter();
        // EventBus registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Fills the page from the loaded profile; it always stops the spinner, stops early on a null
     * result, and for a shielded profile shows only the shield notice without tabs or counters.
     */
    @Override
    public void onInfoLoaded(MineInfo info)
    {
        refreshLayout.setRefreshing(false);
        mineInfo = info;
        if(mineInfo == null)
        {
            return;
        }
        if(mineInfo.is_shield)
        {
            shieldView.setVisibility(View.VISIBLE);
            return;
        }
        followCountContainer.setVisibility(View.VISIBLE);
        fansCountContainer.setVisibility(View.VISIBLE);
        ((View)browseCountView.getParent()).setVisibility(View.VISIBLE);

        UserInfo userinfo = info.userinfo;

        // Tabs are built from show_type before the other header fields are filled.
        setupTabs(userinfo.show_type);

        if(userinfo != null)
        {
            titleView.setText(userinfo.nickname);
            setNickname(userinfo.nickname);

            // The VIP badge is shown or hidden only for app types 2 and 4; other types leave it as
            // the layout sets it.
            if(AppConfig.appType == 2 ||  AppConfig.appType == 4)
            {
                vipIcon.setVisibility(userinfo.is_vip == 1? View.VISIBLE : View.GONE);
            }
            // The sex and location row is shown when either value is present; each part inside it
            // is then shown or hidden by itself.
            if(!TextUtils.isEmpty(userinfo.location_name) || !TextUtils.isEmpty(userinfo.sex))
            {
                sexContainer.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(userinfo.sex))
                {
                    sexIcon.setVisibility(View.GONE);
                }
                else
                {
                    sexIcon.setVisibility(View.VISIBLE);
                    sexIcon.setImageResource("".equals(userinfo.sex)? R.drawable.user_male_icon : R.drawable.user_female_icon);
                }
                if(!TextUtils.isEmpty(userinfo.location_name))
                {
                    locationView.setVisibility(View.VISIBLE);
                    locationView.setText(userinfo.location_name);
                }
                else
                {
                    locationView.setVisibility(View.GONE);
                }
            }
            else
            {
                sexContainer.setVisibility(View.GONE);
            }

            if(TextUtils.isEmpty(userinfo.signature))
            {
                signatureView.setVisibility(View.GONE);
            }
            else
            {
                signatureView.setVisibility(View.VISIBLE);
                signatureView.setText(userinfo.signature);
            }

            if(userinfo.user_idents != null && userinfo.user_idents.kol == 1)
            {
                kolContainer.setVisibility(View.VISIBLE);
                kolRemarkView.setText(userinfo.user_idents.kol_remark);
            }
            else
            {
                kolContainer.setVisibility(View.GONE);
            }
        }

        // The avatar loads only when the photo has at least one album entry and a non-empty avatar
        // URL, and is cropped to a circle.
        if(info.photo != null && info.photo.album_mixed.size() > 0 && !TextUtils.isEmpty(info.photo.avatar))
        {
            Glide.with(context).load(info.photo.avatar).transform(new CircleAvatarTransform(context)).into(avatarView);
        }

        if(info.article != null)
        {
            browseCountView.setText(info.article.browse);

            // Counts follow the tab order from setupTabs: with showType 5 the thread count goes to
            // tab 0 and the article count to tab 1, otherwise the article count and the like
            // total.
            if(info.userinfo.show_type == 5)
            {
                updateCounts(info.thread.count, String.valueOf(info.article.num));
            }
            else
            {
                updateCounts(String.valueOf(info.article.num), info.article.love);
            }
        }

        if(info.friend != null)
        {
            followCountView.setText(String.valueOf(info.friend.friend_statval));
            fansCountView.setText(String.valueOf(info.friend.fans_statval));
            // Seeds the local fan counter that the follow callbacks then move by one.
            fansCount = info.friend.fans_statval;
        }
        // Follow state is applied last; on the first call this sets the button widths without
        // animation.
        updateFollowState(info.follow_state);
    }

    /**
     * Re-enables both follow controls that onClick disabled while the request was running.
     */
    @Override
    public void onFollowError(String error)
    {
        followLayout.setEnabled(true);
        titlebarFollowView.setEnabled(true);
    }

    /**
     * Handles a successful follow: the title-bar follow text fades out and is re-enabled when the
     * fade ends, the fan count rises by one and the buttons switch to the followed layout.
     */
    @Override
    public void onFollowSuccess(String fansId, String followState)
    {
        followChanged = true;
        followLayout.setEnabled(true);

        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titlebarFollowView.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        titlebarFollowView.startAnimation(animation);

        fansCountView.setText(String.valueOf(++fansCount));
        // Example: a user who already followed the viewer ("fans") is now followed back, so the
        // state becomes "both" instead of the state the presenter returned.
        if("fans".equals(mineInfo.follow_state))
        {
            followState = "both";
        }
        updateFollowState(followState);
        resultIntent.putExtra("FOLLOW_STATE", followState);
        // Other screens are told of the change; this activity also receives the event through its
        // own subscription.
        EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, fansId, "follow"));
    }

    @Override
    public void initViews()
    {
        // context must be set before anything else here, because applyTheme, handleIntent and the
        // presenter use it.
        context = this;

        topBarLayout = (LinearLayout) findViewById(R.id.topView);
        topBarContent = (RelativeLayout) findViewById(R.id.topView2);
        // The top bar content is resized in scaled pixels: 114 high with a 28 top margin.
        LinearLayout.LayoutParams topViewLayoutParams = (LinearLayout.LayoutParams) topBarContent.getLayoutParams();
        topViewLayoutParams.height = DisplayUtils.getRealPixel(114);
        topViewLayoutParams.topMargin = DisplayUtils.getRealPixel(28);
        topBarContent.setLayoutParams(topViewLayoutParams);

        parallaxLayout = (RelativeLayout) findViewById(R.id.parallax_layout);
        nicknameView = (TextView) findViewById(R.id.someone_nickname);
        nicknameView.getPaint().setFakeBoldText(true);
        gradientView = (ImageView) findViewById(R.id.iv_gradient);
        vipIcon = (ImageView) findViewById(R.id.ivVipIcon);
        kolIcon = (ImageView) findViewById(R.id.ivKol);
        kolRemarkView = (TextView) findViewById(R.id.tvKol);
        kolContainer = (LinearLayout) findViewById(R.id.kolLayout);

        sexContainer = (LinearLayout) findViewById(R.id.sexLayout);
        sexIcon = (ImageView) findViewById(R.id.iv_sex);
        locationView = (TextView) findViewById(R.id.tv_location);

        signatureView = (TextView) findViewById(R.id.tvSignatrue);

        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
        // The avatar is forced to a 168 by 168 scaled-pixel square.
        layoutParams.width = DisplayUtils.getRealPixel(168);
        layoutParams.height = DisplayUtils.getRealPixel(168);
        avatarView.setLayoutParams(layoutParams);

        browseLabel = (TextView) findViewById(R.id.txt_broswer);
        browseCountView = (TextView) findViewById(R.id.tv_broswer_count);
        browseCountView.getPaint().setFakeBoldText(true);
        followLabel = (TextView) findViewById(R.id.txt_follow);
        followCountView = (TextView) findViewById(R.id.tv_follow_count);
        followCountView.getPaint().setFakeBoldText(true);
        followCountContainer = (LinearLayout) findViewById(R.id.followCountLayout);

        fansLabel = (TextView) findViewById(R.id.txt_fans);
        fansCountView = (TextView) findViewById(R.id.tv_fans_count);
        fansCountView.getPaint().setFakeBoldText(true);
        fansCountContainer = (RelativeLayout) findViewById(R.id.fansCountLayout);

        chatIcon = (ImageView) findViewById(R.id.iv_chat);
        chatStateView = (TextView) findViewById(R.id.tv_chat_state);
        chatStateLayout = (FrameLayout) findViewById(R.id.fl_chat_state);
        followStateIcon = (ImageView) findViewById(R.id.iv_follow_state_icon);
        followTagView = (TextView) findViewById(R.id.tag_follow);
        followLayout = (FrameLayout) findViewById(R.id.fl_follow_bg);

        tabLayout = (CustomTabLayout) findViewById(R.id.tab_layout);

        appBar = (CustomAppBarLayout) findViewById(R.id.appbar);
        contentPager = (SinglePageViewPager) findViewById(R.id.viewpager);
        shieldView = (TextView) findViewById(R.id.tvShiled);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.pullfresh);

        toolbarBackground = findViewById(R.id.toolbar_bg);
        backButton = (ImageView) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.titlebar_title);
        moreButton = (ImageView) findViewById(R.id.more_icon);

        shareLayout = (RelativeLayout) findViewById(R.id.rlayout_mine_share);
        shareView = (TextView) findViewById(R.id.tv_mine_share);
        shareView.getPaint().setFakeBoldText(true);

        titlebarFollowView = (TextView) findViewById(R.id.ivTitlebarFollow);
        // Theme colors are applied last, after every view they touch has been found.
        applyTheme();
    }

    /**
     * Stops the spinner and shows the presenter's error text as a toast.
     */
    @Override
    public void onLoadError(String error)
    {
        refreshLayout.setRefreshing(false);
        ToastUtils.showToast(context, error);
    }

    /**
     * Handles a successful unfollow: the fan count drops by one and the buttons switch back to the
     * follow layout.
     */
    @Override
    public void onUnfollowSuccess(String fansId, String followState)
    {
        followChanged = true;
        followLayout.setEnabled(true);
        titlebarFollowView.setEnabled(true);
        fansCountView.setText(String.valueOf(--fansCount));
        // Example: unfollowing a mutual follower ("both") leaves them still following the viewer,
        // so the state becomes "fans".
        if("both".equals(mineInfo.follow_state))
        {
            followState = "fans";
        }
        updateFollowState(followState);
        resultIntent.putExtra("FOLLOW_STATE", followState);
        EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, fansId, "none"));
    }

    @Override
    public void bindListeners()
    {
        // Ties the header to the collapsing app bar: pull-to-refresh works only while the bar is
        // fully open, and the title bar fades in as the header scrolls away.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {
                // Pulling down is allowed only at offset 0, so a downward drag while the header is
                // partly collapsed expands it instead of starting a refresh.
                refreshLayout.setEnabled(verticalOffset == 0);

                // Once the header is fully open again, every built tab list is scrolled back to
                // its top.
                if(verticalOffset == 0)
                {
                    if(opusFragment != null)
                    {
                        opusFragment.scrollToTop();
                    }
                    if(likeFragment != null)
                    {
                        likeFragment.scrollToTop();
                    }
                    if(officialFragment != null)
                    {
                        officialFragment.scrollToTop();
                    }
                }

                int realViewHeight = topBarLayout.getHeight();
                // Alpha is the scrolled distance over the top bar height: with a height of 100 and
                // the bar's top at -40, the alpha is 0.4; from a full bar height on it stays at 1.
                if((-verticalOffset) < realViewHeight)
                {
                    toolbarBackground.setAlpha(-appBarLayout.getTop() * 1.0f / realViewHeight);
                    titleView.setAlpha(-appBarLayout.getTop() * 1.0f / realViewHeight);
                    titlebarFollowView.setAlpha(-appBarLayout.getTop() * 1.0f / realViewHeight);
                }
                else
                {
                    toolbarBackground.setAlpha(1);
                    titleView.setAlpha(1);
                    titlebarFollowView.setAlpha(1);
                }
            }
        });

        // A pull refresh hands the user id again to the fragment of the selected tab; the spinner
        // is stopped by that tab's refresh-finish event in Event.
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshLayout.setRefreshing(true);
                switch(currentPage)
                {
                    case OPUS:

                        if(opusFragment != null)
                        {
                            opusFragment.setUserId(userId);
                        }

                        break;

                    case LIKE:

                        if(likeFragment !=null)
                        {
                            likeFragment.setUserId(userId);
                        }

                        break;

                    case POST:

                        if(officialFragment!= null)
                        {
                            officialFragment.setUserId(userId);
                        }

                        break;

                    default:
                        break;
                }
            }

            // While the user pulls, the header background grows by the pull distance over its base
            // of 486 scaled pixels.
            @Override
            public void onPull(float distance)
            {
                ViewGroup.LayoutParams params = parallaxLayout.getLayoutParams();
                params.height =  (int) (DisplayUtils.getRealPixel(486) + distance);
                parallaxLayout.setLayoutParams(params);
            }
        });

        // Maps the selected tab back to a page type by comparing its title text with the three tab
        // strings, so each tab title must stay distinct.
        tabLayout.addTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                ViewGroup customView = (ViewGroup)tab.getCustomView();
                TextView tabTitleView = (TextView) customView.findViewById(R.id.tv_tab_title);
                String tabTitle = tabTitleView.getText().toString();
                if(getString(R.string.tv_article).equals(tabTitle))
                {
                    currentPage = PageType.OPUS;
                }
                else if(getString(R.string.tv_like).equals(tabTitle))
                {
                    currentPage = PageType.LIKE;
                }
                else if(getString(R.string.tv_thread).equals(tabTitle))
                {
                    currentPage = PageType.POST;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

        // The more icon also dims while pressed; clicks on the listed views all go to onClick.
        moreButton.setOnTouchListener(DisplayUtils.getTouchAlphaListener());
        backButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        titlebarFollowView.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        chatStateLayout.setOnClickListener(this);
        fansCountContainer.setOnClickListener(this);
        followCountContainer.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        vipIcon.setOnClickListener(this);
        toolbarBackground.setOnClickListener(this);
    }

    /**
     * Stops the spinner when the presenter reports that loading has finished.
     */
    @Override
    public void onLoadFinished()
    {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onEmptyResult()
    {

    }

    /**
     * Blocking also drops any follow: the result and a CHANGE_FOLLOW event report "none", and the
     * menu will next offer unblocking.
     */
    @Override
    public void onBlacklisted()
    {
        followChanged = true;
        resultIntent.putExtra("FOLLOW_STATE", "none");
        EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, userId, "none"));
        mineInfo.im_shield_state = 1;
        if(!"none".equals(mineInfo.follow_state))
        {
            // If the viewer had a follow relation with this user, the shown follow count drops by
            // one but never below zero, and the buttons switch to the not-followed layout.
            if(mineInfo.friend.friend_statval > 0)
            {
                followCountView.setText(String.valueOf(--mineInfo.friend.friend_statval));
            }
            updateFollowState("none");
        }
    }

    @Override
    public void onUnblacklisted()
    {
        // Clears the blacklist flag so the menu offers blocking again and chat clicks are allowed.
        mineInfo.im_shield_state = 0;
    }

    @Override
    public void onFansRemoved()
    {
        // Only a user who was following the viewer changes state; afterwards no follow relation is
        // left, so the buttons show "none".
        if("both".equals(mineInfo.follow_state) || "fans".equals(mineInfo.follow_state))
        {
            updateFollowState("none");
        }
    }

    /**
     * The result intent is returned only when a follow or blacklist change happened; otherwise the
     * caller gets the default result.
     */
    @Override
    public void onBackPressed()
    {
        if(followChanged)
        {
            setResult(Activity.RESULT_OK, resultIntent);
        }
        finish();
    }

    /**
     * Routes every click of the header and title bar to its action; most actions need the profile
     * to be loaded.
     */
    @Override
    public void onClick(View v)
    {
        if(v == backButton)
        {
            onBackPressed();
        }
        else if(v == shareLayout)
        {
            if(mineInfo == null || mineInfo.share_info_web == null)
            {
                return;
            }
            // The dialog is kept in a field so onDestroy can release it.
            shareDialog = new ShareDialog(context);
            shareDialog.setMineInfo(mineInfo);
            shareDialog.setShowOptions(true, true);
            shareDialog.setParentView(getContentView());
            shareDialog.show();
        }
        else if(v == moreButton)
        {
            showMoreMenu();
        }
        else if(v == avatarView)
        {
            showAlbum();
        }
        else if(v == chatStateLayout)
        {
            if(mineInfo == null || mineInfo.userinfo == null)
            {
                return;
            }
            // Chat is refused while this user is on the viewer's blacklist.
            if(mineInfo.im_shield_state == 1)
            {
                ToastUtils.showTipToast(context, "不能对已被拉黑的用户进行操作!");
                return;
            }

            // chat_state picks the action: 0 or 1 open the chat dialog, which writes the new state
            // back into mineInfo; 2 or 4 open the chat screen; 3 shows a limit tip; any other
            // value does nothing.
            if(mineInfo.chat_state == 1 || mineInfo.chat_state == 0)
            {
                CircleShenCeStat.onEventById(context, R.string.个人空间_个人空间页面_点击私信);
                ToastUtils.showChatDialog(context, UserSession.getUserId(context), userId, new ChatDialogHelper.OnChatStateListener() {
                    @Override
                    public void onChatStateChanged(int chat_state) {
                        mineInfo.chat_state = chat_state;
                    }
                });
            }
            else if(mineInfo.chat_state == 2 || mineInfo.chat_state == 4)
            {
                CircleShenCeStat.onEventById(context, R.string.个人空间_个人空间页面_点击聊天);
                ChatActivity.open(context, userId, UserSession.getUserId(context), mineInfo.userinfo.nickname, UserSession.getNickname(context));
            }
            else if(mineInfo.chat_state == 3)
            {
                ToastUtils.showTipToast(context, context.getString(R.string.someone_chat_over_three_times));
            }
        }
        else if(v == followLayout || v == titlebarFollowView)
        {
            // The permission check runs first and can cancel the follow action.
            if(!PermissionChecker.isAllowed(context, R.integer.被别人访问的主页_关注))
            {
                return;
            }
            if(mineInfo != null)
            {
                // Both follow controls stay disabled until the success or error callback turns
                // them back on, so a second tap cannot send a second request.
                followLayout.setEnabled(false);
                titlebarFollowView.setEnabled(false);
                // "both" and "follow" mean the viewer already follows this user, so the tap
                // unfollows; any other state follows.
                if("both".equals(mineInfo.follow_state) || "follow".equals(mineInfo.follow_state))
                {
                    CircleShenCeStat.onEventById(context, R.string.个人空间_个人空间页面_点击取消关注);
                    presenter.unfollow(userId);
                }
                else
                {
                    CircleShenCeStat.onEventById(context, R.string.个人空间_个人空间页面_点击关注);
                    presenter.follow(userId);
                }
            }
        }
        else if(v == fansCountContainer)
        {
            if(!PermissionChecker.isAllowed(context, R.integer.我的_粉丝))
            {
                return;
            }
            openFansList();
        }
        else if(v == followCountContainer)
        {
            if(!PermissionChecker.isAllowed(context, R.integer.我的_关注))
            {
                return;
            }
            openFollowList();
        }
        else if(v == vipIcon)
        {
            // The VIP badge opens a route that depends on the app type; other app types ignore the
            // tap.
            if(AppConfig.appType == 2)
            {
                RouterManager.getInstance().openUri(context, "jane://action_vipPage");
            }
            else if(AppConfig.appType == 4)
            {
                RouterManager.getInstance().openUri(context, "interphoto://open=memberpay");
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Detaching the presenter keeps late answers from reaching this destroyed activity's
        // views.
        presenter.detachView();
        if(shareDialog != null)
        {
            shareDialog.release();
        }
        appBar.addOnOffsetChangedListener(null);
        // Pairs the register in handleIntent, so no more events are delivered here after
        // destruction.
        EventBus.getDefault().unregister(this);
        context = null;
    }
}
