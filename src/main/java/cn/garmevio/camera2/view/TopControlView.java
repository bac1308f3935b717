/*
 * A top bar of four icon buttons (back, switch, teach, setting) that passes their clicks to an
 * ActionListener and turns all four icons together to follow a requested angle. setRotate stores
 * the target angle and, when no run is active, starts a 500 ms AnimatorSet. If the target changes
 * during a run, the end listener starts another run when the icons stopped short of the newest
 * target. isIdle keeps two runs from overlapping, and no click reaches the listener until
 * setUiEnable(true) has been called.
 */
package cn.garmevio.camera2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ViewClickListener;

public class TopControlView extends FrameLayout {

    private ImageView backButton;
    private ImageView switchButton;
    private ImageView teachButton;
    private ImageView settingButton;

    /**
     * Starts true; when false, only the switch button's clicks are dropped.
     */
    private boolean switchEnable = true;

    /**
     * Starts false, so every click is ignored until setUiEnable(true) is called.
     */
    private boolean uiEnable;

    /**
     * Target rotation in degrees; setRotate's remainder keeps it strictly between -360 and 360.
     */
    private float rotateAngle = 0;

    private ActionListener listener;

    private Context context;

    private AnimatorSet rotateAnimator;  //旋转动画

    /**
     * True while no rotation run is active; setRotate only starts a run when this is set.
     */
    private boolean isIdle;

    public TopControlView(@NonNull Context context) {
        super(context);
        isIdle = true;
        this.context = context;
        initViews();
    }

    /**
     * When a run finishes, this releases the set and compares the back icon's rotation with the
     * target. An angle equal to the target plus 360 also counts as reached, so a target of -90 is
     * met at 270. Any other mismatch means setRotate changed the target mid-run, so a new run
     * starts.
     */
    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            isIdle = true;
            if (rotateAnimator != null) {
                // Listeners are removed before end() so that ending the set cannot call back into
                // this listener.
                rotateAnimator.removeAllListeners();
                rotateAnimator.end();
                rotateAnimator = null;
            }

            if (rotateAngle != backButton.getRotation() && rotateAngle + 360 != backButton.getRotation()) {
                animateRotation();
            }
        }
    };

    /**
     * Shared by all four buttons; the touched view is matched by identity to choose the callback.
     */
    private OnTouchListener touchListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            if (!uiEnable || listener == null) {
                return;
            }
            if (v == backButton) {
                listener.onBackClick();
            } else if (v == switchButton) {
                if (switchEnable) {
                    listener.onSwitchClick();
                }
            } else if (v == teachButton) {
                listener.onTeachClick();
            } else if (v == settingButton) {
                listener.onSettingClick();
            }
        }
    };

    /**
     * Before tweening, this swaps -90 and 270, which face the same way, so the turn is shorter.
     * Icons at -90 heading to 180 jump to 270 and turn 90 degrees instead of 270. Icons at 270
     * heading to 0 jump to -90 and turn 90 degrees.
     */
    private void animateRotation() {
        if (backButton.getRotation() == -90.0f && rotateAngle != 0.0f) {
            setViewRotation(270.0f);
        } else if (backButton.getRotation() == 270.0f && rotateAngle == 0.0f) {
            setViewRotation(-90.0f);
        }

        rotateAnimator = new AnimatorSet();

        // Each icon animates from its own current angle, but only the back icon's angle drives the
        // swap above and the end check.
        ObjectAnimator rAnimator0 = ObjectAnimator.ofFloat(backButton, "rotation", backButton.getRotation(), rotateAngle);
        ObjectAnimator rAnimator1 = ObjectAnimator.ofFloat(switchButton, "rotation", switchButton.getRotation(), rotateAngle);
        ObjectAnimator rAnimator2 = ObjectAnimator.ofFloat(settingButton, "rotation", settingButton.getRotation(), rotateAngle);
        ObjectAnimator rAnimator3 = ObjectAnimator.ofFloat(teachButton, "rotation", teachButton.getRotation(), rotateAngle);

        rotateAnimator.playTogether(rAnimator0, rAnimator1, rAnimator2, rAnimator3);
        rotateAnimator.addListener(animatorListener);
        rotateAnimator.setDuration(500);
        rotateAnimator.start();

        // Cleared only after start(); the end listener sets it back to true.
        isIdle = false;
    }

    /**
     * Spreads four equal buttons across the screen width with three equal gaps between them.
     * buttonGap = (screenWidth - 4 * buttonWidth) / 3. With a 1080 px screen and 120 px buttons,
     * the gap is 200, so switch sits at left 320 and teach at right 320.
     */
    private void initViews() {
        // A clickable frame consumes touches that miss the buttons, so they do not reach the views
        // beneath.
        setClickable(true);

        final int gap = 60;
        int buttonWidth = ScreenUtils.scaleSize(2 * gap);
        int buttonGap = (ScreenUtils.screenWidth - buttonWidth * 4) / 3;

        backButton = new ImageView(context);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setImageResource(R.drawable.camera_back);
        LayoutParams lParams0 = new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
        addView(backButton, lParams0);
        backButton.setOnTouchListener(touchListener);

        switchButton = new ImageView(context);
        switchButton.setScaleType(ImageView.ScaleType.CENTER);
        switchButton.setImageResource(R.drawable.camera_switch);
        LayoutParams lParams1 = new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
        lParams1.leftMargin += buttonGap + buttonWidth;
        addView(switchButton, lParams1);
        switchButton.setOnTouchListener(touchListener);

        teachButton = new ImageView(context);
        teachButton.setScaleType(ImageView.ScaleType.CENTER);
        teachButton.setImageResource(R.drawable.camera_teach);
        LayoutParams lParams3 = new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
        lParams3.gravity = Gravity.END;
        // Teach mirrors switch: its margin from the right edge equals switch's margin from the
        // left.
        lParams3.rightMargin += lParams1.leftMargin;
        addView(teachButton, lParams3);
        teachButton.setOnTouchListener(touchListener);

        settingButton = new ImageView(context);
        settingButton.setScaleType(ImageView.ScaleType.CENTER);
        settingButton.setImageResource(R.drawable.camera_setting);
        LayoutParams lParams2 = new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
        lParams2.gravity = Gravity.END;
        addView(settingButton, lParams2);
        settingButton.setOnTouchListener(touchListener);

    }

    /**
     * Sets all four icons at once without animation; used for the equivalent-angle swap.
     */
    private void setViewRotation(float rotate) {
        backButton.setRotation(rotate);
        switchButton.setRotation(rotate);
        settingButton.setRotation(rotate);
        teachButton.setRotation(rotate);
    }

    /**
     * Stops any run with no end check, so no follow-up run starts. end() leaves the icons at the
     * end values of the run.
     */
    public void cancelAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.end();
            rotateAnimator = null;
        }
        isIdle = true;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onBackClick();

        void onSwitchClick();

        void onSettingClick();

        void onTeachClick();
    }

    /**
     * Java's % keeps the sign, so 450 becomes 90 and -450 becomes -90. A repeated angle is
     * ignored. While a run is active, the new angle is only stored and picked up when that run
     * ends.
     */
    public void setRotate(float angle) {
        float f = angle % 360.0f;
        if (rotateAngle != f) {
            this.rotateAngle = f;
            if (isIdle) {
                animateRotation();
            }
        }
    }

    public void setSwitchEnable(boolean enable) {
        this.switchEnable = enable;
    }

    public void setUiEnable(boolean enable) {
        this.uiEnable = enable;
    }
}
