/*
 * Wraps one AVPluginPlayer and switches it between three component sets: a template set (audio
 * track, rhythm frame providers, a volume manager and a frame renderer), a filter set (image
 * sequence, audio decoder, audio output and an animated frame renderer), and a default set holding
 * only a connect listener. Each setup method builds its set the first time and installs it on the
 * player on every call. Duration is cached and only refreshed by updateDuration, so call it after
 * sources load and before any fraction-based seek. Position is a separately stored value that the
 * player never writes back.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.elnenor.videotemplatelibs.gles.filter.common.entry.GestureTransformer;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.RatioConverter;
import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.FrameAnimUtil;
import com.elnenor.videotemplatelibs.player.audio.AudioTrackManager;
import com.elnenor.videotemplatelibs.player.component.LegacyPlayerComponents;
import com.elnenor.videotemplatelibs.player.decoder.AudioDecoderSource;
import com.elnenor.videotemplatelibs.player.output.AnimatedFrameRenderer;
import com.elnenor.videotemplatelibs.player.output.AudioOutput;
import com.elnenor.videotemplatelibs.player.port.MediaSource;
import com.elnenor.videotemplatelibs.rhythm.audio.FrameRenderer;
import com.elnenor.videotemplatelibs.rhythm.audio.ImageSequenceSource;
import com.elnenor.videotemplatelibs.rhythm.audio.RhythmAudioTrackProvider;
import com.elnenor.videotemplatelibs.rhythm.audio.RhythmPlayerProvider;
import com.elnenor.videotemplatelibs.rhythm.provider.FrameProvider;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

public class PreviewPlayerController {

    /**
     * Only one of these sets is installed at a time; whichever setup method ran last decides which
     * one the player uses.
     */
    private LegacyPlayerComponents mainController;
    private LegacyPlayerComponents secondaryController;
    private LegacyPlayerComponents ratioController;

    private AnimatedFrameRenderer ratioFilter;
    private AudioDecoderSource filterAdapter;
    private AudioOutput filterSource;
    private ImageSequenceSource rhythmFilter;

    private AudioTrackManager parameterController;
    private RhythmAudioTrackProvider templateSource;
    private FrameRenderer rhythmController;
    private RhythmPlayerProvider rhythmSource;

    private AVPluginPlayer player;

    /**
     * Stays 0 until updateDuration runs, and every fraction seek multiplies by it, so a fraction
     * seek before that always lands on 0.
     */
    private long duration;

    /**
     * Changed only by setPosition and seekToSilently; playback does not advance it.
     */
    private long position;

    public PreviewPlayerController(Context context) {
        player = new AVPluginPlayer(context);
        player.setDebugMode(false);
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The product is truncated, not rounded, and r is not clamped: with duration 20000 and r 0.25
     * the player seeks to 5000, and with r 1.5 it seeks to 30000.
     */
    public void seekToFraction(float r) {
        player.seekTo((int) (duration * r));
    }

    /**
     * Does nothing until setupFilterController has created the animated renderer.
     */
    public void applyFrame(float t, int frameIndex, long presentationTimeUs, FrameAnimUtil.AnimationCallback callback) {
        if (ratioFilter != null) {
            ratioFilter.animateFrame(t, frameIndex, presentationTimeUs, callback);
        }
    }

    public void seekTo(int v) {
        player.seekTo(v);
    }

    public void setPosition(long position) {
        this.position = position;
    }

    /**
     * Later calls reuse the set built on the first call, so listeners passed then are ignored.
     * initialize runs on every call before the set is installed, which the filter and default
     * setups do not do.
     */
    public void setupTemplateController(Context context, AVPluginPlayer.PlayCallback playCallback, AVPluginPlayer.SeekListener seekListener, AVPluginPlayer.ErrorListener errorListener, AVPluginPlayer.ConnectListener connectListener) {
        if (mainController == null) {
            rhythmSource = new RhythmPlayerProvider(context);
            templateSource = new RhythmAudioTrackProvider(context);
            parameterController = new AudioTrackManager();
            rhythmController = new FrameRenderer(context);

            mainController = new LegacyPlayerComponents();

            mainController.add(templateSource);
            mainController.add(rhythmSource);
            mainController.add(parameterController);
            mainController.add(rhythmController);

            mainController.add(playCallback);
            mainController.add(seekListener);
            mainController.add(errorListener);
            mainController.add(connectListener);
        }
        player.initialize();
        player.setController(mainController);
    }

    /**
     * As with the template setup, only the first call's context, ratio and listeners take effect.
     * A null ratio leaves the renderer's own ratio type unchanged.
     */
    public void setupFilterController(Context context, PictureRatio ratio, GestureTransformer.TransformListener transformListener, AVPluginPlayer.PlayCallback playCallback, AVPluginPlayer.ConnectListener connectListener) {
        if (secondaryController == null) {
            rhythmFilter = new ImageSequenceSource(context);
            filterAdapter = new AudioDecoderSource();
            filterSource = new AudioOutput();

            ratioFilter = new AnimatedFrameRenderer(context);
            if (ratio != null) {
                ratioFilter.setRatioType(RatioConverter.toRatioIndex(ratio));
            }
            ratioFilter.getFilter().setListener(transformListener);

            secondaryController = new LegacyPlayerComponents();

            secondaryController.add(rhythmFilter);
            secondaryController.add(filterAdapter);
            secondaryController.add(filterSource);
            secondaryController.add(ratioFilter);

            secondaryController.add(playCallback);
            secondaryController.add(connectListener);
        }
        player.setController(secondaryController);
    }

    /**
     * The connect listener from the first call is the one kept.
     */
    public void setupDefaultController(AVPluginPlayer.ConnectListener connectListener) {
        if (ratioController == null) {
            ratioController = new LegacyPlayerComponents();
            ratioController.add(connectListener);
        }
        player.setController(ratioController);
    }

    /**
     * Sources are handed over before prepare3, so prepare works on the pair just given.
     */
    public void startPlayback(MediaSource musicSource, MediaSource gifSource) {
        player.setDataSources(musicSource, gifSource);
        player.prepare3();
    }

    /**
     * Affects only the filter renderer; setRatio also updates the template frame renderer.
     */
    public void setPictureRatio(PictureRatio ratio) {
        if (ratioFilter != null && ratio != null) {
            ratioFilter.setRatioType(RatioConverter.toRatioIndex(ratio));
        }
    }

    public void setGestureEnabled(boolean enable) {
        player.setGestureDetectorStatus(enable);
    }

    public long getPosition() {
        return position;
    }

    /**
     * Unlike seekToSilently, this leaves the stored position unchanged.
     */
    public void seekToFractionSilently(float r) {
        player.seekAt((int) (duration * r), false);
    }

    public void seekToSilently(int v) {
        position = v;
        player.seekAt(v, false);
    }

    /**
     * Updates whichever of the two renderers already exists; a null ratio changes neither.
     */
    public void setRatio(PictureRatio ratio) {
        if (ratio != null) {
            if (rhythmController != null) {
                rhythmController.setPictureRatio(ratio);
            }
            if (ratioFilter != null) {
                ratioFilter.setRatioType(RatioConverter.toRatioIndex(ratio));
            }
        }
    }

    public Bitmap getFrameBitmap() {
        return player.getTextureBitmap();
    }

    /**
     * Out-of-range values such as 1.5 are dropped rather than clamped. The volume manager exists
     * only after setupTemplateController has run.
     */
    public void setSourceWeight(float v) {
        if (v >= 0.0f && v <= 1.0f) {
            parameterController.setVolumeByTag("source", v);
        }
    }

    /**
     * The rhythm source is created only in setupTemplateController.
     */
    public FrameProvider getRhythmProvider() {
        return rhythmSource.getProvider();
    }

    public void setTemplateWeight(float v) {
        if (v >= 0.0f && v <= 1.0f) {
            parameterController.setVolumeByTag("template", v);
        }
    }

    public AVPluginPlayer getPlayer() {
        return player;
    }

    /**
     * Takes the longer of the two provider durations, with a missing provider counting as 0: 12000
     * and 15000 give 15000.
     */
    public void updateDuration() {
        long templateDuration = rhythmSource != null ? rhythmSource.getDuration() : 0;
        long rhythmDuration = templateSource != null ? templateSource.getDuration() : 0;
        duration = Math.max(templateDuration, rhythmDuration);
    }

    public void pause() {
        player.pause2();
    }

    public void play() {
        player.play();
    }
}
