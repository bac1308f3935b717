/*
 * Runs face detection on raw camera or video frames through the landmark engine and owns the
 * engine lifecycle for its subclass. initTracker loads the engine on a background thread guarded
 * by THREAD_LOCK, and that thread sets mInitSuccess, mSdkIsValid and mThreadIsFinish. Every
 * detection and reset call checks all three flags and does nothing until they are true; release
 * clears them. Before the engine call, each frame's orientation is remapped per camera side, and
 * the engine's output is converted into PocoFace arrays.
 */
package com.elnenor.tracker;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.image.PocoFace;
import cn.garmevio.image.FaceResultConverter;

import com.elnenor.facedetect.LandmarkPredict;
import com.elnenor.facedetect.FaceDetectResult;

public class MRTracker extends AbsTracker {
    /**
     * Protected so MRImageDetector can extend it; other code gets the shared object through
     * getInstance.
     */
    protected MRTracker() {

    }

    private static MRTracker instance;

    /**
     * detType is passed straight through to the converter, as DetectType.Camera or
     * DetectType.Video.
     */
    private PocoFace[] detectFaces(TrackData trackData, int detType) {
        // 将摄像头方向换算为检测引擎所需的旋转值，前置与后置的对应关系不同
        rotation = trackData.orientation;
        // Example: a front frame with orientation 1 is sent with rotation 3, while a back frame
        // with orientation 1 is sent with rotation 0. Values outside 0 to 3 match no case and pass
        // through unchanged.
        if (trackData.isFront) {
            //前置摄像头的方向映射
            switch (rotation) {
                case 0:
                    rotation = 1;
                    break;
                case 1:
                    rotation = 3;
                    break;
                case 2:
                    rotation = 2;
                    break;
                case 3:
                    rotation = 0;
                    break;
                default:
                    break;
            }
        } else {
            //后置摄像头的方向映射
            switch (rotation) {
                case 0:
                    rotation = 2;
                    break;
                case 1:
                    rotation = 0;
                    break;
                case 2:
                    rotation = 1;
                    break;
                case 3:
                    rotation = 3;
                    break;
                default:
                    break;
            }
        }

        // The engine takes the remapped rotation, the camera side as 1 for front and 0 for back,
        // and the frame's genderEnable flag.
        FaceDetectResult faceDetectResult = LandmarkPredict.getInstance().detectSequencesResult(trackData.data, trackData.width, trackData.height, trackData.isFront ? 1 : 0, rotation, trackData.genderEnable);

        if (faceDetectResult != null) {
            int faceNum = faceDetectResult.getFaceNums()[0];
            if (faceNum > 0) {

                // The converter receives the caller's original orientation and angle, not the
                // remapped rotation.
                return FaceResultConverter.toPocoFaces(detType, faceDetectResult.getFacePoints(),
                        faceNum, trackData.isFront, trackData.width, trackData.height, trackData.orientation, trackData.angle,
                        faceDetectResult.getFaceRects(), faceDetectResult.getFaceScores(), faceDetectResult.getFaceAttrs());
            }
        }
        FaceResultConverter.setNoFace(true);
        return null;
    }

    /**
     * Overwritten at the start of each detectFaces call and read only inside it.
     */
    private int rotation;

    public static MRTracker getInstance() {
        if (instance == null) {
            synchronized (MRTracker.class) {
                if (instance == null) {
                    instance = new MRTracker();
                }
            }
        }
        return instance;
    }

    @Override
    public String getActivationKey() {
        // checkSdkIsValid tests only for null, so this constant satisfies it.
        return "valid";
    }

    @Override
    public long getSdkDeadLine() {
        // Positive and not -1, so checkSdkIsValid takes the branch that compares the current time
        // against it.
        return 9999999999999L;
    }

    @Override
    public int getTrackerType() {
        return 5;
    }

    @Override
    public void initTracker(final Context mContext, int maxFaceNum) {
        // Context and face count are stored even when already initialized, so the next load or
        // initTrackerAgain uses the latest values.
        this.mContext = mContext;
        mMaxFaceNum = maxFaceNum;
        // Once the engine has loaded, repeat calls return here without a new thread, which keeps
        // the per-detection initTrackerAgain calls cheap.
        if (mInitSuccess) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lock and the repeated mInitSuccess check stop queued init threads from
                // loading the engine twice, and they keep a load from interleaving with release.
                synchronized (THREAD_LOCK) {
                    if (!mInitSuccess) {
                        boolean sdkIsValid = false;
                        try {
                            // If the validity check throws, sdkIsValid stays false, the engine is
                            // not loaded, and the flags below end up false.
                            sdkIsValid = checkSdkIsValid(System.currentTimeMillis());
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            mThreadIsFinish = true;
                        }
                        if (sdkIsValid) {
                            try {
                                // The thread reads the stored fields when it runs, so a later
                                // initTracker call that got in before this thread took the lock
                                // decides the context and face count.
                                mInitSuccess = LandmarkPredict.getInstance().initEngine(MRTracker.this.mContext, mMaxFaceNum);
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                                mInitSuccess = false;
                            }
                        }
                        // mSdkIsValid mirrors the load result, so a failed load also blocks
                        // detection. mThreadIsFinish is set in every outcome, and because
                        // mInitSuccess remains false, a later initTracker starts another attempt.
                        mSdkIsValid = mInitSuccess;
                        mThreadIsFinish = true;
                    }
                }
            }
        }, "initSTTracker").start();

    }

    @Override
    public void release() {
        // Holding THREAD_LOCK means release waits for a running init thread and never overlaps it.
        synchronized (THREAD_LOCK) {
            mThreadIsFinish = false;
            mInitSuccess = false;
            mSdkIsValid = false;
            LandmarkPredict.getInstance().releaseEngine();
            mContext = null;
            // Clearing the static makes the next getInstance build a fresh tracker whose flags all
            // start false.
            instance = null;
        }
    }

    @Override
    public void reset(int videoWidth, int videoHeight) {
        // The engine's tracker state is reset only once init has fully succeeded.
        if (mThreadIsFinish && mInitSuccess && mSdkIsValid) {
            LandmarkPredict.getInstance().resetTracker();
        }
    }

    @Override
    public PocoFace[] trackFaces(Bitmap image, int angle, boolean hd) {
        // This tracker does not handle still images and always returns null; MRImageDetector
        // overrides this.
        return null;
    }

    @Override
    public PocoFace[] trackFaces(TrackData trackData) {
        // Null or invalid frames are rejected before the init flags are looked at.
        if (trackData == null || !trackData.isValidData()) return null;
        if (mThreadIsFinish && mInitSuccess && mSdkIsValid) {
            return detectFaces(trackData, PocoFaceTracker.DetectType.Camera);
        }
        return null;
    }

    @Override
    public PocoFace[] trackFacesForVideo(TrackData trackData) {
        // Same checks as trackFaces(TrackData); only the detection type handed to the converter
        // differs.
        if (trackData == null || !trackData.isValidData()) return null;
        if (mThreadIsFinish && mInitSuccess && mSdkIsValid) {
            return detectFaces(trackData, PocoFaceTracker.DetectType.Video);
        }
        return null;
    }

    @Override
    public boolean trackFacesForSocial(Bitmap image) {
        // Always false here; MRImageDetector supplies the still-image check.
        return false;
    }

}
