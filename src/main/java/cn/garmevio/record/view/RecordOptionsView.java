/*
 * Builds a translucent vertical options panel with three rows, for segment count, recording
 * duration and frame ratio, separated by divider lines, and reports the user's choices through
 * RecordOptionListener. The segment and duration rows each show a label and an ArrowValueView.
 * Tapping either one slides an option strip in over the row, and tapping an option hides the strip
 * and calls selectSegment or selectDuration. Those select methods recolor the options, update the
 * value text and the stored code, and return true only on a change; only then do the click
 * listeners invoke the callback. The five frame icons are chosen the same way through selectFrame,
 * and setRotate turns all five together in an AnimatorSet whose end listener keeps following the
 * latest target angle.
 */
package cn.garmevio.record.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;

/**
 * 录制选项面板。
 *
 * <p>包含分段、时长、画幅三组可切换的配置项。
 * 画幅按钮会随 setRotate 传入的角度播放旋转动画。</p>
 */
public class RecordOptionsView extends LinearLayout {

    /**
     * Read once when the class is initialized and used as the highlight color for the selected
     * segment and duration text; options that are not selected are reset to white.
     */
    private static final int selectedColor = ThemeColors.themeColor;
    /**
     * Kept for creating the child views in buildLayout and its helpers.
     */
    private Context context;

    // === 选项变更的回调接口 ===

    public interface RecordOptionListener {
        /**
         * Each callback fires only from a click that changed the selection, and only while a
         * listener is set. Durations and frames arrive as the codes listed at durationIndex and
         * frameIndex; segments arrive as the shot count, with 0 meaning unlimited.
         */
        void onDurationChanged(int duration);
        void onFrameChanged(int frameType);
        void onSegmentChanged(int count);
    }

    // === 分段区域 ===

    private FrameLayout segmentRow;
    private TextView segmentLabel;
    private ArrowValueView segmentValue;
    /**
     * Strip of six options laid over segmentRow; it stays INVISIBLE until showSegmentPanel runs.
     */
    private FrameLayout segmentPanel;
    private TextView segmentUnlimitedOption;
    private TextView segment6Option;
    private TextView segment5Option;
    private TextView segment4Option;
    private TextView segment3Option;
    private TextView segment2Option;
    /**
     * Segment code currently highlighted: 2 to 6 are shot counts and 0 is unlimited. The start
     * value 4 has to match segment4Option being colored in addSegmentOptions, because
     * selectSegment does nothing when the code is unchanged.
     */
    private int segmentIndex = 4;

    // === 时长区域 ===

    private FrameLayout durationRow;
    private TextView durationLabel;
    private ArrowValueView durationValue;
    /**
     * Scrolling strip over durationRow holding the eight duration options.
     */
    private HorizontalScrollView durationPanel;
    private TextView duration3sOption;
    private TextView duration5sOption;
    private TextView duration10sOption;
    private TextView duration15sOption;
    private TextView duration30sOption;
    private TextView duration60sOption;
    private TextView duration120sOption;
    private TextView duration180sOption;
    /**
     * Duration code currently highlighted: 7=3s, 8=5s, 1=10s, 6=15s, 2=30s, 3=60s, 5=120s, 4=180s,
     * so the codes do not follow the on-screen order. The start value 7 matches duration3sOption
     * being colored in addDurationOptions.
     */
    private int durationIndex = 7;

    // === 画幅区域（五个图片按钮切换画幅） ===

    private FrameLayout frameContainer;
    private ImageView frame1x1Icon;
    private ImageView frame3x4Icon;
    private ImageView frame235x1Icon;
    private ImageView frame16x9Icon;
    private ImageView frame9x16Icon;
    /**
     * Frame code: 1=9:16, 2=16:9, 3=2.35:1, 4=3:4, 5=1:1. The start value must agree with the
     * selected drawable that buildLayout gives frame9x16Icon.
     */
    private int frameIndex = 1;  // 默认 9:16

    // === 分割线 ===

    private View divider;

    // === 核心属性 ===

    private RecordOptionListener listener;

    /** 旋转动画的目标角度 */
    private float rotation = 0;
    /**
     * Holds the running rotation set so that rotationListener and cancelRotation can detach and
     * end it; it is null when no rotation is in progress.
     */
    private AnimatorSet rotateAnimator;
    /**
     * False from startRotateAnimation until the set ends or is cancelled; while it is false,
     * setRotate only records the new target and leaves the restart to rotationListener.
     */
    private boolean rotationIdle = true;
    /**
     * Shared by every rotation set. On end it clears the animator state and starts another run if
     * setRotate changed the target meanwhile, so quick successive turns play one after another
     * instead of interrupting the current run.
     */
    private final AnimatorListenerAdapter rotationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // 动画结束后清理引用
            rotationIdle = true;
            // Listeners are removed before end(), so the end() call cannot run this method again.
            if (rotateAnimator != null) {
                rotateAnimator.removeAllListeners();
                rotateAnimator.end();
                rotateAnimator = null;
            }

            // 如果目标角度在动画期间又变化了，重新播放动画
            boolean hasRotationDifference = rotation != frame1x1Icon.getRotation() &&
                    rotation + 360 != frame1x1Icon.getRotation();
            // The +360 check treats an equivalent resting angle as done. For example, a run that
            // ends at 270 after the target changed to -90 matches because -90 + 360 = 270, so no
            // second turn plays. A target of 90 reached while the icons rest at -90 differs, so a
            // new run starts.
            if (hasRotationDifference) {
                startRotateAnimation();
            }
        }
    };

    /**
     * The click listener fields are assigned by their initializers before this body runs, so
     * buildLayout can attach them to the views it creates.
     */
    public RecordOptionsView(Context context) {
        super(context);
        this.context = context;
        buildLayout();
    }

    /** 设置选项变更监听器 */
    public void setListener(RecordOptionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置目标旋转角度。
     */
    public void setRotate(float rotateAngle) {
        // Java's % keeps the sign of the dividend, so 450 becomes 90, -450 becomes -90 and 360
        // becomes 0; targets therefore lie strictly between -360 and 360.
        float finalAngle = rotateAngle % 360;
        if (rotation != finalAngle) {
            rotation = finalAngle;
            // While a run is active the new target is only stored; rotationListener picks it up
            // when that run ends.
            if (rotationIdle) {
                startRotateAnimation();
            }
        }
    }

// === 对外 API ===
    /** 结束并清理旋转动画 */
    public void cancelRotation() {
        // Listeners are removed first, so ending the set does not trigger rotationListener and no
        // follow-up rotation starts; when no set exists nothing changes.
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.end();
            rotateAnimator = null;
            rotationIdle = true;
        }
    }

    /**
     * 选择时长并更新高亮文字和颜色。
     * 选项未变化时返回 false。
     */
    public boolean selectDuration(int selected) {
        // Returns false without touching any view when the code is already selected, and the click
        // listener uses that to skip the callback. Every option is reset to white first, so only
        // one stays highlighted.
        if (selected != durationIndex) {
            duration3sOption.setTextColor(Color.WHITE);
            duration5sOption.setTextColor(Color.WHITE);
            duration10sOption.setTextColor(Color.WHITE);
            duration15sOption.setTextColor(Color.WHITE);
            duration30sOption.setTextColor(Color.WHITE);
            duration60sOption.setTextColor(Color.WHITE);
            duration120sOption.setTextColor(Color.WHITE);
            duration180sOption.setTextColor(Color.WHITE);

            // The cases follow the codes listed at durationIndex. A code with no case leaves every
            // option white and the value text unchanged, yet durationIndex still takes it and true
            // is returned.
            switch (selected) {
                case 7:
                    durationValue.valueText.setText("3s");
                    duration3sOption.setTextColor(selectedColor);
                    break;
                case 8:
                    durationValue.valueText.setText("5s");
                    duration5sOption.setTextColor(selectedColor);
                    break;
                case 1:
                    durationValue.valueText.setText(R.string.camera_duration_10);
                    duration10sOption.setTextColor(selectedColor);
                    break;
                case 6:
                    durationValue.valueText.setText(R.string.camera_duration_15);
                    duration15sOption.setTextColor(selectedColor);
                    break;
                case 2:
                    durationValue.valueText.setText(R.string.camera_duration_30);
                    duration30sOption.setTextColor(selectedColor);
                    break;
                case 3:
                    durationValue.valueText.setText(R.string.camera_duration_60);
                    duration60sOption.setTextColor(selectedColor);
                    break;
                case 5:
                    durationValue.valueText.setText(R.string.camera_duration_120);
                    duration120sOption.setTextColor(selectedColor);
                    break;
                case 4:
                    durationValue.valueText.setText(R.string.camera_duration_180);
                    duration180sOption.setTextColor(selectedColor);
                    break;
            }

            this.durationIndex = selected;
            return true;
        } else {
            return false;
        }
    }

    /** 立即收起分段/时长选择面板，并恢复标签和值文字 */
    public void resetPanels() {
        // Unlike hideSegmentPanel and hideDurationPanel, this runs without animation and without a
        // visibility check. It restores full alpha on the labels and values that the show
        // animations faded to 0.
        durationPanel.setVisibility(INVISIBLE);
        durationValue.setAlpha(1);
        durationLabel.setAlpha(1);
        segmentPanel.setVisibility(INVISIBLE);
        segmentValue.setAlpha(1);
        segmentLabel.setAlpha(1);
    }

    /**
     * 选择画幅并更新高亮。
     *
     * <p>将所有帧尺寸按钮重置为未选中图标，然后将选中的按钮替换为选中图标。</p>
     */
    public boolean selectFrame(int selected) {
        // Same pattern as selectDuration: false when unchanged; otherwise all five icons get their
        // unselected drawable and only the icon matching the code gets the selected one. The codes
        // are listed at frameIndex.
        if (frameIndex != selected) {
            frame9x16Icon.setImageResource(R.drawable.camera_frame_9_16_unselect);
            frame16x9Icon.setImageResource(R.drawable.camera_frame_16_9_unselect);
            frame235x1Icon.setImageResource(R.drawable.camera_frame_235_1_unselect);
            frame3x4Icon.setImageResource(R.drawable.camera_frame_3_4_unselect);
            frame1x1Icon.setImageResource(R.drawable.camera_frame_1_1_unselect);
            switch (selected) {
                case 1:
                    frame9x16Icon.setImageResource(R.drawable.camera_frame_9_16_selected);
                    break;
                case 2:
                    frame16x9Icon.setImageResource(R.drawable.camera_frame_16_9_selected);
                    break;
                case 3:
                    frame235x1Icon.setImageResource(R.drawable.camera_frame_235_1_selected);
                    break;
                case 4:
                    frame3x4Icon.setImageResource(R.drawable.camera_frame_3_4_selected);
                    break;
                case 5:
                    frame1x1Icon.setImageResource(R.drawable.camera_frame_1_1_selected);
                    break;
            }
            this.frameIndex = selected;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 选择分段数量并更新高亮文字和颜色。
     */
    public boolean selectSegment(int selected) {
        // Codes equal the segment counts shown, with 0 for unlimited. Text colors are reset to
        // white before the chosen option is highlighted; an unknown code leaves all options white
        // and still becomes segmentIndex.
        if (segmentIndex != selected) {
            segment2Option.setTextColor(Color.WHITE);
            segment3Option.setTextColor(Color.WHITE);
            segment4Option.setTextColor(Color.WHITE);
            segment5Option.setTextColor(Color.WHITE);
            segment6Option.setTextColor(Color.WHITE);
            segmentUnlimitedOption.setTextColor(Color.WHITE);

            switch (selected) {
                case 0:
                    segmentValue.valueText.setText(R.string.camera_segment_unlimited);
                    segmentUnlimitedOption.setTextColor(selectedColor);
                    break;
                case 2:
                    segmentValue.valueText.setText(R.string.camera_segment_2_shots);
                    segment2Option.setTextColor(selectedColor);
                    break;
                case 3:
                    segmentValue.valueText.setText(R.string.camera_segment_3_shots);
                    segment3Option.setTextColor(selectedColor);
                    break;
                case 4:
                    segmentValue.valueText.setText(R.string.camera_segment_4_shots);
                    segment4Option.setTextColor(selectedColor);
                    break;
                case 5:
                    segmentValue.valueText.setText(R.string.camera_segment_5_shots);
                    segment5Option.setTextColor(selectedColor);
                    break;
                case 6:
                    segmentValue.valueText.setText(R.string.camera_segment_6_shots);
                    segment6Option.setTextColor(selectedColor);
                    break;
            }
            this.segmentIndex = selected;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置画幅行及其上方分割线的可见性。
     * @param visibility View.VISIBLE / View.GONE 等可见性常量
     */
    public void setPanelVisibility(int visibility) {
        // The divider kept here is the one created just above the frame row, so hiding the row
        // also hides the line separating it from the duration row.
        frameContainer.setVisibility(visibility);
        divider.setVisibility(visibility);
    }

    /**
     * 播放旋转动画。
     * <p>
     * -90° 与 270° 等价，开始前按目标角度切换，使旋转路径较短。
     * 动画时长 500ms，结束后通过 rotationListener 检查是否需要继续旋转。
     * </p>
     */
    private void startRotateAnimation() {
        // -90° 与 270° 等价，按目标角度选择较短的旋转路径
        if (frame1x1Icon.getRotation() == -90 && rotation != 0) {
            // A current angle of -90 with any target other than 0 is swapped for the same-looking
            // 270. For a target of 180 the icons then turn 90 degrees (270 to 180) instead of 270
            // degrees (-90 to 180). Only frame1x1Icon is read because all five icons are always
            // set and animated to the same angle.
            setViewRotation(270);
        } else if (frame1x1Icon.getRotation() == 270 && rotation == 0) {
            // A current angle of 270 with a target of 0 becomes -90, giving a 90-degree turn from
            // -90 to 0 instead of 270 degrees back down.
            setViewRotation(-90);
        } else if (frame1x1Icon.getRotation() == 180 && rotation == -90) {
            // A current angle of 180 with a target of -90 becomes -180, so the turn runs from -180
            // to -90 rather than from 180 to -90.
            setViewRotation(-180);
        } else if (frame1x1Icon.getRotation() == 0 && rotation == 270) {
            // A current angle of 0 with a target of 270 becomes 360, so the icons go from 360 to
            // 270, a quarter turn instead of three quarters.
            setViewRotation(360);
        }

        // Each animator starts from that icon's current rotation, including any jump just made by
        // setViewRotation, and ends at the stored target.
        rotateAnimator = new AnimatorSet();
        ObjectAnimator holder1x1 = ObjectAnimator.ofFloat(frame1x1Icon, "rotation",
                frame1x1Icon.getRotation(), rotation);
        ObjectAnimator holder235x1 = ObjectAnimator.ofFloat(frame235x1Icon, "rotation",
                frame235x1Icon.getRotation(), rotation);
        ObjectAnimator holder16x9 = ObjectAnimator.ofFloat(frame16x9Icon, "rotation",
                frame16x9Icon.getRotation(), rotation);
        ObjectAnimator holder9x16 = ObjectAnimator.ofFloat(frame9x16Icon, "rotation",
                frame9x16Icon.getRotation(), rotation);
        ObjectAnimator holder3x4 = ObjectAnimator.ofFloat(frame3x4Icon, "rotation",
                frame3x4Icon.getRotation(), rotation);

        // All five icons turn together in one set lasting 500 ms, and rotationListener runs when
        // it ends.
        rotateAnimator.playTogether(holder1x1, holder235x1, holder16x9, holder9x16, holder3x4);
        rotateAnimator.addListener(rotationListener);
        rotateAnimator.setDuration(500);
        rotateAnimator.start();
        // Cleared again by rotationListener when the set ends, or by cancelRotation.
        rotationIdle = false;
    }

    /** 设置所有帧尺寸按钮的旋转角度 */
    private void setViewRotation(float rotateAngle) {
        // Jumps all five icons to the angle with no animation; only startRotateAnimation uses it,
        // to move onto an equivalent angle before a run.
        frame1x1Icon.setRotation(rotateAngle);
        frame3x4Icon.setRotation(rotateAngle);
        frame235x1Icon.setRotation(rotateAngle);
        frame16x9Icon.setRotation(rotateAngle);
        frame9x16Icon.setRotation(rotateAngle);
    }

    // === 点击事件 ===

    /**
     * 分段选择面板的点击事件。
     *
     * <p>点击分段行或值文字：展开面板；点击具体选项：收起面板并选中。</p>
     */
    private final OnClickListener segmentClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, taps do nothing at all, not even opening the segment strip.
            if (listener == null) {
                return;
            }
            int segment;
            // Opening the segment strip first hides the duration strip, so the two strips are not
            // left open together.
            if (v == segmentRow || v == segmentValue) {
                // 点分段行或值文字，展开分段面板
                hideDurationPanel();
                showSegmentPanel();
                return;
            }

            if (v == segmentUnlimitedOption) {
                hideSegmentPanel();
                segment = 0;
                // The strip closes before the selection is checked, so tapping the option already
                // chosen still closes it but sends no callback.
                if (!selectSegment(segment)) {
                    return;
                }
            } else if (v == segment2Option) {
                hideSegmentPanel();
                segment = 2;
                if (!selectSegment(segment)) {
                    return;
                }
            } else if (v == segment3Option) {
                hideSegmentPanel();
                segment = 3;
                if (!selectSegment(segment)) {
                    return;
                }
            } else if (v == segment4Option) {
                hideSegmentPanel();
                segment = 4;
                if (!selectSegment(segment)) {
                    return;
                }
            } else if (v == segment5Option) {
                hideSegmentPanel();
                segment = 5;
                if (!selectSegment(segment)) {
                    return;
                }
            } else {
                // Any other view ends here without closing the strip or calling back.
                if (v != segment6Option) {
                    return;
                }
                hideSegmentPanel();
                segment = 6;
                if (!selectSegment(segment)) {
                    return;
                }
            }
            // Reached only when selectSegment reported a change; segment is the shot count, or 0
            // for unlimited.
            listener.onSegmentChanged(segment);
        }
    };

    /**
     * Mirrors segmentClickListener for the duration row. The row or value opens the strip after
     * closing the segment strip, and an option closes it and reports its code through
     * onDurationChanged when the selection changed.
     */
    private final OnClickListener durationClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            int duration;
            if (v == durationRow || v == durationValue) {
                // 点时长行或值文字，展开时长面板
                hideSegmentPanel();
                showDurationPanel();
                return;
            }

            if (v == duration3sOption) {
                hideDurationPanel();
                // These codes must match the cases in selectDuration and durationTextRes; 7 is the
                // 3s option.
                duration = 7;
                if (!selectDuration(duration)) {
                    return;
                }
            } else if (v == duration5sOption) {
                hideDurationPanel();
                duration = 8;
                if (!selectDuration(duration)) {
                    return;
                }
            } else if (v == duration10sOption) {
                hideDurationPanel();
                duration = 1;
                if (!selectDuration(duration)) {
                    return;
                }
            } else if (v == duration15sOption) {
                hideDurationPanel();
                duration = 6;
                if (!selectDuration(duration)) {
                    return;
                }
            } else if (v == duration30sOption) {
                hideDurationPanel();
                duration = 2;
                if (!selectDuration(duration)) {
                    return;
                }
            } else if (v == duration60sOption) {
                hideDurationPanel();
                duration = 3;
                if (!selectDuration(duration)) {
                    return;
                }
            } else if (v == duration120sOption) {
                hideDurationPanel();
                duration = 5;
                if (!selectDuration(duration)) {
                    return;
                }
            } else {
                // As in the segment listener, a view that is not an option returns early.
                if (v != duration180sOption) {
                    return;
                }
                hideDurationPanel();
                duration = 4;
                if (!selectDuration(duration)) {
                    return;
                }
            }
            listener.onDurationChanged(duration);
        }
    };

    /**
     * The frame icons have no strip; a tap maps the icon to its code, calls selectFrame and
     * reports only a changed selection.
     */
    private final OnClickListener frameClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            int frameType;
            if (v == frame9x16Icon) {
                frameType = 1;
                if (!selectFrame(frameType)) {
                    return;
                }
            } else if (v == frame16x9Icon) {
                frameType = 2;
                if (!selectFrame(frameType)) {
                    return;
                }
            } else if (v == frame235x1Icon) {
                frameType = 3;
                if (!selectFrame(frameType)) {
                    return;
                }
            } else if (v == frame3x4Icon) {
                frameType = 4;
                if (!selectFrame(frameType)) {
                    return;
                }
            } else {
                if (v != frame1x1Icon) {
                    return;
                }
                frameType = 5;
                if (!selectFrame(frameType)) {
                    return;
                }
            }
            listener.onFrameChanged(frameType);
        }
    };

    // === 构建整体布局 ===

    /**
     * 构建整体面板布局。
     *
     * <p>顺序：分段行 -> 分割线 -> 时长行 -> 分割线 -> 画幅行。
     * 分段行和时长行内含标签、值文字和可展开面板。</p>
     */
    private void buildLayout() {
        // Made clickable so taps on empty parts of the panel are consumed here rather than
        // reaching views behind it.
        setClickable(true);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0x991A1A1A); // 半透明深色背景

        // Shared height for all three rows.
        int optionsHeight = ScreenUtils2.dp(110);

        // === 1. 分段行 ===
        segmentRow = new FrameLayout(context);
        LinearLayout.LayoutParams segmentRowParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, optionsHeight);
        addView(segmentRow, segmentRowParams);

        // 分段行可整体点击，展开面板
        segmentRow.setOnClickListener(segmentClickListener);

// 分段标签
        segmentLabel = createGrayLabel(R.string.camera_segment);
        FrameLayout.LayoutParams segmentLabelParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        segmentLabelParams.gravity = Gravity.CENTER_VERTICAL;
        segmentLabelParams.leftMargin = ScreenUtils2.dp(30);
        segmentRow.addView(segmentLabel, segmentLabelParams);

// 分段值（带箭头图标，置右显示）
        int arrowPadding = ScreenUtils2.dp(30);
        // The dp(30) padding on every side of the value enlarges the area that responds to the
        // click listener attached below.
        segmentValue = new ArrowValueView(context);
        segmentValue.setPadding(arrowPadding, arrowPadding, arrowPadding, arrowPadding);
        // The startup text comes from segmentTextRes using the initial segmentIndex, because
        // selectSegment is never called for the start value.
        segmentValue.valueText.setText(segmentTextRes(segmentIndex));
        FrameLayout.LayoutParams segmentValueParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        segmentValueParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        segmentRow.addView(segmentValue, segmentValueParams);
        segmentValue.setOnClickListener(segmentClickListener);

        // === 分段选择面板（点"分段"行后展开） ===
        segmentPanel = new FrameLayout(context);
        segmentPanel.setClickable(true);  // 拦截点击，避免传到分段行
        FrameLayout.LayoutParams segmentPanelParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added after the label and value so it draws above them and covers the whole row while
        // visible.
        segmentRow.addView(segmentPanel, segmentPanelParams);
        segmentPanel.setVisibility(INVISIBLE);
        addSegmentOptions();
        // The returned view is not kept: this line only separates the segment and duration rows,
        // while the second divider is stored for setPanelVisibility.
        createDivider();  // 分割线

        // === 3. 时长行（结构与分段行类似） ===

// 时长标签
        durationRow = new FrameLayout(context);
        LinearLayout.LayoutParams durationRowParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, optionsHeight);
        addView(durationRow, durationRowParams);
        durationRow.setOnClickListener(durationClickListener);

        durationLabel = createGrayLabel(R.string.camera_duration);
        FrameLayout.LayoutParams durationLabelParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        durationLabelParams.gravity = Gravity.CENTER_VERTICAL;
        durationLabelParams.leftMargin = ScreenUtils2.dp(30);
        durationRow.addView(durationLabel, durationLabelParams);

// 时长值
        int durationArrowPadding = ScreenUtils2.dp(30);
        durationValue = new ArrowValueView(context);
        durationValue.setPadding(durationArrowPadding, durationArrowPadding,
                durationArrowPadding, durationArrowPadding);
        // As with the segment value, the startup text comes from durationTextRes because
        // selectDuration is never called for the start code.
        durationValue.valueText.setText(durationTextRes(durationIndex));
        FrameLayout.LayoutParams durationValueParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        durationValueParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        durationRow.addView(durationValue, durationValueParams);
        durationValue.setOnClickListener(durationClickListener);

        // === 时长选择面板 ===
        durationPanel = new HorizontalScrollView(context);
        // The scroll bar is hidden, yet the strip still scrolls because the options and their
        // margins are wider than the row.
        durationPanel.setHorizontalScrollBarEnabled(false);
        durationPanel.setClickable(true);  // 拦截点击，避免传到时长行
        FrameLayout.LayoutParams durationPanelParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        durationRow.addView(durationPanel, durationPanelParams);
        durationPanel.setVisibility(INVISIBLE);

        // HorizontalScrollView takes a single child, so all eight options go into this row.
        LinearLayout optionsRow = new LinearLayout(context);
        optionsRow.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams optionsRowParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        durationPanel.addView(optionsRow, optionsRowParams);
        addDurationOptions(optionsRow);

        // === 4. 分割线（与画幅行一起显示/隐藏） ===
        divider = createDivider();

        // === 5. 画幅行 ===
        frameContainer = new FrameLayout(context);
        LinearLayout.LayoutParams frameRowParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, optionsHeight);
        addView(frameContainer, frameRowParams);

        // 画幅标签
        TextView frameLabel = createGrayLabel(R.string.camera_frame);
        frameLabel.setMaxWidth(ScreenUtils2.dp(180));
        FrameLayout.LayoutParams frameLabelParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameLabelParams.gravity = Gravity.CENTER_VERTICAL;
        frameLabelParams.leftMargin = ScreenUtils2.dp(30);
        frameContainer.addView(frameLabel, frameLabelParams);

        // 帧尺寸按钮 —— 1:1, 3:4, 9:16(默认), 2.35:1, 16:9
        int iconSize = ScreenUtils2.dp(100);  // 每个按钮 100x100dp
        // All icons use END gravity and their right margins step by 108 dp, so with 100 dp icons
        // there is an 8 dp gap between neighbours; this one has no margin and sits at the right
        // edge.
        frame1x1Icon = new ImageView(context);
        // CENTER scale type draws the drawable at its own size in the middle of the 100 dp square.
        frame1x1Icon.setScaleType(ImageView.ScaleType.CENTER);
        frame1x1Icon.setImageResource(R.drawable.camera_frame_1_1_unselect);
        FrameLayout.LayoutParams frame1x1Params = new FrameLayout.LayoutParams(iconSize, iconSize);
        frame1x1Params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        frameContainer.addView(frame1x1Icon, frame1x1Params);
        frame1x1Icon.setOnClickListener(frameClickListener);

        frame3x4Icon = new ImageView(context);
        frame3x4Icon.setScaleType(ImageView.ScaleType.CENTER);
        frame3x4Icon.setImageResource(R.drawable.camera_frame_3_4_unselect);
        FrameLayout.LayoutParams frame3x4Params = new FrameLayout.LayoutParams(iconSize, iconSize);
        frame3x4Params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        frame3x4Params.rightMargin = ScreenUtils2.dp(108);
        frameContainer.addView(frame3x4Icon, frame3x4Params);
        frame3x4Icon.setOnClickListener(frameClickListener);

        frame9x16Icon = new ImageView(context);
        frame9x16Icon.setScaleType(ImageView.ScaleType.CENTER);
        frame9x16Icon.setImageResource(R.drawable.camera_frame_9_16_selected);
        FrameLayout.LayoutParams frame9x16Params = new FrameLayout.LayoutParams(iconSize, iconSize);
        frame9x16Params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        frame9x16Params.rightMargin = ScreenUtils2.dp(216);
        frameContainer.addView(frame9x16Icon, frame9x16Params);
        frame9x16Icon.setOnClickListener(frameClickListener);

        frame235x1Icon = new ImageView(context);
        frame235x1Icon.setScaleType(ImageView.ScaleType.CENTER);
        frame235x1Icon.setImageResource(R.drawable.camera_frame_235_1_unselect);
        FrameLayout.LayoutParams frame235x1Params = new FrameLayout.LayoutParams(iconSize, iconSize);
        frame235x1Params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        frame235x1Params.rightMargin = ScreenUtils2.dp(324);
        frameContainer.addView(frame235x1Icon, frame235x1Params);
        frame235x1Icon.setOnClickListener(frameClickListener);

        frame16x9Icon = new ImageView(context);
        frame16x9Icon.setScaleType(ImageView.ScaleType.CENTER);
        frame16x9Icon.setImageResource(R.drawable.camera_frame_16_9_unselect);
        FrameLayout.LayoutParams frame16x9Params = new FrameLayout.LayoutParams(iconSize, iconSize);
        frame16x9Params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        frame16x9Params.rightMargin = ScreenUtils2.dp(432);
        frameContainer.addView(frame16x9Icon, frame16x9Params);
        frame16x9Icon.setOnClickListener(frameClickListener);
    }

    /**
     * 创建分割线并添加到面板中。
     */
    @NonNull
    private View createDivider() {
        // Appends to this LinearLayout at its current end, so the position of the call inside
        // buildLayout decides where the line sits.
        View dividerView = new View(context);
        dividerView.setBackgroundColor(0x4D666666);  // 半透明灰色
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, ScreenUtils2.dp(2));
        dividerParams.leftMargin = dividerParams.rightMargin = ScreenUtils2.dp(30);
        addView(dividerView, dividerParams);
        return dividerView;
    }

    /** 创建灰色标签（用于分段/时长/画幅的小标签） */
    @NonNull
    private TextView createGrayLabel(int stringRes) {
        // Font padding is dropped, as in createOptionText and ArrowValueView, so all 12 dp texts
        // size the same way.
        TextView labelText = new TextView(context);
        labelText.setTextColor(0xFF999999);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        labelText.setIncludeFontPadding(false);
        labelText.setText(stringRes);
        return labelText;
    }

    /**
     * 添加时长选择选项（3s, 5s, 10s, 15s, 30s, 60s, 120s, 180s）。
     * 选项等宽排列，超出宽度的部分通过水平滚动查看。
     */
    private void addDurationOptions(LinearLayout optionsRow) {
        // The + 0.5 rounds to the nearest pixel. Example: if ScreenUtils2.width minus dp(120) is
        // 960 px, 960 / 8 + 0.5 = 120.5, which truncates to 120 px per option.
        int optionWidth = (int) ((ScreenUtils2.width - ScreenUtils2.dp(120)) / 8.0f + 0.5f);  // 8个选项均分
        int verticalPadding = ScreenUtils2.dp(20);
        int topMargin = ScreenUtils2.dp(24);
        int horizontalMargin = ScreenUtils2.dp(34);
        // Puts the first option's centre at dp(60) + dp(30)/2 from the strip's left edge whatever
        // optionWidth is, since the padding plus half the width is dp(60) - (w - dp(30))/2 + w/2.
        // With w = 120, dp(30) = 90 and dp(60) = 180 the padding is 180 - 15 = 165 and the centre
        // falls at 225.
        int firstItemPadding = ScreenUtils2.dp(60) - (optionWidth - ScreenUtils2.dp(30)) / 2;

        int panelPaddingEnd = ScreenUtils2.dp(30);
        // The 3s option has no left margin; this padding takes its place.
        durationPanel.setPadding(firstItemPadding, 0, panelPaddingEnd, 0);

        duration3sOption = createOptionText(R.string.camera_duration_3, durationClickListener);
        duration3sOption.setPadding(0, verticalPadding, 0, verticalPadding);
        duration3sOption.setTextColor(selectedColor);  // 默认选中 3s
        LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(optionWidth,
                LayoutParams.WRAP_CONTENT);
        optionParams.topMargin = topMargin;
        optionsRow.addView(duration3sOption, optionParams);

        duration5sOption = createOptionText(R.string.camera_duration_5, durationClickListener);
        duration5sOption.setPadding(0, verticalPadding, 0, verticalPadding);
        optionParams = new LinearLayout.LayoutParams(optionWidth, LayoutParams.WRAP_CONTENT);
        optionParams.topMargin = topMargin;
        // Each option after the first has a dp(34) left margin, so the row is 8 widths plus 7
        // margins wide, more than the space the widths were computed from, which is why the strip
        // scrolls.
        optionParams.leftMargin = horizontalMargin;
        optionsRow.addView(duration5sOption, optionParams);

        duration10sOption = createOptionText(R.string.camera_duration_10, durationClickListener);
        duration10sOption.setPadding(0, verticalPadding, 0, verticalPadding);
        optionParams = new LinearLayout.LayoutParams(optionWidth, LayoutParams.WRAP_CONTENT);
        optionParams.topMargin = topMargin;
        optionParams.leftMargin = horizontalMargin;
        optionsRow.addView(duration10sOption, optionParams);

        duration15sOption = createOptionText(R.string.camera_duration_15, durationClickListener);
        duration15sOption.setPadding(0, verticalPadding, 0, verticalPadding);
        optionParams = new LinearLayout.LayoutParams(optionWidth, LayoutParams.WRAP_CONTENT);
        optionParams.topMargin = topMargin;
        optionParams.leftMargin = horizontalMargin;
        optionsRow.addView(duration15sOption, optionParams);

        duration30sOption = createOptionText(R.string.camera_duration_30, durationClickListener);
        duration30sOption.setPadding(0, verticalPadding, 0, verticalPadding);
        optionParams = new LinearLayout.LayoutParams(optionWidth, LayoutParams.WRAP_CONTENT);
        optionParams.topMargin = topMargin;
        optionParams.leftMargin = horizontalMargin;
        optionsRow.addView(duration30sOption, optionParams);

        duration60sOption = createOptionText(R.string.camera_duration_60, durationClickListener);
        duration60sOption.setPadding(0, verticalPadding, 0, verticalPadding);
        optionParams = new LinearLayout.LayoutParams(optionWidth, LayoutParams.WRAP_CONTENT);
        optionParams.topMargin = topMargin;
        optionParams.leftMargin = horizontalMargin;
        optionsRow.addView(duration60sOption, optionParams);

        duration120sOption = createOptionText(R.string.camera_duration_120, durationClickListener);
        duration120sOption.setPadding(0, verticalPadding, 0, verticalPadding);
        optionParams = new LinearLayout.LayoutParams(optionWidth, LayoutParams.WRAP_CONTENT);
        optionParams.topMargin = topMargin;
        optionParams.leftMargin = horizontalMargin;
        optionsRow.addView(duration120sOption, optionParams);

        duration180sOption = createOptionText(R.string.camera_duration_180, durationClickListener);
        duration180sOption.setPadding(0, verticalPadding, 0, verticalPadding);
        optionParams = new LinearLayout.LayoutParams(optionWidth, LayoutParams.WRAP_CONTENT);
        optionParams.topMargin = topMargin;
        optionParams.leftMargin = horizontalMargin;
        optionsRow.addView(duration180sOption, optionParams);
    }

    /** 显示时长选择面板：从右侧滑入 + 透明度渐变 */
    private void showDurationPanel() {
        // Has no visibility guard. The strip always slides from getWidth(), the full width of this
        // options view, to 0 while fading in, and the label and value fade out over the same 200
        // ms. Before the first layout getWidth() is 0, so only the fades play.
        AnimatorSet showAnimator = new AnimatorSet();
        PropertyValuesHolder slideIn = PropertyValuesHolder.ofFloat("translationX", getWidth(), 0);
        PropertyValuesHolder fadeIn = PropertyValuesHolder.ofFloat("alpha", 0, 1);

        ObjectAnimator fadeOutValue = ObjectAnimator.ofFloat(durationValue, "alpha", 1, 0);
        ObjectAnimator fadeOutLabel = ObjectAnimator.ofFloat(durationLabel, "alpha", 1, 0);
        ObjectAnimator fadeSlide = ObjectAnimator.ofPropertyValuesHolder(durationPanel, slideIn, fadeIn);

        showAnimator.playTogether(fadeOutValue, fadeOutLabel, fadeSlide);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                durationPanel.setVisibility(VISIBLE);
            }
        });
        showAnimator.setDuration(200);
        showAnimator.start();
    }

    /** 隐藏时长选择面板：淡出 */
    private void hideDurationPanel() {
        // A strip that is not visible is skipped, which lets the click listeners call this without
        // checking first.
        if (durationPanel.getVisibility() != VISIBLE) {
            return;
        }

        // Only alpha is animated here; translationX stays 0 and the next showDurationPanel starts
        // it from getWidth() again.
        AnimatorSet hideAnimator = new AnimatorSet();
        ObjectAnimator fadeInValue = ObjectAnimator.ofFloat(durationValue, "alpha", 0, 1);
        ObjectAnimator fadeInLabel = ObjectAnimator.ofFloat(durationLabel, "alpha", 0, 1);
        ObjectAnimator fadeOutPanel = ObjectAnimator.ofFloat(durationPanel, "alpha", 1, 0);
        hideAnimator.playTogether(fadeInValue, fadeInLabel, fadeOutPanel);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Made invisible only after the fade, which leaves the strip at alpha 0;
                // showDurationPanel animates it back up from 0.
                durationPanel.setVisibility(INVISIBLE);
            }
        });
        hideAnimator.setDuration(200);
        hideAnimator.start();
    }

    /** 时长编号对应的文字资源 */
    private int durationTextRes(int durationIndex) {
        // The codes match durationIndex; an unknown code falls back to the 10s text.
        switch (durationIndex) {
            case 1:
                return R.string.camera_duration_10;
            case 2:
                return R.string.camera_duration_30;
            case 3:
                return R.string.camera_duration_60;
            case 4:
                return R.string.camera_duration_180;
            case 5:
                return R.string.camera_duration_120;
            case 6:
                return R.string.camera_duration_15;
            case 7:
                return R.string.camera_duration_3;
            case 8:
                return R.string.camera_duration_5;
            default:
                return R.string.camera_duration_10;
        }
    }

    /** 显示分段选择面板：从右侧滑入 + 透明度渐变 */
    private void showSegmentPanel() {
        AnimatorSet showAnimator = new AnimatorSet();
        PropertyValuesHolder slideIn = PropertyValuesHolder.ofFloat("translationX", getWidth(), 0);
        PropertyValuesHolder fadeIn = PropertyValuesHolder.ofFloat("alpha", 0, 1);

        ObjectAnimator fadeOutValue = ObjectAnimator.ofFloat(segmentValue, "alpha", 1, 0);
        ObjectAnimator fadeOutLabel = ObjectAnimator.ofFloat(segmentLabel, "alpha", 1, 0);
        ObjectAnimator fadeSlide = ObjectAnimator.ofPropertyValuesHolder(segmentPanel, slideIn, fadeIn);

        showAnimator.playTogether(fadeOutValue, fadeOutLabel, fadeSlide);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                segmentPanel.setVisibility(VISIBLE);
            }
        });
        showAnimator.setDuration(200);
        showAnimator.start();
    }

    /** 分段编号对应的文字资源 */
    private int segmentTextRes(int segmentIndex) {
        // Codes 2 to 6 map to their counts; 0 and every other value fall through to the unlimited
        // text.
        switch (segmentIndex) {
            case 2:
                return R.string.camera_segment_2;
            case 3:
                return R.string.camera_segment_3;
            case 4:
                return R.string.camera_segment_4;
            case 5:
                return R.string.camera_segment_5;
            case 6:
                return R.string.camera_segment_6;
            default:
                return R.string.camera_segment_unlimited;
        }
    }

    /** 隐藏分段选择面板：淡出 */
    private void hideSegmentPanel() {
        if (segmentPanel.getVisibility() != VISIBLE) {
            return;
        }

        AnimatorSet hideAnimator = new AnimatorSet();
        ObjectAnimator fadeInValue = ObjectAnimator.ofFloat(segmentValue, "alpha", 0, 1);
        ObjectAnimator fadeInLabel = ObjectAnimator.ofFloat(segmentLabel, "alpha", 0, 1);
        ObjectAnimator fadeOutPanel = ObjectAnimator.ofFloat(segmentPanel, "alpha", 1, 0);
        hideAnimator.playTogether(fadeInValue, fadeInLabel, fadeOutPanel);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                segmentPanel.setVisibility(INVISIBLE);
            }
        });
        hideAnimator.setDuration(200);
        hideAnimator.start();
    }

    /**
     * 添加分段数量选项（2/3/4/5/6/无限制），在分段面板中等宽排列。
     */
    private void addSegmentOptions() {
        // Six equal widths share ScreenUtils2.width minus dp(120); with 960 px that is 960 / 6 +
        // 0.5 = 160.5, so 160 px each.
        int optionWidth = (int) ((ScreenUtils2.width - ScreenUtils2.dp(120)) / 6.0f + 0.5f);
        int verticalPadding = ScreenUtils2.dp(20);
        int topMargin = ScreenUtils2.dp(24);
        // Same centering as in addDurationOptions: the first option's centre falls at dp(60) +
        // dp(30)/2 whatever optionWidth is.
        int firstItemPadding = ScreenUtils2.dp(60) - (optionWidth - ScreenUtils2.dp(30)) / 2;

        // 2/3/4/5/6/无限制

        segment2Option = createOptionText(R.string.camera_segment_2, segmentClickListener);
        segment2Option.setPadding(0, verticalPadding, 0, verticalPadding);
        FrameLayout.LayoutParams optionParams = new FrameLayout.LayoutParams(optionWidth,
                LayoutParams.WRAP_CONTENT);
        optionParams.topMargin = topMargin;
        // The segment options sit in a FrameLayout, so each one is placed by its left margin:
        // option k starts at firstItemPadding + k * optionWidth with no gap, and the six fit
        // without scrolling.
        optionParams.leftMargin = firstItemPadding;
        segmentPanel.addView(segment2Option, optionParams);

        segment3Option = createOptionText(R.string.camera_segment_3, segmentClickListener);
        segment3Option.setPadding(0, verticalPadding, 0, verticalPadding);
        optionParams = new FrameLayout.LayoutParams(optionWidth, LayoutParams.WRAP_CONTENT);
        optionParams.topMargin = topMargin;
        optionParams.leftMargin = firstItemPadding + optionWidth;
        segmentPanel.addView(segment3Option, optionParams);

        segment4Option = createOptionText(R.string.camera_segment_4, segmentClickListener);
        segment4Option.setTextColor(selectedColor);  // 默认选中 4
        segment4Option.setPadding(0, verticalPadding, 0, verticalPadding);
        optionParams = new FrameLayout.LayoutParams(optionWidth, LayoutParams.WRAP_CONTENT);
        optionParams.topMargin = topMargin;
        optionParams.leftMargin = firstItemPadding + optionWidth * 2;
        segmentPanel.addView(segment4Option, optionParams);

        segment5Option = createOptionText(R.string.camera_segment_5, segmentClickListener);
        segment5Option.setPadding(0, verticalPadding, 0, verticalPadding);
        optionParams = new FrameLayout.LayoutParams(optionWidth, LayoutParams.WRAP_CONTENT);
        optionParams.topMargin = topMargin;
        optionParams.leftMargin = firstItemPadding + optionWidth * 3;
        segmentPanel.addView(segment5Option, optionParams);

        segment6Option = createOptionText(R.string.camera_segment_6, segmentClickListener);
        segment6Option.setPadding(0, verticalPadding, 0, verticalPadding);
        optionParams = new FrameLayout.LayoutParams(optionWidth, LayoutParams.WRAP_CONTENT);
        optionParams.topMargin = topMargin;
        optionParams.leftMargin = firstItemPadding + optionWidth * 4;
        segmentPanel.addView(segment6Option, optionParams);

        segmentUnlimitedOption = createOptionText(R.string.camera_segment_unlimited, segmentClickListener);
        segmentUnlimitedOption.setPadding(0, verticalPadding, 0, verticalPadding);
        optionParams = new FrameLayout.LayoutParams(optionWidth, LayoutParams.WRAP_CONTENT);
        optionParams.topMargin = topMargin;
        optionParams.leftMargin = firstItemPadding + optionWidth * 5;
        segmentPanel.addView(segmentUnlimitedOption, optionParams);
    }

    @NonNull
    private TextView createOptionText(int textRes, OnClickListener clickListener) {
        // Shared by the segment and duration options; each starts white and the select methods
        // recolor it.
        TextView optionText = new TextView(context);
        optionText.setTextColor(Color.WHITE);
        optionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        optionText.setIncludeFontPadding(false);
        optionText.setText(textRes);
        optionText.setGravity(Gravity.CENTER);
        optionText.setOnClickListener(clickListener);
        return optionText;
    }

    /**
     * 带箭头图标的值文字视图。
     */
    private static class ArrowValueView extends LinearLayout {
        /**
         * Horizontal pair of a value TextView and an arrow icon. The enclosing class writes
         * valueText directly, which Java allows for a private member of a nested class.
         */
        private Context context;
        private TextView valueText;
        private ImageView arrowIcon;

        public ArrowValueView(Context context) {
            super(context);
            this.context = context;
            initViews();
        }

        private void initViews() {
            setOrientation(LinearLayout.HORIZONTAL);

            // Value text
            valueText = new TextView(context);
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            valueText.setTextColor(Color.WHITE);
            valueText.setIncludeFontPadding(false);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_VERTICAL;
            addView(valueText, textParams);

            // Arrow icon
            arrowIcon = new ImageView(context);
            arrowIcon.setImageResource(R.drawable.camera_horizon_arrow);
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            arrowParams.gravity = Gravity.CENTER_VERTICAL;
            // Leaves a 10 dp gap between the value text and the arrow.
            arrowParams.leftMargin = ScreenUtils2.dp(10);
            addView(arrowIcon, arrowParams);
        }

    }

}
