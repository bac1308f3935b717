/*
 * Runs the chat screen between the logged-in user and one peer. It shows local history merged with
 * the server's, sends text, heart, gift, picture, video and voice messages through IMChatPresenter
 * on worker threads, and takes pushed messages and read receipts in msgArrive. While a match is
 * still waiting to be confirmed, it also runs a 24-hour countdown card. mChatList feeds
 * ChatAdapter, and every adapter position is the list index plus getHeadViewCount(), so header
 * views shift all row numbers. Callbacks posted to the static mHandler check mIsDestory before
 * touching views. onCreate's init steps must run in their fixed order because later steps use the
 * adapter and views built by earlier ones.
 */
package com.elnenor.socialitylib.chat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.bean.chatmodel.UserGreetMsgModel;
import com.elnenor.socialitylib.bean.chatmodel.UserRelationModel;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;
import com.elnenor.socialitylib.chat.emotiongifts.fragment.OneKeySendFragment;
import com.elnenor.socialitylib.chat.playgift.GiftExistJudge;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.util.ActivityStartUtils;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;
import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import com.elnenor.socialitylib.bean.chatmodel.GradualGiftModel;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.mqttchat.SocialityMQTTChat;
import com.elnenor.socialitylib.mqttchat.SocialityMsgUtils;
import com.elnenor.socialitylib.permission.PermissionsUtils;
import com.elnenor.socialitylib.socialcenter.MessageEvent;
import com.elnenor.socialitylib.socialcenter.SocialConstant;
import com.elnenor.socialitylib.socialcenter.SocialHandler;
import com.elnenor.socialitylib.ui.widget.CustomDialogView;
import com.elnenor.socialitylib.ui.widget.CustomPopupWindow;
import com.elnenor.socialitylib.ui.widget.PopupWindowUtils;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.util.Log;
import com.elnenor.socialitylib.bean.engagemntmodel.RepeatSendMsgFinish;
import com.elnenor.socialitylib.chat.emotiongifts.utils.SpanStringUtils;
import java.util.Collections;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import com.elnenor.socialitylib.aliyun.AliyunUploadManager;
import com.elnenor.socialitylib.chat.downloadgifts.DownloadUtil;
import com.elnenor.socialitylib.chat.playgift.MediaManager;
import com.elnenor.socialitylib.ui.widget.swipemenurecyclerview.SwipeAnimationUtils;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.chatmodel.ProlongTimeModel;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementDropReasons;
import com.elnenor.socialitylib.bean.mine.ReportData;
import com.elnenor.socialitylib.chat.emotiongifts.fragment.GiftsFragment;
import com.elnenor.socialitylib.ui.widget.BottomPopuWindow;
import android.content.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import com.elnenor.socialitylib.chat.emotiongifts.adapter.EmotionGiftsFragmentAdapter;
import com.elnenor.socialitylib.chat.emotiongifts.fragment.EmotionFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.DocumentsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import cn.garmevio.albumlibs.model.Media;
import com.elnenor.media.AVInfo;
import com.elnenor.socialitylib.bean.chatmodel.ReadImageDestroyEvent;
import com.elnenor.socialitylib.bean.chatmodel.SendPictureReadDestroyEvent;
import com.elnenor.socialitylib.bean.chatmodel.SendVideoReadDestroyEvent;
import com.elnenor.socialitylib.chat.custom.ImageStore;
import com.elnenor.socialitylib.imagedecode.MyBitmapFactoryV2;
import com.elnenor.socialitylib.imagedecode.VideoUtils;
import java.io.FileOutputStream;
import java.util.Locale;

public class IMChatActivity extends BaseActivity implements IMChatContract.IMChatView, View.OnClickListener, WalletHallCallBack.OnWalletBudsCountChangeClickListener {


    private static final int CHANGE_ANIM_BG = 1;
    private static final String PATH_CHAT_IMG = "/Sociality/appdata/chatrec";
    /**
     * Static, so all instances of this screen share it; onDestroy calls
     * removeCallbacksAndMessages(null), which drops every pending Runnable on it, including
     * delayed scrolls, countdown refreshes and download results.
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
    /**
     * Backing list for mChatAdapter; every notify call converts an index here to an adapter
     * position by adding getHeadViewCount(), e.g. index 3 with two headers becomes position 5.
     */
    ArrayList<MQTTChatMsgVerS> mChatList = new ArrayList<>();
    private int removePotion = 0;
    private CustomLinearLayoutManager mCustomLinearLayoutManager;
    private int mReadPosition;
    /**
     * Highest message id the peer is known to have read, kept as a decimal string; "0" means none,
     * and it is compared with Long.valueOf against msg_id values.
     */
    private String mReadedMsgId = "0";
    /**
     * Page size passed to getHistoryFromLocal; the load callbacks treat a page with fewer than
     * twice this many rows (16) as the last one, e.g. 12 rows ends paging while 16 rows sets a
     * cursor for another page.
     */
    private int mLoadHistoryMsgCount = 8;
    /**
     * Stays true until disposeFirstLoadLocalMsg runs; while true, loadHistoryFromLocalFinish takes
     * the first-load path and MatchSendMsgFinish buffers events instead of applying them.
     */
    private boolean mIsFirstLoadHistoryData = true;
    /**
     * Paging cursor for pull-to-refresh: -1 means no older messages remain; otherwise it is the
     * oldest loaded message time minus one, e.g. oldest time 1000 gives 999.
     */
    private long mLoadHistoryDataTime = -1;
    private int mReceiveSex;
    private int mMySex;
    private String mMatchType;
    private String mMatchFromSite;
    /**
     * Waiting-state flags: mWaitReceive means the peer has sent real content, mWaitSend means this
     * user has a successfully sent message, and EngagementSuccess leaves the waiting state once
     * both are true.
     */
    private boolean mWaitReceive;
    private boolean mWaitSend;
    private boolean mWaitEngagement;
    private PopupWindow mChatClickPopupWindow;
    private Uri imageUri;
    private boolean mSenderValidate;
    /**
     * -1 when a report starts from the more menu; otherwise the mChatList index of the message
     * being reported, which getReportSuccess and postReportSuccess use to auto-report and then
     * remove that row.
     */
    private int removeReportPosition = -1;
    /**
     * Set by EngagementSuccess so that the next getUserHotTopicSuccess adds hot topics as an
     * in-list custom message instead of as a header view.
     */
    private boolean mIsItemHotTopic;
    private TextView tvItemMatchType;
    private int mMatchTime;
    private boolean mIsAlreadyEngagement;
    /**
     * Remaining match time in seconds, taken from the relation's expire_time and raised by 86400
     * for each one-day extension.
     */
    private int mExpireTime;
    private SpeexPlayer mSoundPlayer = new SpeexPlayer();
    /**
     * Largest msg_id among the latest arrived messages, as a decimal string; if receipts are
     * paused (mSendReadId false), onStart sends this id later.
     */
    private String mRecoderReadId;
    private boolean isTooShort = false;
    private int mDelayTime;
    private int mOfficial;
    private boolean mLessDayTime;
    private boolean noPermission = false;
    private ValueAnimator mAnimator;
    private int mAnimationTime;
    /**
     * Set when the recorder reports a timeout; onUp, onDelete and onPause skip
     * cancelRecord/stopRecord while it is true, because onTimeout has already stopped the
     * recording.
     */
    private boolean mTimeOut = false;
    private File outputImage;
    private File videoFile;
    private int mSexOrientation;
    /**
     * isDown is true while the record button is held; lockOnClick blocks audio playback taps
     * during that time.
     */
    private boolean isDown = false;
    private boolean lockOnClick = false;
    private int mIsNew;
    /**
     * Cleared in onPause and restored in onStart, so read receipts for messages that arrive while
     * the screen is hidden are deferred instead of sent at once.
     */
    private boolean mSendReadId = true;
    private CountDownTimer mCountDownTimer;
    /**
     * RepeatSendMsgFinish events that arrive before the first history load;
     * disposeFirstLoadLocalMsg replays them through sendMsgFinish and then clears the list.
     */
    private List<MQTTChatMsgVerS> mSkipMQTTChatMsgVerS = new ArrayList<>();
    private ImageView imgSexCountDown;
    /**
     * These flags record which kinds of content were sent successfully (or whether a report was
     * filed); commitChatShenceStatistic turns each into a yes/no field when the screen returns its
     * result.
     */
    private boolean mShenceIsSendText;
    private boolean mShenceIsSendEmotion;
    private boolean mShenceIsSendPicture;
    private boolean mShenceIsSendVoice;
    private boolean mShenceIsSendVideo;
    private boolean mShenceIsSendGift;
    private boolean mShenceIsReport;
    private int mReceiveSexOrientation;
    /**
     * Set first thing in onDestroy; posted and delayed Runnables check it so they do not touch
     * views or the adapter after teardown.
     */
    private boolean mIsDestory;
    /**
     * Set on the first history load: true when that load filled at least two pages, meaning older
     * pages may exist and a paging cursor is needed.
     */
    private boolean mIsWantLoadLocalData;

    /**
     * True while some message in mChatList has sendStatus 2 (still pending); sendMsgFinish clears
     * it once no such message remains.
     */
    private boolean mIsSkipChatPage;
    private PopupWindow mPVPopupWindow;
    private GlobalOnItemClickManagerUtils GlobalOnItemClickManager;
    private EmotionKeyboard mEmotionKeyboard;
    private NoHorizontalScrollerViewPager vpEmotion;
    List<Fragment> emotionFragments = new ArrayList<>();
    /**
     * List index of the burn-after-read image being viewed; readImageDestroy uses it to mark that
     * message destroyed when the viewer reports back.
     */
    private int mReadDestroyImgPosition;
    private boolean mIsOpenGiftPage;
    private IMChatGiftsModel.GiftDetail mCheckedGift;
    /**
     * Guard against a second gift request: gradualGifts clears it before calling the presenter,
     * and both the success and failure callbacks set it back.
     */
    private boolean mGradualGifts = true;
    /**
     * Recorded voice length in whole seconds, capped at 60 by onRecordLengthChanged; sendAudioMsg
     * stores it as the message's soundLength.
     */
    private int mRecordTime;
    private String mRecordPath;
    private Recorder mRecorder;
    /**
     * Epoch seconds at which the relation loaded; onStart subtracts it from the current time to
     * work out how much countdown time and match age have passed.
     */
    private long mSystemStartTime;
    private boolean mCancelRecord;

    /**
     * 录音音量、超时与时长回调，切回主线程更新录音按钮
     */
    private AudioRecordHandler.OnRecordListener mRecordListener = new AudioRecordHandler.OnRecordListener() {
        @Override
        public void onAmplitudeChanged(int amplitude) {
            // Scales the recorder amplitude to the button's level range with integer math: 8000
            // gives 30 and 16000 gives 60.
            final int level = amplitude * 60 / 16000;
            // The Runnable reads mCancelRecord when it runs, not when it was posted, so a cancel
            // that happens in between suppresses a stale level update.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mCancelRecord) {
                        btnAudio.updateVoiceLevel(level);
                    }
                }
            });
        }

        @Override
        public void onTimeout() {
            // Set before posting so the button's onUp or onDelete, which may run before stopRecord
            // does, sees the timeout and does not stop or cancel the recorder a second time.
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
                    // Only the stored length is capped: a reported length of 63.4 gives
                    // mRecordTime 63 and then 60, while the button still shows 63.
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_im_chat);
        // Order matters: initView binds the views, initIntentData fills the ids and flags that
        // initData reads, and initData creates mChatAdapter, which initListener, initPresenter and
        // initAudio all use.
        initView();
        initIntentData();
        initData();
        initListener();
        initPresenter();
        initKEG();
        initAudio();
        // Registered last, so event handlers such as MatchSendMsgFinish only run once the adapter
        // and presenter exist.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Binds the views of layout_im_chat; the countdown-card views (tvSurplusTime, cpProgress,
        // llProlongTime and others) come later from the layout that waitEngagementState inflates.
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
        // Extras expected from the caller: user_id, position, is_new, official, receiverIcon,
        // nikeName, isAlreadyEngagement, and, for engaged chats, add_time and type.
        Bundle bundle = getIntent().getExtras();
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
        // For an already-engaged chat, the match header text is built here from the intent; for
        // other chats, nikeNameLastLiveTime builds it after the relation loads. type 1 selects the
        // dating source label and anything else the friends label.
        if (mIsAlreadyEngagement) {
            int addTime = bundle.getInt("add_time");
            int type = bundle.getInt("type");
            mMatchType = "匹配于" + Utils.getMatchTime(addTime) + " 来自";
            mMatchFromSite = type == 1 ? "约会" : "朋友";
        }
    }

    /**
     * 初始化相关数据
     */
    private void initData() {
        StatusBarUtil.setSocialityStatusBar(this);
        int screenH = Utils.getScreenH();
        // Falls back to the window manager's display metrics when Utils has no cached screen
        // height (it returns 0).
        if (screenH == 0) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            screenH = outMetrics.heightPixels;
        }

        // The heart burst, the Lottie gift overlay and the frame-gift surface are each given the
        // full screen height in pixels.
        FrameLayout.LayoutParams loveParams = (FrameLayout.LayoutParams) imgLoveBomp.getLayoutParams();
        loveParams.height = screenH;
        imgLoveBomp.setLayoutParams(loveParams);

        FrameLayout.LayoutParams lottieParams = (FrameLayout.LayoutParams) lavPlayGiftAnimation.getLayoutParams();
        lottieParams.height = screenH;
        lavPlayGiftAnimation.setLayoutParams(lottieParams);

        FrameLayout.LayoutParams surfaceParams = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        surfaceParams.height = screenH;
        mSurfaceView.setLayoutParams(surfaceParams);

        // The icons may still be empty here for chats that are not yet engaged;
        // loadUserRelationSuccess passes the real ones through setmChatIcon.
        mChatAdapter = new ChatAdapter(this, mChatList, mReadedMsgId, mUserIcon, mFriendIcon);
        mCustomLinearLayoutManager = new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvMatchMsg.setLayoutManager(mCustomLinearLayoutManager);
        rvMatchMsg.setAdapter(mChatAdapter);
        mChatAdapter.setRvMatchMsg(rvMatchMsg);
        // setTotalFlower parses tvResidual's current text as an int and adds the fetched count, so
        // the text must already hold a number.
        PayHelper.getFlowerCount(mLoginId, new PayHelper.OnGetDataListener() {
            @Override
            public void getFlowerCount(int buds) {
                setTotalFlower(buds);
            }
        });
        // After a wallet balance change, OnWalletBudsCountChangeClick fetches the count again and
        // overwrites tvResidual.
        WalletHallCallBack.getInstance().setOnWalletBudsCountChangeClickListener(this);
        // The list stays invisible until the first history load reveals it. Send stays disabled
        // until non-blank text is typed, and all inputs stay disabled until the relation or
        // engagement state is known.
        rvMatchMsg.setVisibility(View.INVISIBLE);
        tvSend.setClickable(false);
        tvSend.setEnabled(false);
        tvSend.setAlpha(0.5f);
        setCanClick(false, false, false);
        llFlowerDeposit.setEnabled(false);
        // Official accounts get no gift button; other accounts get the more-options button.
        if (mOfficial == 1) {
            rlGiftCommon.setVisibility(View.GONE);
        } else {
            imgMore.setVisibility(View.VISIBLE);
        }


        prlPullSwipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An engaged chat that opened without a user icon uses the pull gesture to reload
                // the relation and read id instead of paging, and stops the spinner at once.
                if (TextUtils.isEmpty(mUserIcon) && mIsAlreadyEngagement) {
                    //初始化头像
                    mIMChatPresenter.loadUserRelation(mReceiveId);
                    mIMChatPresenter.getReadedMsgId();
                    prlPullSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // -1 means the previous page was the last, so only a toast is shown; otherwise the
                // next page ends just before the oldest loaded message.
                if (mLoadHistoryDataTime == -1) {
                    ToastUtils.showToast(IMChatActivity.this, "已加载全部记录", Toast.LENGTH_SHORT,
                            1);
                    prlPullSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mIMChatPresenter.getHistoryFromLocal(mReceiveId, mLoadHistoryDataTime, mLoadHistoryMsgCount);
                }
            }
        });

        lavPlayGiftAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the Lottie gift overlay cancels its animation, which runs the end
                // listener that hides the overlay.
                lavPlayGiftAnimation.cancelAnimation();
            }
        });

        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the frame-gift surface stops the running frame animation;
                // giftFrameAnimation is null until the first playFrameGift call.
                if (giftFrameAnimation != null) {
                    giftFrameAnimation.stop();
                }
            }
        });

    }

    private void initListener() {
        // Touch listeners only give press feedback; actual clicks go to onClick(View), which
        // compares the clicked view against these fields.
        tvSend.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        imgLove.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        imgAudio.setOnTouchListener(Utils.getTouchBackListener(0.8f));// 录音
        imgKeyboard.setOnTouchListener(Utils.getTouchBackListener(0.8f));// 弹出键盘
        ibBackChat.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        imgMore.setOnTouchListener(Utils.getTouchBackListener(0.8f));

        rlGiftCommon.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        imgChatWEExplainIssues.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        rlSendPicture.setOnClickListener(this);
        rlSendPicture.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        imgLove.setOnClickListener(this);
        rlOneKeySend.setOnClickListener(this);
        rlOneKeySend.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        imgGiftReturn.setOnClickListener(this);
        imgGiftReturn.setOnTouchListener(Utils.getTouchBackListener(0.8f));

        llFlowerDeposit.setOnClickListener(this);

        imgAudio.setOnClickListener(this);
        imgKeyboard.setOnClickListener(this);
        rlSendMedia.setOnClickListener(this);
        rlSendMedia.setOnTouchListener(Utils.getTouchBackListener(0.8f));

        // 消息item的点击与长按
        mChatAdapter.setOnMsgLongClickListener(new ChatAdapter.OnMsgLongClickListener() {
            @Override
            public void onClick(View anchorView, int pos) {
                // A tap on a message's status opens the resend sheet in clickRepeatSend; pos is
                // the mChatList index.
                clickRepeatSend(anchorView, pos);
            }

            @Override
            public void onLongClick(View anchorView, int pos, int xOff, boolean isTextType) {
                longClickCopyDelete(anchorView, pos, xOff, isTextType);
            }
        });

        mChatAdapter.setOnItemViewClickListener(new ChatAdapter.OnItemViewClickListener() {
            @Override
            public void onClick(View anchorView) {
                // When the emotion keyboard does not consume the event (interceptBackPress returns
                // false), the soft keyboard is hidden.
                if (!isInterceptBackPress()) {
                    Utils.hideInput(IMChatActivity.this);
                }
            }
        });

        mChatAdapter.setOnHeadIconClickListener(new ChatAdapter.OnHeadIconClickListener() {
            @Override
            public void onClick(View view, boolean isUser) {
                SocialityShenCeStat.onClickByRes(IMChatActivity.this, R.string.社交模块_聊天_聊天窗口页_聊天页_点击头像查看资料);
                // Tapping one's own avatar opens one's own page; the peer's avatar opens the
                // peer's page except for official accounts.
                if (isUser) {
                    ActivityStartUtils.startActivity(IMChatActivity.this, ActivityTables.Acticity_Mine, null);
                } else {
                    if (mOfficial != 1) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("user_id", mReceiveId);
                        ActivityStartUtils.startActivity(IMChatActivity.this, ActivityTables.Acticity_TaZone, map);
                    }
                }
            }
        });

        mChatAdapter.setOnReportAnonymousClickListener(new ChatAdapter.OnReportAnonymousClickListener() {
            @Override
            public void onClick(View view, int position, boolean isReport) {
                // For a reported message, the report reasons are fetched and the row index is
                // remembered so getReportSuccess can auto-submit. Otherwise the report is
                // cancelled and every local dirty_send custom message that deleteMsg removes is
                // dropped from the list.
                if (isReport) {
                    mIMChatPresenter.getReport();
                    removeReportPosition = position;
                } else {
                    mIMChatPresenter.cancelReport();
                    List<Integer> removeIndexs = new ArrayList<>();
                    for (int i = 0; i < mChatList.size(); i++) {
                        MQTTChatMsgVerS msgVerS = mChatList.get(i);
                        if (msgVerS.type.equals("custom") && msgVerS.custom_type.equals("dirty_send")) {
                            boolean isDeleteMsg = mIMChatPresenter.deleteMsg(msgVerS, false);
                            if (isDeleteMsg) {
                                removeIndexs.add(i);
                            }
                        }
                    }
                    // Removes from the highest index down so earlier removals do not shift later
                    // ones; with indexes [2, 5], row 5 goes first and row 2 is still correct.
                    for (int i = removeIndexs.size() - 1; i >= 0; i--) {
                        mChatList.remove((int) removeIndexs.get(i));
                    }
                    // mChatList has already changed at this point; only the adapter refresh is
                    // skipped after teardown.
                    if (mIsDestory) {
                        return;
                    }
                    mChatAdapter.notifyDataSetChanged();
                }
            }
        });

        mChatAdapter.setOnGIftClickPlayListener(new ChatAdapter.OnGIftClickPlayListener() {
            @Override
            public void onClick(View v, String giftRes, String giftVersion, int position) {
                // If the gift resource is on disk, it is played; otherwise only that row is
                // rebound, at list index plus header count.
                boolean giftFileExist = GiftExistJudge.isGiftFileExist(giftRes, giftVersion);
                if (giftFileExist) {
                    playFrameGift(giftRes, giftVersion);
                } else {
                    mChatAdapter.notifyItemChanged(position + getHeadViewCount());
                }
            }
        });

        mChatAdapter.setOnAgainGiveGIftClickListener(new ChatAdapter.OnAgainGiveGIftClickListener() {
            @Override
            public void onClick(View view, boolean isUser) {
                // On the user's own gift card, this reopens the gift panel unless it is already
                // open. On a received gift, it switches the emotion keyboard to thank-you mode and
                // shows the soft keyboard.
                if (isUser) {
                    if (mIsOpenGiftPage) {
                        return;
                    }
                    rlGiftCommon.callOnClick();
                } else {
                    mEmotionKeyboard.setGiveGiftThanks();
                    Utils.showInput(editChatMsg);
                }
            }
        });

        mChatAdapter.setmOnLookIncomeClickListener(new ChatAdapter.OnLookIncomeClickListener() {
            @Override
            public void onClick() {
                PayHelper.openFlowerProfit(IMChatActivity.this, mLoginId);
            }
        });

        mChatAdapter.setOnPictureClickListener(new ChatAdapter.OnPictureClickListener() {
            @Override
            public void onClick(View view, int position, int currentItem, String imgs, String[] imgUrls, boolean isDestoryType, boolean showContentPictrue) {
                // Burn-after-read images open the one-time viewer and remember the row for
                // readImageDestroy; normal images open the browser at the tapped index.
                if (isDestoryType) {
                    mReadDestroyImgPosition = position;
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("img", imgs);
                    ActivityStartUtils.startActivity(IMChatActivity.this, ActivityTables.Acticity_ReadDestory, map);
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("imgs", imgUrls);
                    map.put("index", currentItem);
                    ActivityStartUtils.startActivity(IMChatActivity.this, ActivityTables.Acticity_ChatBrowser, map);
                }
            }
        });

        mChatAdapter.setOnVideoClickListener(new ChatAdapter.OnVideoClickListener() {
            @Override
            public void onClick(View v, int position, String duration, String url, boolean isBurn, boolean isSource) {
                // Plays only when both duration and url are present. A burn-after-read video is
                // marked destroyed and saved as soon as the player opens, then its row is rebound.
                if (!TextUtils.isEmpty(duration) && !TextUtils.isEmpty(url)) {
                    // 视频播放页面
                    Utils.openVideoPlay(IMChatActivity.this, url, duration);
                    if (isBurn) {
                        MQTTChatMsgVerS msgVerS = mChatList.get(position);
                        msgVerS.destroyed = true;
                        mIMChatPresenter.updateMsg(msgVerS);
                        mChatAdapter.notifyItemChanged(position + getHeadViewCount());
                    }
                }
            }
        });

        rvMatchMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInterceptBackPress()) {
                    Utils.hideInput(IMChatActivity.this);
                }
            }
        });

        rvMatchMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isInterceptBackPress()) {
                    Utils.hideInput(IMChatActivity.this);
                }
                // Returning false leaves the touch to the RecyclerView, so scrolling still works
                // after the keyboard is hidden.
                return false;
            }
        });

        rvMatchMsg.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling dismisses the copy/delete popup because it is placed relative to a row
                // that has moved.
                if (mChatClickPopupWindow != null && mChatClickPopupWindow.isShowing()) {
                    mChatClickPopupWindow.dismiss();
                }
            }
        });

        editChatMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the trimmed text, so input with only spaces leaves send disabled; the
                // scroll keeps the newest message visible as the input grows.
                if (s.toString().trim().length() == 0) {
                    tvSend.setClickable(false);
                    tvSend.setEnabled(false);
                    tvSend.setAlpha(0.5f);
                } else {
                    tvSend.setEnabled(true);
                    tvSend.setClickable(true);
                    tvSend.setAlpha(1f);
                }
                chatListScroolDelay(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initPresenter() {
        // Engaged chats load local history at once. Other chats load the relation first, and
        // loadUserRelationSuccess starts the history load, so both paths register the send
        // listener and mark messages read.
        mIMChatPresenter = new IMChatPresenter(this);
        mIMChatPresenter.attachView(this);
        mIMChatPresenter.setReceiverId(mReceiveId);

        if (mIsAlreadyEngagement) {
            setHintSize("请输入内容");
            setCanClick(true, true, true);
            mIMChatPresenter.setAddOnSendMsgListener();
            mIMChatPresenter.getHistoryFromLocal(mReceiveId, System.currentTimeMillis(), mLoadHistoryMsgCount);
            mIMChatPresenter.setAllMsgsToReaded();
        } else {
            mIMChatPresenter.loadUserRelation(mReceiveId);
        }
    }

    @Override
    public void loadUserRelationSuccess(UserRelationModel userRelationModel) {
        // Enables all inputs first; the waiting-state logic below may then restrict them again.
        setCanClick(true, true, true);
        // is_new 1 from the caller makes the presenter mark this waiting match as seen.
        if (mIsNew == 1) {
            mIMChatPresenter.setWaitEngagementRead(mReceiveId);
        }
        UserRelationModel.UserInfo userInfo = userRelationModel.user;
        UserRelationModel.FriendInfo friendInfo = userRelationModel.friend;
        UserRelationModel.ShipInfo ship = userRelationModel.ship;
//        整个IM的主流，用户 和 对方 的头像
        mFriendIcon = friendInfo.user_icon;
        mUserIcon = userInfo.user_icon;
        mMySex = userInfo.sex;   // 用户性别
        mSexOrientation = userInfo.sex_orientation;   // 用户的性取向
        mReceiveSex = friendInfo.sex;   // 对方的性别
        mReceiveSexOrientation = friendInfo.sex_orientation;   // 对方的性取向
//        用户isMatch
        int isMatch = ship.type;
        // The countdown and match age that onStart recomputes both start from this moment.
        mSystemStartTime = System.currentTimeMillis() / 1000;
        // ship.type 0 is the waiting (not yet confirmed) state. Going by the boy and girl
        // drawables and the prompt texts chosen later, sex 1 is treated as male and 2 as female.
        if (isMatch == 0) {   // 不是匹配  待接合
            if (mMySex == 1 && mReceiveSex == 2) {
                // For a user of sex 1 waiting on a user of sex 2, typing is disabled and gifts and
                // hearts stay enabled. The blocking senderValidate call then runs off the main
                // thread, and its result is applied on the main thread.
                setCanClick(false, true, true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mSenderValidate = mIMChatPresenter.senderValidate(1);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!mIsDestory) {
                                    if (mSenderValidate) {
                                        setCanClick(false, true, true);
                                    } else {
                                        // If validation fails, the heart is disabled too, so only
                                        // a gift can be sent, and the hint suggests one.
                                        setHintSize("发个礼物可能会有效哦");
                                        setCanClick(false, true, false);
                                    }
                                }
                            }
                        });
                    }
                }).start();
            }
            // Inflates the countdown card as a header and starts the timer; when expire_time is
            // already 0 or less, it finishes the screen.
            waitEngagementState(friendInfo, ship);
        } else {
            setHintSize("请输入内容");
        }

        nikeNameLastLiveTime(friendInfo, ship);
        mChatAdapter.setNikeName(userInfo.nickname, friendInfo.nickname);
        mChatAdapter.setSex(friendInfo.sex);//对方的性别
//  整个IM的主流，用户 和 对方 的头像
        if (!TextUtils.isEmpty(mUserIcon) || !TextUtils.isEmpty(mFriendIcon)) {
            mChatAdapter.setmChatIcon(mUserIcon, mFriendIcon);
            mChatAdapter.notifyDataSetChanged();
        }

        // Engaged chats loaded history before the relation, so only the user's own messages
        // (owntype 1) are rebound to pick up the icon; other chats start their first history load
        // here.
        if (mIsAlreadyEngagement) {
            for (int i = 0; i < mChatList.size(); i++) {
                MQTTChatMsgVerS msgVerS = mChatList.get(i);
                if (msgVerS.owntype == 1) {
                    mChatAdapter.updateData(msgVerS, i);
                }
            }
        } else {
            mIMChatPresenter.setAddOnSendMsgListener();
            /*
             *  获取本地聊天记录
             *  参数： 聊天对象的loginId
             *           加载开始时间
             *           加载消息的条数
             */
            mIMChatPresenter.getHistoryFromLocal(mReceiveId, System.currentTimeMillis(), mLoadHistoryMsgCount);
            mIMChatPresenter.setAllMsgsToReaded();
        }
    }

    @Override
    public void loadUserRelationFailure(UserRelationModel userRelationModel, int errorCode, String message) {
        ToastUtils.showToast(this, message, 0, 0);
        // Even when the relation fails, a chat that is not engaged still loads local history so
        // its messages appear; engaged chats started that load in initPresenter.
        if (!mIsAlreadyEngagement) {
            mIMChatPresenter.getHistoryFromLocal(mReceiveId, System.currentTimeMillis(), mLoadHistoryMsgCount);
        }
    }

    @Override
    public void getUserHotTopicSuccess(ArrayList<HotChatTopic> list) {
        // Callers pass null to add only the match-type header without topics.
        if (mOfficial == 1 || mIsDestory) {//官方账号或者聊天页面销毁不添加话题和热门话题列表
            return;
        }
        // The match-type header is inflated once. If mMatchType is empty, the view is dropped and
        // the method returns before any hot-topic handling.
        if (itemMatchTypeView == null) {
            itemMatchTypeView = LayoutInflater.from(this).inflate(R.layout.chat_item_match_type, null, false);
            tvItemMatchType = (TextView) itemMatchTypeView.findViewById(R.id.tv_itemMatchType);
            TextView tvItemFromSite = (TextView) itemMatchTypeView.findViewById(R.id.tv_itemFromSite);
            TextView tvItemSXACT = (TextView) itemMatchTypeView.findViewById(R.id.tv_joyfulEngagement);
            tvItemSXACT.setVisibility(View.GONE);
            tvItemMatchType.setText(mMatchType);
            tvItemFromSite.setText(mMatchFromSite);
            //匹配类型
            if (TextUtils.isEmpty(mMatchType)) {
                itemMatchTypeView = null;
                return;
            }
            mChatAdapter.addFirstHeaderView(itemMatchTypeView);
        }
        // Hot topics are shown only for a non-null list and only while no hot-topic header exists
        // yet.
        if (list != null && itemHotTopicView == null) {
            // In-list mode packs up to three topic texts into a custom hot_topic message. count is
            // the number of topics in the list, so two topics give firstHotTopic, secondHotTopic
            // and count 2.
            if (mIsItemHotTopic) {
                try {
                    JSONObject object = new JSONObject();
                    int index = 0;
                    for (int i = 0; i < list.size(); i++) {
                        String topicContent = list.get(i).topic_content;
                        if (index == 0) {
                            object.put("firstHotTopic", topicContent);
                        } else if (index == 1) {
                            object.put("secondHotTopic", topicContent);
                        } else if (index == 2) {
                            object.put("thirdHotTopic", topicContent);
                        }
                        index++;
                    }
                    if (index > 0) {
                        object.put("count", index);
                        MQTTChatMsgVerS msgVerS = new MQTTChatMsgVerS();
                        msgVerS.type = "custom";
                        msgVerS.custom_type = "hot_topic";
                        msgVerS.owntype = 2;
                        msgVerS.extra = object.toString();
                        mChatList.add(msgVerS);
                        mChatAdapter.notifyDataSetChanged();
                        chatListScroolDelay(200);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Header mode fills up to three text views; an empty list discards the inflated
                // view so getHeadViewCount does not count it.
                itemHotTopicView = LayoutInflater.from(this).inflate(R.layout.chat_item_hot_topic, null, false);
                TextView tvFirstHotTopic = (TextView) itemHotTopicView.findViewById(R.id.tv_firstHotTopic);
                TextView tvSecondHotTopic = (TextView) itemHotTopicView.findViewById(R.id.tv_secondHotTopic);
                TextView tvThirdHotTopic = (TextView) itemHotTopicView.findViewById(R.id.tv_thirdHotTopic);

                int index = 0;
                for (int i = 0; i < list.size(); i++) {
                    String topicContent = list.get(i).topic_content;
                    if (index == 0) {
                        tvFirstHotTopic.setVisibility(View.VISIBLE);
                        tvFirstHotTopic.setText(topicContent);
                    } else if (index == 1) {
                        tvSecondHotTopic.setVisibility(View.VISIBLE);
                        tvSecondHotTopic.setText(topicContent);
                    } else if (index == 2) {
                        tvThirdHotTopic.setVisibility(View.VISIBLE);
                        tvThirdHotTopic.setText(topicContent);
                    }
                    index++;
                }
                if (index > 0) {
                    mChatAdapter.addSecondHeaderView(itemHotTopicView);
                } else {
                    itemHotTopicView = null;
                }
            }
        }
    }

    @Override
    public void getUserHotTopicFailure(ArrayList<HotChatTopic> obj, int errorCode, String message) {
        // A failure is handled like a null list, so the match-type header is still added.
        getUserHotTopicSuccess(null);
    }

    @Override
    public void getUserGreetMsgSuccess(UserGreetMsgModel model) {
        // Saves a non-empty greeting text for one-key send and asks each attached
        // OneKeySendFragment to reload it.
        String content = model.greeting_content;
        if (!TextUtils.isEmpty(content)) {
            Configure.setIntroduceText(this, content);
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof OneKeySendFragment) {
                    ((OneKeySendFragment) fragment).getIntroduceText();
                }
            }
        }
    }
    /**
     * Maximum capture length in seconds (five minutes), passed as EXTRA_DURATION_LIMIT in
     * recorderMedio.
     */
    private static final int REQUEST_VIDEO_LENGTH_MAX = 5 * 60;

    @Override
    public void getUserGreetFailure(UserGreetMsgModel data, int errorNo, String message) {
        ToastUtils.showToast(this, message, Toast.LENGTH_SHORT, 0);
    }

    @Override
    public void setWaitEngagementReadFailure(Object data, int errorNo, String message) {
        ToastUtils.showToast(this, message, Toast.LENGTH_SHORT, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == tvSend) {
            // The text is read before the field is cleared; clearing fires the TextWatcher, which
            // disables send again.
            String chatContent = editChatMsg.getText().toString();
            editChatMsg.setText("");
            sendTextMsg(chatContent);
        } else if (v == llProlongTime) {
            prolongTime();
        } else if (v == imgMatchIcon) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("user_id", mReceiveId);
            ActivityStartUtils.startActivity(this, ActivityTables.Acticity_TaZone, map);
        } else if (v == rlSendPicture) {
            SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_聊天页_相册选图);
            skipAlbumChoosePicture();
        } else if (v == imgLove) {
            sendLoveMsg();
        } else if (v == llFlowerDeposit) {
            PayHelper.openFlowerRechargePage(this, mLoginId);
            SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_礼物列表_立即充值);
        } else if (v == imgAudio) {
            // Switching to voice input happens only after RECORD_AUDIO is granted; a denial leaves
            // the text input in place.
            PermissionsUtils.requestPermission(new String[]{Manifest.permission.RECORD_AUDIO}, this, new PermissionsUtils.OnGrantListener() {
                @Override
                public void onGrantedSuccess() {
                    imgAudioClick();
                }

                @Override
                public void onGrantedFailed() {
                }
            });
        } else if (v == imgKeyboard) {
            imgKeyboardClick();
        } else if (v == rlSendMedia) {
            openCamera();

        } else if (v == tvStartCamera) {
            // tvStartCamera and tvStartMedio belong to the popup built in setStartCamera, so these
            // branches only match after that popup has been created.
            mPVPopupWindow.dismiss();
            startSystemCamera();
        } else if (v == tvStartMedio) {
            recorderMedio();
            mPVPopupWindow.dismiss();
        } else if (v == imgChatWEExplainIssues) {
            displayChatExplain();

        }
    }

    private void displayChatExplain() {
        PopupWindow popupWindow = PopupWindowUtils.getNormalPopupWindow(this, R.layout.chat_explain_prompt, true, PopupWindowUtils.CUSTOM_UP_TO_DOWN_ANIMATION, null);
        // Measuring with 0 (an unspecified spec) yields the content's natural size. The x offset
        // puts the popup's right edge 4dp past the anchor's right edge, and the y offset lifts it
        // above the anchor: with a 40x40 anchor, a 200x80 popup and 12px for 4dp, the offsets are
        // -148 and -120.
        popupWindow.getContentView().measure(0,0);
        int width = imgChatWEExplainIssues.getWidth();
        int height = imgChatWEExplainIssues.getHeight();
        int pwidth = popupWindow.getContentView().getMeasuredWidth();
        int pheight = popupWindow.getContentView().getMeasuredHeight();
        PopupWindowUtils.showAsDropDown(this, popupWindow, imgChatWEExplainIssues, 1.0f, width + Utils.Dp2Px(this, 4f) - pwidth, -height - pheight);
    }

    private void startSystemCamera() {
        File fileDir = new File(Constant.PATH_IMAGE_CACHE);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // Uses one fixed file name that is deleted and recreated each time, so every capture
        // overwrites the last; case 10011 in onActivityResult reads outputImage.
        outputImage = new File(Constant.PATH_IMAGE_CACHE, "system_camera_photo" + ".img");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果在Android7.0以上,使用FileProvider获取Uri
            imageUri = FileProvider.getUriForFile(this, Utils.getFileProviderName(this), outputImage);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        //如果系统有自带的相机就直接打开
        if (getPackageManager().getLaunchIntentForPackage("com.android.camera") != null) {
            intent.setPackage("com.android.camera");
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 10011);

    }

    private void openCamera() {
        // Without the app's own camera, CAMERA permission is requested and a photo-or-video
        // chooser is shown. Otherwise a social message event with code 1002 asks the app camera to
        // open, and case 1002 in onActivityResult handles what it returns.
        if (!Utils.isUseAPPCamera()) {
            PermissionsUtils.requestPermission(new String[]{Manifest.permission.CAMERA}, this, new PermissionsUtils.OnGrantListener() {
                @Override
                public void onGrantedSuccess() {
                    SocialityShenCeStat.onClickByRes(IMChatActivity.this, R.string.社交模块_聊天_聊天窗口页_聊天页_相机拍照);
                    setStartCamera();
                }

                @Override
                public void onGrantedFailed() {

                }
            });
        } else {
            SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_聊天页_相机拍照);
            HashMap<String, Object> map = new HashMap<>();
            map.put(SocialConstant.CAMERA_ENTRY_EXTRA, SocialConstant.CHAT_ENTRY);
            map.put(SocialConstant.PUT_CONTEXT, this);
            SocialHandler.getInstance().postToSocialMessage(new MessageEvent<>(map, 1002));
        }
    }

    private void setStartCamera() {
        // The chooser popup is built once and reused; its button fields are set in disposePopView
        // so that onClick can match them.
        if (mPVPopupWindow == null) {
            mPVPopupWindow = PopupWindowUtils.getNormalPopupWindow(IMChatActivity.this, R.layout.chat_picture_medio_select, true, android.R.style.Animation_Dialog, new PopupWindowUtils.PopupWindowCallBack() {
                @Override
                public void disposePopView(View contentView) {
                    tvStartCamera = (TextView) contentView.findViewById(R.id.tv_startCamera);
                    tvStartMedio = (TextView) contentView.findViewById(R.id.tv_startMedio);
                    tvStartCamera.setOnClickListener(IMChatActivity.this);
                    tvStartMedio.setOnClickListener(IMChatActivity.this);
                }

                @Override
                public void onDismiss() {

                }
            });
        }
        PopupWindowUtils.showAtLocation(this, mPVPopupWindow, Gravity.CENTER, 0.5f);
    }

    private void skipAlbumChoosePicture() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("KEY_PICKER_TYPE", "media/*");
        hashMap.put("KEY_PICKER_MODE", 0);
        // Opens the media picker in mode 0 with request code 10000; case 10000 reads the picked
        // items from check_imgs and the burn flag from destory_after_read.
        ActivityStartUtils.startActivityForResult(IMChatActivity.this, ActivityTables.Acticity_PhotoPicker, hashMap, 10000);
    }

    private void recorderMedio() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // The installed VM policy is built before any detection is added, so file-URI exposure
        // checks are off and Uri.fromFile below can be handed to the camera. The detect call that
        // follows changes only the builder.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        Intent intent = new Intent();
        intent.setAction(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        //如果系统有自带的相机就直接打开
        if (getPackageManager().getLaunchIntentForPackage("com.android.camera") != null) {
            intent.setPackage("com.android.camera");
        }
        videoFile = getVideoFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));    // 设置视频文件保存的路径
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, REQUEST_VIDEO_LENGTH_MAX); // 设置视频最大时长
        // A quality of 1 asks the capture app for high quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 设置视频质量
        startActivityForResult(intent, 10001);
    }

    @NonNull
    private File getVideoFile() {
        File fileDir = new File(Constant.PATH_NOMEDIA_VIDEO);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        @SuppressLint("SimpleDateFormat") SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filenName = "VID_" + mSimpleDateFormat.format(new Date()) + ".mp4";
        // The name is appended directly to PATH_NOMEDIA_VIDEO with no separator added; an existing
        // file with the same second-resolution name is deleted first.
        File video = new File(Constant.PATH_NOMEDIA_VIDEO + filenName);
        if (video.exists()) {
            video.delete();
        }
        return video;
    }

    ////////////////////////////////////////////////爱心////////////////////////////////////////////////////////////////////
    private void sendLoveMsg() {
        // Swaps the static heart for its Lottie animation; the end listener swaps them back and
        // removes itself, so repeated taps do not stack listeners.
        imgLove.setVisibility(View.GONE);
        imgLoveAnimation.setVisibility(View.VISIBLE);
        imgLoveAnimation.playAnimation();
        imgLoveAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imgLove.setVisibility(View.VISIBLE);
                imgLoveAnimation.setVisibility(View.GONE);
                imgLove.clearAnimation();
                imgLoveAnimation.removeAnimatorListener(this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The full-screen heart burst starts 800 ms after the tap, unless the screen is destroyed
        // by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsDestory) return;
                playLoveBome();
            }
        }, 800);
        MQTTChatMsgVerS itemBean = SocialityMsgUtils.createHeartMsg(mLoginId, mReceiveId);
        SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_聊天页_发送爱心);
        sendMsg(itemBean, false);
    }

    private void playLoveBome() {
        flLoveBomp.setVisibility(View.VISIBLE);
        imgLoveBomp.setVisibility(View.VISIBLE);
        imgLoveBomp.playAnimation();
        imgLoveBomp.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flLoveBomp.setVisibility(View.GONE);
                imgLoveBomp.setVisibility(View.GONE);
                imgLoveBomp.removeAnimatorListener(this);
                super.onAnimationEnd(animation);
            }
        });
    }

    ///////////////////////////////////发送文字//////////////////////////////////////////////////////

    /**
     * 发送文本消息
     *
     * @param chatContent
     */
    public void sendTextMsg(String chatContent) {
        // No empty check here; onClick only reaches this through tvSend, which stays disabled
        // while the trimmed input is blank.
        MQTTChatMsgVerS itemBean = SocialityMsgUtils.createTextMsg(mLoginId, mReceiveId, chatContent);
        sendMsg(itemBean, false);
    }

/**********************************************发送图片*******************************************/
    private void sendPictureMsg(final String imgName, final String imgThumdName, final int width, final int height, final boolean isReadDestroy) {
        // Called from sendChooseImg's worker thread, so the list and adapter are only touched
        // inside this main-thread post; the thumbnail size goes into extra as JSON width and
        // height.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MQTTChatMsgVerS itemBean;
                itemBean = SocialityMsgUtils.createImageMsg(mLoginId, mReceiveId, imgName, imgThumdName, isReadDestroy);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("width", width);
                    jsonObject.put("height", height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                itemBean.extra = jsonObject.toString();
                sendMsg(itemBean, false);
            }
        });
    }
    /*********************************发送图片************************************************/

    /*******************************送礼物start*****************************************/
    public void gradualGifts(IMChatGiftsModel.GiftDetail giftDetail) {
        mCheckedGift = giftDetail;
        SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_礼物列表_赠送礼物);
        // Compares the displayed balance with the gift price, both parsed as ints: a balance of 50
        // and a price of 30 sends the request, while a balance of 20 opens the recharge dialog
        // instead.
        if (Integer.parseInt(tvResidual.getText().toString()) >= Integer.parseInt(giftDetail.price)) {
            // Only one gift request may be pending; mCheckedGift is remembered so
            // gradualGiftsSuccess can build the message from it.
            if (mGradualGifts) {
                mGradualGifts = false;
                mIMChatPresenter.gradualGifts(mReceiveId, giftDetail.id);
            }
        } else {
            SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_礼物列表_关闭余额提示);
            showFlowerRechargeDialog(tvNikeName);
        }
    }

    public void showFlowerRechargeDialog(View view) {
        final CustomPopupWindow window = new CustomPopupWindow(this);
        window.show(view, new CustomDialogView(this)
                .setTitle("当前余额不足，请充值")
                .setPositiveButton("立即充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        PayHelper.openFlowerRechargePage(IMChatActivity.this, mLoginId);
                        SocialityShenCeStat.onClickByRes(IMChatActivity.this, R.string.社交模块_聊天_聊天窗口页_礼物列表_立即充值);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                    }
                }), R.style.dialog_anim_style);
    }

    @Override
    public void gradualGiftsSuccess(GradualGiftModel data) {
        if (mCheckedGift != null) {
            SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_聊天页_赠送礼物);
            String id = mCheckedGift.id;
            String title = mCheckedGift.title;
            String price = mCheckedGift.price;
            String thumb = mCheckedGift.cover_img_url;
            String url = mCheckedGift.zip_url;
            String theme = mCheckedGift.theme;
            String desc = mCheckedGift.desc;
            String scene = mCheckedGift.scene;

            // The gift message's extra carries the selected gift's fields plus the server's
            // intimacy and reply tips from GradualGiftModel.
            MQTTChatMsgVerS msg = SocialityMsgUtils.createGiftMsg(mLoginId, mReceiveId, id);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("gift_id", id);
                jsonObject.put("gift_title", title);
                jsonObject.put("gift_price", price);
                jsonObject.put("gift_thumb_url", thumb);
                jsonObject.put("gift_resource_url", url);
                jsonObject.put("gift_theme", theme);
                jsonObject.put("incr_intimacy_tips", data.incr_intimacy_tips);
                jsonObject.put("gift_reply_tips", data.gift_reply_tips);
                jsonObject.put("gift_desc", desc);
                jsonObject.put("gift_scene", scene);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msg.extra = jsonObject.toString();
            sendMsg(msg, false);
            // The balance is lowered locally rather than fetched again and is clamped at 0, so 50
            // minus 80 shows 0.
            int totalPrice = Integer.parseInt(tvResidual.getText().toString()) - Integer.parseInt(price);
            if (totalPrice < 0) {
                totalPrice = 0;
            }
            tvResidual.setText(totalPrice + "");

        }
        // Reset whether or not mCheckedGift was set, so the next gift tap is accepted.
        mGradualGifts = true;
    }

    @Override
    public void gradualGiftsFailure(Object data, int errorNo, String message) {
        ToastUtils.showToast(this, message, Toast.LENGTH_SHORT, 0);
        mGradualGifts = true;
    }

    /********************************送礼物end*******************************************/

    //////////////////////////////////////////////发送消息//////////////////////////////////////////////////////

    /**
     * @param sendMsgBean
     * @param isResendMsg 是否为重发的消息
     */
    private void sendMsg(final MQTTChatMsgVerS sendMsgBean, final boolean isResendMsg) {
        // Adds the message to the list at once. With 10 messages and 2 headers, the new row is
        // inserted at position 11 and scrolled to after 100 ms, while the presenter's send runs on
        // its own thread.
        if (mIsDestory) return;
        mChatList.add(sendMsgBean);
        mChatAdapter.notifyItemInserted(mChatList.size() - 1 + getHeadViewCount());
        chatListScroolDelay(100);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The outcome comes back through sendMsgFinish, which posts to the main thread
                // before replacing this entry by its local id.
                mIMChatPresenter.sendMsg(sendMsgBean, isResendMsg);
            }
        }).start();
    }

    /*******************************加载的数据************************************/

    @Override
    public void loadHistoryFromLocalFinish(final ArrayList<MQTTChatMsgVerS> historyMsgs) {
        if (mIsFirstLoadHistoryData) {
            if (historyMsgs != null) {
                // On the first load, a result of fewer than 16 rows (twice the page size) means no
                // older pages; 12 rows give false and 16 give true. A null result leaves the flag
                // false.
                if (historyMsgs.size() < mLoadHistoryMsgCount * 2) {
                    mIsWantLoadLocalData = false;
                } else {
                    mIsWantLoadLocalData = true;
                }
            }
            if (mIsAlreadyEngagement) {
                // Engaged chats show local history after a 70 ms delay; their server sync runs
                // later in disposeFirstLoadLocalMsg.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsDestory) {
                            disposeLocalServiceData(historyMsgs, null);
                        }
                    }
                }, 70);
            } else {
                // 先向服务器同步聊天记录，再展示本地数据
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The server history returned here is not used; the call only has to
                        // finish before the local rows are shown.
                        SocialityMQTTChat.getInstance().getChatHistory(System.currentTimeMillis() / 1000, mReceiveId, 0, 20);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsDestory) return;
                                disposeLocalServiceData(historyMsgs, null);
                            }
                        });
                    }
                }).start();
            }
        } else {
            disposeLaterLoadLocalMsg(historyMsgs);
        }
    }

    /**
     * 处理第一次获取历史数据
     *
     * @param historyMsgVerS
     * @param localVerS
     */
    private void disposeLocalServiceData(ArrayList<MQTTChatMsgVerS> historyMsgVerS, ArrayList<MQTTChatMsgVerS> localVerS) {
        // Both callers pass null as localVerS, so this takes the first branch. The merge below
        // removes local entries whose msg_id matches a non-empty history id and then appends the
        // rest.
        if (localVerS == null || localVerS.size() == 0) {
            disposeFirstLoadLocalMsg(historyMsgVerS);
            return;
        }
        if (historyMsgVerS == null || historyMsgVerS.size() == 0) {
            disposeFirstLoadLocalMsg(localVerS);
            return;
        }
        List<Integer> remove = new ArrayList<>();
        for (int i = 0; i < localVerS.size(); i++) {
            String msg_id = localVerS.get(i).msg_id;
            for (int j = 0; j < historyMsgVerS.size(); j++) {
                String s = historyMsgVerS.get(j).msg_id;
                if (!TextUtils.isEmpty(s) && s.equals(msg_id)) {
                    //重复的消息
                    remove.add(i);
                }
            }
        }
        // Removes from the end so the stored indexes stay valid while the list shrinks.
        for (int i = remove.size() - 1; i >= 0; i--) {
            int j = remove.get(i);
            localVerS.remove(j);
        }
        historyMsgVerS.addAll(localVerS);
        disposeFirstLoadLocalMsg(historyMsgVerS);
    }

    /**
     * 处理更多的本地消息
     */
    private void disposeLaterLoadLocalMsg(ArrayList<MQTTChatMsgVerS> localVerS) {
        if (mIsDestory) {
            return;
        }
        // This path serves pull-to-refresh pages, so the spinner is stopped before any early
        // return.
        prlPullSwipeRefreshLayout.setRefreshing(false);
        if (localVerS != null) {
            int remoteSize = localVerS.size();
            // Older messages are inserted at the head, and the whole list is refreshed because
            // every position shifts.
            mChatList.addAll(0, localVerS);
            mChatAdapter.notifyDataSetChanged();
            //获取最小时间
            if (remoteSize < mLoadHistoryMsgCount * 2) {
                //获取热聊
                if (mWaitEngagement && mMySex == 1 && mReceiveSex == 2) {
                    getUserHotTopicSuccess(null);
                } else {
                    mIMChatPresenter.getUserHotTopic(mReceiveId);
                }
                mLoadHistoryDataTime = -1;
                return;
            }
            mLoadHistoryDataTime = localVerS.get(0).time - 1;
            return;
        }
        // A null page is handled like a short page: no cursor, and topics are requested.
        if (mWaitEngagement && mMySex == 1 && mReceiveSex == 2) {
            getUserHotTopicSuccess(null);
        } else {
            mIMChatPresenter.getUserHotTopic(mReceiveId);
        }
        mLoadHistoryDataTime = -1;
    }

    /**
     * 处理第 一次获取本地数据
     *
     * @param remoteSize
     */
    private void disposeFirstLoadLocalMsg(ArrayList<MQTTChatMsgVerS> remoteSize) {
        // Flipping this first routes later loads to disposeLaterLoadLocalMsg and stops
        // MatchSendMsgFinish from buffering.
        mIsFirstLoadHistoryData = false;
        if (mIsAlreadyEngagement) {
            // Engaged chats reload the relation and fetch up to 20 server messages up to the
            // current time in the background; removeCompatibleData merges them on the main thread.
            mIMChatPresenter.loadUserRelation(mReceiveId);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<MQTTChatMsgVerS> chatFromServiceHistory = SocialityMQTTChat.getInstance().getChatHistory((System.currentTimeMillis() / 1000), mReceiveId,
                            0, 20);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsDestory) {
                                return;
                            }
                            removeCompatibleData(chatFromServiceHistory);
                        }
                    });
                }
            }).start();

        }
        if (remoteSize != null) {
            //存在历史记录
            int remoteMsgSize = remoteSize.size();
            //去除提示的消息
            List<Integer> remove = new ArrayList<>();
            for (int i = 0; i < remoteMsgSize; i++) {
                MQTTChatMsgVerS mqttChatMsgVerS = remoteSize.get(i);
                String type = mqttChatMsgVerS.type;
                int owntype = mqttChatMsgVerS.owntype;
                // The user's own tips and sysmsg entries and any stored drafts are dropped;
                // removal runs from the end so the indexes stay valid.
                if ((owntype == 1 && type.equals("tips"))
                        || (owntype == 1 && type.equals("sysmsg"))
                        || (type.equals("draft"))) {
                    remove.add(i);
                }
            }
            for (int i = remove.size() - 1; i >= 0; i--) {
                int j = remove.get(i);
                remoteSize.remove(j);
            }
            remoteMsgSize = remoteSize.size();
            //判断双方是否发送过消息
            if (mWaitEngagement) {
                for (int i = 0; i < remoteMsgSize; i++) {
                    MQTTChatMsgVerS mqttChatMsgVerS = remoteSize.get(i);
                    if (mqttChatMsgVerS.owntype == 1) {
                        if (mqttChatMsgVerS.sendStatus == 1) {
                            mWaitSend = true;
                        }
                    } else {
                        String type = mqttChatMsgVerS.type;
                        if (!type.equals("tips") && !type.equals("custom") && !type.equals("sysmsg")) {
                            mWaitReceive = true;
                        }
                    }
                }
            }
            // Without older pages, topics are requested now. Otherwise the cursor becomes the
            // oldest row's time minus one for the next pull.
            if (!mIsWantLoadLocalData) {
                //获取热聊
                if (mMySex == 1 && mReceiveSex == 2 && mWaitEngagement) {
                    getUserHotTopicSuccess(null);
                } else {
                    mIMChatPresenter.getUserHotTopic(mReceiveId);
                }
            } else {
                mLoadHistoryDataTime = remoteSize.get(0).time - 1;
            }
            if (mIsDestory) {
                return;
            }
            mChatList.addAll(remoteSize);//将服务器下载，本地数据库数据加载到集合
            // The insert range starts after the existing rows and headers; with 0 existing rows,
            // 10 loaded and 1 header, it starts at position 1 with count 10.
            mChatAdapter.notifyItemRangeInserted(mChatList.size() - remoteMsgSize + getHeadViewCount(), remoteMsgSize);
            rvMatchMsg.smoothScrollToPosition(mChatList.size() + getHeadViewCount());
            // After a 50 ms delay: scroll to the end again, clear the layout manager's speed flag,
            // show the list and ask for the peer's read id. For an engaged, non-official chat
            // whose last message is more than 86400 seconds old, a local tip is also added through
            // loadLastedProtime.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsDestory) {
                        return;
                    }
                    chatListScroolDelay(200);
                    mCustomLinearLayoutManager.setWandSpeedRatio(false);
                    rvMatchMsg.setVisibility(View.VISIBLE);
                    mIMChatPresenter.getReadedMsgId();//获取他人已读的id
                    if (mIsAlreadyEngagement && mOfficial == 0 && mChatList.size() > 0) {
                        long serviceSecondTime = mChatList.get(mChatList.size() - 1).time;
                        long currentLongTime = System.currentTimeMillis() / 1000;
                        long diff = currentLongTime - serviceSecondTime;
                        if (diff > 24 * 60 * 60) {
                            loadLastedProtime();
                        }
                    }
                }
            }, 50);
            //获取草稿
            getDraftMsg();
            rvMatchMsg.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the waiting-state check runs after the list has laid out the new
                    // rows.
                    EngagementSuccess();
                }
            });
            for (int i = 0; i < remoteMsgSize; i++) {
                MQTTChatMsgVerS mqttChatMsgVerS = remoteSize.get(i);
                String type = mqttChatMsgVerS.type;
                // A sendStatus of 2 marks a message still pending; voice messages with no local
                // file are downloaded so their duration can be read.
                if (mqttChatMsgVerS.sendStatus == 2) {
                    //需要跳转
                    mIsSkipChatPage = true;
                }
                String img_thumb_path = mqttChatMsgVerS.img_thumb_path;
                String sound_path = mqttChatMsgVerS.sound_path;

                if (type.equals("sound") && TextUtils.isEmpty(sound_path)) {
                    downloadAudioMsg(mqttChatMsgVerS);
                }
            }
            // RepeatSendMsgFinish events buffered during the first load are applied now that the
            // list holds the messages they update.
            if (mIsSkipChatPage) {
                for (int i = 0; i < mSkipMQTTChatMsgVerS.size(); i++) {
                    final MQTTChatMsgVerS mqttChatMsgVerS = mSkipMQTTChatMsgVerS.get(i);
                    sendMsgFinish(mqttChatMsgVerS, true);
                }
                mSkipMQTTChatMsgVerS.clear();
            }

        } else {
            if (mIsDestory) {
                return;
            }
            //判断是否需要加载engagemnt聊天规矩
            waitEngagementChatRule();
            rvMatchMsg.setVisibility(View.VISIBLE);
            mCustomLinearLayoutManager.setWandSpeedRatio(false);
            //获取热聊
            if (mWaitEngagement && mMySex == 1 && mReceiveSex == 2) {
                getUserHotTopicSuccess(null);
            } else {
                mIMChatPresenter.getUserHotTopic(mReceiveId);
            }
            if (mWaitEngagement) {
                // The explanation popup appears at most once: the help flag is cleared when the
                // popup is actually shown, after layout and only if its anchor is visible.
                boolean isFlag = Configure.queryHelpFlag(this, "ChatExplainFlag");
                if (isFlag) {
                    //表示需要显示
                    imgChatWEExplainIssues.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsDestory) {
                                return;
                            }
                            if (imgChatWEExplainIssues.getVisibility() == View.VISIBLE) {
                                //可用显示
                                Configure.clearHelpFlag(IMChatActivity.this, "ChatExplainFlag");
                                displayChatExplain();
                            }
                        }
                    });
                }
            }
        }
    }

    private void loadLastedProtime() {
        // Adds the tip only when no tips message exists for this peer yet; when it does, just a
        // log line is written.
        boolean b = SocialityMQTTChat.getInstance().checkTipsMsg(mReceiveId);
        if (b) {
            Log.v("tipsmsg", "tips exist");
        } else {
            Log.v("tipsmsg", "tips not exist");
            // The tip is built as an incoming (owntype 2), already-read message stamped with the
            // current time, saved locally, and appended to the visible list.
            final MQTTChatMsgVerS mqttChatMsgVerS = new MQTTChatMsgVerS();
            mqttChatMsgVerS.time = System.currentTimeMillis() / 1000;
            mqttChatMsgVerS.sender = Configure.getUserId(this);
            mqttChatMsgVerS.to = "client";
            mqttChatMsgVerS.tips_content = "主动聊天的人，才会有故事哦";
            mqttChatMsgVerS.peer = mReceiveId;
            mqttChatMsgVerS.userId = mReceiveId;
            mqttChatMsgVerS.from = "client";
            mqttChatMsgVerS.owntype = 2;
            mqttChatMsgVerS.readStatus = 1;
            mqttChatMsgVerS.sendStatus = 2;
            mqttChatMsgVerS.type = "tips";
            SocialityMQTTChat.getInstance().addMsg(mqttChatMsgVerS, mReceiveId);
            mChatList.add(mqttChatMsgVerS);
            mChatAdapter.notifyItemInserted(getHeadViewCount() + mChatList.size() - 1);
        }
    }

    private void removeCompatibleData(ArrayList<MQTTChatMsgVerS> historyMsgVerS) {
        if (historyMsgVerS == null || historyMsgVerS.size() == 0) {
            return;
        }
        int remoteMsgSize = historyMsgVerS.size();
        //去除提示的消息
        List<Integer> remove = new ArrayList<>();
        for (int i = 0; i < remoteMsgSize; i++) {
            MQTTChatMsgVerS mqttChatMsgVerS = historyMsgVerS.get(i);
            String type = mqttChatMsgVerS.type;
            int owntype = mqttChatMsgVerS.owntype;
            // Filters the server history with the same rules as the local first load: own tips,
            // own sysmsg and drafts are dropped.
            if ((owntype == 1 && type.equals("tips"))
                    || (owntype == 1 && type.equals("sysmsg"))
                    || (type.equals("draft"))) {
                remove.add(i);
            }
        }
        for (int i = remove.size() - 1; i >= 0; i--) {
            int j = remove.get(i);
            historyMsgVerS.remove(j);
        }
        if (historyMsgVerS.size() == 0) {
            return;
        }
        //去除相同的
        List<Integer> compatible = new ArrayList<>();
        for (int i = 0; i < historyMsgVerS.size(); i++) {
            MQTTChatMsgVerS mqttChatMsgVerS = historyMsgVerS.get(i);
            String msg_id = mqttChatMsgVerS.msg_id;
            for (int j = 0; j < mChatList.size(); j++) {
                MQTTChatMsgVerS msgVer = mChatList.get(j);
                String msg_id1 = msgVer.msg_id;
                if (!TextUtils.isEmpty(msg_id1) && msg_id1.equals(msg_id)) {
                    compatible.add(i);
                }
            }
        }
        for (int i = compatible.size() - 1; i >= 0; i--) {
            int j = compatible.get(i);
            historyMsgVerS.remove(j);
        }
        mChatList.addAll(historyMsgVerS);
        sortTime();
    }

    public void sortTime() {
        // Bubble sort by ascending time, with a swap only when the earlier entry is strictly
        // later, so messages with equal times keep their order; [5, 3, 4] becomes [3, 4, 5].
        for (int i = 0; i < mChatList.size(); i++) {
            for (int j = 0; j + 1 < mChatList.size(); j++) {
                long time = mChatList.get(j).time;
                if (time > mChatList.get(j + 1).time) {
                    Collections.swap(mChatList, j, j + 1);
                }
            }
        }
        if (mIsDestory) {
            return;
        }
        mChatAdapter.notifyDataSetChanged();
        chatListScroolDelay(200);
    }

    /**
     * 接收重新发送完成的消息；首次加载历史数据未完成时先暂存
     *
     * @param chatMsg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MatchSendMsgFinish(RepeatSendMsgFinish chatMsg) {
        MQTTChatMsgVerS mqttChatMsgVerS = chatMsg.getMqttChatMsgVerS();
        //判断是否更新完成
        if (mIsFirstLoadHistoryData) {
            mSkipMQTTChatMsgVerS.add(mqttChatMsgVerS);
            return;
        }
        if (mIsSkipChatPage) {
            sendMsgFinish(mqttChatMsgVerS, true);
        }
    }

    @Override
    public void sendMsgFinish(final MQTTChatMsgVerS info, final boolean isRetry) {
        // Posted because sends finish on worker threads; all list and adapter changes happen
        // inside this main-thread Runnable.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsDestory) {
                    return;
                }
                if (info != null) {
                    //处理商业化埋点
                    shenceDisposeRecorde(info);
                    SocialityShenCeStat.onClickByRes(IMChatActivity.this,R.string.社交模块_聊天_聊天窗口页_聊天页_发送消息);
                    // In the waiting state, one's own successful send (sendStatus 1) counts as
                    // having written, and may end the waiting state if the peer has already
                    // replied.
                    if (mWaitEngagement && info.sendStatus == 1) {
                        mWaitSend = true;
                        EngagementSuccess();
                    }
                    long id = info.id;
                    // The entry with the same local id is replaced by the returned message, and
                    // its row is rebound at index plus header count; only the first match is
                    // handled.
                    for (int i = 0; i < mChatList.size(); i++) {
                        long pos = mChatList.get(i).id;
                        if (id == pos) {
                            mChatList.remove(i);//根据id的删掉发送的消息
                            mChatList.add(i,info);//再将之前发送的消息放到这里
                            mChatAdapter.updateData(info, i + getHeadViewCount());
                            break;
                        }
                    }
                    // Once no entry still has sendStatus 2, resend events stop being forwarded.
                    if (mIsSkipChatPage) {
                        int show = 0;
                        for (int i = 0; i < mChatList.size(); i++) {
                            int sendStatus = mChatList.get(i).sendStatus;
                            if (sendStatus == 2) {
                                show = 1;
                            }
                        }
                        if (show == 0) {
                            mIsSkipChatPage = false;
                        }
                    }
                }
            }
        });
    }

    private void shenceDisposeRecorde(MQTTChatMsgVerS info) {
        // Only successful sends (sendStatus 1) count. Text with emoji sets both the text and the
        // emotion flags, and gifts also upload their own gift statistics.
        if (info.sendStatus == 1) {
            String type = info.type;
            if (type.equals("text")) {
                //普通文本
                String txt_content = info.txt_content;
                if (SpanStringUtils.isTextContainerEmoji(1, txt_content)) {
                    //表情标识
                    mShenceIsSendEmotion = true;
                }
                mShenceIsSendText = true;
            } else if (type.equals("image")) {
                //图片
                mShenceIsSendPicture = true;
            } else if (type.equals("video")) {
                //视频
                mShenceIsSendVideo = true;
            } else if (type.equals("gift")) {
                //礼物
                mShenceIsSendGift = true;
                //需要上传统计
                String extra = info.extra;
                commitGiftShenceStatistic(extra);
            } else if (type.equals("sound")) {
                //音频
                mShenceIsSendVoice = true;
            }
        }
    }

    private void commitGiftShenceStatistic(String extra) {
        try {
            // Parses the gift message's extra; an empty gift id or price is reported as 0 and any
            // other value as an integer, with the gift scene as the gift type.
            JSONObject jsonObject = new JSONObject(extra);
            String gift_id = jsonObject.getString("gift_id");
            String gift_price = jsonObject.getString("gift_price");
            String gift_scene = jsonObject.getString("gift_scene");
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("gift_id", TextUtils.isEmpty(gift_id) ? 0 : Integer.valueOf(gift_id));
            jsonObject1.put("gift_price", TextUtils.isEmpty(gift_price) ? 0 : Integer.valueOf(gift_price));
            jsonObject1.put("gifts_type", gift_scene);
            SocialityShenCeStat.gifts(jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void msgArrive(ArrayList<MQTTChatMsgVerS> msgData)
    {
	if (mIsDestory) return;
	if (msgData != null)
	{
	    ArrayList<MQTTChatMsgVerS> chatMsgData = new ArrayList<>();
	    // Any pushed batch marks the peer as active just now.
	    tvOnlineTime.setText("刚刚活跃");
	    long readId_max = 0;
	    for (int i = 0; i < msgData.size(); i++)
	    {
		MQTTChatMsgVerS msg = msgData.get(i);
		int own_type = msg.owntype;
		// chat_state entries are read receipts rather than chat content; the largest rec_msg_id
		// among them becomes readId_max, and they are not added to the list.
		if ("chat_state".equals(msg.type))
		{
		    String rec_msg_id = msg.rec_msg_id;//该消息所装为以接收msg_id
		    if (!TextUtils.isEmpty(rec_msg_id))
		    {
			Long aLong = Long.valueOf(rec_msg_id);
			if (readId_max < aLong)
			{
			    readId_max = aLong;
			}
		    }

		} else
		{
		    String type = msg.type;
		    String msg_id = msg.msg_id;
		    // A heart plays the burst at once, a voice message starts its download, DropMatch
		    // closes the screen with a result, and a delayTime tip adds a day to the countdown.
		    // Each of them is still added to the list below.
		    if (type.equals("heart"))
		    {
			//心动炸弹
			playLoveBome();
		    } else
		    {
			if (type.equals("sound"))
			{
			    downloadAudioMsg(msg);
			} else if (type.equals("custom"))//对方解除匹配
			{
			    //对方解除匹配
			    if (msg.custom_type.equals("DropMatch"))
			    {
				ToastUtils.showToast(IMChatActivity.this, "对方已解除匹配", 0, 0);
				setIntentResultData();
				finish();
			    }
			} else if (type.equals("tips"))
			{
			    String extra = msg.extra;
			    try
			    {
				JSONObject jsonObject = new JSONObject(extra);
				String tip_type = jsonObject.getString("type");
				if (!TextUtils.isEmpty(tip_type))
				{
				    if (tip_type.equals("delayTime"))
				    {
					// The remaining time is read back from the displayed HH:mm:ss text, raised by
					// 86400 seconds and restarted: 05:00:00 becomes 104400 seconds.
					mExpireTime += 24 * 60 * 60;
					String surplusTime = tvSurplusTime.getText().toString();
					long l = Utils.formatTurnSecond(surplusTime);
					if (mCountDownTimer != null)
					{
					    mCountDownTimer.cancel();
					}
					countDownExpireTime((int) (l + 24 * 60 * 60L));
				    }
				}
			    } catch (Exception e)
			    {
				e.printStackTrace();
			    }
			}
			chatMsgData.add(msg);
		    }
		}
	    }

	    int size = chatMsgData.size();
	    if (size > 0)
	    {
		// New rows are appended, and the range insert starts at the old size plus headers.
		mChatList.addAll(chatMsgData);
		if (mIsDestory)
		{
		    return;
		}
		mChatAdapter.notifyItemRangeInserted(mChatList.size() - chatMsgData.size() + getHeadViewCount(), chatMsgData.size());
		chatListScroolDelay(200);
		// Tracks the largest msg_id among the new messages, compared as longs, as the id to
		// acknowledge.
		mRecoderReadId = "0";
		for (int i = 0; i < size; i++)
		{
		    MQTTChatMsgVerS tempChatMsg = chatMsgData.get(i);
		    String msg_id = tempChatMsg.msg_id;
		    if (Long.valueOf(mRecoderReadId) < Long.valueOf(msg_id))
		    {
			mRecoderReadId = msg_id;
		    }
		    // In the waiting state, any arrived message that is not tips, custom or sysmsg counts
		    // as the peer having replied and may end the waiting state.
		    if (mWaitEngagement)
		    {
			String type = tempChatMsg.type;
			if (!mWaitEngagement)
			{
			    continue;
			}
			if (type.equals("tips") || type.equals("custom") || type.equals("sysmsg"))
			{
			    continue;
			}

			mWaitReceive = true;
			EngagementSuccess();
		    }
		}
		// The receipt goes out only while the screen is between onStart and onPause; otherwise
		// onStart sends mRecoderReadId later.
		if (mSendReadId)
		{
		    if (Long.valueOf(mRecoderReadId) > 0)
		    {
			//发送已读
			mIMChatPresenter.sendReadedMsg(mRecoderReadId);
		    }
		}
	    }
	    // Finds the first row whose msg_id is greater than the previous read id and rebinds from
	    // there with the new value. With ids 10, 11, 12 and a previous read id of 10, rows 1 and 2
	    // are updated. Empty or "null" ids are skipped but still counted, and ids that fail to
	    // parse count as 0.
	    if (readId_max > 0)//服务器返回有已读消息
	    {
		int start = 0;
		for (int i = 0; i < mChatList.size(); i++)
		{
		    String compare_msg_id = mChatList.get(i).msg_id;
		    if (!TextUtils.isEmpty(compare_msg_id) && !compare_msg_id.equals("null"))
		    {
			if (!TextUtils.isEmpty(mReadedMsgId))
			{
			    Long tempCompareMsgId;
			    try
			    {
				tempCompareMsgId = Long.valueOf(compare_msg_id);
			    } catch (Exception e)
			    {
				tempCompareMsgId = 0L;
			    }
			    if (tempCompareMsgId > Long.valueOf(mReadedMsgId))
			    {
				break;
			    }
			}
		    }
		    start++;
		}
		// no newer message found: refresh the whole list
		if (start >= mChatList.size())
		{
		    start = 0;
		}
		mReadedMsgId = readId_max + "";
		mChatAdapter.setmReadedMsgId(mReadedMsgId);
		if (mIsDestory)
		{
		    return;
		}
		for (int i = start; i < mChatList.size(); i++)
		{
		    MQTTChatMsgVerS msg = mChatList.get(i);
		    mChatAdapter.updateData(msg, i + getHeadViewCount());
		}
	    }
	}
    }

    private void downloadAudioMsg(MQTTChatMsgVerS mqttChatMsgVerS)
    {
	// Builds a file name from a timestamp and a random number below 100000; the space and colon
	// replacements and File.getName leave this format unchanged.
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	String formatter = dateFormat.format(new Date());
	String random = (int) (Math.random() * 100000) + "";
	String s1 = formatter + "_" + random;
	s1 = (s1.replaceAll(" ", "_")).replaceAll(":", "_");
	File up_record_file = new File(s1);
	String fileName = up_record_file.getName() + ".spx";
	new Thread(new Runnable()
	{
	    @Override
	    public void run()
	    {
		// The signed download URL is built on the worker thread, before the download starts.
		String aliyunImUrlWithSignature = AliyunUploadManager.getAliyunImUrlWithSignature(IMChatActivity.this, mqttChatMsgVerS.sound_url);
		DownloadUtil.get().download(aliyunImUrlWithSignature, Constant.PATH_CHAT_VOICE, fileName, new DownloadUtil.OnDownloadListener()
		{
		    @Override
		    public void onDownloadSuccess(final String path)
		    {

			mHandler.post(new Runnable()
			{
			    @Override
			    public void run()
			    {
				if (mIsDestory) return;
				// The player reports the duration in milliseconds, which is turned into whole
				// seconds with a minimum of 1: 2500 ms gives 2 and 400 ms gives 1.
				mqttChatMsgVerS.sound_path = Constant.PATH_CHAT_VOICE + "/" + fileName;
				String extra = mqttChatMsgVerS.extra;
				long id = mqttChatMsgVerS.id;
				SpeexPlayer speexPlayer = new SpeexPlayer();
				speexPlayer.setSpxFile(mqttChatMsgVerS.sound_path);
				int duration = speexPlayer.getDuration();
				duration /= 1000;
				mqttChatMsgVerS.soundLength = duration <= 0 ? 1 : duration;
				// Finds the row by local id to save and rebind it; a failed download leaves the
				// message without a local path, so a later tap tries again.
				for (int i = 0; i < mChatList.size(); i++)
				{
				    MQTTChatMsgVerS mqttChatMsgVerS1 = mChatList.get(i);
				    if (id == mqttChatMsgVerS1.id)
				    {
					//数据更新
					mIMChatPresenter.updateMsg(mqttChatMsgVerS);
					//数据刷新
					mChatAdapter.notifyItemChanged(i + getHeadViewCount());
					break;
				    }
				}

			    }
			});


		    }

		    @Override
		    public void onDownloadFailed(Exception e)
		    {

		    }
		});


	    }
	}).start();

    }

    @Override
    public void recallMsgFinish(MQTTChatMsgVerS msg, boolean success)
    {
	if (success)
	{
	    // On success, the entry at removePotion is removed and the recalled version is appended at
	    // the end; a failure only shows a toast.
	    mChatList.remove(removePotion);
	    mChatList.add(msg);
	    mChatAdapter.notifyDataSetChanged();
	    chatListScroolDelay(200);
	} else
	{
	    ToastUtils.showToast(this, "撤回失败", 0, 0);
	}
    }

    @Override
    public void getReadedMsgIdFinish(final String msgId)
    {
	mHandler.post(new Runnable()
	{
	    @Override
	    public void run()
	    {
		if (mIsDestory) return;
		mReadedMsgId = msgId;
		// An empty or "null" id, or an empty list, resets the value to "0" and returns without
		// refreshing any rows.
		if (TextUtils.isEmpty(mReadedMsgId) || mReadedMsgId.equals("null") || mChatList.size() == 0)
		{
		    mReadedMsgId = "0";
		    return;
		} else
		{
		    MQTTChatMsgVerS mqttChatMsgVerS = mChatList.get(mChatList.size() - 1);
		    int own_type = mqttChatMsgVerS.owntype;
		    String msg_id = "0";
		    // Only a last message from the peer (owntype 2) is acknowledged. If its id is greater
		    // than the server's read id, a receipt is sent for it and mReadedMsgId is raised: a
		    // server value of 40 and a last peer id of 45 give a receipt for 45.
		    if (own_type == 2)
		    {
			String temp_msg_id = mqttChatMsgVerS.msg_id;
			if (!TextUtils.isEmpty(temp_msg_id))
			{
			    msg_id = temp_msg_id;
			}
		    }
		    if (Long.valueOf(msg_id) > Long.valueOf(mReadedMsgId))
		    {
			mReadedMsgId = msg_id;
			//以msg_id聊天消息发送已读提示
			mIMChatPresenter.sendReadedMsg(mqttChatMsgVerS.msg_id);
			String type = mqttChatMsgVerS.type;
			int readStatus = mqttChatMsgVerS.readStatus;
			// An unread gift at the end plays its animation if the resource file exists, and an
			// unread heart plays the burst.
			if (type.equals("gift"))
			{
			    if (readStatus == 0)
			    {
				String extra = mqttChatMsgVerS.extra;
				try
				{
				    JSONObject jsonObject = new JSONObject(extra);
				    String gift_id = jsonObject.getString("gift_id");
				    String resourceUrl = jsonObject.getString("gift_resource_url");
				    boolean giftFileExist = GiftExistJudge.isGiftFileExist(gift_id, resourceUrl);
				    if (giftFileExist)
				    {
					playFrameGift(gift_id,resourceUrl);
				    }

				} catch (JSONException e)
				{
				    e.printStackTrace();
				}
			    }
			} else if (type.equals("heart"))
			{
			    if (readStatus == 0)
			    {
				playLoveBome();
			    }
			}
		    }
		}
		mChatAdapter.setmReadedMsgId(mReadedMsgId);
		if (mIsDestory) return;
		// Every row is rebound so read markers reflect the new read id.
		for (int i = 0; i < mChatList.size(); i++)
		{
		    MQTTChatMsgVerS msg = mChatList.get(i);
		    mChatAdapter.updateData(msg, i + getHeadViewCount());
		}

	    }
	});
    }


    public void imgGiftClick(boolean barrageClick)
    {
	// true opens the gift page: the balance panel slides in from the left and the action row
	// slides out to the right, both over 300 ms. false only highlights the one-key send icon.
	if (barrageClick)
	{
	    llFlowerDeposit.setEnabled(true);
	    imgGift.setImageResource(R.drawable.chat_page_gifts_checked);
	    llFlowerDeposit.setVisibility(View.VISIBLE);
	    imgOneKeySend.setImageResource(R.drawable.chat_one_key_send);
	    setHintSize("送个什么见面礼？");
	    mIsOpenGiftPage = true;
	    SwipeAnimationUtils.setTranslateAnimator(llMoreOperate, 0, llMoreOperate.getWidth(), 300);
	    SwipeAnimationUtils.setAlpha(llMoreOperate, 1, 0, 300);
	    SwipeAnimationUtils.setTranslateAnimator(rlFlowerDeposit, -rlFlowerDeposit.getWidth(), 0, 300);
	    SwipeAnimationUtils.setAlpha(rlFlowerDeposit, 0, 1, 300);
	} else
	{
	    imgOneKeySend.setImageResource(R.drawable.chat_onekey_send_checkde);
	}
    }


    //礼物返回按钮点击触发
    public void imgGiftReturnClick(final boolean barrageReturnClick)
    {
	imgOneKeySend.setImageResource(R.drawable.chat_one_key_send);
	// The one-key icon is always reset; only true closes the gift page and restores the hint that
	// matches the waiting state.
	if (!barrageReturnClick) return;
	llFlowerDeposit.setEnabled(false);
	SocialityShenCeStat.onClickByRes(this,R.string.社交模块_聊天_聊天窗口页_礼物列表_退出礼物页);
	if (mWaitEngagement)
	{
	    waitEngagementChatRule();
	} else
	{
	    setHintSize("请输入内容");
	}
	mIsOpenGiftPage = false;
	ObjectAnimator translateAnimator = SwipeAnimationUtils.setTranslateAnimator(llMoreOperate, llMoreOperate.getWidth(), 0, 300);
	SwipeAnimationUtils.setAlpha(llMoreOperate, 0, 1, 300);
	SwipeAnimationUtils.setTranslateAnimator(rlFlowerDeposit, 0, -rlFlowerDeposit.getWidth(), 300);
	SwipeAnimationUtils.setAlpha(rlFlowerDeposit, 1, 0, 300);
	// After the slide-back ends, the gift icon is restored. For a sex-1 user waiting on a sex-2
	// user who has not replied, the soft keyboard is hidden because typing is disabled.
	translateAnimator.addListener(new AnimatorListenerAdapter()
	{
	    @Override
	    public void onAnimationEnd(Animator animation)
	    {
		super.onAnimationEnd(animation);
		if (barrageReturnClick)
		{
		    imgGift.setImageResource(R.drawable.chat_page_gifts_common);
		    if (mWaitEngagement)
		    {
			if (mMySex == 1)
			{
			    if (mReceiveSex == 2)
			    {
				if (!mWaitReceive)
				{
				    Utils.hideInput(IMChatActivity.this);
				}
			    }
			}
		    }
		}
	    }
	});
    }

    public void playFrameGift(String giftId,String intentGiftUrl)
    {
	// Built once on the surface view with 5 cached frames at a 50 ms interval (20 frames per
	// second) and scale type 6; the listeners below are set again on each call.
	if (giftFrameAnimation == null)
	{
	    giftFrameAnimation = new GiftFrameAnimation.Builder(mSurfaceView)
			    .setCacheCount(5)
			    .setFrameInterval(50)
			    .setScaleType(6)
		    .build();
	}
	giftFrameAnimation.setAnimationStateListener(new GiftFrameAnimation.AnimationStateListener()
	{
	    @Override
	    public void onStart()
	    {
		mHandler.post(new Runnable()
		{
		    @Override
		    public void run()
		    {
			if (mIsDestory) return;
			flFrameAnim.setVisibility(View.VISIBLE);
			mSurfaceView.setVisibility(View.VISIBLE);
			/*设置透明度渐变*/
			int totalTime = mAnimationTime * 1000;
			int numbers = totalTime / 200;
			float[] flo = new float[numbers];
			flo[0] = 0;
			for (int i = 0; i < flo.length - 2; i++)
			{
			    flo[i + 1] = 1;
			}
			flo[flo.length - 1] = 0;

			mAnimator = ValueAnimator.ofFloat(flo);
			mAnimator.setDuration(totalTime + 200);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
			    @Override
			    public void onAnimationUpdate(ValueAnimator animation)
			    {
				float value = (float) animation.getAnimatedValue();
				flFrameAnim.setAlpha(value);
			    }
			});
			mAnimator.start();
		    }
		});

	    }

	    @Override
	    public void onFinish()
	    {
		mHandler.post(new Runnable()
		{
		    @Override
		    public void run()
		    {
			if (mIsDestory) return;
			// On finish, the overlay is hidden, the gift music stopped and the fade cancelled.
			flFrameAnim.setVisibility(View.GONE);
			mSurfaceView.setVisibility(View.GONE);

			MediaManager.stop();
			if (mAnimator != null)
			{
			    mAnimator.cancel();
			}
		    }
		});

	    }
	});
	giftFrameAnimation.setmOnGiftTypeExistsListener(new GiftFrameAnimation.OnGiftTypeExistsListener()
	{
	    @Override
	    public void giftFileNotExists()
	    {
		ToastUtils.showToast(IMChatActivity.this, "文件不存在，需要下载动画", 0, 0);
	    }

	    @Override
	    public void giftFrameType(String musicPath, int animationTime, String background_color)
	    {
		if (musicPath != null)
		{
		    //播放音乐
		    MediaManager.playSound(musicPath, null);
		}
		mAnimationTime = animationTime;
		// Accepts a color with or without a leading "#": "FF000000" becomes "#FF000000" before it
		// is parsed.
		if (!background_color.contains("#"))
		{
		    background_color = "#" + background_color;
		}
		flFrameAnim.setBackgroundColor(Color.parseColor(background_color));
	    }

	    @Override
	    public void giftLottieType(String giftId, File imageDirFile, File jsonFile)
	    {
		ToastUtils.showToast(IMChatActivity.this, "播放Lottie动画", 0, 0);
		// The Lottie path needs an existing JSON file; without one it returns after the toast.
		if (jsonFile != null)
		{
		    if (!jsonFile.exists()) return;
		} else
		{
		    return;
		}
		//播放Lottie动画
		FileInputStream fileInputStream = null;
		if (jsonFile.exists())
		{

		    try
		    {
			fileInputStream = new FileInputStream(jsonFile);
		    } catch (FileNotFoundException e)
		    {
			e.printStackTrace();
		    }

		}
		if (imageDirFile != null)
		{
		    if (imageDirFile.exists())
		    {
			final String absolutePath = imageDirFile.getAbsolutePath();
			lavPlayGiftAnimation.setImageAssetDelegate(new ImageAssetDelegate()
			{
			    @Override
			    public Bitmap fetchBitmap(LottieImageAsset asset)
			    {
				// Images are decoded from the gift's image folder with inDensity 160 and inScaled,
				// so bitmaps are scaled from a 160 dpi base to the screen density.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inScaled = true;
				options.inDensity = 160;
				Bitmap bitmap = BitmapFactory.decodeFile(absolutePath + File.separator + asset.getFileName(), options);
				return bitmap;
			    }
			});
		    }
		}

		// The composition loads asynchronously; the overlay becomes visible only when it is ready,
		// and the end listener hides it again.
		LottieComposition.Factory.fromInputStream(fileInputStream, new OnCompositionLoadedListener()
		{
		    @Override
		    public void onCompositionLoaded(LottieComposition composition)
		    {
			flLottieGiftAnim.setVisibility(View.VISIBLE);
			lavPlayGiftAnimation.setVisibility(View.VISIBLE);
			lavPlayGiftAnimation.setComposition(composition);
			lavPlayGiftAnimation.playAnimation();
		    }
		});

		//动画播放结束
		lavPlayGiftAnimation.addAnimatorListener(new AnimatorListenerAdapter()
		{
		    @Override
		    public void onAnimationEnd(Animator animation)
		    {

			flLottieGiftAnim.setVisibility(View.GONE);
			lavPlayGiftAnimation.setVisibility(View.GONE);

			super.onAnimationEnd(animation);
		    }
		});


	    }
	});
	giftFrameAnimation.start(giftId,intentGiftUrl);
    }

    public void ibMore(View v) {
        SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_聊天页_点击更多选项);
        Utils.hideInput(this);
        final BottomPopuWindow ibMoreWindow = new BottomPopuWindow(this);
        ibMoreWindow.addCustomBtn("查看个人主页", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialityShenCeStat.onClickByRes(IMChatActivity.this, R.string.社交模块_聊天_聊天窗口页_更多选项页_查看个人主页);
                ibMoreWindow.dismiss();
                HashMap<String, Object> map = new HashMap<>();
                map.put("user_id", mReceiveId);
                ActivityStartUtils.startActivity(IMChatActivity.this, ActivityTables.Acticity_TaZone, map);
            }
        });
        // Official accounts get only the profile entry; reporting or unmatching them is not
        // offered.
        if (mOfficial==0){
            ibMoreWindow.addCustomBtn("举报", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialityShenCeStat.onClickByRes(IMChatActivity.this, R.string.社交模块_聊天_聊天窗口页_更多选项页_举报);
                    ibMoreWindow.dismiss();
                    // Resetting to -1 marks a report from the menu, so getReportSuccess lists the
                    // reasons instead of auto-submitting.
                    removeReportPosition = -1;
                    mIMChatPresenter.getReport();
                }
            });
            ibMoreWindow.addCustomBtn("解除匹配", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialityShenCeStat.onClickByRes(IMChatActivity.this, R.string.社交模块_聊天_聊天窗口页_更多选项页_解除匹配);
                    mIMChatPresenter.getDropReasons();
                    ibMoreWindow.dismiss();
                }
            });
        }
        ibMoreWindow.show(rlRoot);
    }

    @Override
    public void getReportSuccess(final ArrayList<ReportData> result) {
        if (result == null || result.size() == 0) {
            return;
        }
        // A report on a message auto-submits the fifth reason (index 4) without showing choices,
        // provided at least five reasons exist; otherwise each reason becomes a button.
        if (removeReportPosition != -1 && result.size() > 4) {
            result.get(4).reportUserId = mReceiveId;
            mIMChatPresenter.postReport(result.get(4));
            return;
        }
        final BottomPopuWindow popuWindow = new BottomPopuWindow(this);
        for (int i = 0; i < result.size(); i++) {
            final int index=i;
            popuWindow.addCustomBtn(result.get(i).content, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popuWindow.dismiss();
                    result.get(index).reportUserId = mReceiveId;
                    mIMChatPresenter.postReport(result.get(index));
                }
            });
        }
        popuWindow.show(rlRoot);
    }

    @Override
    public void getReportFailure(ArrayList<ReportData> results, int errorCode, String hintMessage) {
        ToastUtils.showToast(this, hintMessage, 0, 0);
    }

    @Override
    public void postReportSuccess(BaseModel baseModel) {
        mShenceIsReport = true;
        ToastUtils.showToast(this, "举报成功", 0, 1);
        SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_举报页_举报);
        // For a message report, the reported row is removed from the list and the adapter, and the
        // report state is cancelled in the presenter.
        if (removeReportPosition != -1) {
            mChatList.remove(removeReportPosition);
            if (mIsDestory) return;
            mIMChatPresenter.cancelReport();
            mChatAdapter.notifyItemRemoved(removeReportPosition + getHeadViewCount());
            mChatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void postReportFailure(Object o, int errorCode, String hintMessage) {
        ToastUtils.showToast(this, hintMessage, 0, 0);
    }

    @Override
    public void getDropReasonsSuccess(ArrayList<EngagementDropReasons> list) {
        if (list == null || list.size() == 0) return;
        final BottomPopuWindow popuWindow = new BottomPopuWindow(this);
        for (int i = 0; i < list.size(); i++) {
            final EngagementDropReasons engagementDropReasons = list.get(i);
            popuWindow.addCustomBtn(engagementDropReasons.drop_reason, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popuWindow.dismiss();
                    // The reason list is shown to every account, but the unmatch request is sent
                    // only when the account is not official.
                    if (mOfficial==0){
                        mIMChatPresenter.relieveEngagementist(mReceiveId,engagementDropReasons.drop_id,engagementDropReasons.drop_reason);
                    }
                }
            });
        }
        popuWindow.show(tvNikeName);
    }

    @Override
    public void getDropReasonsFailure(ArrayList<EngagementDropReasons> engagementistBeans, int errorCode, String hintMessage) {
        ToastUtils.showToast(this, hintMessage, 0, 0);
    }

    @Override
    public void relieveEngagementSuccess(boolean state) {
        // Only a true state closes the screen, with the result bundle set first.
        if (state) {
            setIntentResultData();
            finish();
        }
    }

    @Override
    public void relieveEngagementFailure(int errorCode, String hintMessage) {
        ToastUtils.showToast(this, hintMessage, 0, 0);
    }

    /**
     * 匹配成功页面变化
     */
    private void EngagementSuccess() {
        if (mIsDestory) return;
        // Refreshes the waiting hints first. The exit below needs both sides to have written and
        // the countdown card to still exist, and nulling promptDelayView afterwards makes it run
        // once.
        waitEngagementChatRule();
        if (mWaitReceive && mWaitSend && promptDelayView!=null){
            llWaitMatchPrompt.setVisibility(View.GONE);
            setHintSize("请输入内容");
            tvWaitEngagementPrompt.setVisibility(View.GONE);
            imgChatWEExplainIssues.setVisibility(View.GONE);
            setCanClick(true, true, true);
            mWaitEngagement = false;
            if (mCountDownTimer!=null){
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            // The card slides out and fades over 800 ms. After the same delay, the header is
            // removed, and for a sex-1 user with a sex-2 peer, hot topics are requested in in-list
            // mode.
            SwipeAnimationUtils.setTranslateAnimator(promptDelayView,0,promptDelayView.getWidth(),800);
            SwipeAnimationUtils.setAlpha(promptDelayView,1.0f,0.0f,800);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsDestory)return;
                    promptDelayView = null;
                    mChatAdapter.removePromptDelayView();
                    if (mMySex == 1 && mReceiveSex == 2) {
                        mIsItemHotTopic = true;
                        mIMChatPresenter.getUserHotTopic(mReceiveId);
                    }
                }
            },800L);
        }
    }


    private void waitEngagementChatRule(){
        if (!mWaitEngagement){
            return;
        }
        imgChatWEExplainIssues.setVisibility(View.VISIBLE);
        // The peer has written but the user has not: all inputs are enabled, and the prompt
        // depends on the pair. Sex 1 to sex 2 shows the reply-time banner, sex 2 to sex 1 shows
        // the girl prompt, and a same-sex pair shows none.
        if (!mWaitSend && mWaitReceive){
            setCanClick(true, true, true);
            if (mMySex == 1 && mReceiveSex == 2){
                setHintSize("良好的沟通是成功交友的开始");
                tvWaitEngagementPrompt.setVisibility(View.GONE);
                llWaitMatchPrompt.setVisibility(View.VISIBLE);
            }else if (mMySex == 2 && mReceiveSex == 1){
                setHintSize("迈出第一步，开始聊天吧");
                displayWaitEngamentPrompt(true);
            }else if (mMySex == mReceiveSex){
                setHintSize("迈出第一步，开始聊天吧");
                tvWaitEngagementPrompt.setVisibility(View.GONE);
            }
        }else if (mWaitSend && !mWaitReceive){
            if (mMySex == 1 && mReceiveSex == 2){
                setHintSize("发个礼物可能会有效哦");
                displayWaitEngamentPrompt(false);
                for (int i = 0; i < mChatList.size(); i++) {
                    if (mChatList.get(i).type.equals("heart")){
                        if (mSenderValidate){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mIMChatPresenter.senderValidate(0);
                                }
                            }).start();
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsDestory)return;
                                setCanClick(false, true, false);
                            }
                        },500L);
                        return;
                    }
                }
            }else if (mMySex == 2 && mReceiveSex == 1){
                setHintSize("良好的沟通是成功交友的开始");
                tvWaitEngagementPrompt.setVisibility(View.GONE);
            }else if (mMySex == mReceiveSex){
                setHintSize("良好的沟通是成功交友的开始");
                tvWaitEngagementPrompt.setVisibility(View.GONE);
            }
        }else if (!mWaitSend && !mWaitReceive){
            if (mMySex == 1 && mReceiveSex == 2){
                setHintSize("发个礼物可能会有效哦");
                displayWaitEngamentPrompt(false);
            }else if (mMySex == 2 && mReceiveSex == 1){
                setHintSize("迈出第一步，开始聊天吧");
                displayWaitEngamentPrompt(true);
            }else if (mMySex == mReceiveSex){
                setHintSize("迈出第一步，开始聊天吧");
                tvWaitEngagementPrompt.setVisibility(View.GONE);
            }
        }
    }

    private void displayWaitEngamentPrompt(boolean grilPrompt){
        tvWaitEngagementPrompt.setVisibility(View.VISIBLE);
        tvWaitEngagementPrompt.setText(grilPrompt?"男生只能等待你开始聊天后\n才可与你对话":"女生向你打招呼后\n即可开始聊天");
        // setCompoundDrawables uses the drawable's own bounds, so they are set explicitly: 22x22
        // dp for the girl icon and 21x24 dp for the boy icon.
        Drawable drawable = getResources().getDrawable(grilPrompt ?R.drawable.we_prompt_girl:R.drawable.we_prompt_boy);
        if (grilPrompt){
            drawable.setBounds(0, 0, Utils.Dp2Px(this, 22.0f), Utils.Dp2Px(this, 22.0f));
        }else {
            drawable.setBounds(0, 0, Utils.Dp2Px(this, 21.0f), Utils.Dp2Px(this, 24.0f));
        }
        tvWaitEngagementPrompt.setCompoundDrawables(null, drawable, null, null);
    }

    private void setHintSize(String hint) {
        SpannableString ss = new SpannableString(hint);
        // The hint is sized at 13dp (the true flag means dip units), independent of the input's
        // text size.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editChatMsg.setHint(new SpannedString(ss));
    }

    @Override
    public void loadIMChatGiftsSuccess(ArrayList<IMChatGiftsModel> giftsModels) {
        // Gift data is forwarded to each attached GiftsFragment; the pager's offscreen limit keeps
        // it attached.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof GiftsFragment) {
                    ((GiftsFragment) fragment).loadIMChatGiftsSuccess(giftsModels);
                }
            }
        }
    }

    @Override
    public void loadIMChatGiftsFailure(ArrayList<IMChatGiftsModel> giftsModels, int errorCode, String hintMessage) {
        ToastUtils.showToast(this, hintMessage, 0, 0);
    }


    /**
     * 功 能:延长匹配时间点击调用点击接口
     */
    private void prolongTime() {
        // The button is disabled while the request runs; loadProTimeFailure re-enables it.
        mIMChatPresenter.loadProlongTime(mReceiveId);
        llProlongTime.setAlpha(0.5f);
        llProlongTime.setEnabled(false);
    }

    public void showPromptRaiseVIPDialog(View view) {
        final CustomPopupWindow window = new CustomPopupWindow(this);
        window.show(view, new CustomDialogView(this).setTitle("今日次数已用完，\n成为VIP2可对所有人使用此功能").setPositiveButton("了解更多", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                ActivityStartUtils.startActivity(IMChatActivity.this, ActivityTables.Acticity_Level, null);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        }), R.style.dialog_anim_style);
    }


    @Override
    public void loadProTimeSuccess(ProlongTimeModel prolongTimeModel) {
        String leave_time = prolongTimeModel.leave_time;
        // A positive leave_time confirms the extension: a day is added to mExpireTime, and the
        // timer restarts from the displayed remaining time plus 86400 seconds.
        if (!TextUtils.isEmpty(leave_time) && Long.valueOf(leave_time)>0){
            llProlongTime.setEnabled(false);
            mExpireTime +=  60 * 60 * 24 ;
            long second = Utils.formatTurnSecond(tvSurplusTime.getText().toString());
            if (mCountDownTimer != null) mCountDownTimer.cancel();
            countDownExpireTime((int) (second + 60 * 60 * 24));
            tvDescription.setVisibility(View.INVISIBLE);
            tvProTimeDescription.setVisibility(View.VISIBLE);
            tvMatchEfficiency.setText("继续加油！");
        }
    }

    @Override
    public void loadProTimeFailure(ProlongTimeModel prolongTimeModel, int resultCode, String message) {
        llProlongTime.setAlpha(1f);
        llProlongTime.setEnabled(true);
        // Result code 22012 shows the VIP upgrade dialog instead of the server's message.
        if (resultCode==22012){
            showPromptRaiseVIPDialog(tvNikeName);
        }else {
            ToastUtils.showToast(this, message, 0, 0);
        }
    }


    /**
     * 点击重复发送按钮
     */
    private void clickRepeatSend(View view, final int position) {
        Utils.hideInput(this);
        final BottomPopuWindow bottomPopuWindow = new BottomPopuWindow(this);
        bottomPopuWindow.addCustomBtn("重发", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPopuWindow.dismiss();
                // The failed message is taken out and sent again as a new entry at the end, marked
                // pending (sendStatus 2) and flagged as a resend.
                MQTTChatMsgVerS msg = mChatList.get(position);
                mChatList.remove(position);
                mChatAdapter.notifyDataSetChanged();
                msg.sendStatus = 2;
                sendMsg(msg, true);
            }
        });
        bottomPopuWindow.show(view);
    }

    private void longClickCopyDelete(View v, final int position, final int chatHead, final boolean isTextType) {

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        int height = Utils.Dp2Px(this, 45);
        int statusBarHeight = Utils.getStatusBarHeight(this);

        // No popup for rows whose top is within 45dp plus the status bar of the screen top,
        // because the popup is drawn above the row.
        if (location[1] < height + statusBarHeight) {
            return;
        }

        // A new popup is built on each long press; text messages get copy and delete, other types
        // a single delete.
        mChatClickPopupWindow = PopupWindowUtils.getNormalPopupWindow(this, R.layout.chat_long_click_dialog, true, android.R.style.Animation_Dialog, new PopupWindowUtils.PopupWindowCallBack() {
            @Override
            public void disposePopView(View popupButoomParent) {
                LinearLayout llCopyAndDelete = (LinearLayout) popupButoomParent.findViewById(R.id.ll_copyAndDelete);
                final TextView tvCopy = (TextView) popupButoomParent.findViewById(R.id.tv_copy);
                TextView tvDelete = (TextView) popupButoomParent.findViewById(R.id.tv_delete);
                TextView tvSingleDelete = (TextView) popupButoomParent.findViewById(R.id.tv_singleDelete);

                if (isTextType) {
                    llCopyAndDelete.setVisibility(View.VISIBLE);
                    tvSingleDelete.setVisibility(View.GONE);
                } else {
                    llCopyAndDelete.setVisibility(View.GONE);
                    tvSingleDelete.setVisibility(View.VISIBLE);
                }

                tvCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mChatClickPopupWindow.dismiss();

                        ToastUtils.showToast(IMChatActivity.this, "复制成功", Toast.LENGTH_SHORT, 1);
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                        cmb.setText(mChatList.get(position).txt_content);
                    }
                });

                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeItem(position);
                    }
                });

                tvSingleDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeItem(position);
                    }
                });
            }

            @Override
            public void onDismiss() {

            }
        });

        mChatClickPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);

        int viewWidth = v.getWidth();
        int viewHeight = v.getHeight();
        int popWidth = mChatClickPopupWindow.getContentView().getMeasuredWidth();
        int popHeight = mChatClickPopupWindow.getContentView().getMeasuredHeight();

        // Centers the popup horizontally and places it above the row: a 300px row with a 200px
        // popup gives an x offset of 50.
        int xOff = (viewWidth - popWidth) / 2;
        int yOff = -viewHeight - popHeight;

        PopupWindowUtils.showAsDropDown(this, mChatClickPopupWindow, v, 1, xOff, yOff);

    }

    private void removeItem(final int position) {
        mChatClickPopupWindow.dismiss();

        final MQTTChatMsgVerS mqttChatMsgVerS = mChatList.get(position);
        String type = mqttChatMsgVerS.type;

        /**
         * 删除文字
         * 图片
         * 视频
         * 语音
         * 得有效特效
         * 得有效礼物
         */
        if (mqttChatMsgVerS.sendStatus == 1 && (type.equals("text") || type.equals("image") || type.equals("video") || type.equals("sound") || type.equals("heart") || type.equals("gift"))) {

            //删除数据
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final MQTTChatMsgVerS tempMsg = mqttChatMsgVerS;
                    final boolean mqttChatMsgVerS = mIMChatPresenter.deleteMsg(tempMsg, true);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsDestory) {
                                return;
                            }
                            if (mqttChatMsgVerS) {
                                for (int i = 0; i < mChatList.size(); i++) {
                                    if (mChatList.get(i).msg_id == tempMsg.msg_id) {
                                        mChatList.remove(i);
                                        mChatAdapter.notifyItemRemoved(i + getHeadViewCount());
                                        // Rows after the removed one are rebound because their
                                        // positions have shifted.
                                        mChatAdapter.notifyItemRangeChanged(i + getHeadViewCount(), mChatList.size() - i + getHeadViewCount());
                                        break;
                                    }
                                }
                            }
                        }
                    });
                }
            }).start();

        } else {
            //删除数据
            boolean deleted = mIMChatPresenter.deleteMsg(mChatList.get(position), false);
            if (deleted) {
                mChatList.remove(position);
                mChatAdapter.notifyItemRemoved(position + getHeadViewCount());
                mChatAdapter.notifyItemRangeChanged(position + getHeadViewCount(), mChatList.size() - position + getHeadViewCount());
            }
        }
    }

    /**
     * 滑动到最后of
     *
     * @param delay
     */
    public void chatListScroolDelay(int delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsDestory) {
                    return;
                }
                // Targets adapter position size plus header count, the end of the list.
                rvMatchMsg.smoothScrollToPosition(mChatList.size() + getHeadViewCount());
            }
        }, delay);
    }

    public int getHeadViewCount() {
        // Each header view that exists adds one: a match-type header plus a countdown card gives
        // 2, and every row position in this class is offset by this number.
        int headCount = 0;
        if (itemMatchTypeView != null) {
            headCount++;
        }
        if (itemHotTopicView != null) {
            headCount++;
        }
        if (promptDelayView != null) {
            headCount++;
        }
        return headCount;
    }

    /**
     * 移除热词
     */
    private void removeHotTopic() {
        if (itemHotTopicView != null) {
            // Fades the hot-topic header out over 800 ms, then removes it and nulls the field so
            // the header count drops before scrolling.
            SwipeAnimationUtils.setAlpha(itemHotTopicView, 1, 0f, 800).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mChatAdapter.removeSecondHeadView();
                    itemHotTopicView = null;
                    chatListScroolDelay(200);
                }
            });

        }
    }

    private void nikeNameLastLiveTime(UserRelationModel.FriendInfo friend, UserRelationModel.ShipInfo relationShip) {
        //匹配时间
        int match = relationShip.match_from; //1约会
        mMatchTime = relationShip.match_time;
        String matchTime = Utils.getMatchTime(mMatchTime);
        mMatchType = "匹配于" + matchTime + " " + "来自";

        mMatchFromSite = match == 1 ? "约会" : "朋友";

        tvNikeName.setText(friend.nickname);
        String changeCommentTime = Utils.getActiveTime("" + friend.offline_time);
        tvOnlineTime.setText(changeCommentTime);
    }

    private void waitEngagementState(UserRelationModel.FriendInfo friend, UserRelationModel.ShipInfo relationShip) {
        //处于匹配等待状态
        mWaitEngagement = true;
        // The countdown card is added as an adapter header, which raises getHeadViewCount by one
        // until EngagementSuccess removes it.
        promptDelayView = LayoutInflater.from(this).inflate(R.layout.chat_prompt_delay_layout, null, true);
        mChatAdapter.addPromptDelayView(promptDelayView);

        cpProgress = promptDelayView.findViewById(R.id.cp_progress);
        imgMatchIcon = promptDelayView.findViewById(R.id.img_EngagementIcon);
        imgSexCountDown = promptDelayView.findViewById(R.id.img_sexCountDown);
        tvSurplusTime = promptDelayView.findViewById(R.id.tv_surplusTime);
        tvMatchEfficiency = promptDelayView.findViewById(R.id.tv_matchEfficiency);
        tvNikename = promptDelayView.findViewById(R.id.tv_matchEfficiency);
        tvDescription = promptDelayView.findViewById(R.id.tv_warnDescription);
        tvProTimeDescription = promptDelayView.findViewById(R.id.tv_ProTimeDescription);
        llProlongTime = promptDelayView.findViewById(R.id.ll_prolongTime);
        tvProlongTime = promptDelayView.findViewById(R.id.tv_prolongTime);
        llProlongTime.setOnClickListener(this);
        imgMatchIcon.setOnTouchListener(Utils.getAlphaTouchListener());
        imgMatchIcon.setOnClickListener(this);

        /**
         * 延长时间已使用
         */
        mDelayTime = relationShip.delay_time;
        // A non-zero delay_time means the one-day extension was already used, so its button is
        // shown disabled with the used text.
        if (mDelayTime != 0) {
            llProlongTime.setAlpha(0.5f);
            llProlongTime.setEnabled(false);
            tvDescription.setVisibility(View.INVISIBLE);
            tvProTimeDescription.setVisibility(View.VISIBLE);
            tvMatchEfficiency.setText("继续加油！");
            tvProlongTime.setText("已使用“延长24小时”");
        }
        //设置男女性别头像
        if (mReceiveSex == 1) {
            imgSexCountDown.setImageResource(R.drawable.engagement_boy_count_down);
        } else {
            imgSexCountDown.setImageResource(R.drawable.engagement_girl_count_down);
        }

        // The peer's avatar is loaded into the card with the source data cached on disk.
        if (!TextUtils.isEmpty(mFriendIcon)) {
            //设置好友头像
            Glide.with(this)
                    .load(mFriendIcon)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .fitCenter()
                    .into(imgMatchIcon);
        }

        mExpireTime = relationShip.expire_time;
        if (mExpireTime <= 0) {
            setIntentResultData();
            finish();
        }

        // Progress counts elapsed seconds out of one day (86400).
        cpProgress.setMaxProgress(24 * 60 * 60);//设置最大进度
        countDownExpireTime(mExpireTime);

    }

    private void countDownExpireTime(int expireTime) {
        // A day or more left shows the timeout label and zero progress. Less shows elapsed
        // progress: 3600 seconds left gives 82800.
        if (expireTime >= 24 * 3600) {
            /**
             * 进入直接倒计时######要改
             */
            imgSexCountDown.setImageResource(R.drawable.countdown_timeout_label);
            cpProgress.setProgress(0);
        } else {
            cpProgress.setProgress(24 * 3600 - expireTime);
        }
        String remainderTime = Utils.remainderTime(expireTime);
        setRemainderTiem(remainderTime);

        String change = Utils.change(expireTime);
        tvSurplusTime.setText(change);
        // The timer length is taken back from the formatted text, plus 50 ms, so display and timer
        // start from the same value.
        String s = tvSurplusTime.getText().toString();
        long second = Utils.formatTurnSecond(s);
        long time = second * 1000;

        mLessDayTime = true;

        // Each tick subtracts one second from the displayed text rather than using
        // millisUntilFinished, and refreshes the progress from that value.
        mCountDownTimer = new CountDownTimer(time + 50, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isFirstLoadWaitData) {
                    String oldTime = tvSurplusTime.getText().toString();
                    long second = Utils.formatTurnSecond(oldTime) - 1;
                    String newTime = Utils.change((int) second);
                    tvSurplusTime.setText(newTime);

                    setSurplusTime(second, oldTime, newTime);

                    if (second >= 24 * 3600) {
                        cpProgress.setProgress(0);
                    } else {
                        cpProgress.setProgress(24 * 3600 - second);
                        // The first tick under one day swaps the timeout label back to the peer's
                        // sex icon, once per countdown start.
                        if (mLessDayTime) {
                            mLessDayTime = false;
                            if (mReceiveSex == 1) {
                                imgSexCountDown.setImageResource(R.drawable.engagement_boy_count_down);
                            } else {
                                imgSexCountDown.setImageResource(R.drawable.engagement_girl_count_down);
                            }
                        }
                    }
                } else {
                    isFirstLoadWaitData = false;
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the match has expired and the screen closes with its
                // result.
                setIntentResultData();
                finish();
            }
        };
        mCountDownTimer.start();
    }

    private void setSurplusTime(long second, String oldTime, String newTime) {
        String[] split = oldTime.split(":");

        int oldHour = Integer.parseInt(split[0]);
        int oldMinute = Integer.parseInt(split[1]);
        int oldSecond = Integer.parseInt(split[2]);

        String[] split2 = newTime.split(":");
        int newHour = Integer.parseInt(split2[0]);
        int newMinute = Integer.parseInt(split2[1]);
        int newSecond = Integer.parseInt(split2[2]);

        // Refreshes the description when the hour changes, or during the last hour when the minute
        // changes or is 0. 02:00:00 to 01:59:59 refreshes, 00:10:00 to 00:09:59 refreshes, and
        // 05:30:10 to 05:30:09 does not.
        boolean isOneMinute = (newHour != oldHour || (newHour == 0 && (newMinute != oldMinute || newMinute == 0)));

        if (isOneMinute) {
            String remainderTime = Utils.remainderTime((int) second);
            setRemainderTiem(remainderTime);
        }
    }

    /**
     * 设置提示资料在多少时间内和约会成功
     * @param remainderTime
     */
    private void setRemainderTiem(String remainderTime) {
        SpannableStringBuilder builder = new SpannableStringBuilder("请在" + remainderTime + "内彼此互动（点赞也算），否则配对就会解除。");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#2ed352"));
        // The green span begins after the fixed prefix: 2 characters here and 3 in the second
        // sentence, so changing either prefix means changing these offsets.
        builder.setSpan(colorSpan, 2, 2 + remainderTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDescription.setText(builder);

        SpannableStringBuilder builder2 = new SpannableStringBuilder("你还剩" + remainderTime + "可以回复对方！");
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#2ed352"));
        builder2.setSpan(colorSpan2, 3, 3 + remainderTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvWaitMatchPrompt.setText(builder2);
    }


    /**
     * 设置控件是否可用
     * <p>
     * ture可以点击，
     * fales 不可以被点击
     */
    private void setCanClick(boolean chatCanControl, boolean giftsCanControl, boolean heartCanControl) {
        // The chat flag covers text, voice, emoji, one-key send, picture and video; gifts and
        // heart have their own flags. A disabled control is drawn at half alpha.
        editChatMsg.setEnabled(chatCanControl);
        editChatMsg.setAlpha(chatCanControl ? 1 : 0.5f);

        imgAudio.setEnabled(chatCanControl);
        imgAudio.setAlpha(chatCanControl ? 1 : 0.5f);

        imgEmoji.setEnabled(chatCanControl);
        imgEmoji.setAlpha(chatCanControl ? 1 : 0.5f);

        imgLove.setEnabled(heartCanControl);
        imgLove.setAlpha(heartCanControl ? 1 : 0.5f);

        rlOneKeySend.setEnabled(chatCanControl);
        rlOneKeySend.setAlpha(chatCanControl ? 1 : 0.5f);

        rlGiftCommon.setEnabled(giftsCanControl);
        rlGiftCommon.setAlpha(giftsCanControl ? 1 : 0.5f);

        rlSendPicture.setEnabled(chatCanControl);
        rlSendPicture.setAlpha(chatCanControl ? 1 : 0.5f);

        rlSendMedia.setEnabled(chatCanControl);
        rlSendMedia.setAlpha(chatCanControl ? 1 : 0.5f);
    }

    private void setTotalFlower(int totalFlower) {
        String s = tvResidual.getText().toString();
        // Adds the fetched count to the number already shown.
        int fl = Integer.parseInt(s) + totalFlower;
        tvResidual.setText(fl + "");
    }

    private void initKEG() {
        llEmotion = (LinearLayout) findViewById(R.id.ll_emotionGifts);
        vpEmotion = findViewById(R.id.vp_emotionGifts);

        mEmotionKeyboard = EmotionKeyboard.with(this)
                .setEmotionView(llEmotion)
                .setEmotionGiftsView(vpEmotion)
                .bindToContent(prlPullSwipeRefreshLayout)
                .bindToEditText(editChatMsg)
                .bindToEmotionButton(imgEmoji)
                .bindToGiftsButton(rlGiftCommon)
                .bindToOneKeySendButton(rlOneKeySend)
                .bindToGiftsReturnButton(imgGiftReturn)
                .bindToChatControl(llChatControl)
                .bindKeyboardListener()
                .build();

        GlobalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(this);
        GlobalOnItemClickManager.attachToEditText(editChatMsg);

        // The page order 0 emotion, 1 gifts, 2 one-key send is relied on by imgAudioClick when it
        // closes the panel.
        emotionFragments.add(new EmotionFragment());
        emotionFragments.add(new GiftsFragment());
        emotionFragments.add(new OneKeySendFragment());

        vpEmotion.setAdapter(new EmotionGiftsFragmentAdapter(getSupportFragmentManager(), emotionFragments));
        // A limit of two keeps all three pages alive, so getFragments can find GiftsFragment and
        // OneKeySendFragment for forwarded results.
        vpEmotion.setOffscreenPageLimit(emotionFragments.size() - 1);

    }

    /**
     * 表情礼物工具类
     *
     * @return
     */
    public boolean isInterceptBackPress() {
        return mEmotionKeyboard.interceptBackPress();
    }

    @Override
    public void onBackPressed() {
        // When the emotion panel consumes back, only the panel closes; otherwise the statistics
        // and result are recorded before leaving.
        if (!isInterceptBackPress()) {
            SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_聊天页_退出聊天页);
            setIntentResultData();
            super.onBackPressed();
        }
    }
         //聊天界面是否处于相约状态

    private void setIntentResultData() {
        // Saves the unsent text as a draft, marks messages read and sends the chat statistics
        // before the result is built.
        addDraftMsg();
        mIMChatPresenter.setAllMsgsToReaded();
        commitChatShenceStatistic();
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("mWaitEngagement", mWaitEngagement);
        bundle.putBoolean("mIsFirstLoadHistoryData", mIsFirstLoadHistoryData);
        bundle.putString("userId", mReceiveId);
        if (mChatList.size() == 0) {
            bundle.putBoolean("isHasData", false);
        } else {
            MQTTChatMsgVerS lastMsg = null;
            // The caller receives a summary of the newest message whose type is not custom; if
            // none exists, isHasData is false.
            for (int i = mChatList.size() - 1; i >= 0; i--) {
                MQTTChatMsgVerS temp = mChatList.get(i);
                if (!temp.type.equals("custom")) {
                    lastMsg = temp;
                    break;
                }
            }

            if (lastMsg != null) {
                bundle.putBoolean("isHasData", true);
                String type = lastMsg.type;
                int sendStatus = lastMsg.sendStatus;
                int owntype = lastMsg.owntype;
                String userId = lastMsg.userId;
                String extra = lastMsg.extra;
                String txt_content = lastMsg.txt_content;
                String msg_id = lastMsg.msg_id;
                long time = lastMsg.time;

                bundle.putString("type", type);
                bundle.putInt("sendStatus", sendStatus);
                bundle.putInt("owntype", owntype);
                bundle.putString("extra", extra);
                bundle.putString("txt_content", txt_content);
                bundle.putString("msg_id", msg_id);
                bundle.putLong("time", time);
            }else {
                bundle.putBoolean("isHasData", false);
            }
        }

        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }


    /**
     * 提交聊天界面的统计数据
     */
    private void commitChatShenceStatistic() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each flag becomes "有" (yes) or "无" (no) in the report.
            jsonObject.put("report", mShenceIsReport ? "有" : "无");
            jsonObject.put("text", mShenceIsSendText ? "有" : "无");
            jsonObject.put("voice", mShenceIsSendVoice ? "有" : "无");
            jsonObject.put("picture", mShenceIsSendPicture ? "有" : "无");
            jsonObject.put("video", mShenceIsSendVideo ? "有" : "无");
            jsonObject.put("emoticon", mShenceIsSendEmotion ? "有" : "无");
            jsonObject.put("gift", mShenceIsSendGift ? "有" : "无");
            SocialityShenCeStat.chat(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void addDraftMsg() {
        if (editChatMsg != null) {
            String input_text = editChatMsg.getText().toString();
            // Text that is blank after trimming is not saved; a draft is stored locally as a
            // message of type draft for this peer.
            if (!TextUtils.isEmpty(input_text.trim())) {
                MQTTChatMsgVerS temp = new MQTTChatMsgVerS();
                temp.time = System.currentTimeMillis() / 1000;
                temp.sender = Configure.getUserId(this);
                temp.to = "client";
                temp.txt_content = input_text;
                temp.peer = mReceiveId;
                temp.userId = mReceiveId;
                temp.from = "client";
                temp.type = "draft";
                SocialityMQTTChat.getInstance().addMsg(temp, mReceiveId);
            }
        }
    }

    private void getDraftMsg() {
        MQTTChatMsgVerS[] msgs = SocialityMQTTChat.getInstance().getMsgRecord(mReceiveId, "client");
        if (msgs != null) {
            int length = msgs.length;
            for (int i = 0; i < length; i++) {
                final MQTTChatMsgVerS tempMsg = msgs[i];
                // The first draft found is restored with emoji spans at 1.5 times the text size
                // and the cursor at the end. All drafts are then deleted, so a draft lasts only
                // until the next open.
                if (tempMsg.type.equals("draft") && editChatMsg != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsDestory) {
                                return;
                            }
                            editChatMsg.setText(SpanStringUtils.getEmotionContent(1, IMChatActivity.this, (int) (editChatMsg.getTextSize() * 1.5), tempMsg.txt_content));
                            editChatMsg.setSelection(editChatMsg.getText().length());
                        }
                    });
                    break;
                }
            }
        }
        removeDraftMsg();
    }

    private void removeDraftMsg() {
        MQTTChatMsgVerS[] msgs = SocialityMQTTChat.getInstance().getMsgRecord(mReceiveId, "client");
        if (msgs != null) {
            for (MQTTChatMsgVerS tempMsg : msgs) {
                if (tempMsg.type.equals("draft")) {
                    SocialityMQTTChat.getInstance().deleteOneMsgRecordFromLocal(tempMsg);
                }
            }
        }
    }

    /**
     * 打开相册
     */
    private void setOpenAlbum() {
        // Asks for storage permission with request code 1, which onRequestPermissionsResult maps
        // back to openAlbum.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            openAlbum();
        }
    }

    private void openAlbum() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");  //选择手机的图片进行发送
        intent.setType("image/*");
        // Request code 10010 is handled in onActivityResult by the path extraction that matches
        // the Android version.
        startActivityForResult(intent, 10010);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, whatever the request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10000:         //接收多选发送图片的信息，相应的单选发送信息也会重定向到这里
                    ArrayList<Media> list = (ArrayList<Media>) data.getSerializableExtra("check_imgs");
                    boolean readDestroy = data.getBooleanExtra("destory_after_read", false);
                    if (list == null || list.size() == 0) {
                        return;
                    }

                    // Several picks are always sent as images. A single pick that is a video goes
                    // through thumbnail extraction and is sent directly; a single image is sent
                    // like the multi-pick case.
                    if (list.size() > 1) {      //选择并发送多张图片
                        String[] imgs = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            imgs[i] = list.get(i).path;
                        }
                        sendPictureReadDestroy(new SendPictureReadDestroyEvent(readDestroy, imgs));
                    } else {
                        Media m = list.get(0);
                        if (m.isVideo()) {
                            disposeThumbVideo(readDestroy, m.path);
                        } else {
                            String[] imgs = new String[list.size()];
                            imgs[0] = m.path;
                            sendPictureReadDestroy(new SendPictureReadDestroyEvent(readDestroy, imgs));
                        }
                    }
                    break;
                case 10001:         //摄像跳转结果
                    // Request 10001 is the system video capture; the recorded file is handed to
                    // the send-video page only if it exists.
                    if (videoFile.exists()) {
                        skipReadDestroyVideo(videoFile.getAbsolutePath(), true, false);
                    }
                    break;
                case 10002:         //将结果转交给 OneKeySendFragment
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    // Request 10002 is forwarded to the attached OneKeySendFragment instances.
                    for(int i =0 ;i < fragments.size(); i++){
                        Fragment fragment = fragments.get(i);
                        if(fragment instanceof OneKeySendFragment){
                            fragment.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                    break;

                case 10010:         //打开相册，发送单选图片图片
                    if (Build.VERSION.SDK_INT >= 19) {
                        handleImageOnKitKat(data);
                    } else {
                        handleImageBeforeKitKat(data);
                    }
                    break;
                case 10011: //拍照
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("pic", new String[]{outputImage.getAbsolutePath()});
                    ActivityStartUtils.startActivity(this, ActivityTables.Activity_SendPhoto, map);
                    break;
                case 1002:      //拍照的跳转
                    if (data == null) {
                        return;
                    }
                    String camera = data.getStringExtra(SocialConstant.CAMERA_EXTRA);
                    String type = data.getStringExtra(SocialConstant.MEDIA_TYPE_EXTRA);
                    // A missing media type is treated as an image; only an existing file
                    // continues, to the send-photo or send-video page.
                    if (TextUtils.isEmpty(type)) {
                        type = SocialConstant.IMAGE_TYPE;
                    }
                    if (new File(camera).exists()) {
                        if (type.equals(SocialConstant.IMAGE_TYPE)) {
                            HashMap<String, Object> map1 = new HashMap<>();
                            map1.put("pic", new String[]{camera});
                            ActivityStartUtils.startActivity(this, ActivityTables.Activity_SendPhoto, map1);
                        } else if (type.equals(SocialConstant.VIDEO_TYPE)) {
                            skipReadDestroyVideo(camera, true, false);
                        }
                    }
                    break;
            }
        }
    }

    private void disposeThumbVideo(final boolean isDestroy, final String videoPath) {
        if (videoPath != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread: the first frame, the video size and a thumbnail of
                    // that frame are produced, and the thumbnail path comes from index 1.
                    String firstFramePath = Utils.getFirstFramePathV2(videoPath);
                    AVInfo avInfo = VideoUtils.getVideoInfo(videoPath, false);
                    String[] thumbInfo = getThumbnail(firstFramePath);
                    int width = avInfo.width;
                    int height = avInfo.height;
                    String thumbPath = thumbInfo[1];
                    thumbVideoLaterSend(width, height, thumbPath, videoPath, isDestroy);
                }
            }).start();
        }
    }

    private void thumbVideoLaterSend(int width, int height, String thumbPath, String videoPath, boolean isDestroy) {
        final MQTTChatMsgVerS msg = SocialityMsgUtils.createVideoMsg(mLoginId, mReceiveId, videoPath, thumbPath, isDestroy);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("width", width);
            jsonObject.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msg.extra = jsonObject.toString();
        // Called from worker threads and from the EventBus main-thread handler; posting keeps
        // sendMsg on the main thread in both cases.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                sendMsg(msg, false);
            }
        });
    }

    private void skipReadDestroyVideo(String videoPath, boolean isFromSystemCamera, boolean isDestroy) {
        if (videoPath != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("video", videoPath);
            map.put("isFromSystem", isFromSystemCamera);
            map.put("isDestroy", isDestroy);
            ActivityStartUtils.startActivity(this, ActivityTables.Activity_SendVideo, map);
        } else {
            Toast.makeText(this, "failed to get video", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Code 1 is the storage request from setOpenAlbum; a denial shows a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    Toast.makeText(this, "You denied the permission", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Android4.4以上版本处理图片的方法
     */
    @TargetApi(19)
    private void handleImageOnKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            //如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids have the form type:number, so "image:42" gives the row id 42
                // for the selection.
                String id = docId.split(":")[1];//解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A download document id that is not a number is caught, leaving the path null,
                // which displayImage reports with a toast.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //如果是content类型的Uri，则使用普通方式处理
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            //如果是file类型的Uri，直接获取图片路径即可
            imagePath = uri.getPath();
        }
        displayImage(imagePath);//根据图片路径显示图片
    }
private void handleImageBeforeKitKat(Intent data) {
    Uri uri = data.getData();
    String imagePath = getImagePath(uri, null);
    displayImage(imagePath);
}

    /**
     * 获取图片的真实路径
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        //通过Uri和selection来获取真实的图片路径
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }


    private void displayImage(String imagePath) {
        if (imagePath != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("pic", new String[]{imagePath});
            ActivityStartUtils.startActivity(this, ActivityTables.Activity_SendPhoto, map);
        } else {
            Toast.makeText(this, "failed to get image", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendPictureReadDestroy(SendPictureReadDestroyEvent event) {
        sendChooseImg(event.getImgPath(), event.isReadDestroy());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void readImageDestroy(ReadImageDestroyEvent event) {
        // Uses the index saved when the burn-after-read viewer was opened, marks that message
        // destroyed, saves it and rebinds its row.
        MQTTChatMsgVerS msg = mChatList.get(mReadDestroyImgPosition);
        msg.destroyed = true;
        mIMChatPresenter.updateMsg(msg);
        mChatAdapter.notifyItemChanged(mReadDestroyImgPosition + getHeadViewCount());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendVideoReadDestroy(SendVideoReadDestroyEvent event) {
        String firstFramePath = event.getFirstFramePath();
        boolean isReadDestroy = event.isReadDestroy();
        String videoPath = event.getVideoPath();
        thumbVideoLaterSend(event.getWidth(), event.getHeight(), firstFramePath, videoPath, isReadDestroy);
    }

    private void sendChooseImg(final String[] imgs, final boolean isReadDestroy) {
        if (imgs != null) {
            // Runs on a worker thread; each existing file becomes a thumbnail and a picture
            // message in order, and missing files are skipped.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (String img : imgs) {
                        File file = new File(img);
                        if (file.exists()) {
                            String[] thumbInfo = getThumbnail(img);
                            sendPictureMsg(thumbInfo[0], thumbInfo[1], Integer.parseInt(thumbInfo[2]), Integer.parseInt(thumbInfo[3]), isReadDestroy);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 获取图片 的缩略图
     */
    private String[] getThumbnail(String imageUrl) {
        String path = Constant.PATH_IMAGE_CACHE;
        File dir = new File(path);
        if (!(dir.exists())) {
            dir.mkdirs();
        }

        String sentPictureAddr = Constant.PATH_CHATREC;
        dir = new File(sentPictureAddr);
        if (!(dir.exists())) {
            dir.mkdirs();
        }

        String smallPicPath = Constant.PATH_THUMB;
        dir = new File(smallPicPath);
        if (!(dir.exists())) {
            dir.mkdirs();
        }

        // avoid image crash
        if (!imageUrl.toLowerCase().endsWith("gif"))
            imageUrl = compressBitmaps(imageUrl, 2048);

        Bitmap thumbBmp = null;
        String thumbFilePath = null;
        ImageStore.ImageInfo imgInfo = new ImageStore.ImageInfo();
        imgInfo.image = imageUrl;
        imgInfo.fileSize = new File(imgInfo.image).length();
        thumbBmp = ImageStore.getChatThumbnail(this, imgInfo);
        thumbFilePath = ImageStore.getThumbFile(imgInfo);
        if (thumbBmp != null) {
            Log.v("thumb", "thumbBmp.getWidth()--->" + thumbBmp.getWidth());
            Log.v("thumb", "thumbBmp.getHeight--->" + thumbBmp.getHeight());
            Log.v("thumb", "thumb path--->" + thumbFilePath);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        File file = new File(thumbFilePath);
        String newPath = sentPictureAddr + File.separator + sdf.format(new Date()) + file.getName();

        boolean reNamed = false;
        int index = 0;
        // Moves the thumbnail into the sent-pictures folder under a timestamped name, with up to
        // four attempts before falling back to the original thumbnail path.
        while (!reNamed) {
            reNamed = file.renameTo(new File(newPath));
            if (++index > 3) {
                if (!reNamed)
                    newPath = thumbFilePath;
                break;
            }
        }
        // Returns image path, thumbnail path, width and height; width and height are "0" when the
        // thumbnail could not be decoded.
        String[] info = new String[4];
        info[0] = imageUrl;
        info[1] = newPath;

        if (thumbBmp != null) {
            info[2] = thumbBmp.getWidth() + "";
            info[3] = thumbBmp.getHeight() + "";
        } else {//如果解析失败 传0过去
            info[2] = "0";
            info[3] = "0";
        }
        return info;
    }

    /**
     * 对图片进行压缩，参数无效时返回空
     *
     * @param maxWidth  最大的 宽高
     */
    private String compressBitmaps(String pathName, int maxWidth) {
        // Invalid input returns null rather than the original path.
        if (pathName == null || maxWidth < 1)
            return null;
        return checkBitmap(pathName, maxWidth);
    }

    /**
     * 将图像文件按要求尺寸解码后以 JPEG 存到缓存目录
     *
     * @param reqSize      最大的宽高
     * @return 成功返回 存放的路径 失败返回原路径
     */
    private String checkBitmap(String originalPath, int reqSize) {
        String output = originalPath;
        Bitmap retBmp = MyBitmapFactoryV2.decodeLargeBitmap(this, originalPath, reqSize, reqSize);
        if (retBmp != null) {
            //建立文件夹
            String path = Constant.PATH_IMAGE_CACHE;
            File file = new File(path);
            if (!file.exists())
                file.mkdirs();
            //生成文件名
            String fileName = getFileName(originalPath);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            // The file name is the source name plus a timestamp plus a random number below 10000,
            // saved as ".img" in the image cache.
            fileName += dateFormat.format(new Date()) + String.format(Locale.CHINA, "%d", (int) (Math.random() * 10000));
            //将文件存到本地
            output = Constant.PATH_IMAGE_CACHE + File.separatorChar + fileName + ".img";
            try {
                FileOutputStream fout = new FileOutputStream(output);
                retBmp.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
                // If writing fails, the original file is used instead of the partial output.
                output = originalPath;
            }
        }
        return output;
    }

    private String getFileName(String pathandname) {

        // "/x/y/pic.jpg" gives "pic"; a path missing either a slash or a dot is returned
        // unchanged.
        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return pathandname.substring(start + 1, end);
        } else {
            return pathandname;
        }
    }
    private void imgKeyboardClick() {
        imgAudio.setVisibility(View.VISIBLE);
        imgKeyboard.setVisibility(View.GONE);
        llChatMsg.setVisibility(View.VISIBLE);
        btnAudio.setVisibility(View.GONE);
        Utils.showInput(editChatMsg);
        chatListScroolDelay(200);
    }

    private void imgAudioClick() {
        imgAudio.setVisibility(View.GONE);
        imgKeyboard.setVisibility(View.VISIBLE);
        llChatMsg.setVisibility(View.GONE);
        btnAudio.setVisibility(View.VISIBLE);
        Utils.hideInput(IMChatActivity.this);

        // Closing the emotion panel depends on the page: on the gifts page the full gift-return
        // runs, on the one-key page only its icon is reset, and on the emoji page the emoji icon
        // is reset.
        if (llEmotion.getVisibility() == View.VISIBLE) {
            if (vpEmotion.getCurrentItem() == 1) {
                imgGiftReturnClick(true);
            }
            if (vpEmotion.getCurrentItem() == 2) {
                imgGiftReturnClick(false);
            }
            if (vpEmotion.getCurrentItem() == 0) {
                imgEmoji.setImageResource(R.drawable.chat_page_emoji);
            }
            llEmotion.setVisibility(View.GONE);
        }
    }

    public void imgAudioKeyBoardVisible() {
        if (imgAudio.getVisibility() == View.GONE) {
            imgAudio.setVisibility(View.VISIBLE);
            imgKeyboard.setVisibility(View.GONE);
            llChatMsg.setVisibility(View.VISIBLE);
            btnAudio.setVisibility(View.GONE);
            // Leaving voice mode while the button is held cancels the recording in progress.
            if (mRecorder != null && isDown) {
                mCancelRecord = true;
                isDown = false;
                cancelRecord();
            }
        }

    }
    private void initAudio() {
        // When playback ends, the play icons of visible rows are reset.
        mSoundPlayer.setPlayCompleteCallback(new Runnable() {
            @Override
            public void run() {
                clearOnShowAnimation();
            }
        });

        //语音点击
        mChatAdapter.setmOnAudioPlayClickListener(new ChatAdapter.OnAudioPlayClickListener() {
            @Override
            public void clickLeftAudio(View view, ImageView imgPlay, LottieAnimationView lavPlay, final MQTTChatMsgVerS mqttChatMsgVerS) {
                // Playback taps are ignored while the record button is held. A tap on the file
                // already playing stops it; any other tap stops the current file and plays the new
                // one.
                if (lockOnClick)
                    return;
                if (mSoundPlayer.isPlaying() && mSoundPlayer.getSpxFile().equals(mqttChatMsgVerS.sound_path)) {
                    mSoundPlayer.stop();
                    stop(imgPlay,lavPlay);

                }else {
                    mSoundPlayer.stop();
                    clearOnShowAnimation();
                    if (TextUtils.isEmpty(mqttChatMsgVerS.sound_path))
                        return;
                    mSoundPlayer.setSpxFile(mqttChatMsgVerS.sound_path);
                    //动画
                    play(imgPlay, lavPlay);
                    int owntype = mqttChatMsgVerS.owntype;
                    mSoundPlayer.play();
                }
            }

            @Override
            public void setMqttChatMsgAudioLeft(ImageView imgPlay, LottieAnimationView lavPlay, MQTTChatMsgVerS mqttChatMsgVerS) {
                // Called when a voice row is bound, so a recycled row shows the playing state only
                // if it holds the file being played.
                if (mSoundPlayer != null && mSoundPlayer.getSpxFile() != null && mSoundPlayer.isPlaying()) {
                    if (mSoundPlayer.getSpxFile().equals(mqttChatMsgVerS.sound_path)) {
                        play(imgPlay, lavPlay);
                    } else {
                        stop(imgPlay, lavPlay);
                    }
                } else {
                    stop(imgPlay, lavPlay);
                }
            }

            @Override
            public void clickRightAudio(View view, ImageView imgPlay, LottieAnimationView lavPlay, final MQTTChatMsgVerS mqttChatMsgVerS) {
                if (lockOnClick)
                    return;
                //检查是否已经下载
                if(TextUtils.isEmpty(mqttChatMsgVerS.sound_path)) {
                    downloadAudioMsg(mqttChatMsgVerS);
                    return;
                }

                if (mSoundPlayer.isPlaying() && mSoundPlayer.getSpxFile().equals(mqttChatMsgVerS.sound_path)) {

                    mSoundPlayer.stop();

                    stop(imgPlay, lavPlay);

                }else {
                    mSoundPlayer.stop();
                    clearOnShowAnimation();

                    if (TextUtils.isEmpty(mqttChatMsgVerS.sound_path))
                        return;
                    mSoundPlayer.setSpxFile(mqttChatMsgVerS.sound_path);
                    //动画
                    play(imgPlay, lavPlay);

                    mSoundPlayer.play();
                }

            }

            @Override
            public void setMqttChatMsgAudioRight(ImageView imgPlay, LottieAnimationView lavPlay, MQTTChatMsgVerS mqttChatMsgVerS) {
                if (mSoundPlayer != null && mSoundPlayer.getSpxFile() != null && mSoundPlayer.isPlaying()) {
                    if (mSoundPlayer.getSpxFile().equals(mqttChatMsgVerS.sound_path)) {
                        play(imgPlay, lavPlay);
                    } else {
                        stop(imgPlay, lavPlay);
                    }
                } else {
                    stop(imgPlay, lavPlay);
                }
            }
        });

        //发送语音
        btnAudio.setOnEventListener(new AudioButton.OnEventListener() {
            @Override
            public void onUp() {
                // Release either discards or sends the recording, unless a timeout already stopped
                // it; the hold and lock flags are cleared either way.
                if (mCancelRecord) {
                    if (!mTimeOut) {
                        cancelRecord();
                    }
                } else {
                    if (!mTimeOut) {
                        stopRecord();
                    }
                }
                isDown = false;
                mCancelRecord = false;
                lockOnClick = false;
            }

            @Override
            public void onDown() {
                SocialityShenCeStat.onClickByRes(IMChatActivity.this,R.string.社交模块_聊天_聊天窗口页_聊天页_输入语音);
                // Each press resets the outcome flags, starts a new recorder, locks playback taps
                // and stops any voice being played.
                isTooShort = false;
                noPermission = false;
                mTimeOut = false;
                mCancelRecord = false;
                isDown = true;
                recordSound();
                lockOnClick = true;
                mSoundPlayer.stop();
                clearOnShowAnimation();
            }

            @Override
            public void onDelete() {
                // Sliding to delete discards the recording unless the timeout path has already
                // stopped it.
                mCancelRecord = true;
                isDown = false;
                if (!mTimeOut)
                    cancelRecord();
                lockOnClick = false;
            }
        });
    }

    private void clearOnShowAnimation() {
        String currentPlaySpxFile = null;
        if (mSoundPlayer.isPlaying()){
            currentPlaySpxFile = mSoundPlayer.getSpxFile();
        }
        int childCount = rvMatchMsg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = rvMatchMsg.getChildAt(i);
            ImageView imgRightPlay = (ImageView) childAt.findViewById(R.id.img_rightAudioPlay);
            LottieAnimationView lavRightPlay = (LottieAnimationView) childAt.findViewById(R.id.lav_rightPlayAudio);

            ImageView imgLeftPlay = (ImageView) childAt.findViewById(R.id.img_leftAudioPlay);
            LottieAnimationView lavLeftPlay = (LottieAnimationView) childAt.findViewById(R.id.lav_leftPlayAudio);
            // Icons are reset only when nothing is playing, and only on visible rows that contain
            // both audio controls.
            if (currentPlaySpxFile == null && imgRightPlay != null && lavRightPlay != null && imgLeftPlay != null && lavLeftPlay != null) {
                stop(imgRightPlay, lavRightPlay);
                stop(imgLeftPlay, lavLeftPlay);
            }
        }
    }

    public void stop(ImageView imgPlay, LottieAnimationView lavPlay) {
        //恢复播放图标
        imgPlay.setImageResource(R.drawable.chat_audio_play);
        //取消动画
        lavPlay.cancelAnimation();
        //设置停在第一帧
        lavPlay.setFrame(0);
        // Resetting a row's icon also stops playback if any file is playing.
        if (mSoundPlayer.isPlaying())
            mSoundPlayer.stop();
    }

    public void play(ImageView imgPlay, LottieAnimationView lavPlay) {
        lavPlay.playAnimation();
        imgPlay.setImageResource(R.drawable.chat_audio_stop_play);
    }

    private void recordSound() {
        // A new Recorder is made for each press; the file path is fixed before recording starts on
        // its own thread.
        mRecorder = new Recorder();
        mRecorder.setOnRecordListener(mRecordListener);
        mRecordPath = getSoundFileName();

        mRecorder.setFailCallBack(new Recorder.FailCallBack() {
            @Override
            public void onNoPermission() {
                IMChatActivity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The no-permission toast is skipped when the recording was too short or
                        // cancelled, or the screen is gone.
                        if (isTooShort || mCancelRecord) {
                            return;
                        }
                        if (mIsDestory) {
                            return;
                        }
                        noPermission = true;
                        ToastUtils.showToast(IMChatActivity.this, "请先前往设置，开启语音权限", 0, 0);
                        btnAudio.recordingEnd();
                    }
                });
            }
        });
        mRecordTime = mRecorder.getDuration();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mRecorder.record(mRecordPath);
            }
        }).start();
    }

    private String getSoundFileName() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String basePath = Constant.PATH_CHAT_VOICE;

        File baseFile = new File(basePath);
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }

        // The file name is a timestamp plus a random number below 100000, with a .spx extension,
        // in the chat voice folder.
        String name = sdf.format(new Date()) + "_" + (int) (Math.random() * 100000);

        name = name.replaceAll(" ", "_");
        name = name.replaceAll(":", "_");

        File file = new File(name);
        name = file.getName();

        return basePath + "/" + name + ".spx";
    }

    private void cancelRecord() {
        mRecorder.cancel();
    }

    private void stopRecord() {
        if (mRecorder != null) {
            mRecorder.stop();
        }
        // Recordings of at least one second that were not cancelled are sent. Shorter ones are
        // discarded and show the too-short state for 800 ms, unless permission was missing.
        if (!mRecorder.isCanceled() && mRecorder.getDuration() >= 1) {
            //发送语音
            sendAudioMsg();
            btnAudio.recordingEnd();
        } else if (mRecorder.getDuration() < 1) {
            mCancelRecord = true;
            cancelRecord();
            isTooShort = true;
            if (!noPermission) {
                btnAudio.timeShort();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnAudio.recordingEnd();
                    }
                }, 800);
            }
        }
    }

    private void sendAudioMsg() {
        SocialityShenCeStat.onClickByRes(IMChatActivity.this,R.string.社交模块_聊天_聊天窗口页_聊天页_发送语音);
        MQTTChatMsgVerS msgVerS = SocialityMsgUtils.createSoundMsg(mLoginId, mReceiveId, mRecordPath);
        // Uses the length capped at 60 seconds by the record listener.
        msgVerS.soundLength = mRecordTime;
        sendMsg(msgVerS, false);
    }

    public void backChat(View v) {
        // Goes through onBackPressed so the draft, read state and result are handled the same way
        // as with the back key.
        onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends the read receipt that was deferred while the screen was paused.
        if (!mSendReadId) {
            mSendReadId = true;
            if (Long.valueOf(mRecoderReadId) > 0) {
                mIMChatPresenter.sendReadedMsg(mRecoderReadId);
            }
        }
        if (!mIsFirstLoadHistoryData) {
            // Recomputes the countdown from the time since the relation loaded: 3600 seconds of
            // expiry with 600 elapsed restarts it at 3000, and no time left closes the screen.
            if (mWaitEngagement && mExpireTime > 0) {
                int exTime = (int) (System.currentTimeMillis() / 1000 - mSystemStartTime);
                int remainTime = mExpireTime - exTime;
                if (remainTime <= 0) {
                    finish();
                } else {
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                        countDownExpireTime(remainTime);
                    }
                }
            }
        }

        // Refreshes the match-age header with the seconds passed since the relation loaded.
        if (mSystemStartTime > 0 && tvItemMatchType != null) {
            if (mMatchTime > 0) {
                long systemTime = System.currentTimeMillis() / 1000;
                long l = systemTime - mSystemStartTime;
                if (l > 0) {
                    mMatchType = "匹配于" + Utils.getMatchTime(l + mMatchTime) + " 来自";
                    tvItemMatchType.setText(mMatchType);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaManager.pause();

        // Any recording in progress is cancelled and the input returns to text mode, so a hidden
        // screen keeps no open recorder.
        if (btnAudio.getVisibility() == View.VISIBLE) {
            if (isDown) {
                mCancelRecord = true;
                isDown = false;
                if (!mTimeOut)
                    cancelRecord();
                lockOnClick = false;
            }
            if (mRecorder != null) {
                mCancelRecord = true;
                isDown = false;
                cancelRecord();
                imgAudio.setVisibility(View.VISIBLE);
                imgKeyboard.setVisibility(View.GONE);
                llChatMsg.setVisibility(View.VISIBLE);
                btnAudio.setVisibility(View.GONE);
                btnAudio.recordingEnd();
            }
        }
        // Receipts are paused until onStart, and arrivals in the meantime collect an id to
        // acknowledge.
        mRecoderReadId = "0";
        mSendReadId = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
        // FLAG_SECURE blocks screenshots and non-secure displays of the chat while it is in the
        // foreground; onPause clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first so that Runnables still queued see the flag, even before the handler callbacks
        // are removed at the end.
        mIsDestory = true;
        mIMChatPresenter.setAllMsgsToReaded();
        mIMChatPresenter.detachView();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        MediaManager.release();
        if (mSoundPlayer != null && mSoundPlayer.isPlaying())
            mSoundPlayer.stop();
        EventBus.getDefault().unregister(this);
        prlPullSwipeRefreshLayout.setDestroyHandler();
        if (GlobalOnItemClickManager != null)
            GlobalOnItemClickManager.onDestrouGlobalOnItemClickManager();
        // The frame gift is stopped only if its surface is showing, and the reference is dropped
        // in any case.
        if (mSurfaceView.isShown() && giftFrameAnimation != null) {
            giftFrameAnimation.stop();
        }
        giftFrameAnimation = null;

        imgLoveBomp.cancelAnimation();

        mHandler.removeCallbacksAndMessages(null);
        mChatAdapter.removeRunable();
    }

    @Override
    public void OnWalletBudsCountChangeClick() {
        // Fetches the balance again and replaces the displayed value, unlike setTotalFlower, which
        // adds to it.
        PayHelper.getFlowerCount(Configure.getUserId(this), new PayHelper.OnGetDataListener() {
            @Override
            public void getFlowerCount(int flower) {
                tvResidual.setText(flower + "");
            }
        });
    }

    @Override
    public void setWaitEngagementReadSuccess(BaseModel<Object> data) {

    }

}
