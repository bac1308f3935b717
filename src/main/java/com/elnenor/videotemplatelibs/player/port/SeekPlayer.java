/*
 * Player whose open call returns a SeekResult rather than a PlayResult.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface SeekPlayer<P extends MediaSource> extends Player<SeekResult,P> {
}
