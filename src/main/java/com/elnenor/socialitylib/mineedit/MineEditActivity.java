/*
 * Runs the profile edit screen: a MineInfo passed in the launching intent fills every row, and a
 * completeness score is kept as shares of mAverage and shown as an animated percentage. Each row
 * opens a picker in place or a child screen with startActivityForResult. onActivityResult then
 * writes the chosen value into mMineInfo, adjusts the score, and hands the field to the presenter.
 * Media slots go through camera, album or video capture, then clipping, an optional face check and
 * an upload with a blurred placeholder. Saving waits until every upload has succeeded, blocks taps
 * while the post is in flight, and on success returns the edited MineInfo to the caller.
 */
package com.elnenor.socialitylib.mineedit;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.imagecore.ImageProcessJni;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.aliyun.AliYunData;
import com.elnenor.socialitylib.aliyun.AliyunUploadManager;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.EditPetList;
import com.elnenor.socialitylib.bean.mine.HotChatPostParams;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;
import com.elnenor.socialitylib.bean.mine.JobsInfo;
import com.elnenor.socialitylib.bean.mine.LocationInfo;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.bean.mine.MineBaseInfo;
import com.elnenor.socialitylib.bean.mine.MineCatInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.mine.MineTagList;
import com.elnenor.socialitylib.bean.mine.TradeInfo;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.custominterface.OnDialogDismissListener;
import com.elnenor.socialitylib.mine.WrapperLinearLayoutManager;
import com.elnenor.socialitylib.mineedit.adapter.MineTagsAdapter;
import com.elnenor.socialitylib.mineedit.adapter.OnItemClickListener;
import com.elnenor.socialitylib.mineedit.presenter.MineEditContract;
import com.elnenor.socialitylib.mineedit.presenter.MineEditPresenter;
import com.elnenor.socialitylib.model.RectWH;
import com.elnenor.socialitylib.permission.PermissionsUtils;
import com.elnenor.socialitylib.socialcenter.MessageEvent;
import com.elnenor.socialitylib.socialcenter.SocialConstant;
import com.elnenor.socialitylib.socialcenter.SocialHandler;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.toolspage.ImageClipAvtivity;
import com.elnenor.socialitylib.toolspage.VideoClipActivity;
import com.elnenor.socialitylib.ui.widget.AvatarView;
import com.elnenor.socialitylib.ui.widget.BottomPopuWindow;
import com.elnenor.socialitylib.ui.widget.CustomPopupWindow;
import com.elnenor.socialitylib.ui.widget.PopupWindowUtils;
import com.elnenor.socialitylib.ui.widget.datepicker.HeightPickerView;
import com.elnenor.socialitylib.ui.widget.datepicker.PickerDateView;
import com.elnenor.socialitylib.util.ActivityStartUtils;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.ConstellationUtils;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 个人资料编辑界面
 */

public class MineEditActivity extends BaseActivityV2 implements View.OnClickListener, MineEditContract.MineEditView {

    /**
     * Request codes for the media flow. They share one switch in onActivityResult with the field
     * codes below, with NICKNAME..EDUCATION (0 to 4) and with the literals 1002, 1003 and 10001,
     * so every value must stay distinct.
     */
    private static final int CAMERA = 17;
    private static final int CLIP_IMAGE = 18;
    private static final int ALBUMPICK=19;
    private static final int VIDEO = 20;
    private static final int CLIP_VIDEO = 21;
    private static final int COMPANY = 22;

    /**
     * Request codes for the child edit screens; each one selects its case in onActivityResult,
     * where the returned extras are read.
     */
    private static final int SCHOOL = 5;//毕业学校
    private static final int BODYSTAMP = 7;//身体印记
    private static final int SALARY = 8;//月薪范围
    private static final int EMOTIONAL = 9;//情感状况
    private static final int SIGNATURE = 10;//个性签名
    private static final int PET = 11;//宠物
    private static final int MY = 12;//我是
    private static final int MY_INTEREST = 13;//我的兴趣

    private static final int HOTCHAT = 14;//想聊话题

    private static final int FAVORITE_OBJECT = 15;//性取向
    private static final int INTENTED_USE = 16;//交友目的

    //拍照临时文件路径
    private String CAMERA_TEMPIMG;

    /**
     * Set to the activity itself in onCreate; it is used as the Context for inflating views, for
     * child screens and for toasts.
     */
    private Context mContext;
    private TextView mTvCancel;
    private TextView mTvComplete;
    private TextView mTvDegree;//完善程度
    private TextView mTvObtainVIP;//获得VIP
    private LinearLayout mDegreeLayout;//完善度的布局
    private AvatarView mAvatarView;
    private GridLayout mGridLayout;
    private RelativeLayout mPhotoGuide;
    private RelativeLayout mNickNameLayout;

    private RelativeLayout mBirthLayout;
    private RelativeLayout mPetLayout;
    private RelativeLayout mRlCityLayout;
    private RelativeLayout mTradeLayout;
    private RelativeLayout mJobLayout;
    private RelativeLayout mEducationLayout;
    private RelativeLayout mSchoolLayout;
    private RelativeLayout mHeightLayout;
    private RelativeLayout mBodyStampLayout;
    private RelativeLayout mSalaryLayout;
    private RelativeLayout mEmotionalLayout;
    private RelativeLayout mCompanyLayout;
    private RelativeLayout mSignatureLayout;
    private RelativeLayout mFavoriteObjectLayout;
    private RelativeLayout mIntendedUseLayout;

    private TextView mTvUsername;//昵称
    private TextView mTvBirth;//生日
    private TextView mTvConstellation;//星座
    private TextView mTvCity;
    private TextView mTvTrade;
    private TextView mTvJob;
    private TextView mTvEducation;
    private TextView mTvSchool;
    private TextView mTvHeight;//身高
    private TextView mTvBodyStamp;//身体印记

    private TextView mTvSalary;//月薪范围
    private TextView mTvEmotional;//情感状况
    private TextView mTvCompany;//公司简称
    private TextView mTvPet;
    private TextView mTvSignature;//个性签名
    private TextView mTvFavoriteObject;//性取向
    private TextView mTvIntendedUse;//交友目的
    private RecyclerView mRvMyInterests;//我的兴趣

    //想聊话题
    private LinearLayout mLlHotChatTopicContainer;

    /**
     * Instance-level request codes 0 to 4 for the nickname, city, trade, jobs and education
     * screens, dispatched in the same switch as the static codes.
     */
    private final int NICKNAME=0x00;//昵称
    private final int CITY=1;//城市
    private final int TRADE=2;//行业
    private final int JOBS=3;//工作
    private final int EDUCATION=4;//教育

    /**
     * Set in onCreate: SELECT_COLOR marks a row holding a real value, and UNSELECT_COLOR (light
     * grey) marks a row showing its hint text.
     */
    private int SELECT_COLOR;
    private int UNSELECT_COLOR;

    /**
     * Builds the photo-or-video chooser popup on the first call and reuses it afterwards. Both
     * buttons route to onClick, which matches the clicked view against tvStartCamera and
     * tvStartMedio by identity. openCamera calls this only after the camera permission has been
     * granted.
     */
    private void setStartCamera() {

        if (mPVPopupWindow == null) {
            mPVPopupWindow = PopupWindowUtils.getNormalPopupWindow(this, R.layout.chat_picture_medio_select, true, android.R.style.Animation_Dialog, new PopupWindowUtils.PopupWindowCallBack() {
                @Override
                public void disposePopView(View view) {

                    // These fields are assigned only when the popup content is built, and onClick
                    // compares against exactly these instances.
                    tvStartCamera = (TextView) view.findViewById(R.id.tv_startCamera);
                    tvStartMedio = (TextView) view.findViewById(R.id.tv_startMedio);
                    tvStartCamera.setOnClickListener(MineEditActivity.this);
                    tvStartMedio.setOnClickListener(MineEditActivity.this);
                }

                @Override
                public void onDismiss() {

                }
            });
        }

        // Shows the cached popup centred over this activity; only the first call creates it.
        PopupWindowUtils.showAtLocation(this, mPVPopupWindow, Gravity.CENTER, 0.5f);


    }

    //视频录制的地址
    private File videoFile;
    private TextView tvStartCamera;
    private TextView tvStartMedio;
    private PopupWindow mPVPopupWindow;

    /**
     * Starts a video capture that writes to a fresh file from getVideoFile. The file is kept in
     * videoFile because the result returns only request code 10001, and that case reads the file
     * back from the field. The extras cap recording at 300 seconds and ask for the highest quality
     * (1).
     */
    private void recorderMedio() {

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();


        Intent intent = new Intent();
        //设置动作
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        //设置分类
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        //系统相机存在时指定包名
        if (getPackageManager().getLaunchIntentForPackage("com.android.camera") != null) {
            intent.setPackage("com.android.camera");
        }
        //视频的保存位置
        videoFile = getVideoFile();
        // A plain file Uri tells the capture app where to write the video; case 10001 later checks
        // that this same file exists.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
        //设置视频的限制时间，以秒为单位
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 300);
        //0代表最低质量， 1代表最高质量
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // The result comes back in the 10001 case of onActivityResult, which sends the recorded
        // file to video clipping.
        startActivityForResult(intent, 10001);

    }

    /**
     * Returns a path of the form VID_yyyyMMdd_HHmmss.mp4 without creating the file. The directory
     * is created if missing, and any file already at that path is deleted, so two calls in the
     * same second reuse one name. The name is appended to the constant directly, so the file lands
     * inside the directory only if the constant ends with a separator.
     */
    @NonNull
    private File getVideoFile() {
        File pictureFileDir = new File(Constant.PATH_NOMEDIA_VIDEO);
        if (!pictureFileDir.exists()) {
            pictureFileDir.mkdirs();
        }
        String fileName = "VID_" +
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) +

                ".mp4";
        File file = new File(Constant.PATH_NOMEDIA_VIDEO + fileName);
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    private RelativeLayout mView;
    private NestedScrollView mScrollView;

    /**
     * Copied from displayConfig when the loaded profile is already marked complete. While it is
     * true, runNum returns at once and the VIP toast on save is skipped.
     */
    private boolean mInfoPerfectDisplay;
    /**
     * One share of the completeness score. Most filled fields count one share (5 points), and each
     * "my" tag category with sub-tags counts half a share, so 100 needs twenty full shares' worth.
     */
    private float mAverage = 5.0f;
    /**
     * Value the next percentage animation starts from; runNum's end listener moves it to
     * mEndDegree.
     */
    private float mStartDegree;
    /**
     * Running completeness score. It is changed only by adding or subtracting shares and is never
     * reset, so getUserInfoSuccess must fill the screen only once per instance or the score would
     * double.
     */
    private float mEndDegree;
    /**
     * No callbacks are posted to this handler here; onDestroy clears it anyway.
     */
    private Handler mHandler = new Handler();
    /**
     * Full-screen overlay added above the content in onCreate. It stays GONE until a save starts
     * and is hidden again by postMineInfoSuccess or requestFail.
     */
    private RelativeLayout mCoverView;
    private ImageView mIvSaveLoading;

    //我的标签
    private RecyclerView mMyTagsRecyclerview;
    /**
     * Each adapter is built around the same list instance kept in these fields. Updates therefore
     * clear and refill the list and then notify, and the field must never be reassigned.
     */
    private MineTagsAdapter mMyAdapter;
    private ArrayList<MineCatInfo> mMyTags;
    private TextView myTitle;
    //我的兴趣
    private MineTagsAdapter mMyInterestAdapter;
    private ArrayList<MineCatInfo> mMyInterests;
    private TextView myInterestTitle;
    //想聊话题
    private ArrayList<HotChatTopic> mHotChatTopics;

    /**
     * Working copy of the profile. Every edit is written here, and setResultAndFinish returns it
     * under MINEINFO.
     */
    private MineInfo mMineInfo;
    private MineEditPresenter mPresenter;

    /**
     * True from the moment save starts until postMineInfoSuccess or requestFail. While set, the
     * scroll view swallows finger-up events and plays the shake animation instead of letting rows
     * react.
     */
    private boolean isSaving;

    /**
     * Builds the layout in code: a title bar 90 scaled pixels tall, the scroll view holding the
     * inflated content below it, and the overlay above both. The init calls run in a fixed order.
     * initData must create the lists before initRecyclerView wraps them, initPresenter must
     * precede initListener because the listeners call mPresenter, and getUserInfoSuccess comes
     * last because it needs every view and adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        UNSELECT_COLOR = 0xFFB2B2B2;
        SELECT_COLOR = getResources().getColor(R.color.black);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View contentView = inflater.inflate(R.layout.activity_mine_edit, null);
        View topbar = inflater.inflate(R.layout.titlebar_mine_edit, null);
        // The title bar gets an id so the scroll view's BELOW rule can refer to it.
        topbar.setId(R.id.mineTitleBar);
        // While isSaving is true, returning true on ACTION_UP steals the gesture from child views,
        // so no row or slot click fires. Down and move events still pass through, so scrolling
        // keeps working.
        mScrollView = new NestedScrollView(mContext) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                if (isSaving) {
                    if (ev.getAction() == MotionEvent.ACTION_UP) {
                        doShakeAnim();
                        return true;
                    }
                }
                return super.onInterceptTouchEvent(ev);
            }
        };
        mScrollView.setBackgroundColor(Color.WHITE);
        mScrollView.addView(contentView);
        mView = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getRealPixel2(90));
        mView.addView(topbar, params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.mineTitleBar);
        mView.addView(mScrollView, params);

        // Added last so it draws on top of both the title bar and the content.
        mCoverView = new RelativeLayout(mContext);
        mCoverView.setVisibility(View.GONE);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mView.addView(mCoverView, params);

        setContentView(mView);

        StatusBarUtil.setSocialityStatusBar(this);

        initView();
        initData();
        initRecyclerView();
        initPresenter();
        initListener();

        // Fills the screen from the object that initData set up. When the intent carries no
        // MINEINFO, that object is an empty MineInfo, so no text field adds score and rows keep
        // their layout defaults.
        getUserInfoSuccess(mMineInfo);
    }

    /**
     * Both tag lists use nested scrolling turned off, so they scroll together with the outer
     * NestedScrollView rather than on their own. The interest adapter is switched to type 1, and
     * the "my" adapter keeps its default.
     */
    private void initRecyclerView() {

        mRvMyInterests.setLayoutManager(new WrapperLinearLayoutManager(mContext));
        mRvMyInterests.setNestedScrollingEnabled(false);
        mMyInterestAdapter = new MineTagsAdapter(mContext, mMyInterests);
        mMyInterestAdapter.setType(1);
        mRvMyInterests.setAdapter(mMyInterestAdapter);

        mMyTagsRecyclerview.setLayoutManager(new WrapperLinearLayoutManager(mContext));
        mMyTagsRecyclerview.setNestedScrollingEnabled(false);
        mMyAdapter = new MineTagsAdapter(mContext, mMyTags);
        mMyTagsRecyclerview.setAdapter(mMyAdapter);
    }

    /**
     * Looks up every view. mTvComplete is shown but disabled, and its enabled state then serves as
     * the unsaved-edits flag: each edit enables it, and onBackPressed asks for confirmation only
     * when it is enabled.
     */
    @Override
    public void initView() {
        mTvCancel = (TextView) findViewById(R.id.tvCancel);
        mIvSaveLoading = (ImageView) findViewById(R.id.ivSaveLoading);
        Utils.addDrawableColor(mIvSaveLoading, getResources().getColor(R.color.social_app_main_color));
        mTvComplete = (TextView) findViewById(R.id.tvComplete);
        mTvComplete.setVisibility(View.VISIBLE);
        mTvComplete.setEnabled(false);
        mTvDegree = (TextView) findViewById(R.id.tvDegree);
        mTvObtainVIP = (TextView) findViewById(R.id.tvObtainVIP);
        mDegreeLayout = (LinearLayout) findViewById(R.id.degreeLayout);
        mAvatarView = (AvatarView) findViewById(R.id.albumview);
        mGridLayout = (GridLayout) findViewById(R.id.gridview);
        // On API 24 and above, the avatar grid asks for a second layout pass 20 ms after setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mAvatarView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAvatarView.requestLayout();
                }
            }, 20);
        }
        // The avatar view holds at most six media items and lays them out inside the grid found
        // just above.
        mAvatarView.setMaxItemCount(6);
        mAvatarView.setRootView(mGridLayout);

        //照片指南
        mPhotoGuide = (RelativeLayout) findViewById(R.id.photoGuide);
        // The photo guide row stays hidden unless Utils.isShowStrategy returns true; clicks on it
        // post message 1003.
        if (Utils.isShowStrategy()) {
            mPhotoGuide.setVisibility(View.VISIBLE);
        }
        mNickNameLayout = (RelativeLayout) findViewById(R.id.usernameLayout);
        mTvUsername = (TextView) findViewById(R.id.tvUsername);

        mBirthLayout = (RelativeLayout) findViewById(R.id.birthdayLayout);
        mTvBirth = (TextView) findViewById(R.id.tv_birth);

        mRlCityLayout = (RelativeLayout) findViewById(R.id.cityLayout);
        mPetLayout = (RelativeLayout) findViewById(R.id.petLayout);
        mTvConstellation = (TextView) findViewById(R.id.tv_constellation);
        mRvMyInterests = (RecyclerView) findViewById(R.id.rv_my_interests);

        //想聊话题
        mLlHotChatTopicContainer = (LinearLayout) findViewById(R.id.hotChatTopicContainer);

        mTvCity = (TextView) findViewById(R.id.tvCity);
        mTvTrade = (TextView) findViewById(R.id.tvTrade);
        mTvJob = (TextView) findViewById(R.id.tvJob);
        mTvCompany = (TextView) findViewById(R.id.tvCompany);
        mTvEducation = (TextView) findViewById(R.id.tvEducation);
        mTvSchool = (TextView) findViewById(R.id.tvSchool);
        mTvHeight = (TextView) findViewById(R.id.tvHeight);
        mTvBodyStamp = (TextView) findViewById(R.id.tvBodyStamp);

        mTvSalary = (TextView) findViewById(R.id.tvSalary);

        mEmotionalLayout = (RelativeLayout) findViewById(R.id.emotionalLayout);

        mTvEmotional = (TextView) findViewById(R.id.tvEmotional);
        mTvPet = (TextView) findViewById(R.id.tvPet);
        mTvSignature = (TextView) findViewById(R.id.tvSignature);
        mTradeLayout = (RelativeLayout) findViewById(R.id.tradeLayout);
        mJobLayout = (RelativeLayout) findViewById(R.id.jobLayout);
        mEducationLayout = (RelativeLayout) findViewById(R.id.educationLayout);
        mSchoolLayout = (RelativeLayout) findViewById(R.id.schoolLayout);
        mHeightLayout = (RelativeLayout) findViewById(R.id.heightLayout);
        mBodyStampLayout = (RelativeLayout) findViewById(R.id.bodyStampLayout);
        mSalaryLayout = (RelativeLayout) findViewById(R.id.salaryLayout);

        mSignatureLayout = (RelativeLayout) findViewById(R.id.signatureLayout);
        mCompanyLayout = (RelativeLayout) findViewById(R.id.companyLayout);
        mFavoriteObjectLayout = (RelativeLayout) findViewById(R.id.favoriteObjectLayout);
        mTvFavoriteObject = (TextView) findViewById(R.id.tvfavoriteObject);

        mTvIntendedUse = (TextView) findViewById(R.id.tvIntendedUse);
        mIntendedUseLayout = (RelativeLayout) findViewById(R.id.intendedUseLayout);
        //我的标签
        mMyTagsRecyclerview = (RecyclerView) findViewById(R.id.myRecyclerview);
        myInterestTitle = (TextView) findViewById(R.id.myInterestTitle);
        myTitle = (TextView) findViewById(R.id.myTitle);
    }

    /**
     * Creates the tag lists before initRecyclerView hands them to the adapters. It takes the
     * profile from the MINEINFO extra, or falls back to an empty MineInfo with an empty user_info
     * so later code can write fields without null checks.
     */
    private void initData() {
        mMyTags = new ArrayList<>();
        mMyInterests = new ArrayList<>();
        MineInfo mineInfo = (MineInfo) getIntent().getSerializableExtra("MINEINFO");
        if (mineInfo != null)
            mMineInfo = mineInfo;
        else {
            mMineInfo = new MineInfo();
            mMineInfo.user_info = new MineBaseInfo();
        }

    }

    /**
     * The presenter is detached in onDestroy; every setUserInfo-style call below only records a
     * field in it, and postMineEdit sends them.
     */
    @Override
    public void initPresenter() {

        mPresenter = new MineEditPresenter(mContext);
        mPresenter.attachView(this);

    }

    @Override
    public void initListener() {

        mTvCancel.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        mTvComplete.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        // Passes the vertical scroll offset to the avatar view on each scroll change.
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (mAvatarView != null) {
                    mAvatarView.setScrollDistance(scrollY);
                }
            }
        });

        // Any change to a media slot marks the screen as edited and pushes the avatar view's
        // current image list to the presenter.
        mAvatarView.setOnItemChangeListener(new AvatarView.OnItemChangeListener() {
            @Override
            public void onItemChange(int position, int state) {
                if (!mTvComplete.isEnabled()) {
                    mTvComplete.setEnabled(true);
                    mTvComplete.setTextColor(getResources().getColor(R.color.social_app_main_color));
                }
                mPresenter.setMediaParams(mAvatarView.getImageList());
            }
        });

        mAvatarView.setOnItemClickListener(new AvatarView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, boolean hasPhoto) {
                // Remembers the tapped slot. Later upload calls use it to pick the "avatar" or
                // "media" scene, and the face check runs only when it is 0.
                mAlbumPosition=position;
                avatarItemClick(position, hasPhoto);
            }
        });
        // Opens the interest tag screen for the tapped category, passing its position and the
        // current interest list; the answer arrives under MY_INTEREST.
        mMyInterestAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_设置兴趣);
                HashMap<String, Object> params = new HashMap<>();
                params.put("TAGS_TYPE", getString(R.string.mine_my_interest_txt));
                params.put("PAGETITLE", getString(R.string.mine_tag_interest));
                params.put("POSITON", position);
                params.put("LIST", mMineInfo.user_tags.my_interests);
                ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_InterestTag, params, MY_INTEREST);

            }
        });

        // Opens the personal tag screen for the tapped category with the current "my" list; the
        // answer arrives under MY.
        mMyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_选择我是标签);
                HashMap<String, Object> params = new HashMap<>();
                params.put("TAGS_TYPE", getString(R.string.mine_my_txt));
                params.put("PAGETITLE", getString(R.string.mine_tag_my));
                params.put("POSITON", position);
                params.put("LIST", mMineInfo.user_tags.my);
                ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_PersonalTag, params, MY);
            }
        });

        // Every row click goes to onClick, which tells the rows apart by view identity or id.
        mTvCancel.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
        mNickNameLayout.setOnClickListener(this);
        mBirthLayout.setOnClickListener(this);
        mPetLayout.setOnClickListener(this);
        mRlCityLayout.setOnClickListener(this);
        mPhotoGuide.setOnClickListener(this);
        mTradeLayout.setOnClickListener(this);
        mJobLayout.setOnClickListener(this);
        mCompanyLayout.setOnClickListener(this);
        mEducationLayout.setOnClickListener(this);
        mSchoolLayout.setOnClickListener(this);
        mHeightLayout.setOnClickListener(this);
        mBodyStampLayout.setOnClickListener(this);
        mSalaryLayout.setOnClickListener(this);
        mEmotionalLayout.setOnClickListener(this);
        mSignatureLayout.setOnClickListener(this);
        mLlHotChatTopicContainer.setOnClickListener(this);
        mFavoriteObjectLayout.setOnClickListener(this);
        mIntendedUseLayout.setOnClickListener(this);

    }

    /**
     * Builds the bottom sheet for a slot. For a slot whose upload did not succeed, it offers a
     * retry plus either "re-select" (slot 0) or "delete" (any other slot). For a successfully
     * uploaded or empty slot, it uses the pickPictrue options instead. The sheet is shown over the
     * scroll view.
     */
    private void avatarItemClick(final int position, final boolean hasPhoto) {
        final BottomPopuWindow popuWindow = new BottomPopuWindow(mContext);
        if (!mAvatarView.isUploadSuccess(position)) {
            popuWindow.addCustomBtn("重发", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaData mediaData = mAvatarView.getMediaData(position);
                    if (mediaData != null) {
                        // The retry reuses the slot's stored MediaData, so no new pick or clip is
                        // needed.
                        upload(mediaData);
                    }
                    popuWindow.dismiss();
                }
            });
            if (position == 0) {
                popuWindow.addCustomBtn(getString(R.string.mine_re_election), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popuWindow.dismiss();

                        // The re-select sheet is built and shown anchored on the avatar view 400
                        // ms after the first sheet is dismissed.
                        mAvatarView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BottomPopuWindow popuWindow = new BottomPopuWindow(mContext);
                                pickPictrue(position, hasPhoto, popuWindow);
                                popuWindow.show(mAvatarView);
                            }
                        }, 400);


                    }
                });
            } else {
                // Deleting a failed slot marks the screen as edited and removes the item from the
                // avatar view.
                popuWindow.addCustomBtn(getString(R.string.mine_delete), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!mTvComplete.isEnabled()) {
                            mTvComplete.setEnabled(true);
                            mTvComplete.setTextColor(getResources().getColor(R.color.social_app_main_color));
                        }
                        mAvatarView.delImage(position);
                        popuWindow.dismiss();
                    }
                });
            }
        } else {
            SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_上传头像);
            pickPictrue(position, hasPhoto, popuWindow);
        }

        popuWindow.show(mScrollView);
    }

    private int mAlbumPosition;

    /**
     * Slot 0, or any empty slot, gets a header plus camera, album and video buttons. A filled slot
     * other than 0 gets only delete. For example, tapping slot 3 that holds a photo shows just
     * delete, while tapping slot 0 always offers a replacement.
     */
    private void pickPictrue(final int position, boolean hasPhoto, final BottomPopuWindow popuWindow) {
        if (position == 0 || !hasPhoto) {//如果是第一张换头像   头部添加一个头像的提示
            popuWindow.addTitleView(LayoutInflater.from(mContext).inflate(R.layout.view_avatar_head, null));
            popuWindow.addCustomBtn(getString(R.string.mine_taking_pictures), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    popuWindow.dismiss();
                    openCamera();
                }
            });
            popuWindow.addCustomBtn(getString(R.string.select_from_album), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // The album picker's result arrives directly under CLIP_IMAGE, skipping the
                   // clip screen; that case reads ImageClipAvtivity.OutputPath from it.
                   openAlbumPick();
                    popuWindow.dismiss();

                }
            });
            popuWindow.addCustomBtn(getString(R.string.select_a_video), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideoClip();
                    popuWindow.dismiss();
                }
            });
        } else {
            popuWindow.addCustomBtn(getString(R.string.mine_delete), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    popuWindow.dismiss();
                    if (!mTvComplete.isEnabled()) {
                        mTvComplete.setEnabled(true);
                        mTvComplete.setTextColor(getResources().getColor(R.color.social_app_main_color));
                    }
                    // After the delete, the remaining list is pushed to the presenter so the saved
                    // media matches the grid.
                    mAvatarView.delImage(position);
                    mPresenter.setMediaParams(mAvatarView.getImageList());
                }
            });
        }
    }


    /**
     * 打开相机拍照
     */
    private void openCamera() {
        // When the in-app camera is not used, it asks for the CAMERA permission and then shows the
        // photo-or-video chooser. Otherwise it posts message 1002 with the avatar entry and this
        // context to SocialHandler, and the 1002 case of onActivityResult reads the returned file.
        if (!Utils.isUseAPPCamera()) {
            String[] perms = {Manifest.permission.CAMERA};
            PermissionsUtils.requestPermission(perms, mContext, new PermissionsUtils.OnGrantListener() {
                @Override
                public void onGrantedSuccess() {
                    SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_头像拍照);
                    setStartCamera();
                }

                // A denied permission leaves the screen as it was.
                @Override
                public void onGrantedFailed() {

                }
            });
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put(SocialConstant.CAMERA_ENTRY_EXTRA, SocialConstant.AVATAR_ENTRY);
            params.put(SocialConstant.PUT_CONTEXT, mContext);
            SocialHandler.getInstance().postToSocialMessage(new MessageEvent<>(params, 1002));
            SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_头像拍照);
        }
    }

    /**
     * Builds a temp JPEG path named after the current millisecond in the cache directory, creates
     * the directory, and clears any old file at that path. Because FileProvider content Uris are
     * required from API 24 for sharing a file with another app, it wraps the file in one there and
     * uses a plain file Uri below that. The CAMERA case later reads CAMERA_TEMPIMG to find the
     * photo.
     */
    private void OpenSystemCamera() {
        CAMERA_TEMPIMG = Utils.getSdcardPath() + Constant.PATH_CACHE
                + "/" + System.currentTimeMillis() + ".jpg";
        File mCameraImageFile = new File(Utils.getSdcardPath() + Constant.PATH_CACHE);
        if (mCameraImageFile.exists() == false) {
            mCameraImageFile.mkdirs();
        }

        mCameraImageFile = new File(CAMERA_TEMPIMG);
        if (mCameraImageFile.exists()) {
            mCameraImageFile.delete();
        }

        Utils.fileScan(mContext, CAMERA_TEMPIMG);
        Uri uri = Uri.fromFile(mCameraImageFile);
        Uri imageUri = uri;
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(mContext, Utils.getFileProviderName(mContext), mCameraImageFile);//通过FileProvider创建一个content类型的Uri
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Adds an "orientation" extra of 0 alongside the output Uri.
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA);
    }

    /**
     * Opens the picker for a single image in mode 1. The request code is CLIP_IMAGE, so the chosen
     * image goes straight to the face check and upload.
     */
    public void openAlbumPick(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("KEY_PICKER_TYPE", "image/*");
        params.put("KEY_PICKER_MODE", 1);
        ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_PhotoPicker, params, CLIP_IMAGE);
    }

    /**
     * Same picker set up for video. The request code is CLIP_VIDEO, so its result is read as clip
     * output: the video path, first frame, 3:4 image and ratios.
     */
    public void openVideoClip() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("KEY_PICKER_TYPE", "video/*");
        params.put("KEY_PICKER_MODE", 1);
        ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_PhotoPicker, params, CLIP_VIDEO);

    }

    /**
     * 获取个人信息成功的回调
     */
    public void getUserInfoSuccess(MineInfo mineInfo) {

        // A null profile leaves the screen unchanged. Otherwise each filled field adds one share:
        // nickname, birthday, location, trade, jobs, company, education, school, height, body
        // stamp, salary, emotion, pets, signature, intended use, orientation, media, any interest
        // and any topic, for 19 shares or 95 points. Each "my" category with sub-tags adds 2.5, so
        // two such categories reach 100.
        if (mineInfo == null) return;
        mMineInfo = mineInfo;
        // Only a true infoPerfectDisplay hides the percentage row and copies into
        // mInfoPerfectDisplay; otherwise the flag keeps its previous value.
        if (mineInfo.displayConfig != null && mineInfo.displayConfig.infoPerfectDisplay) {
            mInfoPerfectDisplay = mineInfo.displayConfig.infoPerfectDisplay;
            mDegreeLayout.setVisibility(View.GONE);
        } else {
            mDegreeLayout.setVisibility(View.VISIBLE);
        }
        MineBaseInfo baseInfo = mineInfo.user_info;
        if (baseInfo != null) {
            //如果昵称不为空添加分数
            if (!TextUtils.isEmpty(baseInfo.nickname)) {
                mEndDegree += mAverage;
                setTextAndColor(mTvUsername, baseInfo.nickname, SELECT_COLOR);
            }
            //如果生日不为空
            if (!TextUtils.isEmpty(baseInfo.birthday_year) && !TextUtils.isEmpty(baseInfo.birthday_month)) {
                mEndDegree += mAverage;
                // The birthday counts once year and month are set and is shown unpadded, for
                // example 1996-1-1.
                setTextAndColor(mTvBirth, baseInfo.birthday_year
                        .concat("-").concat(baseInfo.birthday_month)
                        .concat("-").concat(baseInfo.birthday_day), SELECT_COLOR);
            }
            //星座
            mTvConstellation.setText(baseInfo.constellation);
            //居住地
            if (!TextUtils.isEmpty(baseInfo.location_name)) {
                mEndDegree += mAverage;
                setTextAndColor(mTvCity, baseInfo.location_name, SELECT_COLOR);
            }
            //行业
            if (baseInfo.trade != null && !TextUtils.isEmpty(baseInfo.trade.trade_name)) {
                mEndDegree += mAverage;
                setTextAndColor(mTvTrade, baseInfo.trade.trade_name, SELECT_COLOR);
            }
            //工作
            if (baseInfo.jobs != null && !TextUtils.isEmpty(baseInfo.jobs.jobs_name)) {
                mEndDegree += mAverage;
                setTextAndColor(mTvJob, baseInfo.jobs.jobs_name, SELECT_COLOR);
            }
            //公司简称
            if (!TextUtils.isEmpty(baseInfo.company)) {
                mEndDegree += mAverage;
                setTextAndColor(mTvCompany, baseInfo.company, SELECT_COLOR);
            }
            //教育水平
            if (!TextUtils.isEmpty(baseInfo.edu_level)) {
                mEndDegree += mAverage;
                setTextAndColor(mTvEducation, baseInfo.edu_level, SELECT_COLOR);
            }
            //毕业院校
            if (!TextUtils.isEmpty(baseInfo.school)) {
                mEndDegree += mAverage;
                setTextAndColor(mTvSchool, baseInfo.school, SELECT_COLOR);
            }
            //如果身高不为空
            if (!TextUtils.isEmpty(baseInfo.stature)) {
                mEndDegree += mAverage;
                // Height is stored as a bare number and shown with a cm suffix, for example "170"
                // becomes "170cm".
                setTextAndColor(mTvHeight, baseInfo.stature.concat("cm"), SELECT_COLOR);
            }
            //身体印记
            if (!TextUtils.isEmpty(baseInfo.body_stamp_name)) {
                mEndDegree += mAverage;
                setTextAndColor(mTvBodyStamp, baseInfo.body_stamp_name, SELECT_COLOR);
            }
            //月薪范围
            if (!TextUtils.isEmpty(baseInfo.monthly_grade_name)) {
                mEndDegree += mAverage;
                setTextAndColor(mTvSalary, mMineInfo.user_info.monthly_grade_name, SELECT_COLOR);
            }
            //情感状况
            if (!TextUtils.isEmpty(baseInfo.emotion_name)) {
                mEndDegree += mAverage;
                setTextAndColor(mTvEmotional, baseInfo.emotion_name, SELECT_COLOR);
            }
            //宠物选择
            if (baseInfo.pet != null && baseInfo.pet.size() > 0) {
                mEndDegree += mAverage;
                // Pet names are joined one per line with no trailing newline, so [cat, dog] shows
                // as "cat\ndog".
                StringBuilder ids = new StringBuilder();
                for (int i = 0; i < baseInfo.pet.size(); i++) {
                    if (i == baseInfo.pet.size() - 1) {
                        ids.append(baseInfo.pet.get(i).pet_name);
                    } else {
                        ids.append(baseInfo.pet.get(i).pet_name);
                        ids.append("\n");
                    }
                }
                setTextAndColor(mTvPet, ids.toString(), SELECT_COLOR);
            }

            //个性签名
            if (!TextUtils.isEmpty(baseInfo.signature)) {
                mEndDegree += mAverage;
                setTextAndColor(mTvSignature, baseInfo.signature, SELECT_COLOR);
            }

            //交友目的
            if (!TextUtils.isEmpty(baseInfo.intended_use)) {
                mEndDegree += mAverage;
                // The displayed value carries the mine_is_private text as a suffix.
                setTextAndColor(mTvIntendedUse, baseInfo.intended_use.concat(getString(R.string.mine_is_private)), SELECT_COLOR);
            }
            //点亮性趣向计算
            if (baseInfo.favorite_object != 0) {
                mEndDegree += mAverage;
                String gay = getString(mMineInfo.user_info.favorite_object == mMineInfo.user_info.sex ? R.string.mine_gay : R.string.mine_notgay);
                setTextAndColor(mTvFavoriteObject, gay.concat(mContext.getString(R.string.mine_is_private)), SELECT_COLOR);
            }
        }

        // An empty or missing media list is replaced by a new empty list, so later size checks in
        // aliyunUploadSuccess work.
        if (mineInfo.media_images != null && mineInfo.media_images.size() > 0) {
            mEndDegree += mAverage;
            mAvatarView.setImage(mMineInfo.media_images);
        } else {
            mMineInfo.media_images = new ArrayList<>();
        }
        //标签
        if (mineInfo.user_tags != null) {
            if (mineInfo.user_tags.my != null && mineInfo.user_tags.my.size() > 0) {

                // Each category with at least one sub-tag adds half a share; for example, three
                // filled categories add 7.5.
                for (int i = 0; i < mineInfo.user_tags.my.size(); i++) {
                    if (mineInfo.user_tags.my.get(i).sub_tag_list.size() > 0) {
                        mEndDegree += mAverage / 2;
                    }
                }
                myTitle.setVisibility(View.VISIBLE);
                // The adapter's own list is refilled instead of replaced, as the adapter requires.
                mMyTags.clear();
                mMyTags.addAll(mineInfo.user_tags.my);
                mMyAdapter.notifyDataSetChanged();
            } else {
                myTitle.setVisibility(View.GONE);
                // An empty list is stored so the MY case of onActivityResult can iterate the old
                // tags.
                mMineInfo.user_tags.my = new ArrayList<>();
            }
            if (mineInfo.user_tags.my_interests != null && mineInfo.user_tags.my_interests.size() > 0) {

                // Interests count one share in total, however many categories are filled, because
                // the loop stops at the first non-empty one.
                for (MineCatInfo cat : mineInfo.user_tags.my_interests) {
                    if (cat.sub_tag_list.size() > 0) {
                        mEndDegree += mAverage;
                        break;
                    }
                }
                myInterestTitle.setVisibility(View.VISIBLE);
                mMyInterests.clear();
                mMyInterests.addAll(mineInfo.user_tags.my_interests);
                mMyInterestAdapter.notifyDataSetChanged();
            } else {
                myInterestTitle.setVisibility(View.GONE);
                mMineInfo.user_tags.my_interests = new ArrayList<>();
            }
        } else {
            // A missing tag container is replaced by an empty MineTagList.
            mMineInfo.user_tags = new MineTagList();
        }

        //想聊话题
        if (mineInfo.topic != null && mineInfo.topic.size() > 0) {
            // Topics add one share when at least one exists.
            mEndDegree += mAverage;
        }

        // The float score is truncated for display, so 97.5 is shown as 97.
        runNum((int) mEndDegree);

        createHotChatTopics(mineInfo.topic);
    }


    /**
     * Rebuilds the topic area from scratch. Each topic becomes a row 120 scaled pixels tall
     * followed by a 1-pixel divider, and a null or empty list shows the empty placeholder instead.
     * The whole container is one click target that opens the topic screen.
     */
    private void createHotChatTopics(List<HotChatTopic> topics) {
        mLlHotChatTopicContainer.removeAllViews();
        if (topics != null && topics.size() > 0) {
            for (int i = 0; i < topics.size(); i++) {
                TextView textView = new TextView(mContext);
                textView.setTextColor(0xff4d4747);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setBackgroundColor(getResources().getColor(R.color.white));
                textView.setPadding(Utils.getRealPixel2(32), 0, Utils.getRealPixel2(32), 0);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                textView.setText(topics.get(i).topic_content);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .MATCH_PARENT, Utils.getRealPixel2(120));
                mLlHotChatTopicContainer.addView(textView, params);
                View view = new View(mContext);
                view.setBackgroundColor(0xfff0f0f0);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        Utils.getRealPixel2(1));
                mLlHotChatTopicContainer.addView(view, params);
            }

        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.mine_hotchattopic_empty, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, Utils.getRealPixel2(120));
            mLlHotChatTopicContainer.addView(view, params);
        }
    }

    /**
     * Dispatches row clicks by view identity, or by id for the nickname, city and birthday rows.
     * Most rows open a child screen with PAGETITLE, DEFAULT, CHECKITEM, HINT or VISIBILITY
     * parameters, and the answer arrives in onActivityResult under the row's request code.
     * Birthday and height use pickers shown in place.
     */
    @Override
    public void onClick(View v) {
        if (v == mTvCancel) {
            onBackPressed();
        } else if (v == tvStartCamera) {
            mPVPopupWindow.dismiss();
            OpenSystemCamera();
        } else if (v == tvStartMedio) {
            recorderMedio();
            mPVPopupWindow.dismiss();
        } else if (v == mTvComplete) {
            SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_保存);
            //上传完成才能点击完成
            if (!mAvatarView.isAllUploadSuccess()) {
                DialogUtils.showAvatarUploadFailedDialog(mContext, mScrollView);
            } else {

                isSaving = true;
                mIvSaveLoading.setVisibility(View.VISIBLE);
                mIvSaveLoading.startAnimation(Utils.doRotateAnimation());
                mCoverView.setVisibility(View.VISIBLE);
                if (mEndDegree >= 100) {
                    mPresenter.setDegree(mMineInfo.displayConfig);
                }
                // When the identify layout is enabled and the grid holds at least one item, slot
                // 0's bitmap must pass the face check before the profile is posted.
                if (Utils.isShowIdentifyLayout() && mAvatarView.getImageList().size() > 0) {
                    faceAuthentication(mAvatarView.getBitmapAt(0));
                } else {
                    mPresenter.postMineEdit();
                }
            }
        } else if (v == mPhotoGuide) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("context", mContext);
            // STRATEGY_STATE_EXTRA is true once the grid holds six or more items. Media returned
            // for message 1003 is appended after the existing items.
            params.put(SocialConstant.STRATEGY_STATE_EXTRA, mAvatarView.getAllImageSize() >= 6 ? true : false);
            SocialHandler.getInstance().postToSocialMessage(new MessageEvent<>(params, 1003));
        } else if (v.getId() == R.id.usernameLayout) {

            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.mine_set_nickname));
            // The current nickname goes to the editor as DEFAULT, and the edited text comes back
            // under the same key.
            params.put("DEFAULT", mMineInfo.user_info.nickname);
            params.put("HINT", getString(R.string.mine_edit_hint));
            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_EditNickName, params, NICKNAME);

        } else if (v.getId() == R.id.cityLayout) {//城市
            SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改地区);
            HashMap<String, Object> params = new HashMap<>();
            if (mMineInfo.user_info != null) {
                params.put("CHECKITEM", mMineInfo.user_info.location_name);
            }
            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_EditCountry, params, CITY);

        } else if (v.getId() == R.id.birthdayLayout) {

            SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改生日);
            PickerDateView pickerView = new PickerDateView(mContext);
            // With no birthday, or with a year of "0", the picker starts at 1996-1-1. Otherwise it
            // parses the stored strings, which requires numeric month and day whenever the year is
            // set.
            if (mMineInfo != null && mMineInfo.user_info != null) {
                if(TextUtils.isEmpty(mMineInfo.user_info.birthday_year)||"0".equals(mMineInfo.user_info.birthday_year)){
                    pickerView.setCyclic(false).setPicker(1996, 1, 1);
                }else{
                    pickerView.setCyclic(false).setPicker(Integer.parseInt(mMineInfo.user_info.birthday_year), Integer.parseInt(mMineInfo.user_info.birthday_month), Integer.parseInt(mMineInfo.user_info.birthday_day));
                }
            }else{
                pickerView.setCyclic(false).setPicker(1996, 1, 1);
            }

            CustomPopupWindow popupWindow = new CustomPopupWindow(this);
            pickerView.setOnTimeSelectListener(new PickerDateView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(int year, int month, int day) {

                    if (mMineInfo.user_info == null) {
                        mMineInfo.user_info = new MineBaseInfo();
                    }
                    // A share is added only when the stored birthday was not counted at load.
                    if (TextUtils.isEmpty(mMineInfo.user_info.birthday_year) || TextUtils.isEmpty(mMineInfo.user_info.birthday_month)){
                        // Birthday is counted as one share when it goes from unset to set.
                        mEndDegree += mAverage;
                        runNum((int) mEndDegree);
                    }
                    mMineInfo.user_info.birthday_year = String.valueOf(year);
                    mMineInfo.user_info.birthday_month = String.valueOf(month);
                    mMineInfo.user_info.birthday_day = String.valueOf(day);
                    // The constellation is derived from the month and day and sent with the three
                    // birthday fields as four separate presenter keys.
                    mMineInfo.user_info.constellation = ConstellationUtils.getConstellation(month, day);
                    mTvConstellation.setText(mMineInfo.user_info.constellation);

                    setTextAndColor(mTvBirth,
                            String.valueOf(year).concat("-").
                                    concat(String.valueOf(month)).concat("-").
                                    concat(String.valueOf(day)), SELECT_COLOR);

                    mPresenter.setUserInfo("birthday_year", mMineInfo.user_info.birthday_year);
                    mPresenter.setUserInfo("birthday_month", mMineInfo.user_info.birthday_month);
                    mPresenter.setUserInfo("birthday_day", mMineInfo.user_info.birthday_day);
                    mPresenter.setUserInfo("constellation", mMineInfo.user_info.constellation);

                    if (!mTvComplete.isEnabled()) {
                        mTvComplete.setEnabled(true);
                        mTvComplete.setTextColor(getResources().getColor(R.color.social_app_main_color));
                    }

                }
            });
            pickerView.setOnViewActionCallBack(new OnDialogDismissListener() {
                @Override
                public void onDismiss() {
                    SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_注册登陆_补全信息页_生日设置页_退出生日设置);
                }
            });
            popupWindow.show(v, pickerView);

        } else if (v == mTradeLayout) {//行业
            SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改行业);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.edit_trade_title));
            // CHECKITEM is sent only when a trade name exists, so the list screen gets no
            // preselection for an empty field.
            if (mMineInfo.user_info.trade != null && !TextUtils.isEmpty(mMineInfo.user_info.trade.trade_name))
                params.put("CHECKITEM", mMineInfo.user_info.trade.trade_name);

            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_Trade, params, TRADE);
        } else if (v == mJobLayout) {//工作范围
            SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改工作领域);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.mine_job_title));
            if (mMineInfo.user_info.jobs != null && !TextUtils.isEmpty(mMineInfo.user_info.jobs.jobs_name))
                params.put("CHECKITEM", mMineInfo.user_info.jobs.jobs_name);

            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_WorkRange, params, JOBS);
        } else if (v == mCompanyLayout) {//公司简称
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.mine_company_title));
            params.put("DEFAULT", mMineInfo.user_info.company);
            // Passes the current company as DEFAULT together with a fixed hint string; the result
            // comes back under TYPE_NAME.
            params.put("HINT", "公司简称");

            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_Company, params, COMPANY);

        } else if (v == mEducationLayout) {//教育经历
            SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_添加学历);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.mine_edu_level_title));
            params.put("VISIBILITY", View.GONE);
            if (!TextUtils.isEmpty(mMineInfo.user_info.edu_level))
                params.put("CHECKITEM", mMineInfo.user_info.edu_level);

            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_Education, params, EDUCATION);
        } else if (v == mSchoolLayout) {//毕业院校
            SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_添加毕业院校);
            HashMap<String, Object> params = new HashMap<>();
            // The school editor gets DEFAULT only when a school is stored.
            if (!TextUtils.isEmpty(mMineInfo.user_info.school)) {
                params.put("DEFAULT", mMineInfo.user_info.school);
            }

            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_School, params, SCHOOL);
        } else if (v == mBodyStampLayout) {//身体印记
            SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改体型);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.mine_body_stamp_title));
            params.put("VISIBILITY", View.GONE);
            if (!TextUtils.isEmpty(mMineInfo.user_info.body_stamp_name)) {
                params.put("CHECKITEM", mMineInfo.user_info.body_stamp_name);
            }

            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_HowTall, params, BODYSTAMP);
        } else if (v == mSalaryLayout) {//月薪范围
            SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改月薪范围);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.mine_salary_title));
            params.put("VISIBILITY", View.GONE);
            if (!TextUtils.isEmpty(mMineInfo.user_info.monthly_grade_name))
                params.put("CHECKITEM", mMineInfo.user_info.monthly_grade_name);

            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_Salary, params, SALARY);

        } else if (v == mEmotionalLayout) {//情感状况
            SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改情感状况);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.mine_emotional_title));
            params.put("VISIBILITY", View.GONE);
            if (!TextUtils.isEmpty(mMineInfo.user_info.emotion_name))
                params.put("CHECKITEM", mMineInfo.user_info.emotion_name);

            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_Emotion, params, EMOTIONAL);
        } else if (v == mSignatureLayout) {//个性签名
            SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_添加心情);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.mine_signature_hint));
            params.put("DEFAULT", mMineInfo.user_info.signature);
            params.put("HINT", "编辑你的个性签名");

            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_Signal, params, SIGNATURE);
        } else if (v == mPetLayout) {//宠物
            SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_添加宠物);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.mine_pet));
            // The current pet list, which may be null, is handed over whole; the PET case reads
            // the edited list from the LIST extra.
            params.put("LIST", mMineInfo.user_info.pet);

            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_Pet, params, PET);
        } else if (v == mHeightLayout) {
            SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改身高);
            final HeightPickerView pickerView = new HeightPickerView(mContext);
            // Height starts at 170 when empty; otherwise the stored string must parse as an
            // integer.
            if (TextUtils.isEmpty(mMineInfo.user_info.stature)) {
                pickerView.setCyclic(false).setCurrentHeight(170);
            } else {
                pickerView.setCyclic(false).setCurrentHeight(Integer.parseInt(mMineInfo.user_info.stature));
            }
            pickerView.setOnHeightSelectListener(new HeightPickerView.OnHeightSelectListener() {
                @Override
                public void onSelect(int height) {
                    SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_身高选择页_选择身高);
                    if (!mTvComplete.isEnabled()) {
                        mTvComplete.setEnabled(true);
                        mTvComplete.setTextColor(getResources().getColor(R.color.social_app_main_color));
                    }
                    setTextAndColor(mTvHeight, String.valueOf(height).concat("cm"), SELECT_COLOR);
                    if (mMineInfo.user_info == null) {
                        mMineInfo.user_info = new MineBaseInfo();
                    }
                    // Here a height of "0" counts as unset, so choosing any height adds a share.
                    if (TextUtils.isEmpty(mMineInfo.user_info.stature) || "0".equals(mMineInfo.user_info.stature)) {
                        mEndDegree += mAverage;
                        runNum((int) mEndDegree);
                    }

                    // The stored height is the picked number as a string, without the cm suffix.
                    mMineInfo.user_info.stature = String.valueOf(height);
                    mPresenter.setUserInfo("stature", mMineInfo.user_info.stature);
                }
            });
            pickerView.setOnViewActionCallBack(new OnDialogDismissListener() {
                @Override
                public void onDismiss() {
                    SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_身高选择页_退出身高页);
                }
            });

            CustomPopupWindow popupWindow = new CustomPopupWindow(mContext);
            popupWindow.show(v, pickerView);
        } else if (v == mLlHotChatTopicContainer) {//想聊话题
            SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改想聊话题);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", mContext.getString(R.string.mine_user_hot_chat_topic));
            // The topic screen receives mMineInfo.topic as LIST and returns the edited list under
            // the same key.
            params.put("LIST", mMineInfo.topic);

            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_WantChat, params, HOTCHAT);


        } else if (v == mFavoriteObjectLayout) {
            SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改性取向);
            // Orientation can be changed only while is_change_favorite_object is false. The
            // FAVORITE_OBJECT case sets that flag for any non-zero choice, so a second change in
            // the same session shows a toast instead.
            if (!mMineInfo.user_info.is_change_favorite_object) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("PAGETITLE", mContext.getString(R.string.mine_favorite_object));
                params.put("CHECKITEM", getString(mMineInfo.user_info.favorite_object == mMineInfo.user_info.sex ? R.string.mine_gay : R.string.mine_notgay));
                params.put("VISIBILITY", View.GONE);

                ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_SexLike, params, FAVORITE_OBJECT);
            } else {
                ToastUtils.showToast(mContext, "每月只能修改一次", Toast.LENGTH_SHORT);
            }
        } else if (v == mIntendedUseLayout) {

            SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改使用目的);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", mContext.getString(R.string.mine_intended_use));
            // The intended-use screen gets the current value as CHECKITEM and returns its name and
            // id under TYPE_NAME and TYPE_ID.
            params.put("CHECKITEM", mMineInfo.user_info.intended_use);
            params.put("VISIBILITY", View.GONE);

            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_UseIntent, params, INTENTED_USE);
        }
    }

    /**
     * Shakes both the save button and the spinner. The shake replaces the spinner's rotation, so
     * the end listener starts the rotation again.
     */
    private void doShakeAnim() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_shake);
        mTvComplete.startAnimation(animation);
        mIvSaveLoading.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIvSaveLoading.startAnimation(Utils.doRotateAnimation());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void setResultAndFinish() {
        // getIntent().putExtra returns the launching intent itself, so the caller's result carries
        // the edited MineInfo under the same MINEINFO key it sent.
        setResult(RESULT_OK, getIntent().putExtra("MINEINFO", mMineInfo));
        finish();
        overridePendingTransition(R.anim.animated_slide_none, R.anim.animated_slide_bottom_out);
    }

    /**
     * Only RESULT_OK results are handled. Each field case reads its extras, calls setData with the
     * value stored before the edit so the score change is right, stores the new value, and hands
     * it to the presenter. The media cases chain capture, clip and upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Rebuilds the profile or its user_info if either is missing, so every case can assign
            // fields.
            if (mMineInfo == null) {
                mMineInfo = new MineInfo();
                mMineInfo.user_info = new MineBaseInfo();
            } else if (mMineInfo.user_info == null) {
                mMineInfo.user_info = new MineBaseInfo();
            }
            // Any accepted result marks the screen as edited, including the camera and clip steps.
            if (!mTvComplete.isEnabled()) {
                mTvComplete.setEnabled(true);
                mTvComplete.setTextColor(getResources().getColor(R.color.social_app_main_color));
            }
            switch (requestCode) {
                case NICKNAME:
                    // The nickname editor returns the text under DEFAULT, the same key used to
                    // send it.
                    String result = data.getStringExtra("DEFAULT");
                    setData(mTvUsername, getString(R.string.mine_nickname_hint), result, mMineInfo.user_info.nickname);
                    mMineInfo.user_info.nickname = result;
                    mPresenter.setUserInfo("nickname", result);
                    break;
                case CITY://城市
                    LocationInfo info = (LocationInfo) data.getSerializableExtra("LOCATIONINFO");
                    // A null location means the user cleared it. A share is removed only if a
                    // location was set, and the presenter gets location_id 0.
                    if (info == null) {
                        if (!TextUtils.isEmpty(mMineInfo.user_info.location_name)) {
                            mEndDegree -= mAverage;
                            runNum((int) mEndDegree);
                        }
                        mMineInfo.user_info.location_name = null;
                        setTextAndColor(mTvCity, getString(R.string.mine_city_hint), UNSELECT_COLOR);
                    } else {
                        setData(mTvCity, getString(R.string.mine_city_hint), info.location_name, mMineInfo.user_info.location_name);
                        mMineInfo.user_info.location_name = info.location_name;
                        mMineInfo.user_info.location_id = info.location_id;
                    }
                    mPresenter.setUserInfo("location_id", info == null ? 0 : info.location_id);
                    break;
                case TRADE: //行业
                    TradeInfo tradeInfo = (TradeInfo) data.getSerializableExtra("TRADE");
                    // A null trade shows the hint again and takes one share off the score.
                    if (tradeInfo == null) {
                        mEndDegree -= mAverage;
                        runNum((int) mEndDegree);
                        setTextAndColor(mTvTrade, getString(R.string.mine_trade_hint), UNSELECT_COLOR);
                    } else {
                        setData(mTvTrade, getString(R.string.mine_trade_hint), tradeInfo.trade_name, mMineInfo.user_info.trade == null ? null : mMineInfo.user_info.trade.trade_name);
                    }
                    // The returned object replaces the stored trade, including when it is null.
                    mMineInfo.user_info.trade = tradeInfo;
                    mPresenter.setTradeInfo(tradeInfo);
                    break;
                case JOBS://工作
                    JobsInfo jobsInfo = (JobsInfo) data.getSerializableExtra("JOBS");
                    if (jobsInfo == null) {
                        mEndDegree -= mAverage;
                        runNum((int) mEndDegree);
                        setTextAndColor(mTvJob, getString(R.string.mine_job_hint), UNSELECT_COLOR);
                    } else {
                        setData(mTvJob, getString(R.string.mine_job_hint), jobsInfo.jobs_name, mMineInfo.user_info.jobs == null ? null : mMineInfo.user_info.jobs.jobs_name);
                    }
                    mMineInfo.user_info.jobs = jobsInfo;
                    mPresenter.setJobInfo(jobsInfo);
                    break;
                case EDUCATION://教育
                    String eduName = data.getStringExtra("TYPE_NAME");
                    // TYPE_ID defaults to 0 when absent, so a missing id is stored and sent as
                    // "0".
                    int eduID = data.getIntExtra("TYPE_ID", 0);
                    setData(mTvEducation, getString(R.string.mine_edu_level_hint), eduName, mMineInfo.user_info.edu_level);
                    mMineInfo.user_info.edu_level_id = String.valueOf(eduID);
                    mMineInfo.user_info.edu_level = eduName;
                    mPresenter.setUserInfo("edu_level_id", mMineInfo.user_info.edu_level_id);
                    break;
                case SCHOOL://毕业院校
                    String schoolName = data.getStringExtra("TYPE_NAME");
                    setData(mTvSchool, getString(R.string.mine_school_hint), schoolName, mMineInfo.user_info.school);
                    mMineInfo.user_info.school = schoolName;
                    // The school is sent to the presenter under the key graduate_institutions.
                    mPresenter.setUserInfo("graduate_institutions", schoolName);
                    break;
                case BODYSTAMP://身体印记
                    String stampName = data.getStringExtra("TYPE_NAME");
                    int stampID = data.getIntExtra("TYPE_ID", 0);
                    setData(mTvBodyStamp, getString(R.string.mine_body_stamp_hint), stampName, mMineInfo.user_info.body_stamp_name);
                    mMineInfo.user_info.body_stamp_id = String.valueOf(stampID);
                    mMineInfo.user_info.body_stamp_name = stampName;
                    mPresenter.setUserInfo("body_stamp_id", String.valueOf(stampID));
                    break;
                case SALARY://月薪范围
                    String salaryName = data.getStringExtra("TYPE_NAME");
                    int salaryID = data.getIntExtra("TYPE_ID", 0);
                    setData(mTvSalary, getString(R.string.mine_salary_hint), salaryName, mMineInfo.user_info.monthly_grade_name);
                    mMineInfo.user_info.monthly_grade = String.valueOf(salaryID);
                    mMineInfo.user_info.monthly_grade_name = salaryName;
                    mPresenter.setUserInfo("monthly_grade", String.valueOf(salaryID));

                    break;
                case EMOTIONAL://情感
                    String emotionalName = data.getStringExtra("TYPE_NAME");
                    int emotionalID = data.getIntExtra("TYPE_ID", 0);
                    setData(mTvEmotional, getString(R.string.mine_emotional_hint), emotionalName, mMineInfo.user_info.emotion_name);
                    mMineInfo.user_info.emotion_id = String.valueOf(emotionalID);
                    mMineInfo.user_info.emotion_name = emotionalName;
                    mPresenter.setUserInfo("emotion_id", String.valueOf(emotionalID));
                    break;
                case SIGNATURE://个性签名
                    String signatureName = data.getStringExtra("TYPE_NAME");
                    setData(mTvSignature, getString(R.string.mine_signature_hint), signatureName, mMineInfo.user_info.signature);
                    mMineInfo.user_info.signature = signatureName;
                    mPresenter.setUserInfo("signature", signatureName);
                    break;
                case COMPANY://公司简称
                    String companyName = data.getStringExtra("TYPE_NAME");
                    setData(mTvCompany, getString(R.string.mine_company_hint), companyName, mMineInfo.user_info.company);
                    mMineInfo.user_info.company = companyName;
                    mPresenter.setUserInfo("company", companyName);
                    break;
                case PET://宠物
                    // A share is added when pets go from none to some and removed when they go
                    // from some to none. An empty list is stored as null and sent that way.
                    ArrayList<EditPetList> petList = (ArrayList<EditPetList>) data.getSerializableExtra("LIST");
                    if (petList != null && petList.size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < petList.size(); i++) {
                            if (i == petList.size() - 1) {
                                builder.append(petList.get(i).pet_name);
                            } else {
                                builder.append(petList.get(i).pet_name);
                                builder.append("\n");
                            }
                        }
                        if (mMineInfo.user_info.pet == null || mMineInfo.user_info.pet.size() <= 0) {
                            mEndDegree += mAverage;
                            runNum((int) mEndDegree);
                        }
                        setTextAndColor(mTvPet, builder.toString(), SELECT_COLOR);
                        mMineInfo.user_info.pet = petList;
                    } else {
                        if (mMineInfo.user_info.pet != null && mMineInfo.user_info.pet.size() > 0) {
                            mEndDegree -= mAverage;
                            runNum((int) mEndDegree);
                        }
                        setTextAndColor(mTvPet, getString(R.string.mine_pet_hint), UNSELECT_COLOR);
                        mMineInfo.user_info.pet = null;
                    }
                    mPresenter.setPetInfo(mMineInfo.user_info.pet);
                    break;
                case CAMERA:
                    // Uses the temp path chosen in OpenSystemCamera. Only an existing file is sent
                    // to the clip screen, whose output returns under CLIP_IMAGE.
                    File cameraTemp = new File(CAMERA_TEMPIMG);
                    if (cameraTemp.exists()) {
                        Uri pick = Uri.fromFile(cameraTemp);
                        //开启裁剪
                        HashMap<String, Object> params = new HashMap<>();
                        params.put(ImageClipAvtivity.InputPath, pick.toString());
                        ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_ImageClip, params, CLIP_IMAGE);

                    }
                    break;
                case CLIP_IMAGE://裁剪头像

                    // This case receives output both from the clip screen and straight from the
                    // album picker, and both must supply OutputPath. Type 1 marks an image upload.
                    String path = data.getStringExtra(ImageClipAvtivity.OutputPath);
                    faceAuthentication(path,1);
                    break;
                case HOTCHAT://想聊的话题
                    // One share is added when topics go from none to some and removed in the
                    // reverse case. Private topics (is_private "1") are sent as text; the others
                    // are sent as numeric ids, so topic_id must parse, for example "12" becomes
                    // 12.
                    mHotChatTopics = (ArrayList<HotChatTopic>) data.getSerializableExtra("LIST");
                    HotChatPostParams params = new HotChatPostParams();
                    params.private_topic_list = new ArrayList<>();
                    params.common_topic_ids = new ArrayList<>();

                    if (mHotChatTopics != null && mHotChatTopics.size() > 0 && (mMineInfo.topic == null || mMineInfo.topic.size() <= 0)) {
                        mEndDegree += mAverage;
                        runNum((int) mEndDegree);
                    } else if ((mHotChatTopics == null || mHotChatTopics.size() <= 0) && mMineInfo.topic != null && mMineInfo.topic.size() > 0) {
                        mEndDegree -= mAverage;
                        runNum((int) mEndDegree);
                    }

                    if (mHotChatTopics != null) {
                        for (HotChatTopic topic : mHotChatTopics) {

                            if ("1".equals(topic.is_private)) {
                                params.private_topic_list.add(topic.topic_content);
                            } else {
                                params.common_topic_ids.add(Integer.valueOf(topic.topic_id));
                            }
                        }
                    }
                    // The stored topics are replaced, possibly by null, and the topic area is
                    // rebuilt.
                    mMineInfo.topic = mHotChatTopics;
                    createHotChatTopics(mHotChatTopics);
                    mPresenter.setHotChatParams(params);
                    break;
                case INTENTED_USE://交友目的
                    String intendedName = data.getStringExtra("TYPE_NAME");
                    int intendedId = data.getIntExtra("TYPE_ID", 0);
                    setData(mTvIntendedUse, getString(R.string.mine_is_private), intendedName, mMineInfo.user_info.intended_use);
                    // Intended use is stored as both the id string and the name, and only the id
                    // goes to the presenter.
                    mMineInfo.user_info.intended_use_id = String.valueOf(intendedId);
                    mMineInfo.user_info.intended_use = intendedName;
                    mPresenter.setUserInfo("intended_use_id", mMineInfo.user_info.intended_use_id);
                    break;

                case MY://我是
                    // Compares old and new categories by index across the old list's length, so
                    // the returned list must keep the same order and be at least as long. A
                    // category that gains sub-tags adds half a share and one that loses them takes
                    // half off; for example, one category gaining tags moves the score by 2.5.
                    ArrayList<MineCatInfo> listMy = (ArrayList<MineCatInfo>) data.getSerializableExtra("LIST");
                    mMyTags.clear();
                    mMyTags.addAll(listMy);
                    mMyAdapter.notifyDataSetChanged();
                    for (int i = 0; i < mMineInfo.user_tags.my.size(); i++) {
                        if (listMy.get(i).sub_tag_list.size() > 0 && mMineInfo.user_tags.my.get(i).sub_tag_list.size() <= 0) {
                            mEndDegree += mAverage / 2;
                        } else if (listMy.get(i).sub_tag_list.size() <= 0 && mMineInfo.user_tags.my.get(i).sub_tag_list.size() > 0) {
                            mEndDegree -= mAverage / 2;
                        }
                    }
                    runNum((int) mEndDegree);
                    // The stored list is refilled in place instead of replaced.
                    mMineInfo.user_tags.my.clear();
                    mMineInfo.user_tags.my.addAll(listMy);
                    mPresenter.setTags(listMy);
                    break;
                case MY_INTEREST://我的兴趣

                    ArrayList<MineCatInfo> listMyInterests = (ArrayList<MineCatInfo>) data.getSerializableExtra("LIST");
                    mMyInterests.clear();
                    mMyInterests.addAll(listMyInterests);
                    mMyInterestAdapter.notifyDataSetChanged();
                    // isFirst means the new list has no filled category, and isSecond means the
                    // old one had none. The score moves only when they differ: going from none
                    // filled to one filled gives false and true, adding one share.
                    boolean isFirst = true;
                    for (int i = 0; i < listMyInterests.size(); i++) {
                        if (listMyInterests.get(i).sub_tag_list.size() > 0) {
                            isFirst = false;
                            break;
                        }
                    }
                    boolean isSecond = true;
                    for (int i = 0; i < mMineInfo.user_tags.my_interests.size(); i++) {
                        if (mMineInfo.user_tags.my_interests.get(i).sub_tag_list.size() > 0) {
                            isSecond = false;
                            break;
                        }
                    }
                    if (isFirst != isSecond) {
                        if (isFirst) {
                            mEndDegree -= mAverage;
                        } else {
                            mEndDegree += mAverage;
                        }
                        runNum((int) mEndDegree);
                    }
                    mMineInfo.user_tags.my_interests.clear();
                    mMineInfo.user_tags.my_interests.addAll(listMyInterests);
                    mPresenter.setTags(listMyInterests);
                    break;
                case FAVORITE_OBJECT://点亮性取向
                    // TYPE_NAME carries an int here, and 1 means same sex as the user. For sex 1
                    // or 2 the stored value becomes a sex code: a user of sex 2 choosing 1 stores
                    // 2, which equals sex and shows mine_gay. For any other sex the raw choice is
                    // kept, and the raw choice is what the presenter receives.
                    int temp = data.getIntExtra("TYPE_NAME", 0);
                    String gay = getString(temp == 1 ? R.string.mine_gay : R.string.mine_notgay);
                    // old is null when no orientation was set, so setData adds a share on the
                    // first choice.
                    String old = mMineInfo.user_info.favorite_object == 0 ? null : getString(mMineInfo.user_info.favorite_object == mMineInfo.user_info.sex ? R.string.mine_gay : R.string.mine_notgay);

                    setData(mTvFavoriteObject, getString(R.string.mine_is_private), gay, old);
                    mMineInfo.user_info.favorite_object = temp;
                    if (mMineInfo.user_info.sex == 1) {
                        mMineInfo.user_info.favorite_object = temp == 1 ? 1 : 2;
                    } else if (mMineInfo.user_info.sex == 2) {
                        mMineInfo.user_info.favorite_object = temp == 1 ? 2 : 1;
                    }
                    mMineInfo.user_info.is_change_favorite_object = temp != 0;
                    mPresenter.setUserInfo("sex_orientation",temp);
                    break;
                // Result of the in-app camera started from openCamera. An existing image goes to
                // the clip screen and an existing video goes to video clipping, keeping the slot
                // chosen earlier.
                case 1002:
                    if (data != null) {
                        String cameraPath = data.getStringExtra(SocialConstant.CAMERA_EXTRA);
                        String mediaType = data.getStringExtra(SocialConstant.MEDIA_TYPE_EXTRA);
                        File file = new File(cameraPath);
                        if (file.exists()) {
                            if (SocialConstant.IMAGE_TYPE.equals(mediaType)) {
                                //开启裁剪
                                HashMap<String, Object> params1 = new HashMap<>();
                                params1.put(ImageClipAvtivity.InputPath, cameraPath);
                                ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_ImageClip, params1, CLIP_IMAGE);

                            } else if (SocialConstant.VIDEO_TYPE.equals(mediaType)) {
                                HashMap<String, Object> params1 = new HashMap<>();
                                params1.put(VideoClipActivity.Input_Video_Path, cameraPath);
                                ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_VideoClip, params1, CLIP_VIDEO);
                            }

                        }
                    }
                    break;
                case 1003:
                    if (data != null) {
                        String cameraPath = data.getStringExtra(SocialConstant.CAMERA_EXTRA);
                        String mediaType = data.getStringExtra(SocialConstant.MEDIA_TYPE_EXTRA);
                        File file = new File(cameraPath);
                        if (file.exists()) {
                            // Media from the photo-guide flow is placed after the current items,
                            // so with four items it goes to slot 4 and uploads under the "media"
                            // scene.
                            mAlbumPosition = mAvatarView.getImageList().size();
                            if (SocialConstant.IMAGE_TYPE.equals(mediaType)) {
                                //开启裁剪
                                HashMap<String, Object> params1 = new HashMap<>();
                                params1.put(ImageClipAvtivity.InputPath, cameraPath);
                                ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_ImageClip, params1, CLIP_IMAGE);

                            } else if (SocialConstant.VIDEO_TYPE.equals(mediaType)) {
                                HashMap<String, Object> params1 = new HashMap<>();
                                params1.put(VideoClipActivity.Input_Video_Path, cameraPath);
                                ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_VideoClip, params1, CLIP_VIDEO);
                            }

                        }
                    }
                    break;
                case 10001://录制小视频返回
                    // The capture wrote into videoFile, set in recorderMedio; only an existing
                    // file is sent on to clipping.
                    if (videoFile.exists()){
                        String videoPath = videoFile.getAbsolutePath();
                        HashMap<String, Object> params1 = new HashMap<>();
                        params1.put(VideoClipActivity.Input_Video_Path, videoPath);
                        ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_VideoClip, params1, CLIP_VIDEO);
                    }

                    break;
                case CLIP_VIDEO://视频处理完之后的回调
                    if (data == null) {
                        return;
                    }
                    String outPath = data.getStringExtra(VideoClipActivity.Output_Video_Path);
                    // The first frame, 3:4 image and ratios are kept in fields because
                    // faceAuthentication and upload read them rather than receiving them as
                    // arguments.
                    mFirstFramePath = data.getStringExtra(VideoClipActivity.Output_first_Frame_Path);
                    mPath_3_4 = data.getStringExtra(VideoClipActivity.Output_3_4_Path);
                    mRateX = data.getFloatExtra(VideoClipActivity.Output_rateX, 0f);
                    mRateY = data.getFloatExtra(VideoClipActivity.Output_rateY, 0f);

                    faceAuthentication(outPath,2);
                    break;
            }
        }
    }

    /**
     * Used at save time. A bitmap with a face lets the post go ahead. A failed check shows a
     * dialog whose dismissal calls requestFail to leave the saving state, and a null bitmap shows
     * a toast and leaves it at once.
     */
    private void faceAuthentication(Bitmap bitmap){
        if (bitmap != null) {
            if (Utils.isFaceAuthenticationByBmp(mContext, bitmap)){
                mPresenter.postMineEdit();
            }else {
                DialogUtils.showFaceAuthenticationDialog(mContext, mScrollView, new OnDialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        requestFail();
                    }
                });
            }
        }else{
            ToastUtils.showToast(mContext,"获取图片失败", Toast.LENGTH_SHORT);
            requestFail();
        }
    }

    /**
     * The face check runs only for slot 0 and only when the identify layout is enabled. For a
     * video (type 2) the first frame taken from mFirstFramePath is checked, while the clip itself
     * is uploaded. If no face is found, nothing is uploaded and a dialog and toast are shown.
     */
    private void faceAuthentication(String filePath , int type){
        if (Utils.isShowIdentifyLayout() && mAlbumPosition == 0) {
            String src = filePath;
            if (type == 2) {
                src = mFirstFramePath;
            }
            if (Utils.isFaceAuthenticationByPath(mContext, src)) {
                upload(filePath,type);
            } else {
                DialogUtils.showFaceAuthenticationDialog(mContext, mScrollView,
                        new OnDialogDismissListener() {
                            @Override
                            public void onDismiss() {
                                requestFail();
                            }
                        });
                ToastUtils.showToast(mContext, "未检测到人脸", Toast.LENGTH_SHORT);
            }
        } else {
            upload(filePath,type);
        }
    }

    /**
     * These fields describe one upload at a time. They are set by the CLIP_VIDEO result or by a
     * retry, and read by upload and aliyunUploadSuccess, so a new upload started before the
     * callback replaces them.
     */
    private String mFirstFramePath;//视频第一帧地址
    private String mPath_3_4;//视频 3：4地址
    private float mRateX;//视频 3：4 x 比例
    private float mRateY;//视频 3：4 y 比例


    /**
     * Builds the upload batch. The main file goes first with its type, and a video adds its first
     * frame (type 1) and 3:4 image (type 3) after it. Size comes from the video's dimensions or
     * the decoded image. Slot 0 uploads as "avatar", other slots as "media". Before uploading, the
     * slot shows a blurred 300x400 preview saved to a file, with uploadState 2.
     */
    private void upload(String path,int type) {
        AliyunUploadManager.MultiUploadData multiUploadData = new AliyunUploadManager.MultiUploadData();
        multiUploadData.files = new ArrayList<>();
        AliYunData.AliyunUploadPhotoResultInfo info = new AliYunData.AliyunUploadPhotoResultInfo();
        info.imgPath = path;
        info.type = type;
        multiUploadData.files.add(info);
        if (mAlbumPosition == 0) {
            multiUploadData.scene = "avatar";
        } else {
            multiUploadData.scene = "media";
        }

        MediaData data =new MediaData();
        Bitmap bitmap;
        if (type == 2) {
            data.raw_photo_url=mFirstFramePath;
            data.photo_url = mPath_3_4;
            data.video_url=path;

            AliYunData.AliyunUploadPhotoResultInfo firstFrame = new AliYunData.AliyunUploadPhotoResultInfo();
            firstFrame.imgPath = mFirstFramePath;
            firstFrame.type = 1;

            AliYunData.AliyunUploadPhotoResultInfo photo_3_4 = new AliYunData.AliyunUploadPhotoResultInfo();
            photo_3_4.imgPath = mPath_3_4;
            photo_3_4.type = 3;

            multiUploadData.files.add(firstFrame);
            multiUploadData.files.add(photo_3_4);

            bitmap = BitmapFactory.decodeFile(mPath_3_4);
            RectWH rectWH = Utils.getVideoRetWH(path);
            multiUploadData.width = rectWH.width;
            multiUploadData.height =rectWH.height;
        } else {
            data.photo_url = path;
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                multiUploadData.width = bitmap.getWidth();
                multiUploadData.height = bitmap.getHeight();
            }
        }

        // If the preview image cannot be decoded, a toast is shown and nothing is displayed or
        // uploaded.
        if (bitmap == null) {
            //解析宽高失败
            ToastUtils.showToast(mContext, "解析图片失败", Toast.LENGTH_SHORT);
            return;
        }

        Bitmap tempB = Utils.scaleBitmap(bitmap, 300, 400, bitmap.getConfig());

        // Runs ImageProcessJni.fakeGlass with 0x66000000 on a mutable ARGB_8888 copy of the scaled
        // bitmap, then recycles the scaled one and saves the processed bitmap to a file for
        // fake_url.
        Bitmap bmp = ImageProcessJni.fakeGlass(tempB.copy(Bitmap.Config.ARGB_8888, true), 0x66000000);
        tempB.recycle();
        String tempPath = Utils.saveBitmap(bmp);

        data.type=type;
        data.fake_url=tempPath;
        data.uploadState = 2;
        data.ratio_w=mRateX;
        data.ratio_h=mRateY;
        mAvatarView.startLoading(data, mAlbumPosition);
        // Remembers the local image, which is the 3:4 frame for a video, so aliyunUploadSuccess
        // can put it into the finished MediaData.
        mLocalPath= type==2?mPath_3_4:path;
        mPresenter.aliyunUpload(multiUploadData);


    }

    private String mLocalPath;

    /**
     * Retries a failed slot from its stored MediaData: it rebuilds the same file batch and
     * restores the shared fields from the item so the success callback assembles the same data.
     * mAlbumPosition still holds the slot tapped in avatarItemClick.
     */
    private void upload(MediaData data){
        AliyunUploadManager.MultiUploadData multiUploadData = new AliyunUploadManager.MultiUploadData();
        multiUploadData.files = new ArrayList<>();
        AliYunData.AliyunUploadPhotoResultInfo info = new AliYunData.AliyunUploadPhotoResultInfo();
        info.imgPath = data.type == 2 ? data.video_url : data.photo_url;
        info.type = data.type;
        multiUploadData.files.add(info);
        if (mAlbumPosition == 0) {
            multiUploadData.scene = "avatar";
        } else {
            multiUploadData.scene = "media";
        }
        Bitmap bitmap;
        if (data.type == 2) {
            AliYunData.AliyunUploadPhotoResultInfo firstFrame = new AliYunData.AliyunUploadPhotoResultInfo();
            firstFrame.imgPath = data.raw_photo_url;
            firstFrame.type = 1;

            AliYunData.AliyunUploadPhotoResultInfo photo_3_4 = new AliYunData.AliyunUploadPhotoResultInfo();
            photo_3_4.imgPath = data.photo_url;
            photo_3_4.type = 3;

            multiUploadData.files.add(firstFrame);
            multiUploadData.files.add(photo_3_4);

            bitmap = BitmapFactory.decodeFile(data.photo_url);
            RectWH rectWH = Utils.getVideoRetWH(data.video_url);
            multiUploadData.width = rectWH.width;
            multiUploadData.height = rectWH.height;
        } else {
            bitmap = BitmapFactory.decodeFile(data.photo_url);
            if (bitmap != null) {
                multiUploadData.width = bitmap.getWidth();
                multiUploadData.height = bitmap.getHeight();
            }
        }

        if (bitmap == null) {
            //解析宽高失败
            ToastUtils.showToast(mContext, "解析图片失败", Toast.LENGTH_SHORT);
            return;
        }

        // The fields are restored only after decoding succeeds, so a failed retry leaves them
        // untouched.
        mPath_3_4=data.photo_url;
        mLocalPath=data.local_photo_url;
        mFirstFramePath = data.raw_photo_url;
        mRateX=data.ratio_w;
        mRateY=data.ratio_h;
        mAvatarView.reload(mAlbumPosition);
        mPresenter.aliyunUpload(multiUploadData);
    }


    private void setTextAndColor(TextView textView, String content, int color) {
        textView.setTextColor(color);
        textView.setText(content);
    }

    /**
     * Scores one text field. An empty new value takes one share (5) off when oldStr was set, and shows the hint in
     * grey. A non-empty value adds a share only when oldStr was empty, so replacing one value with
     * another leaves the score unchanged. Callers must pass the value stored before the edit,
     * which is why each case calls this before assigning the new value.
     */
    private void setData(TextView view, String defaultTipStr, String str, String oldStr) {
        if (TextUtils.isEmpty(str)) {
            if (!TextUtils.isEmpty(oldStr)) {
                mEndDegree -= mAverage;
            }
            setTextAndColor(view, defaultTipStr, UNSELECT_COLOR);
        } else {
            if (TextUtils.isEmpty(oldStr)){
                mEndDegree += mAverage;
            }
            setTextAndColor(view, str, SELECT_COLOR);
        }
        runNum((int) mEndDegree);
    }


    /**
     * Animates the percentage from mStartDegree to end at 150 ms per point, capped at 1000 ms, so
     * a 5-point change takes 750 ms and a 10-point change takes 1000. Exactly 100 marks the
     * profile's displayConfig as complete, which save later passes to setDegree; a value that
     * passes 100 without equalling it is not marked.
     */
    private void runNum(int end) {
        if (mInfoPerfectDisplay) {
            return;
        }
        if (end == 100) {
            mMineInfo.displayConfig = new MineInfo.DisplayConfig();
            mMineInfo.displayConfig.infoPerfectDisplay = true;
        }
        final ValueAnimator valueAnimator = ValueAnimator.ofInt((int) mStartDegree, end);
        long duration = (long) Math.abs(end - mStartDegree) * 150;
        duration = (duration > 1000 ? 1000 : duration);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Shows the current animated value with a percent sign, for example "95%".
                mTvDegree.setText(valueAnimator.getAnimatedValue().toString().concat("%"));
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The next animation starts from the latest score once this one has finished.
                mStartDegree = mEndDegree;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }



    /**
     * Leaves the saving state and, only for code 0, finishes with the result. The VIP toast
     * appears when the score is at least 100 and the loaded profile was not already complete. The
     * media list and emotion id are stored before the result is returned.
     */
    @Override
    public void postMineInfoSuccess(BaseModel baseModel) {
        isSaving = false;
        mCoverView.setVisibility(View.GONE);
        if (baseModel.getCode() == 0) {
            if (!mInfoPerfectDisplay && mEndDegree >= 100) {
                ToastUtils.showToast(mContext, "已成功获得30天VIP特权", Toast.LENGTH_SHORT);
            }
            if (!mAvatarView.isAllUploadSuccess()) {
                ToastUtils.showToast(mContext, "保存成功(未完成上传的头像将会被自动删除)", Toast.LENGTH_SHORT);
            }

            Configure.setIsFillInfo(mContext, true);
            // The returned profile takes its media list from the grid so the caller sees the slot
            // order as saved.
            mMineInfo.media_images = mAvatarView.getImageList();
            Configure.setEmotionId(mContext, mMineInfo.user_info.emotion_id);
            setResultAndFinish();
        }
    }

    /**
     * Rebuilds the slot's MediaData from the returned files by their types: 1 is the first frame
     * or image, 2 is the video, 3 is the 3:4 image. The final type is taken from the last file. An
     * image batch ends on type 1, while a video batch ends on type 3, which is mapped to 2, so the
     * 3:4 image becomes photo_url and the first frame raw_photo_url.
     */
    @Override
    public void aliyunUploadSuccess(AliyunUploadManager.MultiUploadData multiUploadData) {
        String path = null;
        String firstPath = null;
        String video_path = null;
        int position=1;
        for (int i = 0; i < multiUploadData.files.size(); i++) {
            position = multiUploadData.files.get(i).type;
            if (position == 1) {
                //首帧
                firstPath = multiUploadData.files.get(i).portfolioUrl;
            } else if (position == 2) {
                //视频地址
                video_path = multiUploadData.files.get(i).portfolioUrl;
            } else if (position == 3) {
                //3:4比例图片
                path = multiUploadData.files.get(i).portfolioUrl;
                position=2;
            }
        }

        MediaData data = new MediaData();
        data.type=position;
        data.recognition_status=1;

        data.local_photo_url=mLocalPath;
        data.video_url=video_path;

        data.width=multiUploadData.width;
        data.height=multiUploadData.height;
        data.ratio_w=mRateX;
        data.ratio_h=mRateY;
        if (position == 2) {
            data.photo_url =path;
            data.raw_photo_url=firstPath;
        } else {
            data.photo_url=firstPath;
        }


        mAvatarView.uploadSuccess(data);
        mPresenter.setMediaParams(mAvatarView.getImageList());

        // The first media item adds one share.
        if (mMineInfo.media_images == null || mMineInfo.media_images.size() <= 0) {
            mEndDegree += mAverage;
            runNum((int) mEndDegree);
        }
        mMineInfo.media_images = mAvatarView.getImageList();

        if (!mTvComplete.isEnabled()) {
            mTvComplete.setEnabled(true);
            mTvComplete.setTextColor(getResources().getColor(R.color.social_app_main_color));
        }

    }

    @Override
    public void aliyunUploadSFail() {
        // Marks the uploading slot as failed; tapping it then offers a retry through
        // avatarItemClick.
        mAvatarView.uploadFailed();
    }

    /**
     * Resets everything save started: the flag, the overlay and the spinner.
     */
    @Override
    public void requestFail() {

        isSaving = false;
        mCoverView.setVisibility(View.GONE);
        mIvSaveLoading.clearAnimation();
        mIvSaveLoading.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_资料编辑主页_退出资料编辑页);
        // An enabled save button means there are unsaved edits, so leaving needs confirmation.
        // Either way the activity finishes without setResult, so the caller gets no edited
        // MineInfo.
        if (mTvComplete.isEnabled()) {
            DialogUtils.showEditConfirmDialog(mContext, mScrollView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.animated_slide_none, R.anim.animated_slide_bottom_out);
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Clears the handler, Glide's memory cache and the presenter link, releases both tag adapters,
     * and deletes files under Constant.PATH_AVATAR.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        Glide.get(mContext).clearMemory();
        mPresenter.detachView();

        if (mMyAdapter != null) {
            mMyAdapter.release();
        }
        if (mMyInterestAdapter != null) {
            mMyInterestAdapter.release();
        }
        Utils.delFiles(Constant.PATH_AVATAR);
    }

}
