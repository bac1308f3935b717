/*
 * Builds a dark top bar with a back button on the left, a ratio button in the center and a save
 * button on the right, plus a ratio picker placed below the bar. Clicks on back and save, and
 * ratio picks, go to the ToolbarCallback when one is set. The ratio button toggles the picker and
 * tells the activity whether it was shown or hidden. Touching the toolbar while the picker is
 * visible hides it. setToolbarVisibility shows or hides the whole bar and can fade the content
 * over 180 ms.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.R;
import app.base.stat.StatUtils;
import app.base.utils.ui.SizeUtils;

import com.elnenor.musictemplate.previewEdit.activity.PreViewActivity;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

public class Toolbar extends RelativeLayout {
    private PreViewActivity activity;
    private ToolbarCallback toolbarCallback;

    private RelativeLayout contentLayout;
    private ImageView backButton;
    private ImageView ratioButton;
    private TextView saveButton;
    private SizeSelectView sizeSelectView;

    private RelativeLayout.LayoutParams layoutParams;

    private OnClickListener clickListener;
    private SizeSelectView.SizeSelectViewCallback sizeCallback;

    /**
     * Tracks whether the picker is open; the ratio button and onTouchEvent keep it in step with
     * the picker and with the activity's shown and hidden calls.
     */
    private boolean sizeSelectShown = false;

    /**
     * Time of the last touch that closed the picker, used to ignore touches within 180 ms of it.
     */
    private long lastTouchTime = 0;

    /**
     * Indexed by the index that onSizeSelected receives, so the order must match the order of
     * ratios in the picker.
     */
    private int[] ratioIcons = new int[]{
            R.drawable.ic_preview_1_1_sel,
            R.drawable.ic_preview_3_4_sel,
            R.drawable.ic_preview_2_35_1_sel,
            R.drawable.ic_preview_16_9_sel,
            R.drawable.ic_preview_9_16_sel
    };

    public Toolbar(Context context, PreViewActivity activity) {
        super(context);
        this.activity = activity;
        // initListeners runs before initViews, which attaches clickListener and sizeCallback; in
        // the reverse order the views would get null listeners.
        initListeners();
        initViews();
        initExtra();
    }

    private void initExtra() {

    }

    private void initListeners() {
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == backButton) {
                    if (toolbarCallback != null) {
                        toolbarCallback.onBackClick(Toolbar.this);
                    }
                } else if (v == saveButton) {
                    // Save does nothing without a callback or when canSave is false; the click is
                    // tracked only once saving goes ahead.
                    if (toolbarCallback == null || !toolbarCallback.canSave()) {
                        return;
                    }
                    StatUtils.trackClick(getContext(), R.string.照片视频编辑_保存照片视频);
                    if (toolbarCallback != null) {
                        toolbarCallback.onSaveClick(Toolbar.this);
                    }
                } else if (v == ratioButton) {
                    StatUtils.trackClick(getContext(), R.string.照片视频编辑_画幅);
                    // Each click flips the picker and tells the activity in the same step, so both
                    // sides agree on its state.
                    if (!sizeSelectShown) {
                        sizeSelectView.setVisibility(true, true);
                        activity.onSizeSelectShown();
                        sizeSelectShown = true;
                    } else {
                        sizeSelectView.setVisibility(false, true);
                        activity.onSizeSelectHidden();
                        sizeSelectShown = false;
                    }
                }
            }
        };

        sizeCallback = new SizeSelectView.SizeSelectViewCallback() {
            @Override
            public void onSizeSelected(int index, PictureRatio type) {
                // Updates the center icon to the picked ratio before the callback gets the new
                // type.
                ratioButton.setImageResource(ratioIcons[index]);
                if (toolbarCallback != null) {
                    toolbarCallback.onRatioChanged(type);
                }
            }
        };
    }

    private void initViews() {
        contentLayout = new RelativeLayout(getContext());
        contentLayout.setBackgroundColor(0xff1a1a1a);
        // The bar content is 98 scaled units tall; the picker's top margin of 108 leaves a 10-unit
        // gap below it.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.scaleHeight(98));
        addView(contentLayout, layoutParams);


        backButton = new ImageView(getContext());
        backButton.setImageResource(R.drawable.ic_preview_back);
        backButton.setOnClickListener(clickListener);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL);
        contentLayout.addView(backButton, layoutParams);

        ratioButton = new ImageView(getContext());
        // The icon shows 3:4 until a ratio is picked.
        ratioButton.setImageResource(R.drawable.ic_preview_3_4_sel);
        ratioButton.setOnClickListener(clickListener);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        contentLayout.addView(ratioButton, layoutParams);

        saveButton = new TextView(getContext());
        saveButton.setText("生成视频");
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        saveButton.setTextColor(0xff000000);
        saveButton.setBackgroundResource(R.drawable.bg_preview_save_bn);
        saveButton.setOnClickListener(clickListener);
        layoutParams = new RelativeLayout.LayoutParams(SizeUtils.scaleWidth(132), SizeUtils.scaleHeight(60));
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.rightMargin = SizeUtils.scaleWidth(24);
        contentLayout.addView(saveButton, layoutParams);

        sizeSelectView = new SizeSelectView(getContext());
        // The picker starts hidden and is added to this layout rather than to the bar content, so
        // the content fade does not apply to it.
        sizeSelectView.setVisibility(false, true);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.topMargin = SizeUtils.scaleHeight(108);
        sizeSelectView.setSizeSelectViewCallback(sizeCallback);
        addView(sizeSelectView, layoutParams);
    }


    public void setRatio(PictureRatio ratio) {
        sizeSelectView.selectRatio(ratio);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches while the picker is visible count. If more than 180 ms have passed since
        // the last close, the picker hides and the event is consumed; otherwise false lets the
        // touch pass on.
        boolean handled = false;
        long currentTime = System.currentTimeMillis();
        if (sizeSelectView.getVisibility() == VISIBLE) {
            if (currentTime - lastTouchTime > 180) {
                lastTouchTime = System.currentTimeMillis();
                sizeSelectView.setVisibility(false, true);
                activity.onSizeSelectHidden();
                sizeSelectShown = false;
                handled = true;
            }
        }
        return handled;
    }

    public void setToolbarCallBack(ToolbarCallback ToolbarCallback) {
        this.toolbarCallback = ToolbarCallback;
    }

    public void setToolbarVisibility(boolean visibility, boolean animate) {
        // Showing makes the bar visible at once while the content fades in. Hiding fades the
        // content first and sets GONE only when the fade ends, so the bar stays visible during the
        // fade.
        if (visibility) {
            if (animate) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(180);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removes the finished animation from the content.
                        contentLayout.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                contentLayout.startAnimation(alphaAnimation);
                setVisibility(VISIBLE);
            } else {
                setVisibility(VISIBLE);
            }
        } else {
            if (animate) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(180);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setVisibility(GONE);
                        contentLayout.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                contentLayout.startAnimation(alphaAnimation);
            } else {
                setVisibility(GONE);
            }
        }
    }

    public interface ToolbarCallback {
        void onBackClick(Toolbar toolbar);

        void onRatioChanged(PictureRatio type);

        void onSaveClick(Toolbar toolbar);

        boolean canSave();
    }
}
