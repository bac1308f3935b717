/*
 * Shows a row of five frame-ratio buttons with a title, tracks which one is selected, and keeps
 * all five icons rotated to match the device orientation. A click goes through selectFrame, which
 * swaps the icons and reports through FrameSelectListener only when the choice changed. setRotate
 * records the target angle in currentRotation and starts animateRotation when no animation runs;
 * rotateListener re-checks the target when an animation ends, so angles set mid-animation are
 * applied afterwards.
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

/**
 * 相机拍摄比例选择界面
 */

public class RecordFrameLayout extends FrameLayout {

    private ImageView portraitButton;
    private ImageView widescreenButton;
    private ImageView cinemaButton;
    private ImageView squareButton;
    private ImageView fourThreeButton;

    /**
     * Frame ids used throughout: 1 portrait, 2 widescreen, 3 cinema, 4 fourThree, 5 square button.
     * Starts at 1 to match the portrait icon initViews loads as selected.
     */
    private int selectedFrame = 1;//默认9:16

    private Context context;
    private AnimatorSet rotateAnimator;
    /**
     * Target rotation in degrees, kept within -359 to 359 by setRotate.
     */
    private float currentRotation = 0f;
    private AnimatorListenerAdapter rotateListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // removeAllListeners comes before end() so that ending the set cannot call this
            // listener again.
            idle = true;
            if (rotateAnimator != null) {
                rotateAnimator.removeAllListeners();
                rotateAnimator.end();
                rotateAnimator = null;
            }
            // squareButton stands in for all five buttons, which are rotated together. The second
            // test treats 270 as matching a target of -90, so no extra animation runs for that
            // equal angle.
            if (currentRotation != squareButton.getRotation() && currentRotation + 360 != squareButton.getRotation()) {
                animateRotation();
            }
        }
    };
    /**
     * True when no rotation animation runs; setRotate starts one only then.
     */
    private boolean idle = true;
    private FrameSelectListener listener;

    public RecordFrameLayout(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Takes the shorter path across the equal angles -90 and 270: buttons at -90 with target 180
     * snap to 270 first and turn 90 degrees instead of 270; buttons at 270 with target 0 snap to
     * -90 and turn 90. All five then animate from their own angles to currentRotation over 500 ms.
     */
    private void animateRotation() {
        if (squareButton.getRotation() == -90 && currentRotation != 0f) {
            setViewRotation(270);
        } else if (squareButton.getRotation() == 270 && currentRotation == 0f) {
            setViewRotation(-90);
        }
        rotateAnimator = new AnimatorSet();
        ObjectAnimator animator0 = ObjectAnimator.ofFloat(squareButton, "rotation", squareButton.getRotation(), currentRotation);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(cinemaButton, "rotation", cinemaButton.getRotation(), currentRotation);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(widescreenButton, "rotation", widescreenButton.getRotation(), currentRotation);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(portraitButton, "rotation", portraitButton.getRotation(), currentRotation);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(fourThreeButton, "rotation", fourThreeButton.getRotation(), currentRotation);
        rotateAnimator.playTogether(animator0, animator1, animator2, animator3, animator4);
        rotateAnimator.addListener(rotateListener);
        rotateAnimator.setDuration(500);
        rotateAnimator.start();
        idle = false;
    }

    private void initViews() {
        setClickable(true);
        setBackgroundColor(0x991a1a1a);
        TextView textView = new TextView(context);
        textView.setText(R.string.camera_frame);
        textView.setTextColor(0xff999999);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        titleLayoutParams.leftMargin = ScreenUtils.toPx(30);
        addView(textView, titleLayoutParams);
        // Buttons are square, right-aligned and vertically centred, spaced by growing right
        // margins; from the right edge the order is square, fourThree, portrait, cinema,
        // widescreen.
        int size = ScreenUtils.toPx(100);
        squareButton = new ImageView(context);
        squareButton.setImageResource(R.drawable.camera_frame_1_1_unselect);
        squareButton.setScaleType(ImageView.ScaleType.CENTER);
        squareButton.setOnClickListener(frameClickListener);
        FrameLayout.LayoutParams squareLayoutParams = new FrameLayout.LayoutParams(size, size);
        squareLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        squareLayoutParams.rightMargin = ScreenUtils.toPx(10);
        addView(squareButton, squareLayoutParams);
        fourThreeButton = new ImageView(context);
        fourThreeButton.setImageResource(R.drawable.camera_frame_3_4_unselect);
        fourThreeButton.setScaleType(ImageView.ScaleType.CENTER);
        fourThreeButton.setOnClickListener(frameClickListener);
        FrameLayout.LayoutParams fourThreeLayoutParams = new FrameLayout.LayoutParams(size, size);
        fourThreeLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        fourThreeLayoutParams.rightMargin = ScreenUtils.toPx(108);
        addView(fourThreeButton, fourThreeLayoutParams);
        portraitButton = new ImageView(context);
        portraitButton.setImageResource(R.drawable.camera_frame_9_16_selected);
        portraitButton.setScaleType(ImageView.ScaleType.CENTER);
        portraitButton.setOnClickListener(frameClickListener);
        FrameLayout.LayoutParams portraitLayoutParams = new FrameLayout.LayoutParams(size, size);
        portraitLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        portraitLayoutParams.rightMargin = ScreenUtils.toPx(216);
        addView(portraitButton, portraitLayoutParams);
        cinemaButton = new ImageView(context);
        cinemaButton.setImageResource(R.drawable.camera_frame_235_1_unselect);
        cinemaButton.setScaleType(ImageView.ScaleType.CENTER);
        cinemaButton.setOnClickListener(frameClickListener);
        FrameLayout.LayoutParams cinemaLayoutParams = new FrameLayout.LayoutParams(size, size);
        cinemaLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        cinemaLayoutParams.rightMargin = ScreenUtils.toPx(324);
        addView(cinemaButton, cinemaLayoutParams);
        widescreenButton = new ImageView(context);
        widescreenButton.setImageResource(R.drawable.camera_frame_16_9_unselect);
        widescreenButton.setScaleType(ImageView.ScaleType.CENTER);
        widescreenButton.setOnClickListener(frameClickListener);
        FrameLayout.LayoutParams widescreenLayoutParams = new FrameLayout.LayoutParams(size, size);
        widescreenLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        widescreenLayoutParams.rightMargin = ScreenUtils.toPx(432);
        addView(widescreenButton, widescreenLayoutParams);

    }

    /**
     * Sets all five angles at once without animating; animateRotation uses it to swap between -90
     * and 270.
     */
    private void setViewRotation(float rotate) {
        squareButton.setRotation(rotate);
        cinemaButton.setRotation(rotate);
        widescreenButton.setRotation(rotate);
        portraitButton.setRotation(rotate);
        fourThreeButton.setRotation(rotate);
    }

    /**
     * Maps each button to its frame id and notifies the listener only when selectFrame reports a
     * change, so tapping the already selected button is silent.
     */
    private OnClickListener frameClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == portraitButton) {
                if (selectFrame(1)) {
                    if (listener != null) {
                        listener.onFrameSelected(1);
                    }
                }
            } else if (v == widescreenButton) {
                if (selectFrame(2)) {
                    if (listener != null) {
                        listener.onFrameSelected(2);
                    }
                }
            } else if (v == cinemaButton) {
                if (selectFrame(3)) {
                    if (listener != null) {
                        listener.onFrameSelected(3);
                    }
                }
            } else if (v == squareButton) {
                if (selectFrame(5)) {
                    if (listener != null) {
                        listener.onFrameSelected(5);
                    }
                }
            } else if (v == fourThreeButton) {
                if (selectFrame(4)) {
                    if (listener != null) {
                        listener.onFrameSelected(4);
                    }
                }
            }
        }
    };

    /**
     * end() moves the buttons straight to the target angle; removing listeners first skips the
     * follow-up check in rotateListener. Does nothing when no animation runs.
     */
    public void cancelRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.end();
            rotateAnimator = null;
            idle = true;
        }
    }

    //true 选择成功 false 选中当前图标
    public boolean selectFrame(int id) {
        boolean b = false;
        if (selectedFrame != id) {
            // Every icon is reset to unselected, then only the chosen one switched; an id outside
            // 1 to 5 leaves all unselected yet is still stored and returns true. Calling this
            // directly does not notify the listener.
            portraitButton.setImageResource(R.drawable.camera_frame_9_16_unselect);
            widescreenButton.setImageResource(R.drawable.camera_frame_16_9_unselect);
            cinemaButton.setImageResource(R.drawable.camera_frame_235_1_unselect);
            squareButton.setImageResource(R.drawable.camera_frame_1_1_unselect);
            fourThreeButton.setImageResource(R.drawable.camera_frame_3_4_unselect);
            switch (id) {
                case 1:
                    portraitButton.setImageResource(R.drawable.camera_frame_9_16_selected);
                    break;
                case 2:
                    widescreenButton.setImageResource(R.drawable.camera_frame_16_9_selected);
                    break;
                case 3:
                    cinemaButton.setImageResource(R.drawable.camera_frame_235_1_selected);
                    break;
                case 5:
                    squareButton.setImageResource(R.drawable.camera_frame_1_1_selected);
                    break;
                case 4:
                    fourThreeButton.setImageResource(R.drawable.camera_frame_3_4_selected);
                    break;
                default:
                    break;
            }
            selectedFrame = id;
            b = true;
        }
        return b;
    }

    public void setListener(FrameSelectListener listener) {
        this.listener = listener;
    }

    //0 竖屏 -90/270 横屏 -180/180 倒屏
    public void setRotate(float rotate) {
        // Java's remainder keeps the sign, so 450 becomes 90, -450 becomes -90 and 360 becomes 0.
        // Unchanged angles are ignored, and while an animation runs the new target waits for
        // rotateListener.
        rotate = rotate % 360;
        if (currentRotation != rotate) {
            currentRotation = rotate;
            if (idle) {
                animateRotation();
            }
        }
    }

    /**
     * Receives the frame id of the new selection, 1 to 5 as listed for selectedFrame.
     */
    public interface FrameSelectListener {

        void onFrameSelected(int frame);
    }
}
