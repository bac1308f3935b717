/*
 * Builds a camera screen's top strip in code: a chained row of five icon buttons, a ratio bar
 * placed just below it, and photo and video option panels further down. Every view given a touch
 * listener shares one ClickListener, created before any view, whose onClick finds the tapped view
 * by identity, restyles this control and forwards the choice to the callback presenter. tabType
 * picks which panel the toggle and hide methods act on: 1 photo, 2 video. A view's visibility is
 * the only record of whether it is open. The setters only restyle views, and updateFromConfig
 * feeds uiConfig and config values through them.
 */
package com.elnenor.videologlibs.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnenor.videologlibs.camera.base.AbsAppUserModeView;
import com.elnenor.videologlibs.camera.config.CameraButtonConfig;
import com.elnenor.videologlibs.camera.config.CameraStateObservable;
import com.elnenor.videologlibs.camera.config.CameraTextConfig;
import com.elnenor.videologlibs.utils.AnimUtils;
import com.elnenor.videologlibs.utils.DensityUtils;

import vlog.camera.core.ClipHelperViewIds;
import vlog.camera.core.ColorIds;
import vlog.camera.core.DrawableIds;
import vlog.camera.core.StringRes2;
import vlog.camera.core.callback.ClickListener;
import vlog.camera.core.callback.TopBarPresenter;

/**
 * 相机顶部控制栏：返回、补光相机、切换镜头、画幅比例、基础设置按钮，
 * 以及画幅比例栏、拍照/视频设置弹出面板。
 */
public class CameraTopControl extends AbsCameraControllerUI<TopBarPresenter> {

    // === 核心 UI 组件 ===
    private ConstraintLayout topBar;

    // === 主功能区 icons ===
    private ImageView backIcon;
    /**
     * The five top icons form one horizontal ConstraintLayout chain. Each one points at its
     * neighbours through ClipHelperViewIds, so changing an id or a neighbour reference breaks the
     * chain. Hiding one with GONE lets the others spread into its space, while INVISIBLE keeps its
     * slot.
     */
    private ImageView patchCameraIcon;
    private ImageView switchCameraIcon;
    private ImageView cameraSizeIcon;
    private ImageView basicSettingIcon;

    // === 比例选择栏 (Ratio Bar) ===
    private ConstraintLayout ratioBar;
    /**
     * Six ratio choices in one chain. setCameraSize leaves exactly one of them at alpha 1.0 and
     * dims the rest to 0.3. toggleRatioBar hides the last two on the photo tab.
     */
    private ImageView ratio11Icon;
    private ImageView ratio34Icon;
    private ImageView ratio916Icon;
    private ImageView ratioFullIcon;
    private ImageView ratio169Icon;
    private ImageView ratio2351Icon;

    // === 照片模式 UI (Photo Options) ===
    private LinearLayout photoLayout;
    private LinearLayout photoShutterRow;
    /**
     * Entry icon of the photo panel's first row. Tapping it opens or closes flashLayout, and
     * setFlash swaps its image to match the chosen flash mode.
     */
    private ImageView flashOffIcon;
    private ImageView timerPhotoIcon;
    private ImageView touchShutterIcon;

    /**
     * Alternative first row that setPhotoBasic(1) shows instead of photoShutterRow. It repeats the
     * timer and touch icons, and setTakenTimer and setTouchTaken update both copies so whichever
     * row is shown is current.
     */
    private LinearLayout timedShutterRow;
    private ImageView timedTimerIcon;
    private ImageView timedTouchIcon;

    private View photoDivider;

    // 闪光灯选项行
    private LinearLayout flashLayout;
    /**
     * The four flash choices. onClick maps them to the strings "on", "auto", "off" and "torch"
     * that setFlash understands.
     */
    private ImageView flashOnIcon;
    private ImageView flashAutoIcon;
    private ImageView flashOffOptIcon;
    private ImageView flashTorchIcon;

    // 定时选项行
    private LinearLayout timerLayout;
    /**
     * The five timer choices. onClick maps them to 0, 1, 2, 3 and 10, the only values
     * setTakenTimer reacts to.
     */
    private TextView timerOffText;
    private TextView timer1Text;
    private TextView timer2Text;
    private TextView timer3Text;
    private TextView timer10Text;

    // 快速拍摄
    private FrameLayout fastTakeLayout;
    private TextView fastTakeText;
    private TextView fastTakeIntroText;
    private EasySlideBtn fastTakeSwitch;

    // === 视频模式 UI (Video Options) ===
    private LinearLayout videoLayout;
    
    // 倒计时开关行
    private LinearLayout countdownRow;
    /**
     * The video options mark the current choice by text colour (white against white_30) rather
     * than by alpha as the photo options do.
     */
    private TextView countdownLabel;
    private TextView countdownOnText;
    private TextView countdownOffText;
    
    // 手电筒开关行
    private LinearLayout lightRow;
    private TextView lightLabel;
    private TextView lightOnText;
    private TextView lightOffText;
    
    /**
     * Starts GONE. Only setVideoBasic(0) shows it, together with lightRow.
     */
    private View videoDivider;

    // 视频面板底部承载自定义 UserModeView 的容器
    public AbsAppUserModeView userModeView;
    private FrameLayout userModeContainer;
    private View userModeDivider;

    private LinearLayout extraLayout;

    // --- 变量与监听 ---
    private ClickListener clickListener;
    /**
     * Read in the constructor before initViews, because the ratio bar and both panels paint their
     * backgrounds with it when they are created.
     */
    private int popupBackgroundColor;

    /**
     * initClickListener must run before initViews: every view registers clickListener as it is
     * built, so the reverse order would install a null touch listener on all of them.
     */
    public CameraTopControl(@NonNull Context context) {
        super(context);
        this.popupBackgroundColor = getResources().getColor(ColorIds.bg_popup);
        initClickListener();
        initViews();
    }
    
    /**
     * Still true while hideRatioBar's fade-out runs, because the bar is set GONE only when that
     * animation ends.
     */
    private boolean isRatioBarVisible() {
        return ratioBar != null && ratioBar.getVisibility() == VISIBLE;
    }

    /**
     * Lays out the five buttons in one chain across a full-width bar. Each button has a fixed id
     * so its neighbours can constrain to it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTopBar() {
        topBar = new ConstraintLayout(getContext());
        // The 132 height is also the ratio bar's topMargin, so the ratio bar starts directly below
        // this bar.
        FrameLayout.LayoutParams topBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.heightPx(132));
        this.addView(topBar, topBarParams);

        backIcon = new ImageView(getContext());
        backIcon.setId(ClipHelperViewIds.iv_back);
        backIcon.setImageResource(DrawableIds.ic_back_camera);
        backIcon.setOnTouchListener(clickListener);
        // The 30 by 24 padding enlarges the area that receives touches around each icon, since the
        // listener sits on the whole ImageView, padding included.
        backIcon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(24), DensityUtils.widthPx(30), DensityUtils.heightPx(24));
        // The -2 sizes are WRAP_CONTENT. Setting CHAIN_SPREAD_INSIDE on the chain head pins back
        // and basic setting to the bar's edges and spreads the middle three evenly between them.
        ConstraintLayout.LayoutParams backParams = new ConstraintLayout.LayoutParams(-2, -2);
        backParams.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE;
        backParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        backParams.endToStart = ClipHelperViewIds.iv_patch_camera;
        topBar.addView(backIcon, backParams);

        patchCameraIcon = new ImageView(getContext());
        patchCameraIcon.setId(ClipHelperViewIds.iv_patch_camera);
        patchCameraIcon.setImageResource(DrawableIds.ic_to_patch_camera);
        patchCameraIcon.setOnTouchListener(clickListener);
        patchCameraIcon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(24), DensityUtils.widthPx(30), DensityUtils.heightPx(24));
        ConstraintLayout.LayoutParams patchParams = new ConstraintLayout.LayoutParams(-2, -2);
        patchParams.startToEnd = ClipHelperViewIds.iv_back;
        patchParams.endToStart = ClipHelperViewIds.iv_switch_camera;
        topBar.addView(patchCameraIcon, patchParams);

        switchCameraIcon = new ImageView(getContext());
        switchCameraIcon.setId(ClipHelperViewIds.iv_switch_camera);
        switchCameraIcon.setImageResource(DrawableIds.ic_switch_camera);
        switchCameraIcon.setOnTouchListener(clickListener);
        switchCameraIcon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(24), DensityUtils.widthPx(30), DensityUtils.heightPx(24));
        ConstraintLayout.LayoutParams switchParams = new ConstraintLayout.LayoutParams(-2, -2);
        switchParams.startToEnd = ClipHelperViewIds.iv_patch_camera;
        switchParams.endToStart = ClipHelperViewIds.iv_set_camera_size;
        topBar.addView(switchCameraIcon, switchParams);

        cameraSizeIcon = new ImageView(getContext());
        cameraSizeIcon.setId(ClipHelperViewIds.iv_set_camera_size);
        cameraSizeIcon.setImageResource(DrawableIds.ic_camerasize_9_16);
        cameraSizeIcon.setOnTouchListener(clickListener);
        cameraSizeIcon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(24), DensityUtils.widthPx(30), DensityUtils.heightPx(24));
        ConstraintLayout.LayoutParams sizeParams = new ConstraintLayout.LayoutParams(-2, -2);
        sizeParams.startToEnd = ClipHelperViewIds.iv_switch_camera;
        sizeParams.endToStart = ClipHelperViewIds.iv_set_basic;
        topBar.addView(cameraSizeIcon, sizeParams);

        basicSettingIcon = new ImageView(getContext());
        basicSettingIcon.setId(ClipHelperViewIds.iv_set_basic);
        basicSettingIcon.setImageResource(DrawableIds.ic_set_basic);
        basicSettingIcon.setOnTouchListener(clickListener);
        basicSettingIcon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(24), DensityUtils.widthPx(30), DensityUtils.heightPx(24));
        ConstraintLayout.LayoutParams basicParams = new ConstraintLayout.LayoutParams(-2, -2);
        basicParams.startToEnd = ClipHelperViewIds.iv_set_camera_size;
        // Ending the chain on the parent's end edge closes it. Without this constraint the chain
        // would not span the full width.
        basicParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        topBar.addView(basicSettingIcon, basicParams);
    }

    /**
     * Builds the single listener that every interactive view shares. It also makes sure a
     * CameraStateObservable exists, creating one and registering it through setStateObservable
     * when none was set.
     */
    private void initClickListener() {
        clickListener = new ClickListener() {
            @Override
            public void onClick(View view) {
                // 只响应当前按下的那个按钮
                if (callback != null && callback.getPressedViewId() != view.getId()) {
                    return;
                }

                if (view == backIcon) {
                    if (callback != null) callback.onBackClick();
                } else if (view == patchCameraIcon) {
                    // patchCamera 按钮点击不做处理
                } else if (view == switchCameraIcon) {
                    if (callback != null) callback.onSwitchCameraClick();
                } 
                else if (view == cameraSizeIcon) {
                    if (callback != null) {
                        // Only the ratio bar's state at tap time is passed on. This branch opens
                        // and closes nothing itself, and toggleRatioBar is public for the caller
                        // to use.
                        callback.onCameraSizeClick(isRatioBarVisible());
                    }
                }
                // 比例选择栏点击
                else if (view == ratio11Icon) {
                    // Each ratio branch highlights locally first, then notifies. The float passed
                    // is the same expression that setCameraSize compares against, so the exact ==
                    // match holds; for example, ratio34Icon sends 4.0f / 3.0f, about 1.3333334.
                    setCameraSize(1.0f);
                    if (callback != null) callback.onRatioSelected(1.0f);
                } else if (view == ratio34Icon) {
                    setCameraSize(4.0f / 3.0f);
                    if (callback != null) callback.onRatioSelected(4.0f / 3.0f);
                } else if (view == ratio916Icon) {
                    setCameraSize(16.0f / 9.0f);
                    if (callback != null) callback.onRatioSelected(16.0f / 9.0f);
                } else if (view == ratioFullIcon) {
                    // 10.0f is the value this class pairs with ratioFullIcon and
                    // ic_camerasize_full in setCameraSize.
                    setCameraSize(10.0f);
                    if (callback != null) callback.onRatioSelected(10.0f);
                } else if (view == ratio169Icon) {
                    setCameraSize(9.0f / 16.0f);
                    if (callback != null) callback.onRatioSelected(9.0f / 16.0f);
                } else if (view == ratio2351Icon) {
                    // 1.0f / 2.35f is about 0.42553. setCameraSize matches it only because it is
                    // built from the same expression.
                    setCameraSize(1.0f / 2.35f);
                    if (callback != null) callback.onRatioSelected(1.0f / 2.35f);
                }
                else if (view == basicSettingIcon) {
                    // Passes whether the current tab's panel is showing. Opening and closing the
                    // panel is left to the caller, for example through togglePhotoOptions.
                    if (callback != null) callback.onBasicSettingClick(isPopupShowing());
                }
                // 倒计时选项
                else if (view == countdownOnText) {
                    // Restyles the on/off pair before notifying, so the panel already shows the
                    // new choice when the callback runs.
                    setVideoCountDown(true);
                    if (callback != null) callback.onCountdownChanged(true);
                } else if (view == countdownOffText) {
                    setVideoCountDown(false);
                    if (callback != null) callback.onCountdownChanged(false);
                }
                // 手电筒选项
                else if (view == lightOnText) {
                    setVideoLight(true);
                    if (callback != null) callback.onLightChanged(true);
                } else if (view == lightOffText) {
                    setVideoLight(false);
                    if (callback != null) callback.onLightChanged(false);
                }
                // 拍照面板：闪光灯、定时图标打开或收起各自的选项行
                else if (view == flashOffIcon) {
                    // The timer row is closed first so that at most one option row is open under
                    // the shutter row. A second tap on this icon closes flashLayout again.
                    hideTimerOptions();
                    flashLayout.setVisibility(flashLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
                } else if (view == timerPhotoIcon || view == timedTimerIcon) {
                    hideFlashOptions();
                    timerLayout.setVisibility(timerLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
                // 闪光灯选项
                else if (view == flashOnIcon || view == flashAutoIcon || view == flashOffOptIcon || view == flashTorchIcon) {
                    // Only the four flash views reach this branch, so the final fallback to
                    // "torch" can only come from flashTorchIcon. The row closes once the choice is
                    // applied.
                    setFlash(view == flashOnIcon ? "on" : view == flashAutoIcon ? "auto" : view == flashOffOptIcon ? "off" : "torch");
                    hideFlashOptions();
                }
                // 定时选项
                else if (view == timerOffText || view == timer1Text || view == timer2Text || view == timer3Text || view == timer10Text) {
                    // timerOffText is the only view left when none of the others match, so it
                    // falls through to 0. Example: timer10Text gives setTakenTimer(10), which
                    // highlights that text and sets both timer icons to the 10 drawable.
                    setTakenTimer(view == timer1Text ? 1 : view == timer2Text ? 2 : view == timer3Text ? 3 : view == timer10Text ? 10 : 0);
                    hideTimerOptions();
                }

                // Reported after every click that passed the gate, even one that matched no
                // branch, so the press is always cleared once a click completes.
                if (callback != null) callback.onPressStateChanged(view, false);
            }

            @Override
            public void onTouchCancel(View view, MotionEvent event) {
                if (callback != null && callback.getPressedViewId() == view.getId()) {
                    callback.onPressStateChanged(view, false);
                }
            }

            @Override
            public boolean onTouchDown(View view, MotionEvent event) {
                // A press is claimed only when getPressedViewId() is 0, meaning nothing is held. A
                // touch on a second button while one is held gets false. With no callback, every
                // touch-down returns false.
                if (callback != null && callback.getPressedViewId() == 0) {
                    callback.onPressStateChanged(view, true);
                    return true;
                } else {
                    return false;
                }
            }
        };
        // Guarded so that an observable already set on the base class is kept, not replaced.
        if (stateObservable == null) {
            stateObservable = new CameraStateObservable();
            setStateObservable(stateObservable);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRatioBar() {
        // Builds the bar only once. toggleRatioBar calls this again on every toggle, so the guard
        // prevents duplicate views.
        if (ratioBar == null) {
            ratioBar = new ConstraintLayout(getContext());
            ratioBar.setBackgroundColor(popupBackgroundColor);
            // Starts GONE. Visibility is the open state that isRatioBarVisible, hideRatioBar and
            // toggleRatioBar read.
            ratioBar.setVisibility(GONE);
            // -1 is MATCH_PARENT. The bar is 224 high in DensityUtils units.
            FrameLayout.LayoutParams ratioParams = new FrameLayout.LayoutParams(-1, DensityUtils.heightPx(224));
            ratioParams.topMargin = DensityUtils.heightPx(132);
            this.addView(ratioBar, ratioParams);

            ratio11Icon = new ImageView(getContext());
            ratio11Icon.setId(ClipHelperViewIds.iv_ratio_1_1);
            ratio11Icon.setImageResource(DrawableIds.ic_camerasize_1_1);
            // The 70 vertical padding on each side covers 140 of the bar's 224 height, so taps
            // anywhere near an icon reach it.
            ratio11Icon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(70), DensityUtils.widthPx(30), DensityUtils.heightPx(70));
            ratio11Icon.setOnTouchListener(clickListener);
            ConstraintLayout.LayoutParams r11Params = new ConstraintLayout.LayoutParams(-2, -2);
            // CHAIN_SPREAD spaces the six icons evenly, edges included. Icons set GONE on the
            // photo tab drop out of the chain, and the remaining four re-spread.
            r11Params.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD;
            r11Params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            r11Params.endToStart = ClipHelperViewIds.iv_ratio_3_4;
            ratioBar.addView(ratio11Icon, r11Params);

            ratio34Icon = new ImageView(getContext());
            ratio34Icon.setId(ClipHelperViewIds.iv_ratio_3_4);
            ratio34Icon.setImageResource(DrawableIds.ic_camerasize_3_4);
            ratio34Icon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(70), DensityUtils.widthPx(30), DensityUtils.heightPx(70));
            ratio34Icon.setOnTouchListener(clickListener);
            ConstraintLayout.LayoutParams r34Params = new ConstraintLayout.LayoutParams(-2, -2);
            r34Params.startToEnd = ClipHelperViewIds.iv_ratio_1_1;
            r34Params.endToStart = ClipHelperViewIds.iv_ratio_9_16;
            ratioBar.addView(ratio34Icon, r34Params);

            ratio916Icon = new ImageView(getContext());
            ratio916Icon.setId(ClipHelperViewIds.iv_ratio_9_16);
            ratio916Icon.setImageResource(DrawableIds.ic_camerasize_9_16);
            ratio916Icon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(70), DensityUtils.widthPx(30), DensityUtils.heightPx(70));
            ratio916Icon.setOnTouchListener(clickListener);
            ConstraintLayout.LayoutParams r916Params = new ConstraintLayout.LayoutParams(-2, -2);
            r916Params.startToEnd = ClipHelperViewIds.iv_ratio_3_4;
            r916Params.endToStart = ClipHelperViewIds.iv_ratio_full;
            ratioBar.addView(ratio916Icon, r916Params);

            ratioFullIcon = new ImageView(getContext());
            ratioFullIcon.setId(ClipHelperViewIds.iv_ratio_full);
            ratioFullIcon.setImageResource(DrawableIds.ic_camerasize_full);
            ratioFullIcon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(70), DensityUtils.widthPx(30), DensityUtils.heightPx(70));
            ratioFullIcon.setOnTouchListener(clickListener);
            ConstraintLayout.LayoutParams rFullParams = new ConstraintLayout.LayoutParams(-2, -2);
            rFullParams.startToEnd = ClipHelperViewIds.iv_ratio_9_16;
            rFullParams.endToStart = ClipHelperViewIds.iv_ratio_16_9;
            ratioBar.addView(ratioFullIcon, rFullParams);

            ratio169Icon = new ImageView(getContext());
            ratio169Icon.setId(ClipHelperViewIds.iv_ratio_16_9);
            ratio169Icon.setImageResource(DrawableIds.ic_camerasize_16_9);
            ratio169Icon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(70), DensityUtils.widthPx(30), DensityUtils.heightPx(70));
            ratio169Icon.setOnTouchListener(clickListener);
            ConstraintLayout.LayoutParams r169Params = new ConstraintLayout.LayoutParams(-2, -2);
            r169Params.startToEnd = ClipHelperViewIds.iv_ratio_full;
            r169Params.endToStart = ClipHelperViewIds.iv_ratio_235_1;
            ratioBar.addView(ratio169Icon, r169Params);

            ratio2351Icon = new ImageView(getContext());
            ratio2351Icon.setId(ClipHelperViewIds.iv_ratio_235_1);
            ratio2351Icon.setImageResource(DrawableIds.ic_camerasize_21_9);
            ratio2351Icon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(70), DensityUtils.widthPx(30), DensityUtils.heightPx(70));
            ratio2351Icon.setOnTouchListener(clickListener);
            ConstraintLayout.LayoutParams r2351Params = new ConstraintLayout.LayoutParams(-2, -2);
            r2351Params.startToEnd = ClipHelperViewIds.iv_ratio_16_9;
            r2351Params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            ratioBar.addView(ratio2351Icon, r2351Params);
        }
    }

    /**
     * The photo panel is not built here. It is built on first use in togglePhotoOptions, so
     * setFlash, setTakenTimer, setTouchTaken and setPhotoBasic return early until then.
     */
    private void initViews() {
        initTopBar();
        initRatioBar();
        initVideoOptions();
    }

    /**
     * Value 0 shows all three buttons and fades the control in. Any other value hides the size
     * button, blanks basic setting but keeps its slot, and starts no fade, so a control hidden by
     * onReset stays hidden.
     */
    @Override
    public void setIntValue(int value) {
        super.setIntValue(value);
        if (value == 0) {
            // 切换镜头、尺寸、基础设置全部显示
            switchCameraIcon.setVisibility(VISIBLE);
            cameraSizeIcon.setVisibility(VISIBLE);
            basicSettingIcon.setVisibility(VISIBLE);
            // 淡入显示
            this.animate().alpha(1f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationStart(Animator animation) { setVisibility(VISIBLE); }
            });
        } else {
            switchCameraIcon.setVisibility(VISIBLE);
            // 隐藏尺寸按钮
            cameraSizeIcon.setVisibility(GONE);
            // 隐藏基础设置按钮，但保留占位
            basicSettingIcon.setVisibility(INVISIBLE);
        }
    }

    /**
     * Dims the whole control to 0.3 alpha. A later setMode, or setIntValue(0), animates alpha back
     * to 1 and so ends the dimming.
     */
    @Override
    public void setFlagValue(boolean value) {
        super.setFlagValue(value);
        if (value) {
            this.setAlpha(0.3f);
        } else {
            this.setAlpha(1.0f);
        }
    }

    /**
     * 根据模式切换顶部按钮的显隐，并淡入显示
     */
    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        
        // Uses the same button rules as setIntValue, but the fade-in below runs for every mode.
        if (mode == 0) {
            switchCameraIcon.setVisibility(VISIBLE);
            cameraSizeIcon.setVisibility(VISIBLE);
            basicSettingIcon.setVisibility(VISIBLE);
        } else {
            switchCameraIcon.setVisibility(VISIBLE);
            // 隐藏尺寸按钮
            cameraSizeIcon.setVisibility(GONE);
            // 隐藏基础设置按钮，但保留占位
            basicSettingIcon.setVisibility(INVISIBLE);
        }
        
        // 确保可见
        this.animate().alpha(1f).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) { setVisibility(VISIBLE); }
        });
    }

    @Override
    public void release() {
        // Runs the base release before its own cleanup. The listener is released and the field
        // nulled, so onClick and the touch callbacks can no longer be reached through it.
        super.release();
        releaseResources();
        if (clickListener != null) {
            clickListener.release();
            clickListener = null;
        }
    }

    @Override
    public void onOpen() {
        super.onOpen();
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    @Override
    public void onReset() {
        // Closes the ratio bar and the current panel, each with its own fade, then fades the whole
        // control to alpha 0. It becomes GONE only when that fade ends, and setMode or
        // setIntValue(0) bring it back.
        super.onReset();
        hideExtraLayout();
        hideRatioBar();
        hidePopup();
        this.animate().alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) { setVisibility(GONE); }
        });
    }

    /**
     * Acts only on the panel that matches tabType. It returns true when a fade-out was started and
     * false when that panel was absent or not showing.
     */
    public boolean hidePopup() {
        if (tabType == 1 && photoLayout != null && photoLayout.getVisibility() == VISIBLE) {
            // In this call 1 then 0 is the hide direction; the show calls in togglePhotoOptions
            // pass 0 then 1. The panel becomes GONE only when the fade ends.
            AnimUtils.alphaAnimation(photoLayout, 200, 0, 1, 0, false, new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) { }
                @Override public void onAnimationEnd(Animation animation) {
                    // Both shutter rows and every option row are reset when the fade ends.
                    // togglePhotoOptions calls setPhotoBasic before showing the panel again, which
                    // turns one of the rows back on.
                    timedShutterRow.setVisibility(GONE);
                    photoShutterRow.setVisibility(GONE);
                    photoLayout.setVisibility(GONE);
                    hideFlashOptions();
                    hideTimerOptions();
                    hideFastTake();
                }
                @Override public void onAnimationRepeat(Animation animation) { }
            });
            return true;
        }
        if (tabType == 2 && videoLayout != null && videoLayout.getVisibility() == VISIBLE) {
            AnimUtils.alphaAnimation(videoLayout, 200, 0, 1, 0, false, new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) { }
                @Override public void onAnimationEnd(Animation animation) {
                    // Only the panel itself is hidden. Its rows keep their visibility and colours
                    // until setVideoBasic or the setters change them.
                    videoLayout.setVisibility(GONE);
                }
                @Override public void onAnimationRepeat(Animation animation) { }
            });
            return true;
        }
        return false;
    }

    /**
     * Returns true only when a fade-out was started. While that fade runs, the bar still counts as
     * visible.
     */
    public boolean hideRatioBar() {
        if (ratioBar != null && ratioBar.getVisibility() == VISIBLE) {
            AnimUtils.alphaAnimation(ratioBar, 200, 0, 1, 0, false, new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) { }
                @Override public void onAnimationEnd(Animation animation) { ratioBar.setVisibility(GONE); }
                @Override public void onAnimationRepeat(Animation animation) { }
            });
            return true;
        }
        return false;
    }

    /**
     * The option-row helpers check for null because the photo rows exist only after
     * initPhotoOptions.
     */
    public void hideFastTake() {
        if (fastTakeLayout != null) fastTakeLayout.setVisibility(GONE);
    }

    public void hideFlashOptions() {
        if (flashLayout != null) flashLayout.setVisibility(GONE);
    }

    public void hideTimerOptions() {
        if (timerLayout != null) timerLayout.setVisibility(GONE);
    }
    
    public void hideExtraLayout() {
        if (extraLayout != null) extraLayout.setVisibility(GONE);
    }

    // 初始化照片模式选项
    @SuppressLint("ClickableViewAccessibility")
    public void initPhotoOptions() {
        // Builds the whole photo panel once. Later calls do nothing, so the toggle can call this
        // every time.
        if (photoLayout == null) {
            photoLayout = new LinearLayout(getContext());
            photoLayout.setOrientation(LinearLayout.VERTICAL);
            photoLayout.setBackgroundColor(popupBackgroundColor);
            photoLayout.setGravity(Gravity.CENTER);
            photoLayout.setVisibility(GONE);
            FrameLayout.LayoutParams photoParams = new FrameLayout.LayoutParams(-1, -2);
            // A top margin of 162 puts both panels 30 units lower than the ratio bar's 132.
            photoParams.topMargin = DensityUtils.heightPx(162);
            this.addView(photoLayout, photoParams);

            photoShutterRow = new LinearLayout(getContext());
            photoShutterRow.setOrientation(LinearLayout.HORIZONTAL);
            photoShutterRow.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams shutterRowParams = new LinearLayout.LayoutParams(-1, DensityUtils.heightPx(224));
            shutterRowParams.leftMargin = DensityUtils.widthPx(34);
            shutterRowParams.rightMargin = DensityUtils.widthPx(34);
            photoLayout.addView(photoShutterRow, shutterRowParams);

            flashOffIcon = new ImageView(getContext());
            flashOffIcon.setImageResource(DrawableIds.ic_flash_off);
            flashOffIcon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(70), DensityUtils.widthPx(30), DensityUtils.heightPx(70));
            flashOffIcon.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams fOffParams = new LinearLayout.LayoutParams(-2, -2);
            photoShutterRow.addView(flashOffIcon, fOffParams);

            // Weighted Spaces of width 0 share the row's spare width equally. The three icons
            // therefore sit at the left, in the centre and at the right.
            Space s1 = new Space(getContext());
            LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(0, 1);
            spaceParams.weight = 1.0f;
            photoShutterRow.addView(s1, spaceParams);

            timerPhotoIcon = new ImageView(getContext());
            timerPhotoIcon.setImageResource(DrawableIds.ic_timeing_takepic_0);
            timerPhotoIcon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(70), DensityUtils.widthPx(30), DensityUtils.heightPx(70));
            timerPhotoIcon.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(-2, -2);
            photoShutterRow.addView(timerPhotoIcon, tParams);

            Space s2 = new Space(getContext());
            LinearLayout.LayoutParams spaceParams2 = new LinearLayout.LayoutParams(0, 1);
            spaceParams2.weight = 1.0f;
            photoShutterRow.addView(s2, spaceParams2);

            touchShutterIcon = new ImageView(getContext());
            touchShutterIcon.setImageResource(DrawableIds.ic_touch_takepic_off);
            touchShutterIcon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(70), DensityUtils.widthPx(30), DensityUtils.heightPx(70));
            touchShutterIcon.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams tsParams = new LinearLayout.LayoutParams(-2, -2);
            photoShutterRow.addView(touchShutterIcon, tsParams);

            timedShutterRow = new LinearLayout(getContext());
            timedShutterRow.setOrientation(LinearLayout.HORIZONTAL);
            timedShutterRow.setGravity(Gravity.CENTER);
            timedShutterRow.setVisibility(GONE);
            LinearLayout.LayoutParams timedRowParams = new LinearLayout.LayoutParams(-1, DensityUtils.heightPx(224));
            timedRowParams.leftMargin = DensityUtils.widthPx(34);
            timedRowParams.rightMargin = DensityUtils.widthPx(34);
            photoLayout.addView(timedShutterRow, timedRowParams);

            timedTimerIcon = new ImageView(getContext());
            timedTimerIcon.setImageResource(DrawableIds.ic_timeing_takepic_0);
            timedTimerIcon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(70), DensityUtils.widthPx(30), DensityUtils.heightPx(70));
            timedTimerIcon.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams ttParams = new LinearLayout.LayoutParams(-2, -2);
            // This row has no Space, so a fixed 322 right margin is what separates its two icons.
            ttParams.rightMargin = DensityUtils.widthPx(322);
            timedShutterRow.addView(timedTimerIcon, ttParams);

            timedTouchIcon = new ImageView(getContext());
            timedTouchIcon.setImageResource(DrawableIds.ic_touch_takepic_off);
            timedTouchIcon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(70), DensityUtils.widthPx(30), DensityUtils.heightPx(70));
            timedTouchIcon.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams ttsParams = new LinearLayout.LayoutParams(-2, -2);
            timedShutterRow.addView(timedTouchIcon, ttsParams);

            photoDivider = new View(getContext());
            photoDivider.setBackgroundColor(getResources().getColor(ColorIds.white_15));
            LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(DensityUtils.widthPx(952), DensityUtils.heightPx(2));
            // Centers the 952-wide divider.
            divParams.gravity = Gravity.CENTER_HORIZONTAL;
            photoLayout.addView(photoDivider, divParams);

            flashLayout = new LinearLayout(getContext());
            flashLayout.setOrientation(LinearLayout.HORIZONTAL);
            flashLayout.setGravity(Gravity.CENTER_VERTICAL);
            // Starts hidden. Only a tap on flashOffIcon opens it, and a choice or hidePopup closes
            // it.
            flashLayout.setVisibility(GONE);
            LinearLayout.LayoutParams flRowParams = new LinearLayout.LayoutParams(-1, -2);
            flRowParams.leftMargin = DensityUtils.widthPx(34);
            flRowParams.rightMargin = DensityUtils.widthPx(34);
            photoLayout.addView(flashLayout, flRowParams);

            flashOnIcon = new ImageView(getContext());
            flashOnIcon.setImageResource(DrawableIds.ic_flash_on);
            flashOnIcon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(70), DensityUtils.widthPx(30), DensityUtils.heightPx(70));
            flashOnIcon.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams foParams = new LinearLayout.LayoutParams(-2, -2);
            flashLayout.addView(flashOnIcon, foParams);

            Space s3 = new Space(getContext());
            LinearLayout.LayoutParams spaceParams3 = new LinearLayout.LayoutParams(0, 1);
            spaceParams3.weight = 1.0f;
            flashLayout.addView(s3, spaceParams3);

            flashAutoIcon = new ImageView(getContext());
            flashAutoIcon.setImageResource(DrawableIds.ic_flash_auto);
            flashAutoIcon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(70), DensityUtils.widthPx(30), DensityUtils.heightPx(70));
            flashAutoIcon.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams faParams = new LinearLayout.LayoutParams(-2, -2);
            flashLayout.addView(flashAutoIcon, faParams);

            Space s4 = new Space(getContext());
            LinearLayout.LayoutParams spaceParams4 = new LinearLayout.LayoutParams(0, 1);
            spaceParams4.weight = 1.0f;
            flashLayout.addView(s4, spaceParams4);

            flashOffOptIcon = new ImageView(getContext());
            flashOffOptIcon.setImageResource(DrawableIds.ic_flash_off);
            flashOffOptIcon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(70), DensityUtils.widthPx(30), DensityUtils.heightPx(70));
            flashOffOptIcon.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams fofParams = new LinearLayout.LayoutParams(-2, -2);
            flashLayout.addView(flashOffOptIcon, fofParams);

            Space s5 = new Space(getContext());
            LinearLayout.LayoutParams spaceParams5 = new LinearLayout.LayoutParams(0, 1);
            spaceParams5.weight = 1.0f;
            flashLayout.addView(s5, spaceParams5);

            flashTorchIcon = new ImageView(getContext());
            flashTorchIcon.setImageResource(DrawableIds.ic_flash_torch);
            flashTorchIcon.setPadding(DensityUtils.widthPx(30), DensityUtils.heightPx(70), DensityUtils.widthPx(30), DensityUtils.heightPx(70));
            flashTorchIcon.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams ftParams = new LinearLayout.LayoutParams(-2, -2);
            flashLayout.addView(flashTorchIcon, ftParams);

            timerLayout = new LinearLayout(getContext());
            timerLayout.setOrientation(LinearLayout.HORIZONTAL);
            timerLayout.setGravity(Gravity.CENTER);
            timerLayout.setVisibility(GONE);
            // Unlike the other rows, the timer row has no side margins. The outer texts' 54
            // padding provides the edge gap instead.
            LinearLayout.LayoutParams trParams = new LinearLayout.LayoutParams(-1, DensityUtils.heightPx(224));
            photoLayout.addView(timerLayout, trParams);

            timerOffText = new TextView(getContext());
            timerOffText.setGravity(Gravity.CENTER);
            timerOffText.setText(getContext().getString(StringRes2.camera_time_off));
            timerOffText.setTextColor(getResources().getColor(ColorIds.white_32));
            // The size 13 is in dp.
            timerOffText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            // The outer padding is 54 and the inner padding 30. timer10Text mirrors this, so the
            // first and last choices sit the same distance from the edges.
            timerOffText.setPadding(DensityUtils.widthPx(54), 0, DensityUtils.widthPx(30), 0);
            timerOffText.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams toParams = new LinearLayout.LayoutParams(-2, -1);
            timerLayout.addView(timerOffText, toParams);

            Space s6 = new Space(getContext());
            LinearLayout.LayoutParams spaceParams6 = new LinearLayout.LayoutParams(0, 1);
            spaceParams6.weight = 1.0f;
            timerLayout.addView(s6, spaceParams6);

            timer1Text = new TextView(getContext());
            timer1Text.setGravity(Gravity.CENTER);
            timer1Text.setText(getContext().getString(StringRes2.camera_time_1));
            timer1Text.setTextColor(getResources().getColor(ColorIds.white_32));
            timer1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            timer1Text.setPadding(DensityUtils.widthPx(30), 0, DensityUtils.widthPx(30), 0);
            timer1Text.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams t1Params = new LinearLayout.LayoutParams(-2, -1);
            timerLayout.addView(timer1Text, t1Params);

            Space s7 = new Space(getContext());
            LinearLayout.LayoutParams spaceParams7 = new LinearLayout.LayoutParams(0, 1);
            spaceParams7.weight = 1.0f;
            timerLayout.addView(s7, spaceParams7);

            timer2Text = new TextView(getContext());
            timer2Text.setGravity(Gravity.CENTER);
            timer2Text.setText(getContext().getString(StringRes2.camera_time_2));
            timer2Text.setTextColor(getResources().getColor(ColorIds.white_32));
            timer2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            timer2Text.setPadding(DensityUtils.widthPx(30), 0, DensityUtils.widthPx(30), 0);
            timer2Text.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams t2Params = new LinearLayout.LayoutParams(-2, -1);
            timerLayout.addView(timer2Text, t2Params);

            Space s8 = new Space(getContext());
            LinearLayout.LayoutParams spaceParams8 = new LinearLayout.LayoutParams(0, 1);
            spaceParams8.weight = 1.0f;
            timerLayout.addView(s8, spaceParams8);

            timer3Text = new TextView(getContext());
            timer3Text.setGravity(Gravity.CENTER);
            timer3Text.setText(getContext().getString(StringRes2.camera_time_3));
            timer3Text.setTextColor(getResources().getColor(ColorIds.white_32));
            timer3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            timer3Text.setPadding(DensityUtils.widthPx(30), 0, DensityUtils.widthPx(30), 0);
            timer3Text.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams t3Params = new LinearLayout.LayoutParams(-2, -1);
            timerLayout.addView(timer3Text, t3Params);

            Space s9 = new Space(getContext());
            LinearLayout.LayoutParams spaceParams9 = new LinearLayout.LayoutParams(0, 1);
            spaceParams9.weight = 1.0f;
            timerLayout.addView(s9, spaceParams9);

            timer10Text = new TextView(getContext());
            timer10Text.setGravity(Gravity.CENTER);
            timer10Text.setText(getContext().getString(StringRes2.camera_time_10));
            timer10Text.setTextColor(getResources().getColor(ColorIds.white_32));
            timer10Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            timer10Text.setPadding(DensityUtils.widthPx(30), 0, DensityUtils.widthPx(54), 0);
            timer10Text.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams t10Params = new LinearLayout.LayoutParams(-2, -1);
            timerLayout.addView(timer10Text, t10Params);

            // Hidden until setPhotoBasic shows it, and hidden again by hidePopup when the fade
            // ends.
            fastTakeLayout = new FrameLayout(getContext());
            fastTakeLayout.setVisibility(GONE);
            LinearLayout.LayoutParams fastRowParams = new LinearLayout.LayoutParams(-1, DensityUtils.heightPx(224));
            photoLayout.addView(fastTakeLayout, fastRowParams);

            LinearLayout fastTakeTextLayout = new LinearLayout(getContext());
            fastTakeTextLayout.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams ftlParams = new FrameLayout.LayoutParams(-2, -2);
            // The text block is inset 68 from the start edge, and the switch below is inset 68
            // from the end edge.
            ftlParams.leftMargin = DensityUtils.widthPx(68);
            // Centers the text block vertically at the start side.
            ftlParams.gravity = Gravity.CENTER_VERTICAL;
            fastTakeLayout.addView(fastTakeTextLayout, ftlParams);

            fastTakeText = new TextView(getContext());
            fastTakeText.setGravity(Gravity.CENTER);
            fastTakeText.setText(getContext().getString(StringRes2.camera_fast_take));
            fastTakeText.setTextColor(getResources().getColor(ColorIds.white));
            fastTakeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            LinearLayout.LayoutParams ftParams2 = new LinearLayout.LayoutParams(-2, -2);
            fastTakeTextLayout.addView(fastTakeText, ftParams2);

            fastTakeIntroText = new TextView(getContext());
            fastTakeIntroText.setGravity(Gravity.CENTER);
            fastTakeIntroText.setText(getContext().getString(StringRes2.camera_fast_take_introduce));
            fastTakeIntroText.setTextColor(getResources().getColor(ColorIds.white_20));
            fastTakeIntroText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
            LinearLayout.LayoutParams fitParams = new LinearLayout.LayoutParams(-2, -2);
            fitParams.topMargin = DensityUtils.heightPx(18);
            fastTakeTextLayout.addView(fastTakeIntroText, fitParams);

            fastTakeSwitch = new EasySlideBtn(getContext());
            FrameLayout.LayoutParams fsParams = new FrameLayout.LayoutParams(-2, -2);
            fsParams.rightMargin = DensityUtils.widthPx(68);
            // Places the switch at the end edge.
            fsParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            fastTakeLayout.addView(fastTakeSwitch, fsParams);
            // The switch starts in the off position whenever the panel is built.
            fastTakeSwitch.setSwitchStatus(false);
            fastTakeSwitch.setOnSwitchListener(new EasySlideBtn.OnSwitchListener() {
                @Override
                public void onSwitch(View view, boolean isOpen) {
                }
            });
        }
    }

    /**
     * 从回调获取自定义 UserModeView，放入视频面板底部的容器中
     */
    public void initUserModeView() {
        // Runs its body only while no user mode view is set. If the callback is null or returns
        // null, the container and its divider stay GONE.
        if (userModeView == null) {
            AbsAppUserModeView presenterView = null;
            if (callback != null) {
                presenterView = callback.getUserModeView();
            }
            if (presenterView != null) {
                userModeView = presenterView;
                // userModeContainer is built by initVideoOptions, which the constructor runs, so
                // it exists here. The added view fills the container's 224-high box.
                userModeContainer.addView(userModeView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
                userModeContainer.setVisibility(VISIBLE);
                // The divider is shown together with the container, so a divider only appears when
                // there is content below it.
                userModeDivider.setVisibility(VISIBLE); // 同步显示分割线
            }
        }
    }

    // 初始化视频模式选项
    @SuppressLint("ClickableViewAccessibility")
    public void initVideoOptions() {
        // Builds the video panel once. The constructor calls it, so setVideoCountDown and
        // setVideoLight can rely on its views without null checks.
        if (videoLayout == null) {
            videoLayout = new LinearLayout(getContext());
            videoLayout.setOrientation(LinearLayout.VERTICAL);
            videoLayout.setBackgroundColor(popupBackgroundColor);
            videoLayout.setGravity(Gravity.CENTER);
            videoLayout.setVisibility(GONE);
            FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(-1, -2);
            videoParams.topMargin = DensityUtils.heightPx(162);
            this.addView(videoLayout, videoParams);

            // 1. 倒计时 (支持 On/Off)
            countdownRow = new LinearLayout(getContext());
            countdownRow.setOrientation(LinearLayout.HORIZONTAL);
            countdownRow.setGravity(Gravity.CENTER_VERTICAL);
            // The video rows are 218 high. They have only a start margin, so the off texts' end
            // padding provides the right-hand gap.
            LinearLayout.LayoutParams countdownRowParams = new LinearLayout.LayoutParams(-1, DensityUtils.heightPx(218));
            countdownRowParams.leftMargin = DensityUtils.widthPx(45);
            videoLayout.addView(countdownRow, countdownRowParams);
            
            countdownLabel = new TextView(getContext());
            countdownLabel.setGravity(Gravity.CENTER);
            countdownLabel.setText(getContext().getString(StringRes2.camera_record_countdown));
            countdownLabel.setTextColor(getResources().getColor(ColorIds.white_30));
            countdownLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            LinearLayout.LayoutParams cdLabelParams = new LinearLayout.LayoutParams(-2, -2);
            countdownRow.addView(countdownLabel, cdLabelParams);

            Space s2 = new Space(getContext());
            LinearLayout.LayoutParams spParams2 = new LinearLayout.LayoutParams(0, 1);
            spParams2.weight = 1.0f;
            countdownRow.addView(s2, spParams2);

            countdownOnText = new TextView(getContext());
            countdownOnText.setGravity(Gravity.CENTER);
            countdownOnText.setText(getContext().getString(StringRes2.camera_switch_on));
            countdownOnText.setTextColor(getResources().getColor(ColorIds.white_30));
            countdownOnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            countdownOnText.setPadding(DensityUtils.widthPx(56), 0, DensityUtils.widthPx(56), 0);
            countdownOnText.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams onParams2 = new LinearLayout.LayoutParams(-2, -1);
            countdownRow.addView(countdownOnText, onParams2);

            countdownOffText = new TextView(getContext());
            countdownOffText.setGravity(Gravity.CENTER);
            countdownOffText.setText(getContext().getString(StringRes2.camera_switch_off));
            countdownOffText.setTextColor(getResources().getColor(ColorIds.white_30));
            countdownOffText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            // The off text has 90 end padding against 56 on the on text, because the row has no
            // right margin.
            countdownOffText.setPadding(DensityUtils.widthPx(56), 0, DensityUtils.widthPx(90), 0);
            countdownOffText.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams offParams2 = new LinearLayout.LayoutParams(-2, -1);
            countdownRow.addView(countdownOffText, offParams2);

            // 2. 分割线
            videoDivider = new View(getContext());
            videoDivider.setVisibility(GONE);
            videoDivider.setBackgroundColor(getResources().getColor(ColorIds.white_15));
            // The divider's thickness uses sizePx, while its side margins use widthPx.
            LinearLayout.LayoutParams vdParams = new LinearLayout.LayoutParams(-1, DensityUtils.sizePx(2));
            vdParams.leftMargin = DensityUtils.widthPx(45);
            vdParams.rightMargin = DensityUtils.widthPx(45);
            videoLayout.addView(videoDivider, vdParams);

            // 3. 手电筒 (支持 On/Off)
            lightRow = new LinearLayout(getContext());
            lightRow.setOrientation(LinearLayout.HORIZONTAL);
            lightRow.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams lightRowParams = new LinearLayout.LayoutParams(-1, DensityUtils.heightPx(218));
            lightRowParams.leftMargin = DensityUtils.widthPx(45);
            videoLayout.addView(lightRow, lightRowParams);

            lightLabel = new TextView(getContext());
            lightLabel.setGravity(Gravity.CENTER);
            lightLabel.setText(getContext().getString(StringRes2.camera_torch));
            lightLabel.setTextColor(getResources().getColor(ColorIds.white_30));
            lightLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            LinearLayout.LayoutParams llLabelParams = new LinearLayout.LayoutParams(-2, -2);
            lightRow.addView(lightLabel, llLabelParams);

            Space s1 = new Space(getContext());
            LinearLayout.LayoutParams spParams1 = new LinearLayout.LayoutParams(0, 1);
            spParams1.weight = 1.0f;
            lightRow.addView(s1, spParams1);

            lightOnText = new TextView(getContext());
            lightOnText.setGravity(Gravity.CENTER);
            lightOnText.setText(getContext().getString(StringRes2.camera_switch_on));
            lightOnText.setTextColor(getResources().getColor(ColorIds.white_30));
            lightOnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            lightOnText.setPadding(DensityUtils.widthPx(56), 0, DensityUtils.widthPx(56), 0);
            lightOnText.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams onParams1 = new LinearLayout.LayoutParams(-2, -1);
            lightRow.addView(lightOnText, onParams1);

            lightOffText = new TextView(getContext());
            lightOffText.setGravity(Gravity.CENTER);
            lightOffText.setText(getContext().getString(StringRes2.camera_switch_off));
            lightOffText.setTextColor(getResources().getColor(ColorIds.white_30));
            lightOffText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            lightOffText.setPadding(DensityUtils.widthPx(56), 0, DensityUtils.widthPx(90), 0);
            lightOffText.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams offParams1 = new LinearLayout.LayoutParams(-2, -1);
            lightRow.addView(lightOffText, offParams1);
            
            // 分割线 2
            userModeDivider = new View(getContext());
            userModeDivider.setVisibility(GONE);
            userModeDivider.setBackgroundColor(getResources().getColor(ColorIds.white_15));
            LinearLayout.LayoutParams vd2Params = new LinearLayout.LayoutParams(-1, DensityUtils.sizePx(2));
            vd2Params.leftMargin = DensityUtils.widthPx(45);
            vd2Params.rightMargin = DensityUtils.widthPx(45);
            videoLayout.addView(userModeDivider, vd2Params);

            // 4. User Mode View 容器
            userModeContainer = new FrameLayout(getContext());
            userModeContainer.setVisibility(GONE); // 默认隐藏，需调用 initUserModeView() 初始化
            LinearLayout.LayoutParams flContainerParams = new LinearLayout.LayoutParams(
                    -1,
                    DensityUtils.sizePx(224)
            );
            // The container is inset 68 at the start and 45 at the end, unlike the rows above,
            // which are inset 45 at the start only.
            flContainerParams.leftMargin = DensityUtils.widthPx(68);
            flContainerParams.rightMargin = DensityUtils.widthPx(45);
            videoLayout.addView(userModeContainer, flContainerParams);
        }
    }
    
    /**
     * Checks only the panel for the current tabType, and returns false for any other tabType. A
     * panel still in its fade-out counts as showing.
     */
    public boolean isPopupShowing() {
        if (tabType == 1 && photoLayout != null && photoLayout.getVisibility() == VISIBLE) return true;
        if (tabType == 2 && videoLayout != null && videoLayout.getVisibility() == VISIBLE) return true;
        return false;
    }

    public void showFastTake() {
        if (fastTakeLayout != null) fastTakeLayout.setVisibility(VISIBLE);
    }

    /**
     * key must not be null, because key.equals is called on it. Unknown keys do nothing. A key
     * with no config entry leaves that button unchanged. A config marked not visible sets the
     * button GONE, which removes it from its chain rather than keeping its slot.
     */
    public void setBtnBuilder(String key) {
        if (uiConfig == null) return;
        if (key.equals("back")) {
            CameraButtonConfig conf = uiConfig.getButtonConfig("back");
            if (conf != null) {
                backIcon.setImageResource(conf.getIconRes());
                backIcon.setVisibility(conf.isVisible() ? VISIBLE : GONE);
            }
        } else if (key.equals("patchCamera")) {
            CameraButtonConfig conf = uiConfig.getButtonConfig("patchCamera");
            if (conf != null) {
                patchCameraIcon.setImageResource(conf.getIconRes());
                patchCameraIcon.setVisibility(conf.isVisible() ? VISIBLE : GONE);
            }
        } else if (key.equals("switchCamera")) {
            CameraButtonConfig conf = uiConfig.getButtonConfig("switchCamera");
            if (conf != null) {
                switchCameraIcon.setImageResource(conf.getIconRes());
                switchCameraIcon.setVisibility(conf.isVisible() ? VISIBLE : GONE);
            }
        } else if (key.equals("setCameraSize")) {
            CameraButtonConfig conf = uiConfig.getButtonConfig("setCameraSize");
            if (conf != null) {
                cameraSizeIcon.setImageResource(conf.getIconRes());
                cameraSizeIcon.setVisibility(conf.isVisible() ? VISIBLE : GONE);
            }
        } else if (key.equals("setBasic")) {
            CameraButtonConfig conf = uiConfig.getButtonConfig("setBasic");
            if (conf != null) {
                basicSettingIcon.setImageResource(conf.getIconRes());
                basicSettingIcon.setVisibility(conf.isVisible() ? VISIBLE : GONE);
            }
        } else if (key.equals("cameraSize_1_1")) {
            CameraButtonConfig conf = uiConfig.getButtonConfig("cameraSize_1_1");
            if (conf != null && ratio11Icon != null) {
                ratio11Icon.setImageResource(conf.getIconRes());
                ratio11Icon.setVisibility(conf.isVisible() ? VISIBLE : GONE);
            }
        } else if (key.equals("cameraSize_3_4")) {
            CameraButtonConfig conf = uiConfig.getButtonConfig("cameraSize_3_4");
            if (conf != null && ratio34Icon != null) {
                ratio34Icon.setImageResource(conf.getIconRes());
                ratio34Icon.setVisibility(conf.isVisible() ? VISIBLE : GONE);
            }
        } else if (key.equals("cameraSize_9_16")) {
            CameraButtonConfig conf = uiConfig.getButtonConfig("cameraSize_9_16");
            if (conf != null && ratio916Icon != null) {
                ratio916Icon.setImageResource(conf.getIconRes());
                ratio916Icon.setVisibility(conf.isVisible() ? VISIBLE : GONE);
            }
        } else if (key.equals("cameraSize_full")) {
            CameraButtonConfig conf = uiConfig.getButtonConfig("cameraSize_full");
            if (conf != null && ratioFullIcon != null) {
                ratioFullIcon.setImageResource(conf.getIconRes());
                ratioFullIcon.setVisibility(conf.isVisible() ? VISIBLE : GONE);
            }
        } else if (key.equals("cameraSize_16_9")) {
            CameraButtonConfig conf = uiConfig.getButtonConfig("cameraSize_16_9");
            if (conf != null && ratio169Icon != null) {
                ratio169Icon.setImageResource(conf.getIconRes());
                ratio169Icon.setVisibility(conf.isVisible() ? VISIBLE : GONE);
            }
        } else if (key.equals("cameraSize_235_1")) {
            CameraButtonConfig conf = uiConfig.getButtonConfig("cameraSize_235_1");
            if (conf != null && ratio2351Icon != null) {
                ratio2351Icon.setImageResource(conf.getIconRes());
                ratio2351Icon.setVisibility(conf.isVisible() ? VISIBLE : GONE);
            }
        }
    }

    @Override
    public void setBtnRotate(int degrees, int duration) {
        // The degrees are applied at once with setRotation, and duration is used only by the base
        // call. Only the top-bar and ratio icons turn; the panel views keep their orientation.
        super.setBtnRotate(degrees, duration);
        if (backIcon != null) backIcon.setRotation(degrees);
        if (patchCameraIcon != null) patchCameraIcon.setRotation(degrees);
        if (switchCameraIcon != null) switchCameraIcon.setRotation(degrees);
        if (cameraSizeIcon != null) cameraSizeIcon.setRotation(degrees);
        if (basicSettingIcon != null) basicSettingIcon.setRotation(degrees);
        if (ratio11Icon != null) ratio11Icon.setRotation(degrees);
        if (ratio34Icon != null) ratio34Icon.setRotation(degrees);
        if (ratio916Icon != null) ratio916Icon.setRotation(degrees);
        if (ratioFullIcon != null) ratioFullIcon.setRotation(degrees);
        if (ratio169Icon != null) ratio169Icon.setRotation(degrees);
        if (ratio2351Icon != null) ratio2351Icon.setRotation(degrees);
    }

    /**
     * Each branch compares floats with ==, so the ratio must be one of the six exact expressions
     * used here. For example, 1.0f / 2.35f matches, but a stored 0.4255f would match no branch and
     * would leave the alphas and the top-bar icon unchanged.
     */
    public void setCameraSize(float ratio) {
        if (ratioBar == null) return;
        // Checking ratioBar covers all six icons, because initRatioBar creates them together with
        // the bar.
        if (ratio == 1.0f) {
            ratio11Icon.setAlpha(1.0f);
            ratio34Icon.setAlpha(0.3f);
            ratio916Icon.setAlpha(0.3f);
            ratioFullIcon.setAlpha(0.3f);
            ratio169Icon.setAlpha(0.3f);
            ratio2351Icon.setAlpha(0.3f);
            // The top-bar size icon is switched to the chosen ratio's drawable, so the current
            // choice shows even while the bar is closed.
            cameraSizeIcon.setImageResource(DrawableIds.ic_camerasize_1_1);
        } else if (ratio == 4.0f / 3.0f) {
            ratio11Icon.setAlpha(0.3f);
            ratio34Icon.setAlpha(1.0f);
            ratio916Icon.setAlpha(0.3f);
            ratioFullIcon.setAlpha(0.3f);
            ratio169Icon.setAlpha(0.3f);
            ratio2351Icon.setAlpha(0.3f);
            cameraSizeIcon.setImageResource(DrawableIds.ic_camerasize_3_4);
        } else if (ratio == 16.0f / 9.0f) {
            ratio11Icon.setAlpha(0.3f);
            ratio34Icon.setAlpha(0.3f);
            ratio916Icon.setAlpha(1.0f);
            ratioFullIcon.setAlpha(0.3f);
            ratio169Icon.setAlpha(0.3f);
            ratio2351Icon.setAlpha(0.3f);
            cameraSizeIcon.setImageResource(DrawableIds.ic_camerasize_9_16);
        } else if (ratio == 10.0f) {
            ratio11Icon.setAlpha(0.3f);
            ratio34Icon.setAlpha(0.3f);
            ratio916Icon.setAlpha(0.3f);
            ratioFullIcon.setAlpha(1.0f);
            ratio169Icon.setAlpha(0.3f);
            ratio2351Icon.setAlpha(0.3f);
            cameraSizeIcon.setImageResource(DrawableIds.ic_camerasize_full);
        } else if (ratio == 9.0f / 16.0f) {
            ratio11Icon.setAlpha(0.3f);
            ratio34Icon.setAlpha(0.3f);
            ratio916Icon.setAlpha(0.3f);
            ratioFullIcon.setAlpha(0.3f);
            ratio169Icon.setAlpha(1.0f);
            ratio2351Icon.setAlpha(0.3f);
            cameraSizeIcon.setImageResource(DrawableIds.ic_camerasize_16_9);
        } else if (ratio == 1.0f / 2.35f) {
            ratio11Icon.setAlpha(0.3f);
            ratio34Icon.setAlpha(0.3f);
            ratio916Icon.setAlpha(0.3f);
            ratioFullIcon.setAlpha(0.3f);
            ratio169Icon.setAlpha(0.3f);
            ratio2351Icon.setAlpha(1.0f);
            cameraSizeIcon.setImageResource(DrawableIds.ic_camerasize_21_9);
        }
    }

    /**
     * type must not be null. An unknown type changes nothing. Each branch highlights one of the
     * four options and sets the entry icon's image.
     */
    public void setFlash(String type) {
        if (flashLayout == null) return;
        if (type.equals("on")) {
            flashOnIcon.setAlpha(1.0f);
            flashAutoIcon.setAlpha(0.3f);
            flashOffOptIcon.setAlpha(0.3f);
            flashTorchIcon.setAlpha(0.3f);
            flashOffIcon.setImageResource(DrawableIds.ic_flash_on);
        } else if (type.equals("auto")) {
            flashOnIcon.setAlpha(0.3f);
            flashAutoIcon.setAlpha(1.0f);
            flashOffOptIcon.setAlpha(0.3f);
            flashTorchIcon.setAlpha(0.3f);
            // Auto gives the entry icon the same image as off; only the option row tells the two
            // apart.
            flashOffIcon.setImageResource(DrawableIds.ic_flash_off);
        } else if (type.equals("off")) {
            flashOnIcon.setAlpha(0.3f);
            flashAutoIcon.setAlpha(0.3f);
            flashOffOptIcon.setAlpha(1.0f);
            flashTorchIcon.setAlpha(0.3f);
            flashOffIcon.setImageResource(DrawableIds.ic_flash_off);
        } else if (type.equals("torch")) {
            flashOnIcon.setAlpha(0.3f);
            flashAutoIcon.setAlpha(0.3f);
            flashOffOptIcon.setAlpha(0.3f);
            flashTorchIcon.setAlpha(1.0f);
            flashOffIcon.setImageResource(DrawableIds.ic_flash_torch);
        }
    }

    /**
     * basicMode 1 shows timedShutterRow and 0 shows photoShutterRow; any other value leaves both
     * rows as they were. In every case the option rows are closed and the fast-take row is shown.
     */
    public void setPhotoBasic(int basicMode) {
        if (photoLayout == null) return;
        if (basicMode == 1) {
            photoShutterRow.setVisibility(GONE);
            timedShutterRow.setVisibility(VISIBLE);
        } else if (basicMode == 0) {
            photoShutterRow.setVisibility(VISIBLE);
            timedShutterRow.setVisibility(GONE);
        }
        hideFlashOptions();
        hideTimerOptions();
        showFastTake();
    }

    public void setTakenTimer(int time) { // 0: 关, 1:1s,2:2s,3:3s,10:10s (单位秒)
        // Does nothing until the photo panel is built. A value outside the five listed, such as 5,
        // changes no view.
        if (timerLayout == null) return;
        if (time == 0) {
            timerOffText.setAlpha(1.0f);
            timer1Text.setAlpha(0.3f);
            timer2Text.setAlpha(0.3f);
            timer3Text.setAlpha(0.3f);
            timer10Text.setAlpha(0.3f);
            timerPhotoIcon.setImageResource(DrawableIds.ic_timeing_takepic_0);
            timedTimerIcon.setImageResource(DrawableIds.ic_timeing_takepic_0);
        } else if (time == 1) {
            timerOffText.setAlpha(0.3f);
            timer1Text.setAlpha(1.0f);
            timer2Text.setAlpha(0.3f);
            timer3Text.setAlpha(0.3f);
            timer10Text.setAlpha(0.3f);
            timerPhotoIcon.setImageResource(DrawableIds.ic_timeing_takepic_1);
            timedTimerIcon.setImageResource(DrawableIds.ic_timeing_takepic_1);
        } else if (time == 2) {
            timerOffText.setAlpha(0.3f);
            timer1Text.setAlpha(0.3f);
            timer2Text.setAlpha(1.0f);
            timer3Text.setAlpha(0.3f);
            timer10Text.setAlpha(0.3f);
            timerPhotoIcon.setImageResource(DrawableIds.ic_timeing_takepic_2);
            timedTimerIcon.setImageResource(DrawableIds.ic_timeing_takepic_2);
        } else if (time == 3) {
            timerOffText.setAlpha(0.3f);
            timer1Text.setAlpha(0.3f);
            timer2Text.setAlpha(0.3f);
            timer3Text.setAlpha(1.0f);
            timer10Text.setAlpha(0.3f);
            timerPhotoIcon.setImageResource(DrawableIds.ic_timeing_takepic_3);
            timedTimerIcon.setImageResource(DrawableIds.ic_timeing_takepic_3);
        } else if (time == 10) {
            timerOffText.setAlpha(0.3f);
            timer1Text.setAlpha(0.3f);
            timer2Text.setAlpha(0.3f);
            timer3Text.setAlpha(0.3f);
            timer10Text.setAlpha(1.0f);
            timerPhotoIcon.setImageResource(DrawableIds.ic_timeing_takepic_10);
            timedTimerIcon.setImageResource(DrawableIds.ic_timeing_takepic_10);
        }
    }

    /**
     * key must not be null. Only "countdown" and "light" are handled. The colour comes from a
     * resource id in the config and is resolved here.
     */
    public void setTextBuilder(String key) {
        if (uiConfig == null) return;
        if (key.equals("countdown")) {
            CameraTextConfig conf = uiConfig.getTextConfig("countdown");
            if (conf != null && countdownLabel != null) {
                countdownLabel.setText(conf.getText());
                countdownLabel.setTextColor(getResources().getColor(conf.getTextColorRes()));
            }
        } else if (key.equals("light")) {
            CameraTextConfig conf = uiConfig.getTextConfig("light");
            if (conf != null && lightLabel != null) {
                lightLabel.setText(conf.getText());
                lightLabel.setTextColor(getResources().getColor(conf.getTextColorRes()));
            }
        }
    }

    /**
     * Sets the same image on the touch icon in both first rows, so switching rows with
     * setPhotoBasic never shows a stale state.
     */
    public void setTouchTaken(boolean touchTaken) {
        if (photoLayout == null) return;
        if (touchTaken) {
            touchShutterIcon.setImageResource(DrawableIds.ic_touch_takepic_on);
            timedTouchIcon.setImageResource(DrawableIds.ic_touch_takepic_on);
        } else {
            touchShutterIcon.setImageResource(DrawableIds.ic_touch_takepic_off);
            timedTouchIcon.setImageResource(DrawableIds.ic_touch_takepic_off);
        }
    }

    /**
     * 1 hides the light row and the divider above it, and 0 shows both; any other value leaves
     * them as they were. The countdown row is never hidden.
     */
    public void setVideoBasic(int basicMode) {
        if (videoLayout == null) return;
        if (basicMode == 1) {
            lightRow.setVisibility(GONE);
            videoDivider.setVisibility(GONE);
        } else if (basicMode == 0) {
            lightRow.setVisibility(VISIBLE);
            videoDivider.setVisibility(VISIBLE);
        }
    }

    /**
     * There is no null check. This relies on initVideoOptions having run, which the constructor
     * does.
     */
    public void setVideoCountDown(boolean countDown) { // true: 开, false: 关
        if (countDown) {
            countdownOnText.setTextColor(getResources().getColor(ColorIds.white));
            countdownOffText.setTextColor(getResources().getColor(ColorIds.white_30));
        } else {
            countdownOnText.setTextColor(getResources().getColor(ColorIds.white_30));
            countdownOffText.setTextColor(getResources().getColor(ColorIds.white));
        }
    }

    public void setVideoLight(boolean light) { // true: 开, false: 关
        if (light) {
            lightOnText.setTextColor(getResources().getColor(ColorIds.white));
            lightOffText.setTextColor(getResources().getColor(ColorIds.white_30));
        } else {
            lightOnText.setTextColor(getResources().getColor(ColorIds.white_30));
            lightOffText.setTextColor(getResources().getColor(ColorIds.white));
        }
    }

    /**
     * tabType values other than 1 and 2 do nothing. The other tab's panel is hidden at once,
     * without a fade, so only one panel is ever left showing.
     */
    public void togglePhotoOptions() {
        if (tabType == 1) {
            initPhotoOptions();
            if (photoLayout.getVisibility() == VISIBLE) {
                hidePopup();
            } else {
                // cameraId is passed as the basic mode. A cameraId of 1 shows timedShutterRow and
                // 0 shows photoShutterRow. After hidePopup has reset both rows, any other value
                // shows neither row.
                setPhotoBasic(cameraId);
                if (photoLayout != null) {
                    photoLayout.setVisibility(VISIBLE);
                    AnimUtils.alphaAnimation(photoLayout, 200, 0, 0, 1, false, null);
                }
                if (videoLayout != null) videoLayout.setVisibility(GONE);
            }
        } else if (tabType == 2) {
            // The user mode view is requested before the visibility check, so it is fetched on the
            // first video toggle even if that toggle closes the panel.
            initVideoOptions();
            // 初始化 UserMode View（如果需要）
            initUserModeView();
            if (videoLayout.getVisibility() == VISIBLE) {
                hidePopup();
            } else {
                // Applies the row layout for cameraId before the fade-in starts, so the panel does
                // not open with the wrong rows and then change.
                setVideoBasic(cameraId);
                if (videoLayout != null) {
                    videoLayout.setVisibility(VISIBLE);
                    AnimUtils.alphaAnimation(videoLayout, 200, 0, 0, 1, false, null);
                }
                if (photoLayout != null) photoLayout.setVisibility(GONE);
            }
        }
    }

    public void toggleRatioBar() {
        if (tabType == 1) {
            initRatioBar();
            // Runs on every toggle, so on the photo tab the two wide ratios are hidden and on the
            // video tab they are shown, whatever setBtnBuilder set for them.
            ratio169Icon.setVisibility(GONE);
            ratio2351Icon.setVisibility(GONE);
            // During the bar's fade-out it still reads VISIBLE, so a toggle in that window starts
            // another hide rather than reopening the bar.
            if (ratioBar.getVisibility() == VISIBLE) {
                hideRatioBar();
            } else {
                ratioBar.setVisibility(VISIBLE);
                AnimUtils.alphaAnimation(ratioBar, 200, 0, 0, 1, false, null);
            }
        } else if (tabType == 2) {
            initRatioBar();
            ratio169Icon.setVisibility(VISIBLE);
            ratio2351Icon.setVisibility(VISIBLE);
            if (ratioBar.getVisibility() == VISIBLE) {
                hideRatioBar();
            } else {
                ratioBar.setVisibility(VISIBLE);
                AnimUtils.alphaAnimation(ratioBar, 200, 0, 0, 1, false, null);
            }
        }
    }

    /**
     * Applies every button and text config first, then the config values. Each builder call leaves
     * a view unchanged when it has no entry.
     */
    public void updateFromConfig() {
        if (uiConfig != null) {
            setBtnBuilder("back");
            setBtnBuilder("patchCamera");
            setBtnBuilder("switchCamera");
            setBtnBuilder("setCameraSize");
            setBtnBuilder("setBasic");
            setBtnBuilder("cameraSize_1_1");
            setBtnBuilder("cameraSize_3_4");
            setBtnBuilder("cameraSize_9_16");
            setBtnBuilder("cameraSize_full");
            setBtnBuilder("cameraSize_16_9");
            setBtnBuilder("cameraSize_235_1");
            setTextBuilder("countdown");
            setTextBuilder("light");
        }
        if (config != null) {
            // previewRatio takes effect only if it equals one of the six floats setCameraSize
            // compares against. recordLight and recordCountdown only restyle the video on/off
            // pairs; no callback is made.
            float camSize = config.getFloat("previewRatio");
            boolean keepLight = config.getBoolean("recordLight");
            boolean countDown = config.getBoolean("recordCountdown");
            setCameraSize(camSize);
            setVideoLight(keepLight);
            setVideoCountDown(countDown);
        }
    }
}
