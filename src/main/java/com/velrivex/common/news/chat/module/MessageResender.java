/*
 * Sends chat messages through the shared IM client, keeping one resender per peer id in a static
 * map. Before sending, the registered text processor can rewrite a text message's content using
 * this resender's session. The client's progress and completion callbacks go to every listener in
 * the static list, whatever peer the message is for, so listeners have to pick out their own
 * messages.
 */
package com.velrivex.common.news.chat.module;

import com.taltabex.core.ImClient;
import com.taltabex.core.model.ImMessage;
import com.taltabex.core.model.SendResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends (and sends again) a chat's messages through the IM client, passing text through the text
 * processor first and telling the listeners of progress and of the end.
 */
public class MessageResender {

    public interface ResendListener {
        void onProgress(ImMessage message, int total, int count);

        void onSendComplete(SendResult sendResult, ImMessage message, boolean succeeded);
    }

    public interface TextProcessor {
        String process(String clientId, String originMsg, ImClient.Session session);
    }

    private static final List<ResendListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Filled only by getInstance, which is synchronized because this HashMap is not.
     */
    private static final Map<String, MessageResender> instances = new HashMap<>();
    private static TextProcessor textProcessor;

    private final ImClient.Session session;

    private MessageResender(String peerId) {
        session = new ImClient.Session(peerId, "client");
    }

    public static synchronized MessageResender getInstance(String peerId) {
        MessageResender resender = instances.get(peerId);
        if (resender == null) {
            resender = new MessageResender(peerId);
            instances.put(peerId, resender);
        }
        return resender;
    }

    public static void addListener(ResendListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ResendListener listener) {
        listeners.remove(listener);
    }

    public static void setTextProcessor(TextProcessor processor) {
        textProcessor = processor;
    }

    public static void removeTextProcessor(TextProcessor processor) {
        // Clears the processor only if it is the one passed, so removing a stale processor leaves
        // a newer one in place.
        if (textProcessor == processor) {
            textProcessor = null;
        }
    }

    public void send(ImMessage message) {
        // Read once into a local so that a concurrent remove cannot null it between the check and
        // the call.
        TextProcessor processor = textProcessor;
        if (processor != null && "text".equals(message.type)) {
            message.content = processor.process(message.senderId, message.content, session);
        }
        message.sendState = 2;
        ImClient.getInstance().send(message, new ImClient.SendCallback() {
            @Override
            public void onProgress(ImMessage msg, int total, int count) {
                for (ResendListener listener : listeners) {
                    listener.onProgress(msg, total, count);
                }
            }

            @Override
            public void onComplete(SendResult result, ImMessage msg, boolean succeeded) {
                for (ResendListener listener : listeners) {
                    listener.onSendComplete(result, msg, succeeded);
                }
            }
        });
    }

    /**
     * Takes the same path as send, so a text message's already-processed content goes through the
     * text processor again.
     */
    public void resend(ImMessage message) {
        send(message);
    }
}
