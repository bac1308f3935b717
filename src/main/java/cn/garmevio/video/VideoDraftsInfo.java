/*
 * Serializable draft of a whole video edit: clips, title and end films, text, voice-over and
 * music, saved to one fixed file through DraftsBase. encodeDraft and decodeDraft convert to and
 * from a DraftInfo bean, and each part converts itself. After loading, checkAndUpdateInfo must run
 * before use. It drops clips whose source file is gone and falls back to earlier paths when
 * derived files are missing. It also re-registers files still in cache directories and strips
 * VIP-only filters, transitions, fonts and films.
 */
package cn.garmevio.video;

import android.content.Context;
import android.text.TextUtils;

import app.vip.VipManager;
import cn.garmevio.beautify.BeautifyChecker;
import cn.garmevio.framework.StatsPage;
import cn.garmevio.resource.MusicRes;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResUtils;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.database.DatabaseManager;
import cn.garmevio.video.draft.bean.DraftInfo;
import cn.garmevio.video.draft.bean.DraftVideoInfo;
import cn.garmevio.video.draft.bean.DraftVolumeInfo;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.media.VideoFileInfo;
import cn.garmevio.video.sequenceMosaics.TransitionDataInfo;
import cn.garmevio.video.sequenceMosaics.VideoFilmInfo;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.videoFeature.data.VideoSpeedInfo;
import cn.garmevio.video.videoMusic.MusicSaveInfo;
import cn.garmevio.video.videoVoiceOver.VideoVoiceOverInfo;
import cn.garmevio.video.videoVoiceOver.VoiceOverSaveInfo;
import cn.garmevio.video.videotext.TextSaveInfo;
import cn.garmevio.video.videotext.VideoTextInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoDraftsInfo extends DraftsBase implements Serializable
{
	private static final long serialVersionUID = 1L;
	@Deprecated
	private static final int VERSION = 3;
	/**
	 * Every instance saves to this same path, and writeDraftsInfo deletes the file before writing,
	 * so a new save replaces the previous draft.
	 */
	protected final String VIDEO_COLLAPSE_PATH = StatsPage.create().getAppContext().getFilesDir() + File.separator + "videoDrafts.txt";
    public int mCurVersion = 0;    //草稿箱保存的版本
	public String mDraftName; // 草稿名字
	public int mPlayRatio = 4; //默认播放的比例
	public float mOriginalRatio = 1.0F; //视频的原始比例

	public VideoFilmInfo mTitleFilmInfo = new VideoFilmInfo();
	public VideoFilmInfo mEndFilmInfo = VideoFilmInfo.getEndFilmInfo(StatsPage.create().getContext());
	public List<VideoInfo> mVideoInfos = new ArrayList<VideoInfo>();// 视频列表
	public TextSaveInfo mTextSaveInfo = new TextSaveInfo();
	public VoiceOverSaveInfo mVoiceOverSaveInfo = new VoiceOverSaveInfo();
	public MusicSaveInfo mMusicSaveInfo  = new MusicSaveInfo();

	public transient boolean mIsFromDraftMode;//是否从草稿箱载入
	public transient boolean mIsFilmMissMaterial;//片头或片尾素材是否缺失
	/**
	 * Filled by checkAndUpdateInfo for each sped-up or reversed clip, keyed by the clip's parent
	 * path.
	 */
	public transient HashMap<String ,VideoSpeedInfo> mSpeedVideoInfos = new HashMap<>();

	/**
	 * Each clip, film and save-info part encodes itself with the same version. The casts assume
	 * each part returns the bean type its setter expects. A null title or end film leaves that
	 * field unset.
	 */
	public Object encodeDraft(int version)
	{
		DraftInfo draftInfo = new DraftInfo();
		ArrayList<DraftVideoInfo> draftVideoInfo = new ArrayList<>();
		for(int i = 0; i < mVideoInfos.size(); i++)
		{
			DraftVideoInfo draftVideoInfo1 = (DraftVideoInfo) mVideoInfos.get(i).encodeDraft(version);
			draftVideoInfo.add(draftVideoInfo1);
		}
		if(mTitleFilmInfo != null)
		{
			draftInfo.setDraftTitleFilmInfo(mTitleFilmInfo.encodeDraft(version));
		}
		if(mEndFilmInfo != null)
		{
			draftInfo.setDraftEndFilmInfo(mEndFilmInfo.encodeDraft(version));
		}
		draftInfo.setVideoInfos(draftVideoInfo);
		draftInfo.setDraftRecordInfos((ArrayList) mVoiceOverSaveInfo.encodeDraft(version));
		draftInfo.setDraftVolumeInfo((DraftVolumeInfo) mMusicSaveInfo.encodeDraft(version));
		draftInfo.setDraftTextInfos((ArrayList) mTextSaveInfo.encodeDraft(version));
		draftInfo.setDraftName(mDraftName);
		draftInfo.setVersion(version);
		draftInfo.setPlayRatio(mPlayRatio);
		draftInfo.setOriginalRatio(mOriginalRatio);
		return draftInfo;

	}
	
	/**
	 * Does nothing unless obj is a DraftInfo. Decoded clips are appended to mVideoInfos rather
	 * than replacing it, so this expects a fresh instance with an empty clip list.
	 */
	public void decodeDraft(Object obj,int ver,int versionCode)
	{
		if(obj instanceof DraftInfo)
		{
			mIsFromDraftMode = true;
			DraftInfo draftVideo = (DraftInfo) obj;
			mPlayRatio = draftVideo.getPlayRatio();
			mOriginalRatio = draftVideo.getOriginalRatio();
			mCurVersion = draftVideo.getVersion();
			mDraftName = draftVideo.getDraftName();
			mTitleFilmInfo.decodeDraft(draftVideo.getDraftTitleFilmInfo(),ver,versionCode);
			// For ver below 6 with an old end-video entry, the end film is not decoded; it is
			// reset only when that entry's caption was off, otherwise the default end film from
			// construction stays. Example: ver 5 with caption off resets it, while ver 6 always
			// decodes the stored end film.
			if(ver < 6 && draftVideo.getDraftEndVideoInfo() != null)
			{
				if(draftVideo.getDraftEndVideoInfo().isCaptionOn() == false)
				{
					mEndFilmInfo.reset();
				}
			}
			else
			{
				mEndFilmInfo.decodeDraft(draftVideo.getDraftEndFilmInfo(),ver,versionCode);
			}

			List<DraftVideoInfo> draftVideoInfo = draftVideo.getVideoInfos();
			if(draftVideoInfo != null)
			{
				for(int i = 0; i < draftVideoInfo .size(); i++)
				{
					VideoInfo videoInfo  = new VideoInfo();
					videoInfo.decodeDraft(draftVideoInfo.get(i),ver,versionCode);
					mVideoInfos.add(videoInfo);
				}
			}
			mVoiceOverSaveInfo.decodeDraft(draftVideo.getDraftRecordInfos(),ver,versionCode);
			mTextSaveInfo.decodeDraft(draftVideo.getDraftTextInfos(),ver,versionCode);
			mMusicSaveInfo.decodeDraft(draftVideo.getDraftVolumeInfo(),ver,versionCode);
		}
	}
	
	public int getVersion()
	{
		return mCurVersion;
	}
	
	public void setVersion(int version)
	{
		mCurVersion = version;
	}

	@Override
	public boolean checkAndUpdateInfo() {
		// checkVideosPath runs first, so every later loop sees only clips whose source file
		// exists. If it removes all clips, everything below is skipped and the method returns
		// false.
		checkVideosPath();
		if(mVideoInfos.size() > 0)
		{
			Context context = StatsPage.create().getContext();

			// The resource database is opened here and closed at the end of this branch, after
			// checkVipValid.
			DatabaseManager.getInstance(context).getDatabase();
			for(int i = 0; i < mVideoInfos.size(); i++)
			{
				VideoInfo videoInfo = mVideoInfos.get(i);
				// Refreshes rotation and size from the current clip file. When fromPath returns
				// null, the stored values are kept.
				VideoFileInfo fileInfo = VideoFileInfo.fromPath(videoInfo.mClipPath);
				if(fileInfo != null)
				{
					videoInfo.mRotation = fileInfo.rotation;
					videoInfo.mWidth = fileInfo.width;
					videoInfo.mHeight = fileInfo.height;
				}
				// A clip counts as altered when its speed is not 1.0 or it is reversed. Its speed
				// info records the altered file with its speed and direction, plus the parent at
				// speed 1.0 going forward.
				if(videoInfo.mCurSpeed != 1.0F || videoInfo.mIsReverse)
				{
					VideoSpeedInfo videoSpeedInfo = new VideoSpeedInfo();
					videoSpeedInfo.putVideoPath(videoInfo.mIsReverse, videoInfo.mCurSpeed, videoInfo.mPath);
					videoSpeedInfo.putVideoPath(false, 1.0F, videoInfo.mParentPath);
					mSpeedVideoInfos.put(videoInfo.mParentPath, videoSpeedInfo);
				}

			}
			// 把草稿中仍在缓存目录里的文件重新登记到缓存
			for(int i = 0; i < mVideoInfos.size(); i++)
			{
				VideoInfo videoInfo = mVideoInfos.get(i);
				File file = new File(videoInfo.mParentPath);
				// The code passed to registerCacheFile follows the directory: 2 for the compress
				// directory, 1 for the record directory and 4 for the temp directory. Files
				// anywhere else are not registered.
				if(file.getParent().equals(VideoFileCache.getCompressDir()))
				{
					VideoFileCache.registerCacheFile(2, videoInfo.mParentPath);
				}
				else if(file.getParent().equals(VideoFileCache.getRecordDir()))
				{
					VideoFileCache.registerCacheFile(1, videoInfo.mParentPath);
				}
				else if(file.getParent().equals(VideoFileCache.getTempDirPath()))
				{
					VideoFileCache.registerCacheFile(4, videoInfo.mParentPath);
				}
				// The speed and clip paths are registered only when they differ from the previous
				// path in the chain, and only in the record or temp directory. This keeps a file
				// shared with its parent from being registered twice.
				if(!videoInfo.mPath.equals(videoInfo.mParentPath))
				{
					file = new File(videoInfo.mPath);
					if(file.getParent().equals(VideoFileCache.getRecordDir()))
					{
						VideoFileCache.registerCacheFile(1, videoInfo.mPath);
					}
					else if(file.getParent().equals(VideoFileCache.getTempDirPath()))
					{
						VideoFileCache.registerCacheFile(4, videoInfo.mPath);
					}
				}
				if(!videoInfo.mClipPath.equals(videoInfo.mPath))
				{
					file = new File(videoInfo.mClipPath);
					if(file.getParent().equals(VideoFileCache.getRecordDir()))
					{
						VideoFileCache.registerCacheFile(1, videoInfo.mClipPath);
					}
					else if(file.getParent().equals(VideoFileCache.getTempDirPath()))
					{
						VideoFileCache.registerCacheFile(4, videoInfo.mClipPath);
					}
				}
			}

			// A title film is kept only if its file is non-empty, its resource is available and
			// its media exists. Otherwise it is reset and mIsFilmMissMaterial is set for callers
			// to see.
			if(mTitleFilmInfo.getPath() != null)
			{
				if(FileUtils2.isNonEmptyFile(mTitleFilmInfo.getPath())
						&& VideoResMgr.isFilmResAvailable(context, mTitleFilmInfo.getUri(),true)
						&& mTitleFilmInfo.checkMediaExist()
						)
				{
					VideoFileCache.registerCacheFile(4, mTitleFilmInfo.getPath());
				}
				else
				{
					mTitleFilmInfo.reset();
					mIsFilmMissMaterial = true;
				}
			}
			if(mEndFilmInfo.getPath() != null)
			{
				if(FileUtils2.isNonEmptyFile(mEndFilmInfo.getPath())
						&& VideoResMgr.isFilmResAvailable(context, mEndFilmInfo.getUri(),false)
						&& mEndFilmInfo.checkMediaExist()
						)
					{
						VideoFileCache.registerCacheFile(4, mEndFilmInfo.getPath());
					}
				else
				{
					mEndFilmInfo.reset();
					// After the reset, the end film gets the marker uri that checkVipValid skips.
					mEndFilmInfo.setUri(16777215);
					mIsFilmMissMaterial = true;
				}
			}

			File file = null;
			// Voice-over recordings and their altered copies are registered only when they sit in
			// the temp directory. The altered path is checked only when it differs from the
			// recording path.
			for(VideoVoiceOverInfo info : mVoiceOverSaveInfo.mTextInfos)
			{
				file = new File(info.mPath);
				if(file.getParent().equals(VideoFileCache.getTempDirPath()))
				{
					VideoFileCache.registerCacheFile(4, info.mPath);
				}
				if(!info.mMutationPath.equals(info.mPath))
				{
					file = new File(info.mMutationPath);
					if(file.getParent().equals(VideoFileCache.getTempDirPath()))
					{
						VideoFileCache.registerCacheFile(4, info.mMutationPath);
					}
				}
			}

			// For music that comes from a resource, the path is rebuilt from its resource folder
			// and file name. Only music chosen without a resource is checked against the temp
			// directory.
			MusicRes m = mMusicSaveInfo.getMusicRes();
			if(m != null)
			{
				mMusicSaveInfo.mMusicPath = m.m_res + "/" + m.fileName;
			}
			else if(!TextUtils.isEmpty(mMusicSaveInfo.mMusicPath))
			{
				file = new File(mMusicSaveInfo.mMusicPath);
				if(file.getParent().equals(VideoFileCache.getTempDirPath()))
				{
					VideoFileCache.registerCacheFile(4, mMusicSaveInfo.mMusicPath);
				}
			}
			checkVipValid(context);

			DatabaseManager.getInstance(context).close();
		}
		// Returns true only when at least one clip survived; VideoExitHelper treats false as a
		// deleted draft.
		return mVideoInfos.size() > 0;
	}

	/**
	 * Resets the id counter and gives each clip a new id in list order. It then repairs the path
	 * chain parent, speed path, clip path at the first file that is missing or empty. Example: if
	 * the parent exists but the speed file is gone, the clip goes back to the parent at speed 1.0,
	 * forward, with its original duration. If only the clip file is gone, the clip path becomes
	 * the speed path and the clip times are reapplied.
	 */
	private int checkVideosPath()
	{
		VideoInfo.resetSoleId();
        for(int i = 0, len = mVideoInfos.size(); i < len; i++)
        {
	        VideoInfo draftVideo = mVideoInfos.get(i);
	        draftVideo.setSoldId();
	        if(!FileUtils2.isNonEmptyFile(draftVideo.mParentPath))//原始路径
	        {
				// Removing at i shifts later clips left, so i and len are both decremented to
				// revisit the same index in the shorter list.
				mVideoInfos.remove(i);
		        i --;
		        len --;
	        }
	        else if(!FileUtils2.isNonEmptyFile(draftVideo.mPath))//速度路径
            {
	            draftVideo.initPath(draftVideo.mParentPath);
	            draftVideo.mCurSpeed = 1.0F;
	            draftVideo.mIsReverse = false;
	            draftVideo.mIsSilenceWhileSpeed = false;
	            draftVideo.initDuration(draftVideo.getOriginalDuration());
            }
            else if(!FileUtils2.isNonEmptyFile(draftVideo.mClipPath))//裁剪路径
            {
	            draftVideo.mClipPath = draftVideo.mPath;
	            draftVideo.setClipTime(draftVideo.getClipStartTime(),draftVideo.getClipShowEndTime());
            }
        }
		return mVideoInfos.size();
	}
	
	/**
	 * Nulls the text, voice-over and music parts after the file is deleted. encodeDraft calls
	 * those parts without null checks, so it cannot run on a cleared instance.
	 */
	@Override
	public void clear()
	{
		super.clear();
		mTextSaveInfo = null;
		mVoiceOverSaveInfo = null;
		mMusicSaveInfo = null;


	}

	@Override
	String getDraftsSavePath()
	{
		return VIDEO_COLLAPSE_PATH;
	}
	
	/**
	 * Marks the draft as saveable at version 3 and assigns the controller's clip list.
	 * writeDraftsInfo must be called afterwards to store it.
	 */
	@Deprecated
	public void saveVideoRecord(VideoEditController videoEditController)
	{
		mCurVersion = 3;
		mIsDraftCanSave = true;
		mVideoInfos = videoEditController.getClips();
	}

	/**
	 * Clip filters found among the interplus and master filter theme ids are replaced by no
	 * filter, whether or not the user is a member. Transitions marked VIP are replaced by defaults
	 * only for non-members.
	 */
	private void checkVipValid(Context context)
	{
		boolean isVip = VipManager.getInstance(context).isMember();
		ArrayList<ThemeRes> vipFilerLists = BeautifyChecker.getThemeList(context);
		ArrayList<Integer> vipFiler = new ArrayList<>();
		vipFiler.addAll(BeautifyChecker.getThemeResIds(context, vipFilerLists, ResType.FILTER_INTERPLUS));
		vipFiler.addAll(BeautifyChecker.getThemeResIds(context, vipFilerLists, ResType.FILTER_MASTER));


		VideoInfo videoInfo = null;
		for(int i = 0; i < mVideoInfos.size(); i++)
		{
			videoInfo = mVideoInfos.get(i);
			int tempUri = videoInfo.mFilterUri;
			if(tempUri > 0 && ResUtils.indexOfId(vipFiler, tempUri) >= 0)
			{
				videoInfo.mFilterUri = VideoInfo.VIDEO_FILTER_NONE;
			}
			if(!isVip)
			{
				if(videoInfo.mTransitionDataInfo.mVip)
				{
					videoInfo.mTransitionDataInfo = new TransitionDataInfo();
				}
				if(videoInfo.mBeginningTransition.mVip)
				{
					videoInfo.mBeginningTransition = new TransitionDataInfo();
				}
			}
		}

		if(mTextSaveInfo != null)
		{
			ArrayList<VideoTextInfo> textInfos = mTextSaveInfo.getMaterialList();
			ArrayList<Integer> vipFont = BeautifyChecker.getThemeResIds(context, vipFilerLists, ResType.AUDIO_TEXT);
			VideoTextInfo videoTextInfo;
			// Text items whose uri is among the audio-text theme ids are removed, iterating from
			// the end so removals do not shift items not yet visited.
			for(int i = textInfos.size()-1 ;i >= 0 ;i --)
			{
				videoTextInfo = textInfos.get(i);
				if(ResUtils.indexOfId(vipFont, videoTextInfo.getUri()) >= 0)
				{
					textInfos.remove(i);
					textInfos.remove(videoTextInfo);
				}
			}
			mTextSaveInfo.setMaterialList(textInfos);
		}

		// Title and end films are reset when their uri is a listed head or tail id. A uri of 0 is
		// skipped, and for the end film the marker value set in checkAndUpdateInfo is skipped too.
		if(mTitleFilmInfo != null && mTitleFilmInfo.getUri() != 0)
		{
			ArrayList<Integer> vipTitle = BeautifyChecker.getThemeResIds(context, vipFilerLists, ResType.VIDEO_HEAD);
			if(ResUtils.indexOfId(vipTitle,mTitleFilmInfo.getUri()) >= 0)
			{
				mTitleFilmInfo.reset();
			}
		}

		if(mEndFilmInfo != null && mEndFilmInfo.getUri() != 0 && mEndFilmInfo.getUri() != 16777215)
		{
			ArrayList<Integer> vipEnd = BeautifyChecker.getThemeResIds(context, vipFilerLists, ResType.VIDEO_TAIL);
			if(ResUtils.indexOfId(vipEnd,mEndFilmInfo.getUri()) >= 0)
			{
				mEndFilmInfo.reset();
			}
		}
	}
}
