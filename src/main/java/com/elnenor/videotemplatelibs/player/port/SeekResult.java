/*
 * Result type for seek players; adds nothing beyond ResultBase.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface SeekResult extends ResultBase {

}
