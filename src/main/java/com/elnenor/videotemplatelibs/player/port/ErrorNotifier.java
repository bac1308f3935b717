package com.elnenor.videotemplatelibs.player.port;

/**
 * In AVPlayerApi, C is bound to AVPluginPlayer.ErrorListener.
 */
public interface ErrorNotifier<C> {
    C getErrorCallback();
}
