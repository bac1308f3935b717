/*
 * Exposes a single result object of the parameter type P.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface ResultProvider<P> {
    P getResult();
}
