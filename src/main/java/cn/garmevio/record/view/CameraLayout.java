/*
 * Stacks a GL camera surface, a focus and metering overlay and a black mask over a 16:9 preview
 * area, and drives a CameraController2 opened as soon as the layout is built. Starting waits for
 * the surface: startPreview either starts at once or sets pendingStart, which the surface-ready
 * callback completes after handing over the preview config. computeRatioOffsets turns an
 * aspect-ratio choice into the visible frame's top and bottom and sets the mask around it. release
 * closes the controller and surface and drops both references.
 */
package cn.garmevio.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elnenor.camerasupportlibs.CameraController2;
import com.elnenor.camerasupportlibs.CaptureParams;
import com.elnenor.camerasupportlibs.PreviewConfig;

import cn.garmevio.camera2.view.BlackMaskView;
import cn.garmevio.camera2.view.CameraSurfaceView2;
import cn.garmevio.camera2.view.FocusAndMeterView;
import cn.garmevio.tianutils.ScreenUtils2;

public class CameraLayout extends FrameLayout {

    private Context context;

    private int previewHeight;
    private int screenWidth;
    private int topInset;
    private int bottomInset;

    private RecordCameraView glRecordView;
    private CameraController2 cameraManager;
    /**
     * previewReady means a config has reached the controller; pendingStart records a start
     * requested before that. Both are written by the surface callback and read by the start
     * methods.
     */
    private volatile boolean previewReady = false;
    private volatile boolean pendingStart = false;
    /**
     * cameraId is tracked here as 0 or 1, with 1 treated as front; started stops a second start
     * until stopCamera or release clears it.
     */
    private int cameraId = 0;
    private boolean started = false;

    private FocusAndMeterView focusView;
    private BlackMaskView blackMaskView;

    private boolean rotated;

    public CameraLayout(Context context) {
        this(context, null);
    }

    public CameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    /**
     * Asks the controller to switch only when the id really changes, then starts preview if it is
     * not running, e.g. after stopCamera.
     */
    private void switchCameraId(int id) {
        if (cameraId != id) {
            cameraId = id;
            cameraManager.switchCamera();
        }
        if (!started) {
            startPreview();
        }
    }

    private void initViews() {
        this.screenWidth = ScreenUtils2.screenWidth;
        // 16:9 height for the full width, e.g. 1080 → 1920; the mask and computeRatioOffsets work
        // inside this height.
        this.previewHeight = (int) (screenWidth * (16 / 9f));

        cameraManager = new CameraController2(context);
        cameraManager.open(true, false);
        glRecordView = new RecordCameraView(context);
        addView(glRecordView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        glRecordView.setOnSurfaceListener(previewListener);

        focusView = new FocusAndMeterView(context);
        addView(focusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        blackMaskView = new BlackMaskView(context);
        addView(blackMaskView, new LayoutParams(LayoutParams.MATCH_PARENT, previewHeight));
    }

    private CameraSurfaceView2.SurfaceListener previewListener = new CameraSurfaceView2.SurfaceListener() {
        @Override
        public void onSurfaceReleased() {
            previewReady = false;
        }

        @Override
        public void onSurfaceReady(PreviewConfig config) {
            // Callbacks arriving after release find cameraManager null and are ignored.
            if (cameraManager == null) {
                return;
            }
            // The config is given before startRecording, which is why a start requested earlier
            // waits until here.
            cameraManager.setPreviewConfig(config);
            previewReady = true;
            if (pendingStart) {
                cameraManager.startRecording();
                cameraManager.setExposure(2);
                started = true;
                pendingStart = false;
            }
        }
    };

    public int hitFocus(float x, float y) {
        return focusView.hitTest(x, y);
    }

    public void updateFocusMeter() {
        float[] fms = focusView.getFoucuAndMeterPosition();
        cameraManager.setCropRegion(fms[0], fms[1], fms[2], fms[3]);
    }

    public void setPreviewInsets(int topInset, int bottomInset) {
        this.topInset = topInset;
        this.bottomInset = bottomInset;
    }

    /**
     * Returns {top, bottom} of the visible frame and sets the mask to match. ratioHeight is
     * screenWidth * actualRatio rounded and floored to a multiple of 16, e.g. 1080 * 4/3 = 1440;
     * with previewHeight 1920, restHeight is 480. When both insets do not fit in restHeight the
     * top inset is dropped. An unknown ratio returns {0, 0} and leaves the mask unchanged.
     */
    public int[] computeRatioOffsets(int ratio, float actualRatio) {
        int ratioHeight = (int) (0.5f + ScreenUtils2.screenWidth * actualRatio);
        //16对齐
        ratioHeight = (ratioHeight / 16) * 16;
        int restHeight = previewHeight - ratioHeight;

        int topOffset = topInset, bottomOffset = bottomInset;
        if (topInset + bottomInset > restHeight) {
            topOffset = 0;
        }

        int[] offsets = new int[2];
        if (ratio == 5) {
            // Centres the frame by splitting the leftover space over both insets, e.g. restHeight
            // 480 with insets 100 and 200 leaves 180, giving top 190, bottom 290 and a frame from
            // 190 to 1630.
            int cropHeight = restHeight - topOffset - bottomOffset;
            topOffset += cropHeight / 2;
            bottomOffset += cropHeight / 2;
            offsets[0] = topOffset;
            offsets[1] = offsets[0] + ratioHeight;
        } else if (ratio == 4) {
            if (rotated) {
                // The height is 3/4 of the width, both floored to 16, e.g. 1080 → 1072 → 804 →
                // 800, centred in the preview; the mask is set here because this branch returns
                // early.
                int height = (int) (ScreenUtils2.screenWidth / 16 * 16 * 3f / 4) / 16 * 16;
                int cropHeight = (previewHeight - height - topOffset - bottomOffset) / 2;
                topOffset += cropHeight;
                bottomOffset += cropHeight;
                offsets[0] = topOffset;
                offsets[1] = offsets[0] + height;
                blackMaskView.setMaskMargins(0, topOffset, 0, bottomOffset);
                return offsets;
            } else {
                // The frame stays pinned at the top inset, or toPxLarge(110) when no top inset
                // applies, and the mask covers all of restHeight below it.
                if (topOffset == 0) {
                    topOffset = ScreenUtils2.toPxLarge(110);
                }
            }
            offsets[0] = topOffset;
            offsets[1] = offsets[0] + ratioHeight;
            blackMaskView.setMaskMargins(0, topOffset, 0, restHeight - topOffset);
            return offsets;
        } else if (ratio == 1) {
            // Full preview between the insets with no mask; ratioHeight is not used.
            offsets[0] = topOffset;
            offsets[1] = previewHeight - bottomOffset;
            blackMaskView.setMaskMargins(0, 0, 0, 0);

            return offsets;
        } else if (ratio == 2) {
            int cropHeight = restHeight - topOffset - bottomOffset;
            topOffset += cropHeight / 2;
            bottomOffset += cropHeight / 2;
            offsets[0] = topOffset;
            offsets[1] = offsets[0] + ratioHeight;
        } else if (ratio == 3) {
            if (rotated) {
                // Offsets here run along the screen width: the floored 16:9 length is divided by
                // 2.35 and floored to 16, e.g. 1920 → 817 → 816, leaving 132 on each side at width
                // 1080, masked left and right.
                float sw = (int) (ScreenUtils2.screenWidth * 16f / 9) / 16 * 16;
                float sh = (int) (sw / 2.35f) / 16 * 16;
                int yBlack = (int) (ScreenUtils2.screenWidth - sh) / 2;
                offsets[0] = yBlack;
                offsets[1] = (int) (yBlack + sh);
                blackMaskView.setMaskMargins(yBlack, 0, yBlack, 0);
                return offsets;
            } else {
                int cropHeight = restHeight - topOffset - bottomOffset;
                topOffset += cropHeight / 2;
                bottomOffset += cropHeight / 2;
                offsets[0] = topOffset;
                offsets[1] = offsets[0] + ratioHeight;
            }
        } else if (ratio == 6) {
            if (rotated) {
                float sw = (int) (ScreenUtils2.screenWidth * 16f / 9) / 16 * 16;
                // Same with 21:9, e.g. 1920 * 9 / 21 → 822 → 816, again 132 per side at width
                // 1080.
                float sh = (int) (sw * 9 / 21f) / 16 * 16;
                int yBlack = (int) (ScreenUtils2.screenWidth - sh) / 2;
                offsets[0] = yBlack;
                offsets[1] = (int) (yBlack + sh);
                blackMaskView.setMaskMargins(yBlack, 0, yBlack, 0);
                return offsets;
            } else {
                int cropHeight = restHeight - topOffset - bottomOffset;
                topOffset += cropHeight / 2;
                bottomOffset += cropHeight / 2;
                offsets[0] = topOffset;
                offsets[1] = offsets[0] + ratioHeight;
            }
        } else {
            return offsets;
        }
        // Shared exit for the centring cases: ratios 5 and 2 and unrotated 3 and 6.
        blackMaskView.setMaskMargins(0, topOffset, 0, bottomOffset);
        return offsets;
    }

    public void hideFocusView() {
        focusView.hide();
    }

    public void onTouchDown(float x, float y) {
        focusView.showAt(x, y);
    }

    public void setPreviewSize(int w, int h) {
        cameraManager.setPreviewSize(w, h);
    }

    public void onTouchMove(float x, float y) {
        focusView.setFocusPosition(x, y);
    }

    public boolean isFrontCamera() {
        return cameraId == 1;
    }

    public void stopCamera() {
        if (cameraManager != null) {
            cameraManager.stopPreview();
            started = false;
        }
    }

    public void onTouchUp(float x, float y) {
        focusView.setMeterPosition(x, y);
    }

    public void resumePreview() {
        if (cameraManager != null) {
            startPreview();
        }
    }

    /**
     * The controller is started through startRecording with exposure 2 both here and in
     * onSurfaceReady, so a change to the start sequence must be made in both places.
     */
    public void startPreview() {
        if (started) {
            return;
        }
        if (previewReady) {
            cameraManager.startRecording();
            cameraManager.setExposure(2);
            started = true;
        } else {
            pendingStart = true;
        }
    }

    public void pauseCamera() {
        cameraManager.pausePreview();
    }

    /**
     * Replaces the third and fourth mask values with screenWidth minus and previewHeight minus
     * those values.
     */
    public int[] getBlackBounds() {
        int[] bounds = blackMaskView.getBlackBounds();
        bounds[2] = screenWidth - bounds[2];
        bounds[3] = previewHeight - bounds[3];
        return bounds;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getCameraNumber() {
        return cameraManager.onCameraError();
    }

    public RecordCameraView getGLRecordView() {
        return glRecordView;
    }

    /**
     * Clearing both flags stops a later surface callback from starting anything; afterwards only
     * methods that check cameraManager for null may be called.
     */
    public void release() {
        pendingStart = false;
        started = false;
        if (cameraManager != null) {
            cameraManager.close();
            cameraManager = null;
        }
        if (glRecordView != null) {
            glRecordView.release();
            glRecordView = null;
        }
    }

    public void resumeCamera() {
        if (cameraManager != null) {
            cameraManager.resumePreview();
        }
    }

    public void toggleCamera() {
        switchCameraId(cameraId == 0 ? 1 : 0);
    }

    public void setCameraZoom(int zoom) {
        cameraManager.setZoomLevel(zoom);
    }

    public void setFlashMode(int mode) {
        cameraManager.setFlashMode(mode);
    }

    public void setOnCameraListener(CameraController2.CameraListener listener) {
        if (cameraManager != null) {
            cameraManager.setListener(listener);
        }
    }

    public void setOnPreviewCallback(CaptureParams captureParams) {
        if (cameraManager != null) {
            cameraManager.setCaptureParams(captureParams);
        }
    }

    /**
     * Only records orientation for computeRatioOffsets (ratios 3, 4 and 6); this boolean overload
     * does not rotate the view.
     */
    public void setRotation(boolean hor) {
        this.rotated = hor;
    }

    /**
     * Puts the camera in video mode; the controller reports it through the listener's
     * onPreviewStarted.
     */
    public void startRecord() {
        if (cameraManager != null) {
            cameraManager.startRecording();
        }
    }

    /**
     * The camera has no separate recording state to leave: it keeps its video mode and preview
     * between segments.
     */
    public void stopRecord() {
    }
}
