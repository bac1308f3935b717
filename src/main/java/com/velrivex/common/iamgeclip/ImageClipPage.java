/*
 * Builds the clip screen mostly in code, plus two inflated layouts: a title bar with back and done
 * buttons, a square OpusClipView sized to the screen's short side, and a bar below it holding mode
 * radio buttons and a publish check box. A caller loads an image with loadImage or setData1.
 * Tapping done then asks the clip view for a scaled bitmap, saves it to a file and hands the path
 * and size to the ClipCompleteListener. Back presses and the back button both go through a cancel
 * dialog, which asks a second time when hasChanges is set. The page finishes its host by casting
 * its Context to Activity, so it must be created with an Activity.
 */
package com.velrivex.common.iamgeclip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import cn.garmevio.utils.BitmapLoader;

import com.velrivex.ctrls.BottomDialog;
import com.velrivex.ctrls.ContinueView;
import com.velrivex.ctrls.CustomGenericDialog;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.CircleSdk;

/**
 * <p>
 * 图片裁剪页面视图，负责图片的缩放和裁剪操作的UI和交互逻辑
 * <p>
 * 功能描述：
 * 1. 图片裁剪：通过OpusClipView缩放并裁剪图片
 * 2. 模式切换：支持适应和裁剪两种模式
 * 3. 发布设置：通过复选框设置是否需要发布
 * 4. 结果保存：保存裁剪后的图片，并通过回调接口通知外部裁剪完成
 * 5. 取消确认：返回时弹出取消上传的确认对话框
 */
public class ImageClipPage extends RelativeLayout {
    View titleBar;  // 标题栏View，显示顶部导航栏
    /**
     * -1 is the value of LayoutParams.MATCH_PARENT and is used for the title bar width.
     */
    private int fullWidth = -1;//沾满整屏
    /**
     * -2 is the value of LayoutParams.WRAP_CONTENT and is used for the bottom bar, the mode
     * buttons, the check box and the corner buttons.
     */
    private int wrapSize = -2;//包裹内容

    private ImageView backButton;   // 返回按钮，处理页面返回操作，显示取消确认对话框
    private ContinueView nextButton;    // 下一步按钮，处理图片裁剪完成和确认操作
    private RadioGroup modeGroup;   // 模式选择组，包含适应模式和裁剪模式选项
    private RadioButton clipModeButton; // 裁剪模式按钮，选择图片裁剪模式
    private RadioButton fitModeButton;  // 适应模式按钮，选择图片适应模式
    private CheckBox publishCheckBox;   // 发布复选框，控制裁剪后是否需要发布
    private OpusClipView clipView;      // 图片裁剪视图，集成图片显示、缩放和裁剪功能
    private ClipCompleteListener clipCompleteListener;  // 裁剪完成监听器，通知外部裁剪完成事件
    /**
     * Only setData1 sets this flag, and nothing here clears it again.
     */
    private boolean hasChanges = false; // 通过setData1设置图片时为true，取消时需要二次确认
    private boolean needPublish = false;    // 是否需要发布，由发布复选框控制
    /**
     * Set on the first done tap and cleared only when no bitmap came back or saving gave an empty
     * path, so after a successful clip any further taps are ignored.
     */
    private boolean isProcessing = false;   // 是否正在处理，防止重复点击
    private LinearLayout bottomBar; // 底部按钮栏，包含模式选择和CheckBox按钮
    private ImageView cancelButton; // 左下角取消按钮（默认隐藏）
    private ImageView sureButton;   // 右下角确认按钮（默认隐藏）

    /**
     * Runs on every touch of the clip view. The request stops enclosing containers from
     * intercepting the gesture, and returning false leaves the event to the view's own handling.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {// 阻止父控件抢走事件获取焦点
            getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    // UI消息处理Handler，用于更新界面显示
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 hides the mode buttons and forces mode 0, the mode that the clip radio
            // button selects; message 2 reveals the publish check box, which starts hidden.
            switch (msg.what) {
                case 1: {//隐藏模式选择并恢复默认模式
                    modeGroup.setVisibility(GONE);
                    clipView.setMode(0);
                    break;
                }
                case 2: {
                    //显示发布复选框
                    publishCheckBox.setVisibility(VISIBLE);
                }
            }
        }
    };

    public ImageClipPage(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public ImageClipPage(Context context) {
        super(context);
        init(context);
    }

    private void bindListeners(final Context context) {

        //下一步按钮
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 防止重复点击
                if (isProcessing) {
                    return;
                }
                isProcessing = true;

                // A null bitmap means no clip was produced, so the button is unlocked again.
                Bitmap bmp = clipView.getScaledBitmap(2048);
                if (bmp != null) {
                    // Width and height are read before recycle(), because a recycled bitmap must
                    // not be used afterwards.
                    int clipW = bmp.getWidth();
                    int clipH = bmp.getHeight();

                    String file = CommonUtils.saveBitmapAsImage(bmp);
                    bmp.recycle();
                    // An empty path also unlocks the button; the listener below is called either
                    // way.
                    if (TextUtils.isEmpty(file)) {
                        isProcessing = false;
                    }

                    // A listener must have been set with setOnClipCompleteListener before the user
                    // taps done.
                    clipCompleteListener.onClipComplete(file, clipW, clipH);    // 通知裁剪完成
                } else {
                    isProcessing = false;
                }
            }
        });

        //左上角取消按钮
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });

        //模式切换
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the checked id from the group rather than from checkedId. Fit maps to clip
                // view mode 1 and clip maps to mode 0; any other id leaves the mode unchanged.
                int id = group.getCheckedRadioButtonId();
                if (id == ViewIds.opusimageclippage_modefit_id) {//适应
                    clipView.setMode(1);
                } else if (id == ViewIds.opusimageclippage_modeclip_id) {//裁剪
                    clipView.setMode(0);
                }
            }
        });

        //发布复选框
        publishCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // getPublishFlag later turns this stored value into 1 or 0.
                needPublish = isChecked;
            }
        });
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        //titlebar
        titleBar = layoutInflater.inflate(LayoutRes.clip_single_image_title_bar, null);
        // Inflated with a null parent, so the layout params come from the addView call below.
        titleBar.setId(ViewIds.opusimageclippage_new_titlebar_id);

        // 创建标题布局参数
        RelativeLayout.LayoutParams titlebaR_params = new RelativeLayout.LayoutParams(fullWidth, CommonUtils.scaleByDensity(96));
        addView(titleBar, titlebaR_params);

        //取消按钮
        backButton = (ImageView) titleBar.findViewById(ViewIds.iv_back_single_image_title_bar);

        //完成按钮
        nextButton = (ContinueView) titleBar.findViewById(ViewIds.btn_next_single_image_title_bar);
        nextButton.setImage(DrawableIds.publish_continue_btn);
        nextButton.setText("完成");
        nextButton.setTextStyle(0xffffffff, 15);
        // Both title buttons get the shared dim-on-touch feedback.
        nextButton.setOnTouchListener(CommonUtils.createDimTouchListener());
        backButton.setOnTouchListener(CommonUtils.createDimTouchListener());

        //图片裁切View
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                CommonUtils.getScreenShortSide(), CommonUtils.getScreenShortSide());

        // The clip view is a square whose side is the screen's short side; that length is passed
        // both as its layout size and to its constructor.
        clipView = new OpusClipView(context, CommonUtils.getScreenShortSide(), CommonUtils.getScreenShortSide());
        clipView.setId(ViewIds.opusimageclippage_opusclip_id);
        // touchListener keeps parent views from taking over the clip view's touches.
        clipView.setOnTouchListener(touchListener);
        params.topMargin = CommonUtils.scaleByDensity(96);
        addView(clipView, params);

        //裁切过程模式底部按钮相关视图(位于裁切View下方，水平居中，wrap)
        bottomBar = new LinearLayout(context);

        bottomBar.setOrientation(LinearLayout.VERTICAL);
        // 创建布局参数，使用宽高为包裹内容（wrapSize），位于裁切View下方并水平居中
        RelativeLayout.LayoutParams btn_grop_params = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        // BELOW needs clipView's id, so setId must run before these rules are added.
        btn_grop_params.addRule(RelativeLayout.BELOW, clipView.getId());
        btn_grop_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn_grop_params.topMargin = CommonUtils.scaleByDensity(40);

        bottomBar.setLayoutParams(btn_grop_params);
        addView(bottomBar);

        //创建单选按钮组
        modeGroup = new RadioGroup(context);
        LinearLayout.LayoutParams group_param = new LinearLayout.LayoutParams(wrapSize, wrapSize);//居中
        modeGroup.setOrientation(RadioGroup.HORIZONTAL);
        modeGroup.setLayoutParams(group_param);
        bottomBar.addView(modeGroup);

        //适应模式按钮
        fitModeButton = new RadioButton(context);
        fitModeButton.setId(ViewIds.opusimageclippage_modefit_id);
        RadioGroup.LayoutParams radioBt_Params = new RadioGroup.LayoutParams(wrapSize, wrapSize);
        fitModeButton.setButtonDrawable(android.R.color.transparent);
        // Fit starts checked. The group listener is not bound yet, so no mode change fires here.
        fitModeButton.setChecked(true);
        fitModeButton.setBackgroundResource(DrawableIds.opus_clip_model_reduce_selector);
        // 40 + 20 = 60, scaled by density, sets the gap between the fit button and the clip
        // button.
        radioBt_Params.rightMargin = CommonUtils.scaleByDensity(40 + 20);
        modeGroup.addView(fitModeButton, radioBt_Params);

        //裁剪模式按钮
        clipModeButton = new RadioButton(context);
        clipModeButton.setId(ViewIds.opusimageclippage_modeclip_id);
        RadioGroup.LayoutParams radioBt_Params2 = new RadioGroup.LayoutParams(wrapSize, wrapSize);
        clipModeButton.setButtonDrawable(android.R.color.transparent);
        clipModeButton.setBackgroundResource(DrawableIds.opus_clip_model_big_selector);
        modeGroup.addView(clipModeButton, radioBt_Params2);

        publishCheckBox = (CheckBox) layoutInflater.inflate(LayoutRes.imageclip_checkbox, null);
        // getCompoundDrawables returns four slots, for left, top, right and bottom, and any empty
        // slot is null; that is why the loop below checks for null.
        Drawable myDrawable[] = publishCheckBox.getCompoundDrawables();//获取按钮的所有方向上的图片

        // The tint applies only when a primary color is configured. It uses the SDK skin color
        // with SRC_IN, so each drawable takes that color in its own shape.
        if (CommonUtils.getPrimaryColor() != 0) {
            for (Drawable drawable : myDrawable) {
                if (drawable != null) {
                    drawable.setColorFilter(CircleSdk.skinColorR, PorterDuff.Mode.SRC_IN);
                }
            }
        }
        LinearLayout.LayoutParams check_arsp = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        check_arsp.topMargin = CommonUtils.scaleByDensity(24);
        // Stays hidden until message 2 reaches uiHandler.
        publishCheckBox.setVisibility(GONE);
        bottomBar.addView(publishCheckBox, check_arsp);

        // Starts hidden and is pinned to the bottom-left corner with margins of 40, scaled by
        // density.
        cancelButton = new ImageView(context);
        cancelButton.setVisibility(GONE);
        RelativeLayout.LayoutParams cancel_legfParams = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        cancel_legfParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancel_legfParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cancel_legfParams.leftMargin = CommonUtils.scaleByDensity(40);
        cancel_legfParams.bottomMargin = CommonUtils.scaleByDensity(40);
        cancelButton.setBackgroundColor(0x00ffffff);
        cancelButton.setImageResource(DrawableIds.opus_clip_cancel_btn_selector);
        addView(cancelButton, cancel_legfParams);

        // Starts hidden and is pinned to the bottom-right corner with margins of 40, scaled by
        // density.
        sureButton = new ImageView(context);
        sureButton.setVisibility(GONE);
        RelativeLayout.LayoutParams sure_rightParams = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        sure_rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sure_rightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sure_rightParams.rightMargin = CommonUtils.scaleByDensity(40);
        sure_rightParams.bottomMargin = CommonUtils.scaleByDensity(40);
        sureButton.setBackgroundColor(0x00ffffff);

        sureButton.setImageResource(DrawableIds.opus_clip_sure_btn_selector);
        addView(sureButton, sure_rightParams);

        updateTitleBar();
    }

    /**
     * initViews must run before bindListeners, because bindListeners attaches listeners to the
     * views that initViews creates.
     */
    private void init(Context context) {
        initViews(context);
        bindListeners(context);
    }

    /**
     * Applies the default tint first. When a highlight color is configured, it then colors the
     * title bar and replaces the back button's tint with the configured one.
     */
    private void updateTitleBar() {
        nextButton.getImageView().setImageResource(DrawableIds.publish_continue_btn);
        CommonUtils.applyDefaultTint(getContext(), backButton);
        if (CommonUtils.hasHighlightColor() == true) {
            titleBar.setBackgroundColor(CommonUtils.getHighlightColor());
            CommonUtils.applyConfigTint(getContext(), backButton);
        }
    }

    /**
     * Throws ClassCastException if the page was built with a Context that is not an Activity.
     */
    private void finishActivity() {
        ((Activity) getContext()).finish();
    }

    private void showCancelDialog() {
        // Exit takes two steps. Confirming in this bottom dialog dismisses it, then either
        // finishes at once or, when hasChanges is true, opens a second dialog. That dialog's
        // ensure button finishes and its cancel button only closes it. Any exception while doing
        // this is printed and the page stays open.
        final BottomDialog bottomDialog = new BottomDialog(getContext());
        bottomDialog.addTitle("确定要取消上传图片");
        bottomDialog.addItem(getContext().getString(StringRes2.ensure), false, new OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                try {
                    if (ImageClipPage.this.hasChanges) {
                        final CustomGenericDialog dialog = new CustomGenericDialog(ImageClipPage.this.getContext());
                        dialog.showMessage("", 16, 17, "确定要退出分享吗？", 18, 17);
                        dialog.setConfirmButton(ImageClipPage.this.getContext().getString(StringRes2.ensure), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageClipPage.this.finishActivity();
                            }
                        });
                        dialog.setCancelButton(ImageClipPage.this.getContext().getString(StringRes2.cancel), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        ImageClipPage.this.finishActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        bottomDialog.show(ImageClipPage.this);
    }

    public void resetMode() {
        // Goes through uiHandler, so the change runs after the current main-thread message
        // finishes.
        uiHandler.sendEmptyMessage(1);
    }

    public void loadImage(String imagePath, int w, int h) {
        // A null or empty path finishes the host activity and loads nothing.
        if (TextUtils.isEmpty(imagePath)) {
            finishActivity();
            return;
        }

        // The clip size is set before the bitmap, so the view already has it when the image
        // arrives.
        clipView.setImageSize(w, h);

        // 从本地路径解码图片文件为Bitmap对象
        Bitmap bmp = BitmapLoader.loadBitmap(getContext(), imagePath, 2048, 2048);
        clipView.setImageBitmap(bmp);
    }

    public int getPublishFlag() {
        // Returns 1 when the publish box is checked and 0 otherwise; the activity sends this int
        // back as IS_NEED_PUBLISH.
        return needPublish ? 1 : 0;
    }

    public boolean handleBack() {
        // Always returns true, so callers never run their own back handling; leaving happens only
        // through the dialog.
        showCancelDialog();
        return true;
    }

    public void releaseBitmap() {
        // The null check lets this run even if clipView was never assigned.
        if (clipView != null) {
            clipView.recycle();
        }
    }

    public void setCanScale(boolean canScale) {
        clipView.setCanScale(canScale);
    }

    public void setData(String imagePath) {
        // Same as loadImage with a 1 by 1 clip size, which is also the activity's default.
        loadImage(imagePath, 1, 1);
    }

    public void setData1(String imagePath) {
        // Set before the empty check, so even an empty path marks the page as changed. Unlike
        // loadImage, this method keeps the clip view's current image size.
        hasChanges = true;
        if (TextUtils.isEmpty(imagePath)) {
            finishActivity();
            return;
        }

        // 从本地路径解码图片文件为Bitmap对象
        Bitmap bmp = BitmapLoader.loadBitmap(getContext(), imagePath, 2048, 2048);
        clipView.setImageBitmap(bmp);
    }

    public void setMaxScale(float maxScale) {
        clipView.setMaxScale(maxScale);
    }

    public void setOnClipCompleteListener(ClipCompleteListener listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.clipCompleteListener = listener;
    }

    /**
     * 裁剪完成监听器接口
     * <p>
     * 功能：定义裁剪完成后的回调接口
     * 作用：当图片裁剪完成时通知外部组件
     */
    public interface ClipCompleteListener {
        /**
         * 裁剪完成回调方法
         *
         * @param imagePath 裁剪后的图片文件路径
         * @param width 裁剪后图片的宽度
         * @param height 裁剪后图片的高度
         */
        void onClipComplete(String imagePath, int width, int height);
    }
}
