package com.elnenor.videotemplatelibs.player.port;

/**
 * In AVPlayerApi, E is bound to AVPluginPlayer.ConnectListener.
 */
public interface EventProvider<E> {
    E getConnectCallback();
}
