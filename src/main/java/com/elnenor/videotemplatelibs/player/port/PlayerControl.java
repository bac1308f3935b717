/*
 * Player whose open call returns a PlayResult, for any MediaSource type P.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface PlayerControl<P extends MediaSource> extends Player<PlayResult,P> {
}
