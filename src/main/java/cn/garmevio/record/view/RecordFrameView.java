/*
 * Shows a row of five aspect-ratio buttons that lets the user pick one frame id, and turns all
 * five icons together to follow the device orientation. Clicks go through frameClickListener to
 * selectFrame, which swaps the icons and reports whether the choice changed; only then is the
 * FrameSelectListener told. setRotate stores a target angle in rotation. animateRotation turns
 * every button from its current angle to that target, and rotateEndListener starts a further turn
 * if the target moved while one was running. rotationSettled and rotateAnimator together keep at
 * most one turn running.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

public class RecordFrameView extends FrameLayout {
    private Context context;
    private ImageView ratio916Button;
    private ImageView ratio169Button;
    private ImageView ratio235Button;
    private ImageView square11Button;
    private ImageView ratio34Button;
    /**
     * Ids map to buttons as in frameClickListener: 1 ratio916Button, 2 ratio169Button, 3
     * ratio235Button, 4 ratio34Button, 5 square11Button. It starts at 1 to match the icon drawn
     * selected in initViews.
     */
    private int selectedFrame = 1;

    /**
     * Target angle in degrees, kept within (-360, 360) by setRotate. The current angle is each
     * button's own rotation.
     */
    private float rotation = 0;
    private FrameSelectListener frameListener;
    /**
     * The turn that is running, or null when none is.
     */
    private AnimatorSet rotateAnimator;

    public RecordFrameView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Each button maps to a fixed id. The listener is told only when selectFrame reports a change,
     * so tapping the button that is already selected does nothing.
     */
    private View.OnClickListener frameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == ratio916Button) {
                if (selectFrame(1)) {
                    if (frameListener != null) {
                        frameListener.onFrameSelected(1);
                    }
                }
            } else if (v == ratio169Button) {
                if (selectFrame(2)) {
                    if (frameListener != null) {
                        frameListener.onFrameSelected(2);
                    }
                }
            } else if (v == ratio235Button) {
                if (selectFrame(3)) {
                    if (frameListener != null) {
                        frameListener.onFrameSelected(3);
                    }
                }
            } else if (v == square11Button) {
                if (selectFrame(5)) {
                    if (frameListener != null) {
                        frameListener.onFrameSelected(5);
                    }
                }
            } else if (v == ratio34Button) {
                if (selectFrame(4)) {
                    if (frameListener != null) {
                        frameListener.onFrameSelected(4);
                    }
                }
            }
        }
    };

    private AnimatorListenerAdapter rotateEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Marks the view idle and drops the finished set. Its listeners are removed before
            // end() so that this method is not entered again.
            rotationSettled = true;
            if (rotateAnimator != null) {
                rotateAnimator.removeAllListeners();
                rotateAnimator.end();
                rotateAnimator = null;
            }

            // square11Button stands for all five buttons, since they are always set and animated
            // to one angle. An angle 360 above the target also counts as reached. Otherwise a
            // target that changed mid-turn is chased: for example, with 0 to 90 running and
            // setRotate(180) arriving, the turn ends at 90, which differs from 180, so a 90 to 180
            // turn follows.
            if (rotation == square11Button.getRotation() || rotation + 360 == square11Button.getRotation()) {
                return;
            }
            animateRotation();
        }
    };

    private boolean rotationSettled = true;// 旋转动画是否已结束

    /**
     * The four jumps swap the current angle for an equal one 360 away, so the turn takes the
     * shorter path. At -90 heading to 180, the buttons jump to 270 and turn back 90 degrees
     * instead of sweeping 270. At 0 heading to 270, they jump to 360 and turn 90 down to 270.
     */
    private void animateRotation() {
        if (square11Button.getRotation() == -90 && rotation != 0) {
            setViewRotation(270);
        } else if (square11Button.getRotation() == 270 && rotation == 0) {
            setViewRotation(-90);
        } else if (square11Button.getRotation() == 180 && rotation == -90) {
            setViewRotation(-180);
        } else if (square11Button.getRotation() == 0 && rotation == 270) {
            setViewRotation(360);
        }
        // Each animator reads its button's current angle, so it starts from wherever the last turn
        // or jump left it. All five run together for 500 ms.
        rotateAnimator = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(square11Button, "rotation", square11Button.getRotation(), rotation);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(ratio235Button, "rotation", ratio235Button.getRotation(), rotation);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(ratio169Button, "rotation", ratio169Button.getRotation(), rotation);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(ratio916Button, "rotation", ratio916Button.getRotation(), rotation);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(ratio34Button, "rotation", ratio34Button.getRotation(), rotation);
        rotateAnimator.playTogether(animator1, animator2, animator3, animator4, animator5);
        rotateAnimator.addListener(rotateEndListener);
        rotateAnimator.setDuration(500);
        rotateAnimator.start();
        // From here on, setRotate only stores new targets until rotateEndListener runs.
        rotationSettled = false;
    }

    private void initViews() {
        setClickable(true);
        setBackgroundColor(0x991a1a1a);
        // A size in px from ScreenUtils.toPx; every frame button is a square of this size.
        int buttonWidth = ScreenUtils.toPx(100);
        TextView titleText = new TextView(context);
        titleText.setText(R.string.camera_frame);
        titleText.setTextColor(0xff999999);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        titleParams.leftMargin = ScreenUtils.toPx(30);
        addView(titleText, titleParams);

        square11Button = new ImageView(context);
        square11Button.setImageResource(R.drawable.camera_frame_1_1_unselect);
        square11Button.setScaleType(ImageView.ScaleType.CENTER);
        square11Button.setOnClickListener(frameClickListener);
        LayoutParams frame11Params = new LayoutParams(buttonWidth, buttonWidth);
        // All buttons are right-aligned and placed by rightMargin. From the right edge the order
        // is square11Button, ratio34Button, ratio916Button, ratio235Button, ratio169Button.
        frame11Params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        frame11Params.rightMargin = ScreenUtils.toPx(10);
        addView(square11Button, frame11Params);

        ratio34Button = new ImageView(context);
        ratio34Button.setImageResource(R.drawable.camera_frame_3_4_unselect);
        ratio34Button.setScaleType(ImageView.ScaleType.CENTER);
        ratio34Button.setOnClickListener(frameClickListener);
        LayoutParams frame34Params = new LayoutParams(buttonWidth, buttonWidth);
        frame34Params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        frame34Params.rightMargin = ScreenUtils.toPx(108);
        addView(ratio34Button, frame34Params);

        ratio916Button = new ImageView(context);
        // Drawn selected from the start to match selectedFrame = 1.
        ratio916Button.setImageResource(R.drawable.camera_frame_9_16_selected);
        ratio916Button.setScaleType(ImageView.ScaleType.CENTER);
        ratio916Button.setOnClickListener(frameClickListener);
        LayoutParams frame916Params = new LayoutParams(buttonWidth, buttonWidth);
        frame916Params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        frame916Params.rightMargin = ScreenUtils.toPx(216);
        addView(ratio916Button, frame916Params);

        ratio235Button = new ImageView(context);
        ratio235Button.setImageResource(R.drawable.camera_frame_235_1_unselect);
        ratio235Button.setScaleType(ImageView.ScaleType.CENTER);
        ratio235Button.setOnClickListener(frameClickListener);
        LayoutParams frame235Params = new LayoutParams(buttonWidth, buttonWidth);
        frame235Params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        frame235Params.rightMargin = ScreenUtils.toPx(324);
        addView(ratio235Button, frame235Params);

        ratio169Button = new ImageView(context);
        ratio169Button.setImageResource(R.drawable.camera_frame_16_9_unselect);
        ratio169Button.setScaleType(ImageView.ScaleType.CENTER);
        ratio169Button.setOnClickListener(frameClickListener);
        LayoutParams frame169Params = new LayoutParams(buttonWidth, buttonWidth);
        frame169Params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        frame169Params.rightMargin = ScreenUtils.toPx(432);
        addView(ratio169Button, frame169Params);
    }

    /**
     * Sets the angle at once on all five buttons so they stay in step; animateRotation uses it to
     * make its equal-angle jumps before animating.
     */
    private void setViewRotation(float degree) {
        square11Button.setRotation(degree);
        ratio235Button.setRotation(degree);
        ratio169Button.setRotation(degree);
        ratio916Button.setRotation(degree);
        ratio34Button.setRotation(degree);
    }

    /**
     * 取消正在进行的旋转动画
     */
    public void cancelRotation() {
        // end() jumps the buttons to the target angle. The listeners are removed first, so
        // rotateEndListener won't start a follow-up turn. rotationSettled is reset here so that
        // the next setRotate animates again.
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.end();
            rotateAnimator = null;
            rotationSettled = true;
        }
    }

    /**
     * Returns true only when the id changes. In that case all five icons are reset to unselected
     * and the one for frameId is set selected. An id outside 1 to 5 still counts as a change: it
     * leaves every icon unselected and is stored. Called directly, this method does not notify the
     * FrameSelectListener.
     */
    public boolean selectFrame(int frameId) {
        if (selectedFrame != frameId) {
            ratio916Button.setImageResource(R.drawable.camera_frame_9_16_unselect);
            ratio169Button.setImageResource(R.drawable.camera_frame_16_9_unselect);
            ratio235Button.setImageResource(R.drawable.camera_frame_235_1_unselect);
            square11Button.setImageResource(R.drawable.camera_frame_1_1_unselect);
            ratio34Button.setImageResource(R.drawable.camera_frame_3_4_unselect);
            switch (frameId) {
                case 1:
                    ratio916Button.setImageResource(R.drawable.camera_frame_9_16_selected);
                    break;
                case 2:
                    ratio169Button.setImageResource(R.drawable.camera_frame_16_9_selected);
                    break;
                case 3:
                    ratio235Button.setImageResource(R.drawable.camera_frame_235_1_selected);
                    break;
                case 4:
                    ratio34Button.setImageResource(R.drawable.camera_frame_3_4_selected);
                    break;
                case 5:
                    square11Button.setImageResource(R.drawable.camera_frame_1_1_selected);
                    break;
            }
            selectedFrame = frameId;
            return true;
        }
        return false;
    }

    public void setListener(FrameSelectListener listener) {
        this.frameListener = listener;
    }

    public interface FrameSelectListener {
        void onFrameSelected(int frame);
    }

    public void setRotate(float orientation) {
        // Java's % keeps the sign, so 450 becomes 90 and -90 stays -90. The result lies in (-360,
        // 360).
        orientation = orientation % 360;
        // An orientation equal to the current target is ignored.
        if (rotation == orientation) {
            return;
        }
        this.rotation = orientation;
        // While a turn runs, only the target is updated; rotateEndListener picks it up when that
        // turn ends.
        if (rotationSettled) {
            animateRotation();
        }
    }

    /**
     * Ends a running rotation without its end listener, so no further turn starts.
     */
    public void release() {
        // Unlike cancelRotation, this leaves rotationSettled as it was. If a turn was running,
        // later setRotate calls only store the target and start no animation.
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.end();
            rotateAnimator = null;
        }
    }
}
