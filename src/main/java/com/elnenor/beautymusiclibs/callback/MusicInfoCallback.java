/*
 * Callback interface that hands a MusicRestoreState to its implementer through onInfo.
 */
package com.elnenor.beautymusiclibs.callback;

import com.elnenor.beautymusiclibs.bean.MusicRestoreState;

public interface MusicInfoCallback {
    void onInfo(MusicRestoreState state);
}
