/*
 * Shows a dimmed first-use overlay with three icon-and-tip pairs placed near the bottom edge, and
 * reports when the user taps it away. show() sets the icon drawables and runs one sequential
 * animation: the whole view fades in, then each tip in turn slides up by offsetY while fading in.
 * Only when that sequence ends does canDismiss become true, so taps during the intro are ignored.
 * The first tap after that clears the flag and calls the HideListener. onLayout() places every
 * child at fixed offsets from the left, right or bottom edge instead of using FrameLayout gravity.
 */
package cn.garmevio.record.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.camera2.view.CompositionTipView;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class FirstUseGuideView extends FrameLayout {

    /**
     * Set only when show()'s animation ends and cleared by a successful dismiss(), so a tap cannot
     * dismiss during the intro or notify twice.
     */
    private boolean canDismiss;
    private Context context;
    private ImageView beautyIcon;
    private CompositionTipView beautyTip;
    private ImageView videoFrameIcon;
    private CompositionTipView videoFrameTip;
    private ImageView savedVideoIcon;
    private CompositionTipView savedVideoTip;
    /**
     * Without a listener dismiss() does nothing and canDismiss stays true.
     */
    private HideListener hideListener;

    public FirstUseGuideView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The 0xcc alpha byte makes a partly transparent black scrim, so the screen behind stays
        // visible.
        setBackgroundColor(0xcc000000);
        // The two feature icons share this square size; the saved-video icon gets a smaller 80
        // square below.
        int iconSize = ScreenUtils2.toPx(100);
        beautyIcon = new ImageView(context);
        // CENTER draws the drawable unscaled in the middle of the square, so drawables passed to
        // show() keep their own size.
        beautyIcon.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams lp = new LayoutParams(iconSize, iconSize);
        addView(beautyIcon, lp);
        beautyTip = new CompositionTipView(context);
        beautyTip.setTip(R.string.camera_first_beauty);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(beautyTip, lp);
        videoFrameIcon = new ImageView(context);
        videoFrameIcon.setScaleType(ImageView.ScaleType.CENTER);
        lp = new LayoutParams(iconSize, iconSize);
        addView(videoFrameIcon, lp);
        videoFrameTip = new CompositionTipView(context);
        videoFrameTip.setTip(R.string.camera_first_video_frame);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(videoFrameTip, lp);
        savedVideoIcon = new ImageView(context);
        savedVideoIcon.setScaleType(ImageView.ScaleType.CENTER);
        lp = new LayoutParams(ScreenUtils2.toPx(80), ScreenUtils2.toPx(80));
        addView(savedVideoIcon, lp);
        savedVideoTip = new CompositionTipView(context);
        savedVideoTip.setTip(R.string.camera_first_saved_video);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(savedVideoTip, lp);
        // A tap on the overlay goes through dismiss(), which ignores it until the intro animation
        // has finished.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Needs both canDismiss and a listener. The flag is cleared before onHide(), so a repeat tap,
     * even during the callback, cannot notify again. Removing the view is left to the listener.
     */
    public void dismiss() {
        if (canDismiss) {
            if (hideListener != null) {
                canDismiss = false;
                hideListener.onHide();
            }
        }
    }

    /**
     * noVideoSegment only ever hides the saved-video pair and never sets it VISIBLE again. The
     * saved-video drawable is still set and its tip still animated when hidden.
     */
    public void show(Drawable beauty, Drawable videoFrame, Drawable savedVideo, boolean noVideoSegment) {
        if (noVideoSegment) {
            savedVideoIcon.setVisibility(GONE);
            savedVideoTip.setVisibility(GONE);
        }
        beautyIcon.setImageDrawable(beauty);
        videoFrameIcon.setImageDrawable(videoFrame);
        savedVideoIcon.setImageDrawable(savedVideo);
        final int offsetY = ScreenUtils2.toPx(50);
        // Starting at alpha 0 keeps the overlay from appearing at full opacity before the
        // fade-in's first frame.
        setAlpha(0f);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        fadeInAnimator.setDuration(300);
        // Each tip is hidden here so it stays invisible while earlier animators in the sequence
        // run.
        beautyTip.setAlpha(0f);
        ObjectAnimator beautyAnimator = ObjectAnimator.ofPropertyValuesHolder(beautyTip,
                PropertyValuesHolder.ofFloat("translationY", offsetY, 0f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        beautyAnimator.setDuration(300);
        beautyAnimator.setStartDelay(300);
        videoFrameTip.setAlpha(0f);
        ObjectAnimator videoFrameAnimator = ObjectAnimator.ofPropertyValuesHolder(videoFrameTip,
                PropertyValuesHolder.ofFloat("translationY", offsetY, 0f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        videoFrameAnimator.setDuration(300);
        videoFrameAnimator.setStartDelay(300);
        savedVideoTip.setAlpha(0f);
        ObjectAnimator savedVideoAnimator = ObjectAnimator.ofPropertyValuesHolder(savedVideoTip,
                PropertyValuesHolder.ofFloat("translationY", offsetY, 0f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        savedVideoAnimator.setDuration(300);
        savedVideoAnimator.setStartDelay(300);
        // With playSequentially each start delay adds a pause after the previous animator.
        // Timeline: fade-in 0 to 300 ms, beauty tip 600 to 900, video-frame tip 1200 to 1500,
        // saved-video tip 1800 to 2100. Dismissal is enabled after about 2.1 s.
        animatorSet.playSequentially(fadeInAnimator, beautyAnimator,
                videoFrameAnimator, savedVideoAnimator);
        // AnimatorSet also calls onAnimationEnd when it is cancelled, so a cancelled intro still
        // enables dismissal.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                canDismiss = true;
            }
        });
        animatorSet.start();
    }

    /**
     * super.onLayout is not called, so each child is placed only from its measured size and fixed
     * offsets. The two feature icons mirror each other: the beauty icon's left edge and the
     * video-frame icon's right edge sit 50+70+32 units in from their sides.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left, bottom, w, h;
        w = beautyIcon.getMeasuredWidth();
        h = beautyIcon.getMeasuredHeight();
        left = ScreenUtils2.toPx(50 + 70 + 32);
        bottom = getMeasuredHeight() - ScreenUtils2.toPx(60 + 36 + 20);
        beautyIcon.layout(left, bottom - h, left + w, bottom);
        w = beautyTip.getMeasuredWidth();
        h = beautyTip.getMeasuredHeight();
        // Tips are centred on a point by subtracting w / 2. A tip 200 px wide centred at x=600
        // spans 500 to 700.
        left = ScreenUtils2.toPx(50 + 120 + 32) - w / 2;
        bottom = getMeasuredHeight() - ScreenUtils2.toPx(216);
        beautyTip.layout(left, bottom - h, left + w, bottom);
        w = videoFrameIcon.getMeasuredWidth();
        h = videoFrameIcon.getMeasuredHeight();
        // Mirror of the beauty icon: left is width minus the same offset minus the icon width, so
        // its right edge is 50+70+32 units from the right.
        left = getMeasuredWidth() - (ScreenUtils2.toPx(50 + 70 + 32) + w);
        bottom = getMeasuredHeight() - ScreenUtils2.toPx(60 + 36 + 20);
        videoFrameIcon.layout(left, bottom - h, left + w, bottom);
        w = videoFrameTip.getMeasuredWidth();
        h = videoFrameTip.getMeasuredHeight();
        left = getMeasuredWidth() - ScreenUtils2.toPx(50 + 120 + 32) - w / 2;
        bottom = getMeasuredHeight() - ScreenUtils2.toPx(216);
        videoFrameTip.layout(left, bottom - h, left + w, bottom);
        w = savedVideoIcon.getMeasuredWidth();
        h = savedVideoIcon.getMeasuredHeight();
        // The right edge sits 30 units in from the right, because left is width minus 30+80 and
        // the icon was sized 80 wide in initViews().
        left = getMeasuredWidth() - ScreenUtils2.toPx(30 + 80);
        bottom = getMeasuredHeight() - ScreenUtils2.toPx(50 + 56 + 20);
        savedVideoIcon.layout(left, bottom - h, left + w, bottom);
        w = savedVideoTip.getMeasuredWidth();
        h = savedVideoTip.getMeasuredHeight();
        // Centred 70 units in from the right, which is the middle of the 80-wide icon (30 + 80/2).
        left = getMeasuredWidth() - ScreenUtils2.toPx(70) - w / 2;
        bottom = getMeasuredHeight() - ScreenUtils2.toPx(226);
        savedVideoTip.layout(left, bottom - h, left + w, bottom);
    }

    public void setOnHideListener(HideListener listener) {
        hideListener = listener;
    }

    /**
     * The owner implements this to take the guide away; it fires once per finished intro
     * animation, on the first accepted tap.
     */
    public interface HideListener {
        void onHide();
    }
}
