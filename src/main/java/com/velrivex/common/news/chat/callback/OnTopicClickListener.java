package com.velrivex.common.news.chat.callback;

/**
 * Clicks in a row that leave the chat: a user's space or a link.
 */
public interface OnTopicClickListener {
    void onOpenZone(String userId);

    void onOpenUrl(String url);
}
