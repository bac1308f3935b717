/*
 * Callback base whose methods all have empty bodies, so a subclass overrides only the events it
 * needs; PlayerController hands an instance to the player as its progress callback.
 */
package com.elnenor.videosupportlibs.player2;

public abstract class PlayerListener {

    public void onPrepared(){};

    public void onProgress(int progress){};

    public void onVideoSizeChanged(int width, int height){};

    public void onCompletion(int indexCurrent) {

    }

    public void onBuffering(int buffering) {
    }

    public void onError(int what, int extra) {
    }

    public void onStateChanged(int state) {
    }

    public void onSeekComplete() {
    }
}
