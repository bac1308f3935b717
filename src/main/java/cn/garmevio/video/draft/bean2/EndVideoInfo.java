/*
 * Extends the stored clip form with a title and a caption flag and converts the whole clip into a
 * DraftEndVideoInfo. Its transform reads the inherited fields directly and copies each one by
 * hand, so a field added to DraftVideoBean reaches the result only if it is also copied here. The
 * keys "w" and "v" must differ from every key of the parent, since Gson rejects a class hierarchy
 * that declares one JSON name twice.
 */
package cn.garmevio.video.draft.bean2;

import cn.garmevio.video.draft.bean.DraftEndVideoInfo;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class EndVideoInfo extends DraftVideoBean {
	/**
	 * 标题
	 */
	@SerializedName("w")
	private String title;
	
	/**
	 * 是否显示字幕
	 */
	@SerializedName("v")
	private boolean isCaptionOn;

	public String getTitle() {
		return title;
	}

	public boolean isCaptionOn() {
		return isCaptionOn;
	}

	public void setCaptionOn(boolean captionOn) {
		isCaptionOn = captionOn;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public DraftEndVideoInfo transform() {
		DraftEndVideoInfo draftEndVideoInfo = new DraftEndVideoInfo();
		draftEndVideoInfo.setParentPath(parentPath);
		draftEndVideoInfo.setPath(path);
		draftEndVideoInfo.setClipPath(clipPath);
		draftEndVideoInfo.setSelectStartTime(selectStartTime);
		draftEndVideoInfo.setSelectEndTime(selectEndTime);
		draftEndVideoInfo.setDuration(duration);
		draftEndVideoInfo.setClipShowStartTime(clipShowStartTime);
		draftEndVideoInfo.setClipShowEndTime(clipShowEndTime);
		draftEndVideoInfo.setWidth(width);
		draftEndVideoInfo.setHeight(height);
		draftEndVideoInfo.setRotation(rotation);
		draftEndVideoInfo.setDateToken(dateToken);
		draftEndVideoInfo.setLongitude(longitude);
		draftEndVideoInfo.setLatitude(latitude);
		draftEndVideoInfo.setMute(isMute);
		draftEndVideoInfo.setCurSpeed(curSpeed);
		draftEndVideoInfo.setReverse(isReverse);
		// Each nested object is converted only when non-null; otherwise its setter is skipped and
		// the result keeps its own starting value.
		if (draftFrameInfo != null) {
			draftEndVideoInfo.setDraftFrameInfo(draftFrameInfo.transform());
		}
		if (beginDraftTransitionInfo != null) {
			draftEndVideoInfo.setBeginDraftTransitionInfo(beginDraftTransitionInfo.transform());
		}
		if (endDraftTransitionInfo != null) {
			draftEndVideoInfo.setEndDraftTransitionInfo(endDraftTransitionInfo.transform());
		}
		if (draftFilterInfo != null) {
			draftEndVideoInfo.setDraftFilterInfo(draftFilterInfo.transform());
		}
		draftEndVideoInfo.setCaptionOn(isCaptionOn);
		draftEndVideoInfo.setTitle(title);
		return draftEndVideoInfo;
	}
}
