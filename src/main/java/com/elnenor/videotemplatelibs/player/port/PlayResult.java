/*
 * Marker type for results returned by play-style players, adding nothing to ResultBase.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface PlayResult extends ResultBase {
}
