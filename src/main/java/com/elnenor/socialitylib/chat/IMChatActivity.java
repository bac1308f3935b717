package com.elnenor.socialitylib.chat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;
import com.elnenor.socialitylib.chat.audio.AudioButton;
import com.elnenor.socialitylib.chat.custom.CustomLinearLayoutManager;
import com.elnenor.socialitylib.chat.emotiongifts.emotionkeyboardview.EmotionKeyboard;
import com.elnenor.socialitylib.chat.emotiongifts.emotionkeyboardview.NoHorizontalScrollerViewPager;
import com.elnenor.socialitylib.chat.emotiongifts.utils.GlobalOnItemClickManagerUtils;
import com.elnenor.socialitylib.chat.playgift.GiftFrameAnimation;
import com.elnenor.socialitylib.matchlist.load.PullRefreshLayout;
import com.elnenor.socialitylib.ui.widget.CircleImageView;
import com.elnenor.socialitylib.ui.widget.CircleProgressbar;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.PayHelper;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;
import com.airbnb.lottie.LottieAnimationView;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;
import com.taltabex.mqtt.utils.Recorder;
import com.yueus.audio.AudioRecordHandler;
import com.yueus.audio.SpeexPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Chat screen for one conversation. It acts as the view for IMChatPresenter and is registered as
 * the wallet's listener for bud count changes.
 */
public class IMChatActivity extends BaseActivity implements IMChatContract.IMChatView, View.OnClickListener, WalletHallCallBack.OnWalletBudsCountChangeClickListener {


    private static final int CHANGE_ANIM_BG = 1;
    private static final String PATH_CHAT_IMG = "/Sociality/appdata/chatrec";
    /**
     * Static, so it is shared by every instance and is bound to the looper of the thread that
     * loads this class. The record callbacks below post through it to update views.
     */
    private static Handler mHandler = new Handler();

    private ImageButton ibBackChat;
    private RelativeLayout rlRoot;
    private TextView tvNikeName;
    private TextView tvNikename;
    private TextView tvOnlineTime;
    private ImageView imgMore;
    private PullRefreshLayout prlPullSwipeRefreshLayout;
    private RecyclerView rvMatchMsg;
    //标记是否为第一次加载等待匹配成功或等待聊天约会对方的列表数据
    private boolean isFirstLoadWaitData = true;
    //等待匹配布局
    private LinearLayout llChatControl;
    private LinearLayout llWaitMatchPrompt;
    private TextView tvWaitMatchPrompt;
    private TextView tvWaitEngagementPrompt;
    private ImageView imgChatWEExplainIssues;
    private ImageView imgAudio;
    private ImageView imgKeyboard;
    private LinearLayout llChatMsg;
    private AudioButton btnAudio;
    private EditText editChatMsg;
    private ImageView imgEmoji;
    private ImageView imgLove;
    private LottieAnimationView imgLoveAnimation;
    private TextView tvSend;
    private LinearLayout llMoreOperate;
    private RelativeLayout rlOneKeySend;
    private RelativeLayout rlGiftCommon;
    private RelativeLayout rlSendPicture;
    private RelativeLayout rlSendMedia;
    private ImageView imgOneKeySend;
    private ImageView imgGift;
    private ImageView imgSendPicture;
    private ImageView imgSendMedia;
    private View promptDelayView;
    private View itemHotTopicView;
    private View itemMatchTypeView;
    private TextView tvSurplusTime;
    private TextView tvProTimeDescription;
    private TextView tvProlongTime;
    private TextView tvDescription;
    private TextView tvMatchEfficiency;
    private TextView tvStartCamera;
    private TextView tvStartMedio;
    private CircleImageView imgMatchIcon;
    private CircleProgressbar cpProgress;
    private RelativeLayout rlFlowerDeposit;
    private LinearLayout llFlowerDeposit;
    private TextView tvResidual;
    private ImageView imgGiftReturn;
    private FrameLayout flLoveBomp;
    private LottieAnimationView imgLoveBomp;
    private FrameLayout flLottieGiftAnim;
    private LottieAnimationView lavPlayGiftAnimation;
    private FrameLayout flFrameAnim;
    private SurfaceView mSurfaceView;
    private GiftFrameAnimation giftFrameAnimation;
    private LinearLayout llProlongTime;
    private LinearLayout llEmotion;
    public IMChatPresenter mIMChatPresenter;
    private String mLoginId;
    private String mReceiveId;
    private String mFriendIcon;
    private String mUserIcon;
    private ChatAdapter mChatAdapter;
    ArrayList<MQTTChatMsgVerS> mChatList = new ArrayList<>();
    private int removePotion = 0;
    private CustomLinearLayoutManager mCustomLinearLayoutManager;
    private int mReadPosition;
    private String mReadedMsgId = "0";
    /**
     * Page size for local history. Each pull-to-refresh asks for at most 8 more messages.
     */
    private int mLoadHistoryMsgCount = 8;
    private boolean mIsFirstLoadHistoryData = true;
    /**
     * -1 is the "nothing more to load" marker tested in the refresh listener. Any other value is
     * the time passed to getHistoryFromLocal for the next older page.
     */
    private long mLoadHistoryDataTime = -1;
    private int mReceiveSex;
    private int mMySex;
    private String mMatchType;
    private String mMatchFromSite;
    private boolean mWaitReceive;
    private boolean mWaitSend;
    private boolean mWaitEngagement;
    private PopupWindow mChatClickPopupWindow;
    private Uri imageUri;
    private boolean mSenderValidate;
    private int removeReportPosition = -1;
    private boolean mIsItemHotTopic;
    private TextView tvItemMatchType;
    private int mMatchTime;
    private boolean mIsAlreadyEngagement;
    private int mExpireTime;
    private SpeexPlayer mSoundPlayer = new SpeexPlayer();
    private String mRecoderReadId;
    private boolean isTooShort = false;
    private int mDelayTime;
    private int mOfficial;
    private boolean mLessDayTime;
    private boolean noPermission = false;
    private ValueAnimator mAnimator;
    private int mAnimationTime;
    private boolean mTimeOut = false;
    private File outputImage;
    private File videoFile;
    private int mSexOrientation;
    private boolean isDown = false;
    private boolean lockOnClick = false;
    private int mIsNew;
    private boolean mSendReadId = true;
    private CountDownTimer mCountDownTimer;
    private List<MQTTChatMsgVerS> mSkipMQTTChatMsgVerS = new ArrayList<>();
    private ImageView imgSexCountDown;
    private boolean mShenceIsSendText;
    private boolean mShenceIsSendEmotion;
    private boolean mShenceIsSendPicture;
    private boolean mShenceIsSendVoice;
    private boolean mShenceIsSendVideo;
    private boolean mShenceIsSendGift;
    private boolean mShenceIsReport;
    private int mReceiveSexOrientation;
    private boolean mIsDestory;
    private boolean mIsWantLoadLocalData;

    private boolean mIsSkipChatPage;
    private PopupWindow mPVPopupWindow;
    private GlobalOnItemClickManagerUtils GlobalOnItemClickManager;
    private EmotionKeyboard mEmotionKeyboard;
    private NoHorizontalScrollerViewPager vpEmotion;
    List<Fragment> emotionFragments = new ArrayList<>();
    private int mReadDestroyImgPosition;
    private boolean mIsOpenGiftPage;
    private IMChatGiftsModel.GiftDetail mCheckedGift;
    private boolean mGradualGifts = true;
    private int mRecordTime;
    private String mRecordPath;
    private Recorder mRecorder;
    private long mSystemStartTime;
    private boolean mCancelRecord;

    /**
     * 录音音量、超时与时长回调，切回主线程更新录音按钮
     */
    private AudioRecordHandler.OnRecordListener mRecordListener = new AudioRecordHandler.OnRecordListener() {
        @Override
        public void onAmplitudeChanged(int amplitude) {
            // Scales the amplitude linearly with integer division: 8000 gives 30, 16000 gives 60,
            // and 100 gives 0. Values above 16000 are not clamped, so they give levels above 60.
            final int level = amplitude * 60 / 16000;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked inside the posted task, not before posting. A cancel that lands
                    // between the post and the run still suppresses the level update.
                    if (!mCancelRecord) {
                        btnAudio.updateVoiceLevel(level);
                    }
                }
            });
        }

        @Override
        public void onTimeout() {
            // Set on the callback thread before the stop is posted, so the flag is already true
            // when stopRecord runs.
            mTimeOut = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopRecord();
                }
            });
        }

        @Override
        public void onRecordLengthChanged(final float length) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The cast truncates, so 59.9 seconds is stored as 59. Anything above 60 is
                    // stored as 60, while the button is given the truncated, unclamped value.
                    mRecordTime = (int) length;
                    if (mRecordTime > 60) {
                        mRecordTime = 60;
                    }
                    btnAudio.updateRecordTime((int) length);
                }
            });
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters. initView must run first because initIntentData writes into tvNikeName.
        // initIntentData must run before initData, which reads mLoginId, mOfficial and the icon
        // fields it sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_im_chat);
        initView();
        initIntentData();
        initData();
        initListener();
        initPresenter();
        initKEG();
        initAudio();
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化view
     */
    private void initView() {
        ibBackChat = (ImageButton) findViewById(R.id.ibBackChat);
        rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        tvNikeName = (TextView) findViewById(R.id.tv_nikeName);
        tvOnlineTime = (TextView) findViewById(R.id.tv_onlineTime);
        imgMore = (ImageView) findViewById(R.id.img_more);
        prlPullSwipeRefreshLayout = (PullRefreshLayout) findViewById(R.id.prl_pullSwipeRefreshLayout);
        rvMatchMsg = (RecyclerView) findViewById(R.id.rv_matchMsg);
        llChatControl = (LinearLayout) findViewById(R.id.ll_chatControl);
        llWaitMatchPrompt = (LinearLayout) findViewById(R.id.ll_waitMatchPrompt);
        tvWaitMatchPrompt = (TextView) findViewById(R.id.tv_waitMatchPrompt);
        tvWaitEngagementPrompt = (TextView) findViewById(R.id.tv_waitEngagementPrompt);
        imgChatWEExplainIssues = (ImageView) findViewById(R.id.img_chatWEExplainIssues);
        imgAudio = (ImageView) findViewById(R.id.img_audio);
        imgKeyboard = (ImageView) findViewById(R.id.img_keyboard);
        llChatMsg = (LinearLayout) findViewById(R.id.ll_chatMsg);
        btnAudio = (AudioButton) findViewById(R.id.btn_audio);
        editChatMsg = (EditText) findViewById(R.id.edit_chatMsg);
        imgEmoji = (ImageView) findViewById(R.id.img_emoji);
        imgLove = (ImageView) findViewById(R.id.img_love);
        imgLoveAnimation = (LottieAnimationView) findViewById(R.id.img_loveAnimation);
        tvSend = (TextView) findViewById(R.id.tv_send);
        llMoreOperate = (LinearLayout) findViewById(R.id.ll_moreOperate);
        rlOneKeySend = (RelativeLayout) findViewById(R.id.rl_oneKeySend);
        rlGiftCommon = (RelativeLayout) findViewById(R.id.rl_giftCommon);
        rlSendPicture = (RelativeLayout) findViewById(R.id.rl_sendPicture);
        rlSendMedia = (RelativeLayout) findViewById(R.id.rl_sendMedia);
        imgOneKeySend = (ImageView) findViewById(R.id.img_oneKeySend);
        imgGift = (ImageView) findViewById(R.id.img_giftCommon);
        imgSendPicture = (ImageView) findViewById(R.id.img_sendPicture);
        imgSendMedia = (ImageView) findViewById(R.id.img_sendMedia);
        rlFlowerDeposit = (RelativeLayout) findViewById(R.id.rl_flowerDeposit);
        llFlowerDeposit = (LinearLayout) findViewById(R.id.ll_flowerDeposit);
        tvResidual = (TextView) findViewById(R.id.tv_residual);
        imgGiftReturn = (ImageView) findViewById(R.id.img_giftReturn);
        flLoveBomp = (FrameLayout) findViewById(R.id.fl_loveBomp);
        imgLoveBomp = (LottieAnimationView) findViewById(R.id.img_loveBomp);
        flLottieGiftAnim = (FrameLayout) findViewById(R.id.fl_lottieGiftAnim);
        lavPlayGiftAnimation = (LottieAnimationView) findViewById(R.id.lav_playGiftAnimation);
        flFrameAnim = (FrameLayout) findViewById(R.id.fl_frameGiftAnim);
        mSurfaceView = (SurfaceView) findViewById(R.id.sv_main);
    }

    /**
     * 获取从上个页面传过来的数据
     */
    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with a bundle. Missing ints read as 0 and missing booleans as false.
        mReceiveId = bundle.getString("user_id");
        mLoginId = Configure.getUserId(this);
        mReadPosition = bundle.getInt("position");
        mIsNew = bundle.getInt("is_new");
        mOfficial = bundle.getInt("official");
        mFriendIcon = bundle.getString("receiverIcon");
        mUserIcon = Configure.getUserIcon(this);
        mIsAlreadyEngagement = bundle.getBoolean("isAlreadyEngagement");
        String nikeName = bundle.getString("nikeName");
        if (!TextUtils.isEmpty(nikeName)) {
            tvNikeName.setText(nikeName);
        }
        if (mIsAlreadyEngagement) {
            int addTime = bundle.getInt("add_time");
            int type = bundle.getInt("type");
            mMatchType = "匹配于" + Utils.getMatchTime(addTime) + " 来自";
            // Only type 1 is labelled as a date match. Every other value, including a missing one
            // (0), is labelled as a friend match.
            mMatchFromSite = type == 1 ? "约会" : "朋友";
        }
    }

    /**
     * 初始化相关数据
     */
    private void initData() {
        StatusBarUtil.setSocialityStatusBar(this);
        int screenH = Utils.getScreenH();
        // 0 means the cached height is not available yet, so the real display height is read from
        // the window manager instead.
        if (screenH == 0) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            screenH = outMetrics.heightPixels;
        }

        // The three animation layers are stretched to the full screen height. The casts require
        // each of these views to sit directly inside a FrameLayout.
        FrameLayout.LayoutParams loveParams = (FrameLayout.LayoutParams) imgLoveBomp.getLayoutParams();
        loveParams.height = screenH;
        imgLoveBomp.setLayoutParams(loveParams);

        FrameLayout.LayoutParams lottieParams = (FrameLayout.LayoutParams) lavPlayGiftAnimation.getLayoutParams();
        lottieParams.height = screenH;
        lavPlayGiftAnimation.setLayoutParams(lottieParams);

        FrameLayout.LayoutParams surfaceParams = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        surfaceParams.height = screenH;
        mSurfaceView.setLayoutParams(surfaceParams);

        // The adapter is given mChatList itself, so later changes to that list are what the
        // adapter shows. mReadedMsgId is still "0" at this point.
        mChatAdapter = new ChatAdapter(this, mChatList, mReadedMsgId, mUserIcon, mFriendIcon);
        mCustomLinearLayoutManager = new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvMatchMsg.setLayoutManager(mCustomLinearLayoutManager);
        rvMatchMsg.setAdapter(mChatAdapter);
        mChatAdapter.setRvMatchMsg(rvMatchMsg);
        PayHelper.getFlowerCount(mLoginId, new PayHelper.OnGetDataListener() {
            @Override
            public void getFlowerCount(int buds) {
                setTotalFlower(buds);
            }
        });
        WalletHallCallBack.getInstance().setOnWalletBudsCountChangeClickListener(this);
        // The list starts invisible, and send, the other inputs and the flower deposit start
        // disabled. Nothing in this method turns them back on.
        rvMatchMsg.setVisibility(View.INVISIBLE);
        tvSend.setClickable(false);
        tvSend.setEnabled(false);
        tvSend.setAlpha(0.5f);
        setCanClick(false, false, false);
        llFlowerDeposit.setEnabled(false);
        // Official accounts (1) get no gift entry. All other conversations show the more menu
        // instead.
        if (mOfficial == 1) {
            rlGiftCommon.setVisibility(View.GONE);
        } else {
            imgMore.setVisibility(View.VISIBLE);
        }


        prlPullSwipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no own icon yet in an engaged chat, a pull reloads the relation and read id
                // instead of paging history. The spinner stops at once because no history load
                // follows.
                if (TextUtils.isEmpty(mUserIcon) && mIsAlreadyEngagement) {
                    //初始化头像
                    mIMChatPresenter.loadUserRelation(mReceiveId);
                    mIMChatPresenter.getReadedMsgId();
                    prlPullSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // Stops the spinner here because no load is started. In the other branch, the
                // spinner is left running for the history result.
                if (mLoadHistoryDataTime == -1) {
                    ToastUtils.showToast(IMChatActivity.this, "已加载全部记录", Toast.LENGTH_SHORT,
                            1);
                    prlPullSwipeRefreshLayout.setRefreshing(false);
                } else {
                    // Loads up to mLoadHistoryMsgCount older messages, counting back from
                    // mLoadHistoryDataTime.
                    mIMChatPresenter.getHistoryFromLocal(mReceiveId, mLoadHistoryDataTime, mLoadHistoryMsgCount);
                }
            }
        });

        lavPlayGiftAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the full-screen Lottie layer ends the gift animation early.
                lavPlayGiftAnimation.cancelAnimation();
            }
        });

        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // giftFrameAnimation is only assigned outside this method, so a tap can arrive
                // before any frame animation exists.
                if (giftFrameAnimation != null) {
                    giftFrameAnimation.stop();
                }
            }
        });

    }

}
