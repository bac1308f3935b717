/*
 * Runs a profile-completion screen that collects a nickname, sex, birthday, preferred partner,
 * emotional status and up to three photos or videos, then posts them through a presenter. The
 * presenter loads the current profile into mResult, and getUserInfoSuccess then asks for the
 * emotion list. Each field the user fills adds a key to mRecord, and checkComplete enables the
 * complete button only when six keys are present. Media goes through a chain of camera or picker,
 * clip activity, optional face check, upload and finally aliyunUploadSuccess, with
 * onActivityResult routing each step by request code. The panel slides up after creation, can be
 * dragged down to leave, and slides out before finish.
 */
package com.elnenor.socialitylib.mineedit;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.imagecore.ImageProcessJni;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.aliyun.AliYunData;
import com.elnenor.socialitylib.aliyun.AliyunUploadManager;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.Emotion;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.bean.mine.MineBaseInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.custominterface.OnDialogDismissListener;
import com.elnenor.socialitylib.http.ProtocolParams;
import com.elnenor.socialitylib.mineedit.presenter.CompletionContract;
import com.elnenor.socialitylib.mineedit.presenter.CompletionPresenter;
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
import com.elnenor.socialitylib.ui.widget.FlowLayout;
import com.elnenor.socialitylib.ui.widget.PopupWindowUtils;
import com.elnenor.socialitylib.ui.widget.datepicker.PickerDateView;
import com.elnenor.socialitylib.util.ActivityStartUtils;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 补全信息界面
 * activity_completion_info
 */

public class CompletionInfoActvity extends BaseActivityV2 implements View.OnClickListener, CompletionContract.EditTradeView {
    /**
     * Request code for the nickname editor; a result under this code is the only one that reaches
     * the shared mHasChange/checkComplete tail of onActivityResult.
     */
    private final int NICKNAME = 0;
    /**
     * Request code for the system still camera; its result is read back from CAMERA_TEMPIMG rather
     * than from the returned intent.
     */
    private final static int CAMERA = 17;
    /**
     * Shared request code for clipped images: the album picker and the image clip activity both
     * return under it, and the path is read from ImageClipAvtivity.OutputPath.
     */
    private final static int CLIP_IMAGE = 18;
    private final static int VIDEO = 20;
    /**
     * Request code for the video clip activity; the picker in openVideoClip also returns under it,
     * and the result carries the video, first-frame and 3:4 paths plus the crop ratios.
     */
    private final static int CLIP_VIDEO = 21;
    private final static int ALBUMPICK = 19;

    /**
     * Set by OpenSystemCamera just before launching the camera and read in the CAMERA branch of
     * onActivityResult, so it must hold the same path across that round trip.
     */
    private String CAMERA_TEMPIMG;//照相时候返回的URI图片
    private NestedScrollView mScrollView;
    private AvatarView mAvatarView;
    private GridLayout mGridLayout;
    private TextView mTvUsername;
    private RelativeLayout mUsernameLayout;
    private ImageView mSexBoy, mSexGirl;
    private ImageView mSexCheckItem;
    private RelativeLayout mBirthLayout;
    private TextView mTvBirthday;
    private TextView mTvGay;
    private TextView mTvNotGay;
    private TextView tvSexualCheckItem;
    private FlowLayout mEmotionTags;
    private TextView mCompleteBtn;
    /**
     * Currently highlighted emotion tag, or null; the tag click handler uses it to clear the
     * previous highlight before toggling a new one.
     */
    private TextView emotionCheckTag;// 选中标签view
    private Context mContext;
    //取消按钮
    private ImageView ivCancel;
    private LinearLayout llContainer;
    private RelativeLayout rlComplete;

    private CompletionPresenter mPresenter;
    /**
     * Profile being edited; replaced wholesale by getUserInfoSuccess, after which every form
     * handler writes into its user_info and uploads append to its media_images.
     */
    private MineInfo mResult;//用户所有信息
    private Handler mHandler = new Handler();
    /**
     * Set of completed-field keys ("nickname", "birthday", "sex", "favoriteObject", "emotion",
     * "media"); handlers check contains before add so each key counts once toward the six that
     * checkComplete needs.
     */
    private ArrayList<String> mRecord; //信息记录
    private int UNSELECT_COLOR;
    private int SELECT_COLOR;

    private TextView tvStartCamera, tvStartMedio;
    private PopupWindow mPVPopupWindow;

    /**
     * Slot index of the last tapped avatar item; upload reads it to pick the "avatar" or "media"
     * scene and faceAuthentication reads it to decide whether a face check applies, so it must be
     * set before either runs.
     */
    private int mAlbumPosition;
    /**
     * Crop ratios returned by the video clip activity; copied onto the MediaData for the loading
     * placeholder and again onto the uploaded result.
     */
    private float mRateX;
    private float mRateY;
    /**
     * Local first-frame image of the clipped video; uploaded as a type-1 file alongside the video
     * and used for the face check on slot 0.
     */
    private String mFirstFramePath;
    /**
     * Local 3:4 cover image of the clipped video; uploaded as type 3 and decoded to build the
     * blurred placeholder.
     */
    private String mPath_3_4;
    /**
     * Last media item built from an upload result; each success creates a new one and hands it to
     * the avatar view.
     */
    private MediaData mMediaData;
    private File videoFile;
    /**
     * Local path kept from the most recent upload start so aliyunUploadSuccess can store it as
     * local_photo_url; for videos it is the 3:4 cover, for images the image itself.
     */
    private String mLocalPath;//原始3_4图
    /**
     * Turned on by any edit, upload success or upload failure; onBackPressed uses it to choose
     * between leaving at once and asking for confirmation.
     */
    private boolean mHasChange;//时候改过数据

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views are bound before data, listeners and presenter because initData sets the scroll
        // view background and initPresenter's replies write into the bound widgets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completion_info);
        mContext = this;
        StatusBarUtil.transparencyBar(this);
        initView();
        initData();
        initListener();
        initPresenter();
        // The entrance slide starts 300 ms after creation; onDestroy clears the handler so the
        // runnable cannot run on a destroyed activity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doUpAni();
            }
        }, 300);
    }

    /**
     * 开启往上动画
     */
    private void doUpAni() {
        // The container is made visible only here, so the slide starts from off-screen instead of
        // flashing in place first.
        llContainer.setVisibility(View.VISIBLE);
        // Slides the form container from a screen-height offset (1920 design pixels through
        // getRealPixel2) up to rest, while the complete bar rises from the 116-pixel offset
        // initView gave it; both run together for 600 ms.
        ObjectAnimator containerAni = ObjectAnimator.ofFloat(llContainer, "translationY", Utils.getRealPixel2(1920), 0);
        ObjectAnimator completeAni = ObjectAnimator.ofFloat(rlComplete, "translationY", rlComplete.getTranslationY(), 0);
        AnimatorSet set = new AnimatorSet();
        ArrayList<Animator> list = new ArrayList<>();
        list.add(containerAni);
        list.add(completeAni);
        set.playTogether(list);
        set.setDuration(600);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
    }

    @Override
    public void initView() {
        // Binds widgets and sizes several of them in design pixels via getRealPixel2, so sizes
        // scale with the screen rather than coming from the layout file.
        rlComplete = (RelativeLayout) findViewById(R.id.rlComplete);
        mScrollView = (NestedScrollView) findViewById(R.id.scrollView);
        mAvatarView = (AvatarView) findViewById(R.id.avatarView);
        mGridLayout = (GridLayout) findViewById(R.id.gridLayout);
        // Caps the avatar grid at three items; mAlbumPosition therefore ranges over those slots,
        // with slot 0 treated as the profile avatar throughout.
        mAvatarView.setMaxItemCount(3);//设置最大显示图片数量
        mAvatarView.setRootView(mGridLayout);
        // On Android N and later the avatar view requests layout again 20 ms after binding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mAvatarView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAvatarView.requestLayout();
                }
            }, 20);
        }

        mTvUsername = (TextView) findViewById(R.id.tvUsername);
        mUsernameLayout = (RelativeLayout) findViewById(R.id.usernameLayout);
        mSexGirl = (ImageView) findViewById(R.id.sexGirl);
        mSexBoy = (ImageView) findViewById(R.id.sexBoy);
        mBirthLayout = (RelativeLayout) findViewById(R.id.birthLayout);
        mTvBirthday = (TextView) findViewById(R.id.tvBirthday);

        mTvGay = (TextView) findViewById(R.id.tvExualMale);
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mTvGay.getLayoutParams();
        para.width = Utils.getRealPixel2(308);
        para.height = Utils.getRealPixel2(86);
        mTvGay.setLayoutParams(para);

        mTvNotGay = (TextView) findViewById(R.id.tvSexualFemale);
        LinearLayout.LayoutParams para1 = (LinearLayout.LayoutParams) mTvNotGay.getLayoutParams();
        para1.width = Utils.getRealPixel2(308);
        para1.height = Utils.getRealPixel2(86);
        para1.leftMargin = Utils.getRealPixel2(38);
        mTvNotGay.setLayoutParams(para1);

        mEmotionTags = (FlowLayout) findViewById(R.id.emotionTags);
        mCompleteBtn = (TextView) findViewById(R.id.completeBtn);
        RelativeLayout.LayoutParams para2 = (RelativeLayout.LayoutParams) mCompleteBtn.getLayoutParams();
        para2.width = Utils.getRealPixel2(676);
        para2.height = Utils.getRealPixel2(94);
        mCompleteBtn.setLayoutParams(para2);

        // Pushes the complete bar down 116 design pixels so doUpAni can raise it into place;
        // doDownAni returns it to the same offset on exit.
        rlComplete.setTranslationY(Utils.getRealPixel2(116));
        llContainer = (LinearLayout) findViewById(R.id.llContainer);
        ivCancel = (ImageView) findViewById(R.id.ivCancel);
    }

    private void initData() {
        // Unselected text color is a fixed grey, selected color comes from resources;
        // getUserInfoSuccess uses these to style filled and empty fields.
        UNSELECT_COLOR = 0xffb2b2b2;
        SELECT_COLOR = getResources().getColor(R.color.black);
        // A blank profile and record list exist before the network reply, so taps made before
        // getUserInfoSuccess have somewhere to write.
        mResult = new MineInfo();
        mRecord = new ArrayList<>();
        // Optional blurred backdrop passed in as encoded bytes; when bytes are present but do not
        // decode, the background is left unchanged, and when no bytes are passed a flat grey is
        // used.
        byte[] imageData = getIntent().getByteArrayExtra("thumb");
        if (imageData != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            if (bitmap != null) {
                mScrollView.setBackground(drawable);
            }
        } else {
            mScrollView.setBackgroundColor(0xff7d7d7d);
        }
    }

    @Override
    public void initPresenter() {

        // Asks only for the user_info and media_images sections; the reply arrives in
        // getUserInfoSuccess, which chains the emotion list request.
        mPresenter = new CompletionPresenter(mContext);
        mPresenter.attachView(this);
        ArrayList<String> field = new ArrayList<>();
        field.add("user_info");
        field.add("media_images");
        mPresenter.getUserInfo(field);
    }

    /**
     * Raw Y of the first move event in the current drag; getDownY makes it captured once per
     * gesture and is reset on up or cancel.
     */
    float DownY;
    boolean getDownY = false;

    @Override
    public void initListener() {
        // Pull-to-dismiss: when the list is scrolled to the top and the finger has moved more than
        // 10 px down, the container follows the finger and the touch is consumed; otherwise the
        // scroll view scrolls normally.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // The start point is taken from the first move rather than from a down
                        // event, so offsets are measured from where the drag began moving.
                        if (!getDownY) {
                            getDownY = true;
                            DownY = event.getRawY();
                        }

                        if (event.getRawY() - DownY > 10 && mScrollView.getScrollY() == 0) {
                            Log.i("onTouch", "ACTION_MOVE:" + (event.getRawY() - DownY));
                            float offest = event.getRawY() - DownY;
                            llContainer.setTranslationY(offest);
                            // The cancel button and complete bar follow the finger only up to
                            // maxOffset while the container keeps following; for example an offset
                            // of 400 moves the container 400 but the other two 350.
                            ivCancel.setTranslationY(offest > maxOffset ? maxOffset : offest);
                            rlComplete.setTranslationY(offest > maxOffset ? maxOffset : offest);
                            // Cancel button fades linearly with drag distance and is clamped at
                            // zero: an offset of 175 gives (350 - 175) / 350 = 0.5, and any offset
                            // past 350 gives 0.
                            float alpha = (maxOffset - offest) / maxOffset;
                            ivCancel.setAlpha(alpha < 0 ? 0 : alpha);
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        getDownY = false;
                        // Releasing after the container moved at least a third of the screen
                        // height leaves the screen (on a 1920-pixel screen, 640 or more); a
                        // shorter drag snaps back through doBackAnim.
                        if (llContainer.getTranslationY() >= Utils.getScreenH() / 3.0F) {
                            onBackPressed();
                        } else {
                            doBackAnim();
                        }
                        break;
                }
                return false;
            }
        });
        mAvatarView.setOnItemClickListener(new AvatarView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, final boolean isEmpty) {
                // The tapped slot is stored before the menu opens because the later camera,
                // picker, clip and upload steps all read mAlbumPosition instead of receiving the
                // position.
                mAlbumPosition = position;
                avatarItemClick(position, isEmpty);
            }
        });
        mUsernameLayout.setOnClickListener(this);
        mBirthLayout.setOnClickListener(this);
        mSexGirl.setOnClickListener(this);
        mSexBoy.setOnClickListener(this);
        mTvGay.setOnClickListener(this);
        mTvNotGay.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
    }

    /**
     * Upper bound in pixels for how far the cancel button and complete bar travel during a drag,
     * and the distance over which the cancel button fades to invisible.
     */
    float maxOffset = 350;

    /**
     * Snap-back after a short drag or a cancelled exit: container, cancel button and complete bar
     * return to zero offset and the cancel button to full opacity over 200 ms.
     */
    private void doBackAnim() {
        //llContainer
        Animator containerAni = ObjectAnimator.ofFloat(llContainer, "translationY", llContainer.getTranslationY(), 0);
        containerAni.setDuration(200);
        containerAni.setInterpolator(new DecelerateInterpolator());
        containerAni.start();

        Animator cancelBtnY = ObjectAnimator.ofFloat(ivCancel, "translationY", ivCancel.getTranslationY(), 0);
        cancelBtnY.setDuration(200);
        cancelBtnY.setInterpolator(new DecelerateInterpolator());
        cancelBtnY.start();

        Animator cancelBtnAlpha = ObjectAnimator.ofFloat(ivCancel, "alpha", ivCancel.getAlpha(), 1f);
        cancelBtnAlpha.setDuration(200);
        cancelBtnAlpha.setInterpolator(new DecelerateInterpolator());
        cancelBtnAlpha.start();

        Animator rlCompleteAni = ObjectAnimator.ofFloat(rlComplete, "translationY", ivCancel.getTranslationY(), 0);
        rlCompleteAni.setDuration(200);
        rlCompleteAni.setInterpolator(new DecelerateInterpolator());
        rlCompleteAni.start();
    }


    /**
     * 头像点击事件*
     *
     * @param position 位置
     */
    private void avatarItemClick(final int position, final boolean hasPhoto) {
        final BottomPopuWindow popuWindow = new BottomPopuWindow(mContext);
        // Resend uses the MediaData the avatar view keeps for the slot, and upload(MediaData)
        // rebuilds the file list from it; if the view has no data for the slot only the menu is
        // dismissed.
        if (!mAvatarView.isUploadSuccess(position)) {
            popuWindow.addCustomBtn("重发", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaData data = mAvatarView.getMediaData(position);
                    if (data != null) {
                        upload(data);
                    }
                    popuWindow.dismiss();
                }
            });
            if (position == 0) {
                // Re-pick closes this menu and opens a fresh pick menu 400 ms later, so the two
                // popups are never shown at the same time.
                popuWindow.addCustomBtn(getString(R.string.mine_re_election), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popuWindow.dismiss();
                        mAvatarView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final BottomPopuWindow popuWindow = new BottomPopuWindow(mContext);
                                pickPictrue(position, hasPhoto, popuWindow);
                                popuWindow.show(mAvatarView);
                            }
                        }, 400);
                    }
                });
            } else {
                popuWindow.addCustomBtn(getString(R.string.mine_delete), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting the last remaining image removes the "media" key, which
                        // disables the complete button on the next checkComplete.
                        mAvatarView.delImage(position);
                        if (mAvatarView.getImageList().size() <= 0) {
                            if (mRecord.contains("media")) {
                                mRecord.remove("media");
                            }
                        }
                        popuWindow.dismiss();
                    }
                });
            }
        } else {
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_设置个人头像);
            pickPictrue(position, hasPhoto, popuWindow);
        }
        // Both branches add buttons to the same popup before it is shown here, anchored to the
        // scroll view.
        popuWindow.show(mScrollView);
    }

    /**
     * 相册相机*
     *
     * @param position 位置
     */
    private void pickPictrue(final int position, boolean hasPhoto, final BottomPopuWindow popuWindow) {
        // A filled slot other than 0 offers only deletion; slot 0, and any empty slot, get the
        // header plus camera, album and video options.
        if (position != 0 && hasPhoto == true) {
            popuWindow.addCustomBtn(getString(R.string.mine_delete), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popuWindow.dismiss();
                    mAvatarView.delImage(position);
                }
            });
        } else {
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
        }
    }

    /***
     * 弹框上的点击
     */
    private void setStartCamera() {
        // The photo-or-video popup is created once and reused; its two buttons route to this
        // activity's onClick, where they are matched by identity before any id checks.
        if (mPVPopupWindow == null) {
            mPVPopupWindow = PopupWindowUtils.getNormalPopupWindow(CompletionInfoActvity.this, R.layout.chat_picture_medio_select, true, android.R.style.Animation_Dialog, new PopupWindowUtils.PopupWindowCallBack() {
                @Override
                public void disposePopView(View popupWindow) {
                    tvStartCamera = (TextView) popupWindow.findViewById(R.id.tv_startCamera);
                    tvStartMedio = (TextView) popupWindow.findViewById(R.id.tv_startMedio);
                    tvStartCamera.setOnClickListener(CompletionInfoActvity.this);
                    tvStartMedio.setOnClickListener(CompletionInfoActvity.this);
                }

                @Override
                public void onDismiss() {
                }
            });
        }
        PopupWindowUtils.showAtLocation(CompletionInfoActvity.this, mPVPopupWindow, Gravity.CENTER, 0.5f);
    }

    /**
     * 录制视频
     */
    private void recorderMedio() {
        //调用系统录像机
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        Intent intent = new Intent();
        intent.setAction("android.media.action.VIDEO_CAPTURE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // When a package named com.android.camera has a launch intent, the capture intent is
        // pinned to it; otherwise the system picks the recorder.
        if (getPackageManager().getLaunchIntentForPackage("com.android.camera") != null) {
            intent.setPackage("com.android.camera");
        }
        videoFile = getVideoFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
        // Recording is limited to 300 seconds (the platform extra is in seconds) and quality 1,
        // which the platform defines as high quality.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 300);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, 10001);
    }

    @NonNull
    private File getVideoFile() {
        File filePath = new File(Constant.PATH_NOMEDIA_VIDEO);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filename = "VID_" + timeStampFormat.format(new Date()) + ".mp4";
        File file = new File(Constant.PATH_NOMEDIA_VIDEO + filename);
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v == tvStartCamera) {
            mPVPopupWindow.dismiss();
            OpenSystemCamera();
            return;
        } else if (v == tvStartMedio) {
            mPVPopupWindow.dismiss();
            recorderMedio();
            return;
        } else if (id == R.id.birthLayout) {
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_设置生日);
            PickerDateView pickerDateView = new PickerDateView(mContext);
            // The picker opens at 1996-01-01 when no birthday is stored or the year is "0";
            // otherwise the stored year, month and day strings are parsed as integers.
            if (mResult.user_info == null || TextUtils.isEmpty(mResult.user_info.birthday_year) || "0".equals(mResult.user_info.birthday_year)) {
                pickerDateView.setCyclic(false).setPicker(1996, 1, 1);
            } else {
                pickerDateView.setCyclic(false).setPicker(Integer.parseInt(mResult.user_info.birthday_year), Integer.parseInt(mResult.user_info.birthday_month), Integer.parseInt(mResult.user_info.birthday_day));
            }
            CustomPopupWindow customPopupWindow = new CustomPopupWindow(this);
            pickerDateView.setOnTimeSelectListener(new PickerDateView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(int pickerTextY, int pickerTextM, int pickerTextD) {
                    mHasChange = true;
                    SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_生日设置页_确认日期);
                    // The chosen date is shown as year-month-day without zero padding, so 2000, 3,
                    // 7 displays as 2000-3-7, and the three parts are stored as separate strings.
                    setTextAndColor(mTvBirthday, pickerTextY + "-" + pickerTextM + "-" + pickerTextD, SELECT_COLOR);
                    ensureUserInfo();
                    mResult.user_info.birthday_day = String.valueOf(pickerTextD);
                    mResult.user_info.birthday_month = String.valueOf(pickerTextM);
                    mResult.user_info.birthday_year = String.valueOf(pickerTextY);
                    if (!mRecord.contains("birthday")) {
                        mRecord.add("birthday");
                    }
                    checkComplete();
                }
            });
            pickerDateView.setOnViewActionCallBack(new OnDialogDismissListener() {
                @Override
                public void onDismiss() {
                    SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_生日设置页_退出生日设置);
                }
            });
            customPopupWindow.show(v, pickerDateView);
        } else if (v == mSexGirl || v == mSexBoy) {
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_设置性别);
            mHasChange = true;
            // Tapping the icon that is already checked clears both icons and the "sex" key;
            // tapping the other icon shows the sex dialog and marks the new choice.
            if (mSexCheckItem == v) {
                mSexBoy.setImageResource(R.drawable.completion_boy_uncheck);
                mSexGirl.setImageResource(R.drawable.completion_girl_uncheck);
                if (mRecord.contains("sex")) {
                    mRecord.remove("sex");
                }
                mSexCheckItem = null;
            } else {
                DialogUtils.showSexChoiceDialog(mContext, mScrollView);
                setSex(v != mSexBoy ? false : true);
                mSexCheckItem = (ImageView) v;
            }
            checkComplete();
        } else if (v == mUsernameLayout) {
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_设置昵称);
            HashMap<String, Object> extras = new HashMap<>();
            if (mResult != null && mResult.user_info != null) {
                extras.put("DEFAULT", mResult.user_info.nickname);
            } else {
                extras.put("DEFAULT", getString(R.string.mine_edit_hint));
            }
            extras.put("ISCOMPLETION", true);
            extras.put("PAGETITLE", getString(R.string.mine_set_nickname));
            ActivityStartUtils.startActivityForResult(this, ActivityTables.Acticity_EditNickName, extras, NICKNAME);
        } else if (v == mTvGay) {
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_设置你喜欢);
            ensureUserInfo();
            // The preferred-partner choice can be changed only while is_change_favorite_object is
            // false; otherwise a toast is shown and nothing is recorded.
            if (!mResult.user_info.is_change_favorite_object) {
                mHasChange = true;
                // Tapping the selected option clears it and its key; tapping the other option
                // first clears the opposite one so only one of the two stays highlighted.
                if (tvSexualCheckItem == mTvGay) {
                    selectGay(false);
                    tvSexualCheckItem = null;
                    if (mRecord.contains("favoriteObject")) {
                        mRecord.remove("favoriteObject");
                    }
                } else {
                    selectNotGay(false);
                    selectGay(true);
                    tvSexualCheckItem = mTvGay;
                }
                checkComplete();
            } else {
                ToastUtils.showToast(mContext, "每月只能修改一次", 0);
            }
        } else if (v == mTvNotGay) {
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_设置你喜欢);
            ensureUserInfo();
            if (!mResult.user_info.is_change_favorite_object) {
                mHasChange = true;
                if (tvSexualCheckItem == mTvNotGay) {
                    selectNotGay(false);
                    tvSexualCheckItem = null;
                    if (mRecord.contains("favoriteObject")) {
                        mRecord.remove("favoriteObject");
                    }
                } else {
                    selectGay(false);
                    selectNotGay(true);
                    tvSexualCheckItem = mTvNotGay;
                }
                checkComplete();
            } else {
                ToastUtils.showToast(mContext, "每月只能修改一次", 0);
            }
        } else if (v == mCompleteBtn) {
            //上传补全信息
            if (!mAvatarView.isAllUploadSuccess()) {
                DialogUtils.showAvatarUploadFailedDialog(mContext, mScrollView);
            } else {
                mPresenter.setMediaParams(mAvatarView.getImageList());
                mPresenter.setUserInfo(mResult.user_info);
                // Unless the app name equals the literal checked here, a profile with at least one
                // image must pass a face check on slot 0's bitmap before the post; otherwise the
                // post goes out directly.
                if (!"jianpin_app_android".equals(ProtocolParams.sApp_name) && mAvatarView.getImageList().size() > 0) {
                    faceAuthentication(mAvatarView.getBitmapAt(0));
                } else {
                    mPresenter.postMineEdit();
                }
            }
        } else if (v == ivCancel) {
            onBackPressed();
        }
    }

    /**
     * Exit animation: scrolls to top, moves the container and cancel button down by the screen
     * height, returns the complete bar to its 116-pixel offset and fades the cancel button over
     * 200 ms, then finishes with a fade transition.
     */
    private void doDownAni() {
        mScrollView.scrollTo(0, 0);
        //llContainer
        Animator containerAni = ObjectAnimator.ofFloat(llContainer, "translationY", llContainer.getTranslationY(), Utils.getScreenH());
        Animator rlCompleteAni = ObjectAnimator.ofFloat(rlComplete, "translationY", rlComplete.getTranslationY(), Utils.getRealPixel2(116));
        Animator cancelBtnAni = ObjectAnimator.ofFloat(ivCancel, "translationY", ivCancel.getTranslationY(), Utils.getScreenH());
        Animator cancelBtnAlpha = ObjectAnimator.ofFloat(ivCancel, "alpha", ivCancel.getAlpha(), 0);
        AnimatorSet set = new AnimatorSet();
        ArrayList<Animator> list = new ArrayList<>();
        list.add(containerAni);
        list.add(rlCompleteAni);
        list.add(cancelBtnAni);
        list.add(cancelBtnAlpha);
        set.playTogether(list);
        set.setDuration(200);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
        // The end listener is added after start but the animation ends on a later frame, so finish
        // still runs when it completes.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finish();
                overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
            }
        });
    }

    private void openCamera() {
        // With the system camera, the CAMERA permission is requested first and the photo-or-video
        // chooser opens only when it is granted; a denial does nothing.
        if (Utils.isUseAPPCamera() == false) {
            PermissionsUtils.requestPermission(new String[]{Manifest.permission.CAMERA}, mContext, new PermissionsUtils.OnGrantListener() {
                @Override
                public void onGrantedSuccess() {
                    SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_头像拍照);
                    setStartCamera();
                }

                @Override
                public void onGrantedFailed() {

                }
            });
        } else {
            // With the app's own camera, a message with code 1002 carrying the avatar entry flag
            // and this context is posted to the social handler; the 1002 branch of
            // onActivityResult handles a returned file path and media type.
            HashMap<String, Object> extras = new HashMap<>();
            extras.put(SocialConstant.CAMERA_ENTRY_EXTRA, SocialConstant.AVATAR_ENTRY);
            extras.put(SocialConstant.PUT_CONTEXT, mContext);
            MessageEvent messageEvent = new MessageEvent(extras, 1002);
            SocialHandler.getInstance().postToSocialMessage(messageEvent);
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_头像拍照);
        }
    }

    private void OpenSystemCamera() {
        Uri Uri_imageUri;
        // Names the capture file by current time in milliseconds under the cache directory,
        // creating that directory and removing any old file of the same name.
        CAMERA_TEMPIMG = Utils.getSdcardPath() + Constant.PATH_CACHE + "/" + System.currentTimeMillis() + ".jpg";
        File sd = new File(Utils.getSdcardPath() + Constant.PATH_CACHE);
        if (!sd.exists()) {
            sd.mkdirs();
        }
        File tmpFile = new File(CAMERA_TEMPIMG);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        Utils.fileScan(mContext, CAMERA_TEMPIMG);
        Uri orgUri = Uri.fromFile(tmpFile);
        // From Android N onward the camera receives a FileProvider content Uri for the file;
        // earlier versions receive the plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri_imageUri = FileProvider.getUriForFile(mContext, Utils.getFileProviderName(mContext), tmpFile);
        } else {
            Uri_imageUri = orgUri;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri_imageUri);
        startActivityForResult(intent, CAMERA);
    }

    /**
     * 打开相册
     */
    public void openAlbumPick() {
        // The picker returns under CLIP_IMAGE, so its result goes through the same branch as a
        // clipped camera photo and is read from ImageClipAvtivity.OutputPath.
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("KEY_PICKER_TYPE", "image/*");
        extras.put("KEY_PICKER_MODE", 1);
        ActivityStartUtils.startActivityForResult(this, ActivityTables.Acticity_PhotoPicker, extras, CLIP_IMAGE);
    }

    /**
     * 打开视频
     */
    public void openVideoClip() {
        // Single-selection video picker; the result arrives under CLIP_VIDEO and is read as a
        // video clip result.
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("KEY_PICKER_TYPE", "video/*");
        extras.put("KEY_PICKER_MODE", 1);
        ActivityStartUtils.startActivityForResult(this, ActivityTables.Acticity_PhotoPicker, extras, CLIP_VIDEO);
    }

    /**
     * 上传阿里云
     */
    private void upload(String path, int type) {
        AliyunUploadManager.MultiUploadData data = new AliyunUploadManager.MultiUploadData();
        data.files = new ArrayList<>();
        AliYunData.AliyunUploadPhotoResultInfo info = new AliYunData.AliyunUploadPhotoResultInfo();
        info.imgPath = path;
        info.type = type;
        data.files.add(info);
        // Slot 0 uploads under the "avatar" scene and every other slot under "media".
        if (mAlbumPosition == 0) {
            data.scene = "avatar";
        } else {
            data.scene = "media";
        }
        MediaData mediaData = new MediaData();

        Bitmap bitmap;
        //获取视频的图片
        if (type == 2) {
            mediaData.raw_photo_url = mFirstFramePath;
            mediaData.photo_url = mPath_3_4;
            mediaData.video_url = path;
            info = new AliYunData.AliyunUploadPhotoResultInfo();
            info.imgPath = mFirstFramePath;
            info.type = 1;
            AliYunData.AliyunUploadPhotoResultInfo info2 = new AliYunData.AliyunUploadPhotoResultInfo();
            info2.imgPath = mPath_3_4;
            info2.type = 3;
            data.files.add(info);//原生图
            data.files.add(info2);//3_4的原图
            bitmap = BitmapFactory.decodeFile(mPath_3_4);
            RectWH rectWH = Utils.getVideoRetWH(path);
            data.width = rectWH.width;
            data.height = rectWH.height;
        } else {
            mediaData.photo_url = path;
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                data.width = bitmap.getWidth();
                data.height = bitmap.getHeight();
            }
        }
        // When the preview bitmap cannot be decoded the upload is abandoned with a toast before
        // any loading state is shown.
        if (bitmap == null) {
            ToastUtils.showToast(mContext, "解析图片失败", 0);
            return;
        }
        //生成假图
        Bitmap zipBitmap = Utils.scaleBitmap(bitmap, 300, 400, bitmap.getConfig());
        Bitmap bitmap1 = zipBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int color = 0x66000000;
        Bitmap fakeBitmap = ImageProcessJni.fakeGlass(bitmap1, color);
        zipBitmap.recycle();
        String fakePath = Utils.saveBitmap(fakeBitmap);

        mediaData.type = type;
        mediaData.fake_url = fakePath;
        mediaData.uploadState = 2;
        mediaData.ratio_w = mRateX;
        mediaData.ratio_h = mRateY;

        //加载中
        mAvatarView.startLoading(mediaData, mAlbumPosition);
        // Remembered so the success callback can record where the local copy lives: the 3:4 cover
        // for a video, the file itself for an image.
        mLocalPath = type == 2 ? mPath_3_4 : path;
        mPresenter.aliyunUpload(data);
    }

    //重新上传阿里云
    private void upload(MediaData mediaData) {
        AliyunUploadManager.MultiUploadData data = new AliyunUploadManager.MultiUploadData();
        data.files = new ArrayList<>();
        Bitmap bitmap;
        AliYunData.AliyunUploadPhotoResultInfo info = new AliYunData.AliyunUploadPhotoResultInfo();
        info.imgPath = mediaData.type == 2 ? mediaData.video_url : mediaData.photo_url;
        info.type = mediaData.type;
        data.files.add(info);
        if (mAlbumPosition == 0) {
            data.scene = "avatar";
        } else {
            data.scene = "media";
        }
        //获取视频的图片
        if (mediaData.type == 2) {
            info = new AliYunData.AliyunUploadPhotoResultInfo();
            info.imgPath = mediaData.raw_photo_url;
            info.type = 1;
            AliYunData.AliyunUploadPhotoResultInfo info2 = new AliYunData.AliyunUploadPhotoResultInfo();
            info2.imgPath = mediaData.photo_url;
            info2.type = 3;
            data.files.add(info);//原生图
            data.files.add(info2);//3_4的原图
            bitmap = BitmapFactory.decodeFile(mediaData.photo_url);
            RectWH rectWH = Utils.getVideoRetWH(mediaData.video_url);
            data.width = rectWH.width;
            data.height = rectWH.height;
        } else {
            bitmap = BitmapFactory.decodeFile(mediaData.photo_url);
            if (bitmap != null) {
                data.width = bitmap.getWidth();
                data.height = bitmap.getHeight();
            }
        }
        // As with a new upload, an undecodable preview stops the retry with a toast and leaves the
        // slot state unchanged.
        if (bitmap == null) {
            ToastUtils.showToast(mContext, "解析图片失败", 0);
            return;
        }
        mPath_3_4 = mediaData.photo_url;
        mLocalPath = mediaData.local_photo_url;
        mFirstFramePath = mediaData.raw_photo_url;
        mRateX = mediaData.ratio_w;
        mRateY = mediaData.ratio_h;
        //加载中
        mAvatarView.reload(mAlbumPosition);
        mPresenter.aliyunUpload(data);
    }

    /**
     * 人脸识别(bitmap)
     *
     * @param bitmap
     */
    private void faceAuthentication(Bitmap bitmap) {
        if (bitmap != null) {
            if (Utils.isFaceAuthenticationByBmp(mContext, bitmap)) {
                mPresenter.postMineEdit();
            } else {
                DialogUtils.showFaceAuthenticationDialog(mContext, mScrollView, new OnDialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        requestFail();
                    }
                });
            }
        } else {
            ToastUtils.showToast(mContext, "获取图片失败", 0);
        }
    }

    /**
     * 人脸识别(path)
     *
     * @param path
     * @param type
     */
    private void faceAuthentication(String path, int type) {
        // Only new uploads into slot 0 are checked, and not at all when the app name equals the
        // literal; a video is checked on its first frame because the video file itself is not an
        // image.
        if ("jianpin_app_android".equals(ProtocolParams.sApp_name) || mAlbumPosition != 0) {
            upload(path, type);
        } else {
            boolean authenticationByPath = false;
            if (type == 2) {
                authenticationByPath = Utils.isFaceAuthenticationByPath(mContext, mFirstFramePath);
            } else {
                authenticationByPath = Utils.isFaceAuthenticationByPath(mContext, path);
            }
            if (authenticationByPath) {
                upload(path, type);
            } else {
                ToastUtils.showToast(mContext, "未检测到人脸", 0);
            }
        }
    }

    /**
     * 按钮变色校验
     */
    private void checkComplete() {
        // Six keys in mRecord enable the button with the main app color; any other count disables
        // it and greys it out. Example: nickname, sex, birthday, favoriteObject and emotion set
        // but no media gives 5, so the button stays disabled.
        if (mRecord.size() == 6) {
            mCompleteBtn.setEnabled(true);
            mCompleteBtn.setTextColor(0xffffffff);
            Utils.viewBgAddColor(mCompleteBtn, getResources().getColor(R.color.social_app_main_color));
        } else {
            mCompleteBtn.setEnabled(false);
            mCompleteBtn.setTextColor(0xffffffff);
            mCompleteBtn.setTextColor(0xffdbdbdb);
            Utils.viewBgAddColor(mCompleteBtn, 0xfff0f0f0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; for RESULT_OK a user_info is guaranteed before the
        // branches because the nickname branch writes into it.
        if (resultCode == RESULT_OK) {
            if (mResult == null) {
                mResult = new MineInfo();
                mResult.user_info = new MineBaseInfo();
            } else {
                if (mResult.user_info == null) {
                    mResult.user_info = new MineBaseInfo();
                }
            }

            if (requestCode == NICKNAME) {
                String nickName = data.getStringExtra("DEFAULT");
                mTvUsername.setText(nickName);
                setTextAndColor(mTvUsername, nickName, SELECT_COLOR);
                mResult.user_info.nickname = nickName;
                if (!mRecord.contains("nickname")) {
                    mRecord.add("nickname");
                }
            } else if (requestCode == CAMERA) { //调用系统漆像机拍照
                // The camera writes to CAMERA_TEMPIMG rather than returning data; when that file
                // exists it is sent to the image clip activity, whose result comes back as
                // CLIP_IMAGE.
                File file = new File(CAMERA_TEMPIMG);
                if (file.exists()) {
                    Uri inputUri = Uri.fromFile(file);
                    HashMap<String, Object> extras = new HashMap<>();
                    extras.put(ImageClipAvtivity.InputPath, inputUri.toString());
                    ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_ImageClip, extras, CLIP_IMAGE);
                }
                return;
            } else if (requestCode == CLIP_IMAGE) {
                // The clip or picker output goes to the face check, which starts the upload when
                // it passes.
                String path = data.getStringExtra(ImageClipAvtivity.OutputPath);
                faceAuthentication(path, 1);
                return;
            } else if (requestCode == CLIP_VIDEO) { //剪辑录制的视频
                // The video paths and ratios are stored in fields before the face check because
                // upload reads mFirstFramePath, mPath_3_4 and the ratios from them rather than
                // from parameters.
                if (data == null) {
                    return;
                }
                String inputPath = data.getStringExtra(VideoClipActivity.Output_Video_Path);
                mFirstFramePath = data.getStringExtra(VideoClipActivity.Output_first_Frame_Path);
                mPath_3_4 = data.getStringExtra(VideoClipActivity.Output_3_4_Path);
                mRateX = data.getFloatExtra(VideoClipActivity.Output_rateX,0);
                mRateY = data.getFloatExtra(VideoClipActivity.Output_rateY,0);
                faceAuthentication(inputPath, 2);
                return;
            } else if (requestCode == 10001) {
                // The recorded file path was kept in videoFile before launch; an existing file is
                // sent to the video clip activity, which returns under CLIP_VIDEO.
                if (videoFile != null && videoFile.exists()) {
                    HashMap<String, Object> extras = new HashMap<>();
                    extras.put(VideoClipActivity.Input_Video_Path, videoFile.getAbsolutePath());
                    ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_VideoClip, extras, CLIP_VIDEO);
                }
                return;
            } else if (requestCode == 1002) {
                if (data != null) {
                    // The returned path is routed by media type: images to the image clip
                    // activity, videos to the video clip activity; an unknown type or missing file
                    // does nothing.
                    String path = data.getStringExtra(SocialConstant.CAMERA_EXTRA);
                    String mediaType = data.getStringExtra(SocialConstant.MEDIA_TYPE_EXTRA);
                    File file = new File(path);
                    if (file.exists()) {
                        if (SocialConstant.IMAGE_TYPE.equals(mediaType)) {
                            HashMap<String, Object> extras = new HashMap<>();
                            extras.put(ImageClipAvtivity.InputPath, path);
                            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_ImageClip, extras, CLIP_IMAGE);
                        } else if (SocialConstant.VIDEO_TYPE.equals(mediaType)) {
                            HashMap<String, Object> extras = new HashMap<>();
                            extras.put(VideoClipActivity.Input_Video_Path, path);
                            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_VideoClip, extras, CLIP_VIDEO);
                        }
                    }
                }
                return;
            }
            // Only the nickname result reaches these lines, because every other branch returns.
            mHasChange = true;
            checkComplete();
        }
    }

    /**
     * 选择当前性取向
     *
     * @param isNotGay true表示选中
     */
    private void selectNotGay(boolean isNotGay) {
        if (isNotGay) {
            mTvNotGay.setBackgroundResource(R.drawable.shape_completion_tag_select_bg);
            mTvNotGay.setTextColor(0xffffffff);
            Utils.viewBgAddColor(mTvNotGay, mContext.getResources().getColor(R.color.completion_favorite_text));
            mResult.user_info.favorite_object = mResult.user_info.sex == 1 ? 2 : 1;
            if (!mRecord.contains("favoriteObject")) {
                mRecord.add("favoriteObject");
            }
        } else {
            mTvNotGay.setBackgroundResource(R.drawable.shape_completion_tag_bg2);
            mTvNotGay.setTextColor(mContext.getResources().getColor(R.color.completion_favorite_text));
        }
    }

    /**
     * 选择当前性取向
     *
     * @param isGay true表示选中
     */
    private void selectGay(boolean isGay) {
        if (isGay) {
            mTvGay.setBackgroundResource(R.drawable.shape_completion_tag_select_bg);
            mTvGay.setTextColor(0xffffffff);
            Utils.viewBgAddColor(mTvGay, mContext.getResources().getColor(R.color.completion_favorite_text));
        } else {
            mTvGay.setBackgroundResource(R.drawable.shape_completion_tag_bg2);
            mTvGay.setTextColor(mContext.getResources().getColor(R.color.completion_favorite_text));
        }
        mResult.user_info.favorite_object = mResult.user_info.sex;
        if (!mRecord.contains("favoriteObject")) {
            mRecord.add("favoriteObject");
        }
    }

    /** The taps that fill the form write into user_info, which a user-info reply may leave out. */
    private void ensureUserInfo() {
        if (mResult.user_info == null) {
            mResult.user_info = new MineBaseInfo();
        }
    }

    /**
     * Shows the chosen icon, stores sex 1 for the boy icon and 2 for the girl icon, saves the
     * matching label through Configure and records the "sex" key.
     */
    private void setSex(boolean isMan) {
        ensureUserInfo();
        if (isMan) {
            mSexBoy.setImageResource(R.drawable.completion_boy_check);
            mSexGirl.setImageResource(R.drawable.completion_girl_uncheck);
            mResult.user_info.sex = 1;
            Configure.setUserSex(mContext, "男");
        } else {
            mSexBoy.setImageResource(R.drawable.completion_boy_uncheck);
            mSexGirl.setImageResource(R.drawable.completion_girl_check);
            mResult.user_info.sex = 2;
            Configure.setUserSex(mContext, "女");
        }
        if (!mRecord.contains("sex")) {
            mRecord.add("sex");
        }
    }

    /**
     * 设置textview color 和 text
     */
    private void setTextAndColor(TextView view, String text, int color) {
        view.setTextColor(color);
        view.setText(text);
    }


    @Override
    public void getEmotionListSuccess(final ArrayList<Emotion> result) {
        if (result == null) {
            return;
        }
        mEmotionTags.removeAllViews();
        for (int i = 0; i < result.size(); i++) {
            final TextView textView = new TextView(mContext);
            textView.getPaint().setFakeBoldText(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setGravity(Gravity.CENTER);
            if (mResult.user_info != null && mResult.user_info.emotion_name.equals(result.get(i).emotion_name)) {
                textView.setTextColor(0xffffffff);
                textView.setBackgroundResource(R.drawable.shape_completion_tag_select_bg);
                Utils.viewBgAddColor(textView, mContext.getResources().getColor(R.color.completion_emotion_bg));
                emotionCheckTag = textView;
                mRecord.add("emotion");
            } else {
                textView.setTextColor(mContext.getResources().getColor(R.color.completion_emotion_text));
                textView.setBackgroundResource(R.drawable.shape_completion_tag_bg1);
            }
            textView.setText(result.get(i).emotion_name);
            ViewGroup.MarginLayoutParams para = new ViewGroup.MarginLayoutParams(Utils.getRealPixel2(308), Utils.getRealPixel2(87));
            // Each tag is 308 by 87 design pixels, and tags at even indices (0, 2, 4…) get a
            // 38-pixel right margin, which separates them from the tag that follows.
            if (i % 2 == 0) {
                para.rightMargin = Utils.getRealPixel2(38);
            }
            para.bottomMargin = Utils.getRealPixel2(40);
            mEmotionTags.addView(textView, para);

            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHasChange = true;
                    SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_设置情感状况);
                    //上一个选择的标签不为空
                    if (emotionCheckTag != null && emotionCheckTag != textView) {
                        emotionCheckTag.setTextColor(mContext.getResources().getColor(R.color.completion_emotion_text));
                        emotionCheckTag.setBackgroundResource(R.drawable.shape_completion_tag_bg1);
                        emotionCheckTag = null;
                    }
                    // Selection state is read from the text color: white means selected, so
                    // tapping a selected tag unselects it and drops the "emotion" key.
                    if (textView.getCurrentTextColor() == 0xffffffff) {
                        textView.setTextColor(mContext.getResources().getColor(R.color.completion_emotion_text));
                        textView.setBackgroundResource(R.drawable.shape_completion_tag_bg1);
                        emotionCheckTag = null;
                        if (mRecord.contains("emotion")) {
                            mRecord.remove("emotion");
                        }
                    } else {
                        textView.setTextColor(0xffffffff);
                        textView.setBackgroundResource(R.drawable.shape_completion_tag_select_bg);
                        Utils.viewBgAddColor(textView, mContext.getResources().getColor(R.color.completion_emotion_bg));
                        emotionCheckTag = textView;
                        if (!mRecord.contains("emotion")) {
                            mRecord.add("emotion");
                        }
                    }
                    // The tapped tag's id and name are written to user_info on both select and
                    // unselect.
                    ensureUserInfo();
                    mResult.user_info.emotion_id = String.valueOf(result.get(finalI).emotion_id);
                    mResult.user_info.emotion_name = result.get(finalI).emotion_name;
                    checkComplete();
                }
            });
        }
        checkComplete();
    }

    @Override
    public void getUserInfoSuccess(MineInfo result) {
        mPresenter.getEmotionList();
        if (result == null) {
            return;
        }
        mResult = result;
        if (result.user_info != null) {
            MineBaseInfo userInfo = result.user_info;
            if (!TextUtils.isEmpty(userInfo.nickname)) {
                setTextAndColor(mTvUsername, userInfo.nickname, SELECT_COLOR);
                mRecord.add("nickname");
            }
            // Sex is applied before the partner preference because selectNotGay derives
            // favorite_object from the stored sex; a favorite_object equal to sex selects the
            // same-sex option.
            if (userInfo.sex == 1) {
                setSex(true);
            } else if (userInfo.sex == 2) {
                setSex(false);
            }

            if (userInfo.favorite_object != 0) {
                if (userInfo.favorite_object == userInfo.sex) {
                    selectGay(true);
                } else {
                    selectNotGay(true);
                }
            }

            if (TextUtils.isEmpty(userInfo.birthday_year) || "0".equals(userInfo.birthday_year)) {
                setTextAndColor(mTvBirthday, getString(R.string.mine_birthday_hint), UNSELECT_COLOR);
            } else {
                // A stored birthday is shown as year-month-day joined with dashes and counts
                // toward completion; an empty or "0" year shows the hint in grey.
                String birthday = userInfo.birthday_year.concat("-").concat(userInfo.birthday_month).concat("-").concat(userInfo.birthday_day);
                setTextAndColor(mTvBirthday, birthday, 0xff000000);
                mRecord.add("birthday");
            }
        } else {
            mResult.user_info = new MineBaseInfo();
        }

        // Existing media fills the avatar view and counts as "media"; otherwise an empty list is
        // created so aliyunUploadSuccess can append to it.
        if (result.media_images != null && result.media_images.size() > 0) {
            mAvatarView.setImage(result.media_images);
            mRecord.add("media");
        } else {
            mResult.media_images = new ArrayList<>();
        }
    }

    @Override
    public void requestFail() {
    }

    @Override
    public void postMineInfoSuccess(BaseModel result) {
        if (result.getCode() == 0) {
            Configure.setIsFillInfo(mContext, true);
            setResult(RESULT_OK);
            Configure.setEmotionId(mContext, mResult.user_info.emotion_id);
            if (mAvatarView.getImageList().size() > 0 && mAvatarView.getMediaData(0) != null) {
                Configure.setUserIcon(mContext, mAvatarView.getMediaData(0).photo_url);
            }
            doDownAni();
        }
    }

    @Override
    public void aliyunUploadSuccess(AliyunUploadManager.MultiUploadData result) {
        mHasChange = true;
        String videoUrl = null;
        String photoUrl = null;
        String rawUrl = null;
        int type = 1;
        for (int i = 0; i < result.files.size(); i++) {
            type = result.files.get(i).type;
            //原图
            if (type == 1) {
                rawUrl = result.files.get(i).portfolioUrl;
            }
            //视频
            else if (type == 2) {
                videoUrl = result.files.get(i).portfolioUrl;
                type = 2;
            }
            //3_4原图，属于视频
            else if (type == 3) {
                photoUrl = result.files.get(i).portfolioUrl;
                type = 2;
            }
        }
        mMediaData = new MediaData();
        mMediaData.type = type;
        mMediaData.local_photo_url = mLocalPath;
        mMediaData.video_url = videoUrl;
        mMediaData.width = result.width;
        mMediaData.height = result.height;
        mMediaData.ratio_w = mRateX;
        mMediaData.ratio_h = mRateY;
        // For a video the 3:4 cover becomes photo_url and the first frame raw_photo_url; for an
        // image the type-1 URL is the photo.
        if (type == 2) {
            mMediaData.photo_url = photoUrl;
            mMediaData.raw_photo_url = rawUrl;
        } else {
            mMediaData.photo_url = rawUrl;
        }
        // The new item is appended to the profile's media list and handed to the avatar view, and
        // "media" is recorded before the completion check.
        mResult.media_images.add(mMediaData);
        mAvatarView.uploadSuccess(mMediaData);
        checkComplete();
        if (!mRecord.contains("media")) {
            mRecord.add("media");
        }
        checkComplete();
    }

    @Override
    public void aliyunUploadSFail() {
        mAvatarView.uploadFailed();
        mHasChange = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending entrance animation runnable and detaches the presenter so later
        // replies do not reach this activity, then deletes the files under the avatar path.
        mHandler.removeCallbacksAndMessages(null);
        mScrollView = null;
        mPresenter.detachView();
        Utils.delFiles(Constant.PATH_AVATAR);
    }

    @Override
    public void onBackPressed() {
        if (!mHasChange) {
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_退出个人注册资料页);
            doDownAni();
            return;
        }
        DialogUtils.showEditConfirmDialog(mContext, mScrollView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_退出个人注册资料页);
                doDownAni();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBackAnim();
            }
        });
    }
}
