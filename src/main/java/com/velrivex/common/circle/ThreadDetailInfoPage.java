/*
 * Shows one circle thread: a cover image, title, author row and an HTML body in a WebView,
 * followed by a paged reply list and a bottom bar for posting text, emoji and images. Every entry
 * point (setParams, getThreadID, getNoteParamInfo) sets mThreadId and calls intiMethod. intiMethod
 * builds the views, then either reuses a stashed result from CommunityLayout.sRestoreInfo or calls
 * getThreadInfo. That fetch writes containInfo on a worker thread, and setThreadInfo posts back to
 * the main thread, filling the header only when last_id is 0 and appending replies. Menu actions
 * report back through mHandler, and Event callbacks sync progress, follow and image state until
 * onClose.
 */
package com.velrivex.common.circle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;
import com.elnenor.socialitylib.imagedecode.MyBitmapFactoryV2;

import com.bumptech.glide.Glide;
import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.emoji.EmojiInfo;
import com.velrivex.common.emoji.SmileyParser;
import com.velrivex.common.friendbytag.MPhotoPickerPage;
import com.velrivex.common.friendbytag.ShareMorePage;
import com.velrivex.common.friendpage.BitmapUtil;
import com.velrivex.common.friendpage.OnSmileyItemChooseListener;
import com.velrivex.common.smiley.SmileyView1;
import com.velrivex.common.friendpage.SomeonePageV174;
import com.velrivex.common.mergeadapter.MergeAdapter;
import com.velrivex.common.mqtt_v2.UserPermissionManager;
import com.velrivex.common.mypage.ReqData;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.serverapi.ProtocolParams;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.ctrls.BottomPopuWindow;
import com.velrivex.ctrls.ContinueView;
import com.velrivex.ctrls.PublishEntryPageV2;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.ctrls.TopicContainerView;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.Event;
import com.velrivex.framework.EventId;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.ImageUtils;
import com.velrivex.utils.ListViewImgLoader;
import com.velrivex.utils.Utils;
import com.velrivex.utils.dn.DnImg;
import com.garnefen.circle.Community;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;
import com.garnefen.circle.Constant;
import com.garnefen.circle.TongJi;
import com.garnefen.circle.ViewOnClickAction;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/*
 * 圈子
 * 帖子详情
 */
public class ThreadDetailInfoPage extends BasePage {

    /**
     * Sent as page_size with each reply request. When a batch comes back shorter than this, for
     * example 7 replies against 10, setReplyListInfo marks the list as having no further pages.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Shared match-parent params. showCustomView uses them twice: once to place the fullscreen
     * video view inside its holder, and once to place the holder over the whole window decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Request code shared by openCamera, onActivityResult_2 and onPageResult. A capture result is
     * only accepted by either callback when it comes back under this code.
     */
    private static final int ALTERDIALOGCARMER = 1;  //requestCode，打开相机拍摄
    /**
     * Shorthands for MATCH_PARENT and WRAP_CONTENT, used throughout initView and deferenceMotion
     * when building layout params.
     */
    int MP = ViewGroup.LayoutParams.MATCH_PARENT;
    int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the page. Every worker-thread result in this class is handed back through it, and
     * onClose drops anything still queued.
     */
    private Handler mHandler = new Handler();
    private ImageView coverImage; //帖子大图
    private PullupRefreshListview mListView;  //最下层等级列表
    private LinearLayout flowLayout; //等级，用户昵称，圈子跟随帖子列表滚动
    private RelativeLayout defaultLayout; //当帖子被删除时显示的布局
    private TextView defaultContent;
    private FrameLayout coverFrame;   //帖子大图的容器
    private LinearLayout topicLayout;  //话题标签列表的容器
    private TopicContainerView topicContainerView;  //话题标签列表
    private RelativeLayout careLayout; //关注布局
    private RelativeLayout thLayout;  //帖子容器

    private PullRefreshLayout mPullRefreshLayout;
    private LinearLayout sLayout;  //最新发言布局
    private MergeAdapter adapter;  //mListView 的 适配器

    private LinearLayout headLayout;
    private CircleProgressBar mProgressLayout; //发言进度条

    /**
     * Base cover height in design units, converted with Utils.getRealPixel2. deferenceMotion adds
     * a quarter of the pull or scroll offset to this base, and never to the current height.
     */
    private int coverImageH = 480;   //帖子大图默认高度
    /**
     * Divisor applied to the converted pull distance in deferenceMotion. A converted pull of 100
     * therefore grows the cover by 25 units, from 480 to 505.
     */
    private int deference = 4;      //ScrollView内部控件和下拉刷新头部的位移比
    /**
     * Set by pull-down refresh and by the login event. When fresh, non-empty data arrives,
     * setReplyListInfo clears the old replies and resets this flag, so a failed refresh keeps the
     * previous list on screen.
     */
    private boolean isRefresh = false; //是否在刷新

    private DnImg mDnImg = new DnImg();  //下载图片的类

    /**
     * Backing list handed to mPostAdapter when it is constructed in initView. Replies are added or
     * removed here in place, then notifyDataSetChanged is called, so the list object itself must
     * not be replaced.
     */
    private List<CircleInfo.ReplyListInfo> mReplyListInfos = new ArrayList<CircleInfo.ReplyListInfo>();
    private ImageView mKol;
    private RoundedImageView mCircleIcon; //圈子头像

    private TextView cText; //圈子名称
    private FrameLayout cLayout; //头布局
    private ImageView mUserImage; //用户头像
    private TextView mUserNameTv; //用户昵称

    private ImageView mUserSex; //用户性别
    private TextView careText;
    private WebView mWebView;
    private TextView mReleaseTime; //发布时间
    private TextView mainTextTitle; //主标题
    private TextView tv_title;
    private ImageView back;
    private ImageView home;
    private ImageView mAddIcon;
    private ImageView actionBtnMore; //更多

    /**
     * Turns true only through getThreadID(int) or setParams when Community.APP_CODE is 1. It
     * decides whether the floating circle header and its spacer row appear, and whether
     * JudgeScrollType animates that header.
     */
    private boolean mVisiableFlag = false;//是否在圈子中显示圈子等级

    /**
     * Stays null until setThreadData accepts a thread with code 0. The share menu, the comment
     * link, deferenceMotion and toCommentPage all rely on it being set.
     */
    private CircleInfo.CircleTopicInfo mTopicInfo = null;
    private boolean is_top = false;//判断是否置顶
    private boolean can_top = false;//判断是否可以置顶
    private boolean can_delete = false;//判断是否可以删除
    private boolean is_collect = false;//判断是否收藏

    /**
     * Circle id of the loaded thread. The send handler returns early while it is null, so a reply
     * cannot be posted before the thread has loaded.
     */
    private String mCircleId;  //该帖子所在的圈子ID
    private LinearLayout mTopicButtom; //底部发言布局
    private FrameLayout bFrameLayout; //图片按钮
    private FrameLayout fullscreenContainer;  //视频全屏容器
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ImageView bImageView01;
    private EditText bEditText; //发言编辑框
    private ContinueView bTextView; //发送按钮
    private ImageView bImageView02;
    private ImageView bImageView03;
    private LinearLayout mImageLayout01;
    private LinearLayout mImageLayout02;

    public String mOneThread; //整个帖子
    public String mThreadDetail; //帖子详情
    public ThreadBottom2 mThreadBottom; //帖子底部信息

    //表情
    private ImageView btnEmoji;
    private LinearLayout mSmileyLayout;
    private SmileyView1 mEmoji;

    private ThreadPostAdapter mPostAdapter; //听到底部最新发言列表的适配器
    private String mThreadId;

    private TextView toComment;
    private CommentListView commentText; //评论列表
    private LinearLayout commentLayout;
    private FrameLayout actionbar_layout1;

    /**
     * Paging cursor sent as last_id. setReplyListInfo sets it to the topic_id of the final reply
     * in each batch. A value of 0 also tells setThreadInfo to redraw the thread header from the
     * response.
     */
    private int last_id = 0;//数据请求最后一条的ID，第一页请求传0
    /**
     * Starts true and turns false only when the loaded thread carries a quan_icon. While it is
     * true, tapping the circle header shows a toast instead of opening the circle page.
     */
    private boolean isClose = true;

    //分享
    private ShareMorePage ipage;
    /**
     * Filled asynchronously by getimage each time the share menu opens. onClose recycles it.
     */
    private Bitmap threadFirstPic = null;

    /**
     * Paths attached to the pending reply. Pickers append to it, sending clears it, and the
     * CIRCLE_SELECTE_IAMGE event replaces the whole list object, so no code should keep its own
     * reference to it.
     */
    private ArrayList<String> mImgs = new ArrayList<String>(); //多选图片框的图片路径的动态数组
    private boolean isExistImages = false; //是否有选择图片

    /**
     * Set by the REFRESH_CIRCLE_SPEAKING event. It makes the next non-empty reply batch replace
     * the current list rather than append to it, and is cleared as soon as setReplyListInfo
     * handles it.
     */
    private boolean isSpeaking = false; //是否有人在发帖
    private ProgressDialog mDialog;

    //表情
    private CustomTextWatcher mCustomTextWatcher = new CustomTextWatcher();
    private boolean emojing = false;
    /**
     * One reusable delete key-down event. The emoji panel's delete button passes it to
     * bEditText.onKeyDown so one character or emoji span before the cursor is removed.
     */
    private final KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);

    /**
     * Screenshot used as the blurred background of the publish entry page. It is reused while not
     * recycled and is recycled in onClose.
     */
    private Bitmap gaosiBitmap = null;//高斯模糊背景
    /**
     * Set to false in onClose. Posted callbacks, the scroll listener, pull-up loading and some
     * result handlers check it so they stop touching views after the page has closed.
     */
    private boolean isPageLive = true;

    private ImageView mUserGrade;  //用户等级的图片
    private ListViewImgLoader mLoader = new ListViewImgLoader();  //负责加载listview里的帖子列表
    /**
     * True while the floating circle header is shown. AnimationListener flips it at the end of
     * every header animation, so it describes the state after the last completed animation.
     */
    private boolean isShowCircleInfo = true;
    /**
     * True from the start to the end of a header animation. The scroll listener does not start a
     * new show or hide animation while it is set.
     */
    private boolean isStartingAnimation = false;

    /**
     * Construction only calls the superclass. The view tree is built later, by initialize, which
     * is reached through intiMethod.
     */
    public ThreadDetailInfoPage(Context context) {
        super(context);
    }

    public ThreadDetailInfoPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreadDetailInfoPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Order matters here. The adapter must exist before initView adds rows to it, checkApp and
     * initListener use views that initView creates, and initEmojiData needs mEmoji from the
     * inflated bottom bar.
     */
    public void initialize(Context context) {
        // Records one use of the thread page in the usage statistics.
        TongJi.add_using_count_id(R.integer.圈子首页_圈子主页_帖子主页);

        adapter = new MergeAdapter();
        initView(context);

        checkApp();

        initListener(getContext());

        // Registers the page for global events. onClose removes the same listener again.
        Event.addListener(mEventListener);

        initEmojiData();

    }

    /**
     * Applies app-specific and skin tweaks based on Community.APP_CODE and Utils skin settings. It
     * must run after initView, because it touches mAddIcon, home, mPullRefreshLayout, careText,
     * mWebView, back and actionbar_layout1.
     */
    private void checkApp() {
        if (Community.APP_CODE != 1) {
            mAddIcon.setVisibility(VISIBLE);
            //添加皮肤信息
            Utils.AddSkin(getContext(), mAddIcon);

            // The home button is hidden, but it still gets a listener. That listener closes every
            // popup page and then steps back.
            home.setVisibility(GONE);
            home.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CircleShenCeStat.onClickByRes(R.string.帖子_帖子详情页面_点击回到APP首页);
                    CommunityLayout.main.closeAllPopupPage();
                    CommunityLayout.main.onBack();
                }
            });

            // A skin color of 0 is treated as no skin, so the default refresh and follow-text
            // colors stay in place.
            if (Utils.GetSkinColor() != 0) {
                mPullRefreshLayout.setLoadColor(Utils.GetSkinColor());
                careText.setTextColor(Utils.GetSkinColor());
            }
        }

        // For APP_CODE 2, an app token and the main app version are appended to the WebView's
        // existing user agent string.
        if(Community.APP_CODE == 2){
            mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " beautyCamera/" + ProtocolParams.sMainAppVersion);

        }

        // When the title bar is skinned, the back, more and home icons, the bar background and the
        // title text all take their colors from the skin.
        if (Utils.isTitleBgSkinChanged()) {
            Utils.AddTitleProSkin(getContext(), back);
            Utils.AddTitleProSkin(getContext(), actionBtnMore);
            Utils.AddTitleProSkin(getContext(), home);

            actionbar_layout1.setBackgroundColor(Utils.GetTitleBgSkinColor());
            tv_title.setTextColor(Utils.GetTitleProSkinColor());
        }
    }

    /**
     * Gives the emoji view a data set with a single tab whose only value set here is its bottom
     * icon. No emoji list is supplied by this method.
     */
    private void initEmojiData() {
        PageDataInfo.SmileyInfo sinfo = new PageDataInfo.SmileyInfo();
        sinfo.SmileyInfos = new ArrayList<>();
        PageDataInfo.SmileyDatas sd = new PageDataInfo.SmileyDatas();
        sd.bottomIconId = R.drawable.chat_page_emoji_choose_btn;
        sinfo.SmileyInfos.add(sd);
        mEmoji.setData(sinfo);
    }

    /**
     * Builds the whole view tree. The action bar sits at the top. Below it, a FrameLayout holds a
     * vertical column made of the pull-refresh list and the reply bar, with flowLayout overlaid at
     * its top. defaultLayout covers everything for a deleted or failed thread. List rows are views
     * inside the MergeAdapter, each added inactive so nothing shows before data arrives.
     */
    public void initView(final Context context) {
        this.setBackgroundColor(0xfff0f0f0);

        // Progress dialog shown while a delete request runs. It can be cancelled by the user.
        mDialog = new ProgressDialog(context);
        mDialog.setIcon(R.drawable.progressbar_anim_dark);
        mDialog.setCancelable(true);
        mDialog.setMessage("请稍后.....");

        RelativeLayout.LayoutParams mf = new RelativeLayout.LayoutParams(MP, WC);
        mf.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Inflated with a null parent, so its layout comes from the params passed to addView.
        FrameLayout view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.action_bar, null);
        actionbar_layout1 = view;
        addView(view, mf);
        //添加actionbar
        tv_title = (TextView) actionbar_layout1.findViewById(R.id.action_bar_title);
        // Unit 1 in setTextSize calls in this class is the dp unit.
        tv_title.setText("帖子详情");
        tv_title.setTextSize(1, 16);
        tv_title.setTypeface(Typeface.DEFAULT);
        actionBtnMore = (ImageView) actionbar_layout1.findViewById(R.id.action_more);
        actionBtnMore.setVisibility(VISIBLE);
        actionBtnMore.setOnClickListener(mOnClickListener);
        back = (ImageView) actionbar_layout1.findViewById(R.id.action_bar_back);
        home = (ImageView) actionbar_layout1.findViewById(R.id.action_bar_home);
        //添加皮肤
        Utils.AddSkin(context, back);
        Utils.AddSkin(context, home);
        Utils.AddSkin(context, actionBtnMore);
        back.setOnClickListener(mOnClickListener);

        //框架布局
        view.setId(R.id.ciecle_replay_actionbar_layout);
        // The action bar id is set just above, before lp reads view.getId(), so the BELOW rule
        // here, and the one for defaultLayout later, can find it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MP, MP);
        lp.addRule(RelativeLayout.BELOW, view.getId());
        FrameLayout frameLayout = new FrameLayout(context);
        addView(frameLayout, lp);
        //帖子的布局
        FrameLayout.LayoutParams lparams1 = new FrameLayout.LayoutParams(MP, MP);
        LinearLayout llayout = new LinearLayout(context);
        llayout.setId(R.id.ciecle_replay_topic_layout);
        llayout.setOrientation(LinearLayout.VERTICAL);
        frameLayout.addView(llayout, lparams1);
        //下面框架布局
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(MP, WC);
        // flowLayout is a sibling drawn over the list inside the same FrameLayout. It floats above
        // the rows, and JudgeScrollType slides it up and down.
        flowLayout = new LinearLayout(context);
        flowLayout.setBackgroundColor(0xFFFFFFFF);
        flowLayout.setOrientation(LinearLayout.VERTICAL);
        frameLayout.addView(flowLayout, lp2);

        //圈子布局
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(MP, Utils.getRealPixel2(80));
        // The 80-unit height matches the headLayout spacer row, the 80-unit translation in
        // JudgeScrollType and the loading offset set in setThreadInfo, so the floating header
        // covers exactly the space the spacer reserves.
        cLayout = new FrameLayout(context);
        cLayout.setBackgroundColor(0xffffffff);
        cLayout.setOnClickListener(mOnClickListener);
        cLayout.setVisibility(GONE);
        flowLayout.addView(cLayout, llp);//添加圈子布局
        //圈子头像
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(Utils.getRealPixel2(48), Utils.getRealPixel2(48));
        lp3.gravity = Gravity.LEFT | Gravity.CENTER;
        lp3.leftMargin = Utils.getRealPixel2(28);
        mCircleIcon = new RoundedImageView(context);
        mCircleIcon.setCornerRadius(Utils.getRealPixel2(6));
        mCircleIcon.setBorderWidth(Utils.getRealPixel2(1));
        mCircleIcon.setBorderColor(0xffe5e5e5);
        mCircleIcon.setBackgroundResource(R.drawable.default_circle_icon_bg);
        cLayout.addView(mCircleIcon, lp3);

        //圈子名字 ；
        FrameLayout.LayoutParams fp5 = new FrameLayout.LayoutParams(WC, WC);
        fp5.leftMargin = Utils.getRealPixel2(96);
        fp5.gravity = Gravity.LEFT | Gravity.CENTER;
        cText = new TextView(context);
        cText.setTextSize(1, 15);
        cText.setTextColor(0xff4c4c4c);
        cText.setMaxEms(12);
        cText.setSingleLine();
        cText.setEllipsize(TextUtils.TruncateAt.END);
        cLayout.addView(cText, fp5);

        //箭头；
        FrameLayout.LayoutParams lp7 = new FrameLayout.LayoutParams(Utils.getRealPixel(76), Utils.getRealPixel(76));
        lp7.gravity = Gravity.RIGHT | Gravity.CENTER;
        ImageView rightIcon = new ImageView(context);
        rightIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rightIcon.setImageResource(R.drawable.circle_replay_selector);
        cLayout.addView(rightIcon, lp7);

        FrameLayout.LayoutParams lp8 = new FrameLayout.LayoutParams(MP, (int)this.getResources().getDimension(R.dimen.thread_comment_line));
        lp8.gravity = Gravity.BOTTOM;
        View line = new View(context);
        line.setBackgroundColor(0xffe5e5e5);
        cLayout.addView(line, lp8);

        //发言进度条
        LinearLayout.LayoutParams fp9 = new LinearLayout.LayoutParams(MP, WC);
        mProgressLayout = new CircleProgressBar(context);
        flowLayout.addView(mProgressLayout, fp9);

        //头布局
        AbsListView.LayoutParams lzm = new AbsListView.LayoutParams(MP, Utils.getRealPixel2(80));
        // Transparent first row of the list, 80 units high like cLayout, so the content starts
        // below the floating header. setThreadData removes it from the adapter when the page is
        // not in circle mode.
        headLayout = new LinearLayout(context);
        headLayout.setBackgroundColor(0);
        headLayout.setOrientation(LinearLayout.HORIZONTAL);
        headLayout.setLayoutParams(lzm);
        adapter.addView(headLayout);
        // Each fixed row starts inactive. setThreadData and setReplyListInfo turn them on once
        // there is something to show in them.
        adapter.setActive(headLayout, false);

        //帖子封面图
        AbsListView.LayoutParams l = new AbsListView.LayoutParams(MP, WC);
        coverFrame = new FrameLayout(context);
        coverFrame.setLayoutParams(l);
        // This row is activated only when the thread has a cover_img_url.
        adapter.addView(coverFrame);
        adapter.setActive(coverFrame, false);

        //大图
        coverImage = new ImageView(context);
        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(MP, Utils.getRealPixel2(coverImageH));
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverFrame.addView(coverImage, ll);    //添加大图
        // The current height starts at the base height, so the first deferenceMotion call compares
        // against 480.
        nowCoverImageH = coverImageH;
        //内容
        AbsListView.LayoutParams rl3 = new AbsListView.LayoutParams(MP, WC);
        thLayout = new RelativeLayout(context);
        thLayout.setLayoutParams(rl3);
        adapter.addView(thLayout);
        adapter.setActive(thLayout, false);

        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(MP, WC);
        LinearLayout topicLinearLayout = new LinearLayout(context);
        // This id is needed by the BELOW rule of topicLayout. topicLinearLayout, topicLayout,
        // mThreadBottom and commentLayout stack by ids in that order.
        topicLinearLayout.setId(R.id.ciecle_replay_topic_linearLayout);
        topicLinearLayout.setOrientation(LinearLayout.VERTICAL);
        thLayout.addView(topicLinearLayout, rl1);

        //帖子头
        LinearLayout.LayoutParams hh = new LinearLayout.LayoutParams(MP, WC);
        mainTextTitle = new TextView(context);
        mainTextTitle.setBackgroundColor(0xffffffff);
        mainTextTitle.setTextColor(0xff000000);
        mainTextTitle.setTextSize(1, 23);
        mainTextTitle.getPaint().setFakeBoldText(true);
        mainTextTitle.setPadding(Utils.getRealPixel2(30), Utils.getRealPixel2(28), Utils.getRealPixel2(30), 0);
        topicLinearLayout.addView(mainTextTitle, hh);

        //帖子头像
        LinearLayout.LayoutParams uf = new LinearLayout.LayoutParams(MP, WC);
        LinearLayout userInfoLayout = new LinearLayout(context);
        userInfoLayout.setOrientation(LinearLayout.VERTICAL);
        userInfoLayout.setBackgroundColor(0xffffffff);
        topicLinearLayout.addView(userInfoLayout, uf);
        //帖子头像下面布局
        LinearLayout.LayoutParams uff = new LinearLayout.LayoutParams(MP, WC);
        LinearLayout userInfoLayout1 = new LinearLayout(context);
        userInfoLayout1.setPadding(Utils.getRealPixel2(28), Utils.getRealPixel2(30), 0, 0);
        userInfoLayout1.setOrientation(LinearLayout.HORIZONTAL);
        userInfoLayout.addView(userInfoLayout1, uff);
        //头像容器
        LinearLayout.LayoutParams l8 = new LinearLayout.LayoutParams(Utils.getRealPixel2(70), Utils.getRealPixel2(70));
        FrameLayout flayout = new FrameLayout(context);
        userInfoLayout1.addView(flayout, l8);
        //用户头像
        FrameLayout.LayoutParams imageParms2 = new FrameLayout.LayoutParams(Utils.getRealPixel2(68), Utils.getRealPixel2(68));
        mUserImage = new ImageView(context);
        mUserImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        flayout.addView(mUserImage, imageParms2);
        //kol标识
        FrameLayout.LayoutParams flp0 = new FrameLayout.LayoutParams(WC, WC);
        flp0.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        mKol = new ImageView(context);
        mKol.setImageResource(R.drawable.master_round_icon);
        mKol.setVisibility(INVISIBLE);
        flayout.addView(mKol, flp0);

        LinearLayout lin = new LinearLayout(context);
        lin.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lll = new LinearLayout.LayoutParams(WC, WC);
        lll.setMargins(Utils.getRealPixel2(20), 0, 0, 0);
        lll.gravity = Gravity.CENTER_VERTICAL;
        userInfoLayout1.addView(lin, lll);

        LinearLayout uLayout = new LinearLayout(context);
        uLayout.setOrientation(LinearLayout.HORIZONTAL);
        lin.addView(uLayout, new LinearLayout.LayoutParams(WC, WC));

        LinearLayout.LayoutParams neme = new LinearLayout.LayoutParams(WC, WC);
        /**
         * 评论用户名字
         */
        mUserNameTv = new TextView(context);
        mUserNameTv.setTextColor(0xff333333);
        mUserNameTv.setTextSize(1, (int)this.getResources().getDimension(R.dimen.name_size));
        mUserNameTv.getPaint().setFakeBoldText(true);
        mUserNameTv.setSingleLine(true);
        mUserNameTv.setEllipsize(TextUtils.TruncateAt.END);
        mUserNameTv.setMaxWidth(Utils.getRealPixel2(335));
        uLayout.addView(mUserNameTv, neme);

        /**
         * 评论用户性别
         */
        LinearLayout.LayoutParams sex = new LinearLayout.LayoutParams(WC, WC);
        sex.gravity = Gravity.CENTER_VERTICAL;
        sex.leftMargin = Utils.getRealPixel2(10);
        mUserSex = new ImageView(context);
        // Male icon by default. setThreadData picks the final icon from the thread's sex field.
        mUserSex.setImageResource(R.drawable.user_male_icon); //默认为男性
        uLayout.addView(mUserSex, sex);

        LinearLayout.LayoutParams threads = new LinearLayout.LayoutParams(WC, WC);
        threads.gravity = Gravity.CENTER_VERTICAL;
        threads.leftMargin = Utils.getRealPixel2(10);
        ImageView multi_icon = new ImageView(context);
        multi_icon.setImageResource(R.drawable.circle_threader);
        uLayout.addView(multi_icon, threads);

        //发布时间
        LinearLayout.LayoutParams tf = new LinearLayout.LayoutParams(WC, WC);
        LinearLayout time_layout = new LinearLayout(context);
        time_layout.setOrientation(LinearLayout.HORIZONTAL);
        lin.addView(time_layout, tf);
        LinearLayout.LayoutParams t = new LinearLayout.LayoutParams(WC, WC);
        mReleaseTime = new TextView(context);
        mReleaseTime.setTextSize(1, 10);
        mReleaseTime.setTextColor(0xffbbbbbd);
        mReleaseTime.setVisibility(GONE);
        time_layout.addView(mReleaseTime, t);//添加时间
        //空布局

        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(MP, MP);
        // A weighted, empty filler takes the remaining width of the row, so careLayout can align
        // to the right edge.
        sp.weight = 1;
        RelativeLayout zlayout = new RelativeLayout(context);
        userInfoLayout1.addView(zlayout, sp);

        /**
         * 加关注按钮
         */
        RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(WC, WC);
        // Hidden until setThreadData has checked the follow state of the thread's author.
        careLayout = new RelativeLayout(context);
        careLayout.setOnClickListener(mOnClickListener);
        careLayout.setVisibility(GONE);
        cp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cp.addRule(RelativeLayout.CENTER_VERTICAL);
        cp.rightMargin = Utils.getRealPixel2(28);
        zlayout.addView(careLayout, cp);

        ImageView mImage = new ImageView(context);
        RelativeLayout.LayoutParams ip = new RelativeLayout.LayoutParams(Utils.getRealPixel2(102), WC);
        mImage.setBackgroundResource(R.drawable.care_btn_bgk);
        Utils.AddViewBackgroundSkin(mImage);
        careLayout.addView(mImage, ip);

        careText = new TextView(context);
        careText.setText("关注");
        careText.setTextColor(0xff96a8d0);
        careText.setTextSize(1, 14);
        careText.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams lp11 = new RelativeLayout.LayoutParams(WC, WC);
        lp11.addRule(RelativeLayout.CENTER_IN_PARENT);
        careLayout.addView(careText, lp11);

        // The thread body is an HTML document rendered in this WebView, placed between the author
        // row and the topic labels.
        LinearLayout.LayoutParams llWebView = new LinearLayout.LayoutParams(MP, WC);
        mWebView = new WebView(context);
        // Downloads started from the page are not saved inside the app. VideoDownLoadListener
        // passes the URL to an ACTION_VIEW intent instead.
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.setDownloadListener(new VideoDownLoadListener());

        topicLinearLayout.addView(mWebView, llWebView);//添加webview

        WebChromeClient wvcc = new WebChromeClient();

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setDefaultTextEncodingName("utf-8");
        //让webView支持可以执行Js脚本
        webSetting.setJavaScriptEnabled(true);
        // Wide viewport is off, overview mode is on and text zoom is fixed at 100, so the body
        // text is not rescaled by the system font size.
        webSetting.setUseWideViewPort(false);

        webSetting.setTextZoom(100);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        // The thread's HTML is written by users: no file access beyond the page's assets.
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);

        //乐视机型不设置WebChromeClient
        if(!Build.BRAND.toUpperCase().trim().equals("LEECO")){
            // Devices whose Build.BRAND equals the listed value skip this block, so they get no
            // chrome client and no fullscreen video handling. Only the second client set here
            // stays in effect.
            mWebView.setWebChromeClient(wvcc);
            mWebView.setWebChromeClient(new WebChromeClient() {

                // The loading view shown for video is an empty, full-size frame.
                @Override
                public View getVideoLoadingProgressView() {

                    FrameLayout frameLayout = new FrameLayout(context);
                    frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    return frameLayout;

                }

                // Fullscreen video requests and their exits are routed to showCustomView and
                // hideCustomView.
                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    showCustomView(view, callback);
                }

                @Override
                public void onHideCustomView() {
                    hideCustomView();
                }
            });
        }

        // Long presses on the body are consumed, so the WebView does not start its own long-press
        // handling.
        mWebView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        //话题标签
        RelativeLayout.LayoutParams ut = new RelativeLayout.LayoutParams(MP, WC);
        // Topic label row. It stays hidden unless setThreadData receives a non-empty
        // topicLabelList.
        topicLayout = new LinearLayout(context);
        topicLayout.setBackgroundColor(0xFFFFFFFF);
        topicLayout.setPadding(0, Utils.getRealPixel2(12), 0, Utils.getRealPixel2(34));
        topicLayout.setOrientation(LinearLayout.HORIZONTAL);
        topicLayout.setId(R.id.circle_topic_label_layout);
        ut.addRule(RelativeLayout.BELOW, topicLinearLayout.getId());
        topicLayout.setVisibility(GONE);
        thLayout.addView(topicLayout, ut);

        //话题标签列表
        LinearLayout.LayoutParams utlabel = new LinearLayout.LayoutParams(WC, WC);
        utlabel.gravity = Gravity.CENTER_VERTICAL;
        topicContainerView = new TopicContainerView(context);
        topicLayout.addView(topicContainerView, utlabel);
        // Tapping a label only records a statistic event.
        topicContainerView.setOnItemClickListener(new TopicContainerView.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                CircleShenCeStat.onEventClick(R.string.帖子_帖子所在页面_帖子_点击话题标签, R.string.页面_帖子_帖子详情页面);
            }
        });


        //帖子底部评论条
        RelativeLayout.LayoutParams utb = new RelativeLayout.LayoutParams(MP, WC);
        // The comment bar sits below the label row, so it keeps its place whether or not labels
        // are shown.
        utb.addRule(RelativeLayout.BELOW, topicLayout.getId());
        mThreadBottom = new ThreadBottom2(context);
        mThreadBottom.setBackgroundColor(0xFFFFFFFF);
        mThreadBottom.setId(R.id.ciecle_replay_thread_rlayout);
        thLayout.addView(mThreadBottom, utb);

        //评论列表布局
        RelativeLayout.LayoutParams commentRlp = new RelativeLayout.LayoutParams(MP, WC);
        commentRlp.addRule(RelativeLayout.BELOW, mThreadBottom.getId());
        // Inline comment preview. setThreadData shows it only when mainReplayInfos is not empty.
        commentLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.thread_main_detailinfo_comment_layout, null);
        commentLayout.setVisibility(GONE);
        thLayout.addView(commentLayout, commentRlp);
        commentText = (CommentListView)commentLayout.findViewById(R.id.commentList);
        commentText.setReplyTextColor(context.getResources().getColor(R.color.comment_replay_text));
        commentText.setVisibility(GONE);
        toComment = (TextView)commentLayout.findViewById(R.id.goto_comment);
        toComment.setOnClickListener(mOnClickListener);

        // A tapped comment opens the reply page for that comment, but only when the
        // ViewOnClickAction check lets the click through.
        commentText.setOnItemClickListener(new CommentListView.OnItemClickListener() {
            @Override
            public void onItemClick(CircleInfo.ReplayNoteInfo info) {
                if(ViewOnClickAction.viewOnClick(R.integer.圈子首页_圈子主页_帖子主页_单层楼_点评论)) {
                    toCommentPage(info);
                }
            }
        });

        //添加最新发言
        AbsListView.LayoutParams payoutLp = new AbsListView.LayoutParams(MP, Utils.getRealPixel2(70));
        // "Latest replies" divider row. setReplyListInfo and delSussess make it active only while
        // there is at least one reply to show below it.
        sLayout = new LinearLayout(context);
        sLayout.setOrientation(LinearLayout.HORIZONTAL);
        sLayout.setLayoutParams(payoutLp);
        sLayout.setBackgroundColor(0x0ff0f0f0);
        sLayout.setGravity(Gravity.CENTER_VERTICAL);
        adapter.addView(sLayout);
        adapter.setActive(sLayout, false);

        //最新发言
        View line1 = new View(context);
        line1.setBackgroundColor(0xffe5e5e5);
        LinearLayout.LayoutParams rlp3 = new LinearLayout.LayoutParams(Utils.getRealPixel2(280),(int)this.getResources().getDimension(R.dimen.thread_comment_line));
        sLayout.addView(line1, rlp3);

        TextView latestSpeak = new TextView(context);
        latestSpeak.setText("最新发言");
        latestSpeak.setTextSize(1, 11);
        latestSpeak.setTextColor(0xffc1c1c1);
        latestSpeak.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rlp1 = new LinearLayout.LayoutParams(WC, WC);
        rlp1.weight = 1;
        sLayout.addView(latestSpeak, rlp1);

        View line2 = new View(context);
        line2.setBackgroundColor(0xffe5e5e5);
        LinearLayout.LayoutParams rlp2 = new LinearLayout.LayoutParams(Utils.getRealPixel2(280),(int)this.getResources().getDimension(R.dimen.thread_comment_line));
        sLayout.addView(line2, rlp2);
        //发言列表
        mPostAdapter = new ThreadPostAdapter(context, mReplyListInfos);
        // Replies are appended after the fixed rows, so they follow the divider. A long press on
        // one opens handleMore with that reply's id, text and permission flags.
        adapter.addAdapter(mPostAdapter);

        //长按发言，复制、删除或举报
        mPostAdapter.setOnContentLongClickListener(new ThreadPostAdapter.OnContentLongClickListener() {
            @Override
            public void click(String post_id, String conten, boolean isSelf, boolean allowComplain) {
                handleMore(post_id, conten, isSelf, allowComplain);
            }
        });

        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(MP, WC);
        listParams.weight = 1;
        // The pull-refresh layout has weight 1, so it fills the space above the reply bar.
        mPullRefreshLayout = new PullRefreshLayout(context);
        llayout.addView(mPullRefreshLayout, listParams);

        LinearLayout.LayoutParams listParams2 = new LinearLayout.LayoutParams(MP, MP);
        listParams2.weight = 1;

        // Pull-up loading and the custom scroll listener are attached in initListener.
        mListView = new PullupRefreshListview(context);
        mListView.setBackgroundColor(0);
        mListView.setDividerHeight(0);

        mListView.setAdapter(adapter);
        mListView.setOverScrollMode(OVER_SCROLL_NEVER);

        mPullRefreshLayout.addView(mListView, listParams2);

        // Touching the list always hides the keyboard. If the emoji panel was open, it is closed
        // and that touch is consumed, so the list does not scroll on it.
        mListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(hideEmoji()) {
                    return true;
                }
                return false;
            }
        });

        //底部评论框布局
        mTopicButtom = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.circle_topic_buttom, null);
        // The reply bar is inflated with a null parent and added to the column further down. It
        // stays hidden until post_permission allows posting.
        bFrameLayout = (FrameLayout)mTopicButtom.findViewById(R.id.bframlayout);
        bImageView01 = (ImageView)mTopicButtom.findViewById(R.id.bmageview01);
        bImageView02 = (ImageView)mTopicButtom.findViewById(R.id.bimageview02);
        bImageView03 = (ImageView)mTopicButtom.findViewById(R.id.bimageview03);
        mImageLayout01 = (LinearLayout)mTopicButtom.findViewById(R.id.bimageview01_layout);
        mImageLayout02 = (LinearLayout)mTopicButtom.findViewById(R.id.bimageview02_layout);
        mAddIcon = (ImageView)mTopicButtom.findViewById(R.id.thread_select_add_icon_id);
        //表情
        btnEmoji = (ImageView)mTopicButtom.findViewById(R.id.emojibtn);
        btnEmoji.setImageResource(R.drawable.framework_emoji_icon_normal);
        btnEmoji.setOnTouchListener(Utils.getAlphaTouchListener());
        mSmileyLayout = (LinearLayout)mTopicButtom.findViewById(R.id.emoji_layout);
        mEmoji = (SmileyView1)mTopicButtom.findViewById(R.id.emoji);
        //编辑框
        bEditText = (EditText)mTopicButtom.findViewById(R.id.bedittext);
        bEditText.addTextChangedListener(mCustomTextWatcher);
        // Giving focus to the edit box closes the emoji panel and resets its icon, so the keyboard
        // and the panel do not show together.
        bEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean isFocus) {
                if(isFocus) {
                    emojing = false;
                    mSmileyLayout.setVisibility(View.GONE);
                    btnEmoji.clearColorFilter();
                    btnEmoji.setImageResource(R.drawable.framework_emoji_icon_normal);
                }
            }
        });
        bTextView = (ContinueView)mTopicButtom.findViewById(R.id.btextView);
        // The send button starts dimmed with no touch feedback. updatePostBtn switches it once
        // there is text or an image. Its click listener stays set in both states.
        bTextView.setAlpha(0.5f);
        bTextView.setGravity(Gravity.CENTER);
        bTextView.setText("发送");
        bTextView.setTextStyle(0xFFFFFFFF, 14);
        bTextView.setImage(R.drawable.chatpage_send_btn_normal);
        bTextView.setOnTouchListener(null);

        bFrameLayout.setOnClickListener(mOnClickListener);
        bTextView.setOnClickListener(mOnClickListener);
        btnEmoji.setOnClickListener(mOnClickListener);
        bEditText.setOnClickListener(mOnClickListener);

        Utils.modifyEditTextCursorWithThemeColor(bEditText);

        // Added after the pull-refresh layout, so the reply bar sits at the bottom of the column.
        llayout.addView(mTopicButtom);
        mTopicButtom.setVisibility(GONE);

        //默认的布局
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MP, MP);
        // defaultLayout is added last under the page root, so it draws over the list area when
        // shown for a deleted or failed thread.
        layoutParams.addRule(RelativeLayout.BELOW, actionbar_layout1.getId());
        defaultLayout = new RelativeLayout(context);
        defaultLayout.setLayoutParams(layoutParams);
        defaultLayout.setBackgroundColor(0xffededed);
        defaultLayout.setVisibility(GONE);
        addView(defaultLayout);

        RelativeLayout.LayoutParams phtoP = new RelativeLayout.LayoutParams(WC, WC);
        phtoP.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView topicDefaultIcon = new ImageView(context);
        topicDefaultIcon.setImageResource(R.drawable.delete_thread_default_icon);
        topicDefaultIcon.setId(R.id.ciecle_replay_topic_icon);
        defaultLayout.addView(topicDefaultIcon, phtoP);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(WC, WC);
        p.topMargin = Utils.getRealPixel2(42);
        p.addRule(RelativeLayout.BELOW, topicDefaultIcon.getId());
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);

        defaultContent = new TextView(context);
        defaultContent.setText("该内容已删除");
        defaultContent.setTextSize(1, 16);
        defaultLayout.addView(defaultContent, p);
    }

    /**
     * If a fullscreen view is already showing, the new request's callback is told it is hidden at
     * once and the request is ignored. Otherwise the video view is wrapped in a black
     * FullscreenHolder and laid over the whole window decor view. The status bar is hidden and the
     * callback is kept for hideCustomView. The context must be an Activity.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (webVideocustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // The decor view is cast to FrameLayout so the holder can be added over all window
        // content.
        FrameLayout decorView = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(getContext());
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        webVideocustomView = view;

        // 主要是控制StatusBar的显示于隐藏
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    /**
     * Reverses showCustomView, and does nothing when no fullscreen view is showing. It restores
     * the status bar, removes the holder, clears both references, tells the WebView through the
     * stored callback, and makes the body visible again.
     */
    private void hideCustomView() {
        if (webVideocustomView == null) {
            return;
        }
        setStatusBarVisibility(true);

        FrameLayout decorView = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
        decorView.removeView(fullscreenContainer);

        fullscreenContainer = null;
        webVideocustomView = null;
        customViewCallback.onCustomViewHidden();
        // Show the content view.
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Non-null exactly while a fullscreen video view is shown. Both showCustomView and
     * hideCustomView use it as their guard.
     */
    private View webVideocustomView;

    /**
     * Builds the bottom sheet for a reply's long press. Copy is always offered, delete only when
     * isSelf is set, and report only when allowComplain is set. The whole sheet appears only when
     * the report permission check passes. Every button dismisses the sheet before acting.
     */
    private void handleMore(final String post_id, final String conten, boolean isSelf, boolean allowComplain) {
        Utils.hideInput((Activity) CommunityLayout.sContext);

        if (UserPermissionManager.checkPermission(R.integer.圈子首页_圈子主页_帖子主页_单层楼_点更多_举报内容)) {
            final BottomPopuWindow window = new BottomPopuWindow(getContext());
            window.addCustomBtn("复制内容", false, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Empty content leaves the clipboard unchanged.
                    if (!TextUtils.isEmpty(conten)) {
                        clipboard.setText(conten);
                    }
                }
            });
            if (isSelf) {
                window.addCustomBtn("删除内容", false, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        DialogUtils.showCustomManagerDialog(getContext(), "", "确定要删除该帖子吗？", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This is the one-argument deleteThread. It deletes only this
                                // reply and removes it from the list, whereas the no-argument
                                // overload deletes the whole thread and closes the page.
                                deleteThread(post_id);
                            }
                        });
                    }
                });
            }
            if (allowComplain) {
                window.addCustomBtn("举报内容", false, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        // Reporting runs only if the ViewOnClickAction check for this action
                        // passes.
                        if (ViewOnClickAction.viewOnClick(R.integer.圈子首页_圈子主页_帖子主页_单层楼_点更多_举报内容)) {
                            CirclePageModel.complain(post_id, "thread_complain", getContext());
                        }
                    }
                });
            }
            window.show(ThreadDetailInfoPage.this);
        }
    }

    /**
     * Uses reflection to set a static sConfigCallback field on WebView-internal classes to null.
     * Below API 16 it walks from WebView through mWebViewCore and mBrowserFrame. From 16 on, it
     * looks up BrowserFrame by class name. Missing classes or fields are swallowed, so on runtimes
     * without them the call does nothing. onClose calls it after destroying the WebView.
     */
    public void releaseAllWebViewCallback() {
        if (Build.VERSION.SDK_INT < 16) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                // A null target is passed because the field is static.
                field.set(null, null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        } else {
            try {
                Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            } catch (NoSuchFieldException e) {
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    private void setStatusBarVisibility(boolean visible) {
        // The FLAG_FULLSCREEN mask limits setFlags to that one flag. A visible bar clears it by
        // passing 0, a hidden bar sets it, and the other window flags are left as they are.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        ((Activity) getContext()).getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Deletes a single reply by id. The reply id is sent as thread_id to the same deleteNote call
     * used for whole threads. The dialog covers the request, and the result is posted to
     * setDeleteThreadData(info, postId).
     */
    private void deleteThread(final String postId) {
        mDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {

                // A failing put is only logged, and the request is still sent with whatever keys
                // were added.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("thread_id", postId);
                    obj.put("user_id", Configure.getLoginUid());
                    obj.put("access_token", Configure.getLoginToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A null result is treated by the handler below as a network failure.
                final CircleInfo.YONSuccessInfo info = ServiceUtils.deleteNote(obj);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        setDeleteThreadData(info, postId);
                    }
                });
            }
        }).start();
    }

    /**
     * A null info means the request failed and shows the network toast. Code 0 shows success and
     * removes the reply locally. Any other code shows the server's message.
     */
    private void setDeleteThreadData(CircleInfo.YONSuccessInfo info, String postId) {
        if (info != null) {
            if (info.code == 0) {
                DialogUtils.showToast(getContext(), "删除成功", 0, 1);

                delSussess(postId);
            } else {
                DialogUtils.showToast(getContext(), info.message, 0, 0);
            }
        } else {
            DialogUtils.showToast(getContext(), "网络不给力，请稍后再试", 0);
        }
    }

    //删除成功
    private void delSussess(String postId) {
        // Drops every reply whose topic_id equals the deleted id from the shared list, then
        // refreshes the adapter.
        for (int i = 0; i < mReplyListInfos.size(); i++) {
            if (mReplyListInfos.get(i).topic_id.equals(postId)) {
                mReplyListInfos.remove(i);
            }
        }
        // The divider row is kept active only while replies remain. Deleting the last reply hides
        // it.
        mPostAdapter.notifyDataSetChanged();
        if (mReplyListInfos != null && mReplyListInfos.size() > 0) {
            adapter.setActive(sLayout, true);
        } else {
            adapter.setActive(sLayout, false);
        }


    }

    /**
     * Instead of downloading, the requested URL is passed to an ACTION_VIEW intent, so another app
     * opens it.
     */
    private class VideoDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);
        }
    }

    /**
     * Black container for fullscreen video. Its onTouchEvent returns true, so touches that reach
     * the holder stop there and never fall through to the page underneath.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    /**
     * The button looks enabled when the edit box has text or at least one image is attached. For
     * example, empty text with 2 images gives full alpha, and empty text with no images gives 0.5
     * and no touch feedback.
     */
    private void updatePostBtn() {
        int size = 0;
        if (mImgs != null) {
            size = mImgs.size();
        }

        if (TextUtils.isEmpty(bEditText.getText().toString()) && size <= 0) {
            bTextView.setAlpha(0.5f);
            bTextView.setOnTouchListener(null);
        } else {
            bTextView.setAlpha(1.0f);
            bTextView.setOnTouchListener(Utils.getAlphaTouchListener());
        }

    }

    /*
     * 获取发言的数据
     */
    private SpeakThreadManager.SpeakInfo getCurrentInfo() {
        // Reads the queued speak entries for this thread and returns the last one, or null when
        // there are none. mThreadId must parse as an integer.
        ArrayList<SpeakThreadManager.SpeakInfo> infos = SpeakThreadManager.getInstance(getContext().getApplicationContext()).getReleaseThreadInfos(Integer.valueOf(mThreadId));
        SpeakThreadManager.SpeakInfo info = null;
        if(infos != null && infos.size() > 0) {
            for(SpeakThreadManager.SpeakInfo i : infos) {
                info = i;
            }
        }
        return info;
    }

    /*
     * 设置进度条是否显示 和发布的结果
     * info: 成功到后台的发言
     */
    private void setProgressVisi(SpeakThreadManager.SpeakInfo info) {
        // The entry that just finished or was cancelled is removed first. The next pending entry
        // then shows progress if its code is 0, or its failure otherwise. With nothing left, the
        // progress bar is hidden.
        if(info != null) {
            SpeakThreadManager.getInstance(getContext().getApplicationContext()).removeArrayInfo(info);
        }
        SpeakThreadManager.SpeakInfo currInfo = getCurrentInfo();
        if(currInfo != null) {
            currInfo.updateSpeakImage = true;
            if(currInfo.code == 0) {
                visitLoadView(currInfo.progressSize, currInfo);
            } else {
                speakResult(currInfo);
            }
        } else {
            mProgressLayout.setGoneLayout();
            mProgressLayout.setVisibility(GONE);
        }
    }

    /*
     * 发言的结果
     */
    private void speakResult(SpeakThreadManager.SpeakInfo info) {
        // Acts only on a failed entry (code not 0) that belongs to this thread. Code 10009 hides
        // the bar. Any other code shows the progress together with the failure message.
        if(!TextUtils.isEmpty(mThreadId) && info != null && info.mThreadId == Integer.valueOf(mThreadId) && info.code != 0) {
            if(info.code != 10009) {
                mProgressLayout.visibleProgress(info.progressSize, info.content,info.totalPhotoNum, info.finishedPhotoNum);
                mProgressLayout.releaseResult(info.message);

                // The thumbnails are refreshed once per entry, guarded by updateSpeakImage, and
                // are skipped for a resend. At most three paths are taken; with 5 files, paths 0
                // to 2 are used.
                if(info.updateSpeakImage && !info.isReSpeakThread) {
                    String[] imgPaths = null;
                    if(info.imgData != null && info.imgData.files != null && info.imgData.files.size() > 0) {
                        //只有三个图片的显示
                        int len = Math.min(3, info.imgData.files.size());
                        imgPaths = new String[len];
                        for(int i = 0; i < len; i++) {
                            imgPaths[i] = info.imgData.files.get(i).imgPath;
                        }

                    }
                    setProgressImage(imgPaths);
                    info.updateSpeakImage = false;
                }
            } else {
                mProgressLayout.setGoneLayout();
            }
        }
    }

    /*
     * 显示进度的图片
     */
    private void setProgressImage(String[] imgPaths) {
        // A null or empty array shows the default image instead of thumbnails.
        if(imgPaths != null && imgPaths.length > 0) {
            mProgressLayout.setImageVisi();
            mProgressLayout.setProgressImage(imgPaths);
        } else {
            mProgressLayout.setImageDefault();
        }
    }

    /**
     * Hand-off slots between the decode thread and the main-thread post. Each slot is cleared
     * after its bitmap is set, so the next setImage starts clean.
     */
    Bitmap mImgBmp01 = null;
    Bitmap mImgBmp02 = null;
    Bitmap mImgBmp03 = null;
    /**
     * Resets all three thumbnails, then reveals slots by count: one image shows the first, two add
     * the second, three or more add the third. The first three paths are decoded off the main
     * thread and posted back. Only three show even when up to 9 are picked.
     */
    protected void setImage() {
        updatePostBtn();

        bImageView01.setImageBitmap(null);
        bImageView02.setImageBitmap(null);
        bImageView03.setImageBitmap(null);

        bImageView01.setBackgroundColor(0xFFededed);
        bImageView02.setBackgroundColor(0xFFededed);
        bImageView03.setBackgroundColor(0xFFededed);

        mImageLayout01.setVisibility(GONE);
        mImageLayout02.setVisibility(GONE);
        bImageView03.setVisibility(GONE);

        isExistImages = false;
        // The send button was already updated above, because it depends on the same image count.
        if(mImgs != null) {
            if(mImgs.size() > 0) {
                isExistImages = true;

                mImageLayout01.setVisibility(VISIBLE);

                if(mImgs.size() > 1) {
                    mImageLayout02.setVisibility(VISIBLE);
                }

                if(mImgs.size() > 2) {
                    bImageView03.setVisibility(VISIBLE);
                }
                // A copy is taken, so changes to mImgs during decoding do not affect the worker
                // thread.
                final ArrayList<String> imgs = new ArrayList<String>(mImgs);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Each decoded bitmap is scaled to 45 units before it is handed to the
                        // main thread.
                        Bitmap tempBitmap1 = MyBitmapFactoryV2.MyDecodeImage(ThreadDetailInfoPage.this.getContext(),imgs.get(0),0,-1,-1,-1);
                        mImgBmp01 = tempBitmap1 = ImageUtils.scale(tempBitmap1, Utils.getRealPixel(45));

                        if(imgs.size() > 1) {
                            Bitmap tempBitmap2 = MyBitmapFactoryV2.MyDecodeImage(ThreadDetailInfoPage.this.getContext(),imgs.get(1),0,-1,-1,-1);
                            mImgBmp02 = tempBitmap2 = ImageUtils.scale(tempBitmap2, Utils.getRealPixel(45));

                        }

                        if(imgs.size() > 2) {
                            Bitmap tempBitmap3 = MyBitmapFactoryV2.MyDecodeImage(ThreadDetailInfoPage.this.getContext(),imgs.get(2),0,-1,-1,-1);
                            mImgBmp03 = tempBitmap3 = ImageUtils.scale(tempBitmap3, Utils.getRealPixel(45));
                        }

                        // The thumbnail views are only touched on the main thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(mImgBmp01 != null) {
                                    bImageView01.setImageBitmap(mImgBmp01);
                                    mImgBmp01 = null;
                                }

                                if(mImgBmp02 != null) {
                                    bImageView02.setImageBitmap(mImgBmp02);
                                    mImgBmp02 = null;
                                }

                                if(mImgBmp03 != null) {
                                    bImageView03.setImageBitmap(mImgBmp03);
                                    mImgBmp03 = null;
                                }
                            }
                        });
                    }
                }).start();


            }
        }
    }

    /*
     * 显示进度条
     * progressSize: 当前进度
     */
    private boolean isFirstLoadImage = false;//控制只加载一次进度条的图片
    /**
     * Shows the progress bar for this thread's entry at progressSize. Thumbnails are set once per
     * entry, as in speakResult. The photo count passed on is the file count when info.len is
     * positive, and 0 otherwise.
     */
    private void visitLoadView(Integer progressSize, SpeakThreadManager.SpeakInfo info) {
        if(!TextUtils.isEmpty(mThreadId) && info.mThreadId == Integer.valueOf(mThreadId)) {
            mProgressLayout.setVisibility(VISIBLE);
            mProgressLayout.visibleProgress(progressSize, info.content, info.totalPhotoNum, info.finishedPhotoNum);

            if(info.updateSpeakImage && !info.isReSpeakThread) {
                String[] imgPaths = null;
                if(info.imgData != null && info.imgData.files != null && info.imgData.files.size() > 0) {
                    // Only the first three file paths are turned into thumbnails, even when more
                    // files are queued.
                    mProgressLayout.setShowPhotoNum(info.len > 0 ? info.imgData.files.size(): 0);
                    //只有三个图片的显示
                    int len = Math.min(3, info.imgData.files.size());
                    imgPaths = new String[len];
                    for(int i = 0; i < len; i++) {
                        imgPaths[i] = info.imgData.files.get(i).imgPath;
                    }
                }
                setProgressImage(imgPaths);
                info.updateSpeakImage = false;

            }

        }
    }

    /**
     * 初始化监听事件
     */
    public void initListener(Context mContext) {

        //表情监听回调
        mEmoji.setOnEmojiChooseListener(new OnSmileyItemChooseListener() {
            // initListener wires the emoji panel, the text watcher, pull-down refresh, pull-up
            // loading, the scroll listener and the progress bar buttons. It must run after
            // initView. A chosen emoji is converted to a span and inserted at the cursor.
            @Override
            public void onItemChoose(EmojiInfo emoji) {
                // Marks the emoji panel as open for showEmoji's toggle.
                emojing = true;
                int index = bEditText.getSelectionStart();
                Editable edit = bEditText.getText();// 获取编辑框
                edit.insert(index, new SmileyParser(getContext()).replaceEmoji(emoji.resName, 34)); // 插入一个表情
            }

            @Override
            public void onClickDel() {
                String str = bEditText.getText().toString();
                if(str != null && str.length() > 0) {
                    // The simulated delete key removes one character or emoji span before the
                    // cursor. An empty box is left alone.
                    bEditText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown); //模拟按下退格键,删除一个表情
                }
            }
        });

        mCustomTextWatcher.setTextWatcherListener(new CustomTextWatcher.TextWatcherListener() {
            @Override
            public void textChanged(CharSequence s, int start, int before, int count) {
                // Every text change re-evaluates the send button.
                updatePostBtn();
            }
        });

        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // last_id is reset to 0, so the fetch reloads the thread header and the first
                // reply page. isRefresh lets setReplyListInfo replace the old replies.
                last_id = 0;
                isRefresh = true;
                getThreadInfo();// 刷新帖子
            }

            @Override
            public void onPull(float height) {
                // The pull height is passed to deferenceMotion so the cover stretches while the
                // user pulls.
                deferenceMotion((int)height);
            }
        });

        mListView.setPullupRefreshListener(new PullupRefreshListview.PullupRefreshListener() {
            @Override
            public void onPullupRefresh() {
                // Pull-up does nothing after close, or before the first response has been stored
                // in containInfo.
                if(!isPageLive) {
                    return;
                }
                if(containInfo == null) {
                    return;
                }
                // Pull-down is disabled while the next page loads with the current last_id.
                // setReplyListInfo turns it back on when the result arrives.
                mListView.isLoadingMore();
                mPullRefreshLayout.setNotPullDownRefresh(true);
                getThreadInfo();
            }
        });

        // JudgeScrollType drives the floating header animation and the cover shrink while
        // scrolling.
        mListView.setCustomOnScrollListener(new JudgeScrollType());

        mProgressLayout.setUploadDataClickListenr(new CircleProgressBar.UploadDataClickListenr() {
            @Override
            public void reRelease() { //重新发送
                // A resend resets the entry's code to 0, submits it again, resets the bar and
                // drops the old entry from the manager's queue.
                SpeakThreadManager.SpeakInfo info = getCurrentInfo();
                if(info != null) {
                    info.code = 0;
                    CirclePageModel.reSpeakThread(getContext(), info);
                    mProgressLayout.reRelease();
                    SpeakThreadManager.getInstance(getContext().getApplicationContext()).removeArrayInfo(info);
                }
            }

            @Override
            public void cancleRelease() { //取消发送
                // After confirmation, the entry is marked as not in progress. setProgressVisi then
                // removes it and shows the next pending entry, or hides the bar.
                DialogUtils.showCancelAlertDialog(getContext(), "", "确定取消发言吗？", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SpeakThreadManager.SpeakInfo info = getCurrentInfo();
                        if(info != null) {
                            info.isprogress = false;
                            info.istop = true;
                            setProgressVisi(info);
                        }
                    }
                });
            }
        });

    }

    /**
     * 滑动监听器，判断列表的滑动方向
     */
    private class JudgeScrollType implements AbsListView.OnScrollListener {

        /**
         * In circle mode, the scroll direction is estimated from the first child's top offset,
         * averaged over 5 callbacks. The floating header slides up when content moves toward later
         * rows and slides back down when it moves back or reaches the top. In every mode, the
         * cover is also shrunk as its row scrolls away.
         */
        private int trendY = 0;//Y轴滑动距离
        private int TotalTrendY = 0;//总距离
        private int lastTop = 0;//上次测距
        private int top = 0;//测距
        private int lastTag = 0;//最上方item的标记
        private int count = 0;//判断是否手动滑动的次数
        /**
         * Number of callbacks averaged before a show or hide decision is made.
         */
        private int maxCount = 5;
        private int duration = 300;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Nothing happens after close, or when the list has no child to measure.
            if(!isPageLive || view.getChildAt(0) == null) {
                return;
            }

            if(mVisiableFlag) {
                // The offset is only measured while the same item stays first. When the first item
                // changes, the counters reset, so a jump between rows is not read as a large
                // movement.
                if(view.getChildAt(0).getTop() != 0 && firstVisibleItem == lastTag) {
                    top = -view.getChildAt(0).getTop();
                } else {
                    top = 0;
                    lastTop = 0;
                    trendY = 0;
                }
                // trendY is the change in offset since the last call. When top equals trendY,
                // meaning the previous offset was 0, the value is dropped as a baseline; for
                // example, 0 then 30 gives 0 rather than 30.
                trendY = top - lastTop;
                lastTop = top;
                lastTag = firstVisibleItem;
                if(top == trendY) {
                    trendY = 0;
                }

                //手动滑动时累加滑动距离
                if(count < maxCount) {
                    // Deltas are summed over the first five calls of a cycle.
                    TotalTrendY += trendY;
                    count++;
                } else {
                    // On the sixth call the average replaces trendY, and that call's own delta is
                    // dropped. For example, deltas 4, 6, 5, 5 and 10 sum to 30 and average to 6,
                    // which is positive, so the header hides.
                    trendY = TotalTrendY / count;
                    TotalTrendY = 0;
                }

                //向下滑动或回到顶部时显示，向上滑动时隐藏
                if((count >= maxCount && trendY < 0) || firstVisibleItem == 0) {
                    // Showing happens only when the header is hidden and no animation is running.
                    if(!isShowCircleInfo && !isStartingAnimation) {
                        // Slides flowLayout from 80 units above into place, while cLayout fades
                        // in. fillAfter keeps the end state, and AnimationListener flips the
                        // visibility flag.
                        TranslateAnimation ta = new TranslateAnimation(0, 0, -Utils.getRealPixel2(80), 0);
                        ta.setDuration(duration);
                        ta.setFillAfter(true);
                        ta.setAnimationListener(new AnimationListener());
                        AlphaAnimation aa = new AlphaAnimation(0, 1);
                        aa.setDuration(duration);
                        aa.setFillAfter(true);
                        flowLayout.startAnimation(ta);
                        cLayout.startAnimation(aa);
                    }
                } else if((count >= maxCount && trendY > 0) && firstVisibleItem != 0) {
                    // Hiding happens only when the header is shown and no animation is running. It
                    // mirrors the show animation in reverse.
                    if(isShowCircleInfo && !isStartingAnimation) {

                        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -Utils.getRealPixel2(80));
                        ta.setDuration(duration);
                        ta.setFillAfter(true);
                        ta.setAnimationListener(new AnimationListener());
                        AlphaAnimation aa = new AlphaAnimation(1, 0);
                        aa.setDuration(duration);
                        aa.setFillAfter(true);
                        flowLayout.startAnimation(ta);
                        cLayout.startAnimation(aa);

                    }
                }

                // A decision was made this call, so the next five calls start a new averaging
                // cycle.
                if(count >= maxCount) {
                    count = 0;
                }
            }


            //根据偏移量令封面图和动态圈子头部位移
            if(-view.getChildAt(0).getTop() > 0 && firstVisibleItem == (mVisiableFlag?1:0)) {
                // This applies when the cover row is first and partly scrolled up. That row is
                // index 1 while the spacer row is present and index 0 otherwise. Its negative top
                // shrinks the cover through deferenceMotion.
                int dY = view.getChildAt(0).getTop();
                deferenceMotion(dY);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    }

    /**
     * Shared by both header animations. It keeps cLayout visible while an animation runs and flips
     * isShowCircleInfo when it ends.
     */
    private class AnimationListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation arg0) {
            // Blocks further header animations until this one ends.
            isStartingAnimation = true;
            cLayout.setVisibility(VISIBLE);
            // When the header is about to hide, the spacer row turns white, so no transparent gap
            // shows while the header slides away.
            if(isShowCircleInfo) {
                headLayout.setBackgroundColor(0xffffffff);
            }
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            // The fade's fill is cleared from cLayout, and its visibility is set below instead.
            cLayout.clearAnimation();
            isShowCircleInfo = !isShowCircleInfo;
            isStartingAnimation = false;
            // Now hidden: cLayout is made invisible. Now shown: the spacer goes back to
            // transparent.
            if(!isShowCircleInfo) {
                cLayout.setVisibility(INVISIBLE);
            } else {
                headLayout.setBackgroundColor(0x00000000);
            }
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

    }

    /**
     * Path of the last captured or returned image. It is set by openCamera, by the publish entry
     * result and by onPageResult, and onActivityResult_2 reads it.
     */
    private String cameraPath;

    /**
     * 打开照相或图片选择
     */
    private void openCameraAndPhoto() {
        // APP_CODE 4 goes straight to the picker. Other apps first show the publish entry page
        // over a blurred screenshot of this page.
        if(Community.APP_CODE == 4) {
            openPickerPage();
        } else {
            Utils.hideInput(getContext());
            // The loaded page is cast to PublishEntryPageV2, so the id must map to that type.
            final PublishEntryPageV2 mEntry = (PublishEntryPageV2)PageLoader.loadPage(1280010004, getContext());
            // The screenshot is taken once and reused until it is recycled.
            if(gaosiBitmap == null || gaosiBitmap.isRecycled()) {
                int bgkMask = 0xDBFFFFFF;
                gaosiBitmap = Utils.takeFakeGlassScreenShot(this, bgkMask);
            }
            mEntry.setGaoSiBgk(gaosiBitmap);
            mEntry.setPublishType(2);
            mEntry.setOnClickBtnListener(new PublishEntryPageV2.OnClickBtnListener() {

                @Override
                public void clickPhotos() {
                    openPickerPage();
                    CommunityLayout.main.closePopupPage(mEntry);
                }
            });
            mEntry.setOnResultListener(new PublishEntryPageV2.OnResultListener() {

                @Override
                public void getResult(String path) {
                    cameraPath = path;
                    File file = new File(cameraPath);
                    // The media scanner is told about the file before the existence check. The
                    // path is attached only if the file exists.
                    Utils.fileScan(getContext(), cameraPath);
                    if (file.exists()) {
                        mImgs.add(cameraPath);
                        setImage();
                    }

                }
            });

            CommunityLayout.main.popupPageAnim(mEntry, 5);
        }
    }

    /**
     * 相册选择 编辑适配
     */
    private void openPickerPage(){
        // Opens the photo picker, capped at 9 images. Cancelling does nothing.
        final MPhotoPickerPage page = (MPhotoPickerPage)PageLoader.loadPage(1280021111, getContext());
        page.setChooseMaxNumber(9);
        page.setImageLimit(true);
        page.setQuitWithoutDialog(true);
        // APP_CODE 4 passes an extra mode flag to the picker.
        if(Community.APP_CODE ==  4){
            page.setMode(1, true, false);
        }else{
            page.setMode(1, false);
        }
        page.setOnCancelListener(new MPhotoPickerPage.OnCancelListener() {
            @Override
            public void onCancel(View view) {

            }
        });

        page.setOnChooseListener(new MPhotoPickerPage.OnChooseImageListener() {
            @Override
            public void onChoose(String[] paths) {
                CommunityLayout.main.closePopupPage(page);
                // Only the first returned path is checked for existence and non-zero size. If it
                // passes, every path is appended.
                if(paths != null && paths.length > 0) {
                    File file = new File(paths[0]);
                    if(file.exists() && file.length() != 0) {
                        for(String path : paths) {
                            mImgs.add(path);
                        }
                        //显示三张图片
                        setImage();
                    } else {
                        DialogUtils.showToast(getContext(), "无法加载此图！", 0, 0);
                    }
                } else {
                    DialogUtils.showToast(getContext(), "选图异常！", 0, 0);
                }
            }
        });
        CommunityLayout.main.popupPageAnim(page, 3);

    }

    /**
     * 控件点击事件监听器
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        // One dispatcher for every clickable view, matched by identity against the stored fields.
        @Override
        public void onClick(View v) {

            // Opens the full comment page for this thread. It needs mTopicInfo, so nothing happens
            // before the thread has loaded.
            if(v == toComment) {
                Utils.hideInput(getContext());
                if(ViewOnClickAction.viewOnClick(R.integer.圈子首页_圈子主页_帖子主页_单层楼_点评论)) {
                    if(mTopicInfo != null) {
                        ReplayCircleNote repPage = (ReplayCircleNote)PageLoader.loadPage(1280113, getContext());
                        repPage.setPostInfo(mTopicInfo);
                        CommunityLayout.main.popupPage(repPage, true);
                    }
                }
            } else if(v == cLayout) {  //进入圈子
                if(!ViewOnClickAction.viewOnClick(R.integer.帖子详情_点击进入圈子)) {
                    return;
                }
                if(mCircleId != null) {
                    // The circle page opens only when the loaded thread had a circle icon.
                    // mCircleId must parse as an integer.
                    if(!isClose) {
                        CircleInfoAndThreadListV170 cinfo180 = (CircleInfoAndThreadListV170)PageLoader.loadPage(1280091, getContext());
                        CommunityLayout.main.popupPage(cinfo180, true);
                        cinfo180.getCircleId(Integer.valueOf(mCircleId));
                        CircleShenCeStat.onClickByRes(R.string.帖子_帖子详情页面_击顶部圈子入口);
                    } else {
                        DialogUtils.showToast(getContext(), "该圈子已经关闭", 0, 0);
                    }
                }
            } else if(v == back) {  //返回
                CircleShenCeStat.onClickByRes(R.string.帖子_帖子详情页面_点击返回);
                Utils.hideInput(getContext());
                CommunityLayout.main.onBack();
                System.out.println("点击返回");
            } else if(v == actionBtnMore) { //更多（分享）
                Utils.hideInput(getContext());
                if(mTopicInfo != null) {
                    // Starts the async fetch of the share image into threadFirstPic and saves the
                    // default share icon as a temporary image before the share page is built.
                    getimage(mTopicInfo.tDInfo.share_img_url, 1);
                    Utils.saveTempImageDefault(BitmapFactory.decodeResource(getResources(), R.drawable.circle_share_icon));

                    // Menu items depend on state from the last load or action. Top or untop
                    // appears only with can_top, collect or uncollect follows is_collect, report
                    // is always there, and delete appears only with can_delete.
                    ipage = (ShareMorePage)PageLoader.loadPage(1280187, getContext());
                    ipage.setPageIn(9);
                    ipage.setInfo(mTopicInfo.tDInfo);
                    if(can_top) {
                        if(is_top) { //取消置顶
                            ipage.callMethod("addItem", R.drawable.circle_thread_top, "取消置顶", new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CircleShenCeStat.onClickByRes(R.string.帖子_帖子详情页面_取消置顶);
                                    CancelTopThread();
                                }
                            });
                        } else {  //置顶
                            ipage.callMethod("addItem", R.drawable.top_img_selector, "置顶", new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CircleShenCeStat.onClickByRes(R.string.帖子_帖子详情页面_点击置顶);
                                    zhidingThread();
                                }
                            });
                        }
                    }
                    if(is_collect) { //取消收藏
                        ipage.callMethod("addItem", R.drawable.collected_icon, "取消收藏", new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CircleShenCeStat.onClickByRes(R.string.帖子_帖子详情页面_取消收藏);
                                cancelCollectThread();
                            }
                        });
                    } else { //收藏
                        ipage.callMethod("addItem", R.drawable.collect_img_selector, "收藏", new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CircleShenCeStat.onClickByRes(R.string.帖子_帖子详情页面_点击收藏);
                                if(ViewOnClickAction.viewOnClick(R.integer.圈子首页_圈子主页_帖子主页_右上角____收藏)) {
                                    collectThread();

                                }
                            }
                        });
                    }
                    ipage.callMethod("addItem", R.drawable.report_img_selector, "举报", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CircleShenCeStat.onClickByRes(R.string.帖子_帖子详情页面_点击举报);
                            if(ViewOnClickAction.viewOnClick(R.integer.圈子首页_圈子主页_帖子主页_点击右上角___)) {
                                CirclePageModel.complain(mThreadId, "thread_complain", getContext());
                                CommunityLayout.main.closePopupPage(ipage);
                            }
                        }
                    });
                    if(can_delete) {
                        ipage.callMethod("addItem", R.drawable.delete_img_selector, "删除", new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CircleShenCeStat.onClickByRes(R.string.帖子_帖子详情页面_点击删除);
                                DialogUtils.showCustomManagerDialog(getContext(), "", "确定要删除该帖子吗？", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The no-argument deleteThread removes the whole thread.
                                        // The share page is closed right after the confirm dialog
                                        // opens, before the user answers.
                                        deleteThread();
                                    }
                                });
                                CommunityLayout.main.closePopupPage(ipage);
                            }
                        });
                    }
                    CommunityLayout.main.popupPage(ipage,false,false);
                }
            } else if(v == careLayout) {  //关注
                if(!ViewOnClickAction.viewOnClick(R.integer.被别人访问的主页_关注)) {
                    return;
                }
                // A follow request needs a loaded response. Success shows nothing here, because
                // the visible change is handled in mEventListener on ADD_FOLLOW. A failure shows
                // the server message, or a fallback text when it is empty.
                if(containInfo != null) {
                    if(containInfo.mainInfo != null) {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on a worker thread, and its result is posted back to the
                                // main thread.
                                final PageDataInfo.ResultMessage message = ReqData.reqAddFollow(Configure.getLoginUid(), String.valueOf(containInfo.mainInfo.user_id));

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(message != null) {
                                            if(message.code != 0) {
                                                DialogUtils.showToast(getContext(), TextUtils.isEmpty(message.msg) ? "关注失败" : message.msg, 0);
                                            }
                                        } else {
                                            DialogUtils.showToast(getContext(), "网络不给力，请稍后再试", 0);
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                } else {
                    DialogUtils.showToast(getContext(), "网络不给力，请稍后再试", 0);
                }
            } else if(v == bFrameLayout) { //点击加号
                CircleShenCeStat.onClickByRes(R.string.帖子_帖子详情页面_点击添加评论图片);
                if(!ViewOnClickAction.viewOnClick(R.integer.帖子发布_点击添加图片)) {
                    return;
                }

                //隐藏软键盘
                InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the focused view's window token. With no focused
                // view, this step is skipped.
                View focusView = ((Activity)getContext()).getCurrentFocus();
                if(focusView != null) {
                    inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // With no images attached, the camera or picker opens. Otherwise, the image
                // management page opens with the current list.
                if(!isExistImages) {
                    openCameraAndPhoto();
                } else {
                    Utils.hideInput(getContext());
                    SelecteImage slectePage = (SelecteImage)PageLoader.loadPage(1280114, getContext());
                    slectePage.getImgs(mImgs);
                    CommunityLayout.main.popupPage(slectePage, true);
                }
            } else if(v == bTextView) {  //发表评论
                CircleShenCeStat.onClickByRes(R.string.帖子_帖子详情页面_点击发送评论);
                Utils.hideInput(getContext());
                if(ViewOnClickAction.viewOnClick(R.integer.圈子首页_圈子主页_帖子主页_发言页_回帖页)) {
                    // A null circle id means the thread has not loaded, so the reply is not sent.
                    if(mCircleId == null) {//for safe
                        return;
                    }
                    // The image count is read once and used both for the empty check and for
                    // clearing the thumbnails after sending.
                    final int size = mImgs.size();

                    //多图片上传
                    AliyunUploadManager.MultiUploadData data = new AliyunUploadManager.MultiUploadData();
                    // Each attached path is wrapped as one upload entry.
                    data.files = new ArrayList<>();
                    for(int i =0;i<size;i++){
                        PageDataInfo.AliyunUploadPhotoResultInfo file_1 = new PageDataInfo.AliyunUploadPhotoResultInfo();
                        file_1.imgPath = mImgs.get(i);
                        data.files.add(file_1);
                    }

                    // The text is trimmed before the checks.
                    String title = bEditText.getText().toString().trim();
                    // More than 1000 characters after trimming is rejected; for example, 1001
                    // characters triggers the toast.
                    if(title.length() > 1000) {
                        DialogUtils.showToast(getContext(), "字数超过限制", 0, 0);
                        return;
                    } else if(TextUtils.isEmpty(title) && size <= 0) {
                        // Whitespace-only text with no images is rejected, and the box is cleared
                        // of the whitespace.
                        bEditText.setText("");
                        DialogUtils.showToast(getContext(), "请添加发言内容", 0, 0);
                        updatePostBtn();
                        return;
                    } else {
                        hideEmoji();
                        // The reply is handed off for posting. The edit box is cleared right away,
                        // whatever the later outcome.
                        CirclePageModel.speakThread(getContext(), Integer.valueOf(mThreadId), Integer.valueOf(mCircleId), title, data);
                        bEditText.setText("");

                        // The attached images are cleared after hand-off, and setImage resets the
                        // thumbnails and the send button.
                        if(size > 0) {
                            mImgs.clear();
                            setImage();
                        }

                    }
                } else {
                    // When the click gate refuses, the typed text is discarded.
                    bEditText.setText("");
                }

            } else if(v == btnEmoji) {//添加表情
                CircleShenCeStat.onClickByRes(R.string.帖子_帖子详情页面_点击添加评论emoji);
                if(!ViewOnClickAction.viewOnClick(R.integer.聊天页_聊天窗口_表情_发emoji表情)) {
                    return;
                }
                showEmoji();
            } else if(v == bEditText) {
                if(!ViewOnClickAction.viewOnClick(R.integer.秀详情_点击评论输入框)) {
                    return;
                }
                // Tapping the edit box closes the emoji panel and resets its icon.
                emojing = false;
                mSmileyLayout.setVisibility(View.GONE);
                btnEmoji.clearColorFilter();
                btnEmoji.setImageResource(R.drawable.framework_emoji_icon_normal);
            }

        }
    };

    /**
     * Toggles the panel. Opening hides the keyboard, focuses the edit box and shows the panel
     * after 200 ms. Closing hides the panel at once and brings the keyboard back after 150 ms.
     */
    private void showEmoji() {
        if(emojing) {
            emojing = false;
            mSmileyLayout.setVisibility(View.GONE);
            btnEmoji.clearColorFilter();
            btnEmoji.setImageResource(R.drawable.framework_emoji_icon_normal);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.showInput(bEditText);
                }
            }, 150);
        } else {
            Utils.hideInput(getContext());
            bEditText.requestFocus();
            emojing = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.AddSkin(getContext(), btnEmoji);
                    btnEmoji.setImageResource(R.drawable.chat_page_emoji_selected_btn_normal);
                    mSmileyLayout.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    /*
     * 隐藏emoji表情框
     */
    private boolean hideEmoji() {
        // The keyboard is hidden in every call. The return value is true only when the panel was
        // open, so onBack and the list touch consume their event only in that case.
        Utils.hideInput(getContext());
        if(mSmileyLayout.getVisibility() == View.VISIBLE) {
            emojing = false;
            mSmileyLayout.setVisibility(View.GONE);
            btnEmoji.clearColorFilter();
            btnEmoji.setImageResource(R.drawable.framework_emoji_icon_normal);
            return true;
        }
        return false;
    }

    /**
     * 取消收藏
     */
    private void cancelCollectThread() {
        // Sends the uncollect request on a worker thread and posts the result to
        // setCancelCollectThreadData.
        new Thread(new Runnable() {
            @Override
            public void run() {

                JSONObject obj = new JSONObject();
                try {
                    obj.put("thread_id", mThreadId);
                    obj.put("user_id", Configure.getLoginUid());
                    obj.put("access_token", Configure.getLoginToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The response is handled on the main thread by the post below.
                final CircleInfo.YONSuccessInfo info = ServiceUtils.cancelCollectThread(obj);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setCancelCollectThreadData(info);
                    }
                });
            }
        }).start();
    }

    /**
     * Code 0 clears is_collect, records the action and closes the share page if one exists. Other
     * codes show the server message, and a null result does nothing here. The POSTS_TO_COLLECT
     * event also calls this method.
     */
    private void setCancelCollectThreadData(CircleInfo.YONSuccessInfo info) {
        if(info != null) {
            if(info.code == 0) {
                is_collect = false;
                TongJi.add_using_count_id(R.integer.圈子首页_圈子主页_帖子主页_右上角____取消收藏);
                DialogUtils.showToast(getContext(), "已取消收藏", 0, 1);
                if(ipage != null) {
                    CommunityLayout.main.closePopupPage(ipage);
                }
            } else {
                DialogUtils.showToast(getContext(), info.message, 0, 0);
            }
        }
    }

    /**
     * 收藏到后台
     *
     */
    private void collectThread() {
        // Sends the collect request on a worker thread and posts the result to
        // setCollectThreadData.
        new Thread(new Runnable() {
            @Override
            public void run() {

                JSONObject obj = new JSONObject();
                try {
                    obj.put("thread_id", mThreadId);
                    obj.put("user_id", Configure.getLoginUid());
                    obj.put("access_token", Configure.getLoginToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final CircleInfo.YONSuccessInfo info = ServiceUtils.collectThread(obj);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setCollectThreadData(info);
                    }
                });
            }
        }).start();
    }

    /**
     * Code 0 sets is_collect, so the next share menu offers uncollect. A null result shows the
     * network toast. The POSTS_TO_COLLECT event also calls this method.
     */
    private void setCollectThreadData(CircleInfo.YONSuccessInfo info) {
        if (info != null) {
            if (info.code == 0) {
                is_collect = true;
                Log.i("debugTag", "圈子首页／圈子主页／帖子主页／右上角...／收藏");
                DialogUtils.showToast(getContext(), "已收藏", 0, 1);
                if (ipage != null) {
                    CommunityLayout.main.closePopupPage(ipage);
                }
            } else {
                DialogUtils.showToast(getContext(), info.message, 0, 0);
            }
        } else {
            DialogUtils.showToast(getContext(), "网络不给力，请稍后再试", 0);
        }
    }

    /**
     * 置顶到后台
     *
     */
    private void zhidingThread() {
        // Sends the pin request on a worker thread and posts the result to setZhidingData.
        new Thread(new Runnable() {
            @Override
            public void run() {

                JSONObject obj = new JSONObject();
                try {
                    obj.put("thread_id", mThreadId);
                    obj.put("user_id", Configure.getLoginUid());
                    obj.put("access_token", Configure.getLoginToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final CircleInfo.YONSuccessInfo info = ServiceUtils.setThreadTop(obj);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setZhidingData(info);
                    }
                });
            }
        }).start();
    }

    /**
     * Code 0 sets is_top. If the share page exists, an untop item is added to it, the page is
     * closed and CIRCLE_SET_TOP_REFRESH is broadcast. The POSTS_TO_TOP event also calls this
     * method.
     */
    private void setZhidingData(CircleInfo.YONSuccessInfo info) {
        if (info != null) {
            if (info.code == 0) {
                is_top = true;
                DialogUtils.showToast(getContext(), "已置顶", 0, 1);
                if (ipage != null) {
                    ipage.callMethod("addItem", R.drawable.top_img_selector, "取消置顶", null);
                    CommunityLayout.main.closePopupPage(ipage);
                    Event.sendEvent(EventId.CIRCLE_SET_TOP_REFRESH);
                }
            } else {
                DialogUtils.showToast(getContext(), info.message, 0, 0);
            }
        } else {
            DialogUtils.showToast(getContext(), "网络不给力，请稍后再试", 0);
        }
    }

    /**
     * 取消置顶
     */
    private void CancelTopThread() {
        // Sends the unpin request on a worker thread and posts the result to setCancelZhidingData.
        new Thread(new Runnable() {
            @Override
            public void run() {

                JSONObject obj = new JSONObject();
                try {
                    obj.put("thread_id", mThreadId);
                    obj.put("user_id", Configure.getLoginUid());
                    obj.put("access_token", Configure.getLoginToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final CircleInfo.YONSuccessInfo info = ServiceUtils.cancleThreadTop(obj);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setCancelZhidingData(info);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns at once after close. Code 0 clears is_top, and when the share page exists it adds a
     * pin item, broadcasts CIRCLE_SET_TOP_REFRESH and closes that page.
     */
    private void setCancelZhidingData(CircleInfo.YONSuccessInfo info) {
        if(!isPageLive) {
            return;
        }
        if (info != null) {
            if (info.code == 0) {
                is_top = false;
                DialogUtils.showToast(getContext(), "已取消置顶", 0, 1);
                if (ipage != null) {
                    ipage.callMethod("addItem", R.drawable.top_img_selector, "置顶", null);
                    Event.sendEvent(EventId.CIRCLE_SET_TOP_REFRESH);
                    CommunityLayout.main.closePopupPage(ipage);
                }
            } else {
                DialogUtils.showToast(getContext(), info.message, 0, 0);
            }
        } else {
            DialogUtils.showToast(getContext(), "网络不给力，请稍后再试", 0);
        }
    }

    /**
     * 删除到后台
     *
     */
    private void deleteThread() {
        // Deletes the whole thread by mThreadId. The dialog covers the request, and
        // setDeleteThreadData(info) handles the result.
        mDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {

                JSONObject obj = new JSONObject();
                try {
                    obj.put("thread_id", mThreadId);
                    obj.put("user_id", Configure.getLoginUid());
                    obj.put("access_token", Configure.getLoginToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final CircleInfo.YONSuccessInfo info = ServiceUtils.deleteNote(obj);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        setDeleteThreadData(info);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns at once after close. On success, the deletion is broadcast, the share page and this
     * page are closed, and no local list change is needed.
     */
    private void setDeleteThreadData(CircleInfo.YONSuccessInfo info) {
        if(!isPageLive) {
            return;
        }
        if (info != null) {
            if (info.code == 0) {
                DialogUtils.showToast(getContext(), "删除成功", 0, 1);
                // Other pages receive the thread id, so they can drop it from their lists.
                Event.sendEvent(EventId.DELETE_NOTE_REFRESH_NOTE_LIST, mThreadId);
                if (ipage != null) {
                    CommunityLayout.main.closePopupPage(ipage);
                }
                CommunityLayout.main.closePopupPage(this);
            } else {
                DialogUtils.showToast(getContext(), info.message, 0, 0);
            }
        } else {
            DialogUtils.showToast(getContext(), "网络不给力，请稍后再试", 0);
        }
    }


    /**
     * Last height computed by deferenceMotion, in design units. It is updated on every call, even
     * when the layout is not changed.
     */
    private int nowCoverImageH;
    /**
     * 根据下拉位移量，改变封面图和圈子头部的y位移
     * @param dY 下拉位移量
     */
    private void deferenceMotion(int dY) {
        // The cover height is the base plus a quarter of the converted offset. It is applied only
        // while the current height is below the image's own height, or equal to it with a
        // non-positive offset. For example, with base 480, converted offset 200 and
        // cover_img_height 600, the new height is 530 and is applied.
        if(mTopicInfo != null) {

            //根据下拉量和滑动的比计算实际滑动量
            int dif = coverImageH + (Utils.getRealPixelIn720P(dY) / deference);

            //现在的高度小于图片原本的高度，或等于原本高度且位移量不大于0时改变封面图高度
            if(nowCoverImageH <= mTopicInfo.cover_img_height && (nowCoverImageH != mTopicInfo.cover_img_height || dY <= 0)) {
                // New layout params are created on every call rather than changing the existing
                // ones.
                FrameLayout.LayoutParams lm = new FrameLayout.LayoutParams(MP, Utils.getRealPixel2(dif));
                coverImage.setLayoutParams(lm);
            }
            nowCoverImageH = dif;
        }
    }

    //---------------------请求帖子详情
    private CircleInfo.MainAndReplayThread containInfo = null;

    /**
     * Builds the request with last_id and PAGE_SIZE, then fetches on a worker thread straight into
     * containInfo. It waits 200 ms and then calls setThreadInfo. An exception before the
     * assignment leaves containInfo at its previous value.
     */
    private void getThreadInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = new JSONObject();
                try {
                    data.put("thread_id", mThreadId);
                    data.put("user_id", Configure.getLoginUid());
                    data.put("last_id", last_id);
                    data.put("page_size", PAGE_SIZE);
                    // containInfo is written here on the worker thread and read on the main thread
                    // inside setThreadInfo's post.
                    containInfo = ServiceUtils.getMainAndReplay(data);
                    Thread.currentThread();
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even when the request threw, so the refresh indicators are always finished.
                setThreadInfo();//得到帖子详情
            }
        }).start();
    }

    private void setThreadInfo() {

        // Handles the response on the main thread and ignores it after close.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!isPageLive) {
                    return;
                }
                if(containInfo != null) {
                    if(containInfo.codeInfo.code == 0) {
                        // The header is redrawn only for the first page. Later pages only append
                        // replies.
                        if(last_id == 0) {
                            setThreadData(containInfo.mainInfo, containInfo.htmlCss, containInfo.js);

                        }
                        setReplyListInfo(containInfo.rePlayInfos);
                    } else { //失败
                        // A non-zero code shows the default layout with the server's message,
                        // hides the more button and finishes the list as empty.
                        defaultLayout.setVisibility(VISIBLE);
                        defaultContent.setText(containInfo.codeInfo.message);
                        actionBtnMore.setVisibility(GONE);
                        setReplyListInfo(null);
                    }
                    // In circle mode, the refresh indicator is moved down 80 units so it shows
                    // below the floating header.
                    if(mVisiableFlag) {
                        mPullRefreshLayout.setLoadingMarginTop(Utils.getRealPixel2(80));
                    }
                } else {    //请求不到数据
                    // A null response finishes the list and shows a network toast.
                    setReplyListInfo(null);
                    DialogUtils.showShortToast(getContext(), "网络不给力，请稍后再试", 0, 0);
                }
            }
        });
    }

    /**
     * 设置帖子信息
     * @param info 帖子详细信息
     */
    private void setThreadData(CircleInfo.CircleTopicInfo info, String style, String js) {
        // The cover row becomes active only for a thread with a cover URL. The content row is
        // always activated. A non-zero thread code then shows the default layout and stops.
        if(info != null) {
            if(!TextUtils.isEmpty(info.cover_img_url)) {
                adapter.setActive(coverFrame, true);
            }
            adapter.setActive(thLayout, true);
            if(info.code != 0) {
                defaultLayout.setVisibility(VISIBLE);
                return;
            }

            // Caches the flags that the share menu and send handler read later.
            mTopicInfo = info;
            mCircleId = mTopicInfo.quan_id;
            is_top = mTopicInfo.is_top;
            can_top = mTopicInfo.can_top;
            is_collect = mTopicInfo.is_collect;

            mThreadDetail = mTopicInfo.thread_detail;
            mOneThread = mTopicInfo.one_thread;

            defaultLayout.setVisibility(GONE);

            // The cover is downloaded at 720 real pixels wide.
            if(!TextUtils.isEmpty(info.cover_img_url)) {
                loadImage(info.cover_img_url, coverImage, Utils.getRealPixel(720), false);
            }

            // Permission 0 hides the reply bar, 2 hides only the image button, and 6 shows both.
            // Any other value leaves the bar as it was, which is hidden on first load.
            if(mTopicInfo.post_permission == 0) {//禁言
                mTopicButtom.setVisibility(GONE);
            } else if(mTopicInfo.post_permission == 2) {//不可图文
                mTopicButtom.setVisibility(VISIBLE);
                bFrameLayout.setVisibility(GONE);
            } else if(mTopicInfo.post_permission == 6) {//正常状态
                mTopicButtom.setVisibility(VISIBLE);
                bFrameLayout.setVisibility(VISIBLE);
            }

            // can_delete is only ever set to true in this code, never back to false.
            if(mTopicInfo.is_del == 1) { //是否可以删除，1为可以删除
                can_delete = true;
            }

            // Only kol values 0 and 1 change the badge.
            if(mTopicInfo.kol == 0) {  //kol显示
                mKol.setVisibility(INVISIBLE);
            } else if(mTopicInfo.kol == 1) {
                mKol.setVisibility(VISIBLE);
            }

            //帖子底部信息
            mThreadBottom.setData(mThreadId, mTopicInfo);

            //用户头像
            mUserImage.setBackgroundResource(R.drawable.avatar_icon_default_bg4);
            // The one-pixel padding lets the default avatar background show as a thin ring around
            // the rounded image.
            mUserImage.setPadding(1, 1, 1, 1);
            loadImage(mTopicInfo.topic_user_img_url, mUserImage, 150, true);

            // Only authors with a positive user_id make the avatar open their profile.
            if(mTopicInfo.user_id > 0) {
                mUserImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CircleShenCeStat.onEventClick(R.string.帖子_帖子所在页面_帖子_点击发布用户头像_昵称, R.string.页面_帖子_帖子详情页面);
                        if(!ViewOnClickAction.viewOnClick(R.integer.圈子首页_圈子主页_帖子主页_单层楼_点头像)) {
                            return;
                        }
                        toSomeOne(String.valueOf(mTopicInfo.user_id));
                    }
                });
            }

            mainTextTitle.setText(mTopicInfo.thread_title);

            cText.setText(mTopicInfo.quan_name); //圈子名
            mUserNameTv.setText(mTopicInfo.topic_nickname); //昵称

            if(!TextUtils.isEmpty(mTopicInfo.topic_relese_time)) { //发布时间
                mReleaseTime.setText(mTopicInfo.topic_relese_time);
            }

            // A circle icon marks the circle as open, and isClose lets the header open the circle
            // page. Without one, the header only shows the closed toast.
            if(!TextUtils.isEmpty(mTopicInfo.quan_icon)) {  //圈子头像
                isClose = false;
                loadRoundIcon(mTopicInfo.quan_icon, mCircleIcon, 100);
            } else {
                isClose = true;
                mCircleIcon.setBackgroundResource(R.drawable.default_circle_icon_bg);
            }

            // Any value other than the male label gets the female icon.
            if(mTopicInfo.sex.equals("男")) { //性别
                mUserSex.setImageResource(R.drawable.user_male_icon);
            } else {
                mUserSex.setImageResource(R.drawable.user_female_icon);
            }

            // The follow button appears only when the state is "none" or "fans" and the author is
            // not the logged-in user. Other states hide it.
            if(Configure.getLoginUid() != String.valueOf(info.user_id) && !TextUtils.isEmpty(info.follow_state)) {//是否关注
                if(info.follow_state.equals("none") || info.follow_state.equals("fans")) {
                    if(String.valueOf(info.user_id).equals(Configure.getLoginUid())) {
                        careLayout.setVisibility(GONE);
                    } else {
                        careLayout.setVisibility(VISIBLE);
                    }
                } else {
                    careLayout.setVisibility(GONE);
                }
            }

            //帖子内容
            if(!TextUtils.isEmpty(mTopicInfo.topic_content) && !TextUtils.isEmpty(style)) {
                // The body loads only when both the content and the style are present. The asset
                // base URL lets the page refer to bundled files.
                String threadData = Utils.getFullHtmlData(mTopicInfo.topic_content, style, js);
                if(!TextUtils.isEmpty(threadData)) {
                    mWebView.loadDataWithBaseURL("file:///android_asset/", threadData,"text/html", "utf-8", "");
                }
            }
            // The page's script calls this bridge for image and link taps. Those calls do not come
            // in on the main thread, so the UI work is posted to mHandler.
            JsToAndroidInterface jtai = new JsToAndroidInterface();

            jtai.setOnClickListener(new JsToAndroidInterface.OnPhotoClickListener() {
                @Override
                public void onPhotoClick(final int position) {
                    Utils.hideInput(getContext());
                    // Image taps open the browser at the tapped position, but only when the thread
                    // lists image sources.
                    if(mTopicInfo.imgSource != null && mTopicInfo.imgSource.length > 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Utils.openImageBrowser(getContext(), mTopicInfo.imgSource, position, true);
                            }
                        });

                    }
                }

                @Override
                public void onLinkClick(final String url) {

                    Utils.hideInput(getContext());

                    //向栈里传值
                    if(url != null && !url.startsWith("sns")) {
                        // Before a link that does not start with "sns" is opened, the current
                        // response is stashed under this thread's page uri. When the user comes
                        // back, intiMethod can redraw without fetching again.
                        if(containInfo != null) {
                            CommunityLayout.sRestoreInfo.setRestore(Utils.structSNSUri(String.valueOf(1280105), "thread_id", mThreadId), containInfo);
                        }
                    }

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommunityLayout.main.openLink(url.trim());
                        }
                    });

                }
            });
            // Exposed to the page's script under the name clickOnAndroid.
            mWebView.addJavascriptInterface(jtai, "clickOnAndroid");

            // Inline comments appear only when there are some. The link to the full list appears
            // only when more is 1.
            if(mTopicInfo.mainReplayInfos != null && mTopicInfo.mainReplayInfos.size() > 0) {
                commentLayout.setVisibility(VISIBLE);
                commentText.setVisibility(VISIBLE);
                commentText.setDatas(mTopicInfo.mainReplayInfos);
                if(mTopicInfo.more == 1) {
                    toComment.setVisibility(VISIBLE);
                } else {
                    toComment.setVisibility(GONE);
                }
            }

            // Circle mode shows the floating header and keeps the spacer row. Otherwise the spacer
            // is activated and then removed from the adapter altogether.
            if(mVisiableFlag) {//在圈子里展现
                cLayout.setVisibility(VISIBLE);
                adapter.setActive(headLayout, true);
            } else {//其他页面展现
                cLayout.setVisibility(GONE);
                adapter.setActive(headLayout, true);
                adapter.removeView(headLayout);
            }

            //话题标签
            if(mTopicInfo.topicLabelList != null && mTopicInfo.topicLabelList.size() > 0) {
                // The label row stays hidden when the list is null or empty.
                topicContainerView.setData(mTopicInfo.topicLabelList);
                topicLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 加载帖子图片
     * @param loadUrl 图片地址
     * @param icon 填充的imageview
     * @param width 图片宽度
     * @param isRound 是否为圆图，用户头像为圆图
     */
    private void loadImage(final String loadUrl, final ImageView icon, int width, final boolean isRound) {
        // The old image is cleared first, so an empty URL leaves the view blank.
        icon.setImageBitmap(null);
        if(TextUtils.isEmpty(loadUrl)) {
            return;
        }
        // Downloads at the requested width, delivering the file path and the bitmap.
        mDnImg.dnImg(loadUrl, width, new DnImg.OnDnImgListener() {

            @Override
            public void onProgress(String url, int min, int max) {
            }

            @Override
            public void onFinish(String url, String path, Bitmap bitmap) {
                if(bitmap != null) {
                    // A bitmap is applied only if its URL still equals the requested one, and
                    // avatars are rounded first.
                    if(url.equals(loadUrl)) {
                        if(isRound) {
                            Bitmap bp = BitmapUtil.toRoundBitmap(bitmap);
                            icon.setImageBitmap(bp);
                        } else {
                            icon.setImageBitmap(bitmap);
                        }
                    }
                }
            }

        });
    }

    /**
     * 加载圆形头像
     * @param loadUrl 圆形头像地址
     * @param icon ImageVIew
     * @param size 图片宽高
     */
    private void loadRoundIcon(final String loadUrl, final RoundedImageView icon, int size) {
        // Same flow as loadImage, for the circle icon. RoundedImageView does the rounding itself,
        // so no conversion is needed here.
        icon.setImageBitmap(null);
        if(TextUtils.isEmpty(loadUrl)) {
            return;
        }
        mDnImg.dnImg(loadUrl, size, new DnImg.OnDnImgListener() {

            @Override
            public void onFinish(String url, String path, Bitmap bitmap) {

                if(bitmap != null && url.equals(loadUrl)) {
                    icon.setImageBitmap(bitmap);
                }

            }

            @Override
            public void onProgress(String url, int min, int max) {

            }

        });
    }

    /**
     * Builds a PostBaseInfo from the tapped comment and opens the reply page with it. It relies on
     * mTopicInfo, which is set whenever comments are shown.
     */
    private void toCommentPage(CircleInfo.ReplayNoteInfo info) {
        if(info != null) {
            CircleInfo.PostBaseInfo tpostInfo1 = new CircleInfo.PostBaseInfo();
            tpostInfo1.topic_id = mTopicInfo.topic_id;
            tpostInfo1.post_id = info.post_id;
            // The circle id is sent as the fixed value "0" for replies started from a comment.
            tpostInfo1.quan_id = "0";
            tpostInfo1.send_user_id = info.user_id;
            tpostInfo1.username = info.re_user_name;

            ReplayCircleNote repPage = (ReplayCircleNote)PageLoader.loadPage(1280113, getContext());
            repPage.setPara(tpostInfo1);
            CommunityLayout.main.popupPage(repPage, true);
        }
    }

    /**
     * 点击头像跳到个人主页
     */
    private void toSomeOne(String user_id) {
        // The keyboard is hidden before the click gate is checked, so it closes even when the
        // profile page does not open.
        Utils.hideInput(getContext());

        if(ViewOnClickAction.viewOnClick(R.integer.圈子首页_圈子主页_帖子主页_单层楼_点头像)) {
            SomeonePageV174 someSelfPage = (SomeonePageV174)PageLoader.loadPage(1280175, getContext());
            someSelfPage.setUserId(user_id);
            CommunityLayout.main.popupPageAnim(someSelfPage, 1);
        }
    }

    /**
     * 设置帖子评论列表内容
     */
    private void setReplyListInfo(List<CircleInfo.ReplyListInfo> repInfos) {
        // Refresh indicators are always finished and pull-down is turned back on, whatever the
        // result.
        mListView.refreshFinish();
        mPullRefreshLayout.setRefreshing(false);
        mPullRefreshLayout.setNotPullDownRefresh(false);

        // A refresh or a post replaces the old replies only when the new batch is non-empty, so a
        // failed reload keeps the current list.
        if(isRefresh) {
            isRefresh = false;
            mListView.setHasMore(true);
            if(repInfos != null && repInfos.size() > 0) {
                mReplyListInfos.clear();
            }
        }

        if(isSpeaking) {//是否在发帖
            isSpeaking = false;
            if(repInfos != null && repInfos.size() > 0) {
                mReplyListInfos.clear();
            }
        }

        // Each batch turns the divider on, and last_id is set to the last reply's topic_id. A
        // batch smaller than PAGE_SIZE, or an empty one, ends paging.
        if(repInfos != null && repInfos.size() != 0) {
            adapter.setActive(sLayout, true);

            // Only the last element's id survives the loop and becomes the cursor for the next
            // request.
            for(CircleInfo.ReplyListInfo replyListInfo : repInfos) {
                last_id = Integer.valueOf(replyListInfo.topic_id);
            }

            mReplyListInfos.addAll(repInfos);
            mPostAdapter.notifyDataSetChanged();

            if(repInfos.size() < PAGE_SIZE) {
                mListView.setHasMore(false);
            }
        } else {
            mListView.setHasMore(false);
        }
    }

    /**
     * Always opens outside circle mode, so the floating header and spacer are not used.
     */
    public void getNoteParamInfo(CircleInfo.CircleNoteInfo paramsInfo) {
        mVisiableFlag = false;
        mThreadId = String.valueOf(paramsInfo.thread_id);
        intiMethod(paramsInfo.thread_id);
    }

    /**
     * Circle mode is switched on only for APP_CODE 1. Other apps keep the current value.
     */
    public void getThreadID(int threadId) {
        if(Community.APP_CODE == 1) {
            mVisiableFlag = true;
        }
        mThreadId = String.valueOf(threadId);
        intiMethod(threadId);
    }

    /**
     * Leaves the circle-mode flag as it is.
     */
    public void getThreadID(int threadId, String json) {
        mThreadId = String.valueOf(threadId);
        intiMethod(threadId);
    }

    /**
     * thread_id must be a numeric string, because Integer.valueOf throws otherwise. The base class
     * receives the arguments after loading has started.
     */
    @Override
    public void setParams(HashMap<String, String> argvs) {
        if(Community.APP_CODE == 1) {
            mVisiableFlag = true;
        }
        mThreadId = argvs.get("thread_id");
        intiMethod(Integer.valueOf(mThreadId));
        super.setParams(argvs);
    }

    private void intiMethod(int threadId) {
        // The full view tree is built here on every call, so each entry point builds the page
        // once.
        initialize(getContext());

        // A stashed response is reused only when it is a MainAndReplayThread whose
        // mainInfo.topic_id equals this thread id. In that case the stash is cleared and drawn at
        // once, with last_id still 0, so the header fills too. Any other case fetches from the
        // server.
        if(CommunityLayout.sRestoreInfo != null && CommunityLayout.sRestoreInfo.isRestore) {//回来
            if(CommunityLayout.sRestoreInfo.extra != null && CommunityLayout.sRestoreInfo.extra instanceof CircleInfo.MainAndReplayThread) {
                if(((CircleInfo.MainAndReplayThread)CommunityLayout.sRestoreInfo.extra).mainInfo != null && String.valueOf(mThreadId).equals(((CircleInfo.MainAndReplayThread)CommunityLayout.sRestoreInfo.extra).mainInfo.topic_id)) {
                    containInfo = (CircleInfo.MainAndReplayThread)CommunityLayout.sRestoreInfo.extra;
                    CommunityLayout.sRestoreInfo.clear();

                    setThreadInfo();
                } else {
                    getThreadInfo();
                }
            } else {
                getThreadInfo();
            }
        } else {  //加载帖子详情
            getThreadInfo();
        }
        // After loading starts, any reply this thread already has in progress gets its progress
        // bar back.
        checkProgress(threadId);
    }

    /*
     * 检测当前活动发帖在线程中是否有发生过程
     */
    private void checkProgress(int threadId) {
        // Restores the bar only for an in-progress entry of this thread. A non-zero code shows the
        // failed state with its message; otherwise the sending state is shown.
        SpeakThreadManager.SpeakInfo currInfo = getCurrentInfo();
        if(currInfo != null) {
            if(currInfo.isprogress) {
                if(Integer.valueOf(currInfo.mThreadId) == threadId) {
                    String[] imgPaths = null;
                    if(currInfo.imgData != null && currInfo.imgData.files != null && currInfo.imgData.files.size() > 0) {
                        //只有三个图片的显示
                        int num = Math.min(3, currInfo.imgData.files.size());
                        imgPaths = new String[num];
                        for(int i = 0; i < num; i++) {
                            imgPaths[i] = currInfo.imgData.files.get(i).imgPath;
                        }
                    }

                    if(currInfo.code != 0) {
                        mProgressLayout.checkOnFailState(currInfo.progressSize, currInfo.content, currInfo.message);
                    } else {
                        mProgressLayout.checkOnProgressState(currInfo.progressSize, currInfo.content, "正在发送");
                    }
                    // Thumbnails are set only on the first check for this page.
                    if(!isFirstLoadImage) {
                        setProgressImage(imgPaths);
                        isFirstLoadImage = ! isFirstLoadImage;
                    }

                }

            }
        }
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // For a camera result, the media scanner runs first. The path is attached only on
        // RESULT_OK with an existing file, and true marks the result as handled. Anything else
        // goes to the base class.
        if(requestCode == ALTERDIALOGCARMER) {
            File file = new File(cameraPath);
            Utils.fileScan(getContext(), cameraPath);
            if(resultCode == Activity.RESULT_OK && file.exists()) {
                mImgs.add(cameraPath);
                setImage();
                return true;
            }
        }
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    /**
     * Fetches the share image 150 wide into threadFirstPic, only for image type 1. An empty URL
     * does nothing.
     */
    private void getimage(String url, final int imgtype) { //获取分享的位图
        if(TextUtils.isEmpty(url)) {
            return;
        }
        mDnImg.dnImg(url, 150, new DnImg.OnDnImgListener() {
            @Override
            public void onProgress(String url, int min, int max) {
            }

            @Override
            public void onFinish(String url, String path, Bitmap bitmap) {
                if(imgtype == 1) {
                    threadFirstPic = bitmap;
                }

            }
        });
    }

    //--------------------打开相机
    private void openCamera() {
        // The capture folder is created if it is missing.
        File dir = new File(Utils.getSdcardPath() + Constant.PATH_CAMERA_IMAGE_CACHE);
        if(!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the capture time down to the second, so two captures in the same second
        // share a name. Any existing file with that name is deleted first.
        String filename = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        cameraPath = dir + File.separator + filename + ".jpg";
        File file = new File(cameraPath);
        if(file.exists()) {
            file.delete();
        }

        Uri fileUri = Uri.fromFile(file);

        // The camera writes straight to cameraPath, and the result comes back under
        // ALTERDIALOGCARMER.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); //指定输出路径

        ((Activity)getContext()).startActivityForResult(intent, ALTERDIALOGCARMER);
    }

    /**
     * Page-based capture result. An empty result array is ignored, and only the first path is
     * used.
     */
    @Override
    public void onPageResult(int requestCode, String[] results, HashMap<String, Object> args) {
        super.onPageResult(requestCode, results,args);
        if(results.length <= 0){
            return;
        }

        if(requestCode == ALTERDIALOGCARMER) {
            cameraPath = results[0];
            File file = new File(cameraPath);
            Utils.fileScan(getContext(), cameraPath);
            if (file.exists()) {
                mImgs.add(cameraPath);
                setImage();
            }
        }
    }



    @Override
    public void onPause() {
        // Focus is cleared, so the edit box loses focus while the page is paused.
        bEditText.clearFocus();
        super.onPause();
    }

    @Override
    public boolean onBack() {
        // An open emoji panel is closed first and consumes the back press.
        if(hideEmoji()) {
            return true;
        }
        return super.onBack();
    }


    @Override
    public void onClose() {
        // Cleared first, so callbacks still in flight skip their work. Bitmaps, listeners,
        // loaders, the adapter and the WebView are released after that.
        isPageLive = false;
        if(gaosiBitmap != null) {
            gaosiBitmap.recycle();
            gaosiBitmap = null;
        }

        if(threadFirstPic != null) {
            threadFirstPic.recycle();
            threadFirstPic = null;
        }

        if(mEventListener != null) {
            Event.removeListener(mEventListener);
        }

        if(mPostAdapter != null) {
            mPostAdapter.closeLoader();
        }

        // All downloads are stopped and the downloader is dropped.
        if(mDnImg != null) {
            mDnImg.stopAll();
            mDnImg = null;
        }

        if(commentText != null) {
            commentText.release();
            commentText = null;
        }

        if(mListView != null) {
            mListView.setAdapter(null);
            adapter = null;
            mListView = null;
        }

        if(mLoader != null) {
            mLoader.close();
        }

        // The WebView is destroyed before the static WebView callback is cleared by reflection.
        mThreadBottom.clearBitmap();
        mWebView.removeAllViews();
        mWebView.destroy();

        this.releaseAllWebViewCallback();

        // Every callback still queued on the handler is discarded.
        mHandler.removeCallbacksAndMessages(null);

        Glide.get(getContext()).clearMemory();

        // The base class closes last, after this page's own resources are released.
        super.onClose();
    }

    //圈子发生变化得监听事件
    private Event.OnEventListener mEventListener = new Event.OnEventListener() {

        // Reacts to global events for the page's lifetime, and onClose unregisters it. Several
        // branches reuse the same result handlers as the menu actions.
        @Override
        public void onEvent(EventId eventId, Object[] params) {
            // After login, the page reloads from the first page, replacing the replies.
            if(eventId == EventId.REFRESH_AFTER_LOGIN) {
                last_id = 0;
                isRefresh = true;
                getThreadInfo();// 刷新帖子
            } else if(eventId == EventId.ADD_FOLLOW) {
                DialogUtils.showToast(getContext(), "已关注", 0);
                // The follow button fades out, stays faded through fillAfter and is disabled. A
                // later unfollow of this author brings it back.
                AlphaAnimation aa = new AlphaAnimation(1, 0);
                aa.setDuration(500);
                aa.setFillAfter(true);
                careLayout.startAnimation(aa);
                careLayout.setEnabled(false);

            } else if(eventId == EventId.CANCEL_FOLLOW) {
                // params[1] is the unfollowed user's id. Only an unfollow of this thread's author
                // re-enables and shows the button.
                String fid = (String)params[0];
                String followId = (String)params[1];
                CircleInfo.CircleTopicInfo info = containInfo != null ? containInfo.mainInfo : null;
                if(info != null) {
                    if(followId.equals(String.valueOf(info.user_id))) {
                        careLayout.setEnabled(true);
                        careLayout.setVisibility(VISIBLE);
                    }
                }

            }

            // A post finished: the first page is reloaded with isSpeaking set, so new replies
            // replace the list. The finished entry is removed from the progress queue, and the
            // next one, if any, is shown.
            if(eventId == EventId.REFRESH_CIRCLE_SPEAKING) { //圈子帖子发布
                last_id = 0;
                isSpeaking = true;
                getThreadInfo();// 刷新帖子
                SpeakThreadManager.SpeakInfo speakInfo = (SpeakThreadManager.SpeakInfo)params[0];

                //改变进度条的可见与否
                setProgressVisi(speakInfo);
            }

            if(eventId == EventId.POSTS_TO_TOP) { //圈子帖子置顶
                // params[0] is the new pin state and params[1] the result. The result is applied
                // only when the state differs from the local flag, so an echo of this page's own
                // change is ignored.
                boolean istop = (boolean)params[0];
                if(istop != is_top) {
                    if(istop) {//设置置顶
                        setZhidingData((CircleInfo.YONSuccessInfo)params[1]);
                    } else {//取消置顶
                        setCancelZhidingData((CircleInfo.YONSuccessInfo)params[1]);
                    }
                }
            }

            // The same pattern as pinning, applied to the collect state.
            if(eventId == EventId.POSTS_TO_COLLECT) { //圈子帖子收藏
                boolean issc = (boolean)params[0];
                if(is_collect != issc) {
                    if(issc) {//设置收藏
                        setCollectThreadData((CircleInfo.YONSuccessInfo)params[1]);
                    } else {//取消收藏
                        setCancelCollectThreadData((CircleInfo.YONSuccessInfo)params[1]);
                    }
                }
            }

            // params[0] carries the current progress for the entry queued for this thread.
            if(eventId == EventId.SPEAK_LOADING) {//点击加载页面
                SpeakThreadManager.SpeakInfo info = getCurrentInfo();
                if(info != null) {
                    visitLoadView((Integer)params[0], info);
                }
            }

            if(eventId == EventId.SPEAK_FINISH) {
                // params[0] is the finished entry. speakResult shows it only if it failed and
                // belongs to this thread.
                SpeakThreadManager.SpeakInfo info = (SpeakThreadManager.SpeakInfo)params[0];
                speakResult(info);
            }

            if(eventId == EventId.CIRCLE_SELECTE_IAMGE) {
                try {
                    // The whole image list is replaced by the one from the event. A cast failure
                    // is only logged, and the old list stays in place.
                    mImgs = (ArrayList<String>)params[0];
                    setImage();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
