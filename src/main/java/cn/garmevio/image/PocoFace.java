/*
 * Face object built on AbsFace, with PocoFaceInfo as its info type. The copy constructor rebuilds
 * the source's info and action info as new instances and copies each float array into a fresh one;
 * null fields in the source stay null. Crop, flip and rotate pass this face and their arguments to
 * FabVisibilityAnimator and return its result. toString prints the face rectangle when one is set.
 */
package cn.garmevio.image;

import com.elnenor.face.AbsFace;
import com.elnenor.face.FaceActionInfo;
import com.elnenor.face.FaceInfo;
import com.elnenor.face.IFace;

/**
 * @desc 一张脸属性类
 */
public class PocoFace extends AbsFace<PocoFaceInfo, FaceActionInfo> {

	public PocoFace() {
		super();
	}

	public PocoFace(PocoFace face) {
		super();
		// A null source yields an empty face.
		if (face == null) return;
		FaceInfo sourceInfo = face.faceInfo;
		if (sourceInfo != null) {
			// The cast requires the source's faceInfo to be a PocoFaceInfo, whose copy constructor
			// then copies its rectangle, points and angles.
			faceInfo = new PocoFaceInfo((PocoFaceInfo) sourceInfo);
		}
		if (face.faceActionInfo != null) {
			faceActionInfo = new FaceActionInfo(face.faceActionInfo);
		}
		if (face.visibilityArray != null) {
			visibilityArray = new float[face.visibilityArray.length];
			// Each array is copied into a new array of the same length.
			System.arraycopy(face.visibilityArray, 0, visibilityArray, 0, face.visibilityArray.length);
		}
		if (face.extraPoints != null) {
			extraPoints = new float[face.extraPoints.length];
			System.arraycopy(face.extraPoints, 0, extraPoints, 0, face.extraPoints.length);
		}
		if (face.eyeBallCenter != null) {
			eyeBallCenter = new float[face.eyeBallCenter.length];
			System.arraycopy(face.eyeBallCenter, 0, eyeBallCenter, 0, face.eyeBallCenter.length);
		}
		if (face.eyeBallCounter != null) {
			eyeBallCounter = new float[face.eyeBallCounter.length];
			System.arraycopy(face.eyeBallCounter, 0, eyeBallCounter, 0, face.eyeBallCounter.length);
		}
	}

	@Override
	public IFace cropFace(boolean b, float v) {
		return FabVisibilityAnimator.crop(this, b, v);
	}

	@Override
	public IFace flipFace(boolean b, int i) {
		return FabVisibilityAnimator.flip(this, b, i);
	}

	@Override
	public IFace rotateFace(boolean b, int i) {
		return FabVisibilityAnimator.rotate(this, b, i);
	}

	@Override
	public String toString() {
		if (getRect() != null) return getRect().toString();
		return super.toString();
	}
}
