/*
 * Builds a bottom panel with an on/off switch, a stepped 0 to 120 slider and two mode buttons that
 * drive a FrameAdjustController and its player. The controller's autoPlay flag picks which of two
 * ratios the slider edits: defaultRatio under the beautify button, ratio under the skin button,
 * and every change sends both to player.setOffset. The switch stores its state in wasPlaying,
 * calls player.setMirrored and greys out or restores the controls. initViews must build every view
 * before it restores the switch and slider from the controller, because setViewState and the seek
 * listener touch those views. Finish and back both leave through the site's openEmptyZero.
 */
package cn.garmevio.video.snippet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.garmevio.beautify.MySeekBar2;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.setting.SwitchButton;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.guide.AnimBaseView;
import cn.garmevio.video.site.EmptyZeroSite;

import java.util.HashMap;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class BeautifyPanel extends AnimBaseView {

    private SwitchButton switchView;

    private LinearLayout sliderLayout;
    private TextView valueText;
    protected BeautySeekBar seekBar;
    private FeatureCellView beautifyButton;
    private FeatureCellView skinButton;
    protected TextView finishButton;

    private int sidePadding;
    private int seekBarHeight;

    private FrameAdjustController state;
    EmptyZeroSite site;

    /**
     * The site must be an EmptyZeroSite or the cast throws ClassCastException; the controller is
     * stored before initViews because initViews reads its state.
     */
    public BeautifyPanel(Context context, BaseSite site, FrameAdjustController controller) {
        super(context, site);
        this.state = controller;
        this.site = (EmptyZeroSite) site;
        initViews();
    }
    /**
     * 设置顶部标题栏
     */
    @Override
    public void initActionBar() {
        state.actionBar.reset();
        state.actionBar.setLeftImageBtnVisibility(View.GONE);
        state.actionBar.setRightImageBtnVisibility(View.GONE);
        state.actionBar.setTitle(getResources().getString(R.string.snippt_beautify_beauty), 0xffffffff, 16);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {

    }

    /**
     * Places the label over the thumb: leftMargin is the track span left after both side paddings
     * and seekBarHeight, scaled by progress over max, plus offsetX. For example, with a 600 px
     * span, progress 60 and max 120 the label sits 300 px plus offsetX from the left.
     */
    protected void updateValueLabel(int ratio, int max) {
        int deltaWidth = ScreenUtils2.screenWidth - sidePadding * 2 - seekBarHeight;
        int offsetX = ScreenUtils2.dpToPx(8) + sidePadding;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) valueText.getLayoutParams();
        lp.leftMargin = (int) (deltaWidth * ratio * 1.0f / max + offsetX);
        valueText.setLayoutParams(lp);
        // Progress is shown in tenths: 57 rounds to 6 and shows "+6", -35 rounds to -3 and shows
        // "-3", and 0 shows " 0" with a leading space.
        int showValue = Math.round(ratio / 10f);
        String valueStr;
        if(showValue > 0){
            valueStr = "+" + showValue;
        }else if(showValue < 0){
            valueStr = showValue + "";
        }else {
            valueStr = " " + showValue;
        }
        valueText.setText(valueStr);
    }


    @Override
    public boolean onVolumeStep(float volume) {
        state.volumeView.setVolumeProgress(volume);
        return true;
    }

    /**
     * The stored ratio always uses progress snapped to a multiple of 10, but during a user drag
     * the label follows the raw progress; releasing the thumb commits the snapped value to both
     * the bar and the label.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Example: progress 57 gives 5.7, rounds to 6 and becomes 60, so ratio is 60 / 120 =
            // 0.5.
            int curProgress = Math.round(seekBar.getProgress() / 10f) * 10;
            if (fromUser) {
                updateValueLabel(progress, seekBar.getMax());
            } else {
                updateValueLabel(curProgress, seekBar.getMax());
            }
            float ratio = 1.0f * curProgress / seekBar.getMax();
            updateRatio(ratio);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int curProgress = Math.round(seekBar.getProgress() / 10f) * 10;
            float ratio = 1.0f * curProgress / seekBar.getMax();
            updateRatio(ratio);
            // When the snapped value differs from the raw one, setProgress calls onProgressChanged
            // again with fromUser false, which applies the same ratio a second time.
            seekBar.setProgress(curProgress);
            updateValueLabel(curProgress, seekBar.getMax());
        }

        // Writes the ratio only into the slot of the selected mode, then sends both slots, so the
        // player gets the other mode's value unchanged.
        private void updateRatio(float ratio){
            if(state.autoPlay){
                state.defaultRatio = ratio;
            }else {
                state.ratio = ratio;
            }

            state.player.setOffset(state.defaultRatio, state.ratio);
        }
    };

    protected void initViews() {
        LinearLayout root = new LinearLayout(getContext());
        root.setBackgroundColor(0xff0e0e0e);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(root, lp);
        //---------------------------特效组件开始------------------------
        sidePadding = ScreenUtils2.scaleSize(46);
        FrameLayout featureSwitchLayout = new FrameLayout(getContext());
        featureSwitchLayout.setPadding(sidePadding, 0, sidePadding, 0);
        LinearLayout.LayoutParams featureLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        featureLp.bottomMargin = ScreenUtils2.scaleSize(50);
        root.addView(featureSwitchLayout, featureLp);
        //特效开关
        TextView featureTips = new TextView(getContext());
        featureTips.setText(R.string.snippt_beautify_effect);
        featureSwitchLayout.addView(featureTips, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        switchView = new SwitchButton(getContext());
        // Flips the switch with animation, then reads the status back, so setViewState gets
        // whatever the button actually holds.
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean status = !switchView.getSwitchStatus();
                switchView.applySwitchStatus(status, true);
                setViewState(switchView.getSwitchStatus());
            }
        });
        FrameLayout.LayoutParams switchViewLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.RIGHT);
        featureSwitchLayout.addView(switchView, switchViewLp);
        //---------------------------特效组件结束-------------------------

        int finishHeight = ScreenUtils2.scaleSize(150);
        //---------------------------分割线------------------------------
        View sliderDiv = new View(getContext());
        sliderDiv.setBackgroundColor(0x1AFFFFFF);
        LinearLayout.LayoutParams divLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(2));
        divLp.bottomMargin = ScreenUtils2.scaleSize(33);
        root.addView(sliderDiv, divLp);
        //----------------------------------------------------------------------
        //---------------------------滑动条Seekbar------------------------------
        sliderLayout = new LinearLayout(getContext());
        sliderLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.bottomMargin = ScreenUtils2.scaleSize(64);
        root.addView(sliderLayout, layoutParam);

        //值
        valueText = new TextView(getContext());
        valueText.setMaxLines(1);
        valueText.setText("0");
        valueText.setTextColor(0xFFFFFFFF);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.LEFT;
        layoutParam.leftMargin = ScreenUtils2.dpToPx(8) + sidePadding;
        layoutParam.bottomMargin = ScreenUtils2.scaleSize(15);
        valueText.setLayoutParams(layoutParam);
        sliderLayout.addView(valueText);
        // updateValueLabel subtracts this height from the label's travel, so it must be set before
        // the listener can fire.
        seekBarHeight = ScreenUtils2.scaleSize(63);
        seekBar = new BeautySeekBar(getContext());
        seekBar.setMinimumHeight(seekBarHeight);
        // With max 120, the 13 dots match the 13 snapped values 0, 10, … 120.
        seekBar.setMax(120);
        seekBar.setDotCount(13);
        seekBar.setOnSeekBarChangeListener(seekListener);
        seekBar.setProgress(0);
        layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.setMargins(sidePadding, ScreenUtils2.dpToPx(10), sidePadding, 0);
        seekBar.setLayoutParams(layoutParam);
        sliderLayout.addView(seekBar);
        //----------------------------------------------------------------------
        FrameLayout featureButtonLayout = new FrameLayout(getContext());
        layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.bottomMargin = ScreenUtils2.scaleSize(33);
        root.addView(featureButtonLayout, layoutParam);

        //beautifyButton
        int featurePadding = ScreenUtils2.scaleSize(40);
        beautifyButton = new FeatureCellView(getContext());
        beautifyButton.setPadding(featurePadding,0,featurePadding,0);
        beautifyButton.setOnTouchListener(clickListener);
        beautifyButton.setFeatureName(getResources().getString(R.string.snippt_beautify_beauty));
        beautifyButton.setIconDrawable(R.drawable.snippet_beauty_normal, R.drawable.snippet_beauty_selected);
        beautifyButton.setNameColor(0xff666666, ThemeColors.accentColor);
        FrameLayout.LayoutParams beautifyLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The beautify button's left margin equals the skin button's right margin, so the two sit
        // mirrored about the centre.
        beautifyLp.leftMargin = ScreenUtils2.scaleSize(235);
        featureButtonLayout.addView(beautifyButton, beautifyLp);
        //skinButton
        skinButton = new FeatureCellView(getContext());
        skinButton.setPadding(featurePadding,0,featurePadding,0);
        skinButton.setFeatureName(getResources().getString(R.string.snippt_beautify_skin));
        skinButton.setOnTouchListener(clickListener);
        skinButton.setIconDrawable(R.drawable.snippet_skin_normal, R.drawable.snippet_skin_selected);
        skinButton.setNameColor(0xff666666, ThemeColors.accentColor);
        FrameLayout.LayoutParams skinLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skinLp.gravity = Gravity.RIGHT;
        skinLp.rightMargin = ScreenUtils2.scaleSize(235);
        featureButtonLayout.addView(skinButton, skinLp);

        //---------------------------分割线------------------------------
        View divLine = new View(getContext());
        divLine.setBackgroundColor(0x1AFFFFFF);
        root.addView(divLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(2)));
        //----------------------------------------------------------------------
        finishButton = new TextView(getContext());
        finishButton.setGravity(Gravity.CENTER);
        finishButton.setText(R.string.finish);
        finishButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        finishButton.setTextColor(0xffffffff);
        LinearLayout.LayoutParams finishLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, finishHeight);
        root.addView(finishButton, finishLp);
        finishButton.setOnTouchListener(clickListener);

        // State is restored only after every view exists: the switch is set without animation,
        // setViewState enables or greys the controls, and the slider shows the selected mode's
        // ratio, so 0.5 gives progress 60; that setProgress fires the seek listener, which pushes
        // the value to the player.
        switchView.applySwitchStatus(state.wasPlaying, false);
        setViewState(state.wasPlaying);
        seekBar.setProgress((int) ((state.autoPlay ? state.defaultRatio : state.ratio) * seekBar.getMax()));
    }


    @Override
    public void onBack() {
        // Back is ignored while the base view has its UI disabled; otherwise it leaves the same
        // way as the finish button.
        if(!uiEnabled){return;}
        site.openEmptyZero(getContext());
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    @Override
    public void onPause() {
        super.onPause();
        state.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        state.onResume();
    }

    /**
     * Writes the switch state to the controller and player before touching any views. Opening
     * clears the grey filters, reapplies the normal and accent name colours and selects the
     * current mode's button. Closing greys the icons, names and value label but leaves the
     * selection flags as they were.
     */
    public void setViewState(boolean open) {
        state.wasPlaying = open;
        state.player.setMirrored(open);
        seekBar.setEnabled(open);
        beautifyButton.setEnabled(open);
        skinButton.setEnabled(open);
        if (open) {
            beautifyButton.getIcon().setColorFilter(null);
            skinButton.getIcon().setColorFilter(null);
            beautifyButton.setNameColor(0xff666666, ThemeColors.accentColor);
            skinButton.setNameColor(0xff666666, ThemeColors.accentColor);
            // open is always true in this branch, so the selection depends only on autoPlay.
            beautifyButton.setSelectState(state.autoPlay && open);
            skinButton.setSelectState(!state.autoPlay && open);
            valueText.setTextColor(0xffffffff);
        } else {
            valueText.setTextColor(0xff333333);
            beautifyButton.getIcon().setColorFilter(0xff333333, PorterDuff.Mode.SRC_IN);
            skinButton.getIcon().setColorFilter(0xff333333, PorterDuff.Mode.SRC_IN);
            beautifyButton.getNameView().setTextColor(0xff333333);
            skinButton.getNameView().setTextColor(0xff333333);
        }
    }

    /**
     * A mode button does nothing when its mode is already active. Switching flips autoPlay before
     * setProgress, so the seek listener that setProgress triggers writes into the newly selected
     * slot, not the old one.
     */
    private LongPressTouchDefaultB clickListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View view) {
            if (view == finishButton) {
                site.openEmptyZero(getContext());
            } else if (view == beautifyButton) {
                if(state.autoPlay){return;}
                state.autoPlay = true;
                beautifyButton.setSelectState(true);
                skinButton.setSelectState(false);
                // The cast truncates: a defaultRatio of 0.33 gives 39.6, then progress 39, which
                // the listener snaps to 40 and stores back as about 0.333.
                seekBar.setProgress((int) (state.defaultRatio * seekBar.getMax()));
            } else if (view == skinButton) {
                if(!state.autoPlay){return;}
                state.autoPlay = false;
                beautifyButton.setSelectState(false);
                skinButton.setSelectState(true);
                seekBar.setProgress((int) (state.ratio * seekBar.getMax()));
            }
        }
    };

    /**
     * Swaps the thumb tint and the dot bitmap with the enabled state: enabled loads the normal dot
     * resource, disabled draws a solid dark circle, and invalidate redraws with the new dot.
     */
    class BeautySeekBar extends MySeekBar2 {

        public BeautySeekBar(Context context) {
            super(context);
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            Drawable drawable = getResources().getDrawable(R.drawable.beauty_seekbar_thumb_out);
            if (enabled) {
                drawable.setColorFilter(null);
                dot = BitmapFactory.decodeResource(getResources(),R.drawable.beauty_seekbar_bk_dot);
                setThumb(drawable);
            } else {
                drawable.setColorFilter(0xff333333, PorterDuff.Mode.SRC_IN);
                setThumb(drawable);
                // The disabled dot is made by filling a square bitmap with the grey colour and
                // cropping it to a circle.
                dot = Bitmap.createBitmap(ScreenUtils2.scaleSize(21), ScreenUtils2.scaleSize(21), Bitmap.Config.ARGB_8888);
                dot.eraseColor(0xff333333);
                dot = BitmapUtils.cropCircle(dot, 0,0);
            }
            invalidate();
        }
    }
}
