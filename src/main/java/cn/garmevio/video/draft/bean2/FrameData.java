/*
 * Stores a clip's frame transform state under the JSON keys "a" to "g": two 16-element matrices
 * plus current scale, angle, initial x and y scales and minimum scale. It converts that state into
 * a DraftFrameInfo.
 */
package cn.garmevio.video.draft.bean2;

import cn.garmevio.video.draft.bean.DraftFrameInfo;

import com.google.gson.annotations.SerializedName;

public class FrameData implements ITransform<DraftFrameInfo> {
	/**
	 * 模型矩阵（缩放旋转平移的变化矩阵）
	 */
	@SerializedName("a")
	public float[] modelMatrix = new float[16];
	/**
	 * 帧纹理的变化矩阵（翻转，倒放等）
	 */
	@SerializedName("b")
	public float[] texMatrix = new float[16];
	/**
	 * 模型矩阵的当前缩放值
	 */
	@SerializedName("c")
	private float curScale = 1f;
	/**
	 * 图片角度
	 */
	@SerializedName("d")
	private int curAngle = 0;
	/**
	 * 初始进展x比例
	 */
	@SerializedName("e")
	private float initScaleX;

	/**
	 * 初始进展y比例
	 */
	@SerializedName("f")
	private float initScaleY;

	/**
	 * 模型矩阵的最小缩放值
	 */
	@SerializedName("g")
	private float minScale;

	public int getCurAngle() {
		return curAngle;
	}

	public float getCurScale() {
		return curScale;
	}

	public float getInitScaleX() {
		return initScaleX;
	}

	public float getInitScaleY() {
		return initScaleY;
	}

	public float getMinScale() {
		return minScale;
	}

	/**
	 * Returns the array itself, so writing into it changes this object's matrix.
	 */
	public float[] getModelMatrix() {
		return modelMatrix;
	}

	public float[] getTexMatrix() {
		return texMatrix;
	}

	public void setCurAngle(int curAngle) {
		this.curAngle = curAngle;
	}

	public void setCurScale(float curScale) {
		this.curScale = curScale;
	}

	public void setInitScaleX(float initScaleX) {
		this.initScaleX = initScaleX;
	}

	public void setInitScaleY(float initScaleY) {
		this.initScaleY = initScaleY;
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	/**
	 * Keeps the given array as it is, of any length; when the key is present, Gson likewise
	 * replaces the 16-element default with the stored array.
	 */
	public void setModelMatrix(float[] modelMatrix) {
		this.modelMatrix = modelMatrix;
	}

	public void setTexMatrix(float[] texMatrix) {
		this.texMatrix = texMatrix;
	}

	/**
	 * Passes both matrix arrays along without copying them here, and the scalar fields by value.
	 */
	@Override
	public DraftFrameInfo transform() {
		DraftFrameInfo draftFrameInfo = new DraftFrameInfo();
		draftFrameInfo.setModelMatrix(modelMatrix);
		draftFrameInfo.setTexMatrix(texMatrix);
		draftFrameInfo.setCurScale(curScale);
		draftFrameInfo.setCurAngle(curAngle);
		draftFrameInfo.setInitScaleX(initScaleX);
		draftFrameInfo.setInitScaleY(initScaleY);
		draftFrameInfo.setMinScale(minScale);
		return draftFrameInfo;
	}
}
