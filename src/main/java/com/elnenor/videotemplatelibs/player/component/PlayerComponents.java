package com.elnenor.videotemplatelibs.player.component;

import android.content.Context;

import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.port.AVPlayerApi;
import com.elnenor.videotemplatelibs.player.port.PlayerControl;
import com.elnenor.videotemplatelibs.player.port.SeekPlayer;

/**
 * Holds the parts of one player. Every field is volatile, so a reference set on one thread is seen
 * by getters called on another.
 */
public class PlayerComponents implements AVPlayerApi {
    private volatile PlayerControl audio;
    private volatile SeekPlayer video;
    private volatile AVPluginPlayer.AudioRenderer audioOutput;
    private volatile AVPluginPlayer.RenderSurface renderer;
    private volatile AVPluginPlayer.StateListener stateListener;
    private volatile AVPluginPlayer.CompletionListener completionListener;
    private volatile AVPluginPlayer.ProgressListener progressListener;
    private volatile AVPluginPlayer.ErrorListener errorListener;

    @Override
    public void attachContext(Context context) {

    }

    @Override
    public PlayerControl getAudio() {
        return audio;
    }

    @Override
    public SeekPlayer getVideo() {
        return video;
    }

    @Override
    public AVPluginPlayer.ProgressListener getProgressListener() {
        return progressListener;
    }

    @Override
    public AVPluginPlayer.RenderSurface getRenderer() {
        return renderer;
    }

    @Override
    public AVPluginPlayer.CompletionListener getCompletionListener() {
        return completionListener;
    }

    @Override
    public AVPluginPlayer.ErrorListener getErrorListener() {
        return errorListener;
    }

    @Override
    public AVPluginPlayer.AudioRenderer getAudioOutput() {
        return audioOutput;
    }

    @Override
    public AVPluginPlayer.StateListener getStateListener() {
        return stateListener;
    }

    /**
     * Releases the audio and video sources, the audio output and the renderer, in that order.
     * Their references are kept, so the getters still return the released objects. Only the four
     * listeners are cleared.
     */
    @Override
    public void release() {
        if (audio != null) {
            audio.release();
        }
        if (video != null) {
            video.release();
        }
        if (audioOutput != null) {
            audioOutput.release();
        }
        if (renderer != null) {
            renderer.onRelease();
        }
        stateListener = null;
        errorListener = null;
        progressListener = null;
        completionListener = null;
    }

    /**
     * Each setter replaces the reference without releasing the previous one. Release the old part
     * first if it is no longer used.
     */
    public void setAudioOutput(AVPluginPlayer.AudioRenderer audioOutput) {
        this.audioOutput = audioOutput;
    }

    public void setErrorListener(AVPluginPlayer.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setCompletionListener(AVPluginPlayer.CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setStateListener(AVPluginPlayer.StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setProgressListener(AVPluginPlayer.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setRenderer(AVPluginPlayer.RenderSurface renderer) {
        this.renderer = renderer;
    }

    public void setAudio(PlayerControl audio) {
        this.audio = audio;
    }

    public void setVideo(SeekPlayer video) {
        this.video = video;
    }
}
