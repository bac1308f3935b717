/*
 * Lays touch controls over a preview player and passes the user's intent to a PlayControlCallback,
 * reading the current play state from the hosting activity's playStatus. A full-size tap area
 * toggles between stop and start, a centred play button (shown by setStatusStop, hidden by
 * setStatusStart) can only start, and a corner button pair switches full screen on and off. Each
 * full-screen change shows a black cover for half a second, and after 100 ms swaps the buttons and
 * notifies the callback, so the swap happens under the cover. setControlAble gates every click.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.musictemplate.previewEdit.activity.PreViewActivity;

import core.app.res.DrawableRes;
import core.app.utils.size.SizeUtil;

@SuppressLint("ViewConstructor")
public class PlayerControlView extends RelativeLayout
{
	private PlayControlCallback callback;
	private RelativeLayout controlLayout;
	private View tapArea;
	private ImageView playButton;
	private ImageView fullScreenButton;
	private ImageView closeButton;
	/**
	 * Public, so the host can reach the bar directly; setProgress also forwards to it.
	 */
	public SeekBar seekBar;
	private View blackMask;
	private LayoutParams layoutParams;

	private PreViewActivity activity;

	public PlayerControlView(Context context, PreViewActivity liveActivity)
	{
		super(context);
		this.activity = liveActivity;
		initListeners();
		initViews();
	}

	private View.OnClickListener clickListener;
	/**
	 * Starts true; while false, every control click is dropped, including the full-screen buttons.
	 */
	private boolean controlEnabled = true;

	private void initListeners()
	{
		clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!controlEnabled)
				{
					return;
				}
				if(v == playButton)
				{
					// The play button starts playback only from status 1 or 3; in any other status
					// its click does nothing.
					if(activity.playStatus == 1 || activity.playStatus == 3)
					{
						if(callback != null)
						{
							callback.onStart();
						}
					}
				}
				else if(v == tapArea)
				{
					// status 2 is playing: a tap stops it, otherwise a tap starts playback
					if(activity.playStatus == 2)
					{
						if(callback != null)
						{
							callback.onStop();
						}
					}
					else
					{
						if(callback != null)
						{
							callback.onStart();
						}
					}
				}
				else if(v == fullScreenButton)
				{
					enterFullScreen();
				}
				else if(v == closeButton)
				{
					exitFullScreen();
				}
			}
		};
	}

	private void initViews()
	{
		// The tap area and play button live in controlLayout, so setControlVisibility hides both
		// together; the full-screen buttons, seek bar and mask are added to this view directly and
		// are not affected by it.
		controlLayout = new RelativeLayout(getContext());
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(controlLayout, layoutParams);

		// Added first inside controlLayout, so the play button added later sits above it and gets
		// its own clicks.
		tapArea = new View(getContext());
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tapArea.setOnClickListener(clickListener);
		controlLayout.addView(tapArea, layoutParams);

		playButton = new ImageView(getContext());
		playButton.setVisibility(View.GONE);
		playButton.setBackgroundResource(DrawableRes.ic_preview_play);
		layoutParams = new LayoutParams(SizeUtil.widthPx(100), SizeUtil.widthPx(100));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		playButton.setOnClickListener(clickListener);
		controlLayout.addView(playButton, layoutParams);

		fullScreenButton = new ImageView(getContext());
		fullScreenButton.setImageResource(DrawableRes.ic_preview_full);
		fullScreenButton.setOnClickListener(clickListener);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(fullScreenButton, layoutParams);

		// Starts hidden, and the full-screen pair is toggled so that only one of the two shows at
		// a time.
		closeButton = new ImageView(getContext());


		closeButton.setImageResource(DrawableRes.ic_preview_close);
		closeButton.setVisibility(View.GONE);
		closeButton.setOnClickListener(clickListener);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(closeButton, layoutParams);

		seekBar = new SeekBar(getContext());
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtil.heightPx(34));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(seekBar, layoutParams);

		// Added last, so when visible it covers every other child, including the seek bar.
		blackMask = new View(getContext());
		blackMask.setBackgroundColor(Color.BLACK);
		blackMask.setVisibility(View.GONE);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(blackMask);
	}


	/**
	 * Each call posts two new runnables on the main looper and cancels none posted earlier: at 100
	 * ms the buttons swap and the callback receives true, and at 500 ms the mask is hidden. Calls
	 * in quick succession therefore stack their effects in posting order.
	 */
	public void enterFullScreen()
	{
		blackMask.setVisibility(VISIBLE);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				blackMask.setVisibility(GONE);
			}
		}, 500);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if(callback != null)
				{
					callback.onPlayingChanged(true);
				}
				closeButton.setVisibility(VISIBLE);
				fullScreenButton.setVisibility(GONE);
			}
		}, 100);

	}

	/**
	 * Passes the value to the seek bar unchanged; any range check is left to the bar.
	 */
	public void setProgress(float mProgrosss)
	{
		seekBar.setProgress(mProgrosss);
	}


	/**
	 * Mirrors enterFullScreen, but swaps the buttons back and tells the callback false, with the
	 * same 100 ms and 500 ms timings.
	 */
	public void exitFullScreen()
	{
		blackMask.setVisibility(VISIBLE);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				blackMask.setVisibility(GONE);
			}
		}, 500);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				closeButton.setVisibility(GONE);
				fullScreenButton.setVisibility(VISIBLE);
				if(callback != null)
				{
					callback.onPlayingChanged(false);
				}
			}
		}, 100);
	}

	public void setControlAble(boolean permit)
	{
		this.controlEnabled = permit;
	}

	/**
	 * Affects only the full-screen button, which setControlVisibility does not reach.
	 */
	public void setControlBnVisibility(boolean visibility)
	{
		if(visibility)
		{
			fullScreenButton.setVisibility(VISIBLE);
		}
		else
		{
			fullScreenButton.setVisibility(GONE);
		}
	}

	public void setControlVisibility(boolean visibility)
	{
		if(visibility)
		{
			controlLayout.setVisibility(VISIBLE);
		}
		else
		{
			controlLayout.setVisibility(GONE);
		}
	}

	public void setPlayControlViewCallBack(PlayControlCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * This and setStatusStop change only the centred play button; the tap area keeps working
	 * either way.
	 */
	public void setStatusStart()
	{
		playButton.setVisibility(GONE);
	}

	public void setStatusStop()
	{
		playButton.setVisibility(VISIBLE);
	}

	public interface PlayControlCallback
	{
		void onStart();

		void onStop();

		void onPlayingChanged(boolean isPlaying);
	}
}
