/*
 * Detects faces in still Bitmaps. It reuses MRTracker's background engine init and state flags,
 * but calls the engine's still-image detection instead of frame tracking. trackFaces and
 * trackFacesForSocial shrink any image whose shorter side exceeds 720 pixels, detect on the copy
 * and then recycle it. Neither runs until init has finished successfully. detectFaces remaps the
 * angle for the engine and converts its output, and hasFace reduces that to a yes/no answer used
 * to try four orientations.
 */
package com.elnenor.tracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import cn.garmevio.image.PocoFace;
import cn.garmevio.image.FaceResultConverter;

import com.elnenor.facedetect.LandmarkPredict;
import com.elnenor.facedetect.FaceDetectResult;

public class MRImageDetector extends MRTracker {
    private MRImageDetector() {
    }

    /**
     * Kept apart from MRTracker's own instance field, so this singleton is a separate object with
     * its own init flags and stored context.
     */
    private static MRImageDetector instance2;

    private boolean hasFace(Bitmap image, int angle) {
        if (image == null) {
            return false;
        }
        // Runs full detection with hd off and keeps only whether at least one face came back.
        PocoFace[] faces = detectFaces(image, angle, false);
        return faces != null && faces.length > 0;
    }

    private PocoFace[] detectFaces(Bitmap image, int angle, boolean hd) {
        if (image == null) {
            return null;
        }
        //检测时角度1和3互换
        int rotate = angle;
        // The engine receives 1 and 3 swapped; for example, angle 3 is detected with rotate 1. The
        // converter below still gets the caller's unswapped angle.
        if ((angle == 3)) {
            rotate = 1;
        }
        if ((angle == 1)) {
            rotate = 3;
        }
        // Sizes come from the bitmap passed in, so when trackFaces hands over a scaled copy, the
        // converter works against the copy's dimensions, not the original's.
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        FaceDetectResult faceDetectResult = LandmarkPredict.getInstance().detectStill(image, rotate);
        if (faceDetectResult != null) {
            // Only the first entry of the engine's face-count array is read.
            int faceNum = faceDetectResult.getFaceNums()[0];
            if (faceNum > 0) {
                // Type 2 equals DetectType.Image; the front flag is false and the trailing 0 is
                // fixed for stills.
                return FaceResultConverter.toPocoFaces(2, faceDetectResult.getFacePoints(),
                        faceNum, false, imageWidth, imageHeight, angle, 0,
                        faceDetectResult.getFaceRects(), faceDetectResult.getFaceScores(), faceDetectResult.getFaceAttrs());
            }
        }
        // Marks the converter's no-face state whenever detection yields nothing, including a null
        // engine result.
        FaceResultConverter.setNoFace(true);
        return null;
    }

    /**
     * Builds the singleton on first use; the second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static MRImageDetector getInstance() {
        if (instance2 == null) {
            synchronized (MRImageDetector.class) {
                if (instance2 == null) {
                    instance2 = new MRImageDetector();
                }
            }
        }
        return instance2;
    }

    @Override
    public void initTracker(Context context, int maxFaceNum) {
        // Starts MRTracker's asynchronous engine load for this object; the detection methods below
        // return nothing until that thread has set all three flags.
        super.initTracker(context, maxFaceNum);
    }

    @Override
    public PocoFace[] trackFaces(Bitmap image, int angle, boolean hd) {
        if (image == null) {
            return null;
        }
        PocoFace[] faces = null;
        // All three flags are true only after the init thread loaded the engine, so a call made
        // right after the first init can return null.
        if (mThreadIsFinish && mInitSuccess && mSdkIsValid) {
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            int scaleWidth = 720;
            int minValue = Math.min(imageWidth, imageHeight);
            // Example: a 1080x1920 image has minValue 1080, so scale is 720/1080 ≈ 0.667 and
            // detection runs on a 720x1280 copy. A 720x1280 image is used as is.
            if (minValue > scaleWidth) {
                float scale = (float) scaleWidth / (float) (minValue);
                //缩放矩阵
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                // The final true asks for filtered scaling, which smooths the downsized copy.
                Bitmap scaleBitmap = Bitmap.createBitmap(image, 0, 0, imageWidth, imageHeight, matrix, true);
                if (scaleBitmap != null) {
                    faces = detectFaces(scaleBitmap, angle, hd);
                    // The scaled copy is recycled right after detection because only this method
                    // holds it; the caller's bitmap is left untouched.
                    scaleBitmap.recycle();
                }
            } else {
                faces = detectFaces(image, angle, hd);
            }
        }
        return faces;
    }

    @Override
    public boolean trackFacesForSocial(Bitmap image) {
        // A recycled bitmap has no readable pixels, so it is rejected before any scaling.
        if (image == null || image.isRecycled()) return false;
        boolean result = false;
        if (mThreadIsFinish && mInitSuccess && mSdkIsValid) {
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            int scaleWidth = 720;
            int minValue = Math.min(imageWidth, imageHeight);
            if (minValue > scaleWidth) {
                float scale = (float) scaleWidth / (float) (minValue);
                //缩放矩阵
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                Bitmap scaleBitmap = Bitmap.createBitmap(image, 0, 0, imageWidth, imageHeight, matrix, true);
                if (scaleBitmap != null) {
                    // Orientations are tried in the order 0, 3, 1, 2, and the chain stops at the
                    // first hit. An upright face costs one detection, while a faceless image costs
                    // four, each of which also sets the converter's no-face state.
                    result = this.hasFace(scaleBitmap, 0);
                    if (!result) {
                        result = this.hasFace(scaleBitmap, 3);
                    }
                    if (!result) {
                        result = this.hasFace(scaleBitmap, 1);
                    }
                    if (!result) {
                        result = this.hasFace(scaleBitmap, 2);
                    }
                    // Recycled only after all orientation attempts, since each one reads the same
                    // copy.
                    scaleBitmap.recycle();
                }
            } else {
                // Same four-orientation order as above, run directly on the caller's bitmap.
                result = this.hasFace(image, 0);
                if (!result) {
                    result = this.hasFace(image, 3);
                }
                if (!result) {
                    result = this.hasFace(image, 1);
                }
                if (!result) {
                    result = this.hasFace(image, 2);
                }
            }
        }
        return result;
    }
}
