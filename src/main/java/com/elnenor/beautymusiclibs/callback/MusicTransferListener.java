/*
 * Receives transfer events for a MusicAdapter: start, byte progress, item range counts, pause,
 * resume, cancel, failure, completion, and attachment of a MusicPresenter.MusicDownloadTask. All
 * of these carry type and sub integers that identify the transfer. The only exception is
 * onFileReady, which reports a file path.
 */
package com.elnenor.beautymusiclibs.callback;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.j.MusicPresenter;

public interface MusicTransferListener {
    void onByteProgress(MusicAdapter adapter, long current, long total, int type, int sub);

    void onItemCancelled(MusicAdapter adapter, int type, int sub);

    void onFileReady(String file);

    void onItemStart(MusicAdapter adapter, int type, int sub);

    void onItemRange(MusicAdapter adapter, int total, int downloaded, int type, int sub);

    void onItemResumed(MusicAdapter adapter, int type, int sub);

    void onTaskAttached(MusicAdapter adapter, MusicPresenter.MusicDownloadTask task, int type, int sub);

    void onItemFailed(MusicAdapter adapter, int type, int sub);

    void onItemCompleted(MusicAdapter adapter, int type, int sub);

    void onItemPaused(MusicAdapter adapter, int type, int sub);
}
