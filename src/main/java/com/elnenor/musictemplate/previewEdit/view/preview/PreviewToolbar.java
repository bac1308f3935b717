/*
 * Builds the preview screen's top bar, a dark strip holding a back button, a ratio button and a
 * save button, plus a ratio selection panel placed just below it. Taps go through one shared click
 * listener to a PreviewToolbarCallback set by the host, and to hooks on the PreViewActivity.
 * Opening the panel calls onStopHook, and closing it, by the button or by touching elsewhere,
 * calls onAdjustDone. A ratio picked in the panel swaps the ratio button's icon and is passed on
 * through onRatioChanged.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.musictemplate.previewEdit.activity.PreViewActivity;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import app.analytics2.AnalyticsReporter;
import app.common.res.Drawables;
import app.common.res.StatIds;
import app.layout.ScaleUtils;

/**
 * 预览页顶部工具栏：返回、画幅选择、生成视频，以及画幅选择面板
 */


public class PreviewToolbar extends RelativeLayout {
    /**
     * The strip holding the three buttons. setToolbarVisible fades only this strip, while the show
     * or hide itself applies to the whole toolbar, panel included.
     */
    private RelativeLayout toolbarContainer;
    /**
     * Scratch field reused for each child; a new LayoutParams is built before every addView, so no
     * two children share one.
     */
    private RelativeLayout.LayoutParams toolParams;
    private TextView saveButton;
    private SizeSelectView sizeSelectView;
    private ImageView backButton;
    private ImageView sizeButton;
    private View.OnClickListener clickListener;
    /**
     * Tracks whether the ratio button opened the panel; both closing paths reset it so the next
     * button tap opens the panel again.
     */
    private boolean sizeSelectOpen = false;
    /**
     * Indexed by the id SizeSelectView reports, so ids 0 to 4 must follow this order: 1:1, 3:4,
     * 2.35:1, 16:9, 9:16.
     */
    private int[] sizeIcons = new int[]{Drawables.ic_preview_1_1_no_sel,
            Drawables.ic_preview_3_4_no_sel, Drawables.ic_preview_2_35_1_no_sel,
            Drawables.ic_preview_16_9_no_sel, Drawables.ic_preview_9_16_no_sel};//未选中状态的比例图标
    private PreViewActivity activity;
    private PreviewToolbarCallback toolbarCallback;
    private SizeSelectView.SizeSelectListener sizeCallback;
    /**
     * Time of the last touch that closed the panel; touches within 180 ms of it are not handled.
     */
    private long lastTouchTime = 0;

    public PreviewToolbar(Context context, PreViewActivity activity) {
        super(context);
        this.activity = activity;
        // initListeners must run before initViews, because initViews attaches clickListener and
        // sizeCallback to the new views; in the other order both would still be null when
        // attached.
        initListeners();
        initViews();
        initOptional();
    }

    private void initListeners() {
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == backButton) {
                    if (toolbarCallback != null) {
                        toolbarCallback.onBackClick(PreviewToolbar.this);
                    }
                } else if (v == saveButton) {
                    // The save analytics event and onSaveClick fire only when a callback is set
                    // and reports canSave; without a callback the tap does nothing.
                    if (toolbarCallback != null && toolbarCallback.canSave()) {
                        AnalyticsReporter.openScreen(getContext(), StatIds.照片视频编辑_保存照片视频);
                        toolbarCallback.onSaveClick(PreviewToolbar.this);
                    }
                } else if (v == sizeButton) {
                    // Recorded on every ratio button tap, whether it opens or closes the panel.
                    AnalyticsReporter.openScreen(getContext(), StatIds.照片视频编辑_画幅);
                    if (sizeSelectOpen == false) {
                        sizeSelectView.setPanelVisible(true, true);
                        // Opening calls the activity's onStopHook; closing below calls
                        // onAdjustDone, the same call onTouchEvent makes.
                        activity.onStopHook();
                        sizeSelectOpen = true;
                    } else {
                        sizeSelectView.setPanelVisible(false, true);
                        activity.onAdjustDone();
                        sizeSelectOpen = false;
                    }
                }
            }
        };
        // The icon changes even when no toolbar callback is set, but onRatioChanged is then
        // skipped. Example: id 3 shows ic_preview_16_9_no_sel.
        sizeCallback = new SizeSelectView.SizeSelectListener() {
            @Override
            public void onRatioSelected(int id, PictureRatio ratio) {
                // 更换画幅按钮的图标，并通知比例变化
                sizeButton.setImageResource(sizeIcons[id]);
                if (toolbarCallback != null) {
                    toolbarCallback.onRatioChanged(ratio);
                }
            }
        };
    }
    private void initOptional() {

    }

    private void initViews() {
        toolbarContainer = new RelativeLayout(getContext());
        // Bar height is scaled from 98 on a 1280-high reference, and the panel's top margin of 108
        // on the same scale puts it 10 units below the bar.
        int tbHeight = ScaleUtils.scaleToHeight1280(98);
        toolbarContainer.setBackgroundColor(0xFF1A1A1A);
        toolParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, tbHeight);
        addView(toolbarContainer, toolParams);

        backButton = new ImageView(getContext());
        backButton.setImageResource(Drawables.ic_preview_back);
        backButton.setOnClickListener(clickListener);
        toolParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        toolParams.addRule(RelativeLayout.CENTER_VERTICAL);
        toolbarContainer.addView(backButton, toolParams);

        sizeButton = new ImageView(getContext());
        // Until a ratio is picked the button shows the 3:4 icon.
        sizeButton.setImageResource(Drawables.ic_preview_3_4_sel);
        sizeButton.setOnClickListener(clickListener);
        toolParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        toolParams.addRule(CENTER_IN_PARENT);
        toolbarContainer.addView(sizeButton, toolParams);

        saveButton = new TextView(getContext());
        saveButton.setText("生成视频");
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        saveButton.setTextColor(0xFF000000);
        saveButton.setBackgroundResource(Drawables.bg_preview_save_bn);
        saveButton.setOnClickListener(clickListener);
        toolParams = new RelativeLayout.LayoutParams(ScaleUtils.scaleToWidth720(132), ScaleUtils.scaleToHeight1280(60));
        toolParams.addRule(ALIGN_PARENT_RIGHT);
        toolParams.addRule(CENTER_VERTICAL);
        toolParams.rightMargin = ScaleUtils.scaleToWidth720(24);
        toolbarContainer.addView(saveButton, toolParams);

        sizeSelectView = new SizeSelectView(getContext());
        // Hidden at start. It is added to the toolbar itself, not to the strip, so the strip's
        // fade does not reach it.
        sizeSelectView.setPanelVisible(false, true);
        toolParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        toolParams.addRule(CENTER_HORIZONTAL);
        toolParams.topMargin = ScaleUtils.scaleToHeight1280(108);
        sizeSelectView.setSizeSelectViewCallback(sizeCallback);
        addView(sizeSelectView, toolParams);
    }

    // 在画幅选择面板中选中对应比例
    public void setRatio(PictureRatio ratio) {
        // Forwards to the panel's selectRatio; this method does not touch the ratio button icon
        // itself.
        sizeSelectView.selectRatio(ratio);
    }

    public void setToolbarVisible(boolean on, boolean anim) {
        int visibility;
        // Showing sets VISIBLE at once, then fades the strip in from transparent over 180 ms.
        if (on) {
            visibility = View.VISIBLE;
            if (anim) {
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(180);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        toolbarContainer.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                toolbarContainer.startAnimation(animation);
            }
        } else {
            // An animated hide returns early and sets GONE only when the 180 ms fade ends, so the
            // strip stays on screen while it fades; an unanimated hide sets GONE at once.
            if (anim) {
                AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setDuration(180);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setVisibility(View.GONE);
                        toolbarContainer.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                toolbarContainer.startAnimation(animation);
                return;
            } else {
                visibility = View.GONE;
            }
        }
        setVisibility(visibility);
    }

    /**
     * 画幅选择面板显示时，点击其他区域则将其收起
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the panel is visible, a touch reaching the toolbar closes it just like a second
        // ratio button tap and is consumed. A touch within 180 ms of the last close, or any touch
        // while the panel is hidden, returns false, so the toolbar does not consume it.
        long current = System.currentTimeMillis();
        // 如果不加判断行为，反复切换
        if (sizeSelectView.getVisibility() == VISIBLE&& current - lastTouchTime > 180) {//并且两次触碰间隔较长
            lastTouchTime = System.currentTimeMillis();
            sizeSelectView.setPanelVisible(false, true);
            activity.onAdjustDone();
            sizeSelectOpen = false;
            return true;
        }else return false;
    }

    /**
     * Until this is set, back, save and ratio changes are not reported, though the activity hooks
     * still run.
     */
    public void setToolbarCallBack(PreviewToolbarCallback callback) {
        toolbarCallback = callback;

    }


    /**
     * canSave gates both onSaveClick and its analytics event.
     */
    public interface PreviewToolbarCallback {
        void onBackClick(PreviewToolbar toolbar);

        void onSaveClick(PreviewToolbar toolbar);

        boolean canSave();

        void onRatioChanged(PictureRatio ratio);
    }
}
