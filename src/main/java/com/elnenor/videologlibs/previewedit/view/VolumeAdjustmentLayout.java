/*
 * Bottom sheet with a cancel/OK header and two VolumeAdjustSeekBar sliders. The audio slider
 * drives MusicSuitManager.scaleFactor and the music slider drives MusicSuitManager.scale, and each
 * change is pushed live to the VolumeAdjustmentListener. loadParagraph opens the sheet: it chooses
 * which sliders show, loads them from the shared values, snapshots those values with saveScale,
 * then slides the panel in. Cancel or back restores the snapshot and re-sends it before hiding,
 * while OK keeps the values and logs stat events. Clicks and back are ignored while an animation
 * or a slider drag is in progress.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.music.MusicSuitManager;
import com.elnenor.videologlibs.utils.ScreenSizeView;
import com.elnenor.videologlibs.utils.ThemeColors;
import com.elnenor.videologlibs.vlog.bean.ParagraphBean;
import com.elnenor.videotemplatelibs.template.bean.OrderType;

import app.res3.DrawableIds;
import app.res3.StringIds;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ScaleTouchListener;

public class VolumeAdjustmentLayout extends RelativeLayout {
    private ScaleTouchListener touchListener;
    private TextView cancelView, titleView, okView;
    private RelativeLayout panel;
    private View divider, musicSpacer;
    private VolumeAdjustSeekBar audioSlider, musicSlider;
    private VolumeAdjustSeekBar.VolumeAdjustListener audioSliderListener, musicSliderListener;
    private VolumeAdjustmentListener volumeListener;
    /**
     * True from the start of an animated show or hide until its end callback.
     */
    private volatile boolean animating = false;
    /**
     * Each drag flag spans a slider's onProgressStart to its onProgressEnd.
     */
    private boolean audioDragging = false;
    private boolean musicDragging = false;
    /**
     * Set when either slider drag starts; cleared only after OK has logged it.
     */
    private boolean volumeChanged = false;

    public VolumeAdjustmentLayout(Context context) {
        super(context);
        initListeners();
        initViews();
        MusicSuitManager.initScale();
    }

    /**
     * -1 means leave that slider as it is; note the argument order is music first, then audio.
     */
    private void applyProgress(float music, float audio) {
        if (musicSlider != null && music != -1) {
            musicSlider.setProgress(music);
        }
        if (audioSlider != null && audio != -1) {
            audioSlider.setProgress(audio);
        }
    }

    private boolean canInteract() {
        return !animating && !audioDragging && !musicDragging;
    }

    private void initListeners() {
        this.touchListener = new ScaleTouchListener() {
            @Override
            public void onClick(View v) {
                if (!canInteract()) {
                    return;
                }
                // Restores and re-sends the saved volumes before hide, so the listener hears the
                // pre-edit values before onClose.
                if (v == cancelView) {
                    VlogStatMgr.getInstance().onClick(getContext(), 115);
                    notifyCurrentVolumes();
                    hide();
                } else if (v == okView) {
                    // Logs 124 always, 123 if a slider was dragged since the last OK, 122 when the
                    // audio value is exactly 0, and 121 when the music value is 0.
                    hide();
                    VlogStatMgr.getInstance().onClick(getContext(), 124);
                    if (volumeChanged) {
                        VlogStatMgr.getInstance().onClick(getContext(), 123);
                    }
                    if (MusicSuitManager.scaleFactor == 0) {
                        VlogStatMgr.getInstance().onClick(getContext(), 122);
                    }
                    if (MusicSuitManager.scale == 0) {
                        VlogStatMgr.getInstance().onClick(getContext(), 121);
                    }
                    volumeChanged = false;
                }
            }
        };
        this.audioSliderListener = new VolumeAdjustSeekBar.VolumeAdjustListener() {
            @Override
            public void onProgressStart(float progress) {
                volumeChanged = true;
                audioDragging = true;
                // The shared audio value is written and reported on start, on every change and on
                // end, so the player follows the drag live.
                MusicSuitManager.scaleFactor = progress;
                if (volumeListener != null) {
                    volumeListener.onAudioVolumeChanged(progress);
                }
            }

            @Override
            public void onProgressChanged(float progress) {
                MusicSuitManager.scaleFactor = progress;
                if (volumeListener != null) {
                    volumeListener.onAudioVolumeChanged(progress);
                }
            }

            @Override
            public void onProgressEnd(float progress) {
                MusicSuitManager.scaleFactor = progress;
                if (volumeListener != null) {
                    volumeListener.onAudioVolumeChanged(progress);
                }
                audioDragging = false;
            }
        };
        this.musicSliderListener = new VolumeAdjustSeekBar.VolumeAdjustListener() {
            @Override
            public void onProgressStart(float progress) {
                volumeChanged = true;
                musicDragging = true;
                // The music slider writes MusicSuitManager.scale, the value loadParagraph passes
                // as the music argument.
                MusicSuitManager.scale = progress;
                if (volumeListener != null) {
                    volumeListener.onMusicVolumeChanged(progress);
                }
            }

            @Override
            public void onProgressChanged(float progress) {
                MusicSuitManager.scale = progress;
                if (volumeListener != null) {
                    volumeListener.onMusicVolumeChanged(progress);
                }
            }

            @Override
            public void onProgressEnd(float progress) {
                MusicSuitManager.scale = progress;
                if (volumeListener != null) {
                    volumeListener.onMusicVolumeChanged(progress);
                }
                musicDragging = false;
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        panel = new RelativeLayout(getContext());
        // A clickable panel consumes touches, so taps on its empty area do not reach views beneath
        // the sheet.
        panel.setClickable(true);
        panel.setBackgroundColor(0xff141414);
        panel.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Same toPx(456) + toPx(87) subtraction as PlayerControlView's preview height, so the
        // panel fills the space below the preview.
        lp.topMargin = (int) (ScreenSizeView.getViewHeight(getContext()) - ScreenUtils2.toPx(456) - ScreenUtils2.toPx(87));
        addView(panel, lp);

        RelativeLayout header = new RelativeLayout(getContext());
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(88));
        panel.addView(header, lp);
        cancelView = new TextView(getContext());
        cancelView.setText(StringIds.vlog_preview_edit_volume_adjust_cancel);
        cancelView.setPadding(ScreenUtils2.toPx(16), ScreenUtils2.toPx(16), ScreenUtils2.toPx(16), ScreenUtils2.toPx(16));
        // Cancel and OK get their clicks through ScaleTouchListener's onClick rather than a click
        // listener.
        cancelView.setOnTouchListener(touchListener);
        cancelView.setTextColor(0x99ffffff);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ScreenUtils2.toPx(20);
        lp.addRule(CENTER_VERTICAL);
        header.addView(cancelView, lp);
        titleView = new TextView(getContext());
        titleView.setText(StringIds.vlog_preview_edit_volume_adjust_title);
        titleView.setTextColor(0xcc646464);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        header.addView(titleView, lp);
        okView = new TextView(getContext());
        okView.setPadding(ScreenUtils2.toPx(16), ScreenUtils2.toPx(16), ScreenUtils2.toPx(16), ScreenUtils2.toPx(16));
        okView.setText(StringIds.vlog_preview_edit_volume_adjust_ok);
        okView.setOnTouchListener(touchListener);
        okView.setTextColor(ThemeColors.getAccentColor());
        okView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = ScreenUtils2.toPx(20);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        header.addView(okView, lp);
        divider = new View(getContext());
        divider.setBackgroundColor(0x0dffffff);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(1));
        // Header is 88 px tall, the 1 px divider sits at 88, and the content starts at 89,
        // stacking the three without overlap.
        lp.topMargin = ScreenUtils2.toPx(88);
        panel.addView(divider, lp);
        RelativeLayout content = new RelativeLayout(getContext());
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.topMargin = ScreenUtils2.toPx(89);
        panel.addView(content, lp);
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        content.addView(container, lp);

        // Audio slider (top)
        audioSlider = new VolumeAdjustSeekBar(getContext(), StringIds.vlog_preview_edit_adjust_audio, DrawableIds.ic_preview_edit_audio_adjust);
        audioSlider.setVolumeAdjustSeekBarV2Listen(audioSliderListener);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.leftMargin = ScreenUtils2.toPx(28);
        llp.rightMargin = ScreenUtils2.toPx(28);
        container.addView(audioSlider, llp);

        // Spacer between the two sliders
        musicSpacer = new View(getContext());
        // Hidden whenever only one slider shows, so the remaining slider stays centered in the
        // vertically centered container.
        LinearLayout.LayoutParams spacerLp = new LinearLayout.LayoutParams(1, ScreenUtils2.toPx(95));
        container.addView(musicSpacer, spacerLp);

        // Music slider (bottom)
        musicSlider = new VolumeAdjustSeekBar(getContext(), StringIds.vlog_preview_edit_adjust_music, DrawableIds.ic_preview_edit_music_adjust);
        musicSlider.setVolumeAdjustSeekBarV2Listen(musicSliderListener);
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.leftMargin = ScreenUtils2.toPx(28);
        llp.rightMargin = ScreenUtils2.toPx(28);
        container.addView(musicSlider, llp);
    }

    /**
     * Restores the snapshot from saveScale first, then reports the restored audio and music
     * values, in that order.
     */
    private void notifyCurrentVolumes() {
        MusicSuitManager.restoreScale();
        if (volumeListener != null) {
            volumeListener.onAudioVolumeChanged(MusicSuitManager.scaleFactor);
        }
        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(MusicSuitManager.scale);
        }
    }

    /**
     * An unknown status leaves all three views as they were.
     */
    private void setCurStatus(int status) {
        switch (status) {
            case STATUS.local:
            case STATUS.order:
                // Show both sliders
                audioSlider.setVisibility(VISIBLE);
                musicSlider.setVisibility(VISIBLE);
                musicSpacer.setVisibility(VISIBLE);
                break;

            case STATUS.random:
                // Random mode: show only the music slider
                audioSlider.setVisibility(GONE);
                musicSlider.setVisibility(VISIBLE);
                musicSpacer.setVisibility(GONE);
                break;

            case STATUS.noSuit:
                // Show only the audio slider
                audioSlider.setVisibility(VISIBLE);
                musicSlider.setVisibility(GONE);
                musicSpacer.setVisibility(GONE);
                break;
        }
    }

    /**
     * onClose fires immediately, while the slide-out animation is still running.
     */
    public void hide() {
        animateVisibility(false, true);
        if (volumeListener != null) {
            volumeListener.onClose();
        }
    }

    public void animateVisibility(boolean visible, boolean animate) {
        Animation anim;
        if (visible) {
            setVisibility(VISIBLE);
            // The panel is INVISIBLE rather than VISIBLE so it is not drawn at its final place
            // before the animation's start callback shows it.
            panel.setVisibility(INVISIBLE);
            if (animate) {
                animating = true;
                anim = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
                anim.setDuration(360);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        panel.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        animating = false;
                    }
                });
            } else {
                panel.setVisibility(VISIBLE);
                // Returns early so the non-animated path never reaches startAnimation with no
                // animation.
                return;
            }
        } else {
            if (animate) {
                animating = true;
                anim = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
                anim.setDuration(360);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        setVisibility(GONE);
                        panel.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        animating = false;
                    }
                });
            } else {
                setVisibility(GONE);
                panel.setVisibility(GONE);
                return;
            }
        }
        panel.startAnimation(anim);
    }

    /**
     * Returns true while busy, swallowing back without closing; when visible it cancels like the
     * Cancel button but logs no stat; otherwise it returns false.
     */
    public boolean handleBackPress() {
        if (!canInteract()) {
            return true;
        }
        if (getVisibility() == VISIBLE) {
            notifyCurrentVolumes();
            hide();
            return true;
        }
        return false;
    }

    public void refreshVisibility() {
        getVisibility();
    }

    public void onDetach() {
    }

    public void checkVisibility() {
        getVisibility();
    }

    public void loadParagraph() {
        final ParagraphBean paragraph = MusicSuitManager.getParagraph();
        if (paragraph != null) {
            // Local paragraphs show both sliders, id 0 shows only audio, RANDOM order shows only
            // music, and anything else shows both; a null paragraph keeps the previous layout.
            if (paragraph.isLocal) {
                setCurStatus(STATUS.local);
            } else {
                setCurStatus(paragraph.id == 0 ? STATUS.noSuit :
                        MusicSuitManager.orderType == OrderType.RANDOM ? STATUS.random : STATUS.order);
            }
        }
        // Arguments match applyProgress's order: scale is music and scaleFactor is audio.
        applyProgress(MusicSuitManager.scale, MusicSuitManager.scaleFactor);
        // The snapshot is taken after loading, so Cancel or back returns to exactly the values
        // shown at opening.
        MusicSuitManager.saveScale();
        animateVisibility(true, true);
    }

    public void setVolumeAdjustmentListen(VolumeAdjustmentListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    /**
     * Used only as switch keys for setCurStatus.
     */
    public @interface STATUS {
        int order = 4;
        int local = 1;
        int random = 3;
        int noSuit = 2;
    }

    public interface VolumeAdjustmentListener {
        void onClose();
        void onAudioVolumeChanged(float progress);
        void onMusicVolumeChanged(float progress);
    }
}
