/*
 * Runs a camera screen that records video in segments through a render thread. It opens the camera
 * through the render view's helper and sizes the preview and mask from a height-to-width ratio. It
 * tracks faces on each preview frame and turns taps, drags and pinches into focus, exposure,
 * brightness and zoom. Recording moves through numeric states guarded by stateLock: render-thread
 * events prepare the recorder, and RecordHandler message 12 brings record events to
 * onRecordStateMessage on the main thread, where segments are counted and, after a save request,
 * merged and copied on a single-thread executor. Subclasses supply the render manager, the record
 * manager, the beauty and filter panels and the render-size hooks, and settings are loaded in the
 * deferred init of onCreate and written back in finish.
 */
package com.elnenor.videologlibs.camera.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.cameralib.render.FabVisibilityAnimator;
import com.elnenor.cameralib.render.RenderStateCallback;
import com.elnenor.common.ShootCounter;
import com.elnenor.face.IFace;
import com.elnenor.gl.filter.sticker.StickerDrawHelper;
import com.elnenor.render.BaseRenderMgr;
import com.elnenor.render.RenderHelper;
import com.elnenor.render.RenderRunnable;
import com.elnenor.render.RenderThread;
import com.elnenor.tracker.PocoFaceTracker;
import com.elnenor.tracker.TrackData;
import com.elnenor.videologlibs.activity.ModuleBaseActivity;
import com.elnenor.videologlibs.album2.MediaActivityV2;
import com.elnenor.videologlibs.camera.config.CameraConfig;
import com.elnenor.videologlibs.camera.config.CameraUIConfig;
import com.elnenor.videologlibs.camera.video.RecordCallback;
import com.elnenor.videologlibs.camera.video.RecordManager;
import com.elnenor.videologlibs.camera.video.encoder2.SegmentFiles;
import com.elnenor.videologlibs.camera.widget.BrightnessBar;
import com.elnenor.videologlibs.camera.widget.CameraBottomControl;
import com.elnenor.videologlibs.camera.widget.CameraLayout;
import com.elnenor.videologlibs.camera.widget.CameraMaskControl;
import com.elnenor.videologlibs.camera.widget.CameraTopControl;
import com.elnenor.videologlibs.camera.widget.CameraVideoSegmentPlayView;
import com.elnenor.videologlibs.camera.widget.MyCameraRenderView;
import com.elnenor.videologlibs.camera.widget.PopupDialog;
import com.elnenor.videologlibs.camera.widget.VideoSaveProgressView;
import com.elnenor.videologlibs.camera.widget.filter.AbsCameraFilterView;
import com.elnenor.videologlibs.config.AppConfig;
import com.elnenor.videologlibs.config.IVlogStatEventTj;
import com.elnenor.videologlibs.config.StatConfig;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.framework.ModuleEvent;
import com.elnenor.videologlibs.utils.AnimUtils;
import com.elnenor.videologlibs.utils.ButtonColors;
import com.elnenor.videologlibs.utils.DensityUtils;
import com.elnenor.videologlibs.utils.MediaUtils;
import com.elnenor.videologlibs.utils.PermissionUtils;
import com.elnenor.videologlibs.utils.PrefUtils;
import com.elnenor.videologlibs.utils.SystemMgr;
import com.elnenor.videologlibs.utils.TimeFormat;
import com.elnenor.videologlibs.utils.ToastUtils;
import com.elnenor.videologlibs.utils.ViewHitUtils;
import com.elnenor.videologlibs.widget.LoadingDialog;

import sdk.common.camera.callback.CameraCallback;
import sdk.common.camera.callback.PreviewCallback;
import sdk.common.camera.control.CameraHelper;
import sdk.common.camera.control.CameraMgr;
import sdk.common.codec.CodecHelper;
import sdk.common.ui.AnimRes;
import sdk.common.ui.ColorRes;
import sdk.common.ui.StringRes2;
import sdk.common.ui.widget.CameraBottomCallback;
import sdk.common.ui.widget.LifecycleHelper;
import sdk.common.ui.widget.MotionLifecycleHelper;
import sdk.common.ui.widget.PopupChildView;
import sdk.common.ui.widget.TopBarPresenter;
import sdk.common.ui.widget.layout.PreviewLayout;
import sdk.common.ui.widget.layout.RatioOffset;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * RenderMgrImpl is the subclass's render manager type; the render-thread callbacks below are typed
 * with it, and the activity registers itself as camera, preview, tracking and render-state
 * callback.
 */
public abstract class AbsCameraActivity<RenderMgrImpl extends BaseRenderMgr> extends ModuleBaseActivity
        implements View.OnTouchListener, CameraCallback, PreviewCallback, FabVisibilityAnimator<IFace>, RenderStateCallback {
    /**
     * Main-looper handler created in initData; it is null before the deferred init and after
     * onDestroy, which is why most sends below check it first.
     */
    protected AbsCameraActivity<RenderMgrImpl>.RecordHandler handler;
    protected FrameLayout rootLayout;
    protected MyCameraRenderView renderView;

    protected CameraLayout cameraLayout;
    protected ImageView focusIndicator;
    protected ImageView exposureIndicator;
    protected BrightnessBar brightnessBar;
    protected Timer countdownTimer;
    protected CameraMaskControl maskControl;
    protected CameraTopControl topControl;
    protected CameraBottomControl bottomControl;
    protected CameraVideoSegmentPlayView segmentPlayView;
    protected int videoMaxWidth = 1080;
    protected int videoMaxHeight = 1920;
    protected CameraUIConfig uiConfig;
    protected CameraConfig cameraConfig;
    private float touchStartX;
    private float touchStartY;
    /**
     * targetRotation and startRotation drive animateButtonRotation; either may hold 360 so the
     * animation crosses 0 with a 90-degree turn instead of a 270-degree one.
     */
    protected int targetRotation;
    protected int startRotation;
    /**
     * Screen height over width, set in loadConfig; a value above 1.9166666 marks the screen as
     * long and is also used as the preview ratio for extra-tall previews.
     */
    protected float screenRatio;
    /**
     * Holds 1.7777778 while updateRatioMode has swapped previewRatio to its inverse for a
     * landscape recording; set back to 0 when the swap is undone.
     */
    protected float savedRatio;
    private LifecycleHelper lifecycleHelper;
    private LoadingDialog saveDialog;

    private boolean isRestarted;
    /**
     * Set true on each camera open and cleared by the first preview frame through compareAndSet,
     * so only that frame schedules the centre refocus and the mask's first-frame callback.
     */
    private AtomicBoolean frameReady = new AtomicBoolean(true);

    // 1: 拍照, 2: 视频
    protected int cameraTab = 2;
    /**
     * Camera id 1 is treated as the front camera and 0 as the back throughout; applyCameraId
     * ignores any other value.
     */
    protected int cameraId = 1;
    /**
     * Preview height divided by width: heights are computed as width times this value, so
     * 1.7777778 is a 16:9 portrait preview and 1.3333334 a 4:3 one.
     */
    protected float previewRatio;
    /**
     * Mode 2 makes adjustProgress use 7000 ms shutter laps instead of 5000 ms, and
     * reportRecordStart reports mode 0 as section style.
     */
    protected int videoSettingMode = 2;

    protected boolean isFrontCamera;
    protected boolean isSwitchingCamera;
    protected boolean isCountdownOn;
    protected int maskWidth;
    protected int maskHeight;
    protected int renderWidth;
    protected float appliedRatio;
    protected int previewTopMargin;
    protected int maskTopOffset;
    protected boolean isRotating = false;
    protected String photoFlashMode = "off";
    protected String videoFlashMode = "off";
    /**
     * Seconds per recording, with maxRecordMillis derived as this times 1000; the value 7 selects
     * the album-button save flow, any other the full save progress view.
     */
    protected int videoDuration = 7;
    /**
     * Number of fixed sections; 0 is free recording, where the shutter ring cycles and a segment
     * must reach 2000 ms before the shutter is enabled again.
     */
    protected int sectionType = 0;
    protected int renderHeight;
    private TrackData trackData;

    protected int previewMaxSize = 0;
    /**
     * -1 while no countdown runs; startCountdown sets 3 and the timer counts it down only on the
     * main thread.
     */
    protected int countdown = -1;

    protected boolean isRecordReady;
    /**
     * Which popup is open: 0 asks before leaving with segments, 1 confirms a deletion, 3 reports a
     * failed save, -1 none. Callers check it so the same dialog is not stacked twice.
     */
    private int dialogType = -1;
    private PopupDialog popupDialog;
    /**
     * Step interval for the save progress view, derived in saveCallback as total duration divided
     * by 100.
     */
    private int progressInterval = 100;
    private SegmentFiles segmentFiles;
    private boolean isSaving;
    /**
     * Set by stopRecordForSave; record event 11 consumes it to start the merge, and isBusy reports
     * true while it or isSaving holds.
     */
    private boolean saveRequested;
    private int saveMode;
    private boolean skipSettingUpdate;
    private boolean isDeleteFromPreview;
    private boolean isPreviewPlaying;
    /**
     * -3 marks that no preview deletion is pending; onOk only removes a segment for indexes above
     * it.
     */
    private int deleteIndex = -3;
    private int recordStartOrientation;
    protected float brightnessProgress;
    private int popupViewId;
    /**
     * Minimum and maximum exposure of the open camera, filled in onCameraOpen.
     */
    private int[] exposureRange = new int[2];
    private float focusPointX;
    private float focusPointY;
    private float exposurePointX;
    private float exposurePointY;
    private boolean isDraggingFocus = false;
    private boolean isDraggingExposure = false;
    private boolean isTouchConsumed = false;
    private boolean isCameraOpened;
    protected boolean isInitialized = false;
    private boolean isPaused;
    /**
     * Both segment flags must be true before onTrackFaces asks the tracker for segmentation;
     * volatile so a write made on one thread is seen where onTrackFaces runs.
     */
    private volatile boolean segmentEnable = false;
    private volatile boolean segmentAvailable;
    private boolean genderDetecting = false;
    private int gender = -1;
    /**
     * Start of the 20000 ms gender window in onFaceResult; 0 until the first face result arrives
     * while detection is on.
     */
    private long genderStartTime;
    private ExecutorService executor;
    private boolean isMixDevice;
    private boolean isReversePortrait;
    private boolean isScreenKeptOn;
    private float lastPinchDistance;
    private int resetFlag;
    private RectF tempRect;
    private GestureDetector gestureDetector;
    private boolean pendingShutterStart;
    private boolean skipSegmentUpdate;
    private boolean pendingDelete;
    private Toast toast;
    protected boolean isRecording;
    protected boolean isLongScreen;
    protected int orientation;
    protected int displayRotation;
    protected int pictureMaxSize;

    /**
     * -1 camera closed, 0 idle, 1 motion refocus queued, 2 touch or first-frame focus pending;
     * motion detection refocuses only while it is not 2.
     */
    private int focusState = -1;

    /**
     * Lock for every recordState transition made by the record calls, which run from render-thread
     * events and main-thread handlers alike.
     */
    private volatile Object stateLock = new Object();
    // 录制状态
    private volatile int recordState = -1;
    private RecordManager recordManager;
    // 最后一段录制的时长
    private long segmentDuration;
    // 录制总时长
    private long recordedDuration;
    // 最大可录制时长
    private long maxRecordMillis = 10 * 1000L;
    // 最大可录制段数
    private int maxSegmentCount;
    // 实际段数
    private int segmentCount;

    private long lastRecordTime;
    // 录制分辨率
    private int previewWidth = 480;
    private int previewHeight = 640;
    // 录制时是否录音
    private boolean audioEnabled = true;
    /**
     * -1 until checkRecordDelay first runs, then fixed for the activity's life from the render
     * thread's performance level.
     */
    private long recordDelayMs = -1L;

    /**
     * Degrees handed to the recorder, derived from displayRotation in updateRecordParams.
     */
    private int recordRotation;

    private TopBarPresenter topUiCallback;
    private CameraBottomCallback bottomUiCallback;
    private View.OnTouchListener touchListener;

    /**
     * Activity class that openAlbum starts; subclasses may return another one.
     */
    public Class getAlbumActivityClass() {
        return MediaActivityV2.class;
    }

    /**
     * Called on the render thread after each camera open, with the render manager that is current
     * at that moment.
     */
    public abstract void onRenderMgrReady(RenderMgrImpl renderMgr);

    /**
     * Each of these accessors goes through renderView and then its RenderHelper and yields null
     * when either is absent, so callers must check the result.
     */
    protected CameraMgr getCameraMgr() {
        RenderHelper helper = getRenderHelper();
        if (helper != null) {
            return helper.getCameraMgr();
        }
        return null;
    }

    protected CameraHelper getCameraHelper() {
        RenderHelper helper = getRenderHelper();
        if (helper != null) {
            return helper.getCameraHelper();
        }
        return null;
    }

    protected RenderThread getRenderThread() {
        RenderHelper helper = getRenderHelper();
        if (helper != null) {
            return helper.getRenderThread();
        }
        return null;
    }

    protected int getPopupViewId() {
        return popupViewId;
    }

    protected RenderHelper getRenderHelper() {
        if (renderView != null) {
            return renderView.getRenderHelper();
        }
        return null;
    }

    @Nullable
    public abstract AbsCameraBeautyView createBeautyView(Context context);

    @Nullable
    public abstract AbsCameraFilterView createFilterView(Context context);

    /**
     * Receives the detected gender value through message 15.
     */
    protected void onPhotoTabChanged(int tabId) {
    }

    /**
     * Must not return null; initRecordManager throws a NullPointerException otherwise.
     */
    public abstract RecordManager createRecordManager(Context context);

    /**
     * Recording state 8 counts as saving; handleBackKey swallows back while recording in this
     * state.
     */
    public boolean isSavingState() {
        return recordState == 8;
    }

    /**
     * Subclass hook run for message 17.
     */
    protected void onCustomMessage(Message msg) {
    }

    /**
     * Must not return null; the render view's factory throws a NullPointerException otherwise.
     */
    public abstract BaseRenderMgr createRenderMgr(Context context);

    public abstract void releaseRender();

    /**
     * onCreate defers all initialisation through this; the runnable it receives sets
     * isInitialized, loads data and builds the views.
     */
    public abstract void runWhenReady(Runnable runnable);

    /**
     * Receives the mask's width over height, the display rotation in quarter turns and the crop
     * offset, on the render thread.
     */
    public abstract void onRenderSizeChanged(RenderMgrImpl renderMgr, float ratio, int rotation, int topOffset);

    /**
     * Called on the render thread right after the recorder is attached during the first
     * preparation step.
     */
    public abstract void onPrepareRecord(RenderMgrImpl renderMgr);

    /**
     * Called from onCameraOpen once for the first open after onRestart.
     */
    public abstract void onRestartCamera();

    /**
     * Called on the render thread with the reverse-portrait flag from updateRotateState.
     */
    protected void onRenderStateChanged(RenderMgrImpl renderMgr, boolean isReversePortrait) {
    }

    public boolean isBrightnessVisible() {
        return brightnessBar != null && brightnessBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Rebinds the camera callbacks and pushes preview and picture sizes, then opens the requested
     * camera only when the helper holds another id; otherwise it restarts preview so the new sizes
     * apply. Without a camera manager nothing changes, not even cameraId.
     */
    protected void applyCameraId(int id) {
        if (id != 1 && id != 0) {
            return;
        }
        CameraMgr cameraMgr = getCameraMgr();
        if (cameraMgr != null) {
            CameraHelper helper = (CameraHelper) cameraMgr.getCameraHelper();
            if (helper != null) {
                helper.setCameraCallback(this);
                helper.setPreviewCallback(this);
            }
            // Sizes are set before the open or restart below so that call uses them.
            computePreviewHeight(cameraMgr);
            if (pictureMaxSize > 0) {
                getRenderHelper().pictureMaxSize = pictureMaxSize;
            }
            if (helper != null && helper.getCameraId() != id) {
                cameraMgr.openCamera(id);
            } else {
                cameraMgr.restartPreview();
            }
            cameraId = id;
            isFrontCamera = id == 1;
        }
    }

    /**
     * After the camera opens: ends a pending switch, starts preview, loads the picture-size limit
     * for this facing if none is set, hands the render manager to the subclass on the render
     * thread, turns face detection and shutter sound off, reads the exposure range and schedules a
     * refocus.
     */
    @Override
    public void onCameraOpen() {
        if (isSwitchingCamera) {
            isSwitchingCamera = false;
            // A switch clears the picture limit so the block below reloads it for the new facing.
            pictureMaxSize = 0;
        }
        isCameraOpened = true;
        CameraHelper cameraHelper = getCameraHelper();
        if (cameraHelper == null) {
            return;
        }
        isFrontCamera = cameraHelper.getCameraId() == 1;
        cameraHelper.startPreview();
        // Config keys ending in _1 belong to the front camera and _0 to the back; a positive limit
        // resizes pictures at once through updateRenderSize.
        if (pictureMaxSize <= 0 && cameraConfig != null) {
            if (isFrontCamera) {
                pictureMaxSize = cameraConfig.getInt("pictureMaxSize_1");
            } else {
                pictureMaxSize = cameraConfig.getInt("pictureMaxSize_0");
            }
            if (pictureMaxSize > 0) {
                updateRenderSize();
            }
        }
        if (renderView != null) {
            // Queued on the render thread so the tracking callback and onRenderMgrReady run there
            // with the live render manager.
            renderView.queueEvent(new RenderRunnable<RenderMgrImpl>() {
                @Override
                public void run(RenderThread thread, RenderMgrImpl renderMgr) {
                    if (thread != null) {
                        thread.setTrackCallback(AbsCameraActivity.this);
                    }
                    if (renderMgr != null) {
                        onRenderMgrReady(renderMgr);
                    }
                }
            });
        }
        CameraMgr cameraMgr = getCameraMgr();
        if (cameraMgr != null) {
            cameraMgr.setPreviewCallbackEnabled(true);
            cameraMgr.setFaceDetectionEnabled(false);
            cameraMgr.setShutterSoundEnabled(false);
            exposureRange[0] = cameraHelper.getMinExposure();
            exposureRange[1] = cameraHelper.getMaxExposure();
        }
        // isRestarted is set by onRestart, so onRestartCamera fires once for the first open after
        // the activity comes back from stopped.
        if (isRestarted) {
            isRestarted = false;
            onRestartCamera();
        }

        // After 500 ms the last tapped point is reused when it lies inside the current mask,
        // otherwise focus goes to the mask centre; a mask whose centre is at 0 skips both.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Rect bounds = PreviewLayout.getMaskRect(previewRatio);
                    if ((focusPointX > 0 || focusPointY > 0) && bounds.centerX() > 0 && bounds.centerY() > 0
                            && bounds.contains((int) focusPointX, (int) focusPointY)) {
                        updateFocusRect(focusPointX, focusPointY, -1.0f, -1.0f);
                    } else if (bounds.centerX() > 0 && bounds.centerY() > 0) {
                        updateFocusRect((float) bounds.centerX(), (float) bounds.centerY(), -1.0f, -1.0f);
                    }
                }
            }, 500L);
        }
        syncFilterConfig();
        // Re-arms the first-frame handling in onPreviewFrame for this open.
        frameReady.set(true);
    }

    // 同步当前模式的闪光灯设置
    private void syncFilterConfig() {
        // Tab 1 uses photoFlashMode and tab 2 videoFlashMode; any other tab leaves mode null and
        // sends nothing. The mode is only set when the camera reports a different non-null mode,
        // so an unchanged setting is not reapplied.
        String mode = null;
        switch (cameraTab) {
            case 1:
                mode = photoFlashMode;
                break;
            case 2:
                mode = videoFlashMode;
                break;
        }
        CameraHelper cameraHelper = getCameraHelper();
        if (cameraHelper != null
                && mode != null
                && cameraHelper.getFlashMode() != null
                && !cameraHelper.getFlashMode().equals(mode)) {
            CameraMgr cameraMgr = this.getCameraMgr();
            if (cameraMgr != null) {
                cameraMgr.setFlashMode(mode);
            }
        }
    }

    /**
     * Sends the width and computed height to the render view; passing null computes the height
     * without touching the camera manager.
     */
    private void applyPreviewSize() {
        if (renderView == null) {
            return;
        }
        getRenderHelper().cameraId = cameraId;
        renderView.setPreviewSize(renderWidth, computePreviewHeight(null), previewMaxSize);
        if (pictureMaxSize > 0) {
            getRenderHelper().pictureMaxSize = pictureMaxSize;
        }
    }

    /**
     * Uses the same height rule as computePreviewHeight but updates only the picture size, with
     * the current pictureMaxSize.
     */
    private void updateRenderSize() {
        CameraMgr cameraMgr = getCameraMgr();
        if (cameraMgr == null) {
            return;
        }
        float ratio = previewRatio;
        int height = renderHeight;
        if (ratio > 1.7777778F) {
            height = Math.round(renderWidth * 1.7777778F);
        } else if (ratio > 1.3333334F && ratio < 1.7777778F) {
            height = Math.round(renderWidth * 1.3333334F);
        }

        getRenderHelper().pictureMaxSize = pictureMaxSize;
        cameraMgr.updatePictureSize(renderWidth, height, pictureMaxSize);
    }

    // 根据比例计算预览高度
    private int computePreviewHeight(CameraMgr cameraMgr) {
        // Tall ratios snap to 16:9 and mid ratios to 4:3, others keep renderHeight. With
        // renderWidth 1080, ratio 2.0 gives round(1080 × 1.7777778) = 1920 and ratio 1.5 gives
        // 1440; exactly 1.7777778 or 1.3333334 fall into neither branch and keep renderHeight. A
        // non-null manager also receives the preview and picture sizes.
        float ratio = previewRatio;
        int height = renderHeight;
        if (ratio > 1.7777778F) {
            height = Math.round(renderWidth * 1.7777778F);
        } else if (ratio > 1.3333334F && ratio < 1.7777778F) {
            height = Math.round(renderWidth * 1.3333334F);
        }
        if (cameraMgr != null) {
            cameraMgr.setPreviewSize(renderWidth, height, previewMaxSize);
            cameraMgr.setPictureSize(renderWidth, height, pictureMaxSize);
        }
        return height;
    }

    /**
     * Resets focus state and the opened flag, which onMotionDetected checks before refocusing, and
     * tells the renderer when one exists.
     */
    @Override
    public void onCameraClose() {
        focusState = -1;
        isCameraOpened = false;
        RenderThread thread = getRenderThread();
        if (thread != null && thread.getRenderer() != null) {
            thread.getRenderer().onCameraClosed();
        }
    }

    /**
     * Clears the shared TrackData after each result. While gender detection is on, the first
     * result opens a 20000 ms window; inside it a single face flagged by actions 10 and 9 supplies
     * the gender, and a positive gender schedules message 15 in 800 ms, replacing any queued one.
     * Once the window passes, detection turns off.
     */
    @Override
    public void onFaceResult(ArrayList<IFace> faces, int width, int height) {
        TrackData trackData1 = trackData;
        if (trackData1 != null) {
            trackData1.clear();
        }

        if (genderDetecting) {
            if (genderStartTime <= 0) {
                genderStartTime = System.currentTimeMillis();
            }
            long time = System.currentTimeMillis();
            if (time - genderStartTime < 20000) {
                // 性别
                if (gender <= 0 && faces != null && faces.size() == 1) {
                    // Reached only while no positive gender is known and exactly one face is
                    // present.
                    IFace face = faces.get(0);
                    if (face != null && face.getFaceAction(10) && face.getFaceAction(9)) {
                        gender = face.getGender();
                        if (gender > 0 && handler != null) {
                            handler.removeMessages(15);
                            handler.sendEmptyMessageDelayed(15, 800L);
                        }
                    }
                }
            } else {
                genderDetecting = false;
            }
        }
    }

    /**
     * Reuses one TrackData for every frame; the tracker is asked for gender only while detecting
     * with no gender yet, and for segmentation only when both segment flags are set.
     */
    @Override
    public ArrayList onTrackFaces(byte[] data, int width, int height, int rotation, boolean mirror, int cropWidth, int cropHeight) {
        if (trackData == null) {
            trackData = new TrackData();
        }
        trackData.set(data, width, height, rotation, mirror, cropWidth, cropHeight);
        trackData.setGenderEnable(genderDetecting && gender < 0);
        trackData.setSegmentEnable(segmentEnable && segmentAvailable);
        return PocoFaceTracker.getInstance().trackFaces2(trackData);
    }

    /**
     * Any result sets focus idle; a success also sends message 2, which sets idle again on the
     * main thread.
     */
    @Override
    public void onAutoFocus(boolean success) {
        focusState = 0;
        if (success) {
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void onFrameBuffer(IntBuffer buffer, int width, int height) {
    }

    /**
     * Only the first frame after each open wins the compareAndSet: it marks focus pending,
     * schedules message 8 to focus on the render centre 800 ms later, and tells the mask on the
     * main thread that a frame arrived.
     */
    @Override
    public void onPreviewFrame(byte[] data) {
        if (frameReady.compareAndSet(true, false)) {
            if (handler != null) {
                focusState = 2;
                handler.sendEmptyMessageDelayed(8, 800L);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (maskControl != null) {
                            maskControl.ratioMask.onFirstFrame();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPictureData(byte[] data, int width, int height) {
    }

    /**
     * Passes the new frame size to the shared tracker instance.
     */
    @Override
    public void onResetTracker(int width, int height) {
        PocoFaceTracker.getInstance().resetTracker(width, height);
    }

    /**
     * Created lazily; handleTouchInMask calls this again if the detector is null.
     */
    private void initGestureDetector() {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this, new GestureListener(this));
        }
    }

    /**
     * Holds the activity weakly so a detector that outlives it does not keep it alive; every
     * callback returns true so the gesture counts as handled.
     */
    private static class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private WeakReference<AbsCameraActivity> activityRef;

        public GestureListener(AbsCameraActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        private AbsCameraActivity getActivity() {
            return activityRef == null ? null : activityRef.get();
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            AbsCameraActivity activity = getActivity();
            if (activity != null) {
                activity.onTouchTap(e.getX(), e.getY());
            }
            return true;
        }

        /**
         * A double tap switches camera unless recording or a save is in progress.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            AbsCameraActivity activity = getActivity();
            if (activity != null && !activity.isRecording && !activity.isBusy()) {
                activity.chooseCamera();
            }
            return true;
        }

        /**
         * e2 is the current event, so the scroll handler gets the finger's current position and
         * the step distances.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            AbsCameraActivity activity = getActivity();
            if (activity != null) {
                activity.onScrollGesture(e2.getX(), e2.getY(), distanceX, distanceY);
            }
            return true;
        }
    }

    /**
     * With a previous point and nothing being dragged, the indicator slides over 150 ms from its
     * current place to centre on (x, y); otherwise it jumps there. Right and bottom margins of
     * minus the screen size keep a large left or top margin from shrinking the view. The new point
     * is stored for later focus messages.
     */
    private void moveFocusIndicator(float x, float y) {
        if (focusPointX != 0 && !isDraggingFocus && !isDraggingExposure) {
            final int left = focusIndicator.getLeft();
            final int top = focusIndicator.getTop();
            AnimUtils.ofFloat(150L, 0.0f, 1.0f, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (Float) animation.getAnimatedValue();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) focusIndicator.getLayoutParams();
                    // At fraction f the margin is start + (target − start) × f, where target is
                    // the point minus half the indicator size.
                    params.setMargins((int) (left + (x - (focusIndicator.getWidth() / 2.0f) - left) * fraction), (int) (top + (y - (focusIndicator.getHeight() / 2.0f) - top) * fraction), -ScreenUtils.screenWidth, -ScreenUtils.screenHeight);
                    focusIndicator.requestLayout();
                }
            });
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) focusIndicator.getLayoutParams();
            params.setMargins((int) (x - focusIndicator.getWidth() / 2.0f), (int) (y - focusIndicator.getHeight() / 2.0f), -ScreenUtils.screenWidth, -ScreenUtils.screenHeight);
            focusIndicator.setLayoutParams(params);
        }

        focusPointX = x;
        focusPointY = y;
    }

    /**
     * Acts only when the bar is already visible: it refreshes the range, stops the fade, moves the
     * bar, hides both indicators and marks the touch consumed so the up event is not read as a
     * horizontal swipe or a tap.
     */
    private void showBrightnessBar(float dy) {
        if (!isBrightnessVisible()) {
            return;
        }
        initBrightnessRange();
        brightnessBar.cancelFade();
        // distanceY is the previous y minus the current one, so -dy is the finger's movement in
        // screen coordinates.
        brightnessBar.setDy(-dy);

        focusIndicator.setVisibility(View.GONE);
        exposureIndicator.setVisibility(View.GONE);
        isTouchConsumed = true;
    }

    /**
     * Same slide-or-jump placement as moveFocusIndicator, applied to the exposure indicator and
     * its stored point.
     */
    private void moveExposureIndicator(float x, float y) {
        if (exposurePointX != 0 && !isDraggingExposure && !isDraggingFocus) {
            final int left = exposureIndicator.getLeft();
            final int top = exposureIndicator.getTop();
            AnimUtils.ofFloat(150L, 0.0f, 1.0f, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (Float) animation.getAnimatedValue();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) exposureIndicator.getLayoutParams();
                    params.setMargins((int) (left + (x - (exposureIndicator.getWidth() / 2.0f) - left) * fraction), (int) (top + (y - (exposureIndicator.getHeight() / 2.0f) - top) * fraction), -ScreenUtils.screenWidth, -ScreenUtils.screenHeight);
                    exposureIndicator.requestLayout();
                }
            });
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) exposureIndicator.getLayoutParams();
            params.setMargins((int) (x - exposureIndicator.getWidth() / 2.0f), (int) (y - exposureIndicator.getHeight() / 2.0f), -ScreenUtils.screenWidth, -ScreenUtils.screenHeight);
            exposureIndicator.setLayoutParams(params);
        }

        exposurePointX = x;
        exposurePointY = y;
    }

    /**
     * With no indicator grabbed, a mostly vertical scroll moves the brightness bar. While
     * dragging, the front camera (id 1) always moves the exposure indicator and hides focus; the
     * back camera moves whichever indicator was grabbed. Each drag step marks focus pending and
     * restarts message 1 in 300 ms, so focus and metering apply once the finger pauses.
     */
    private void onScrollGesture(float x, float y, float distanceX, float distanceY) {
        if (!isDraggingFocus && !isDraggingExposure) {
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                showBrightnessBar(distanceY);
            }
        } else {
            if (isDraggingExposure) {
                if (cameraId == 1) {
                    exposureIndicator.setVisibility(View.VISIBLE);
                    moveExposureIndicator(x, y);
                    focusIndicator.setVisibility(View.GONE);
                } else {
                    exposureIndicator.setVisibility(View.VISIBLE);
                    moveExposureIndicator(x, y);
                }
            } else if (isDraggingFocus) {
                if (cameraId == 1) {
                    exposureIndicator.setVisibility(View.VISIBLE);
                    moveExposureIndicator(x, y);
                    focusIndicator.setVisibility(View.GONE);
                } else if (cameraId == 0) {
                    focusIndicator.setVisibility(View.VISIBLE);
                    moveFocusIndicator(x, y);
                }
            }

            if (handler != null) {
                focusState = 2;
                handler.removeMessages(1);
                handler.removeMessages(8);
                handler.sendEmptyMessageDelayed(1, 300L);
            }
        }
    }

    protected void onPreviewScroll(float dx) {
    }

    /**
     * Returns one shared RectF, reset to the given bounds on every call, so callers must not keep
     * it.
     */
    private RectF makeTempRect(float left, float top, float right, float bottom) {
        if (tempRect == null) {
            tempRect = new RectF();
        }
        tempRect.set(left, top, right, bottom);
        return tempRect;
    }

    /**
     * Handed to the recorder in prepareRecordThread right before prepare().
     */
    private RecordCallback segmentCallback = new RecordCallback<Object, SegmentFiles>() {
    };

    /**
     * Marks the last segment once the section cap is reached, then, only in states 3 or 9,
     * rechecks audio and calls startRecord under stateLock. Success moves to 5; when the recorder
     * needs preparing the state becomes 1, the shutter press is remembered and preparation starts;
     * an exception restores the old state. Returns whether state 5 was reached.
     */
    private boolean updateRecordState() {
        if (recordManager != null) {
            if (maxSegmentCount > 0 && segmentCount == maxSegmentCount) {
                recordManager.markLastSegment();
            }
        }
        if (recordManager != null && (recordState == 3 || recordState == 9)) {
            // If audio was on but permission is no longer granted, recording goes silent; if audio
            // was off, refreshFlashState may switch it back on before the first segment.
            if (audioEnabled) {
                audioEnabled = PermissionUtils.hasAudioPermission(this);
                if (!audioEnabled) {
                    setAudioEnabled(false);
                }
            } else {
                refreshFlashState();
                if (audioEnabled) {
                    setAudioEnabled(true);
                }
            }
            synchronized (stateLock) {
                int oldState = recordState;
                try {
                    if (recordManager.startRecord()) {
                        recordState = 5;
                    } else if (recordManager.isPrepareRequired()) {
                        recordState = 1;
                        pendingShutterStart = true;
                        prepareRecordThread();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    recordState = oldState;
                }
            }
        }
        return recordState == 5;
    }

    // 先在渲染线程中绑定录制器，再准备录制
    private void prepareRecordThread() {
        // Two steps: from state 0 a render-thread event sets state 1, sends message 11, attaches
        // the recorder to the render thread and lets the subclass prepare rendering; from state 1,
        // reached again through message 11, it installs the callback and calls prepare(), moving
        // to 2 on success. Other states do nothing.
        if (recordManager != null && recordState == 0 && renderView != null) {
            renderView.postEvent(1, new RenderRunnable<RenderMgrImpl>() {
                @Override
                public void run(RenderThread th, RenderMgrImpl renderMgr) {
                    synchronized (stateLock) {
                        recordState = 1;
                    }
                    if (handler != null) {
                        handler.obtainMessage(11).sendToTarget();
                    }
                    th.setRenderMode(6);
                    th.setRecorder(recordManager);
                    onPrepareRecord(renderMgr);
                }
            });
            return;
        }
        // An exception here keeps state 1, so a later call can try prepare() again.
        if (recordManager != null && recordState == 1) {
            synchronized (stateLock) {
                int oldState = recordState;
                try {
                    recordManager.setRecordCallback(segmentCallback);
                    if (recordManager.prepare()) {
                        recordState = 2;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    recordState = oldState;
                }
            }
        }
    }

    /**
     * Stores the flag even without a recorder; updateRecordParams forwards it once one exists.
     */
    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
        if (recordManager != null) {
            recordManager.setAudioEnabled(enabled);
        }
    }

    /**
     * Creates the recorder once from the subclass, failing fast on null, points it at the temp
     * directory, and sets state 0 on every call.
     */
    private void initRecordManager() {
        if (recordManager == null) {
            recordManager = createRecordManager(this);
            if (recordManager == null) {
                throw new NullPointerException("RecordMgrImpl is null");
            }
            recordManager.setOutputDir(AppConfig.getRecordTempDir());
        }
        synchronized (stateLock) {
            recordState = 0;
        }
    }

    /**
     * Stops only in states 8 or 6, or once a save was requested. With isNowpress, stopNow must
     * report success before the state becomes 10; otherwise stop() is called and the state becomes
     * 10. Returns whether state is 10, which can also hold from an earlier stop.
     */
    private boolean stopRecordingNow(boolean isNowpress) {
        if (recordManager != null && (recordState == 8 || recordState == 6 || saveRequested)) {
            synchronized (stateLock) {
                int oldState = recordState;
                try {
                    if (isNowpress) {
                        if (recordManager.stopNow()) {
                            recordState = 10;
                        }
                    } else {
                        recordManager.stop();
                        recordState = 10;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    recordState = oldState;
                }
            }
        }
        return recordState == 10;
    }

    public boolean processRecordState() {
        return updateRecordState();
    }

    /**
     * In free mode the progress is converted into shutter laps by adjustProgress; the whole part
     * picks even or odd ring styling and the fraction is drawn. For example 2.4 gives whole 2
     * (even) and 0.4, 1.5 gives odd and 0.5, and 0.6 stays 0.6 as even. Sectioned modes draw the
     * raw value as even.
     */
    public void setRecordProgress(float progress) {
        if (bottomControl != null && bottomControl.shutterView != null) {
            if (sectionType == 0) {
                float adjusted = adjustProgress(progress);
                int whole = (int) adjusted;
                boolean isEven = (whole & 1) != 1;
                if (adjusted <= 1f) {
                    progress = adjusted;
                } else {
                    progress = adjusted % whole;
                }
                bottomControl.shutterView.setEven(isEven);
                bottomControl.shutterView.setProgress(progress);
            } else {
                bottomControl.shutterView.setEven(true);
                bottomControl.shutterView.setProgress(progress);
            }
        }
    }

    /**
     * Converts overall progress into laps: the remaining time (limit minus completed segments) is
     * divided by a 5000 ms lap, or 7000 ms in mode 2, capped at the remaining time. With a 15000
     * ms limit, nothing completed and mode 2, 0.5 becomes 0.5 × 15000 / 7000 ≈ 1.07. With 3000 ms
     * left the lap shrinks to 3000 and progress is unchanged; no time left gives 1.
     */
    private float adjustProgress(float progress) {
        if (sectionType == 0) {
            long segmentMillis = 5000L;
            if (videoSettingMode == 2) {
                segmentMillis = 7000L;
            }
            long maxDuration = maxRecordMillis;
            if (recordManager != null && recordManager.getCompletedDuration() > 0L) {
                maxDuration = maxRecordMillis - recordManager.getCompletedDuration();
            }
            if (maxDuration <= 0L) {
                progress = 1.0F;
            } else {
                progress = progress * maxDuration / (maxDuration < segmentMillis ? maxDuration : segmentMillis);
            }
        }
        return progress;
    }

    /**
     * Subclass hook run for message 16.
     */
    protected void onRecordMessage(Message msg) {
    }

    // 保存相关
    public interface SaveCallback {
        void onProgress(long progress);

        void onSaveFinished(boolean success, SegmentFiles files);
    }

    /**
     * Both methods can be called from the save executor thread, so each posts its work to the main
     * handler and does nothing once the handler is gone.
     */
    private SaveCallback saveCallback = new SaveCallback() {
        @Override
        public void onProgress(final long progress) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isSaving is set before the progress view starts; the view's onFinish and
                        // onSaveFinished both read it to decide which of them closes the save UI.
                        isSaving = true;
                        if (progress > 0L) {
                            // The 7-second mode shows no progress view; other durations step it
                            // every duration/100 ms, so a 15000 ms video steps every 150 ms.
                            if (videoDuration != 7) {
                                progressInterval = (int) (progress / 100L);
                                showSaveProgress(false);
                            }
                        }
                    }
                });
            }
        }

        // On success it reports stats, increments the stored save count, and shows the first
        // segment as the album thumbnail. In 7-second mode the UI closes at once; otherwise a
        // running progress view is told to finish and its onFinish closes the UI, or this closes
        // it when isSaving is already false.
        @Override
        public void onSaveFinished(final boolean success, final SegmentFiles files) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            reportRecordStart();
                            if (files != null) {
                                statVideoSave(files.getDuration(), files.getCount(), previewRatio);
                            }
                            if (saveMode == 0) {
                                VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 76);
                            } else if (saveMode == 1 || saveMode == 2) {
                                VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 80);
                            }
                            // The counter is read, incremented and flushed to preferences at once.
                            int count = PrefUtils.getInt(AbsCameraActivity.this, "record_saving_times", 0) + 1;
                            PrefUtils.putString(AbsCameraActivity.this, "record_saving_times", String.valueOf(count));
                            PrefUtils.save(AbsCameraActivity.this);
                            if (bottomControl != null && files != null) {
                                ArrayList<SegmentFiles.Segment> segments = files.getSegments();
                                if (segments != null && segments.size() > 0) {
                                    bottomControl.setAlbumBtn(segments.get(0).getPath());
                                }
                                bottomControl.setAlbumGuideAllowed(true);
                                bottomControl.updateAlbumGuide(true);
                            }
                            if (videoDuration == 7) {
                                isSaving = false;
                                setRecordingUi(false);
                            } else {
                                if (isSaving) {
                                    showSaveProgress(true);
                                } else {
                                    hideSaveProgress();
                                    setRecordingUi(false);
                                    applyTab(0);
                                }
                            }
                        } else {
                            // 保存失败时弹窗提示
                            isSaving = false;
                            if (videoDuration != 7) {
                                hideSaveProgress();
                            }
                            // A failed save clears isSaving, closes the progress view outside
                            // 7-second mode and shows dialog type 3.
                            dialogType = 3;
                            showPopupDialog();
                        }
                    }
                });
            }
        }
    };

    /**
     * onFinish closes the save UI only while isSaving is still true, so it and onSaveFinished do
     * not both reset the tab.
     */
    private VideoSaveProgressView.ProgressListener saveProgressListener = new VideoSaveProgressView.ProgressListener() {

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onFinish() {
            if (isSaving) {
                isSaving = false;
                hideSaveProgress();
                setRecordingUi(false);
                applyTab(0);
            }
        }
    };

    /**
     * Links the segment preview player to the camera: playback pauses the camera, deletion goes
     * through the delete dialog, and loading toggles the blocking dialog.
     */
    private CameraVideoSegmentPlayView.PlayerCallback segmentPlayCallback = new CameraVideoSegmentPlayView.PlayerCallback() {

        @Override
        public void onReset() {
            VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 77);
        }

        @Override
        public void onDeleteSegment(int index) {
            VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 79);
            // 针对预览删除段落标识
            isDeleteFromPreview = true;
            // The index stays set until the dialog resolves: onOk removes it from segmentFiles and
            // onCancel resets it to -3.
            deleteIndex = index;
            if (dialogType != 1) {
                dialogType = 1;
                showPopupDialog();
            }
        }

        @Override
        public void onPlayStateChanged(boolean isPlaying) {
            // Playback calls the activity's own onPause while isPreviewPlaying is still false, so
            // hasPopupShowing lets it fully pause the camera and recording; when playback stops
            // the flag is cleared before onResume for the same reason.
            if (isPlaying) {
                AbsCameraActivity.this.onPause();
                setNavigationBarVisibility(8);
                SystemMgr.get(AbsCameraActivity.this).acquire();
                if (segmentPlayView != null) {
                    segmentPlayView.setVisibility(View.VISIBLE);
                }
                isPreviewPlaying = true;
            } else {
                VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 78);
                isPreviewPlaying = false;
                // The preview worked on the recorder's file list; it is handed back, possibly with
                // segments removed, before resuming.
                if (recordManager != null) {
                    recordManager.setSegmentFiles(segmentFiles);
                }
                segmentFiles = null;
                AbsCameraActivity.this.onResume();
                if (segmentPlayView != null) {
                    segmentPlayView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            if (isLoading) {
                showSaveDialog();
            } else {
                dismissSaveDialog();
            }
        }
    };

    /**
     * Maps the ratio to a stat enum by exact float match: 1.7777778 reports 9_16, 1.0 reports 1_1,
     * 1.3333334 reports 3_4, 0.42553192 reports 235_100, and 0.5625 or any other value keeps 16_9.
     * The length is truncated to int.
     */
    protected void statVideoSave(long length, int paragraphs, float ratio) {
        StatConfig.VideoRatio videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_16_9;
        if (ratio == 1.7777778F) {
            videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_9_16;
        } else if (ratio != 0.5625F) {
            if (ratio == 0.42553192F) {
                videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_235_100;
            } else if (ratio == 1.0F) {
                videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_1_1;
            } else if (ratio == 1.3333334F) {
                videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_3_4;
            }
        }
        IVlogStatEventTj.VlogSaveVideoShoot stat = newSaveVideoStat();
        stat.length_time = ((int) length);
        stat.paragraphs = paragraphs;
        stat.ratio = videoRatio;

        VlogStatMgr.getInstance().onSaveVideoShootEvent(this, stat);
    }

    /**
     * Only the first opened popup claims popupViewId and only that same view clears it, so
     * overlapping popups do not overwrite each other's claim.
     */
    protected void updateTabSelection(View view, boolean isSelected) {
        if (isSelected && popupViewId == 0) {
            popupViewId = view.getId();
        } else if (!isSelected && view.getId() == popupViewId) {
            popupViewId = 0;
        }
    }

    /**
     * Overridable factories for the stat objects filled by reportRecordStart and statVideoSave.
     */
    public IVlogStatEventTj.VlogVideoShooting newShootingStat() {
        return new IVlogStatEventTj.VlogVideoShooting();
    }

    public IVlogStatEventTj.VlogSaveVideoShoot newSaveVideoStat() {
        return new IVlogStatEventTj.VlogSaveVideoShoot();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isInitialized) {
        }
    }

    /**
     * Only the formatted text is shown; the progress argument is not used here.
     */
    public void setRecordText(float progress, String format) {
        if (bottomControl != null) {
            bottomControl.tipText.setText(format);
        }
    }

    /**
     * Dispatches by msg.what on the main looper: 1 applies the stored focus and metering points
     * and idles focus after 5 s; 2 idles focus; 5 re-posts itself every 1.5 s; 8 focuses the
     * render centre and idles after 300 ms; 11 continues record preparation; 12 forwards record
     * events; 13 refreshes the rotate state; 14 polls progress every 25 ms; 15 to 17 run subclass
     * hooks.
     */
    private class RecordHandler extends Handler {
        public RecordHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateFocusRect(focusPointX, focusPointY, exposurePointX, exposurePointY);
                    sendEmptyMessageDelayed(2, 5000L);
                    break;
                case 2:
                    focusState = 0;
                    break;
                case 5:
                    sendEmptyMessageDelayed(5, 1500L);
                    break;
                case 8:
                    // Integer division: a 1080 × 1920 render area focuses at (540, 960).
                    updateFocusRect((float) (renderWidth / 2), (float) (renderHeight / 2), -1.0f, -1.0f);
                    sendEmptyMessageDelayed(2, 300L);
                    break;
                case 9:
                    resetFlag = 0;
                    break;
                case 10:
                    // Opens the system date settings with request code 100.
                    startActivityForResult(new Intent("android.settings.DATE_SETTINGS"), 100);
                    break;
                case 11:
                    prepareRecordThread();
                    break;
                case 12:
                    onRecordStateMessage(msg.arg1, msg.arg2, msg.obj);
                    break;
                case 13:
                    // obj must be a Boolean; onOrientationChanged always sends false.
                    updateRotateState(((Boolean) msg.obj).booleanValue());
                    break;
                case 14:
                    // Polling continues only while arg1 is 1 and a recorder exists; getProgress is
                    // divided by 100 before drawing.
                    if (msg.arg1 == 1 && recordManager != null) {
                        setRecordProgress(recordManager.getProgress() / 100f);
                        Message frameMsg = Message.obtain();
                        frameMsg.what = 14;
                        frameMsg.arg1 = 1;
                        frameMsg.arg2 = 0;
                        sendMessageDelayed(frameMsg, 25L);
                    }
                    break;
                case 15:
                    onPhotoTabChanged(gender);
                    break;
                case 16:
                    onRecordMessage(msg);
                    break;
                case 17:
                    onCustomMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Flips the camera relative to the id the render helper reports, loads the picture limit for
     * the new facing, resets the mask, pushes sizes and asks the manager to switch; onCameraOpen
     * then ends the switch. If the helper reports -1 the id stays. The layout always gets the id,
     * and the click stat depends on whether segments exist.
     */
    private void chooseCamera() {
        CameraMgr cameraMgr = getCameraMgr();
        if (cameraMgr != null) {
            isSwitchingCamera = true;
            if (getRenderHelper().cameraId > -1) {
                if (getRenderHelper().cameraId == 0) {
                    isFrontCamera = true;
                    cameraId = 1;
                    pictureMaxSize = cameraConfig.getInt("pictureMaxSize_1");
                } else {
                    isFrontCamera = false;
                    cameraId = 0;
                    pictureMaxSize = cameraConfig.getInt("pictureMaxSize_0");
                }
            }
            if (maskControl != null) {
                maskControl.ratioMask.reset();
            }
            computePreviewHeight(cameraMgr);
            cameraMgr.switchCamera();
        }
        if (cameraLayout != null) {
            cameraLayout.setCameraId(cameraId);
        }
        if (segmentCount > 0) {
            VlogStatMgr.getInstance().onClick(this, 72);
        } else {
            VlogStatMgr.getInstance().onClick(this, 1);
        }
    }

    /**
     * Code 3 shows a long toast on the main thread. Every code ends with the camera marked closed,
     * and codes 1, 2 and 200 also post a runnable that does nothing.
     */
    @Override
    public void onCameraError(int code) {
        if (code != 1 && code != 2) {
            if (code == 3) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(AbsCameraActivity.this, getString(StringRes2.camera_open_preview_fail),
                                    Toast.LENGTH_LONG);
                        }
                    });
                }
                isCameraOpened = false;
                return;
            }
            if (code != 200) {
                isCameraOpened = false;
                return;
            }
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        isCameraOpened = false;
    }

    /**
     * displayRotation is (90 − d + 360) % 360 / 90, so display degrees 0, 90, 180 and 270 give 1,
     * 0, 3 and 2. On devices flagged in onCreate, upright and upside-down update isReversePortrait
     * and queue a rotate refresh in 300 ms, replacing any queued one. Buttons then rotate, and the
     * video tab reapplies its ratio unless recording or saving, while other tabs only resend
     * render parameters.
     */
    @Override
    public void onOrientationChanged(int deviceOrientation, int displayDegrees, float rawDegrees, float degrees) {
        displayRotation = (90 - displayDegrees + 360) % 360 / 90;
        int rotation = (int) degrees;
        int normalized = (rotation + 360) % 360;
        orientation = normalized;
        if (isMixDevice) {
            if (normalized == 180) {
                isReversePortrait = true;
                handler.removeMessages(13);
                handler.sendMessageDelayed(handler.obtainMessage(13, Boolean.valueOf(false)), 300L);
            } else if (normalized == 0) {
                isReversePortrait = false;
                handler.removeMessages(13);
                handler.sendMessageDelayed(handler.obtainMessage(13, Boolean.valueOf(false)), 300L);
                // Upright also refreshes at once, besides the delayed message.
                updateRotateState(false);
            } else if (getWindowManager().getDefaultDisplay().getRotation() == 2) {
                isReversePortrait = true;
            } else {
                isReversePortrait = false;
            }
        }
        PreviewLayout.setOrientation(orientation);
        setRotation(rotation);
        if (cameraTab == 2) {
            if (!isRecording && !isBusy()) {
                applyVideoRatio(true);
            }
        } else {
            applyRenderParams();
        }
        StickerDrawHelper.getInstance().setScreenOrientation(displayRotation);
    }

    /**
     * An event of type 1 discards all recorded segments and closes the screen; it is delivered on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(ModuleEvent event) {
        if (event != null && event.getType() == 1) {
            if (recordManager != null) {
                recordManager.deleteAll();
            }
            finish();
        }
    }

    private void updateMaskRatio(float viewRatio, float maskRatio) {
        if (maskControl != null) {
            maskControl.ratioMask.setViewRatio(viewRatio);
            maskControl.ratioMask.setMaskRatio(maskRatio);
        }
    }

    /**
     * Does nothing unless a focus point is set with focus areas supported, or a metering point is
     * set with metering areas supported; -1 marks an unused point. Up to 16:9 the y values are
     * shifted by the top margin on long screens or under a translucent status bar. Wider ratios
     * compress x toward the centre: with ratio 2.0 and width 1080 the scale is 0.8889, so x 0 maps
     * to 60 and x 540 stays 540.
     */
    private void updateFocusRect(float focusX, float focusY, float meteringX, float meteringY) {
        CameraMgr cameraMgr = getCameraMgr();
        if (cameraMgr == null || cameraMgr.getCameraHelper() == null) {
            return;
        }
        if (!(focusX > 0 && focusY > 0 && cameraMgr.getCameraHelper().isFocusAreaSupported()
                || meteringX > 0 && meteringY > 0 && cameraMgr.getCameraHelper().isMeteringAreaSupported())) {
            return;
        }

        float ratio = previewRatio;
        if (ratio <= 1.7777778F) {
            if (isLongScreen || ScreenUtils.isTranslucentStatusBar) {
                focusY -= previewTopMargin;
                meteringY -= previewTopMargin;
            }
        } else {
            float scale = 1.7777778F / ratio;
            float rest = 1.0F - scale;
            focusX = focusX * scale + renderWidth * rest / 2.0F;
            meteringX = meteringX * scale + renderWidth * rest / 2.0F;
        }
        cameraMgr.focusAt(focusX, focusY, meteringX, meteringY, getRenderHelper().previewOrientation);
    }

    /**
     * Clips the mask below the top bar (132 real pixels plus the status bar when translucent) and,
     * when the mask is at least screenWidth × 1.7777778 tall, above a 480-pixel bottom band.
     * Inside, events feed the gesture detector first; then a down starts a touch, and an up that
     * moved more than 20 scaled pixels mostly sideways, with nothing grabbed or consumed, hides
     * the indicators and bar and calls onPreviewScroll. Outside, an up or cancel in the middle
     * band closes the top and bottom panels, and every event clears the drag flags.
     */
    private void handleTouchInMask(MotionEvent event, float x, float y) {
        Rect previewRect = new Rect(maskControl.ratioMask.getMask());
        int statusOffset = ScreenUtils.isTranslucentStatusBar ? ScreenUtils.statusBarHeight : 0;
        int previewTop = DensityUtils.getRealPixel(132) + statusOffset;
        int bottomH = DensityUtils.getRealPixel(480);
        int ratioTop = (int) (ScreenUtils.screenWidth * 1.7777778F);
        if (previewRect.top < previewTop) {
            previewRect.top = previewTop;
        }
        if (maskHeight >= ratioTop) {
            previewRect.bottom -= bottomH;
        }
        if (previewRect.contains((int) x, (int) y)) {
            if (gestureDetector == null) {
                initGestureDetector();
            }
            // A true return means the detector handled the event, so the manual down and up
            // handling below is skipped.
            if (gestureDetector.onTouchEvent(event)) {
                return;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                beginTouch(x, y);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!isTouchConsumed && Math.abs(touchStartX - x) > Math.abs(touchStartY - y)
                        && Math.abs(touchStartX - x) > DensityUtils.getScaledPixel(20) && !isDraggingFocus && !isDraggingExposure) {
                    if (focusIndicator.getVisibility() == View.VISIBLE || exposureIndicator.getVisibility() == View.VISIBLE) {
                        focusIndicator.setVisibility(View.GONE);
                        exposureIndicator.setVisibility(View.GONE);
                    }
                    hideBrightnessBar();
                    onPreviewScroll(x);
                }
                tryHideBrightnessBar();
                animateIndicators();
            }
        } else {
            int bottom = maskHeight >= ratioTop ? ScreenUtils.screenHeight : statusOffset + ratioTop;
            if (y > previewTop && y < bottom - bottomH) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        resetTopControl();
                        resetBottomControl();
                        break;
                    default:
                        break;
                }
            }
            resetTouchFlags();
        }
    }

    /**
     * Builds the views in code: the render view fills the root with a render manager from the
     * subclass, the camera layout overlays it with the config and callbacks, and the indicator,
     * mask, top, bottom and brightness views are taken from that layout. Must run after initData,
     * which loads the configs and creates the callbacks used here.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        rootLayout = new FrameLayout(this);

        renderView = new MyCameraRenderView(this) {
            @Override
            public BaseRenderMgr onCreateRenderMgr(Context context) {
                BaseRenderMgr mgr = AbsCameraActivity.this.createRenderMgr(context);
                if (mgr == null) {
                    throw new NullPointerException("RenderMgr is null");
                }
                return mgr;
            }
        };
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(renderView, lp);

        try {
            cameraLayout = new CameraLayout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cameraLayout.setConfig(cameraConfig);
        cameraLayout.setUIConfig(uiConfig);
        cameraLayout.setOnTouchListener(touchListener);
        cameraLayout.setCameraTopUICallback(topUiCallback);
        cameraLayout.setCameraBottomUICallback(bottomUiCallback);
        cameraLayout.unbind();

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(cameraLayout, lp2);

        focusIndicator = cameraLayout.focusView;
        exposureIndicator = cameraLayout.meteringView;

        maskControl = cameraLayout.maskControl;
        topControl = cameraLayout.topControl;
        bottomControl = cameraLayout.bottomControl;

        brightnessBar = cameraLayout.brightnessBar;
        // Brightness drags set the camera exposure directly and keep the value in
        // brightnessProgress; nothing is stored while no camera manager exists.
        brightnessBar.setOnProgressListener(new BrightnessBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(int progress, int max) {
                CameraMgr mgr = getCameraMgr();
                if (mgr != null) {
                    brightnessProgress = progress;
                    mgr.setExposure(progress);
                }
            }
        });

        // Applies the stored ratio and preview size before the root is set as content.
        refreshPreviewLayout();
    }

    /**
     * Type 0 leaves recording ratio mode; any other value, usually the segment count, checks
     * whether orientation changed since recording started. The layout is then told the type.
     */
    private void applyTab(int type) {
        if (type == 0) {
            updateRatioMode(false);
        } else {
            updateRotationMode();
        }
        if (cameraLayout != null) {
            cameraLayout.applyMode(type);
        }
    }

    /**
     * With a recorder present, overlays close first. A running countdown is cancelled instead of
     * starting anything. In the video tab the countdown runs only when the recorder is ready,
     * countdown is on and nothing is recording; otherwise recording is tried at once.
     */
    private void onShutterPressed() {
        if (recordState != -1) {
            focusIndicator.setVisibility(View.GONE);
            exposureIndicator.setVisibility(View.GONE);
            brightnessBar.setVisible(View.GONE);
            resetTopControl();
            resetBottomControl();
        }
        if (countdown != -1) {
            cancelCountdown();
            return;
        }
        if (cameraTab == 1) {
            onCountdownFinished();
        } else if (cameraTab == 2) {
            if (isRecordReady && isCountdownOn && !isRecording) {
                startCountdown();
            } else {
                onCountdownFinished();
            }
        }
    }

    /**
     * Only a live timer resets countdown to -1; the centre text is hidden either way.
     */
    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
            countdown = -1;
        }
        if (maskControl != null) {
            maskControl.centerText.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void startCountdown() {
        // Shows 3, then a timer fires every second after a first second and posts each tick to the
        // main handler, so countdown changes only on the main thread. At 0 the timer stops,
        // recording is tried and countdown returns to -1; a tick arriving after cancellation sees
        // a value of 0 or less and does nothing.
        if (cameraTab == 2) {
            countdown = 3;
        }
        if (maskControl != null) {
            maskControl.centerText.setText(Integer.toString(countdown));
            maskControl.centerText.setVisibility(View.VISIBLE);
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        final TimerTask task = new TimerTask() {
            public void run() {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (countdown <= 0) {
                                return;
                            }
                            countdown--;
                            if (countdown == 0) {
                                if (countdownTimer != null) {
                                    countdownTimer.cancel();
                                    countdownTimer = null;
                                }
                                if (maskControl != null) {
                                    maskControl.centerText.setVisibility(View.GONE);
                                }
                                onCountdownFinished();
                                countdown = -1;
                            } else {
                                if (maskControl != null) {
                                    maskControl.centerText.setText(Integer.toString(countdown));
                                }
                            }
                        }
                    });
                }
            }
        };
        countdownTimer = new Timer();
        countdownTimer.schedule(task, 1000L, 1000L);
    }

    /**
     * Only the video tab acts on a finished countdown.
     */
    private void onCountdownFinished() {
        if (cameraTab == 2) {
            tryAutoStartRecord();
        }
    }

    /**
     * Needs at least one segment in the video tab. It records the save request and its mode,
     * stopping at once only for mode 0 from the save button; modes 1 and 2 come from record event
     * 10 and stop nothing here. The save UI is then shown, and record event 11 runs the merge.
     */
    public void stopRecordForSave(int mode) {
        if (segmentCount > 0 && cameraTab == 2) {
            cancelCountdown();
            if (recordManager != null && segmentCount > 0) {
                saveRequested = true;
                saveMode = mode;
                if (mode == 0) {
                    stopRecordWithCheck(true, false);
                }
                setRecordingUi(true);
            }
        }
    }

    /**
     * Builds a shooting stat from the current settings: camera facing, countdown, section style
     * (videoSettingMode 0 counts as section mode), section count 2 to 6 or free, duration 10 to
     * 180 s or the 7 s default, and the ratio mapped as in statVideoSave.
     */
    protected void reportRecordStart() {
        StatConfig.CamerSwitch camerSwitch = isFrontCamera ? StatConfig.CamerSwitch.CAMER_SWICHT_1 : StatConfig.CamerSwitch.CAMER_SWICHT_2;
        StatConfig.ConmmonSwicht conmmonSwicht = isCountdownOn ? StatConfig.ConmmonSwicht.OPEN : StatConfig.ConmmonSwicht.CLOSE;
        StatConfig.SubsectionStyle style = StatConfig.SubsectionStyle.MODE_7S;
        if (videoSettingMode == 0) {
            style = StatConfig.SubsectionStyle.MODE_SECTION;
        }
        StatConfig.VideoSubsection subsection = StatConfig.VideoSubsection.SUSECTION_FREE;
        switch (sectionType) {
            case 2:
                subsection = StatConfig.VideoSubsection.SUSECTION_2;
                break;
            case 3:
                subsection = StatConfig.VideoSubsection.SUSECTION_3;
                break;
            case 4:
                subsection = StatConfig.VideoSubsection.SUSECTION_4;
                break;
            case 5:
                subsection = StatConfig.VideoSubsection.SUSECTION_5;
                break;
            case 6:
                subsection = StatConfig.VideoSubsection.SUSECTION_6;
                break;
        }
        StatConfig.VideoTime videoTime = StatConfig.VideoTime.VIDEO_TIME_7S;
        switch (videoDuration) {
            case 10:
                videoTime = StatConfig.VideoTime.VIDEO_TIME_10S;
                break;
            case 15:
                videoTime = StatConfig.VideoTime.VIDEO_TIME_15S;
                break;
            case 30:
                videoTime = StatConfig.VideoTime.VIDEO_TIME_30S;
                break;
            case 60:
                videoTime = StatConfig.VideoTime.VIDEO_TIME_60S;
                break;
            case 120:
                videoTime = StatConfig.VideoTime.VIDEO_TIME_120S;
                break;
            case 180:
                videoTime = StatConfig.VideoTime.VIDEO_TIME_180S;
                break;
        }
        StatConfig.VideoRatio videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_16_9;
        if (previewRatio == 1.7777778F) {
            videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_9_16;
        } else if (previewRatio != 0.5625F) {
            if (previewRatio == 0.42553192F) {
                videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_235_100;
            } else if (previewRatio == 1.0F) {
                videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_1_1;
            } else if (previewRatio == 1.3333334F) {
                videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_3_4;
            }
        }

        IVlogStatEventTj.VlogVideoShooting stat = newShootingStat();
        stat.camera_switch = camerSwitch;
        stat.countdown = conmmonSwicht;
        stat.subsection_style = style;
        stat.subsection = subsection;
        stat.video_time_length = videoTime;
        stat.ratio = videoRatio;

        VlogStatMgr.getInstance().onVideoShooting(this, stat);
    }

    /**
     * 是否还可以录制视频
     */
    public boolean canRecordMore() {
        // Limits come first: past the section cap is refused, exactly at the cap only the
        // remaining time counts, and reaching maxRecordMillis or a pending deletion refuses. With
        // cap 3, three segments and 8000 of 10000 ms used it returns true without looking at the
        // record state.
        if (maxSegmentCount > 0 && segmentCount > maxSegmentCount) {
            return false;
        }
        if (maxSegmentCount > 0 && segmentCount == maxSegmentCount) {
            return recordedDuration < maxRecordMillis;
        }
        if (recordedDuration >= maxRecordMillis) {
            return false;
        }
        if (pendingDelete) {
            return false;
        }
        // Per state: 0 starts preparation and refuses this press; 1 continues preparation and
        // allows; 2 refuses; 3 allows; 8 allows in sectioned mode or after a free segment of at
        // least 2000 ms; 9 waits for the performance-based delay; 10 resets to 0, restarts
        // preparation and allows. Any other state refuses.
        if (recordState != -1 && recordManager != null) {
            if (recordState == 0) {
                prepareRecordThread();
                return false;
            } else if (recordState == 1) {
                prepareRecordThread();
                return true;
            } else if (recordState == 2) {
                return false;
            } else if (recordState == 3) {
                return true;
            } else if (recordState == 8) {
                return sectionType != 0 || segmentDuration >= 2000L;
            } else if (recordState == 9) {
                return checkRecordDelay(0L);
            } else if (recordState == 10) {
                recordState = 0;
                prepareRecordThread();
                return true;
            }
            return false;
        }
        // No recorder yet: create and configure it, start preparation, and remember the press so
        // the shutter animation starts when record event 3 arrives.
        initRecordManager();
        updateRecordParams();
        prepareRecordThread();
        pendingShutterStart = true;
        return true;
    }

    /**
     * Every guard must pass, in order, before processRecordState starts the recorder;
     * canRecordMore may itself start preparation. The orientation at start is kept for
     * updateRotationMode.
     */
    private void tryAutoStartRecord() {
        if (!isRecording && !isBusy() && !bottomControl.isShutterAnimating() && cameraTab == 2
                && canRecordMore() && processRecordState()) {
            isRecording = true;
            recordStartOrientation = orientation;
            enterRecordingMode();
        }
    }

    public boolean tryStopRecord(boolean autoSave) {
        return stopRecordWithCheck(false, autoSave);
    }

    /**
     * byNow stops at once, as onPause does, and always clears isRecording. Otherwise it stops only
     * while recording in the video tab with the shutter idle and canRecordMore true. A successful
     * stop sets the tab to count − 1 on the immediate or autoSave path and to count on a normal
     * stop: with two segments that is 1 versus 2.
     */
    private void stopRecordIfNeeded(boolean byNow, boolean autoSave) {
        if (byNow) {
            if (stopRecordWithCheck(true, autoSave)) {
                applyTab(Math.max(0, segmentCount - 1));
            } else if (isRecording) {
                applyCurrentSegment();
            }
            isRecording = false;
        } else if (isRecording && cameraTab == 2 && !bottomControl.isShutterAnimating() && canRecordMore()
                && tryStopRecord(autoSave)) {
            isRecording = false;
            if (autoSave) {
                applyTab(Math.max(0, segmentCount - 1));
            } else {
                applyCurrentSegment();
            }
        }
    }

    /**
     * autoSave makes the next segment-complete event skip counting; a successful stop also queues
     * the segment for deletion through pendingDelete, handled in record event 9, while in state 9
     * with segments the last saved segment is deleted directly.
     */
    public boolean stopRecordWithCheck(boolean byNow, boolean autoSave) {
        boolean hasStop = stopRecordingNow(byNow);
        if (autoSave && recordManager != null) {
            skipSegmentUpdate = true;
            if (hasStop) {
                pendingDelete = true;
            } else if (recordState == 9 && segmentCount > 0) {
                hasStop = recordManager.deleteLastSegment(false);
            }
        }
        return hasStop;
    }

    // 弹窗
    private void showPopupDialog() {
        // A new dialog is built on every call from dialogType: 0 asks before leaving with
        // segments, 1 confirms deletion with the delete button colours, 3 reports a failed save
        // and changes which buttons show. Results go to popupCallback.
        popupDialog = PopupDialog.create(this, 1);
        if (dialogType == 0) {
            popupDialog.setTitle(getString(StringRes2.camera_record_back_tip));
            popupDialog.setCancelText(getString(StringRes2.camera_record_cancel));
            popupDialog.setOkText(getString(StringRes2.camera_record_back_ok));
        } else if (dialogType == 1) {
            popupDialog.setTitle(getString(StringRes2.camera_record_delete_tip));
            popupDialog.setCancelText(getString(StringRes2.camera_record_cancel));
            popupDialog.setOkText(getString(StringRes2.camera_record_delete_ok));
            popupDialog.setOkTextColor(ButtonColors.create(getResources().getColor(ColorRes.dialog_delete_btn_normal),
                    getResources().getColor(ColorRes.dialog_delete_btn_pressed)));
        } else if (dialogType == 3) {
            popupDialog.setTitle(getString(StringRes2.camera_record_save_tip));
            popupDialog.setOkText(getString(StringRes2.camera_record_save_ok));
            popupDialog.setButtonVisible(false, true);
        }
        popupDialog.setListener(popupCallback);
        popupDialog.show();
    }

    /**
     * OK on type 0 leaves ratio mode and goes back, which deletes all segments; type 1 removes a
     * segment chosen in the preview from the list and the UI, or else the last recorded one; type
     * 3 closes the save UI. dialogType returns to -1 on every path.
     */
    private PopupDialog.PopupDialogListener popupCallback = new PopupDialog.PopupDialogListener() {
        @Override
        public void onOk(PopupDialog dialog) {
            if (dialogType == 0) {
                updateRatioMode(false);
                onBackPressed();
            } else if (dialogType == 1) {
                if (isDeleteFromPreview) {
                    if (deleteIndex > -3 && segmentFiles != null && segmentFiles.remove(deleteIndex)) {
                        // segmentCount drops only when segmentFiles reports the removal.
                        segmentCount = segmentCount - 1;
                        if (bottomControl != null && bottomControl.videoSettingView != null && segmentCount >= 0) {
                            bottomControl.videoSettingView.replaceSegment(deleteIndex, true);
                            updateSegmentUi();
                        }
                        if (segmentPlayView != null && segmentPlayView.getVisibility() == View.VISIBLE) {
                            segmentPlayView.removeSegment(deleteIndex);
                        }
                    }
                    isDeleteFromPreview = false;
                    deleteIndex = -3;
                } else {
                    deleteLastSegment();
                }
            } else if (dialogType == 3) {
                if (videoDuration == 7) {
                    setRecordingUi(false);
                } else {
                    setRecordingUi(false);
                    applyTab(0);
                }
            }
            dialogType = -1;
        }

        @Override
        public void onCancel(PopupDialog dialog) {
            if (dialogType == 1 && isDeleteFromPreview) {
                isDeleteFromPreview = false;
                deleteIndex = -3;
            }
            dialogType = -1;
        }
    };

    /**
     * The UI and count change only when the recorder confirms deleting its last segment; the UI
     * entry removed is count − 1, so three segments remove index 2.
     */
    public void deleteLastSegment() {
        if (segmentCount > 0 && cameraTab == 2 && stopRecord()) {
            int index = segmentCount > 0 ? segmentCount - 1 : segmentCount;
            bottomControl.videoSettingView.removeSegment(index);
            segmentCount = index;
            updateSegmentUi();
        }
    }

    public boolean stopRecord() {
        if (recordManager != null) {
            return recordManager.deleteLastSegment(false);
        }
        return false;
    }

    /**
     * Pushes the current tab's flash mode whether or not it changed; tabs other than 1 and 2 force
     * it off.
     */
    private void applyFilterToMgr() {
        CameraMgr cameraMgr = getCameraMgr();
        if (cameraMgr != null) {
            if (cameraTab == 1) {
                cameraMgr.setFlashMode(photoFlashMode);
            } else if (cameraTab == 2) {
                cameraMgr.setFlashMode(videoFlashMode);
            } else {
                cameraMgr.setFlashMode("off");
            }
        }
    }

    /**
     * When the last segment is gone recording ratio mode ends; the layout always gets the new
     * count.
     */
    private void updateSegmentUi() {
        if (segmentCount == 0) {
            updateRatioMode(false);
            VlogStatMgr.getInstance().onClick(this, 71);
        }
        if (cameraLayout != null) {
            cameraLayout.applyInt(segmentCount);
        }
    }

    /**
     * Enabling shows save progress, through the album button and a tab reset in 7-second mode, or
     * through the layout's flag and activation otherwise. Disabling reverses it, deactivating the
     * layout 300 ms later, and sends stat 71.
     */
    private void setRecordingUi(boolean enable) {
        if (enable) {
            if (videoDuration == 7) {
                if (bottomControl != null) {
                    bottomControl.setAlbumProgress(true);
                }
                applyTab(0);
            } else {
                if (cameraLayout != null) {
                    cameraLayout.applyFlag(true);
                    cameraLayout.activate();
                }
            }
        } else {
            if (videoDuration == 7) {
                if (bottomControl != null) {
                    bottomControl.setAlbumProgress(false);
                }
            } else {
                if (cameraLayout != null) {
                    cameraLayout.applyFlag(false);
                }
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraLayout != null) {
                                cameraLayout.deactivate();
                            }
                        }
                    }, 300L);
                }
            }
            VlogStatMgr.getInstance().onClick(this, 71);
        }
    }

    /**
     * Before any segment exists, turns audio back on if permission has since been granted; a check
     * that throws turns audio off.
     */
    private void refreshFlashState() {
        try {
            if (!audioEnabled && segmentCount == 0) {
                audioEnabled = PermissionUtils.hasAudioPermission(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            audioEnabled = false;
        }
    }

    /**
     * Orientation and crop offset are refreshed on every call, the rest only before the first
     * segment, so all segments of one recording share size, limits and audio setting.
     * recordRotation is (4 − displayRotation) × 90 % 360: displayRotation 1 gives 270, 0 gives 0
     * and 3 gives 90.
     */
    private void updateRecordParams() {
        if (recordManager == null) {
            return;
        }
        recordRotation = (4 - displayRotation) * 90 % 360;
        recordManager.setOrientation(recordRotation);
        recordManager.setCropOffset(maskTopOffset);

        if (segmentCount > 0) {
            return;
        }

        computeVideoSize(previewRatio);

        checkRecordDelay(0L);

        recordManager.setMixDevice(isMixDevice);
        recordManager.setMirror(false);
        recordManager.setAsyncEncode(true);
        recordManager.setVideoSize(previewWidth, previewHeight);

        recordManager.setMaxDuration(maxRecordMillis);
        recordManager.setMaxSegments(maxSegmentCount);

        recordManager.setAudioEnabled(audioEnabled);
    }

    // 根据渲染线程性能等级决定两次录制之间的最短间隔
    private boolean checkRecordDelay(long extraMillis) {
        // Computed once. Level above 2 waits 1300 ms with encode level 6 below API 23 and 8 from
        // API 23; level 2 waits 1300 ms with 13; level 1 waits 1000 ms with 20; level 0 or below
        // waits 300 ms. Without a render thread the delay stays 0.
        if (recordDelayMs < 0L) {
            recordDelayMs = 0L;
            RenderThread thread = getRenderThread();
            if (thread != null) {
                int level = thread.getPerformanceLevel();
                if (level > 1) {
                    recordDelayMs = 1300L;
                    if (recordManager != null) {
                        if (level > 2) {
                            if (Build.VERSION.SDK_INT < 23) {
                                recordManager.setEncodeLevel(6);
                            } else {
                                recordManager.setEncodeLevel(8);
                            }
                        } else {
                            recordManager.setEncodeLevel(13);
                        }
                    }
                } else if (level > 0) {
                    recordDelayMs = 1000L;
                    if (recordManager != null) {
                        recordManager.setEncodeLevel(20);
                    }
                } else {
                    recordDelayMs = 300L;
                }
            }
        }
        // True when no delay applies, no previous record time is stored, or delay plus extraMillis
        // has passed since it; playSegment adds 200 ms.
        return recordDelayMs <= 0L || lastRecordTime <= 0L
                || System.currentTimeMillis() - lastRecordTime >= recordDelayMs + extraMillis;
    }

    /**
     * Main-thread handler for message 12: the event code arrives in arg1, a value in arg2 and an
     * optional object in obj.
     */
    private void onRecordStateMessage(int what, int value, Object obj) {
        switch (what) {
            // Event 3: the recorder is ready, and a shutter press made while preparing now starts
            // the shutter animation.
            case 3:
                isRecordReady = true;
                if (pendingShutterStart) {
                    pendingShutterStart = false;
                    if (bottomControl != null && bottomControl.shutterView != null) {
                        bottomControl.shutterView.onRecordStart();
                    }
                }
                break;
            // Event 20 is posted by event 9 in sectioned mode to delete the last segment 100 ms
            // later.
            case 20:
                if (recordManager != null) {
                    recordManager.deleteLastSegment(false);
                }
                pendingDelete = false;
                break;
            case 5:
            case 6:
                skipSegmentUpdate = false;
                pendingDelete = false;
                break;
            // Event 8 carries elapsed milliseconds and a Float progress. A value of 300000 or more
            // also clears the thumbnail: 302500 becomes 2500 ms. A progress of 1000 or more
            // removes the UI segment at index segmentCount, unless skipSettingUpdate asked to skip
            // that once, and continues with the rest: 1045 becomes 45, while 1000 stops here.
            case 8: {
                float progress;
                if (obj instanceof Float) {
                    progress = (Float) obj;
                } else {
                    progress = 0.0F;
                }
                long millis = value;
                if (millis >= 300000L) {
                    value = (int) (millis - 300000L);
                    if (segmentFiles != null) {
                        segmentFiles.setThumbnail(null);
                    }
                }
                segmentDuration = value;
                if (progress >= 1000.0F) {
                    progress -= 1000.0F;
                    if (skipSettingUpdate) {
                        skipSettingUpdate = false;
                    } else if (bottomControl != null && bottomControl.videoSettingView != null && segmentCount >= 0) {
                        bottomControl.videoSettingView.removeSegment(segmentCount);
                        updateSegmentUi();
                    }
                    if (progress <= 0.0F) {
                        return;
                    }
                }
                // Free mode re-enables the shutter only after 2000 ms, sectioned mode at once.
                int minMillis = sectionType == 0 ? 2000 : 0;
                if (value >= minMillis && bottomControl != null && bottomControl.shutterView != null) {
                    bottomControl.shutterView.setClickEnable(true, minMillis > 0);
                }
                setRecordText(progress / 100.0F, TimeFormat.format(maxRecordMillis, value));
                break;
            }
            // Event 9: a preview list whose count no longer matches is dropped, a pending deletion
            // runs (directly in free mode, through event 20 otherwise), and unless paused or told
            // to skip, the recorder's last segment is added to the UI and counted.
            case 9: {
                if (segmentFiles != null && segmentFiles.getCount() != segmentCount) {
                    segmentFiles = null;
                }
                if (pendingDelete && recordManager != null) {
                    if (sectionType == 0) {
                        recordManager.deleteLastSegment(false);
                        pendingDelete = false;
                    } else if (handler != null) {
                        handler.sendMessageDelayed(handler.obtainMessage(12, 20, 0, Integer.valueOf(0)), 100L);
                    }
                }
                if (!isPaused && !skipSegmentUpdate && recordManager != null) {
                    SegmentFiles.Segment segment = recordManager.getLastSegment();
                    if (segment != null) {
                        bottomControl.videoSettingView.addSegment(segment.getPath(), segment.getDuration());
                        segmentCount++;
                    }
                    applyCurrentSegment();
                    isRecording = false;
                }
                skipSegmentUpdate = false;
                break;
            }
            // Event 10: reaching the section cap saves with mode 2, reaching the time limit saves
            // with mode 1.
            case 10: {
                if (maxSegmentCount > 0 && segmentCount >= maxSegmentCount) {
                    stopRecordForSave(2);
                } else if (recordManager != null && recordManager.getDuration() >= maxRecordMillis) {
                    stopRecordForSave(1);
                }
                isRecordReady = false;
                isRecording = false;
                break;
            }
            // Event 11: all recording state is cleared under the lock. With a save requested and
            // files present, merging, temp cleanup, a copy into the media save directory as
            // prefix_timestamp.mp4 and a media scan run on the single-thread executor, and any
            // throwable reports failure. A request without files fails at once.
            case 11: {
                isRecordReady = false;
                SegmentFiles files = obj instanceof SegmentFiles ? (SegmentFiles) obj : null;
                synchronized (stateLock) {
                    recordState = -1;
                    segmentCount = 0;
                    recordedDuration = 0L;
                }
                if (recordManager != null) {
                    recordManager.setSaveResult(null);
                }
                if (saveRequested) {
                    saveRequested = false;
                    if (files != null) {
                        ensureExecutor();
                        final SegmentFiles result = files;
                        // 在后台线程中合成并复制到相册目录
                        executor.submit(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                if (saveCallback != null) {
                                    saveCallback.onProgress(result.getDuration());
                                }
                                try {
                                    result.merge();
                                    result.clearTemp();
                                    String path = result.getOutputPath();
                                    String prefix = AppConfig.getInstance().getVideoNamePrefix();
                                    String out = MediaUtils.getSaveDir() + File.separator + prefix + "_"
                                            + System.currentTimeMillis() + ".mp4";
                                    FileUtils.copyFile(new File(path), new File(out));
                                    if (!TextUtils.isEmpty(out)) {
                                        MediaUtils.scanFile(AbsCameraActivity.this, out);
                                    }
                                    if (saveCallback != null) {
                                        // Success is reported from whether the merged output path
                                        // is non-null.
                                        saveCallback.onSaveFinished(path != null, result);
                                    }
                                } catch (Throwable e) {
                                    if (saveCallback != null) {
                                        saveCallback.onSaveFinished(false, null);
                                    }
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        });
                        break;
                    }
                    if (saveCallback != null) {
                        saveCallback.onSaveFinished(false, null);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Picks a target width per ratio and screen width, caps it at the encoder maximum, then scales
     * the screen-sized frame to 16-aligned sides within that cap. Ratio 1.7777778 on a 1080-wide
     * screen targets 720 (1080 is not above 1080) with limit height round(720 × 1.7777778) = 1280,
     * so computeFitSize(1080, 1920, 720, 1280) yields 720 × 1280.
     */
    private void computeVideoSize(float ratio) {
        int screenWidth = ScreenUtils.screenWidth;
        int width = 544;
        if (ratio == 0.42553192F) {
            width = screenWidth;
        } else if (ratio == 0.5625F) {
            if (screenWidth > 1080) {
                width = 1080;
            } else if (screenWidth > 720) {
                width = 740;
            } else if (screenWidth <= 600) {
                width = screenWidth;
            }
        } else if (ratio == 1.0F) {
            if (screenWidth > 1080) {
                width = 1280;
            } else if (screenWidth > 720) {
                width = 960;
            } else if (screenWidth > 600) {
                width = 640;
            } else {
                width = screenWidth;
            }
        } else if (ratio == 1.3333334F) {
            if (screenWidth > 1080) {
                width = 1080;
            } else if (screenWidth > 720) {
                width = 720;
            } else if (screenWidth > 600) {
                width = 480;
            } else {
                width = screenWidth;
            }
        } else if (ratio == 1.7777778F) {
            if (screenWidth > 1080) {
                width = 1080;
            } else if (screenWidth > 720) {
                width = 720;
            } else if (screenWidth <= 600) {
                width = screenWidth;
            }
        } else {
            // Any ratio not listed, such as a long-screen ratio, uses the fixed factor 2.1653333
            // for both heights.
            ratio = 2.1653333F;
            if (screenWidth > 1080) {
                width = 1080;
            } else if (screenWidth > 720) {
                width = 960;
            } else if (screenWidth <= 600) {
                width = screenWidth;
            } else {
                width = 720;
            }
        }
        int height = Math.round(screenWidth * ratio);
        int limitHeight = Math.round(width * ratio);
        // When either side exceeds the encoder maximum the width check wins first: ratio 1.0 on a
        // wide screen targets 1280 × 1280, which against 1080 × 1920 becomes 1080 × 1080.
        if (videoMaxWidth > 0 && videoMaxHeight > 0 && (width > videoMaxWidth || limitHeight > videoMaxHeight)) {
            if (width > videoMaxWidth) {
                limitHeight = Math.round(videoMaxWidth * ratio);
                width = videoMaxWidth;
            } else if (limitHeight > videoMaxHeight) {
                width = Math.round(videoMaxHeight / ratio);
                limitHeight = videoMaxHeight;
            }
        }
        float[] sizes = computeFitSize(screenWidth, height, width, limitHeight);
        if (sizes != null && sizes.length == 2) {
            previewWidth = (int) sizes[0];
            previewHeight = (int) sizes[1];
            return;
        }
        previewWidth = Math.round(screenWidth * 1.0F);
        previewHeight = Math.round(previewWidth * ratio);
    }

    // 按比例缩小，直到宽高都是 16 的倍数且不超过上限
    private float[] computeFitSize(int width, int height, int maxWidth, int maxHeight) {
        float[] sizes = new float[2];
        float w = sizes[0] = width;
        float h = sizes[1] = height;
        float multiple = 1.0F;
        // Steps the multiple down by 0.00001 from 1.0 to 0.5. Each pair with both scaled sides
        // divisible by 16 is stored, and the first that fits the limits ends the scan; if none
        // fits, the last aligned pair, or the unscaled size, is returned. For 1080 × 1920 with
        // limits 720 × 1280, aligned pairs such as 1008 × 1792 are stored and passed over until
        // 720 × 1280.
        while (multiple >= 0.5F) {
            int scaledWidth = Math.round(w * multiple);
            int scaledHeight = Math.round(h * multiple);
            multiple -= 1e-05F;
            if (scaledWidth % 16 != 0 || scaledHeight % 16 != 0) {
                continue;
            }
            sizes[0] = scaledWidth;
            sizes[1] = scaledHeight;
            if (scaledWidth <= maxWidth && scaledHeight <= maxHeight) {
                break;
            }
        }
        return sizes;
    }

    /**
     * Sends the mask's width over height, the display rotation and the crop offset to the subclass
     * on the render thread; a maskHeight of 0 makes the float ratio infinite or NaN.
     */
    private void applyRenderParams() {
        if (renderView != null) {
            renderView.queueEvent(new RenderRunnable<RenderMgrImpl>() {
                @Override
                public void run(RenderThread thread, RenderMgrImpl renderMgr) {
                    if (renderMgr != null) {
                        onRenderSizeChanged(renderMgr, maskWidth * 1.0F / maskHeight, displayRotation, maskTopOffset);
                    }
                }
            });
        }
    }

    /**
     * Uses the segment count as the tab type, so with segments present applyTab takes the rotation
     * path.
     */
    private void applyCurrentSegment() {
        applyTab(segmentCount);
    }

    /**
     * Plays a segment only after the performance-based delay plus 200 ms and for a valid index.
     * The player view is created lazily, the recorder's file list is kept in segmentFiles for
     * deletion, and the callback pauses the camera before playback starts.
     */
    private void playSegment(int position) {
        if (recordManager != null && checkRecordDelay(200L)) {
            SegmentFiles files = recordManager.getSegmentFiles();
            if (files != null
                    && position >= 0 && position < files.getCount()) {
                ensureSegmentPlayView();
                ensureExecutor();
                segmentFiles = files;
                segmentPlayCallback.onPlayStateChanged(true);
                segmentPlayView.setUICallback(segmentPlayCallback);
                segmentPlayView.setHandler(handler);
                segmentPlayView.setVideoSize(PreviewLayout.getVideoSize(previewRatio, false));
                segmentPlayView.setData(sectionType, files);
                segmentPlayView.setExecutorService(executor);
                segmentPlayView.playSegment(position);
            }
        }
    }

    /**
     * One single-thread executor is created lazily; merge tasks run on it and it is also handed to
     * the segment player.
     */
    private void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * The player becomes the layout's popup view, which hasPopupShowing checks while playback
     * runs; its bottom padding follows the applied ratio.
     */
    private void ensureSegmentPlayView() {
        if (segmentPlayView == null) {
            segmentPlayView = new CameraVideoSegmentPlayView(this);
            segmentPlayView.setVisibility(View.GONE);
            segmentPlayView.setClickable(true);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            segmentPlayView.setLayoutParams(lp);
            cameraLayout.setPopupView(segmentPlayView);
        }
        if (segmentPlayView != null) {
            int paddingBottom = PreviewLayout.getBottomPadding(appliedRatio);
            if (paddingBottom != segmentPlayView.getPaddingBottom()) {
                segmentPlayView.setPadding(0, 0, 0, paddingBottom);
            }
        }
    }

    /**
     * Starts the progress view once with the current interval and listener; the flag is passed on
     * as its finish-progress setting.
     */
    private void showSaveProgress(boolean force) {
        if (maskControl == null || maskControl.saveProgressView == null) {
            return;
        }
        if (!maskControl.saveProgressView.isRunning()) {
            maskControl.saveProgressView.setListener(saveProgressListener);
            maskControl.saveProgressView.setIntervalMills(progressInterval);
            maskControl.saveProgressView.start();
        }
        maskControl.saveProgressView.setFinishProgress(force);
    }

    public void hideSaveProgress() {
        if (maskControl == null || maskControl.saveProgressView == null) {
            return;
        }
        maskControl.saveProgressView.reset();
    }

    private void showSaveDialog() {
        if (saveDialog == null) {
            saveDialog = new LoadingDialog(this);
        }
        if (!saveDialog.isShowing()) {
            saveDialog.show();
        }
    }

    private void dismissSaveDialog() {
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
    }

    /**
     * Adds or clears the keep-screen-on window flag only when the tracked state changes.
     */
    private void keepScreenOn(boolean isKeepOn) {
        if (isKeepOn && !isScreenKeptOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            isScreenKeptOn = true;
        } else if (!isKeepOn && isScreenKeptOn) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            isScreenKeptOn = false;
        }
    }

    /**
     * Reapplies the video ratio when the device turned between portrait-like and landscape-like
     * orientations since recording started, for example started at 0 and now at 90.
     */
    private void updateRotationMode() {
        if (recordStartOrientation % 180 != 0 && orientation % 180 == 0 || recordStartOrientation % 180 == 0 && orientation % 180 != 0) {
            applyVideoRatio(true);
        }
    }

    /**
     * Only the first segment locks or swaps the ratio; later segments keep it.
     */
    private void enterRecordingMode() {
        if (segmentCount == 0) {
            updateRatioMode(true);
        }
        if (cameraLayout != null) {
            cameraLayout.onReset();
        }
    }

    /**
     * Entering: a 16:9 preview held in landscape is swapped to its inverse with the original kept
     * in savedRatio, while in portrait the layout is locked instead. Leaving: a 16:9 preview is
     * unlocked and reapplied if now landscape; a swapped preview is restored from savedRatio and
     * reapplied if now portrait.
     */
    private void updateRatioMode(boolean enabled) {
        if (enabled) {
            if (previewRatio == 1.7777778F) {
                if ((orientation % 180) != 0) {
                    savedRatio = previewRatio;
                    previewRatio = 1.0F / previewRatio;
                } else {
                    PreviewLayout.setLocked(true);
                }
            }
        } else {
            if (previewRatio == 1.7777778F) {
                PreviewLayout.setLocked(false);
                if (orientation % 180 != 0) {
                    applyVideoRatio(true);
                }
            } else if (savedRatio == 1.7777778F && previewRatio == 1.0F / savedRatio) {
                previewRatio = savedRatio;
                savedRatio = 0.0F;
                if (orientation % 180 == 0) {
                    applyVideoRatio(true);
                }
            }
        }
    }

    /**
     * checkDisplay rereads reverse portrait from the display rotation, where 2 is a 180-degree
     * rotation; the flag then goes to the subclass on the render thread.
     */
    private void updateRotateState(boolean checkDisplay) {
        if (checkDisplay) {
            isReversePortrait = getWindowManager().getDefaultDisplay().getRotation() == 2;
        }
        if (renderView != null) {
            renderView.queueEvent(new RenderRunnable<RenderMgrImpl>() {
                @Override
                public void run(RenderThread thread, RenderMgrImpl renderMgr) {
                    onRenderStateChanged(renderMgr, isReversePortrait);
                }
            });
        }
    }

    private void hideBrightnessBar() {
        if (brightnessBar != null && isBrightnessVisible()) {
            brightnessBar.setVisible(View.GONE);
        }
    }

    /**
     * The closers are called for their side effect; their boolean results are ignored here.
     */
    private void resetBottomControl() {
        if (bottomControl != null) {
            bottomControl.isVideoSettingActive();
            bottomControl.closeBeautyView();
            bottomControl.closeFilterView();
        }
    }

    private void resetTopControl() {
        if (maskControl != null) {
            topControl.hideRatioBar();
            topControl.hidePopup();
        }
    }

    /**
     * viewRatio sizes the render view and maskRatio the visible crop. Only a changed viewRatio
     * resizes the render view to screen width × viewRatio at the top margin for maskRatio, e.g.
     * 1080 × 1.7777778 gives 1920. The mask rectangle, its offset, the recorder parameters, the
     * subclass render size and the bottom padding are refreshed on every call.
     */
    private void applyPreviewRatio(float viewRatio, float maskRatio) {
        if (appliedRatio != viewRatio) {
            renderWidth = ScreenUtils.screenWidth;
            renderHeight = Math.round(renderWidth * viewRatio);

            appliedRatio = viewRatio;
            PreviewLayout.setRatio(viewRatio);
            previewTopMargin = PreviewLayout.getTopMargin(maskRatio);

            if (maskControl != null) {
                maskControl.ratioMask.reset();
            }

            if (renderView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) renderView.getLayoutParams();
                lp.width = renderWidth;
                lp.height = renderHeight;
                lp.topMargin = previewTopMargin;
                renderView.setLayoutParams(lp);
            }
        }

        PreviewLayout.setTab(cameraTab);
        PreviewLayout.setOrientation(orientation);
        PreviewLayout.setRatio(viewRatio);
        Rect maskRect = PreviewLayout.getMaskRect(maskRatio);
        maskWidth = maskRect.right - maskRect.left;
        maskHeight = maskRect.bottom - maskRect.top;
        // The crop's top measured inside the render view, which becomes the recorder's crop
        // offset.
        maskTopOffset = maskRect.top - previewTopMargin;

        updateRecordParams();
        updateMaskRatio(viewRatio, maskRatio);
        applyRenderParams();
        maskControl.setMaskLayout(maskWidth, maskHeight, maskRect.left, maskRect.top, maskRect.right, maskRect.bottom);
        int paddingBottom = PreviewLayout.getBottomPadding(viewRatio);
        if (paddingBottom != bottomControl.getPaddingBottom()) {
            bottomControl.setPadding(0, 0, 0, paddingBottom);
        }
    }

    /**
     * Interpolates the button rotation from startRotation to targetRotation; if the target moved
     * meanwhile, a new animation runs toward it, and isRotating stays true until one ends on the
     * current target.
     */
    private void animateButtonRotation() {
        final int end = targetRotation;
        final int start = startRotation;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                float fraction = (Float) arg0.getAnimatedValue();
                int rotation = (int) (start + (end - start) * fraction);
                if (cameraLayout != null) {
                    cameraLayout.setBtnRotate(rotation, end);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isRotating = true;
                if (cameraLayout != null) {
                    cameraLayout.setBtnRotate(start, end);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画过程中角度可能已改变
                if (end != targetRotation) {
                    animateButtonRotation();
                } else {
                    isRotating = false;
                }
            }
        });
        animator.start();
    }

    /**
     * Normalises to 0–359 and keeps the previous target as the start. The 270 and 0 cases are
     * rewritten as 270 → 360 or 360 → 270, so the turn is 90 degrees across 0. A running animation
     * picks up the new target when it ends.
     */
    private void setRotation(int rotation) {
        if (targetRotation != rotation) {
            startRotation = targetRotation % 360; // 旧值
            targetRotation = (rotation + 360) % 360; // 新值
            if (startRotation == 270 && targetRotation == 0) {
                targetRotation = 360;
            }
            if (startRotation == 0 && targetRotation == 270) {
                startRotation = 360;
            }
            if (!isRotating) {
                animateButtonRotation();
            }
        }
    }

    private void tryHideBrightnessBar() {
        if (isBrightnessVisible()) {
            brightnessBar.fadeOut();
        }
    }

    /**
     * Re-queries the exposure range only when an entry holds Integer.MAX_VALUE, then shows the
     * bar.
     */
    private void initBrightnessRange() {
        if (exposureRange[0] == Integer.MAX_VALUE || exposureRange[1] == Integer.MAX_VALUE) {
            CameraMgr cameraMgr = this.getCameraMgr();
            if (cameraMgr != null) {
                CameraHelper cameraHelper = (CameraHelper) cameraMgr.getCameraHelper();
                if (cameraHelper != null) {
                    exposureRange[0] = cameraHelper.getMinExposure();
                    exposureRange[1] = cameraHelper.getMaxExposure();
                    brightnessBar.setMin(exposureRange[0]);
                    brightnessBar.setMax(exposureRange[1]);
                }
            }
        }
        brightnessBar.setVisible(View.VISIBLE);
    }

    private void resetTouchFlags() {
        isDraggingFocus = false;
        isDraggingExposure = false;
        isTouchConsumed = false;
    }

    /**
     * Each down clears the drag flags, then closes the first open item and consumes the touch, in
     * this order: countdown, top ratio bar or popup, video settings, beauty panel, filter panel.
     * With indicators shown, their animations stop, they reappear (focus only on the back camera),
     * and a hit test picks which one the drag moves, exposure first.
     */
    private void beginTouch(float x, float y) {
        isDraggingFocus = false;
        isDraggingExposure = false;
        isTouchConsumed = false;

        // 倒计时
        if (countdownTimer != null) {
            isTouchConsumed = true;
            cancelCountdown();
            return;
        }
        // 上部区域
        if (topControl != null) {
            if (topControl.hideRatioBar() || topControl.hidePopup()) {
                isTouchConsumed = true;
                return;
            }
        }
        if (bottomControl != null && bottomControl.isVideoSettingActive()) {
            isTouchConsumed = true;
            return;
        }
        if (bottomControl != null && bottomControl.closeBeautyView()) {
            isTouchConsumed = true;
            return;
        }

        if (bottomControl != null && bottomControl.closeFilterView()) {
            isTouchConsumed = true;
            return;
        }

        if (focusIndicator.getVisibility() == View.VISIBLE
                || exposureIndicator.getVisibility() == View.VISIBLE) {
            if (focusIndicator.getAnimation() != null) {
                focusIndicator.getAnimation().setAnimationListener(null);
                focusIndicator.clearAnimation();
            }
            if (cameraId == 0) {
                focusIndicator.setVisibility(View.VISIBLE);
            } else {
                focusIndicator.setVisibility(View.GONE);
            }
            if (exposureIndicator.getAnimation() != null) {
                exposureIndicator.getAnimation().setAnimationListener(null);
                exposureIndicator.clearAnimation();
            }
            exposureIndicator.setVisibility(View.VISIBLE);
            if (ViewHitUtils.contains(exposureIndicator, x, y)) {
                isDraggingFocus = false;
                isDraggingExposure = true;
            } else if (ViewHitUtils.contains(focusIndicator, x, y)) {
                if (focusIndicator.getVisibility() == View.VISIBLE) {
                    isDraggingFocus = true;
                    isDraggingExposure = false;
                }
            }
        }
    }

    /**
     * A confirmed tap in the video tab that was not consumed moves focus (back camera only) and
     * exposure to the tap, shows the brightness bar and applies focus 250 ms later through message
     * 1. The bar then starts fading, the indicators pulse, and the drag flags reset for the next
     * touch.
     */
    private void onTouchTap(float x, float y) {
        if (!isTouchConsumed && cameraTab == 2) {
            if (!isDraggingFocus && !isDraggingExposure) {
                if (cameraId == 0) {
                    focusIndicator.setVisibility(View.VISIBLE);
                    moveFocusIndicator(x, y);
                } else {
                    focusIndicator.setVisibility(View.GONE);
                }
                exposureIndicator.setVisibility(View.VISIBLE);
                moveExposureIndicator(x, y);
            }
            initBrightnessRange();

            if (handler != null) {
                focusState = 2;
                handler.removeMessages(1);
                handler.removeMessages(8);
                handler.sendEmptyMessageDelayed(1, 250L);
            }
        }
        tryHideBrightnessBar();
        animateIndicators();

        isDraggingFocus = false;
        isDraggingExposure = false;
        isTouchConsumed = false;
    }

    /**
     * Visible indicators pulse from scale 1.1 to 1.0 over 100 ms; when the exposure pulse ends
     * both fade and are then hidden, so the fade only happens while the exposure indicator is
     * visible.
     */
    private void animateIndicators() {
        if (focusIndicator.getVisibility() == View.VISIBLE) {
            AnimUtils.scale(focusIndicator, 1.1f, 1.0f, 100L, false, null);
        }
        if (exposureIndicator.getVisibility() == View.VISIBLE) {
            AnimUtils.scale(exposureIndicator, 1.1f, 1.0f, 100L, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (focusIndicator.getVisibility() == View.VISIBLE) {
                        AnimUtils.alpha(focusIndicator, 300L, 1000L, 1.0f, 0.0f, false, null);
                    }
                    AnimUtils.alpha(exposureIndicator, 300L, 1000L, 1.0f, 0.0f, false, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            exposureIndicator.setVisibility(View.GONE);
                            focusIndicator.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Euclidean distance between the two points, used for pinch zoom.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The stored long-screen marker 10.0 becomes the real screen ratio; 16:9 keeps a 16:9 render
     * view and any other ratio uses a 4:3 view with previewRatio as the mask. A changed render
     * ratio reopens or restarts the camera with new sizes; otherwise only a different camera id
     * does.
     */
    private void applyPhotoRatio(boolean updateCameraMgr) {
        float ratio = 1.7777778F;
        if (previewRatio == 10.0F) {
            ratio = screenRatio;
            previewRatio = ratio;
        } else if (previewRatio != 1.7777778F) {
            ratio = 1.3333334F;
        }
        boolean ratioChanged = appliedRatio != ratio;
        applyPreviewRatio(ratio, previewRatio);
        if (updateCameraMgr) {
            if (ratioChanged) {
                applyCameraId(cameraId);
            } else {
                CameraMgr cameraMgr = this.getCameraMgr();
                if (cameraMgr != null && cameraMgr.getCameraHelper() != null) {
                    int oldCameraId = cameraMgr.getCameraHelper().getCameraId();
                    if (oldCameraId != cameraId) {
                        applyCameraId(cameraId);
                    }
                }
            }
        }
        cameraLayout.applyFloat(previewRatio);
    }

    /**
     * The render view is 16:9 unless previewRatio is taller, in which case the screen ratio serves
     * for both view and mask, which also turns the 10.0 marker into a real ratio.
     */
    private void applyVideoRatio(boolean updateCameraMgr) {
        float ratio = 1.7777778F;
        if (previewRatio > 1.7777778F) {
            ratio = screenRatio;
            previewRatio = ratio;
        }
        boolean ratioChanged = appliedRatio != ratio;
        applyPreviewRatio(ratio, previewRatio);
        if (updateCameraMgr) {
            if (ratioChanged) {
                applyCameraId(cameraId);
            } else {
                CameraMgr cameraMgr = this.getCameraMgr();
                if (cameraMgr != null && cameraMgr.getCameraHelper() != null) {
                    int oldCameraId = cameraMgr.getCameraHelper().getCameraId();
                    if (oldCameraId != cameraId) {
                        applyCameraId(cameraId);
                    }
                }
            }
        }
        cameraLayout.applyFloat(previewRatio);
    }

    /**
     * True only while segment playback runs with a popup child, so lifecycle calls go to that
     * child instead of the camera.
     */
    private boolean hasPopupShowing() {
        if (isPreviewPlaying) {
            if (cameraLayout != null && cameraLayout.getPopupChildView() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Models whose name contains the checked substring get sensor portrait orientation and the
     * reverse-portrait handling before super runs. Everything that needs the subclass is deferred
     * through runWhenReady, and the lifecycle methods return early until it has run.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (Build.MODEL.toUpperCase(Locale.CHINA).contains("MIX")) {
            isMixDevice = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        setImmersiveMode(true);

        EventBus.getDefault().register(this);
        VlogStatMgr.getInstance().onPageStart(this, 6);
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                isInitialized = true;
                initData();
                initView();
                setContentView(rootLayout);
            }
        });
        if (ShootCounter.getCount() != 0) {
            ShootCounter.report(this);
        }
    }

    /**
     * Returns early before init and forwards to the popup child during playback. Otherwise it
     * restarts record preparation from state 0, resumes motion detection and rendering, rebinds
     * camera callbacks, keeps the screen on and passes 8 to setNavigationBarVisibility.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!isInitialized) {
            return;
        }

        if (hasPopupShowing()) {
            PopupChildView childView = this.cameraLayout.getPopupChildView();
            if (childView != null) {
                childView.onResume();
                return;
            }
        }

        isPaused = false;

        if (recordManager != null) {
            pendingDelete = false;
            recordState = 0;
            prepareRecordThread();
            recordManager.onResume();
        }

        if (lifecycleHelper != null) {
            lifecycleHelper.onResume();
        }
        if (renderView != null) {
            renderView.resume();
        }

        CameraHelper cameraHelper = getCameraHelper();
        if (cameraHelper != null) {
            cameraHelper.setCameraCallback(this);
            cameraHelper.setPreviewCallback(this);
        }

        if (cameraLayout != null) {
            cameraLayout.onClose();
        }

        SystemMgr.get(this).acquire();

        keepScreenOn(true);
        setNavigationBarVisibility(8);
    }

    /**
     * Flags the next onCameraOpen to call onRestartCamera.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!isInitialized) {
            return;
        }

        isRestarted = true;
    }

    /**
     * Mirrors onResume: cancels the countdown, pauses the recorder and stops any recording at
     * once, queuing the partial segment for deletion unless the state is 9, drops a queued centre
     * refocus, pauses motion detection and rendering, and clears the keep-screen-on flag.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (!isInitialized) {
            return;
        }

        if (hasPopupShowing()) {
            PopupChildView childView = this.cameraLayout.getPopupChildView();
            if (childView != null) {
                childView.onPause();
                return;
            }
        }

        isPaused = true;

        cancelCountdown();

        if (recordManager != null) {
            recordManager.onPause();
            stopRecordIfNeeded(true, recordState != 9);
        }
        isRecording = false;

        if (lifecycleHelper != null) {
            if (handler != null) {
                handler.removeMessages(8);
            }

            lifecycleHelper.onPause();
        }
        if (renderView != null) {
            renderView.pause();
        }

        if (cameraLayout != null) {
            cameraLayout.onOpen();
        }

        SystemMgr.get(this).release();
        keepScreenOn(false);
        setNavigationBarVisibility(0);
    }

    /**
     * Creates the top bar, bottom bar and touch callbacks once; initView hands them to the camera
     * layout, so initData must call this first.
     */
    private void createUiCallbacks() {
        if (topUiCallback == null) {
            topUiCallback = new TopBarPresenter() {

                // A ratio change reapplies the layout for the current tab; in video mode the exact
                // value picks the click stat.
                @Override
                public void onRatioChanged(float ratio) {
                    previewRatio = ratio;
                    if (cameraTab == 1) {
                        applyPhotoRatio(true);
                    } else {
                        applyVideoRatio(true);

                        if (ratio == 1.0F) {
                            VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 10);
                        } else if (ratio == 1.3333334F) {
                            VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 11);
                        } else if (ratio == 1.7777778F) {
                            VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 12);
                        } else if (ratio == 0.5625F) {
                            VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 13);
                        } else if (ratio == 0.42553192F) {
                            VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 14);
                        }
                    }
                }

                @Override
                public void onPopupViewChanged(View view, boolean isAdded) {
                    updateTabSelection(view, isAdded);
                }

                @Override
                public void onCountdownChanged(boolean isShow) {
                    isCountdownOn = isShow;
                    if (maskControl != null) {
                        maskControl.showLabel(getString(isShow ? StringRes2.camera_record_countdown_on
                                : StringRes2.camera_record_countdown_off));
                    }
                    if (isShow) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 15);
                    } else {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 16);
                    }
                }

                @Override
                public void onFlashChanged(boolean isOpen) {
                    // The top-bar flash toggle uses torch mode for video.
                    videoFlashMode = isOpen ? "torch" : "off";
                    applyFilterToMgr();
                }

                // Back is ignored while saving; with segments in video mode the confirmation
                // dialog opens first.
                @Override
                public void onBack() {
                    if (isBusy()) {
                        return;
                    }
                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 0);
                    cancelCountdown();
                    if (cameraTab == 2 && segmentCount > 0 && dialogType != 0) {
                        dialogType = 0;
                        showPopupDialog();
                        return;
                    }
                    onBackPressed();
                }

                @Override
                public void onMenuClick(boolean isShow) {
                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 2);
                    cancelCountdown();
                    if (topControl != null) {
                        topControl.toggleRatioBar();
                        topControl.hidePopup();
                    }
                    resetBottomControl();
                }

                @Override
                public void onPhotoSettingClick(boolean isOpen) {
                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 3);
                    cancelCountdown();
                    if (topControl != null) {
                        topControl.togglePhotoOptions();
                        topControl.hideRatioBar();
                    }
                    resetBottomControl();
                }

                @Override
                public void onSwitchCamera() {
                    cancelCountdown();
                    chooseCamera();
                    resetTopControl();
                }

                @Override
                public int getPopupViewId() {
                    return AbsCameraActivity.this.getPopupViewId();
                }

                @Override
                public AbsAppUserModeView getUserModeView() {
                    return createUserModeView(AbsCameraActivity.this);
                }
            };
        }
        if (bottomUiCallback == null) {
            bottomUiCallback = new CameraBottomCallback() {

                // The filter panel is created once from the subclass and opened on the stored
                // filter tab.
                @Override
                public void onFilterClick() {
                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 6);
                    cancelCountdown();
                    resetTopControl();
                    if (bottomControl != null) {
                        if (bottomControl.filterView == null) {
                            int tabIndex = cameraConfig.getInt("selectFilterTab");
                            AbsCameraFilterView filterView = createFilterView(AbsCameraActivity.this);
                            bottomControl.setFilterView(filterView);
                            if (bottomControl.filterView != null) {
                                bottomControl.filterView.setCameraTabType(cameraTab);
                                bottomControl.filterView.setTabType(tabIndex);
                            }
                        }
                        bottomControl.isVideoSettingActive();
                        bottomControl.openFilterView();
                    }
                }

                @Override
                public void onPopupViewChanged(View view, boolean isAdded) {
                    updateTabSelection(view, isAdded);
                }

                @Override
                public void onPanelChanged(boolean isOpen) {
                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 7);
                    if (isOpen) {
                        cancelCountdown();
                        resetTopControl();
                    }
                }

                @Override
                public void onAlbumClick() {
                    if (isBusy()) {
                        return;
                    }
                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 4);
                    cancelCountdown();
                    if (bottomControl != null) {
                        bottomControl.hideAlbumGuide();
                    }
                    openAlbum();
                }

                // The time limit changes at once, but updateRecordParams only passes it to the
                // recorder before the first segment.
                @Override
                public void onDurationChanged(int duration) {
                    videoDuration = duration;
                    maxRecordMillis = duration * 1000L;
                    updateRecordParams();

                    if (duration == 10) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 19);
                    } else if (duration == 15) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 20);
                    } else if (duration == 30) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 21);
                    } else if (duration == 60) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 22);
                    } else if (duration == 120) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 23);
                    } else if (duration == 180) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 24);
                    }
                }

                @Override
                public void onBeautyClick() {
                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 5);
                    cancelCountdown();
                    resetTopControl();
                    if (bottomControl != null) {
                        if (bottomControl.beautyView == null) {
                            AbsCameraBeautyView beautyView = createBeautyView(AbsCameraActivity.this);
                            bottomControl.setBeautyView(beautyView);
                        }
                        bottomControl.isVideoSettingActive();
                        bottomControl.openBeautyView();
                    }
                }

                // The section count doubles as the segment cap; 0 is free recording with no cap.
                @Override
                public void onSectionChanged(int section) {
                    sectionType = section;
                    maxSegmentCount = section;
                    updateRecordParams();

                    if (section == 2) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 25);
                    } else if (section == 3) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 26);
                    } else if (section == 4) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 27);
                    } else if (section == 5) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 28);
                    } else if (section == 6) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 29);
                    } else if (section == 0) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 30);
                    }
                }

                @Override
                public void onSegmentClick(int index) {
                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 74);
                    cancelCountdown();
                    playSegment(index);
                }

                // In free video mode, recordMode 0 toggles recording and recordMode 1 only stops
                // it.
                @Override
                public void onShutterTouch(int recordMode) {
                    if (cameraTab == 2 && sectionType == 0) {
                        if (recordMode == 0) {
                            if (isRecording) {
                                stopRecordIfNeeded(false, false);
                            } else {
                                if (segmentCount > 0) {
                                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 75);
                                } else if (recordState != -1) {
                                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 8);
                                }
                                onShutterPressed();
                            }
                        } else if (recordMode == 1 && isRecording) {
                            stopRecordIfNeeded(false, false);
                        }
                    }
                }

                @Override
                public void onShutterCancel() {
                }

                // Duration and section are read back from the settings view so both limits match
                // the new mode.
                @Override
                public void onSettingModeChanged(int mode) {
                    videoSettingMode = mode;
                    videoDuration = bottomControl.videoSettingView.getDuration();
                    sectionType = bottomControl.videoSettingView.getSection();
                    maxRecordMillis = videoDuration * 1000L;
                    maxSegmentCount = sectionType;
                    updateRecordParams();

                    if (mode == 2) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 17);
                    } else if (mode == 0) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 18);
                    }
                }

                // While recording, a click stops only in free mode; otherwise it counts as a
                // shutter press.
                @Override
                public void onShutterClick() {
                    if (isRecording) {
                        if (sectionType == 0) {
                            stopRecordIfNeeded(false, false);
                        }
                    } else {
                        if (segmentCount > 0) {
                            VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 75);
                        } else if (recordState != -1) {
                            VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 8);
                        }
                        onShutterPressed();
                    }
                }

                @Override
                public void onDeleteClick() {
                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 73);
                    cancelCountdown();
                    if (dialogType != 1) {
                        dialogType = 1;
                        showPopupDialog();
                    }
                }

                @Override
                public int getPopupViewId() {
                    return popupViewId;
                }

                // Stops with autoSave, so the stopped segment is queued for deletion and not
                // counted, and skipSettingUpdate skips the next progress-driven UI removal.
                @Override
                public void onNextSegment() {
                    cancelCountdown();
                    skipSettingUpdate = true;
                    stopRecordIfNeeded(false, true);
                }

                @Override
                public void onSaveClick() {
                    cancelCountdown();
                    stopRecordForSave(0);
                }
            };
        }

        // Keeps the down position for swipe detection and hands down, move, up, cancel and outside
        // events to handleTouchInMask; the event is always consumed.
        if (touchListener == null) {
            touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float x = event.getX();
                    float y = event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchStartX = x;
                            touchStartY = y;
                            handleTouchInMask(event, x, y);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            handleTouchInMask(event, x, y);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            handleTouchInMask(event, x, y);
                            break;
                    }
                    return true;
                }
            };
        }
    }

    /**
     * Screen metrics and the main handler come first, since later setup and callbacks use both.
     * Motion detection refocuses the back camera 20 ms later through message 8 when the camera is
     * open, nothing is recording and no touch focus is pending.
     */
    private void initData() {
        ScreenUtils.init(this);
        Build.MODEL.toUpperCase(Locale.CHINA);

        handler = new RecordHandler(Looper.getMainLooper());
        if (!PocoFaceTracker.getInstance().checkSdkIsValid()) {
            // Shows a toast when the tracker reports its SDK as invalid.
            showToast("人脸SDK过期,请更新到最新版本");
        }
        lifecycleHelper = new MotionLifecycleHelper(this) {
            @Override
            public void onMotionDetected() {
                if (isCameraOpened && focusState != 2 && AbsCameraActivity.this.getCameraHelper() != null) {
                    if (!isFrontCamera && !isRecording) {
                        focusState = 1;
                        handler.removeMessages(1);
                        handler.removeMessages(8);
                        handler.sendEmptyMessageDelayed(8, 20L);
                    }
                }
            }
        };

        loadConfig();
        loadUiConfig();
        createUiCallbacks();
        initGestureDetector();
    }

    /**
     * Each back press closes one thing, in order: ratio bar, top popup, video settings, filter,
     * beauty, popup child. In video mode back is then swallowed while saving, and with segments it
     * opens the leave dialog once. False lets the system handle back.
     */
    public boolean handleBackKey() {
        if (topControl != null) {
            if (topControl.hideRatioBar()) {
                return true;
            }

            if (topControl.hidePopup()) {
                return true;
            }
        }

        if (bottomControl != null) {
            if (bottomControl.isVideoSettingActive()) {
                return true;
            }

            if (bottomControl.closeFilterView()) {
                return true;
            }
            if (bottomControl.closeBeautyView()) {
                return true;
            }
        }

        if (cameraLayout != null) {
            PopupChildView childView = this.cameraLayout.getPopupChildView();
            if (childView != null && childView.getVisibility() == View.VISIBLE) {
                this.cameraLayout.getPopupChildView().close();
                return true;
            }
        }

        if (cameraTab == 2) {
            if (isRecording && isSavingState()) {
                return true;
            }
            if (isBusy()) {
                return true;
            }
            if (segmentCount > 0 && dialogType != 0) {
                dialogType = 0;
                showPopupDialog();
                return true;
            }
        }
        return false;
    }

    private boolean isBusy() {
        return saveRequested || isSaving;
    }

    /**
     * Negative encoder limits trigger a codec probe whose size array gives height from index 0 and
     * width from index 1, with 1080 × 1920 as fallback; the result is written back so later
     * launches skip the probe. Config version 1 resets both picture limits to 0 and moves to
     * version 2. Duration and section count then set the time and segment limits.
     */
    private void loadConfig() {
        if (AppConfig.getCameraModule() != null) {
            this.cameraConfig = AppConfig.getCameraModule().getCameraConfig(this);
        }

        // 视频编码最大尺寸
        this.videoMaxWidth = cameraConfig.getInt("videoEncoderMaxWidth");
        this.videoMaxHeight = cameraConfig.getInt("videoEncoderMaxHeight");
        if (this.videoMaxWidth < 0 || this.videoMaxHeight < 0) {
            CodecHelper codecHelper = new CodecHelper();
            try {
                codecHelper.load();
            } catch (Exception e) {
                e.printStackTrace();
            }
            CodecHelper.CodecInfo codecInfo = codecHelper.getCodecInfo();
            if (codecInfo != null) {
                int[] wh = codecInfo.getMaxSize(codecInfo.capabilities);
                if (wh != null && wh.length == 2) {
                    this.videoMaxHeight = wh[0];
                    this.videoMaxWidth = wh[1];
                }
            }
            if (this.videoMaxWidth <= 0 || this.videoMaxHeight <= 0) {
                this.videoMaxWidth = 1080;
                this.videoMaxHeight = 1920;
            }
            cameraConfig.put("videoEncoderMaxWidth", Integer.valueOf(this.videoMaxWidth));
            cameraConfig.put("videoEncoderMaxHeight", Integer.valueOf(this.videoMaxHeight));
        }

        int pictureSizeVer = cameraConfig.getInt("pictureMaxSizeVer");
        if (pictureSizeVer > 0 && pictureSizeVer < 2) {
            cameraConfig.put("pictureMaxSizeVer", Integer.valueOf(2));
            cameraConfig.put("pictureMaxSize_0", Integer.valueOf(0));
            cameraConfig.put("pictureMaxSize_1", Integer.valueOf(0));
        }
        cameraTab = cameraConfig.getInt("selectTab");
        cameraId = cameraConfig.getInt("CameraId");
        previewRatio = cameraConfig.getFloat("previewRatio");
        videoSettingMode = cameraConfig.getInt("videoSettingMode");
        sectionType = cameraConfig.getInt("videoSectionType");
        videoDuration = cameraConfig.getInt("videoTimeType");
        isCountdownOn = cameraConfig.getBoolean("recordCountdown");
        // recordLight is kept as a boolean and becomes "on" or "off" here.
        videoFlashMode = cameraConfig.getBoolean("recordLight") ? "on" : "off";

        this.maxRecordMillis = videoDuration * 1000L;
        this.maxSegmentCount = sectionType;

        // A 2340 × 1080 screen gives 2.1667, above 1.9166666, so it counts as long.
        screenRatio = ScreenUtils.screenHeight * 1.0f / ScreenUtils.screenWidth;
        if (screenRatio > 1.9166666F) {
            this.isLongScreen = true;
        }
        // 前置尺寸需要单独配置
        if (cameraId == 1) {
            pictureMaxSize = cameraConfig.getInt("pictureMaxSize_1");
        } else {
            pictureMaxSize = cameraConfig.getInt("pictureMaxSize_0");
        }
    }

    private void loadUiConfig() {
        this.uiConfig = AppConfig.getCameraModule().getCameraUIConfig();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && handleBackKey()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaving by back deletes every recorded segment after calling super.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (recordManager != null) {
            recordManager.deleteAll();
        }
    }

    /**
     * Settings are saved on every finish, including the EventBus path.
     */
    @Override
    public void finish() {
        super.finish();
        saveConfig();
    }

    protected void saveConfig() {
        if (cameraConfig != null) {
            // Writes back the same keys loadConfig reads.
            cameraConfig.put("selectTab", Integer.valueOf(cameraTab));
            // 超长屏比例记为 10.0F，读取时换回屏幕比例
            cameraConfig.put("previewRatio", Float.valueOf(previewRatio > 1.9166666F ? 10.0F : previewRatio));
            cameraConfig.put("CameraId", Integer.valueOf(cameraId));

            // 短视频
            cameraConfig.put("videoSettingMode", Integer.valueOf(videoSettingMode));
            cameraConfig.put("videoSectionType", Integer.valueOf(sectionType));
            cameraConfig.put("videoTimeType", Integer.valueOf(videoDuration));
            cameraConfig.put("recordCountdown", Boolean.valueOf(isCountdownOn));
            cameraConfig.put("recordLight", Boolean.valueOf(!videoFlashMode.equals("off")));
        }
    }

    /**
     * The screen size is read before and after super so the layout is rebuilt only when it
     * changed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int oldw = ScreenUtils.screenWidth;
        int oldh = ScreenUtils.screenHeight;
        super.onConfigurationChanged(newConfig);
        if (oldw != ScreenUtils.screenWidth || oldh != ScreenUtils.screenHeight) {
            refreshPreviewLayout();
        }
    }

    /**
     * Reapplies the tab's ratio without touching the camera, then pushes the preview size to the
     * render view; other tabs do nothing.
     */
    private void refreshPreviewLayout() {
        if (cameraTab == 1) {
            applyPhotoRatio(false);
            applyPreviewSize();
        } else if (cameraTab == 2) {
            applyVideoRatio(false);
            applyPreviewSize();
        }
    }

    /**
     * Tears down in dependency order: motion detection and rendering stop, the subclass releases
     * rendering while the handler still exists, then the recorder, dialogs, progress view, layout,
     * executor and listeners are released so nothing calls back into the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (lifecycleHelper != null) {
            lifecycleHelper.onDestroy();
            lifecycleHelper = null;
        }
        if (renderView != null) {
            renderView.release();
        }
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler.removeMessages(4);
            handler.removeMessages(5);
            handler.removeMessages(7);
            handler.removeMessages(8);
            handler.removeMessages(10);
            handler.removeMessages(14);

            // All remaining messages and posted runnables are dropped after releaseRender.
            releaseRender();
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (recordManager != null) {
            recordManager.release();
            recordManager.clearAll();
            recordManager = null;
        }
        if (popupDialog != null) {
            popupDialog.setOnDismissListener(null);
            popupDialog.setListener(null);
            popupDialog = null;
        }

        if (maskControl != null && maskControl.saveProgressView != null) {
            maskControl.saveProgressView.reset();
            maskControl.saveProgressView.setListener(null);
            maskControl.saveProgressView.destroy();
        }

        if (cameraLayout != null) {
            cameraLayout.release();
        }
        if (cameraLayout != null && cameraLayout.getPopupChildView() != null) {
            this.cameraLayout.getPopupChildView().onDestroy();
            this.cameraLayout.clearPopup();
        }

        if (executor != null) {
            // shutdownNow tries to interrupt a running merge and drops queued tasks.
            executor.shutdownNow();
            executor = null;
        }
        if (saveDialog != null) {
            saveDialog.dismiss();
            saveDialog = null;
        }

        segmentCallback = null;
        saveCallback = null;
        popupCallback = null;

        if (brightnessBar != null) {
            brightnessBar.setOnProgressListener(null);
        }

        segmentPlayCallback = null;
        if (segmentPlayView != null) {
            segmentPlayView.setUICallback(null);
        }
        saveProgressListener = null;
        if (maskControl != null && maskControl.saveProgressView != null) {
            maskControl.saveProgressView.setListener(null);
        }

        if (gestureDetector != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                gestureDetector.setContextClickListener(null);
            }
            gestureDetector.setOnDoubleTapListener(null);
            gestureDetector = null;
        }
        touchListener = null;
        if (cameraLayout != null) {
            cameraLayout.setOnTouchListener(null);
        }
        bottomUiCallback = null;
        topUiCallback = null;

        VlogStatMgr.getInstance().onPageEnd(this, 6);

        StickerDrawHelper.getInstance().clearAll();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Passed to the top bar through getUserModeView; may return null.
     */
    @Nullable
    public abstract AbsAppUserModeView createUserModeView(Context context);

    /**
     * Two-finger moves zoom one step when the spread changes by more than 5 pixels, zooming in
     * only below 70% of maximum zoom. An up right after a pinch is swallowed; other ups below the
     * render area or within 300 converted pixels of the screen bottom are refused, and the rest
     * are mapped into preview coordinates and sent as message 1 after 80 ms.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastPinchDistance = 0;
                return true;
            case MotionEvent.ACTION_MOVE: {
                CameraHelper cameraHelper = getCameraHelper();
                if (event.getPointerCount() >= 2 && cameraHelper != null && cameraHelper.isZoomSupported()) {
                    // 仅对双指进行处理
                    float distance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    if (lastPinchDistance > 0) {
                        float delta = distance - lastPinchDistance;
                        if (delta > 0 && Math.abs(delta) > 5.0f) {
                            if (cameraHelper.getZoom() < cameraHelper.getMaxZoom() * 0.7f) {
                                cameraHelper.getHandler().zoomStep(1);
                            }
                        } else if (delta < 0 && Math.abs(delta) > 5.0f) {
                            cameraHelper.getHandler().zoomStep(-1);
                        }
                    }
                    lastPinchDistance = distance;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (lastPinchDistance > 0) {
                    lastPinchDistance = 0;
                    return true;
                }

                float x = event.getX();
                float y = event.getY();

                if (y > renderHeight || y > ScreenUtils.screenHeight - ScreenUtils.toPixel(300)) {
                    return false;
                }
                float ratio = previewRatio;
                if (ratio <= 1.7777778F) {
                    // On long screens y is shifted by the ratio's top offset; wider ratios
                    // compress x toward the centre as in updateFocusRect.
                    if (screenRatio > 1.9166666F) {
                        y -= (float) RatioOffset.getTopOffset(ratio);
                    }
                } else {
                    float scale = 1.7777778F / ratio;
                    x = x * scale + renderWidth * (1.0F - scale) / 2.0F;
                }
                if (handler != null) {
                    focusState = 2;
                    handler.removeMessages(1);
                    handler.removeMessages(8);
                    makeTempRect(x, y, x, y);
                    handler.sendMessageDelayed(Message.obtain(handler, 1, new RectF(x, y, x, y)), 80L);
                }
                return true;
            }
            default:
                return true;
        }
    }

    /**
     * Starts the album activity with a slide-in transition.
     */
    protected void openAlbum() {
        startActivity(new Intent(this, getAlbumActivityClass()));
        overridePendingTransition(AnimRes.translation_right_in, AnimRes.translation_left_out);
    }

    /**
     * Cancels the previous toast so a new message replaces it; empty text is ignored.
     */
    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
            if (toast != null) {
                toast.show();
            }
        }
    }

    @Override
    public void onShutter() {
    }

    public interface SaveCallbackHolder {
    }
}
