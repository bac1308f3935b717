package com.velrivex.common.news.chat.module;

/**
 * The state a chat row shows: sent or read, sending, send failed, loading its voice, loading failed.
 */
public enum MessageState {
    NORMAL, SENDING, SEND_FAIL, LOADING, LOAD_FAIL
}
