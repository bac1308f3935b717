/*
 * Holds the opening title clip of a sequence: a main title, a subtitle and an on/off flag, added
 * to the clip data inherited from VideoInfo. As JSON, decodeData and encodeData merge these keys
 * with the base object. As a DraftTitleVideoInfo bean, decodeDraft and encodeDraft copy the shared
 * path, size, duration, frame and transition fields explicitly. getTitleText maps the flag to a
 * localized label.
 */
package cn.garmevio.video.sequenceMosaics;

import android.content.Context;

import cn.garmevio.interphoto2.R;
import cn.garmevio.video.draft.bean.DraftFrameInfo;
import cn.garmevio.video.draft.bean.DraftTitleVideoInfo;
import cn.garmevio.video.draft.bean.DraftTransitionInfo;
import cn.garmevio.video.render2.view.VideoPlayInfo;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class TitleCaptionInfo extends VideoInfo
{
	private static final long serialVersionUID = 1L;
	public String mMainTitle;
	public String mSubTitle;
	public boolean mIsCaptionOn;

	public TitleCaptionInfo()
	{
		mDateToken = System.currentTimeMillis();
		// Placeholder texts that decoding replaces. A JSON object without "mainTitle" or
		// "subTitle" leaves them in place.
		mMainTitle = "视频标题";
		mSubTitle = "# 作者昵称 #";
	}

	@Override
	public Object decodeData(JSONObject data)
	{
		// Own keys are read before the base decode. So when "isCationOn" is missing and getBoolean
		// throws, both titles are already loaded.
		if(data != null) {
			try {
				if(data.has("mainTitle")) mMainTitle = data.getString("mainTitle");
				if(data.has("subTitle")) mSubTitle = data.getString("subTitle");
				mIsCaptionOn = data.getBoolean("isCationOn");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Unlike the ending caption, this returns the base decode result.
		return super.decodeData(data);
	}

	@Override
	public void decodeDraft(Object obj, int fullWidth, int fullHeight)
	{
		if(obj instanceof DraftTitleVideoInfo) {
			DraftTitleVideoInfo info = (DraftTitleVideoInfo)obj;
			mIsCaptionOn = info.isCaptionOn();
			mMainTitle = info.getMainTitle();
			mSubTitle = info.getSubTitle();

			mParentPath = info.getParentPath();
			mPath = info.getPath();
			mClipPath = info.getClipPath();
			mDuration = info.getDuration();
			initDuration(mDuration);
			mWidth = info.getWidth();
			mHeight = info.getHeight();
			mRotation = info.getRotation();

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
			if(mMainTitle != null) o.put("mainTitle", mMainTitle);
			if(mSubTitle != null) o.put("subTitle", mSubTitle);
			// This is the same "isCationOn" key that decodeData reads, so both must change
			// together.
			o.put("isCationOn", mIsCaptionOn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	@Override
	public Object encodeDraft(int fullWidth)
	{
		DraftTitleVideoInfo info = new DraftTitleVideoInfo();
		info.setCaptionOn(mIsCaptionOn);
		info.setMainTitle(mMainTitle);
		info.setSubTitle(mSubTitle);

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

		// Both transition objects are dereferenced without a null check, so they must exist before
		// encoding. The casts fail with ClassCastException if their encoders return another type.
		info.setBeginDraftTransitionInfo((DraftTransitionInfo)mBeginningTransition.encodeDraft(fullWidth));
		info.setEndDraftTransitionInfo((DraftTransitionInfo)mTransitionDataInfo.encodeDraft(fullWidth));

		return info;
	}

	@Override
	public String getTitleText(Context context)
	{
		return context.getString(mIsCaptionOn ? R.string.titleCaption_on : R.string.titleCaption_off);
	}
}
