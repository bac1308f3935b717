/*
 * Presents a tutorial layer over the camera screen: a dark translucent background with icons and
 * tip views placed by hand in onLayout. show fades the layer in and then reveals the tips one
 * after another. Only when that whole sequence ends does a tap on the layer dismiss it and notify
 * the hide listener. canHide links the two: it is set when the animation ends and cleared on
 * dismiss, so the listener is told at most once per completed show sequence.
 */
package cn.garmevio.camera2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class TeachOverlayView extends FrameLayout {
    private ImageView teachImage;
    private VideoTutorialView teachTip;

    private ImageView settingImage;
    private VideoTutorialView moreTip;

    private VideoTutorialView gestureTip;

    private ImageView filterImage;
    private CompositionTipView filterTip;

    private HideListener hideListener;

    /**
     * False until show's animations finish, so dismiss ignores taps made before show is called or
     * during the intro.
     */
    private boolean canHide;

    private Context context;

    public TeachOverlayView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Black background with alpha 0xcc, so the camera screen shows through faintly.
        setBackgroundColor(0xcc000000);

        int iconSize = ScreenUtils2.toPixel(120);
        int iconHeight = ScreenUtils2.toPixel(100);

        teachImage = new ImageView(this.context);
        teachImage.setScaleType(ImageView.ScaleType.CENTER);
        teachImage.setImageResource(R.drawable.camera_teach);
        // These LayoutParams only size the children during measurement; positions come from
        // onLayout.
        LayoutParams layoutParams = new LayoutParams(iconSize, iconHeight);
        addView(teachImage, layoutParams);

        teachTip = new VideoTutorialView(this.context);
        teachTip.setTip(R.string.camera_first_teach);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(teachTip, layoutParams);

        settingImage = new ImageView(this.context);
        settingImage.setScaleType(ImageView.ScaleType.CENTER);
        settingImage.setImageResource(R.drawable.camera_setting);
        layoutParams = new LayoutParams(iconSize, iconHeight);
        addView(settingImage, layoutParams);

        moreTip = new VideoTutorialView(this.context);
        moreTip.setTip(R.string.camera_first_more);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(moreTip, layoutParams);

        gestureTip = new VideoTutorialView(this.context);
        gestureTip.setImage(R.drawable.camera_video_gesture);
        gestureTip.setTip(R.string.camera_first_gesture);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(gestureTip, layoutParams);

        filterImage = new ImageView(this.context);
        filterImage.setImageResource(R.drawable.camera_filter);
        filterImage.setScaleType(ImageView.ScaleType.CENTER);
        // The filter icon is square, iconHeight on each side, which onLayout relies on when
        // centring filterTip.
        layoutParams = new LayoutParams(iconHeight, iconHeight);
        addView(filterImage, layoutParams);

        filterTip = new CompositionTipView(this.context);
        filterTip.setTip(R.string.camera_first_filter);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(filterTip, layoutParams);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Clearing canHide before notifying makes any further tap a no-op until show completes again.
     */
    public void dismiss() {
        if (canHide) {
            canHide = false;
            if (hideListener != null) {
                hideListener.onDismiss();
            }
        }
    }

    public void show() {
        int space = ScreenUtils2.toPixel(50);

        // Starting at 0 keeps the layer invisible until the first animator runs.
        setAlpha(0);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator showAnimation = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
        showAnimation.setDuration(300);

        teachTip.setAlpha(0);
        // teachTip and moreTip slide down from space above their place while fading in; filterTip
        // slides up from below, and gestureTip only fades.
        ObjectAnimator teachTipAnimation = ObjectAnimator.ofPropertyValuesHolder(teachTip,
                PropertyValuesHolder.ofFloat("translationY", -space, 0),
                PropertyValuesHolder.ofFloat("alpha", 0, 1));
        teachTipAnimation.setDuration(300);
        teachTipAnimation.setStartDelay(300);

        moreTip.setAlpha(0);
        ObjectAnimator moreTipAnimation = ObjectAnimator.ofPropertyValuesHolder(moreTip,
                PropertyValuesHolder.ofFloat("translationY", -space, 0),
                PropertyValuesHolder.ofFloat("alpha", 0, 1));
        moreTipAnimation.setDuration(300);
        moreTipAnimation.setStartDelay(300);

        gestureTip.setAlpha(0);
        ObjectAnimator gestureTipAnimation = ObjectAnimator.ofFloat(gestureTip, "alpha", 0, 1);
        gestureTipAnimation.setDuration(300);
        gestureTipAnimation.setStartDelay(300);

        filterTip.setAlpha(0);
        ObjectAnimator fitlerTipAnimation = ObjectAnimator.ofPropertyValuesHolder(filterTip,
                PropertyValuesHolder.ofFloat("translationY", space, 0),
                PropertyValuesHolder.ofFloat("alpha", 0, 1));
        fitlerTipAnimation.setDuration(300);
        fitlerTipAnimation.setStartDelay(300);

        // Played one after another, with each tip waiting its 300 ms delay after the previous
        // animator ends. The layer is fully shown at 300 ms, the tips finish at 900, 1500, 2100
        // and 2700 ms, and only then does canHide become true.
        animatorSet.playSequentially(showAnimation, teachTipAnimation, moreTipAnimation, gestureTipAnimation, fitlerTipAnimation);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                canHide = true;
            }
        });
        animatorSet.start();
    }

    /**
     * Places every child by hand from its measured size, using this view's measured width and
     * height. The parameters are reused as scratch variables for each child's edges.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int iconWidth = ScreenUtils2.toPixel(120);

        // gap between four icons spread over the screen width
        int space = (ScreenUtils2.screenWidth - iconWidth * 4) / 3;

        // For teachImage the names are swapped: left holds its right edge and right its left edge,
        // as the layout call shows. Example: if toPixel(120) is 240 and the screen and view are
        // both 1080 wide, space is (1080 - 960) / 3 = 40, so the image spans 560 to 800.
        int width = teachImage.getMeasuredWidth();
        int height = teachImage.getMeasuredHeight();
        left = getMeasuredWidth() - iconWidth - space;
        right = left - width;
        top = 0;
        bottom = top + height;
        teachImage.layout(right, top, left, bottom);

        width = teachTip.getMeasuredWidth();
        height = teachTip.getMeasuredHeight();
        // left is still teachImage's right edge, so the tip is centred half an icon width in from
        // it. With the numbers above that is 680, the image's centre.
        left = left - iconWidth / 2 - width / 2;
        right = left + width;
        top = ScreenUtils2.toPixel(100);
        bottom = top + height;
        teachTip.layout(left, top, right, bottom);

        width = settingImage.getMeasuredWidth();
        height = settingImage.getMeasuredHeight();
        // The settings icon sits flush with the view's right edge.
        right = getMeasuredWidth();
        left = right - width;
        top = 0;
        bottom = top + height;
        settingImage.layout(left, top, right, bottom);

        width = moreTip.getMeasuredWidth();
        height = moreTip.getMeasuredHeight();
        // right is still the view's width here, so the tip is centred under the settings icon when
        // that icon's width equals iconWidth.
        left = right - iconWidth / 2 - width / 2;
        right = left + width;
        top = ScreenUtils2.toPixel(100);
        bottom = top + height;
        moreTip.layout(left, top, right, bottom);

        width = gestureTip.getMeasuredWidth();
        height = gestureTip.getMeasuredHeight();
        // Centred on the whole overlay both ways.
        left = (getMeasuredWidth() - width) / 2;
        right = left + width;
        top = (getMeasuredHeight() - height) / 2;
        bottom = top + height;
        gestureTip.layout(left, top, right, bottom);

        width = filterImage.getMeasuredWidth();
        height = filterImage.getMeasuredHeight();
        left = ScreenUtils2.toPixel(24);
        right = left + width;
        bottom = getMeasuredHeight() - ScreenUtils2.toPixel(58);
        top = bottom - height;
        filterImage.layout(left, top, right, bottom);

        width = filterTip.getMeasuredWidth();
        height = filterTip.getMeasuredHeight();
        // 74 is 24 plus half of the 100 used for the filter icon's size, and 158 is 58 plus 100.
        // So if toPixel scales linearly, the tip is centred over the filter icon and its bottom
        // meets the icon's top.
        left = ScreenUtils2.toPixel(74) - width / 2;
        right = left + width;
        bottom = getMeasuredHeight() - ScreenUtils2.toPixel(158);
        top = bottom - height;
        filterTip.layout(left, top, right, bottom);
    }

    public void setOnHideListener(HideListener listener) {
        this.hideListener = listener;
    }

    public interface HideListener {
        void onDismiss();
    }
}
