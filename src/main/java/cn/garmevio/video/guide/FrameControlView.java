/*
 * Builds a video preview control bar with four parts: a play/pause label on the left, a centred
 * row, a frame label with an icon on the right, and a 1dp divider along the bottom. The centred
 * row holds a previous-frame button, a time label and a next-frame button. One shared touch
 * listener sends taps on four of these views to two optional callbacks: ControlCallback for the
 * play label and frame label, and FrameCallback for frame stepping. Callers drive the bar through
 * setState, setTime and the show, hide and enable methods. The frame buttons start GONE and the
 * time label INVISIBLE until those methods are called.
 */
package cn.garmevio.video.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.helper.TimeFormat;

public class FrameControlView extends FrameLayout
{
	/**
	 * Code handed to onRatioClick; it changes only through setRatio, whose switch has no case of
	 * its own for the initial 4.
	 */
	private int ratio = 4;
	/**
	 * Receives taps on playPauseView and frameLabel; onRatioClick gets the stored ratio field, not
	 * a value read from any view.
	 */
	interface ControlCallback
	{
		void onPlayClick();

		void onRatioClick(int mLocationRatio);

	}

	private ControlCallback callback;
	private FrameCallback frameCallback;



	/**
	 * clickListener is already set when the constructor uses it, because field initializers run
	 * before the constructor body even though the field is declared further down. Children are
	 * added in this order, which also sets their drawing order in the FrameLayout.
	 */
	public FrameControlView(@NonNull Context context)
	{
		super(context);

		playPauseView = new TextView(getContext());
		playPauseView.setGravity(Gravity.CENTER);
		// The negative compound padding pulls the text 20dp toward the left icon.
		playPauseView.setCompoundDrawablePadding(-ScreenUtils2.dp(20));
		playPauseView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		playPauseView.setTextColor(BitmapUtils.applyAlpha(Color.WHITE, 0.8f));
		// Only vertical gravity is given, so the label sits at the left edge of the bar.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
		addView(playPauseView, lp);
		playPauseView.setVisibility(VISIBLE);
		playPauseView.setOnTouchListener(clickListener);

		LinearLayout centerLayout = new LinearLayout(context);
		centerLayout.setOrientation(LinearLayout.HORIZONTAL);
		centerLayout.setGravity(Gravity.CENTER);
		// Full height here lets the frame buttons, which also fill their parent's height, use the
		// whole bar height as their touch area.
		lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		addView(centerLayout, lp);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		prevFrameButton = new ImageView(getContext())
		{
			// Swaps between the normal and disabled drawables. The view keeps its 180-degree
			// rotation, so the next-frame art still points backward.
			@Override
			public void setEnabled(boolean enabled)
			{
				super.setEnabled(enabled);
				if(enabled)
				{
					prevFrameButton.setImageResource(R.drawable.video_next_frame);
				}
				else
				{
					prevFrameButton.setImageResource(R.drawable.video_next_frame_disable);
				}
			}
		};
		prevFrameButton.setScaleType(ImageView.ScaleType.CENTER);
		prevFrameButton.setVisibility(GONE);
		prevFrameButton.setPadding(ScreenUtils2.dp(12), 0,ScreenUtils2.dp(12), 0);
		prevFrameButton.setImageResource(R.drawable.video_next_frame);
		// Rotating the next-frame drawable by 180 degrees makes it serve as the previous-frame
		// arrow.
		prevFrameButton.setRotation(180);
		prevFrameButton.setOnTouchListener(clickListener);
		centerLayout.addView(prevFrameButton, llp);

		llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.leftMargin = ScreenUtils2.dp(12);
		llp.rightMargin = ScreenUtils2.dp(12);
		timeText = new TextView(getContext());
		timeText.setTextColor(0xff999999);
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		timeText.setGravity(Gravity.CENTER);
		// INVISIBLE still reserves layout space, so the frame buttons do not shift when setTime
		// later makes the label visible.
		timeText.setVisibility(INVISIBLE);
		centerLayout.addView(timeText, llp);


		llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		nextFrameButton = new ImageView(getContext())
		{
			@Override
			public void setEnabled(boolean enabled)
			{
				super.setEnabled(enabled);
				if(enabled)
				{
					nextFrameButton.setImageResource(R.drawable.video_next_frame);
				}
				else
				{
					nextFrameButton.setImageResource(R.drawable.video_next_frame_disable);
				}
			}
		};
		nextFrameButton.setScaleType(ImageView.ScaleType.CENTER);
		nextFrameButton.setVisibility(GONE);
		nextFrameButton.setPadding(ScreenUtils2.dp(12), 0,ScreenUtils2.dp(12), 0);
		nextFrameButton.setImageResource(R.drawable.video_next_frame);
		nextFrameButton.setOnTouchListener(clickListener);

		centerLayout.addView(nextFrameButton, llp);

		frameLabel = new TextView(getContext());
		frameLabel.setTextColor(0xff999999);
		frameLabel.setText(R.string.videoFrame);
		frameLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		frameLabel.setGravity(Gravity.CENTER);
		frameLabel.setVisibility(VISIBLE);
		frameLabel.setPadding(ScreenUtils2.dp(10), 0, ScreenUtils2.dp(21), 0);

		// Anchored to the right edge, vertically centred.
		lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		frameLabel.setOnTouchListener(clickListener);
		addView(frameLabel, lp);

		frameLabel.setCompoundDrawablePadding(ScreenUtils2.dp(8));
		Bitmap ratioIcon = BitmapFactory.decodeResource(getResources(), R.drawable.video_frame_entry);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), ratioIcon);
		frameLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		View line = new View(getContext());
		line.setBackgroundColor(0xff232323);
		addView(line, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.dp(1), Gravity.BOTTOM));

		// Starts in the false state, showing the video_pause_icon2 drawable with the videoPause
		// text.
		setState(false);
	}

	private TextView timeText;
	/**
	 * True while a fade started by fadeInTimeText or showTimeLabel runs. Both methods return early
	 * while it is set, so repeated calls do not restart the fade.
	 */
	private boolean animating;

	public void fadeInTimeText()
	{
		if (animating) return;

		animating = true;
		timeText.animate().cancel();
		// The duration scales with the alpha still to gain: from alpha 0.4 the fade takes 300 *
		// 0.6 = 180 ms, and from alpha 1.0 it takes 0 ms.
		timeText.animate()
				.setStartDelay(0)
				.alpha(1.0f)
				.setDuration((long) (300 * (1 - timeText.getAlpha())))
				.setListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						animating = false;
					}
				})
				.start();
	}

	public void setTime(long pos, long duration, boolean complex)
	{
		// Clamps so the progress never reads past the end, e.g. pos 5200 with duration 5000 is
		// formatted as 5000.
		if(pos > duration)
			pos = duration;
		String modelDesc =  TimeFormat.formatProgress(pos,duration,complex);
		timeText.setText(modelDesc);
		timeText.setVisibility(VISIBLE);
	}
	private final ImageView nextFrameButton;
	private final ImageView prevFrameButton;

	/**
	 * Each flag goes through the overridden setEnabled, which also swaps that button's drawable.
	 */
	public void setFrameButtonsEnabled(boolean prev, boolean next)
	{
		if(prev){
			prevFrameButton.setEnabled(true);
		}else {
			prevFrameButton.setEnabled(false);
		}
		if(next){
			nextFrameButton.setEnabled(true);
		}else {
			nextFrameButton.setEnabled(false);
		}
	}

	/**
	 * Runs the same fade as fadeInTimeText and shares its animating flag, so a call to either is
	 * ignored while the other's fade runs. Only alpha changes here; visibility comes from setTime.
	 */
	public void showTimeLabel()
	{
		if (animating) return;

		animating = true;
		timeText.animate().cancel();
		timeText.animate()
				.setStartDelay(0)
				.alpha(1.0f)
				.setDuration((long) (300 * (1 - timeText.getAlpha())))
				.setListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						animating = false;
					}
				})
				.start();
	}

	/**
	 * GONE frees the buttons' space, so the centred row shrinks to the time label.
	 */
	public void hideFrameButtons()
	{
		prevFrameButton.setVisibility(GONE);
		nextFrameButton.setVisibility(GONE);
	}

	public void hidePlayButton()
	{
		playPauseView.setVisibility(GONE);
	}

	public void hideTimeText()
	{
		timeText.setVisibility(GONE);
	}

	public void hideFrameLabel()
	{
		frameLabel.setVisibility(GONE);
	}


	public void showFrameButtons()
	{
		prevFrameButton.setVisibility(VISIBLE);
		nextFrameButton.setVisibility(VISIBLE);
	}

	public void showPlayButton()
	{
		playPauseView.setVisibility(VISIBLE);
	}

	public void showFrameLabel()
	{
		frameLabel.setVisibility(VISIBLE);
	}

	public void setCallBack(ControlCallback callback)
	{
		this.callback = callback;
	}

	public void setFrameCallBack(FrameCallback callback)
	{
		this.frameCallback = callback;
	}

	public void setNextFrameEnable(boolean enable)
	{
		nextFrameButton.setEnabled(enable);
	}

	public void setPreFrameEnable(boolean enable)
	{
		prevFrameButton.setEnabled(enable);
	}

	/**
	 * Codes 1, 2, 3 and 5 pick their own video_ratio drawable, and any other code falls to
	 * video_ratio_1_1. The chosen drawable replaces the frame label's right icon.
	 */
	@Deprecated
	public void setRatio(int ratio)
	{
		this.ratio = ratio;
		int icon;
		switch (ratio)
		{
			case 1:
				icon = R.drawable.video_ratio_9_16;
				break;
			case 2:
				icon = R.drawable.video_ratio_16_9;
				break;
			case 3:
				icon = R.drawable.video_ratio_235_1;
				break;
			case 5:
				icon = R.drawable.video_ratio_3_4;
				break;
			default:
				icon = R.drawable.video_ratio_1_1;
				break;
		}
		Bitmap ratioIcon = BitmapFactory.decodeResource(getResources(), icon);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), ratioIcon);
		frameLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
	}

	private TextView frameLabel;
	private TextView playPauseView;

	// Shared touch handler that routes clicks to the matching callback
	private LongPressTouchDefaultB clickListener = new LongPressTouchDefaultB()
	{
		// Matches the touched view by identity. Each branch calls its callback only when one is
		// set, so taps before setCallBack or setFrameCallBack are dropped.
		@Override
		public void onClick(View v)
		{
			if (v == playPauseView)
			{
				if (callback != null) callback.onPlayClick();
			}
			else if (v == frameLabel)
			{
				if (callback != null) callback.onRatioClick(ratio);
			}
			else if (v == prevFrameButton){
				if (frameCallback != null) frameCallback.onPrevFrame();
			}
			else if (v == nextFrameButton){
				if (frameCallback != null) frameCallback.onNextFrame();
			}
		}
	};

	/**
	 * true shows video_play_icon2 with the videoPlay text, and false shows video_pause_icon2 with
	 * videoPause, both as the label's left icon.
	 */
	public void setState(boolean play)
	{
		Drawable icon;
		if (play)
		{
			Bitmap playPic = BitmapFactory.decodeResource(getResources(), R.drawable.video_play_icon2);
			icon = new BitmapDrawable(getResources(), playPic);
			playPauseView.setText(R.string.videoPlay);
		}
		else
		{
			Bitmap pausePic = BitmapFactory.decodeResource(getResources(), R.drawable.video_pause_icon2);
			icon = new BitmapDrawable(getResources(), pausePic);
			playPauseView.setText(R.string.videoPause);
		}
		playPauseView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
	}

	/**
	 * Receives taps on the previous-frame and next-frame buttons.
	 */
	public interface FrameCallback{
		void onPrevFrame();
		void onNextFrame();
	}

}
