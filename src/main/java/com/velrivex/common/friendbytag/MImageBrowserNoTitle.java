/*
 * Full-screen preview page that pages through images or videos in an ImageViewer, lets the user
 * check and uncheck images, and reports the result when it closes. Callers load data with one of
 * the setImages variants or setImagessinglepreview. Each swipe goes through onSwitch to
 * updateNumber, which redraws the counter, the check badge and the Continue button. It reads the
 * parallel arrays ischeck and ischeckAll and the running pick count stored as text in num_view.
 * Continue runs finishChoose and calls the OnChooseImageListener, while onClose runs updateChoose,
 * which posts an event listing checked or unchecked indices of mAllImageInfos.
 */
package com.velrivex.common.friendbytag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.photopicker.ImageStore;
import com.velrivex.common.photopicker.ImageViewer;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.ctrls.ContinueView;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.Event;
import com.velrivex.framework.EventId;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.Utils;
import com.garnefen.circle.Community;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Constant;

import java.io.File;
import java.util.ArrayList;

public class MImageBrowserNoTitle extends BasePage {
    /**
     * Number of entries in mImageInfos; below 1, updateNumber hides the counters and touches
     * nothing else.
     */
    private int mImageCount = 0;
    private ImageViewer mImageViewer;
    private LinearLayout mDotNumber;
    private TextView mTxNumber;
    /**
     * True while the top bar is hidden; hideTitleBar and showTitleBar flip it as soon as their
     * animation starts.
     */
    boolean ishide = false;
    RelativeLayout pretopbar;
    private ProgressBar mProgressBar;
    private TextView mProgressTitle;
    private LinearLayout mProgressBarContainer;
    /**
     * Index into mImageInfos of the item on screen, written only by updateNumber.
     */
    private int cur_index;
    ImageView back;
    ContinueView finish;
    ContinueView check, my_layout;
    private TextView num_view;
    RelativeLayout prebottombar;
    /**
     * Holds the chooseIndex of the image just unchecked so updateNewIndex can close the gap it
     * leaves.
     */
    int CurIndex = 10;
    int divValue = 0;
    /**
     * Picks which event updateChoose sends: the checked list with the infos when true, the
     * unchecked list otherwise.
     */
    boolean isallowadddel = false;
    ImageStore.ImageInfo[] mImageInfos;
    /**
     * ischeck and isAllowDes are sized to mImageInfos, and ischeckAll to mAllImageInfos; an index
     * into the wrong array may go out of range.
     */
    boolean[] ischeck;
    boolean[] isAllowDes;
    boolean[] ischeckAll;
    ImageStore.ImageInfo[] mAllImageInfos;
    private TextView mTips;
    boolean pageInAnimation = true;//入场动画标志
    /**
     * Cleared by finishChoose and onClose; the image click handler and updateNumber return at once
     * when false.
     */
    boolean isPageLive = true;
    /**
     * Stops doTisAni from replaying while the tip is already shown; updateNumber resets it when
     * the tip is hidden again.
     */
    boolean isShowTips = false;

    @Override
    public void onRestore() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public MImageBrowserNoTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public MImageBrowserNoTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public MImageBrowserNoTitle(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Stores the listener that finishChoose calls; with none set, Continue only closes the page.
     */
    public void setOnChooseImageListener(MImageBrowserNoTitle.OnChooseImageListener listener) {
        mVideoChooseListener = listener;
    }

    OnChooseImageListener mVideoChooseListener;
    /**
     * updateChoose is reached from both finishChoose and onClose, so this flag makes it send its
     * event at most once.
     */
    boolean isUpdateChoose = false;

    public interface OnSendClickListener {
        public void OnSendClick();
    }

    /**
     * A tap on a video opens the player; a tap on an image toggles the top bar.
     */
    private View.OnClickListener mOnImgBrowserClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // After onClose, clearRes sets mImageInfos to null, so this guard keeps a late tap
            // from indexing a null array.
            if(!isPageLive)return;
            ImageStore.ImageInfo info = mImageInfos[cur_index];
            if(info.isVideo)
            {
                VideoPlayInfo data = new VideoPlayInfo();
                // The player gets the Continue button's enabled state, so it mirrors whether
                // continuing is allowed right now.
                data.FinishBtnEnable = finish.isEnabled();
                data.Path = info.image;
                data.FixTime = false;
                data.VoiceVisable = false;
                data.forceLandscape = false;
                data.firstFrame = Utils.getFirstFramePath(info.image);
                data.coverWidth = info.videoWidth;
                data.coverHeight = info.videoHeight;
                // The cast below needs CommunityLayout.sContext to be an Activity.
                Intent intent = new Intent(CommunityLayout.sContext, AutoPlayActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("VIDEOINFO", data);
                intent.putExtras(b);
                CommunityLayout.sContext.startActivity(intent);
                ((Activity)CommunityLayout.sContext).overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
            }
            else
            {
                if (!ishide) {
                    hideTitleBar();
                } else {
                    showTitleBar();
                }
            }
        }
    };

    /**
     * With a positive count the pick counter shows and Continue is enabled at full alpha; with
     * zero or less the counter is hidden and Continue is disabled and dimmed to 0.4.
     */
    private void setIsAble(int count) {
        if (count > 0) {
            my_layout.setVisibility(VISIBLE);
            finish.setEnabled(true);
            finish.setAlpha(1.0f);
        } else {
            my_layout.setVisibility(INVISIBLE);
            finish.setEnabled(false);
            finish.setAlpha(0.4f);
        }
    }

    /**
     * Creates the save directory if needed and returns a .jpg path in it, named from the URL by
     * Utils.createFileNameByUrl.
     */
    private String getFileName(final String url) {

        String dir = Utils.getSdcardPath() + Constant.PATH_WEBIMGSAVE;
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return dir + "/" + Utils.createFileNameByUrl(url) + ".jpg";

    }

    /**
     * Builds the whole view tree in code. The viewer fills the page, with the tip strip, top bar,
     * check badge, dot row and progress box laid over it.
     */
    private void initialize(Context context) {
        this.setBackgroundColor(Color.WHITE);

        RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mImageViewer = new ImageViewer(context);
        mImageViewer.setIsDrawCircle(false);
        addView(mImageViewer, lpImage);
        mImageViewer.showNoMoreTips(false);
        mImageViewer.setOnClickListener(mOnImgBrowserClickListener);
        Mylistener listener = new Mylistener();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel2(80));
        // The BELOW rule refers to the top bar's id, which is assigned just below; RelativeLayout
        // resolves rules at layout time, so the order works.
        lp.addRule(RelativeLayout.BELOW, R.id.previewpage_topbar);
        mTips = new TextView(context);
        mTips.setBackgroundColor(0xF2FFFFFF);
        mTips.setGravity(Gravity.CENTER_VERTICAL);
        mTips.setTextColor(0xFF666666);
        mTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        mTips.setPadding(Utils.getRealPixel2(26), 0, 0, 0);
        mTips.setText("选择照片时不能选择视频");
        mTips.setVisibility(INVISIBLE);
        addView(mTips, lp);
        pretopbar = new RelativeLayout(context);
        pretopbar.setId(R.id.previewpage_topbar);
        pretopbar.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.custom_titlebar_height));
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(pretopbar, params1);
        RelativeLayout.LayoutParams params5555 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params5555.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTxNumber = new TextView(context);
        mTxNumber.setText("");
        mTxNumber.setTextColor(0xFF666666);
        mTxNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
        pretopbar.addView(mTxNumber, params5555);

        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp5.rightMargin = Utils.getRealPixel2(22);
        lp5.topMargin = Utils.getRealPixel2(152);
        check = new ContinueView(context);
        check.setBackground(R.drawable.preview_uncheck_icon);
        check.setTextStyle(Color.WHITE, 18);
        check.setOnClickListener(listener);
        addView(check, lp5);

        RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp7.addRule(RelativeLayout.CENTER_VERTICAL);
        // Inflated with no parent; the size comes from params0 when it is added.
        prebottombar = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.preview_bottom_bar, null);
        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.custom_titlebar_height));
        // The bottom bar is a child of pretopbar, so it slides and hides together with the top
        // bar.
        pretopbar.addView(prebottombar, params0);
        my_layout = (ContinueView) prebottombar.findViewById(R.id.my_layout);
        my_layout.setImage(R.drawable.check_num_bgk);
        my_layout.setTextStyle(Color.WHITE, 14);
        num_view = my_layout.getTextView();

        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params5.addRule(RelativeLayout.CENTER_VERTICAL);
        back = new ImageView(context);
        back.setImageResource(R.drawable.framework_back_normal);
        Utils.AddSkin(getContext(), back);
        back.setOnTouchListener(Utils.getAlphaTouchListener());
        back.setOnClickListener(listener);
        pretopbar.addView(back, params5);

        finish = (ContinueView) prebottombar.findViewById(R.id.finish);
        finish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null check is needed here because clearRes may already have dropped the array.
                if (mImageInfos != null) {
                    finishChoose(mImageInfos[cur_index]);
                }
            }
        });
        finish.setOnTouchListener(Utils.getAlphaTouchListener());
        finish.setImage(R.drawable.publish_continue_btn);
        finish.setText("继续");
        finish.setTextStyle(0xFFFFFFFF, 15);
        CommunityLayout.mSManager.setDrawable(finish.getImageView(), R.drawable.publish_continue_btn);
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params6.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params6.bottomMargin = Utils.getRealPixel2(30);
        mDotNumber = new LinearLayout(context);
        addView(mDotNumber, params6);

        RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp5.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressBarContainer = new LinearLayout(context);
        addView(mProgressBarContainer, rlp5);
        mProgressBarContainer.setOrientation(LinearLayout.VERTICAL);
        mProgressBarContainer.setVisibility(View.GONE);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(View.GONE);
        mProgressBarContainer.addView(mProgressBar, llp);

        llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        mProgressTitle = new TextView(context);
        mProgressTitle.setTextColor(0xFFFF0052);
        mProgressTitle.setTextSize(12f);
        mProgressBarContainer.addView(mProgressTitle, llp);
        mProgressTitle.setVisibility(View.GONE);
        mImageViewer.setLoadListener(new ImageViewer.OnLoadListener() {

            @Override
            public void onStart(ImageStore.ImageInfo info) {
                mProgressBarContainer.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                // The "downloading" text shows only when info.image is not an existing file, such
                // as a remote URL or a local file that is gone.
                if (info != null && !new File(info.image).exists()) {

                    mProgressTitle.setVisibility(View.VISIBLE);
                    mProgressTitle.setText("图片下载中...");
                } else {
                    mProgressTitle.setVisibility(View.GONE);
                }
            }

            @Override
            public void onEnd(ImageStore.ImageInfo info, boolean ok) {
                // On failure the spinner hides and the message tells an http(s) address (download
                // failed) from a local path (deleted); on success the whole box hides.
                if (info != null && !ok) {
                    mProgressBar.setVisibility(View.GONE);
                    mProgressTitle.setVisibility(View.VISIBLE);
                    if (info.image.startsWith("http://") || info.image.startsWith("https://")) {
                        mProgressTitle.setText("图片下载失败！");
                    } else {
                        mProgressTitle.setText("图片已删除！");
                    }
                } else {
                    mProgressBarContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProgress(int pro, int max) {
                // Above 1024 bytes the text uses integer KB: pro 5000 and max 20480 give
                // "4KB/20KB". Otherwise it shows bytes, such as "500B/800B".
                String p = "";
                if (max > 1024) {
                    p = pro / 1024 + "KB/" + max / 1024 + "KB";
                } else {
                    p = pro + "B/" + max + "B";
                }
                mProgressTitle.setVisibility(View.VISIBLE);
                mProgressTitle.setText("图片下载中..." + p);
            }
        });

        mImageViewer.setSwitchListener(new ImageViewer.OnSwitchListener() {

            @Override
            public void onSwitch(ImageStore.ImageInfo info, int index) {
                // The viewer learns whether the item is a video before updateNumber redraws the
                // controls.
                mImageViewer.setIsVideo(info.isVideo);
                updateNumber(index);
            }
        });
        changeSkin();
    }

    /**
     * Applies the title-bar skin colors when a skin is active; APP_CODE 5 or 4 replaces the white
     * page background with 0xFF1A1A1A.
     */
    private void changeSkin() {
        Utils.AddSkin(getContext(), back);
        if (Utils.isTitleBgSkinChanged()) {
            pretopbar.setBackgroundColor(Utils.GetTitleBgSkinColor());
            mTxNumber.setTextColor(Utils.GetTitleProSkinColor());
            Utils.AddTitleProSkin(getContext(), back);
        }
        if (Community.APP_CODE == 5 || Community.APP_CODE == 4) {
            this.setBackgroundColor(0xFF1A1A1A);
        }
    }

    /**
     * Handles the back button and the check badge.
     */
    class Mylistener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == back) {
                // Tags the page with Boolean.TRUE before closing it, as onBack does.
                MImageBrowserNoTitle.this.setTag(Boolean.TRUE);
                CommunityLayout.main.closePopupPage(MImageBrowserNoTitle.this);
            }
            if (v == check) {
                ContinueView img = (ContinueView) v;
                // num_view holds the total picked across the whole set, not just this preview
                // list, so it must always contain a valid integer.
                int count = Integer.parseInt(num_view.getText().toString());
                // Items with isAllowEdit false ignore taps on the badge.
                if (!mImageInfos[cur_index].isAllowEdit) return;
                // When size limiting is on and Utils.IsLargePicture accepts the image, only a
                // toast is shown and the selection stays unchanged.
                if (MPhotoPickerPage.IsLimitSize && Utils.IsLargePicture(mImageInfos[cur_index].image)) {
                    DialogUtils.showToast(getContext(), "图片比例小于16:9会更美", 0, 1);
                } else {
                    // Unchecking clears the badge, lowers the count and renumbers the later picks.
                    // For example, with picks 1, 2 and 3, unchecking 2 turns 3 into 2 through
                    // updateNewIndex.
                    if (ischeck[cur_index]) {
                        img.setImage(0);
                        ischeck[cur_index] = false;
                        CurIndex = mImageInfos[cur_index].chooseIndex;
                        setIsAllowDes(true);
                        divValue = divValue + 1;
                        count -= 1;
                        num_view.setText("" + count);
                        img.getTextView().setText("");
                        updateNewIndex(CurIndex);
                    } else {
                        // Checking is refused once the count reaches
                        // MPhotoPickerPage.mChooseMaxNumber.
                        if (count >= MPhotoPickerPage.mChooseMaxNumber) {
                            DialogUtils.showToast(getContext(), "当前已选择了" + MPhotoPickerPage.mChooseMaxNumber
                                    + "张图片", 0, 0);
                            return;
                        } else {
                            img.setImage(R.drawable.preview_checked_icon);
                            isAllowDes[cur_index] = false;
                            ischeck[cur_index] = true;
                            count += 1;
                            num_view.setText("" + count);
                            img.getTextView().setText("" + count);
                            // A new pick takes the next order number: with 2 already chosen it
                            // gets 3. That number is copied to every mAllImageInfos entry with the
                            // same image path, and those entries are marked in ischeckAll.
                            mImageInfos[cur_index].chooseIndex = count;
                            for (int k = 0; k < mAllImageInfos.length; k++) {
                                if (mAllImageInfos[k].image.equals(mImageInfos[cur_index].image)) {
                                    mAllImageInfos[k].chooseIndex = count;
                                    ischeckAll[k] = true;
                                }
                            }
                        }
                    }
                    // Reached after either toggle, so the counter and Continue button always
                    // follow the new count.
                    setIsAble(count);
                }
            }
        }
    }

    /**
     * The popup is closed first. A count of zero or less hands the current item (a video) to the
     * listener. Otherwise updateChoose sends the picks and the listener gets null.
     */
    private void finishChoose(ImageStore.ImageInfo info) {
        CommunityLayout.main.closePopupPage(this);
        if ((int) Integer.valueOf(num_view.getText().toString()) <= 0
                && mVideoChooseListener != null) {
            mVideoChooseListener.onChooser(info);
            CircleShenCeStat.onClickByRes(R.string.秀发布_相册选图页面_点击视频继续);
        } else if (mVideoChooseListener != null) {
            updateChoose();
            mVideoChooseListener.onChooser(null);
            CircleShenCeStat.onClickByRes(R.string.秀发布_相册选图页面_点击图片继续);
        }
        isPageLive = false;
    }

    public interface OnChooseImageListener {
        void onChooser(ImageStore.ImageInfo info);
    }

    /**
     * Redraws the controls for the item at index, which must be valid for both mImageInfos and
     * ischeck.
     */
    private void updateNumber(int index) {
        if(!isPageLive)return;
        if (mImageCount < 1) {
            mDotNumber.setVisibility(GONE);
            mTxNumber.setVisibility(GONE);
        } else {
            int count = Integer.valueOf(num_view.getText().toString());
            setIsAble(count);
            if (!mImageInfos[index].isVideo) {
                isShowTips = false;
                check.setVisibility(VISIBLE);
                mTxNumber.setVisibility(VISIBLE);
                my_layout.setAlpha(1.0f);
                mTips.setVisibility(INVISIBLE);
            } else {
                check.setVisibility(GONE);
                mTxNumber.setVisibility(GONE);
                if (count > 0) {
                    my_layout.setVisibility(VISIBLE);
                    finish.setEnabled(false);
                    finish.setAlpha(0.4f);
                    my_layout.setAlpha(0.4f);
                    doTisAni();
                } else {
                    isShowTips = false;
                    my_layout.setVisibility(INVISIBLE);
                    finish.setEnabled(true);
                    finish.setAlpha(1.0f);
                    mTips.setVisibility(INVISIBLE);
                }
                // A video always brings the title bar back, so the bar hidden by an image tap
                // can't stay hidden.
                if (ishide) showTitleBar();
            }
            mDotNumber.setVisibility(GONE);
            mTxNumber.setVisibility(mImageInfos[index].isVideo ? GONE : View.VISIBLE);
            // Index 0 of 5 items reads "1/5".
            mTxNumber.setText(String.valueOf(index + 1) + "/" + mImageCount);
            // cur_index changes only here, so the check handler and finishChoose always act on the
            // last item switched to.
            cur_index = index;
            if (ischeck[cur_index]) {
                check.setImage(R.drawable.preview_checked_icon);
                // When mImageInfos is at least as long as ischeck, the badge shows the stored pick
                // order; otherwise it shows the position, index + 1.
                if (mImageInfos != null && mImageInfos.length >= ischeck.length)
                    check.setText("" + mImageInfos[cur_index].chooseIndex);
                else
                    check.setText("" + String.valueOf(index + 1));
            } else {
                check.setImage(0);
                check.setText("");
            }
        }
    }

    /**
     * Slides the tip down from 80 scaled pixels above its place over 200 ms. Only the first call
     * after a reset runs, because isShowTips blocks the rest.
     */
    private void doTisAni() {
        if (isShowTips) return;
        isShowTips = true;
        TranslateAnimation animation = new TranslateAnimation(0, 0, -Utils.getRealPixel2(80), 0);
        animation.setDuration(200);
        animation.setFillAfter(false);
        mTips.setAnimation(animation);
        mTips.setVisibility(View.VISIBLE);
    }

    /**
     * 获取当前位置
     *
     * @return int 当前图片位置, 0 - (图片个数-1)
     */
    public int getCurSel() {
        return mImageViewer.getCurSel();
    }

    /**
     * 获取当前图片
     *
     * @return Bitmap 当前图片
     */
    public Bitmap getCurBitmap() {
        return mImageViewer.getCurBitmap();
    }

    /**
     * 设置当前图片(本地图片)
     */
    public void setCurBitmap(Bitmap bmp) {
        mImageViewer.setCurBitmap(bmp);
    }

    /**
     * 获取图片列表
     */
    public java.util.ArrayList<ImageStore.ImageInfo> getImages() {
        return mImageViewer.getImages();
    }

    /**
     * 获取图片列表个数
     */
    public int getImagesSize() {
        return mImageViewer.getImages().size();
    }

    /**
     * 设置图片列表
     *
     * @param paths    图片信息列表
     * @param selIndex 默认显示位置
     */
    public void setImages(ImageStore.ImageInfo[] paths, int selIndex) {
        // Marks every item checked and sets the count to the number of items. mAllImageInfos and
        // ischeckAll are left as they were, so updateChoose sends nothing unless they were set
        // before.
        mImageInfos = paths;
        mImageCount = paths.length;
        ischeck = new boolean[mImageCount];
        for (int i = 0; i < paths.length; i++) {
            ischeck[i] = true;
        }
        mImageViewer.setImages(paths);
        mImageViewer.setSel(selIndex);
        updateNumber(selIndex);
        num_view.setText(mImageCount + "");
    }

    /**
     * paths is the list to preview and allpaths the full set. count and allcount are ascending
     * indices of checked entries in each. The walk advances only on a match: count [0, 2] over 4
     * paths gives true, false, true, false.
     */
    public void setImagessinglepreview(ImageStore.ImageInfo[] allpaths, ImageStore.ImageInfo[] paths, int selIndex, ArrayList<Integer> count, ArrayList<Integer> allcount, boolean isallowadd) {
        mImageInfos = paths;
        this.mAllImageInfos = allpaths;
        int len = allcount.size();
        // The Continue state follows the number of picks in the full set.
        setIsAble(len);
        // The badge shows the selected item's pick order, or nothing if chooseIndex is 0 or less.
        check.setText(mImageInfos[selIndex].chooseIndex > 0 ? mImageInfos[selIndex].chooseIndex + "" : "");
        isallowadddel = isallowadd;
        mImageCount = mImageInfos.length;
        ischeck = new boolean[mImageCount];
        ischeckAll = new boolean[mAllImageInfos.length];
        isAllowDes = new boolean[mImageCount];
        setIsAllowDes(false);
        int l = 0;
        for (int i = 0; i < paths.length; i++) {
            if (l < count.size()) {
                if (count.get(l) == i) {
                    ischeck[i] = true;
                    l++;
                }
            } else {
                ischeck[i] = false;
            }
        }
        int t = 0;
        for (int i = 0; i < mAllImageInfos.length; i++) {
            if (t < allcount.size()) {
                if (allcount.get(t) == i) {
                    ischeckAll[i] = true;
                    t++;
                }
            } else {
                ischeckAll[i] = false;
            }
        }
        mImageViewer.setImages(paths);
        mImageViewer.setSel(selIndex);
        // The total is written before updateNumber, because updateNumber parses num_view.
        num_view.setText(allcount.size() + "");
        updateNumber(selIndex);
    }


    /**
     * 设置图片列表
     *
     * @param paths    图片列表路径，可以为网络地址或本地地址
     * @param selIndex 默认显示位置
     */
    public void setImages(String[] paths, int selIndex) {
        // Same flow as the ImageInfo variant, but the viewer builds the ImageInfo list from the
        // path strings and mImageInfos is copied from it.
        mImageCount = paths.length;
        check.setText(selIndex + "");
        ischeck = new boolean[mImageCount];
        isAllowDes = new boolean[mImageCount];
        setIsAllowDes(false);
        for (int i = 0; i < paths.length; i++) {
            ischeck[i] = true;
        }
        mImageViewer.setImages(paths);
        mImageInfos = mImageViewer.getImages().toArray(new ImageStore.ImageInfo[0]);
        mImageViewer.setSel(selIndex);
        updateNumber(selIndex);
        num_view.setText(mImageCount + "");
    }

    /**
     * 设置下载目录
     *
     * @param path ,绝对路径,如 /mnt/sdcard/something/
     */
    public void setDownloadDir(String path) {
        mImageViewer.setUrlImageCachePath(path);
    }

    @Override
    public boolean onBack() {
        // Tags the page like the back button and returns false, leaving the back handling to the
        // caller.
        setTag(Boolean.TRUE);
        return false;
    }

    @Override
    public void onClose() {
        super.onClose();
        mImageViewer.clear();
        isPageLive = false;
        updateChoose();
        clearRes();
    }

    /**
     * Splits the indices of mAllImageInfos into unchecked ones (allCount) and checked ones
     * (sendCount), and sets chooseIndex to -1 on each unchecked entry. With ischeckAll true,
     * false, true, sendCount starts [0, 2] with send 2, and allCount starts [1] with all 1. Both
     * arrays are full length, and the counters give how many leading slots are valid.
     */
    private void updateChoose() {
        if (isUpdateChoose) return;
        if (mAllImageInfos == null || ischeckAll == null) return;
        isUpdateChoose = true;
        int[] allCount = new int[mAllImageInfos.length];
        int[] sendCount = new int[mAllImageInfos.length];
        int all = 0;
        int send = 0;
        for (int k = 0; k < mAllImageInfos.length; k++) {
            if (!ischeckAll[k]) {
                allCount[all] = k;
                all += 1;
                if (mAllImageInfos != null && mAllImageInfos.length >= ischeckAll.length)
                    mAllImageInfos[k].chooseIndex = -1;
            } else {
                sendCount[send] = k;
                send += 1;
            }
        }
        if (isallowadddel)
            Event.sendEvent(EventId.ALLOW_ADD_DEL_PICK, sendCount, send, mAllImageInfos);
        else
            Event.sendEvent(EventId.SET_UNPICK_PIC, allCount, all);
    }

    public void clearRes() {
        mAllImageInfos = null;
        mImageInfos = null;
    }

    /**
     * Clears ischeckAll for every entry matching the current image path and lowers each
     * chooseIndex above oldIndex by one, so the pick orders stay without gaps.
     */
    void updateNewIndex(int oldIndex) {
        for (int k = 0; k < mAllImageInfos.length; k++) {
            if (mAllImageInfos[k].image.equals(mImageInfos[cur_index].image)) {
                ischeckAll[k] = false;
            }
            if (mAllImageInfos[k].chooseIndex > oldIndex) {
                mAllImageInfos[k].chooseIndex -= 1;
            }
        }
    }

    /**
     * Fills isAllowDes with one value; the array must already be allocated.
     */
    void setIsAllowDes(boolean isallow) {
        for (int k = 0; k < isAllowDes.length; k++) {
            isAllowDes[k] = isallow;
        }
    }

    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * The badge hides at once and the bar slides up 150 scaled pixels in 120 ms. Because fillAfter
     * is false, the bars are set GONE when the animation ends, or they would snap back into view.
     */
    private void hideTitleBar() {
        check.setVisibility(GONE);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -Utils.getRealPixel2(150));
        animation.setDuration(120);
        animation.setFillAfter(false);
        pretopbar.startAnimation(animation);

        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pretopbar.setVisibility(View.GONE);
                prebottombar.setVisibility(GONE);
            }
        });
        ishide = true;
    }

    /**
     * The reverse of hideTitleBar. The bottom bar and badge show at once, and the top bar is set
     * VISIBLE when its slide ends.
     */
    private void showTitleBar() {
        check.setVisibility(VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0, 0, -Utils.getRealPixel2(150), 0);
        animation.setDuration(120);
        animation.setFillAfter(false);
        pretopbar.startAnimation(animation);

        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pretopbar.setVisibility(View.VISIBLE);
            }
        });
        prebottombar.setVisibility(View.VISIBLE);
        ishide = false;
    }

    public interface BtnEventListener {
        void onBeautify(String path);

        void onShare(String path);
    }
}
