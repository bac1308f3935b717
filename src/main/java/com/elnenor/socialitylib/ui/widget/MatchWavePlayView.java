/*
 * Plays one local audio file while drawing its waveform point by point in step with playback.
 * setAudioPath reads the clip's duration and a sampled amplitude array. It sizes the sample rate
 * to fit a fixed width and stores the magnitudes in mWaveData. Tapping the control toggles play
 * and pause: the first play prepares the MediaPlayer asynchronously, and onPrepared starts both
 * the audio and a Handler loop that feeds one amplitude per mWaveSpace ms to the SoundWaveView.
 * initState, shared by stop and completion, clears the loop, the counters and the UI, while
 * recycle releases the player for good.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MatchWavePlayView extends LinearLayout implements View.OnClickListener
{
	private MediaPlayer mPlayer;
	private SoundWaveView swSound;
	private ImageView ivPlayControl;
	/**
	 * Set once the player has prepared the current path; play() then resumes instead of preparing
	 * again, and stop() clears it.
	 */
	private boolean isPrepare = false;
	/**
	 * Scratch params reused by initView; a new instance is created before each addView so no two
	 * children share one.
	 */
	private LinearLayout.LayoutParams llp;
	private Handler mDrawHandler = new Handler();
	/**
	 * Next entry of mWaveData to hand to the wave view; kept across pause so drawing resumes where
	 * it stopped, and reset to 0 by initState.
	 */
	private int mWaveIndex = 0;
	/**
	 * Playback position in ms saved on pause; play() seeks to it plus 1 when resuming.
	 */
	private int mCurDuration = 0;
	private ArrayList<Integer> mWaveData;
	/**
	 * Milliseconds between drawn wave points, 1000 / mSamplePerSecond, so 4 points per second
	 * gives 250.
	 */
	private int mWaveSpace = 0;
	private int delay = 0;
	private TextView tvCurDuration;
	private TextView tvDuration;
	private LinearLayout llDurationLayout;
	private int mSamplePerSecond;
	private String mAudioPath;

	public MatchWavePlayView(Context context) {
		this(context, null);
	}

	public MatchWavePlayView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MatchWavePlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
		initMediaPlayer();
		// Must follow initView, since it registers on swSound, which initView creates.
		initWaveListener();
	}


	private void initView(Context context) {
		setOrientation(VERTICAL);

		//音频信息播放
		llDurationLayout = new LinearLayout(context);
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llp.bottomMargin = Utils.getRealPixel(20);
		llp.leftMargin = Utils.getRealPixel(50);
		llDurationLayout.setOrientation(HORIZONTAL);
		addView(llDurationLayout, llp);

		//当前
		tvCurDuration = new TextView(context);
		tvCurDuration.setTextColor(0xFFFFFFFF);
		tvCurDuration.setText("0");
		tvCurDuration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llDurationLayout.addView(tvCurDuration, llp);

		//总长
		tvDuration = new TextView(context);
		tvDuration.setTextColor(0xFFFFFFFF);
		tvDuration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llDurationLayout.addView(tvDuration, llp);

		//波形
		swSound = new SoundWaveView(context);
		swSound.setInnerPadding(Utils.getRealPixel(80));
		swSound.setMoveBarRes(R.drawable.match_voice_move_bar);
		swSound.setDdRange(1, 99);
		swSound.setWaveHeightRange(Utils.getRealPixel(6), Utils.getRealPixel(220));
		swSound.setWaveColor(0xFFFFFFFF);
		swSound.setWavenBgkColor(0x60FFFFFF);
		swSound.setWaveWidth(Utils.getRealPixel(6));
		swSound.setUIType(2);
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getRealPixel(350));
		addView(swSound, llp);

		//播放控制按钮
		RelativeLayout rlPlayContainer = new RelativeLayout(context);
		// Zero height with weight 1 gives the play-button container whatever height is left below
		// the label row and the wave.
		llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		llp.weight = 1;
		addView(rlPlayContainer, llp);
		ivPlayControl = new ImageView(context);
		ivPlayControl.setImageResource(R.drawable.match_voice_play_icon);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivPlayControl.setOnClickListener(this);
		ivPlayControl.setOnTouchListener(Utils.getTouchBackListener(0.9f));
		rlPlayContainer.addView(ivPlayControl, rlp);
	}

	private void initMediaPlayer() {
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				swSound.drawWave();
				isPrepare = true;
				mCurDuration = mPlayer.getCurrentPosition();
				mp.start();
				// Audio starts at 1 ms, and the first point is posted after three quarters of one
				// interval (187 ms when mWaveSpace is 250).
				mp.seekTo(1);
				//开始绘制波形
				mDrawHandler.postDelayed(mDrawRunnable, mWaveSpace * 3 / 4);
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				tvCurDuration.setText(mPlayer.getDuration() / 1000 + "");
				// isPrepare stays true here, so the next play resumes the prepared player with
				// mCurDuration 0, i.e. seeking to 1 ms, instead of preparing again.
				initState();
			}
		});
	}

	private void initWaveListener() {
		swSound.setOnMoveBarListener(new SoundWaveView.OnMoveBarListener() {
			@Override
			public void onMove(float distance) {
				// Keeps the duration labels moving with the wave's move bar; initState puts them
				// back at 0.
				llDurationLayout.setTranslationX(distance);
			}
		});
	}

	private void initState() {
		// Drops any pending mDrawRunnable so no wave point is added after a reset.
		mDrawHandler.removeCallbacksAndMessages(null);
		mWaveIndex = 0;
		mCurDuration = 0;
		tvCurDuration.setText(mCurDuration + "");
		llDurationLayout.setTranslationX(0);
		ivPlayControl.setImageResource(R.drawable.match_voice_play_icon);
		swSound.resetUI();
	}

	public void setAudioPath(String audioPath) {
		// Empty paths or paths with no file are ignored, leaving the current clip and its state as
		// they were.
		if (!checkPathIsAvaild(audioPath))
			return;
		// Stopping first clears isPrepare, so the next play prepares the new path.
		stop();
		mAudioPath = audioPath;
		AVInfo avInfo = new AVInfo();
		AVUtils.avInfo(audioPath, avInfo, false);
		int second = avInfo.duration / 1000;
		tvDuration.setText("s/" + second + "s");
		//1.总共应取多少 point
		int total = Utils.getRealPixel(510) / swSound.getWaveWidth();
		total += 1;
		total = total / 2;
		//2.1秒取多少 point
		mSamplePerSecond = Math.max(1, Math.round((total * 1.0f) / second));
		mWaveSpace = 1000 / mSamplePerSecond;
		swSound.setDbSpace(mWaveSpace);
		byte[] bytes = AVUtils.avAudioWave(audioPath, mSamplePerSecond, avInfo, null);
		if (null != bytes && bytes.length > 0) {
			// Caps total at the decoder's sample count so the copy loop never reads past the
			// array.
			if (total > bytes.length) {
				total = bytes.length;
			}
			mWaveData = new ArrayList<>();
			for (int i = 0; i < total; i++) {
				// Each signed byte is stored as its magnitude, -40 becoming 40, giving values from
				// 0 to 128.
				int data = bytes[i];
				if (data < 0) {
					data = -data;
				}
				mWaveData.add(data);
			}
			swSound.drawWave();
			swSound.prepareWaveBgk(mWaveData);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ivPlayControl) {
			if (null == mPlayer) {
				return;
			}
			if (mPlayer.isPlaying()) {
				pause();
			} else {
				play();
			}
		}
	}

	private boolean checkPathIsAvaild(String filePath) {
		if (TextUtils.isEmpty(filePath) || !new File(filePath).exists())
			return false;
		return true;
	}

	/**
	 * 暂停
	 */
	private void pause() {
		if (TextUtils.isEmpty(mAudioPath)) {
			return;
		}
		mDrawHandler.removeCallbacksAndMessages(null);
		// The position is saved and the player paused only when it exists and is playing; in every
		// case the draw loop is cancelled.
		if (!(null == mPlayer || (!mPlayer.isPlaying()))) {
			ivPlayControl.setImageResource(R.drawable.match_voice_play_icon);
			mCurDuration = mPlayer.getCurrentPosition();
			mPlayer.pause();
		}
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		initState();
		isPrepare = false;
		if (null != mPlayer) {
			mPlayer.stop();
		}
	}

	/**
	 * 播放
	 */
	public void play() {
		if (TextUtils.isEmpty(mAudioPath)) {
			return;
		}
		ivPlayControl.setImageResource(R.drawable.match_voice_stop_icon);
		if (isPrepare) {
			swSound.drawWave();
			mPlayer.start();
			mPlayer.seekTo(mCurDuration + 1);
			mDrawHandler.postDelayed(mDrawRunnable, mWaveSpace * 3 / 4);
		} else {
			try {
				mPlayer.reset();
				mPlayer.setDataSource(mAudioPath);
				// prepareAsync returns at once; audio and drawing start later in onPrepared.
				mPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private Runnable mDrawRunnable = new Runnable() {
		@Override
		public void run() {
			// Stops rescheduling once every point is drawn or if no wave data was loaded.
			if (null == mWaveData || mWaveIndex >= mWaveData.size()) {
				return;
			}
			tvCurDuration.setText(mPlayer.getCurrentPosition() / 1000 + "");
			swSound.addSoundDb(mWaveData.get(mWaveIndex));
			mWaveIndex++;
			mDrawHandler.postDelayed(mDrawRunnable, mWaveSpace);
		}
	};

	public void recycle() {
		mDrawHandler.removeCallbacksAndMessages(null);
		if (null != mPlayer) {
			mPlayer.stop();
			mPlayer.release();
			// With mPlayer null, onClick ignores later taps on the control.
			mPlayer = null;
		}
		swSound.recycle();
	}
}
