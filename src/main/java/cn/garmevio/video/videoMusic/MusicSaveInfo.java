package cn.garmevio.video.videoMusic;

import cn.garmevio.resource.MusicRes;
import cn.garmevio.video.draft.bean.DraftVolumeInfo;

import java.io.Serializable;

/**
 * The film's background music and the volumes: the music's file, name, library id and start, its
 * volume (mMaxVolume, mCurVolume while it fades) and the clips' own sound.
 */
public class MusicSaveInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** music from the library (its resource known), or a local file */
	public static final int TYPE_RES = 1;
	public static final int TYPE_LOCAL = 0;

	public int mMusicUri;
	public int mMusicType;
	public String mMusicPath;
	public String mMusicName;
	public String mMusicThumb;
	public int mMusicStartTime;
	public float mMaxVolume = 1f;
	public float mCurVolume = 1f;
	public float mVideoVolume = 1f;
	public boolean mIsVideoSilence;
	public transient MusicRes mMusicRes;

	/** The library resource of the music, null for a local file or no music. */
	public MusicRes getMusicRes()
	{
		return mMusicType == TYPE_RES ? mMusicRes : null;
	}

	/** Takes the music off; the clips' sound comes back. */
	public void clearMusicInfo()
	{
		mMusicUri = 0;
		mMusicType = TYPE_LOCAL;
		mMusicPath = null;
		mMusicName = null;
		mMusicThumb = null;
		mMusicStartTime = 0;
		mMusicRes = null;
		mCurVolume = mMaxVolume;
		mIsVideoSilence = false;
	}

	public MusicSaveInfo Clone()
	{
		MusicSaveInfo info = new MusicSaveInfo();
		info.mMusicUri = mMusicUri;
		info.mMusicType = mMusicType;
		info.mMusicPath = mMusicPath;
		info.mMusicName = mMusicName;
		info.mMusicThumb = mMusicThumb;
		info.mMusicStartTime = mMusicStartTime;
		info.mMaxVolume = mMaxVolume;
		info.mCurVolume = mCurVolume;
		info.mVideoVolume = mVideoVolume;
		info.mIsVideoSilence = mIsVideoSilence;
		info.mMusicRes = mMusicRes;
		return info;
	}

	public Object encodeDraft(int version)
	{
		DraftVolumeInfo info = new DraftVolumeInfo();
		info.setMusicUri(mMusicUri);
		info.setMusicType(mMusicType);
		info.setMusicVolume(mMaxVolume);
		info.setMusicPath(mMusicPath);
		info.setMusicName(mMusicName);
		info.setMusicThumb(mMusicThumb);
		info.setMusicStartTime(mMusicStartTime);
		info.setVideoMute(mIsVideoSilence);
		info.setVideoVolume(mVideoVolume);
		return info;
	}

	public void decodeDraft(DraftVolumeInfo info, int version, int versionCode)
	{
		if(info == null) return;
		mMusicUri = info.getMusicUri();
		mMusicType = info.getMusicType();
		mMaxVolume = info.getMusicVolume();
		mCurVolume = mMaxVolume;
		mMusicPath = info.getMusicPath();
		mMusicName = info.getMusicName();
		mMusicThumb = info.getMusicThumb();
		mMusicStartTime = info.getMusicStartTime();
		mIsVideoSilence = info.isVideoMute();
		mVideoVolume = info.getVideoVolume();
	}
}
