/*
 * Full-screen dimmed overlay that introduces three controls, each with an icon at a fixed spot and
 * a BottomGuideView tip above it. showGuides sets the icons, fades the background in and then
 * slides each tip up in turn; only when that whole sequence ends does hideEnabled become true. A
 * tap anywhere calls hide, which reports onHide once and then disables itself until the next
 * showGuides finishes. onLayout ignores the given bounds and places every child from fixed dp
 * offsets off the bottom and side edges.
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

import cn.garmevio.camera2.view.BottomGuideView;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

public class GuideQuickView extends FrameLayout {

    private Context context;
    private OnHideListener hideListener;

    /**
     * False until the intro animation in showGuides ends, so taps during it are ignored; hide sets
     * it back to false, so one showGuides yields at most one onHide.
     */
    private boolean hideEnabled;

    private ImageView beautyIcon;
    private BottomGuideView beautyGuide;
    private ImageView videoFrameIcon;
    private BottomGuideView videoFrameGuide;
    private ImageView savedVideoIcon;
    private BottomGuideView savedVideoGuide;

    public GuideQuickView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setBackgroundColor(0xCC000000);
        // The beauty and video frame icons share this 100dp square; the saved video icon uses
        // 80dp.
        int size = ScreenUtils.toPx(100);

        // beauty
        beautyIcon = new ImageView(context);
        beautyIcon.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams beautyIconParams = new LayoutParams(size, size);
        addView(beautyIcon, beautyIconParams);
        beautyGuide = new BottomGuideView(context);
        beautyGuide.setTip(R.string.camera_first_beauty);
        LayoutParams beautyGuideParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(beautyGuide, beautyGuideParams);

        // video frame
        videoFrameIcon = new ImageView(context);
        videoFrameIcon.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams videoFrameIconParams = new LayoutParams(size, size);
        addView(videoFrameIcon, videoFrameIconParams);
        videoFrameGuide = new BottomGuideView(context);
        videoFrameGuide.setTip(R.string.camera_first_video_frame);
        LayoutParams videoFrameGuideParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(videoFrameGuide, videoFrameGuideParams);

        // saved video
        savedVideoIcon = new ImageView(context);
        savedVideoIcon.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams savedVideoIconParams = new LayoutParams(ScreenUtils.toPx(80), ScreenUtils.toPx(80));
        addView(savedVideoIcon, savedVideoIconParams);
        savedVideoGuide = new BottomGuideView(context);
        savedVideoGuide.setTip(R.string.camera_first_saved_video);
        LayoutParams savedVideoGuideParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(savedVideoGuide, savedVideoGuideParams);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }

    /**
     * Without a listener nothing changes and hideEnabled stays true, so a tap after a listener is
     * set can still report.
     */
    public void hide() {
        if (hideEnabled && hideListener != null) {
            hideEnabled = false;
            hideListener.onHide();
        }
    }

    public void showGuides(Drawable beautyIconDrawable, Drawable videoFrameIconDrawable, Drawable savedVideoIconDrawable, boolean isLocalMedia) {
        // hide saved video guide
        if (isLocalMedia) {
            savedVideoIcon.setVisibility(GONE);
            savedVideoGuide.setVisibility(GONE);
        }

        // set drawables
        beautyIcon.setImageDrawable(beautyIconDrawable);
        videoFrameIcon.setImageDrawable(videoFrameIconDrawable);
        savedVideoIcon.setImageDrawable(savedVideoIconDrawable);

        int offset = ScreenUtils.toPx(50);

        // Alpha is zeroed before starting so the overlay and tips do not sit at full opacity while
        // their animators wait out their start delays.
        setAlpha(0F);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(this, "alpha", 0F, 1F);
        bgAnimator.setDuration(300L);

        beautyGuide.setAlpha(0F);
        ObjectAnimator beautyGuideAnimator = ObjectAnimator.ofPropertyValuesHolder(beautyGuide,
                PropertyValuesHolder.ofFloat("translationY", offset, 0F),
                PropertyValuesHolder.ofFloat("alpha", 0F, 1F));
        beautyGuideAnimator.setDuration(300L);
        beautyGuideAnimator.setStartDelay(300L);

        videoFrameGuide.setAlpha(0F);
        ObjectAnimator videoFrameGuideAnimator = ObjectAnimator.ofPropertyValuesHolder(videoFrameGuide,
                PropertyValuesHolder.ofFloat("translationY", offset, 0F),
                PropertyValuesHolder.ofFloat("alpha", 0F, 1F));
        videoFrameGuideAnimator.setDuration(300L);
        videoFrameGuideAnimator.setStartDelay(300L);

        savedVideoGuide.setAlpha(0F);
        ObjectAnimator savedVideoGuideAnimator = ObjectAnimator.ofPropertyValuesHolder(savedVideoGuide,
                PropertyValuesHolder.ofFloat("translationY", offset, 0F),
                PropertyValuesHolder.ofFloat("alpha", 0F, 1F));
        savedVideoGuideAnimator.setDuration(300L);
        savedVideoGuideAnimator.setStartDelay(300L);

        // Played one after another, each tip waits its 300ms delay after the previous animator
        // ends: 300 + 3 × (300 + 300) = 2100ms until hideEnabled is set. The saved video animator
        // runs even when its view is GONE, so the wait is the same for local media.
        animatorSet.playSequentially(bgAnimator, beautyGuideAnimator, videoFrameGuideAnimator, savedVideoGuideAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideEnabled = true;
            }
        });
        animatorSet.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // beauty
        int iconW = beautyIcon.getMeasuredWidth();
        int iconH = beautyIcon.getMeasuredHeight();
        // Positions come from fixed dp values, not from left/top; bottoms are measured from the
        // view's measured height, so icons sit 116dp above the bottom edge.
        left = ScreenUtils.toPx(152);
        bottom = getMeasuredHeight() - ScreenUtils.toPx(116);
        beautyIcon.layout(left, bottom - iconH, left + iconW, bottom);

        int labelW = beautyGuide.getMeasuredWidth();
        int labelH = beautyGuide.getMeasuredHeight();
        // The tip is centred on x = 202dp: with a 120px-wide tip, left = ScreenUtils.toPx(202) -
        // 60.
        left = ScreenUtils.toPx(202) - labelW / 2;
        bottom = getMeasuredHeight() - ScreenUtils.toPx(216);
        beautyGuide.layout(left, bottom - labelH, left + labelW, bottom);

        // video frame
        iconW = videoFrameIcon.getMeasuredWidth();
        iconH = videoFrameIcon.getMeasuredHeight();
        // Mirror of the beauty icon: its right edge is 152dp in from the right side.
        left = getMeasuredWidth() - ScreenUtils.toPx(152) - iconW;
        bottom = getMeasuredHeight() - ScreenUtils.toPx(116);
        videoFrameIcon.layout(left, bottom - iconH, left + iconW, bottom);

        labelW = videoFrameGuide.getMeasuredWidth();
        labelH = videoFrameGuide.getMeasuredHeight();
        left = getMeasuredWidth() - ScreenUtils.toPx(202) - labelW / 2;
        bottom = getMeasuredHeight() - ScreenUtils.toPx(216);
        videoFrameGuide.layout(left, bottom - labelH, left + labelW, bottom);

        // saved video
        iconW = savedVideoIcon.getMeasuredWidth();
        iconH = savedVideoIcon.getMeasuredHeight();
        // Left is fixed at 110dp from the right edge, so the 80dp-wide icon ends 30dp short of it.
        left = getMeasuredWidth() - ScreenUtils.toPx(110);
        bottom = getMeasuredHeight() - ScreenUtils.toPx(126);
        savedVideoIcon.layout(left, bottom - iconH, left + iconW, bottom);

        labelW = savedVideoGuide.getMeasuredWidth();
        labelH = savedVideoGuide.getMeasuredHeight();
        // Centred 70dp from the right edge and raised 100dp above the saved video icon's bottom.
        left = getMeasuredWidth() - ScreenUtils.toPx(70) - labelW / 2;
        bottom = getMeasuredHeight() - ScreenUtils.toPx(226);
        savedVideoGuide.layout(left, bottom - labelH, left + labelW, bottom);
    }

    public void setOnHideListener(OnHideListener listener) {
        hideListener = listener;
    }

    public interface OnHideListener {
        void onHide();
    }
}
