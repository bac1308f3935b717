/*
 * Builds a beauty-effect panel in code: a header with a title and an on/off switch, then a dimmed
 * content area with a value label, a 0–120 seek bar and two options for smoothing and whitening.
 * The switch drives beautyOpen, which sets the content's alpha, whether the content swallows
 * touches and whether the seek bar is enabled. The seek bar edits whichever of smoothValue or
 * whiteValue the selected option picks, storing steps of 0–12 and reporting them through
 * BeautyListener. The public setters let the owner push stored state back in.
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
import cn.garmevio.tianutils.ScreenUtils2;

public class BeautyPanelView extends LinearLayout {

    /**
     * Copied once when the class loads, so a later change to ThemeColors.accentColor does not
     * recolour the panel.
     */
    private static final int SELECTED_COLOR = ThemeColors.accentColor;

    private Context context;

    private BeautyListener listener;

    /**
     * beautyOpen starts false to match the dimmed, intercepting content and the disabled seek bar
     * set up in initViews, and smoothMode starts true to match the smooth option being drawn as
     * selected.
     */
    private boolean beautyOpen = false;
    private boolean smoothMode = true;
    private boolean uiEnabled = true;

    private TouchFrameLayout contentLayout;
    private TextView valueLabel;
    private MySeekBar2 seekBar;
    private LinearLayout seekBarContainer;
    private BeautyOptionView smoothOption;
    private BeautyOptionView whiteOption;
    private SwitchButton switchView;

    /**
     * Step values, not raw progress: seek bar progress is value * 10.
     */
    private int smoothValue;
    private int whiteValue;

    public BeautyPanelView(@NonNull Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    private View.OnClickListener optionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Option clicks are ignored while the UI is disabled, while the panel is closed or
            // when no listener is attached.
            if (!uiEnabled) {
                return;
            }
            if (beautyOpen && listener != null) {
                if (v == smoothOption) {
                    setSmoothMode(true);
                } else if (v == whiteOption) {
                    setSmoothMode(false);
                }
            }
        }
    };

    private SwitchButton.OnSwitchListener switchListener = new SwitchButton.OnSwitchListener() {
        @Override
        public void onSwitchChanged(View button, boolean open) {
            // The equality check makes a repeated report of the same state a no-op, including a
            // change that setOpenBeauty has already stored.
            if (beautyOpen != open) {
                beautyOpen = open;
                seekBar.setEnabled(beautyOpen && uiEnabled);
                // Opening fades the content from 0.2 to full alpha over 200 ms and stops
                // intercepting so the seek bar and options get touches; closing reverses both.
                if (open) {
                    contentLayout.setAlpha(0.2f);
                    contentLayout.animate().alpha(1).setDuration(200).start();
                    contentLayout.setIntercept(false);
                } else {
                    contentLayout.setAlpha(1.0f);
                    contentLayout.animate().alpha(0.2f).setDuration(200).start();
                    contentLayout.setIntercept(true);
                }
                if (listener != null) {
                    listener.onOpenChanged(beautyOpen);
                }
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        // Runs for user drags and also for setProgress calls from setSmoothMode, the progress
        // setters and onStopTrackingTouch, so those re-report the value to the listener whenever
        // progress actually moves.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updateValueLabel(progress, seekBar.getMax());

            // Progress becomes a step by rounding to the nearest ten and dividing, e.g. 47 → 50 →
            // 5, 44 → 40 → 4, 120 → 12; smoothMode at this moment alone decides which field is
            // written and which callback fires.
            int vvv = roundToTen(progress) / 10;
            if (smoothMode) {
                smoothValue = vvv;
                if (listener != null) {
                    listener.onSmoothChanged(smoothValue);
                }
            } else {
                whiteValue = vvv;
                if (listener != null) {
                    listener.onWhiteChanged(whiteValue);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release the thumb snaps to the nearest multiple of ten, e.g. 47 to 50; that
            // setProgress call fires onProgressChanged again, which redraws the label for 50 and
            // sends step 5 again. The qualified field name is needed because the parameter shadows
            // it.
            int v = seekBar.getProgress();
            int desired = roundToTen(v);
            BeautyPanelView.this.seekBar.setProgress(desired);
        }
    };

    private int roundToTen(float value) {
        // The cast truncates value / 10 + 0.5, which rounds half up for non-negative input: 45 →
        // 5.0 → 50, 44 → 4.9 → 40.
        return (int) ((value / 10) + 0.5f) * 10;
    }

    private void initViews() {
        this.setOrientation(VERTICAL);
        // Being clickable makes the panel consume touches its children do not take, so they do not
        // reach views behind it.
        this.setClickable(true);
        this.setBackgroundColor(0x66000000);

        FrameLayout header = new FrameLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(116)));

        //header
        TextView title = new TextView(context);
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        title.setText(R.string.snippt_beautify_effect);
        title.setIncludeFontPadding(false);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = ScreenUtils2.toPx(30);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        header.addView(title, titleParams);

        switchView = new SwitchButton(context);
        switchView.setOnSwitchListener(switchListener);
        FrameLayout.LayoutParams switchParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        switchParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        switchParams.rightMargin = ScreenUtils2.toPx(30);
        header.addView(switchView, switchParams);

        //borderLine
        View border = new View(context);
        border.setBackgroundColor(0x1AFFFFFF);
        addView(border, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(1)));

        //content
        contentLayout = new TouchFrameLayout(context);
        contentLayout.setAlpha(0.2f);
        contentLayout.setIntercept(true);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(280));
        contentParams.gravity = Gravity.BOTTOM;
        addView(contentLayout, contentParams);

        seekBarContainer = new LinearLayout(context);
        seekBarContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        parentParams.gravity = Gravity.CENTER_HORIZONTAL;
        parentParams.topMargin = ScreenUtils2.toPx(20);
        seekBarContainer.setLayoutParams(parentParams);
        contentLayout.addView(seekBarContainer);

        valueLabel = new TextView(getContext());
        valueLabel.setMaxLines(1);
        valueLabel.setText("0");
        valueLabel.setTextColor(0xFFFFFFFF);
        valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.leftMargin = ScreenUtils2.toPx(21);
        seekBarContainer.addView(valueLabel, labelParams);

        seekBar = new MySeekBar2(getContext());
        // Max 120 with 13 dots gives one dot per step 0 to 12, each 10 progress units apart;
        // roundToTen and every * 10 and / 10 conversion depend on this scale.
        seekBar.setMax(120);
        seekBar.setDotCount(13);
        seekBar.setOnSeekBarChangeListener(seekListener);
        seekBar.setEnabled(false);
        // updateValueLabel computes the same width as totalWith, so the two must change together.
        LayoutParams sbParam = new LayoutParams(ScreenUtils2.screenWidth - ScreenUtils2.toPx(40), LayoutParams.WRAP_CONTENT);
        sbParam.topMargin = ScreenUtils2.toPx(10);
        seekBarContainer.addView(seekBar, sbParam);

//        smooth option
        smoothOption = new BeautyOptionView(context);
        smoothOption.icon.setImageResource(R.drawable.camera_smooth_select);
        smoothOption.label.setText(R.string.camera_smooth);
        smoothOption.label.setTextColor(SELECTED_COLOR);
        smoothOption.setOnClickListener(optionClickListener);
        FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        leftParams.leftMargin = ScreenUtils2.toPx(156);
        leftParams.gravity = Gravity.BOTTOM;
        leftParams.bottomMargin = ScreenUtils2.toPx(40);
        contentLayout.addView(smoothOption, leftParams);

//        white option
        whiteOption = new BeautyOptionView(context);
        whiteOption.icon.setImageResource(R.drawable.camera_white);
        whiteOption.label.setText(R.string.camera_white);
        whiteOption.label.setTextColor(0xFF666666);
        whiteOption.setOnClickListener(optionClickListener);
        FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rightParams.rightMargin = ScreenUtils2.toPx(156);
        rightParams.gravity = Gravity.BOTTOM | Gravity.END;
        rightParams.bottomMargin = ScreenUtils2.toPx(40);
        contentLayout.addView(whiteOption, rightParams);
    }

    /**
     * Moves the label with the thumb: the track length is the seek bar width minus offset on each
     * side, the label advances progress / max of that length, and it starts at padding + offset −
     * toPx(35). At progress 60 of 120 it sits half the track length right of that starting point.
     */
    private void updateValueLabel(int progress, int max) {
        final int totalWith = ScreenUtils2.screenWidth - ScreenUtils2.toPx(40);
        final int padding = ScreenUtils2.toPx(20);
        /************* offset ******************/
        final int offset = ScreenUtils2.toPx(21);
        LayoutParams param = (LayoutParams) valueLabel.getLayoutParams();

        param.leftMargin = (int) (((float) (totalWith - offset * 2) * progress) / max + padding + offset - ScreenUtils2.toPx(35));

        valueLabel.setLayoutParams(param);

        // Shows progress / 10 truncated, with "+" before positive values and a space before zero,
        // e.g. 120 → "+12", 0 → " 0".
        int value = progress / 10;
        String valueText;
        if (value > 0) {
            valueText = "+" + value;
        } else if (value < 0) {
            valueText = "" + value;
        } else {
            valueText = " " + value;
        }
        valueLabel.setText(valueText);
    }

    public void setListener(BeautyListener listener) {
        this.listener = listener;
    }

    /**
     * Applies the state without animation and without calling listener.onOpenChanged; beautyOpen
     * is set before switchView.setOpen, so if the switch reports the change back through
     * switchListener, its equality check ignores it.
     */
    public void setOpenBeauty(boolean openBeauty) {
        if (beautyOpen != openBeauty) {
            beautyOpen = openBeauty;
            contentLayout.setAlpha(beautyOpen ? 1f : 0.2f);
            contentLayout.setIntercept(!beautyOpen);
            switchView.setOpen(openBeauty);
            seekBar.setEnabled(openBeauty && uiEnabled);
        }
    }

    /**
     * Swaps the selected icon and label colour, then loads the new mode's stored step as progress;
     * the resulting onProgressChanged writes the same value back and calls the matching listener
     * method. Calling with the current mode does nothing.
     */
    public void setSmoothMode(boolean smooth) {
        if (smoothMode != smooth) {
            smoothMode = smooth;
            int progress;
            if (smoothMode) {
                smoothOption.icon.setImageResource(R.drawable.camera_smooth_select);
                whiteOption.icon.setImageResource(R.drawable.camera_white);
                smoothOption.label.setTextColor(SELECTED_COLOR);
                whiteOption.label.setTextColor(0xFF666666);
                progress = smoothValue * 10;
            } else {
                whiteOption.icon.setImageResource(R.drawable.camera_white_select);
                smoothOption.icon.setImageResource(R.drawable.camera_smooth);
                whiteOption.label.setTextColor(SELECTED_COLOR);
                smoothOption.label.setTextColor(0xFF666666);
                progress = whiteValue * 10;
            }

            seekBar.setProgress(progress);
            // Also called directly because SeekBar skips onProgressChanged when the progress is
            // unchanged, which would leave the label stale.
            updateValueLabel(progress, seekBar.getMax());
        }
    }

    /**
     * Stores a step (0–12 at max 120) and moves the seek bar only while smooth mode is selected;
     * otherwise setSmoothMode(true) loads it later.
     */
    public void setSmoothProgress(int smoothProgress) {
        this.smoothValue = smoothProgress;
        if (smoothMode) {

            int progress = smoothValue * 10;
            seekBar.setProgress(progress);
            updateValueLabel(progress, seekBar.getMax());
        }
    }

    /**
     * Sets the seek bar directly from enable; the switch and setOpenBeauty later recompute it as
     * beautyOpen && uiEnabled.
     */
    public void setUiEnable(boolean enable) {
        this.uiEnabled = enable;
        seekBar.setEnabled(enable);
    }

    /**
     * Same as setSmoothProgress for the whitening step: the seek bar moves only while whitening is
     * selected.
     */
    public void setWhiteProgress(int whiteProgress) {
        this.whiteValue = whiteProgress;

        if (!smoothMode) {
            int progress = whiteValue * 10;
            seekBar.setProgress(progress);
            updateValueLabel(progress, seekBar.getMax());
        }
    }

    /**
     * An icon above a label, both centred; the panel writes the public fields directly to mark
     * selection.
     */
    private static class BeautyOptionView extends LinearLayout {

        public ImageView icon;
        public TextView label;
        private Context context;

        public BeautyOptionView(@NonNull Context context) {
            super(context);
            this.context = context;
            initViews();
        }

        private void initViews() {
            this.setOrientation(VERTICAL);
            icon = new ImageView(context);
            LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            iconParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(icon, iconParams);

            label = new TextView(context);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            label.setIncludeFontPadding(false);
            LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            labelParams.gravity = Gravity.CENTER_HORIZONTAL;
            labelParams.topMargin = ScreenUtils2.toPx(20);
            addView(label, labelParams);
        }
    }

    /**
     * Receives the open state and step values (progress rounded to ten, divided by ten), from
     * drags and from programmatic progress changes alike.
     */
    public interface BeautyListener {
        void onOpenChanged(boolean open);

        void onSmoothChanged(int progress);

        void onWhiteChanged(int progress);
    }
}
