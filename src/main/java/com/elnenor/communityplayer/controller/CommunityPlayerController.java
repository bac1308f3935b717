/*
 * Builds a feed player's overlay in code: a cover, a play button, a spinner, a bottom progress
 * line, a time label and a screen button, stacked in a RelativeLayout. The base class calls back
 * into it (onPlayStateChanged, updateProgress, onPlayModeChanged and the gesture hooks), and each
 * callback only switches these views' visibility or content. Taps and button presses go the other
 * way, through the player reference the base class holds, which may be null, so every such path
 * checks it first. Three flags set by the page decide whether the screen button and a tap on the
 * video enter full screen, and in which orientation.
 */
package com.elnenor.communityplayer.controller;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.elnenor.communityplayer.BaseVideoPlayerController;
import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.ScreenMode;
import com.elnenor.communityplayer.myinterface.IOnClickTinyScreen;
import com.elnenor.communityplayer.util.VideoPlayerUtil;

/**
 * Controller of the feed videos: the cover until the first frame, a play button while stopped, a
 * spinner while loading, the time left and a progress line while playing, and a button that
 * enters full screen (or asks the page for its small window).
 */
public class CommunityPlayerController extends BaseVideoPlayerController {

    private final ImageView coverView;
    private final ImageView playView;
    private final ProgressBar loadingView;
    private final ProgressBar progressView;
    private final TextView timeView;
    private final ImageView screenView;

    /**
     * When set, the screen button asks the page for its small window instead of entering full
     * screen, but only while the player is not already full screen.
     */
    private IOnClickTinyScreen onClickTinyScreen;
    /**
     * Checked before anything else in onScreenButton, so a fixed player can never leave full
     * screen through this controller.
     */
    private boolean fixedFullScreen;
    /**
     * Passed to enterFullScreen from both the screen button and a tap on the video, so both paths
     * open full screen the same way.
     */
    private boolean landscapeInFullScreen;
    private boolean clickEnterFullScreen;
    /**
     * Only stored and handed back by the getters; nothing in this class reads it.
     */
    private int firstFrameWidth;
    private int firstFrameHeight;

    public CommunityPlayerController(@NonNull Context context) {
        super(context);
        // Added first, so RelativeLayout draws the cover beneath every control added after it.
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        playView = new ImageView(context);
        playView.setImageResource(android.R.drawable.ic_media_play);
        LayoutParams center = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        center.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(playView, center);
        playView.setOnClickListener(v -> togglePlay());

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        LayoutParams loadingParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadingView, loadingParams);

        progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A range of 1000 gives per-mille steps: updateProgress scales position by 1000, and
        // showChangePosition multiplies a percent by 10 to fit the same range.
        progressView.setMax(1000);
        progressView.setVisibility(GONE);
        // Height and margins here are raw pixels, not dp, so they look thinner on dense screens.
        LayoutParams progressParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(progressView, progressParams);

        timeView = new TextView(context);
        timeView.setTextColor(0xffffffff);
        timeView.setGravity(Gravity.CENTER);
        timeView.setVisibility(GONE);
        LayoutParams timeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        timeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        timeParams.setMargins(16, 0, 0, 16);
        addView(timeView, timeParams);

        screenView = new ImageView(context);
        screenView.setImageResource(android.R.drawable.ic_menu_crop);
        LayoutParams screenParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        screenParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        screenParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(screenView, screenParams);
        screenView.setOnClickListener(v -> onScreenButton());
    }

    public void setIOnClickTinyScreen(IOnClickTinyScreen listener) {
        onClickTinyScreen = listener;
    }

    /** Size of the first frame, used for the cover's shape until the video reports its own. */
    public void setFirstFrameViewWidthAndHeight(int width, int height) {
        firstFrameWidth = width;
        firstFrameHeight = height;
    }

    public int getFirstFrameWidth() {
        return firstFrameWidth;
    }

    public int getFirstFrameHeight() {
        return firstFrameHeight;
    }

    /** The player always stays full screen (a page of its own): the button leaves nothing. */
    public void setFixedFullScreen(boolean fixed) {
        fixedFullScreen = fixed;
        screenView.setVisibility(fixed ? GONE : VISIBLE);
    }

    public void setLandscapeInFullScreen(boolean landscape) {
        landscapeInFullScreen = landscape;
    }

    /** A tap on the video itself enters full screen. */
    public void setClickEnterFullScreen(boolean enter) {
        clickEnterFullScreen = enter;
    }

    /**
     * Buffering while playing counts as playing and is paused. Idle starts from scratch with
     * start(false). Every other state, such as paused, completed or error, is handed to restart().
     */
    private void togglePlay() {
        CommunityVideoPlayerView player = mCommunityVideoPlayer;
        if (player == null) {
            return;
        }
        if (player.isPlaying() || player.isBufferingPlaying()) {
            player.pause();
        } else if (player.isIdle()) {
            player.start(false);
        } else {
            player.restart();
        }
    }

    /**
     * Exiting full screen is checked before the listener, so a page that supplies a small window
     * still gets a working exit button while full screen.
     */
    private void onScreenButton() {
        CommunityVideoPlayerView player = mCommunityVideoPlayer;
        if (player == null || fixedFullScreen) {
            return;
        }
        if (player.isFullScreen()) {
            player.exitFullScreen();
        } else if (onClickTinyScreen != null) {
            onClickTinyScreen.onClickTinyScreen();
        } else {
            player.enterFullScreen(landscapeInFullScreen);
        }
    }

    /**
     * Returns the overlay to its stopped look and zeroes the progress line, so a reused view shows
     * nothing from the previous video.
     */
    @Override
    protected void reset() {
        coverView.setVisibility(VISIBLE);
        playView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        progressView.setVisibility(GONE);
        progressView.setProgress(0);
        timeView.setVisibility(GONE);
    }

    @Override
    public void loadCoverImage(String url) {
        if (url != null) {
            Glide.with(getContext()).load(url).into(coverView);
        }
    }

    /**
     * States not listed here leave every view as it is. Paused states keep the progress line and
     * time visible, showing where playback stopped.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case CommunityVideoPlayerView.STATE_PREPARING:
            case CommunityVideoPlayerView.STATE_BUFFERING_PLAYING:
                playView.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
                break;
            case CommunityVideoPlayerView.STATE_PLAYING:
            case CommunityVideoPlayerView.STATE_FIRST_FRAME:
                // PLAYING keeps the cover's current visibility, so the cover stays up until
                // FIRST_FRAME arrives, which hides it and avoids a black flash before the first
                // frame is drawn.
                coverView.setVisibility(playState == CommunityVideoPlayerView.STATE_FIRST_FRAME ? GONE : coverView.getVisibility());
                playView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                progressView.setVisibility(VISIBLE);
                timeView.setVisibility(VISIBLE);
                updateProgress();
                break;
            case CommunityVideoPlayerView.STATE_PAUSED:
            case CommunityVideoPlayerView.STATE_BUFFERING_PAUSED:
                playView.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                break;
            case CommunityVideoPlayerView.STATE_COMPLETED:
            case CommunityVideoPlayerView.STATE_ERROR:
                coverView.setVisibility(VISIBLE);
                playView.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                progressView.setVisibility(GONE);
                timeView.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void updateProgress() {
        CommunityVideoPlayerView player = mCommunityVideoPlayer;
        if (player == null) {
            return;
        }
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        progressView.setProgress(duration > 0 ? (int) (1000 * position / duration) : 0);
        timeView.setText(VideoPlayerUtil.formatTime(Math.max(0, duration - position)));
    }

    @Override
    protected void onPlayModeChanged(ScreenMode screenMode) {
        screenView.setImageResource(screenMode == ScreenMode.FullScreen
                ? android.R.drawable.ic_menu_close_clear_cancel : android.R.drawable.ic_menu_crop);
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
        if (clickEnterFullScreen && !player.isFullScreen()) {
            player.enterFullScreen(landscapeInFullScreen);
        } else {
            togglePlay();
        }
    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {
        progressView.setVisibility(VISIBLE);
        progressView.setProgress(newPositionProgress * 10);
        timeView.setVisibility(VISIBLE);
        timeView.setText(VideoPlayerUtil.formatTime(duration * newPositionProgress / 100));
    }

    @Override
    protected void hideChangePosition() {
        updateProgress();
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
