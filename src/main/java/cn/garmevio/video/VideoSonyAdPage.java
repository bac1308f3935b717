/*
 * Plays a looping video clip from the app's assets in a MediaPlayer, with a cover image shown
 * while playback is halted. A self-reposting task refreshes the progress bar and time label.
 * onPause saves the position and covers the video, onResume restarts from it after a short delay,
 * onClose releases the player, and back goes through the ad controller.
 */
package cn.garmevio.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.video.helper.TimeFormatter;
import cn.garmevio.video.site.AdController;
import cn.garmevio.video.page.VideoEditor;
import cn.garmevio.video.page.VideoPage;
import cn.garmevio.video.render2.view.ProgressView;
import cn.garmevio.video.view.ActionBar;

import java.util.HashMap;

public class VideoSonyAdPage extends VideoPage
{

	private VideoEditor pageParams;

	/**
	 * Position saved by onPause and replayed from by onResume; it starts at 0.
	 */
	private int resumePosition;

	private ImageView coverView;

	private AdController adController;

	private MediaPlayer mediaPlayer;
	private ProgressView progressBar;
	private TextView timeText;
	private int duration;
	/**
	 * The currently posted refresh task, kept so it can be removed before a new one is posted or
	 * when playback halts.
	 */
	private Runnable progressTask;

	protected VideoSonyAdPage(Context context, BaseSite site, VideoEditor editor)
	{
		super(context, site);
		pageParams = editor;
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{

	}

	@Override
	public void setUpActionBar()
	{
		super.setUpActionBar();
		pageParams.actionBar.reset();
		pageParams.actionBar.setUpLeftImageBtn(R.drawable.framework_back_btn);
		pageParams.actionBar.setRightImageBtnVisibility(View.GONE);
		pageParams.actionBar.setUpActionbarTitle(getContext().getString(R.string.video_sony_title), Color.WHITE, 16);
		pageParams.actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarItemListener()
		{

			@Override
			public void onItemClick(int index)
			{
				super.onItemClick(index);
				if(index == 0)
				{
					onBack();
				}
			}
		});
	}

	private void showCoverAndPause()
	{
		coverView.setVisibility(View.VISIBLE);
		if(mediaPlayer != null)
			mediaPlayer.pause();
		// Halts the refresh loop, which would otherwise keep reposting itself.
		removeCallbacks(progressTask);
	}

	private void hideCoverAndPlay()
	{
		coverView.setVisibility(View.GONE);
		if(mediaPlayer != null)
		{
			mediaPlayer.start();
			startProgressUpdates();
		}
	}

	private void startProgressUpdates()
	{
		// Removing the old task first keeps a single loop running; each run reposts itself,
		// refreshing on every pass of the UI queue until the player field is null.
		removeCallbacks(progressTask);
		post(progressTask = new Runnable()
		{
			@Override
			public void run()
			{
				if(mediaPlayer != null)
				{
					updateProgress(mediaPlayer.getCurrentPosition(), duration);
					post(progressTask);
				}
			}
		});
	}

	private void playFrom(final int position)
	{
		try
		{
			if(mediaPlayer != null)
			{
				// reset returns the player to idle so a new data source can be set after earlier
				// playback.
				mediaPlayer.reset();
				AssetFileDescriptor fd = getContext().getAssets().openFd("video/video_sony_ad.mp4");
				try
				{
					mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				}
				finally
				{
					fd.close();
				}
				mediaPlayer.setLooping(true);
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
				{
					@Override
					public void onPrepared(MediaPlayer mp)
					{
						startProgressUpdates();
						mediaPlayer.seekTo(position);
						duration = mediaPlayer.getDuration();
						hideCoverAndPlay();
					}
				});
				mediaPlayer.prepare();
			}
		}
		catch(Exception e)
		{
			// A failure such as a missing asset is printed, and playback does not start.
			e.printStackTrace();
		}
	}

	public void updateProgress(long position, long duration)
	{
		// Clamps the position to the duration: 45000 of 30000 becomes 30000, shown as progress
		// 1.0.
		if(position > duration)
			position = duration;
		timeText.setText(TimeFormatter.formatProgress(position, duration, false));
		progressBar.setProgress(position * 1.0f / duration);
	}

	@Override
	public void onBack()
	{
		adController.closeAd(getContext());
	}

	@Override
	public void onClose()
	{
		super.onClose();
		if(mediaPlayer != null)
		{
			mediaPlayer.setOnInfoListener(null);
			mediaPlayer.setOnPreparedListener(null);
			// Listeners are cleared before release, and the field is nulled so the refresh task
			// and later calls skip the player.
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		removeCallbacks(progressTask);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Saves the position only while playing, so an earlier saved value survives a pause taken
		// while already halted.
		if(mediaPlayer != null && mediaPlayer.isPlaying())
		{
			resumePosition = mediaPlayer.getCurrentPosition();
			showCoverAndPause();
		}
	}

	@Override
	public void onResume()
	{
		// The 10 delay runs the restart from the view's queue after this callback returns.
		postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				playFrom(resumePosition);
			}
		}, 10);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		showCoverAndPause();
	}
}
