package com.elnenor.beautymusiclibs.j;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.bean.TabStyle;

import java.util.Locale;

/**
 * Times and waveform sizes of the music list's cut view, and the turning animations of its
 * cover and play icon. The waveform has one bar per sample; the selected span fills the view's
 * visible width.
 */
public class MusicFormatHelper {
    private final TabStyle style = TabStyle.DefaultStyleFactory.createDefault();

    /** "mm:ss" of a time in milliseconds. */
    public String formatTime(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Waveform samples per second, so that selectDuration (ms) fills the visible bars. */
    public float scaleFor(long selectDuration, MusicAdapter music) {
        int span = Math.max(1, style.getPaddingTop() + style.getPaddingBottom());
        int visibleBars = Math.max(1, style.getLineWidth() / span);
        if (selectDuration <= 0) {
            selectDuration = music != null && music.getDuration() > 0 ? music.getDuration() : 1000;
        }
        return visibleBars * 1000f / selectDuration;
    }

    /** Width in pixels of a waveform of these samples. */
    public int waveWidth(byte[] wave) {
        int span = style.getPaddingTop() + style.getPaddingBottom();
        return wave != null ? wave.length * span : 0;
    }

    public void startAnimation(View view, int animRes) {
        if (view != null) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animRes));
        }
    }

    public void stopAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }
}
