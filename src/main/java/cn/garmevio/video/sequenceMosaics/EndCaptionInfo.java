/*
 * Holds the ending-caption clip of a sequence: a caption title and an on/off flag, added to the
 * clip data inherited from VideoInfo. The same fields travel two ways. As JSON, decodeData and
 * encodeData add the caption keys to the base object. As a DraftEndVideoInfo bean, decodeDraft and
 * encodeDraft copy every path, size, duration, frame and transition field themselves. getTitleText
 * turns the flag into a localized label.
 */
package cn.garmevio.video.sequenceMosaics;

import android.content.Context;

import cn.garmevio.interphoto2.R;
import cn.garmevio.video.draft.bean.DraftEndVideoInfo;
import cn.garmevio.video.draft.bean.DraftFrameInfo;
import cn.garmevio.video.draft.bean.DraftTransitionInfo;
import cn.garmevio.video.render2.view.VideoPlayInfo;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class EndCaptionInfo extends VideoInfo
{
	private static final long serialVersionUID = 1L;
	public String mEndCaptionTitle;
	public boolean mIsCaptionOn = true;
	/**
	 * Transient, so Java serialization leaves it out.
	 */
	public transient String mContextText = "";

	public EndCaptionInfo()
	{
		// Stamps the creation time in milliseconds.
		mDateToken = System.currentTimeMillis();
	}

	@Override
	public Object decodeData(JSONObject data)
	{
		super.decodeData(data);

		if(data != null) {
			try {
				// getBoolean throws when "isCationOn" is absent, and the catch then also skips the
				// title read below, so both fields keep their prior values.
				mIsCaptionOn = data.getBoolean("isCationOn");
				if(data.has("title")) mEndCaptionTitle = data.getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Returns null whatever the base call returned.
		return null;
	}

	@Override
	public void decodeDraft(Object obj, int fullWidth, int fullHeight)
	{
		if(obj instanceof DraftEndVideoInfo) {
			DraftEndVideoInfo info = (DraftEndVideoInfo)obj;
			mIsCaptionOn = info.isCaptionOn();
			mEndCaptionTitle = info.getTitle();


			mParentPath = info.getParentPath();
			mPath = info.getPath();
			mClipPath = info.getClipPath();
			mDuration = info.getDuration();
			// initDuration runs only after mDuration is assigned, because it is handed the decoded
			// value.
			initDuration(mDuration);
			mWidth = info.getWidth();
			mHeight = info.getHeight();
			mRotation = info.getRotation();

			// When the draft has no frame info, the existing mFrameInfo is kept unchanged.
			if(info.getDraftFrameInfo() != null) {
				mFrameInfo = new VideoPlayInfo.FrameInfo();
				mFrameInfo.decodeDraft(info.getDraftFrameInfo(), fullWidth, fullHeight);
			}

			mBeginningTransition.decodeDraft(info.getBeginDraftTransitionInfo(), fullWidth, fullHeight);
			mTransitionDataInfo.decodeDraft(info.getEndDraftTransitionInfo(), fullWidth, fullHeight);
		}
	}

	@Override
	public JSONObject encodeData()
	{
		JSONObject o = super.encodeData();
		if(o == null) {
			o = new JSONObject();
		}

		try {
			if(mEndCaptionTitle != null) {
				o.put("title", mEndCaptionTitle);
			}
			o.put("isCationOn", mIsCaptionOn);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return o;
	}

	@Override
	public Object encodeDraft(int fullWidth)
	{
		DraftEndVideoInfo info = new DraftEndVideoInfo();
		info.setCaptionOn(mIsCaptionOn);
		info.setTitle(mEndCaptionTitle);

		info.setParentPath(mParentPath);
		info.setPath(mPath);
		info.setClipPath(mClipPath);
		info.setDuration(mDuration);
		info.setWidth(mWidth);
		info.setHeight(mHeight);
		info.setRotation(mRotation);


		if(mFrameInfo != null) {
			info.setDraftFrameInfo((DraftFrameInfo)mFrameInfo.encodeDraft(fullWidth));
		}

		info.setBeginDraftTransitionInfo((DraftTransitionInfo)mBeginningTransition.encodeDraft(fullWidth));
		info.setEndDraftTransitionInfo((DraftTransitionInfo)mTransitionDataInfo.encodeDraft(fullWidth));

		return info;
	}

	@Override
	public String getTitleText(Context context)
	{
		return context.getString(mIsCaptionOn ? R.string.endingSubtitle_on : R.string.endingSubtitle_off);
	}
}
