package com.elnenor.videotemplatelibs.player.port;

/**
 * In AVPlayerApi, E is bound to AVPluginPlayer.ErrorListener.
 */
public interface EventProvider<E> {
    E  getListener();
}
