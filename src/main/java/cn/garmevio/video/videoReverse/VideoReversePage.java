/*
 * Reverses the editor's current clip, or restores its forward version, by producing a matching
 * video file and handing it back to the editor. The constructor stops playback and looks up or
 * seeds the clip's VideoSpeedInfo cache. It may ask for confirmation, then queues a ReverseTask on
 * SplitTaskManager. The task reuses or encodes the file for the target direction at the current
 * speed, records each output in speedInfo, and remuxes when needed. It posts start, finish or
 * error through the page's Handler, where the callbacks update the editor and close the page while
 * WaitDialog offers cancellation.
 */
package cn.garmevio.video.videoReverse;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.BitmapShapeUtils;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.video.media.MediaInfo;
import cn.garmevio.video.encode.EncodeCallback;
import cn.garmevio.video.encode.RemuxTask;
import cn.garmevio.video.encode.ReverseEncoder;
import cn.garmevio.video.encode.SpeedChangeTask;
import cn.garmevio.video.page.VideoEditor;
import cn.garmevio.video.page.VideoPage;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.utils.VideoFileUtils;
import cn.garmevio.video.videoFeature.data.VideoSpeedInfo;

import com.elnenor.videosupportlibs.SplitTaskManager;
import com.velrivex.ctrls.CustomNoLevelDialog;

import java.util.HashMap;

public class VideoReversePage extends VideoPage
{
	private Context context;
	/**
	 * The cast means the constructor throws ClassCastException for a site that does not implement
	 * ReverseCallback.
	 */
	private ReverseCallback site;

	private VideoEditor editPage;
	private VideoInfo videoInfo;
	private VideoSpeedInfo speedInfo;

	private ReverseTask reverseTask;
	private WaitDialog waitDialog;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the page, so every task
	 * callback runs there.
	 */
	private Handler handler = new Handler();

	private final boolean needRemux;
	/**
	 * Written by the task just before notifyFinish posts, and read in onFinish after that post
	 * runs.
	 */
	private String resultPath;

	public VideoReversePage(Context context, BaseSite site, VideoEditor editPage)
	{
		super(context, site);

		this.context = context;
		this.site = (ReverseCallback) site;
		this.editPage = editPage;
		initView();

		// Playback stops before the file under the player is swapped.
		editPage.player.stop();

		videoInfo = editPage.curVideoInfo;
		String curPath = videoInfo.mParentPath;
		needRemux = videoInfo.isNeedRemux();

		// speedInfo is keyed by the clip's parent path. On first use the source is recorded as the
		// forward, 1.0x entry, which the forward branch of ReverseTask.run reads as its input.
		if (editPage.speedInfoMap.containsKey(curPath)) {
			speedInfo = editPage.speedInfoMap.get(curPath);
		} else {
			speedInfo = new VideoSpeedInfo();
			speedInfo.putPath(false, 1.f, curPath);
			editPage.speedInfoMap.put(curPath, speedInfo);
		}

		waitDialog = new WaitDialog(getContext(), R.style.waitDialog);

		// An already reversed clip gets target false, restoring the forward version with no
		// prompt.
		if (videoInfo.mIsReverse) {
			startReverse(!videoInfo.mIsReverse);
		} else {
			// Clips of 60,000 ms or longer ask first, and "no" closes the page without encoding.
			if (videoInfo.getDuration() >= 60 * 1000) {
				final CustomNoLevelDialog dialog = new CustomNoLevelDialog(getContext());
				dialog.setNegativeButton(getResources().getString(R.string.no), new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.closeDialog();
						site.closePage(getContext());
					}
				});

				dialog.setMessage(getResources().getString(R.string.video_upend_tip));
				dialog.setPositiveButton(getResources().getString(R.string.yes), ThemeColors.themeColor, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.closeDialog();
						startReverse(!videoInfo.mIsReverse);
					}
				});

				dialog.showDialog();
			} else {
				startReverse(!videoInfo.mIsReverse);
			}
		}
	}

	protected void initView()
	{
	}

	@Override
	public void onBack()
	{
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void onClose()
	{
		// Also called from onFinish, so the cache reaches the editor's edit data before the page
		// closes.
		speedInfo.applyEditData(editPage.getEditData());
	}

	/**
	 * reverse is the target direction, not the current one.
	 */
	private void startReverse(final boolean reverse)
	{
		reverseTask = new ReverseTask(reverse, new EncodeCallback()
		{
			@Override
			public void onStart()
			{
				editPage.beginProcessing();
				waitDialog.show();
			}

			@Override
			public void onFinish()
			{
				waitDialog.dismiss();

				// The flag flips only on success. The new path is then read from the cache entry
				// that run stored for this direction and the current speed.
				videoInfo.mIsReverse = !videoInfo.mIsReverse;
				videoInfo.mPath = speedInfo.getPath(videoInfo.mIsReverse, videoInfo.mCurSpeed);

				MediaInfo mediaInfo = MediaInfo.parse(videoInfo.mPath);
				// Rotation is re-read from the new file instead of being carried over.
				videoInfo.mRotation = mediaInfo.rotation;

				editPage.updateVideo(videoInfo, resultPath);
				// OR-ing means that once any reverse has been applied the flag stays true, even
				// after restoring forward.
				editPage.reverseApplied = reverse | editPage.reverseApplied;
				onClose();

				if(videoInfo.mIsReverse)
				{
					MyBeautyStat.trackEvent(VideoReversePage.this.getContext(), R.string.视频速率页_开启倒放);
				}

				editPage.endProcessing(true);
				site.closePage(getContext());
			}

			@Override
			public void onError(String error)
			{
				waitDialog.dismiss();
				// A user cancel also ends here, so the failure toast is shown only for real
				// failures.
				if (!reverseTask.cancelled) {
					Toast.makeText(getContext(), R.string.video_modify_failed, Toast.LENGTH_SHORT).show();
				}
				editPage.endProcessing(true);
				site.closePage(getContext());
			}
		});
		SplitTaskManager.getInstance().addTask(reverseTask);
	}

	class ReverseTask implements Runnable
	{
		private boolean reverse;
		private EncodeCallback callback;
		private ReverseEncoder encodeTask;
		/**
		 * Volatile because cancel sets it from the dialog's click thread while run polls it after
		 * each step.
		 */
		private volatile boolean cancelled;

		public ReverseTask(boolean reverse, EncodeCallback callback)
		{
			this.reverse = reverse;
			this.callback = callback;
		}

		private void notifyStart()
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					callback.onStart();
				}
			});
		}

		private void notifyFinish()
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					callback.onFinish();
				}
			});
		}

		private void notifyError()
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					callback.onError(null);
				}
			});
		}

		/**
		 * Only a running ReverseEncoder is interrupted. Speed-change and remux steps finish, but
		 * their output is discarded by the cancelled checks that follow them.
		 */
		public synchronized void cancel()
		{
			cancelled = true;
			if (encodeTask != null) {
				encodeTask.cancel();
			}
		}

		@Override
		public void run()
		{
			notifyStart();
			String dstPath = speedInfo.getPath(reverse, videoInfo.mCurSpeed);
			// An existing cached file skips encoding, e.g. reversing again at the same speed
			// reuses the earlier output.
			if (!VideoFileUtils.isFileExists(dstPath)) {
				// Reversing takes two stages: reverse the forward 1.0x file, then change the
				// speed. At 2.0x this caches (true, 1.0) and then (true, 2.0), so a later speed
				// change can start from the reversed 1.0x file.
				if (reverse) {
					String srcPath = speedInfo.getPath(!reverse, 1.0f);
					String tempPath = VideoFileCache.createTempPath(4, ".mp4");
					encodeTask = new ReverseEncoder(srcPath, tempPath);
					encodeTask.run();

					// Success is judged by the output file existing. A partial file is deleted and
					// the error path is taken.
					if (cancelled || !VideoFileUtils.isFileExists(tempPath)) {
						VideoFileCache.deleteTempFile(4, tempPath);
						notifyError();
						return;
					}

					speedInfo.putPath(reverse, 1.0f, tempPath);
					srcPath = tempPath;
					if (videoInfo.mCurSpeed != 1.0f) {
						tempPath = VideoFileCache.createTempPath(4, ".mp4");
						SpeedChangeTask changeTask = new SpeedChangeTask(context, srcPath, videoInfo.mCurSpeed, tempPath);
						changeTask.run();

						if (cancelled || !VideoFileUtils.isFileExists(tempPath)) {
							VideoFileCache.deleteTempFile(4, tempPath);
							notifyError();
							return;
						}

						speedInfo.putPath(reverse, videoInfo.mCurSpeed, tempPath);
						srcPath = tempPath;
					}
					dstPath = srcPath;
				} else {
					// The forward branch only needs a speed change of the forward 1.0x entry.
					String srcPath = speedInfo.getPath(reverse, 1.0f);
					dstPath = VideoFileCache.createTempPath(4, ".mp4");
					SpeedChangeTask changeTask = new SpeedChangeTask(context, srcPath, videoInfo.mCurSpeed, dstPath);
					changeTask.run();

					if (cancelled || !VideoFileUtils.isFileExists(dstPath)) {
						VideoFileCache.deleteTempFile(4, dstPath);
						notifyError();
						return;
					}

					speedInfo.putPath(reverse, videoInfo.mCurSpeed, dstPath);
				}
			}

			// A copy carries the target direction so the trim times are read for it without
			// touching videoInfo, which onFinish flips later.
			if (needRemux) {
				VideoInfo tmpInfo = new VideoInfo();
				tmpInfo.copyFrom(videoInfo);
				tmpInfo.mIsReverse = reverse;
				String tempPath = VideoFileCache.createTempPath(4, ".mp4");
				RemuxTask remuxTask = new RemuxTask(getContext(), dstPath, tempPath, tmpInfo.getStartTime(), tmpInfo.getEndTime());
				remuxTask.run();

				if (cancelled || !VideoFileUtils.isFileExists(tempPath)) {
					VideoFileCache.deleteTempFile(4, tempPath);
					notifyError();
					return;
				}
				// The remuxed temp file becomes the result, while the cached unremuxed file stays
				// in speedInfo for reuse.
				resultPath = tempPath;
			} else {
				resultPath = dstPath;
			}
			notifyFinish();
		}
	}

	/**
	 * Modal progress overlay whose centre box doubles as the cancel button.
	 */
	public class WaitDialog extends Dialog
	{
		private TextView textView;
		private String text;

		public WaitDialog(Context context, int theme)
		{
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			getWindow().setFormat(PixelFormat.TRANSLUCENT);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A translucent, titleless fullscreen window lets the box float over the editor.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			FrameLayout layout = new FrameLayout(getContext());
			layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			setContentView(layout);

			LinearLayout contentLayout = new LinearLayout(getContext());
			// Tapping the box changes the label to the cancelling text and flags the task. The
			// dialog stays up until onFinish or onError dismisses it.
			contentLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					textView.setText(R.string.video_upend_cancel);
					reverseTask.cancel();
				}
			});
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setGravity(Gravity.CENTER);

			// A 208-unit rounded square, scaled by ScreenUtils, in translucent black.
			Bitmap bg = BitmapShapeUtils.createRoundRect(0xB3000000, ScreenUtils.scalePx(208), ScreenUtils.scalePx(208), 10);
			contentLayout.setBackgroundDrawable(new BitmapDrawable(bg));

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtils.scalePx(208), ScreenUtils.scalePx(208));
			layoutParams.gravity = Gravity.CENTER;
			contentLayout.setLayoutParams(layoutParams);
			layout.addView(contentLayout);

			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ScreenUtils.scalePx(40), ScreenUtils.scalePx(40));
			linearParams.gravity = Gravity.CENTER;

			ProgressBar progress = new ProgressBar(getContext());
			progress.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.photofactory_progress));
			progress.setLayoutParams(linearParams);
			contentLayout.addView(progress);

			textView = new TextView(getContext());
			// With no preset text the label falls back to the Cancel string.
			if (text == null) {
				textView.setText(R.string.Cancel);
			} else {
				textView.setText(text);
			}
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			textView.setTextColor(0xffffffff);

			linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearParams.topMargin = ScreenUtils.scaleVerticalPx(50);
			textView.setLayoutParams(linearParams);
			contentLayout.addView(textView);

			// Back and outside taps cannot dismiss it, so tapping the box is the only way to stop
			// the task.
			setCancelable(false);
		}

		@Override
		public boolean onKeyDown(int keyCode, @NonNull KeyEvent event)
		{
			// Volume keys still work while the dialog holds focus.
			AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
			float volume, maxVolume;
			switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
					audioManager.adjustStreamVolume (AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
					maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					// The float fields give a fractional ratio, e.g. 7 of 15 steps gives about
					// 0.467 for the player's volume bar.
					editPage.playerView.setVolumeProgress(volume / maxVolume);
					return true;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					audioManager.adjustStreamVolume (AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
					maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					editPage.playerView.setVolumeProgress(volume / maxVolume);
					return true;
			}
			// Other keys go to the default Dialog handling.
			return super.onKeyDown(keyCode, event);
		}
	}
}
