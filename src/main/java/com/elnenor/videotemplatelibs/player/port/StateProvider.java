/*
 * Returns a render surface whose type is set by R.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface StateProvider<R> {
    R getRenderSurface();
}
