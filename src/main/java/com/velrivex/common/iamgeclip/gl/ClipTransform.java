/*
 * Tracks the pan and zoom of an image under a crop frame in normalized coordinates.
 * computeFitScale picks a base scale by state code and stores it. updateLayout multiplies that
 * base by the gesture scale, clamps it, adds the gesture offset to the saved translation, then
 * pulls the offset back so the image still covers the frame, or centres it when it is too small.
 * saveState commits the result as the base for the next gesture.
 */
package com.velrivex.common.iamgeclip.gl;

import android.graphics.Matrix;

public class ClipTransform {

	/**
	 * Fits ratio inside the given size and reports the larger side as 1 and the other as a
	 * fraction. Example: 1000x800 with ratio 2 gives h = 500 ≤ 800, so heightRatio = 0.5 and
	 * widthRatio = 1. With ratio 0, heightRatio is simply height / width.
	 */
	private static class RatioCalculator {
		float widthRatio, heightRatio;
		public void compute(int textureWidth, int textureHeight, float ratio) {
			float hr = (float) textureHeight / textureWidth;
			float wr = 1.0f;
			if (ratio != 0.0f) {
				int h = (int) (textureWidth / ratio);
				if (h > textureHeight) {
					textureWidth = (int) (textureHeight * ratio);
				} else {
					textureHeight = h;
				}
				if (textureHeight > textureWidth) {
					wr = (float) textureWidth / textureHeight;
					hr = 1.0f;
				} else {
					hr = (float) textureHeight / textureWidth;
				}
			}
			widthRatio = wr;
			heightRatio = hr;
		}
	}

	private Matrix matrix = new Matrix();
	private float maxScale = 1.5f;
	private float minScale = 0.9f;
	private float scale = 1.0f;
	private float translateX, translateY, savedTranslateX, savedTranslateY, savedScale;
	private RatioCalculator ratioCalculator = new RatioCalculator();

	public float getTranslateX() {
		return translateX;
	}

	public float getTranslateY() {
		return translateY;
	}

	/**
	 * State 7777 returns the saved translation, 9999, 8888 and 6666 return 0, and any other code
	 * returns 1.0.
	 */
	public float getSavedOffsetXFor(int becauseOfState) {
		return 9999 == becauseOfState ? 0 : 8888 == becauseOfState ? 0
				: 6666 == becauseOfState ? 0
				: 7777 == becauseOfState ? savedTranslateX : 1.0f;
	}

	public float getSavedOffsetYFor(int becauseOfState) {
		return 9999 == becauseOfState ? 0 : 8888 == becauseOfState ? 0
				: 6666 == becauseOfState ? 0
				: 7777 == becauseOfState ? savedTranslateY : 1.0f;
	}

	/**
	 * Calculates the fit scale for the given state, taking the rotation into account.
	 */
	public float computeFitScale(int frameWidth, int frameHeight, int textureWidth, int textureHeight, float ratio, int state, float rotation) {
		ratioCalculator.compute(frameWidth, frameHeight, ratio);
		float wr = ratioCalculator.widthRatio;
		float hr = ratioCalculator.heightRatio;
		if (rotation == 90.0f || rotation == 270.0f) {
			// swap texture width and height
			int sum = textureWidth + textureHeight;
			textureHeight = sum - textureHeight;
			textureWidth = sum - textureHeight;
		}
		float windowRatio = textureWidth >= textureHeight ? 1.0f : (float) textureWidth / textureHeight;
		float rw = wr / windowRatio;
		windowRatio = textureHeight > textureWidth ? 1.0f : (float) textureHeight / textureWidth;
		float rh = hr / windowRatio;
		// optimumScale is the larger of the two axis ratios and criticalScale is the smaller.
		float optimumScale = Math.max(rw, rh);
		float criticalScale = Math.min(rw, rh);

		// 9999, 8888 and 6666 also store their result in savedScale; 7777 returns the stored
		// value, and any other code returns 1.0 without storing it.
		return 9999 == state ? savedScale = optimumScale
				: 8888 == state ?
						savedScale = criticalScale
						: 6666 == state ? savedScale = minScale * 1.0f
								: 7777 == state ? savedScale : 1.0f;
	}

	public float getScale() {
		return scale;
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	public void updateLayout(int textureWidth, int textureHeight, int frameWidth, int frameHeight, float frameRatio, int state, float rotation,
			float desiredScale, float desiredDeltaX, float desiredDeltaY) {
		ratioCalculator.compute(textureWidth, textureHeight, frameRatio);
		float minW = ratioCalculator.widthRatio * minScale;
		float minH = ratioCalculator.heightRatio * minScale;
		if (rotation == 90.0f || rotation == 270.0f) {
			// swap frame width and height
			int sum = frameWidth + frameHeight;
			frameHeight = sum - frameHeight;
			frameWidth = sum - frameHeight;
		}
		float textureRatio = (float) textureWidth / textureHeight;
		float frameAspect = (float) frameWidth / frameHeight;

		// maxW and maxH are the image's half-extents before scaling; the branches below adjust
		// them when the frame ratio lies between the texture and frame aspects.
		float maxW = minW >= minH ? 1.0f : frameAspect;
		float maxH = minH > minW ? 1.0f : 1.0f / frameAspect;
		if (frameRatio > textureRatio && frameAspect > frameRatio) {
			maxH = minH / minScale;
			maxW = frameAspect * 1.0f / frameRatio;
		} else if (frameRatio < textureRatio && frameAspect < frameRatio) {
			maxW = minW / minScale;
			maxH = 1.0f / frameAspect * frameRatio;
		}

		// Example: savedScale 1.2 times a gesture scale of 1.5 gives 1.8, which is clamped to
		// maxScale 1.5.
		scale = savedScale * desiredScale;
		if (scale > maxScale) {
			scale = maxScale;
		} else if (scale < minScale) {
			scale = minScale;
		}
		float[] topLeft = new float[] { -maxW * scale, maxH * scale };
		float[] bottomRight = new float[] { maxW * scale, -maxH * scale };

		float halfZoneWidth = bottomRight[0];
		float halfZoneHeight = topLeft[1];

		// translate to the desired place
		float offsetX = desiredDeltaX + savedTranslateX;
		float offsetY = savedTranslateY - desiredDeltaY; // the view's y-axis points downwards
		matrix.reset();
		matrix.postTranslate(offsetX, offsetY);
		matrix.mapPoints(topLeft);
		matrix.mapPoints(bottomRight);

		// If the image's half-width exceeds the frame's minW, only an edge that has crossed inward
		// is pulled back; otherwise the image is centred. Example: with minW 0.8 and the right
		// edge panned to 0.6, offsetX rises by 0.2.
		boolean tx = halfZoneWidth > minW;
		float leftEdge = topLeft[0], topEdge = topLeft[1], rightEdge = bottomRight[0], bottomEdge = bottomRight[1];

		if (tx) { // the width of the frame zone is larger
			if (offsetX > 0 && leftEdge > -minW) { // pulling right
				offsetX -= leftEdge + minW;
			} else if (offsetX < 0 && rightEdge < minW) { // pulling left
				offsetX -= rightEdge - minW;
			}
		} else {
			offsetX -= (leftEdge + rightEdge) / 2.0f;
		}

		translateX = offsetX;

		// The same rule applies vertically, with y pointing up.
		boolean ty = halfZoneHeight > minH;
		if (ty) {
			if (offsetY < 0 && topEdge < minH) { // pulling up
				offsetY -= topEdge - minH;
			} else if (offsetY > 0 && bottomEdge > -minH) { // pulling down
				offsetY -= bottomEdge + minH;
			}
		} else {
			offsetY -= (topEdge + bottomEdge) / 2.0f;
		}

		translateY = offsetY;
	}

	/**
	 * Must be called after a gesture ends, or the next updateLayout builds on the old base.
	 */
	public void saveState() {
		savedScale = scale;
		savedTranslateX = translateX;
		savedTranslateY = translateY;
	}

}
