/*
 * Overlays playback controls on the save-screen player: a full-size QuitView underneath, a bottom
 * bar with a play/pause button, a SaveSeekBar and a time label, and a back button in the top-left
 * corner. Clicks on the root, the play/pause button and the back button share one listener. That
 * listener first reveals the controls and acts only on later clicks. Seek-bar drags and QuitView
 * quits go out through the same SaveControlViewListener. The `seeking` flag is set when a drag
 * starts and stays set until the owner calls resetSeeking; while it is set, play/pause and quit
 * are blocked. Time and progress updates are posted to the UI thread.
 */
package com.elnenor.videologlibs.previewedit.view.savePlayer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videologlibs.utils.TimeFormat;

import app.res.drawable.DrawableIds;

/**
 * 保存界面播放器控件
 */

public class SaveControlView extends RelativeLayout
{
    //四周点击事件
    private View.OnClickListener clickListener;

    //可视化
    private LinearLayout controlBar;
    private ImageView playPauseButton;
    private SaveSeekBar seekBar;
    private TextView timeText;
    private QuitView quitView;
    private ImageView backButton;
    /**
     * Reused for each child added in initViews; a new object is assigned before each addView, so
     * every child keeps its own params.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private LinearLayout.LayoutParams barItemParams;

    //当前控件是否显示所有UI
    private volatile boolean controlsVisible = false;
    //当前是否显示暂停图标（正在播放）
    private boolean paused = true;
    //当前是否在拖动进度条
    private boolean seeking = false;

    //四周回调
    public interface SaveControlViewListener
    {
        void onControlsShown();

        /**
         * Sent when the pause icon is showing (paused is true), which is the state set while the
         * player is playing.
         */
        void onPause();

        /**
         * Sent when the play icon is showing (paused is false).
         */
        void onPlay();

        void onSeekStart();

        /**
         * progress is the touch x divided by the seek bar width, as SaveSeekBar computes it.
         */
        void onSeeking(float progress);

        void onSeekEnd(float progress);

        void onQuit();
    }

    //四周回调实例
    private SaveControlViewListener listener;

    //拖动进度条回调
    private SaveSeekBar.SaveSeekBarListener seekBarListener;

    //退出事件
    private QuitView.QuitListener quitListener;

    /**
     * Listeners must exist before initViews, which registers clickListener, seekBarListener and
     * quitListener on the children.
     */
    public SaveControlView(Context context)
    {
        super(context);

        initListeners();
        initViews();
    }

    private void initListeners()
    {
        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //没有显示UI
                if (!controlsVisible)
                {
                    //显示UI 会消费掉第一次点击事件
                    if (listener != null)
                        listener.onControlsShown();
                    // The click that reveals the controls does nothing else, so a first tap on the
                    // play/pause or back button only shows the controls.
                    showControls();
                }
                else
                {
                    if (view == playPauseButton)
                    {
                        // While a drag is in progress the toggle is ignored; seeking is cleared
                        // only by resetSeeking.
                        if (seeking)
                            return;

                        // paused is true after setPauseStatus, which the owning player calls when
                        // playback starts, so this branch asks to pause a playing video.
                        if (paused)
                        {
                            if (listener != null)
                                listener.onPause();
                        }
                        else
                        {
                            if (listener != null)
                                listener.onPlay();
                        }
                    }
                    else if (view == backButton)
                    {
                        if (seeking)
                            return;
                        // Controls are hidden before notifying, so the next click after quitting
                        // reveals them again instead of acting.
                        hideControls();
                        if (listener != null)
                            listener.onQuit();
                    }
                }
            }
        };

        seekBarListener = new SaveSeekBar.SaveSeekBarListener()
        {
            @Override
            public void onSeekStart()
            {
                // Set here but never cleared by the seek bar itself; the owner calls resetSeeking
                // once its seek completes.
                seeking = true;
                if (listener != null)
                    listener.onSeekStart();
            }

            @Override
            public void onSeeking(float progress)
            {
                if (listener != null)
                    listener.onSeeking(progress);
            }

            @Override
            public void onSeekEnd(float progress)
            {
                if (listener != null)
                    listener.onSeekEnd(progress);
            }
        };

        quitListener = new QuitView.QuitListener()
        {
            @Override
            public void onQuit()
            {
                // Same guard as the back button: quitting is ignored in the middle of a seek.
                if (seeking)
                    return;
                hideControls();
                if (listener != null)
                    listener.onQuit();
            }
        };
    }

    private void initViews()
    {
        // The root takes clickListener itself, so a tap anywhere not claimed by a child reveals
        // the controls.
        setOnClickListener(clickListener);

        quitView = new QuitView(getContext());
        quitView.setQuitViewListen(quitListener);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added first so it lies beneath the control bar and back button.
        addView(quitView, layoutParams);

        controlBar = new LinearLayout(getContext());
        // Clickable with no listener, so taps in the bar's gaps are consumed there and never reach
        // the root's listener.
        controlBar.setClickable(true);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scaleSize(90));
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(controlBar, layoutParams);

        playPauseButton = new ImageView(getContext());
        playPauseButton.setImageResource(DrawableIds.ic_preview_edit_pause);
        playPauseButton.setOnClickListener(clickListener);
        barItemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        barItemParams.gravity = Gravity.CENTER_VERTICAL;
        barItemParams.leftMargin = ScreenUtils.scaleSize(36);
        barItemParams.rightMargin = ScreenUtils.scaleSize(36);
        controlBar.addView(playPauseButton, barItemParams);

        seekBar = new SaveSeekBar(getContext());
        seekBar.setSaveSeekBarListen(seekBarListener);
        // Zero width with weight 1 lets the seek bar take whatever width the two wrap-content
        // neighbours leave.
        barItemParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        barItemParams.weight = 1;
        controlBar.addView(seekBar, barItemParams);

        timeText = new TextView(getContext());
        timeText.setTextColor(0xffffffff);
        timeText.setText("0:00/0:00");
        barItemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        barItemParams.gravity = Gravity.CENTER_VERTICAL;
        barItemParams.leftMargin = ScreenUtils.scaleSize(36);
        barItemParams.rightMargin = ScreenUtils.scaleSize(36);
        controlBar.addView(timeText, barItemParams);

        backButton = new ImageView(getContext());
        // Starts GONE; showControls makes it visible.
        backButton.setVisibility(GONE);
        backButton.setPadding(ScreenUtils.scaleSize(30), ScreenUtils.scaleSize(30), ScreenUtils.scaleSize(30), ScreenUtils.scaleSize(30));
        backButton.setOnClickListener(clickListener);
        backButton.setImageResource(DrawableIds.ic_back_camera);
        // No layout rules are added, so RelativeLayout places it at the top-left corner.
        layoutParams = new LayoutParams(ScreenUtils.scaleSize(100), ScreenUtils.scaleSize(100));
        addView(backButton, layoutParams);
    }

    //显示UI
    public void showControls()
    {
        quitView.setVisibility(VISIBLE);
        controlBar.setVisibility(VISIBLE);
        backButton.setVisibility(VISIBLE);
        // clickListener reads this flag to decide whether a click only reveals the controls.
        controlsVisible = true;
    }

    //隐藏
    public void hideControls()
    {
        quitView.setVisibility(GONE);
        controlBar.setVisibility(GONE);
        backButton.setVisibility(GONE);
        controlsVisible = false;
    }

    //设置当前没有拖动进度条
    public void resetSeeking()
    {
        seeking = false;
    }

    //显示暂停图标
    public void setPauseStatus()
    {
        playPauseButton.setImageResource(DrawableIds.ic_preview_edit_pause);
        // paused means the pause icon is shown, i.e. the video is playing; clickListener reads it
        // to choose onPause or onPlay.
        paused = true;
    }

    //显示播放图标
    public void setPlayStatus()
    {
        playPauseButton.setImageResource(DrawableIds.ic_preview_edit_play);
        paused = false;
    }

    //设置时间文本
    public void setProgressTime(final long position, final long duration)
    {
        // post queues the update on the view's UI thread, so player callbacks on other threads can
        // call this.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                String back = TimeFormat.formatTime(position) + "/" + TimeFormat.formatTime(duration);
                timeText.setText(back);
            }
        });
    }

    //设置四周回调实例
    public void setSaveControlViewListen(SaveControlViewListener listener)
    {
        this.listener = listener;
    }

    //设置进度条进度
    public void setProgressTime(final long position, final long duration, final float progress)
    {
        // Same posted text update as the two-argument form, plus moving the seek bar; progress is
        // a 0..1 fraction that SaveSeekBar scales by its width.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                String back = TimeFormat.formatTime(position) + "/" + TimeFormat.formatTime(duration);
                timeText.setText(back);
                seekBar.setProgress(progress);
            }
        });
    }
}
