/*
 * Root of a draft's stored form: play ratio, name, clips, music and volume, recordings and
 * captions, each under a one-letter JSON key. Its transform builds a DraftInfo and calls transform
 * on each nested part, and each part converts its own children, so one call turns the whole stored
 * tree into the draft info model. Stored drafts match on the keys, not the Java names. A field can
 * be renamed without breaking them, but a key must not change.
 */
package cn.garmevio.video.draft.bean2;

import cn.garmevio.video.draft.bean.DraftInfo;
import cn.garmevio.video.draft.bean.DraftRecordInfo;
import cn.garmevio.video.draft.bean.DraftTextInfo;
import cn.garmevio.video.draft.bean.DraftVideoInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 草稿数据结构
 */
public class DraftData implements ITransform<DraftInfo> {
	/**
	 * 程序的版本
	 */
	@SerializedName("a")
	@Deprecated
	private int version;
	/**
	 * 播放比例
	 */
	@SerializedName("b")
	private int playRatio;
	/**
	 * 草稿名称
	 */
	@SerializedName("c")
	private String draftName;
	/**
	 * 标题视频信息
	 */
	@SerializedName("d")
	@Deprecated
	private DraftTitleBean draftTitleVideoInfo;
	/**
	 * 尾部视频
	 */
	@SerializedName("e")
	@Deprecated
	private EndVideoInfo draftEndVideoInfo;
	/**
	 * 所有视频
	 */
	@SerializedName("f")
	private ArrayList<DraftVideoBean> videoInfos;
	/**
	 * 音量、音乐数据
	 */
	@SerializedName("g")
	private DraftVolumeBean draftVolumeInfo;
	/**
	 * 录音数据
	 */
	@SerializedName("h")
	private ArrayList<RecordData> draftRecordInfos;
	/**
	 * 字幕数据
	 */
	@SerializedName("i")
	private ArrayList<DraftTextBean> draftTextInfos;

	@Deprecated
	public EndVideoInfo getDraftEndVideoInfo() {
		return draftEndVideoInfo;
	}

	public String getDraftName() {
		return draftName;
	}

	public ArrayList<RecordData> getDraftRecordInfos() {
		return draftRecordInfos;
	}

	public ArrayList<DraftTextBean> getDraftTextInfos() {
		return draftTextInfos;
	}

	@Deprecated
	public DraftTitleBean getDraftTitleVideoInfo() {
		return draftTitleVideoInfo;
	}

	public DraftVolumeBean getDraftVolumeInfo() {
		return draftVolumeInfo;
	}

	public int getPlayRatio() {
		return playRatio;
	}

	/**
	 * Still copied into DraftInfo by transform despite the deprecation mark.
	 */
	public int getVersion() {
		return version;
	}

	public ArrayList<DraftVideoBean> getVideoInfos() {
		return videoInfos;
	}

	@Deprecated
	public void setDraftEndVideoInfo(EndVideoInfo draftEndVideoInfo) {
		this.draftEndVideoInfo = draftEndVideoInfo;
	}

	public void setDraftName(String draftName) {
		this.draftName = draftName;
	}

	public void setDraftRecordInfos(ArrayList<RecordData> draftRecordInfos) {
		this.draftRecordInfos = draftRecordInfos;
	}

	public void setDraftTextInfos(ArrayList<DraftTextBean> draftTextInfos) {
		this.draftTextInfos = draftTextInfos;
	}

	@Deprecated
	public void setDraftTitleVideoInfo(DraftTitleBean draftTitleInfo) {
		this.draftTitleVideoInfo = draftTitleInfo;
	}

	public void setDraftVolumeInfo(DraftVolumeBean draftVolumeInfo) {
		this.draftVolumeInfo = draftVolumeInfo;
	}

	public void setPlayRatio(int playRatio) {
		this.playRatio = playRatio;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setVideoInfos(ArrayList<DraftVideoBean> videoInfos) {
		this.videoInfos = videoInfos;
	}

	/**
	 * Scalars are copied as they are. Each nested object or list is converted only when non-null;
	 * otherwise the matching DraftInfo setter is never called. A null element inside a list throws
	 * a NullPointerException when its transform is called.
	 */
	@Override
	public DraftInfo transform() {
		DraftInfo draftInfo = new DraftInfo();
		draftInfo.setVersion(version);

		draftInfo.setPlayRatio(playRatio);

		draftInfo.setDraftName(draftName);

		if (draftEndVideoInfo != null) {
			draftInfo.setDraftEndVideoInfo(draftEndVideoInfo.transform());
		}

		if (videoInfos != null) {
			// Sized to the source so the new list never grows, and the index loop keeps clips in
			// stored order; the recording and caption lists below follow the same pattern.
			ArrayList<DraftVideoInfo> list = new ArrayList<DraftVideoInfo>(videoInfos.size());
			for (int i = 0; i < videoInfos.size(); i++) {
				list.add(videoInfos.get(i).transform());
			}
			draftInfo.setVideoInfos(list);
		}

		if (draftVolumeInfo != null) {
			draftInfo.setDraftVolumeInfo(draftVolumeInfo.transform());
		}

		if (draftRecordInfos != null) {
			ArrayList<DraftRecordInfo> list = new ArrayList<>(draftRecordInfos.size());
			for (int i = 0; i < draftRecordInfos.size(); i++) {
				list.add(draftRecordInfos.get(i).transform());
			}
			draftInfo.setDraftRecordInfos(list);
		}

		if (draftTextInfos != null) {
			ArrayList<DraftTextInfo> list = new ArrayList<>(draftTextInfos.size());
			for (int i = 0; i < draftTextInfos.size(); i++) {
				list.add(draftTextInfos.get(i).transform());
			}
			draftInfo.setDraftTextInfos(list);
		}
		return draftInfo;
	}
}
