/*
 * Shows the signed-in user's own profile page and lets them edit it, verify their avatar, and
 * record or delete a voice intro. onCreate runs in a fixed order. initView binds the views,
 * initListener attaches handlers, and initData builds the two tag adapters and draws any cached
 * MineInfo at once. initRecyclerView then installs those adapters, and initPresenter asks
 * MineInfoPresenter for fresh data, which comes back through getUserInfoSuccess and the delete
 * callbacks. The shared state is mInfo. It is replaced on each render and patched in place by
 * voice deletion and by results from other screens in onActivityResult, which then sends
 * profile-completeness statistics through shence.
 */
package com.elnenor.socialitylib.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;
import com.elnenor.socialitylib.bean.mine.MineBaseInfo;
import com.elnenor.socialitylib.bean.mine.MineCatInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.mine.MineTagList;
import com.elnenor.socialitylib.bean.mine.ReportData;
import com.elnenor.socialitylib.bean.mine.VoiceInfo;
import com.elnenor.socialitylib.chat.downloadgifts.DownloadUtil;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.mineedit.adapter.MineTagsAdapter;
import com.elnenor.socialitylib.permission.PermissionsUtils;
import com.elnenor.socialitylib.socialcenter.MessageEvent;
import com.elnenor.socialitylib.socialcenter.SocialHandler;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.ui.widget.AudioWavePlayView;
import com.elnenor.socialitylib.ui.widget.BottomPopuWindow;
import com.elnenor.socialitylib.ui.widget.ScrollViewPager;
import com.elnenor.socialitylib.util.ActivityStartUtils;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.DataTransferHelper;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.PageCacheUtils;
import com.elnenor.socialitylib.util.PayHelper;
import com.elnenor.socialitylib.util.SharePreferenceUtils;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All taps go through the single onClick dispatcher, and presenter results arrive through the
 * MineIfoContract.MineInfoView callbacks.
 */
public class MineActivity extends BaseActivityV2 implements MineIfoContract.MineInfoView,
        View.OnClickListener {
    /**
     * Set to this in onCreate and cleared in onDestroy. The download callback in playVoice checks
     * it for null so it does no UI work once the page is destroyed.
     */
    private Context mContext;
    /**
     * The three request codes tell onActivityResult which screen returned, so they must stay
     * distinct from each other.
     */
    private static final int MINE_EDIT = 0;
    private static final int CERTIFY = 1;//头像认证
    private static final int AUDIO_RECORD = 2;//声音录制

    //title bar
    private RelativeLayout mMineTitleBar;//title bar
    private ImageView mIvBack;//返回按钮
    private TextView mEditLayout;//编辑资料
    private ImageView mIvMineMore;
    /**
     * Rebuilt on every tap of the more icon. Its item rows use this activity as their click
     * listener, and each item branch dismisses it through this field.
     */
    PopupWindow mPopupWindow;

    private NestedScrollView mScrollView;
    private ScrollViewPager mViewPagerAvatar;
    /**
     * Receives its audio file either from the download in playVoice or from the recorder result.
     * It is stopped on pause and on voice deletion, and recycled in onDestroy.
     */
    private AudioWavePlayView mAwWavePlay;
    //base info
    private TextView mTvName;
    private ImageView mIvIdentifyIcon;//身份认证
    private ImageView mIvVIPLevelIcon;//VIP等级
    private TextView mTagConstellation;
    private TextView mTagLocation;
    private TextView mTagSexAndAge;
    private TextView mTagUserLevel;

    private TextView mTvLikeHeart;
    private TextView mTvLikeStar;
    private TextView mTvHow;
    //other info
    private TextView mTvCity;
    private TextView mTvConstellation;
    private TextView mTvVIP;
    private TextView mTvUserLevel;
    private TextView mTvSchool;
    private TextView mTvEducation;
    private TextView mTvBodyStamp;
    private TextView mTvHeight;
    private TextView mTvTrade;//行业
    private TextView mTvLoginTime;//活跃时间
    private TextView tvTopTrade;//置顶行业
    private TextView tvTopJob;//置顶工作领域
    private TextView mTvSalary;//收入
    private TextView mTvJob;//工作领域
    private TextView mTvCompany;//公司
    private TextView mTvEmotional;//情感状态
    private TextView mTvPet;//宠物
    private TextView mTvMood;//个性签名
    //my tag
    private TextView mMyTagTitle;
    private RecyclerView mRvMy;
    /**
     * This list instance is shared with mMyAdapter. setTags clears and refills it in place so the
     * adapter sees the change, and assigning a new list here would disconnect the adapter.
     */
    private ArrayList<MineCatInfo> mMyTags;
    private MineTagsAdapter mMyAdapter;
    private TextView mMyInterestTitle;
    private RecyclerView mRvMyInterests;
    /**
     * This list instance is shared with mMyInterestAdapter in the same way.
     */
    private ArrayList<MineCatInfo> mMyInterests;
    private MineTagsAdapter mMyInterestAdapter;
    //hot topic
    private TextView mHotChatTitle;
    private LinearLayout mLlHotChatTopicContainer;
    //level
    private RelativeLayout mLevelLayout;
    //authenticate state
    private RelativeLayout mAuthenticateStateLayout;
    private ImageView mIvAuthenticateIcon;
    private TextView mTvAuthenticateState;//认证状态
    private ImageView mIvAuthenticateMoreIcon;

    //voice
    private RelativeLayout mVoiceEmptyLayout;//声音简介，没有录音empty
    private RelativeLayout mVoiceLayout;//声音简介
    private ImageView mIvVoiceEdit;


    /**
     * Null until the page cache or the presenter supplies data. The authentication and voice click
     * branches return early while it is null.
     */
    private MineInfo mInfo;

    /**
     * Created in initPresenter and detached in onDestroy.
     */
    private MineInfoPresenter mPresenter;

    /**
     * The order matters. initView must assign the views before initListener uses them. initData
     * creates the adapters that initRecyclerView installs. The cached render in initData happens
     * before the presenter request, so cached content shows first.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        StatusBarUtil.setSocialityStatusBar(this);
        mContext = this;
        initView();
        initListener();
        initData();
        initRecyclerView();
        initPresenter();
    }

    @Override
    public void initView() {
        mMineTitleBar = (RelativeLayout) findViewById(R.id.mineTitleBar1);
        mAwWavePlay = (AudioWavePlayView) findViewById(R.id.awWavePlay);
        mAwWavePlay.setComeFrom(1);
        mMineTitleBar.setVisibility(View.VISIBLE);
        mIvBack = (ImageView) findViewById(R.id.ivBack);
        mEditLayout = (TextView) findViewById(R.id.editLayout);
        mIvMineMore = (ImageView) findViewById(R.id.ivMineMore);
        mScrollView = (NestedScrollView) findViewById(R.id.scrollview);
        mViewPagerAvatar = (ScrollViewPager) findViewById(R.id.vpAvatar);
        RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) mViewPagerAvatar.getLayoutParams();
        // Integer math multiplies before dividing, so there is no early truncation. A 1080-px-wide
        // screen gives 1080*4/3 = 1440 px.
        avatarParams.height = Utils.sScreenW * 4 / 3;
        mViewPagerAvatar.setLayoutParams(avatarParams);
        mViewPagerAvatar.setDotProperty2(R.drawable.shape_dot_check, R.drawable.shape_dot_uncheck, Utils.getRealPixel2(65), Utils.getRealPixel2(10));

        LinearLayout llContainer = (LinearLayout) findViewById(R.id.llContainer);
        RelativeLayout.LayoutParams llContainerParams = (RelativeLayout.LayoutParams) llContainer.getLayoutParams();
        llContainerParams.topMargin = Utils.getRealPixel2(914);
        llContainer.setLayoutParams(llContainerParams);
        mTvName = (TextView) findViewById(R.id.tvName);
        mTvName.setSelected(true);
        mIvIdentifyIcon = (ImageView) findViewById(R.id.ivIdentifyIcon);
        mIvVIPLevelIcon = (ImageView) findViewById(R.id.ivVipLevelIcon);
        mTagConstellation = (TextView) findViewById(R.id.tagConstellation);
        mTagLocation = (TextView) findViewById(R.id.tagLocation);
        mTagSexAndAge = (TextView) findViewById(R.id.tagSexAndAge);
        mTagUserLevel = (TextView) findViewById(R.id.tagLevel);//user level
        Utils.addViewColorState(mTagUserLevel, 0xffecc731);
        mTvLikeHeart = (TextView) findViewById(R.id.tvLikeHeart);//heart like num
        mTvLikeStar = (TextView) findViewById(R.id.tvLikeStar);//star like num
        mTvHow = (TextView) findViewById(R.id.tvWantPopular);
        // Shown only when the strategy flag is true. Otherwise the layout's default visibility is
        // kept.
        if (Utils.isShowStrategy()) {
            mTvHow.setVisibility(View.VISIBLE);
        }
        mTvHow.setOnTouchListener(Utils.getAlphaTouchListener());
        mTvCity = (TextView) findViewById(R.id.tvCity);//城市
        mTvConstellation = (TextView) findViewById(R.id.tvConstellation);//星座
        //user level
        mLevelLayout = (RelativeLayout) findViewById(R.id.levelLayout);
        mLevelLayout.setVisibility(View.VISIBLE);
        //authenticate state
        mAuthenticateStateLayout = (RelativeLayout) findViewById(R.id.authenticateStateLayout);
        mIvAuthenticateIcon = (ImageView) findViewById(R.id.ivAuthenticateIcon);
        mTvAuthenticateState = (TextView) findViewById(R.id.tvAuthenticateState);//认证状态
        mIvAuthenticateMoreIcon = (ImageView) findViewById(R.id.ivAuthenticateMoreIcon);

        //voice
        mVoiceEmptyLayout = (RelativeLayout) findViewById(R.id.voiceEmptyLayout);
        // Starts visible. getUserInfoSuccess swaps it for mVoiceLayout once data shows a voice
        // URL.
        mVoiceEmptyLayout.setVisibility(View.VISIBLE);
        mVoiceLayout = (RelativeLayout) findViewById(R.id.voiceLayout);

        mIvVoiceEdit = (ImageView) findViewById(R.id.ivVoiceEdit);
        mIvVoiceEdit.setVisibility(View.VISIBLE);

        mTvVIP = (TextView) findViewById(R.id.tvLevel);
        mTvUserLevel = (TextView) findViewById(R.id.tvGrade);
        mTvSchool = (TextView) findViewById(R.id.tvSchool);
        mTvEducation = (TextView) findViewById(R.id.tvEducation);
        mTvBodyStamp = (TextView) findViewById(R.id.tvBodyStamp);
        mTvHeight = (TextView) findViewById(R.id.tvHeight);
        mTvTrade = (TextView) findViewById(R.id.tvTrade);
        mTvLoginTime = (TextView) findViewById(R.id.tvLoginTime);//活跃时间
        tvTopTrade = (TextView) findViewById(R.id.tvTopTrade);
        tvTopJob = (TextView) findViewById(R.id.tvTopJob);
        mTvSalary = (TextView) findViewById(R.id.tvSalary);
        mTvJob = (TextView) findViewById(R.id.tvJob);
        mTvCompany = (TextView) findViewById(R.id.tvCompany);
        mTvEmotional = (TextView) findViewById(R.id.tvEmotional);
        mTvPet = (TextView) findViewById(R.id.tvPet);
        mTvMood = (TextView) findViewById(R.id.tvSignature);

        mMyTagTitle = (TextView) findViewById(R.id.myTagTitle);
        mMyInterestTitle = (TextView) findViewById(R.id.myInterestTitle);
        mRvMy = (RecyclerView) findViewById(R.id.myRecyclerview);
        mRvMy.setNestedScrollingEnabled(false);
        mRvMyInterests = (RecyclerView) findViewById(R.id.rv_my_interests);
        mRvMyInterests.setNestedScrollingEnabled(false);
        mLlHotChatTopicContainer = (LinearLayout) findViewById(R.id.hotChatTopicContainer);
        mHotChatTitle = (TextView) findViewById(R.id.hotChatTitle);

        // Called last because the delayed popup is anchored to mEditLayout, which must already be
        // assigned.
        showDialog();
    }


    private void showDialog() {
        // The flag defaults to true, so the tip shows on the first visit only.
        boolean isFirst = (boolean) SharePreferenceUtils.get(mContext, "FIRST", true);
        // The flag is written false right away, before the delayed show runs. If the page closes
        // within those 20 ms, the tip is not shown again.
        if (isFirst) {
            final PopupWindow dialogwindow = new PopupWindow();
            dialogwindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_mine_dialog_window, null);
            dialogwindow.setContentView(view);
            // Because the popup is focusable, key events reach its content view. This listener
            // dismisses it on back and consumes the key, so the activity does not also close.
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialogwindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            dialogwindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));// 背景可触摸和焦点
            dialogwindow.setOutsideTouchable(false);
            dialogwindow.setFocusable(true);
            // showAtLocation needs the anchor to be attached to a window, and during onCreate it
            // is not yet. The show is therefore posted 20 ms later on mEditLayout's message queue.
            mEditLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Pinned to the top-end corner and pushed down by a scaled 98 units plus the
                    // status bar height, so it sits below the title bar.
                    dialogwindow.showAtLocation(mEditLayout,
                            Gravity.TOP | Gravity.END, Utils.getRealPixel(90), Utils.getRealPixel(98) + Utils.getStatusBarHeight(mContext));
                }
            }, 20);
            SharePreferenceUtils.put(mContext, "FIRST", false);
        }
    }

    /**
     * Depends on initData having created both adapters, otherwise these calls would hit null.
     */
    private void initRecyclerView() {
        mRvMyInterests.setLayoutManager(new WrapperLinearLayoutManager(mContext));
        // 8 is the value of View.GONE.
        mMyInterestAdapter.setMoreIconVisible(8);
        mRvMyInterests.setAdapter(mMyInterestAdapter);
        mRvMy.setLayoutManager(new WrapperLinearLayoutManager(mContext));
        mMyAdapter.setMoreIconVisible(8);
        mRvMy.setAdapter(mMyAdapter);
    }

    private void initData() {
        mMyTags = new ArrayList<>();
        mMyInterests = new ArrayList<>();
        mMyAdapter = new MineTagsAdapter(mContext, mMyTags);
        mMyInterestAdapter = new MineTagsAdapter(mContext, mMyInterests);
        mMyInterestAdapter.setType(1);
        // Drawing with isCache true skips the voice download. getUserInfoSuccess also writes the
        // same object back to the cache.
        MineInfo minePageCache = (MineInfo) PageCacheUtils.getMinePageCache(mContext);
        if (minePageCache != null) {
            mInfo = minePageCache;
            getUserInfoSuccess(mInfo, true);
        }
    }


    /**
     * The back icon's click also ends up here, so both paths send the exit statistic after
     * finishing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //退出个人信息页
        SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_我的个人信息页_我的信息页_退出个人信息页);
    }

    /**
     * Views held in fields are matched by reference. Popup items are matched by id because they
     * are inflated fresh for each popup and never stored.
     */
    @Override
    public void onClick(View v) {
        if (v == mIvBack) {
            onBackPressed();
        } else if (v == mIvMineMore) {
            // The previous popup, if any, is simply replaced. Only the newest one can be dismissed
            // through the field.
            mPopupWindow = new PopupWindow(mContext);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_mine_more_popupwindow, null);
            mPopupWindow.setContentView(contentView);

            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //关闭当前窗口
                        mPopupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            LinearLayout walletLayout = (LinearLayout) contentView.findViewById(R.id.walletLayout);
            LinearLayout vipLayout = (LinearLayout) contentView.findViewById(R.id.vipLayout);
            LinearLayout settingLayout = (LinearLayout) contentView.findViewById(R.id.settingLayout);

            settingLayout.setOnClickListener(this);
            settingLayout.setOnTouchListener(Utils.getTouchBackListener(0.8f));
            vipLayout.setOnClickListener(this);
            vipLayout.setOnTouchListener(Utils.getTouchBackListener(0.8f));
            walletLayout.setOnClickListener(this);
            walletLayout.setOnTouchListener(Utils.getTouchBackListener(0.8f));
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));// 背景可触摸和焦点
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setFocusable(true);
            mPopupWindow.showAtLocation(mIvMineMore,
                    Gravity.TOP | Gravity.END, Utils.getRealPixel(26), Utils.getRealPixel(116) + Utils.getStatusBarHeight(mContext));
        } else if (v.getId() == R.id.walletLayout) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            //打开钱包
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_我的个人信息页_我的信息页_打开钱包);
            PayHelper.openWalletMain(mContext, Configure.getUserId(mContext));
        } else if (v.getId() == R.id.vipLayout) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            //打开等级
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_我的个人信息页_我的信息页_打开等级);
            ActivityStartUtils.startActivity(this, ActivityTables.Acticity_Level, null);
        } else if (v.getId() == R.id.settingLayout) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            //打开设置
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_我的个人信息页_我的信息页_打开设置);
            ActivityStartUtils.startActivity(mContext, ActivityTables.Acticity_Setting, null);
        } else if (v == mEditLayout) {
            //编辑个人资料
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_我的个人信息页_我的信息页_编辑个人资料);
            // The edit screen gets the current model under "MINEINFO" and returns the updated one
            // under the same key, which the MINE_EDIT case reads.
            HashMap<String, Object> params = new HashMap<>();
            params.put("MINEINFO", mInfo);
            ActivityStartUtils.startActivityForResult(this, ActivityTables.Acticity_MineEdit, params, MINE_EDIT);
        } else if (v == mLevelLayout) {
            //打开等级
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_我的个人信息页_我的信息页_打开等级);
            ActivityStartUtils.startActivity(this, ActivityTables.Acticity_Level, null);
        } else if (v == mAuthenticateStateLayout) {
            //打开头像认证
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_我的个人信息页_我的信息页_打开头像认证);
            // The statistic is sent before this check, so it is recorded even when no data has
            // loaded.
            if (mInfo == null) return;
            // "2" (in progress) only shows a toast and "3" opens the verification tip dialog. Any
            // other status, such as "1", does nothing beyond the statistic.
            if ("2".equals(mInfo.user_info.authenticate_status)) {
                ToastUtils.showToast(mContext, "认证中, 不可重复认证", 0);
            } else if ("3".equals(mInfo.user_info.authenticate_status)) {
                DialogUtils.showIdentifyTipsDialog(mContext, v, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_头像认证页_认证说明页_马上配合);
                        // The camera permission must be granted first. A denial does nothing, so
                        // the user stays on this page.
                        PermissionsUtils.requestPermission(new String[]{Manifest.permission.CAMERA}, mContext, new PermissionsUtils.OnGrantListener() {
                            @Override
                            public void onGrantedSuccess() {
                                Intent intent = new Intent();
                                // An implicit intent whose action is the host package name plus
                                // ".sociality.action.certify", so the certifying screen is
                                // resolved from the host app. Its result returns under CERTIFY.
                                intent.setAction(getApplicationInfo().packageName + ".sociality.action.certify");
                                startActivityForResult(intent, CERTIFY);
                            }

                            @Override
                            public void onGrantedFailed() {

                            }
                        });

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //关闭打开头像认证
                        SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_头像认证页_认证说明页_之后再说);
                    }
                });
            }
        } else if (v == mVoiceEmptyLayout || v == mIvVoiceEdit) {//send voice intro

            // With no voice URL the recorder opens at once. Otherwise a bottom sheet offers
            // re-record or delete.
            if (mInfo == null) return;
            if (mInfo.voiceIntroduce == null || TextUtils.isEmpty(mInfo.voiceIntroduce.voice_url)) {
                openAudioRecord();
                return;
            }
            //编辑
            final BottomPopuWindow window = new BottomPopuWindow(mContext);
            window.addCustomBtn(getString(R.string.mine_re_record), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //重录
                    SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_声音简介_声音编辑首页_重录);
                    openAudioRecord();
                    window.dismiss();
                }
            });

            window.addCustomBtn(getString(R.string.mine_delete), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除语音
                    SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_声音简介_声音编辑首页_删除语音);
                    // Only sends the request. The layouts and mInfo are updated in
                    // deleteUserVoiceSuccess, while playback is stopped immediately.
                    mPresenter.deleteUserVoice(mInfo.voiceIntroduce.voice_id);
                    mAwWavePlay.stop();
                    window.dismiss();
                }
            });
            window.show(mScrollView);

        } else if (v == mTvHow) {


            //打开更多人喜欢你
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_我的个人信息页_我的信息页_打开更多喜欢);
            DialogUtils.showLearingDialog(mContext, v, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event carries this page's context under "context" and is sent to
                    // SocialHandler with event code 1003.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("context", mContext);
                    SocialHandler.getInstance().postToSocialMessage(new MessageEvent(params, 1003));
                }
            });
        }
    }

    /**
     * Asks for RECORD_AUDIO before opening the recorder. A denial does nothing.
     */
    private void openAudioRecord() {
        PermissionsUtils.requestPermission(new String[]{Manifest.permission.RECORD_AUDIO}, this, new PermissionsUtils.OnGrantListener() {
            @Override
            public void onGrantedSuccess() {
                //录音编辑
                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_我的个人信息页_我的信息页_录音编辑);
                // A background bitmap built from this page is left in the DataTransferHelper
                // singleton for the recorder screen to read, instead of going through intent
                // extras. The recorder returns VOICE_PATH and VOICE_ID under AUDIO_RECORD.
                DataTransferHelper.getInstance().setData(Utils.scaleBitmap(Utils.getFakeGlassBgBitmap(mContext, 0x7F000000), 500));
                HashMap<String, Object> data = new HashMap<>();
                ActivityStartUtils.startActivityForResult(mContext, ActivityTables.ACTICITY_AUDIORECORD, data, AUDIO_RECORD, 1);
            }

            @Override
            public void onGrantedFailed() {

            }
        });
    }

    /**
     * Attaches this view and then asks for these named sections. The response is drawn through
     * getUserInfoSuccess.
     */
    @Override
    public void initPresenter() {
        mPresenter = new MineInfoPresenter(mContext);
        mPresenter.attachView(this);
        ArrayList<String> list = new ArrayList<>();
        list.add("user_info");
        list.add("login_time_difference");
        list.add("vip");
        list.add("grade");
        list.add("popularity");
        list.add("media_images");
        list.add("user_tags");
        list.add("topic");
        list.add("match");
        list.add("displayConfig");
        list.add("voiceIntroduce");
        mPresenter.getUestUserInfo(list);
    }

    @Override
    public void initListener() {

        // The 0.8f touch listeners give press feedback. Clicks go to onClick, with the matching
        // done there.
        mIvBack.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        mIvMineMore.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        mEditLayout.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        mIvVoiceEdit.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        mIvBack.setOnClickListener(this);
        mEditLayout.setOnClickListener(this);
        mIvVoiceEdit.setOnClickListener(this);
        mLevelLayout.setOnClickListener(this);//user level
        mAuthenticateStateLayout.setOnClickListener(this);//authenticate
        mVoiceEmptyLayout.setOnClickListener(this);//录播音
        mIvMineMore.setOnClickListener(this);
        mTvHow.setOnClickListener(this);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The threshold is half the pager's height, so 720 px for a 1440-px pager. The
                // isShouldStopVideo latch makes stopVideo run once per crossing instead of on
                // every scroll event, and it resets once the user scrolls back above the
                // threshold.
                if (scrollY >= mViewPagerAvatar.getHeight() / 2) {
                    if (!isShouldStopVideo) {
                        isShouldStopVideo = true;
                        //暂停视频
                        mViewPagerAvatar.stopVideo();
                    }
                } else {
                    isShouldStopVideo = false;
                }
            }
        });

    }

    /**
     * Latch for the scroll listener. It is true while the page is scrolled past half the avatar
     * pager.
     */
    boolean isShouldStopVideo = false;

    /**
     * Draws every section from the given model. It is called with isCache true from initData and
     * from the edit result, and the parameter shadows the field until this.mInfo is assigned. A
     * null model leaves both the page and the field unchanged.
     */
    @Override
    public void getUserInfoSuccess(MineInfo mInfo, boolean isCache) {
        if (mInfo == null) return;
        // Each render, including one from cache, overwrites the stored page cache.
        PageCacheUtils.saveMinePageCache(mContext,mInfo);
        this.mInfo = mInfo;
        {//set avatars
            // A null or empty image list leaves whatever the pager already shows.
            if (mInfo.media_images != null && mInfo.media_images.size() > 0) {
                mViewPagerAvatar.setImageUrl(mInfo.media_images);
            }
        }
        {//activetime and user level and VIP level
            if (TextUtils.isEmpty(mInfo.login_time_difference)) {
                mTvLoginTime.setVisibility(View.GONE);
            } else {
                mTvLoginTime.setVisibility(View.VISIBLE);
                String activeTime = Utils.getActiveTime(mInfo.login_time_difference);
                mTvLoginTime.setText(activeTime);
            }
            // A grade of 3 shows "LV3" in both the tag and the detail row. A grade of 0 only hides
            // the tag.
            if (mInfo.grade != 0) {
                mTagUserLevel.setVisibility(View.VISIBLE);
                mTagUserLevel.setText("LV" + mInfo.grade);
                mTvUserLevel.setText("LV" + mInfo.grade);
            } else {
                mTagUserLevel.setVisibility(View.GONE);
            }
            if (mInfo.vip != 0) {
                mIvVIPLevelIcon.setVisibility(View.VISIBLE);
                mTvVIP.setText("VIP" + mInfo.vip);
                // Values 1 to 3 pick an icon. A higher non-zero value keeps the icon visible with
                // whatever drawable it held before.
                switch (mInfo.vip) {
                    case 1:
                        mIvVIPLevelIcon.setImageResource(R.drawable.vip_lv_one);
                        break;
                    case 2:
                        mIvVIPLevelIcon.setImageResource(R.drawable.vip_lv_two);
                        break;
                    case 3:
                        mIvVIPLevelIcon.setImageResource(R.drawable.vip_lv_three);
                        break;
                    default:
                        break;
                }
            } else {
                mIvVIPLevelIcon.setVisibility(View.GONE);
            }
        }
        if (mInfo.user_info != null) {//set mine base info
            MineBaseInfo baseInfo = mInfo.user_info;
            mTvName.setText(baseInfo.nickname);
            // Age is the difference in calendar years only, so a birthday not yet reached this
            // year still counts. birthday_year must parse as an integer or Integer.parseInt
            // throws.
            if(baseInfo.sex == 0){
                mTagSexAndAge.setVisibility(View.GONE);
            }else {
                mTagSexAndAge.setVisibility(View.VISIBLE);
                int birthday_year = Integer.parseInt(baseInfo.birthday_year);
                int current_year = Calendar.getInstance().get(Calendar.YEAR);
                mTagSexAndAge.setText(String.valueOf(current_year - birthday_year));
                // Only sex 1 gets the male drawable and color. Other non-zero values keep whatever
                // drawable and color the tag already had.
                if (baseInfo.sex == 1) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.mine_male);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
                    mTagSexAndAge.setCompoundDrawables(drawable, null, null, null);
                    Utils.addViewColorState(mTagSexAndAge, 0xff7c9bff);
                }
            }
            if(TextUtils.isEmpty(baseInfo.constellation)){
                mTagConstellation.setVisibility(View.GONE);
            }else {
                mTagConstellation.setVisibility(View.VISIBLE);
                mTagConstellation.setText(baseInfo.constellation);
                // This runs only when the value is non-empty. An empty constellation leaves the
                // detail row's visibility as it was.
                setTextAndParentVisible(baseInfo.constellation,mTvConstellation);
            }
            if(TextUtils.isEmpty(baseInfo.location_name)){
                mTagLocation.setVisibility(View.GONE);
            }else {
                mTagLocation.setVisibility(View.VISIBLE);
                mTagLocation.setText(baseInfo.location_name);
                setTextAndParentVisible(baseInfo.location_name,mTvCity);
            }
            {
                //头像认证
                if(Utils.isShowIdentifyLayout()){
                    mAuthenticateStateLayout.setVisibility(View.VISIBLE);
                    if (baseInfo.authenticate_status.equals("1")) {
                        mIvAuthenticateMoreIcon.setVisibility(View.GONE);
                        mIvAuthenticateIcon.setImageResource(R.drawable.authenticate_status_yes);
                        // Only the verified state shows the badge. The other branches do not hide
                        // it.
                        mIvIdentifyIcon.setVisibility(View.VISIBLE);//v
                        mTvAuthenticateState.setText(R.string.mine_authenticate_yes);
                    } else if (baseInfo.authenticate_status.equals("2")) {//认证中头像
                        mIvAuthenticateMoreIcon.setVisibility(View.GONE);
                        mIvAuthenticateIcon.setImageResource(R.drawable.authenticate_status_no);
                        mTvAuthenticateState.setText(R.string.mine_authenticate_ing);
                    } else if (baseInfo.authenticate_status.equals("3")) {
                        mIvAuthenticateIcon.setImageResource(R.drawable.authenticate_status_no);
                        mTvAuthenticateState.setText(R.string.mine_authenticate_no);
                    }
                }
            }
            // When jobs is null the detail row is hidden, but tvTopJob is left as it was.
            if(baseInfo.jobs!=null){
                setTextAndParentVisible(baseInfo.jobs.jobs_name,mTvJob);
                tvTopJob.setVisibility(View.VISIBLE);
                tvTopJob.setText(baseInfo.jobs.jobs_name);
            }else {
                RelativeLayout parent = (RelativeLayout) mTvJob.getParent();
                parent.setVisibility(View.GONE);
            }
            setTextAndParentVisible(baseInfo.company,mTvCompany);
            setTextAndParentVisible(baseInfo.school,mTvSchool);
            String height = null;
            if (!TextUtils.isEmpty(baseInfo.stature)) {
                // "175" becomes "175cm". An empty stature keeps height null, so the row is hidden.
                height = baseInfo.stature + "cm";
            }
            setTextAndParentVisible(height,mTvHeight);
            setTextAndParentVisible(baseInfo.monthly_grade_name,mTvSalary);
            setTextAndParentVisible(baseInfo.body_stamp_name,mTvBodyStamp);
            // When trade is null the detail row is hidden, but tvTopTrade is left as it was.
            if(baseInfo.trade!=null){
                setTextAndParentVisible(baseInfo.trade.trade_name,mTvTrade);
                tvTopTrade.setVisibility(View.VISIBLE);
                tvTopTrade.setText(baseInfo.trade.trade_name);
            }else {
                RelativeLayout parent = (RelativeLayout) mTvTrade.getParent();
                parent.setVisibility(View.GONE);
            }
            setTextAndParentVisible(baseInfo.edu_level,mTvEducation);
            setTextAndParentVisible(baseInfo.emotion_name,mTvEmotional);
            if (baseInfo.pet != null && baseInfo.pet.size() > 0) {
                StringBuilder sb = new StringBuilder();
                // Names are joined with newlines and no trailing one, so ["cat","dog"] gives
                // "cat\ndog".
                for (int i = 0; i < baseInfo.pet.size(); i++) {
                    if (i == baseInfo.pet.size() - 1) {
                        sb.append(baseInfo.pet.get(i).pet_name);
                    } else {
                        sb.append(baseInfo.pet.get(i).pet_name);
                        sb.append("\n");
                    }
                }
                setTextAndParentVisible(sb.toString(),mTvPet);
            } else {
                RelativeLayout parent = (RelativeLayout) mTvPet.getParent();
                parent.setVisibility(View.GONE);
            }
            setTextAndParentVisible(baseInfo.signature,mTvMood);
        }
        {
            // A null popularity hides both counters. Otherwise they show object_likes and
            // friend_like.
            if (mInfo.popularity == null) {
                mTvLikeHeart.setVisibility(View.GONE);
                mTvLikeStar.setVisibility(View.GONE);
            } else {
                mTvLikeHeart.setVisibility(View.VISIBLE);
                mTvLikeStar.setVisibility(View.VISIBLE);
                mTvLikeHeart.setText(String.valueOf(mInfo.popularity.object_likes));
                mTvLikeStar.setText(String.valueOf(mInfo.popularity.friend_like));
            }
        }

        {
            VoiceInfo voiceIntroduce = mInfo.voiceIntroduce;
            if (voiceIntroduce == null || TextUtils.isEmpty(voiceIntroduce.voice_url)) {
                mVoiceEmptyLayout.setVisibility(View.VISIBLE);
                mVoiceLayout.setVisibility(View.GONE);
            } else {
                mVoiceEmptyLayout.setVisibility(View.GONE);
                mVoiceLayout.setVisibility(View.VISIBLE);
                // Only fresh data starts a download. A cached render shows the voice row without
                // loading audio.
                if (!isCache) {
                    playVoice(voiceIntroduce.voice_url);
                }
            }
        }

        {
            setTags(mInfo.user_tags);
        }

        {
            createHotChatTopics(mInfo.topic);
        }
    }

    /**
     * Downloads the file as m4a into Constant.PATH_USER_RECORD. The callback may run off the main
     * thread, so the view update is posted to the UI thread. A failed download is ignored, which
     * leaves the wave view without audio.
     */
    private void playVoice(final String url) {
        DownloadUtil.get().downloadFile(url, Constant.PATH_USER_RECORD, "m4a", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final String path) {
                if(mContext == null)return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a file that actually exists on disk is handed to the player.
                        File file = new File(path);
                        if (file.exists()) {
                            mAwWavePlay.setAudioPath(path);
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
     * Hides the whole row when the value is null or empty, and otherwise fills it in and shows it.
     * The parent must be a RelativeLayout or the cast throws. A view with no parent is skipped.
     */
    private void setTextAndParentVisible(String value, TextView tv){
        RelativeLayout parent = (RelativeLayout) tv.getParent();
        if (parent != null) {
            if (TextUtils.isEmpty(value)){
                parent.setVisibility(View.GONE);
            }else {
                parent.setVisibility(View.VISIBLE);
                tv.setText(value);
            }
        }
    }


    /**
     * Builds the topic rows by hand inside a LinearLayout.
     */
    private void createHotChatTopics(List<HotChatTopic> hotTopicList) {
        if (hotTopicList != null && hotTopicList.size() > 0) {
            mHotChatTitle.setVisibility(View.VISIBLE);
            mLlHotChatTopicContainer.setVisibility(View.VISIBLE);
            // Clearing first stops repeated renders from stacking duplicates. With n topics the
            // container holds 2n children, each a 120-unit row followed by a 1-unit divider.
            mLlHotChatTopicContainer.removeAllViews();
            for (int i = 0; i < hotTopicList.size(); i++) {
                TextView tv = new TextView(mContext);
                tv.setTextColor(0xff222222);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setBackgroundColor(getResources().getColor(R.color.white));
                tv.setPadding(Utils.getRealPixel2(32), 0, Utils.getRealPixel2(32), 0);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tv.setText(hotTopicList.get(i).topic_content);
                LinearLayout.LayoutParams llTvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getRealPixel2(120));
                mLlHotChatTopicContainer.addView(tv, llTvParams);

                View view = new View(mContext);
                view.setBackgroundColor(0xfff0f0f0);
                LinearLayout.LayoutParams llViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getRealPixel2(1));
                mLlHotChatTopicContainer.addView(view, llViewParams);
            }
        } else {
            // The old child views are kept but hidden while the list is null or empty.
            mHotChatTitle.setVisibility(View.GONE);
            mLlHotChatTopicContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps only categories that have at least one sub tag, so three categories with one empty
     * gives two rows. When tagList is null, or its my list is null or empty, mMyTags keeps its
     * previous contents. Visibility is then decided from the final list sizes.
     */
    private void setTags(MineTagList tagList) {
        if (tagList != null) {
            if (tagList.my != null && tagList.my.size() > 0) {
                mMyTags.clear();
                for (MineCatInfo mineCatInfo : tagList.my) {
                    //我们只筛选有子标签的标签
                    if (mineCatInfo.sub_tag_list != null && mineCatInfo.sub_tag_list.size() > 0) {
                        mMyTags.add(mineCatInfo);
                    }
                }
                mMyAdapter.notifyDataSetChanged();
            }
            if (tagList.my_interests != null && tagList.my_interests.size() > 0) {

                mMyInterests.clear();
                for (MineCatInfo mineCatInfo : tagList.my_interests) {
                    //我们只筛选有子标签的标签
                    if (mineCatInfo.sub_tag_list != null && mineCatInfo.sub_tag_list.size() > 0) {
                        mMyInterests.add(mineCatInfo);
                    }
                }
                mMyInterestAdapter.notifyDataSetChanged();
            } else {
                // This hiding is repeated by the size check below, which is what finally decides
                // the interest section's visibility.
                mMyInterestTitle.setVisibility(View.GONE);
                mRvMyInterests.setVisibility(View.GONE);
            }
        }
        // Decided from the filtered list. If every category has an empty sub tag list, the section
        // is hidden even though the server sent categories.
        if (mMyTags.size() > 0) {
            mMyTagTitle.setVisibility(View.VISIBLE);
            mRvMy.setVisibility(View.VISIBLE);
        } else {
            mMyTagTitle.setVisibility(View.GONE);
            mRvMy.setVisibility(View.GONE);
        }

        if (mMyInterests.size() > 0) {
            mMyInterestTitle.setVisibility(View.VISIBLE);
            mRvMyInterests.setVisibility(View.VISIBLE);
        } else {
            mMyInterestTitle.setVisibility(View.GONE);
            mRvMyInterests.setVisibility(View.GONE);
        }

    }


    @Override
    public void getReportSuccess(ArrayList<ReportData> reportData) {

    }

    @Override
    public void postReportSuccess(BaseModel model) {

    }

    /**
     * Clearing voiceIntroduce makes the next voice tap open the recorder directly instead of the
     * bottom sheet. It also makes shence report no voice.
     */
    @Override
    public void deleteUserVoiceSuccess() {
        mVoiceLayout.setVisibility(View.GONE);
        mVoiceEmptyLayout.setVisibility(View.VISIBLE);
        mInfo.voiceIntroduce = null;
    }

    /**
     * Shows the server's message as given.
     */
    @Override
    public void deleteUserVoiceFail(int code, String msg) {
        ToastUtils.showToast(mContext, msg, 0);
    }

    /**
     * Stops the avatar video and the voice playback so neither keeps playing while the page is
     * hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mViewPagerAvatar != null) {
            mViewPagerAvatar.stopVideo();
        }
        if (mAwWavePlay != null) {
            mAwWavePlay.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the wave view, clears Glide's memory cache and detaches this view from the
        // presenter. Setting mContext to null tells the pending download callback to do nothing.
        super.onDestroy();
        mAwWavePlay.recycle();
        Glide.get(mContext).clearMemory();
        mPresenter.detachView();
        mContext = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Every OK result that does not return early sends the
        // statistics at the end, including ones with an unknown request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MINE_EDIT:
                    // data must be non-null here. The returned model is drawn as cached data, so
                    // no voice download runs, and the first image URL becomes the stored user
                    // icon. A missing model returns before the statistics are sent.
                    MineInfo info = (MineInfo) data.getSerializableExtra("MINEINFO");
                    if (info == null) {
                        return;
                    }
                    getUserInfoSuccess(info, true);
                    if (info.media_images != null && info.media_images.size() > 0) {
                        Configure.setUserIcon(mContext, info.media_images.get(0).photo_url);
                    }
                    break;
                case CERTIFY:
                    // A missing extra reads as 0 and changes nothing. A 1 shows the success dialog
                    // and moves the local status to "2", the same in-progress state later taps
                    // reject. A 2 shows the time-over dialog.
                    int certifyResult = data.getIntExtra("CERTIFY_SUCCESS", 0);
                    if (certifyResult == 1) {
                        DialogUtils.showCertifySuccessDialog(mContext, mScrollView);
                        mInfo.user_info.authenticate_status = "2";
                        mTvAuthenticateState.setText(R.string.mine_authenticate_ing);
                        mIvAuthenticateMoreIcon.setVisibility(View.GONE);
                    } else if (certifyResult == 2) {
                        DialogUtils.showCertifyTimeOverDialog(mContext, mScrollView);
                    }
                    break;
                case AUDIO_RECORD:
                    String path = data.getStringExtra("VOICE_PATH");
                    int voiceId = data.getIntExtra("VOICE_ID", 0);
                    // The voice row is shown even when the path is missing or the file is gone, in
                    // which case the player gets no new audio.
                    mVoiceLayout.setVisibility(View.VISIBLE);
                    mVoiceEmptyLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        mAwWavePlay.setAudioPath(path);
                    }

                    // The model is patched in place so later voice taps offer re-record and delete
                    // for this voice_id. Storing the local path as voice_url makes the non-empty
                    // URL checks treat the voice as present.
                    if (mInfo.voiceIntroduce == null) {
                        mInfo.voiceIntroduce = new VoiceInfo();
                    }
                    mInfo.voiceIntroduce.voice_id = voiceId;
                    mInfo.voiceIntroduce.voice_url = path;

                    break;
            }
            shence();
        }
    }

    /**
     * Sends profile-completeness statistics. A field that is empty or equals "0" counts as "未填".
     * Null media_images, user_tags, user_tags.my, user_tags.my_interests or topic are left out.
     */
    private void shence(){
        // Each profile field maps to a filled or unfilled label, so a stature of "0" counts as
        // unfilled the same as an empty one.
        JSONObject jsonObject = new JSONObject();
        try {
            if(mInfo!=null){
                MineBaseInfo user_info =  mInfo.user_info;
                if(user_info!=null){
                    // Only status "1" counts as verified. "2" and "3" both give the negative
                    // label.
                    jsonObject.put("identification_portrait","1".equals(user_info.authenticate_status)?"是":"否");//是否真人认证
                    jsonObject.put("height",TextUtils.isEmpty(user_info.stature)||"0".equals(user_info.stature)?"未填":"已填");
                    jsonObject.put("shape",TextUtils.isEmpty(user_info.body_stamp_name)||"0".equals(user_info.body_stamp_name)?"未填":"已填");
                    jsonObject.put("salary",TextUtils.isEmpty(user_info.monthly_grade_name)||"0".equals(user_info.monthly_grade_name)?"未填":"已填");
                    jsonObject.put("industry",user_info.trade==null||TextUtils.isEmpty(user_info.trade.trade_name)||"0".equals(user_info.trade.trade_name)?"未填":"已填");
                    jsonObject.put("working_area",user_info.jobs==null||TextUtils.isEmpty(user_info.jobs.jobs_name)||"0".equals(user_info.jobs.jobs_name)?"未填":"已填");
                    jsonObject.put("pet",user_info.pet==null||user_info.pet.size()<=0?"未填":"已填");
                    jsonObject.put("education",TextUtils.isEmpty(user_info.edu_level)||"0".equals(user_info.edu_level)?"未填":"已填");
                    jsonObject.put("school",TextUtils.isEmpty(user_info.school)||"0".equals(user_info.school)?"未填":"已填");
                    jsonObject.put("mood",TextUtils.isEmpty(user_info.emotion_name)||"0".equals(user_info.emotion_name)?"未填":"已填");
                    jsonObject.put("voice_introduce",mInfo.voiceIntroduce==null||TextUtils.isEmpty(mInfo.voiceIntroduce.voice_url)?"无":"有");
                }
                if(mInfo.media_images!=null&&mInfo.media_images.size()>0){
                    // Type 1 maps to the first label and any other type to the second, judged from
                    // the first image only.
                    jsonObject.put("portrait_type", mInfo.media_images.get(0).type==1?"图片":"视频");//头像类型
                }
                // These read the raw server tag list, not the filtered mMyTags. A my list whose
                // two categories hold 4 and 6 sub tags gives mytag 4 and liketag 6.
                if(mInfo.user_tags!=null&&mInfo.user_tags.my!=null&&mInfo.user_tags.my.size()>0&&mInfo.user_tags.my.get(0).sub_tag_list!=null){
                    jsonObject.put("mytag", mInfo.user_tags.my.get(0).sub_tag_list.size());//我的标签个数
                }
                if(mInfo.user_tags!=null&&mInfo.user_tags.my!=null&&mInfo.user_tags.my.size()>1&&mInfo.user_tags.my.get(1).sub_tag_list!=null){
                    jsonObject.put("liketag", mInfo.user_tags.my.get(1).sub_tag_list.size());//我喜欢的tag个数
                }


                // The null check here is what meets getTagCount's non-null requirement.
                if(mInfo.user_tags!=null&&mInfo.user_tags.my_interests!=null){
                    jsonObject.put("habittag",getTagCount( mInfo.user_tags.my_interests));//我的兴趣标签个数
                }
                if(mInfo.topic!=null){
                    jsonObject.put("favour_topic", mInfo.topic.size());//我关注的话题
                }
                // Sent only when mInfo exists. If any put throws, the catch skips the send
                // entirely.
                SocialityShenCeStat.privatesetting(jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    /**
     * Total sub tags across the given categories. Categories holding 2 and 3 sub tags give 5. The
     * list must be non-null; a category with a null sub_tag_list counts 0.
     */
    private int getTagCount(List<MineCatInfo> mineCatInfoList){
        int count = 0;
        // A category whose sub tag list is empty adds 0, the same as a null one.
        for(MineCatInfo info:mineCatInfoList){
            if(info.sub_tag_list!=null){
                count += info.sub_tag_list.size();
            }
        }
        return count;
    }
}
