package com.velrivex.common.friendbytag;

/** Told when a page closes itself; the argument is what the page hands back, or null. */
public interface PageCloseListener {
    void close(Object result);
}
