/*
 * Wraps a native face-landmark library behind a lazily created singleton. initEngine must run
 * first: it builds the shared FaceDetectResult buffers for the chosen face type, then asks the
 * native side to load the model from assets and stores the returned handle. The detect and reset
 * wrappers call native code only while initialized is true and the handle is nonzero; otherwise
 * they return -1 or false. detectStill and detectSequencesResult fill the arrays of one reused
 * result object in place and return it, so each call overwrites the previous output. releaseEngine
 * frees the native engine and clears both fields, which lets initEngine run again.
 */
package com.elnenor.facedetect;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.File;

public class LandmarkPredict {
    /**
     * Native engine handle, copied from the one-element array that InitFaceEngineFromAsset fills;
     * 0 means no engine, and each wrapper checks it together with initialized.
     */
    private long engineHandle;                                                              // 算法引擎句柄
    private static final String modelPath = "model" + File.separator + "mraction_face_gender.model";    // assets下的模型路径
    private boolean initialized;                                                            // 标记算法引擎是否初始化
    private static LandmarkPredict instance = null;                                         // 单例
    /**
     * Face type handed to both FaceDetectResult and the native init; being static, it keeps
     * whatever value the last initEngine call set.
     */
    private static int faceType = 1;
    /**
     * Single output object reused by every detectStill and detectSequencesResult call; it stays
     * null until initEngine runs, and it is created even when the native init then fails.
     */
    private FaceDetectResult result;

    static {
        // Loads the native library once when the class is first used, before any native method can
        // be called.
        System.loadLibrary("mr_face");
    }

    /**
     * Private so instances come only from getInstance.
     */
    private LandmarkPredict() {
    }

    /**
     * 采用单例模式，确保只实例化了一次
     *
     * @return LandmarkPredict
     */
    public static LandmarkPredict getInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from creating two instances.
        if (null == instance) {
            synchronized (LandmarkPredict.class) {
                if (null == instance) {
                    instance = new LandmarkPredict();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化算法引擎
     *
     * @param assetManager AssetManager
     * @return 返回值true表示成功，false表示失败
     */
    public native boolean InitFaceEngineFromAsset(android.content.Context mCtx, AssetManager assetManager, String modelPath, int num, long[] engineHandle);

    /**
     * Native still-image detection; writes into the caller's output arrays, and its int return is
     * passed through unchanged by detectStillRotate.
     */
    public native int LandmarkDetectStillRotate(long engineHandle, Bitmap bitmap, int rotation, float out2DXY[], int out2DConf[], float outEyeOpen[],
                                                int maxFaceNum, float outPose[], float outGaze[], float outGender[], boolean isHandleImage);

    /**
     * Native detection on raw frame bytes with explicit width and height; like the still variant,
     * it fills caller-owned output arrays.
     */
    public native int LandmarkDetectSequences(long engineHandle, byte[] srcdata, int rotation, int width, int height, int set, float out2DXY[],
                                              int out2DConf[], float outEyeOpen[], float[] outPose, int maxFaceNum, float out3DXY[], float[] outHead, float[] outEar, boolean isIrSensor);

    /**
     * 重置跟踪器
     *
     * @param engineHandle Engine
     * @return 返回值true表示成功，false表示失败
     */
    public native boolean ResetTracker(long engineHandle);

    /**
     * 释放算法引擎资源
     *
     * @param engineHandle 算法引擎句柄
     * @return 返回值true表示成功，false表示失败
     */
    public native boolean releaseFaceEngine(long engineHandle);


    public int detectStillRotate(Bitmap bitmap, int rotation, float out2DXY[], int out2DConf[], float outEyeOpen[], int maxFaceNum, float outPose[],
                                 float outGaze[], float outGender[], boolean isHandleImage) {
        // -1 stands for "engine not ready"; in that case the native call is skipped entirely and
        // the output arrays are left as they were.
        int ret = -1;
        if (initialized && engineHandle != 0L) {
            ret = LandmarkDetectStillRotate(engineHandle, bitmap, rotation, out2DXY, out2DConf, outEyeOpen, maxFaceNum, outPose, outGaze, outGender, isHandleImage);
        }
        return ret;
    }

    public int detectSequences(byte[] srcdata, int rotation, int width, int height, int set, float out2DXY[],
                               int out2DConf[], float outEyeOpen[], float[] outPose, int maxFaceNum, float out3DXY[], float[] outHead, float[] outEar, boolean isIrSensor) {
        int ret = -1;
        if (initialized && engineHandle != 0L) {
            ret = LandmarkDetectSequences(engineHandle, srcdata, rotation, width, height, set, out2DXY, out2DConf, outEyeOpen, outPose, maxFaceNum, out3DXY, outHead, outEar, isIrSensor);
        }
        return ret;
    }

    public FaceDetectResult detectStill(Bitmap bitmap, int rotation) {
        // Uses the result's own arrays and face limit as outputs, with isHandleImage false; the
        // native return code is discarded, so the caller only sees the refilled result.
        detectStillRotate(bitmap, rotation, result.getPoints(), result.getPointConfidence(), result.getEyeOpen(), result.getMaxFaceNum(), result.getPose(), result.getGaze(),
                result.getGender(), false);
        return result;
    }

    public FaceDetectResult detectSequencesResult(byte[] srcdata, int rotation, int width, int height, int set, boolean isIrSensor) {
        // The result's sequence data array is passed as the 3D point output; the return code of
        // detectSequences is dropped here as well.
        detectSequences(srcdata, rotation, width, height, set, result.getPoints(),
                result.getPointConfidence(), result.getEyeOpen(), result.getPose(), result.getMaxFaceNum(), result.getSequenceData(),
                result.getGaze(), result.getGender(), isIrSensor);
        return result;
    }

    public boolean resetTracker() {
        boolean bRet = false;
        if (initialized && engineHandle != 0L) {
            bRet = ResetTracker(engineHandle);
        }
        return bRet;
    }

    /**
     * 回收识脸引擎
     */
    public boolean releaseEngine() {
        boolean ret = false;
        // Handle and flag are cleared after the native release whatever it returns, so later calls
        // become no-ops until initEngine succeeds again.
        if (initialized && engineHandle != 0L) {
            ret = releaseFaceEngine(engineHandle);
            engineHandle = 0L;
            initialized = false;
        }
        return ret;
    }


    /**
     * 调用识脸库的初始化算法引擎，只允许初始化一次，加载一次模型
     * InitFaceEngineFromAsset需要项目assets下存放模型文件
     */
    public boolean initEngine(android.content.Context mCtx, int type) {
        // Repeated calls after a successful init return true at once, without reloading the model
        // or replacing result.
        if (!initialized) {
            faceType = type;
            // Result buffers are sized for the face type before the native call, so they exist
            // even if init fails.
            result = new FaceDetectResult(faceType);
            try {
                // One-element array serves as an out-parameter for the native handle.
                long[] handle = new long[1];

                initialized = InitFaceEngineFromAsset(mCtx, mCtx.getAssets(), modelPath, faceType, handle);
                // The handle is copied only on success; a false return leaves engineHandle
                // untouched.
                if (initialized) {
                    engineHandle = handle[0];
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                initialized = false;
                engineHandle = 0L;
            }
        }
        return initialized;
    }

}
