package com.elnenor.videotemplatelibs.player.port;

/**
 * In AVPlayerApi, R is bound to AVPluginPlayer.FrameRenderer.
 */
public interface ProgressNotifier<R> {
    R getRenderer();
}
