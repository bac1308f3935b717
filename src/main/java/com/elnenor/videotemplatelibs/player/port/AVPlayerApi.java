package com.elnenor.videotemplatelibs.player.port;

import android.content.Context;

import com.elnenor.videotemplatelibs.player.AVPluginPlayer;

/**
 * Each getter's return type comes from its type argument, e.g. getRenderSurface returns a RenderSurface
 * and getConnectCallback returns a ConnectListener.
 */
public interface AVPlayerApi extends StateProvider<AVPluginPlayer.RenderSurface>, PlaybackChannels<PlayerControl, SeekPlayer> , ProgressNotifier<AVPluginPlayer.FrameRenderer>,
        ResultProvider<AVPluginPlayer.PlayCallback>,
        ListenerProvider<AVPluginPlayer.SeekListener>,
        ErrorNotifier<AVPluginPlayer.ErrorListener>,
        EventProvider<AVPluginPlayer.ConnectListener> {
    void attachContext(Context context);
    void release();
}
