/*
 * Playback control over a combined source backed by per-order single-source players: createPlayer
 * makes one, getPlayer looks one up, and indexOf and getSource map a combined source to an order
 * or to the source at a time.
 */
package com.elnenor.videotemplatelibs.player.contract;

import android.content.Context;

import com.elnenor.videotemplatelibs.player.port.MediaSource;
import com.elnenor.videotemplatelibs.player.port.PlayerControl;

public interface PlayerPool<SingleP extends MediaSource, MultiP extends MediaSource> extends PlayerControl<MultiP> {
    int indexOf(MultiP mediaSource);

    MediaSource getSource(MultiP mediaSource, int timeUS);

    SinglePlayer<SingleP> createPlayer(Context ctx); // 创建播放器

    SinglePlayer<SingleP> getPlayer(int order);
}
