/*
 * Builds a scrolling form for creating a circle: a large background image with a tappable label
 * row, a small avatar tile, a single-line name field, a description field and a Next button that
 * starts disabled. Each name edit starts a background server check, and its reply, posted back
 * through mHandler, enables Next only when the server reports the name unused and the field still
 * holds that name. Tapping an image area opens an entry popup. A chosen or captured photo goes to
 * a clip page and then to a background upload, and the returned URL fills the avatar or cover slot
 * according to the request code carried along. Next needs a non-empty name, an uploaded avatar URL
 * and a name marked free. It then opens a tag-choosing page with the collected data and closes
 * this page when that page reports completion.
 */
package com.velrivex.common.circle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.communitylib.R;
import com.elnenor.socialitylib.imagedecode.MyBitmapFactoryV2;

import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.friendbytag.MPhotoPickerPage;
import com.velrivex.common.friendpage.OpusImageClipPage;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.ctrls.PublishEntryPageV2;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.Utils;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Constant;
import com.garnefen.circle.TongJi;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class CircleEstablishV120 extends BasePage {
    private static final int WC = FrameLayout.LayoutParams.WRAP_CONTENT;
    private static final int MP = FrameLayout.LayoutParams.MATCH_PARENT;
    /**
     * These request codes double as startActivityForResult codes and as the slot flag passed
     * through picker, clip and upload. ICON_ONCLICK fills the small avatar tile (tagIcon,
     * mCircleIconUrl). COVER_ONCLICK fills the large background image (cover, mCircleCoverUrl).
     */
    private static final int ICON_ONCLICK = 1;
    private static final int COVER_ONCLICK = 2;
    /**
     * onBack shows the quit confirmation while this is false. The dialog's confirm button flips it
     * and calls back again, so that second pass reaches super.onBack.
     */
    private boolean isExit = false;
    /**
     * Passed unchanged to the tag page's setData; this class only ever holds its initial false.
     */
    private boolean ischeck = false;
    private RelativeLayout mIconLayout;
    private ImageView cover;
    private RoundedImageView mCircleIcon;
    private LinearLayout mEtlayout;
    private LinearLayout mCountTislayout;
    private TextView mTvCountTisText;
    private ImageView mIvCountTisIcon;
    private LinearLayout mCoverlayout;
    private CircleEstabListEditText mDescrEditext;
    private ImageView uploadIcon;
    private TextView mTvCoverText;
    /**
     * Created on the constructing thread, so posts from the upload and name-check worker threads
     * run their view updates there. onClose clears pending posts.
     */
    private Handler mHandler = new Handler();
    /**
     * Set only after a successful avatar upload. Next refuses to continue while it is empty,
     * whereas the cover URL may still be null when Next proceeds.
     */
    private String mCircleIconUrl;
    private String mCircleCoverUrl;
    /**
     * The last local image path, from the camera target file or the entry popup's saved path.
     * onActivityResult_2 clips this path because the camera result carries none.
     */
    private String mCircleIconPath;
    private ProgressDialog mDialog;
    /**
     * True blocks Next. Every name edit resets it to true, and only a matching "notExit" reply
     * sets it false.
     */
    private boolean isExitName = true;
    /**
     * Also false whenever the trimmed name is empty or longer than 15, which makes a late positive
     * reply ignore that state.
     */
    private boolean hasInput = true;//用来判断是否和存在接口调用的冲突
    private EditText mCircleName;
    private ImageView mIvInputTis;
    private Button mBtnNext;
    private ScrollView mScrollView;
    private ImageView tagIcon;
    private LinearLayout mScrollContainLayout;
    /**
     * Screenshot used as the entry popup's backdrop. It is captured on the first opening and
     * reused while it is neither null nor recycled.
     */
    private Bitmap gaosiBitmap = null;
    private LinearLayout mCircleIconLayout;

    public CircleEstablishV120(Context context) {
        super(context);
        initialize(context);
    }

    public CircleEstablishV120(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CircleEstablishV120(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * initView must run first because CustomListener attaches listeners to the views that initView
     * creates.
     */
    private void initialize(Context context) {
        initView(context);
        CustomListener(context);
    }

    private void initView(Context context) {
        setBackgroundColor(0xffffffff);
        // A cancelable wait dialog shown during uploads. The user can dismiss it early, and the
        // upload result is still applied when it arrives.
        mDialog = new ProgressDialog(context);
        mDialog.setIcon(R.drawable.progressbar_anim_dark);
        mDialog.setCancelable(true);
        mDialog.setMessage("请稍后.....");

        LinearLayout rootContainLayout = new LinearLayout(context);
        rootContainLayout.setOrientation(LinearLayout.VERTICAL);
        rootContainLayout.setLayoutParams(new LinearLayout.LayoutParams(MP, WC));
        addView(rootContainLayout);

        FrameLayout titleLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.create_circle_actionbar, null);
        TextView mTitleCancle = (TextView) titleLayout.findViewById(R.id.create_circle_cancle);
        mTitleCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();

            }
        });
        rootContainLayout.addView(titleLayout);

        // A height of 0 with weight 1 makes the scroll view take whatever height the title bar
        // leaves in the vertical root.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(MP, 0);
        scrollParams.weight = 1;
        mScrollView = new ScrollView(context);
        mScrollView.setLayoutParams(scrollParams);

        LinearLayout.LayoutParams scrollAllParams = new LinearLayout.LayoutParams(MP, MP);
        mScrollContainLayout = new LinearLayout(context);
        mScrollContainLayout.setOrientation(LinearLayout.VERTICAL);
        mScrollContainLayout.setLayoutParams(scrollAllParams);
        mScrollView.addView(mScrollContainLayout);

        // The header is 475 tall while the cover inside it is 384, which leaves a strip under the
        // cover where the bottom-aligned avatar frame sits.
        LinearLayout.LayoutParams mIconLLParams = new LinearLayout.LayoutParams(MP, Utils.getRealPixel2(475));
        mIconLayout = new RelativeLayout(context);
        mScrollContainLayout.addView(mIconLayout, mIconLLParams);

        RelativeLayout.LayoutParams CoverBgParams = new RelativeLayout.LayoutParams(MP, Utils.getRealPixel2(384));
        cover = new ImageView(context);
        cover.setImageResource(R.drawable.circle_icon);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mIconLayout.addView(cover, CoverBgParams);

        RelativeLayout.LayoutParams coverShadowParams = new RelativeLayout.LayoutParams(MP, Utils.getRealPixel2(384));
        ImageView coverplain = new ImageView(context);
        // The 0x80 alpha black overlay dims the cover image at half opacity beneath the label row.
        coverplain.setBackgroundColor(0x80000000);
        mIconLayout.addView(coverplain, coverShadowParams);

        // This row, an icon plus the "circle cover" label, opens the picker with COVER_ONCLICK, so
        // it replaces the large background image rather than the avatar.
        mCircleIconLayout = new LinearLayout(context);
        mCircleIconLayout.setOrientation(LinearLayout.HORIZONTAL);
        mCircleIconLayout.setPadding(Utils.getRealPixel(20), Utils.getRealPixel(20), Utils.getRealPixel(20), Utils.getRealPixel(20));
        RelativeLayout.LayoutParams mCircleIconLP = new RelativeLayout.LayoutParams(WC, WC);
        mCircleIconLP.topMargin = Utils.getRealPixel(140);
        mCircleIconLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mIconLayout.addView(mCircleIconLayout, mCircleIconLP);


        LinearLayout.LayoutParams imageviewLP = new LinearLayout.LayoutParams(WC, WC);
        imageviewLP.gravity = Gravity.CENTER_VERTICAL;
        ImageView changeIconIMG = new ImageView(context);
        changeIconIMG.setImageResource(R.drawable.create_circle_icon_selector);
        mCircleIconLayout.addView(changeIconIMG, imageviewLP);

        LinearLayout.LayoutParams lableLP = new LinearLayout.LayoutParams(WC, WC);
        lableLP.gravity = Gravity.CENTER_VERTICAL;
        lableLP.leftMargin = Utils.getRealPixel(16);
        TextView IconLable = new TextView(context);
        IconLable.setText("圈子封面");
        IconLable.setTextColor(this.getResources().getColorStateList(R.color.circle_infomation_modify));
        IconLable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mCircleIconLayout.addView(IconLable, lableLP);

        //图片包含与文字与图片
        RelativeLayout.LayoutParams coverparams = new RelativeLayout.LayoutParams(Utils.getRealPixel(188), Utils.getRealPixel(156));
        coverparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        coverparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        coverparams.bottomMargin = Utils.getRealPixel(14);
        // Holds three layers: the background tile with placeholder and caption, tagIcon on top for
        // the uploaded avatar, and the plus badge at the bottom-right.
        FrameLayout mCoverRelative = new FrameLayout(context);
        mIconLayout.addView(mCoverRelative, coverparams);

        //背景
        FrameLayout.LayoutParams coverBGparms = new FrameLayout.LayoutParams(Utils.getRealPixel(136), Utils.getRealPixel(136));
        coverBGparms.gravity = Gravity.CENTER_HORIZONTAL;
        mCoverlayout = new LinearLayout(context);
        mCoverlayout.setBackgroundResource(R.drawable.circle_cover_bg);
        mCoverlayout.setOrientation(LinearLayout.VERTICAL);
        mCoverRelative.addView(mCoverlayout, coverBGparms);

        //封面图片
        LinearLayout.LayoutParams coverparms = new LinearLayout.LayoutParams(WC, WC);
        coverparms.gravity = Gravity.CENTER_HORIZONTAL;
        coverparms.topMargin = Utils.getRealPixel(14);
        mCircleIcon = new RoundedImageView(context);
        mCircleIcon.setImageResource(R.drawable.circle_create_cover_pre);
        mCircleIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mCoverlayout.addView(mCircleIcon, coverparms);

        //文字
        LinearLayout.LayoutParams textparms = new LinearLayout.LayoutParams(WC, WC);
        textparms.gravity = Gravity.CENTER_HORIZONTAL;
        textparms.topMargin = Utils.getRealPixel(10);
        mTvCoverText = new TextView(context);
        mTvCoverText.setTextColor(0xff999999);
        mTvCoverText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTvCoverText.setText("圈子头像");
        mCoverlayout.addView(mTvCoverText, textparms);

        //图片
        FrameLayout.LayoutParams tagparems = new FrameLayout.LayoutParams(Utils.getRealPixel(136), Utils.getRealPixel(136));
        tagparems.gravity = Gravity.CENTER_HORIZONTAL;
        // Starts with no image so the placeholder beneath shows through. After an avatar upload it
        // receives the bitmap and the placeholder is cleared.
        tagIcon = new ImageView(context);
        tagIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tagIcon.setPadding(Utils.getRealPixel(4), Utils.getRealPixel(4), Utils.getRealPixel(4), Utils.getRealPixel(4));
        mCoverRelative.addView(tagIcon, tagparems);

        //小加号
        FrameLayout.LayoutParams uploadparms = new FrameLayout.LayoutParams(WC, WC);
        uploadparms.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        uploadIcon = new ImageView(context);
        uploadIcon.setImageResource(R.drawable.circle_upload_icon_selector);
        // INVISIBLE rather than GONE keeps its place in the frame. An avatar upload with a
        // non-null path makes it visible.
        uploadIcon.setVisibility(INVISIBLE);
        mCoverRelative.addView(uploadIcon, uploadparms);

        LinearLayout.LayoutParams formLLPms = new LinearLayout.LayoutParams(MP, WC);
        formLLPms.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout mformLayout = new LinearLayout(context);
        mformLayout.setOrientation(LinearLayout.VERTICAL);
        mformLayout.setLayoutParams(formLLPms);
        mScrollContainLayout.addView(mformLayout);

        mEtlayout = new LinearLayout(context);
        LinearLayout.LayoutParams ETlayoutPms = new LinearLayout.LayoutParams(MP, WC);
        ETlayoutPms.setMargins(Utils.getRealPixel(50), Utils.getRealPixel(44), Utils.getRealPixel(30), Utils.getRealPixel(6));
        mEtlayout.setOrientation(LinearLayout.HORIZONTAL);
        mEtlayout.setGravity(Gravity.CENTER_VERTICAL);
        mformLayout.addView(mEtlayout, ETlayoutPms);

        LinearLayout.LayoutParams ETParams = new LinearLayout.LayoutParams(0, WC);
        ETParams.weight = 1;
        mCircleName = new EditText(context);
        mCircleName.setBackgroundColor(0xFFFFFFFF);
        mCircleName.setSingleLine();
        mCircleName.setHint("输入圈子名称");
        mCircleName.setHintTextColor(0xffc1c1c1);
        mCircleName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        mCircleName.setPadding(0, Utils.getRealPixel(5), 0, Utils.getRealPixel(5));
        // Caps the raw text at 15 characters. The watcher measures trimmed length, so a name
        // padded with spaces counts as fewer characters there.
        mCircleName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        mEtlayout.addView(mCircleName, ETParams);

        LinearLayout.LayoutParams tipImageLPlms = new LinearLayout.LayoutParams(WC, WC);
        tipImageLPlms.rightMargin = Utils.getRealPixel(30);
        // Gets the "usable" image only when a reply marks the name free. It is hidden on empty
        // input and made invisible when a reply reports the name taken.
        mIvInputTis = new ImageView(context);
        mEtlayout.addView(mIvInputTis, tipImageLPlms);

        // A 1-pixel-high grey divider under the name row.
        LinearLayout.LayoutParams titleTextLPParams = new LinearLayout.LayoutParams(MP, 1);
        titleTextLPParams.setMargins(Utils.getRealPixel(30), 0, Utils.getRealPixel(30), 0);
        View title_text = new View(context);
        title_text.setBackgroundColor(0xffd6d6d6);
        mformLayout.addView(title_text, titleTextLPParams);

        mCountTislayout = new LinearLayout(context);
        LinearLayout.LayoutParams tipLayoutPms = new LinearLayout.LayoutParams(MP, WC);
        tipLayoutPms.setMargins(Utils.getRealPixel(50), Utils.getRealPixel(10), Utils.getRealPixel(30), 0);
        mCountTislayout.setOrientation(LinearLayout.HORIZONTAL);
        mCountTislayout.setLayoutParams(tipLayoutPms);
        mformLayout.addView(mCountTislayout);

        mIvCountTisIcon = new ImageView(context);
        LinearLayout.LayoutParams tipLayoutParams = new LinearLayout.LayoutParams(WC, WC);
        tipLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        tipLayoutParams.rightMargin = Utils.getRealPixel(4);
        mIvCountTisIcon.setImageResource(R.drawable.circle_create_input_tis);
        mCountTislayout.addView(mIvCountTisIcon, tipLayoutParams);

        mTvCountTisText = new TextView(context);
        LinearLayout.LayoutParams TistxetParams = new LinearLayout.LayoutParams(WC, WC);
        mTvCountTisText.setTextColor(0xff999999);
        mTvCountTisText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // Default hint about creation limits. onTextChanged restores it after an "already exists"
        // error has replaced it.
        mTvCountTisText.setText("每天只能创建一个圈子，最多可创建5个圈子");
        mCountTislayout.addView(mTvCountTisText, TistxetParams);

        LinearLayout.LayoutParams descriParams = new LinearLayout.LayoutParams(MP, Utils.getRealPixel2(200));
        descriParams.gravity = Gravity.CENTER_HORIZONTAL;
        descriParams.setMargins(Utils.getRealPixel(30), Utils.getRealPixel(55), Utils.getRealPixel(30), 0);
        // The inflated layout's root must be a CircleEstabListEditText, or this cast throws
        // ClassCastException during construction.
        mDescrEditext = (CircleEstabListEditText) LayoutInflater.from(context).inflate(R.layout.circle_descri_edittext_layout, null);
        mformLayout.addView(mDescrEditext, descriParams);


        // Next starts unclickable with the disabled style. The same three calls (clickable false,
        // grey text, disabled background) recur wherever the name becomes unusable.
        mBtnNext = new Button(context);
        LinearLayout.LayoutParams nextBtnParams = new LinearLayout.LayoutParams(MP, Utils.getRealPixel(96));
        nextBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
        nextBtnParams.setMargins(Utils.getRealPixel(30), Utils.getRealPixel(50), Utils.getRealPixel(30), Utils.getRealPixel(62));
        mBtnNext.setTextColor(0xffe0e0e0);
        mBtnNext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        mBtnNext.setBackgroundResource(R.drawable.circle_create_next_cannot_click);
        mBtnNext.setText("下一步");
        mBtnNext.setClickable(false);
        mformLayout.addView(mBtnNext, nextBtnParams);

        rootContainLayout.addView(mScrollView);


        // A key listener runs before the field handles the key, so on delete it sees the text as
        // it was before removal. It disables Next only if that text was already blank. Returning
        // false lets the deletion proceed.
        mCircleName.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    String count = mCircleName.getText().toString().trim();
                    if (count.length() <= 0) {
                        mIvInputTis.setVisibility(GONE);
                        mBtnNext.setClickable(false);
                        mBtnNext.setTextColor(0xffe0e0e0);
                        mBtnNext.setBackgroundResource(R.drawable.circle_create_next_cannot_click);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Wires the text watchers, the Next action and the three image tap targets. context is
     * captured final for toasts and for hiding the keyboard.
     */
    private void CustomListener(final Context context) {
        mCircleName.addTextChangedListener(new TextWatcher() {

            // Each edit restores the default hint and marks the name unchecked before deciding.
            // For example, typing "ab" then "abc" starts two checks, and only the reply whose name
            // equals the current text can enable Next. Whitespace-only text trims to 0, so Next is
            // disabled and no request is sent.
            public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
                mIvCountTisIcon.setImageResource(R.drawable.circle_create_input_tis);
                mTvCountTisText.setTextColor(0xffb1b1b1);
                mTvCountTisText.setText("每天只能创建一个圈子，最多可创建5个圈子");
                int num = paramCharSequence.toString().trim().length();
                hasInput = true;
                isExitName = true;
                if (num == 0) {
                    hasInput = false;
                    mIvInputTis.setVisibility(GONE);
                    mBtnNext.setClickable(false);
                    mBtnNext.setTextColor(0xffe0e0e0);
                    mBtnNext.setBackgroundResource(R.drawable.circle_create_next_cannot_click);
                }
                if (num <= 15 && num > 0) {
                    // The untrimmed text is sent, and the reply guard in checkName compares
                    // against the untrimmed field text as well.
                    checkName(paramCharSequence.toString());
                } else if (num > 15) {
                    hasInput = false;
                    mIvInputTis.setVisibility(GONE);
                    mBtnNext.setClickable(false);
                    mBtnNext.setTextColor(0xffe0e0e0);
                    mBtnNext.setBackgroundResource(R.drawable.circle_create_next_cannot_click);
                }
            }

            // Receives the text before the change, so an edit that starts from blank text disables
            // Next first. onTextChanged then re-checks the new text.
            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {

                int cunum = paramCharSequence.toString().trim().length();

                if (cunum == 0) {
                    mIvInputTis.setVisibility(GONE);
                    mBtnNext.setClickable(false);
                    mBtnNext.setTextColor(0xffe0e0e0);
                    mBtnNext.setBackgroundResource(R.drawable.circle_create_next_cannot_click);
                }
            }


            public void afterTextChanged(Editable paramEditable) {
                // Uses the untrimmed length, so the toast repeats on every edit while the field
                // sits at the 15-character cap, including keystrokes the filter drops.
                if (mCircleName.getText().toString().length() >= 15) {
                    DialogUtils.showToast(context, "字数不能超过15个字", Toast.LENGTH_SHORT);
                }
            }
        });

        mDescrEditext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns once the untrimmed description reaches 60 characters and repeats on each
                // further edit. No filter is set on this field here.
                if (mDescrEditext.getText().toString().length() >= 60) {
                    DialogUtils.showToast(context, "字数不能超过60个字", Toast.LENGTH_SHORT);
                }
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: a blank name is ignored silently, a missing avatar URL
                // shows a toast, and the keyboard is hidden before the name state is checked. The
                // description is sent untrimmed and may be empty.
                final String circleName = mCircleName.getText().toString().trim();
                if (TextUtils.isEmpty(circleName)) return;
                if (TextUtils.isEmpty(mCircleIconUrl)) {
                    DialogUtils.showToast(getContext(), "请上传圈子头像!", Toast.LENGTH_SHORT, 0);
                    return;
                }
                final String mCircleDesc = mDescrEditext.getText().toString();
                Utils.hideInput(context);
                // Continues only if the latest matching reply found the name free. While a check
                // is pending this stays true and the tap does nothing.
                if (!isExitName) {
                    TongJi.add_using_count_id(R.integer.圈子首页_创建圈子_下一步_填写完圈子封面和圈子名称);
                    CircleShenCeStat.onClickByRes(R.string.创建圈子_填写圈子资料页面_点击下一步);
                    // The tag page is shown before setData fills it. Its completion callback
                    // closes this form so the user does not return to it.
                    CircleEstablishChooseTagPage page = (CircleEstablishChooseTagPage) PageLoader.loadPage(1280087, CircleEstablishV120.this.getContext());

                    CommunityLayout.main.popupPage(page, true);
                    page.setData(circleName, mCircleIconUrl, ischeck, mCircleCoverUrl, mCircleDesc);
                    page.setOnCreateCircleCompleteListener(new CircleEstablishChooseTagPage.OnCreateCircleCompleteListener() {
                        @Override
                        public void onComplete() {
                            CommunityLayout.main.closePopupPage(CircleEstablishV120.this);
                        }
                    });
                }
            }
        });

        // The avatar tile and the plus badge both target the avatar slot, and the label row above
        // targets the cover slot.
        mCoverlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopuWindow(ICON_ONCLICK);
            }
        });
        uploadIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopuWindow(ICON_ONCLICK);
            }
        });
        mCircleIconLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopuWindow(COVER_ONCLICK);
            }
        });
        mScrollContainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping blank form space hides the keyboard. The cast requires this page to be
                // hosted directly by an Activity.
                Utils.hideInput((Activity) getContext());
            }
        });

        mScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });

    }

    /**
     * 封面选择弹出框
     *
     * @param onclickId
     */
    private void showPopuWindow(final int onclickId) {
        Utils.hideInput(getContext());
        // Opens the entry page with a frosted backdrop and routes its two outcomes. clickPhotos
        // opens the picker, and a saved path from getResult goes to clipPhoto. Both carry
        // onclickId and close the entry page.
        final PublishEntryPageV2 mEntry = (PublishEntryPageV2) PageLoader.loadPage(1280010004, getContext());
        mEntry.setPublishType(2);

        if (gaosiBitmap == null || gaosiBitmap.isRecycled()) {//模糊背景
            // Because the bitmap is reused, later changes to the form do not appear in the popup
            // backdrop until the bitmap is recaptured.
            gaosiBitmap = Utils.takeFakeGlassScreenShot(this, 0xdbffffff);
        }
        mEntry.setGaoSiBgk(gaosiBitmap);
        mEntry.setOnClickBtnListener(new PublishEntryPageV2.OnClickBtnListener() {
            @Override
            public void clickPhotos() {
                openPickerPage(onclickId);
                CommunityLayout.main.closePopupPage(mEntry);
            }

        });

        mEntry.setOnResultListener(new PublishEntryPageV2.OnResultListener() {
            @Override
            public void getResult(String savePath) {
                // An empty path is ignored and the entry page stays open.
                if (!TextUtils.isEmpty(savePath)) {
                    // Stored for either slot, so this field always holds the most recent source
                    // image.
                    mCircleIconPath = savePath;
                    clipPhoto(mCircleIconPath, onclickId);
                    CommunityLayout.main.closePopupPage(mEntry);
                }
            }
        });

        CommunityLayout.main.popupPageAnim(mEntry, 5);

    }

    //拍照
    private void openCamera(int onclickId) {
        // Builds a cache-folder target for the camera named with a 14-digit yyyyMMddHHmmss stamp
        // plus ".img". Two captures in the same second share a name, which is why an existing file
        // is deleted first.
        File mediaStorageDir = new File(Utils.getSdcardPath() + Constant.PATH_CACHE);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String timeStamp = timeStampFormat.format(new Date());
        mCircleIconPath = mediaStorageDir + File.separator + timeStamp + ".img";
        File imgFile = new File(mCircleIconPath);
        if (imgFile.exists()) {
            imgFile.delete();
        }
        // With EXTRA_OUTPUT set the camera writes to this file and returns no path. The result
        // handler therefore relies on mCircleIconPath.
        Uri imgUri = Uri.fromFile(imgFile);
        Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
        it.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        it.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        // The slot flag becomes the request code. Any other value starts nothing.
        if (onclickId == ICON_ONCLICK) {
            ((Activity) getContext()).startActivityForResult(it, ICON_ONCLICK);
        } else if (onclickId == COVER_ONCLICK) {
            ((Activity) getContext()).startActivityForResult(it, COVER_ONCLICK);
        }
    }

    //设置返回
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // Maps each request code back to its slot and clips the stored path only on RESULT_OK. The
        // intent data is not read.
        if (requestCode == ICON_ONCLICK) {
            if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(mCircleIconPath)) {
                clipPhoto(mCircleIconPath, ICON_ONCLICK);
            }
        } else if (requestCode == COVER_ONCLICK) {
            if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(mCircleIconPath)) {
                clipPhoto(mCircleIconPath, COVER_ONCLICK);
            }

        }
        // Returns true for every request code, including codes this page did not issue.
        return true;
    }

    private void openPickerPage(final int onClickId) {

        // Closing the picker happens before validation. Only the first chosen photo is used, and
        // it must exist and be non-empty before it is clipped.
        final MPhotoPickerPage page = (MPhotoPickerPage) PageLoader.loadPage(1280021111, getContext());
        page.setMode(0);
        page.setOnCancelListener(new MPhotoPickerPage.OnCancelListener() {
            public void onCancel(View v) {
            }
        });
        page.setOnChooseListener(new MPhotoPickerPage.OnChooseImageListener() {
            public void onChoose(String[] photos) {
                //关闭自定义图库
                CommunityLayout.main.closePopupPage(page);
                if (photos == null || photos.length == 0) {
                    DialogUtils.showToast(getContext(), "选图异常!", Toast.LENGTH_SHORT, 0);
                    return;
                }
                File file = new File(photos[0]);
                if (file.exists() && file.length() != 0) {
                    clipPhoto(photos[0], onClickId);
                } else {
                    DialogUtils.showToast(getContext(), "无法加载此图!", Toast.LENGTH_SHORT, 0);
                }
            }
        });
        CommunityLayout.main.popupPageAnim(page, 3);
    }

    private void clipPhoto(String photoPath, final int onClickId) {
        try {
            // The avatar slot uses the clip page's default setData. The cover slot passes the
            // screen width and getRealPixel(384) as the target size.
            OpusImageClipPage page = (OpusImageClipPage) PageLoader.loadPage(1280186, getContext());
            page.hideModeIcon();
            if (onClickId == ICON_ONCLICK) {
                page.setData(photoPath);
            } else if (onClickId == COVER_ONCLICK) {
                page.setData(photoPath, Utils.getScreenW(), Utils.getRealPixel(384));
            }
            page.setOnClipCompleteListener(new OpusImageClipPage.OnClipCompleteListener() {
                @Override
                public void onClipComplete(String path, int width, int height) {
                    upLoadCircleIcon(path, onClickId);
                }
            });
            CommunityLayout.main.popupPage(page, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void upLoadCircleIcon(final String path, final int onClickId) {
        // Shows the wait dialog and uploads the clipped file on a new thread. The result is
        // handled on mHandler's thread.
        mDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PageDataInfo.AliyunUploadPhotoResultInfo result = AliyunUploadManager.uploadPhotoToAliyun(path);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        // A null result or a non-zero code only dismisses the dialog. Nothing else
                        // changes and no message is shown.
                        if (result == null) return;
                        if (result.code != 0) return;
                        if (onClickId == ICON_ONCLICK) {
                            if (path != null) {
                                // Replaces the placeholder with the clipped image, clears the
                                // caption and reveals the plus badge. The URL is stored even if
                                // path is null.
                                Bitmap bitmap = MyBitmapFactoryV2.MyDecodeImage(getContext(), path, 0, -1.0f, -1, -1);
                                tagIcon.setImageBitmap(bitmap);
                                mCircleIcon.setImageBitmap(null);
                                mTvCoverText.setText("");
                                uploadIcon.setVisibility(VISIBLE);
                            }
                            mCircleIconUrl = result.portfolioUrl;
                        } else if (onClickId == COVER_ONCLICK) {
                            if (path != null) {
                                // The clipped image becomes the large background, and its URL
                                // becomes the optional cover URL sent by Next.
                                Bitmap bitmap = MyBitmapFactoryV2.MyDecodeImage(getContext(), path, 0, -1.0f, -1, -1);
                                cover.setImageBitmap(bitmap);
                            }
                            mCircleCoverUrl = result.portfolioUrl;
                        }
                    }
                });
            }
        }).start();
    }

    private void checkName(String name) {
        // A blank name disables Next without sending a request.
        if (name.trim().length() <= 0) {
            mIvInputTis.setVisibility(GONE);
            mBtnNext.setClickable(false);
            mBtnNext.setTextColor(0xffe0e0e0);
            mBtnNext.setBackgroundResource(R.drawable.circle_create_next_cannot_click);
            return;
        }
        final String finalName = name;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The request body is {"quan_name": name}. A failed put is printed, and the
                    // request is still sent.
                    jsonObject.put("quan_name", finalName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final CircleInfo.YONSuccessInfo info = ServiceUtils.getExitQuanName(jsonObject);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed on every reply, whether or not this check showed
                        // it.
                        mDialog.dismiss();
                        // A null reply changes nothing. Next then stays disabled because the edit
                        // already set isExitName to true.
                        if (info != null) {
                            // Code 0 with result "notExit" is the only reply that can enable Next.
                            // Any other non-null reply shows the "name already exists" error and
                            // disables Next.
                            if (info.code == 0 && "notExit".equals(info.result)) {
                                // Replies come back in whatever order their threads finish. This
                                // guard covers the field having been emptied and a reply for a
                                // name that is no longer the one in the field.
                                if (hasInput && finalName.equals(mCircleName.getText().toString())) {
                                    isExitName = false;
                                    mIvInputTis.setVisibility(VISIBLE);
                                    mBtnNext.setClickable(true);
                                    mBtnNext.setTextColor(0xffffffff);
                                    mBtnNext.setBackgroundResource(R.drawable.circle_create_next_selecter);
                                    mIvInputTis.setImageResource(R.drawable.circle_create_title_useable);
                                }
                            } else {
                                isExitName = true;
                                mIvInputTis.setVisibility(INVISIBLE);
                                mTvCountTisText.setTextColor(0xFFff6666);
                                mTvCountTisText.setText("圈子名字已存在，请换一个试试");
                                mIvCountTisIcon.setImageResource(R.drawable.circle_create_title_worm);
                                mBtnNext.setClickable(false);
                                mBtnNext.setTextColor(0xffe0e0e0);
                                mBtnNext.setBackgroundResource(R.drawable.circle_create_next_cannot_click);

                            }
                        }
                    }
                });
            }
        }).start();
    }

    private void exit() {
        // The confirm button flips isExit and then asks the layout to go back, which re-enters
        // onBack and now reaches super.onBack.
        DialogUtils.showMsgDialog(getContext(), "", "是否要退出创建", new OnClickListener() {
            @Override
            public void onClick(View v) {
                isExit = !isExit;
                CommunityLayout.main.onBack();
            }
        });
    }

    @Override
    public boolean onBack() {
        // The first back press only opens the confirmation and consumes the event.
        if (!isExit) {
            exit();
            return true;
        }
        return super.onBack();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClose() {
        // Drops the backdrop reference without recycling it.
        if (gaosiBitmap != null) {
            gaosiBitmap = null;
        }
        super.onClose();
        Utils.hideInput((Activity) getContext());
        // Removes pending posts, so upload or name-check replies that arrive after closing do not
        // touch this page's views. The worker threads themselves keep running.
        mHandler.removeCallbacksAndMessages(null);
    }
}
