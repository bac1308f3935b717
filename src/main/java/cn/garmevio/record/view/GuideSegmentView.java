/*
 * Two-step guide overlay for the segment controls. show fades the view in and slides up the import
 * tip; once that ends, ready lets a tap reach toggleSettings. The first toggle fades out the add
 * icon and import tip, slides in the settings tip, sets expanded and calls onSettingsOpen; in that
 * state onDraw dims everything except settingRect. The next toggle after that animation ends calls
 * onDismiss. settingRect is built in onSizeChanged, and a width given earlier through
 * setSettingRectWidth waits in pendingRectWidth until then.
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

import cn.garmevio.camera2.view.BottomGuideView;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

public class GuideSegmentView extends FrameLayout {

    private Context context;
    private SegmentListener listener;

    private ImageView addIcon;
    private BottomGuideView importGuide;
    private BottomGuideView settingsGuide;

    private Paint maskPaint;

    private boolean expanded = false;
    /**
     * Gates toggleSettings: false until an animation from show or showSettings ends, so taps
     * mid-animation are dropped.
     */
    private boolean ready;

    private Rect settingRect;
    private int pendingRectWidth;

    public GuideSegmentView(@NonNull Context context) {
        super(context);
        this.context = context;
        // A ViewGroup skips onDraw by default; without this the dim mask would never be painted.
        setWillNotDraw(false);
        initViews();
    }

    private void initViews() {
        int size = ScreenUtils.toPx(100);

        addIcon = new ImageView(context);
        addIcon.setImageResource(R.drawable.camera_add_segment);
        addIcon.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams addIconParams = new LayoutParams(size, size);
        addView(addIcon, addIconParams);

        importGuide = new BottomGuideView(context);
        importGuide.setTip(R.string.camera_first_import_video);
        LayoutParams importGuideParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(importGuide, importGuideParams);

        settingsGuide = new BottomGuideView(context);
        settingsGuide.setTip(R.string.camera_first_segment_settings);
        LayoutParams settingsGuideParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(settingsGuide, settingsGuideParams);
        // Starts transparent so only the import tip shows until settings are opened.
        settingsGuide.setAlpha(0F);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xCC000000);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSettings();
            }
        });
    }

    private void showSettings() {
        ready = false;
        int offset = ScreenUtils.toPx(50);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator addIconAnimator = ObjectAnimator.ofFloat(addIcon, "alpha", 1F, 0F);
        addIconAnimator.setDuration(300L);
        ObjectAnimator importGuideAnimator = ObjectAnimator.ofFloat(importGuide, "alpha", 1F, 0F);
        importGuideAnimator.setDuration(300L);
        ObjectAnimator settingsGuideAnimator = ObjectAnimator.ofPropertyValuesHolder(settingsGuide,
                PropertyValuesHolder.ofFloat("translationY", offset, 0F),
                PropertyValuesHolder.ofFloat("alpha", 0F, 1F));
        settingsGuideAnimator.setStartDelay(300L);
        // The two fades run together, and the settings tip starts after both end plus its 300ms
        // delay.
        animatorSet.play(addIconAnimator).with(importGuideAnimator).before(settingsGuideAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ready = true;
            }
        });
        animatorSet.start();
        // Requests a redraw so onDraw switches from the full dim to the cut-out mask;
        // toggleSettings sets expanded right after this returns, on the same thread, before the
        // posted frame draws.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void dismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void toggleSettings() {
        if (ready) {
            // Leaves both expanded and ready false, so later taps do nothing; the view itself is
            // not hidden here.
            if (expanded) {
                expanded = false;
                ready = false;
                if (listener != null) {
                    listener.onDismiss();
                }
            } else {
                showSettings();
                expanded = true;
                if (listener != null) {
                    listener.onSettingsOpen();
                }
            }
        }
    }


    public void show() {
        int offset = ScreenUtils.toPx(50);
        // Zeroed first so the overlay and tip are not fully opaque before their animators begin;
        // ready becomes true 300 + 300 + 300 = 900ms after start.
        setAlpha(0F);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(this, "alpha", 0F, 1F);
        bgAnimator.setDuration(300L);
        importGuide.setAlpha(0F);
        ObjectAnimator importGuideAnimator = ObjectAnimator.ofPropertyValuesHolder(importGuide,
                PropertyValuesHolder.ofFloat("translationY", offset, 0F),
                PropertyValuesHolder.ofFloat("alpha", 0F, 1F));
        importGuideAnimator.setDuration(300L);
        importGuideAnimator.setStartDelay(300L);
        animatorSet.playSequentially(bgAnimator, importGuideAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ready = true;
            }
        });
        animatorSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Four bands around settingRect are painted and the rect itself is not, so the settings
        // area shows undimmed; e.g. on a 1080px-wide view with rect left 500 and right 1000, the
        // left band covers x 0–500 and the right band x 1000–1080 over the rect's height.
        if (expanded) {
            // top
            canvas.drawRect(0, 0, getWidth(), settingRect.top, maskPaint);
            // bottom
            canvas.drawRect(0, settingRect.bottom, getWidth(), getHeight(), maskPaint);
            // left
            canvas.drawRect(0, settingRect.top, settingRect.left, settingRect.bottom, maskPaint);
            // right
            canvas.drawRect(settingRect.right, settingRect.top, getWidth(), settingRect.bottom, maskPaint);
        } else {
            canvas.drawColor(0xCC000000);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // import
        int labelW = importGuide.getMeasuredWidth();
        int labelH = importGuide.getMeasuredHeight();
        // Children are placed from fixed dp offsets off the right and bottom edges; the import tip
        // is centred 74dp from the right, 100dp above the add icon's bottom.
        left = getMeasuredWidth() - ScreenUtils.toPx(74) - labelW / 2;
        bottom = getMeasuredHeight() - ScreenUtils.toPx(216);
        importGuide.layout(left, bottom - labelH, left + labelW, bottom);

        // add
        int addW = addIcon.getMeasuredWidth();
        int addH = addIcon.getMeasuredHeight();
        left = getMeasuredWidth() - ScreenUtils.toPx(24) - addW;
        bottom = getMeasuredHeight() - ScreenUtils.toPx(116);
        addIcon.layout(left, bottom - addH, left + addW, bottom);

        // settings
        labelW = settingsGuide.getMeasuredWidth();
        labelH = settingsGuide.getMeasuredHeight();
        left = getMeasuredWidth() - ScreenUtils.toPx(162) - labelW / 2;
        // The settings tip's bottom sits 20dp above settingRect's top, which is 376dp from the
        // bottom.
        bottom = getMeasuredHeight() - ScreenUtils.toPx(396);
        settingsGuide.layout(left, bottom - labelH, left + labelW, bottom);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        settingRect = new Rect(getWidth() - ScreenUtils.toPx(294), getHeight() - ScreenUtils.toPx(376),
                getWidth() - ScreenUtils.toPx(30), getHeight() - ScreenUtils.toPx(312));
        // A width set before the first size change is applied here; zero counts as no pending
        // width, so the default 264dp span (294 - 30) is kept.
        if (pendingRectWidth != 0) {
            settingRect.left = settingRect.right - pendingRectWidth;
        }
    }

    public void setOnHideListener(SegmentListener listener) {
        this.listener = listener;
    }

    public void setSettingRectWidth(int rectWidth) {
        if (settingRect == null) {
            pendingRectWidth = rectWidth;
        } else {
            // Only the left edge moves, so the cut-out keeps its right edge and grows or shrinks
            // leftward: a width of 300 gives left = right - 300.
            settingRect.left = settingRect.right - rectWidth;
        }
    }

    public interface SegmentListener {
        void onSettingsOpen();

        void onDismiss();
    }
}
