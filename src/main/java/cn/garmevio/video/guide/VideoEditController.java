/*
 * Drives a video editing preview. It keeps the user's clips in order and wraps them with optional
 * title and end films into a playback list. It keeps a GL player, a background music player, a
 * voice-over player, a text overlay and the timeline controls in step with that list. loadDrafts
 * and loadFromLists build a clip list shared with the draft, create the text and voice-over
 * material managers and push clips, filters, curves and transitions to the player. Player,
 * seek-bar and drag callbacks lead into seekToTime, seekToProgress or seekToClipFraction, which
 * update currentProgress, music volume, overlays and controls and may seek the player. After any
 * clip edit, refreshDuration or reloadTimeline must run, because every time conversion reads
 * playbackClips and the cached durations.
 */
package cn.garmevio.video.guide;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.cache.TextOverlayItem;
import app.cache.TextOverlayView;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.database.DatabaseManager;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.FileUtils2;
import cn.garmevio.video.VideoDraftsInfo;
import cn.garmevio.video.VideoResMgr;
import cn.garmevio.video.draftcache.DraftManager;
import cn.garmevio.video.helper.DragSeekTouchListener;
import cn.garmevio.video.media.VideoFileInfo;
import cn.garmevio.video.p.filter.ParamChange;
import cn.garmevio.video.render2.transition2.TransitionChecker;
import cn.garmevio.video.render2.view.GLVideoViewV2;
import cn.garmevio.video.render2.view.ProgressView;
import cn.garmevio.video.sequenceMosaics.TransitionDataInfo;
import cn.garmevio.video.sequenceMosaics.VideoFilmInfo;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.VideoUtils;
import cn.garmevio.video.videoFeature.data.VideoSpeedInfo;
import cn.garmevio.video.videoFeature.progress.VideoProgressLayout;
import cn.garmevio.video.videoMusic.MusicSaveInfo;
import cn.garmevio.video.videoVoiceOver.VideoVoiceOverInfo;
import cn.garmevio.video.videoVoiceOver.VoiceOverPlayer;
import cn.garmevio.video.videoVoiceOver.VoiceOverSaveInfo;
import cn.garmevio.video.videomaterial.MaterialListener;
import cn.garmevio.video.videomaterial.TextMaterialManager;
import cn.garmevio.video.videomaterial.TimeRange;
import cn.garmevio.video.videomaterial.VideoTextHelper;
import cn.garmevio.video.videomaterial.VideoTextMaterialListener;
import cn.garmevio.video.videomaterial.VoiceOverTimeline;
import cn.garmevio.video.videotext.TextSaveInfo;
import cn.garmevio.video.videotext.VideoTextInfo;
import cn.garmevio.video.view.ActionBar;
import cn.garmevio.video.view.VideoEndCreditsView;
import cn.garmevio.video.view.VolumeProgressView;

import com.elnenor.videosupportlibs.ProcessMode;
import com.elnenor.videosupportlibs.player2.PlayerListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Owns the preview state of one editing session, and the current ProcessMode decides which
 * playback, seek and overlay paths are active.
 */
public class VideoEditController
{
	/**
	 * Working music settings; loadFromLists points this at the draft's object, and cloneMusic
	 * swaps in a copy until setMusicEnabled commits or restores it.
	 */
	public MusicSaveInfo musicSaveInfo;
	public boolean ready = false;

	/**
	 * When true, isPlayable returns false, so music and voice-over are neither started, faded nor
	 * synced.
	 */
	public boolean suspended;
	protected boolean started = true;
	public boolean pendingPlay;
	public VideoEndCreditsView endCreditsView;
	public TextOverlayView textOverlayView;
	/**
	 * 视频视图
	 */
	public GLVideoViewV2 videoView;
	/**
	 * 封面视图
	 */
	public ImageView coverView;
	/**
	 * 进度条视图
	 */
	public ProgressView progressView;
	public VideoProgressLayout featurePanel;
	public ActionBar actionBar;
	/**
	 * 音乐区域
	 */
	public MediaPlayer musicPlayer;
	public FrameControlView controlPanel;
	public VolumeProgressView volumeView;
	public String filterName;
	private TextSaveInfo textSaveInfo;
	private VoiceOverSaveInfo voiceOverSaveInfo;
	private VoiceOverPlayer voiceOverPlayer;
	private TextMaterialManager textMaterial;
	private VoiceOverTimeline voiceOverMaterial;
	private VideoFilmInfo titleFilm;
	private VideoFilmInfo endFilm;
	/**
	 * Set whenever the draft is loaded or changed (ratio, music, text, voice-over, inserted
	 * clips).
	 */
	public boolean dirty;

	public VideoEditController(Context context)
	{
	}

	/**
	 * Replaced wholesale by loadDrafts; loadFromLists then makes its mVideoInfos the same list
	 * object as clips, so clip edits here are edits to the draft.
	 */
	protected VideoDraftsInfo draftsInfo = new VideoDraftsInfo();

	/**
	 * Sum of the user clips' times minus transition overlaps, without title or end films; cached
	 * by refreshDuration.
	 */
	private long clipsDuration;
	/**
	 * clipsDuration plus the title and end film durations; the denominator for every
	 * whole-timeline progress fraction.
	 */
	private long totalDuration;

	//基础数据
	private List<VideoInfo> playbackClips = new ArrayList<>();
	/**
	 * The user's clips only; indexes here are one lower than player indexes whenever the title
	 * film is on.
	 */
	private List<VideoInfo> clips;
	public VideoInfo currentClip;

	/**
	 * Bound to the map of the draft object that exists at construction, not to a draft loaded
	 * later.
	 */
	public HashMap<String, VideoSpeedInfo> speedInfos = draftsInfo.mSpeedVideoInfos;
	/**
	 * Converts timeline positions, which exclude the title and end films, into whole-timeline
	 * seeks.
	 */
	private SeekListener timelineListener = new SeekListener()
	{
		@Override
		public float computeRatio(int item, int innerPos)
		{
			float ratio = 1;
			if(titleFilm.isFilmOn() && item == 0)
			{
				ratio = 0;
			}
			else if(endFilm.isFilmOn() && item == playbackClips.size() - 1)
			{

			}
			else
			{
				long totalTime = getClipsDuration();
				long start =  getClipStart(item);
				ratio = (start - titleFilm.getDuration() + innerPos) * 1.0f / totalTime;
			}
			return ratio;
		}

		@Override
		public void setProgress(float ratio)
		{
			if(ratio >= 0.99f)
			{
				ratio = 0.99f;
			}
			long totalTime = (long) (getClipsDuration() * ratio);
			if(totalTime < 10)
			{
				totalTime = 10l;
			}
			seekTo(totalTime);
		}

		@Override
		public void setProgressAnimated(float ratio, long maxTime)
		{
			long clipDuration = (long) (getClipsDuration() * ratio);
			if(clipDuration < 10)
			{
				clipDuration = 10l;
			}
			if(getClipsDuration() - clipDuration < maxTime)
			{
				clipDuration = getClipsDuration() - maxTime;
			}
			seekTo(clipDuration);
		}

		@Override
		public void seekTo(long time)
		{
			long curTime = titleFilm.getDuration() + time;
			seekToTime(curTime, true, true);
		}
	};
	/**
	 * Layout sizes read from the screen once when the controller is created; updatePreviewLayout
	 * and the height helpers use them.
	 */
	public int topBarHeight = ScreenUtils2.scaleY(132);
	public int screenWidth = ScreenUtils2.screenWidth;
	public int bottomBarHeight = ScreenUtils2.scaleX(80);
	public int progressBarHeight = ScreenUtils2.scaleX(80);

	/**
	 * Callbacks from the GL player; they mirror the player position into progress, overlays, music
	 * and the control panel.
	 */
	public PlayerListener playerListener = new PlayerListener()
	{
		private void updateProgress(int clip, int time)
		{
			int count = getPlaybackClipCount();
			if(clip >= 0 && clip < count)
			{
				float alpha = 0;
				if(isSplitMode())
				{
					float progress = time / (float) getClipDurationAt(clip);
					seekToClipFraction(clip, progress, false, false);
				}
				else
				{
					if (processMode == ProcessMode.Transition) {
						return;
					}
					long currentTime = getClipStart(clip) + time;
					seekToTime(currentTime, false, false);
					if (endFilm.isPlaneTextMode() && clip == playbackClips.size() - 1) {
						alpha = Math.min(1.0f, time * 1.0f / 1000.0f);
					}
				}
				endCreditsView.setAlpha(alpha);
			}
		}

		@Override
		public void onProgress(int clip)
		{
			if(clip >= getPlaybackClipCount() - 1)
			{
				pauseMusicAndVoice();
				endCreditsView.setAlpha(0);
			}
			if(processMode == ProcessMode.SPLIT)
			{
				setPreviewState(true);
				pauseWithPreview(false);
			}
		}

		@Override
		public void onVideoSizeChanged(int clip, int time)
		{
			updateProgress(clip, time);
		}

		@Override
		public void onBuffering(int clip)
		{
			endCreditsView.setAlpha(0);
			needsResume = true;
			started = true;
			if(isVideoPlaying())
			{
				startMusic(false);
				controlPanel.setState(false);
			}
			if(isSplitMode() || clip == 0)
			{
				syncMusicToClip(clip, 0);
			}
		}

		@Override
		public void onError(int clip, int time)
		{
			updateProgress(clip, time);
			syncMusicToClip(clip, time);
		}
	};
	/**
	 * Fraction from 0 to 1 of the duration chosen by the current mode; shared by the seek paths,
	 * the drag listener and pauseWithPreview.
	 */
	private float currentProgress;
	/**
	 * Set by buffering or markNeedsResume; setPreviewState(true) plays the video only when this is
	 * set.
	 */
	private boolean needsResume = false;
	public ProgressView.OnSeekBarChangeListener progressListener = new ProgressView.OnSeekBarChangeListener()
	{
		@Override
		public void onStopTrackingTouch(ProgressView seekBar)
		{
			setSeeking(false);
			seekToFraction(seekBar.getProgress(), true, false);
			setPreviewState(false);
		}

		@Override
		public void onProgressChanged(ProgressView seekBar, float progress)
		{
			seekToFraction(progress, true, false);
		}

		@Override
		public void onStartTrackingTouch(ProgressView seekBar)
		{
			pausePlayback();
			setSeeking(true);
			seekToFraction(seekBar.getProgress(), true, false);
		}
	};
	/**
	 * Lets a drag anywhere on the view scrub the timeline, starting from currentProgress.
	 */
	public DragSeekTouchListener dragListener = new DragSeekTouchListener()
	{
		@Override
		protected float getValue()
		{
			return currentProgress;
		}

		@Override
		protected void setValue(float v)
		{
			seekToFraction(v, true, false);
		}

		@Override
		protected void onDragStart()
		{
			pausePlayback();
			progressView.setPressMode(true);
		}

		@Override
		protected void onDragEnd()
		{
			setPreviewState(false);
			progressView.setPressMode(false);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Returning false leaves the touch unhandled in CLIP, Transition and SPLIT modes, so
			// those modes cannot be scrubbed this way.
			if(processMode == ProcessMode.CLIP || processMode == ProcessMode.Transition || processMode == ProcessMode.SPLIT){
				return false;
			}
			return super.onTouch(v,event);
		}
	};


	/**
	 * Creates the music player only once; musicSaveInfo must already be set. When the track ends
	 * it jumps back to mMusicStartTime and keeps playing, so music loops from the chosen start
	 * rather than from 0.
	 */
	protected void initMusicPlayer()
	{
		if(musicPlayer == null)
		{
			musicPlayer = new MediaPlayer();
			musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			musicPlayer.setVolume(musicSaveInfo.mMaxVolume,musicSaveInfo.mMaxVolume);
			musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					mp.seekTo(musicSaveInfo.mMusicStartTime);
					if(!mp.isPlaying())
					{
						mp.start();
					}
				}
			});
		}
	}

	public boolean isSeeking()
	{
		return seeking;
	}

	protected boolean seeking;

	public boolean isVideoPlaying()
	{
		return videoView.isPlaying();
	}

	/**
	 * Returns false for the nine modes listed and true for any other mode. In true cases seeking
	 * and progress are measured within the current clip instead of across the whole timeline.
	 */
	protected boolean isSplitMode()
	{
		boolean flag = true;
		switch(processMode)
		{
			case Normal:
				flag = false;
				break;
			case VideoRatio:
				flag = false;
				break;
			case Fileter:
				flag = false;
				break;
			case Music:
				flag = false;
				break;
			case Watermark:
				flag = false;
				break;
			case VoiceOver:
				flag = false;
				break;
			case FULLSCREEN:
				flag = false;
				break;
			case WatermarkList:
				flag = false;
				break;
			case Transition:
				flag = false;
				break;
		}
		return flag;
	}

	public void clearSelection()
	{
		for(VideoInfo clip : clips)
		{
			clip.mIsSelected = false;
		}
	}

	/**
	 * Rebuilds playbackClips and both cached durations from clips and the two films. It then
	 * realigns the text overlay and voice-over, whose times are measured from the end of the title
	 * film.
	 */
	public void refreshDuration()
	{
		playbackClips.clear();
		if (titleFilm.isFilmOn()) {
			playbackClips.add(titleFilm.transformToVideoInfo());
		}
		playbackClips.addAll(clips);
		if (endFilm.isFilmOn()) {
			playbackClips.add(endFilm.transformToVideoInfo());
		}
		// The overlap of each clip's outgoing transition is subtracted, because the clips play
		// over each other for that long.
		clipsDuration = sumClipTime(clips, true);
		totalDuration = clipsDuration;
		totalDuration += titleFilm.getDuration();
		totalDuration += endFilm.getDuration();
		if (textOverlayView != null) {
			textOverlayView.setTitleTime(titleFilm.getDuration());
		}
		if (voiceOverPlayer != null) {
			voiceOverPlayer.setOffset(titleFilm.getDuration());
		}
	}

	/**
	 * Detaches the listeners before releasing the player so no callback reaches a released view.
	 * The music player is nulled so initMusicPlayer will build a new one.
	 */
	public void release()
	{
		videoView.removePlayerListener(playerListener);
		if(progressView != null)
		{
			progressView.setOnSeekBarChangeListener(null);
		}
		videoView.release();
		if(musicPlayer != null)
		{
			musicPlayer.pause();
			musicPlayer.release();
			musicPlayer = null;
		}
	}

	public void resume()
	{
		controlPanel.setState(true);
		pauseMusicAndVoice();
		videoView.pausePlayer();
	}

	public void pauseVideo()
	{
		if(videoView != null)
		{
			videoView.resumeRender();
		}
	}

	public void pausePlayback()
	{
		pauseWithPreview(false);
	}

	/**
	 * Music is paused only when a track is loaded and playing; the voice-over is always stopped if
	 * present.
	 */
	protected void pauseMusicAndVoice()
	{
		if(musicPlayer != null && musicSaveInfo.mMusicPath != null && musicPlayer.isPlaying())
		{
			musicPlayer.pause();
		}
		if (voiceOverPlayer != null) {
			voiceOverPlayer.stop();
		}
	}

	/**
	 * Transition speeds are corrected first, because they change the overlaps that refreshDuration
	 * subtracts; music is then trimmed to the new length.
	 */
	public void reloadTimeline()
	{
		correctTransitionSpeeds();
		refreshDuration();
		trimMusicToVideo();
	}

	/**
	 * Turns a whole-timeline time into a fraction of getTotalDuration; for example 2500 of 10000
	 * ms gives 0.25.
	 */
	public float seekToTime(long totalTime, boolean fromUser, boolean unused)
	{
		currentProgress = 1.0f * totalTime / getTotalDuration();
		seekToProgress(currentProgress, fromUser, unused);
		return currentProgress;
	}

	/**
	 * Adds clip times and, when isTime is set, subtracts each clip's transition overlap. For
	 * example, clips of 3000 and 2000 ms with speed-1 overlap transitions give 3000-500+2000-500 =
	 * 4000. The sum is kept in an int.
	 */
	public static long sumClipTime(List<VideoInfo> clips, boolean isTime)
	{
		int total = 0;
		for (VideoInfo clip:clips)
		{
			total += clip.getClipTime();
			if(isTime){
				total -= getTransitionOverlap(clip);
			}
		}
		return total;
	}

	/**
	 * Only transitions that TransitionChecker says overlap take time from the timeline. Speed 1
	 * gives 500 ms, speed 2 gives 1000 ms, and speed 0 or any other value gives 700 ms.
	 */
	public static long getTransitionOverlap(VideoInfo clip){
		long duration = 0L;
		if(TransitionChecker.hasOverlap(clip.mTransitionDataInfo.mID)){
			int speed = clip.mTransitionDataInfo.mTransitionSpeed;
			switch (speed){
				case 0://700
					duration = 700;
					break;
				case 1://500
					duration = 500;
					break;
				case 2://1000
					duration = 1000;
					break;
				default:
					duration = 700;
					break;
			}
		}
		return duration;
	}

	/**
	 * Sums the playbackClips before clipIndex, clamping an out-of-range index into the list. When
	 * forPlayback is false each preceding clip's overlap is subtracted. For example, with a 1000
	 * ms title with no overlap and a 3000 ms clip with a 500 ms overlap, index 2 starts at 3500
	 * ms.
	 */
	public long getClipStartTime(int clipIndex, boolean forPlayback)
	{
		List<VideoInfo> list = playbackClips;
		if (clipIndex >= list.size()) {
			clipIndex = list.size() - 1;
		}
		if (clipIndex < 0) {
			clipIndex = 0;
		}
		int total = 0;
		int i = 0;
		for (; i < clipIndex; i++) {
			VideoInfo clip = list.get(i);
			total += clip.getClipTime();
			if(!forPlayback && clip != null){
				long interval = getTransitionOverlap(clip);
				total -= interval;
			}
		}
		return total;
	}

	/**
	 * Searches clips only, so times are measured without the title film. A bend transition moves
	 * the next clip's start earlier by its duration. Returns null for times past the end or when
	 * there are no clips.
	 */
	public VideoInfo getClipAtTime(long time)
	{
		List<VideoInfo> list = clips;
		int start = 0;
		for(int i = 0; i < list.size(); i++)
		{
			VideoInfo info = list.get(i);
			int end = (int) (start + info.getClipTime());
			if(time >= start && time < end)
			{
				return info;
			}
			// overlapping transitions make the next clip start earlier
			if(info.mTransitionDataInfo.isBendTransition())
			{
				start = (int) (end - info.mTransitionDataInfo.getTransitionDuration());
			}
			else
			{
				start = end;
			}
		}
		return null;
	}

	/**
	 * Sets progress from a fraction of one playback clip. Music volume and overlays are driven by
	 * the matching absolute time. When notify is set, the player is seeked to clip 0 at the time
	 * within the clip.
	 */
	private void seekToClipFraction(int clip, float fraction, boolean notify, boolean fromUser)
	{
		currentProgress = fraction;
		progressView.setProgress(fraction);
		long clipTime = (long) (getClipDurationAt(clip) * fraction);
		long currentTime = getClipStart(clip) + clipTime;
		applyMusicVolume(currentTime);
		// CLIP and SPLIT modes show their own time labels, so the range label is only updated in
		// other modes that support progress.
		if(processMode != ProcessMode.CLIP && processMode != ProcessMode.SPLIT && supportsProgress())
		{
			setRange(clipTime, getClipDurationAt(clip));
		}
		if(notify)
		{
			seekClipTime(0, clipTime, fromUser);
		}
	}

	/**
	 * Maps a point in the curve editor's pixel space to the 0..255 range, with y flipped so screen
	 * top is 255. If CURVE_RANGE were 980, (490, 245) would give (127, 191). Values outside the
	 * range are clamped.
	 */
	private int[] toCurveCoords(float x, float y)
	{
		int[] coord = new int[2];
		final float CURVE_RANGE = ScreenUtils2.screenWidth - ScreenUtils2.scaleX(100);
		coord[0] = (int) (x / CURVE_RANGE * 255f);
		coord[1] = (int) ((CURVE_RANGE - y) / 1.f / CURVE_RANGE * 255f);
		coord[0] = coord[0] < 0 ? 0 : coord[0] > 255 ? 255 : coord[0];
		coord[1] = coord[1] < 0 ? 0 : coord[1] > 255 ? 255 : coord[1];
		return coord;
	}

	public void seekTo(long timeMs)
	{
		seekTime(timeMs, false);
	}

	/**
	 * In split mode the time is already inside the selected clip, so it goes to clip 0. Otherwise
	 * getClipPosition splits it into a playback index and a time within that clip.
	 */
	public void seekTime(long time, boolean fromUser)
	{
		if(isSplitMode())
		{
			seekClipTime(0, time, fromUser);
		}
		else
		{
			int[] position = getClipPosition(time);
			seekClipTime(position[0], position[1], fromUser);
		}
	}

	public void seekClipTime(int clip, long time, boolean fromUser)
	{
		// Playback is always paused first, so a seek never leaves music running ahead of a stopped
		// frame.
		pausePlayback();
		if(fromUser)
		{
			videoView.seekToPrecise(clip, time, fromUser);
		}
		else
		{
			videoView.seekTo(clip, time);
		}
	}

	/**
	 * 返回指定时间所在的片段下标和片段内的时间
	 */
	public int[] getClipPosition(long time)
	{
		int[] position = new int[2];
		Iterator<VideoInfo> iterator = playbackClips.iterator();
		long start = 0L;
		long offset = time;
		int index = 0;
		while(iterator.hasNext())
		{
			VideoInfo info = iterator.next();
			offset = time - start;
			long end = start + info.getClipTime();
			if(end > time)
			{
				break;
			}
			index++;
			start = end - getTransitionOverlap(info);
		}
		position[0] = index;
		position[1] = (int) offset;
		return position;
	}

	public void setRange(long time, long duration)
	{
		setRange(time, duration, false);
	}

	public void setRange(long time, long duration, boolean animate)
	{
		controlPanel.setTime(time, duration, animate);
	}

	public boolean hasMultipleClips()
	{
		return clips.size() > 1;
	}

	public long getClipStart(int clip)
	{
		return getClipStartTime(clip, false);
	}

	/**
	 * With preview true the video keeps playing and only music and voice-over stop. The range
	 * label is rounded to the nearest millisecond of the current duration.
	 */
	public void pauseWithPreview(boolean preview)
	{
		pauseMusicAndVoice();
		if(!preview)
		{
			videoView.pausePlayback();
		}
		controlPanel.setState(true);
		if(supportsProgress())
		{
			if(processMode != ProcessMode.SPLIT)
			{
				setRange((long) (currentProgress * getCurrentDuration() + 0.5f), getCurrentDuration());
				controlPanel.fadeInTimeText();
			}
			else
			{
				controlPanel.showTimeLabel();
			}
		}
	}

	/**
	 * true resumes the player only when needsResume is set. false starts music where it is, then
	 * starts the video if it is not already running.
	 */
	public void setPreviewState(boolean resume)
	{
		controlPanel.setState(false);
		if(resume)
		{
			if(needsResume)
			{
				videoView.play();
			}
		}
		else
		{
			startMusic(resume);
			if(!videoView.isPlaying())
			{
				videoView.start();
			}
		}
	}

	public boolean supportsTimeline()
	{
		return processMode != ProcessMode.FULLSCREEN && processMode != ProcessMode.WatermarkList && processMode != ProcessMode.Transition;
	}

	/**
	 * Runs only when playable. It fades music in over 850 ms from the start and out over the last
	 * 1000 ms of getTotalDuration, and holds mMaxVolume in between. Timelines of 1850 ms or less
	 * use half the length for each fade. With 10000 ms and max 1.0, time 425 gives 0.5 and time
	 * 9500 gives 0.5. The volume is set only when it changes. Voice-over and text overlay are
	 * updated to the same time.
	 */
	private void applyMusicVolume(long msec)
	{
		if(isPlayable())
		{
			float clipVolume = 1f;
			if (musicPlayer != null && musicSaveInfo.mMusicPath != null)
			{
				if (musicPlayer.isPlaying())
				{
					long clampedTime = clampTime(msec);
					long targetVolume = 0l;
					long totalDuration = getTotalDuration();
					long fadeInTime = 850l;
					long fadeOutTime = 1000l;
					if(fadeInTime + fadeOutTime >= totalDuration){
						fadeInTime = fadeOutTime = totalDuration / 2;
					}

					if (clampedTime <= fadeInTime)
					{
						if(clampedTime >= 0){
							clipVolume = clampedTime * musicSaveInfo.mMaxVolume / fadeInTime;
							if (clipVolume != musicSaveInfo.mCurVolume)
							{
								musicSaveInfo.mCurVolume = clipVolume;
								musicPlayer.setVolume(musicSaveInfo.mCurVolume, musicSaveInfo.mCurVolume);
							}
						}
					}
					else if ((targetVolume = totalDuration - clampedTime) > fadeOutTime)
					{
						if (musicSaveInfo.mCurVolume != musicSaveInfo.mMaxVolume)
						{
							musicSaveInfo.mCurVolume = musicSaveInfo.mMaxVolume;
							musicPlayer.setVolume(musicSaveInfo.mCurVolume, musicSaveInfo.mCurVolume);
						}
					}
					else
					{
						clipVolume = targetVolume * musicSaveInfo.mMaxVolume / fadeOutTime;
						if (clipVolume < 0)
						{
							clipVolume = 0;
						}
						if (clipVolume != musicSaveInfo.mCurVolume)
						{
							musicSaveInfo.mCurVolume = clipVolume;
							musicPlayer.setVolume(musicSaveInfo.mCurVolume, musicSaveInfo.mCurVolume);
						}

					}
				}
			}
			voiceOverPlayer.update(msec);
		}
		if(isTextModeVisible())
		{
			if(textOverlayView != null)
			{
				textOverlayView.setCurTime((int) msec);
			}
		}
	}

	private long clampTime(long msec)
	{
		if(msec < 0)
		{
			msec = 0;
		}
		return msec;
	}

	/**
	 * With move set, music is first realigned to the selected clip in split mode, or to the
	 * timeline start otherwise.
	 */
	private void startMusic(boolean move)
	{
		if(isPlayable())
		{
			if (musicPlayer != null && musicSaveInfo.mMusicPath != null)
			{
				if(move)
				{
					int position = isSplitMode() ? clips.indexOf(currentClip) : 0;
					syncMusicToClip(position, 0);
				}
				if(!musicPlayer.isPlaying())
				{
					musicPlayer.start();
				}
			}
			voiceOverPlayer.resume();
		}
	}

	/**
	 * In split mode the fraction applies to the selected clip, whose index is shifted by one past
	 * the title film. A selected clip not in the list falls back to the first clip.
	 */
	public void seekToFraction(float fraction, boolean fromUser, boolean unused)
	{
		if(isSplitMode())
		{
			int clip = (currentClip != null) ? clips.indexOf(currentClip) : 0;
			if(clip < 0)
			{
				clip = 0;
			}
			seekToClipFraction(titleFilm.isFilmOn() ? clip + 1 : clip, fraction, fromUser, unused);
		}
		else
		{
			seekToProgress(fraction, fromUser, unused);
		}
	}

	private long getClipDurationAt(int i)
	{
		return i >= 0 && i < playbackClips.size() ? playbackClips.get(i).getClipTime() : 0;
	}

	/**
	 * Ignored in Transition mode. The third flag is passed on as seekTime's fromUser, which
	 * chooses a precise player seek.
	 */
	private void seekToProgress(float progress, boolean fromUser, boolean unused)
	{
		if(processMode != ProcessMode.Transition)
		{
			currentProgress = progress;
			long currentTime = getTotalDuration();
			long curMSec = (long) (currentTime * progress);
			applyMusicVolume(curMSec);
			progressView.setProgress(progress);
			if(supportsProgress())
			{
				setRange(curMSec, currentTime);
			}
			if(fromUser)
			{
				seekTime(curMSec, unused);
			}
		}
	}

	/**
	 * Realigns text and voice-over offsets and lengths to the current title film and clip
	 * durations. Passing -1 as the overlay time clears the shown text until the next update.
	 */
	public void restoreTimings(Context context)
	{
		textOverlayView.setTitleTime(titleFilm.getDuration());
		voiceOverPlayer.setOffset(titleFilm.getDuration());
		textMaterial.setDuration(getClipsDuration());
		voiceOverMaterial.setDuration(getClipsDuration());
		textOverlayView.setCurTime(-1L);
	}

	/**
	 * Volumes arrive as percentages and are sent to the player as 0..1.
	 */
	public void setVideoVolume(float clipVolume)
	{
		videoView.setAllClipsVolume(clipVolume / 100f);
	}

	public void setClipVolume(int position, float clipVolume)
	{
		videoView.setClipVolume(position, clipVolume / 100f);
	}

	/**
	 * loadFromLists must run first, since it sets musicSaveInfo, clips and the material managers
	 * used below. A music file that cannot be prepared clears mMusicPath, so every later music
	 * branch skips it.
	 */
	public void loadDrafts(Context context, VideoDraftsInfo info)
	{
		draftsInfo = info;
		dirty = true;
		loadFromLists(context, info.mVideoInfos, info.mPlayRatio);
		if(musicSaveInfo.mIsVideoSilence)
		{
			videoView.setVolume(0);
		}
		else
		{
			videoView.setVolume(musicSaveInfo.mVideoVolume);
		}
		if(musicSaveInfo.mMusicPath != null)
		{
			initMusicPlayer();
			try
			{
				musicPlayer.reset();
				musicPlayer.setDataSource(musicSaveInfo.mMusicPath);
				musicPlayer.prepare();
			}
			catch(IOException e)
			{
				e.printStackTrace();
				musicSaveInfo.mMusicPath = null;
			}
		}
		List<VideoInfo> videoInfos = clips;
		hasDifferentFilters();
		// Caches filter lookups by uri so clips sharing a filter load its resource once.
		HashMap<Integer, FilterRes> filterCache = new HashMap<>(videoInfos.size());
		for(int i = 0; i < videoInfos.size(); i++)
		{
			VideoInfo scs = videoInfos.get(i);
			//滤镜
			if(scs.mFilterUri > 0)
			{
				FilterRes res;
				if(filterCache.containsKey(scs.mFilterUri))
				{
					res = filterCache.get(scs.mFilterUri);
				}
				else
				{
					res = VideoResMgr.getFilterRes(context, scs.mFilterUri);
					filterCache.put(scs.mFilterUri, res);
				}
				if(res != null)
				{
					applyClipFilter(i, res);
					setClipVolume(titleFilm.isFilmOn() ? i + 1 : i, scs.mFilterAlpha * 100 / 12);

				}
				else
				{
					/*
					 * 这里需要注意!当res为null的时候,被认为是没有滤镜,滤镜值必须改为0
					 */
					scs.mFilterUri = VideoInfo.VIDEO_FILTER_NONE;
				}
			}
			// Player indexes are shifted by one when the title film occupies player slot 0.
			applyClipCurves(titleFilm.isFilmOn() ? i + 1 : i, scs);
		}
		videoView.setTransitionEffects(getTransitionIds(), getTransitionSpeeds());
	}

	public void setFilter(FilterRes filter)
	{
		filterName = filter == null ? null : filter.m_name;
		videoView.setFilterAll(filter);
	}

	public void setEffect(ParamChange param)
	{
		videoView.setEffectAll(param);
	}

	public void applyEffect(int position, ParamChange param)
	{
		videoView.setClipEffect(position, param);
	}

	public void removeClip(VideoInfo clip)
	{
		if(clip == null)
		{
			return;
		}
		List<VideoInfo> allClips = clips;
		// A clip file is deleted only if it differs from the parent source and no other clip uses
		// it as its clip or original path; the same rule applies to mPath.
		boolean delToRubish = !clip.mParentPath.equals(clip.mClipPath);
		boolean delPathRubbish = !clip.mParentPath.equals(clip.mPath);
		// a file still used by another clip must not be deleted
		for(int i = 0;i<allClips.size();i++)
		{
			if(allClips.get(i) == clip)
			{
				continue;
			}
			String path = allClips.get(i).mClipPath != null?allClips.get(i).mClipPath:"";
			String origin = allClips.get(i).mPath != null?allClips.get(i).mPath:"";
			if(path.equals(clip.mClipPath) || origin.equals(clip.mClipPath))
			{
				delToRubish = false;
			}
			if(path.equals(clip.mPath) || origin.equals(clip.mPath))
			{
				delPathRubbish = false;
			}
		}
		if(delToRubish)
		{
			FileUtils2.deleteFile(clip.mClipPath);
		}
		if(delPathRubbish)
		{
			FileUtils2.deleteFile(clip.mPath);
		}
		// The clip is removed after the file checks, so it is still in the list while the loop
		// skips it by identity.
		allClips.remove(clip);
		refreshDuration();
	}

	public void removeClipAt(int position)
	{
		// The model is updated and durations recomputed before the player drops its current clip,
		// and transitions are then resent for the new neighbours.
		removeClip(clips.get(position));
		reloadTimeline();
		videoView.removeCurrentClip();
		videoView.setTransitionEffects(getTransitionIds(), getTransitionSpeeds());
	}

	public void insertClipAfter(int position, VideoInfo info)
	{
		clips.add(position + 1, info);
		reloadTimeline();
		videoView.insertClip(info.mClipPath, info.mIsMute);
		videoView.setTransitionEffects(getTransitionIds(), getTransitionSpeeds());
	}

	/**
	 * Only moves when both indexes and the selection are in range. End times are taken before and
	 * after the move so text and voice-over items can be remapped onto the new clip order. The
	 * draft is marked pending even when nothing moved.
	 */
	public void moveClip(int from, int to, int selected)
	{
		List<VideoInfo> list = clips;
		if(from != to && list != null && list.size() > from && list.size() > to && selected < list.size())
		{
			long[] oldEndTimes = getClipEndTimes();
			list.add(to, list.remove(from));
			correctTransitionSpeeds();
			videoView.moveClip(titleFilm.isFilmOn() ? from + 1 : from, titleFilm.isFilmOn() ? to + 1 : to, selected);
			videoView.setTransitionEffects(getTransitionIds(), getTransitionSpeeds());
			currentClip = list.get(selected);
			long[] newEndTimes = getClipEndTimes();
			textMaterial.remapTimes(from, to, oldEndTimes, newEndTimes);
			voiceOverMaterial.remapTimes(from, to, oldEndTimes, newEndTimes);
		}
		DraftManager.getInstance().setPendingDraft(getDraftsInfo());
	}

	public VideoFilmInfo getTitleFilm()
	{
		return titleFilm;
	}

	/**
	 * Returns clips.size()+1 ids: slot 0 is the title film, slots 1..n-1 are the outgoing
	 * transitions of every clip but the last, and the final slot is the end film.
	 */
	public int[] getTransitionIds()
	{
		int length = this.clips.size();
		int[] output = new int[length + 1];
		output[0] = titleFilm.getTransitionDataInfo().mID;
		int i = 0;
		for(; i < this.clips.size() - 1; i++)
		{
			output[i + 1] = this.clips.get(i).mTransitionDataInfo.mID;
		}
		output[output.length - 1] = endFilm.getTransitionDataInfo().mID;
		return output;
	}

	/**
	 * Fills one slot per clip after the title film, then writes the end film's speed into the
	 * final slot, replacing the last clip's value there.
	 */
	public int[] getTransitionSpeeds()
	{
		int length = this.clips.size();
		int[] output = new int[length + 1];
		output[0] = titleFilm.getTransitionDataInfo().mTransitionSpeed;
		for(int i = 0; i < this.clips.size(); i++)
		{
			output[i + 1] = this.clips.get(i).mTransitionDataInfo.mTransitionSpeed;
		}
		output[output.length - 1] = endFilm.getTransitionDataInfo().mTransitionSpeed;
		return output;
	}

	/**
	 * 替换素材后的刷新
	 *
	 * @param clip 原素材
	 * @param path 新素材路径
	 */

	public void replaceAndRefresh(VideoInfo clip, String path)
	{
		replaceClipPath(clip, path);
		reloadTimeline();
		videoView.setTransitionEffects(getTransitionIds(), getTransitionSpeeds());
	}

	/**
	 * An empty mPath falls back to the parent path. The old clip file is deleted only when it is
	 * neither the parent nor mPath and no other clip shares it. A clip with a null clip path or
	 * path also stops the deletion.
	 */
	public void replaceClipPath(VideoInfo clip, String path)
	{
		List<VideoInfo> clips = this.clips;
		boolean needsToRemove;
		if(TextUtils.isEmpty(clip.mPath))
		{
			clip.mPath = clip.mParentPath;
		}
		needsToRemove = !clip.mParentPath.equals(clip.mClipPath) && !clip.mPath.equals(clip.mClipPath);
		for(int i = 0; i < clips.size(); i++)
		{
			if(clip != clips.get(i))
			{
				if(clips.get(i).mClipPath == null ||
						clips.get(i).mClipPath.equals(clip.mClipPath)
						|| clips.get(i).mPath == null
						|| clips.get(i).mPath.equals(clip.mClipPath))
				{
					needsToRemove = false;
					break;
				}
			}
		}
		if(needsToRemove)
		{
			FileUtils2.deleteFile(clip.mClipPath);
		}
		clip.mClipPath = path;
		videoView.replaceCurrentClip(clip.transferToVideoBaseInfo());
		refreshDuration();
	}

	/**
	 * Does nothing if the mode is unchanged. Otherwise it re-derives from the new mode every piece
	 * of UI that depends on it: play button, music state, text overlay, frame label, progress bar,
	 * range label, cover and control panel visibility.
	 */
	public void setProcessMode(ProcessMode mode)
	{
		if(processMode != mode)
		{
			this.processMode = mode;
			if(supportsTimeline())
			{
				showControlBar();
			}
			else
			{
				hideControlPanel();
			}
			if(isPlayable())
			{
				if(isVideoPlaying())
				{
					startMusic(false);
				}
			}
			else
			{
				pauseMusicAndVoice();
			}
			if(isTextModeVisible())
			{
				showTextOverlay();
			}
			else
			{
				hideTextOverlay();
			}
			if(isSplitMode() || processMode != ProcessMode.Normal)
			{
				controlPanel.hideFrameLabel();
			}
			else
			{
				controlPanel.showFrameLabel();
			}
			if(isFilterAvailable())
			{
				showProgressView();
			}
			else
			{
				hideProgressView();
			}
			if(supportsProgress())
			{
				if(!isVideoPlaying())
				{
					setRange((long) (currentProgress * getCurrentDuration() + 0.5f), getCurrentDuration());
				}
			}
			else
			{
				showControlPanel();
			}
			if(processMode == ProcessMode.Normal)
			{
				coverView.setVisibility(View.VISIBLE);
			}
			else
			{
				coverView.setVisibility(View.GONE);
			}
			if(processMode == ProcessMode.FULLSCREEN)
			{
				controlPanel.setVisibility(View.GONE);
			}
			else
			{
				controlPanel.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * A negative position selects the first clip; clearSelectedClip relies on this by passing -1.
	 * The player loops the selected clip.
	 */
	public VideoInfo selectClipAt(int position)
	{
		endCreditsView.setVisibility(View.GONE);
		if(position < 0)
		{
			position = 0;
		}
		currentClip = clips.get(position);
		selectClipIndex(position);
		videoView.setLooping(true);
		return currentClip;
	}

	public void selectClipIndex(int position)
	{
		currentClip = clips.get(position);
		videoView.selectClip(titleFilm.isFilmOn() ? position + 1 : position);
	}

	public int indexOfClip(VideoInfo clip)
	{
		return clips.indexOf(clip);
	}

	public VideoInfo clearSelectedClip()
	{
		return selectClipAt(-1);
	}

	public void markNeedsResume()
	{
		needsResume = true;
	}

	/**
	 * Brightness is applied first, then the red, green, blue and combined curves, each with its
	 * own channel key, then the remaining adjustments, each sent with its own numeric key.
	 */
	public void applyClipCurves(int position, VideoInfo info)
	{
		applyEffect(position, new ParamChange(6, info.mBrightness.m_value));
		List<Point> points = new ArrayList<>();
		points.clear();
		for(VideoResMgr.SerializablePoint point : info.mCurveData.mRed.m_ctrlPoints)
		{
			int[] coords = toCurveCoords((float) point.x, (float) point.y);
			points.add(new Point(coords[0], coords[1]));
		}
		videoView.setClipCurves(position, 1, points);
		points.clear();
		for(VideoResMgr.SerializablePoint point : info.mCurveData.mGreen.m_ctrlPoints)
		{
			int[] coords = toCurveCoords((float) point.x, (float) point.y);
			points.add(new Point(coords[0], coords[1]));
		}
		videoView.setClipCurves(position, 3, points);
		points.clear();
		for(VideoResMgr.SerializablePoint point : info.mCurveData.mBlue.m_ctrlPoints)
		{
			int[] coords = toCurveCoords((float) point.x, (float) point.y);
			points.add(new Point(coords[0], coords[1]));
		}
		videoView.setClipCurves(position, 2, points);
		points.clear();
		for(VideoResMgr.SerializablePoint point : info.mCurveData.mRGB.m_ctrlPoints)
		{
			int[] coords = toCurveCoords((float) point.x, (float) point.y);
			points.add(new Point(coords[0], coords[1]));
		}
		videoView.setClipCurves(position, 4, points);
		applyEffect(position, new ParamChange(2, info.mColorTemperatur.m_value));
		applyEffect(position, new ParamChange(3, info.mSaturation.m_value));
		applyEffect(position, new ParamChange(4, info.mContrast.m_value));
		applyEffect(position, new ParamChange(7, info.mSharpen.m_value));
		applyEffect(position, new ParamChange(8, info.mColorBalance.m_value));
		applyEffect(position, new ParamChange(1, info.mDrakCorner.m_value));
		applyEffect(position, new ParamChange(5, info.mHighLight.m_value));
		applyEffect(position, new ParamChange(9, info.mShade.m_value));
	}

	/**
	 * Applies the filter to player indexes 1 through size-2 only, leaving the first and last
	 * player slots untouched.
	 */
	public void applyFilterToInnerClips(FilterRes filter)
	{
		for(int i = 1; i < clips.size() - 1; i++)
		{
			videoView.setClipFilter(i, filter);
		}
	}

	public VideoInfo getClipAt(int position)
	{
		if(position >= 0 && position < clips.size())
		{
			return clips.get(position);
		}
		return null;
	}

	public void showControlBar()
	{
		controlPanel.showPlayButton();
	}

	public void showControlPanel()
	{
		controlPanel.hideTimeText();
	}

	public void hideControlPanel()
	{
		controlPanel.hidePlayButton();
	}

	public boolean isFilterAvailable()
	{
		boolean enabled = true;
		switch(processMode)
		{
			case CLIP:
				enabled = false;
				break;
			case FULLSCREEN:
				enabled = false;
				break;
			case Transition:
				enabled = false;
				break;
			case CANVASADJUST:
				enabled = false;
				break;
			case SPEEDRATE:
				enabled = false;
				break;
		}
		return enabled;
	}

	public void setSeeking(boolean seeking)
	{
		this.seeking = seeking;
		if(seeking)
		{
			pauseMusicAndVoice();
		}
	}

	public void showProgressView()
	{
		progressView.setVisibility(View.VISIBLE);
	}

	public void hideProgressView()
	{
		progressView.setVisibility(View.GONE);
	}

	/**
	 * FULLSCREEN, Transition and SPEEDRATE return false; every other mode shows time ranges.
	 */
	public boolean supportsProgress()
	{
		boolean progress;
		switch(processMode)
		{
			case FULLSCREEN:
				progress = false;
				break;
			case Transition:
				progress = false;
			case SPEEDRATE:
				progress = false;
				break;
			default:
				progress = true;
		}
		return progress;
	}

	public boolean isTextModeVisible()
	{
		// decided by the mode's position in ProcessMode
		switch(processMode.ordinal())
		{
			case 0:
			case 7:
			case 8:
			case 11:
			case 12:
			case 13:
			case 15:
			case 16:
				return false;
			default:
				return true;
		}
	}

	public void showTextOverlay()
	{
		if(textOverlayView != null && textOverlayView.getVisibility() != View.VISIBLE)
		{
			textOverlayView.setVisibility(View.VISIBLE);
		}
	}

	public void hideTextOverlay()
	{
		if(textOverlayView != null && textOverlayView.getVisibility() == View.VISIBLE)
		{
			textOverlayView.setVisibility(View.GONE);
		}
	}

	/**
	 * Both checks cap the clip list at 180 entries.
	 */
	public boolean canAddClip()
	{
		return clips.size() < 180;
	}

	public boolean canSplitClip()
	{
		boolean belowLimit = clips.size() < 180;
		// A clip of 650 ms or less cannot be split; with no current clip only the count limit
		// applies.
		boolean longEnough = !(currentClip != null && currentClip.getClipTime() <= 650L);
		return belowLimit && longEnough;
	}

	protected boolean isPlayable()
	{
		boolean enabled = true;
		switch(processMode)
		{
			case Transition:
				enabled = false;
				break;
		}
		return enabled && !suspended;
	}

	/**
	 * Shows the end credits when the end film has this uri. It resets selection and progress to
	 * the start and restarts preview from the beginning. In Normal mode, text and voice-over items
	 * past the clip duration are cut.
	 */
	public void prepareEndFilm()
	{
		if(endFilm.getUri() == 16777215)
		{
			endCreditsView.setVisibility(View.VISIBLE);
			endCreditsView.setStyle(endFilm.getTransitionDataInfo().mID);
		}
		currentClip = null;
		pausePlayback();
		trimMusicToVideo();
		videoView.setTrimComplete(false);
		videoView.play();
		currentProgress = 0;
		progressView.setProgress(0);
		setPreviewState(false);
		refreshDuration();
		if(processMode == ProcessMode.Normal)
		{
			textMaterial.truncate(getClipsDuration());
			voiceOverMaterial.truncate(getClipsDuration());
		}
	}

	/**
	 * The clone methods give an editing screen a working copy; the matching set...Enabled(true)
	 * commits it into the draft, and false restores the draft's saved copy.
	 */
	public void cloneMusic()
	{
		musicSaveInfo = musicSaveInfo.Clone();
	}

	public TextMaterialManager cloneTextMaterial()
	{
		controlPanel.showFrameButtons();
		textSaveInfo = textSaveInfo.Clone();
		textMaterial.setContainerWithNotify(textSaveInfo, false);
		return textMaterial;
	}

	public VoiceOverTimeline cloneVoiceOverMaterial()
	{
		voiceOverSaveInfo = voiceOverSaveInfo.Clone();
		voiceOverMaterial.setContainerWithNotify(voiceOverSaveInfo, true);
		return voiceOverMaterial;
	}

	public long getTotalDuration()
	{
		return totalDuration;
	}

	public long getClipsDuration()
	{
		return clipsDuration;
	}

	/**
	 * Ratio code 7 means the aspect of the first clip stored in mOriginalRatio; other codes come
	 * from VideoUtils.
	 */
	public float getRatio()
	{
		if(draftsInfo.mPlayRatio == 7)
		{
			return draftsInfo.mOriginalRatio;
		}
		return VideoUtils.getRatio(draftsInfo.mPlayRatio);
	}

	public float getRatio(int playRatio)
	{
		if(playRatio == 7)
		{
			return draftsInfo.mOriginalRatio;
		}
		return VideoUtils.getRatio(playRatio);
	}

	public void clearCurrentClip()
	{
		videoView.setTrimComplete(false);
		currentClip = null;
	}

	/**
	 * The title film sets the player's start screen. A plane-text end film uses the player's
	 * built-in ending, otherwise its own screen. Its first text is shown as the nickname only for
	 * that uri.
	 */
	private void updateFilmScreen(boolean isStart)
	{
		VideoFilmInfo filmInfo = isStart ? titleFilm : endFilm;
		if(isStart){
			videoView.setStartScreenInfo(filmInfo.getVideoBaseInfo());
		}else{
			if(filmInfo.isPlaneTextMode()){
				videoView.useEndingScreen();
			}else {
				videoView.setEndScreenInfo(filmInfo.getVideoBaseInfo());
			}
			List<String> textList = filmInfo.getTextList();
			if(textList != null && textList.size() >= 1 && filmInfo.getUri() == 16777215){
				endCreditsView.setNickName(textList.get(0));
			}
		}
	}

	/**
	 * 数据加载后调用
	 */
	void refreshFilmScreens()
	{
		updateFilmScreen(true);
		updateFilmScreen(false);
		refreshDuration();
	}

	/**
	 * 根据不同的播放模式返回播放的总时长
	 */
	public long getCurrentDuration()
	{
		switch(processMode)
		{
			case Normal:
				break;
			case VideoRatio:
				break;
			case Fileter:
				break;
			case Music:
				break;
			case Watermark:
				break;
			case VoiceOver:
				break;
			case CLIP:
				if(currentClip != null)
				{
					return currentClip.getDuration();
				}
				break;
			default:
				if(currentClip != null)
				{
					return currentClip.getClipTime();
				}
		}
		return getTotalDuration();
	}

	public float getProgress()
	{
		return currentProgress;
	}

	public ProcessMode getProcessMode()
	{
		return processMode;
	}

	private ProcessMode processMode = ProcessMode.Normal;

	/**
	 * Music position is the track start plus the timeline time, wrapped by the track length. For
	 * example, start 5000, time 12000 and a 15000 ms track give 2000. In CLIP mode the time within
	 * the clip is ignored and the clip start is used.
	 */
	private void syncMusicToClip(int clip, long clipTime)
	{
		if(isPlayable())
		{
			if(processMode == ProcessMode.CLIP)
			{
				clipTime = 0;
			}
			long currentTime = getClipStart(clip) + clipTime;
			currentTime = clampTime(currentTime);
			if(musicPlayer != null && musicSaveInfo.mMusicPath != null)
			{
				long musicTime;
				if(musicPlayer.getDuration() > 0)
				{
					musicTime = (musicSaveInfo.mMusicStartTime + currentTime) % musicPlayer.getDuration();
				}
				else
				{
					musicTime = 0;
				}
				try
				{
					musicPlayer.seekTo((int) (musicTime));
				}
				catch(IllegalStateException e)
				{
					e.printStackTrace();
				}
			}
			voiceOverPlayer.syncPlayback(currentTime);
		}
	}

	/**
	 * A rotation of 90 or 270 swaps the sides, so a 1920x1080 clip rotated 90 gives 0.5625. With
	 * no clips the result is 1.
	 */
	public float getFirstClipRatio()
	{
		if(clips.size() >= 1)
		{
			VideoInfo info = clips.get(0);
			float ratio = 1f;
			ratio = (info.mRotation % 180) == 0 ? (info.mWidth * 1f / info.mHeight) : (info.mHeight * 1f / info.mWidth);
			return ratio;
		}
		return 1f;
	}

	public void setRatio(int videoRatio)
	{
		draftsInfo.mPlayRatio = videoRatio;
		if(videoRatio == 7)
		{
			draftsInfo.mOriginalRatio = getFirstClipRatio();
		}
		videoView.setRatio(getRatio());
		dirty = true;
		DraftManager.getInstance().setPendingDraft(getDraftsInfo());
		updatePreviewLayout();
		textMaterial.applyTextStyles(textOverlayView.getAllVideoText());
	}

	/**
	 * true saves the working music into the draft and saves it. false returns to the draft's
	 * music, reloads the player only if the path changed and the file exists, and otherwise clears
	 * the music. Video volume is reapplied either way.
	 */
	public void setMusicEnabled(boolean enabled)
	{
		if(enabled)
		{
			draftsInfo.mMusicSaveInfo = musicSaveInfo;
			dirty = true;
			DraftManager.getInstance().saveCollapsedDraft();
			endCreditsView.setMusicName(musicSaveInfo.mMusicName);
		}
		else
		{
			String preUrl = musicSaveInfo.mMusicPath;
			musicSaveInfo = draftsInfo.mMusicSaveInfo;
			if(musicSaveInfo.mMusicPath != null && new File(musicSaveInfo.mMusicPath).exists())
			{
				if(musicSaveInfo.mMusicPath != null && (!musicSaveInfo.mMusicPath.equals(preUrl)))
				{
					try
					{
						musicPlayer.reset();
						musicPlayer.setDataSource(musicSaveInfo.mMusicPath);
						musicPlayer.prepare();
					}
					catch(IOException e)
					{
						e.printStackTrace();
						musicSaveInfo.mMusicPath = null;
					}
				}
			}
			else
			{
				musicSaveInfo.clearMusicInfo();
				musicPlayer.pause();
				musicPlayer.reset();
			}

			if(musicSaveInfo.mIsVideoSilence)
			{
				videoView.setVolume(0);
			}
			else
			{
				videoView.setVolume(musicSaveInfo.mVideoVolume);
			}

			if(isVideoPlaying())
			{
				setPreviewState(false);
			}

		}
	}

	public void setVoiceOverEnabled(boolean enabled)
	{
		if(enabled)
		{
			draftsInfo.mVoiceOverSaveInfo = voiceOverSaveInfo;
			voiceOverMaterial.setContainerWithNotify(voiceOverSaveInfo, true);
			dirty = true;
			DraftManager.getInstance().saveCollapsedDraft();
		}
		else
		{
			voiceOverSaveInfo = draftsInfo.mVoiceOverSaveInfo;
			voiceOverMaterial.setContainer(voiceOverSaveInfo);
			voiceOverMaterial.refresh();
		}
	}

	/**
	 * false first redraws the overlay at the current time and then swaps the draft's text back in.
	 */
	public void setTextEnabled(boolean enabled)
	{
		controlPanel.hideFrameButtons();
		if(enabled)
		{
			draftsInfo.mTextSaveInfo = textSaveInfo;
			textMaterial.setContainerWithNotify(textSaveInfo, false);
			dirty = true;
			DraftManager.getInstance().saveCollapsedDraft();
		}
		else
		{
			textOverlayView.setCurTime((long) (getProgress() * getTotalDuration()));
			textSaveInfo = draftsInfo.mTextSaveInfo;
			textMaterial.setContainer(textSaveInfo);
			textMaterial.refresh();
		}
	}

	/**
	 * Creates a new clip list and makes it the draft's list, so both share one object. The player
	 * receives the user clips first. refreshFilmScreens then adds the films and rebuilds
	 * playbackClips, before mute flags, which are shifted by the title film. Frames are set by
	 * user-clip index.
	 */
	public void loadFromLists(Context context, List<VideoInfo> videoInfos, int playRatio)
	{
		draftsInfo.mPlayRatio = playRatio;
		this.titleFilm = draftsInfo.mTitleFilmInfo;
		this.endFilm = draftsInfo.mEndFilmInfo;
		clips = new ArrayList<>(videoInfos.size());
		this.draftsInfo.mVideoInfos = clips;
		this.textSaveInfo = this.draftsInfo.mTextSaveInfo;
		this.musicSaveInfo = this.draftsInfo.mMusicSaveInfo;
		voiceOverSaveInfo = this.draftsInfo.mVoiceOverSaveInfo;

		clips.clear();
		clips.addAll(videoInfos);
		if(playRatio == 7)
		{
			draftsInfo.mOriginalRatio = getFirstClipRatio();
		}
		voiceOverPlayer = new VoiceOverPlayer();
		voiceOverPlayer.prepare();
		videoView.setRatio(getRatio());
		updatePreviewLayout();
		List<VideoInfo> videoInfos2 = clips;
		ArrayList<String> videoInfoPaths = new ArrayList<>();
		for(VideoInfo info : videoInfos2)
		{
			videoInfoPaths.add(info.mClipPath);
		}

		VideoFileInfo[] infos = new VideoFileInfo[videoInfos2.size()];
		boolean[] isMutes = new boolean[videoInfos2.size()];
		for(int i = 0; i < videoInfos2.size(); i++)
		{
			VideoFileInfo info = videoInfos2.get(i).transferToVideoBaseInfo();
			infos[i] = info;
			isMutes[i] = videoInfos2.get(i).mIsMute;
		}
		videoView.setVideoInfos(infos);
		refreshFilmScreens();
		videoView.setClipsMuted(titleFilm.isFilmOn(), isMutes);
		for(int i = 0; i < videoInfos2.size(); i++)
		{
			if(videoInfos2.get(i).mFrameInfo != null)
			{
				videoView.setFrameAt(videoInfos2.get(i).mFrameInfo, i);
			}
		}
		videoView.start();
		// Each callback the text material manager makes is carried out on textOverlayView through
		// VideoTextHelper.
		textMaterial = new TextMaterialManager(this.textSaveInfo, new VideoTextMaterialListener()
		{
			@Override
			public VideoTextInfo createTextInfo(int type, long start, long end)
			{
				return VideoTextHelper.createInfo(context, type, start, end, textOverlayView);
			}

			public boolean applyMaterial(TimeRange info)
			{
				return applyToGraphic((VideoTextInfo) info);
			}

			@Override
			public boolean acceptAdd(VideoTextInfo info)
			{
				return VideoTextHelper.updateGraphic(context, info, textOverlayView);
			}

			@Override
			public boolean addAtTrack(VideoTextInfo info, int index)
			{
				return VideoTextHelper.replaceResource(context, info, index, textOverlayView);
			}

			@Override
			public boolean onTimeChanged(VideoTextInfo info, long start, long end)
			{
				int index = textOverlayView.indexAtTime(start);
				TextOverlayItem item = textOverlayView.getItem(index);
				if(item != null)
				{
					item.setStartTime(info.mStartTime);
					item.setEndTime(info.mEndTime);
					textOverlayView.refreshItems();
				}
				return item != null;
			}

			@Override
			public boolean onListReplaced(List<VideoTextInfo> list)
			{
				textOverlayView.clearItems();
				DatabaseManager.getInstance(context).getDatabase();
				for(int i = 0; i < list.size(); i++)
				{
					applyToGraphic(list.get(i));
				}
				DatabaseManager.getInstance(context).close();
				return true;
			}

			public boolean applyToGraphic(VideoTextInfo info)
			{
				return VideoTextHelper.applyInfoToGraphic(context, info, textOverlayView);
			}

			@Override
			public boolean onRemove(VideoTextInfo info)
			{
				return VideoTextHelper.loadInfoFrom(info, textOverlayView);
			}
		});
		// Voice-over items added, removed or replaced on the timeline are mirrored into
		// voiceOverPlayer; time changes need no player update here.
		this.voiceOverMaterial = new VoiceOverTimeline(voiceOverSaveInfo, new MaterialListener<VideoVoiceOverInfo>(){

			@Override
			public boolean acceptAdd(VideoVoiceOverInfo info) {
				voiceOverPlayer.addInfo(info);
				return true;
			}

			@Override
			public boolean onRemove(VideoVoiceOverInfo info) {
				voiceOverPlayer.removeInfo(info);
				return true;
			}

			@Override
			public boolean onTimeChanged(VideoVoiceOverInfo info, long oldStart, long oldEnd) {
				return true;
			}

			@Override
			public boolean onListReplaced(List<VideoVoiceOverInfo> list) {
				voiceOverPlayer.setInfos(list);
				return true;
			}
		});
	}

	/**
	 * Places the text overlay and end credits exactly over the video surface, offset down by the
	 * top bar less 2 px.
	 */
	private void updatePreviewLayout()
	{
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textOverlayView.getLayoutParams();
		params.width = videoView.getSurfaceWidth();
		params.height = videoView.getSurfaceHeight();
		params.topMargin = videoView.getSurfaceTop() + topBarHeight - 2;
		params.leftMargin = videoView.getSurfaceLeft();
		textOverlayView.setLayoutParams(params);
		textOverlayView.setViewSize(params.width, params.height);
		FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) endCreditsView.getLayoutParams();
		params2.width = videoView.getSurfaceWidth();
		params2.height = videoView.getSurfaceHeight();
		params2.topMargin = videoView.getSurfaceTop() + topBarHeight - 2;
		params2.leftMargin = videoView.getSurfaceLeft();
		endCreditsView.setLayoutParams(params2);
		endCreditsView.setRatios(getRatio());
		endCreditsView.setMusicName(musicSaveInfo.mMusicName);
		endCreditsView.setVideoSize(params2.width, params2.height);
	}

	/**
	 * Moves the music start earlier so the track covers the whole timeline, clamping at 0. With a
	 * 60000 ms track, 20000 ms of video and start 50000, the start becomes 40000. Only runs when a
	 * music path is set; musicPlayer must then exist.
	 */
	public void trimMusicToVideo()
	{
		long videoDuration = getClipsDuration();
		if(!TextUtils.isEmpty(musicSaveInfo.mMusicPath))
		{
			videoDuration += titleFilm.getDuration();
			videoDuration += endFilm.getDuration();
			if(musicSaveInfo.mMusicStartTime + videoDuration > musicPlayer.getDuration())
			{
				musicSaveInfo.mMusicStartTime = (int) (musicPlayer.getDuration() - videoDuration);
			}
			if(musicSaveInfo.mMusicStartTime < 0)
			{
				musicSaveInfo.mMusicStartTime = 0;
			}
		}
	}

	/**
	 * Expects at least one clip. Clears the last clip's outgoing transition and fits the end film
	 * to it. Clears the beginning transition and ids 19 and 20 on middle clips. Shortens each
	 * transition to fit its own clip and, when the next clip is too short, that clip too.
	 */
	private void correctTransitionSpeeds()
	{
		List<VideoInfo> videoUnits = clips;
		for(int i = 0;i < videoUnits.size();i++){
			VideoInfo current  = videoUnits.get(i);
			if(i == videoUnits.size() - 1){
				if(current.mTransitionDataInfo.mID != 0){
					current.mTransitionDataInfo = new TransitionDataInfo();
				}
				endFilm.correctTransitionSpeed(current.getClipTime());
			}
			if(i > 0 && i < videoUnits.size() - 1){
				if(current.mBeginningTransition.mID != 0){
					current.mBeginningTransition = new TransitionDataInfo();
				}
				int id = current.mTransitionDataInfo.mID;
				if(id == 19 || id == 20){
					current.mTransitionDataInfo = new TransitionDataInfo();
				}
			}
		}
		for(int i = 0;i<videoUnits.size() -1;i++){
			VideoInfo current = videoUnits.get(i);
			VideoInfo next = videoUnits.get(i+1);
			current.correctTransitionSpeed(current.getClipTime());
			if(next.getClipTime() < current.getTransitionMinDuration()){
				current.correctTransitionSpeed(next.getClipTime());
			}
		}
		videoUnits.get(videoUnits.size() - 1).mTransitionDataInfo = new TransitionDataInfo(0);
	}

	/**
	 * Returns true as soon as any two clips have different filter uris.
	 */
	public boolean hasDifferentFilters()
	{
		List<VideoInfo> videoInfos = clips;
		boolean currentClipFilter;
		boolean result = false;
		for(int i = 0; i < videoInfos.size(); i++)
		{
			for(int j = i + 1; j < videoInfos.size(); j++)
			{
				currentClipFilter = videoInfos.get(i).mFilterUri != videoInfos.get(j).mFilterUri;
				if(currentClipFilter)
				{
					return true;
				}
			}
		}
		return result;
	}

	public void applyClipFilter(int clip, FilterRes resource)
	{
		int index = titleFilm.isFilmOn() ? clip + 1 : clip;
		videoView.setClipFilter(index, resource);
	}

	/**
	 * The player index is shifted again if the player reports a start screen, before curves are
	 * applied.
	 */
	public void applyClipFilter(int clip, FilterRes resource, VideoInfo info)
	{
		applyClipFilter(clip, resource);
		if(videoView.hasStartScreen())
		{
			clip++;
		}
		if(resource != null)
		{
			float alpha = info.mFilterAlpha * 1.0f / 12.0f;
			videoView.setAllClipsVolume(alpha);
		}
		applyClipCurves(clip, info);
	}

	/**
	 * Existing text and voice-over items are cut to the current duration before inserting. The new
	 * clips are appended to the player, and durations, music and transitions are refreshed.
	 */
	public List<VideoInfo> insertMaterialClips(int clip, List<VideoInfo> infos)
	{
		if(infos.size() > 0)
		{
			textMaterial.truncate(getClipsDuration());
			voiceOverMaterial.truncate(getClipsDuration());
			VideoFileInfo[] videoFileInfos = new VideoFileInfo[infos.size()];
			for(int i = 0; i < infos.size(); i++)
			{
				videoFileInfos[i] = infos.get(i).transferToVideoBaseInfo();
			}
			clips.addAll(clip, infos);
			videoView.appendVideos(videoFileInfos);
			dirty = true;
			hasDifferentFilters();
			refreshDuration();
			trimMusicToVideo();
			videoView.setTransitionEffects(getTransitionIds(), getTransitionSpeeds());
		}
		return infos;
	}

	/**
	 * The split pieces replace the current clip at its own index. removeClip then drops the old
	 * clip and any unshared file, the player splits it, and the first piece becomes current.
	 */
	public void insertMaterialClips(List<VideoInfo> infos, List<String> splitedClips)
	{
		int position = clips.indexOf(currentClip);
		if(position >= 0 && infos.size() > 0)
		{
			clips.addAll(position, infos);
			removeClip(currentClip);
			videoView.splitClip(splitedClips, currentClip.mIsMute);
			currentClip = clips.get(position);
			correctTransitionSpeeds();
			videoView.setTransitionEffects(getTransitionIds(), getTransitionSpeeds());
		}
		refreshDuration();
	}

	public SeekListener getTimelineListener()
	{
		return timelineListener;
	}

	public VideoDraftsInfo getDraftsInfo()
	{
		return draftsInfo;
	}

	public TextMaterialManager getTextMaterial()
	{
		return textMaterial;
	}

	public int getPlayRatio()
	{
		return draftsInfo.mPlayRatio;
	}

	public VideoInfo getCurrentClip()
	{
		return currentClip;
	}

	public int getClipCount()
	{
		return clips.size();
	}

	public List<VideoInfo> getClips()
	{
		return clips;
	}

	/**
	 * 获取未添加开头结尾片段时视频的时间节点
	 */
	public long[] getClipEndTimes()
	{
		long[] clipEndTimes = new long[getClipCount() + 1];
		clipEndTimes[0] = 0;
		int sum = 0;
		for (int i = 0; i < getClipCount(); i++)
		{
			VideoInfo clip = this.clips.get(i);
			sum += clip.getClipTime();
			if(clip.mTransitionDataInfo.isBendTransition()){
				sum -= clip.mTransitionDataInfo.getTransitionDuration();
			}
			clipEndTimes[i + 1] = sum;
		}
		return clipEndTimes;
	}

	public VideoFilmInfo getEndFilm()
	{
		return endFilm;
	}

	public int getPlaybackClipCount()
	{
		return playbackClips.size();
	}

	public List<VideoInfo> getPlaybackClips()
	{
		return playbackClips;
	}

	public VoiceOverTimeline getVoiceOverMaterial()
	{
		return voiceOverMaterial;
	}

	public int getAvailableHeight()
	{
		return ScreenUtils2.screenHeight - getTotalBarHeight();
	}

	/**
	 * screenWidth is counted as a height here alongside the top and bottom bars.
	 */
	public int getTotalBarHeight()
	{
		return topBarHeight + screenWidth + bottomBarHeight;
	}
}
