// Stand-in for the IM SDK's client (the chat server is an outside service): a session keeps the
// messages sent in it in memory, answers history and draft queries from them, and tells the
// session's listeners of messages that arrive.
package com.taltabex.core;

import com.taltabex.core.model.ImMessage;
import com.taltabex.core.model.SendResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImClient {

    public interface MessageListener {
        void onMessageReceived(ImMessage message);

        void onHistoryReceived(ImMessage[] messages);

        void onSyncDone();
    }

    public interface SendCallback {
        void onProgress(ImMessage message, int total, int count);

        void onComplete(SendResult result, ImMessage message, boolean succeeded);
    }

    /** One conversation: the peer's id and its chat type. */
    public static class Session {
        public final String peerId;
        public final String chatType;

        public Session(String peerId, String chatType) {
            this.peerId = peerId;
            this.chatType = chatType;
        }
    }

    private static ImClient sInstance;

    private final Map<String, List<ImMessage>> store = new HashMap<>();
    private final Map<String, List<MessageListener>> listeners = new HashMap<>();
    private long nextLocalId = 1;
    private String loginId;

    public static synchronized ImClient getInstance() {
        if (sInstance == null) {
            sInstance = new ImClient();
        }
        return sInstance;
    }

    public synchronized void login(String userId) {
        loginId = userId;
    }

    public synchronized String getLoginId() {
        return loginId;
    }

    public synchronized void addListener(String peerId, MessageListener listener) {
        List<MessageListener> list = listeners.get(peerId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(peerId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(MessageListener listener) {
        for (List<MessageListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    private List<ImMessage> messagesOf(String peerId) {
        List<ImMessage> list = store.get(peerId);
        if (list == null) {
            list = new ArrayList<>();
            store.put(peerId, list);
        }
        return list;
    }

    /** Keeps the message under its session; gives it its ids if it has none yet. */
    public synchronized void save(ImMessage message, String peerId) {
        if (message.localId == 0) {
            message.localId = nextLocalId++;
        }
        if (message.msgId == null) {
            message.msgId = String.valueOf(message.localId);
        }
        if (message.uuid == null) {
            message.uuid = message.msgId;
        }
        List<ImMessage> list = messagesOf(peerId);
        if (!list.contains(message)) {
            list.add(message);
        }
    }

    /** Sends a message: it is kept as sent (direction 1) and reported done. */
    public void send(ImMessage message, SendCallback callback) {
        String peerId = message.sessionId != null ? message.sessionId : message.receiverId;
        synchronized (this) {
            message.direction = 1;
            message.sendState = 1;
            save(message, peerId);
        }
        if (callback != null) {
            callback.onProgress(message, 1, 1);
            callback.onComplete(new SendResult(true, message.msgId), message, true);
        }
    }

    /** A message that arrives from the peer: kept as received (direction 2) and passed on. */
    public void receive(ImMessage message) {
        List<MessageListener> list;
        synchronized (this) {
            message.direction = 2;
            save(message, message.senderId);
            list = listeners.get(message.senderId);
        }
        if (list != null) {
            for (MessageListener listener : list) {
                listener.onMessageReceived(message);
            }
        }
    }

    /** Messages of the session (drafts left out) older than before (seconds; -1: no bound), newest last. */
    public synchronized ArrayList<ImMessage> query(String peerId, long before, int offset, int count) {
        ArrayList<ImMessage> older = new ArrayList<>();
        for (ImMessage m : messagesOf(peerId)) {
            if (!"draft".equals(m.type) && (before < 0 || m.time <= before)) {
                older.add(m);
            }
        }
        int end = Math.max(0, older.size() - offset);
        int start = Math.max(0, end - count);
        return new ArrayList<>(older.subList(start, end));
    }

    public synchronized ImMessage[] drafts(String peerId) {
        ArrayList<ImMessage> result = new ArrayList<>();
        for (ImMessage m : messagesOf(peerId)) {
            if ("draft".equals(m.type)) {
                result.add(m);
            }
        }
        return result.toArray(new ImMessage[0]);
    }

    public synchronized boolean remove(ImMessage message) {
        for (List<ImMessage> list : store.values()) {
            if (list.remove(message)) {
                return true;
            }
        }
        return false;
    }
}
