/*
 * A bottom-aligned playback bar for a MediaPlayer. It shows the current time, a draggable SeekBar
 * and the total time in one row, and mirrors progress onto an external preview ProgressBar. After
 * bindVideoPlayer, a Handler loop polls the player about every 10 ms to move both bars and the
 * time label. Dragging stops the loop and pauses the player. Releasing seeks, resumes playback
 * only if it was playing before, restarts the loop and notifies the OnSeekListener. Both bars use
 * milliseconds as their units, so bar progress and player position are the same number.
 */
package com.elnenor.socialitylib.ui.widget.videoplay;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.Utils;

import java.text.DecimalFormat;
import java.text.Format;

/**
 * 定义视频seekbar（用于复杂视频播放功能）
 *
 */
public class VideoSeekBar extends RelativeLayout {


    /**
     * Shared scratch layout params; each child added in initView gets a fresh instance assigned
     * here before addView.
     */
    LinearLayout.LayoutParams ll_P;
    RelativeLayout.LayoutParams rl_P;
    int WC = LayoutParams.WRAP_CONTENT;
    int MP = LayoutParams.MATCH_PARENT;

    TextView mCurTimeLabel;//当前时间label
    TextView mTotalTimeLabel;//总体时间label
    SeekBar mSeekBar;//进度条
    ProgressBar mPreviewBar;//预览进度条
    LinearLayout mContainer;//容器
    OnSeekListener mSeekListener;//拖动监听
    MediaPlayer mMediaPlayer;//全局播放器引用
    LayoutInflater mInflater;//用于inflat
    Handler mSeekHandler = new Handler();
    /**
     * Last position in ms that the user dropped the thumb at, passed to seekTo and the listener.
     */
    int curProgress = 0;//记录拖动进度
    Format timeFormat = new DecimalFormat("00");//格式化
    int maxDuration = 0;//最大时常
    boolean isTouchSeekbar = false;//是否拖动进度条
    boolean isPlaying = true;//拖动前是否正在播放，松手后据此恢复播放

    /**
     * Polling loop: it reposts itself only while a player is bound, so a null player ends the
     * chain. An exception thrown before the repost also ends it.
     */
    private Runnable mSeekProgress = new Runnable() {
        public void run() {
            try {
                if (mMediaPlayer != null) {
                    int nCurPos = mMediaPlayer.getCurrentPosition();//需要同步到progressbar，10ms刷新一次
                    mSeekBar.setProgress(nCurPos);
                    mPreviewBar.setProgress(nCurPos);
                    mCurTimeLabel.setText(initTime(nCurPos));
                    mSeekHandler.postDelayed(mSeekProgress, 10);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Every constructor calls initView before initListener, because the listener is attached to
     * mSeekBar, which initView creates.
     */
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

    public VideoSeekBar(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        initListener(context);
    }

    /**
     * 设置UI
     *
     * @param context
     */
    private void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The row spans the full width and sits 32 scaled units above the bottom edge of this
        // layout.
        rl_P = new LayoutParams(MP, WC);
        rl_P.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl_P.bottomMargin = Utils.getRealPixel(32);
        this.addView(mContainer, rl_P);

        mCurTimeLabel = new TextView(context);
        ll_P = new LinearLayout.LayoutParams(WC, WC);
        ll_P.leftMargin = Utils.getRealPixel(4);
        ll_P.rightMargin = Utils.getRealPixel(24);
        mCurTimeLabel.setTextColor(0xffffffff);
        mCurTimeLabel.setGravity(Gravity.CENTER);
        mCurTimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mContainer.addView(mCurTimeLabel, ll_P);


        mSeekBar = (SeekBar) mInflater.inflate(R.layout.seekbarlayout, null);
        // Zero width with weight 1 lets the SeekBar fill whatever space the two time labels leave.
        ll_P = new LinearLayout.LayoutParams(0, WC);
        ll_P.weight = 1;
        mContainer.addView(mSeekBar, ll_P);

        mTotalTimeLabel = new TextView(context);
        ll_P = new LinearLayout.LayoutParams(WC, WC);
        ll_P.leftMargin = Utils.getRealPixel(24);
        ll_P.rightMargin = Utils.getRealPixel(40);
        mTotalTimeLabel.setTextColor(0xffffffff);
        mTotalTimeLabel.setGravity(Gravity.CENTER);
        mTotalTimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mContainer.addView(mTotalTimeLabel, ll_P);

    }

    /**
     * Call this before setSecondaryProgress has any effect. It sets both bars' maximum to the
     * duration in ms and starts the polling loop.
     */
    public void bindVideoPlayer(MediaPlayer player, ProgressBar previewBar) {
        mPreviewBar = previewBar;
        mMediaPlayer = player;
        maxDuration = mMediaPlayer.getDuration();
        initTime(maxDuration);
        mTotalTimeLabel.setText(initTime(maxDuration));
        mSeekBar.setMax(maxDuration);
        mPreviewBar.setMax(maxDuration);
        mSeekHandler.post(mSeekProgress);
    }

    /**
     * Takes a percentage and converts it to ms of the duration. For example, 50 with a duration of
     * 120000 gives 60000. Nothing happens until a player with a positive duration is bound, which
     * also guarantees mPreviewBar is set.
     */
    public void setSecondaryProgress(int secondaryProgress) {
        if (maxDuration > 0) {
            mSeekBar.setSecondaryProgress((int) (secondaryProgress * maxDuration * 1.0f / 100));
            mPreviewBar.setSecondaryProgress((int) (secondaryProgress * maxDuration * 1.0f / 100));
        }
    }

    private void initListener(final Context context) {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                // Records the play state before pausing and stops polling so the loop does not
                // pull the thumb back while the user drags.
                if (mMediaPlayer != null) {
                    isPlaying = mMediaPlayer.isPlaying();
                    mSeekHandler.removeCallbacks(mSeekProgress);
                    mMediaPlayer.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                if (mMediaPlayer != null) {
                    // Cleared again before the repost below, so only one polling loop runs after
                    // the drag.
                    mSeekHandler.removeCallbacks(mSeekProgress);
                    curProgress = arg0.getProgress();
                    mMediaPlayer.seekTo(curProgress);
                    // Playback resumes only if it was running when the drag began, so a paused
                    // video stays paused at the new position.
                    if (isPlaying) {
                        mMediaPlayer.start();
                    }
                    mSeekHandler.post(mSeekProgress);
                    if (mSeekListener != null) {
                        mSeekListener.onSeekTo(curProgress);
                    }
                }
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            }
        });
    }

    /**
     * Formats ms as whole minutes and zero-padded seconds. For example, 125000 gives 125000/60000
     * = 2 minutes and 125 % 60 = 5 seconds, which prints "2:05".
     */
    private String initTime(int time) {
        return time / 60000 + ":" + timeFormat.format((int) (time * 1.0f / 1000 % 60));
    }

    /**
     * Removes every pending post, including the polling loop, then drops the handler and player
     * references.
     */
    public void recycle() {
        if (mSeekHandler != null) {
            mSeekHandler.removeCallbacksAndMessages(null);
            mSeekHandler = null;
        }
        mMediaPlayer = null;
    }

    public void setOnSeekListener(OnSeekListener listener) {
        this.mSeekListener = listener;
    }

    public interface OnSeekListener {
        public void onSeekTo(int curProgress);
    }

}
