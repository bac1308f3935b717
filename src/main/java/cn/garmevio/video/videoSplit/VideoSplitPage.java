/*
 * Shows a split screen for the editor's current clip: a VideoSplitLayout timeline where the user
 * marks cut points, and one button that either adds a cut or removes the selected one. Timeline
 * callbacks seek, pause or resume the shared VideoEditor, and playback progress feeds back into
 * the timeline. On confirm, the marked times are filtered and sorted, a VideoSplitTask is queued
 * to write one temp file per segment, and when it finishes each segment becomes a VideoInfo handed
 * to the editor and to the site. Listeners added during setup are removed again in onClose.
 */
package cn.garmevio.video.videoSplit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.beautify.WaitDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.EventCenter.EventListener;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.video.process.EncodeCallback;
import cn.garmevio.video.process.VideoSplitTask;
import cn.garmevio.video.page.VideoEditor;
import cn.garmevio.video.page.VideoPage;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.view.ActionBar;

import com.elnenor.videosupportlibs.ProcessMode;
import com.elnenor.videosupportlibs.SplitTaskManager;
import com.elnenor.videosupportlibs.player2.PlaybackListener;
import cn.garmevio.video.videoSplit.SplitPoint;
import com.elnenor.videosupportlibs.videosplit.view.VideoSplitLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class VideoSplitPage extends VideoPage {
	private VideoEditor player;
	private SplitCallback site;
	private Context context;
	private VideoSplitLayout splitLayout;
	private TextView splitButton;
	private VideoInfo videoInfo;
	private Drawable splitDrawable;
	private Drawable disabledDrawable;
	private Drawable cancelDrawable;
	private boolean dragging;
	private Dialog dialog;
	private VideoSplitTask splitTask;
	private WaitDialog progressDialog;
	private String[] clipPaths;
	private boolean playbackFlag = true;

	/**
	 * initPlayer must run before initLayout because initLayout reads videoInfo, which initPlayer
	 * takes from the editor. Taps on the player view stay disabled until a drag or selection turns
	 * them on, and onClose turns them back on.
	 */
	public VideoSplitPage(Context context, BaseSite site, VideoEditor videoEditor) {
		super(context, site);
		this.context = context;
		this.site = (SplitCallback) site;
		player = videoEditor;
		videoEditor.playerView.setClickable(false);
		initPlayer();
		initDrawables();
		initLayout();
		EventCenter.addListener(eventListener);
		MyBeautyStat.onPageStartByRes(getContext(), R.string.视频分割);
	}

	private void initDrawables() {
		splitDrawable = context.getResources().getDrawable(R.drawable.video_clip_parts);
		disabledDrawable = context.getResources().getDrawable(R.drawable.video_unable_split);
		cancelDrawable = context.getResources().getDrawable(R.drawable.video_cancel_split);
	}

	/**
	 * The split button is created after the layout callback is set, and the callbacks below update
	 * that button.
	 */
	private void initLayout() {
		splitLayout = new VideoSplitLayout(context, new FabVisibilityAnimator(context));
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		// Anchors the timeline 269 scaled units above the bottom edge, above the button, which
		// sits 54 units up.
		layoutParams.bottomMargin = ScreenUtils.scaleSize(269);
		splitLayout.setLayoutParams(layoutParams);
		addView(splitLayout);

		List videoInfoList = new ArrayList<>();
		videoInfoList.add(videoInfo.toSplitInfo());

		splitLayout.setVideoInfoList(videoInfoList);
		splitLayout.setSplitLayoutCallback(new VideoSplitLayout.SplitLayoutCallback() {
			@Override
			public void onLayoutReady() {

			}

			@Override
			public void onSeek(long timeStamp) {
				player.seekTo(timeStamp, true);
			}

			@Override
			public void onSplitStateChanged(boolean canSplit) {
				// When no split is possible but a split point is selected, the button keeps its
				// cancel state, so it is left alone.
				if (!canSplit) {
					if(!splitLayout.isOnSplitPoint()) {
						splitButton.setCompoundDrawablesWithIntrinsicBounds(null, disabledDrawable, null, null);
						splitButton.setEnabled(false);
					}
				} else {
					splitButton.setCompoundDrawablesWithIntrinsicBounds(null, splitDrawable, null, null);
					splitButton.setEnabled(true);
				}
			}

			@Override
			public void onSplitRangeChanged(boolean minCanSplit, boolean maxCanSplit) {
				if(minCanSplit) {
					splitButton.setCompoundDrawablesWithIntrinsicBounds(null, splitDrawable,null,null);
				} else {
					splitButton.setCompoundDrawablesWithIntrinsicBounds(null, disabledDrawable,null,null);
				}

				if(maxCanSplit) {
					splitButton.setText(context.getString(R.string.split_video_parts));
				} else {
					splitButton.setText(context.getString(R.string.cancel_split_videos));
				}

			}

			@Override
			public void onDrag(boolean fromMin, boolean ignoreMinMax, long timeStamp, boolean limitTime) {
				// ignoreMinMax drags leave the player untappable. Other drags enable taps, and
				// only drags from the min side move playback.
				if (ignoreMinMax) {
					player.playerView.setClickable(false);
				} else {
					player.playerView.setClickable(true);
					if (fromMin) {
						player.playerView.pausePlayback();
						// keep the seek position inside the clip
						if(timeStamp < 0){
							timeStamp = 0;
						}else if(timeStamp > videoInfo.getDuration()) {
							timeStamp = videoInfo.getDuration();
						}
						player.setCurrentTime(timeStamp);
						player.updateProgress(timeStamp, videoInfo.getDuration());
						// With limitTime set, playback stays paused at the clamped position
						// instead of resuming with auto-scroll.
						if (limitTime) {
							return;
						} else {
							splitLayout.startAutoScroll();
							player.playerView.resumePlayback();
						}
					}
				}
			}

			@Override
			public void onTouchChanged(boolean fromMin) {
				// A min-side touch stops the player from playing; any other touch only pauses it
				// if it is playing.
				if (fromMin) {
					player.setPlayable(false);
				} else {
					if (player.isPlaying()) {
						player.pause();
					}
				}
			}

			@Override
			public void onSplitPointSelected(boolean fromMin) {
				if (fromMin) {
					splitButton.setText(context.getString(R.string.cancel_split_videos));
					splitButton.setCompoundDrawablesWithIntrinsicBounds(null,cancelDrawable,null,null);
					splitButton.setEnabled(true);
					player.playerView.setClickable(true);
				} else {
					splitButton.setText(context.getString(R.string.split_video_parts));
					splitButton.setEnabled(true);
				}
			}
		});


		splitButton = new TextView(context);
		splitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
		splitButton.setGravity(Gravity.CENTER_HORIZONTAL);
		splitButton.setTypeface(Typeface.DEFAULT_BOLD);
		splitButton.setTextColor(0xff666666);
		splitButton.setText(context.getString(R.string.split_video_parts));

		splitButton.setCompoundDrawablePadding(ScreenUtils.scaleSize(11));
		splitButton.setCompoundDrawablesWithIntrinsicBounds(null,disabledDrawable,null,null);
		FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		layoutParams1.bottomMargin = ScreenUtils.scaleSize(54);
		splitButton.setLayoutParams(layoutParams1);
		addView(splitButton);
		splitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks during a timeline animation are ignored, so a cut cannot be added or
				// removed mid-animation.
				if (splitLayout.isAnimating()) {
					return;
				}
				if (splitLayout.isOnSplitPoint()) {
					splitLayout.cancelSplit();
					if (splitLayout.canSplit()) {
						splitButton.setCompoundDrawablesWithIntrinsicBounds(null, splitDrawable, null, null);
					} else {
						splitButton.setCompoundDrawablesWithIntrinsicBounds(null, disabledDrawable, null, null);
					}
				} else {
					if (player.isPlaying()){
						player.pause();
					}
					// After a cut is added, the button stays disabled until a layout callback such
					// as onSplitStateChanged or onSplitPointSelected turns it back on.
					splitLayout.split();
					splitButton.setCompoundDrawablesWithIntrinsicBounds(null,disabledDrawable,null,null);
					splitButton.setEnabled(false);
					MyBeautyStat.onClickByRes(getContext(), R.string.视频分割_分割片段);
				}

			}
		});
		progressDialog = new WaitDialog(context, R.style.waitDialog);
		progressDialog.setMessage(getResources().getString(R.string.processing));
		progressDialog.setVolumeListener(new WaitDialog.VolumeListener() {
			@Override
			public boolean onVolumeChange(float volume) {
				player.volumeBar.setVolumeProgress(volume);
				return true;
			}
		});
	}

	/**
	 * Turns the layout's marked times into the list of segment bounds and queues the encode. If no
	 * marked time survives the filter, it returns before showing the dialog.
	 */
	private void startSplit() {

		List<SplitPoint> splitTimes = splitLayout.getSplitTime();
		// collect distinct split points that lie inside the clip
		for (int i = 0; i < splitTimes.size(); i++) {
			if (i > 0) {
				// Only neighbouring duplicates are skipped here. A time at 0 or at the full
				// duration would make an empty segment, so such times are dropped too.
				if (splitTimes.get(i).time == splitTimes.get(i - 1).time)
					continue;
			}
			if (splitTimes.get(i).time <= 0)
				continue;
			if (splitTimes.get(i).time >= videoInfo.getDuration())
				continue;
			splitPoints.add(splitTimes.get(i).time);
		}
		if(splitPoints.size() == 0){
			return;
		}
		progressDialog.show();
		Collections.sort(splitPoints);
		// n cut times give n+1 segments, so there is one output path more than start times. For
		// example, cuts at 7000 and 3000 in a 10000 ms clip sort to startTimes [3000, 7000] with
		// three temp paths.
		clipPaths = new String[splitPoints.size() + 1];
		long[] startTimes = new long[splitPoints.size()];
		for (int i = 0; i <= splitPoints.size(); ++i) {
			if (i < splitPoints.size()) {
				startTimes[i] = splitPoints.get(i);
			}
			clipPaths[i] = VideoFileCache.getTempPath(4, ".mp4");
		}
		splitTask = new VideoSplitTask(context, videoInfo.mClipPath, startTimes, clipPaths);
		splitTask.setCallback(splitCallback);
		SplitTaskManager.getInstance().addTask(splitTask);
		// dialog is set only once a split has started, so onClose dismisses it only in that case.
		dialog = progressDialog;
		// Adding 0 at the front and the duration at the end turns splitPoints into segment bounds
		// that onFinish reads in pairs. In the example it becomes [0, 3000, 7000, 10000].
		splitPoints.add(0, 0L);
		splitPoints.add(videoInfo.getDuration());
	}

	private EncodeCallback splitCallback = new EncodeCallback() {
		@Override
		public void onError(String message) {
			progressDialog.dismiss();
			Toast.makeText(getContext(), R.string.video_modify_failed, Toast.LENGTH_SHORT).show();
			// Clearing splitPoints lets the next confirm start from an empty list.
			splitPoints.clear();
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			List<VideoInfo> padInfoList = new ArrayList<>();
			// Bounds are relative to the clip, so the clip's own start time is added back. With
			// base 2000 and bounds [0, 3000, 7000, 10000], the segments are 2000–5000, 5000–9000
			// and 9000–12000.
			long base = videoInfo.getStartTime();
			// There is always at least one cut, so the list has at least three bounds. The first
			// and last segments are therefore always different segments.
			for (int i = 1; i < splitPoints.size(); i++) {
				boolean firstClip = i == 1;
				boolean lastClip = i == splitPoints.size() - 1;
				long start = splitPoints.get(i - 1) + base;
				long end = splitPoints.get(i) + base;
				VideoInfo info = new VideoInfo();
				info.copyFrom(videoInfo,clipPaths[i-1]);
				info.isFirstClip = firstClip;
				info.setClipTime(start, end);
				// A bound of -1 leaves an edge open: the first segment has no lower bound, the
				// last has no upper bound, and middle segments are bounded on both sides.
				if(firstClip) {
					info.setBoundTime(-1, info.getEndTime());
				} else if(lastClip){
					info.setBoundTime(info.getStartTime(), -1);
				} else {
					info.setBoundTime(info.getStartTime(), info.getEndTime());
				}
				padInfoList.add(info);
			}
			player.applySplit(padInfoList, Arrays.asList(clipPaths));
			// playbackFlag is false once onPause has run. onResume sets it back to
			// true.
			site.onSplitFinish(padInfoList,playbackFlag);
			splitPoints.clear();
		}
	};

	@Override
	public void SetData(HashMap<String, Object> params) {

	}

	@Override
	public void setUpActionBar() {
		player.actionBar.reset();
		player.actionBar.setUpActionbarTitle(context.getString(R.string.video_split), Color.WHITE, 16);
		player.actionBar.setUpLeftImageBtn(R.drawable.framework_back_btn);
		player.actionBar.setUpRightImageBtn(R.drawable.framework_ok_btn);
		player.actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarItemListener() {
			@Override
			public void onItemClick(int itemId) {
				// Item 0 is the left back button and item 1 is the right confirm button.
				switch (itemId) {
					case 0: {
						onBack();
						break;
					}
					case 1: {
						player.confirmed = true;
						MyBeautyStat.onClickByRes(getContext(), R.string.视频分割_保存视频分割);
						player.pause();
						// The count is the raw number of marked times, taken before startSplit
						// drops duplicates and out-of-range times. Confirming with no marks just
						// leaves the page.
						int splitNum = splitLayout.getSplitTime().size();
						if(splitNum > 0) {
							// The limit check adds the marked times to the editor's current clip
							// count. For example, 5 marks with 176 clips gives 181, which shows
							// the limit toast and does not split.
							if(splitNum + player.getClipList().size() > 180) {
								Toast.makeText(getContext(), R.string.video_split_limit,Toast.LENGTH_SHORT).show();
							} else {
								startSplit();
							}
						} else {
							onBack();
						}
						break;
					}
				}
			}
		});
		player.playerView.addPlaybackListener(playbackListener);
	}

	private PlaybackListener playbackListener = new PlaybackListener() {
		@Override
		public void onStart(int id) {
			// The dragging flag set here is read and reset by event 18 in eventListener.
			dragging = true;
		}

		@Override
		public void onProgress(int id, int time) {
			List<VideoInfo> infoList = player.getVideoInfoList();
			if(id >= 0 && id < infoList.size()) {
				// Player time is turned into a fraction of clip id's duration and rescaled to the
				// split-mode duration. For example, 2500 of 10000 gives 0.25, and with a
				// split-mode duration of 8000 that gives position 2000, rounded by the added 0.5.
				float delta = (float)time / infoList.get(id).getDuration();
				splitLayout.setProgress(delta);
				long position = (long)(delta * videoInfo.getModeDuration(ProcessMode.SPLIT) + 0.5f);
				player.updateProgress(position, videoInfo.getModeDuration(ProcessMode.SPLIT));
			}
		}
	};

	/**
	 * splitPoints is shared by startSplit and the encode callback. It holds the sorted bounds only
	 * while a split is running.
	 */
	private List<Long> splitPoints = new ArrayList<>();
	private EventListener eventListener = new EventListener() {
		@Override
		public void onEvent(int event,Object[] params) {
			switch (event){
				case 17:{
					break;
				}
				// scrolling of the split images has ended
				case 18:{
					// Auto-scroll restarts once per playback start: the flag goes back to false
					// until onStart sets it again.
					if(dragging){
						splitLayout.startAutoScroll();
						dragging = !dragging;
					}
					splitLayout.setScrollByUser(false);
				}
			}
		}
	};

	@Override
	public void onPageResult(int resultCode, HashMap<String, Object> params) {
	}

	@Override
	public void onPause() {
		// Read in onFinish, so a split that finishes while the page is paused reports false.
		playbackFlag = false;
		player.onPagePause();
	}

	protected void initPlayer() {
		videoInfo = player.currentVideoInfo;
		player.playerView.setLooping(false);
		player.setPlayable(true);
		player.pause();
		// Limits playback to the whole split-mode length, starting at 0, with looping turned off.
		player.setPlayRange(0,videoInfo.getModeDuration(ProcessMode.SPLIT),false);
	}

	@Override
	public void onResume() {
		playbackFlag = true;
		player.onPageResume();
	}

	@Override
	public void onBack() {
		// backEnabled comes from the parent page. While it is false, back presses do nothing and
		// log no statistics.
		if (!backEnabled) {
			return;
		}
		MyBeautyStat.onClickByRes(getContext(), R.string.视频分割_退出视频分割);
		MyBeautyStat.onPageEndByRes(getContext(), R.string.视频分割);
		site.back();
	}

	@Override
	public void onClose() {
		if(dialog != null) {
			dialog.dismiss();
		}
		if(splitLayout != null) {
			splitLayout.release();
		}
		splitCallback = null;
		if (splitTask != null) {
			// Detaching the callback keeps a still-running task from dismissing the dialog or
			// calling the editor and site after the page closes.
			splitTask.setCallback(null);
		}
		splitCallback = null;
		disabledDrawable = null;
		splitDrawable = null;
		player.playerView.removePlaybackListener(playbackListener);
		player.playerView.setClickable(true);
		// This removes the listener that the constructor registered.
		EventCenter.removeListener(eventListener);
	}
}
