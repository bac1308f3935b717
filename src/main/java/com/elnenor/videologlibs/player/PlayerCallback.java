/*
 * Receives playback events; onProgress gets the duration and position in milliseconds plus their
 * ratio.
 */
package com.elnenor.videologlibs.player;

public interface PlayerCallback
{
    void onStart();
    void onPause();
    void onError();
    void onPrepare();
    void onSeekComplete();
    void onProgress(int duration, int position, float process);
}
