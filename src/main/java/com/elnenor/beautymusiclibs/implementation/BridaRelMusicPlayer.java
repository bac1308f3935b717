/*
 * Adapts a UrlPlayer from the player factory to the MusicPlayer interface. Most calls are
 * forwarded directly. The player's info and state callbacks maintain a cached playback position
 * and a playing flag, and isPlaying reads that flag instead of querying the player.
 */
package com.elnenor.beautymusiclibs.implementation;

import android.content.Context;

import com.elnenor.beautymusiclibs.callback.MusicPlayer;
import com.aliyun.player.source.UrlSource;
import com.bridarel.player.IPlayer;
import com.bridarel.player.BridaRelPlayerFactory;
import com.bridarel.player.UrlPlayer;
import com.bridarel.player.bean.InfoCode;
import com.bridarel.player.bean.PlayerInfo;

import java.io.IOException;

public class BridaRelMusicPlayer implements MusicPlayer {
    private UrlPlayer player;
    /**
     * These fields are volatile because player callbacks write them and other threads may read
     * them.
     */
    private volatile long currentPosition;
    private volatile boolean playing;

    public BridaRelMusicPlayer(Context context) {
        this.player = BridaRelPlayerFactory.createUrlPlayer(context);
        this.player.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(PlayerInfo info) {
                // Only CurrentPosition info updates the cached position; other info codes are
                // ignored.
                if (info != null && info.getCode() == InfoCode.CurrentPosition) {
                    BridaRelMusicPlayer.this.currentPosition = info.getExtraValue();
                }
            }
        });
        this.player.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                // State 2 resets the cached position to zero. The playing flag is true only while
                // the state is 3 and false for every other state.
                if (state == 2)
                    BridaRelMusicPlayer.this.currentPosition = 0L;
                BridaRelMusicPlayer.this.playing = (state == 3) ? true : false;
            }
        });
    }

    /**
     * A non-null listener is wrapped so it receives this wrapper rather than the underlying
     * player. Passing null clears the player's listener.
     */
    @Override
    public void setOnPreparedListener(final PreparedListener listener) {
        if (listener != null) {
            this.player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    listener.onPrepared(BridaRelMusicPlayer.this);
                }
            });
        } else {
            this.player.setOnPreparedListener((IPlayer.OnPreparedListener) null);
        }
    }

    @Override
    public boolean isPlaying() {
        return this.playing;
    }

    @Override
    public void pause() throws IllegalStateException {
        this.player.pause();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // prepareAsync maps onto the underlying player's prepare call.
        this.player.prepare();
    }

    @Override
    public void release() {
        // The error, completion and prepared listeners are detached before release, so those
        // callbacks are no longer registered with the player.
        this.player.setOnErrorListener(null);
        this.player.setOnCompletionListener(null);
        this.player.setOnPreparedListener(null);
        this.player.release();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        this.player.seekTo(msec);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // The path is set as the URI of a UrlSource, which is then handed to setDataSource2.
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(path);
        this.player.setDataSource2(urlSource);
    }

    @Override
    public void setLooping(boolean looping) {
        this.player.setLoop(looping);
    }

    @Override
    public void start() throws IllegalStateException {
        this.player.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        this.player.stop();
    }
}
