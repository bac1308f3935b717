package com.elnenor.videotemplatelibs.player.port;

import android.content.Context;

import com.elnenor.videotemplatelibs.player.AVPluginPlayer;

/**
 * Each getter's return type comes from its type argument, e.g. getState returns a RenderSurface
 * and getListener returns an ErrorListener.
 */
public interface AVPlayerApi extends StateProvider<AVPluginPlayer.RenderSurface>, PlaybackChannels<PlayerControl, SeekPlayer> , ProgressNotifier<AVPluginPlayer.FrameRenderer>,
        ResultProvider<AVPluginPlayer.PlayCallback>,
        ListenerProvider<AVPluginPlayer.SeekListener>,
        ErrorNotifier<AVPluginPlayer.ConnectListener>,
        EventProvider<AVPluginPlayer.ErrorListener> {
    void attachContext(Context context);
    void release();
}
