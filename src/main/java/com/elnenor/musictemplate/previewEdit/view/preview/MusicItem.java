/*
 * Builds a fixed-size music card. A single-line title, a max-picture line and a duration line sit
 * on the left, and a wave animation and a progress spinner sit in the bottom-right corner, both
 * hidden at first. Callers fill the public text views directly or through setMaxPic and setTime.
 * They switch the corner indicators with setProgressVisible and setWaveActive.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils;

import app.base.res.DrawableRes2;
import app.base.res.PreviewStrings;
import app.base.ui.util.ScaleUtils;

public class MusicItem extends RelativeLayout {
    public TextView titleView;
    public TextView maxPicView;
    public TextView timeView;
    public WaveView waveView;
    private ProgressBar progressBar;

    public MusicItem(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setBackgroundResource(DrawableRes2.bg_preview_music_select);
        // Fixes the card size on itself: 320 units scaled by width, 196 scaled by screen height.
        setLayoutParams(new ViewGroup.LayoutParams(ScaleUtils.scaleX(320), ScreenUtils.scaleByHeight(196)));

        titleView = new TextView(getContext());
        titleView.setTextColor(0xffffffff);
        titleView.setSingleLine();
        // Same as TruncateAt.END: a long title is cut with an ellipsis, and the right margin keeps
        // it clear of the card edge.
        titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScaleUtils.scaleY(24);
        params.leftMargin = ScaleUtils.scaleX(26);
        params.rightMargin = ScaleUtils.scaleX(26);
        addView(titleView, params);

        maxPicView = new TextView(getContext());
        maxPicView.setTextColor(0x66ffffff);
        maxPicView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScaleUtils.scaleY(70);
        params.leftMargin = ScaleUtils.scaleX(26);
        addView(maxPicView, params);

        timeView = new TextView(getContext());
        timeView.setTextColor(0xffffffff);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.bottomMargin = ScaleUtils.scaleY(20);
        params.leftMargin = ScaleUtils.scaleX(26);
        addView(timeView, params);

        waveView = new WaveView(getContext());
        waveView.setVisibility(GONE);
        // The wave view and the progress bar both anchor to the bottom-right corner, with
        // different sizes and margins.
        params = new LayoutParams(ScreenUtils.scaleByHeight(80), ScreenUtils.scaleByHeight(80));
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.bottomMargin = ScaleUtils.scaleY(5);
        params.rightMargin = ScaleUtils.scaleX(8);
        addView(waveView, params);

        progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(GONE);

        progressBar.setIndeterminateDrawable(getResources().getDrawable(DrawableRes2.music_item_progress));
        params = new LayoutParams(ScreenUtils.scaleByWidth(60), ScreenUtils.scaleByWidth(60));
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.bottomMargin = ScaleUtils.scale(27);
        params.rightMargin = ScaleUtils.scale(27);
        addView(progressBar, params);

    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(GONE);
        }
    }

    public void setWaveActive(boolean active) {
        if (waveView != null) {
            if (active) {
                waveView.start();
            } else {
                waveView.stop();
            }
        }
    }


    /**
     * Fills the preview_max_pic format string with max; a null max leaves the previous text
     * unchanged.
     */
    public void setMaxPic(String max) {
        if (max == null) {
            return;
        }
        String src = getContext().getString(PreviewStrings.preview_max_pic);
        maxPicView.setText(String.format(src, max));
    }


    /**
     * Splits into minutes and remaining seconds without padding, so 125 gives "2:5s" and 60 gives
     * "1:0s".
     */
    public void setTime(long seconds) {
        String s = seconds / 60 + ":" + seconds % 60 + "s";
        timeView.setText(s);
    }
}
