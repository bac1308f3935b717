/*
 * Runs a dedicated looper thread that owns an EGL window surface, an external OES texture that the
 * camera fills through a SurfaceTexture, and a RenderManager that draws each camera image to the
 * view. initRender needs the renderEnv built in onThreadReady, so callers wait in
 * waitForThreadReady first; initRender then creates the texture, hands it to the camera and starts
 * the manager, and setSize sets up the view. Frames are drawn by drawFrame, called from
 * updateTexture or, during a resize transition, straight from onFrameAvailable. Raw camera bytes
 * from onPictureTaken cross threads through mFrameData under dataLock and are copied to mRgba
 * before detection. The renderState integer picks preview, pause, capture or recording for each
 * frame, and device and GPU scores set at init choose the render scale.
 */
package com.elnenor.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Looper;
import android.util.Log;

import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

import camera.callback.PictureCallback;
import camera.callback.RegionCallback;
import camera.callback.ToggleCallback;
import camera.sdk.base.core.CameraEngine;
import camera.core.EventHandler;
import camera.core.PreviewSize;
import camera.core.SurfaceTarget;

import com.elnenor.cameralib.render.CameraRender;
import com.elnenor.cameralib.render.ScreenShotCallback;
import com.elnenor.render.egl.GlSurface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The same object serves as SurfaceTexture frame listener and as the camera toggle, picture and
 * region callback, so those callbacks write straight into this thread's fields.
 */
@SuppressLint("NewApi")
public class RenderThread<TRACK_DATA> extends Thread implements
        SurfaceTexture.OnFrameAvailableListener,
        ToggleCallback,
        PictureCallback,
        RegionCallback {
    private static final String TAG = "vv_RenderThread";

    private int viewHeight;           // 窗口的高度
    private float aspectRatio;        // 窗口的宽高比
    private boolean sizeChanged;      // 窗口大小发生变化-更新预览比例
    /**
     * Counts frame-available callbacks during a size transition; sizeChanged is cleared once it
     * passes 10, and drawFrame resets it to 0 on the first fully drawn frame.
     */
    private int mFrameCount;
    /**
     * Set by onPictureTaken after a size lookup; detectFrame consumes it to push the frame size to
     * mCameraRender once.
     */
    private boolean needResize;
    /**
     * True while the current drawFrame pass really draws; cleared transition frames set it false,
     * which also skips renderManager.release().
     */
    private boolean rendering;
    /**
     * Result of renderEnv.flush(); false makes drawFrame quit the renderer.
     */
    private boolean frameReady;
    private float[] projectionMatrix;
    private float[] viewMatrix;
    /**
     * Vertex transform passed to every draw; after setSize it holds only the scaleX/scaleY scale,
     * because setScaleMatrix resets it to identity first.
     */
    private float[] mvpMatrix;
    private float[] textureMatrix;
    /**
     * Cache for adjustTextureMatrix: this is the last input seen on the rescaling path, and the
     * next field is the returned result; both are rebuilt only when the input changes.
     */
    private float[] lastTextureMatrix;
    private float[] adjustedTextureMatrix;
    /**
     * Makes setSize call renderManager.resume() only once per manager; releaseAll clears it.
     */
    private boolean mInitFilter;
    private RenderManager renderManager;
    private CameraRender mCameraRender;
    /**
     * Paused state read back from renderManager in setSize; when true, onPictureTaken keeps camera
     * bytes even without mCameraRender.
     */
    private boolean managerPaused;
    /**
     * True once a camera frame was copied into mFrameData; drawFrame runs detection only while it
     * is set, and size transitions clear it.
     */
    private boolean hasCameraData;
    /**
     * Created lazily by onPictureTaken; it guards mFrameData between the camera callback and
     * drawFrame.
     */
    private Object dataLock;
    /**
     * Latest camera bytes, written under dataLock; it is non-null only after dataLock exists, so
     * drawFrame can lock on dataLock whenever this is set.
     */
    private byte[] mFrameData;
    /**
     * Render-thread copy of mFrameData used for detection and feedFrame, so those never read the
     * array the camera callback is writing.
     */
    private byte[] mRgba;
    // 截屏方式
    private int screenShotType;
    /**
     * Read-back buffer for doScreenShot, sized width*height and dropped after each capture.
     */
    private IntBuffer pixelBuffer;
    private ScreenShotCallback onScreenShotCallback;
    private boolean fpsCounting;
    /**
     * Optional recording step; only its readiness check and drawRecordFrame are used, and null
     * means no recording.
     */
    private RenderStep renderEngine;
    private long fpsStartTime;
    private int fpsFrameCount;
    private RenderCallback renderCallback;
    private RenderHelper renderHelper;
    /**
     * Makes onFrameReady fire only for the first frame after each setRenderCallback.
     */
    private boolean readyNotified;
    /**
     * True only while run() is inside its looper; passed to quitRender so a failed flush also ends
     * the loop.
     */
    private boolean running;
    /**
     * Set by quitRender; every draw entry point and detectFrame check it to stop work.
     */
    private boolean stopped;
    /**
     * Deferred render tasks keyed by integer; drawFrame runs at most one per frame in insertion
     * order.
     */
    private LinkedHashMap<Integer, RenderTask> pendingTasks;
    private RenderHandler renderHandler;
    /**
     * True only after initRender succeeded and until releaseAll; every draw entry point returns
     * early while it is false.
     */
    private boolean initialized;
    /**
     * EGL environment created in onThreadReady and bound to the view surface in initRender;
     * screenShotSurface is built from its context.
     */
    private GlSurface renderEnv;
    // 截屏用的表面
    private GlSurface screenShotSurface;
    /**
     * Filled from DeviceInfo; when set it makes several updateScreenScale branches for gpuLevel 1
     * keep the reduced scale.
     */
    private boolean deviceFlag;
    /**
     * Platform base of 18000, 28000 or 38000 plus a chip offset, minus 4000 for too few cores,
     * possibly plus 930 or 960 from detectGpu; updateScreenScale reads it by value range.
     */
    private int deviceScore;
    /**
     * 0 when detectGpu does not recognise the renderer family, otherwise 1 to 3, with 1 for the
     * highest model numbers.
     */
    private int gpuLevel;  // GPU等级
    /**
     * External OES texture name that the camera writes into through surfaceTexture.
     */
    private int textureId;
    private SurfaceTexture surfaceTexture;
    private int viewWidth;            // 窗口的宽度
    private boolean profileFrame = false;         // 是否检测绘制时间
    private boolean profileDetect = false;        // 是否检测算法性能
    private boolean profileScreenShot = false;    // 是否检测截屏性能
    private boolean threadReady = false;
    /**
     * Render scale from updateScreenScale, passed to renderManager.setZoom; 1.0 means full view
     * resolution.
     */
    private float screenScale = 1.0f;
    /**
     * One of the RenderState values; drawFrame advances capture states back to NORMAL or PAUSE
     * after they are handled.
     */
    private int renderState = RenderState.NORMAL;
    /**
     * -1 until the first aspect change; setSize sets 2, and drawFrame counts it down with one
     * cleared frame per call before normal drawing resumes.
     */
    private int pendingFrames = -1;
    /**
     * Scale factors fed to setScaleMatrix; setPreviewSize sets them from the preview and view
     * sizes.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private Context context;
    /**
     * View surface target; initRender's provider hands its surface or holder to renderEnv, and
     * releaseResources releases it.
     */
    private SurfaceTarget surfaceHolder;
    /**
     * Monitor for the ready handshake between onThreadReady and waitForThreadReady; cleanup sets
     * it to null.
     */
    private Object frameLock;

    /**
     * Only stores the inputs and prepares the task map and the default capture type; no GL work
     * happens until the thread runs and initRender is called.
     */
    public RenderThread(Context context, SurfaceTarget target) {
        this.context = context;
        this.surfaceHolder = target;
        frameLock = new Object();
        initPendingTasks();
        initDeviceModel();
    }

    /**
     * Reads the in-plane rotation of a 4x4 column-major matrix from its first column: atan2 of
     * m[1] over m[0], converted from radians to degrees, negated and rounded. For m[0]=0 and
     * m[1]=1 the result is -90; a null array or one not of length 16 gives 0.
     */
    private float getRotation(float[] matrix) {
        if (matrix != null && matrix.length == 16) {
            return Math.round(-Math.atan2(matrix[1], matrix[0]) * 57.29577951308232d);
        }
        return 0.0f;
    }

    /**
     * Returns an entry of the translation column of a column-major 4x4 matrix: axis 1 gives m[13],
     * axis 2 gives m[14], any other axis gives m[12].
     */
    private float getTranslation(float[] matrix, int axis) {
        if (matrix != null && matrix.length == 16) {
            return axis == 1 ? matrix[13] : axis == 2 ? matrix[14] : matrix[12];
        } else {
            return 0.0f;
        }
    }

    /**
     * Takes the length of one column pair as the scale: m[0],m[1] for axis 0, m[4],m[5] for axis
     * 1, m[8],m[10] for axis 2. The sign turns negative if either of the two entries is negative,
     * so for m[0]=-0.6 and m[1]=0.8 the x scale is -1.0.
     */
    private float getScale(float[] matrix, int axis, int precision) {
        float sqrt;
        float sign = 1.0f;
        if (matrix == null || matrix.length != 16) {
            return 0.0f;
        }
        if (axis == 1) {
            // sy
            if (matrix[5] < 0.0f || matrix[4] < 0.0f) {
                sign = -1.0f;
            }
            sqrt = (float) Math.sqrt((double) ((matrix[5] * matrix[5]) + (matrix[4] * matrix[4])));
        } else if (axis == 2) {
            // sz
            if (matrix[10] < 0.0f || matrix[8] < 0.0f) {
                sign = -1.0f;
            }
            sqrt = (float) Math.sqrt((double) ((matrix[10] * matrix[10]) + (matrix[8] * matrix[8])));
        } else {
            // sx
            if (matrix[0] < 0.0f || matrix[1] < 0.0f) {
                sign = -1.0f;
            }
            sqrt = (float) Math.sqrt((double) ((matrix[0] * matrix[0]) + (matrix[1] * matrix[1])));
        }
        // adjustTextureMatrix passes precision 1, so it always gets the unrounded length from
        // here.
        if (precision < 10) {
            return sign * sqrt;
        }
        // Rounds the length before the multiply, so sqrt 1.37 with precision 100 gives
        // round(1.37)=1, times 100 is 100, divided by 100 is 1.0.
        return sign * (Math.round(sqrt) * precision) / precision;
    }

    /**
     * Needs a current GL context: it generates one texture name, binds it to the given target and
     * sets linear filtering with clamp-to-edge wrapping. If GL writes no name, the array keeps its
     * initial 0, which createSurfaceTexture treats as failure.
     */
    private int createTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    private void setScaleMatrix(float sx, float sy) {
        // Replaces whatever mvpMatrix held, including the projection from updateProjection, with a
        // pure x/y scale.
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.scaleM(mvpMatrix, 0, sx, sy, 1.0f);
    }

    /**
     * 根据屏幕宽度、宽高比、GPU等级与平台分数计算渲染缩放比例
     */
    private void updateScreenScale(int width, int height, float ratio) {
        // ratio is height over width from setSize. An exact 1 keeps 1.0; 16:9 (1.7777778), 4:3
        // (1.3333334) and every other ratio each split by width above 1080, 721 to 1080, 601 to
        // 720, and 600 or less. Inside a band, gpuLevel and deviceScore ranges either return with
        // the value just set or fall through to the common exit at the end.
        float scale = 1.0f;
        screenScale = 1.0f;
        if (ratio != 1.0f) {
            if (ratio != 1.3333334f) {
                if (ratio == 1.7777778f) {
                    if (width > 1080) {
                        screenScale = 0.8f;
                        if (gpuLevel != 0) {
                            if (deviceFlag || gpuLevel != 1) {
                                return;
                            }
                            // The three comparisons reduce to deviceScore below 18960, which
                            // returns keeping 0.8; higher scores fall through to the final
                            // assignment and end at 1.0.
                            if (deviceScore < 18960 && deviceScore < 28660 && deviceScore < 38880) {
                                return;
                            }
                        }
                    } else if (width <= 720) {
                        // Widths of 600 or less return with the 1.0 set at the top.
                        if (width <= 600) {
                            return;
                        }
                        screenScale = 0.75f;
                        if (gpuLevel != 0) {
                            if (gpuLevel != 1) {
                                if (gpuLevel == 2) {
                                    screenScale = 0.66718f;
                                } else {
                                    if (gpuLevel != 3) {
                                        return;
                                    }
                                    screenScale = 0.5f;
                                }
                                return;
                            }
                            if (deviceScore < 18960 && deviceScore < 28660 && deviceScore < 38880) {
                                return;
                            }
                        }
                    } else {
                        // Worked case for this band: gpuLevel 1 with score 28660 matches none of
                        // the ranges below and falls through to 1.0, while 28653 lies in 28000 to
                        // 28659 and returns with 0.8.
                        screenScale = 0.75f;
                        if (gpuLevel != 0) {
                            if (gpuLevel != 1) {
                                if (gpuLevel != 2) {
                                    if (gpuLevel != 3) {
                                        return;
                                    }
                                    screenScale = 0.7f;
                                    return;
                                }
                                if ((deviceScore >= 18000 && deviceScore < 18960) ||
                                        (deviceScore >= 28000 && deviceScore < 28660) ||
                                        (deviceScore >= 38000 && deviceScore < 38880)) {
                                    screenScale = 0.75f;
                                    return;
                                }
                                screenScale = 0.8f;
                                return;
                            }
                            if ((deviceScore >= 18000 && deviceScore < 18960) ||
                                    (deviceScore >= 28000 && deviceScore < 28660) ||
                                    (deviceScore >= 38000 && deviceScore < 38880)) {
                                screenScale = 0.8f;
                                return;
                            }
                            if (deviceScore >= 14000 && deviceScore < 18000) {
                                return;
                            }
                            // Matches scores from 20000 to 29999 whose last three digits are below
                            // 660, such as 24653, a chip offset of 653 after the 4000 core
                            // penalty.
                            if (deviceScore / 10000 == 2 && (deviceScore - deviceScore / 1000 * 1000) < 660) {
                                return;
                            }
                            if (deviceScore >= 34000 && deviceScore < 38000) {
                                return;
                            }
                        }
                    }
                } else if (width > 1080) {
                    // Other non-square ratios above 1080 wide: gpuLevel 2 or 3, or deviceFlag set,
                    // return with 0.8 or 0.75; gpuLevel 1 with a score of 18960 or more and
                    // gpuLevel 0 fall through to 1.0.
                    screenScale = 0.8f;
                    if (gpuLevel != 0) {
                        if (deviceFlag || gpuLevel != 1) {
                            if (gpuLevel != 2 && gpuLevel != 3) {
                                return;
                            }
                            screenScale = 0.75f;
                            return;
                        }
                        if (deviceScore < 18960 && deviceScore < 28660 && deviceScore < 38880) {
                            return;
                        }
                    }
                } else if (width <= 720) {
                    if (width <= 600) {
                        return;
                    }
                    screenScale = 0.66666f;
                    if (gpuLevel != 0) {
                        if (gpuLevel != 1) {
                            return;
                        }
                        if (deviceScore < 18960 && deviceScore < 28660 && deviceScore < 38880) {
                            return;
                        }
                    }
                } else {
                    // Other ratios between 721 and 1080 wide start at 0.8; gpuLevel 2 drops to
                    // 0.66666 only inside the listed score bands, and gpuLevel 1 keeps 0.8 inside
                    // them but ends at 1.0 outside.
                    screenScale = 0.8f;
                    if (gpuLevel != 0) {
                        if (gpuLevel != 1) {
                            if (gpuLevel == 2) {
                                if ((deviceScore < 18000 || deviceScore >= 18960)
                                        && (deviceScore < 28000 || deviceScore >= 28660)
                                        && (deviceScore < 38000 || deviceScore >= 38880)) {
                                    return;
                                }
                                screenScale = 0.66666f;
                                return;
                            }
                            if (gpuLevel != 3) {
                                return;
                            }
                            screenScale = 0.7f;
                            return;
                        }
                        if ((deviceScore >= 18000 && deviceScore < 18960) ||
                                (deviceScore >= 28000 && deviceScore < 28660) ||
                                (deviceScore >= 38000 && deviceScore < 38880)) {
                            return;
                        }
                    }
                }
            } else if (width <= 1080) {
                if (width <= 720) {
                    if (width <= 600) {
                        return;
                    }
                    // 4:3 between 601 and 720 wide: gpuLevel 2 or 3 pick 0.75 for the listed score
                    // bands and 0.66666 otherwise.
                    screenScale = 0.83333f;
                    if (gpuLevel != 0) {
                        if (gpuLevel != 1) {
                            if (gpuLevel != 2 && gpuLevel != 3) {
                                return;
                            }
                            if ((deviceScore >= 18000 && deviceScore < 20000)
                                    || (deviceScore >= 28660 && deviceScore < 30000)
                                    || deviceScore >= 38880) {
                                screenScale = 0.75f;
                            } else {
                                screenScale = 0.66666f;
                            }
                            return;
                        }
                        if (deviceScore < 18960 && deviceScore < 28660 && deviceScore < 38880) {
                            return;
                        }
                    }
                } else {
                    // 4:3 between 721 and 1080 wide: gpuLevel 2 keeps 0.88888 for the listed bands
                    // and otherwise sets scale to 0.75 for the common exit; gpuLevel 3 always
                    // exits with 0.75; gpuLevel 0 exits with 1.0.
                    screenScale = 0.88888f;
                    if (gpuLevel != 0) {
                        if (gpuLevel != 1) {
                            if (gpuLevel == 2) {
                                if (deviceScore >= 10000 && deviceScore < 18960) {
                                    return;
                                }
                                if (deviceScore >= 18960 && deviceScore < 20000) {
                                    return;
                                }
                                if ((deviceScore >= 28660 && deviceScore < 30000) || deviceScore >= 38880) {
                                    return;
                                }
                                scale = 0.75f;
                            } else {
                                scale = 0.75f;
                                if (gpuLevel != 3) {
                                    return;
                                }
                            }
                        } else {
                            // gpuLevel 1 here returns 0.8 or 0.75 for the listed bands; any other
                            // score falls through and ends at 1.0.
                            if (deviceScore >= 18930 && deviceScore < 18960) {
                                screenScale = 0.8f;
                                return;
                            }
                            if (deviceScore >= 18000 && deviceScore < 18930) {
                                screenScale = 0.8f;
                                return;
                            }
                            if (deviceScore >= 28000 && deviceScore < 28660) {
                                screenScale = 0.8f;
                                return;
                            }
                            if (deviceScore >= 38000 && deviceScore < 38880) {
                                screenScale = 0.8f;
                                return;
                            }
                            if (deviceScore >= 14000 && deviceScore < 18000) {
                                screenScale = 0.75f;
                                return;
                            }
                            if (deviceScore / 10000 == 2 && (deviceScore - deviceScore / 1000 * 1000) < 660) {
                                screenScale = 0.75f;
                                return;
                            }
                            if (deviceScore >= 34000 && deviceScore < 38000) {
                                screenScale = 0.75f;
                                return;
                            }
                        }
                    }
                }
            } else {
                // 2K
                screenScale = 0.8f;
                // Widths above 1080 at 4:3 keep 0.8 unless gpuLevel is 1 without deviceFlag and
                // the score is 18960 or more, which falls through to 1.0 as gpuLevel 0 does.
                if (gpuLevel != 0) {
                    if (deviceFlag || gpuLevel != 1) {
                        return;
                    }
                    if (deviceScore < 18960 && deviceScore < 28660 && deviceScore < 38880) {
                        return;
                    }
                }
            }
        }
        // Any branch that falls through without returning lands here and replaces screenScale with
        // scale, which is 1.0 unless a 4:3 path set 0.75. Example: 16:9 at width 1440 with
        // gpuLevel 0 sets 0.8 first, skips the GPU checks and ends at 1.0.
        screenScale = scale;
    }

    /**
     * Builds deviceScore from the platform string in DeviceInfo by substring: the first matching
     * family wins, so the order of the tests decides strings that contain several markers.
     * Example: a second-family string naming one of the three listed chip numbers, with minCores 8
     * and cores 8, gives 28000+653 = 28653; with cores 4 it gives 24653.
     */
    private void detectDeviceLevel(DeviceInfo info) {
        if (info == null) {
            return;
        }

        deviceFlag = info.deviceFlag;
        // A null model returns before the core adjustment, leaving deviceScore as it was.
        if (info.model == null) {
            return;
        }

        try {
            if (info.model.contains("HI") || info.model.contains("KIRIN")) {
                deviceScore = 18000;
            } else if (info.model.contains("QUALCOMM") || info.model.contains("MSM")) // 高通平台
            {
                deviceScore = 28000;

                if (info.model.contains("450")) {
                    deviceScore = deviceScore + 661;
                } else if (info.model.contains("8953") || info.model.contains("8956") || info.model.contains("8976")) {
                    deviceScore = deviceScore + 653;
                } else {
                    deviceScore = deviceScore + 660;
                }
            } else if (info.model.contains("MT")) {
                deviceScore = 38000;

                if (info.model.contains("6750") || info.model.contains("6755") || info.model.contains("6797")) {
                    deviceScore = deviceScore + 860;
                } else {
                    deviceScore = deviceScore + 880;
                }
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // 核心数
        if (info.minCores >= 6) {
            if (info.cores < info.minCores) {
                deviceScore = deviceScore - 4000;
            }
        } else {
            deviceScore = deviceScore - 4000;
        }
    }

    /**
     * 正式进行截屏操作
     */
    private boolean doScreenShot(int width, int height, ScreenShotCallback callback) {
        // The buffer is reused only if its capacity equals width*height; since the field is nulled
        // at the end, each capture allocates a fresh buffer, 2,527,200 ints for 1080x2340.
        try {
            if (pixelBuffer == null) {
                pixelBuffer = IntBuffer.allocate(width * height);
            }
            if (pixelBuffer.capacity() != (width * height)) {
                pixelBuffer.clear();
                pixelBuffer = IntBuffer.allocate(width * height);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // An allocation failure caught above leaves pixelBuffer null, so the capture reports
        // false.
        if (pixelBuffer == null) {
            return false;
        }
        pixelBuffer.rewind();
        // Reads the current framebuffer as RGBA bytes packed into ints, bottom row first as GL
        // returns them; it must run with the drawing context current and after the frame was
        // drawn.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        pixelBuffer.rewind();
        // The callback gets the shared buffer and must copy what it keeps before returning,
        // because the buffer is cleared and dropped right after.
        if (callback != null) {
            callback.handlePixels(pixelBuffer, width, height);
        } else {
            Log.i(TAG, "doScreenShot: callback is null");
        }
        pixelBuffer.clear();
        pixelBuffer = null;
        // Returns true even with no callback, as long as the pixels were read.
        return true;
    }

    /**
     * @param isContain 表示截屏是内部处理还是外部处理
     * @param takeType  截屏类型
     */
    private boolean handleScreenShot(boolean isContain, int takeType) {
        // With isContain true, type 0 captures inline and returns its result, and every other type
        // posts the capture to renderManager and returns false. With isContain false, type 1
        // captures inline, type 3 posts and returns false, and other types do nothing. The default
        // type 2 therefore posts from drawFrame's inline calls and does nothing from its external
        // one.
        if (isContain) {
            if (takeType == 0) {
                return captureScreen(true);
            }
        } else {
            if (takeType == 1) {
                return captureScreen(true);
            }
            if (takeType != 3) {
                return false;
            }
        }
        captureScreen(false);
        return false;
    }

    private boolean processFrame(float[] mvp, int texture, float[] texMatrix) {
        // Copies the field to a local so a concurrent releaseResources that nulls it cannot strike
        // between the check and the call; canRecord does the same.
        RenderStep renderEngine = this.renderEngine;
        if (renderEngine != null) {
            return renderEngine.drawRecordFrame(renderManager, mvp, texture, texMatrix);
        }
        return false;
    }

    // 根据数据长度匹配预览尺寸并更新旋转参数
    private void applySizeConfig(int dataSize) {
        // Resolves the camera engine through the event handler and reruns the lookup only when the
        // camera id or the frame byte length changed, so frames of an unchanged size skip it.
        EventHandler eventHandler = this.renderHelper.getEventHandler();
        PreviewSize previewSize = null;
        CameraEngine cameraEngine;
        if (eventHandler != null) {
            cameraEngine = (CameraEngine) eventHandler.getTarget();
        } else {
            cameraEngine = null;
        }
        if (cameraEngine != null && (this.renderHelper.cameraId != cameraEngine.getCameraId()
                || this.renderHelper.lastSize != dataSize)) {
            if (cameraEngine.getPreviewSizes() == null) {
                return;
            }
            Map<Integer, PreviewSize> previewSizes = cameraEngine.getPreviewSizes();
            if (previewSizes != null && !previewSizes.isEmpty()) {
                // Turns the byte length back into a pixel count at 1.5 bytes per pixel and uses it
                // as the map key: 1,382,400 bytes give key 921,600, the area of 1280x720. With no
                // matching key the helper fields stay untouched.
                int key = (int) (dataSize / 1.5F);
                for (Map.Entry<Integer, PreviewSize> entry : previewSizes.entrySet()) {
                    if (entry.getKey().intValue() == key) {
                        previewSize = entry.getValue();
                        break;
                    }
                }
                if (previewSize == null) {
                    return;
                }
                RenderHelper helper = this.renderHelper;
                helper.lastSize = dataSize;
                helper.frameWidth = previewSize.getWidth();
                helper.frameHeight = previewSize.getHeight();
                // detectFrame compares each incoming byte length with this expected size.
                helper.frameSize = (long) (previewSize.getArea() * 1.5F);
                helper.sizeRatio = previewSize.getRatio();
                helper.previewMode = cameraEngine.getPreviewMode();
                helper.cameraId = cameraEngine.getCameraId();
                helper.front = cameraEngine.isFront();
                helper.sensorRotation = cameraEngine.getSensorRotation();
                float frameWidth = helper.frameWidth * 1.0F;
                float base;
                // Views taller than 16:9 (height/width above 1.7777778) base the scale on
                // viewWidth times the preview ratio, others on viewHeight; scaleRatio is the frame
                // width over that base.
                if (aspectRatio > 1.7777778F) {
                    base = viewWidth * helper.sizeRatio;
                } else {
                    base = viewHeight;
                }
                helper.scaleRatio = frameWidth / base;
                // Maps device rotation to a quarter-turn index. Back camera, rotation 0: angle
                // 270, (90-270+360)%360 = 180, index 2; rotation 90 gives 1. Front camera,
                // rotation 0: angle 270+90 = 360, index 0, then sensorRotation 270 adds 3 for
                // index 3.
                int angle = (helper.rotation - 90 + 360) % 360;
                if (helper.front) {
                    angle += 90;
                    int index = helper.rotationIndex = (360 - angle % 360) % 360 / 90;
                    if (helper.sensorRotation != 0) {
                        helper.rotationIndex = (index + helper.sensorRotation / 90) % 4;
                    }
                } else {
                    helper.rotationIndex = (90 - angle + 360) % 360 / 90;
                }
                // Clearing needsUpdate here makes onPictureTaken set needResize, so detectFrame
                // pushes the new size to mCameraRender.
                helper.needsUpdate = false;
                setPreviewSize(helper.frameWidth, helper.frameHeight);
            }
        }
    }

    // 对帧数据进行检测并把结果交给渲染管理器
    private void detectFrame(byte[] data) {
        // Runs inside drawFrame on mRgba; a null input clears the tracks held by the render
        // manager and skips detection.
        ArrayList list = null;
        if (data == null) {
            if (renderManager != null) {
                renderManager.setTrackList((ArrayList) null);
            }
            return;
        }
        long startTime = profileDetect ? System.nanoTime() : 0L;
        // Pushes the frame size to mCameraRender once after a lookup, or whenever the byte length
        // no longer matches frameSize; a frameSize of 0 means no lookup yet and disables the
        // length test.
        if (needResize || (renderHelper.frameSize != 0L && data.length != renderHelper.frameSize)) {
            needResize = false;
            if (mCameraRender != null) {
                mCameraRender.setPreviewSize(renderHelper.frameWidth, renderHelper.frameHeight);
            }
        }
        if (hasCameraData && mCameraRender != null) {
            try {
                list = mCameraRender.detect(data, renderHelper.frameWidth, renderHelper.frameHeight,
                        renderHelper.rotationIndex, renderHelper.front, renderHelper.trackMode,
                        renderHelper.sensorRotation);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // A stop requested during detection skips publishing the results.
            if (stopped) {
                return;
            }
        }
        // A failed or skipped detection publishes null, clearing the previous tracks.
        if (renderManager != null) {
            renderManager.setTrackList(list);
        }
        if (profileDetect) {
            long duration = (System.nanoTime() - startTime) / 1000000L;
        }
        if (mCameraRender != null) {
            mCameraRender.onDetectResult(list, viewWidth, viewHeight);
        }
    }

    /**
     * drawFrame uses this only while renderManager is paused and draws from fed bytes. Two cases:
     * m[4] of ±1, as in a 90-degree turn without scaling, is passed through as a copy; any other
     * matrix gets its scale undone and its translation remapped.
     */
    private float[] adjustTextureMatrix(float[] matrix) {
        if (matrix[4] != 1.0F && matrix[4] != -1.0F) {
            if (this.adjustedTextureMatrix == null || this.lastTextureMatrix == null
                    || !Arrays.equals(matrix, this.lastTextureMatrix)) {
                if (this.lastTextureMatrix == null) {
                    this.lastTextureMatrix = new float[16];
                }

                // Records the input so later calls with an equal matrix return the cached result
                // without recomputing.
                System.arraycopy(matrix, 0, this.lastTextureMatrix, 0, this.lastTextureMatrix.length);
                if (this.adjustedTextureMatrix == null) {
                    this.adjustedTextureMatrix = new float[16];
                }

                System.arraycopy(matrix, 0, this.adjustedTextureMatrix, 0, this.adjustedTextureMatrix.length);
                float rotationAngle = getRotation(matrix);
                float sx = getScale(matrix, 0, 1);
                float sy = getScale(matrix, 1, 1);
                float tx = getTranslation(matrix, 0);
                float ty = getTranslation(matrix, 1);
                // Inverts the matrix's scale: sx 0.8 gives nx 1.25, sx -0.5 gives 2; a zero scale
                // leaves 1.
                float nx = sx != 0.0F ? Math.abs(1.0F / sx) : 1.0F;
                float ny = sy != 0.0F ? Math.abs(1.0F / sy) : 1.0F;
                float nTranslationX = 0.0F;
                float nTranslationY = 0.0F;
                // Small shifts (|tx| at most 0.1) are negated and larger ones moved by -1: tx 0.05
                // gives -0.05 and tx 0.9 gives -0.1; exact 0 and ±1 add no shift.
                if (tx != 0.0F && tx != 1.0F && tx != -1.0F) { // X轴位移
                    nTranslationX = Math.abs(tx) <= 0.1F ? -tx : tx - 1.0F;
                }
                if (ty != 0.0F && ty != 1.0F && ty != -1.0F) { // y轴位移
                    nTranslationY = -ty;
                }

                Matrix.scaleM(this.adjustedTextureMatrix, 0, nx, ny, 1.0F);
                if (rotationAngle != 90.0F && rotationAngle != -90.0F) {
                    Matrix.translateM(this.adjustedTextureMatrix, 0, nTranslationX, nTranslationY, 0.0F);
                } else {
                    // 旋转90°或270°时交换位移
                    Matrix.translateM(this.adjustedTextureMatrix, 0, nTranslationY, nTranslationX, 0.0F);
                }
            }
        } else {
            if (this.adjustedTextureMatrix == null || !Arrays.equals(matrix, this.adjustedTextureMatrix) ||
                    this.lastTextureMatrix != null && !Arrays.equals(matrix, this.lastTextureMatrix)) {
                // Dropping lastTextureMatrix forces the rescaling branch to recompute when such a
                // matrix comes back.
                this.lastTextureMatrix = null;
                if (this.adjustedTextureMatrix == null) {
                    this.adjustedTextureMatrix = new float[16];
                }

                System.arraycopy(matrix, 0, this.adjustedTextureMatrix, 0, this.adjustedTextureMatrix.length);
            }
        }

        // The result is this shared field; callers must not modify or keep it, since the next
        // changed input overwrites it.
        return this.adjustedTextureMatrix;
    }

    private void updateProjection(final int width, final int height) {
        // A frustum of ±ratio by ±1 with near 3 and far 7, seen from z=3 toward the origin, puts
        // the z=0 plane on the near plane, so a quad spanning ±ratio by ±1 fills the view. setSize
        // calls setScaleMatrix right after, which resets mvpMatrix.
        float ratio = width * 1.0f / height;
        Matrix.frustumM(this.projectionMatrix, 0, -ratio, ratio, -1.0f, 1.0f, 3.0f, 7.0f);
        Matrix.setLookAtM(this.viewMatrix, 0, 0.0f, 0.0f, 3.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
    }

    /**
     * 截屏操作
     *
     * @param isContain true: 在当前线程截屏, false: 交给渲染管理器执行
     */
    private boolean captureScreen(boolean isContain) {
        // Without a screenshot callback nothing is read and the capture reports false.
        if (null == onScreenShotCallback) {
            Log.i(TAG, "ScreenShotCallback is null");
            return false;
        }

        // The task reads the full view size, so it captures whatever the current framebuffer holds
        // at that point.
        ScreenShotTask task = new ScreenShotTask() {
            @Override
            public void run() {
                long time = profileScreenShot ? System.nanoTime() : 0L;
                success = doScreenShot(viewWidth, viewHeight, onScreenShotCallback);
                if (profileScreenShot) {
                    Log.i(TAG, "screenShot: takeType:" + screenShotType
                            + ", " + (System.nanoTime() - time) / 1000000L);
                }
            }
        };

        if (isContain) {
            // The inline path needs screenShotSurface, which setSize builds only for
            // screenShotType 0 or 1; without it the capture reports false.
            if (screenShotSurface == null || screenShotSurface.getEglSurface() == null) {
                return false;
            }
            try {
                // Attaching to renderEnv's EGL surface must succeed before reading; any throwable
                // aborts with false.
                screenShotSurface.attach(renderEnv.getEglSurface());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return false;
            }
            task.run();
            screenShotSurface.flush();
        } else {
            if (renderManager != null) {
                renderManager.post(task);
            }
        }
        // In the posted case this is read as soon as post returns, so it is true only if the task
        // has already run by then.
        return task.success;
    }

    private void detectGpu() {
        // This string comes from the current context's driver.
        String render = GLES20.glGetString(GLES20.GL_RENDERER);
        // Sets gpuLevel from the GL_RENDERER string of the current context and may raise
        // deviceScore, so it must run after detectDeviceLevel.
        int phoneGpuScore;
        try {
            // The first run of digits in the renderer string is taken as the model number; no
            // digits, or a parse failure, gives 0.
            Matcher matcher = Pattern.compile("\\d+").matcher(render);
            if (matcher.find()) {
                phoneGpuScore = Integer.parseInt(matcher.group(0));
            } else {
                phoneGpuScore = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            phoneGpuScore = 0;
        }
        gpuLevel = 0;
        // First family: with no digits found, the last space-separated token is parsed after
        // removing the prefix and trademark text; 508 and up is level 1, 400 to 507 level 2, below
        // that level 3. A null renderer string makes this call throw, and initRender then marks
        // initialization failed.
        if (render.startsWith("Adreno")) {
            if (phoneGpuScore <= 0) {
                String[] modelList = render.split(" ");
                String adrenoLast = modelList[modelList.length - 1];
                try {
                    phoneGpuScore = Integer.parseInt(adrenoLast.replace("Adreno", "").replace("(TM)", "").trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (phoneGpuScore >= 508)
                gpuLevel = 1;
            else if (phoneGpuScore >= 400)
                gpuLevel = 2;
            else
                gpuLevel = 3;
        } else if (render.startsWith("Mali-G")) {
            if (phoneGpuScore <= 0) {
                String mark = render.split(" ")[0];
                try {
                    phoneGpuScore = Integer.parseInt(mark.trim().replace("Mali-G", "").trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Second family: model numbers 70 to 99 or 700 to 999 are level 1 and all others level
            // 2; a deviceScore from 10001 to 18000 then gains 960 or 930, which produces the 18930
            // and 18960 bands tested in updateScreenScale.
            if (phoneGpuScore >= 70 && phoneGpuScore < 100
                    || (phoneGpuScore >= 700 && phoneGpuScore < 1000)) {
                gpuLevel = 1;
            } else {
                gpuLevel = 2;
            }
            if (deviceScore <= 10000 || deviceScore > 18000) return;
            if (gpuLevel == 1) {
                deviceScore += 960;
            } else {
                deviceScore += 930;
            }
        } else if (render.startsWith("Mali-T") || render.startsWith("Mali-")) {
            if (phoneGpuScore <= 0) {
                String mark = render.split(" ")[0];
                try {
                    phoneGpuScore = Integer.parseInt(mark.trim().replace("Mali-T", "").replace("Mali-", "").trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (phoneGpuScore >= 860)
                gpuLevel = 1;
            else if (phoneGpuScore >= 830)
                gpuLevel = 2;
            else
                gpuLevel = 3;
            // The +930 here needs both deviceScore from 10001 to 18000 and a model number from 628
            // to 880, e.g. 18000 with model 860 becomes 18930.
            if (deviceScore <= 10000 || deviceScore > 18000) return;
            if (phoneGpuScore > 880 || phoneGpuScore < 628) return;
            deviceScore += 930;
        } else if (render.startsWith("PowerVR")) {
            if (phoneGpuScore <= 0) {
                String[] modelList = render.split(" ");
                String mark = modelList[modelList.length - 1];
                if (mark.startsWith("GT") || mark.startsWith("GX") || mark.startsWith("G")) {
                    try {
                        // Removes every G and X from the last token before parsing; above 6430 is
                        // level 1, anything else level 3, and an unparsable token leaves the score
                        // 0 and so level 3.
                        phoneGpuScore = Integer.parseInt(mark.trim().replace("G", "").replace("X", "").trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (phoneGpuScore > 6430) {
                gpuLevel = 1;
            } else {
                gpuLevel = 3;
            }
        }
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // Called from cleanup after releaseAll has torn down the GL objects; it releases the view
        // surface, clears the recording engine and the task queue, and nulls cached buffers and
        // matrices, so a later drawFrame sees renderHelper null and returns.
        context = null;
        if (surfaceHolder != null) {
            surfaceHolder.release();
            surfaceHolder = null;
        }
        renderCallback = null;
        renderHelper = null;
        readyNotified = false;
        projectionMatrix = null;
        viewMatrix = null;
        mvpMatrix = null;
        textureMatrix = null;
        lastTextureMatrix = null;
        adjustedTextureMatrix = null;
        mCameraRender = null;
        dataLock = null;
        mFrameData = null;
        mRgba = null;
        onScreenShotCallback = null;
        pixelBuffer = null;
        if (renderEngine != null) {
            renderEngine.clearAll();
            renderEngine = null;
        }
        if (pendingTasks != null) {
            pendingTasks.clear();
            pendingTasks = null;
        }
    }

    private void checkDeviceScore() {
        if (gpuLevel == 1) {
            if (deviceScore >= 18930 && deviceScore < 18960) {
                return;
            }
            if (deviceScore >= 18000 && deviceScore < 18930) {
                return;
            }
            if (deviceScore >= 28000 && deviceScore < 28660) {
                return;
            }
            if (deviceScore >= 38000 && deviceScore < 38880) {
                return;
            }
            if (deviceScore >= 14000 && deviceScore < 18000) {
                return;
            }
            if (deviceScore / 10000 == 2 && (deviceScore - deviceScore / 1000 * 1000) < 660) {
                return;
            }
        } else if (gpuLevel == 2) {
            if (deviceScore >= 18930 && deviceScore < 18960) {
                return;
            }
            if (deviceScore >= 18000 && deviceScore < 18930) {
                return;
            }
            if (deviceScore >= 28000 && deviceScore < 28660) {
                return;
            }
            if (deviceScore >= 38000 && deviceScore < 38880) {
                return;
            }
            if (deviceScore >= 14000 && deviceScore < 18000) {
                return;
            }
            if (deviceScore / 10000 == 2 && (deviceScore - deviceScore / 1000 * 1000) < 660) {
                return;
            }
        } else {
            if (gpuLevel != 3) {
                return;
            }
            if (deviceScore >= 18930 && deviceScore < 18960) {
                return;
            }
            if (deviceScore >= 18000 && deviceScore < 18930) {
                return;
            }
            if (deviceScore >= 28000 && deviceScore < 28660) {
                return;
            }
            if (deviceScore >= 38000 && deviceScore < 38880) {
                return;
            }
            if (deviceScore >= 14000 && deviceScore < 18000) {
                return;
            }
            if (deviceScore / 10000 == 2 && (deviceScore - deviceScore / 1000 * 1000) < 660) {
                return;
            }
        }
        int score = deviceScore;
    }

    private boolean createSurfaceTexture() {
        // The SurfaceTexture wraps the OES texture, so camera images posted to it appear in
        // textureId after updateTexImage.
        if ((this.textureId = createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES)) <= 0) {
            return false;
        }
        this.surfaceTexture = new SurfaceTexture(this.textureId);
        return true;
    }

    /**
     * 初始化系列相关操作
     */
    private void initMatrices() {
        // Allocates the 4x4 matrices drawFrame and setSize write into; initRender calls it before
        // any draw, and mvpMatrix starts as identity.
        this.projectionMatrix = new float[16];
        this.viewMatrix = new float[16];
        this.mvpMatrix = new float[16];
        this.textureMatrix = new float[16];
        Matrix.setIdentityM(this.mvpMatrix, 0);
    }

    /**
     * 初始化机型
     */
    private void initDeviceModel() {
        DeviceInfoMonitor.getModel().toUpperCase(Locale.CHINA);
        // Capture type 2 means setSize builds no screenshot surface and drawFrame's captures are
        // posted to renderManager.
        screenShotType = 2;
    }

    private void initPendingTasks() {
        if (pendingTasks == null) {
            pendingTasks = new LinkedHashMap<>();
        }
    }

    private void detachFrameListener() {
        // Removing the listener first stops new frames from reaching drawFrame through
        // onFrameAvailable before the manager is paused.
        if (this.surfaceTexture != null) {
            this.surfaceTexture.setOnFrameAvailableListener(null);
        }
        if (this.renderManager != null) {
            this.renderManager.pause();
        }
    }

    private void releaseAll() {
        // Tears down in order: screenshot surface, render manager, SurfaceTexture with its
        // listener removed first, then renderEnv last. An exception stops the sequence, skipping
        // the later steps and leaving initialized unchanged.
        try {
            if (screenShotSurface != null) {
                screenShotSurface.unbind();
                screenShotSurface.destroy();
                screenShotSurface = null;
            }
            if (renderManager != null) {
                renderManager.destroy(true);
                renderManager = null;
            }
            mInitFilter = false;
            if (surfaceTexture != null) {
                surfaceTexture.setOnFrameAvailableListener(null);
                surfaceTexture.release();
                surfaceTexture = null;
            }
            if (renderEnv != null) {
                renderEnv.unbind();
                renderEnv.releaseSurface();
                renderEnv.release();
                renderEnv = null;
            }
            initialized = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean canRecord() {
        RenderStep renderEngine = this.renderEngine;
        if (renderEngine != null) {
            return renderEngine.isRecordReady();
        }
        return false;
    }

    public RenderHandler getRenderer() {
        return this.renderHandler;
    }

    public void setSize(int width, int height) {
        // A null renderHelper throws; with screenShotType 0 or 1 this also needs renderEnv from
        // onThreadReady for the screenshot surface's context.
        if (this.renderCallback != null)
            this.renderHelper = this.renderCallback.getRenderHelper();
        if (this.renderHelper == null)
            throw new RuntimeException("RenderHelper is null");
        this.viewWidth = width;
        this.viewHeight = height;
        // Height over width, e.g. 1080x2340 gives 2.1666667. A change starts a transition:
        // drawFrame clears instead of drawing until onFrameAvailable has counted more than 10
        // frames and then two further cleared frames have used up pendingFrames.
        float aspectRatio = height * 1.0f / width;
        if (this.aspectRatio != aspectRatio) { // 窗口大小发生变化
            this.aspectRatio = aspectRatio;
            this.sizeChanged = true;
            this.pendingFrames = 2;
        }
        // The screenshot surface is rebuilt on every call so it always matches the new view size.
        if (screenShotSurface != null) {
            screenShotSurface.unbind();
            screenShotSurface.destroy();
            screenShotSurface = null;
        }
        if (screenShotType == 0 || screenShotType == 1) {
            screenShotSurface = new GlSurface(renderEnv.getEglContext());
            screenShotSurface.setSize(this.viewWidth, this.viewHeight);
        }
        this.renderHelper.surfaceWidth = this.viewWidth;
        this.renderHelper.surfaceHeight = this.viewHeight;
        // lastSize 0 forces the next onPictureTaken to rerun applySizeConfig against the new view.
        this.renderHelper.lastSize = 0L;
        this.renderHelper.resized = false;
        updateScreenScale(this.renderHelper.surfaceWidth, this.renderHelper.surfaceHeight, this.aspectRatio);
        if (this.renderManager != null) {
            if (!mInitFilter) {
                this.renderManager.resume();
                mInitFilter = true;
            }

            updateProjection(viewWidth, viewHeight);
            setScaleMatrix(scaleX, scaleY);
            renderManager.setZoom(viewWidth, viewHeight, screenScale);
            // stop() follows the zoom update, and managerPaused then records whether the manager
            // reports paused, which decides in onPictureTaken whether bytes are kept.
            this.renderManager.stop();
            managerPaused = this.renderManager.isPaused();
        } else {
            // Without a render manager only the GL viewport follows the new size.
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
        }
        // Requests a refresh through the handler while a transition is pending, so the cleared
        // frames are produced.
        if ((this.sizeChanged || this.pendingFrames > 0) && getRenderer() != null) {
            getRenderer().postRefresh();
        }
    }

    @Override
    public void onRegionDetected(int frameIndex, int rotation, float rx, float ry) {
        // Stores the rotation and recomputes orientation and rotationIndex with the same mapping
        // as applySizeConfig; orientation counts quarter turns, so rotation 0 gives 1, 90 gives 0,
        // 180 gives 3 and 270 gives 2.
        RenderHelper helper = this.renderHelper;
        if (helper != null) {
            helper.rotation = rotation;
            helper.orientation = (90 - rotation + 360) % 360 / 90;

            // 旋转的角度以及矫正的角度
            int angle = (rotation - 90 + 360) % 360;
            if (helper.front) { // 前置
                angle += 90;
                int index = helper.rotationIndex = (360 - angle % 360) % 360 / 90;
                // Without a sensor rotation the front-camera index stays as computed.
                if (helper.sensorRotation == 0) {
                    return;
                }
                helper.rotationIndex = (index + helper.sensorRotation / 90) % 4;
            } else { // 后置
                helper.rotationIndex = (90 - angle + 360) % 360 / 90;
            }
        }
    }

    // 注册渲染状态回调
    public void setRenderCallback(RenderCallback callback) {
        // Resetting readyNotified makes the new callback also receive onFrameReady on the next
        // frame.
        if (callback == null) throw new NullPointerException("RenderCallback is null");
        this.renderCallback = callback;
        this.readyNotified = false;
    }

    @Override
    public void onEnabledChanged(boolean changed) {
        // Flags a new size lookup, so the next onPictureTaken reruns applySizeConfig.
        if (changed) {
            RenderHelper helper = this.renderHelper;
            if (helper != null) {
                helper.needsUpdate = true;
            }
        }
    }

    @Override
    public void onPictureTaken(byte[] data) {
        // Frames are ignored before init, after stop, without a helper or while paused.
        if (!this.initialized || this.stopped || this.renderHelper == null
                || renderState == RenderState.PAUSE) return;
        // Reruns the size lookup when flagged or after setSize; needResize becomes true whenever
        // needsUpdate is false afterwards, which includes every lookup that completed.
        if (this.renderHelper.needsUpdate || this.renderHelper.lastSize == 0L) {
            applySizeConfig(data.length);
            this.needResize = !this.renderHelper.needsUpdate;
        }
        if (getRenderer() == null) {
            return;
        }
        // During a size transition incoming bytes are dropped and hasCameraData cleared, so
        // drawFrame runs no detection on data of the old size.
        if (this.sizeChanged || this.pendingFrames > 0) {
            this.hasCameraData = false;
        } else {
            // Bytes are kept only if the manager is paused, since it then draws from fed bytes, or
            // mCameraRender exists for detection; mFrameData is reused while the length is
            // unchanged.
            if (managerPaused || mCameraRender != null) {
                if (this.dataLock == null) {
                    this.dataLock = new Object();
                }
                synchronized (this.dataLock) {
                    if (data != null) {
                        if (mFrameData == null || mFrameData.length != data.length) {
                            mFrameData = new byte[data.length];
                        }
                        // Copying lets the caller reuse its array; drawFrame copies again into
                        // mRgba under the same lock.
                        System.arraycopy(data, 0, mFrameData, 0, data.length);
                        this.hasCameraData = true;
                    }
                }
            }
        }
        if (getRenderer() != null) {
            getRenderer().postStep();
        }
    }

    public RenderManager getRenderManager() {
        return renderManager;
    }

    public void setPreviewSize(int width, int height) {
        // Only the vertical scale is set. Example: preview 1280x720 in a 1080x2340 view gives
        // previewRatio 1.7777778 and scaledHeight 1920; 1.7777778 differs from 2340/1080, so
        // ss_value is 2340 and scaleY is 1.0.
        if (this.renderManager != null) {
            // 渲染管理器的预览与屏幕比例计算
            int surfaceWidth = viewWidth;
            int surfaceHeight = viewHeight;

            float previewRatio = width * 1.0f / height;
            float scaledHeight = surfaceWidth * previewRatio;
            float ss_value = scaledHeight / surfaceWidth != surfaceHeight * 1.0f / surfaceWidth
                    ? surfaceHeight : scaledHeight;

            scaleX = 1.0f;
            scaleY = ss_value / surfaceHeight;
            setScaleMatrix(scaleX, scaleY);
            renderManager.setSize(width, height);
        }
    }

    @Override
    public void onModeChanged(boolean multi) {
    }

    public SurfaceTexture getSurfaceTexture() {
        return this.surfaceTexture;
    }

    public void quitRender(boolean quitLooper) {
        // With quitLooper true this must run on the render thread, because Looper.myLooper()
        // returns the calling thread's looper and is null on a thread without one.
        this.stopped = true;
        detachFrameListener();
        if (quitLooper) {
            Looper.myLooper().quit();
        }
    }

    public void onThreadReady() {
        // Runs on the render thread after Looper.prepare, so the handler is created on this
        // thread; the notify wakes a thread blocked in waitForThreadReady.
        this.renderHandler = new RenderHandler(this);
        this.renderEnv = new GlSurface(true, true);
        synchronized (this.frameLock) {
            this.threadReady = true;
            this.frameLock.notify();
        }
    }

    /**
     * 释放资源
     */
    public void cleanup() {
        // Runs on the render thread once its loop has ended; GL objects go first, then references,
        // then the handler.
        releaseAll();
        releaseResources();
        if (this.renderHandler != null) {
            this.renderHandler.release();
            this.renderHandler = null;
        }
        synchronized (this.frameLock) {
            this.threadReady = false;
        }
        // After this, waitForThreadReady throws NullPointerException on the null monitor, so it
        // must not be called again.
        this.frameLock = null;
    }

    public void initRender() {
        // Requires onThreadReady to have run, because it configures renderEnv; the helper comes
        // from the callback when one is registered.
        try {
            if (this.renderCallback != null)
                this.renderHelper = this.renderCallback.getRenderHelper();
            if (this.renderHelper == null) throw new RuntimeException("RenderHelper is null");
            // renderEnv asks the provider for the view's Surface or its holder, so surfaceHolder
            // must still be set at this point.
            this.renderEnv.setProvider(new GlSurface.Source() {
                @Override
                public Object provide(boolean useSurface) {
                    if (useSurface) {
                        return RenderThread.this.surfaceHolder.getSurface();
                    }
                    return RenderThread.this.surfaceHolder.getHolder();
                }
            });
            this.renderEnv.swapBuffers();
            // 渲染的源数据是纹理
            if (!createSurfaceTexture()) throw new RuntimeException("Error creating source texture");
            // Set before the frame listener is attached, because a frame arriving earlier would
            // reach drawFrame and return while initialized is false.
            this.initialized = true;
            setFrameListener();
            // attachSurface needs renderHelper and surfaceTexture, both set above.
            attachSurface();
            initMatrices();

            Matrix.setIdentityM(this.textureMatrix, 0);
            if (this.renderCallback != null) {
                this.renderManager = this.renderCallback.createRenderManager(this.context);
                // detectDeviceLevel must run before detectGpu, since detectGpu adds to the
                // deviceScore set here.
                detectDeviceLevel(this.renderCallback.getDeviceInfo());
            }
            if (this.renderManager == null) throw new NullPointerException("RenderManager is null");

            detectGpu();
            checkDeviceScore();
            this.renderManager.start();

        } catch (Throwable th) {
            // Any failure, including a missing render manager, leaves initialized false, so every
            // draw entry point returns early.
            th.printStackTrace();
            this.initialized = false;
        }
    }

    public void onStop() {
    }

    // 把纹理交给相机
    public void attachSurface() {
        // Handing the camera a target wrapping surfaceTexture routes its preview into textureId;
        // without an event handler nothing is attached.
        EventHandler eventHandler = (this.renderHelper == null) ? null
                : this.renderHelper.getEventHandler();
        if (eventHandler != null && this.surfaceTexture != null) {
            eventHandler.setSurface(new SurfaceTarget(this.surfaceTexture));
        }
    }

    public void setFrameListener() {
        if (this.surfaceTexture != null) {
            this.surfaceTexture.setOnFrameAvailableListener(this);
        }
    }

    public void drawFrame() {
        // Order per call: count fps, copy camera bytes and detect, run one deferred task, then
        // clear and draw, capture or record, and present with renderEnv.flush.
        if (!this.initialized || this.stopped || this.renderHelper == null
                || renderState == RenderState.PAUSE) {
            return;
        }
        if (fpsCounting) {
            // 每隔1秒钟重新计数
            if (fpsFrameCount > 0 && (System.nanoTime() - fpsStartTime) / 1000000L >= 1000L) {
                fpsFrameCount = 0;
            }
            if (fpsFrameCount == 0) fpsStartTime = System.nanoTime();
            fpsFrameCount++;
        }
        if (hasCameraData) {
            if (mFrameData != null) {
                // Locks dataLock because onPictureTaken writes mFrameData on the camera thread.
                synchronized (this.dataLock) {
                    if (mRgba == null || mRgba.length != mFrameData.length) {
                        mRgba = new byte[mFrameData.length];
                    }
                    System.arraycopy(mFrameData, 0, mRgba, 0, mFrameData.length);
                }
            }
            detectFrame(mRgba);
        }
        // Takes the first task in insertion order and removes it under the map's own lock, so code
        // adding tasks must lock the same map; one task runs per frame.
        LinkedHashMap<Integer, RenderTask> renderTasks = pendingTasks;
        if (renderTasks != null && renderTasks.size() > 0) {
            RenderTask renderTask = null;
            Integer previewKey = null;
            synchronized (renderTasks) {
                for (Map.Entry<Integer, RenderTask> entry : renderTasks.entrySet()) {
                    previewKey = entry.getKey();
                    renderTask = entry.getValue();
                    break;
                }
                if (previewKey != null) renderTasks.remove(previewKey);
            }
            if (renderTask != null) renderTask.execute(this, renderManager);
        }
        // Rechecked because a task or detection above may have stopped or paused rendering.
        if (this.initialized && !this.stopped && this.renderHelper != null &&
                renderState != RenderState.PAUSE) {
            long drawStartTime = 0L;
            if (profileFrame) drawStartTime = System.nanoTime();
            this.rendering = true;

            try {
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // Transition logic: a resize or sizeChanged only clears; otherwise a positive
                // pendingFrames is decremented and the frame cleared, e.g. 2 gives two cleared
                // frames; at 0 or -1 the frame is drawn and mFrameCount reset.
                if (this.renderHelper.resized || this.sizeChanged) {
                    this.rendering = false;
                } else if (this.pendingFrames <= 0) {
                    mFrameCount = 0;
                } else {
                    this.pendingFrames--;
                    this.rendering = false;
                }
                if (this.rendering) {
                    if (renderState == RenderState.SCREEN_RECORD && canRecord()) {
                        renderState = RenderState.NORMAL;
                    }
                    if (this.surfaceTexture != null) {
                        try {
                            // Refreshes textureMatrix with the transform of the image latched by
                            // the last updateTexImage.
                            surfaceTexture.getTransformMatrix(textureMatrix);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                    if (this.renderManager != null) {
                        this.renderManager.setTextureId(renderState);
                        this.renderManager.setDrawType(false);

                        // The _2 capture states draw and capture first; unless the state became
                        // PAUSE, the regular draw below then runs too, and PAUSE returns before
                        // renderEnv.flush.
                        if (renderState == RenderState.SCREEN_SHOT_2
                                || renderState == RenderState.SCREEN_SHOT_AND_PAUSE_2) {
                            if (renderState == RenderState.SCREEN_SHOT_AND_PAUSE_2)
                                renderState = RenderState.PAUSE;
                            else renderState = RenderState.NORMAL;
                            // A paused manager draws from the fed byte frame with the rescaled
                            // texture matrix; a running one uses the SurfaceTexture matrix as is.
                            if (this.renderManager.isPaused()) {
                                this.renderManager.feedFrame(mRgba,
                                        this.renderHelper.frameWidth,
                                        this.renderHelper.frameHeight);
                                this.renderManager.drawFrame(mvpMatrix, textureId,
                                        adjustTextureMatrix(textureMatrix));
                            } else {
                                this.renderManager.drawFrame(mvpMatrix, textureId, textureMatrix);
                            }
                            if (handleScreenShot(true, screenShotType)) {
                                this.renderEnv.swapBuffers();
                            }
                            if (renderState == RenderState.PAUSE) return;
                        }

                        // 正常渲染
                        if (this.renderManager.isPaused()) {
                            this.renderManager.feedFrame(mRgba,
                                    this.renderHelper.frameWidth,
                                    this.renderHelper.frameHeight);
                            this.renderManager.drawFrame(mvpMatrix, textureId,
                                    adjustTextureMatrix(textureMatrix));
                        } else {
                            this.renderManager.drawFrame(mvpMatrix, textureId, textureMatrix);
                        }
                        if (screenShotType == 1 && screenShotType == 3
                                || renderState != RenderState.SCREEN_SHOT
                                && renderState != RenderState.SCREEN_SHOT_AND_PAUSE) {
                            int state = renderState;
                        } else {
                            // The state is advanced before capturing, so a capture request is
                            // consumed even when the capture fails.
                            if (renderState == RenderState.SCREEN_SHOT_AND_PAUSE)
                                renderState = RenderState.PAUSE;
                            else renderState = RenderState.NORMAL;
                            if (handleScreenShot(true, screenShotType)) {
                                this.renderEnv.swapBuffers();
                            }
                            if (renderState == RenderState.PAUSE) return;
                        }
                    } else {
                        this.rendering = false;
                    }
                }
                // flush presents the frame; false ends the renderer below through quitRender,
                // which also quits the looper while run() is active.
                this.frameReady = this.renderEnv.flush(); // 绘制数据到屏幕
                if (this.rendering) {
                    if (renderState != RenderState.SCREEN_SHOT
                            && renderState != RenderState.SCREEN_SHOT_AND_PAUSE) {
                        // Recording needs SCREEN_RECORD and a running manager, and hands the same
                        // matrices to renderEngine; a recorded frame is followed by swapBuffers.
                        if (renderState == RenderState.SCREEN_RECORD
                                && this.renderManager.isRunning()
                                && processFrame(mvpMatrix, textureId, textureMatrix)) {
                            this.renderEnv.swapBuffers();
                        }
                    } else {
                        // Runs only when the state is still a plain capture state at this point,
                        // taking the external capture path.
                        if (renderState == RenderState.SCREEN_SHOT_AND_PAUSE)
                            renderState = RenderState.PAUSE;
                        else renderState = RenderState.NORMAL;
                        if (handleScreenShot(false, screenShotType)) {
                            this.renderEnv.swapBuffers();
                        }
                    }
                }
                if (!this.frameReady) {
                    quitRender(this.running);
                    return;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // release() follows only frames that were actually drawn.
            if (this.rendering && this.renderManager != null) {
                this.renderManager.release();
            }
            if (profileFrame) {
                long time = (System.nanoTime() - drawStartTime) / 1000000L;
            }
        }
    }

    public void updateTexture() {
        // Latches the newest camera image into textureId, then draws unless a transition is
        // pending, in which case onFrameAvailable calls drawFrame instead.
        if (!this.initialized || this.stopped || this.renderHelper == null ||
                renderState == RenderState.PAUSE)
            return;

        if (this.surfaceTexture != null) {
            try {
                this.surfaceTexture.updateTexImage();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        if (this.sizeChanged || this.pendingFrames > 0) return;

        drawFrame();
    }

    public void waitForThreadReady() {
        // The while loop handles spurious wakeups, and an interrupt is only logged, so waiting
        // goes on until onThreadReady sets threadReady.
        synchronized (this.frameLock) {
            while (!this.threadReady) {
                try {
                    this.frameLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // Notifies the callback once, on the first frame after registration.
        if (!this.readyNotified && this.renderCallback != null) {
            this.readyNotified = true;
            this.renderCallback.onFrameReady();
        }
        // Transition frames draw from here, since updateTexture skips drawing while sizeChanged or
        // pendingFrames is set.
        if (this.sizeChanged || this.pendingFrames > 0) {
            // 尺寸变化后绘制超过10次再置位
            int count = ++this.mFrameCount;
            if (this.sizeChanged && count > 10) this.sizeChanged = false;
            this.hasCameraData = false;
            drawFrame();
        }
    }

    @Override
    public void run() {
        // Raises priority, builds the looper and signals readiness; Looper.loop() blocks until the
        // looper quits, after which cleanup runs on this same thread.
        this.running = true;
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);

        Looper.prepare();
        onThreadReady();
        Looper.loop();
        cleanup();
        this.running = false;
    }

    /**
     * Carries the capture result out of the anonymous Runnable; captureScreen reads success after
     * running or posting it.
     */
    private abstract static class ScreenShotTask implements Runnable {
        public boolean success;
    }

    // 渲染状态
    @Retention(RetentionPolicy.SOURCE)
    public @interface RenderState {
        int NORMAL = 0;    // 预览
        int PAUSE = 1;     // 暂停
        int SCREEN_RECORD = 6;    // 录屏
        int SCREEN_SHOT = 2;      // 截屏
        /**
         * The _2 capture states are handled before the regular draw in drawFrame, the plain ones
         * after it; values are compared only by number.
         */
        int SCREEN_SHOT_2 = 3;
        int SCREEN_SHOT_AND_PAUSE = 4; // 截屏并暂停
        int SCREEN_SHOT_AND_PAUSE_2 = 5;
    }

    /**
     * Supplied before initRender: createRenderManager and getDeviceInfo are called there,
     * getRenderHelper there and in each setSize, and onFrameReady on the first frame after
     * registration.
     */
    public interface RenderCallback {

        RenderManager createRenderManager(Context context);

        void onFrameReady();

        DeviceInfo getDeviceInfo();

        RenderHelper getRenderHelper();
    }
}
