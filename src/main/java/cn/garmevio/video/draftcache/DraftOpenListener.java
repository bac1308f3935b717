/*
 * Callback for opening one draft or learning that drafts changed.
 */
package cn.garmevio.video.draftcache;

import cn.garmevio.video.VideoDraftsInfo;

public interface DraftOpenListener {
    void onDraftOpen(VideoDraftsInfo info);
    void onDraftsChanged();
}
