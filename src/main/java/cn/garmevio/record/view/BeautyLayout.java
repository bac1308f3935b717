/*
 * Builds a beauty settings panel: a title row with an on/off switch, a thin divider, and a dimmed
 * area holding a value label, a stepped seek bar and two mode buttons. The switch drives
 * beautyOpen, fading the controls in or out and enabling the bar, and reports the change through
 * BeautyListener. The mode buttons choose which of two stored values, smoothing or whitening, the
 * one seek bar edits. Bar moves are snapped to steps of ten, stored for the active mode and
 * reported. setOpenBeauty applies the open state from outside without calling onBeautyToggled.
 */
package cn.garmevio.record.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.beautify.MySeekBar2;
import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;

public class BeautyLayout extends LinearLayout {
    private Context context;

    public interface BeautyListener {
        void onBeautyToggled(boolean isOpen);
        void onSmoothChanged(int progress);
        void onWhiteChanged(int progress);
    }

    private BeautyListener listener;
    private SwitchButton switchButton;
    private TouchFrameLayout touchLayout;
    private MySeekBar2 seekBar;
    private LinearLayout seekContainer;
    private ModeItemView smoothButton;
    private ModeItemView whiteButton;
    private TextView valueText;

    /**
     * While false, the seek bar stays disabled and the controls are dimmed.
     */
    private boolean beautyOpen = false;
    /**
     * Chooses which of the two stored values the single seek bar edits and reports.
     */
    private boolean smoothMode = true;
    /**
     * Gate set by the caller; while it is false, mode buttons ignore clicks and turning the switch
     * on leaves the bar disabled.
     */
    private boolean uiEnabled = true;
    /**
     * Held in bar steps from 0 to 12; the bar works in tens, so a stored 5 is progress 50.
     */
    private int smoothProgress;
    private int whiteProgress;

    private static final int SELECTED_TEXT_COLOR = ThemeColors.selectedColor;


    private OnClickListener modeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Mode clicks do nothing unless the UI is enabled, beauty is on and a listener is set.
            if(uiEnabled && beautyOpen && listener != null) {
                if(v == smoothButton) {
                    setSmoothMode(true);
                }
                else if(v == whiteButton) {
                    setSmoothMode(false);
                }
            }
        }
    };

    private SwitchButton.OnSwitchListener switchListener = new SwitchButton.OnSwitchListener() {
        @Override
        public void onSwitchChanged(View view, boolean open) {
            // Acts only on a real change, so a repeated report of the same state neither animates
            // again nor notifies again.
            if(beautyOpen != open) {
                beautyOpen = open;
                // The bar is usable only when the switch is on and the UI is enabled.
                seekBar.setEnabled(open && uiEnabled);
                if (open) {
                    // 开启时淡入
                    touchLayout.setAlpha(0.2f);
                    touchLayout.animate().alpha(1.0f).setDuration(200).start();
                    // The intercept flag is cleared while open and set while closed, matching the
                    // dimmed look.
                    touchLayout.setIntercept(false);
                } else {
                    // 关闭时淡出
                    touchLayout.setAlpha(1.0f);
                    touchLayout.animate().alpha(0.2f).setDuration(200).start();
                    touchLayout.setIntercept(true);
                }
                // 通知变更
                if(listener != null) {
                    listener.onBeautyToggled(open);
                }
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label follows the raw progress, while the stored and reported value is snapped
            // to the nearest step; e.g. raw 64 shows +6 and stores 6, and raw 66 shows +6 but
            // stores 7.
            updateValueLabel(progress, seekBar.getMax());
            int value = roundToStep(progress) / 10;
            if(smoothMode) {
                smoothProgress = value;
                if(listener != null) {
                    listener.onSmoothChanged(smoothProgress);
                }
            }
            else {
                whiteProgress = value;
                if(listener != null) {
                    listener.onWhiteChanged(whiteProgress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // When the drag ends, the thumb is snapped to the nearest multiple of ten so it rests
            // on a dot.
            int progress = roundToStep(seekBar.getProgress());
            BeautyLayout.this.seekBar.setProgress(progress);
        }
    };

    public BeautyLayout(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    /** 修正进度值到最近的10的倍数 */
    private int roundToStep(float progress) {
        // Adds half a step before truncating; e.g. 64 gives 6.4 + 0.5 = 6.9, truncated to 6,
        // returning 60, while 65 gives 7.0 and returns 70.
        return (int)(progress / 10 + 0.5f) * 10;
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Being clickable makes the panel consume touches instead of letting them pass to views
        // behind it.
        setClickable(true);
        setBackgroundColor(0x66000000);

        FrameLayout titleLayout = new FrameLayout(context);
        addView(titleLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
                ScreenUtils.toPx(116)));

        TextView titleText = new TextView(context);
        titleText.setTextColor(0xFFFFFFFF);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        titleText.setText(R.string.snippt_beautify_effect);
        titleText.setIncludeFontPadding(false);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = ScreenUtils.toPx(30);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        titleLayout.addView(titleText, titleParams);

        switchButton = new SwitchButton(context);
        switchButton.setOnSwitchListener(switchListener);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        buttonParams.rightMargin = ScreenUtils.toPx(30);
        titleLayout.addView(switchButton, buttonParams);

        View gap = new View(context);
        gap.setBackgroundColor(0x1AFFFFFF);
        addView(gap, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.toPx(1)));

        touchLayout = new TouchFrameLayout(context);
        // Starts dimmed and intercepting, to match the initial false value of beautyOpen.
        touchLayout.setAlpha(0.2f);
        touchLayout.setIntercept(true);
        final int barHeight = ScreenUtils.toPx(280);
        LayoutParams barParent = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        barParent.gravity = Gravity.BOTTOM;
        addView(touchLayout, barParent);

        seekContainer = new LinearLayout(context);
        seekContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER_HORIZONTAL;
        containerParams.topMargin = ScreenUtils.toPx(20);
        seekContainer.setLayoutParams(containerParams);
        touchLayout.addView(seekContainer);

        valueText = new TextView(getContext());
        valueText.setMaxLines(1);
        valueText.setText("0");
        valueText.setTextColor(0xFFFFFFFF);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        LayoutParams valueParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        valueParams.leftMargin = ScreenUtils.toPx(21);
        seekContainer.addView(valueText, valueParams);

        // SeekBar
        seekBar = new MySeekBar2(getContext());
        // A range of 0 to 120 in tens gives 13 positions, one per dot, matching stored step values
        // 0 to 12.
        seekBar.setMax(120);
        seekBar.setDotCount(13);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // Stays disabled until the switch turns beauty on.
        seekBar.setEnabled(false);
        // updateValueLabel recomputes this same width to place the label, so the two must change
        // together.
        LayoutParams barParams = new LayoutParams(
                ScreenUtils.screenWidth - ScreenUtils.toPx(40),
                LayoutParams.WRAP_CONTENT);
        barParams.topMargin = ScreenUtils.toPx(10);
        seekContainer.addView(seekBar, barParams);

        // Beauty buttons
        smoothButton = new ModeItemView(context);
        smoothButton.icon.setImageResource(R.drawable.camera_smooth_select);
        smoothButton.label.setText(R.string.camera_smooth);
        // Smoothing starts selected, matching the initial true value of smoothMode.
        smoothButton.label.setTextColor(SELECTED_TEXT_COLOR);
        smoothButton.setOnClickListener(modeClickListener);
        FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        leftParams.leftMargin = ScreenUtils.toPx(156);
        leftParams.gravity = Gravity.BOTTOM;
        leftParams.bottomMargin = ScreenUtils.toPx(40);
        touchLayout.addView(smoothButton, leftParams);

        whiteButton = new ModeItemView(context);
        whiteButton.icon.setImageResource(R.drawable.camera_white);
        whiteButton.label.setText(R.string.camera_white);
        whiteButton.label.setTextColor(0xFF666666);
        whiteButton.setOnClickListener(modeClickListener);
        FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rightParams.rightMargin = ScreenUtils.toPx(156);
        rightParams.gravity = Gravity.BOTTOM | Gravity.END;
        rightParams.bottomMargin = ScreenUtils.toPx(40);
        touchLayout.addView(whiteButton, rightParams);
    }
    /** 根据进度更新数值标签的位置和文字 */
    private void updateValueLabel(int progress, int max) {
        int width = ScreenUtils.screenWidth - ScreenUtils.toPx(40);
        int padding = ScreenUtils.toPx(20);
        int dotPadding = ScreenUtils.toPx(21);
        LayoutParams valueParams = (LayoutParams) valueText.getLayoutParams();
        // Maps progress onto the usable track, which is the bar width minus dotPadding at each
        // end, then adds padding and dotPadding and subtracts a fixed 35 units; e.g. progress 60
        // of 120 lands halfway along the usable track.
        int tx = (int)((float)((width - (dotPadding << 1)) * progress) / max + padding + dotPadding -
                ScreenUtils.toPx(35));
        valueParams.leftMargin = tx;
        valueText.setLayoutParams(valueParams);
        // Positives get a plus sign and zero a leading space, while negatives keep their own
        // minus; e.g. 3 shows +3 and 0 shows a space then 0.
        int value = progress / 10;
        String finalValue = "";
        if(value > 0) {
            finalValue = "+" + value;
        }
        else if(value < 0) {
            finalValue = value + "";
        }
        else {
            finalValue = " " + value;
        }
        valueText.setText(finalValue);
    }

    public void setListener(BeautyListener listener) {
        this.listener = listener;
    }

    /**
     * Applies the open state at once, with no fade and no onBeautyToggled call. beautyOpen is
     * updated before switchButton.setOpen, so if the switch reports back through switchListener,
     * its change check does nothing.
     */
    public void setOpenBeauty(boolean open) {
        if(this.beautyOpen != open) {
            this.beautyOpen = open;
            touchLayout.setAlpha(open ? 1.0f : 0.2f);
            touchLayout.setIntercept(!open);
            switchButton.setOpen(open);
            seekBar.setEnabled(open && uiEnabled);
        }
    }

    /**
     * Swaps the icons and label colours, then loads the new mode's stored value into the bar,
     * multiplied by ten, and moves the label to match.
     */
    public void setSmoothMode(boolean smoothMode) {
        if(this.smoothMode != smoothMode) {
            this.smoothMode = smoothMode;
            if(smoothMode) {
                smoothButton.icon.setImageResource(R.drawable.camera_smooth_select);
                whiteButton.icon.setImageResource(R.drawable.camera_white);
                smoothButton.label.setTextColor(SELECTED_TEXT_COLOR);
                whiteButton.label.setTextColor(0xFF666666);
                // 美肤模式
                int progress = this.smoothProgress * 10;
                seekBar.setProgress(progress);
                updateValueLabel(progress, seekBar.getMax());
            }
            else {
                whiteButton.icon.setImageResource(R.drawable.camera_white_select);
                smoothButton.icon.setImageResource(R.drawable.camera_smooth);
                whiteButton.label.setTextColor(SELECTED_TEXT_COLOR);
                smoothButton.label.setTextColor(0xFF666666);
                // 美白模式
                int progress = this.whiteProgress * 10;
                seekBar.setProgress(progress);
                updateValueLabel(progress, seekBar.getMax());
            }
        }
    }

    /**
     * Stores a step value but moves the bar only while smoothing is the active mode; otherwise the
     * value shows when smoothing is selected again.
     */
    public void setSmoothProgress(int smoothProgress) {
        this.smoothProgress = smoothProgress;
        if(smoothMode) {
            int progress = smoothProgress * 10;
            seekBar.setProgress(progress);
            updateValueLabel(progress, seekBar.getMax());
        }
    }

    public void setUiEnable(boolean b) {
        uiEnabled = b;
        seekBar.setEnabled(b);
    }

    /**
     * Works like setSmoothProgress, but moves the bar only while whitening is the active mode.
     */
    public void setWhiteProgress(int whiteProgress) {
        this.whiteProgress = whiteProgress;
        if(!smoothMode) {
            int progress = whiteProgress * 10;
            seekBar.setProgress(progress);
            updateValueLabel(progress, seekBar.getMax());
        }
    }

    /**
     * Stacks an icon above a centred label; both are public so BeautyLayout can restyle them when
     * the mode changes.
     */
    private static class ModeItemView extends LinearLayout {
        public ImageView icon;
        public TextView label;
        private Context context;

        public ModeItemView(@NonNull Context context) {
            super(context);
            this.context = context;
            initViews();
        }

        private void initViews() {
            setOrientation(LinearLayout.VERTICAL);
            icon = new ImageView(context);
            LayoutParams iconParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            iconParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(icon, iconParams);

            label = new TextView(context);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
            label.setIncludeFontPadding(false);
            LayoutParams labelParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            labelParams.gravity = Gravity.CENTER_HORIZONTAL;
            labelParams.topMargin = ScreenUtils.toPx(20);
            addView(label, labelParams);
        }
    }
}
