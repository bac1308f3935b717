/*
 * Builds a two-layer overlay for one player: a cover image that fills the view and a centered play
 * icon added after it, so the icon draws on top. The player reports its state through
 * onPlayStateChanged. At the first drawn frame both layers hide; while playing only the icon
 * hides; on pause, completion or error the icon shows again if playIconVisible allows it. A tap in
 * onViewClick pauses, starts or restarts the player held in mCommunityVideoPlayer. The progress,
 * screen-mode, mute and gesture-feedback hooks are empty, so this controller shows no seek, volume
 * or brightness feedback.
 */
package com.elnenor.communityplayer.controller;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.elnenor.communityplayer.BaseVideoPlayerController;
import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.ScreenMode;

/**
 * Controller of the video being published: its cover, and a play icon that a tap toggles with
 * playback.
 */
public class PublishPlayerController extends BaseVideoPlayerController {

    /**
     * Fills the whole controller; FIT_CENTER scales the cover to fit without cropping, so empty
     * bands may show beside it.
     */
    private final ImageView coverView;
    private final ImageView playView;
    /**
     * Setting kept so that reset and later state changes honour a hidden icon; true until
     * setPlayIconVisible(false) is called.
     */
    private boolean playIconVisible = true;

    public PublishPlayerController(@NonNull Context context) {
        super(context);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(coverView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playView = new ImageView(context);
        playView.setImageResource(android.R.drawable.ic_media_play);
        // Wrap-content params with CENTER_IN_PARENT keep the icon at its own size in the middle of
        // the cover.
        LayoutParams center = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        center.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(playView, center);
    }

    public void setPlayIcon(int resId) {
        playView.setImageResource(resId);
    }

    /**
     * Applies at once and is also remembered for every later reset and state change.
     */
    public void setPlayIconVisible(boolean visible) {
        playIconVisible = visible;
        playView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void reset() {
        // Back to the look before playback: cover shown, icon shown unless it was turned off.
        coverView.setVisibility(VISIBLE);
        playView.setVisibility(playIconVisible ? VISIBLE : GONE);
    }

    @Override
    public void loadCoverImage(String url) {
        // A null url does nothing, so any cover loaded earlier stays in place.
        if (url != null) {
            Glide.with(getContext()).load(url).into(coverView);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            // The cover stays up through STATE_PLAYING and is removed only here, once a frame has
            // been drawn, so it covers the view until video is on screen.
            case CommunityVideoPlayerView.STATE_FIRST_FRAME:
                coverView.setVisibility(GONE);
                playView.setVisibility(GONE);
                break;
            case CommunityVideoPlayerView.STATE_PLAYING:
                playView.setVisibility(GONE);
                break;
            case CommunityVideoPlayerView.STATE_PAUSED:
            case CommunityVideoPlayerView.STATE_COMPLETED:
            case CommunityVideoPlayerView.STATE_ERROR:
                playView.setVisibility(playIconVisible ? VISIBLE : GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void updateProgress() {
    }

    @Override
    protected void onPlayModeChanged(ScreenMode screenMode) {
    }

    @Override
    protected void onMuteModeChanged(boolean mute, boolean byUser) {
    }

    @Override
    protected void onViewClick() {
        CommunityVideoPlayerView player = mCommunityVideoPlayer;
        if (player == null) {
            return;
        }
        // Buffering during playback counts as playing, so a tap then pauses instead of restarting.
        if (player.isPlaying() || player.isBufferingPlaying()) {
            player.pause();
        } else if (player.isIdle()) {
            player.start(false);
        } else {
            player.restart();
        }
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
    protected void hideChangeVolume() {
    }

    @Override
    protected void showChangeBrightness(int newBrightnessProgress) {
    }

    @Override
    protected void hideChangeBrightness() {
    }
}
