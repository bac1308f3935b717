/*
 * Shows a horizontal tip strip with a frame-ratio icon, a segment-count text and a duration text,
 * separated by thin dividers. setFrame, setSegment and setDuration turn small codes into an icon
 * or a formatted string. setRotate turns only the icon and runs one 500 ms animation at a time.
 * idle tells whether an animation is running, and when one ends, rotationListener starts another
 * if the target changed in the meantime. cancelRotation and release end the current animation
 * without that follow-up.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class RecordTipView extends LinearLayout {

    private Context context;
    private ImageView frameIcon;
    private TextView segmentTip;
    private TextView durationTip;
    private AnimatorSet rotateAnimator;
    private float targetRotation = 0;
    /**
     * After a turn ends, clears the animator and starts the next turn if setRotate moved the
     * target meanwhile; a rotation equal to the target, or to the target plus 360, counts as
     * reached.
     */
    private AnimatorListenerAdapter rotationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            idle = true;
            if (rotateAnimator != null) {
                // Listeners are removed before end() so ending the set cannot call this listener
                // again.
                rotateAnimator.removeAllListeners();
                rotateAnimator.end();
                rotateAnimator = null;
            }
            if (targetRotation == frameIcon.getRotation() || targetRotation + 360 == frameIcon.getRotation())
                return;
            startRotation();
        }
    };
    /**
     * True when no rotation animation is running, so setRotate may start one directly.
     */
    private boolean idle = true;

    public RecordTipView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setBackgroundResource(R.drawable.camera_settings_tip_bg);
        setOrientation(HORIZONTAL);
        frameIcon = new ImageView(context);
        frameIcon.setImageResource(R.drawable.camera_frame_9_16_icon);
        frameIcon.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams params = new LayoutParams(ScreenUtils2.dp(78), ViewGroup.LayoutParams.MATCH_PARENT);
        addView(frameIcon, params);
        addDivider();

        int padding = ScreenUtils2.dp(16);
        segmentTip = new TextView(context);
        segmentTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        segmentTip.setTextColor(0xffffffff);
        segmentTip.setIncludeFontPadding(false);
        segmentTip.setGravity(Gravity.CENTER);
        segmentTip.setPadding(padding, 0, padding, 0);
        // Starts with the same text that setSegment gives for its default count of 4.
        String segment = getResources().getString(R.string.camera_segment_tip, 4);
        segmentTip.setText(segment);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(segmentTip, params);

        addDivider();
        durationTip = new TextView(context);
        durationTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        durationTip.setTextColor(0xffffffff);
        durationTip.setIncludeFontPadding(false);
        durationTip.setGravity(Gravity.CENTER);
        durationTip.setPadding(padding, 0, padding, 0);
        // Starts with 10, the number setDuration uses for codes it does not list.
        String duration = getResources().getString(R.string.camera_duration_tip, 10);
        durationTip.setText(duration);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(durationTip, params);
    }

    private void addDivider() {
        View view = new View(context);
        view.setBackgroundColor(0x1fffffff);
        LayoutParams params = new LayoutParams(ScreenUtils2.dp(2), ScreenUtils2.dp(30));
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(view, params);
    }

    public void cancelRotation() {
        // Same steps as release: end() leaves the icon at the running turn's final angle, even if
        // targetRotation has since moved on.
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.end();
            rotateAnimator = null;
        }
        idle = true;
    }

    public void setDuration(int duration) {
        // Codes 2 to 8 map to the numbers below and any other code keeps 10; the number is
        // formatted into camera_duration_tip.
        int tip = 10;
        switch (duration) {
            case 2: {
                tip = 30;
                break;
            }
            case 3: {
                tip = 60;
                break;
            }
            case 4: {
                tip = 180;
                break;
            }
            case 5: {
                tip = 120;
                break;
            }
            case 6: {
                tip = 15;
                break;
            }
            case 7: {
                tip = 3;
                break;
            }
            case 8: {
                tip = 5;
                break;
            }
        }
        String durationTo = getResources().getString(R.string.camera_duration_tip, tip);
        durationTip.setText(durationTo);
    }

    public void setFrame(int frame) {
        // Codes 2 to 5 pick another icon; any other code shows the 9:16 icon.
        int resId = R.drawable.camera_frame_9_16_icon;
        switch (frame) {
            case 2: {
                resId = R.drawable.camera_frame_16_9_icon;
                break;
            }
            case 3: {
                resId = R.drawable.camera_frame_235_1_icon;
                break;
            }
            case 4: {
                resId = R.drawable.camera_frame_3_4_icon;
                break;
            }
            case 5: {
                resId = R.drawable.camera_frame_1_1_icon;
                break;
            }
        }
        frameIcon.setImageResource(resId);
    }

    public void setFrameViewVisibility(int visibility) {
        frameIcon.setVisibility(visibility);
    }

    public void setRotate(float rotation) {
        // Java's remainder keeps the sign, so 450 becomes 90 and -450 becomes -90. A target set
        // while a turn is running is only stored, and the end listener picks it up.
        rotation %= 360f;
        if (targetRotation == rotation) return;
        targetRotation = rotation;
        if (idle) {
            startRotation();
        }
    }

    private void setViewRotation(float rotation) {
        frameIcon.setRotation(rotation);
    }

    private void startRotation() {
        // Rewrites the start angle to an equal one so the turn covers 90 degrees instead of 270.
        // At -90 heading to 180 it starts from 270; at 270 heading to 0, from -90; at 180 heading
        // to -90, from -180; and at 0 heading to 270, from 360.
        if (frameIcon.getRotation() == -90 && targetRotation != 0) {
            setViewRotation(270);
        } else if (frameIcon.getRotation() == 270 && targetRotation == 0) {
            setViewRotation(-90);
        } else if (frameIcon.getRotation() == 180 && targetRotation == -90) {
            setViewRotation(-180);
        } else if (frameIcon.getRotation() == 0 && targetRotation == 270) {
            setViewRotation(360);
        }
        rotateAnimator = new AnimatorSet();
        // Animates from the icon's current angle, so a turn started by the listener continues from
        // where the last one stopped.
        ObjectAnimator animator = ObjectAnimator.ofFloat(frameIcon, "rotation",
                frameIcon.getRotation(), targetRotation);
        rotateAnimator.playTogether(animator);
        rotateAnimator.addListener(rotationListener);
        rotateAnimator.setDuration(500);
        rotateAnimator.start();
        // Set after start so that setRotate calls made during the turn only update targetRotation.
        idle = false;
    }

    public void setSegment(int segment) {
        // 0 shows the unlimited text; 2, 3, 5 and 6 keep their own count, and any other value
        // shows 4.
        if (segment == 0) {
            segmentTip.setText(R.string.camera_segment_unlimited);
        } else {
            int num = 4;
            switch (segment) {
                case 2: {
                    num = 2;
                    break;
                }
                case 3: {
                    num = 3;
                    break;
                }
                case 5: {
                    num = 5;
                    break;
                }
                case 6: {
                    num = 6;
                    break;
                }
            }
            String tip = getResources().getString(R.string.camera_segment_tip, num);
            segmentTip.setText(tip);
        }
    }

    /**
     * Ends a running rotation without its end listener, so no further turn starts.
     */
    public void release() {
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.end();
            rotateAnimator = null;
        }
        idle = true;
    }
}
