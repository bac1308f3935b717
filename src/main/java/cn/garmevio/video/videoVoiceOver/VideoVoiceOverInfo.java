/*
 * Holds one voice-over clip: its span on the timeline, the recorded file and the file to play, a
 * volume gain, a trim offset and amplitude samples for the waveform. Clone and clone make deep
 * copies, compareTo orders clips by start time, and encodeData and decodeData turn a clip into
 * JSON and back. setRecordPath derives the source length from the span, so the start and end times
 * must be set before it is called. mVideoStartTime and mVideoIndex are transient and are never
 * written to JSON, so they come back as 0 after either round trip.
 */
package cn.garmevio.video.videoVoiceOver;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.garmevio.video.videomaterial.TimeRange;

public class VideoVoiceOverInfo implements Serializable, TimeRange
{
	private static final long serialVersionUID = 1L;
	/**
	 * Length of the source audio, read back through getMusicDuration; it differs from
	 * getPlayDuration, which is end minus start.
	 */
	private long mDuration;
	public long mStartTime = 0;
	public long mEndTime = 0;
	public String mPath;
	public float mVolume = 1;//录音音量增益
	public int mVoiceOverType = 0;
	public long mMusicStartTime;//截取录音的起始位置
	public String mMutationPath;//音频变声后保存路径
	private ArrayList<VoiceAmplitude> mAmplitudeDiagram = new ArrayList<>();//录音波形图

	/**
	 * Transient, so Java serialization drops it; neither clone method copies these two fields
	 * either.
	 */
	private transient long mVideoStartTime;
	private transient int mVideoIndex;


	/**
	 * Copies the scalar fields and builds new VoiceAmplitude objects, so editing the copy's
	 * waveform leaves this clip unchanged; a null list on this clip is first replaced by an empty
	 * one.
	 */
	public VideoVoiceOverInfo Clone()
	{
		VideoVoiceOverInfo info = new VideoVoiceOverInfo();
		info.mDuration = this.mDuration;
		info.mStartTime = this.mStartTime;
		info.mEndTime = this.mEndTime;
		info.mVolume = this.mVolume;
		info.mPath = this.mPath;
		info.mVoiceOverType = this.mVoiceOverType;
		info.mMutationPath = this.mMutationPath;
		info.mMusicStartTime = this.mMusicStartTime;
		if (mAmplitudeDiagram == null) {
			mAmplitudeDiagram = new ArrayList<>();
		}
		for (int i = 0; i < mAmplitudeDiagram.size(); i++) {
			VoiceAmplitude amplitude = mAmplitudeDiagram.get(i);
			info.addVoiceAmplitude(new VoiceAmplitude(amplitude.mAmplitude, amplitude.mTime));
		}
		return info;
	}

	public void addVoiceAmplitude(VoiceAmplitude amplitude) {
		if (mAmplitudeDiagram == null) {
			mAmplitudeDiagram = new ArrayList<>();
		}
		mAmplitudeDiagram.add(amplitude);
	}


	/**
	 * Same copy as Clone, returned as TimeRange to satisfy the interface.
	 */
	@Override
	public TimeRange clone() {
		VideoVoiceOverInfo info = new VideoVoiceOverInfo();
		info.mDuration = this.mDuration;
		info.mStartTime = this.mStartTime;
		info.mEndTime = this.mEndTime;
		info.mVolume = this.mVolume;
		info.mPath = this.mPath;
		info.mVoiceOverType = this.mVoiceOverType;
		info.mMutationPath = this.mMutationPath;
		info.mMusicStartTime = this.mMusicStartTime;
		if (mAmplitudeDiagram == null) {
			mAmplitudeDiagram = new ArrayList<>();
		}
		for (int i = 0; i < mAmplitudeDiagram.size(); i++) {
			VoiceAmplitude amplitude = mAmplitudeDiagram.get(i);
			info.addVoiceAmplitude(new VoiceAmplitude(amplitude.mAmplitude, amplitude.mTime));
		}
		return info;
	}

	/**
	 * Orders by start time through the difference cast to int, e.g. 5000 against 2000 gives 3000,
	 * positive; any object of another type compares as 0.
	 */
	@Override
	public int compareTo(Object obj)
	{
		int ret = 0;
		if( obj instanceof VideoVoiceOverInfo)
		{
			VideoVoiceOverInfo info = (VideoVoiceOverInfo)obj;
			ret = (int)(this.mStartTime - info.mStartTime);
		}
		return ret;
	}

	/**
	 * Required keys are read with get methods, so a missing one throws; the catch only prints it,
	 * leaving the fields set before that key filled and the rest unchanged. Times are read with
	 * getInt. voiceOverType defaults to 0 and mutationPath to null. The waveform list is emptied
	 * before its key is read, so a missing array leaves it empty. The return value is always null.
	 */
	public Object decodeData(JSONObject itemJson)
	{

		try
		{
			mPath = itemJson.getString("path");
			mStartTime = itemJson.getInt("startTime");
			mEndTime = itemJson.getInt("endTime");
			mDuration = itemJson.getInt("duration");
			mVolume = (float) itemJson.getDouble("volume");
			mVoiceOverType = itemJson.optInt("voiceOverType");
			mMutationPath = itemJson.optString("mutationPath", null);
			mMusicStartTime = itemJson.getInt("musicStartTime");
			mAmplitudeDiagram = new ArrayList<>();
			JSONArray jsonArray = itemJson.getJSONArray("amplitudeDiagram");
			if (jsonArray != null) {
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						int x = object.getInt("amplitude");
						long y = object.getLong("time");
						VoiceAmplitude amplitude = new VoiceAmplitude(x, y);
						mAmplitudeDiagram.add(amplitude);
					}
				}
			}

		}catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}



	/**
	 * Writes each field plus the waveform as an array of objects with amplitude and time. org.json
	 * drops a key whose value is null, and decodeData's optString then reads a missing
	 * mutationPath back as null.
	 */
	public JSONObject encodeData()
	{
		JSONObject itemJson = new JSONObject();
		try
		{
			itemJson.put("startTime", mStartTime);
			itemJson.put("endTime", mEndTime);
			itemJson.put("duration",mDuration);
			itemJson.put("path",mPath);
			itemJson.put("volume",mVolume);
			itemJson.put("mutationPath",mMutationPath);
			itemJson.put("voiceOverType",mVoiceOverType);
			itemJson.put("musicStartTime",mMusicStartTime);
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < mAmplitudeDiagram.size(); i++) {
				VoiceAmplitude amplitude = mAmplitudeDiagram.get(i);
				JSONObject object = new JSONObject();
				object.put("amplitude", amplitude.mAmplitude);
				object.put("time", amplitude.mTime);
				jsonArray.put(object);
			}
			// The waveform list is rebuilt from the JSON just written, so it holds new objects
			// with the same values; lists taken earlier from getAmplitudeDiagram no longer belong
			// to this clip.
			mAmplitudeDiagram = new ArrayList<>();
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = (JSONObject) jsonArray.get(i);
					int x = object.getInt("amplitude");
					long y = object.getLong("time");
					VoiceAmplitude amplitude = new VoiceAmplitude(x, y);
					mAmplitudeDiagram.add(amplitude);
				}
			}
			itemJson.put("amplitudeDiagram",jsonArray);
		}catch (JSONException e)
		{
			e.printStackTrace();
		}

		return itemJson;
	}

	public long getMusicDuration()
	{
		return mDuration;
	}


	/**
	 * Returns the live list, so changes to it change this clip until encodeData or decodeData
	 * replaces it.
	 */
	public ArrayList<VoiceAmplitude> getAmplitudeDiagram() {
		return mAmplitudeDiagram;
	}

	public int getAmplitudeDiagramSize() {
		if (mAmplitudeDiagram != null) {
			return mAmplitudeDiagram.size();
		}else{
			return 0;
		}
	}

	/**
	 * Returns null instead of throwing when the list is null or the index is outside 0 to size
	 * minus 1.
	 */
	public VoiceAmplitude getVoiceAmplitude(int index) {
		if (mAmplitudeDiagram != null) {
			if (index >= 0 && index < mAmplitudeDiagram.size()) {
				return mAmplitudeDiagram.get(index);
			}
		}
		return null;
	}

	@Override
	public long getStartTime()
	{
		return mStartTime;
	}

	@Override
	public long getEndTime()
	{
		return mEndTime;
	}

	@Override
	public void setStartTime(long startTime)
	{
		mStartTime = startTime;
	}

	@Override
	public void setEndTime(long endTime)
	{
		mEndTime = endTime;
	}

	/**
	 * Span on the timeline, e.g. a clip from 2000 to 5000 gives 3000.
	 */
	public long getPlayDuration()
	{
		return mEndTime - mStartTime;
	}

	public void setDuration(long duration)
	{
		mDuration = duration;
	}

	public long getVideoStartTime()
	{
		return mVideoStartTime;
	}

	public void setVideoStartTime(long videoStartTime)
	{
		mVideoStartTime = videoStartTime;
	}

	public int getVideoIndex()
	{
		return mVideoIndex;
	}

	public void setVideoIndex(int videoIndex)
	{
		mVideoIndex = videoIndex;
	}

	/**
	 * Right after recording there is no voice change, so the played path is the raw file; e.g. a
	 * span from 1000 to 4000 sets mDuration to 3000.
	 */
	public void setRecordPath(String path) {
		mPath = path;
		mMutationPath = path;
		mDuration = mEndTime - mStartTime;
	}

	/**
	 * Returns mMutationPath, which is the changed-voice file once one is set and the raw recording
	 * after setRecordPath.
	 */
	public String getPlayPath()
	{
		return mMutationPath;
	}


	/**
	 * One waveform sample; note that the constructor takes the amplitude first and the time
	 * second.
	 */
	public static class VoiceAmplitude implements Serializable {
		private static final long serialVersionUID = 1L;
		public int mAmplitude;
		public long mTime;

		public VoiceAmplitude(int x, long y) {
			this.mTime = y;
			this.mAmplitude = x;
		}
	}
}
