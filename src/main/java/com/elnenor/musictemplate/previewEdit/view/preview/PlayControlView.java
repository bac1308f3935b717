/*
 * Lays a preview control layer over the player: a tap surface, a centred play button, enter and
 * exit full-screen buttons, a bottom progress bar and a black mask. Every click goes through one
 * OnClickListener that reads activity.playState and forwards to PlayControlCallback, and the
 * controllable flag makes it ignore all clicks when false. Full-screen switches show the mask at
 * once, swap the buttons and report the change after 100 ms, and hide the mask after 500 ms, so
 * the change happens behind it.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.layout.ScaleUtils;
import app.res4.DrawableRes;
import com.elnenor.musictemplate.previewEdit.activity.PreViewActivity;

/**
 * 底部播放控制view，包含播放进度条，播放按钮，全屏按钮，退出全屏按钮
 */
@SuppressLint("ViewConstructor")
public class PlayControlView extends RelativeLayout {


    private ImageView playButton;

    /**
     * Public so callers can reach the bar directly; setProgress also forwards to it.
     */
    public SeekBarView progressView;
    /**
     * Read only for its playState when handling clicks.
     */
    private PreViewActivity activity;
    private RelativeLayout.LayoutParams layoutParams;
    private OnClickListener clickListener;

    private PlayControlCallback playControlCallback;
    private View playTouchView;
    private RelativeLayout controlLayout;
    private ImageView fullButton;
    private ImageView closeButton;
    private View maskView;
    /**
     * When false, the click handler returns before every branch, full-screen buttons included; the
     * public methods still work.
     */
    private boolean controllable = true;//播放控制区可控制行为是否启用


    public interface PlayControlCallback {
        void onStart();

        void onStop();

        void onFullScreenToggle(boolean preScreenFlag);
    }

    public PlayControlView(Context context, PreViewActivity activity) {
        super(context);
        this.activity = activity;
        initClickListener();
        initViews();
    }

    private void initClickListener() {
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!controllable) {
                    return;
                }
                if (view == playButton || view == playTouchView) {
                    // The play button can only start playback, and only when playState is 1 or 3;
                    // other states do nothing.
                    if (view == playButton) {
                        if (activity.playState == 1 || activity.playState == 3) {
                            if (playControlCallback != null) {
                                playControlCallback.onStart();
                            }
                        }
                    } else {
                        //播放中则停止播放
                        if (activity.playState == 2) {
                            if (playControlCallback != null) {
                                playControlCallback.onStop();
                            }
                        } else {//否则开始播放
                            if (playControlCallback != null) {
                                playControlCallback.onStart();
                            }
                        }

                    }
                } else if (view == fullButton) {
                    enterFullScreen();
                } else if (view == closeButton) {
                    exitFullScreen();
                }
            }
        };
    }

    /**
     * Children are stacked in add order: the control layer, then the full and close buttons, the
     * progress bar, and the mask last so it covers them all.
     */
    private void initViews() {
        controlLayout = new RelativeLayout(getContext());
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(controlLayout, layoutParams);

        // Fills the control layer, so a tap anywhere not covered by a later child reaches it.
        playTouchView = new View(getContext());
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        playTouchView.setOnClickListener(clickListener);
        controlLayout.addView(playTouchView, layoutParams);

        playButton = new ImageView(getContext());
        // Starts hidden; only showPlayButton makes it visible.
        playButton.setVisibility(View.GONE);
        playButton.setBackgroundResource(DrawableRes.ic_preview_play);
        layoutParams = new RelativeLayout.LayoutParams(ScaleUtils.scaleToWidth720(100), ScaleUtils.scaleToWidth720(100));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        playButton.setOnClickListener(clickListener);
        controlLayout.addView(playButton, layoutParams);

        fullButton = new ImageView(getContext());
        fullButton.setImageResource(DrawableRes.ic_preview_full);
        fullButton.setOnClickListener(clickListener);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        addView(fullButton, layoutParams);

        closeButton = new ImageView(getContext());
        closeButton.setImageResource(DrawableRes.ic_preview_close);
        // Starts hidden with no alignment rule, so it sits at the top left; after each switch only
        // one of it and fullButton is visible.
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(clickListener);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(closeButton, layoutParams);

        progressView = new SeekBarView(getContext());
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScaleUtils.scaleToHeight1280(34));
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(progressView, layoutParams);

        maskView = new View(getContext());
        maskView.setBackgroundColor(Color.BLACK);
        maskView.setVisibility(GONE);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(maskView);

    }

    /**
     * Timeline: mask shown at 0 ms, callback(true) then the button swap at 100 ms, mask hidden at
     * 500 ms.
     */
    public void enterFullScreen() {
        maskView.setVisibility(VISIBLE);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                maskView.setVisibility(GONE);
            }
        }, 500);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playControlCallback != null) {
                    playControlCallback.onFullScreenToggle(true);
                }
                closeButton.setVisibility(VISIBLE);
                fullButton.setVisibility(GONE);
            }
        }, 100);

    }

    public void setProgress(float current) {
        progressView.setProgress(current);
    }

    /**
     * Same timing as enterFullScreen, but the buttons swap before the callback receives false.
     */
    public void exitFullScreen() {
        maskView.setVisibility(VISIBLE);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                maskView.setVisibility(GONE);
            }
        }, 500);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                closeButton.setVisibility(GONE);
                fullButton.setVisibility(VISIBLE);
                if (playControlCallback != null) {
                    playControlCallback.onFullScreenToggle(false);
                }
            }
        }, 100);
    }

    public void hidePlayButton() {
        playButton.setVisibility(GONE);
    }

    public void showPlayButton() {
        playButton.setVisibility(VISIBLE);
    }

    /**
     * Only gates click handling.
     */
    public void setControlAble(boolean flag) {
        controllable = flag;
    }

    /**
     * Affects fullButton only; closeButton keeps its own visibility.
     */
    public void setControlBnVisibility(boolean flag) {
        fullButton.setVisibility(flag ? VISIBLE : GONE);
    }

    /**
     * Hides the tap surface and play button; the full-screen buttons, progress bar and mask are
     * outside this layer.
     */
    public void setControlVisibility(boolean flag) {
        controlLayout.setVisibility(flag ? VISIBLE : GONE);
    }

    public void setPlayControlViewCallBack(PlayControlCallback callback) {
        playControlCallback = callback;
    }

}
