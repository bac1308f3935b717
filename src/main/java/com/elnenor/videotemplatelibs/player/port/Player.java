/*
 * Opens a source at a start time, returning R; also seeks, fetches frames, reports duration and
 * speed.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface Player<R extends ResultBase, M extends MediaSource> {
     R open(M mediaSource, int startTime);
     int getDuration();
     void release();
     Frame seekTo(int timestamp);
     Frame getFrameAt(int timestamp);
     float getSpeed();
}
