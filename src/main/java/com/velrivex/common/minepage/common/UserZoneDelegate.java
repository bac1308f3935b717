/*
 * Configures a header view built from the view_user_zone layout, switching it among four integer
 * modes (110 to 113) by toggling child visibility and rebuilding the layout params of countLayout.
 * onDestroy binds every view field through requireView, applies theme colors and status bar
 * styling, then resets to mode 110. setMode ends by calling updateShowcaseState, which reads the
 * stored mode to pick the product text. updateFollowState acts only while mode is 112: it swaps
 * the widths of chatText and followLayout, either directly or with animation, and repositions
 * countLayout through adjustFollowLayout. Every method that touches the view fields needs the
 * lookups in onDestroy to have run first, since the fields start as null.
 */
package com.velrivex.common.minepage.common;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.ColorRes;
import app.res2.DrawableIds;
import app.res2.ViewIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;

import cn.garmevio.tianutils.DeviceUtils;

import com.velrivex.common.observer.view.BaseView;
import com.velrivex.ctrls.CustomTabLayout;
import com.velrivex.ctrls.SinglePageViewPager;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.CommonUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.garnefen.circle.CircleSdk;
import com.garnefen.circle.StoragePaths;

/**
 * Relies on BaseView for requireView, getActivity, getLayoutId and onDestroy; only the layout id
 * and the teardown hook are overridden here.
 */
public class UserZoneDelegate extends BaseView {
    /**
     * These view fields are assigned only in onDestroy (pullRefreshLayout also in stopRefresh),
     * and the methods below dereference them without null checks.
     */
    RelativeLayout headerLayout;
    ImageView bgImage;
    TextView userNameText;
    RelativeLayout userNameFrame;
    ImageView vipImage;

    ImageView genderImage;
    ImageView genderDotImage;
    TextView ageText;
    ImageView ageDotImage;
    TextView areaText;
    LinearLayout infoLayout;
    TextView signText;
    ImageView signImage;
    LinearLayout signLayout;
    ImageView avatarImage;

    ImageView kolImage;
    TextView kolText;
    LinearLayout kolLayout;

    TextView popCountText;
    TextView popTipsText;
    TextView fansCountText;
    TextView fansTipsText;
    TextView followCountText;
    TextView followTipsText;
    RelativeLayout countLayout;
    ImageView followImage;
    TextView followText;
    LinearLayout followLayout;
    TextView chatText;
    TextView followedText;
    RelativeLayout taProductLayout;
    TextView productText;
    TextView shareCardText;
    RelativeLayout shareCardLayout;
    TextView storyText;
    LinearLayout storyLayout;
    CustomTabLayout tabLayout;
    AppBarLayout appBarLayout;
    SinglePageViewPager viewPager;
    PullRefreshLayout pullRefreshLayout;
    TextView titleText;
    TextView titleFollowText;
    ImageView backImage;
    ImageView moreImage;
    ImageView moreRedDotImage;
    RelativeLayout titleBarLayout;

    TextView newFansText;
    View topDivider;
    View statusBarPlaceholder;

    /**
     * updateFollowState renders Both and Followed alike (chat shown, narrow follow button),
     * differing only in icon; FANS and None both show the wide follow button, and FANS also shows
     * the followed tip text.
     */
    public static enum FollowType{
        Both,
        Followed,
        FANS,
        None
    }
    /**
     * Starts at 110, the same mode onDestroy applies last, so updateFollowState does nothing until
     * setMode(112) is called.
     */
    private int mode = 110;
    /**
     * Written only by updateFollowState and read only inside it; no other method consults the last
     * follow state.
     */
    private FollowType followType = FollowType.None;

    /**
     * Animates a view's layout width from startWidth to endWidth over 300 ms with deceleration;
     * the two calls in updateFollowState run in parallel on two views.
     */
    private void animateWidth(final View v, int startWidth, int endWidth) {
        ValueAnimator animator = ValueAnimator.ofInt(startWidth, endWidth);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Fetches the params on every frame and mutates them in place, so any other change
                // made to this view's params mid-animation has its width overwritten.
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.width = (int) animation.getAnimatedValue();
                // Changing the width field alone does not re-measure the view; requestLayout makes
                // each animated value take effect.
                v.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * The parameter is a View visibility constant applied to followedText and shadows the mode
     * field; it is not a zone mode.
     */
    private void adjustFollowLayout(int mode) {
        RelativeLayout.LayoutParams lp;
        switch (mode) {
            case View.VISIBLE:
                followedText.setVisibility(View.VISIBLE);
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = 0;
                // Each branch builds fresh params, which drops any rule set on countLayout before,
                // such as the BELOW-avatar rule from setMode modes 111 and 113.
                lp.addRule(RelativeLayout.BELOW, ViewIds.followed_text_view);
                lp.leftMargin = CommonUtils.scaleByDensity(30);
                break;
            case View.INVISIBLE:
                followedText.setVisibility(View.INVISIBLE);
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = 0;
                lp.addRule(RelativeLayout.BELOW, ViewIds.followed_text_view);
                lp.leftMargin = CommonUtils.scaleByDensity(30);
                break;
            // Reached with any value other than VISIBLE or INVISIBLE; followedText is removed from
            // layout and a 58 density-scaled top margin is used instead of 0.
            default:
                followedText.setVisibility(View.GONE);
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = CommonUtils.scaleByDensity(58);
                lp.addRule(RelativeLayout.BELOW, ViewIds.followed_text_view);
                lp.leftMargin = CommonUtils.scaleByDensity(30);
                break;
        }
        // Replacing the params triggers a relayout of countLayout with the rule and margins chosen
        // above.
        countLayout.setLayoutParams(lp);
    }

    /**
     * Casts the looked-up view to ImageView, so an id of a view of another type throws
     * ClassCastException.
     */
    public void setImageResourceById(int id, int resId) {
        ImageView imageView = (ImageView) requireView(id);
        imageView.setImageResource(resId);
    }

    /**
     * Same pattern as setImageResourceById: requireView by id, cast to TextView, then set the
     * text.
     */
    public void setTextById(int id, String text) {
        TextView textView = (TextView) requireView(id);
        textView.setText(text);
    }

    /**
     * When animation is true the widths animate from the opposite layout's values, so the
     * transition assumes the buttons were last sized for the other group of states.
     */
    public void updateFollowState(FollowType state, boolean animation) {
        // Any mode other than 112 returns before followType is stored, so calls in those modes
        // leave no trace.
        if (mode != 112) {
            return;
        }

        followType = state;

        // Both widths scale with screen width; chat and follow trade them, for example Both gives
        // chatText followWidth and followLayout sharePostWidth, and None reverses that.
        int sharePostWidth = CommonUtils.scaleByScreenWidth(86);
        int followWidth = CommonUtils.scaleByScreenWidth(166);

        // Followed follows the same steps with a different icon, and calls adjustFollowLayout
        // after sizing instead of before.
        if (followType == FollowType.Both) {
            // 隐藏 titleFollowText
            titleFollowText.setVisibility(View.GONE);

            // 设置 followedText 内容
            followedText.setText(StringRes2.you_follow_tips);

            chatText.setVisibility(View.VISIBLE);

            // 关注的背景为透明
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) followLayout.getLayoutParams();
            layoutParams.rightMargin = CommonUtils.scaleByDensity(22);
            followLayout.setLayoutParams(layoutParams);

            followLayout.setVisibility(View.VISIBLE);
            followLayout.setBackgroundResource(ColorRes.transparent);

            followText.setVisibility(View.GONE);
            followImage.setImageResource(DrawableIds.ic_zone_follow_each);

            // countLayout布局
            adjustFollowLayout(View.VISIBLE);
            // The direct path writes width into the existing params without setLayoutParams or
            // requestLayout.
            if (!animation) {
                chatText.getLayoutParams().width = followWidth;
                followLayout.getLayoutParams().width = sharePostWidth;
            } else {
                animateWidth(chatText, sharePostWidth, followWidth);
                animateWidth(followLayout, followWidth, sharePostWidth);
            }
        } else if (followType == FollowType.Followed) {
            // 隐藏 titleFollowText
            titleFollowText.setVisibility(View.GONE);

            chatText.setVisibility(View.VISIBLE);

            // 关注的背景为透明
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) followLayout.getLayoutParams();
            layoutParams.rightMargin = CommonUtils.scaleByDensity(22);
            followLayout.setLayoutParams(layoutParams);

            followLayout.setVisibility(View.VISIBLE);
            followLayout.setBackgroundResource(ColorRes.transparent);

            followText.setVisibility(View.GONE);
            followImage.setImageResource(DrawableIds.ic_zone_followed);

            // The same you_follow_tips text as Both, set so a prior FANS text does not linger.
            followedText.setText(StringRes2.you_follow_tips);

            if (!animation) {
                chatText.getLayoutParams().width = followWidth;
                followLayout.getLayoutParams().width = sharePostWidth;
            } else {
                animateWidth(chatText, sharePostWidth, followWidth);
                animateWidth(followLayout, followWidth, sharePostWidth);
            }

            // countLayout布局
            adjustFollowLayout(View.VISIBLE);
        } else if (followType == FollowType.None ||
                followType == FollowType.FANS) {
            // 隐藏 titleFollowText
            titleFollowText.setVisibility(View.GONE);

            // chatText is hidden here, yet its width is still animated or set below, so it has the
            // narrow width when shown again.
            chatText.setVisibility(View.GONE);

            // 显示 followLayout
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) followLayout.getLayoutParams();
            // A 70 density-scaled right margin instead of 22 leaves room on the right once the
            // chat button is hidden.
            layoutParams.rightMargin = CommonUtils.scaleByDensity(70);
            followLayout.setLayoutParams(layoutParams);

            followLayout.setVisibility(View.VISIBLE);
            // Unlike the other states, the follow button gets a drawable background and shows
            // followText next to the icon.
            followLayout.setBackgroundResource(DrawableIds.bg_zone_follow);

            followText.setVisibility(View.VISIBLE);
            followImage.setImageResource(DrawableIds.someone_follow);

            // The animation direction is mirrored from the Both and Followed branches: chat
            // shrinks from followWidth and follow grows to it.
            if (animation) {
                animateWidth(chatText, followWidth, sharePostWidth);
                animateWidth(followLayout, sharePostWidth, followWidth);
            } else {
                chatText.getLayoutParams().width = sharePostWidth;
                followLayout.getLayoutParams().width = followWidth;
            }

            // FANS shows followedText with ta_follow_tips; None keeps followedText INVISIBLE so it
            // still takes space and countLayout keeps a zero top margin.
            if (followType == FollowType.FANS) {
                followedText.setText(StringRes2.ta_follow_tips);
                // countLayout布局
                adjustFollowLayout(View.VISIBLE);
            } else {
                // countLayout布局
                adjustFollowLayout(View.INVISIBLE);
            }
        }
    }

    /**
     * Showing the product row needs both StoragePaths.cacheEnabled and visible to be true; either
     * false hides it.
     */
    public void updateShowcaseState(boolean visible) {
        if (StoragePaths.cacheEnabled && visible) {
            taProductLayout.setVisibility(View.VISIBLE);
            headerLayout.setPadding(0, 0, 0, 0);
        } else {
            taProductLayout.setVisibility(View.GONE);
            // With the row gone, a 26 density-scaled bottom padding is given to headerLayout; the
            // visible branch clears it to 0.
            headerLayout.setPadding(0, 0, 0, CommonUtils.scaleByDensity(26));

        }

        // Reads the mode field, which setMode stores before calling here, so the text follows the
        // new mode.
        if (mode == 112) {
            productText.setText(StringRes2.ta_showcase_tips);
        } else {
            productText.setText(StringRes2.mine_showcase_tips);
        }
    }

    /**
     * Stores the mode before the switch even for unknown values, so later updateFollowState and
     * updateShowcaseState calls see it.
     */
    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            // Mode 112 hides the follow and chat controls; they stay hidden until
            // updateFollowState shows them.
            case 112:
                userNameText.setVisibility(View.VISIBLE);
                vipImage.setVisibility(View.GONE);
                userNameText.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.GONE);

                signLayout.setVisibility(View.VISIBLE);
                signImage.setVisibility(View.GONE);

                shareCardLayout.setVisibility(View.GONE);
                storyLayout.setVisibility(View.GONE);
                titleFollowText.setVisibility(View.GONE);
                chatText.setVisibility(View.GONE);
                followLayout.setVisibility(View.GONE);
                kolLayout.setVisibility(View.GONE);

                countLayout.setVisibility(View.VISIBLE);

                topDivider.setVisibility(View.VISIBLE);

                moreImage.setVisibility(View.VISIBLE);
                moreRedDotImage.setVisibility(View.GONE);
                backImage.setVisibility(View.VISIBLE);

                // Keeps the app bar and pull-down refresh enabled, unlike mode 110.
                appBarLayout.setEnabled(true);
                pullRefreshLayout.setNotPullDownRefresh(false);

                // Places countLayout below followedText with no top margin, the same layout
                // adjustFollowLayout builds for VISIBLE and INVISIBLE.
                RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rl3.addRule(RelativeLayout.BELOW, ViewIds.followed_text_view);
                rl3.leftMargin = CommonUtils.scaleByDensity(30);
                countLayout.setLayoutParams(rl3);

                // Returns early, so this mode ends with the product row hidden and
                // ta_showcase_tips as its text.
                updateShowcaseState(false);
                return;
            // Mode 111 shows the vip icon, info row, sign image, share card, story and kol rows,
            // and hides the back button.
            case 111:


                userNameText.setVisibility(View.VISIBLE);
                vipImage.setVisibility(View.VISIBLE);
                userNameText.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.VISIBLE);

                signLayout.setVisibility(View.VISIBLE);
                signImage.setVisibility(View.VISIBLE);

                shareCardLayout.setVisibility(View.VISIBLE);
                storyLayout.setVisibility(View.VISIBLE);
                kolLayout.setVisibility(View.VISIBLE);

                countLayout.setVisibility(View.VISIBLE);

                topDivider.setVisibility(View.VISIBLE);


                moreImage.setVisibility(View.VISIBLE);
                titleFollowText.setVisibility(View.GONE);
                chatText.setVisibility(View.GONE);
                followLayout.setVisibility(View.GONE);

                updateFollowState(FollowType.None, false);
                appBarLayout.setEnabled(true);
                pullRefreshLayout.setNotPullDownRefresh(false);

                backImage.setVisibility(View.GONE);
                // Anchors countLayout below the avatar image rather than followedText, unlike mode
                // 112.
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rl.addRule(RelativeLayout.BELOW, ViewIds.avatar_circle_image_view);
                rl.leftMargin = CommonUtils.scaleByDensity(30);
                countLayout.setLayoutParams(rl);

                // Breaking out instead of returning makes the call after the switch run, so the
                // product row may show if the cache flag allows it.
                break;
            // Mode 113 shows the name, share card and counts but hides the sign row, the more menu
            // and all follow controls, and shows the back button.
            case 113:
                userNameText.setVisibility(View.VISIBLE);
                shareCardLayout.setVisibility(View.VISIBLE);

                countLayout.setVisibility(View.VISIBLE);

                topDivider.setVisibility(View.VISIBLE);

                backImage.setVisibility(View.VISIBLE);
                signImage.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
                kolLayout.setVisibility(View.GONE);

                storyLayout.setVisibility(View.GONE);
                vipImage.setVisibility(View.GONE);
                signLayout.setVisibility(View.GONE);

                moreImage.setVisibility(View.GONE);
                moreRedDotImage.setVisibility(View.GONE);
                titleFollowText.setVisibility(View.GONE);
                chatText.setVisibility(View.GONE);
                followLayout.setVisibility(View.GONE);

                appBarLayout.setEnabled(true);
                pullRefreshLayout.setNotPullDownRefresh(false);
                RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rl2.addRule(RelativeLayout.BELOW, ViewIds.avatar_circle_image_view);
                rl2.leftMargin = CommonUtils.scaleByDensity(30);
                countLayout.setLayoutParams(rl2);

                break;
            // Mode 110 hides nearly everything except the avatar and background image and turns
            // off app bar and pull refresh.
            case 110:
                userNameText.setVisibility(View.GONE);
                vipImage.setVisibility(View.GONE);
                userNameText.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);

                signLayout.setVisibility(View.GONE);

                shareCardLayout.setVisibility(View.GONE);
                storyLayout.setVisibility(View.GONE);
                titleFollowText.setVisibility(View.GONE);
                chatText.setVisibility(View.GONE);
                followLayout.setVisibility(View.GONE);
                kolLayout.setVisibility(View.GONE);

                countLayout.setVisibility(View.GONE);
                topDivider.setVisibility(View.GONE);

                moreImage.setVisibility(View.GONE);
                backImage.setVisibility(View.GONE);
                avatarImage.setVisibility(View.VISIBLE);
                bgImage.setVisibility(View.VISIBLE);
                // Disabling the app bar and setting setNotPullDownRefresh(true) mirrors the other
                // modes, which pass the opposite values.
                appBarLayout.setEnabled(false);
                pullRefreshLayout.setNotPullDownRefresh(true);
                updateShowcaseState(false);
                return;
            // An unknown mode changes no views and skips updateShowcaseState, but the value is
            // already stored in the field.
            default:
                return;
        }
        // Reached only by modes 111 and 113 through break.
        updateShowcaseState(true);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.view_user_zone;
    }

    /**
     * Returns the last value passed to setMode, including unknown ones, or 110 if setMode has not
     * been called.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Looks the refresh layout up again instead of using the field, so it works even before
     * onDestroy has bound it, then ends the refresh and enables the layout.
     */
    public void stopRefresh() {
        pullRefreshLayout = (PullRefreshLayout) requireView(ViewIds.pull_up_refresh_layout);
        pullRefreshLayout.setRefreshing(false);
        pullRefreshLayout.setEnabled(true);
    }

    /**
     * After the superclass call, binds every view field by id; the order matters because
     * applyThemeColors and setMode below read these fields.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        headerLayout = (RelativeLayout) requireView(ViewIds.header_relative_view);
        bgImage = (ImageView) requireView(ViewIds.bg_image_view);

        userNameText = (TextView) requireView(ViewIds.user_name_text_view);

        userNameFrame = (RelativeLayout) requireView(ViewIds.user_name_frame_layout);

        vipImage = (ImageView) requireView(ViewIds.vip_image_view);
        genderImage = (ImageView) requireView(ViewIds.gender_image_view);
        genderDotImage = (ImageView) requireView(ViewIds.gender_dot_image_view);
        ageText = (TextView) requireView(ViewIds.age_text_view);
        ageDotImage = (ImageView) requireView(ViewIds.age_dot_image_view);
        areaText = (TextView) requireView(ViewIds.area_text_view);

        infoLayout = (LinearLayout) requireView(ViewIds.info_linear_layout);
        signText = (TextView) requireView(ViewIds.sign_text_view);
        signImage = (ImageView) requireView(ViewIds.sign_image_view);

        signLayout = (LinearLayout) requireView(ViewIds.sign_linear_layout);
        avatarImage = (ImageView) requireView(ViewIds.avatar_circle_image_view);

        kolImage = (ImageView) requireView(ViewIds.kol_image_view);
        kolText = (TextView) requireView(ViewIds.kol_text_view);
        kolLayout = (LinearLayout) requireView(ViewIds.kol_linear_layout);

        popCountText = (TextView) requireView(ViewIds.pop_count_text_view);
        popTipsText = (TextView) requireView(ViewIds.pop_tips_text_view);
        fansCountText = (TextView) requireView(ViewIds.fans_count_text_view);
        fansTipsText = (TextView) requireView(ViewIds.fans_tips_text_view);
        followCountText = (TextView) requireView(ViewIds.follow_count_text_view);
        followTipsText = (TextView) requireView(ViewIds.follow_tips_text_view);
        countLayout = (RelativeLayout) requireView(ViewIds.count_relative_layout);

        followImage = (ImageView) requireView(ViewIds.follow_image_view);
        followText = (TextView) requireView(ViewIds.follow_text_view);
        followLayout = (LinearLayout) requireView(ViewIds.follow_linear_layout);

        chatText = (TextView) requireView(ViewIds.chat_text_view);
        followedText = (TextView) requireView(ViewIds.followed_text_view);

        taProductLayout = (RelativeLayout) requireView(ViewIds.ta_product_relative_layout);
        productText = (TextView) requireView(ViewIds.product_text_view);

        shareCardText = (TextView) requireView(ViewIds.share_card_text_view);
        shareCardLayout = (RelativeLayout) requireView(ViewIds.share_card_relative_layout);
        storyText = (TextView) requireView(ViewIds.story_text_view);
        storyLayout = (LinearLayout) requireView(ViewIds.story_linear_layout);

        tabLayout = (CustomTabLayout) requireView(ViewIds.custom_tab_layout);
        // Sets the indicator color even when the primary color is 0; applyThemeColors sets it
        // again only for a nonzero color.
        tabLayout.setSelectIndicatorColor(CommonUtils.getPrimaryColor());

        appBarLayout = (AppBarLayout) requireView(ViewIds.custom_app_bar_layout);
        viewPager = (SinglePageViewPager) requireView(ViewIds.single_page_view_pager);
        pullRefreshLayout = (PullRefreshLayout) requireView(ViewIds.pull_up_refresh_layout);

        backImage = (ImageView) requireView(ViewIds.back_image_view);
        titleText = (TextView) requireView(ViewIds.title_text_view);
        titleFollowText = (TextView) requireView(ViewIds.title_follow_text_view);
        moreImage = (ImageView) requireView(ViewIds.more_image_view);
        moreRedDotImage = (ImageView) requireView(ViewIds.more_red_dot_image_view);
        titleBarLayout = (RelativeLayout) requireView(ViewIds.title_bar_relative_layout);
        newFansText = (TextView) requireView(ViewIds.new_fans_text_view);
        topDivider = requireView(ViewIds.top_divider_view);

        statusBarPlaceholder = requireView(ViewIds.status_bar_placeholder);

        // Must follow the lookups, since it dereferences newFansText, tabLayout and backImage.
        applyThemeColors();

        // Forces the background image to a fixed 376 density-scaled height whatever the layout
        // declares.
        ViewGroup.LayoutParams bgParams = bgImage.getLayoutParams();
        bgParams.height = CommonUtils.scaleByDensity(376);
        bgImage.setLayoutParams(bgParams);

        // 改变状态栏字体图标颜色
        if (!DeviceUtils.hasTranslucentStatusBar(getActivity())) {
            // The full transparent status bar is applied only when the device lacks a translucent
            // one; the light style below applies in every case.
            StatusBarUtils.setTransparentStatusBarFull(getActivity());
        }
        // setMode(110) runs after this, so the view ends in the state that matches the mode
        // field's initial value.
        StatusBarUtils.setLightStatusBar(getActivity());

        // 恢复到初始状态
        setMode(110);
    }

    /**
     * Colors are applied once per call; a later change to the primary color is not picked up until
     * this runs again.
     */
    private void applyThemeColors() {
        // 统一设置颜色
        if (CommonUtils.getPrimaryColor() != 0) {
            newFansText.setTextColor(CommonUtils.getPrimaryColor());
            // The unselected tab color is a fixed constant, set only inside the nonzero primary
            // color branch.
            tabLayout.setUnSelectTextColor(0xFF808080);
            tabLayout.setSelectTextColor(CommonUtils.getPrimaryColor());
            tabLayout.setSelectIndicatorColor(CommonUtils.getPrimaryColor());

        }


        // Runs after the primary color branch, so for this environment value the fixed color
        // overrides newFansText's primary color; setMode modes 112 and 113 make backImage visible
        // again.
        if (CircleSdk.environment == 4) {
            backImage.setVisibility(View.GONE);
            newFansText.setTextColor(0xFFFFC433);
        }
    }
}
