/*
 * Base of the player's overlay controls. It listens to its own touches and turns them into a click
 * or, in full screen only, into one of three drag gestures. A gesture is chosen once, on the first
 * move that passes the threshold. It is then updated on every move through the show hooks and
 * finished on lift or cancel through the matching hide hook. A seek reaches the player only at
 * that end. Subclasses draw the look in the abstract hooks, and the player view they are attached
 * to drives the state hooks.
 */
package com.elnenor.communityplayer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/**
 * What a CommunityVideoPlayerView shows over its video: the controller is told each state change
 * (CommunityVideoPlayerView.STATE_*), the screen and mute modes, and the video size; a tap on it
 * calls onViewClick. Horizontal drags seek, vertical drags on the left and right change brightness
 * and volume, through the show and hide hooks.
 */
public abstract class BaseVideoPlayerController extends RelativeLayout implements View.OnTouchListener {

    /** Drags shorter than this (pixels) are taps. */
    private static final int THRESHOLD = 80;

    /**
     * Set by the player when it takes this controller; while it is null, every touch is handled as
     * if the player were not in full screen.
     */
    protected CommunityVideoPlayerView mCommunityVideoPlayer;

    /**
     * Per-gesture state: the down point, the chosen gesture (at most one of the three flags is
     * true), the playback position when a seek began, and the seek target it has reached.
     */
    private float downX;
    private float downY;
    private boolean needChangePosition;
    private boolean needChangeVolume;
    private boolean needChangeBrightness;
    private long gestureDownPosition;
    private int newPosition;

    public BaseVideoPlayerController(@NonNull Context context) {
        super(context);
        // The controller is its own touch listener, so subclasses get the gestures without extra
        // wiring.
        setOnTouchListener(this);
    }

    public void setVideoPlayer(CommunityVideoPlayerView player) {
        mCommunityVideoPlayer = player;
    }

    public CommunityVideoPlayerView getVideoPlayer() {
        return mCommunityVideoPlayer;
    }

    /** Back to the look before any playback. */
    protected abstract void reset();

    public abstract void loadCoverImage(String url);

    /** A CommunityVideoPlayerView.STATE_* value. */
    public abstract void onPlayStateChanged(int playState);

    public void onVideoSizeChange(int videoWidth, int videoHeight) {
    }

    protected abstract void updateProgress();

    protected abstract void onPlayModeChanged(ScreenMode screenMode);

    protected abstract void onMuteModeChanged(boolean mute, boolean byUser);

    protected abstract void onViewClick();

    protected abstract void showChangePosition(long duration, int newPositionProgress);

    protected abstract void hideChangePosition();

    protected abstract void showChangeVolume(int newVolumeProgress);

    protected abstract void hideChangeVolume();

    protected abstract void showChangeBrightness(int newBrightnessProgress);

    protected abstract void hideChangeBrightness();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Outside full screen the drags are off: every event is consumed, and each lift counts as
        // a click.
        if (mCommunityVideoPlayer == null || !mCommunityVideoPlayer.isFullScreen()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onViewClick();
                return performClick();
            }
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                needChangePosition = false;
                needChangeVolume = false;
                needChangeBrightness = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;
                // The gesture is locked once per touch. A horizontal move of 80 pixels wins over a
                // vertical one. A vertical drag acts on brightness when it began on the left half
                // of the view and on volume otherwise.
                if (!needChangePosition && !needChangeVolume && !needChangeBrightness) {
                    if (Math.abs(dx) >= THRESHOLD) {
                        needChangePosition = true;
                        gestureDownPosition = mCommunityVideoPlayer.getCurrentPosition();
                    } else if (Math.abs(dy) >= THRESHOLD) {
                        if (downX < getWidth() * 0.5f) {
                            needChangeBrightness = true;
                        } else {
                            needChangeVolume = true;
                        }
                    }
                }
                if (needChangePosition) {
                    long duration = mCommunityVideoPlayer.getDuration();
                    // The full width maps to the full duration. With a duration of 60000 ms, a
                    // width of 1080 and a dx of 540, the target is 30000 ms after the position at
                    // the start of the drag. The target is clamped to 0..duration and shown as a
                    // percentage.
                    long toPosition = (long) (gestureDownPosition + duration * dx / Math.max(getWidth(), 1));
                    newPosition = (int) Math.max(0, Math.min(duration, toPosition));
                    int progress = duration > 0 ? (int) (100f * newPosition / duration) : 0;
                    showChangePosition(duration, progress);
                }
                if (needChangeVolume) {
                    // The level comes from the drag alone, not from the current volume: dragging
                    // up by 480 pixels on a view 1920 pixels high gives 25, and any downward drag
                    // gives 0.
                    showChangeVolume((int) Math.max(0, Math.min(100, -100f * dy / Math.max(getHeight(), 1))));
                }
                if (needChangeBrightness) {
                    // Same rule as for volume.
                    showChangeBrightness((int) Math.max(0, Math.min(100, -100f * dy / Math.max(getHeight(), 1))));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (needChangePosition) {
                    // The seek happens only here, at the end of the drag, with the last computed
                    // target; a cancel applies it too.
                    mCommunityVideoPlayer.seekTo(newPosition);
                    hideChangePosition();
                    return true;
                }
                if (needChangeVolume) {
                    hideChangeVolume();
                    return true;
                }
                if (needChangeBrightness) {
                    hideChangeBrightness();
                    return true;
                }
                // A cancel without a gesture is neither a click nor a seek.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onViewClick();
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
