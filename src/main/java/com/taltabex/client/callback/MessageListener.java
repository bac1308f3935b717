package com.taltabex.client.callback;

import com.taltabex.client.model.ImMessage;

/**
 * Receives the messages of the chat's background connection.
 */
public interface MessageListener {
    void onMessage(ImMessage imMessage);

    void onMessages(ImMessage[] imMessages);

    void onComplete();
}
