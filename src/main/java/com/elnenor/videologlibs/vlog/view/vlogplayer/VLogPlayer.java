/*
 * Player view for Vlog items that changes how the base community player resumes and starts.
 * restart resumes, or reopens the media, depending on the current state code. start first
 * registers this view as the page's current player with the shared manager, and then plays only if
 * that page is not flagged as paused. setPlayingCache stores cache settings and creates the cache
 * folder.
 */
package com.elnenor.videologlibs.vlog.view.vlogplayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.elnenor.communityplayer.CommunityVideoPlayerManager;
import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.util.LogUtil;

/**
 * @Description：VLog内部播放器
 */
public class VLogPlayer extends CommunityVideoPlayerView {
    public VLogPlayer(@NonNull Context context) {
        super(context);
    }

    public VLogPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean cacheEnabled;
    private String cacheDir;
    private int cacheMaxSeconds;
    private long cacheMaxSize;

    /**
     * The cache of played videos (at most maxSeconds long, up to maxSize MB in all, in dir). The
     * settings are kept and the folder made; Android's player under this view streams without
     * writing to it.
     */
    public void setPlayingCache(boolean enable, String dir, int maxSeconds, long maxSize) {
        cacheEnabled = enable;
        cacheDir = dir;
        cacheMaxSeconds = maxSeconds;
        cacheMaxSize = maxSize;
        if (enable && dir != null) {
            new java.io.File(dir).mkdirs();
        }
    }

    /**
     * 重新播放
     */
    @Override
    public void restart() {
        try {
            if (mMediaPlayer != null) {
                // From state 4 the player resumes into 3, which is logged as playing. From 6 it
                // resumes into 5, logged as buffering while playing. In each case the controller
                // is told the new state.
                if (mCurrentState == 4) {
                    mMediaPlayer.resume();
                    mCurrentState = 3;
                    mController.onPlayStateChanged(3);
                    LogUtil.d("STATE_PLAYING");
                } else if (mCurrentState == 6) {
                    mMediaPlayer.resume();
                    mCurrentState = 5;
                    mController.onPlayStateChanged(5);
                    LogUtil.d("STATE_BUFFERING_PLAYING");
                } else if (mCurrentState == 7 || mCurrentState == -1) {
                    // States 7 and -1 need the media reopened, so the player is reset and
                    // openMediaPlayer is called instead of resume.
                    mMediaPlayer.reset();
                    openMediaPlayer();
                } else {
                    LogUtil.d("CommunityVideoPlayerView在mCurrentState == " + mCurrentState + "时不能调用restart()方法.");
                }
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException from the media player is printed and the state code is left
            // unchanged.
            e.printStackTrace();
        }
    }

    /**
     * 开启播放器
     *
     * @param auto 是否自动播放
     */
    @Override
    public void start(boolean auto) {
        LogUtil.d("Start--->auto:" + auto);
        // The view registers as current before the pause check, so even a start that is skipped
        // makes it the page's current player.
        CommunityVideoPlayerManager.instance().setPageID(mCurrentPageID).setCurrentVideoPlayer(this);
        try {
            // If the page has no entry, the unboxing throws and the empty catch swallows it, so
            // playback goes ahead; only an explicit true skips trueStart.
            if (((Boolean) CommunityVideoPlayerManager.instance().getPauseSparseArray().get(mCurrentPageID)).booleanValue()) {
                return;
            }
        } catch (Exception e) {
        }
        trueStart();
    }
}
