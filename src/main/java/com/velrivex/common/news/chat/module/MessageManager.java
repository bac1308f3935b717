/*
 * Fans a chat user's changed info out to listeners held in a static list, so every registered
 * screen in the process hears each change until it removes itself.
 */
package com.velrivex.common.news.chat.module;

import com.taltabex.core.model.ImUserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the chat screens of changes to a chat user's info (name, avatar, online, blocked).
 */
public class MessageManager {

    public interface MessageListener {
        void onUserInfoChanged(ImUserInfo userInfo);
    }

    private static final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(MessageListener listener) {
        // Null and duplicate listeners are ignored, so a screen registered twice is notified once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    public static void notifyUserInfo(ImUserInfo userInfo, String loginId) {
        for (MessageListener listener : listeners) {
            listener.onUserInfoChanged(userInfo);
        }
    }
}
