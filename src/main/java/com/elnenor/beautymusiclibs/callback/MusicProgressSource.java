/*
 * Reports whether playback is prepared and gives the duration for a given MusicAdapter.
 */
package com.elnenor.beautymusiclibs.callback;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;

public interface MusicProgressSource {
    boolean isPrepared();

    long getDuration(MusicAdapter adapter);
}
