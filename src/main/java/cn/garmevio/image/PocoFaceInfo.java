/*
 * Face info that extends FaceInfo with a 10-float face rectangle, a face-area array and a 43-point
 * makeup view of the landmark points. The rectangle getter and setter copy through fixed 10-length
 * arrays and ignore other lengths. The makeup getter and setter map between an 86-float array and
 * x,y pairs inside a points array of at least 212 floats, using makeupIndexes to pick the landmark
 * for each makeup point.
 */
package cn.garmevio.image;

import android.graphics.RectF;

import com.elnenor.face.FaceInfo;

/**
 * @desc 一张脸基本信息类
 */
public class PocoFaceInfo extends FaceInfo {

	/** 美妆点对应的关键点索引 */
	private final int[] makeupIndexes = {};

	/** 脸框信息，长度固定为10 */
	private float faceRect[] = null;

	/** 脸区域信息数组 */
	private float[] faceArea = null;

	public PocoFaceInfo() {
		super();
	}

	public PocoFaceInfo(PocoFaceInfo info) {
		if (info == null) return;
		float[] rectArray = info.getFaceRect();
		// Copies through getFaceRect, so a source rectangle that is not exactly 10 floats is not
		// copied.
		if (rectArray != null && rectArray.length > 0) {
			faceRect = new float[rectArray.length];
			System.arraycopy(rectArray, 0, faceRect, 0, faceRect.length);
		}
		rectArray = info.getPoints();
		if (rectArray != null && rectArray.length > 0) {
			// Points are x,y pairs, so pointsCount is half the array length.
			pointsCount = rectArray.length / 2;
			points = new float[rectArray.length];
			System.arraycopy(rectArray, 0, points, 0, points.length);
		}
		if (info.rect != null) rect = new RectF(info.rect);
		pitch = info.pitch;
		yaw = info.yaw;
		roll = info.roll;
	}

	/** 获得脸区域信息数据 */
	public float[] getFaceArea() {
		// Returns the stored array itself, unlike getFaceRect, and setFaceArea likewise keeps the
		// caller's array.
		return faceArea;
	}

	/** 获得脸框信息数据 */
	public float[] getFaceRect() {
		// Returns a fresh copy so callers cannot change the stored rectangle; returns null when no
		// 10-float rectangle is stored.
		if (faceRect != null && faceRect.length == 10) {
			float[] result = new float[10];
			System.arraycopy(faceRect, 0, result, 0, 10);
			return result;
		}
		return null;
	}

	/** 获取43点数据，美妆专用 */
	public float[] getMakeUpFeatures() {
		// Needs at least 212 floats (106 x,y pairs); result pair i is read from landmark
		// makeupIndexes[i].
		if (points == null || points.length < 212) return null;
		float[] result = new float[86];
		for (int i = 0; i < 43; i++) {
			int pointIndex = 2 * i;
			int arrayIndex = 2 * makeupIndexes[i];
			result[pointIndex] = points[arrayIndex];
			result[pointIndex + 1] = points[arrayIndex + 1];
		}
		return result;
	}

	/** 设置脸区域坐标信息数据 */
	public void setFaceArea(float[] faceArea) {
		this.faceArea = faceArea;
	}

	public void setFaceRect(float[] rect) {
		if (rect == null || rect.length != 10) return;
		// Allocated on first use, then overwritten in place on later calls.
		if (faceRect == null) faceRect = new float[10];
		System.arraycopy(rect, 0, faceRect, 0, 10);
	}

	/** 设置43点数据，美妆专用 */
	public void setMakeUpFeatures(float[] features) {
		if (features == null || features.length != 86) return;
		// Allocates 212 floats when no points exist. Pair i of features is written at landmark
		// makeupIndexes[i].
		if (points == null) points = new float[212];
		for (int i = 0; i < features.length / 2; i++) {
			int arrayIndex = 2 * makeupIndexes[i];
			int pointIndex = 2 * i;
			points[arrayIndex] = features[pointIndex];
			points[arrayIndex + 1] = features[pointIndex + 1];
		}
	}
}
