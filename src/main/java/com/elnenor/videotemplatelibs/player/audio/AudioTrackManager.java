/*
 * Keeps one TrackPlayer per integer order, created on first request and reused after that, so each
 * audio track is fed through its own player. setVolumeByTag changes every player whose current tag
 * matches, and release tears all players down and empties the map; those two and getTrack hold the
 * manager's monitor. The FrameRenderer push and render methods only log an error.
 */
package com.elnenor.videotemplatelibs.player.audio;

import android.util.Log;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.port.Frame;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//出现音轨时才创建track，否则复用前面的音轨
public class AudioTrackManager implements AVPluginPlayer.FrameRenderer {

    private final Map<Integer, TrackPlayer> tracks = new HashMap<>();

    @Override
    public void pushFrame(Frame frame) {
        Log.e("DMUI","不用MultiAudioTrackDecoderProxy，不要调用这个 onDecodePrepared，这只是空壳");
    }

    @Override
    public void renderFrame(@Nullable Frame frame) {
        Log.e("DMUI","不用MultiAudioTrackDecoderProxy，不要调用这个 onPlayAudio，这只是空壳");
    }

    @NonNull
    public synchronized TrackPlayer getTrack(int order) {
        // A missing key and a key mapped to null both lead to a new player being stored; asking
        // for order 5 twice returns the same instance.
        if(tracks.get(order) == null) {
            TrackPlayer player = new TrackPlayer();
            tracks.put(order, player);
            return player;
        }
        return tracks.get(order);
    }

    public synchronized void setVolumeByTag(String tag, @FloatRange(from = 0f, to = 1f) float volume) {
        Iterator<TrackPlayer> it = tracks.values().iterator();
        TrackPlayer player;
        while(it.hasNext()) {
            player = it.next();
            if(tag != null && tag.equals(player.getTag())) {
                player.setVolume(volume);
            }
        }
    }

    @Override
    public synchronized void release() {
        Iterator<TrackPlayer> it = tracks.values().iterator();
        TrackPlayer player;
        while(it.hasNext()) {
            player = it.next();
            player.release();
        }
        tracks.clear();
    }
}
