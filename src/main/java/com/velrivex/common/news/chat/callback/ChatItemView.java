package com.velrivex.common.news.chat.callback;

import android.graphics.Bitmap;
import android.view.View;

import com.velrivex.common.news.chat.module.MessageState;
import com.taltabex.core.model.ImMessage;

/**
 * A row of the chat list: it shows one message, its sender's avatar, its time and its state, and
 * hears clicks on its content.
 */
public interface ChatItemView extends View.OnClickListener {
    void setMqttChatMsg(ImMessage message);

    ImMessage getItemInfo();

    void setIcon(Bitmap bitmap);

    void setTimeVisible(boolean visible);

    void setMessageState(MessageState state);
}
