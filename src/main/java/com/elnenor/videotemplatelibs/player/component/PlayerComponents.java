/*
 * Holds the parts of one player (an audio source, a video source, a frame renderer and a render
 * surface) plus four listeners, and hands them out through the AVPlayerApi getters. Parts come in
 * through typed setters or through add, which sorts an object by the interfaces it implements.
 * Each field is volatile, so a part set on one thread is seen by a getter on another. release
 * frees the four parts and drops the listeners.
 */
package com.elnenor.videotemplatelibs.player.component;

import android.content.Context;

import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.port.AVPlayerApi;
import com.elnenor.videotemplatelibs.player.port.PlayerControl;
import com.elnenor.videotemplatelibs.player.port.SeekPlayer;

public class PlayerComponents implements AVPlayerApi {
    /**
     * Every field starts null and stays null until its setter or add fills it, so each getter can
     * return null.
     */
    private volatile PlayerControl audio;
    private volatile SeekPlayer video;
    private volatile AVPluginPlayer.FrameRenderer audioOutput;
    private volatile AVPluginPlayer.RenderSurface renderer;
    private volatile AVPluginPlayer.PlayCallback stateListener;
    private volatile AVPluginPlayer.SeekListener completionListener;
    private volatile AVPluginPlayer.ConnectListener progressListener;
    private volatile AVPluginPlayer.ErrorListener errorListener;

    @Override
    public void attachContext(Context context) {

    }

    @Override
    public PlayerControl getAudioPlayer() {
        return audio;
    }

    @Override
    public SeekPlayer getVideoPlayer() {
        return video;
    }

    @Override
    public AVPluginPlayer.ConnectListener getConnectCallback() {
        return progressListener;
    }

    @Override
    public AVPluginPlayer.RenderSurface getRenderSurface() {
        return renderer;
    }

    @Override
    public AVPluginPlayer.SeekListener getCallback() {
        return completionListener;
    }

    @Override
    public AVPluginPlayer.ErrorListener getErrorCallback() {
        return errorListener;
    }

    @Override
    public AVPluginPlayer.FrameRenderer getRenderer() {
        return audioOutput;
    }

    @Override
    public AVPluginPlayer.PlayCallback getResult() {
        return stateListener;
    }

    @Override
    public void release() {
        // Each part is null-checked, so release works when only some parts were set; the renderer
        // gets onRelease rather than release.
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
        // Only the listeners are cleared; the four part references are kept, so their getters
        // still return the released objects.
        stateListener = null;
        errorListener = null;
        progressListener = null;
        completionListener = null;
    }

    /**
     * Stored in audioOutput and returned by getRenderer.
     */
    public void setAudioOutput(AVPluginPlayer.FrameRenderer audioOutput) {
        this.audioOutput = audioOutput;
    }

    public void setErrorListener(AVPluginPlayer.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setCompletionListener(AVPluginPlayer.SeekListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setStateListener(AVPluginPlayer.PlayCallback stateListener) {
        this.stateListener = stateListener;
    }

    public void setConnectListener(AVPluginPlayer.ConnectListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Writes the same field as setStateListener, so whichever of the two runs last decides what
     * getResult returns.
     */
    public void setPlayCallback(AVPluginPlayer.PlayCallback playCallback) {
        this.stateListener = playCallback;
    }

    /**
     * Takes a part by the roles it fills: a source, an output, a renderer or a listener. A part that
     * fills several roles is set in each.
     */
    public void add(Object part) {
        // The checks are separate ifs, not else-if, and each overwrites that role's earlier value;
        // a null part or one matching no interface changes nothing.
        if (part instanceof PlayerControl) {
            setAudio((PlayerControl) part);
        }
        if (part instanceof SeekPlayer) {
            setVideo((SeekPlayer) part);
        }
        if (part instanceof AVPluginPlayer.FrameRenderer) {
            setAudioOutput((AVPluginPlayer.FrameRenderer) part);
        }
        if (part instanceof AVPluginPlayer.RenderSurface) {
            setRenderer((AVPluginPlayer.RenderSurface) part);
        }
        if (part instanceof AVPluginPlayer.PlayCallback) {
            setStateListener((AVPluginPlayer.PlayCallback) part);
        }
        if (part instanceof AVPluginPlayer.SeekListener) {
            setCompletionListener((AVPluginPlayer.SeekListener) part);
        }
        if (part instanceof AVPluginPlayer.ErrorListener) {
            setErrorListener((AVPluginPlayer.ErrorListener) part);
        }
        if (part instanceof AVPluginPlayer.ConnectListener) {
            setConnectListener((AVPluginPlayer.ConnectListener) part);
        }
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
