/*
 * Extends MusicProgressSource with item view creation, progress and source-change notifications,
 * and a per-position check on whether to intercept an item.
 */
package com.elnenor.beautymusiclibs.callback;

import androidx.annotation.Nullable;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.utils.MusicDurationItem;

public interface MusicListener extends MusicProgressSource {

    /**
     * May return null, so callers must handle a missing view.
     */
    @Nullable
    MusicDurationItem createView(MusicAdapter adapter,
                                 int position,
                                 MusicItemCallback callback);

    void onProgress(MusicAdapter adapter, long progress, long duration);

    void onSourceChanged(MusicAdapter adapter, String src);

    boolean shouldIntercept(MusicAdapter adapter, int position);
}
