package cn.garmevio.video.save;

import java.util.List;

import cn.garmevio.video.sequenceMosaics.TransitionDataInfo;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.videoFilter.VideoFilterInfo;
import cn.garmevio.video.videoMusic.MusicSaveInfo;

/**
 * What the save page hands to the save task: the clips, their effects and where the result goes.
 * outputPath is set by the save page just before the task starts; logoPath/logoRes name the logo
 * drawn on the video (none when hideLogo is set).
 */
public class VideoSaveParams
{
	public String outputPath;

	public String logoPath;
	public int logoRes;
	public boolean hideLogo;

	public List<VideoInfo> videoInfos;
	public TransitionDataInfo transitionInfo;

	public VideoFilterInfo filterInfo;
	public String filterId;

	public MusicSaveInfo musicInfo;
	public String musicId;
	public boolean keepOriginalSound;

	public int adjustValue;
	public int ratioType;

	public long startTrim;
	public long endTrim;

	public boolean hasText;
	public boolean textChanged;
}
