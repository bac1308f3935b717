/*
 * Supplies a single callback object, typed by the S parameter.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface ListenerProvider<S> {
     S getCallback();
}
