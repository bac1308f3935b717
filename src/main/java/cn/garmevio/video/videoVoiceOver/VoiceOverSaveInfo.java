/*
 * Gathers all voice-over clips of a project in a TreeSet ordered by start time, together with a
 * total duration. Clone copies the set clip by clip; encodeData and decodeData pass each clip to
 * VideoVoiceOverInfo under the key "videoVoiceOverInfos"; encodeDraft and decodeDraft map clips to
 * and from a list of DraftRecordInfo beans. Because the set uses compareTo, two clips with the
 * same start time count as equal and only the first one added is kept.
 */
package cn.garmevio.video.videoVoiceOver;

import cn.garmevio.video.draft.bean.DraftRecordAmplitudeInfo;
import cn.garmevio.video.draft.bean.DraftRecordInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.garmevio.video.videomaterial.MaterialContainer;

public class VoiceOverSaveInfo implements Serializable, MaterialContainer<VideoVoiceOverInfo>
{
	private static final long serialVersionUID = 5113559713140614195L;
	/**
	 * Sorted by start time and handed out live by getMaterialTreeList; changing the start time of
	 * a clip already in the set does not re-sort it, so remove it and add it again.
	 */
	public TreeSet<VideoVoiceOverInfo> mTextInfos;
	/**
	 * Total length given to the constructor or setDuration; it is never computed from the clips.
	 */
	public long mDuration;

	private static final String TAG = "VoiceOverSaveInfo";

	public VoiceOverSaveInfo()
	{
		this(0);
	}

	public VoiceOverSaveInfo(long length)
	{
		this.mDuration = length;
		mTextInfos = new TreeSet<VideoVoiceOverInfo>();
	}

	/**
	 * Each clip is copied with VideoVoiceOverInfo.Clone, so the new container shares no clips or
	 * waveform lists with this one.
	 */
	public VoiceOverSaveInfo Clone()
	{
		VoiceOverSaveInfo info = new VoiceOverSaveInfo(this.mDuration);
		Iterator<VideoVoiceOverInfo> itr = this.mTextInfos.iterator();
		while (itr.hasNext()) {
			VideoVoiceOverInfo videoVoiceOverInfo = itr.next();
			info.mTextInfos.add(videoVoiceOverInfo.Clone());
		}
		return info;
	}

	/**
	 * Adds to the clips already held without clearing them; if a JSON error stops the loop, the
	 * clips decoded before it stay. The return value is always null.
	 */
	public Object decodeData(JSONObject json) {
		if (json != null ) {
			try {
				JSONArray volumeObj = new JSONArray();
				volumeObj = json.getJSONArray("videoVoiceOverInfos");
				for (int i = 0; i < volumeObj.length(); i++) {
					VideoVoiceOverInfo info = new VideoVoiceOverInfo();
					JSONObject jsonObject = volumeObj.getJSONObject(i);
					info.decodeData(jsonObject);
					mTextInfos.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Only an ArrayList whose items are DraftRecordInfo is read; any other object is ignored. Each
	 * bean becomes a new clip with fresh amplitude samples, added to the clips already held.
	 */
	public void decodeDraft(Object obj,int width, int height) {
		if (obj != null) {
			if (obj instanceof ArrayList) {
				ArrayList list = (ArrayList) obj;
				for (int j = 0; j < list.size(); j++) {
					DraftRecordInfo info = (DraftRecordInfo) list.get(j);
					VideoVoiceOverInfo videoVoiceOverInfo = new VideoVoiceOverInfo();
					videoVoiceOverInfo.mPath = info.getPath();
					videoVoiceOverInfo.mMutationPath = info.getMutationPath();
					videoVoiceOverInfo.mVolume = info.getVolume();
					videoVoiceOverInfo.mVoiceOverType = info.getRecordType();
					videoVoiceOverInfo.mStartTime = info.getStartTime();
					videoVoiceOverInfo.mEndTime = info.getEndTime();
					videoVoiceOverInfo.mMusicStartTime = info.getMusicStartTime();
					videoVoiceOverInfo.setDuration(info.getDuration());
					ArrayList<DraftRecordAmplitudeInfo> amplitudeInfos = info.getDraftRecordAmplitudeInfos();
					// 把list中的数据赋值到新list
					for (int i = 0; i < amplitudeInfos.size(); i++) {
						DraftRecordAmplitudeInfo amplitudeInfo = amplitudeInfos.get(i);
						videoVoiceOverInfo.addVoiceAmplitude(new VideoVoiceOverInfo.VoiceAmplitude(amplitudeInfo.getAmplitude(),amplitudeInfo.getTime()));
					}
					info.setDraftRecordAmplitudeInfos(amplitudeInfos);
					mTextInfos.add(videoVoiceOverInfo);
				}
			}
		}
	}

	/**
	 * The iterator walks the set in start-time order, so the array comes out sorted and index i
	 * matches that order.
	 */
	public JSONObject encodeData()
	{
		JSONObject json = new JSONObject();
		try
		{
			JSONArray array = new JSONArray();
			json.put("videoVoiceOverInfos", array);
			int i = 0;
			Iterator<VideoVoiceOverInfo> itr = this.mTextInfos.iterator();
			while (itr.hasNext()) {
				JSONObject next = itr.next().encodeData();
				array.put(i++, next);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Does the reverse of decodeDraft, one DraftRecordInfo per clip in start-time order; the
	 * bean's duration is the source length from getMusicDuration, not the span.
	 */
	public Object encodeDraft(int videoWidth) {
		ArrayList list = new ArrayList();
		Iterator<VideoVoiceOverInfo> itr = this.mTextInfos.iterator();
		while (itr.hasNext()) {
			DraftRecordInfo info = new DraftRecordInfo();
			VideoVoiceOverInfo next = itr.next();
			info.setPath(next.mPath);
			info.setMutationPath(next.mMutationPath);
			info.setVolume(next.mVolume);
			info.setRecordType(next.mVoiceOverType);
			info.setStartTime(next.mStartTime);
			info.setEndTime(next.mEndTime);
			info.setMusicStartTime(next.mMusicStartTime);
			info.setDuration(next.getMusicDuration());
			ArrayList<DraftRecordAmplitudeInfo> draftRecordAmplitudeInfos = new ArrayList<>();
			for (int i = 0; i < next.getAmplitudeDiagram().size(); i++) {
				DraftRecordAmplitudeInfo amplitudeInfo = new DraftRecordAmplitudeInfo();
				amplitudeInfo.setTime(next.getAmplitudeDiagram().get(i).mTime);
				amplitudeInfo.setAmplitude(next.getAmplitudeDiagram().get(i).mAmplitude);
				draftRecordAmplitudeInfos.add(amplitudeInfo);
			}
			info.setDraftRecordAmplitudeInfos(draftRecordAmplitudeInfos);
			list.add(info);
		}
		return list;

	}

	@Override
	public long getDuration() {
		return mDuration;
	}

	@Override
	public void setDuration(long duration) {
		mDuration = duration;
	}

	/**
	 * The new list holds the same clip objects, not copies, so editing a clip from it also edits
	 * the entry in the set.
	 */
	public ArrayList<VideoVoiceOverInfo> getMaterialList()
	{
		ArrayList<VideoVoiceOverInfo> list = new ArrayList<VideoVoiceOverInfo>();
		Iterator<VideoVoiceOverInfo> itr = this.mTextInfos.iterator();
		while (itr.hasNext()) {
			list.add(itr.next());
		}
		return list;
	}

	@Override
	public TreeSet<VideoVoiceOverInfo> getMaterialTreeList()
	{
		return mTextInfos;
	}

	/**
	 * A null argument leaves the set unchanged; otherwise the set is replaced, and clips that
	 * share a start time collapse to the first one.
	 */
	public void setTextInfo(List<VideoVoiceOverInfo> sourceInfo)
	{
		if (sourceInfo != null) {
			mTextInfos.clear();
			for (int i = 0; i < sourceInfo.size(); i++) {
				mTextInfos.add(sourceInfo.get(i));
			}
		}
	}
}
