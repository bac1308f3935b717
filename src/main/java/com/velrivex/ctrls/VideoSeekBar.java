/*
 * Builds a bottom-aligned row with a current-time label, a seek bar that fills the remaining
 * width, and a total-time label. It then keeps that row in step with either an Aliyun VOD player
 * or an Android MediaPlayer, held as one Object. Binding a player sets both the seek bar and an
 * external preview bar to the duration in milliseconds. It then starts a Handler loop that reads
 * the playback position every 10 ms. A drag pauses the player and stops the loop; releasing seeks,
 * resumes playback if it had been playing, restarts the loop and notifies the listener. recycle()
 * ends the loop and drops the player.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.velrivex.utils.Utils;

import java.text.DecimalFormat;
import java.text.Format;

public class VideoSeekBar extends RelativeLayout{
    /**
     * Shorthands for the layout size constants used when building the row.
     */
    int WC = LayoutParams.WRAP_CONTENT;
    int MP = LayoutParams.MATCH_PARENT;
    LayoutInflater mInflater;
    TextView mCurTimeLabel;
    TextView mTotalTimeLabel;
    SeekBar mSeekBar;
    ProgressBar mPreviewBar;
    Handler mSeekHandler = new Handler();

    /**
     * Last position in milliseconds, either read from the player by the polling loop or taken from
     * the seek bar after a drag.
     */
    int curProgress = 0;
    /**
     * Pads seconds to two digits, so 5 becomes "05".
     */
    Format f2 = new DecimalFormat("00");
    /**
     * Typed as Object so either player type can be bound; every use branches on instanceof.
     */
    Object mMediaPlayer;
    LinearLayout mContainer;
    RelativeLayout.LayoutParams rl_P;
    LinearLayout.LayoutParams ll_P;
    /**
     * Duration in milliseconds, read once at binding; stays 0 until a player is bound.
     */
    int maxDuration = 0;
    boolean isTouchSeekbar = false;

    OnSeekListener mSeekListener;

    public VideoSeekBar(Context context) {
        super(context);
        initView(context);
        initListener(context);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initListener(context);
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initListener(context);
    }


    private void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        {//seekbar
            mContainer = new LinearLayout(context);
            mContainer.setOrientation(LinearLayout.HORIZONTAL);
            mContainer.setGravity(Gravity.CENTER_VERTICAL);
            // The row spans the full width and sits above the bottom edge by a scaled margin.
            rl_P = new RelativeLayout.LayoutParams(MP, WC);
            rl_P.addRule(ALIGN_PARENT_BOTTOM);
            rl_P.bottomMargin = Utils.getRealPixel(28);
            addView(mContainer, rl_P);
            {
                //video current time
                mCurTimeLabel = new TextView(context);
                ll_P = new LinearLayout.LayoutParams(WC,WC);
                ll_P.rightMargin = Utils.getRealPixel(24);
                ll_P.leftMargin = Utils.getRealPixel(30);
                mCurTimeLabel.setTextColor(Color.WHITE);
                mCurTimeLabel.setGravity(Gravity.CENTER);
                mCurTimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
                mContainer.addView(mCurTimeLabel, ll_P);
                // Inflated without a parent, so the LinearLayout params set below decide its size.
                mSeekBar = (SeekBar) mInflater.inflate(R.layout.seekbarlayout, null);
                // Zero width with weight 1 gives the seek bar all the width left between the two
                // labels.
                ll_P = new LinearLayout.LayoutParams(0, WC);
                ll_P.weight = 1;
                mContainer.addView(mSeekBar, ll_P);
                //video total time
                mTotalTimeLabel = new TextView(context);
                ll_P = new LinearLayout.LayoutParams(WC,WC);
                ll_P.rightMargin = Utils.getRealPixel(30);
                ll_P.leftMargin =  Utils.getRealPixel(24);
                mTotalTimeLabel.setTextColor(Color.WHITE);
                mTotalTimeLabel.setGravity(Gravity.CENTER);
                mTotalTimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
                mContainer.addView(mTotalTimeLabel, ll_P);
            }
        }

    }

    /**
     * Uses the duration as the max of both bars, so player positions can be set on them directly;
     * posting the runnable starts the polling loop.
     */
    public void bindVideoPlayer(AliyunVodPlayer mediaPlayer, ProgressBar previewBar) {
        this.mPreviewBar = previewBar;
        this.mMediaPlayer = mediaPlayer;
        maxDuration = (int) mediaPlayer.getDuration();
        initTime(maxDuration);
        mTotalTimeLabel.setText(initTime(maxDuration));
        mSeekBar.setMax(maxDuration);
        mPreviewBar.setMax(maxDuration);
        mSeekHandler.post(mSeekProgress);
    }
    public void bindVideoPlayer(MediaPlayer mediaPlayer, ProgressBar previewBar) {
        this.mPreviewBar = previewBar;
        this.mMediaPlayer = mediaPlayer;
        maxDuration = mediaPlayer.getDuration();
        initTime(maxDuration);
        mTotalTimeLabel.setText(initTime(maxDuration));
        mSeekBar.setMax(maxDuration);
        mPreviewBar.setMax(maxDuration);
        mSeekHandler.post(mSeekProgress);
    }

    /**
     * Converts a 0–100 buffer percentage to milliseconds, e.g. 50 with a 120000 ms duration gives
     * 60000; ignored until a duration is known.
     */
    public  void setSecondaryProgress(int progress){
        if(maxDuration>0) {
            mSeekBar.setSecondaryProgress((int) (progress*maxDuration*1.0f/100));
            mPreviewBar.setSecondaryProgress((int) (progress*maxDuration*1.0f/100));
        }
    }
    /**
     * Whether playback was running when the current drag began; decides if playback resumes after
     * the seek.
     */
    boolean isPlaying = true;
    private void initListener(Context context) {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing at touch start also stops polling, so the loop cannot move the thumb
                // under the finger.
                pauseVideo();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateVideoProgress(seekBar);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

    }
    /**
     * Records the play state before pausing, because pausing would make it read as not playing.
     */
    void pauseVideo(){
        if(mMediaPlayer!=null&&mMediaPlayer instanceof IAliyunVodPlayer){
            isPlaying = ((IAliyunVodPlayer)mMediaPlayer).getPlayerState() == IAliyunVodPlayer.PlayerState.Started;
            mSeekHandler.removeCallbacks(mSeekProgress);
            ((IAliyunVodPlayer)mMediaPlayer).pause();
        }else if(mMediaPlayer!=null&&mMediaPlayer instanceof MediaPlayer){
            isPlaying =  ((MediaPlayer)mMediaPlayer).isPlaying();
            mSeekHandler.removeCallbacks(mSeekProgress);
            ((MediaPlayer)mMediaPlayer).pause();
        }
    }

    /**
     * Seeks to the thumb position in milliseconds and restarts playback only if it ran before the
     * drag. It removes pending callbacks before posting again so that only one polling loop runs.
     * The listener then receives the target position.
     */
    void updateVideoProgress(SeekBar seekBar){
        if(mMediaPlayer!=null){
            mSeekHandler.removeCallbacks(mSeekProgress);
            curProgress = seekBar.getProgress();
            if(mMediaPlayer instanceof IAliyunVodPlayer) {
                ((IAliyunVodPlayer) mMediaPlayer).seekTo(curProgress);
            }else if(mMediaPlayer instanceof MediaPlayer) {
                ((MediaPlayer) mMediaPlayer).seekTo(curProgress);
            }
            if(isPlaying) {
                if (mMediaPlayer instanceof AliyunVodPlayer) {
                    ((AliyunVodPlayer) mMediaPlayer).start();
                } else if (mMediaPlayer instanceof MediaPlayer) {
                    ((MediaPlayer) mMediaPlayer).start();
                }
            }
            mSeekHandler.post(mSeekProgress);
            if(mSeekListener!=null){
                mSeekListener.onSeekTo(curProgress);
            }
        }
    }

    /**
     * Example: 125400 ms gives seconds 125.4 % 60 = 5.4, truncated to 5, and minutes 2, so "2:05".
     * Minutes never roll into hours, so 3725000 ms gives "62:05".
     */
    private String initTime(int millisecond){
        int second =(int) (1.0f*millisecond/1000%60);
        int minute =(millisecond/1000/60);
        return minute+":"+f2.format(second);
    }

    /**
     * Reschedules itself every 10 ms and runs until its callbacks are removed; an exception before
     * the repost also ends the loop.
     */
    private Runnable mSeekProgress =new Runnable() {
        @Override
        public void run() {
            try{
                if(mMediaPlayer instanceof AliyunVodPlayer){
                    curProgress = (int) ((AliyunVodPlayer)mMediaPlayer).getCurrentPosition();
                }else if(mMediaPlayer instanceof MediaPlayer){
                    curProgress = ((MediaPlayer)mMediaPlayer).getCurrentPosition();
                }
                Log.d("啊啊啊", "run: 当前时间"+curProgress);
                mSeekBar.setProgress(curProgress);
                mPreviewBar.setProgress(curProgress);
                mCurTimeLabel.setText(initTime(curProgress));
                mSeekHandler.postDelayed(mSeekProgress,10);
            }catch (Exception e){e.printStackTrace();}
        }
    };

    /**
     * Drops all pending polling callbacks and the player reference; the null check makes a second
     * call do nothing.
     */
    public void recycle(){
        if(mSeekHandler!=null) {
            mSeekHandler.removeCallbacksAndMessages(null);
            mSeekHandler =null;
        }
        mMediaPlayer =null;
    }

    public void setOnSeekListener(OnSeekListener seekListener) {
        this.mSeekListener = seekListener;
    }

    /**
     * Called after a user drag, with the position in milliseconds that the player was sent to.
     */
    public interface OnSeekListener{
        void onSeekTo(int toMillisecond);
    }
}
