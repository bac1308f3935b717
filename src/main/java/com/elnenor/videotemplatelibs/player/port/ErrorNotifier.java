package com.elnenor.videotemplatelibs.player.port;

/**
 * In AVPlayerApi, C is bound to AVPluginPlayer.ConnectListener.
 */
public interface ErrorNotifier<C> {
    C getErrorCallback();
}
