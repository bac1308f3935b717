/*
 * Callback receiving a paused flag and an int currentFrame when state changes.
 */
package com.velrivex.ctrls.gifview;

public interface GifStateListener {
    void onStateChanged(boolean paused, int currentFrame);
}
