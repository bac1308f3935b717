/*
 * Lets the user pick a sub-range of the current video with a two-handle clip view and preset
 * duration buttons, previewing through the shared editor's player. Handle fractions of the
 * clip-mode duration become milliseconds, and the video's base time is added when addressing the
 * player or stored clip times. Saving queues a remux of the chosen range to a temporary file and
 * swaps it into the editor on finish; leaving without changes restores the earlier play data.
 * SetData must run to register the event listener that onClose removes.
 */
package cn.garmevio.video.videoClip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.garmevio.beautify.WaitDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.video.process.RemuxTask;
import cn.garmevio.video.process.EncodeCallback;
import cn.garmevio.video.page.VideoPage;
import cn.garmevio.video.page.VideoEditor;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.view.ActionBar;

import com.elnenor.videosupportlibs.ProcessMode;
import com.elnenor.videosupportlibs.SplitTaskManager;
import com.elnenor.videosupportlibs.player2.PlaybackListener;
import com.elnenor.videosupportlibs.videoclip.widget.VideoClipView;
import com.elnenor.videosupportlibs.videoclip.widget.VideoSelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选取视频片段
 */
public class VideoClipPage extends VideoPage {
	private VideoInfo videoInfo;//视频信息的类

	private ClipCallback site;
	private Context context;
	private String outputPath;
	private RemuxTask clipTask;

	//最左端和最右端裁剪点对应的播放进度
	private float leftProgress;
	/**
	 * Handle positions as fractions of the clip-mode duration, 0 to 1; the right one starts at 1
	 * so the whole video is selected until the first layout pass reads the real handles.
	 */
	private float rightProgress = 1;

	private VideoEditor editPage;
	private SelectClipDurationLayout durationLayout;
	private VideoClipView clipView;

	/**
	 * Fraction where playback resumes; unlike leftProgress it follows the playhead during playback
	 * and is reset to the left handle on completion.
	 */
	private float lastProgress;

	@Deprecated
	private ValueAnimator progressAnimator = new ValueAnimator();

	/**
	 * The site is cast to ClipCallback, so any other site type fails here; editPage must be set
	 * before initVideoInfo reads its videoInfo, and initViews needs that info.
	 */
	public VideoClipPage(Context context, BaseSite site, VideoEditor videoFramePage) {
		super(context, site);
		this.context = context;
		this.site = (ClipCallback) site;
		setClickable(true);
		editPage = videoFramePage;
		initVideoInfo();
		initViews();
	}

	private void seekToProgress(float progress){
		// Fractions become milliseconds relative to the video's start, rounded by adding 0.5: with
		// a 10000 ms duration, 0.25 gives 2500 and a right handle at 0.8 gives 8000. No base time
		// is added here.
		long lastStamp = (long) (progress * videoInfo.getDuration(ProcessMode.CLIP) + 0.5f);
		long nextStamp = (long) (rightProgress * videoInfo.getDuration(ProcessMode.CLIP) + 0.5f);
		editPage.setPlayRange(lastStamp, nextStamp);
	}

	private void startClip(){
		// Remux bounds are absolute, so the base time is added: with base 1000, duration 10000 and
		// handles at 0.2 and 0.5 the task cuts 3000 to 6000.
		long start = (long) (leftProgress * videoInfo.getDuration(ProcessMode.CLIP) + 0.5f) + videoInfo.getBaseTime();
		long end = (long) (rightProgress * videoInfo.getDuration(ProcessMode.CLIP) + 0.5f) + videoInfo.getBaseTime();
		editPage.pause();
		// An unchanged range skips remuxing and just restores the existing clipped playback before
		// leaving.
		if (videoInfo.getClipStartTime() == start && videoInfo.getClipEndTime() == end) {
			//如果两个端点未发生变化，直接退出
			editPage.player.setPlayData(videoInfo.getClipPlayData());
			editPage.player.reload();
			site.onExit();
			return;
		}
		waitDialog.show();
		// The output path is read again in clipListener.onFinish; the task is only queued here, so
		// the page stays open behind the dialog until a callback runs.
		outputPath = VideoFileCache.getTempPath(4,".mp4");
		clipTask = new RemuxTask(context,editPage.videoInfo.mPath,outputPath,start,end);
		clipTask.setCallback(clipListener);
		SplitTaskManager.getInstance().addTask(clipTask);

	}

	private void initViews() {
		MyBeautyStat.onEvent(getContext(), R.string.二级菜单列表_进入裁剪);
		MyBeautyStat.onPageStart(getContext(), R.string.视频裁剪页);
		durationLayout = new SelectClipDurationLayout(context);
		FrameLayout.LayoutParams durationLayoutParams = new FrameLayout.LayoutParams(-1, ScreenUtils.scaleSize(100), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		durationLayoutParams.leftMargin = ScreenUtils.scaleSize(28);
		durationLayoutParams.rightMargin = ScreenUtils.scaleSize(28);
		durationLayoutParams.bottomMargin = ScreenUtils.scaleSize(50);
		durationLayout.setLayoutParams(durationLayoutParams);
		durationLayout.setVideoDuration(videoInfo.getDuration(ProcessMode.CLIP));
		addView(durationLayout);

		durationLayout.setOnDurationSelectedListener(durationListener);

		clipView = new VideoClipView(context, new ClipFrameProvider(context));
		List videoInfos = new ArrayList<>();
		videoInfos.add(videoInfo.getSourceInfo());
		clipView.setVideoList(videoInfos);
		FrameLayout.LayoutParams clipLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		clipLayoutParams.bottomMargin = ScreenUtils.scaleSize(194);
		clipView.setLayoutParams(clipLayoutParams);
		addView(clipView);

		clipView.setProgressChangeListener(progressChangeListener);

		editPage.setClipRange((long) (leftProgress * videoInfo.getDuration(ProcessMode.CLIP)), videoInfo.getDuration(ProcessMode.CLIP), true);
		// Handle placement is deferred to the first layout pass, and the listener removes itself
		// so it runs once. Stored clip times are absolute, so the base time is subtracted, and the
		// fractions are then read back from the view.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				long start = videoInfo.getClipStartTime() - videoInfo.getBaseTime();
				long end = videoInfo.getClipEndTime() - videoInfo.getBaseTime();
				clipView.setHandlePosition(start, end, false);
				leftProgress = clipView.getLeftProgress();
				rightProgress = clipView.getRightProgress();
				lastProgress = leftProgress;
				editPage.seekTo((long) (leftProgress * videoInfo.getDuration(ProcessMode.CLIP)) + videoInfo.getBaseTime());
				editPage.setPlayRange((long) (leftProgress * videoInfo.getDuration(ProcessMode.CLIP)),
						(long) (rightProgress * videoInfo.getDuration(ProcessMode.CLIP)));

				getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

		});

		waitDialog = new WaitDialog(context, R.style.waitDialog);
		waitDialog.setMessage(getResources().getString(R.string.processing));
		waitDialog.setVolumeListener(new WaitDialog.VolumeListener() {
			@Override
			public boolean onVolumeChange(float percent) {
				editPage.volumeControl.setVolumeProgress(percent);

				return true;
			}
		});
	}

	@Override
	public void initActionBar() {
		editPage.actionBar.reset();
		editPage.actionBar.setUpActionbarTitle(context.getString(R.string.clipVideo),-1,16);
		editPage.actionBar.setUpLeftImageBtn(R.drawable.framework_back_btn);
		editPage.actionBar.setUpRightImageBtn(R.drawable.framework_ok_btn);
		editPage.actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarItemListener() {
			@Override
			public void onItemClick(int id) {
				// Item 0 is back and item 1 is save; save marks the editor as edited even when
				// startClip finds the range unchanged.
				if (id == 0) {
					onBack();
				} else if(id == 1) {
					editPage.edited = true;
					MyBeautyStat.onEvent(VideoClipPage.this.getContext(),R.string.视频裁剪页_保存视频裁剪);
					startClip();
				}
			}
		});
	}

	protected void initVideoInfo() {
		videoInfo = editPage.videoInfo;
		editPage.player.setPlayData(videoInfo.getPlayData(false));
		if (editPage.isPlaying()) {
			editPage.pause();
		}
		editPage.player.addPlaybackListener(playerListener);
	}

	@Override
	public void onResume() {
		editPage.onPageResume();
	}

	@Override
	public void onPause() {
		cancelAnimation();
		editPage.onPagePause();
	}

	@Override
	public void onClose() {
		EventCenter.removeListener(messageListener);
		editPage.player.removePlaybackListener(playerListener);
		// Detaching the task's callback keeps a remux that finishes after close from touching the
		// dialog or replacing the video.
		if (clipTask != null) {
			clipTask.setCallback(null);
		}
		editPage.setDragging(false);
		clipListener = null;
		progressChangeListener = null;
		cancelAnimation();
		clipView.release();
	}

	@Override
	public void onBack() {
		if (!backEnabled) {
			return;
		}
		MyBeautyStat.onEvent(getContext(), R.string.视频裁剪页_退出视频裁剪);
		MyBeautyStat.onPageEnd(getContext(), R.string.视频裁剪页);
		cancelAnimation();
		// Only a video that was clipped before gets its clip play data back; otherwise reload uses
		// the play data set in initVideoInfo.
		if (videoInfo.isClipped()) {
			editPage.player.setPlayData(videoInfo.getClipPlayData());
		}
		editPage.player.reload();
		site.onExit();
	}

	@Override
	public void SetData(HashMap<String, Object> params) {
		// Registered here and removed in onClose, so events 17 and 18 reach the page only after
		// SetData.
		EventCenter.addListener(messageListener);
	}

	@Override
	public void onPageResult(int requestCode, HashMap<String, Object> params) {

	}

	/**
	 * Puts the right handle the chosen length after the left one, moving the left one back when
	 * that would pass the end. With a 10000 ms video, left at 8000 and 3S chosen: rightDest 11000
	 * and offset -1000, so the range becomes 7000 to 10000. A length above the video's makes pos
	 * negative, which is clamped to 0.
	 */
	private SelectClipDurationLayout.OnDurationSelectedListener durationListener = new SelectClipDurationLayout.OnDurationSelectedListener() {
		@Override
		public void onDurationSelected(long duration) {
			long pos = clipView.getLeftClipTime();
			long rightDest = pos + duration;
			// 按照两侧有足够时长进行控制
			long leftoffset = videoInfo.getDuration(ProcessMode.CLIP) - rightDest;
			if (leftoffset <= 0) {
				pos += leftoffset;
			}
			if (leftoffset <= 0) {
				rightDest = videoInfo.getDuration(ProcessMode.CLIP);
			}

			if (pos < 0) {
				pos = 0;
			}
			if (rightDest > videoInfo.getDuration(ProcessMode.CLIP)) {
				rightDest = videoInfo.getDuration(ProcessMode.CLIP);
			}
			clipView.setHandlePosition(pos, rightDest, true);
		}
	};

	private void cancelAnimation() {
		// Listeners are removed before cancel so that it fires no callbacks, and the animated
		// value, which must be a Float, is saved so playback resumes where the animation stopped.
		if (progressAnimator.isRunning()) {
			progressAnimator.removeAllUpdateListeners();
			progressAnimator.removeAllListeners();
			lastProgress = (float) progressAnimator.getAnimatedValue();
			progressAnimator.cancel();
		}
	}

	/**
	 * 根据时间指派范围播放
	 */
	private void applyRangePlay() {
		// Duration here comes from the editor's current process mode, not clip mode; the range
		// runs from lastProgress to the right handle in absolute milliseconds cast to int.
		float duration = videoInfo.getDuration(editPage.getProcessMode());
		long start = (long) (lastProgress * duration) + videoInfo.getBaseTime();
		long end = (long) (duration * rightProgress) + videoInfo.getBaseTime();
		editPage.player.setRangePlay((int) start, (int) end);
		editPage.play(false);
	}

	private PlaybackListener playerListener = new PlaybackListener() {
		@Override
		public void onComplete() {
			// When range play ends, the playhead returns to the left handle and lastProgress
			// follows, so the next play restarts there.
			long stamp = (long) (videoInfo.getDuration(editPage.getProcessMode()) * leftProgress) + videoInfo.getBaseTime();
			lastProgress = leftProgress;
			editPage.seekTo(stamp);
		}

		@Override
		public void onProgress(int what, int position) {
			long duration = videoInfo.getDuration(editPage.getProcessMode());
			// Base 1000, position 3500 and duration 10000 give 0.25; positions before the base
			// time would go negative and are clamped to 0. Each update then resets the play range
			// from this point to the right handle.
			lastProgress = (position - videoInfo.getBaseTime()) * 1.0f / duration;
			if (lastProgress < 0) {
				lastProgress = 0;
			}
			seekToProgress(lastProgress);
		}

		@Override
		public void onPlayStart() {
			//跳转至编辑范围
			seekToProgress(lastProgress);
		}
	};

	private void onRangePlayRequest() {
		applyRangePlay();
	}
	private EventCenter.EventListener messageListener = new EventCenter.EventListener() {
		@Override
		public void onEvent(int id, Object[] params) {
			// Event 17 stops any animation and re-applies the range from the current point; event
			// 18 starts range play.
			if (id == 17) {
				cancelAnimation();
				seekToProgress(lastProgress);
			} else if (id == 18) {
				//请求可编辑范围播放
				onRangePlayRequest();
			}
		}
	};
	private VideoSelectView.ProgressChangeListener progressChangeListener = new VideoSelectView.ProgressChangeListener() {

		@Override
		public String onRightProgressChanged(float leftProgress, float rightProgress, boolean hasDragged) {
			// Dragging cancels range play and animation, then previews the frame under the moved
			// handle; the editor's range is given without base time.
			editPage.setDragging(true);
			editPage.player.cancelRangePlay();
			VideoClipPage.this.cancelAnimation();
			//主要负责更新进度，区间和预览的进度
			VideoClipPage.this.leftProgress = leftProgress;
			VideoClipPage.this.rightProgress = rightProgress;
			long stamp = (long) (videoInfo.getDuration(ProcessMode.CLIP) * rightProgress + 0.5f) + videoInfo.getBaseTime();
			editPage.seekTo(stamp);
			// 更新底部可编辑范围
			long l = (long) (leftProgress * videoInfo.getDuration(ProcessMode.CLIP) + 0.5f);
			long r = (long) (rightProgress * videoInfo.getDuration(ProcessMode.CLIP) + 0.5f);
			editPage.setClipRange(l, r, true);
			return null;
		}

		@Override
		public String onLeftProgressChanged(float newProgress, float srcProgress, boolean isFromSide, boolean hasStopped) {
			editPage.setDragging(true);
			editPage.player.cancelRangePlay();
			VideoClipPage.this.cancelAnimation();
			//主要负责更新进度，区间和预览的进度
			VideoClipPage.this.leftProgress = newProgress;
			VideoClipPage.this.rightProgress = srcProgress;
			long stamp = (long) (videoInfo.getDuration(ProcessMode.CLIP) * newProgress + 0.5f) + videoInfo.getBaseTime();
			editPage.seekTo(stamp);
			// 更新底部可编辑范围
			long l = (long) (newProgress * videoInfo.getDuration(ProcessMode.CLIP) + 0.5f);
			long r = (long) (srcProgress * videoInfo.getDuration(ProcessMode.CLIP) + 0.5f);
			editPage.setClipRange(l, r, true);
			return null;
		}

		@Override
		public void onStateChanged(boolean thumbUpdated, boolean isLeftOffset) {
		}

		@Override
		public void onProgressChangeFinished(float startProgress, float endProgress, boolean playWhenDragging) {
			//停止 seek
			VideoClipPage.this.lastProgress = startProgress;
			VideoClipPage.this.rightProgress = endProgress;

			long stamp = (long) (videoInfo.getDuration(ProcessMode.CLIP) * startProgress + 0.5f) + videoInfo.getBaseTime();
			editPage.seekToTime(stamp, false);

			long l = (long) (startProgress * videoInfo.getDuration(ProcessMode.CLIP) + 0.5f);
			long r = (long) (endProgress * videoInfo.getDuration(ProcessMode.CLIP) + 0.5f);

			editPage.setDragging(false);
			if (playWhenDragging) {
				applyRangePlay();
			} else {
				editPage.pause();
			}
			editPage.setClipRange(l, r, true);
		}

		@Override
		public void onScrollStateChanged(boolean thumbUpdated, boolean isLeftOffset) {

		}
	};

	private WaitDialog waitDialog;
	private EncodeCallback clipListener = new EncodeCallback() {
		@Override
		public void onStart() {
		}

		@Override
		public void onError(String error) {
			// On failure the dialog closes and the page stays open with its handles, so saving can
			// be tried again.
			waitDialog.dismiss();
			Toast.makeText(getContext(),R.string.video_modify_failed, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			waitDialog.dismiss();
			// Recomputes startClip's bounds from the current handles and stores them as clip
			// times, which the next visit uses to place the handles, then hands the remuxed file
			// to the editor.
			long start = (long) (leftProgress * videoInfo.getDuration(ProcessMode.CLIP) + 0.5f) + videoInfo.getBaseTime();
			long end = (long) (rightProgress * videoInfo.getDuration(ProcessMode.CLIP) + 0.5f) + videoInfo.getBaseTime();
			videoInfo.setClipTime(start, end);
			editPage.replaceVideo(videoInfo, outputPath);
			cancelAnimation();
			site.onExit();
		}
	};
}
