package com.velrivex.common.news.chat.callback;

/**
 * Told when the chat screen goes, to let go of what it holds.
 */
public interface Releasable {
    void release();
}
