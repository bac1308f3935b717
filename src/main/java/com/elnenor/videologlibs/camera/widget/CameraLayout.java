/*
 * Builds the camera screen overlay and fans calls out to its three controllers. Children stack in
 * the order they are added: focus and metering indicators, the brightness bar, the mask control,
 * the top and bottom bars, and a full-size popup container drawn over everything. Each config,
 * mode, rotation, lifecycle and value call is forwarded to topControl, bottomControl and
 * maskControl in that order, so callers drive all three through one object. The popup container
 * holds the current popup view, which setPopupView replaces and clearPopup removes.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videologlibs.camera.config.CameraConfig;
import com.elnenor.videologlibs.camera.config.CameraUIConfig;
import com.elnenor.videologlibs.utils.DensityUtils;

import videolog.lib.core.DrawableIds;
import videolog.lib.core.camera.CameraBottomCallback;
import videolog.lib.core.camera.PopupChildView;
import videolog.lib.core.camera.TopBarPresenter;
import videolog.lib.core.camera.preview.PreviewSizeHelper;

public class CameraLayout extends FrameLayout {
    public ImageView focusView;
    public ImageView meteringView;
    public BrightnessBar brightnessBar;
    public CameraMaskControl maskControl;
    public CameraTopControl topControl;
    public CameraBottomControl bottomControl;
    public FrameLayout popupContainer;

    public CameraLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // The focus and metering indicators start INVISIBLE, at WRAP_CONTENT (-2) size, in the
        // top-left corner.
        focusView = new ImageView(getContext());
        focusView.setImageResource(DrawableIds.ic_focus);
        focusView.setVisibility(INVISIBLE);
        LayoutParams focusLayoutParams = new LayoutParams(-2, -2);
        addView(focusView, focusLayoutParams);

        meteringView = new ImageView(getContext());
        meteringView.setImageResource(DrawableIds.ic_metering);
        meteringView.setVisibility(INVISIBLE);
        LayoutParams meteringLayoutParams = new LayoutParams(-2, -2);
        addView(meteringView, meteringLayoutParams);

        int brightnessBarHeight = DensityUtils.scaleHeight(550);
        // The bar gets a fixed scaled size and stays GONE until it is made visible.
        brightnessBar = new BrightnessBar(getContext(), DensityUtils.scaleWidth(350), brightnessBarHeight);
        brightnessBar.setVisibility(GONE);
        LayoutParams brightnessBarLayoutParams = new LayoutParams(-2, -2);
        brightnessBarLayoutParams.gravity = Gravity.END | Gravity.TOP;
        // Centres the bar vertically over a 4:3 preview, which is screenWidth * 4/3 tall and
        // starts at getPreviewTop. With a 1080 px width and a 550 px bar, the margin is (1440 -
        // 550) / 2 = 445 plus the preview top.
        brightnessBarLayoutParams.topMargin = (int) ((ScreenUtils.screenWidth * 1.3333334f - brightnessBarHeight) / 2f + PreviewSizeHelper.getPreviewTop(1.3333334f));
        addView(brightnessBar, brightnessBarLayoutParams);

        maskControl = new CameraMaskControl(getContext());
        LayoutParams maskControlLayoutParams = new LayoutParams(-1, -1);
        maskControlLayoutParams.gravity = Gravity.CENTER;
        addView(maskControl, maskControlLayoutParams);

        topControl = new CameraTopControl(getContext());
        LayoutParams topControlLayoutParams = new LayoutParams(-1, -2);
        topControlLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // In full-screen mode the top bar is pushed below the status bar so the status bar does
        // not cover it.
        topControlLayoutParams.topMargin = ScreenUtils.isFullScreen ? ScreenUtils.statusBarHeight : 0;
        addView(topControl, topControlLayoutParams);

        bottomControl = new CameraBottomControl(getContext());
        LayoutParams bottomControlLayoutParams = new LayoutParams(-1, -2);
        bottomControlLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(bottomControl, bottomControlLayoutParams);

        // Added last so popups are drawn above every other control and get touches first.
        popupContainer = new FrameLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        addView(popupContainer, layoutParams);
    }

    public void unbind() {
        topControl.updateFromConfig();
        bottomControl.refreshIcons();
        maskControl.clearState();
    }

    public void setCameraId(int cameraId) {
        topControl.setCameraId(cameraId);
        bottomControl.setCameraId(cameraId);
        maskControl.setCameraId((cameraId));
    }

    /**
     * For the mask control, mode 0 also resets its save progress to 0.
     */
    public void setMode(int mode) {
        topControl.setMode(mode);
        bottomControl.setMode(mode);
        maskControl.setMode(mode);
    }

    /**
     * Each controller gets both angles; the mask control keeps only deviceDegree, which drives
     * isRotated.
     */
    public void setBtnRotate(int rotateDegree, int deviceDegree) {
        topControl.setBtnRotate(rotateDegree, deviceDegree);
        bottomControl.setBtnRotate(rotateDegree, deviceDegree);
        maskControl.setBtnRotate(rotateDegree, deviceDegree);
    }

    public void setCameraTopUICallback(TopBarPresenter topBarPresenter) {
        topControl.setCallback(topBarPresenter);
    }

    public void setCameraBottomUICallback(CameraBottomCallback cameraBottomCallback) {
        bottomControl.setCallback(cameraBottomCallback);
    }


    public void setConfig(CameraConfig config) {
        topControl.setConfig(config);
        bottomControl.setConfig(config);
        maskControl.setConfig(config);
    }

    public void setUIConfig(CameraUIConfig uiConfig) {
        topControl.setUIConfig(uiConfig);
        bottomControl.setUIConfig(uiConfig);
        maskControl.setUIConfig(uiConfig);
    }

    public PopupChildView getPopupChildView() {
        // Returns null when there is no popup, or when the first child is not a PopupChildView.
        if (1 > popupContainer.getChildCount()) {
            return null;
        }
        View view = popupContainer.getChildAt(0);
        return view instanceof PopupChildView ? (PopupChildView) view : null;
    }

    public void setPopupView(View v) {
        // Null views and views that already have a parent are ignored, since adding a parented
        // view would throw. Otherwise the old popup is removed first, so popups set here replace
        // one another.
        if (null != v && null == v.getParent()) {
            popupContainer.removeAllViews();
            popupContainer.addView(v);
        }
    }

    public void release() {
        topControl.release();
        bottomControl.release();
        maskControl.release();
    }

    public void activate() {
        topControl.activate();
        bottomControl.activate();
        maskControl.activate();
    }

    public void onOpen() {
        topControl.onOpen();
        bottomControl.onOpen();
        maskControl.onOpen();
    }

    public void onClose() {
        topControl.onClose();
        bottomControl.onClose();
        maskControl.onClose();
    }

    public void onReset() {
        topControl.onReset();
        bottomControl.onReset();
        maskControl.onReset();
    }

    public void deactivate() {
        topControl.deactivate();
        bottomControl.deactivate();
        maskControl.deactivate();
    }

    public void clearPopup() {
        popupContainer.removeAllViews();
    }

    /**
     * For the mask control, true shows the save-progress overlay and false hides it.
     */
    public void applyFlag(boolean flag) {
        topControl.setFlagValue(flag);
        bottomControl.setFlagValue(flag);
        maskControl.setFlagValue(flag);
    }

    public void applyInt(int val) {
        topControl.setIntValue(val);
        bottomControl.setIntValue(val);
        maskControl.setIntValue(val);
    }

    public void applyFloat(float val) {
        topControl.setFloatValue(val);
        bottomControl.setFloatValue(val);
        maskControl.setFloatValue(val);
    }
}
