package com.velrivex.common.news.chat.callback;

/**
 * A {@link Releasable} told of the chat screen's end under this name.
 */
public interface ActivityDestroyListener extends Releasable {
    void onActivityDestroy();

    @Override
    default void release() {
        onActivityDestroy();
    }
}
