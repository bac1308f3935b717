/*
 * Base PlayerPool that creates one SinglePlayer per order through the subclass's createPlayer and
 * caches it in a map. Speed and duration come from the player at order 0, which is created on
 * demand if absent. seekTo and getFrameAt only log and return null.
 */
package com.elnenor.videotemplatelibs.player.base;

import android.content.Context;
import android.util.Log;

import com.elnenor.videotemplatelibs.player.contract.PlayerPool;
import com.elnenor.videotemplatelibs.player.contract.SinglePlayer;
import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.player.port.MediaSource;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePlayerManager<SingleP extends MediaSource, MultiP extends MediaSource> implements PlayerPool<SingleP, MultiP> {

    protected final Map<Integer, SinglePlayer<SingleP>> singlePlayers;
    protected final Context context;

    public BasePlayerManager(Context ctx) {
        this.singlePlayers = new HashMap<>();
        this.context = ctx;
    }

    @Override
    public Frame seekTo(int timeUS) {
        Log.e("DMUI","不要调用这个 seekTo，这只是空壳");
        return null;
    }

    @Override
    public Frame getFrameAt(int timeUS) {
        Log.e("DMUI","不要调用这个 nextFrame，这只是空壳");
        return null;
    }

    @Override
    public SinglePlayer<SingleP> getPlayer(int order) {
        // A stored null counts as missing; asking for order 2 twice yields the same player, and
        // nothing in this class removes entries.
        if(singlePlayers.get(order) == null) {
            SinglePlayer<SingleP> player = createPlayer(context);
            singlePlayers.put(order, player);
            return player;
        }
        return singlePlayers.get(order);
    }

    @Override
    public float getSpeed() {
        return getPlayer(0).getSpeed();
    }

    @Override
    public int getDuration() {
        return getPlayer(0).getDuration();
    }
}
