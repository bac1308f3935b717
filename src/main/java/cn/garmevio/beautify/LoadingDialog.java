/*
 * A modal loading dialog: a rounded dark box holding a spinning progress indicator and an optional
 * message, centred in a full-screen translucent window. The message and the cancelable flag can be
 * set before the dialog is shown, and onCreate reads them to size the box and to show or hide the
 * text. While the dialog is shown, the volume keys change the music stream volume and report the
 * new level to an optional listener, which may consume the key.
 */
package cn.garmevio.beautify;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.video.videotext.RoundRectDrawable;

public class LoadingDialog extends Dialog
{
	private String message;
	private TextView messageView;
	/**
	 * Receives the music volume as a fraction of its maximum after each volume key press.
	 */
	protected VolumeKeyListener volumeListener;
	/**
	 * Kept so onCreate can re-apply a value chosen before the window was built.
	 */
	private boolean cancelable = false;
	public interface VolumeKeyListener
	{
		/**
		 * Returning true consumes the key event, so it is not passed on to the default handling.
		 */
		boolean onVolumeChanged(float value);
	}

	public LoadingDialog(final Context context, final int themeResId)
	{
		super(context, themeResId);
	}

	public void setVolumeListener(VolumeKeyListener volumeListener)
	{
		this.volumeListener = volumeListener;
	}

	/**
	 * Stores the text for onCreate and updates the view at once if it exists; the box width and
	 * the message visibility are set only in onCreate, so a message set later keeps the size
	 * chosen then.
	 */
	public void setMessage(String message)
	{
		this.message = message;
		if(messageView != null)
			messageView.setText(message);
	}

	/**
	 * Writes straight to the view, so onCreate must have run first.
	 */
	public void setMessageText(String message)
	{
		messageView.setText(message);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setWindowAnimations(R.style.dialogAnim);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Window features have to be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		FrameLayout frameLayout = new FrameLayout(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		frameLayout.setLayoutParams(layoutParams);
		setContentView(frameLayout);

		int frameHeight = ScreenUtils.scaleSize(120);
		int frameWidth;
		// An empty or null message gives a 120-unit square for the spinner alone; any text widens
		// the box to 300 so the label fits beside it.
		if(TextUtils.isEmpty(message))
		{
			frameWidth = ScreenUtils.scaleSize(120);
		}
		else
		{
			frameWidth = ScreenUtils.scaleSize(300);
		}
		LinearLayout pgLayout = new LinearLayout(getContext());
		pgLayout.setGravity(Gravity.CENTER);
		pgLayout.setBackground(new RoundRectDrawable(BitmapUtils.applyAlpha(0xFF000000, .98f), ScreenUtils.scaleSize(10)));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(frameWidth, frameHeight);
		lp.gravity = Gravity.CENTER;
		pgLayout.setLayoutParams(lp);
		frameLayout.addView(pgLayout);

		LinearLayout.LayoutParams editPm = new LinearLayout.LayoutParams(ScreenUtils.scaleSize(56), ScreenUtils.scaleSize(56));
		editPm.gravity = Gravity.CENTER;

		ProgressBar progressBar = new ProgressBar(getContext());
		progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.photofactory_progress));
		progressBar.setLayoutParams(editPm);
		pgLayout.addView(progressBar);

		//设置进度条文字
		messageView = new TextView(getContext());
		if(message == null)
		{
			messageView.setText(R.string.saving);
		}
		else
		{
			messageView.setText(message);
		}

		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		messageView.setTextColor(0xFFFFFFFF);
		LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textLp.leftMargin = ScreenUtils.scaleSize(25);
		messageView.setLayoutParams(textLp);
		pgLayout.addView(messageView);

		if(TextUtils.isEmpty(message))
		{
			messageView.setVisibility(View.GONE);
		}
		// Goes through the override below, so the field and the dialog stay in step.
		setCancelable(cancelable);
	}

	@Override
	public boolean onKeyDown(final int keyCode, @NonNull final KeyEvent event)
	{
		// Each volume key moves STREAM_MUSIC one step with a sound and then reports current/max,
		// for example 5 of 15 gives about 0.33; without a listener, or when it returns false, the
		// key falls through to the superclass.
		AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
		float max, current;
		switch ( keyCode ) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND );
				max = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (volumeListener != null) {
					boolean result = volumeListener.onVolumeChanged(current / max);
					if (result) return true;
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND );
				max = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (volumeListener != null) {
					boolean result = volumeListener.onVolumeChanged(current / max);
					if (result) return true;
				}
				break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setCancelable(final boolean flag)
	{
		// Also records the flag so that onCreate can apply it again.
		super.setCancelable(flag);
		cancelable = flag;
	}
}
