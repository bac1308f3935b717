/*
 * Runs a swipe-card matching screen in one of two modes: mode 1 fetches cards with requestOppSex
 * and mode 2 with requestFriends. A presenter drives a startup chain in which each step is
 * answered by a view callback that starts the next: postDateInfo, then InitDataSuccess, then
 * requestUserInfo, then getUserInfoSuccess, then location, then postLocationState, then the card
 * request. The flags isInitInfo, isGetUserInfo, isLocationed and isRequest record how far the
 * chain has got and whether a step is pending, so clicks can resume it. CardGroupView reports
 * swipes, taps and Hi presses; these become presenter requests, statistics events and launches of
 * other screens, whose results return by request code to onActivityResult.
 */
package com.elnenor.socialitylib.appointment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchLikeInfo;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchOppSexInfo;
import com.elnenor.socialitylib.bean.appointmentinfo.SayHiInfo;
import com.elnenor.socialitylib.bean.levelinfo.InviteInfo;
import com.elnenor.socialitylib.bean.levelinfo.ShareInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.settinginfo.SettingInfo;
import com.elnenor.socialitylib.gaode.LocationReader;
import com.elnenor.socialitylib.permission.DangerousPermissions;
import com.elnenor.socialitylib.permission.PermissionsUtils;
import com.elnenor.socialitylib.socialcenter.MessageEvent;
import com.elnenor.socialitylib.socialcenter.OnSocialCallbackAdapter;
import com.elnenor.socialitylib.socialcenter.SocialHandler;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.ui.widget.cardgroupview.CardGroupView;
import com.elnenor.socialitylib.ui.widget.cardgroupview.GalleryView;
import com.elnenor.socialitylib.util.ActivityStartUtils;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.DataTransferHelper;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AppointmentActivity extends BaseActivityV2 implements AppointmentContract.AppointmentView, View.OnClickListener {

    private Context mContext;
    private ImageView ivBack, toMyZone, toMessage;
    /**
     * Used for delayed animations, the loading hide, and delayed screen launches. onDestroy
     * removes its pending runnables and nulls it.
     */
    Handler mHandler = new Handler();
    CardGroupView mCardGroup;
    private TextView cpLabel;
    LinearLayout llCpLabel;
    ImageView ivCircle01, ivCircle02;
    /**
     * Match mode: 1 uses requestOppSex and the heart button image, 2 uses requestFriends with
     * sexType and the like button image. refreshCardContainer compares each reply's type with this
     * value and drops replies for the other mode.
     */
    int mType = 1;
    /**
     * The pulse circles grow from their own size to 1.3 times it while fading out.
     */
    final float scaleRate = 1.3f;
    private AppointmentContract.Presenter mPresenter;
    /**
     * Length in ms of one pulse cycle. The second circle starts 2/3 of a cycle later, which is 866
     * ms with 1300.
     */
    int circleDur = 1300;
    /**
     * True while a chain step or card request is pending. Avatar clicks and checkIsInitData start
     * a new step only when it is false. finishRequest and initUserData clear it.
     */
    boolean isRequest = true;
    /**
     * Sex filter passed to requestFriends and to the match-mode screen. setupFriendUI persists it.
     */
    int sexType = 0;
    /**
     * Hi counters: remainder, surplus, today_surplus and share_num. getSayhiCount replaces this
     * object when it receives data, and updateSayhiCount adjusts remainder.
     */
    SayHiInfo sayHiInfo = new SayHiInfo();
    AnimationSet circleAnimSet01, circleAnimSet02;
    LinearLayout loading;
    ArrayList<MatchOppSexInfo.MatchUserInfo> mCurCardData;
    /**
     * Taken from data.match.autoMatch. It sets whether the card group shows the Hi button, and it
     * is passed to the profile screen.
     */
    boolean isAutoMatch = false;
    boolean isInitInfo = false;
    boolean isGetUserInfo = false;
    /**
     * Set while a permission request or location fix is in progress, so doLocation does not start
     * a second one.
     */
    boolean isLocationing = false;
    boolean isGetShareInfo = false;
    boolean isLocationed = false;
    /**
     * Set by the first accepted card tap and cleared in onResume, so a double tap cannot open the
     * profile twice.
     */
    boolean isOpenNextPage = false;
    /**
     * Card most recently swiped or greeted. Its sex goes into both statistics events.
     */
    MatchOppSexInfo.MatchUserInfo curMatchUserInfo;
    LocationReader mLoction;
    /**
     * Set in onResume. onPause subtracts it from the current time to get the time spent on the
     * page.
     */
    long startTime;
    /**
     * Saved when Hi is pressed, because the chat screen is opened only later, when getSayhiCount
     * reports success.
     */
    String sayHiUid;
    MineInfo mMineInfo;
    ImageView ivAvatar;
    /**
     * When the tapped user has a voice intro, card gallery positions after the first are one
     * higher than the profile screen's positions. Card index 3 is sent as 2, and a reported
     * position 2 scrolls the card to 3.
     */
    boolean isHasVoice = false;
    /**
     * True when the tapped gallery item has type 3. On return from the profile, onActivityResult
     * then skips doDisplayAni.
     */
    boolean isVoiceInCard = false;
    /**
     * Swipe counters for the match statistics event. onPause resets them after reporting, so each
     * visible period is counted separately.
     */
    int matchCount = 0;
    int likeCount = 0;
    ImageView ivSweepView;
    RelativeLayout rlLoadingMap;
    /**
     * Deferred message. It is shown when the card group next finishes with an update, and a fresh
     * card list clears it.
     */
    String sErrorMsg;
    TextView ivMessageNews;
    ShareInfo shareInfo;
    String sayHiAvatar;
    ImageView ivTips;
    /**
     * Set once hideLoading has hidden the overlay. From then on onResume no longer restarts the
     * loading animation.
     */
    boolean isFinishLoading = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_main);
        mContext = this;
        StatusBarUtil.setSocialityStatusBar(this);
        // The mode is chosen in order. Emotion id "3" forces mode 2. If info is not filled, mode 1
        // is stored only when the app sex is known but the user sex is empty; otherwise the
        // default 1 stays and is not stored. If info is filled, the stored mode is used.
        if ("3".equals(Configure.getEmotionId(mContext))) {
            mType = 2;
            Configure.setMatchMode(mContext, mType);
        } else if (!Configure.getIsFillInfo(mContext)) {
            if (TextUtils.isEmpty(Configure.getUserSex(mContext)) && !TextUtils.isEmpty(Configure.getAppUserSex(mContext))) {
                mType = 1;
                Configure.setMatchMode(mContext, mType);
            }
        } else {
            mType = Configure.getMatchMode(mContext);
        }
        // Views must exist before listeners are attached and before initData calls setupFriendUI
        // or setupOppsexUI, which touch cpLabel and the card group.
        initView();
        initListener();
        initPresenter();
        initData();
    }

    private void initData() {
        // Read before the setup methods, because setupFriendUI writes sexType back to Configure.
        sexType = Configure.getMatchSex(mContext);
        if (mType == 2) {
            setupFriendUI();
        } else if (mType == 1) {
            setupOppsexUI();
        }

        String userIcon = Configure.getUserIcon(mContext);
        if (!TextUtils.isEmpty(userIcon)) {
            Glide.with(mContext).load(userIcon).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivAvatar);
        }
        // Starts the card group with an empty list and marks no request pending.
        initUserData(new ArrayList<MatchOppSexInfo.MatchUserInfo>());
        if (Configure.getMessageNewsCount(mContext) > 0) {
            ivMessageNews.setText("" + Configure.getMessageNewsCount(mContext));
            ivMessageNews.setVisibility(View.VISIBLE);
        } else {
            ivMessageNews.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the card group's data and clears isRequest, so avatar taps and checks may start a
     * new request.
     */
    private void initUserData(ArrayList<MatchOppSexInfo.MatchUserInfo> data) {
        isRequest = false;
        mCardGroup.setData(data);
    }

    private void initLoadAni() {
        // Clearing first keeps repeated calls, from onResume or a mode change, from stacking
        // animations.
        ivCircle01.clearAnimation();
        ivCircle02.clearAnimation();
        loading.setVisibility(View.VISIBLE);

        // An AnimationSet built with false lets each child keep its own timing. Repeat count -1
        // makes scale and fade loop until cleared.
        circleAnimSet01 = new AnimationSet(false);
        ScaleAnimation scale01 = new ScaleAnimation(1.0f, scaleRate, 1.0f, scaleRate,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale01.setDuration(circleDur);
        scale01.setRepeatCount(-1);
        circleAnimSet01.addAnimation(scale01);
        AlphaAnimation alpha01 = new AlphaAnimation(1.0f, 0.0f);
        alpha01.setDuration(circleDur);
        alpha01.setRepeatCount(-1);
        circleAnimSet01.addAnimation(alpha01);
        ivCircle01.startAnimation(circleAnimSet01);

        circleAnimSet02 = new AnimationSet(false);
        ScaleAnimation scale02 = new ScaleAnimation(1.0f, scaleRate, 1.0f, scaleRate,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale02.setDuration(circleDur);
        scale02.setRepeatCount(-1);
        circleAnimSet02.addAnimation(scale02);
        AlphaAnimation alpha02 = new AlphaAnimation(1.0f, 0.0f);
        alpha02.setDuration(circleDur);
        alpha02.setRepeatCount(-1);
        circleAnimSet02.addAnimation(alpha02);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivCircle02.startAnimation(circleAnimSet02);
            }
        }, circleDur * 2 / 3);
        // The sweep rotates once every 1400 ms, independent of the circle pulse.
        RotateAnimation rotateAnimator = Utils.doRotateAnimation(1400);
        ivSweepView.startAnimation(rotateAnimator);

        // The tip is shown at most once, because the help flag is cleared as soon as it is read.
        if (Configure.queryHelpFlag(mContext, "MatchTipsFlag")) {
            Configure.clearHelpFlag(mContext, "MatchTipsFlag");
            ivTips.setVisibility(View.VISIBLE);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            scaleAnimation.setInterpolator(new LinearInterpolator());
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setRepeatCount(-1);
            ivTips.startAnimation(scaleAnimation);
        }
    }

    @Override
    public void initPresenter() {
        // postDateInfo starts the startup chain. Share info is fetched in parallel, and
        // requestUserGroup retries it until getSayhiShareInfo arrives.
        mPresenter = new AppointmentPresenter(this);
        mPresenter.attachView(this);
        mPresenter.postDateInfo();
        mPresenter.requestShareInfo();
    }

    @Override
    public void initView() {
        toMyZone = (ImageView) findViewById(R.id.toMyZone);
        toMessage = (ImageView) findViewById(R.id.toMessage);
        cpLabel = (TextView) findViewById(R.id.cpLabel);
        cpLabel.getPaint().setFakeBoldText(true);
        llCpLabel = (LinearLayout) findViewById(R.id.llCpLabel);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivCircle01 = (ImageView) findViewById(R.id.ivCircle01);
        ivCircle02 = (ImageView) findViewById(R.id.ivCircle02);
        mCardGroup = (CardGroupView) findViewById(R.id.cardGroup);
        loading = (LinearLayout) findViewById(R.id.loading);
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        ivSweepView = (ImageView) findViewById(R.id.ivSweepView);
        rlLoadingMap = (RelativeLayout) findViewById(R.id.rlLoadingMap);
        ivMessageNews = (TextView) findViewById(R.id.ivMessageNews);
        ivTips = (ImageView) findViewById(R.id.ivTips);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        toMyZone.setOnClickListener(this);
        toMessage.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        llCpLabel.setOnClickListener(this);

        ivBack.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        toMyZone.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        toMessage.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        llCpLabel.setOnTouchListener(Utils.getTouchBackListener(0.8f));

        // When the card group finishes its data with isUpdate true, this shows any deferred error
        // and restarts the loading animation. In every case it requests the next group of cards.
        mCardGroup.setOnCardDataUpdateListener(new CardGroupView.OnCardDataUpdateListener() {
            @Override
            public void OnDataFinish(boolean isUpdate) {
                if (isUpdate) {
                    if (!TextUtils.isEmpty(sErrorMsg)) {
                        ToastUtils.showToast(mContext, sErrorMsg, 0);
                    }
                    initLoadAni();
                }
                requestUserGroup();
            }
        });

        mCardGroup.setOnCardCallBackListener(new CardGroupView.OnCardCallBackListener() {
            @Override
            public void OnCardMoved(boolean isDislike, float tranXPct, final MatchOppSexInfo.MatchUserInfo frontData) {
                mCardGroup.stopVideo();
                curMatchUserInfo = frontData;
                if (isDislike) {
                    // Each tip dialog appears on the first dislike or like only, because its help
                    // flag is cleared on first use.
                    if (Configure.queryHelpFlag(mContext, "dislikeFlag")) {
                        Configure.clearHelpFlag(mContext, "dislikeFlag");
                        DialogUtils.showDislikeTipsDialog(mContext, findViewById(R.id.mainContainer));
                    }
                    if (mType == 1) {
                        SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_配对页_配对主页_约会配对页_dislike对象_约会);
                    } else {
                        SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_配对页_配对主页_朋友配对页_dislike对象_朋友);
                    }
                    mPresenter.requestMatch(mType, frontData.userId, 0);
                } else {
                    if (Configure.queryHelpFlag(mContext, "likeFlag")) {
                        Configure.clearHelpFlag(mContext, "likeFlag");
                        DialogUtils.showLikeTipsDialog(mContext, findViewById(R.id.mainContainer));
                    }
                    if (mType == 1) {
                        SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_配对页_配对主页_约会配对页_like对象_约会);
                    } else {
                        SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_配对页_配对主页_朋友配对页_like对象_朋友);
                    }
                    mPresenter.requestMatch(mType, frontData.userId, 1);
                }
                if (!isDislike) {
                    likeCount++;
                }
                matchCount++;
            }

            @Override
            public void OnCardClick(GalleryView cardView, MatchOppSexInfo.MatchUserInfo frontData, int index) {
                // Cards without a user id or images are ignored. The later get(index) relies on
                // this list being non-empty.
                if (frontData == null || TextUtils.isEmpty(frontData.userId) || frontData.media_images == null || frontData.media_images.size() <= 0) {
                    return;
                }
                if (isOpenNextPage) {
                    return;
                }
                isOpenNextPage = true;
                isHasVoice = false;
                if (mType == 1) {
                    SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_配对页_配对主页_约会配对页_查看约会对象资料);
                } else {
                    SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_配对页_配对主页_朋友配对页_查看朋友对象资料);
                }
                if (frontData.voiceIntroduce != null && !TextUtils.isEmpty(frontData.voiceIntroduce.voice_url)) {
                    isHasVoice = true;
                }
                // A type 3 item opens the profile without image data. Any other item first loads
                // its photo with Glide into DataTransferHelper for the next screen, then launches
                // the profile after 100 ms. Both launches use request code 11, so the button
                // chosen there is replayed in onActivityResult.
                if (frontData.media_images.get(index).type == 3) {
                    isVoiceInCard = true;
                    HashMap<String, Object> mapMatch = new HashMap<>();
                    mapMatch.put("user_id", frontData.userId);
                    mapMatch.put("MATCH_TYPE", mType);
                    mapMatch.put("AUTO_MATCH", isAutoMatch);
                    mapMatch.put("REMAINDER", sayHiInfo.remainder);
                    mapMatch.put("IS_FROM_MATCH", true);
                    ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_TaZone, mapMatch, 11);
                } else {
                    isVoiceInCard = false;
                    if (frontData.media_images != null && frontData.media_images.size() > 0) {
                        Glide.with(mContext).asBitmap().load(frontData.media_images.get(index).photo_url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                                DataTransferHelper.getInstance().setData(bitmap);
                            }
                        });
                    }
                    final HashMap<String, Object> map = new HashMap<>();
                    map.put("user_id", frontData.userId);
                    map.put("MATCH_TYPE", mType);
                    map.put("AUTO_MATCH", isAutoMatch);
                    map.put("REMAINDER", sayHiInfo.remainder);
                    map.put("MATCH_USERINFO", frontData);
                    // The card index is converted to the profile's media index. With a voice
                    // intro, index 2 becomes 1 while index 0 stays 0.
                    map.put("USER_MEDIA_INDEX", isHasVoice && index > 0 ? index - 1 : index);
                    map.put("MATCH_CARD_HEIGHT", cardView.getHeight());
                    map.put("MATCH_CARD_WIDTH", cardView.getWidth());
                    map.put("IS_FROM_MATCH", true);
                    int matchCardStatusHeight = StatusBarUtil.getStatusBarHeight(mContext);
                    map.put("MATCH_CARD_STATUS_HEIGHT", matchCardStatusHeight);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_TaZone, map, 11, -1);
                        }
                    }, 100);
                }
            }

            @Override
            public void OnHiClick(MatchOppSexInfo.MatchUserInfo frontData) {
                // Hi requires filled info. The uid and first photo are stored for opening the chat
                // later, in getSayhiCount.
                if (!checkIsFillInfo()) {
                    return;
                }
                mCardGroup.stopVideo();
                curMatchUserInfo = frontData;
                sayHiUid = frontData.userId;
                sayHiAvatar = frontData.media_images.get(0).photo_url;
                if (mType == 1) {
                    SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_配对页_配对主页_约会配对页_Hi_约会);
                } else {
                    SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_配对页_配对主页_朋友配对页_Hi_朋友);
                }

                // The first Hi shows a tip dialog. In that case the request is sent only when its
                // button is clicked.
                if (Configure.queryHelpFlag(mContext, "sayHiFlag")) {
                    Configure.clearHelpFlag(mContext, "sayHiFlag");
                    DialogUtils.showFirstSayHiTipsDialog(mContext, findViewById(R.id.mainContainer), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.requestSayHi(sayHiUid, mType);
                        }
                    });
                } else {
                    mPresenter.requestSayHi(sayHiUid, mType);
                }

            }

            @Override
            public void OnCardRecovery(boolean isDislike, float tranXPct, MatchOppSexInfo.MatchUserInfo frontData) {
                // Sends the same match values as a swipe, but records no statistics and does not
                // count.
                if (isDislike) {
                    mPresenter.requestMatch(mType, frontData.userId, 0);
                } else {
                    mPresenter.requestMatch(mType, frontData.userId, 1);
                }
            }
        });

        // Registers with the SocialHandler singleton for message badge counts and for gallery
        // positions reported back by the profile screen.
        SocialHandler.getInstance().registerCallback(new OnSocialCallbackAdapter() {
            @Override
            public void onMessageNotify(int count) {
                super.onMessageNotify(count);
                if (count > 0) {
                    ivMessageNews.setText("" + count);
                    ivMessageNews.setVisibility(View.VISIBLE);
                } else {
                    ivMessageNews.setVisibility(View.GONE);
                }
            }

            @Override
            public void updateMatchAvatarPosition(int position) {
                super.updateMatchAvatarPosition(position);
                // Undoes the offset applied in OnCardClick: with a voice intro, position 1 scrolls
                // the card to 2, while position 0 stays 0.
                if (isHasVoice && position > 0) {
                    mCardGroup.scrollToPostion(position + 1);
                } else {
                    mCardGroup.scrollToPostion(position);
                }
            }
        });
    }


    /**
     * Reports a statistics event for the period since onResume. It includes the user's sex, an
     * orientation label, the mode label, the swipe and like counts, and the active time formatted
     * by Utils.
     */
    private void addMatchShenceStat() {
        long finishTime = System.currentTimeMillis();
        long activeTime = finishTime - startTime;
        JSONObject object = new JSONObject();
        try {
            if (mMineInfo != null && mMineInfo.user_info != null) {
                if (mMineInfo.user_info.sex == 1) {
                    object.put("user_sex", "男");
                } else if (mMineInfo.user_info.sex == 2) {
                    object.put("user_sex", "女");
                }
                String sTemp = "";
                // favorite_object 1 gives the same-sex label when sex is 1 and the other label
                // when sex is 2; favorite_object 2 reverses this. Any other value leaves the label
                // empty.
                switch (mMineInfo.user_info.favorite_object) {
                    case 1:
                        if (mMineInfo.user_info.sex == 1) {
                            sTemp = "同性恋";
                        } else if (mMineInfo.user_info.sex == 2) {
                            sTemp = "异性恋";
                        }
                        break;
                    case 2:
                        if (mMineInfo.user_info.sex == 2) {
                            sTemp = "同性恋";
                        } else if (mMineInfo.user_info.sex == 1) {
                            sTemp = "异性恋";
                        }
                        break;
                    default:
                        break;
                }
                object.put("sexual_orientation", sTemp);
                object.put("matching_purpose", mMineInfo.user_info.intended_use);
            }
            if (curMatchUserInfo != null) {
                object.put("matching_sex", curMatchUserInfo.sex);
            }
            object.put("matching_type", mType == 2 ? "朋友" : "约会");
            object.put("matching_times", matchCount);
            object.put("matching_like", likeCount);
            object.put("period_of_time", Utils.getPageActiveTime(activeTime));
            SocialityShenCeStat.matching(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isHiChat is true when called from a successful Hi in getSayhiCount, and false for a mutual
     * match in postMatchState.
     */
    private void addPairShenceStat(boolean isHiChat) {
        JSONObject object = new JSONObject();
        try {
            object.put("pair_type", isHiChat ? "Hi聊天" : "相互喜欢");
            if (mMineInfo != null && mMineInfo.user_info != null) {
                object.put("pair_goal", mMineInfo.user_info.intended_use);
                if (mMineInfo.user_info.sex == 1) {
                    object.put("user_sex", "男");
                } else if (mMineInfo.user_info.sex == 2) {
                    object.put("user_sex", "女");
                }
            }
            if (curMatchUserInfo != null) {
                object.put("pair_sex", curMatchUserInfo.sex);
            }

            String sTemp = "";
            // With no user info the switch gets 0, which falls to default. So the case branches
            // dereference mMineInfo only when it is non-null.
            switch (mMineInfo != null && mMineInfo.user_info != null ? mMineInfo.user_info.favorite_object : 0) {
                case 1:
                    if (mMineInfo.user_info.sex == 1) {
                        sTemp = "同性恋";
                    } else if (mMineInfo.user_info.sex == 2) {
                        sTemp = "异性恋";
                    }
                    break;
                case 2:
                    if (mMineInfo.user_info.sex == 2) {
                        sTemp = "同性恋";
                    } else if (mMineInfo.user_info.sex == 1) {
                        sTemp = "异性恋";
                    }
                    break;
                default:
                    break;
            }
            object.put("sexual_orientation", sTemp);
            SocialityShenCeStat.pair(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // My-zone and messages pass the same three gates in order: data loaded, info filled,
        // location known. Each failing gate starts its own recovery and ends the click, so the
        // user must tap again.
        if (v == toMyZone) {
            if (!checkIsInitData()) {
                return;
            }
            if (!checkIsFillInfo()) {
                return;
            }
            if (!checkIsLocated()) {
                return;
            }
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_配对页_配对主页_配对主页_进入我的页面);
            HashMap<String, Object> map = new HashMap<>();
            map.put("user_id", Configure.getUserId(mContext));
            ActivityStartUtils.startActivity(mContext, ActivityTables.Acticity_Mine, map);
        } else if (v == toMessage) {
            if (!checkIsInitData()) {
                return;
            }
            if (!checkIsFillInfo()) {
                return;
            }
            if (!checkIsLocated()) {
                return;
            }
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_配对页_配对主页_配对主页_进入消息页);
            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_EngagementList, null, 4386);
        } else if (v == ivBack) {
            onBackPressed();
        } else if (v == ivAvatar) {
            // Resumes the startup chain at its first unfinished step, only when nothing is
            // pending. Once everything is done, it re-requests cards, or starts location if no fix
            // exists yet.
            if (!isRequest) {
                if (!isInitInfo) {
                    isRequest = true;
                    mPresenter.postDateInfo();
                } else if (!isGetUserInfo) {
                    isRequest = true;
                    mPresenter.requestUserInfo();
                } else {
                    if (!isLocationed) {
                        doLocation();
                    } else {
                        requestUserGroup();
                    }
                }
            }
        } else if (v == llCpLabel) {
            // Tapping the mode label hides the tip and opens the match-mode screen with request
            // code 10, passing the current mode and sex.
            ivTips.clearAnimation();
            ivTips.setVisibility(View.GONE);
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_配对页_配对主页_配对主页_配对模式选择);
            HashMap<String, Object> map = new HashMap<>();
            map.put("persontype", mType);
            map.put("personsex", sexType);
            ActivityStartUtils.startActivityForResult(this, ActivityTables.Acticity_MatchMode, map, 10, 3);
        }
    }

    /**
     * Starts location when no fix exists and returns false. postLocationState later sets
     * isLocationed.
     */
    private boolean checkIsLocated() {
        if (!isLocationed) {
            doLocation();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Missing data starts the next missing step, unless one is already pending. It also shows a
     * wait toast or a poor-network toast depending on connectivity.
     */
    private boolean checkIsInitData() {
        if (!isInitInfo || !isGetUserInfo) {
            if (!isRequest) {
                if (!isInitInfo) {
                    isRequest = true;
                    mPresenter.postDateInfo();
                } else if (!isGetUserInfo) {
                    isRequest = true;
                    mPresenter.requestUserInfo();
                }
            }
            if (Utils.hasNetwork(mContext)) {
                ToastUtils.showToast(mContext, "正在读取用户数据，请稍后再试", 0);
            } else {
                ToastUtils.showToast(mContext, "当前网络不佳，请稍后再试", 0);
            }
            return false;
        }
        return true;
    }


    private boolean checkIsFillInfo() {
        if (Configure.getIsFillInfo(mContext)) {
            return true;
        } else {
            if (mCardGroup != null) {
                // Video is stopped before the fill-info dialog covers the screen.
                mCardGroup.stopVideo();
            }
            DialogUtils.showFillInfoDialog(mContext, findViewById(R.id.mainContainer));
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from another screen re-enables card taps and restarts the active-time clock.
        isOpenNextPage = false;
        startTime = System.currentTimeMillis();
        if (!isFinishLoading) {
            initLoadAni();
        }
        if (mCardGroup != null) {
            mCardGroup.startVideo();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // If the emotion id became "3" while this screen was in mode 1, it switches to mode 2
        // using the user's favorite_object as sexType. It re-requests cards if nothing is pending
        // and shows the forbidden dialog.
        if ("3".equals(Configure.getEmotionId(mContext))) {
            if (mType == 1) {
                if (mMineInfo != null && mMineInfo.user_info != null) {
                    sexType = mMineInfo.user_info.favorite_object;
                }
                setupFriendUI();
                if (!isRequest) {
                    requestUserGroup();
                }
                DialogUtils.showForbiddenDialog(mContext, findViewById(R.id.mainContainer), null);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCardGroup != null) {
            mCardGroup.stopVideo();
        }
        // Reports first, then resets the counters, so the next visible period starts from zero.
        addMatchShenceStat();
        likeCount = 0;
        matchCount = 0;
    }

    @Override
    public void hideLoading() {
        // Waits 2500 ms, then acts only if the overlay is still visible. It hides the overlay,
        // stops onResume from restarting the pulse, and runs the card entrance animation.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loading.getVisibility() == View.VISIBLE) {
                    loading.setVisibility(View.GONE);
                    isFinishLoading = true;
                    mCardGroup.doCardEnterAni();
                }
            }
        }, 2500);
    }

    @Override
    public void refreshCardContainer(MatchOppSexInfo record, int type) {
        // A reply for the mode not currently selected is ignored.
        if (type == mType) {
            sErrorMsg = "";
            initUserData(record.userInfo);
            mCurCardData = record.userInfo;
            // Matching is allowed only when both surplus and today_surplus are above zero. For
            // example, surplus 5 with today_surplus 0 blocks swiping.
            if (record.surplus > 0 && record.today_surplus > 0) {
                mCardGroup.setAllowMatch(true);
            } else {
                mCardGroup.setAllowMatch(false);
            }
        }
    }

    @Override
    public void postLocationState(boolean isLocationed) {
        // The presenter reports here after requestPostLocation. Only a successful fix moves on to
        // the card request.
        this.isLocationed = isLocationed;
        if (isLocationed) {
            requestUserGroup();
        }
    }

    private void requestUserGroup() {
        // Marks a request as pending before the presenter call. finishRequest or initUserData
        // clears it.
        isRequest = true;
        if (mType == 1) {
            mPresenter.requestOppSex();
        } else {
            mPresenter.requestFriends(sexType);
        }
        if (!isGetShareInfo) {
            mPresenter.requestShareInfo();
        }
    }

    @Override
    public void postMatchState(MatchLikeInfo info) {
        // A mutual like logs a pair event, stops video and opens the match-success screen with a
        // blurred background bitmap scaled to 500. The allowance update below runs whether or not
        // there was a match.
        if (info.isMatch) {
            addPairShenceStat(false);
            HashMap<String, Object> map = new HashMap<>();
            map.put("userinfo", info.choiceInfo);
            map.put("type", mType == 2);
            if (mCardGroup != null) {
                mCardGroup.stopVideo();
            }
            map.put("thumb", Utils.scaleBitmap(Utils.getFakeGlassBgBitmap(mContext, 0x7F000000), 500));
            ActivityStartUtils.startActivity(mContext, ActivityTables.Acticity_MatchSuccess, map, 1);
        }

        if (info.surplus > 0 && info.today_surplus > 0) {
            mCardGroup.setAllowMatch(true);
        } else {
            mCardGroup.setAllowMatch(false);
        }
    }

    @Override
    public void ShowErrorMessage(int code, String errorMsg) {
        // Codes 16010 and 16030 both mark info as not filled and show the fill dialog. For 16004
        // and 16007, the toast shows now only when the card group has no data; otherwise it is
        // kept in sErrorMsg. Any other code toasts the message, and "" + errorMsg gives the text
        // "null" when errorMsg is null.
        if (code == 16010) {
            if (mCardGroup != null) {
                mCardGroup.stopVideo();
            }
            Configure.setIsFillInfo(mContext, false);
            DialogUtils.showFillInfoDialog(mContext, findViewById(R.id.mainContainer));
        } else if (16004 == code || 16007 == code) {
            if (mCardGroup.checkDataIsNull()) {
                ToastUtils.showToast(mContext, "正在努力寻找附近与你比较搭配的人", 0);
            } else {
                sErrorMsg = "正在努力寻找附近与你比较搭配的人";
            }
        } else if (16030 == code) {
            if (mCardGroup != null) {
                mCardGroup.stopVideo();
            }
            Configure.setIsFillInfo(mContext, false);
            DialogUtils.showFillInfoDialog(mContext, findViewById(R.id.mainContainer));
        } else if (16031 == code) {
            DialogUtils.showNoMatchUserTipsDialog(mContext, findViewById(R.id.mainContainer));
        } else {
            ToastUtils.showToast(mContext, errorMsg + "", 0);
        }
    }

    @Override
    public void showTipsDialog(int remainDuration) {
        // Splits seconds into minutes and seconds: 125 gives 2 min 5 s. Matching stays blocked
        // until an allowance update re-enables it.
        int min = remainDuration / 60;
        int sec = remainDuration % 60;
        mCardGroup.setAllowMatch(false);
        DialogUtils.showRelaxDialog(mContext, findViewById(R.id.mainContainer), min, sec, mType, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The relax dialog's button opens the share dialog 450 ms later. Its two buttons
                // set share channel 5 or 3 on the shared ShareInfo and post event 1001, and do
                // nothing until share info has loaded.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showSayHiShareDialog(mContext, v
                                , new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("context", mContext);
                                        if (shareInfo == null) {
                                            return;
                                        }
                                        shareInfo.share_channel = 5;
                                        map.put("shareinfo", shareInfo);
                                        SocialHandler.getInstance().postToSocialMessage(new MessageEvent<>(map, 1001));
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("context", mContext);
                                        if (shareInfo == null) {
                                            return;
                                        }
                                        shareInfo.share_channel = 3;
                                        map.put("shareinfo", shareInfo);
                                        SocialHandler.getInstance().postToSocialMessage(new MessageEvent<>(map, 1001));
                                    }
                                });
                    }
                }, 450);
            }
        });
    }

    @Override
    public void finishRequest() {
        // Called by the presenter when a request ends, allowing avatar taps and checks to start
        // the next step.
        isRequest = false;
    }

    @Override
    public void InitDataSuccess() {
        // The next chain step starts at once, so isRequest stays true.
        isInitInfo = true;
        isRequest = true;
        mPresenter.requestUserInfo();
    }

    private void doLocation() {
        // Only one permission and location attempt runs at a time. isLocationing is cleared on
        // success, on failure and on permission denial.
        if (isLocationing) {
            return;
        }
        isLocationing = true;
        PermissionsUtils.requestPermission(DangerousPermissions.LOCATION, mContext, new PermissionsUtils.OnGrantListener() {
            @Override
            public void onGrantedSuccess() {
                if (mLoction == null) {
                    mLoction = new LocationReader();
                }
                mLoction.getLocation(mContext, new LocationReader.OnLocationListener() {
                    @Override
                    public void onComplete(double latitude, double longitude, int errorCode) {
                        isLocationing = false;
                        if (errorCode == 0) {
                            // Coordinates are sent as strings. The presenter's answer arrives at
                            // postLocationState.
                            mPresenter.requestPostLocation(String.valueOf(latitude), String.valueOf(longitude));
                        } else {
                            String errorMsg = "";
                            // Error code 12 adds a no-permission suffix to the failure toast.
                            // Other codes show only the base text.
                            if (errorCode == 12) {
                                errorMsg = "，没有定位权限";
                            }
                            ToastUtils.showToast(mContext, "获取当前位置失败" + errorMsg, 0);
                        }
                    }
                });
            }

            @Override
            public void onGrantedFailed() {
                isLocationing = false;
            }
        });
    }

    @Override
    public void getUserInfoSuccess(MineInfo data) {
        // Marks user info as received even when data is null, so the chain still continues below.
        isGetUserInfo = true;
        mMineInfo = data;

        if (data != null) {
            if (data.match != null) {
                sayHiInfo.remainder = data.match.remainder;
                isAutoMatch = data.match.autoMatch;
                mCardGroup.setShowSayhi(isAutoMatch);
            }
            if (data.user_info != null) {
                Configure.setEmotionId(mContext, data.user_info.emotion_id);
                // The emotion id is stored, and "3" switches to mode 2 at once.
                if ("3".equals(data.user_info.emotion_id)) {
                    setupFriendUI();
                }
                String sex = null;
                // Only sex 1 or 2 is stored, as its text label. Any other value leaves the stored
                // sex unchanged.
                if (data.user_info.sex == 1) {
                    sex = "男";
                } else if (data.user_info.sex == 2) {
                    sex = "女";
                }

                if (!TextUtils.isEmpty(sex)) {
                    Configure.setUserSex(mContext, sex);
                }
            }

            if (data.displayConfig != null) {
                // requireComplement true stores info as not filled.
                Configure.setIsFillInfo(mContext, data.displayConfig.requireComplement ? false : true);
                // An illegal main image shows its dialog and returns early, so neither location
                // nor the card request starts from this call.
                if (data.displayConfig.mainImageIllegal) {
                    DialogUtils.showMainImageIllegalDialog(mContext, findViewById(R.id.mainContainer));
                    return;
                }
            }
            // The first photo becomes the cached avatar, which initData loads on the next launch.
            if (data.media_images != null && data.media_images.size() > 0) {
                Configure.setUserIcon(mContext, data.media_images.get(0).photo_url);
                Glide.with(mContext).load(data.media_images.get(0).photo_url).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivAvatar);
            }
        }
        if (isLocationed) {
            requestUserGroup();
        } else {
            doLocation();
        }
    }

    @Override
    public void getSayhiCount(SayHiInfo data, int code) {
        // A null reply keeps the previous counts, but the allowance below is still recomputed from
        // them.
        if (data != null) {
            sayHiInfo = data;
        }
        if (sayHiInfo.surplus > 0 && sayHiInfo.today_surplus > 0) {
            mCardGroup.setAllowMatch(true);
        } else {
            mCardGroup.setAllowMatch(false);
        }
        // Code 0 means the Hi succeeded: it logs a pair event, refreshes the cards and opens the
        // chat with the uid and avatar saved in OnHiClick. For 16022 with remainder used up, a
        // share tip appears if shares remain, otherwise a count tip; when remainder is still above
        // zero, nothing is shown.
        if (code == 0) {
            addPairShenceStat(true);
            mCardGroup.updateData();
            Bundle b = new Bundle();
            b.putString("user_id", sayHiUid);
            b.putInt("is_new", 1);
            b.putString("receiverIcon", sayHiAvatar);
            HashMap<String, Object> map = new HashMap<>();
            map.put("key", b);
            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_IMChat, map, 1);
        } else if (code == 16022) {

            if (sayHiInfo.remainder <= 0 && sayHiInfo.share_num > 0) {
                DialogUtils.showSayHiShareTipsDialog(mContext, findViewById(R.id.mainContainer), new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.showSayHiShareDialog(mContext, v
                                        , new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                HashMap<String, Object> map = new HashMap<>();
                                                map.put("context", mContext);
                                                if (shareInfo == null) {
                                                    return;
                                                }
                                                shareInfo.share_channel = 5;
                                                map.put("shareinfo", shareInfo);
                                                SocialHandler.getInstance().postToSocialMessage(new MessageEvent<>(map, 1001));
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                HashMap<String, Object> map = new HashMap<>();
                                                map.put("context", mContext);
                                                if (shareInfo == null) {
                                                    return;
                                                }
                                                shareInfo.share_channel = 3;
                                                map.put("shareinfo", shareInfo);
                                                SocialHandler.getInstance().postToSocialMessage(new MessageEvent<>(map, 1001));
                                            }
                                        });
                            }
                        }, 450);
                    }
                });
            } else if (sayHiInfo.remainder <= 0 && sayHiInfo.share_num <= 0) {
                DialogUtils.showSayHiCountTipsDialog(mContext, findViewById(R.id.mainContainer));
            }
        } else if (code == 16031) {
            DialogUtils.showNoMatchUserTipsDialog(mContext, findViewById(R.id.mainContainer));
        }
    }

    @Override
    public void getSayhiShareInfo(InviteInfo data) {
        // Copies the invite fields into a new ShareInfo. The share dialog buttons set
        // share_channel just before posting.
        isGetShareInfo = true;
        shareInfo = new ShareInfo();
        shareInfo.share_title = data.share_title;
        shareInfo.share_img = data.share_img;
        shareInfo.share_content = data.share_content;
        shareInfo.share_letters = data.share_letters;
        shareInfo.invite_page_url = data.invite_page_url;
    }

    @Override
    public void updateSayhiCount() {
        // Adds one Hi to the remaining count; the server counts are not re-read here.
        sayHiInfo.remainder = sayHiInfo.remainder + 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending runnables stops delayed launches and animations from running after
        // destruction. The location reader is finished and released.
        DataTransferHelper.getInstance().clearData();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        Glide.get(mContext).clearMemory();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mLoction != null) {
            mLoction.finish();
            mLoction = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The match-mode screen returns here. The same three gates as the navigation icons must
        // pass before the mode changes.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            if (!checkIsInitData()) {
                return;
            }
            if (!checkIsFillInfo()) {
                return;
            }
            if (!checkIsLocated()) {
                return;
            }
            if (data != null) {
                // The type extra defaults to the current sexType. If mode 2 is already active with
                // that sex, nothing needs reloading.
                int emId = data.getIntExtra("type", sexType);
                if (mType == 2 && sexType == emId) {
                    return;
                } else {
                    sexType = emId;
                    setupFriendUI();
                }
            } else {
                // Null data means date mode was chosen. It is refused for emotion id "3", and the
                // forbidden dialog's button switches to friend mode and requests cards instead.
                if ("3".equals(Configure.getEmotionId(mContext))) {
                    DialogUtils.showForbiddenDialog(mContext, findViewById(R.id.mainContainer), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setupFriendUI();
                            requestUserGroup();
                        }
                    });
                    return;
                } else {
                    setupOppsexUI();
                }
            }
            // Old cards are cleared and the loading animation restarts before the new mode's cards
            // are requested.
            initLoadAni();
            initUserData(new ArrayList<MatchOppSexInfo.MatchUserInfo>());
            if (isLocationed) {
                requestUserGroup();
            } else {
                doLocation();
            }
        } else if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                // After 400 ms, the profile's chosen button is replayed on the front card: 1
                // dislikes, 2 says Hi, 3 likes. Any other value, including the default 0, does
                // nothing.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int btnTag = data.getIntExtra("BTN_TYPE", 0);
                        switch (btnTag) {
                            case 1:
                                mCardGroup.doDislike();
                                break;
                            case 2:
                                mCardGroup.doSayHi();
                                break;
                            case 3:
                                mCardGroup.doLike();
                                break;
                        }
                    }
                }, 400);
            }
            // The card display animation runs on any result from the profile, unless the tapped
            // item was a voice item.
            if (!isVoiceInCard) {
                mCardGroup.doDisplayAni();
            }
        } else if (requestCode == 12 && resultCode == RESULT_OK) {
            // Info is marked filled. The tip dialog's button posts the current settings read from
            // Configure, and user info is fetched again.
            Configure.setIsFillInfo(mContext, true);
            DialogUtils.showConstactTipsDialog(mContext, findViewById(R.id.mainContainer), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingInfo data = new SettingInfo();
                    data.shield_address = Configure.getConstactState(mContext);
                    data.common_contact_warn = Configure.getSameConstactState(mContext);
                    data.sound = Configure.getSoundState(mContext);
                    data.vibrate = Configure.getVibrateState(mContext);
                    data.app_notification = Configure.getAPPNoticeState(mContext);
                    data.tryst_remind = Configure.getDateNoticeState(mContext);
                    mPresenter.postSettingInfo(data);
                }
            });
            isRequest = true;
            mPresenter.requestUserInfo();
        } else if (requestCode == 1001) {
            // A completed share is reported to the presenter. A cancelled share only shows a
            // toast.
            if (RESULT_OK == resultCode) {
                mPresenter.postShareState();
                ToastUtils.showToast(mContext, "分享成功", 0);
            } else if (resultCode == RESULT_CANCELED) {
                ToastUtils.showToast(mContext, "取消分享", 0);
            }
        }
    }

    /**
     * Switches to mode 1 and persists the mode, so the next launch starts in this mode.
     */
    private void setupOppsexUI() {
        mType = 1;
        cpLabel.setText("约会");
        mCardGroup.setBtnImage(R.drawable.match_heart_icon);
        Configure.setMatchMode(mContext, mType);
    }

    /**
     * Persists sexType and the mode. Callers set sexType before calling this.
     */
    private void setupFriendUI() {
        mType = 2;
        cpLabel.setText("朋友");
        mCardGroup.setBtnImage(R.drawable.match_like_icon);
        Configure.setMatchSex(mContext, sexType);
        Configure.setMatchMode(mContext, mType);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_配对页_配对主页_配对主页_退出配对页);
    }
}
