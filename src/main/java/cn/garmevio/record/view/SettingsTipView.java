/*
 * Horizontal info strip holding a frame icon, a segment-count text and a duration text, separated
 * by thin dividers. The setters map integer setting codes to a drawable, or to a number formatted
 * into a string resource. setRotate turns the icon toward a target angle with a 500 ms animation.
 * While one runs, new targets are only stored, and the end listener starts another animation if
 * the icon has not reached the latest target. animationIdle tells setRotate whether it may start
 * an animation at once.
 */
package cn.garmevio.record.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

public class SettingsTipView extends LinearLayout {

    private ImageView frameIcon;
    private TextView segmentText;
    private TextView durationText;

    /**
     * Latest requested icon rotation, already reduced modulo 360, so it lies in (-360, 360).
     */
    private float targetRotation = 0F;

    private AnimatorSet animatorSet;
    /**
     * When an animation finishes, this releases the finished set and then chases any target that
     * changed meanwhile; an icon rotation of target + 360 counts as reached.
     */
    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            animationIdle = true;

            if (animatorSet != null) {
                // Listeners are removed before end() so that ending the set cannot call this
                // listener again.
                animatorSet.removeAllListeners();
                animatorSet.end();
                animatorSet = null;
            }

            if (targetRotation != frameIcon.getRotation()
                    && targetRotation + 360 != frameIcon.getRotation() ) {
                animateRotation();
            }
        }
    };

    private boolean animationIdle = true;

    private Context context;

    public SettingsTipView(Context context) {
        super(context);

        this.context = context;

        initViews();
    }

    /**
     * Stops any rotation at once; end() leaves the icon at that animation's final angle, and with
     * the listeners removed no changed target is chased.
     */
    public void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet = null;
        }
        animationIdle = true;
    }

    /**
     * Maps a duration code to the number shown in the duration tip; 0, 1 and any unknown code show
     * 10, and code 4, for example, shows 180.
     */
    public void setDuration(int duration) {
        int d;
        switch (duration) {
            case 3:
                d = 60;
                break;
            case 4:
                d = 180;
                break;
            case 5:
                d = 120;
                break;
            case 6:
                d = 15;
                break;
            case 7:
                d = 3;
                break;
            case 8:
                d = 5;
                break;
            case 2:
                d = 30;
                break;
            case 1:
            case 0:
            default:
                d = 10;
                break;
        }

        durationText.setText(getResources().getString(R.string.camera_duration_tip, d));
    }

    /**
     * Unknown frame codes fall back to the same icon as code 1.
     */
    public void setFrame(int frame) {
        int resId;
        switch (frame) {
            case 1:
            default:
                resId = R.drawable.camera_frame_9_16_icon;
                break;
            case 2:
                resId = R.drawable.camera_frame_16_9_icon;
                break;
            case 3:
                resId = R.drawable.camera_frame_235_1_icon;
                break;
            case 4:
                resId = R.drawable.camera_frame_3_4_icon;
                break;
            case 5:
                resId = R.drawable.camera_frame_1_1_icon;
                break;
        }

        frameIcon.setImageResource(resId);
    }

    public void setFrameViewVisibility(int visibility) {
        frameIcon.setVisibility(visibility);
    }

    /**
     * Java's % keeps the sign, so -90 stays -90 and 450 becomes 90; a target equal to the current
     * one is ignored.
     */
    public void setRotate(float rotate) {
        float r = rotate % 360F;
        if (targetRotation != r) {
            targetRotation = r;
            if (animationIdle) {
                animateRotation();
            }
        }
    }

    /**
     * Maps a segment code to a count; 0 shows the unlimited text, while 1 and unknown codes show
     * 4, the same as the initial text.
     */
    public void setSegment(int segment) {
        int s;
        switch (segment) {
            case 2:
                s = 2;
                break;
            case 3:
                s = 3;
                break;
            case 5:
                s = 5;
                break;
            case 6:
                s = 6;
                break;
            case 0:
                s = 0;
                break;
            case 1:
            default:
                s = 4;
                break;
        }

        if (s == 0) {
            segmentText.setText(R.string.camera_segment_unlimited);
        } else {
            segmentText.setText(getResources().getString(R.string.camera_segment_tip, s));
        }
    }

    /**
     * Adds a 2dp × 30dp translucent white bar, centred vertically.
     */
    private void addDivider() {
        View divider = new View(context);
        int color = 0x1FFFFFFF;
        divider.setBackgroundColor(color);

        LayoutParams lp = new LayoutParams(ScreenUtils.toPx(2), ScreenUtils.toPx(30));
        lp.gravity = Gravity.CENTER_VERTICAL;

        addView(divider, lp);
    }

    private void animateRotation() {
        // Swaps between -90 and the equal angle 270 so the icon takes the short way round: from
        // -90 toward 180 it starts at 270 and turns 90°, and from 270 toward 0 it starts at -90.
        if (frameIcon.getRotation() == -90F && targetRotation != 0F) {
            setViewRotation(270F);
        } else if (frameIcon.getRotation() == 270F && targetRotation == 0F) {
            setViewRotation(-90F);
        }

        animatorSet = new AnimatorSet();
        // Starts from the icon's current rotation, so a chained animation picks up where the
        // previous one stopped.
        ObjectAnimator rA = ObjectAnimator.ofFloat(frameIcon, "rotation", frameIcon.getRotation(), targetRotation);
        animatorSet.playTogether(rA);
        animatorSet.addListener(animatorListener);
        animatorSet.setDuration(500);
        animatorSet.start();

        // Cleared after start so that setRotate leaves new targets for the end listener.
        animationIdle = false;
    }

    private void initViews() {
        setBackgroundResource(R.drawable.camera_settings_tip_bg);
        setOrientation(HORIZONTAL);

        frameIcon = new ImageView(context);
        frameIcon.setImageResource(R.drawable.camera_frame_9_16_icon);
        frameIcon.setScaleType(ImageView.ScaleType.CENTER);
        // The icon fills the strip's height in a 78dp-wide slot, centred without scaling.
        LayoutParams lp = new LayoutParams(ScreenUtils.toPx(78), LayoutParams.MATCH_PARENT);
        addView(frameIcon, lp);

        addDivider();

        int padding = ScreenUtils.toPx(16);
        segmentText = new TextView(context);
        segmentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        segmentText.setTextColor(0xFFFFFFFF);
        segmentText.setIncludeFontPadding(false);
        segmentText.setGravity(Gravity.CENTER);
        segmentText.setPadding(padding, 0, padding, 0);
        // The initial texts match the defaults of setSegment and setDuration: 4 segments and 10.
        segmentText.setText(getResources().getString(R.string.camera_segment_tip, 4));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(segmentText, lp);

        addDivider();

        durationText = new TextView(context);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        durationText.setTextColor(0xFFFFFFFF);
        durationText.setIncludeFontPadding(false);
        durationText.setGravity(Gravity.CENTER);
        durationText.setPadding(padding, 0, padding, 0);
        durationText.setText(getResources().getString(R.string.camera_duration_tip, 10));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(durationText, lp);
    }

    private void setViewRotation(float rotation) {
        frameIcon.setRotation(rotation);
    }

}
