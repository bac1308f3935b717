/*
 * Builds a screen entirely in code. An action bar is pinned to the top, and a pull-to-refresh area
 * below it holds an inflated header with the cover, title, tab bar, pager and banners. Several
 * bottom overlays (publish hint, shoot/clip buttons, publish button, tip strip) are added GONE for
 * other code to show. A full-size frame is added on top of everything. The constructors run
 * buildViews and then applyTheme, which recolours the views that buildViews created, and setupTabs
 * is a separate public step that needs tabs to already exist in the tab layout.
 */
package com.velrivex.common.exercise.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ResDimen;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.ctrls.OpusProgressBar;
import com.velrivex.ctrls.SinglePageViewPager;
import com.velrivex.ctrls.banner.BannerView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.utils.CommonUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.garnefen.circle.CircleSdk;

public class ExerciseView extends RelativeLayout {

    /**
     * Cached layout constants so the many LayoutParams built in buildViews stay short.
     */
    int matchParent = RelativeLayout.LayoutParams.MATCH_PARENT;
    int wrapContent = RelativeLayout.LayoutParams.WRAP_CONTENT;

    SinglePageViewPager viewPager;
    RelativeLayout publishLayout;
    RelativeLayout actionLayout;
    LinearLayout shootLayout;
    LinearLayout clipLayout;
    TextView shootText;
    TextView clipText;
    RelativeLayout tipLayout;
    TextView tipText;
    View withoutOpusBanner;
    RelativeLayout publishHintLayout;
    ImageView cameraIcon;
    TextView joinText;

    int state;

    // banner
    FrameLayout imageFrameLayout;
    FrameLayout videoFrameLayout;
    BannerView videoBanner;


    // tab
    TabView hotTab;
    TabView newlyTab;


    // action bar
    FrameLayout actionBarLayout;
    TextView titleText;
    ImageView moreIcon;
    ImageView backIcon;
    ImageView homeIcon;


    // pull refresh
    PullRefreshLayout refreshLayout;


    // header
    AppBarLayout appBarLayout;


    // header
    LinearLayout infoLayout;
    ViewGroup headLayout;
    ImageView coverImage;
    TextView likeNum;
    TextView opusNum;
    LinearLayout activityInfoLayout;
    TextView mainTitle;
    LinearLayout rangTimeLayout;
    TextView rangTime;
    TextView username;
    TextView abstractText;
    LinearLayout readDetailLayout;
    ImageView readDetailIcon;
    TextView readDetailText;
    RelativeLayout careLayout;

    // tab
    TabLayout tabLayout;
    OpusProgressBar progressBar;


    /**
     * Constructor for creation from code; like the XML constructor below, it funnels into init.
     */
    public ExerciseView(Context context) {
        super(context);
        init(context);
    }

    public ExerciseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Order matters: applyTheme dereferences fields that buildViews assigns, so swapping them
     * would throw a NullPointerException. The cast on the keyboard call means the context must be
     * an Activity, or a ClassCastException is thrown during construction.
     */
    private void init(Context context) {
        buildViews(context);
        applyTheme();
        CommonUtils.hideKeyboard((Activity) context);
    }


    /**
     * Overrides the default colours chosen in buildViews with configured ones. A colour value of 0
     * is treated as "not configured" and skipped throughout.
     */
    private void applyTheme() {
        // Outside environment 1 the home icon is hidden again (buildViews already hid it), and the
        // refresh loader takes the primary colour.
        if (CircleSdk.environment != 1) {
            homeIcon.setVisibility(View.GONE);
            if (CommonUtils.getPrimaryColor() != 0) {
                refreshLayout.setLoadColor(CommonUtils.getPrimaryColor());
            }
        }

        if (CommonUtils.getPrimaryColor() != 0) {
            readDetailText.setTextColor(CommonUtils.getPrimaryColor());
        }

        // A highlight colour replaces the action bar background and title colour, and retints all
        // three icons on top of the default tint applied in buildViews.
        if (CommonUtils.hasHighlightColor()) {
            CommonUtils.applyConfigTint(getContext(), backIcon);
            CommonUtils.applyConfigTint(getContext(), moreIcon);
            CommonUtils.applyConfigTint(getContext(), homeIcon);
            actionBarLayout.setBackgroundColor(CommonUtils.getHighlightColor());
            titleText.setTextColor(CommonUtils.getLinkColor());
        }


        // Runs last, so in environment 4 with a secondary colour set it wins over the primary
        // colour given to readDetailText above. It restores the same fixed colour that buildViews
        // applied to the icon.
        if (CircleSdk.environment == 4 && CommonUtils.getSecondaryColor() != 0) {
            CommonUtils.setImageTint(getContext(), readDetailIcon, Color.parseColor("#DCB86E"));
            readDetailText.setTextColor(Color.parseColor("#DCB86E"));
        }
    }


    /**
     * Children are added to this RelativeLayout in drawing order, so each later view sits above
     * earlier ones. The comment frame added last therefore covers the whole screen.
     */
    private void buildViews(Context context) {
        setBackgroundColor(Color.WHITE);


        // action bar
        int actionBarHeight = (int) context.getResources().getDimension(ResDimen.custom_titlebar_height);
        RelativeLayout.LayoutParams actionBarParams = new RelativeLayout.LayoutParams(matchParent, actionBarHeight);
        actionBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Inflated with a null root, so the XML root's own layout params are dropped and
        // actionBarParams passed to addView apply instead.
        actionBarLayout = (FrameLayout) LayoutInflater.from(context).inflate(LayoutRes.action_bar, null);
        // The id is required because the refresh layout's BELOW rule references it; with no id
        // that rule could not place the refresh area under the bar.
        actionBarLayout.setId(ViewIds.ciecle_replay_actionbar_layout);
        addView(actionBarLayout, actionBarParams);

        titleText = (TextView) actionBarLayout.findViewById(ViewIds.action_bar_title);
        // Overrides the title's inflated text, size and typeface so it starts empty at 16dp in the
        // default face.
        titleText.setText("");
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        titleText.setTypeface(Typeface.DEFAULT);

        moreIcon = (ImageView) actionBarLayout.findViewById(ViewIds.action_more);
        moreIcon.setVisibility(View.VISIBLE);
        CommonUtils.applyDefaultTint(context, moreIcon);
        backIcon = (ImageView) actionBarLayout.findViewById(ViewIds.action_bar_back);
        CommonUtils.applyDefaultTint(context, backIcon);
        homeIcon = (ImageView) actionBarLayout.findViewById(ViewIds.action_bar_home);
        homeIcon.setVisibility(View.GONE);
        CommonUtils.applyDefaultTint(context, homeIcon);

        // pull refresh
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(matchParent, matchParent);
        refreshLayout = new PullRefreshLayout(context);
        layoutParams.addRule(RelativeLayout.BELOW, actionBarLayout.getId());
        addView(refreshLayout, layoutParams);

        LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(matchParent, wrapContent);
        infoLayout = (LinearLayout) LayoutInflater.from(context).inflate(LayoutRes.activity_info_172, null);
        // The whole inflated header/content tree lives inside the refresh layout, so pulling down
        // drags all of it.
        refreshLayout.addView(infoLayout, infoLayoutParams);


        // header
        appBarLayout = (AppBarLayout) infoLayout.findViewById(ViewIds.appbar_layout);

        // header
        coverImage = (ImageView) infoLayout.findViewById(ViewIds.cover_image);
        likeNum = (TextView) infoLayout.findViewById(ViewIds.like_num);
        opusNum = (TextView) infoLayout.findViewById(ViewIds.opus_num);
        mainTitle = (TextView) infoLayout.findViewById(ViewIds.main_title);
        // Bold is faked through the paint rather than a bold typeface, keeping whatever typeface
        // the layout set.
        mainTitle.getPaint().setFakeBoldText(true);
        headLayout = (ViewGroup) infoLayout.findViewById(ViewIds.head_layout);
        activityInfoLayout = (LinearLayout) infoLayout.findViewById(ViewIds.activity_info);
        rangTime = (TextView) infoLayout.findViewById(ViewIds.rang_time);
        rangTimeLayout = (LinearLayout) infoLayout.findViewById(ViewIds.rang_time_layout);
        username = (TextView) infoLayout.findViewById(ViewIds.username);
        abstractText = (TextView) infoLayout.findViewById(ViewIds.abstract_tv);
        readDetailLayout = (LinearLayout) infoLayout.findViewById(ViewIds.read_detail_layout);
        // Press feedback comes from this touch listener; no click handler is attached here.
        readDetailLayout.setOnTouchListener(CommonUtils.createDimTouchListener());

        readDetailIcon = (ImageView) infoLayout.findViewById(ViewIds.read_detail_icon);
        // The same fixed colour is re-applied by applyTheme in environment 4, and it is otherwise
        // kept regardless of the primary colour.
        CommonUtils.setImageTint(context, readDetailIcon, Color.parseColor("#DCB86E"));
        readDetailText = (TextView) infoLayout.findViewById(ViewIds.read_detail);
        careLayout = (RelativeLayout) infoLayout.findViewById(ViewIds.care_layout);


        // tab
        tabLayout = (TabLayout) infoLayout.findViewById(ViewIds.tab_layout);
        progressBar = (OpusProgressBar) infoLayout.findViewById(ViewIds.action_bar_progress);
        withoutOpusBanner = infoLayout.findViewById(ViewIds.without_opus_notice_banner);


        viewPager = (SinglePageViewPager) infoLayout.findViewById(ViewIds.viewpager_hot_newly);
        // The pager is configured with a no-scroll flag; page changes are expected to come from
        // the tabs.
        viewPager.setNotToScroll(true);


        // banner
        imageFrameLayout = (FrameLayout) infoLayout.findViewById(ViewIds.image_frame_layout);
        videoFrameLayout = (FrameLayout) infoLayout.findViewById(ViewIds.video_frame_layout);

        videoBanner = (BannerView) infoLayout.findViewById(ViewIds.video_banner_view);

        // The banner is sized to a 16:9 box across the screen's short side. For a short side of
        // 1080, height = 1080*9/16 = 9720/16 = 607 after integer division. Multiplying before
        // dividing keeps that precision.
        FrameLayout.LayoutParams videoBannerParams = new FrameLayout.LayoutParams(
                CommonUtils.getScreenShortSide(),
                (CommonUtils.getScreenShortSide() * 9) / 16
        );
        videoBanner.setLayoutParams(videoBannerParams);


        // publish hint layout
        publishHintLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams hintLayoutParams = new RelativeLayout.LayoutParams(matchParent, wrapContent);
        hintLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        hintLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        hintLayoutParams.bottomMargin = CommonUtils.scaleByScreenWidth(165);
        publishHintLayout.setVisibility(View.GONE);
        addView(publishHintLayout, hintLayoutParams);

        TextView tvHint = new TextView(context);
        // Given an id so the arrow below can use a BELOW rule against it.
        tvHint.setId(ViewIds.activity_tv_publish_summary);
        tvHint.setText(StringRes2.activity_post_opus_firstly);
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // The fixed pink default is replaced only when a primary colour is configured.
        tvHint.setTextColor(0xfff5808e);
        if (CommonUtils.getPrimaryColor() != 0) {
            tvHint.setTextColor(CommonUtils.getPrimaryColor());
        }
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        hintParams.topMargin = CommonUtils.scaleByDensity(54);
        hintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        publishHintLayout.addView(tvHint, hintParams);

        ImageView directIcon = new ImageView(context);
        directIcon.setImageResource(DrawableIds.arrow_down);
        CommonUtils.applyDefaultTint(context, directIcon);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconParams.topMargin = CommonUtils.scaleByDensity(18);
        iconParams.addRule(RelativeLayout.BELOW, tvHint.getId());
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        publishHintLayout.addView(directIcon, iconParams);


        // shoot and clip buttons
        actionLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams actionLayoutParams = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        actionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        actionLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        actionLayoutParams.bottomMargin = CommonUtils.scaleByDensity(40);
        actionLayout.setVisibility(View.GONE);
        addView(actionLayout, actionLayoutParams);

        // shoot
        RelativeLayout.LayoutParams shootLayoutParams = new RelativeLayout.LayoutParams(
                CommonUtils.scaleByDensity(269), CommonUtils.scaleByDensity(77));
        shootLayout = new LinearLayout(context);
        shootLayout.setGravity(Gravity.CENTER);
        // The clip button's RIGHT_OF rule references this id, so removing it would stack both
        // buttons at the same spot.
        shootLayout.setId(ViewIds.exercise_start_shoot_layout);
        shootLayout.setOrientation(LinearLayout.HORIZONTAL);
        shootLayout.setBackgroundResource(DrawableIds.bg_business);
        actionLayout.addView(shootLayout, shootLayoutParams);

        LinearLayout.LayoutParams shootIconParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        shootIconParams.gravity = Gravity.CENTER;
        ImageView shootIcon = new ImageView(context);
        shootIcon.setBackgroundResource(DrawableIds.circle_activity_camera_selector);
        shootLayout.addView(shootIcon, shootIconParams);

        LinearLayout.LayoutParams shootTextParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        shootTextParams.gravity = Gravity.CENTER;
        shootTextParams.leftMargin = CommonUtils.scaleByDensity(10);
        // No text is set here; the label must be filled in later through the field.
        shootText = new TextView(context);
        shootText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        shootText.setTextColor(Color.WHITE);
        shootLayout.addView(shootText, shootTextParams);


        // clip
        RelativeLayout.LayoutParams clipLayoutParams = new RelativeLayout.LayoutParams(
                CommonUtils.scaleByDensity(269), CommonUtils.scaleByDensity(77));
        clipLayoutParams.addRule(RelativeLayout.RIGHT_OF, ViewIds.exercise_start_shoot_layout);
        clipLayoutParams.leftMargin = CommonUtils.scaleByDensity(37);
        clipLayout = new LinearLayout(context);
        clipLayout.setGravity(Gravity.CENTER);
        clipLayout.setOrientation(LinearLayout.HORIZONTAL);
        clipLayout.setBackgroundResource(DrawableIds.bg_business);
        actionLayout.addView(clipLayout, clipLayoutParams);

        LinearLayout.LayoutParams clipIconParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        clipIconParams.gravity = Gravity.CENTER;
        ImageView clipIcon = new ImageView(context);
        clipIcon.setBackgroundResource(DrawableIds.circle_activity_clip_selector);
        clipLayout.addView(clipIcon, clipIconParams);

        LinearLayout.LayoutParams clipTextParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        clipTextParams.gravity = Gravity.CENTER;
        clipTextParams.leftMargin = CommonUtils.scaleByDensity(10);
        // Like shootText, the label stays empty until set through the field.
        clipText = new TextView(context);
        clipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        clipText.setTextColor(Color.WHITE);
        clipLayout.addView(clipText, clipTextParams);

        // Publish button overlay, GONE initially. Being clickable, it consumes taps instead of
        // letting them reach the content underneath.
        publishLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams publishLayoutParam = new RelativeLayout.LayoutParams(
                CommonUtils.scaleByScreenWidth(280), wrapContent
        );
        publishLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        publishLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        publishLayoutParam.bottomMargin = CommonUtils.scaleByScreenWidth(40);
        publishLayout.setClickable(true);
        publishLayout.setVisibility(View.GONE);
        addView(publishLayout, publishLayoutParam);

        RelativeLayout.LayoutParams backgroundImageLayoutParam = new RelativeLayout.LayoutParams(
                CommonUtils.scaleByDensity(280), wrapContent
        );
        // The background image and the icon/text row are both centred in the same parent, so the
        // row is drawn over the image.
        backgroundImageLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView backgroundImage = new ImageView(context);
        backgroundImage.setImageResource(DrawableIds.opus_topic_pulish_bg);
        publishLayout.addView(backgroundImage, backgroundImageLayoutParam);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams contentLayoutParam = new RelativeLayout.LayoutParams(
                wrapContent, wrapContent
        );
        contentLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        publishLayout.addView(contentLayout, contentLayoutParam);

        LinearLayout.LayoutParams cameraIconParam = new LinearLayout.LayoutParams(
                wrapContent, wrapContent
        );
        cameraIconParam.gravity = Gravity.CENTER_VERTICAL;
        cameraIcon = new ImageView(context);
        cameraIcon.setBackgroundResource(DrawableIds.opus_topic_camera);
        contentLayout.addView(cameraIcon, cameraIconParam);

        LinearLayout.LayoutParams joinTextParam = new LinearLayout.LayoutParams(
                wrapContent, wrapContent
        );
        joinTextParam.gravity = Gravity.CENTER_VERTICAL;
        joinTextParam.leftMargin = CommonUtils.scaleByScreenWidth(10);
        joinText = new TextView(context);
        // Unlike the shoot and clip labels, this text is resolved from resources immediately.
        joinText.setText(context.getString(StringRes2.activity_immediately_join));
        joinText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        joinText.setTextColor(Color.WHITE);
        contentLayout.addView(joinText, joinTextParam);


        // bottom tip
        tipLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams replyTipParams = new RelativeLayout.LayoutParams(matchParent, CommonUtils.scaleByDensity(100));
        replyTipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tipLayout.setBackgroundColor(0xfff5f5f5);
        tipLayout.setAlpha(0.96f); // 透明度
        tipLayout.setVisibility(View.GONE);
        tipLayout.setClickable(true);
        addView(tipLayout, replyTipParams);

        tipText = new TextView(context);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tipText.setTextColor(0xff5a5a5a);
        RelativeLayout.LayoutParams tvTipParams = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        tvTipParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tipLayout.addView(tipText, tvTipParams);


        // Added last and match_parent, so it is the topmost layer over the whole view. The fixed
        // id lets it be located by id.
        FrameLayout cmtRootLayout = new FrameLayout(context);
        cmtRootLayout.setId(ViewIds.cmt_fragment_frame_layout);
        RelativeLayout.LayoutParams cmtLayoutParams = new RelativeLayout.LayoutParams(
                matchParent, matchParent
        );
        addView(cmtRootLayout, cmtLayoutParams);
    }


    /**
     * 设置bar栏的一些属性
     * @param context 上下文
     */
    public void setupTabs(Context context) {
        // Selected-tab colour and indicator come from the primary colour only outside environment
        // 1. Otherwise a fixed blue is used for text and the indicator is left unchanged.
        if (CircleSdk.environment != 1 && CommonUtils.getPrimaryColor() != 0) {
            tabLayout.setTabTextColors(0xff808080, CommonUtils.getPrimaryColor());
            tabLayout.setSelectedTabIndicatorColor(CommonUtils.getPrimaryColor());
        } else {
            tabLayout.setTabTextColors(0xff808080, 0xff809fd8);
        }

        // Read after setTabTextColors, so it holds the list just set; both tabs end up with the
        // same colours even though tab 0 calls the getter again.
        ColorStateList colorStateList = tabLayout.getTabTextColors();
        // getTabAt returns null when the tab layout has fewer tabs, so this must run after tabs
        // are added. A missing tab just leaves its TabView field null.
        final TabLayout.Tab tab0 = tabLayout.getTabAt(0);
        TabLayout.Tab tab1 = tabLayout.getTabAt(1);

        if (tab0 != null) {
            hotTab = new TabView(context);
            hotTab.setTitle("热门");
            hotTab.setTextColor(tabLayout.getTabTextColors());
            // Replacing the tab's view with a TabView means the colours must be copied onto the
            // custom title, since the tab's own text is no longer shown.
            tab0.setCustomView(hotTab);
        }
        if (tab1 != null) {
            newlyTab = new TabView(context);
            newlyTab.setTitle("最新");
            newlyTab.setTextColor(colorStateList);
            tab1.setCustomView(newlyTab);
        }
    }


    /**
     * Inner tab view that inflates the tab layout resource and exposes only the title's text and
     * colour.
     */
    class TabView extends FrameLayout {
        private TextView titleView;
        private LayoutInflater inflater;

        public TabView(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            inflater = LayoutInflater.from(context);
            // Inflated with a null root, so the resource root's layout params are ignored and it
            // is added with FrameLayout defaults.
            View topic = inflater.inflate(LayoutRes.circle_detail_info_tab, null);
            addView(topic);
            // Both setters dereference titleView, so the inflated layout must contain this id.
            titleView = (TextView) topic.findViewById(ViewIds.circle_tv_toolbar);
        }

        public void setTextColor(ColorStateList color) {
            titleView.setTextColor(color);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }
    }

}
