/*
 * Builds and drives the lower half of a camera screen: a row of album, line, beauty and filter
 * icons, a save row, the shutter, a video-setting view, confirm texts and an album guide that are
 * created on first use, and beauty and filter panels supplied from outside. The constructor
 * creates one touch listener before building the views, so every icon routes its presses through
 * the callback, which holds the pressed view id so only one view is handled at a time. Mode, reset
 * and int-value changes fade the bars in or out, and most of them first cancel the fade held in
 * currentAnimator. Opening a beauty or filter panel slides it up from below while the icon row
 * fades and the shutter shrinks and lifts above the panel; closing the panel reverses both.
 */
package com.elnenor.videologlibs.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videologlibs.camera.base.AbsCameraBeautyView;
import com.elnenor.videologlibs.camera.config.BaseConfig;
import com.elnenor.videologlibs.camera.config.IconConfig;
import com.elnenor.videologlibs.camera.config.CameraStateObservable;
import com.elnenor.videologlibs.camera.widget.filter.AbsCameraFilterView;
import com.elnenor.videologlibs.utils.AlbumBitmapUtils;
import com.elnenor.videologlibs.utils.AnimatorUtils;
import com.elnenor.videologlibs.utils.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import lib.core.camera.ClipHelperViewIds;
import lib.core.camera.ColorIds;
import lib.core.camera.DrawableIds;
import lib.core.camera.StringRes2;
import lib.core.camera.callback.CameraBottomCallback;
import lib.core.camera.callback.ClickListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 描述：控制界面下部分布局
 */
public class CameraBottomControl extends AbsCameraControllerUI<CameraBottomCallback> {
    // 首次相册引导图显示标志
    protected static boolean albumGuideNeeded = true;
    /**
     * Scaled and moved by createShutterAnimators when a panel opens or closes; its measured height
     * feeds the lift distance.
     */
    public ShutterViewV2 shutterView; // 拍摄按钮
    /**
     * Gets its callback in setCallback; its getSection() result decides in onReset whether cancel
     * and the shutter are enabled.
     */
    public CameraVideoSettingView videoSettingView; // 拼接配置控件
    /**
     * Created by ensureConfirmViews, so it is null until setMode or onReset has run; tapping it
     * counts as cancel only while both it and cancelText are visible.
     */
    public LinearLayout confirmLayout; // 包含两个Text，用于显示删除提示文字
    public TextView cancelText; // 取消
    public TextView tipText; // 提示文字
    /**
     * Set at most once by setFilterView; while null, openFilterView and closeFilterView do
     * nothing.
     */
    @Nullable
    public AbsCameraFilterView filterView; // 滤镜选择布局
    /**
     * Set at most once by setBeautyView; while null, openBeautyView and closeBeautyView do
     * nothing.
     */
    @Nullable
    public AbsCameraBeautyView beautyView; // 美颜栏布局
    /**
     * Its setVisibility override also shows or hides the album guide, so the guide follows this
     * row.
     */
    protected RelativeLayout normalBar; // normal状态下左中右三个图标布局
    protected ProgressIconView albumBtn; // 到相册，会显示加载进度
    protected IconView lineBtn; // 到拼接选择
    protected IconView beautyBtn; // 到美颜
    protected IconView filterBtn; // 到滤镜
    /**
     * Built after albumBtn has been laid out, and positioned from albumBtn's left and top.
     */
    protected LinearLayout albumGuideView; // 相册引导图
    /**
     * Must be true, along with the static albumGuideNeeded, before the guide can appear;
     * hideAlbumGuide sets it back to false.
     */
    protected boolean albumGuideAllowed; // 引导图是否可操作
    protected RelativeLayout saveBar; // 保存栏布局
    protected IconView saveBtn; // 保存图标
    /**
     * When true, the shutter and the filter's random button are hidden while the filter panel is
     * open and restored when it closes.
     */
    protected boolean filterRandomEnabled; // 是否有滤镜随机按钮
    /**
     * One listener shared by every icon, the save icon and the confirm layout; created in
     * initListeners before initViews attaches it, and cleared in release.
     */
    private ClickListener clickListener;
    /**
     * True while the beauty panel is sliding, so open and close calls made during the slide are
     * ignored.
     */
    private boolean beautyAnimating;
    /**
     * True while the filter panel is sliding, so open and close calls made during the slide are
     * ignored.
     */
    private boolean filterAnimating;
    /**
     * Holds the fade started by setMode or onReset, so the next such call, or release, can cancel
     * it before starting another.
     */
    private AnimatorSet currentAnimator;
    // 拍摄按钮的底部距离
    private int shutterBottomMargin;
    // 底部其它各控件的底部距离
    private int controlBottomMargin;
    // 滤镜栏高度
    private int filterPanelHeight;
    // 美颜栏高度
    private int beautyPanelHeight;

    /**
     * Order matters: the listener must exist before initViews attaches it to each icon, and the
     * margins must be set before initViews copies them into layout params.
     */
    public CameraBottomControl(@NonNull Context context) {
        super(context);
        initListeners();
        initMargins();
        initViews();
    }

    /**
     * Passing show as true brings the icon row back and returns the shutter to full size; false
     * fades the row out and shrinks the shutter above the panel chosen by filterView.
     */
    private void animateControls(boolean show, boolean filterView) {
        if (show) {
            playControlsAnimation(true, filterView, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
        } else {
            playControlsAnimation(false, filterView, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
        }
    }

    /**
     * Collects every fade into one AnimatorSet whose 200 ms duration overrides each child's, so
     * all of them run in step. The album guide joins only when isAlbumGuideShown is true, and
     * videoSettingView joins only when the inherited tabType is 2.
     */
    private void playControlsAnimation(boolean show, boolean filter, AnimatorListenerAdapter listener) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.addListener(listener);
        ArrayList<Animator> animators = new ArrayList<>();
        if (show) {
            animators.add(AnimatorUtils.alpha(normalBar, new float[]{0, 1}));
            if (isAlbumGuideShown()) animators.add(AnimatorUtils.alpha(albumGuideView, new float[]{0, 1}));
            // createShutterAnimators takes the opposite flag: showing the controls means returning
            // the shutter to rest, so false is passed here and true in the hide branch.
            animators.addAll(Arrays.asList(createShutterAnimators(false, filter)));
            if (tabType == 2) {
                animators.add(AnimatorUtils.alpha(videoSettingView, new float[]{0, 1}));
            }
        } else {
            animators.add(AnimatorUtils.alpha(normalBar, new float[]{1, 0}));
            if (isAlbumGuideShown()) animators.add(AnimatorUtils.alpha(albumGuideView, new float[]{1, 0}));
            animators.addAll(Arrays.asList(createShutterAnimators(true, filter)));
            if (tabType == 2) {
                animators.add(AnimatorUtils.alpha(videoSettingView, new float[]{1, 0}));
            }
        }
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    /**
     * Returns a move animator and two scale animators for the shutter. With show true it shrinks
     * from 1 to 0.6 and rises by translationY; with false it runs the same path backwards.
     * translationY is the gap between the shutter's centre at rest and the centre that puts its
     * 0.6-scaled bottom edge shutterBottom above the screen bottom; the screen height cancels out.
     */
    private ObjectAnimator[] createShutterAnimators(boolean show, boolean filter) {
        float fromScale;
        float toScale;
        float translationY;
        // 拍摄按钮缩小后移到面板上方所需的位移
        if (filter) {
            // Filter panel: the shrunken shutter's bottom is placed 147 scaled units below the
            // panel's top edge, so it overlaps the upper part of the panel.
            float shutterBottom = filterPanelHeight - DensityUtils.getHeightPx(147);
            translationY = Math.abs(ScreenUtils.screenHeight - shutterBottomMargin
                    - shutterView.getHeight() / 2 - (
                    ScreenUtils.screenHeight - shutterBottom - shutterView.getHeight() * 0.6f / 2.0f));
        } else {
            // Beauty panel: the shrunken shutter sits 8 scaled units above the panel. With a 550
            // px panel, an 8 px gap, a 35 px margin and a 262 px shutter, the rest centre is
            // H-35-131 (integer halving) and the target centre is H-558-78.6, so translationY is
            // 470.6.
            float shutterBottom = beautyPanelHeight + DensityUtils.getHeightPx(8);
            translationY = Math.abs(ScreenUtils.screenHeight - shutterBottomMargin
                    - shutterView.getHeight() / 2 - (
                    ScreenUtils.screenHeight - shutterBottom - shutterView.getHeight() * 0.6f / 2.0f));
        }
        // Negative Y points up, so the shutter rises while it shrinks; the scale uses the view's
        // default centre pivot.
        ObjectAnimator dice = AnimatorUtils.translationY(shutterView, show ? new float[]{0, -translationY} : new float[]{-translationY, 0});
        fromScale = show ? 1 : 0.6f;
        toScale = show ? 0.6f : 1;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(shutterView, "scaleX", fromScale, toScale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(shutterView, "scaleY", fromScale, toScale);
        return new ObjectAnimator[]{dice, scaleX, scaleY};
    }

    /**
     * Both values are scaled by DensityUtils; shutterBottomMargin sets the shutter's rest position
     * and also enters the translationY formula.
     */
    private void initMargins() {
        shutterBottomMargin = DensityUtils.getHeightPx(35);
        controlBottomMargin = DensityUtils.getHeightPx(52);
    }

    /**
     * Applies one IconConfig by key: icon, label and visibility. Any other key, a null uiConfig or
     * a missing config leaves the icon as initViews built it.
     */
    private void setIconBuilder(String s) {
        if (uiConfig != null) {
            if (s.equals("toAlbum")) {
                IconConfig config = uiConfig.getIconConfig("toAlbum");
                if (config != null) {
                    albumBtn.setImageResource(config.getIconRes(), config.getTextRes());
                    albumBtn.setVisibility(config.isVisible() ? VISIBLE : GONE);
                }
            } else if (s.equals("toLine")) {
                IconConfig config = uiConfig.getIconConfig("toLine");
                if (config != null) {
                    lineBtn.setImageResource(config.getIconRes(), config.getTextRes());
                    lineBtn.setVisibility(config.isVisible() ? VISIBLE : GONE);
                }
            } else if (s.equals("toBeauty")) {
                IconConfig config = uiConfig.getIconConfig("toBeauty");
                if (config != null) {
                    beautyBtn.setImageResource(config.getIconRes(), config.getTextRes());
                    beautyBtn.setVisibility(config.isVisible() ? VISIBLE : GONE);
                }
            } else if (s.equals("toFilter")) {
                IconConfig config = uiConfig.getIconConfig("toFilter");
                if (config != null) {
                    filterBtn.setImageResource(config.getIconRes(), config.getTextRes());
                    filterBtn.setVisibility(config.isVisible() ? VISIBLE : GONE);
                }
            }
        }
    }

    private void initListeners() {
        // Touch flow: onPress claims the pressed slot only when the callback reports id 0; onClick
        // then runs only for the view holding that id, dispatches its action and frees the slot;
        // onRelease frees the slot when that same view is let go. A press on another view while
        // one is held is refused.
        clickListener = new ClickListener() {
            @Override
            public void onClick(View v) {
                // With a callback, a click from any view other than the pressed one is dropped
                // before the slot is freed; without a callback, every action below is skipped.
                if (callback != null && callback.getPressedViewId() != v.getId()) {
                    return;
                }
                if (v == albumBtn) {
                    if (callback != null) callback.onAlbumClick();
                } else if (v == lineBtn) {
                    if (callback != null) callback.onLineClick();
                } else if (v == beautyBtn) {
                    if (callback != null) callback.onBeautyClick();
                } else if (v == filterBtn) {
                    if (callback != null) callback.onFilterClick();
                } else if (v == cancelText) {
                    if (callback != null) callback.onCancelClick();
                } else if (v == saveBtn) {
                    if (callback != null) callback.onSaveClick();
                } else if (v == confirmLayout) {
                    // The confirm layout acts as cancel only while both it and the cancel text are
                    // visible; onReset hides the cancel text when getSection() is 0.
                    if (callback != null
                            && confirmLayout.getVisibility() == VISIBLE
                            && cancelText.getVisibility() == VISIBLE) {
                        callback.onCancelClick();
                    }
                }
                // Every click that passes the check ends by freeing the pressed slot, so the next
                // onPress can succeed.
                if (callback != null) {
                    callback.onViewPressed(v, false);
                }
            }

            @Override
            public void onRelease(View v, MotionEvent event) {
                if (callback != null && callback.getPressedViewId() == v.getId()) {
                    callback.onViewPressed(v, false);
                }
            }

            @Override
            public boolean onPress(View v, MotionEvent event) {
                // Claims the press only when no view holds it; returns false when another view
                // does or when no callback is set.
                if (callback != null && callback.getPressedViewId() == 0) {
                    callback.onViewPressed(v, true);
                    return true;
                }
                return false;
            }
        };
        // Runs only when no observable exists yet; the assignment inside the call both stores the
        // new observable and registers it.
        if (stateObservable == null) setStateObservable(stateObservable = new CameraStateObservable());
    }

    /**
     * Adds the fixed children in drawing order: icon row, save row, shutter, then the
     * video-setting view. The panels, confirm layout and album guide are added later, so they draw
     * above these. Each icon gets an id because the RIGHT_OF and LEFT_OF rules and the listener's
     * pressed-id checks refer to it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // The guide update comes after super, so isAlbumGuideShown sees the new visibility.
        normalBar = new RelativeLayout(getContext()) {
            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                updateAlbumGuide(visibility == VISIBLE);
            }
        };
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT; the row is 228 scaled units high and raised
        // by controlBottomMargin, two values updateAlbumGuide reuses to place the guide.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, DensityUtils.getHeightPx(228));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = controlBottomMargin;
        addView(normalBar, params);
        albumBtn = new ProgressIconView(getContext(), DrawableIds.ic_to_album, StringRes2.camera_icon_album);
        albumBtn.setId(ClipHelperViewIds.iv_to_album);
        albumBtn.setOnTouchListener(clickListener);
        // Album and line are placed from the left edge, with line right of album; filter and
        // beauty are placed from the right edge, with beauty left of filter.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-2, -2);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.leftMargin = DensityUtils.getSizePx(39);
        normalBar.addView(albumBtn, params1);
        lineBtn = new IconView(getContext(), DrawableIds.ic_to_cameraline, StringRes2.camera_icon_line);
        lineBtn.setId(ClipHelperViewIds.iv_to_line);
        lineBtn.setOnTouchListener(clickListener);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-2, -2);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        params2.addRule(RelativeLayout.RIGHT_OF, ClipHelperViewIds.iv_to_album);
        params2.leftMargin = DensityUtils.getSizePx(49);
        normalBar.addView(lineBtn, params2);
        filterBtn = new IconView(getContext(), DrawableIds.ic_to_filter, StringRes2.camera_icon_filter);
        filterBtn.setId(ClipHelperViewIds.iv_to_filter);
        filterBtn.setOnTouchListener(clickListener);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(-2, -2);
        params3.addRule(RelativeLayout.CENTER_VERTICAL);
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params3.rightMargin = DensityUtils.getSizePx(39);
        normalBar.addView(filterBtn, params3);
        beautyBtn = new IconView(getContext(), DrawableIds.ic_to_beauty, StringRes2.camera_icon_beauty);
        beautyBtn.setId(ClipHelperViewIds.iv_to_beauty);
        beautyBtn.setOnTouchListener(clickListener);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(-2, -2);
        params4.addRule(RelativeLayout.CENTER_VERTICAL);
        params4.addRule(RelativeLayout.LEFT_OF, ClipHelperViewIds.iv_to_filter);
        params4.rightMargin = DensityUtils.getSizePx(49);
        normalBar.addView(beautyBtn, params4);
        // Same height and offset as normalBar but starts hidden; setMode and setIntValue switch
        // between the two rows.
        saveBar = new RelativeLayout(getContext());
        saveBar.setVisibility(GONE);
        FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(-1, DensityUtils.getHeightPx(228));
        params5.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params5.bottomMargin = controlBottomMargin;
        addView(saveBar, params5);
        saveBtn = new IconView(getContext(), DrawableIds.ic_to_save, StringRes2.camera_icon_save);
        saveBtn.setId(ClipHelperViewIds.iv_to_save);
        saveBtn.setOnTouchListener(clickListener);
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(-2, -2);
        params6.addRule(RelativeLayout.CENTER_VERTICAL);
        params6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params6.rightMargin = DensityUtils.getWidthPx(157);
        saveBar.addView(saveBtn, params6);
        shutterView = new ShutterViewV2(getContext());
        shutterView.setId(ClipHelperViewIds.iv_shutter);
        // A square sized on the width scale for both sides, so its height follows the screen
        // width.
        FrameLayout.LayoutParams params7 = new FrameLayout.LayoutParams(DensityUtils.getWidthPx(262), DensityUtils.getWidthPx(262));
        params7.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params7.bottomMargin = shutterBottomMargin;
        addView(shutterView, params7);
        videoSettingView = new CameraVideoSettingView(getContext());
        // Raised 333 scaled units off the bottom; it fades with the bars in setMode and onReset,
        // and with the panels when tabType is 2.
        FrameLayout.LayoutParams params8 = new FrameLayout.LayoutParams(-1, DensityUtils.getHeightPx(957));
        params8.gravity = Gravity.BOTTOM;
        params8.bottomMargin = DensityUtils.getHeightPx(333);
        addView(videoSettingView, params8);
    }

    /**
     * Only value 0 does anything here: it stops any running mode fade, leaves delete mode and
     * fades normalBar back in. The new set is not stored in currentAnimator, so a later setMode or
     * onReset does not cancel it.
     */
    @Override
    public void setIntValue(int value) {
        super.setIntValue(value);
        if (value == 0) {
            if (currentAnimator != null && currentAnimator.isRunning())
                currentAnimator.cancel();
            videoSettingView.switchToDeleteMode(false);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(normalBar, "alpha", 0, 1);
            animatorSet.setDuration(200);
            animatorSet.playTogether(alpha);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Visibility switches when the fade starts, so the row is already visible
                    // while its alpha climbs from 0.
                    normalBar.setVisibility(VISIBLE);
                    saveBar.setVisibility(GONE);
                }
            });
            animatorSet.start();
        }
    }

    /**
     * The first non-null view is kept and later calls are ignored; a null argument leaves the slot
     * open. The panel is 550 scaled units high, and that same height is the slide distance used by
     * openBeautyView and closeBeautyView.
     */
    public void setBeautyView(@Nullable AbsCameraBeautyView beautyView) {
        if (this.beautyView == null) {
            this.beautyView = beautyView;
            if (beautyView != null) {
                beautyPanelHeight = DensityUtils.getHeightPx(550);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, beautyPanelHeight);
                params.gravity = Gravity.BOTTOM;
                addView(beautyView, params);
            }
        }
    }

    /**
     * Works like setBeautyView, but the panel wraps its content; filterPanelHeight, 722 scaled
     * units, is still the slide distance and the basis of the shutter lift.
     */
    public void setFilterView(@Nullable AbsCameraFilterView filterView) {
        if (this.filterView == null) {
            this.filterView = filterView;
            if (filterView != null) {
                filterPanelHeight = DensityUtils.getHeightPx(722);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
                params.gravity = Gravity.BOTTOM;
                addView(filterView, params);
            }
        }
    }

    /**
     * true dims the whole control to 30 percent opacity; false restores full opacity.
     */
    @Override
    public void setFlagValue(boolean flagValue) {
        super.setFlagValue(flagValue);
        if (flagValue) {
            setAlpha(0.3f);
        } else {
            setAlpha(1.0f);
        }
    }

    /**
     * Cancels any running fade, hides the confirm texts and returns the shutter to its collapsed
     * state with the red corner. Mode 0 leaves delete mode, clears the recorded segments and fades
     * the icon row in; any other mode enters delete mode and fades the save row in instead. Both
     * branches also fade the video-setting view in over 250 ms.
     */
    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        if (currentAnimator != null && currentAnimator.isRunning())
            currentAnimator.cancel();
        // confirmLayout may not exist yet and is used on the next line.
        ensureConfirmViews();
        confirmLayout.setVisibility(GONE);
        shutterView.setDrawRedCorner(true);
        shutterView.collapse();
        if (mode == 0) {
            videoSettingView.switchToDeleteMode(false);
            videoSettingView.clearSegments();
            currentAnimator = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(normalBar, "alpha", 0, 1);
            ObjectAnimator videoBar = ObjectAnimator.ofFloat(videoSettingView, "alpha", 0, 1);
            currentAnimator.playTogether(alpha, videoBar);
            currentAnimator.setDuration(250);
            currentAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    normalBar.setVisibility(VISIBLE);
                    saveBar.setVisibility(GONE);
                    videoSettingView.setVisibility(VISIBLE);
                }
            });
            currentAnimator.start();
        } else {
            videoSettingView.switchToDeleteMode(true);
            currentAnimator = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(saveBar, "alpha", 0, 1);
            ObjectAnimator videoBar = ObjectAnimator.ofFloat(videoSettingView, "alpha", 0, 1);
            currentAnimator.playTogether(alpha, videoBar);
            currentAnimator.setDuration(250);
            currentAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    normalBar.setVisibility(GONE);
                    saveBar.setVisibility(VISIBLE);
                    videoSettingView.setVisibility(VISIBLE);
                }
            });
            currentAnimator.start();
        }
    }

    /**
     * Shows the guide only when asked to and when isAlbumGuideShown agrees; otherwise hides it if
     * it exists. The first show builds it in a posted runnable, so albumBtn's getLeft and getTop
     * hold laid-out values.
     */
    public void updateAlbumGuide(boolean guideVisible) {
        if (guideVisible && isAlbumGuideShown()) {
            if (albumGuideView == null) {
                albumBtn.post(new Runnable() {
                    @Override
                    public void run() {
                        // Several shows can be posted before the first one runs; this check stops
                        // the guide from being built twice.
                        if (albumGuideView != null) return;
                        albumGuideView = new LinearLayout(getContext());
                        albumGuideView.setOrientation(LinearLayout.VERTICAL);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
                        params.gravity = Gravity.BOTTOM;
                        // Inset 12 scaled units from the icon's left edge; the pointer image adds
                        // another 30 inside the guide.
                        params.leftMargin = albumBtn.getLeft() + DensityUtils.getWidthPx(12);
                        // Distance from this view's bottom to albumBtn's top, so the guide's
                        // bottom, where the pointer image sits, meets the icon: with a 228 px row,
                        // a 52 px margin and an icon top of 60 px, the margin is 220 px.
                        params.bottomMargin = DensityUtils.getHeightPx(228) + controlBottomMargin - albumBtn.getTop();
                        addView(albumGuideView, params);
                        TextView textView = new TextView(getContext());
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextColor(Color.WHITE);
                        textView.setText(StringRes2.camera_album_guide);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        textView.setLineSpacing(ScreenUtils.toPx(4), 1.0f);
                        textView.setBackgroundResource(DrawableIds.ic_album_guide_bg);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-2, -2);
                        albumGuideView.addView(textView, params1);
                        ImageView imageView = new ImageView(getContext());
                        imageView.setImageResource(DrawableIds.ic_album_guide_pointer);
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(DensityUtils.getWidthPx(24), DensityUtils.getHeightPx(44));
                        params2.leftMargin = DensityUtils.getWidthPx(30);
                        albumGuideView.addView(imageView, params2);
                    }
                });
            } else {
                albumGuideView.setVisibility(VISIBLE);
            }
        } else {
            if (albumGuideView != null) albumGuideView.setVisibility(GONE);
        }
    }

    /**
     * Detaches the observer and clears the shared listener before releasing the child views, then
     * cancels the current fade. clickListener and currentAnimator are set to null, so those two
     * steps are skipped on a repeat call.
     */
    @Override
    public void release() {
        super.release();
        detachObserver();
        if (clickListener != null) {
            clickListener.clear();
            clickListener = null;
        }
        if (filterView != null) {
            filterView.release();
        }
        if (videoSettingView != null) {
            videoSettingView.release();
        }
        if (shutterView != null) {
            shutterView.release();
        }
        if (albumBtn != null) {
            albumBtn.release();
        }
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
    }

    /**
     * Toggles the loading indicator on the album icon.
     */
    public void setAlbumProgress(boolean visible) {
        if (albumBtn != null) albumBtn.showProgress(visible);
    }

    @Override
    public void onOpen() {
        super.onOpen();
    }

    /**
     * Only permits the guide; it appears on the next updateAlbumGuide call, for example when
     * normalBar becomes visible.
     */
    public void setAlbumGuideAllowed(boolean allowed) {
        albumGuideAllowed = allowed;
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    /**
     * Puts the bar into its confirm state: all three rows fade out over 250 ms and become GONE at
     * the end, and the shutter expands. getSection() decides the rest: with 0 the cancel text is
     * hidden, the shutter cannot be clicked and keeps its red corner; with any other value cancel
     * shows, the shutter is clickable and the corner is dropped.
     */
    @Override
    public void onReset() {
        super.onReset();
        if (currentAnimator != null && currentAnimator.isRunning())
            currentAnimator.cancel();
        boolean confirmable = videoSettingView.getSection() != 0;
        ensureConfirmViews();
        confirmLayout.setVisibility(VISIBLE);
        cancelText.setVisibility(confirmable ? VISIBLE : GONE);
        // Clears any earlier tip so old text does not show in the new state.
        tipText.setText(null);
        shutterView.setClickEnable(confirmable, false);
        shutterView.setDrawRedCorner(!confirmable);
        shutterView.expand();
        currentAnimator = new AnimatorSet();
        ObjectAnimator normalAlpha = ObjectAnimator.ofFloat(normalBar, "alpha", 1, 0);
        ObjectAnimator saveAlpha = ObjectAnimator.ofFloat(saveBar, "alpha", 1, 0);
        ObjectAnimator videoAlpha = ObjectAnimator.ofFloat(videoSettingView, "alpha", 1, 0);
        currentAnimator.setDuration(250);
        currentAnimator.playTogether(normalAlpha, saveAlpha, videoAlpha);
        currentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility drops only at the end so the fade can be seen; cancelling an
                // AnimatorSet also ends it, so these lines run then too.
                normalBar.setVisibility(GONE);
                saveBar.setVisibility(GONE);
                videoSettingView.setVisibility(GONE);
            }
        });
        currentAnimator.start();
    }

    /**
     * Acts only once the guide exists. Clearing the static flag keeps the guide off for every
     * instance in this process, and the view is then removed.
     */
    public void hideAlbumGuide() {
        if (albumGuideNeeded && albumGuideView != null) {
            albumGuideNeeded = false;
            albumGuideAllowed = false;
            removeView(albumGuideView);
        }
    }

    /**
     * Returns true only when a visible beauty panel that is not already sliding starts moving down
     * by its height; the icon row and the full-size shutter come back at the same time. Returns
     * false when there is no panel, it is hidden, it is mid-slide, or AnimatorUtils returned no
     * animator.
     */
    public boolean closeBeautyView() {
        if (beautyView != null && beautyView.getVisibility() == VISIBLE && !beautyAnimating) {
            ObjectAnimator animator = AnimatorUtils.translationY(beautyView, new float[]{0, beautyPanelHeight});
            if (animator != null) {
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // activate and deactivate bracket the slide; the panel becomes GONE only
                        // after it has moved out of view.
                        activate();
                        beautyAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        deactivate();
                        beautyAnimating = false;
                        if (beautyView != null) {
                            beautyView.setVisibility(GONE);
                        }
                    }
                });
                animator.setDuration(200);
                animator.start();
                animateControls(true, false);
                return true;
            }
        }
        return false;
    }

    /**
     * Filter version of closeBeautyView. When filterRandomEnabled is set, the end of the slide
     * also restores the shutter and the random button and turns the filter guide off.
     */
    public boolean closeFilterView() {
        if (filterView != null && filterView.getVisibility() == VISIBLE && !filterAnimating) {
            ObjectAnimator animator = AnimatorUtils.translationY(filterView, new float[]{0, filterPanelHeight});
            if (animator != null) {
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        activate();
                        filterAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        deactivate();
                        filterAnimating = false;
                        filterView.setVisibility(GONE);
                        if (filterRandomEnabled) {
                            shutterView.setVisibility(VISIBLE);
                            filterView.setRandomBtnVisibility(VISIBLE);
                            filterView.showGuide(false);
                        }
                    }
                });
                animator.setDuration(200);
                animator.start();
                animateControls(true, true);
                return true;
            }
        }
        return false;
    }

    /**
     * False without a setting view; otherwise whatever hideBodyIfShown returns.
     */
    public boolean isVideoSettingActive() {
        return videoSettingView != null && videoSettingView.hideBodyIfShown();
    }

    /**
     * Builds confirmLayout, cancelText and tipText on the first call and does nothing on later
     * calls. The layout starts GONE and sits 360 scaled units above the bottom.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void ensureConfirmViews() {
        if (confirmLayout == null) {
            confirmLayout = new LinearLayout(getContext());
            confirmLayout.setVisibility(GONE);
            confirmLayout.setGravity(Gravity.CENTER);
            confirmLayout.setOrientation(LinearLayout.VERTICAL);
            // Uses the icons' listener, so a tap on the layout goes through the same press checks
            // before it counts as cancel.
            confirmLayout.setOnTouchListener(clickListener);
            confirmLayout.setPadding(
                    DensityUtils.getWidthPx(50),
                    DensityUtils.getHeightPx(6),
                    DensityUtils.getWidthPx(50),
                    DensityUtils.getHeightPx(6)
            );
            FrameLayout.LayoutParams params0 = new FrameLayout.LayoutParams(-2, -2);
            params0.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            params0.bottomMargin = DensityUtils.getHeightPx(360);
            addView(confirmLayout, params0);
            cancelText = new TextView(getContext());
            cancelText.setGravity(Gravity.CENTER);
            cancelText.setTextColor(Color.WHITE);
            cancelText.setText(getContext().getString(StringRes2.cancel));
            cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            cancelText.setShadowLayer(DensityUtils.getSizePx(5), 0,
                    0, getResources().getColor(ColorIds.black_50));
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-2, -2);
            params1.bottomMargin = DensityUtils.getHeightPx(4);
            confirmLayout.addView(cancelText, params1);
            tipText = new TextView(getContext());
            tipText.setGravity(Gravity.CENTER);
            tipText.setTextColor(Color.WHITE);
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // Same width as the shutter, so long tips wrap within that width.
            tipText.setMaxWidth(DensityUtils.getWidthPx(262));
            tipText.setShadowLayer(DensityUtils.getSizePx(5), 0,
                    0, getResources().getColor(ColorIds.black_50));
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-2, -2);
            params0.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            params0.bottomMargin = DensityUtils.getHeightPx(360);
            confirmLayout.addView(tipText, params2);
        }
    }

    /**
     * True only while a mode or reset fade is running and the shutter's own animator is running
     * too.
     */
    public boolean isShutterAnimating() {
        return currentAnimator != null && currentAnimator.isRunning()
                && shutterView != null && shutterView.isAnimatorRunning();
    }

    /**
     * All four must hold: the static first-time flag, permission from setAlbumGuideAllowed, and an
     * icon row that exists and is visible.
     */
    public boolean isAlbumGuideShown() {
        return albumGuideNeeded && albumGuideAllowed
                && normalBar != null && normalBar.getVisibility() == VISIBLE;
    }

    /**
     * Slides the beauty panel from its own height up to 0 over 200 ms and makes it visible when
     * the slide starts, while the icon row fades out and the shutter shrinks above it. Ignored
     * with no panel or mid-slide; unlike the close call, it does not check whether the panel is
     * already visible.
     */
    public void openBeautyView() {
        if (beautyView != null && !beautyAnimating) {
            ObjectAnimator animator = AnimatorUtils.translationY(beautyView, new float[]{beautyPanelHeight, 0});
            if (animator != null) {
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        activate();
                        beautyAnimating = true;
                        beautyView.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        deactivate();
                        beautyAnimating = false;
                    }
                });
                animator.setDuration(200);
                animator.start();
                animateControls(false, false);
            }
        }
    }

    /**
     * Filter version of openBeautyView. With filterRandomEnabled, the shutter and the random
     * button are hidden when the slide starts, so the shutter's lift runs while it is GONE.
     */
    public void openFilterView() {
        if (filterView != null && !filterAnimating) {
            ObjectAnimator animator = AnimatorUtils.translationY(filterView, new float[]{filterPanelHeight, 0});
            if (animator != null) {
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        activate();
                        filterAnimating = true;
                        filterView.setVisibility(VISIBLE);
                        if (filterRandomEnabled) {
                            shutterView.setVisibility(GONE);
                            filterView.setRandomBtnVisibility(GONE);
                            filterView.showGuide(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        deactivate();
                        filterAnimating = false;
                    }
                });
                animator.setDuration(200);
                animator.start();
                animateControls(false, true);
            }
        }
    }

    /**
     * Reapplies the four icon configs, then the video-setting defaults from config, then the
     * newest album thumbnail. The defaults are read as mode, section type and time type, but
     * passed to setDefault in mode, time, type order.
     */
    public void refreshIcons() {
        if (uiConfig != null) {
            setIconBuilder("toAlbum");
            setIconBuilder("toLine");
            setIconBuilder("toBeauty");
            setIconBuilder("toFilter");
        }
        if (config != null) {
            int defaultMode = config.getInt("videoSettingMode");
            int defaultType = config.getInt("videoSectionType");
            int defaultTime = config.getInt("videoTimeType");
            videoSettingView.setDefault(defaultMode, defaultTime, defaultType);
        }
        // A null or recycled thumbnail leaves the current album icon unchanged.
        setAlbumBtn(AlbumBitmapUtils.getLatestThumbnail(getContext()));
    }

    public void setAlbumBtn(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            if (albumBtn != null)
                albumBtn.setImageResource(bitmap, StringRes2.camera_icon_album, ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Loads a bitmap from url through Glide; frame(0) requests the frame at time 0 when the source
     * is a video. The result goes through setAlbumBtn(Bitmap), so the recycled check still
     * applies; a null url does nothing.
     */
    public void setAlbumBtn(String url) {
        if (url != null) {
            RequestOptions options = new RequestOptions()
                    .frame(0)
                    .set(VideoDecoder.FRAME_OPTION, 3);
            Glide.with(getContext()).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    setAlbumBtn(resource);
                }
            });
        }
    }

    /**
     * Replaces the beauty icon and keeps its label.
     */
    public void setBeautyBtn(@DrawableRes int drawable) {
        if (beautyBtn != null)
            beautyBtn.setImageResource(drawable, StringRes2.camera_icon_beauty);
    }

    /**
     * Rotates every icon to the same angle. The album guide is synced only when rotation equals
     * duration and the guide exists: it should be visible exactly when isRotated() is false, and
     * updateAlbumGuide runs only when its current visibility differs from that.
     */
    @Override
    public void setBtnRotate(int rotation, int duration) {
        super.setBtnRotate(rotation, duration);
        if (albumBtn != null) {
            albumBtn.setRotation(rotation);
            if (rotation == duration && albumGuideView != null) {
                if (albumGuideView.getVisibility() != (isRotated() ? GONE : VISIBLE)) {
                    updateAlbumGuide(!isRotated());
                }
            }
        }
        if (lineBtn != null) lineBtn.setRotation(rotation);
        if (beautyBtn != null) beautyBtn.setRotation(rotation);
        if (filterBtn != null) filterBtn.setRotation(rotation);
        if (saveBtn != null) saveBtn.setRotation(rotation);
    }

    /**
     * Passes the argument to the video-setting view and the field stored by super to the shutter,
     * so both child views get a callback along with this control.
     */
    @Override
    public void setCallback(CameraBottomCallback callback) {
        super.setCallback(callback);
        if (videoSettingView != null) videoSettingView.setCallback(callback);
        if (shutterView != null) shutterView.setCallback(this.callback);
    }
}
