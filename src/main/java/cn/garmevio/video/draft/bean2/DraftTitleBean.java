/*
 * Extends the clip bean with caption data, namely an on/off flag plus a main title and a sub
 * title, and is marked deprecated. Its transform rebuilds every parent field by hand into a
 * DraftTitleVideoInfo instead of calling the parent's transform, and then adds the three title
 * fields. Any field added to DraftVideoBean therefore has to be copied here as well, or title
 * clips will lack it.
 */
package cn.garmevio.video.draft.bean2;

import cn.garmevio.video.draft.bean.DraftTitleVideoInfo;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class DraftTitleBean extends DraftVideoBean{
    /**
     * These keys continue at v after the parent's a to u. Gson rejects a class whose hierarchy
     * declares the same serialized name twice, so new keys in either class must not overlap.
     */
    @SerializedName("v")
    private boolean isCaptionOn;
    @SerializedName("w")
    private String mainTitle;
    @SerializedName("x")
    private String subTitle;

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public boolean isCaptionOn() {
        return isCaptionOn;
    }

    public void setCaptionOn(boolean captionOn) {
        isCaptionOn = captionOn;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Returning DraftTitleVideoInfo is a covariant override, so DraftTitleVideoInfo must be a
     * subtype of DraftVideoInfo.
     */
    @Override
    public DraftTitleVideoInfo transform() {
        DraftTitleVideoInfo videoInfo = new DraftTitleVideoInfo();

        videoInfo.setParentPath(parentPath);
        videoInfo.setPath(path);
        videoInfo.setClipPath(clipPath);
        videoInfo.setSelectStartTime(selectStartTime);
        videoInfo.setSelectEndTime(selectEndTime);
        videoInfo.setDuration(duration);
        videoInfo.setClipShowStartTime(clipShowStartTime);
        videoInfo.setClipShowEndTime(clipShowEndTime);
        videoInfo.setWidth(width);
        videoInfo.setHeight(height);
        videoInfo.setRotation(rotation);
        videoInfo.setDateToken(dateToken);
        videoInfo.setLongitude(longitude);
        videoInfo.setLatitude(latitude);
        videoInfo.setMute(isMute);
        videoInfo.setCurSpeed(curSpeed);
        videoInfo.setReverse(isReverse);
        // As in the parent, nested beans are converted only when present, and a null one leaves
        // the matching setter uncalled.
        if (draftFrameInfo != null)
            videoInfo.setDraftFrameInfo(draftFrameInfo.transform());
        if (beginDraftTransitionInfo != null)
            videoInfo.setBeginDraftTransitionInfo(beginDraftTransitionInfo.transform());
        if (endDraftTransitionInfo != null)
            videoInfo.setEndDraftTransitionInfo(endDraftTransitionInfo.transform());
        if (draftFilterInfo != null)
            videoInfo.setDraftFilterInfo(draftFilterInfo.transform());
        // The title fields are set last, after all the fields copied from the parent.
        videoInfo.setCaptionOn(isCaptionOn);
        videoInfo.setMainTitle(mainTitle);
        videoInfo.setSubTitle(subTitle);

        return videoInfo;
    }
}
