/*
 * Plays a recorded audio file in a horizontal row made of a play/stop button, a 300 real-pixel
 * SoundWaveView and a duration label. setAudioPath must run first, because it reads the duration,
 * samples the file's waveform into mWaveData and paints it as the background wave. A button click
 * switches between play() and pause(). While MediaPlayer is playing, mDrawRunnable feeds one
 * stored sample per tick to the wave view, so the drawn wave advances with the sound. stop() and
 * completion reset the index, the position and the button, and recycle() releases the player for
 * good.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AudioWavePlayView extends LinearLayout implements View.OnClickListener {

    /**
     * Values for setComeFrom. Only sMine and sTa send a statistics report when a click starts
     * playback, and the default 0 sends none.
     */
    public static final int sRecording = 0;
    public static final int sMine = 1;
    public static final int sTa = 2;

    private LayoutParams llp;
    private TextView tvDuration;
    private ImageView ivPlayControl;// 播放录音
    private SoundWaveView swSound;

    private String mAudioPath;
    private MediaPlayer mPlayer;
    /**
     * Set once prepareAsync has completed. stop() clears it so the next play() prepares the file
     * again, while completion leaves it set so a replay only seeks.
     */
    private boolean isPrepare = false;
    /**
     * Created on the constructing thread, so draw ticks run on that thread's looper. Every reset
     * path removes all of its callbacks.
     */
    private Handler mDrawHandler = new Handler();
    private ArrayList<Integer> mWaveData;

    /**
     * Next sample in mWaveData to draw. It is kept across pause so drawing resumes where it
     * stopped.
     */
    private int mWaveIndex = 0;
    /**
     * Playback position in milliseconds, saved on pause. play() resumes at this value plus one.
     */
    private int mCurDuration = 0;
    private int mSamplePerSecond;// 1秒波形数量
    private int mFrom = 0;//从哪里跳转的

    public AudioWavePlayView(Context context) {
        this(context, null);
    }

    public AudioWavePlayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioWavePlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initMediaPlayer();
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);

        ivPlayControl = new ImageView(context);
        ivPlayControl.setImageResource(R.drawable.audio_record_play);
        llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.leftMargin = Utils.getRealPixel(20);
        llp.rightMargin = Utils.getRealPixel(20);
        ivPlayControl.setOnClickListener(this);
        ivPlayControl.setOnTouchListener(Utils.getTouchBackListener(0.9f));
        addView(ivPlayControl, llp);

        swSound = new SoundWaveView(context);
        swSound.setInnerPadding(0);
        swSound.setMoveBarRes(0);
        swSound.setDdRange(1, 120);
        swSound.setWaveHeightRange(Utils.getRealPixel(4), Utils.getRealPixel(72));
        swSound.setWaveColor(0xffffffff);
        swSound.setWavenBgkColor(0x60ffffff);
        swSound.setWaveWidth(Utils.getRealPixel(4));
        swSound.setUIType(1);
        llp = new LayoutParams(Utils.getRealPixel(300), LayoutParams.MATCH_PARENT);
        addView(swSound, llp);

        tvDuration = new TextView(context);
        tvDuration.setTextColor(0xffffffff);
        tvDuration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.leftMargin = Utils.getRealPixel(20);
        llp.rightMargin = Utils.getRealPixel(20);
        addView(tvDuration, llp);
    }

    private void initMediaPlayer() {
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                swSound.drawWave();
                isPrepare = true;
                mCurDuration = mPlayer.getCurrentPosition();
                mediaPlayer.start();
                // Seeks to 1 ms, which is the same offset the prepared branch of play() uses when
                // mCurDuration is 0.
                mediaPlayer.seekTo(1);
                // Wave drawing starts only here, once the player is running.
                mDrawHandler.post(mDrawRunnable);
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Returns the view to its idle look but keeps isPrepare, so the next click replays
                // through the prepared branch of play() from position 1.
                initState();
            }
        });
    }

    private void initState() {
        mDrawHandler.removeCallbacksAndMessages(null);
        mWaveIndex = 0;
        mCurDuration = 0;
        ivPlayControl.setImageResource(R.drawable.audio_record_play);
        swSound.resetUI();
    }

    // 设置录音地址
    public void setAudioPath(String audioPath) {
        // A null, empty or missing path is ignored, and the previous path and wave stay in place.
        if (!checkPathIsAvaild(audioPath))
            return;

        // Stopping first clears isPrepare, so the new path is prepared on the next play().
        stop();
        mAudioPath = audioPath;

        AVInfo avInfo = new AVInfo();
        AVUtils.avInfo(audioPath, avInfo, false);
        // Integer division truncates, so a reported 4500 becomes 4 and the label reads 4s.
        int duration = avInfo.duration / 1000;
        tvDuration.setText(duration + "s");

        // 具体的每秒波形数
        mSamplePerSecond = Math.round((Utils.getRealPixel(300) / swSound.getWaveWidth() + 1) / 2 * 1f / Math.max(duration, 1));
        byte[] wavesByte = AVUtils.avAudioWave(audioPath, mSamplePerSecond, avInfo, null);
        // With no wave bytes, mWaveData keeps the previous clip's data.
        if (wavesByte != null && wavesByte.length > 0) {
            mWaveData = new ArrayList<>();
            for (int i = 0; i < wavesByte.length; i++) {
                int value = wavesByte[i];
                // Negative bytes are mirrored, so values run from 0 to 128. The byte was widened
                // to int first, so -128 becomes 128.
                if (value < 0)
                    value = -value;
                mWaveData.add(value);
            }
            swSound.drawWave();
            swSound.prepareWaveBgk(mWaveData);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == ivPlayControl) {
            if (mPlayer == null)
                return;

            // The same button toggles. While playing, a click pauses; otherwise the click is
            // reported for the sMine or sTa source and playback starts.
            if (mPlayer.isPlaying()) {
                pause();
            } else {
                if (mFrom == sMine) {
                    SocialityShenCeStat.onClickByRes(getContext(), R.string.社交模块_个人中心_我的个人信息页_我的信息页_播放录音);
                } else if (mFrom == sTa) {
                    SocialityShenCeStat.onClickByRes(getContext(), R.string.社交模块_个人中心_ta的个人信息页_查看个人信息页_播放TA的语音);
                }
                play();
            }
        }
    }

    private boolean checkPathIsAvaild(String path) {
        if (TextUtils.isEmpty(path))
            return false;
        final File file = new File(path);
        return file.exists();
    }


    // -----------------------------------播放器----------------------------------

    // 暂停播放录音
    private void pause() {
        // Without a path nothing is loaded, so pause does nothing.
        if (TextUtils.isEmpty(mAudioPath))
            return;

        // Draw ticks are cancelled even when the player is not playing.
        mDrawHandler.removeCallbacksAndMessages(null);
        if (mPlayer != null && mPlayer.isPlaying()) {
            ivPlayControl.setImageResource(R.drawable.audio_record_play);
            // The position is read before pause() so that play() can seek back to it.
            mCurDuration = mPlayer.getCurrentPosition();
            mPlayer.pause();
        }
    }

    // 停止播放录音
    public void stop() {
        mDrawHandler.removeCallbacksAndMessages(null);
        isPrepare = false;
        mWaveIndex = 0;
        mCurDuration = 0;
        swSound.resetUI();
        ivPlayControl.setImageResource(R.drawable.audio_record_play);
        // The player is stopped but not reset. play() resets it because isPrepare is now false.
        if (mPlayer != null)
            mPlayer.stop();
    }

    // 播放
    public void play() {
        if (TextUtils.isEmpty(mAudioPath))
            return;

        ivPlayControl.setImageResource(R.drawable.audio_record_stop);
        if (isPrepare) {// 资源已准备好，播放跳到播放时间的下一个位置
            swSound.drawWave();
            mPlayer.start();
            // Seeks one millisecond past the saved position. After completion mCurDuration is 0,
            // so this seeks to 1.
            mPlayer.seekTo(mCurDuration + 1);
            mDrawHandler.post(mDrawRunnable);
        } else {
            try {
                // reset() returns the stopped or fresh player to idle so a new data source can be
                // set. onPrepared then starts playback once async preparation finishes.
                mPlayer.reset();
                mPlayer.setDataSource(mAudioPath);
                mPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void recycle() {
        mDrawHandler.removeCallbacksAndMessages(null);
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            // After release the field is null, so onClick ignores clicks from then on.
            mPlayer = null;
        }
        swSound.recycle();
    }

    private Runnable mDrawRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself once every stored sample has been drawn, or when there is
            // no wave data.
            if (mWaveData != null && mWaveIndex < mWaveData.size()) {
                swSound.addSoundDb(mWaveData.get(mWaveIndex));
                mWaveIndex++;
                // The delay is 1000 divided by the samples per second in integer math; for
                // example, 4 samples per second posts every 250 ms.
                mDrawHandler.postDelayed(mDrawRunnable, 1000 / mSamplePerSecond);
            }
        }
    };

    // 设置跳转来源
    public void setComeFrom(int from) {
        mFrom = from;
    }
}
