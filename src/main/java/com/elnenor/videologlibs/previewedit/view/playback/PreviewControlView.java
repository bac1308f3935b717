/*
 * Builds the playback overlay: a swipe area filling the view, a bottom bar holding a play/pause
 * button, a seek bar and a time label, and a back button in the top-left corner. Taps and seek
 * gestures from these child views go through one click listener and two inner listeners, which
 * forward them to the ControlListener set by the owner. The owner reports state back through
 * setPlaying, setPaused, endSeek and the update methods, so the playing and seeking flags follow
 * what the owner last reported, not what was tapped. While seeking is true, play/pause, back and
 * swipe-quit are ignored.
 */
package com.elnenor.videologlibs.previewedit.view.playback;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res3.DrawableIds;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.utils.TimeFormatUtils;

/**
 * 播放界面的控制面板
 */
public class PreviewControlView extends RelativeLayout {
    private ControlListener controlListener;    // 控制器监听
    private boolean playing = false;            // 当前是否正在播放
    private boolean seeking = false;            // 是否正在拖动seek进度条
    private volatile boolean panelShown = false; // 当前是否处于面板显示状态

    /**
     * 组件
     */
    private QuitView quitView;
    private LinearLayout bottomBar;
    private ImageView playButton;
    private SeekBarView seekBar;
    private TextView timeText;
    private RelativeLayout.LayoutParams quitParams;
    private LinearLayout.LayoutParams barParams;

    private ImageView backButton;

    /**
     * 组件监听
     */
    private View.OnClickListener clickListener;
    private SeekBarView.SeekListener seekListener;
    private QuitView.QuitListener quitListener;

    public PreviewControlView(Context context) {
        super(context);
        initListeners();
        initViews();
    }

    private void initListeners() {
        // One listener serves the container, the play button and the back button, so it tells them
        // apart by comparing v; a tap on the container while the panel is shown matches neither
        // branch and does nothing.
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap while panelShown is false, including one on the play button, which
                // starts out visible, only shows the panel and notifies the owner; no play, pause
                // or back action happens on that tap.
                if(!panelShown) {
                    if (controlListener != null) controlListener.onControlsShown();
                    showControls();
                }else {
                    if (v == playButton) {
                        // Blocked from onSeekStart until the owner calls endSeek, because lifting
                        // the finger does not clear seeking.
                        if(seeking) return;
                        // The button only asks the owner; the icon and the playing flag change
                        // once the owner calls setPlaying or setPaused.
                        if(playing) {
                            if(controlListener!=null) controlListener.onPause();
                        }else {
                            if(controlListener!=null) controlListener.onPlay();
                        }
                    }else if(v==backButton){
                        if(seeking) return;
                        // The panel is hidden before the owner is told, so the next tap on the
                        // container shows it again.
                        hideControls();
                        if(controlListener!=null) controlListener.onBackClick();
                    }
                }
            }
        };
        seekListener = new SeekBarView.SeekListener() {
            @Override
            public void onSeekStart() {
                // Set here but cleared only by endSeek; onSeekEnd leaves it true.
                seeking = true;
                if(controlListener!=null) controlListener.onSeekStart();
            }

            @Override
            public void onSeekProgress(float value) {
                if(controlListener!=null) controlListener.onSeekProgress(value);
            }

            @Override
            public void onSeekEnd(float value) {
                if(controlListener!=null) controlListener.onSeekEnd(value);
            }
        };
        // A long downward swipe on QuitView acts like the back button, with the same seeking
        // guard.
        quitListener = new QuitView.QuitListener() {
            @Override
            public void onQuit() {
                if(seeking) return;
                hideControls();
                if(controlListener!=null) controlListener.onBackClick();
            }
        };
    }

    private void initViews() {
        // QuitView fills this view and consumes down and up events, so taps reach this container
        // listener once hideControls has made QuitView GONE; that is how a tap brings the panel
        // back.
        setOnClickListener(clickListener);
        quitView = new QuitView(getContext());
        quitView.setQuitViewListen(quitListener);
        quitParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(quitView,quitParams);

        bottomBar = new LinearLayout(getContext());
        // Clickable so taps on the bar's empty space are consumed by the bar and don't fall
        // through to the views below it.
        bottomBar.setClickable(true);
        // The quitParams field is reused for each RelativeLayout child, but each assignment
        // creates new params, so earlier children keep their own.
        quitParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(90));
        quitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(bottomBar,quitParams);

        playButton = new ImageView(getContext());
        playButton.setImageResource(DrawableIds.ic_preview_edit_pause);
        playButton.setOnClickListener(clickListener);
        barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.gravity = Gravity.CENTER_VERTICAL;
        barParams.leftMargin = ScreenUtils2.scaleSize(36);
        barParams.rightMargin = ScreenUtils2.scaleSize(36);
        bottomBar.addView(playButton,barParams);

        seekBar = new SeekBarView(getContext());
        seekBar.setSaveSeekBarListen(seekListener);
        // Zero width with weight 1 lets the seek bar take whatever width the button and time label
        // leave.
        barParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        barParams.weight = 1.f;
        bottomBar.addView(seekBar,barParams);

        timeText = new TextView(getContext());
        timeText.setTextColor(Color.WHITE);
        timeText.setText("0:00/0:00");
        barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.gravity = Gravity.CENTER_VERTICAL;
        barParams.leftMargin = ScreenUtils2.scaleSize(36);
        barParams.rightMargin = ScreenUtils2.scaleSize(36);
        bottomBar.addView(timeText,barParams);

        backButton = new ImageView(getContext());
        backButton.setVisibility(GONE);
        backButton.setPadding(ScreenUtils2.scaleSize(30),ScreenUtils2.scaleSize(30),ScreenUtils2.scaleSize(30),ScreenUtils2.scaleSize(30));
        backButton.setOnClickListener(clickListener);
        backButton.setImageResource(DrawableIds.ic_back_camera);
        // Added without layout rules, so this 100-unit square sits at the container's top-left,
        // drawn above the earlier children.
        quitParams = new LayoutParams(ScreenUtils2.scaleSize(100),ScreenUtils2.scaleSize(100));
        addView(backButton,quitParams);
    }

    /**
     * 设置播放控制器监听
     */
    public void setSaveControlViewListen(ControlListener controlListener) {
        this.controlListener = controlListener;
    }

    /**
     * 显示播放控制组件
     */
    public void showControls() {
        quitView.setVisibility(VISIBLE);
        bottomBar.setVisibility(VISIBLE);
        backButton.setVisibility(VISIBLE);
        panelShown = true;
    }

    /**
     * 更新时间
     */
    public void updateTime(final long current,final long total) {
        // View.post runs the update on the UI thread, so this can be called from another thread;
        // posted updates apply in order.
        post(new Runnable() {
            @Override
            public void run() {
                String time = TimeFormatUtils.formatShortClock(current) + "/" + TimeFormatUtils.formatShortClock(total);
                timeText.setText(time);
            }
        });
    }

    /**
     * 更新时间和进度
     */
    public void updateTimeAndProgress(final long current, final long total, final float progress) {
        this.post(new Runnable() {
            @Override
            public void run() {
                String time = TimeFormatUtils.formatShortClock(current) + "/" + TimeFormatUtils.formatShortClock(total);
                timeText.setText(time);
                // progress is a 0–1 ratio that SeekBarView scales by its measured width.
                seekBar.setProgress(progress);
            }
        });
    }

    /**
     * 隐藏控制组件
     */
    public void hideControls() {
        quitView.setVisibility(GONE);
        bottomBar.setVisibility(GONE);
        backButton.setVisibility(GONE);
        // Cleared together with the views going GONE so the next tap takes the show branch of the
        // click listener.
        panelShown = false;
    }

    /**
     * seek操作完毕
     */
    public void endSeek() {
        // The only place seeking is cleared; until the owner calls this, play/pause, back and
        // swipe-quit stay blocked.
        seeking = false;
    }


    /**
     * 设置为播放状态
     */
    public void setPlaying() {
        playButton.setImageResource(DrawableIds.ic_preview_edit_pause);
        playing = true;
    }

    /**
     * 设置为暂停状态
     */
    public void setPaused() {
        playButton.setImageResource(DrawableIds.ic_preview_edit_play);
        playing = false;
    }

    /**
     * 控制面板的操作监听
     */
    public interface ControlListener {
        void onControlsShown();
        void onPlay();
        void onPause();
        void onSeekStart();
        void onSeekProgress(float value);
        void onSeekEnd(float value);
        void onBackClick();
    }
}
