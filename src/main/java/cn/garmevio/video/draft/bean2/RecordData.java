/*
 * Stores one audio recording of a draft: its start and end times, music time point, length,
 * volume, type, file paths and level samples, under the JSON keys "a" to "i". Its transform copies
 * the scalars into a DraftRecordInfo and converts each AmplitudeData sample in order. DraftData
 * calls it once per recording.
 */
package cn.garmevio.video.draft.bean2;

import cn.garmevio.video.draft.bean.DraftRecordAmplitudeInfo;
import cn.garmevio.video.draft.bean.DraftRecordInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecordData implements ITransform<DraftRecordInfo> {
	/**
	 * 起始时间
	 */
	@SerializedName("a")
	private long startTime = 0L;
	/**
	 * 结束时间
	 */
	@SerializedName("b")
	private long endTime = 0L;
	/**
	 * 音乐时间点
	 */
	@SerializedName("c")
	private long musicStartTime = 0L;
	/**
	 * 录音时长
	 */
	@SerializedName("d")
	private long duration;
	/**
	 * 音量
	 */
	@SerializedName("e")
	private float volume = 1.0f;
	/**
	 * 类型
	 */
	@SerializedName("f")
	private int recordType;
	/**
	 * 音频文件路径
	 */
	@SerializedName("g")
	private String path;
	/**
	 * TYPE_MUTATION 类型时的音频路径
	 */
	@SerializedName("h")
	private String mutationPath;
	/**
	 * 音量时间戳和分贝
	 */
	@SerializedName("i")
	private ArrayList<AmplitudeData> draftRecordAmplitudeInfos;

	public ArrayList<AmplitudeData> getDraftRecordAmplitudeInfos() {
		return draftRecordAmplitudeInfos;
	}

	public long getDuration() {
		return duration;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getMusicStartTime() {
		return musicStartTime;
	}

	public String getMutationPath() {
		return mutationPath;
	}

	public String getPath() {
		return path;
	}

	public int getRecordType() {
		return recordType;
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * Starts at 1.0f, so a record stored without key "e" loads at that volume. Gson keeps field
	 * initializers when it builds the object through the class's implicit no-argument constructor.
	 */
	public float getVolume() {
		return volume;
	}

	public void setDraftRecordAmplitudeInfos(ArrayList<AmplitudeData> draftRecordAmplitudeInfos) {
		this.draftRecordAmplitudeInfos = draftRecordAmplitudeInfos;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setMusicStartTime(long musicStartTime) {
		this.musicStartTime = musicStartTime;
	}

	public void setMutationPath(String mutationPath) {
		this.mutationPath = mutationPath;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * The field comment ties mutationPath to the TYPE_MUTATION type, but transform copies both
	 * paths whatever the type.
	 */
	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	/**
	 * Scalars are copied as they are, in field order, before the sample list is converted.
	 */
	@Override
	public DraftRecordInfo transform() {
		DraftRecordInfo draftRecordInfo = new DraftRecordInfo();
		draftRecordInfo.setStartTime(startTime);
		draftRecordInfo.setEndTime(endTime);
		draftRecordInfo.setMusicStartTime(musicStartTime);
		draftRecordInfo.setDuration(duration);
		draftRecordInfo.setVolume(volume);
		draftRecordInfo.setRecordType(recordType);
		draftRecordInfo.setPath(path);
		draftRecordInfo.setMutationPath(mutationPath);
		// A null sample list leaves the result's list unset. Otherwise a list of equal size is
		// built in stored order, and a null sample would throw a NullPointerException.
		if(draftRecordAmplitudeInfos != null){
			ArrayList<DraftRecordAmplitudeInfo> list = new ArrayList<DraftRecordAmplitudeInfo>(draftRecordAmplitudeInfos.size());
			for(int i = 0; i < draftRecordAmplitudeInfos.size(); i++){
				list.add(draftRecordAmplitudeInfos.get(i).transform());
			}
			draftRecordInfo.setDraftRecordAmplitudeInfos(list);
		}
		return draftRecordInfo;
	}
}
