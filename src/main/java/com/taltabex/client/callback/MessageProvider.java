package com.taltabex.client.callback;

import com.taltabex.client.model.ImRequest;

/**
 * Gives the chat connection a fresh IM token when its own has run out.
 */
public interface MessageProvider {
    String getToken();

    ImRequest getRequest();
}
