/*
 * Stores a filter's red, green, blue and combined RGB curve point arrays under the JSON keys "a"
 * to "d", and converts them into a DraftCurveInfo. FilterData2 calls that conversion only when its
 * curve is present.
 */
package cn.garmevio.video.draft.bean2;

import cn.garmevio.video.draft.bean.DraftCurveInfo;

import com.google.gson.annotations.SerializedName;

public class CurveData implements ITransform<DraftCurveInfo> {
	/**
	 * 红色点数组
	 */
	@SerializedName("a")
	public int[] redPoints;
	/**
	 * 绿色点数组
	 */
	@SerializedName("b")
	public int[] greenPoints;
	/**
	 * 蓝色点数组
	 */
	@SerializedName("c")
	public int[] bluePoints;
	/**
	 * rgb点数组
	 */
	@SerializedName("d")
	public int[] rgbPoints;

	public int[] getBluePoints() {
		return bluePoints;
	}

	public int[] getGreenPoints() {
		return greenPoints;
	}

	public int[] getRedPoints() {
		return redPoints;
	}

	public int[] getRgbPoints() {
		return rgbPoints;
	}

	public void setBluePoints(int[] bluePoints) {
		this.bluePoints = bluePoints;
	}

	public void setGreenPoints(int[] greenPoints) {
		this.greenPoints = greenPoints;
	}

	public void setRedPoints(int[] redPoints) {
		this.redPoints = redPoints;
	}

	public void setRgbPoints(int[] rgbPoints) {
		this.rgbPoints = rgbPoints;
	}

	/**
	 * Hands the four arrays over as they are, with no copy made here and no null check, so a
	 * missing array reaches DraftCurveInfo as null.
	 */
	@Override
	public DraftCurveInfo transform() {
		DraftCurveInfo draftCurveInfo = new DraftCurveInfo();
		draftCurveInfo.setRedPoints(redPoints);
		draftCurveInfo.setGreenPoints(greenPoints);
		draftCurveInfo.setBluePoints(bluePoints);
		draftCurveInfo.setRgbPoints(rgbPoints);
		return draftCurveInfo;
	}
}
