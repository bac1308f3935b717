/*
 * Routes a video player controller's callbacks to one optional PlayStateListener. A size change
 * requests a new layout and then notifies the listener, and four play-state codes are forwarded to
 * matching listener methods. The gesture, progress, volume, brightness, mute, screen-mode and
 * cover hooks have empty bodies, so those base callbacks change nothing here.
 */
package com.velrivex.common.creationpage.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elnenor.communityplayer.BaseVideoPlayerController;
import com.elnenor.communityplayer.ScreenMode;

public class VideoViewController extends BaseVideoPlayerController {

    /**
     * Holds at most one listener: each setter call replaces the previous one, and while it is null
     * every event is dropped.
     */
    private PlayStateListener playStateListener;

    public VideoViewController(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
    }

    @Override
    protected void onViewClick() {
    }

    @Override
    protected void reset() {

    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {

    }

    @Override
    protected void hideChangePosition() {

    }

    @Override
    protected void showChangeVolume(int newVolumeProgress) {

    }

    @Override
    public void onVideoSizeChange(int w, int h) {
        // Layout is requested before the listener is told, so the new size is already queued for
        // measuring when the listener runs.
        requestLayout();
        if (playStateListener != null) {
            playStateListener.onVideoSizeChanged();
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playStateListener != null) {
            // Only codes -1, 2, 7 and 8 are forwarded, to onError, onPrepared, onComplete and
            // onFirstFrameStart in that order; any other code matches no case and is ignored.
            switch (playState) {
                case -1:
                    playStateListener.onError();
                    break;
                case 2:
                    playStateListener.onPrepared();
                    break;
                case 7:
                    playStateListener.onComplete();
                    break;
                case 8:
                    playStateListener.onFirstFrameStart();
                    break;
            }
        }
    }

    @Override
    protected void onPlayModeChanged(ScreenMode screenMode) {

    }

    @Override
    protected void onMuteModeChanged(boolean isMute, boolean touchMuteViewEnable) {

    }

    @Override
    public void loadCoverImage(String url) {
    }

    @Override
    protected void hideChangeVolume() {
    }

    @Override
    protected void showChangeBrightness(int newBrightnessProgress) {
    }

    @Override
    protected void hideChangeBrightness() {

    }

    @Override
    protected void updateProgress() {

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface PlayStateListener {
        void onError();

        void onPrepared();

        void onComplete();

        void onFirstFrameStart();

        void onVideoSizeChanged();
    }

    public void setmOnPlayStateChangedListener(PlayStateListener listener) {
        playStateListener = listener;
    }
}
