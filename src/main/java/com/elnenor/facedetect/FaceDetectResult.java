package com.elnenor.facedetect;

/**
 * Output buffers of the face engine, sized for the number of faces it was initialised with. The
 * engine fills them in place on every detect call (LandmarkPredict keeps one instance).
 */
public class FaceDetectResult {
    /** landmarks per face the engine reports */
    public static final int POINT_COUNT = 106;

    private final int maxFaceNum;
    private final float[] points;
    private final int[] pointConfidence;
    private final float[] sequenceData;
    private final float[] eyeOpen;
    private final float[] pose;
    private final float[] gaze;
    private final float[] gender;

    public FaceDetectResult(int maxFaceNum) {
        this.maxFaceNum = Math.max(1, maxFaceNum);
        int faces = this.maxFaceNum;
        points = new float[faces * POINT_COUNT * 2];
        pointConfidence = new int[faces * POINT_COUNT];
        sequenceData = new float[faces * 2];
        eyeOpen = new float[faces * 2];
        pose = new float[faces * 3];
        gaze = new float[faces * 4];
        gender = new float[faces];
    }

    public int getMaxFaceNum() {
        return maxFaceNum;
    }

    /** x, y of each landmark, face after face */
    public float[] getPoints() {
        return points;
    }

    public int[] getPointConfidence() {
        return pointConfidence;
    }

    public float[] getSequenceData() {
        return sequenceData;
    }

    /** left and right eye openness of each face */
    public float[] getEyeOpen() {
        return eyeOpen;
    }

    /** pitch, yaw, roll of each face */
    public float[] getPose() {
        return pose;
    }

    public float[] getGaze() {
        return gaze;
    }

    public float[] getGender() {
        return gender;
    }
}
