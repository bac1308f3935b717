/*
 * One clip of the film being edited. It records the paths of its source, its sped-up or reversed
 * file and its cut file, the selected range and trim window in mPath's time, and the clip's speed,
 * direction, frame, filter adjustments and the transitions at its start and end. The constructors,
 * initPath and initDuration set up a clip of a whole file; setClipTime and setClipShowTime then
 * narrow it, and the getters derive lengths from those fields. copyFrom duplicates a clip through
 * the frame's and filter's draft encodings, so the copy ends up with its own frame and adjustment
 * objects. The clip is stored in two formats: encodeDraft/decodeDraft write a draft bean in
 * original-video time, and encodeData/decodeData write a JSON object in mPath time.
 */
package cn.garmevio.video.sequenceMosaics;

import android.content.Context;

import cn.garmevio.beautify.BeautyAdjustType;
import cn.garmevio.video.VideoResMgr;
import cn.garmevio.video.draft.bean.DraftAdjustInfo;
import cn.garmevio.video.draft.bean.DraftCurveInfo;
import cn.garmevio.video.draft.bean.DraftFilterInfo;
import cn.garmevio.video.draft.bean.DraftFrameInfo;
import cn.garmevio.video.draft.bean.DraftTransitionInfo;
import cn.garmevio.video.draft.bean.DraftVideoInfo;
import cn.garmevio.video.draftcache.FilterAdjustJson;
import cn.garmevio.video.media.VideoFileInfo;
import cn.garmevio.video.render2.view.VideoPlayInfo;

import com.elnenor.videosupportlibs.ProcessMode;
import com.elnenor.videosupportlibs.timeline.ClipInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One clip of the video being edited. Its times are in the clip's own video (mPath, the file at the
 * clip's speed): the selected part [mClipStartTime, mClipEndTime], cut into mClipPath, and the
 * window the trim page shows [mClipShowStartTime, mClipShowEndTime], -1 meaning the video's start
 * or end. It also keeps the clip's speed, direction, frame, filter and its two transitions.
 */
public class VideoInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** The "no filter" uri (the original picture). */
	public static final int VIDEO_FILTER_NONE = 0;

	/**
	 * Shared by every VideoInfo. resetSoleId sets it to 0 and each setSoldId pre-increments it, so
	 * clips numbered in order after a reset get 1, 2, 3 and so on.
	 */
	private static int sSoleId = 0;

	public long mDateToken;
	public String mParentPath;  //原视频
	public String mPath;  //变速、倒放后的视频
	public String mClipPath;  //裁剪后的视频
	public String mImagePath;
	public long mDuration;  //mPath的时长
	public int mWidth;
	public int mHeight;
	public int mRotation;
	public double mLongitude;
	public double mLatitude;
	public boolean mIsMute;
	/**
	 * getOriginalDuration multiplies mDuration by this value. A 5000 ms mPath at speed 2.0 stands
	 * for 10000 ms of the original video.
	 */
	public float mCurSpeed = 1.0f;
	public boolean mIsReverse;
	public boolean mIsSilenceWhileSpeed;
	public boolean mHasEdit;
	public int mUri;

	/**
	 * The selected range, in ms of mPath. initDuration makes it [0, mDuration], and setClipTime
	 * only replaces the bounds that are non-negative.
	 */
	protected long mClipStartTime;
	protected long mClipEndTime;
	/**
	 * -1 stands for the start or end of mPath; getClipShowStartTime and getClipShowEndTime resolve
	 * it to 0 and mDuration.
	 */
	protected long mClipShowStartTime = -1;
	protected long mClipShowEndTime = -1;

	public VideoPlayInfo.FrameInfo mFrameInfo;
	/**
	 * copyFrom clones both transitions, and both the draft and the JSON encoders write both of
	 * them.
	 */
	public TransitionDataInfo mBeginningTransition = new TransitionDataInfo();
	public TransitionDataInfo mTransitionDataInfo = new TransitionDataInfo();
	private boolean mTransitionSelected;
	private boolean mBeginningTransitionSelected;

	public int mFilterUri = VIDEO_FILTER_NONE;
	/**
	 * Starts at 12, the top of the 0 to 12 range the path constructor takes.
	 */
	public int mFilterAlpha = 12;
	public VideoResMgr.AdjustData mBrightness = new VideoResMgr.AdjustData(BeautyAdjustType.BRIGHTNESS, 0.0f);
	public VideoResMgr.CurveData mCurveData = new VideoResMgr.CurveData();
	public VideoResMgr.AdjustData mContrast = new VideoResMgr.AdjustData(BeautyAdjustType.CONTRAST, 1.0f);
	public VideoResMgr.AdjustData mSaturation = new VideoResMgr.AdjustData(BeautyAdjustType.SATURABILITY, 1.0f);
	public VideoResMgr.AdjustData mSharpen = new VideoResMgr.AdjustData(BeautyAdjustType.SHARPEN, 0.0f);
	public VideoResMgr.AdjustData mColorTemperatur = new VideoResMgr.AdjustData(BeautyAdjustType.TEMPERATURE, 0.0f);
	public VideoResMgr.AdjustData mColorBalance = new VideoResMgr.AdjustData(BeautyAdjustType.HUE, 0.0f);
	public VideoResMgr.AdjustData mHighLight = new VideoResMgr.AdjustData(BeautyAdjustType.HIGHTLIGHT, 1.0f);
	public VideoResMgr.AdjustData mShade = new VideoResMgr.AdjustData(BeautyAdjustType.SHADE, 0.0f);
	public VideoResMgr.AdjustData mDrakCorner = new VideoResMgr.AdjustData(BeautyAdjustType.DARKCORNER, 0.0f);

	public boolean mIsSelected;
	public boolean selected;
	public boolean isFirstClip;
	/**
	 * The thumbnail frame count, which LibraryClip reads and writes through getThumbFrameCount and
	 * setThumbFrameCount.
	 */
	public int mFramesToLoad;

	public VideoInfo()
	{
	}

	/** A recorded snippet at path with its filter and filter alpha (0 to 12), the whole of its file. */
	public VideoInfo(String path, int filterUri, int filterAlpha)
	{
		// Runs first so that all three paths point at the file. If fromPath returns null, the
		// duration, size and rotation stay 0, and the clip is 0 ms long.
		initPath(path);
		VideoFileInfo info = VideoFileInfo.fromPath(path);
		if(info != null)
		{
			initDuration(info.duration);
			mWidth = info.width;
			mHeight = info.height;
			mRotation = info.rotation;
		}
		mFilterUri = filterUri;
		mFilterAlpha = filterAlpha;
	}

	public VideoInfo(String path, int filterUri, int filterAlpha, long dateToken)
	{
		this(path, filterUri, filterAlpha);
		mDateToken = dateToken;
	}

	public static void resetSoleId()
	{
		sSoleId = 0;
	}

	/** Gives this clip the next id of the list being (re)numbered. */
	public void setSoldId()
	{
		// This is a pre-increment, so the first clip after resetSoleId gets 1, never 0.
		mUri = ++sSoleId;
	}

	/** A new clip of the whole video at path. */
	public void initPath(String path)
	{
		// Only the first path becomes the parent. A later call with a sped-up or reversed file
		// keeps the source recorded, while mPath and mClipPath both move to the new file and any
		// earlier cut path is dropped.
		if(mParentPath == null) mParentPath = path;
		mPath = path;
		mClipPath = path;
	}

	/** The length of mPath; the clip becomes the whole of it. */
	public void initDuration(long duration)
	{
		mDuration = duration;
		// Resets the selection to the whole file and the show window to -1, so calling this after
		// a trim discards the trim.
		mClipStartTime = 0;
		mClipEndTime = duration;
		mClipShowStartTime = -1;
		mClipShowEndTime = -1;
	}

	/** The length of the original video, before the speed change. */
	public long getOriginalDuration()
	{
		// For example, an mDuration of 4000 at speed 2.5 gives 10000; the cast truncates the
		// product toward zero.
		return (long)(mDuration * mCurSpeed);
	}

	/** The selected part; a negative bound keeps the current one. */
	public void setClipTime(long start, long end)
	{
		// A negative bound means "keep the current one", so setClipTime(-1, 3000) moves only the
		// end. Start and end are not checked against each other here.
		if(start >= 0) mClipStartTime = start;
		if(end >= 0) mClipEndTime = end;
	}

	public void setClipRange(long start, long end)
	{
		setClipTime(start, end);
	}

	public void setSplitTime(long start, long end)
	{
		setClipTime(start, end);
	}

	/** The window the trim page shows; -1 is the video's start or end. */
	public void setClipShowTime(long start, long end)
	{
		mClipShowStartTime = start;
		mClipShowEndTime = end;
	}

	public void setBoundTime(long start, long end)
	{
		setClipShowTime(start, end);
	}

	public long getClipStartTime()
	{
		return mClipStartTime;
	}

	public long getClipEndTime()
	{
		return mClipEndTime;
	}

	public long getClipStart()
	{
		return mClipStartTime;
	}

	public long getClipEnd()
	{
		return mClipEndTime;
	}

	public long getStartTime()
	{
		return mClipStartTime;
	}

	public long getEndTime()
	{
		return mClipEndTime;
	}

	public long getClipTime()
	{
		return mClipEndTime - mClipStartTime;
	}

	/** The length the clip plays for in the film. */
	public long getDuration()
	{
		return getClipTime();
	}

	public long getClipShowStartTime()
	{
		return mClipShowStartTime < 0 ? 0 : mClipShowStartTime;
	}

	public long getClipShowEndTime()
	{
		return mClipShowEndTime < 0 ? mDuration : mClipShowEndTime;
	}

	/** Where the page's timeline starts in mPath. */
	public long getBaseTime()
	{
		return getClipShowStartTime();
	}

	/** The length of the video a page works on: the shown window when trimming, else the clip. */
	public long getVideoTime(ProcessMode mode)
	{
		// In CLIP mode a page spans the whole trim window, otherwise only the clip. For a 6000 ms
		// file with show bounds -1..-1 and a clip of 1000..4000, CLIP mode gives 6000 and any
		// other mode gives 3000.
		if(mode == ProcessMode.CLIP)
		{
			return getClipShowEndTime() - getClipShowStartTime();
		}
		return getClipTime();
	}

	public long getDuration(ProcessMode mode)
	{
		return getVideoTime(mode);
	}

	public long getModeDuration(ProcessMode mode)
	{
		return getVideoTime(mode);
	}

	/** The file a page works on: the whole video when trimming, else the cut clip. */
	public String getVideoPath(ProcessMode mode)
	{
		return mode == ProcessMode.CLIP ? mPath : mClipPath;
	}

	public String getVideoPath()
	{
		return mClipPath;
	}

	public boolean isHasClipped()
	{
		// A clip counts as clipped when its start is past 0 or its end falls inside the file. With
		// mDuration 6000, a range of 0..6000 gives false and 0..5000 gives true; an end of 0 never
		// counts as an end cut.
		return mClipStartTime > 0 || (mClipEndTime > 0 && mClipEndTime < mDuration);
	}

	public boolean isClipped()
	{
		return isHasClipped();
	}

	/** Whether the cut part has to be written into a file of its own. */
	public boolean isNeedRemux()
	{
		// A new file is needed only while a cut exists and the clip still has no cut path or
		// points at the uncut mPath.
		return isHasClipped() && (mClipPath == null || mClipPath.equals(mPath));
	}

	public TransitionDataInfo getTransition(boolean beginning)
	{
		return beginning ? mBeginningTransition : mTransitionDataInfo;
	}

	public long getTransitionMinDuration()
	{
		return mTransitionDataInfo.getMinDuration();
	}

	/**
	 * Fits the clip's end transition to the time it has: a blend transition needs more than 1000
	 * ms and any other at least 500 ms, else it becomes "none"; otherwise its speed is corrected.
	 */
	public void correctTransitionSpeed(long time)
	{
		// The blend test comes first, so a blend with 800 ms is dropped even though 800 is at
		// least 500, and a blend with exactly 1000 ms is dropped too. A cut transition with 800 ms
		// keeps its id and has its speed corrected. Under 500 ms, any transition becomes id 0.
		if(mTransitionDataInfo.isBlendTransition() && time <= 1000)
		{
			mTransitionDataInfo = new TransitionDataInfo(0);
		}
		else if(time >= 500)
		{
			// Id 0 is no transition, so there is no speed to correct.
			if(mTransitionDataInfo.mID != 0)
			{
				mTransitionDataInfo.correctSpeed(time);
			}
		}
		else
		{
			mTransitionDataInfo = new TransitionDataInfo(0);
		}
	}

	public boolean isTransitionSelected()
	{
		return mTransitionSelected;
	}

	public void setTransitionSelected(boolean selected)
	{
		mTransitionSelected = selected;
	}

	public boolean isBeginningTransitionSelected()
	{
		return mBeginningTransitionSelected;
	}

	public void setBeginningTransitionSelected(boolean selected)
	{
		mBeginningTransitionSelected = selected;
	}

	/** The label the clip list shows under the clip; plain clips have none. */
	public String getTitleText(Context context)
	{
		return "";
	}

	/** The cut clip as the player takes it. */
	public VideoFileInfo transferToVideoBaseInfo()
	{
		return transferToVideoBaseInfo(true);
	}

	/** The cut clip, or with clip false the whole video at its speed. */
	public VideoFileInfo transferToVideoBaseInfo(boolean clip)
	{
		VideoFileInfo info = new VideoFileInfo();
		// With clip true the info is the cut file and the selected length; with clip false it is
		// mPath and its full mDuration. The size and rotation are the same in both cases.
		info.path = clip ? mClipPath : mPath;
		info.duration = clip ? getClipTime() : mDuration;
		info.width = mWidth;
		info.height = mHeight;
		info.rotation = mRotation;
		return info;
	}

	/** The clip as the timeline views of the support library take it. */
	public ClipInfo transferToLibraryModel()
	{
		return new LibraryClip();
	}

	public ClipInfo toSplitInfo()
	{
		return new LibraryClip();
	}

	private class LibraryClip implements ClipInfo
	{
		/**
		 * Times are narrowed to int ms, which covers about 24.8 days.
		 */
		@Override public int getClipStartTime() { return (int)mClipStartTime; }
		@Override public int getClipDuration() { return (int)getClipTime(); }
		@Override public int getClipEndTime() { return (int)mClipEndTime; }
		/**
		 * The select values are the resolved show window, so bounds stored as -1 come out as 0 and
		 * mDuration.
		 */
		@Override public int getSelectStartTime() { return (int)getClipShowStartTime(); }
		@Override public int getSelectDuration() { return (int)(getClipShowEndTime() - getClipShowStartTime()); }
		@Override public int getSelectEndTime() { return (int)getClipShowEndTime(); }
		@Override public int getMaxClipDuration() { return (int)mDuration; }
		@Override public String getPath() { return mPath; }
		@Override public String getClipPath() { return mClipPath; }
		@Override public int getThumbFrameCount() { return mFramesToLoad; }
		@Override public void setThumbFrameCount(int count) { mFramesToLoad = count; }
	}

	public void Copy(VideoInfo other)
	{
		copyFrom(other);
	}

	public void Copy(VideoInfo other, String clipPath)
	{
		copyFrom(other, clipPath);
	}

	/** Copies the other clip into a new cut at clipPath. */
	public void copyFrom(VideoInfo other, String clipPath)
	{
		copyFrom(other);
		mClipPath = clipPath;
	}

	public void copyFrom(VideoInfo other)
	{
		mDateToken = other.mDateToken;
		mParentPath = other.mParentPath;
		mPath = other.mPath;
		mClipPath = other.mClipPath;
		mImagePath = other.mImagePath;
		mDuration = other.mDuration;
		mWidth = other.mWidth;
		mHeight = other.mHeight;
		mRotation = other.mRotation;
		mLongitude = other.mLongitude;
		mLatitude = other.mLatitude;
		mIsMute = other.mIsMute;
		mCurSpeed = other.mCurSpeed;
		mIsReverse = other.mIsReverse;
		mIsSilenceWhileSpeed = other.mIsSilenceWhileSpeed;
		mHasEdit = other.mHasEdit;
		mClipStartTime = other.mClipStartTime;
		mClipEndTime = other.mClipEndTime;
		mClipShowStartTime = other.mClipShowStartTime;
		mClipShowEndTime = other.mClipShowEndTime;
		if(other.mFrameInfo != null)
		{
			// The other clip's frame is encoded at width 0 and decoded into a fresh object, so the
			// two clips never share one FrameInfo.
			mFrameInfo = new VideoPlayInfo.FrameInfo();
			mFrameInfo.decodeDraft(other.mFrameInfo.encodeDraft(0), 0, 0);
		}
		else
		{
			mFrameInfo = null;
		}
		mBeginningTransition = other.mBeginningTransition.clone();
		mTransitionDataInfo = other.mTransitionDataInfo.clone();
		mFilterUri = other.mFilterUri;
		mFilterAlpha = other.mFilterAlpha;
		// The filter is copied by a round trip through the draft bean. The values are written into
		// this clip's own adjustment objects, and decodeFilter also replaces mCurveData with a new
		// object.
		decodeFilter(other.encodeFilter());
	}

	public List<VideoResMgr.AdjustData> getAdjustDataList()
	{
		// The order of this list is fixed. It includes the curve, which encodeFilter skips here
		// and writes out channel by channel instead.
		List<VideoResMgr.AdjustData> list = new ArrayList<>();
		list.add(mBrightness);
		list.add(mContrast);
		list.add(mCurveData);
		list.add(mSaturation);
		list.add(mSharpen);
		list.add(mColorTemperatur);
		list.add(mColorBalance);
		list.add(mHighLight);
		list.add(mShade);
		list.add(mDrakCorner);
		return list;
	}

	private DraftFilterInfo encodeFilter()
	{
		DraftFilterInfo filter = new DraftFilterInfo();
		filter.setUri(mFilterUri);
		filter.setAlpha(mFilterAlpha);
		ArrayList<DraftAdjustInfo> adjusts = new ArrayList<>();
		for(VideoResMgr.AdjustData data : getAdjustDataList())
		{
			if(data.m_type == BeautyAdjustType.CURVE) continue;
			DraftAdjustInfo adjust = new DraftAdjustInfo();
			adjust.setType(data.m_type.GetValue());
			adjust.setValue(data.m_value);
			adjusts.add(adjust);
		}
		filter.setAdjustDatas(adjusts);
		DraftCurveInfo curve = new DraftCurveInfo();
		curve.setRedPoints(toInts(mCurveData.mRed));
		curve.setGreenPoints(toInts(mCurveData.mGreen));
		curve.setBluePoints(toInts(mCurveData.mBlue));
		curve.setRgbPoints(toInts(mCurveData.mRGB));
		filter.setDraftCurveInfo(curve);
		return filter;
	}

	private void decodeFilter(DraftFilterInfo filter)
	{
		if(filter == null) return;
		mFilterUri = filter.getUri();
		mFilterAlpha = filter.getAlpha();
		if(filter.getAdjustDatas() != null)
		{
			for(DraftAdjustInfo adjust : filter.getAdjustDatas())
			{
				for(VideoResMgr.AdjustData data : getAdjustDataList())
				{
					// Each saved adjustment is matched by type value against all ten entries.
					// Saved types that match nothing are ignored, and entries with no saved value
					// keep their current value.
					if(data.m_type.GetValue() == adjust.getType())
					{
						data.m_value = adjust.getValue();
					}
				}
			}
		}
		// Starts from a fresh CurveData, so the curves held before the call do not survive. When
		// the saved curve info is null, the new object's defaults remain.
		mCurveData = new VideoResMgr.CurveData();
		DraftCurveInfo curve = filter.getDraftCurveInfo();
		if(curve != null)
		{
			fromInts(mCurveData.mRed, curve.getRedPoints());
			fromInts(mCurveData.mGreen, curve.getGreenPoints());
			fromInts(mCurveData.mBlue, curve.getBluePoints());
			fromInts(mCurveData.mRGB, curve.getRgbPoints());
		}
	}

	private static int[] toInts(VideoResMgr.CurveChannel channel)
	{
		// Flattens the control points into x0, y0, x1, y1 and so on, rounding each coordinate; a
		// point at (12.6, 3.4) becomes 13, 3.
		int[] out = new int[channel.m_ctrlPoints.size() * 2];
		for(int i = 0; i < channel.m_ctrlPoints.size(); i++)
		{
			out[i * 2] = Math.round(channel.m_ctrlPoints.get(i).x);
			out[i * 2 + 1] = Math.round(channel.m_ctrlPoints.get(i).y);
		}
		return out;
	}

	private static void fromInts(VideoResMgr.CurveChannel channel, int[] points)
	{
		channel.m_ctrlPoints.clear();
		if(points == null) return;
		// Reads the array in pairs, so an odd trailing value is dropped: an array of length 5
		// gives two points.
		for(int i = 0; i + 1 < points.length; i += 2)
		{
			channel.m_ctrlPoints.add(new VideoResMgr.SerializablePoint(points[i], points[i + 1]));
		}
	}

	/**
	 * The draft keeps the selection in the original video (before the speed change, mirrored when
	 * reversed), as DraftVideoInfo's clip-time getters read it back.
	 */
	public Object encodeDraft(int fullWidth)
	{
		DraftVideoInfo info = new DraftVideoInfo();
		long original = getOriginalDuration();
		info.setDateToken(mDateToken);
		info.setParentPath(mParentPath);
		info.setPath(mPath);
		info.setClipPath(mClipPath);
		info.setImagePath(mImagePath);
		info.setDuration(original);
		if(mIsReverse)
		{
			// The selection is scaled to original time and then mirrored. With mDuration 4000 at
			// speed 2 the original is 8000, and a clip of 500..2000 scales to 1000..4000.
			// Reversed, that becomes 8000-4000 to 8000-1000, which is 4000..7000.
			info.setSelectStartTime(original - (long)(mClipEndTime * mCurSpeed));
			info.setSelectEndTime(original - (long)(mClipStartTime * mCurSpeed));
		}
		else
		{
			info.setSelectStartTime((long)(mClipStartTime * mCurSpeed));
			info.setSelectEndTime((long)(mClipEndTime * mCurSpeed));
		}
		// Unlike the selection, the show window is written in mPath time, with -1 kept as is.
		info.setClipShowStartTime(mClipShowStartTime);
		info.setClipShowEndTime(mClipShowEndTime);
		info.setWidth(mWidth);
		info.setHeight(mHeight);
		info.setRotation(mRotation);
		info.setLongitude(mLongitude);
		info.setLatitude(mLatitude);
		info.setMute(mIsMute);
		info.setCurSpeed(mCurSpeed);
		info.setReverse(mIsReverse);
		if(mFrameInfo != null)
		{
			info.setDraftFrameInfo((DraftFrameInfo)mFrameInfo.encodeDraft(fullWidth));
		}
		info.setBeginDraftTransitionInfo((DraftTransitionInfo)mBeginningTransition.encodeDraft(fullWidth));
		info.setEndDraftTransitionInfo((DraftTransitionInfo)mTransitionDataInfo.encodeDraft(fullWidth));
		info.setDraftFilterInfo(encodeFilter());
		return info;
	}

	public void decodeDraft(Object obj, int fullWidth, int fullHeight)
	{
		if(!(obj instanceof DraftVideoInfo)) return;
		DraftVideoInfo info = (DraftVideoInfo)obj;
		mDateToken = info.getDateToken();
		mParentPath = info.getParentPath();
		mPath = info.getPath();
		mClipPath = info.getClipPath();
		mImagePath = info.getImagePath();
		// The speed is read first because the duration is divided by it. A saved speed of zero or
		// below is taken as 1.
		mCurSpeed = info.getCurSpeed() > 0 ? info.getCurSpeed() : 1.0f;
		mIsReverse = info.isReverse();
		// A saved duration of 8000 at speed 2 gives an mDuration of 4000. initDuration resets the
		// range to the whole file first, so negative saved bounds leave the whole-file bounds in
		// place.
		initDuration((long)(info.getDuration() / mCurSpeed));
		setClipTime(info.getClipStartTime(), info.getClipEndTime());
		setClipShowTime(info.getClipShowStartTime(), info.getClipShowEndTime());
		mWidth = info.getWidth();
		mHeight = info.getHeight();
		mRotation = info.getRotation();
		mLongitude = info.getLongitude();
		mLatitude = info.getLatitude();
		mIsMute = info.isMute();
		if(info.getDraftFrameInfo() != null)
		{
			mFrameInfo = new VideoPlayInfo.FrameInfo();
			mFrameInfo.decodeDraft(info.getDraftFrameInfo(), fullWidth, fullHeight);
		}
		// Both transitions are decoded into the objects this clip already holds, not into new
		// ones.
		mBeginningTransition.decodeDraft(info.getBeginDraftTransitionInfo(), fullWidth, fullHeight);
		mTransitionDataInfo.decodeDraft(info.getEndDraftTransitionInfo(), fullWidth, fullHeight);
		decodeFilter(info.getDraftFilterInfo());
	}

	public JSONObject encodeData()
	{
		JSONObject o = new JSONObject();
		try
		{
			o.put("dateToken", mDateToken);
			// Null paths are left out, so decodeData keeps the current value for any path that is
			// missing.
			if(mParentPath != null) o.put("parentPath", mParentPath);
			if(mPath != null) o.put("path", mPath);
			if(mClipPath != null) o.put("clipPath", mClipPath);
			o.put("duration", mDuration);
			o.put("clipStart", mClipStartTime);
			o.put("clipEnd", mClipEndTime);
			o.put("showStart", mClipShowStartTime);
			o.put("showEnd", mClipShowEndTime);
			o.put("width", mWidth);
			o.put("height", mHeight);
			o.put("rotation", mRotation);
			o.put("speed", (double)mCurSpeed);
			o.put("reverse", mIsReverse);
			o.put("mute", mIsMute);
			o.put("beginTransition", mBeginningTransition.encodeData());
			o.put("transition", mTransitionDataInfo.encodeData());
			o.put("filter", FilterAdjustJson.toJson(mFilterUri, mFilterAlpha, getAdjustDataList()));
			if(mFrameInfo != null) o.put("frame", mFrameInfo.encodeData());
		}
		catch(JSONException e)
		{
			// A JSON error is only printed, and the partly filled object is still returned.
			e.printStackTrace();
		}
		return o;
	}

	public Object decodeData(JSONObject data)
	{
		if(data == null) return null;
		mDateToken = data.optLong("dateToken", mDateToken);
		mParentPath = data.optString("parentPath", mParentPath);
		mPath = data.optString("path", mPath);
		mClipPath = data.optString("clipPath", mClipPath);
		mDuration = data.optLong("duration", mDuration);
		// Unlike the other keys, a missing clip or show key falls back to the whole-file defaults
		// rather than the current value. clipEnd defaults to the mDuration read on the line above.
		mClipStartTime = data.optLong("clipStart", 0);
		mClipEndTime = data.optLong("clipEnd", mDuration);
		mClipShowStartTime = data.optLong("showStart", -1);
		mClipShowEndTime = data.optLong("showEnd", -1);
		mWidth = data.optInt("width", mWidth);
		mHeight = data.optInt("height", mHeight);
		mRotation = data.optInt("rotation", mRotation);
		mCurSpeed = (float)data.optDouble("speed", mCurSpeed);
		mIsReverse = data.optBoolean("reverse", mIsReverse);
		mIsMute = data.optBoolean("mute", mIsMute);
		if(data.optJSONObject("beginTransition") != null) mBeginningTransition.decodeData(data.optJSONObject("beginTransition"));
		if(data.optJSONObject("transition") != null) mTransitionDataInfo.decodeData(data.optJSONObject("transition"));
		if(data.optJSONObject("filter") != null)
		{
			// The uri and alpha go in and out of fromJson through this two-slot array, together
			// with this clip's own adjustment objects. The uri slot starts at VIDEO_FILTER_NONE,
			// not at the current filter.
			int[] wrapper = new int[] {VIDEO_FILTER_NONE, mFilterAlpha};
			FilterAdjustJson.fromJson(data.optJSONObject("filter"), getAdjustDataList(), wrapper);
			mFilterUri = wrapper[0];
			mFilterAlpha = wrapper[1];
		}
		if(data.optJSONObject("frame") != null)
		{
			mFrameInfo = new VideoPlayInfo.FrameInfo();
			mFrameInfo.decodeData(data.optJSONObject("frame"));
		}
		// Returns this clip, or null when the data passed in is null.
		return this;
	}
}
