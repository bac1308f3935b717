/*
 * Dims the screen and points first at an add icon, then, after one tap, clears a window around a
 * settings area and points at that. show() fades the view in and slides the import tip up. Taps
 * call toggleHighlight(), which ignores input until the running animation ends. The first accepted
 * tap runs revealSettings() and switches onDraw() from a full fill to four rectangles around
 * settingRect; the next reports onHide(). settingRect is rebuilt in onSizeChanged() from fixed
 * offsets, and a width set earlier through setSettingRectWidth() is held and applied there.
 */
package cn.garmevio.record.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import cn.garmevio.camera2.view.CompositionTipView;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

/**
 * 创建带入视频高亮的半透明蒙板
 */
public class HighlightOverlayView extends FrameLayout {

    private Context context;
    private ImageView addIcon;
    private CompositionTipView importTip;
    private CompositionTipView settingsTip;
    /**
     * Chooses the onDraw() branch: false fills the whole view, true leaves settingRect unpainted.
     */
    private boolean highlighted = false;
    /**
     * False until show()'s animation ends, so early taps are ignored. Each animation sets it on
     * end; hiding clears it.
     */
    private boolean animationDone;
    private HighlightListener listener;
    private Paint maskPaint;
    private Rect settingRect;
    /**
     * 0 means no pending width, so a width of 0 requested before sizing is treated as none.
     */
    private int pendingSettingRectWidth;

    public HighlightOverlayView(@NonNull Context context) {
        super(context);
        this.context = context;
        // FrameLayout skips onDraw() by default; without this the scrim would never be painted.
        setWillNotDraw(false);
        initViews();
    }

    private void initViews() {
        int iconSize = ScreenUtils2.toPx(100);
        addIcon = new ImageView(context);
        addIcon.setImageResource(R.drawable.camera_add_segment);
        addIcon.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams lp = new LayoutParams(iconSize, iconSize);
        addView(addIcon, lp);
        importTip = new CompositionTipView(context);
        importTip.setTip(R.string.camera_first_import_video);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(importTip, lp);
        settingsTip = new CompositionTipView(context);
        settingsTip.setTip(R.string.camera_first_segment_settings);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(settingsTip, lp);
        // Hidden from the start; only revealSettings() fades it in.
        settingsTip.setAlpha(0f);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        // Same colour as the full fill in onDraw(), so switching to the cut-out keeps the same
        // dimming around the window.
        maskPaint.setColor(0xcc000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleHighlight();
            }
        });
    }

    /**
     * The add icon and import tip fade out together over 300 ms. After a further 300 ms delay the
     * settings tip slides up from offsetY and fades in over the animator's default duration.
     */
    private void revealSettings() {
        // Taps are blocked until the whole reveal ends, including the delay after the fade-outs.
        animationDone = false;
        final int offsetY = ScreenUtils2.toPx(50);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator addIconAnimator = ObjectAnimator.ofFloat(addIcon, "alpha", 1f, 0f);
        addIconAnimator.setDuration(300);
        ObjectAnimator importTipAnimator = ObjectAnimator.ofFloat(importTip, "alpha", 1f, 0f);
        importTipAnimator.setDuration(300);
        ObjectAnimator settingsTipAnimator = ObjectAnimator.ofPropertyValuesHolder(settingsTip,
                PropertyValuesHolder.ofFloat("translationY", offsetY, 0f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        settingsTipAnimator.setStartDelay(300);
        animatorSet.play(addIconAnimator).with(importTipAnimator).before(settingsTipAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                animationDone = true;
            }
        });
        animatorSet.start();
        // The redraw is posted to the next frame, so it runs after toggleHighlight() has set
        // highlighted and paints the cut-out.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Reports onHide() directly and does not change highlighted or animationDone, unlike the
     * second tap in toggleHighlight().
     */
    public void hide() {
        if (listener != null) {
            listener.onHide();
        }
    }

    public void toggleHighlight() {
        if (!animationDone) {
            return;
        }
        if (highlighted) {
            highlighted = false;
            // Left false, so taps stay ignored after hiding until show() runs again and its
            // animation ends.
            animationDone = false;
            if (listener != null) {
                listener.onHide();
            }
        } else {
            // revealSettings() runs before highlighted is set, which is fine because its
            // invalidate only takes effect on the next frame.
            revealSettings();
            highlighted = true;
            if (listener != null) {
                listener.onHighlightShown();
            }
        }
    }

    /**
     * Only fades in the view and the import tip; it does not reset highlighted, addIcon's alpha or
     * settingsTip, which revealSettings() changes.
     */
    public void show() {
        final int offsetY = ScreenUtils2.toPx(50);
        setAlpha(0f);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        fadeInAnimator.setDuration(300);
        importTip.setAlpha(0f);
        ObjectAnimator importTipAnimator = ObjectAnimator.ofPropertyValuesHolder(importTip,
                PropertyValuesHolder.ofFloat("translationY", offsetY, 0f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        importTipAnimator.setDuration(300);
        importTipAnimator.setStartDelay(300);
        // Timeline: fade-in 0 to 300 ms, then after the 300 ms delay the import tip from 600 to
        // 900 ms. Taps work after that.
        animatorSet.playSequentially(fadeInAnimator, importTipAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                animationDone = true;
            }
        });
        animatorSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Full-width bands above and below settingRect, plus the left and right pieces between
        // them, leave exactly settingRect unpainted. On a 1080x2000 view with settingRect
        // (700,1400,1000,1500) the bands cover y 0 to 1400 and 1500 to 2000, and the side pieces x
        // 0 to 700 and 1000 to 1080. settingRect is set in onSizeChanged().
        if (highlighted) {
            canvas.drawRect(0, 0, getWidth(), settingRect.top, maskPaint);
            canvas.drawRect(0, settingRect.bottom, getWidth(), getHeight(), maskPaint);
            canvas.drawRect(0, settingRect.top, settingRect.left, settingRect.bottom, maskPaint);
            canvas.drawRect(settingRect.right, settingRect.top, getWidth(), settingRect.bottom, maskPaint);
        } else {
            canvas.drawColor(0xcc000000);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child is placed from its measured size and fixed offsets from the right and bottom
        // edges, ignoring FrameLayout gravity. Tips are centred on a point by subtracting w / 2.
        int left, bottom, w, h;
        w = importTip.getMeasuredWidth();
        h = importTip.getMeasuredHeight();
        left = getMeasuredWidth() - ScreenUtils2.toPx(64 + 10) - w / 2;
        bottom = getMeasuredHeight() - ScreenUtils2.toPx(216);
        importTip.layout(left, bottom - h, left + w, bottom);
        w = addIcon.getMeasuredWidth();
        h = addIcon.getMeasuredHeight();
        // The add icon's right edge sits 10+14 units in from the right.
        left = getMeasuredWidth() - ScreenUtils2.toPx(10 + 14) - w;
        bottom = getMeasuredHeight() - ScreenUtils2.toPx(116);
        addIcon.layout(left, bottom - h, left + w, bottom);
        w = settingsTip.getMeasuredWidth();
        h = settingsTip.getMeasuredHeight();
        left = getMeasuredWidth() - ScreenUtils2.toPx(20 + 142) - w / 2;
        // 396 units up puts the tip's bottom 20 units above settingRect's top (376 units up), just
        // above the cleared window.
        bottom = getMeasuredHeight() - ScreenUtils2.toPx(396);
        settingsTip.layout(left, bottom - h, left + w, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Right edge 30 units in; default left 20+110+164 units in; top 376 and bottom 312 units
        // up from the bottom, so the window is 64 units tall.
        settingRect = new Rect(getWidth() - ScreenUtils2.toPx(20 + 110 + 164),
                getHeight() - ScreenUtils2.toPx(376),
                getWidth() - ScreenUtils2.toPx(30), getHeight() - ScreenUtils2.toPx(312));
        // Applies a width requested before sizing. Left is recomputed from right, so the window
        // grows or shrinks leftward.
        if (pendingSettingRectWidth != 0) {
            settingRect.left = settingRect.right - pendingSettingRectWidth;
        }
    }

    public void setOnHideListener(HighlightListener listener) {
        this.listener = listener;
    }

    /**
     * Before sizing it only stores the width; afterwards it moves left in place and keeps the
     * right edge. No invalidate is issued, so the change appears on the next redraw.
     */
    public void setSettingRectWidth(int width) {
        if (settingRect == null) {
            pendingSettingRectWidth = width;
        } else {
            settingRect.left = settingRect.right - width;
        }
    }

    /**
     * onHide() comes from the second accepted tap or hide(); onHighlightShown() comes when the
     * settings window is revealed.
     */
    public interface HighlightListener {
        void onHide();

        void onHighlightShown();
    }
}
