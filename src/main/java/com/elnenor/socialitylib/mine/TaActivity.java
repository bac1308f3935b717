/*
 * Shows another member's profile page, opened either from a match card with an expanding animation
 * or directly, in which case the card-height extra is absent and reads as zero. onCreate reads the
 * intent extras and, for card entry, fills the header from the serialized match user. It then
 * grows the avatar pager from card size to full screen width at a 4:3 height. The presenter
 * fetches the full profile when that animation ends, or at once for direct entry, and the reply
 * flows through getUserInfoSuccess into setData, setTags and createHotChatTopics. The dislike,
 * hello and like buttons write a BTN_TYPE result onto the launching intent and leave through the
 * reverse animation, while the more menu runs a report flow of reasons, choice and post. Whether
 * mCardHeight is zero decides between the two entry modes throughout.
 */
package com.elnenor.socialitylib.mine;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchOppSexInfo;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;
import com.elnenor.socialitylib.bean.mine.MineBaseInfo;
import com.elnenor.socialitylib.bean.mine.MineCatInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.mine.MineTagList;
import com.elnenor.socialitylib.bean.mine.ReportData;
import com.elnenor.socialitylib.chat.downloadgifts.DownloadUtil;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.mineedit.adapter.MineTagsAdapter;
import com.elnenor.socialitylib.socialcenter.MessageEvent;
import com.elnenor.socialitylib.socialcenter.SocialHandler;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.ui.widget.AudioWavePlayView;
import com.elnenor.socialitylib.ui.widget.BottomPopuWindow;
import com.elnenor.socialitylib.ui.widget.CustomImageView;
import com.elnenor.socialitylib.ui.widget.ScrollViewPager;
import com.elnenor.socialitylib.util.DataTransferHelper;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看别人的界面
 */

public class TaActivity extends BaseActivityV2 implements View.OnClickListener, MineIfoContract.MineInfoView {
    /**
     * Title bar background; the scroll listener keeps it transparent while the avatar area is on
     * screen and fades it in near the end of the card height.
     */
    private View mTaTitleBarBg;
    private RelativeLayout mTaTitleBar;
    private ImageView mIvTaBack;
    private ImageView mIvTaMore;
    private RelativeLayout mViewBg;

    /**
     * Avatar pager; its width and height are rewritten frame by frame by the entry and exit
     * animators, starting from the card size.
     */
    private ScrollViewPager mViewPagerAvatar;
    /**
     * Holds the bitmap handed over from the previous screen while the pager loads. It is hidden
     * only when the entry animation ends, so the page click listener treats a visible cover as
     * "entry still running".
     */
    private ImageView mIvCover;
    private RelativeLayout mVoiceLayout;
    private AudioWavePlayView mAwWavePlay;

    private LinearLayout mLlContainer;
    private TextView mTvName;
    private ImageView mIvVipLevelIcon;

    private TextView mTagConstellation;
    private TextView mTagLocation;
    private TextView mTagSexAndAge;


    private TextView mTvLikeHeart;
    private TextView mTvLikeStar;
    private TextView mTvConstellation;

    private RelativeLayout mAuthenticateStateLayout;//认证状态
    private ImageView mIvAuthenticateIcon;
    private TextView mTvAuthenticateState;
    private ImageView mIvAuthenticateMoreIcon;

    private TextView mTvCity;
    private TextView mTvSchool;
    private TextView mTvEducation;
    private TextView mTvBodyStamp;//身材
    private TextView mTvHeight;//身高
    private TextView mTvTrade;//行业
    private TextView mTvLoginTime;
    private TextView mTvSalary;//收入
    private TextView mTvJob;//职位
    private TextView mTvCompany;//工作单位
    private TextView mTvEmotional;//情感状态
    private TextView mTvPet;//宠物
    private TextView mTvMood;//心情

    private RecyclerView mRvMy;
    private RecyclerView mRvMyInterests;

    private LinearLayout mLlHotChatTopicContainer;
    private LinearLayout mTaFlowBtnLayout;//dislike,likeUser,likeFriend按钮布局
    private CustomImageView mTaDelete;
    private CustomImageView mTaSayHello;
    private CustomImageView mTaLike;
    private NestedScrollView mScrollView;

    /**
     * Each adapter wraps one of the two lists below. setTags refills those lists in place and then
     * notifies, so the list objects must not be replaced.
     */
    private MineTagsAdapter mMyAdapter, mMyInterestAdapter;
    private ArrayList<MineCatInfo> mMyTags, mMyInterests;

    /**
     * Both are zero when the page was not opened from a match card. A non-zero height turns on the
     * header prefill, entry and exit animations, and the deferred profile request.
     */
    private int mCardHeight, mCardWidth;//卡片的高度根据不同的机型有所不同
    /**
     * Status bar height passed by the caller; it offsets the background's starting position and
     * sets half of the like and dislike icons' top margin.
     */
    private int statusHeight;

    //dislike,like按钮图标的最大偏移量
    private int DEFAULT_OFFSET_X = Utils.getRealPixel2(70);
    /**
     * Like and dislike badges, moved sideways by their background width on entry and back to
     * DEFAULT_OFFSET_X on exit.
     */
    private CustomImageView mMatchDislikeIcon;
    private CustomImageView mMatchLikeIcon;
    private TextView mHotChatTitle;
    private TextView mMyTagTitle;
    private TextView mMyInterestTitle;
    /**
     * Besides supplying extras, this same intent is returned with a BTN_TYPE extra as the activity
     * result.
     */
    private Intent mIntent;//上个界面传递的数据
    private boolean isFromMatch;//是否从推荐界面跳进来

    private Context mContext;
    /**
     * Null for direct entry or when the MATCH_USERINFO extra is missing; the page click listener
     * then ignores taps.
     */
    private MatchOppSexInfo.MatchUserInfo mMatchUserInfo;
    private MineInfoPresenter mPresenter;
    private String mUserId;
    /**
     * Reason chosen in the report popup; shence reads its content after the post succeeds.
     */
    private ReportData mReportData;
    /**
     * Latest profile delivered to getUserInfoSuccess; the report click prefers its user id over
     * mUserId.
     */
    private MineInfo mInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the content view is set, and again on every window focus change.
        StatusBarUtil.immersionStatusBar(this);
        setContentView(R.layout.activity_ta);
        mIntent = getIntent();
        mContext = this;
        // initView must run first because every later step uses the views it finds. initData
        // builds the adapters that initRecyclerView attaches. initData also starts the entry
        // animation before initPresenter runs, which works because the animation's end callback
        // arrives on a later frame, after mPresenter is assigned.
        initView();
        initData();
        initRecyclerView();
        initListener();
        initPresenter();
    }

    /**
     * Finds all views and applies fixed sizes given in design pixels and scaled through
     * Utils.getRealPixel2.
     */
    @Override
    public void initView() {
        mViewBg = findViewById(R.id.viewBg);

        //titleBar
        mTaTitleBar = findViewById(R.id.taTitleBar);
        mTaTitleBar.setVisibility(View.VISIBLE);
        mTaTitleBarBg = findViewById(R.id.taTitleBarBg);
        mIvTaBack = findViewById(R.id.ivTaBack);
        mIvTaMore = findViewById(R.id.ivTaMore);

        //dislike,like
        mMatchLikeIcon = findViewById(R.id.match_like);
        mMatchDislikeIcon = findViewById(R.id.match_dislike);
        //btnLayout
        mTaFlowBtnLayout = findViewById(R.id.taFlowBtnLayout);
        mTaDelete = findViewById(R.id.taDelete);
        mTaSayHello = findViewById(R.id.taSayHello);
        mTaLike = findViewById(R.id.taLike);

        mScrollView = findViewById(R.id.scrollview);
        mIvCover = findViewById(R.id.ivCover);

        //voice
        mVoiceLayout = findViewById(R.id.voiceLayout);
        // The voice row gets a 33 design-pixel top margin and a 120 design-pixel height in code
        // rather than from the layout.
        LinearLayout.LayoutParams voiceLayoutParams = (LinearLayout.LayoutParams) mVoiceLayout.getLayoutParams();
        voiceLayoutParams.topMargin = Utils.getRealPixel2(33);
        voiceLayoutParams.height = Utils.getRealPixel2(120);
        mVoiceLayout.setLayoutParams(voiceLayoutParams);
        mAwWavePlay = findViewById(R.id.awWavePlay);
        mAwWavePlay.setComeFrom(2);

        //viewPager
        mViewPagerAvatar = findViewById(R.id.vpAvatar);
        mViewPagerAvatar.setDotProperty2(R.drawable.shape_dot_check, R.drawable.shape_dot_uncheck, Utils.getRealPixel2(65), Utils.getRealPixel2(10));

        mLlContainer = findViewById(R.id.llContainer);
        // The info container's top margin is fixed at 914 design pixels. For card entry, initAnim
        // adds a further translation that the enter animation removes.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlContainer.getLayoutParams();
        params.topMargin = Utils.getRealPixel2(914);
        mLlContainer.setLayoutParams(params);
        mTvName = findViewById(R.id.tvName);
        mTvName.setSelected(true);
        mIvVipLevelIcon = findViewById(R.id.ivVipLevelIcon);
        mTagConstellation = findViewById(R.id.tagConstellation);
        mTagLocation = findViewById(R.id.tagLocation);
        mTagSexAndAge = findViewById(R.id.tagSexAndAge);

        mTvLikeHeart = findViewById(R.id.tvLikeHeart);
        mTvLikeStar = findViewById(R.id.tvLikeStar);
        mTvConstellation = findViewById(R.id.tvConstellation);

        mAuthenticateStateLayout = findViewById(R.id.authenticateStateLayout);
        mIvAuthenticateIcon = findViewById(R.id.ivAuthenticateIcon);
        mTvAuthenticateState = findViewById(R.id.tvAuthenticateState);
        mIvAuthenticateMoreIcon = findViewById(R.id.ivAuthenticateMoreIcon);
        mTvCity = findViewById(R.id.tvCity);
        mTvSchool = findViewById(R.id.tvSchool);
        mTvEducation = findViewById(R.id.tvEducation);
        mTvBodyStamp = findViewById(R.id.tvBodyStamp);
        mTvHeight = findViewById(R.id.tvHeight);
        mTvTrade = findViewById(R.id.tvTrade);
        mTvLoginTime = findViewById(R.id.tvLoginTime);
        mTvSalary = findViewById(R.id.tvSalary);
        mTvJob = findViewById(R.id.tvJob);
        mTvCompany = findViewById(R.id.tvCompany);
        mTvEmotional = findViewById(R.id.tvEmotional);
        mTvPet = findViewById(R.id.tvPet);
        mTvMood = findViewById(R.id.tvSignature);

        mMyTagTitle = findViewById(R.id.myTagTitle);
        mMyInterestTitle = findViewById(R.id.myInterestTitle);
        mRvMy = findViewById(R.id.myRecyclerview);
        // Nested scrolling is turned off on both tag lists so that the outer NestedScrollView does
        // the scrolling and its listener sees every change.
        mRvMy.setNestedScrollingEnabled(false);
        mRvMyInterests = findViewById(R.id.rv_my_interests);
        mRvMyInterests.setNestedScrollingEnabled(false);

        mLlHotChatTopicContainer = findViewById(R.id.hotChatTopicContainer);
        mHotChatTitle = findViewById(R.id.hotChatTitle);
    }

    /**
     * Reads the launch extras. A missing extra gives 0, false or null, and the zero card size is
     * what selects direct entry.
     */
    private void initData() {

        //获得上个界面传递过来的数据
        mCardHeight = mIntent.getIntExtra("MATCH_CARD_HEIGHT", 0);
        mCardWidth = mIntent.getIntExtra("MATCH_CARD_WIDTH", 0);
        statusHeight = mIntent.getIntExtra("MATCH_CARD_STATUS_HEIGHT", 0);
        isFromMatch = mIntent.getBooleanExtra("IS_FROM_MATCH", false);
        mUserId = mIntent.getStringExtra("user_id");

        mMyTags = new ArrayList<>();
        mMyInterests = new ArrayList<>();

        mMyAdapter = new MineTagsAdapter(mContext, mMyTags);
        // The interest adapter is switched to type 1 while the other keeps its default, so the two
        // lists can render differently.
        mMyInterestAdapter = new MineTagsAdapter(mContext, mMyInterests);
        mMyInterestAdapter.setType(1);

        // Hides the like-count block and relabels the info and tag section titles for viewing
        // someone else rather than oneself.
        findViewById(R.id.likeLayout).setVisibility(View.GONE);
        TextView tvUserInfo = (TextView) findViewById(R.id.tvUserInfo);
        tvUserInfo.setText(R.string.ta_info);
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) tvUserInfo.getLayoutParams();
        mParams.topMargin = Utils.getRealPixel2(15);
        tvUserInfo.setLayoutParams(mParams);

        mMyTagTitle.setText(R.string.ta_my_tag);
        mMyInterestTitle.setText(R.string.ta_interests_tag);

        // Must come after the extras are read, because initAnim branches on the card size,
        // isFromMatch and statusHeight.
        initAnim();
    }

    /**
     * Sizes the pager and cover to the card, picks the button set for match entry, and either
     * primes and starts the enter animation or shows the page at once.
     */
    private void initAnim() {
        // The previous screen passes a bitmap through this singleton rather than the intent;
        // onDestroy clears it.
        Bitmap mBitmap = (Bitmap) DataTransferHelper.getInstance().getData();

        // Without card size extras the pager takes the full screen width at 4:3; for example, a
        // 1080-pixel-wide screen gives 1080 by 1440.
        int height = mCardHeight == 0 ? Utils.sScreenW * 4 / 3 : mCardHeight;
        int width = mCardWidth == 0 ? Utils.sScreenW : mCardWidth;

        // One params object is shared by the pager and the cover, so the cover lies exactly over
        // the pager and both start the same size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mViewPagerAvatar.setLayoutParams(params);

        if (mBitmap != null) {
            mIvCover.setVisibility(View.VISIBLE);
            mIvCover.setLayoutParams(params);
            mIvCover.setImageBitmap(mBitmap);
        }

        if (isFromMatch) {
            mTaFlowBtnLayout.setVisibility(View.VISIBLE);
            boolean autoMatch = mIntent.getBooleanExtra("AUTO_MATCH", false);
            // The hello button shows only when AUTO_MATCH is true; the dislike and like buttons
            // always show when the page comes from a match.
            if (autoMatch) {
                mTaSayHello.setVisibility(View.VISIBLE);
            } else {
                mTaSayHello.setVisibility(View.GONE);
            }

            int matchType = mIntent.getIntExtra("MATCH_TYPE", 0);
            // MATCH_TYPE 1 and 2 choose different like-button and badge images; any other value
            // keeps the layout defaults.
            if (matchType == 1) {
                mTaLike.setImageRes(R.drawable.ta_like_date_icon);
                mTaLike.setBackgroundRes(R.drawable.ta_like_date_btn);
                mMatchLikeIcon.setImageRes(R.drawable.match_heart_icon);
            } else if (matchType == 2) {
                mTaLike.setImageRes(R.drawable.ta_like_friend_icon);
                mMatchLikeIcon.setImageRes(R.drawable.match_like_icon);
            }
        }

        // Card entry pushes the container and buttons down 365 design pixels and the background
        // down by getRealPixel(96) plus the status height. doEnterAnim then animates each of them
        // back to zero.
        if (mCardHeight != 0) {
            initTAView();
            mLlContainer.setTranslationY(Utils.getRealPixel2(365));
            mTaFlowBtnLayout.setTranslationY(Utils.getRealPixel2(365));
            mViewBg.setTranslationY(Utils.getRealPixel(96) + statusHeight);
            doEnterAnim();
        } else {
            // Direct entry runs no fade-in, so back and more are made fully opaque here.
            mIvTaBack.setAlpha(1f);
            mIvTaMore.setAlpha(1f);

            //直接从个人中心进入带认识的人默认没有匹配到图标
            mMatchLikeIcon.setVisibility(View.GONE);
            mMatchDislikeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Prefills the header from the serialized match user so the page has content during the
     * animation; setData later overwrites most of these fields with profile data.
     */
    private void initTAView() {
        //调整didlike和like的图标位置
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mMatchDislikeIcon.getLayoutParams();
        // Both badges sit half the status bar height from the top, matching the Y offset that
        // getInAnimIcon animates to on exit.
        params1.topMargin = statusHeight / 2;
        mMatchDislikeIcon.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mMatchLikeIcon.getLayoutParams();
        params2.topMargin = statusHeight / 2;
        mMatchLikeIcon.setLayoutParams(params2);

        mMatchUserInfo = (MatchOppSexInfo.MatchUserInfo) mIntent.getSerializableExtra("MATCH_USERINFO");
        if (mMatchUserInfo == null)
            return;

        // The return value is ignored because filterVoiceData changes media_images in place before
        // the pager receives it.
        filterVoiceData(mMatchUserInfo);

        if (null != mMatchUserInfo.media_images && mMatchUserInfo.media_images.size() > 0) {
            // USER_MEDIA_INDEX reopens the pager on the page the card was showing, defaulting to
            // the first.
            int mediaIndex = mIntent.getIntExtra("USER_MEDIA_INDEX", 0);
            mViewPagerAvatar.setImageUrl(mMatchUserInfo.media_images);
            mViewPagerAvatar.scrollToPosition(mediaIndex);
        }
        mTvName.setText(mMatchUserInfo.nickName);

        // An age of 0 hides the tag completely.
        if (mMatchUserInfo.age == 0) {
            mTagSexAndAge.setVisibility(View.GONE);
        } else {
            mTagSexAndAge.setVisibility(View.VISIBLE);
            mTagSexAndAge.setText(String.valueOf(mMatchUserInfo.age));
            // Only the male sex string gets the male icon and color; other values keep whatever
            // drawable and color the layout gives the tag.
            if ("男".equals(mMatchUserInfo.sex)) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.mine_male);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTagSexAndAge.setCompoundDrawables(drawable, null, null, null);
                Utils.addViewColorState(mTagSexAndAge, -8610817);
            }
        }

        if (TextUtils.isEmpty(mMatchUserInfo.constellation)) {
            mTagConstellation.setVisibility(View.GONE);
        } else {
            mTagConstellation.setVisibility(View.VISIBLE);
            mTagConstellation.setText(mMatchUserInfo.constellation);
            setTextAndParentVisible(mMatchUserInfo.constellation, mTvConstellation);//星座
        }

        if (TextUtils.isEmpty(mMatchUserInfo.locationName)) {
            mTagLocation.setVisibility(View.GONE);
        } else {
            mTagLocation.setVisibility(View.VISIBLE);
            mTagLocation.setText(mMatchUserInfo.locationName);
            setTextAndParentVisible(mMatchUserInfo.locationName, mTvCity);
        }

        //设置vip等级
        if (mMatchUserInfo.vip_grade != 0) {
            mIvVipLevelIcon.setVisibility(View.VISIBLE);
            switch (mMatchUserInfo.vip_grade) {
                case 1:
                    mIvVipLevelIcon.setImageResource(R.drawable.vip_lv_one);
                    break;
                case 2:
                    mIvVipLevelIcon.setImageResource(R.drawable.vip_lv_two);
                    break;
                case 3:
                    mIvVipLevelIcon.setImageResource(R.drawable.vip_lv_three);
                    break;
            }
        } else {
            mIvVipLevelIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mMatchUserInfo.offline_time)) {
            mTvLoginTime.setVisibility(View.VISIBLE);
            mTvLoginTime.setText(Utils.getActiveTime(mMatchUserInfo.offline_time));
        } else {
            mTvLoginTime.setVisibility(View.GONE);
        }

        //设置认证标签
        if (mMatchUserInfo.iconCert == 1) {
            mAuthenticateStateLayout.setVisibility(View.VISIBLE);
            mIvAuthenticateMoreIcon.setVisibility(View.GONE);
            mIvAuthenticateIcon.setImageResource(R.drawable.authenticate_status_yes);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAuthenticateStateLayout.getLayoutParams();
            params.height = Utils.getRealPixel2(120);
            params.bottomMargin = Utils.getRealPixel2(16);
            mAuthenticateStateLayout.setLayoutParams(params);
            mTvAuthenticateState.setText(R.string.ta_authenticate_yes);//已认证
        } else if (mMatchUserInfo.iconCert == 0) {
            mAuthenticateStateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 过滤录音数据
     *
     * @param mMatchUserInfo 详细资料数据（包括录音的数据）
     * @return 过滤后的详细资料数据
     */
    private MatchOppSexInfo.MatchUserInfo filterVoiceData(MatchOppSexInfo.MatchUserInfo mMatchUserInfo) {
        // Removes only the first media item of type 3, because the loop breaks after one removal.
        // For example, types [1, 3, 2, 3] become [1, 2, 3]. The same object is returned.
        if (mMatchUserInfo.media_images == null) {
            return mMatchUserInfo;
        }
        //过滤语音数据
        for (int i = 0; i < mMatchUserInfo.media_images.size(); i++) {
            if (mMatchUserInfo.media_images.get(i).type == 3) {
                mMatchUserInfo.media_images.remove(i);
                break;
            }
        }
        return mMatchUserInfo;
    }

    /**
     * Kept as a field because the enter animation's end callback clears it and reuses it for the
     * fade-in set.
     */
    ArrayList<Animator> animList;

    /**
     * Plays together the pager and cover growth, the container's 500 ms overshoot rise, the 200 ms
     * button and background slides, and the badge moves. The set ends when its longest child, the
     * container, finishes.
     */
    private void doEnterAnim() {
        animList = getUpAnimAvatar(mViewPagerAvatar);
        animList.addAll(getUpAnimAvatar(mIvCover));
        animList.addAll(getUpAnimCard(mLlContainer));

        // The like badge moves right and the dislike badge moves left, each by its background's
        // intrinsic width from its current offset.
        ObjectAnimator likeAnim = ObjectAnimator.ofFloat(mMatchLikeIcon, "translationX", mMatchLikeIcon.getTranslationX(), mMatchLikeIcon.getBackground().getIntrinsicWidth());

        ObjectAnimator dislikeAnim = ObjectAnimator.ofFloat(mMatchDislikeIcon, "translationX", mMatchDislikeIcon.getTranslationX(), -mMatchDislikeIcon.getBackground().getIntrinsicWidth());

        ObjectAnimator flowAnim = ObjectAnimator.ofFloat(mTaFlowBtnLayout, "translationY", mTaFlowBtnLayout.getTranslationY(), 0);

        ObjectAnimator bgAnim = ObjectAnimator.ofFloat(mViewBg, "translationY", mViewBg.getTranslationY(), 0);

        animList.add(flowAnim);
        animList.add(bgAnim);
        animList.add(likeAnim);
        animList.add(dislikeAnim);

        flowAnim.setDuration(200);
        bgAnim.setDuration(200);
        likeAnim.setDuration(200);
        dislikeAnim.setDuration(200);
        flowAnim.setInterpolator(new AccelerateInterpolator());
        bgAnim.setInterpolator(new AccelerateInterpolator());
        likeAnim.setInterpolator(new AccelerateInterpolator());
        dislikeAnim.setInterpolator(new AccelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animList);
        // The listener is added after start and still receives the end, since the animation cannot
        // finish before later frames run.
        set.start();

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // For card entry the profile request happens only here, because initPresenter skips it
            // when mCardHeight is non-zero.
            @Override
            public void onAnimationEnd(Animator animator) {
                //动画结束后请求网络
                mPresenter.getTaInfo(mUserId);

                // Hiding the cover now lets pager taps trigger the exit animation; after that,
                // back and more fade in from transparent.
                mIvCover.setVisibility(View.GONE);
                ObjectAnimator alphaBack = ObjectAnimator.ofFloat(mIvTaBack, "alpha", 0, 1);
                ObjectAnimator alphaMore = ObjectAnimator.ofFloat(mIvTaMore, "alpha", 0, 1);
                animList.clear();
                animList.add(alphaBack);
                animList.add(alphaMore);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(animList);
                set.setInterpolator(new DecelerateInterpolator());
                set.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Match传递过来的数据，从下往上的动画只有一个参数，跟原始卡片对齐动画
     *
     * @param view
     * @return
     */
    private ArrayList<Animator> getUpAnimAvatar(final View view) {
        // Two int animators rewrite the view's layout width and height each frame, from the card
        // size to the screen width and a 4:3 height. For example, a 900 by 1200 card on a
        // 1080-wide screen grows to 1080 by 1440 over 200 ms.
        final ArrayList<Animator> animList = new ArrayList<>();

        ValueAnimator widthAnim = ValueAnimator.ofInt(mCardWidth, Utils.sScreenW);
        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int toValue = (int) animator.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = toValue;
                view.setLayoutParams(params);
            }
        });

        ValueAnimator heightAnim = ValueAnimator.ofInt(mCardHeight, Utils.sScreenW * 4 / 3);
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int toValue = (int) animator.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = toValue;
                view.setLayoutParams(params);
            }
        });


        animList.add(widthAnim);
        animList.add(heightAnim);

        widthAnim.setDuration(200);
        heightAnim.setDuration(200);

        widthAnim.setInterpolator(new AccelerateInterpolator());
        heightAnim.setInterpolator(new AccelerateInterpolator());

        return animList;
    }

    /**
     * Moves the view from its current translation, 365 design pixels as set in initAnim, back to 0
     * over 500 ms, with an overshoot tension of 0.8.
     */
    private ArrayList<Animator> getUpAnimCard(View view) {
        ArrayList<Animator> animList = new ArrayList<>();

        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0);
        animList.add(translationY);

        translationY.setDuration(500);
        translationY.setInterpolator(new OvershootInterpolator(0.8f));

        return animList;
    }

    /**
     * direction 1 sends the view right and -1 sends it left, both to DEFAULT_OFFSET_X. Y goes from
     * 0 to half the status height, and the caller's set supplies duration and easing.
     */
    private ArrayList<Animator> getInAnimIcon(View view, int direction) {
        ArrayList<Animator> animList = new ArrayList<>();
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), DEFAULT_OFFSET_X * direction);

        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", 0, statusHeight / 2);
        animList.add(translationX);
        animList.add(translationY);

        return animList;
    }

    /**
     * 退出当前界面时的动画效果
     */
    private void doOutAnim() {
        // The scroll is reset first so the pager is back at the top of the screen before it
        // shrinks toward the card's position.
        mScrollView.scrollTo(0, 0);

        mIvTaBack.setVisibility(View.GONE);
        mIvTaMore.setVisibility(View.GONE);

        //取消视频播放
        SocialHandler.getInstance().postToSocialMessage(new MessageEvent<>(mViewPagerAvatar.getCurPosition(), 3005));
        // Reverses the entry: the pager shrinks to card size, the background slides back down, the
        // container drops by its visible height, and the badges return to their offsets.
        ArrayList<Animator> animList = getDownAnimAvatar(mViewPagerAvatar);
        animList.addAll(getDownAnimCard(mLlContainer));
        animList.addAll(getInAnimIcon(mMatchLikeIcon, 1));
        animList.addAll(getInAnimIcon(mMatchDislikeIcon, -1));

        // The button row slides down by its own measured height.
        ObjectAnimator flowAnim = ObjectAnimator.ofFloat(mTaFlowBtnLayout, "translationY", 0, mTaFlowBtnLayout.getHeight());

        ObjectAnimator alphaBack = ObjectAnimator.ofFloat(mIvTaBack, "alpha", 1, 0);
        ObjectAnimator alphaMore = ObjectAnimator.ofFloat(mIvTaMore, "alpha", 1, 0);

        animList.add(flowAnim);
        animList.add(alphaBack);
        animList.add(alphaMore);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animList);
        // The set's duration overrides every child, so all exit animators run 200 ms.
        set.setDuration(200);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The activity finishes only after the exit animation, and passing 0, 0 suppresses
                // the system transition so it does not play over the animation.
                TaActivity.this.finish();
                TaActivity.this.overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 退出时的动画，弹框集合的头像从大变小动态过程
     *
     * @param view
     * @return
     */
    private ArrayList<Animator> getDownAnimAvatar(final View view) {
        // The reverse of getUpAnimAvatar: screen width and 4:3 height back to the card size, plus
        // the background translating to the same offset initAnim started it at.
        final ArrayList<Animator> animList = new ArrayList<>();

        ObjectAnimator translationY = ObjectAnimator.ofFloat(mViewBg, "translationY", 0, Utils.getRealPixel(96) + statusHeight);

        ValueAnimator widthAnim = ValueAnimator.ofInt(Utils.sScreenW, mCardWidth);
        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int toValue = (int) animator.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = toValue;
                view.setLayoutParams(params);
            }
        });

        ValueAnimator heightAnim = ValueAnimator.ofInt(Utils.sScreenW * 4 / 3, mCardHeight);
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int toValue = (int) animator.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = toValue;
                view.setLayoutParams(params);
            }
        });

        animList.add(widthAnim);
        animList.add(heightAnim);
        animList.add(translationY);

        return animList;
    }

    private ArrayList<Animator> getDownAnimCard(View view) {
        ArrayList<Animator> animList = new ArrayList<>();

        // The drop distance is the container's currently visible height; for example, with 800
        // pixels of it on screen it moves down 800.
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", 0, rect.height());

        animList.add(translationY);

        return animList;
    }

    /**
     * 初始化不同的适配器
     */
    private void initRecyclerView() {
        mRvMyInterests.setLayoutManager(new WrapperLinearLayoutManager(mContext));
        // Neither tag list shows its more icon on this page.
        mMyInterestAdapter.setMoreIconVisible(View.GONE);
        mRvMyInterests.setAdapter(mMyInterestAdapter);
        mRvMy.setLayoutManager(new WrapperLinearLayoutManager(mContext));
        mMyAdapter.setMoreIconVisible(View.GONE);
        mRvMy.setAdapter(mMyAdapter);
    }

    @Override
    public void initPresenter() {
        mPresenter = new MineInfoPresenter(mContext);
        mPresenter.attachView(this);
        // Direct entry requests the profile at once; card entry waits for the enter animation's
        // end callback.
        if (mCardHeight == 0) {
            mPresenter.getTaInfo(mUserId);
        }
    }

    @Override
    public void initListener() {
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The thresholds come from the 4:3 avatar height. On a 1080-wide screen,
                // cardHeight is 1440 and downHeight is 1152, so at scrollY 576 the title bar alpha
                // is 1 - 576/1152 = 0.5.
                int cardHeight = Utils.getScreenW() * 4 / 3;
                int downHeight = cardHeight * 4 / 5;
                if (scrollY < downHeight) {
                    mTaTitleBar.setAlpha(1 - scrollY * 1.0f / downHeight);

                    mIvTaMore.setImageResource(R.drawable.mine_ta_more_icon);
                    mIvTaBack.setImageResource(R.drawable.mine_ta_back_icon);
                    mTaTitleBarBg.setAlpha(0f);
                } else if (scrollY <= cardHeight) {
                    mTaTitleBar.setAlpha(0f);
                    mTaTitleBarBg.setAlpha(0f);

                    mIvTaMore.setImageResource(R.drawable.level_more);
                    mIvTaBack.setImageResource(R.drawable.mine_edit_back_icon);

                    mTaTitleBar.setAlpha(2 * (1 - (cardHeight - scrollY) * 1.0f / (cardHeight - downHeight)));
                    mTaTitleBarBg.setAlpha(2 * (1 - (cardHeight - scrollY) * 1.0f / (cardHeight - downHeight)));
                } else {
                    // Past the card height only the title bar is forced opaque; the background
                    // keeps the alpha from its last update.
                    mTaTitleBar.setAlpha(1);
                }
            }
        });

        mViewPagerAvatar.setOnPageClickListener(new ScrollViewPager.OnPageClickListener() {
            @Override
            public void onClickItem(int position) {
                //从个人中心直接进来
                if (mCardHeight == 0) {
                    // For direct entry, tapping any picture acts as back.
                    onBackPressed();
                    return;
                }

                // Taps are ignored with no match media, on a media item of type 2, or while the
                // cover still shows during the enter animation.
                if (mMatchUserInfo == null || mMatchUserInfo.media_images == null || mMatchUserInfo.media_images.size() <= 0
                        || mMatchUserInfo.media_images.get(position).type == 2 || mIvCover.getVisibility() == View.VISIBLE) {
                    return;
                }
                doOutAnim();
            }
        });
        mAuthenticateStateLayout.setOnClickListener(this);
        mIvTaBack.setOnClickListener(this);
        mIvTaMore.setOnClickListener(this);
        mTaDelete.setOnClickListener(this);
        mTaSayHello.setOnClickListener(this);
        mTaLike.setOnClickListener(this);

        mTaDelete.setOnTouchListener(Utils.getScaleTouchListener());
        mTaSayHello.setOnTouchListener(Utils.getScaleTouchListener());
        mTaLike.setOnTouchListener(Utils.getScaleTouchListener());

        mIvTaBack.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        mIvTaMore.setOnTouchListener(Utils.getTouchBackListener(0.8f));
    }

    private void setTextAndParentVisible(String content, TextView textView) {
        // Each detail field sits alone in a RelativeLayout row, so empty or null content hides the
        // whole row. Callers pass null on purpose to hide one.
        RelativeLayout parent = (RelativeLayout) textView.getParent();
        if (parent != null) {
            if (TextUtils.isEmpty(content)) {
                parent.setVisibility(View.GONE);
            } else {
                parent.setVisibility(View.VISIBLE);
                textView.setText(content);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Counted for every exit, including those started by the back icon and the three result
        // buttons.
        SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_ta的个人信息页_查看个人信息页_退出ta的信息页);
        // Direct entry finishes immediately; card entry finishes at the end of doOutAnim.
        if (mCardHeight == 0) {
            this.finish();
        } else {
            doOutAnim();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mIvTaBack) {
            onBackPressed();
        } else if (view == mIvTaMore) {
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_ta的个人信息页_查看个人信息页_更多);
            // The single report button only fetches the reasons; they arrive in getReportSuccess,
            // which shows a second popup.
            final BottomPopuWindow popuWindow = new BottomPopuWindow(mContext);
            popuWindow.addCustomBtn(getString(R.string.mine_report),
                    false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_ta的个人信息页_更多选项_匿名举报);

                            popuWindow.dismiss();
                            //请求网络
                            mPresenter.getReport();
                        }
                    });
            popuWindow.show(mScrollView);
        } else if (view == mTaDelete) {
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_ta的个人信息页_查看个人信息页_dislike);

            // BTN_TYPE 1, 2 and 3 mark the delete, hello and like buttons. The result is set
            // before onBackPressed so it is in place when the activity finishes.
            setResult(RESULT_OK, mIntent.putExtra("BTN_TYPE", 1));
            onBackPressed();
        } else if (view == mTaSayHello) {
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_ta的个人信息页_查看个人信息页_hi);

            setResult(RESULT_OK, mIntent.putExtra("BTN_TYPE", 2));
            onBackPressed();
        } else if (view == mTaLike) {
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_ta的个人信息页_查看个人信息页_like);

            setResult(RESULT_OK, mIntent.putExtra("BTN_TYPE", 3));
            onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is reapplied whenever focus changes, for example after the report popup
        // closes.
        StatusBarUtil.immersionStatusBar(this);
    }

    /**
     * 获取详细资料成功
     *
     * @param info
     */
    @Override
    public void getUserInfoSuccess(MineInfo info, final boolean isCache) {
        // For card entry the pager keeps the filtered match media at its restored position; only
        // direct entry loads pictures from the profile.
        if (info == null) return;
        mInfo = info;

        if (mCardHeight == 0)//来自个人中心，查看它人默认都有图
        {
            //设置图片
            if (null != info.media_images && info.media_images.size() > 0) {
                mViewPagerAvatar.setImageUrl(info.media_images);
            }
        }
        //设置声音
        if (info.voiceIntroduce != null && !TextUtils.isEmpty(info.voiceIntroduce.voice_url)) {
            mVoiceLayout.setVisibility(View.VISIBLE);
            // The voice is downloaded only for a non-cached result, while the voice row is shown
            // for either.
            if (!isCache) {
                playVoice(info.voiceIntroduce.voice_url);
            }
        }
        setData(info);
    }

    private void playVoice(String voiceUrl) {
        // The download callback is posted back to the UI thread. It does nothing once onDestroy
        // has cleared mContext, and it checks that the file exists before handing the path to the
        // wave view. Failures are ignored, leaving the voice row without audio.
        DownloadUtil.get().downloadFile(voiceUrl, Constant.PATH_USER_RECORD, "m4a", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final String filePath) {
                if (mContext == null)
                    return;

                //更新主线程UI
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(filePath);
                        if (file.exists()) {
                            mAwWavePlay.setAudioPath(filePath);
                        }
                    }
                });

            }

            @Override
            public void onDownloadFailed(Exception e) {
            }
        });
    }

    /**
     * 设置详细资料
     *
     * @param info
     */
    private void setData(MineInfo info) {
        //上次登陆时间
        if (!TextUtils.isEmpty(info.login_time_difference)) {
            mTvLoginTime.setVisibility(View.VISIBLE);
            mTvLoginTime.setText(Utils.getActiveTime(info.login_time_difference));
        } else {
            mTvLoginTime.setVisibility(View.GONE);
        }
        //设置vip等级
        if (info.vip != 0) {
            mIvVipLevelIcon.setVisibility(View.VISIBLE);
            switch (info.vip) {
                case 1:
                    mIvVipLevelIcon.setImageResource(R.drawable.vip_lv_one);
                    break;
                case 2:
                    mIvVipLevelIcon.setImageResource(R.drawable.vip_lv_two);
                    break;
                case 3:
                    mIvVipLevelIcon.setImageResource(R.drawable.vip_lv_three);
                    break;
            }
        } else {
            mIvVipLevelIcon.setVisibility(View.GONE);
        }

        if (info.user_info != null) {
            MineBaseInfo mineBaseInfo = info.user_info;
            mTvName.setText(mineBaseInfo.nickname);

            // sex 0 hides the tag. Otherwise the age is the current calendar year minus the parsed
            // birth year, and only sex 1 gets the male icon and color.
            if (mineBaseInfo.sex == 0) {
                mTagSexAndAge.setVisibility(View.GONE);
            } else {
                mTagSexAndAge.setVisibility(View.VISIBLE);
                int year = Integer.parseInt(mineBaseInfo.birthday_year);
                int year1 = Calendar.getInstance().get(Calendar.YEAR);
                mTagSexAndAge.setText(String.valueOf(year1 - year));//年龄

                if (mineBaseInfo.sex == 1) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.mine_male);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTagSexAndAge.setCompoundDrawables(drawable, null, null, null);
                    Utils.addViewColorState(mTagSexAndAge, -8610817);
                }
            }

            if (TextUtils.isEmpty(mineBaseInfo.constellation)) {
                mTagConstellation.setVisibility(View.GONE);
            } else {
                mTagConstellation.setVisibility(View.VISIBLE);
                mTagConstellation.setText(mineBaseInfo.constellation);//星座
                setTextAndParentVisible(mineBaseInfo.constellation, mTvConstellation);
            }

            if (TextUtils.isEmpty(mineBaseInfo.location_name)) {
                mTagLocation.setVisibility(View.GONE);
            } else {
                mTagLocation.setVisibility(View.VISIBLE);
                mTagLocation.setText(mineBaseInfo.location_name);//当前定位位置
                setTextAndParentVisible(mineBaseInfo.location_name, mTvCity);
            }

            //是否显示认证栏
            if (Utils.isShowIdentifyLayout()) {
                //设置身份标签
                if (mineBaseInfo.authenticate_status.equals("1")) {
                    // Only the string "1" counts as verified, and any other status hides the row.
                    // This check runs only when Utils.isShowIdentifyLayout allows it; otherwise
                    // the row keeps its earlier state.
                    mAuthenticateStateLayout.setVisibility(View.VISIBLE);
                    mIvAuthenticateMoreIcon.setVisibility(View.GONE);
                    mIvAuthenticateIcon.setImageResource(R.drawable.authenticate_status_yes);
                    mTvAuthenticateState.setText(R.string.ta_authenticate_yes);//已认证
                } else {
                    mAuthenticateStateLayout.setVisibility(View.GONE);
                }
            }

            if (mineBaseInfo.jobs != null) {
                //职位
                String jobs_name = mineBaseInfo.jobs.jobs_name;
                // A null jobs or trade object has no name to pass, so those branches hide the row
                // directly.
                setTextAndParentVisible(jobs_name, mTvJob);
            } else {
                ((RelativeLayout) mTvJob.getParent()).setVisibility(View.GONE);
            }
            setTextAndParentVisible(mineBaseInfo.company, mTvCompany);
            setTextAndParentVisible(mineBaseInfo.school, mTvSchool);
            // A stature of "170" is shown as "170cm"; an empty stature becomes null, which hides
            // the row.
            String stature = !TextUtils.isEmpty(mineBaseInfo.stature) ? mineBaseInfo.stature + "cm" : null;
            setTextAndParentVisible(stature, mTvHeight);
            setTextAndParentVisible(mineBaseInfo.monthly_grade_name, mTvSalary);
            setTextAndParentVisible(mineBaseInfo.body_stamp_name, mTvBodyStamp);
            if (mineBaseInfo.trade != null) {
                setTextAndParentVisible(mineBaseInfo.trade.trade_name, mTvTrade);
            } else {
                ((RelativeLayout) mTvTrade.getParent()).setVisibility(View.GONE);
            }
            setTextAndParentVisible(mineBaseInfo.edu_level, mTvEducation);
            setTextAndParentVisible(mineBaseInfo.emotion_name, mTvEmotional);

            if (mineBaseInfo.pet != null && mineBaseInfo.pet.size() > 0) {
                // Pet names are joined by newlines with none after the last; for example, two pets
                // give "cat\ndog".
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < mineBaseInfo.pet.size(); i++) {
                    if (i == mineBaseInfo.pet.size() - 1) {
                        builder.append(mineBaseInfo.pet.get(i).pet_name);
                    } else {
                        builder.append(mineBaseInfo.pet.get(i).pet_name).append("\n");
                    }
                }
                setTextAndParentVisible(builder.toString(), mTvPet);
            } else {
                ((RelativeLayout) mTvPet.getParent()).setVisibility(View.GONE);
            }

            setTextAndParentVisible(mineBaseInfo.signature, mTvMood);
        }

        //对方受欢迎程度
        if (info.popularity == null) {
            // Both counters hide together when popularity is missing; the heart counter shows
            // object_likes and the star counter shows friend_like.
            mTvLikeHeart.setVisibility(View.GONE);
            mTvLikeStar.setVisibility(View.GONE);
        } else {
            mTvLikeHeart.setVisibility(View.VISIBLE);
            mTvLikeStar.setVisibility(View.VISIBLE);
            mTvLikeHeart.setText(String.valueOf(info.popularity.object_likes));
            mTvLikeStar.setText(String.valueOf(info.popularity.friend_like));
        }

        //语音
        if (info.voiceIntroduce != null && !TextUtils.isEmpty(info.voiceIntroduce.voice_url)) {
            // The voice row is only ever made visible here, never hidden.
            mVoiceLayout.setVisibility(View.VISIBLE);
        }

        //设置tags
        setTags(info.user_tags);
        //创建话题
        createHotChatTopics(info.topic);
    }

    /**
     * Refills the trait and interest lists, keeping only categories that have sub tags, then shows
     * each section only if its list ended up non-empty.
     */
    private void setTags(MineTagList user_tags) {
        if (user_tags != null) {
            //设置我的特征
            if (user_tags.my != null && user_tags.my.size() > 0) {
                //先清空集合，在添加数据
                mMyTags.clear();
                // The list is cleared only when the reply has entries, so a missing or empty reply
                // keeps the previous items on screen.
                for (MineCatInfo mineCatInfo : user_tags.my) {
                    if (mineCatInfo.sub_tag_list != null && mineCatInfo.sub_tag_list.size() > 0) {
                        mMyTags.add(mineCatInfo);
                    }
                }
                mMyAdapter.notifyDataSetChanged();
            }

            //设置我的兴趣爱好
            if (user_tags.my_interests != null && user_tags.my_interests.size() > 0) {
                //先清空集合，在添加数据
                mMyInterests.clear();
                for (MineCatInfo mineCatInfo : user_tags.my_interests) {
                    if (mineCatInfo.sub_tag_list != null && mineCatInfo.sub_tag_list.size() > 0) {
                        mMyInterests.add(mineCatInfo);
                    }
                }
                mMyInterestAdapter.notifyDataSetChanged();
            } else {
                // The final block below reevaluates this from mMyInterests, so leftover items can
                // show the section again.
                mMyInterestTitle.setVisibility(View.GONE);
                mRvMyInterests.setVisibility(View.GONE);
            }
        }

        //设置我的特征
        if (mMyTags.size() > 0) {
            // Visibility follows the final list contents, whether or not user_tags was null.
            mMyTagTitle.setVisibility(View.VISIBLE);
            mRvMy.setVisibility(View.VISIBLE);
        } else {
            mMyTagTitle.setVisibility(View.GONE);
            mRvMy.setVisibility(View.GONE);
        }

        //设置我的兴趣爱好
        if (mMyInterests.size() > 0) {
            mMyInterestTitle.setVisibility(View.VISIBLE);
            mRvMyInterests.setVisibility(View.VISIBLE);
        } else {
            mMyInterestTitle.setVisibility(View.GONE);
            mRvMyInterests.setVisibility(View.GONE);
        }
    }

    /**
     * 创建聊天话题
     *
     * @param topic
     */
    private void createHotChatTopics(List<HotChatTopic> topic) {
        // Removing all views first keeps repeated calls, such as a cached result followed by a
        // fresh one, from stacking rows. Each topic adds a 120 design-pixel text row and a 1-pixel
        // divider, so three topics add six children.
        if (topic != null && topic.size() > 0) {
            mHotChatTitle.setVisibility(View.VISIBLE);
            mLlHotChatTopicContainer.setVisibility(View.VISIBLE);
            mLlHotChatTopicContainer.removeAllViews();
            for (int i = 0; i < topic.size(); i++) {
                TextView textView = new TextView(mContext);
                textView.setTextColor(0xff222222);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setBackgroundColor(getResources().getColor(R.color.white));
                textView.setPadding(Utils.getRealPixel2(32), 0, Utils.getRealPixel2(32), 0);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setText(topic.get(i).topic_content);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getRealPixel2(120));
                mLlHotChatTopicContainer.addView(textView, params);

                View magicTransformLine = new View(mContext);
                magicTransformLine.setBackgroundColor(0xfff0f0f0);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getRealPixel2(1));
                mLlHotChatTopicContainer.addView(magicTransformLine, params2);
            }
        } else {
            mHotChatTitle.setVisibility(View.GONE);
            mLlHotChatTopicContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void getReportSuccess(final ArrayList<ReportData> result) {
        // With no reasons, no popup appears and the report tap has no visible effect.
        if (result == null || result.size() == 0) return;

        final BottomPopuWindow popuWindow = new BottomPopuWindow(mContext);
        for (int i = 0; i < result.size(); i++) {
            // The loop index is copied into a final local so each button's listener reports its
            // own reason.
            final int index = i;
            popuWindow.addCustomBtn(result.get(i).content, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is posted when the page has no user id from the intent.
                    popuWindow.dismiss();
                    //举报
                    if (!TextUtils.isEmpty(mUserId)) {
                        // The chosen reason is kept so shence can report it after the post
                        // succeeds. Until the profile has loaded, the member is the one this
                        // page was opened for.
                        mReportData = result.get(index);
                        mReportData.reportUserId = mInfo != null && mInfo.user_info != null ? mInfo.user_info.user_id : mUserId;
                        mPresenter.postReport(mReportData);
                    }
                }
            });
        }
        popuWindow.show(mScrollView);
    }

    @Override
    public void postReportSuccess(BaseModel result) {
        // The statistics call comes after the toast and relies on mReportData having been set when
        // the reason was chosen.
        ToastUtils.showShortToast(mContext, "举报成功", 0, 0);
        shence();
    }

    private void shence() {
        // A JSONException from put is only printed, so no statistics event is sent for that
        // report.
        JSONObject obj = new JSONObject();
        try {
            obj.put("report_from", "用户资料");
            obj.put("report_type", "主动举报");
            obj.put("report_reson", mReportData.content);
            SocialityShenCeStat.report(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteUserVoiceFail(int code, String msg) {
    }

    @Override
    public void deleteUserVoiceSuccess() {

    }

    @Override
    protected void onPause() {
        // Video and voice are stopped whenever the page leaves the foreground, including during
        // the exit.
        super.onPause();
        //暂停视频播放
        if (mViewPagerAvatar != null) {
            mViewPagerAvatar.stopVideo();
        }
        //暂停音频播放
        if (mAwWavePlay != null) {
            mAwWavePlay.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the page's resources: Glide's memory cache, the handed-over bitmap, the
        // presenter link, both adapters and the wave view. Clearing mContext last makes any
        // pending voice download callback return early.
        Glide.get(mContext).clearMemory();
        DataTransferHelper.getInstance().clearData();
        mPresenter.detachView();
        if (mMyAdapter != null) {
            mMyAdapter.release();
        }
        if (mMyInterestAdapter != null) {
            mMyInterestAdapter.release();
        }
        mAwWavePlay.recycle();
        mContext = null;
    }
}
