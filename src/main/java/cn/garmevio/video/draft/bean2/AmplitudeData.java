/*
 * Stores one level sample of a recording, a time and an amplitude, under the short JSON keys "a"
 * and "b", and converts it into a DraftRecordAmplitudeInfo.
 */
package cn.garmevio.video.draft.bean2;

import cn.garmevio.video.draft.bean.DraftRecordAmplitudeInfo;

import com.google.gson.annotations.SerializedName;

public class AmplitudeData implements ITransform<DraftRecordAmplitudeInfo> {
	/**
	 * 音量时间戳
	 */
	@SerializedName("a")
	private long time;
	/**
	 * 分贝
	 */
	@SerializedName("b")
	private int amplitude;

	public int getAmplitude() {
		return amplitude;
	}

	public long getTime() {
		return time;
	}

	public void setAmplitude(int amplitude) {
		this.amplitude = amplitude;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Copies both fields into a new object; RecordData.transform calls this once per sample, in
	 * list order.
	 */
	@Override
	public DraftRecordAmplitudeInfo transform() {
		DraftRecordAmplitudeInfo draftRecordAmplitudeInfo = new DraftRecordAmplitudeInfo();
		draftRecordAmplitudeInfo.setTime(time);
		draftRecordAmplitudeInfo.setAmplitude(amplitude);
		return draftRecordAmplitudeInfo;
	}
}
