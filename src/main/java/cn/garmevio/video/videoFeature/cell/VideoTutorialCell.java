/*
 * Shows a looping tutorial video in a black cell at least a scaled 580 high, with a cover image
 * stacked above the video and a caption bar along the bottom. Callers set the path, cover and
 * text, drive playback with the play, pause and resume methods, and finish with releasePlayer.
 */
package cn.garmevio.video.videoFeature.cell;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.garmevio.tianutils.ScreenUtils;

public class VideoTutorialCell extends FrameLayout
{
	public TextView tutorialText;
	public VideoView videoView;
	private ImageView coverImage;

	public VideoTutorialCell(Context context)
	{
		super(context);
		this.setMinimumHeight(ScreenUtils.scaleHeight(580));
		this.setBackgroundColor(0xff000000);
		initViews(context);
	}

	private void initViews(Context context)
	{
		videoView = new VideoView(context);
		LayoutParams lp;
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoView.setLayoutParams(lp);
		addView(videoView);

		// restart playback when the video ends
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mediaPlayer)
			{
				videoView.start();
			}
		});

		// Added after the video, so it draws on top and hides the video while it is visible.
		coverImage = new ImageView(context);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		coverImage.setLayoutParams(lp);
		addView(coverImage);

		tutorialText = new TextView(context);
		tutorialText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tutorialText.setTextColor(0xffffffff);

		tutorialText.setGravity(Gravity.CENTER_VERTICAL);
		tutorialText.setPadding(ScreenUtils.scaleWidth(30), 0, 0, 0);
		// The bar's height is scaled by screen width, not height.
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scaleWidth(100), Gravity.BOTTOM);
		tutorialText.setLayoutParams(lp);
		addView(tutorialText);
	}

	public void pauseVideo()
	{
		videoView.pause();
	}

	public void playVideo()
	{
		videoView.start();
	}

	public void resumeVideo()
	{
		// Makes the same call as playVideo; VideoView.start continues from the paused position.
		videoView.start();
	}

	public void releasePlayer()
	{
		// Afterwards videoView is null, so the play, pause, resume, path and release methods throw
		// a NullPointerException; only the text and cover setters still work.
		videoView.stopPlayback();
		videoView = null;
	}

	public void setTutorialText(String text)
	{
		tutorialText.setText(text);
	}

	public void setVideoCoverResId(int resId)
	{
		coverImage.setImageResource(resId);
	}

	public void setVideoCoverVisibility(int visibility)
	{
		coverImage.setVisibility(visibility);
	}

	public void setVideoPath(String path)
	{
		videoView.setVideoURI(Uri.parse(path));
	}
}
