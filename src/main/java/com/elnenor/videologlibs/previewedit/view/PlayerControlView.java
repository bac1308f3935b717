/*
 * Overlays a video preview with controls in two modes. In seek mode it shows a bottom VLogSeekBar
 * and a center play icon, and horizontal drags on this view scrub. In frame mode (inScrubMode) it
 * shows a RatioMaskView and a round play/pause button instead. All user intent goes out through
 * one PlayerControlListener: taps and button clicks become onPlay or onPause, seek-bar events
 * become onSeekStart/onSeekTo/onSeekEnd, and drags become onScrubStart/onScrubbing/onScrubEnd. The
 * player reports back through setPlayStatus and setProgress, and the mode switches post their view
 * changes to the UI thread.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.videologlibs.utils.ScreenSizeView;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import app.res3.DrawableIds;
import cn.garmevio.tianutils.ScreenUtils2;

public class PlayerControlView extends RelativeLayout {
    /**
     * Full-size overlay whose background setPlayStatus turns translucent black when playback
     * pauses in seek mode, and clears otherwise.
     */
    private View contentView;
    /**
     * Starts GONE; setPlayStatus hides it again whenever it finds it visible.
     */
    private View dimView;
    private VLogSeekBar seekBar;
    private RatioMaskView frameView;
    private ImageView playIcon;
    private RoundClipImageView pauseButton;
    private LayoutParams params;
    private OnClickListener clickListener;
    /**
     * Assigned only inside setPlayStatus's posted runnable, so taps choose onPlay or onPause from
     * the player's last reported state, not from earlier taps.
     */
    private volatile boolean playing = false;
    /**
     * True from showFrameMode until showSeekMode; it is set immediately, before the posted view
     * changes run.
     */
    private volatile boolean inScrubMode = false;
    private VLogSeekBar.SeekBarListener seekListener;
    private PlayerControlListener playerControlListener;
    /**
     * X of the last processed touch; while scrubbing it moves with every event, so onScrubbing
     * receives per-move deltas rather than totals.
     */
    private float downX = 0.0f;
    /**
     * Set once a drag passes the touch slop; on up it decides between ending a scrub and toggling
     * play.
     */
    private boolean scrubbing;
    /**
     * Measured width used to turn drag distances in pixels into fractions of the view.
     */
    private int viewWidth = 0;

    public PlayerControlView(Context context) {
        super(context);
        // Must run before initViews, which hands clickListener and seekListener to the child
        // views; in the other order they would receive null.
        initListeners();
        initViews();
    }

    private void initListeners() {
        this.clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does not flip playing itself; the icon and state change only when the
                // player answers through setPlayStatus.
                if(v == pauseButton) {
                    if(playing) {
                        if(playerControlListener != null) {
                            playerControlListener.onPause();
                        }
                    }
                    else {
                        if(playerControlListener != null) {
                            playerControlListener.onPlay();
                        }
                    }
                }
            }
        };
        // Forwards seek-bar callbacks one to one; the 0–1 fraction from onSeekChanged becomes the
        // percent passed to onSeekTo.
        this.seekListener = new VLogSeekBar.SeekBarListener() {
            @Override
            public void onSeekStart() {
                if(playerControlListener != null) {
                    playerControlListener.onSeekStart();
                }
            }

            @Override
            public void onSeekChanged(float value) {
                if (playerControlListener != null) {
                    playerControlListener.onSeekTo(value);
                }
            }

            @Override
            public void onSeekEnd() {
                if(playerControlListener != null) {
                    playerControlListener.onSeekEnd();
                }
            }
        };
    }

    private void initViews() {
        // Background placeholder sized to a 9:16 frame
        dimView = new View(getContext());
        dimView.setVisibility(GONE);
        dimView.setBackgroundColor(0xff28282b);
        // Height left after subtracting toPx(87) and toPx(456); VolumeAdjustmentLayout uses the
        // same sum as its panel's top margin, so the preview area ends where that panel starts.
        int viewHeight = (int)(ScreenSizeView.getViewHeight(getContext()) - ScreenUtils2.toPx(87) - ScreenUtils2.toPx(456));
        // Width is height * 9 / 16; for example, a height of 1280 px gives 720 px.
        params = new LayoutParams((int)(viewHeight / 16f * 9), viewHeight);
        params.addRule(CENTER_IN_PARENT);
        addView(dimView, params);

        // Dim overlay shown while paused
        contentView = new View(getContext());
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.bottomMargin = ScreenUtils2.toPx(25);
        addView(contentView, params);

        // Play icon in center
        this.playIcon = new ImageView(getContext());
        playIcon.setImageResource(DrawableIds.ic_preview_edit_play);
        params = new LayoutParams(ScreenUtils2.toPx(86), ScreenUtils2.toPx(100));
        params.addRule(CENTER_IN_PARENT);
        addView(playIcon, params);

        // Frame view
        viewHeight = (int)(ScreenSizeView.getViewHeight(getContext()) - ScreenUtils2.toPx(87) - ScreenUtils2.toPx(456));
        // Unlike dimView, the frame view is not centered: it takes the full screen width at the
        // top-left, with the same height.
        this.frameView = new RatioMaskView(getContext(), ScreenUtils2.screenWidth, viewHeight);
        frameView.setVisibility(GONE);
        params = new LayoutParams(ScreenUtils2.screenWidth, viewHeight);
        addView(frameView, params);

        // Seek bar
        this.seekBar = new VLogSeekBar(getContext());
        seekBar.setvLogSeekBarListen(seekListener);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(54));
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(seekBar, params);

        // Pause button
        this.pauseButton = new RoundClipImageView(getContext());
        pauseButton.setVisibility(GONE);
        pauseButton.setOnClickListener(this.clickListener);
        pauseButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // Starts with the play icon; showFrameMode and setPlayStatus swap it to match playing.
        pauseButton.setImageResource(DrawableIds.ic_preview_edit_play);
        params = new LayoutParams(ScreenUtils2.toPx(64), ScreenUtils2.toPx(64));
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.bottomMargin = ScreenUtils2.toPx(50);
        // Children are added in this order, so later ones draw on top; the pause button, added
        // last, sits above the seek bar.
        addView(pauseButton, params);
    }

    /**
     * Sets the flag at once, then swaps the views on the UI thread; the icon is picked from
     * playing at the moment the runnable runs.
     */
    public synchronized void showFrameMode() {
        this.inScrubMode = true;
        this.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setVisibility(View.GONE);
                frameView.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                pauseButton.setImageResource(playing ? DrawableIds.ic_preview_edit_pause : DrawableIds.ic_preview_edit_play);
            }
        });
    }

    /**
     * Does nothing in seek mode, and unlike the mode switches it changes visibility directly
     * instead of posting.
     */
    public synchronized void setControlsVisible(boolean visible) {
        if(inScrubMode) {
            pauseButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public synchronized void showSeekMode() {
        this.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setVisibility(View.VISIBLE);
                frameView.setVisibility(View.GONE);
                // The center play icon comes back only if playback is paused.
                playIcon.setVisibility(playing ? View.GONE : View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }
        });
        this.inScrubMode = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if(inScrubMode) {
                    // Let child views handle touches in scrub mode
                    return false;
                }
                // Each new gesture records its start x and begins as a possible tap, not a scrub.
                downX = event.getX();
                scrubbing = false;
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                if(!scrubbing) {
                    // A scrub starts once horizontal travel exceeds the scaled touch slop; with a
                    // slop of 24 px, moving from x=100 to x=130 (30 > 24) starts it. In frame mode
                    // it never starts.
                    scrubbing = (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) && !inScrubMode;
                    if(playerControlListener != null && scrubbing) {
                        playerControlListener.onScrubStart();
                    }
                }
                if(scrubbing) {
                    // Signed fraction of the width since the previous event; in the example above,
                    // the first delta is (130 - 100) / 1080 ≈ 0.028 on a 1080 px view, because
                    // downX has not moved until now.
                    float change = (event.getX() - downX) / viewWidth;
                    downX = event.getX();
                    if(playerControlListener != null) {
                        playerControlListener.onScrubbing(change);
                    }
                }
                return true;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                // Cancel and outside end the gesture just like up. Only an up without a drag
                // toggles play.
                if(scrubbing) {
                    if(playerControlListener != null) {
                        playerControlListener.onScrubEnd();
                    }
                }
                else if(event.getAction() != MotionEvent.ACTION_UP) {
                    // Not a tap: the gesture ended without the finger lifting here.
                }
                else if(playing) {
                    // A plain tap toggles by the playing flag, the same rule the pause button
                    // uses.
                    if(playerControlListener != null) {
                        playerControlListener.onPause();
                    }
                }
                else {
                    if(playerControlListener != null) {
                        playerControlListener.onPlay();
                    }
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setPictureRatio(PictureRatio ratio) {
        if(frameView != null) {
            frameView.setPictureRatio(ratio);
        }
    }

    /**
     * Posted to the UI thread. In frame mode it only swaps the button icon and keeps the overlay
     * clear; in seek mode it hides or shows the center play icon and dims the overlay while
     * paused.
     */
    public synchronized void setPlayStatus(final boolean isPlaying) {
        this.post(new Runnable() {
            @Override
            public void run() {
                if(dimView != null && dimView.getVisibility() == VISIBLE) {
                    dimView.setVisibility(GONE);
                }
                if(inScrubMode) {
                    if(isPlaying) {
                        contentView.setBackgroundColor(0x00000000);
                        pauseButton.setImageResource(DrawableIds.ic_preview_edit_pause);
                        playing = true;
                    }
                    else {
                        contentView.setBackgroundColor(0x00000000);
                        pauseButton.setImageResource(DrawableIds.ic_preview_edit_play);
                        playing = false;
                    }
                }
                else {
                    if(isPlaying) {
                        contentView.setBackgroundColor(0x00000000);
                        playIcon.setVisibility(GONE);
                        playing = true;
                    }
                    else {
                        contentView.setBackgroundColor(0x34000000);
                        playIcon.setVisibility(VISIBLE);
                        playing = false;
                    }
                }
            }
        });
    }

    /**
     * Takes a 0–1 fraction, which the seek bar turns into pixels.
     */
    public void setProgress(float progress) {
        if(seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    /**
     * Replacing or clearing the listener is allowed; every callback site checks it for null.
     */
    public void setVlogPlayerControlViewListen(PlayerControlListener playerControlListener) {
        this.playerControlListener = playerControlListener;
    }

    public interface PlayerControlListener {
        void onPause();
        void onPlay();
        void onScrubbing(float change);
        void onScrubStart();
        void onScrubEnd();
        void onSeekTo(float percent);
        void onSeekStart();
        void onSeekEnd();
    }
}
