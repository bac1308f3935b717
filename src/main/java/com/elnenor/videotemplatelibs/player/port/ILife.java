/*
 * Marker interface making a type an androidx lifecycle observer.
 */
package com.elnenor.videotemplatelibs.player.port;

import androidx.lifecycle.LifecycleObserver;

public interface ILife extends LifecycleObserver {
}
