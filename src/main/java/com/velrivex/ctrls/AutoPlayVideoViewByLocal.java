/*
 * Plays a local video with Android's MediaPlayer onto a SurfaceView that it adds to mVideoLayout.
 * The path is kept in mPath, so each time a surface is created after the old one was destroyed, a
 * new player is built and prepared again. mPrepared keeps the play button from starting a player
 * that is not ready. The video loops through setLooping. A size-change listener fits the surface
 * to the screen without changing the video's aspect ratio. This class shows no cover image, does
 * not support mute and never shows the loading spinner.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.velrivex.common.browser.AutoPlayActivity;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.Utils;

import java.io.IOException;

public class AutoPlayVideoViewByLocal extends BaseAutoPlayVideoView {

    private MediaPlayer mMediaPlayer;
    /**
     * Kept so that surfaceCreated can prepare the same source again after the surface is destroyed
     * and the player released.
     */
    private String mPath;
    /**
     * False from the moment a player is created until onPrepared runs, since MediaPlayer.start is
     * only valid once preparation is done.
     */
    private boolean mPrepared;

    public AutoPlayVideoViewByLocal(Context context) {
        super(context);
    }

    public AutoPlayVideoViewByLocal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPlayVideoViewByLocal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initSurfaceView() {
        // Marks loading as finished at once, because this class never shows the spinner.
        isLoadingFinished = true;
        mSurfaceView = new SurfaceView(getContext());
        mSurfaceView.setId(R.id.autoplay_surfaceview);
        rlp = new RelativeLayout.LayoutParams(MP, MP);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoLayout.addView(mSurfaceView, rlp);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (null == mMediaPlayer) {
                    initMediaPlayer();
                    // If no path has been set yet, setPath returns early and the new player stays
                    // idle until a path arrives.
                    setPath(mPath);
                }
                //设置一个surfaceview渲染视频流
                mMediaPlayer.setDisplay(holder);

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // mPath survives this release, so the next surfaceCreated rebuilds and prepares
                // the player again.
                if (null != mMediaPlayer) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        });
    }

    @Override
    public void initMediaPlayer() {
        if(null != mMediaPlayer){
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        mPrepared = false;
        //循环播放
        mMediaPlayer.setLooping(true);
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Both channels take the current music stream volume index.
        mMediaPlayer.setVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC), mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mSeekBar.bindVideoPlayer(mMediaPlayer, mPreviewBar);
                resetLoadingLayout();
                // mPrepared is set only after the seek bar is bound, just before playback starts.
                mPrepared = true;
                mMediaPlayer.start();
            }
        });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                DialogUtils.showToast(getContext(),"播放器出错",0);
                ((AutoPlayActivity) mContext).finishWithAnimation();
                // Returning false tells MediaPlayer the error was not handled, so it would call a
                // completion listener; none is set here.
                return false;
            }
        });

        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (null != mSurfaceView) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    int screenH = Utils.getScreenH();
                    // Example on a 1080x1920 screen. A 1280x720 video gives scale = 1920*1280/720
                    // ≈ 3413, which is over 1080, so the surface becomes 1080 wide and
                    // 1080*720/1280 = 607 high. A 720x1280 video gives 1080, so it becomes
                    // 1080x1920.
                    float scale =  screenH * width * 1.0f / height;
                    if (scale <= Utils.getScreenW()) {
                        lp.height = screenH;
                        lp.width = (int) scale;
                    } else {
                        lp.height = (int) (Utils.getScreenW() * height * 1.0f / width);
                        lp.width = Utils.getScreenW();
                    }
                    mSurfaceView.setLayoutParams(lp);
                    resetPreviewBar();
                }
            }
        });
    }


    @Override
    public void setFirstFrame(final String firstFrameUrl) {

    }

    @Override
    public void setPath(String path) {
        // A path is stored even when no player exists yet, so surfaceCreated can apply it later.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        mPath = path;
        if(null!=mMediaPlayer){
            try {
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                DialogUtils.showToast(getContext(),"播放器出错",0);
                ((AutoPlayActivity) mContext).finishWithAnimation();
            }
        }

    }

    @Override
    public void setMuteMode(boolean mute) {

    }

    @Override
    public void initClickListener(View view) {
        if (view == mBackBtn) {
            ((AutoPlayActivity) mContext).finishWithAnimation();
        } else if (view == mPlayControler) {
            hideWidgetDelay();
            // Toggles on isPlaying, and starts only once the player has been prepared.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mPlayControler.setImageResource(R.drawable.video_start_icon_selector);
            } else if (mMediaPlayer != null && !mMediaPlayer.isPlaying() && mPrepared){
                mMediaPlayer.start();
                mPlayControler.setImageResource(R.drawable.video_pause_icon_selector);
            }
        }  else if (view == mVoiceBtn) {
            // 本地播放不支持静音切换
        } else if (view == this) {
            if (!isShowWidget) {
                showWidget();
            } else {
                mHandler.removeCallbacks(mHideWidgetRunnable);
                hideWidget();
            }
        }
    }

    @Override
    public void onStart() {
        try {
            if (null != mMediaPlayer) {
                // Returning to the view replays from the start. Any exception, such as
                // IllegalStateException from a player that is not prepared, is only logged.
                mMediaPlayer.seekTo(0);
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    public void onPause() {
        try {
            if (null != mMediaPlayer) {
                // Only pauses. Unlike the Aliyun view, no voice setting is saved here.
                mMediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onClose() {
        try {
            // Teardown runs in the same order as the Aliyun view. Afterwards all the fields are
            // null and the view cannot play again.
            if (null != mMediaPlayer) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mSurfaceView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != mSeekBar) {
            mSeekBar.recycle();
            mSeekBar = null;
        }
        //清除缓存
        Glide.get(getContext()).clearMemory();

        if (null != mFirstFrame) {
            mFirstFrame.setImageBitmap(null);
            mFirstFrame = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        mHideWidgetRunnable = null;

        super.onClose();
    }

    private void showWidget() {
        isShowWidget = true;

        hideWidgetDelay();

        mPreviewBar.setVisibility(GONE);
        mWidgetContainer.clearAnimation();
        mWidgetContainer.setVisibility(VISIBLE);
        // Any player that is not playing, whether paused or still preparing, shows the start icon.
        // A null player shows the pause icon.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying() ) {
            mPlayControler.setImageResource(R.drawable.video_start_icon_selector);
        } else {
            mPlayControler.setImageResource(R.drawable.video_pause_icon_selector);
        }
    }

    private void resetPreviewBar() {
        // The preview bar comes back only while the control overlay is hidden, since showWidget
        // hides the bar.
        if (!isShowWidget) {
            mPreviewBar.setVisibility(VISIBLE);
        }
    }
}
