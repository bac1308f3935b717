package com.velrivex.common.news.chat.callback;

import com.taltabex.core.model.ImMessage;

/**
 * An image row: it shows the upload's progress and its end.
 */
public interface ChatImageItemView extends ChatItemView {
    void updateProgress(ImMessage message, int current, int total);

    void onSendFinished(ImMessage message);
}
