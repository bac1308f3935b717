/*
 * Callback interface that reports whether a draft operation succeeded or failed.
 */
package cn.garmevio.video.draftcache;

public interface DraftListener {
    void onDone();

    void onFail();
}
